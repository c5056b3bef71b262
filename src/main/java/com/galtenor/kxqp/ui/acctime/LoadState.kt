/*
 * Load phase shared by view model and fragment; only IDLE accepts new requests.
 */
package com.galtenor.kxqp.ui.acctime

enum class LoadState {
    IDLE,
    LOADING,
    REFRESHING,
    LOADING_MORE
}
