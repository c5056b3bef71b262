/*
 * Shows one waiting dialog per payment trade number while its result is queried, and closes it
 * when the query settles or after 9000 ms. showPayQueryDialog checks its input, records the trade
 * number and shows the dialog on the main thread, posting through the main-looper handler when
 * called from another thread. Each shown dialog is kept in activeDialogs with a timer in
 * autoCloseTasks. dismissDialog, the timer and the dialog's dismiss listener all remove these
 * entries, so whichever runs first does the work and the rest find nothing. shownTradeNos loses an
 * entry only when showing fails, so each trade number gets at most one shown dialog per process.
 */
package com.galtenor.kxqp.ui.vip2

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.galtenor.kxqp.ui.dialog.CustomDialogFragment
import com.cyreno.rapid.R
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object PayQueryDialogManager {

	private const val TAG = "PayQueryDialogManager"

	/**
	 * Guards against duplicate dialogs; entries are removed only on a failed show, which lets a
	 * later call retry.
	 */
	private val shownTradeNos = Collections.synchronizedSet(mutableSetOf<String?>())
	private val activeDialogs = ConcurrentHashMap<String, CustomDialogFragment>()
	private val mainHandler = Handler(Looper.getMainLooper())
	private val autoCloseTasks = ConcurrentHashMap<String, Runnable>()

	/**
	 * Returns false for an empty trade number, a non-FragmentActivity context or a trade number
	 * already recorded. Off the main thread it returns true as soon as the show is posted, before
	 * knowing whether showing succeeds.
	 */
	@JvmStatic
	fun showPayQueryDialog(context: Context?, tradeNo: String?): Boolean {
		if (!TextUtils.isEmpty(tradeNo)) {
			if (context is FragmentActivity) {
				if (shownTradeNos.contains(tradeNo)) {
					Log.d(TAG, "showPayQueryDialog: dialog already shown for tradeNo=$tradeNo")
					return false
				}
			} else {
				Log.w(TAG, "showPayQueryDialog: context is not FragmentActivity")
				return false
			}
		} else {
			Log.w(TAG, "showPayQueryDialog: tradeNo is empty")
			return false
		}

		// Recorded before the show so a second call racing in from another thread is rejected; the
		// failure path in showDialogOnMainThread undoes this.
		shownTradeNos.add(tradeNo)

		if (Looper.myLooper() == Looper.getMainLooper()) {
			// TextUtils.isEmpty treats null as empty, so tradeNo is non-null here and the !!
			// cannot throw.
			return showDialogOnMainThread(context, tradeNo!!)
		} else {
			// Because the show and any later dismiss both go through this handler, a posted show
			// runs before a dismiss posted after it.
			mainHandler.post {
				postShowDialog(context, tradeNo)
			}
			return true
		}
	}

	private fun postShowDialog(context: Context?, tradeNo: String?) {
		showDialogOnMainThread(context, tradeNo!!)
	}

	fun onQueryResult(code: Int, tradeNo: String) {
		// Close the dialog once the payment has either succeeded (1) or failed (16)
		if (code == 1 || code == 16) {
			dismissDialog(tradeNo)
		}
	}

	/**
	 * The dialog is put in activeDialogs before it is shown so a dismissal during or right after
	 * showing can find and remove it. Any exception clears both records and returns false.
	 */
	private fun showDialogOnMainThread(context: Context?, tradeNo: String): Boolean {
		try {
			val activity = context as FragmentActivity
			val dialog = createDialog(activity, tradeNo)
			activeDialogs[tradeNo] = dialog
			dialog.showSafely(activity, "pay_query_dialog_$tradeNo")
			scheduleAutoClose(tradeNo)
			Log.i(TAG, "showDialogOnMainThread: dialog shown for tradeNo=$tradeNo, will auto close in ${9000}ms   thread ${Thread.currentThread().name}")
			return true
		} catch (e: Exception) {
			Log.e(TAG, "showDialogOnMainThread: failed to show dialog for tradeNo=$tradeNo", e)
			shownTradeNos.remove(tradeNo)
			activeDialogs.remove(tradeNo)
			return false
		}
	}

	private fun scheduleAutoClose(tradeNo: String) {
		val task = Runnable {
			Log.i(TAG, "scheduleAutoClose: auto closing dialog for tradeNo=$tradeNo")
			dismissDialogOnMainThread(tradeNo)
			autoCloseTasks.remove(tradeNo)
		}
		autoCloseTasks[tradeNo] = task
		// The 9000 ms delay is also written as a literal into the log message in
		// showDialogOnMainThread, so the two must change together.
		mainHandler.postDelayed(task, 9000)
	}

	private fun cancelAutoClose(tradeNo: String) {
		// Removing from the map first means only one caller gets the runnable, so a timer is
		// cancelled at most once.
		val task = autoCloseTasks.remove(tradeNo)
		if (task != null) {
			mainHandler.removeCallbacks(task)
			Log.d(TAG, "cancelAutoClose: cancelled auto close task for tradeNo=$tradeNo")
		}
	}

	fun dismissDialog(tradeNo: String) {
		if (!TextUtils.isEmpty(tradeNo)) {
			// The timer is cancelled on the calling thread; the handler and the concurrent map
			// allow this off the main thread.
			cancelAutoClose(tradeNo)
			if (Looper.myLooper() == Looper.getMainLooper()) {
				dismissDialogOnMainThread(tradeNo)
			} else {
				mainHandler.post {
					postDismissDialog(tradeNo)
				}
			}
		} else {
			Log.w(TAG, "dismissDialog: tradeNo is empty")
			return
		}
	}

	private fun postDismissDialog(tradeNo: String) {
		dismissDialogOnMainThread(tradeNo)
	}

	private fun dismissDialogOnMainThread(tradeNo: String) {
		// Removing before dismissing makes repeat calls for the same trade number no-ops.
		// Dismissal errors are logged, not rethrown.
		val dialog = activeDialogs.remove(tradeNo)
		if (dialog != null) {
			try {
				dialog.dismissAllowingStateLoss()
				Log.i(TAG, "dismissDialogOnMainThread: dialog dismissed for tradeNo=$tradeNo")
			} catch (e: Exception) {
				Log.e(TAG, "dismissDialogOnMainThread: failed to dismiss dialog for tradeNo=$tradeNo", e)
			}
		} else {
			Log.d(TAG, "dismissDialogOnMainThread: no active dialog found for tradeNo=$tradeNo")
		}
	}

	private fun createDialog(activity: FragmentActivity, tradeNo: String): CustomDialogFragment {
		// Inflated with a null root because the dialog builder, not a parent view, hosts the view.
		val customView = activity.layoutInflater.inflate(R.layout.dialog_after_pey_query, null)
		return CustomDialogFragment.Builder()
			.setCustomView(customView)
			.setWhiteStyle(true)
			.setTitle(activity.getString(R.string.warm_reminder))
			.setHideBorder(true)
			.setRightText(activity.getString(R.string.exit_dialog_no))
			.setButtonSpaceWidth(0)
			.setCancelable(true)
			.setCanceledOnTouchOutside(false)
			.setRightListener { dialog ->
				onRightButtonClicked(tradeNo, dialog)
			}
			.setDismissListener { dialog ->
				onDialogDismissed(tradeNo, dialog)
			}
			.build()
	}

	private fun onRightButtonClicked(tradeNo: String, dialog: DialogFragment) {
		Log.d(TAG, "createPayQueryDialog: right button clicked for tradeNo=$tradeNo")
		// Only dismisses. Clearing the map and the timer is left to onDialogDismissed, which
		// createDialog registers as the dismiss listener.
		dialog.dismissAllowingStateLoss()
	}

	/**
	 * Runs for any dismissal, including the button and the timer, so timer and map stay in step
	 * whichever path closed the dialog.
	 */
	private fun onDialogDismissed(tradeNo: String, dialog: DialogInterface) {
		activeDialogs.remove(tradeNo)
		cancelAutoClose(tradeNo)
		Log.d(TAG, "createPayQueryDialog: dialog dismissed and removed from active map for tradeNo=$tradeNo")
	}
}
