/*
 * Base class for launch steps that must run on a particular thread. apply returns a source that,
 * on subscription, reads annotations on the subclass's onApply override and picks a thread from
 * them. TraceMethod sends the work off the main thread, ProfiledMethod puts it on the main thread,
 * and no annotation runs it inline. Results pass through an Emitter, which delivers them back on
 * the looper of the thread that called apply.
 */
package com.galtenor.kxqp.gs.interceptor

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Function
import io.reactivex.disposables.Disposable
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galtenor.kxqp.gs.thpool.ThreadPool
import com.galtenor.kxqp.gs_acc.launch.interceptor.Interceptor.Request
import com.galtenor.kxqp.trace.ProfiledMethod
import com.galtenor.kxqp.trace.TraceMethod

/**
 *
 * Description:用于线程切换
 *
 */
abstract class ThreadSwitchInterceptor : Function<Request, ObservableSource<Request>> {

    /**
     * The runtime subclass, so getMethod below sees the annotations on the override rather than on
     * this abstract declaration.
     */
    val clazz = this.javaClass
    val TAG = clazz.simpleName

    final override fun apply(t: Request): ObservableSource<Request> {
        Log.i(TAG, "$TAG/apply,thread=${Thread.currentThread()}")
        // Created in apply, not at subscribe, so its Handler binds to the looper of the thread
        // calling apply.
        val emitter = Emitter()
        return ObservableSource {
            emitter.observer = it
            // Reflection runs again on every subscription; if both annotations are present,
            // TraceMethod takes precedence.
            val methodAnnotation = clazz.getMethod("onApply", Observer::class.java, Request::class.java)
                .getAnnotation(TraceMethod::class.java)
            val profiledMethod = clazz.getMethod("onApply", Observer::class.java, Request::class.java)
                .getAnnotation(ProfiledMethod::class.java)
            //在异步线程运行
            if (methodAnnotation != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ThreadPool.io { onApply(emitter, t) }
                } else {
                    onApply(emitter, t)
                }
            } else if (profiledMethod != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    onApply(emitter, t)
                } else {
                    ThreadPool.mainThread { onApply(emitter, t) }
                }
            } else {
                onApply(emitter, t)
            }
        }
    }

    /**
     * Implementations must report their result through emitter; its observer is set just before
     * this is invoked.
     */
    abstract fun onApply(emitter: Observer<in Request>, request: Request)


    class Emitter : Observer<Request> {

        // Assigned inside the returned source; using the emitter before subscription throws
        // UninitializedPropertyAccessException.
        lateinit var observer: Observer<in Request>
        private var handler: Handler? = null

        init {
            if (Looper.myLooper() != null) {
                // Handler() attaches to the current thread's looper, so a thread without one
                // leaves handler null.
                handler = Handler()
            }
        }

        override fun onNext(t: Request) {
            runOnHandler { observer.onNext(t) }
        }

        override fun onSubscribe(s: Disposable) {
            runOnHandler {
                observer.onSubscribe(s)
            }
        }

        override fun onError(t: Throwable) {
            runOnHandler {
                observer.onError(t)
            }
        }

        override fun onComplete() {
            runOnHandler { observer.onComplete() }
        }

        // With a handler, the call runs immediately on its own looper and is posted otherwise.
        // Without a handler, it runs inline off the main thread and is moved to the IO pool when
        // on the main thread.
        private fun runOnHandler(runnable: Runnable) {
            if (handler != null) {
                if (handler?.looper == Looper.myLooper()) {
                    runnable.run()
                } else handler?.post(runnable)

            } else {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runnable.run()
                } else {
                    ThreadPool.io(runnable)
                }

            }
        }
    }
}
