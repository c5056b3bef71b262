/*
 * Runs the proxy fetches off the main thread and hands each Response to the UI through LiveData,
 * one stream for the single proxy and one for the feedback set. Observers get one value per call,
 * and a later call replaces the previous value.
 */
package com.galtenor.kxqp.ui.test.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galtenor.kxqp.network.result.Response
import com.galtenor.kxqp.ui.test.bean.TestFeedbackProxyBean
import com.galtenor.kxqp.ui.test.bean.TestProxyBean
import com.galtenor.kxqp.ui.test.remote.TestProxyRepository
import com.galtenor.user.account.util.ThreadUtils

/**
 * 测试代理的 ViewModel
 */
class TestProxyViewModel : ViewModel() {

    private var repository = TestProxyRepository.getInstance()
    
    /**
     * 代理结果 LiveData
     */
    val proxyLiveData = MutableLiveData<Response<TestProxyBean>>()

    /**
     * 反馈代理结果 LiveData
     */
    val feedbackProxyLiveData = MutableLiveData<Response<TestFeedbackProxyBean>>()

    /**
     * 获取代理
     * @param context 上下文
     * @param ipid 代理ID
     */
    fun fetchProxy(context: Context, ipid: Int) {
        ThreadUtils.runInBackground {
            val response = repository.fetchProxy(context, ipid)
            // postValue is needed because this runs on a background thread, where setValue would
            // throw.
            proxyLiveData.postValue(response)
        }
    }

    /**
     * 获取反馈代理
     * @param context 上下文
     * @param feedbackId 反馈ID
     */
    fun fetchFeedbackProxy(context: Context, feedbackId: String) {
        ThreadUtils.runInBackground {
            val response = repository.fetchFeedbackProxy(context, feedbackId)
            feedbackProxyLiveData.postValue(response)
        }
    }
}
