/*
 * Serves as a presenter base that is also a coroutine scope: anything launched on it runs on the
 * IO dispatcher under one private Job. Construction calls onViewAttached and, for a LifecycleOwner
 * view, registers this object so ON_DESTROY cancels that Job through cancelJob.
 */
package com.galtenor.kxqp.ui.presenter.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class BasePresenterWithCoroutine<T : BasePresenterWithCoroutine.PresenterView>(val view: T) : LifecycleEventObserver, CoroutineScope {
    interface PresenterView
    private val job = Job()
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO + job + CoroutineName(coroutineName)
    open val coroutineName get() = "coroutine"

    init {
        // Runs from the base init, before any subclass property initializers, so overrides must
        // not depend on subclass fields.
        onViewAttached(view)
        if (view is LifecycleOwner) {
            view.lifecycle.addObserver(this)
        }
    }

    open fun onViewAttached(view: T) {
    }

    open fun cancelJob(view: T) {
        if (!job.isCancelled && !job.isCompleted) {
            job.cancel()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            cancelJob(view)
        }
    }
}
