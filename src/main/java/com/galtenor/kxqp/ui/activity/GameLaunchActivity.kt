package com.galtenor.kxqp.ui.activity

import com.galtenor.kxqp.ui.BaseStorageActivity

/**
 * The acceleration guide page that the watch-video helpers serve besides WatchVideoActivity. When
 * the user turns the time back on, the helpers reset the page's accelerating state through it.
 */
abstract class GameLaunchActivity : BaseStorageActivity() {
    abstract fun updateAccelerateState(accelerating: Boolean)
}
