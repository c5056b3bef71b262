/*
 * Keeps one game's display-enhance settings as a JSON object loaded from shared preferences under
 * its package name. Getters and setters work only on that in-memory copy. save writes it back,
 * haveModified compares it with the stored copy, and openIfCan pushes the mode and orientation to
 * PluginManagerWrapper for a user.
 */
package com.galtenor.kxqp.gs_acc.helper

import android.content.Context
import android.util.Log
import com.galtenor.kxqp.gs_acc.PluginManagerWrapper
import com.galtenor.kxqp.gs_acc.consts.DisplayEnhanceConst
import com.galtenor.kxqp.gs_acc.util.SpUtils
import org.json.JSONObject

/**
 * desc:处理某个游戏的显示增强配置
 */
class DisplayEnhanceConfigHelper(private val applicationCtx: Context, private val pkg:String) {

    companion object {
        private const val TAG = "DisplayEnhanceConfig"
    }

    private var mData: JSONObject? = null

    init {
        val config = SpUtils.getInstance(applicationCtx, "display_enhance_config").getString(pkg,"{}")
        try {
            // If parsing fails mData stays null, after which getters return their defaults and
            // setters change nothing.
            mData = JSONObject(config)
        } catch (e:Exception){
            //do nothing
        }
        Log.d(TAG, "loadData: data = $mData")
    }

    /**
     * 总开关
     */
    fun isSwitchOn():Boolean{
        val result = mData?.optBoolean("display_enhance_open")?:false
        Log.d(TAG, "isSwitchOn: $result")
        return result
    }

    fun setSwitchOn(switch:Boolean):Int?{
        val result = mData?.put("display_enhance_open",switch)
        if(result != null){
            // put returns the same object, so a non-null result means mData exists; the method
            // then returns Log.d's int, and null when there is no data.
            return Log.d(TAG, "setSwitchOn: $switch")
        }
        return null
    }


    /**
     * 增强模式
     */
    fun setSelectedId(id:Int){
        Log.d(TAG, "setSelectedId:id=$id")
        mData?.put("display_select_mode_id",id)
    }

    fun getSelectedId():Int{
        val result = mData?.optInt("display_select_mode_id",0)?:0
        Log.d(TAG, "getSelectedId: id=$result")
        return result
    }

    fun getOrientation():Int{
        val orientation = mData?.optString("orientation","")?:""
        // Maps force_landscape to 2, force_verticalscape to 1 and any other value, a missing key
        // included, to 0.
        return when (orientation) {
            DisplayEnhanceConst.FORCE_LANDSCAPE -> 2
            DisplayEnhanceConst.FORCE_VERTICALSCAPE -> 1
            else -> 0
        }
    }

    fun save(){
        val config = mData.toString()
        Log.d(TAG, "saveConfig: config=$config")
        SpUtils.getInstance(applicationCtx, "display_enhance_config").putString(pkg,config)
    }

    fun haveModified(): Boolean{
        val originData = SpUtils.getInstance(applicationCtx, "display_enhance_config").getString(pkg, "{}")
        val originJsonObj = try {
            JSONObject(originData)
        } catch (e:Exception){
            JSONObject()
        }
        // Here modified is true when both objects have the same key count. Unequal counts return
        // true; equal counts return true on the first differing value, else false. E.g. stored
        // {"display_enhance_open":false} against memory after setSelectedId(3) gives counts 1 and
        // 2, so true. A null mData also returns true.
        val modified = mData?.length() == originJsonObj.length()
        if(modified){
            originJsonObj.keys().asSequence().forEach {
                if(originJsonObj[it] != mData?.get(it)){
                    return true
                }
            }
        }
        return !modified
    }

    fun openIfCan(userId:Int){
        val modeId = getSelectedId()
        val orientation = getOrientation()
        Log.d(TAG, "openIfCan:switch=${isSwitchOn()},modeId=$modeId,orientation=$orientation")
        // Uses the in-memory values, so unsaved edits take effect here; with the switch off both
        // settings are reset to 0.
        if(isSwitchOn()){
            val modeResult = PluginManagerWrapper.getInstance().setPackageDisplayModeID(userId,pkg,modeId)
            val orientationResult = PluginManagerWrapper.getInstance().setPackageForceOrientation(userId,pkg,orientation)
            Log.d(TAG, "openIfCan: result,modeResult=$modeResult,orientationResult=$orientationResult")
        } else {
            PluginManagerWrapper.getInstance().setPackageDisplayModeID(userId,pkg,0)
            PluginManagerWrapper.getInstance().setPackageForceOrientation(userId,pkg,0)
        }
    }

    private fun isEqual(k:String,v:String):Boolean{
        val result = ((mData?.optString(k) ?: "") == v)
        Log.d(TAG, "isEqual: k=$k,v=${(mData?.optString(k) ?: "")},value=$v")
        return result
    }
}
