/*
 * Replaces the image picker's camera action. When camera permission is still needed, a dialog
 * explaining the permission is shown first, and the system permission request is made only from
 * that dialog's callback; when it is not needed, takePicture runs at once. Any exception thrown
 * while building the dialog or taking the picture is printed and swallowed, and the picker stays
 * open.
 */
package com.galtenor.kxqp.ui.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import com.android.feedback.impl.images.ActivityShowImages
import com.galtenor.kxqp.gs.util.permission.PermissionUtil2
import com.cyreno.rapid.R

class PickPictureActivity : ActivityShowImages() {
    override fun openCamera() {
        val needsCameraPermission = needsPermission(Manifest.permission.CAMERA)
        try {
            if (needsCameraPermission) {
                val permissionItem = PermissionUtil2.PermissionItem()
                permissionItem.title = getString(R.string.necessary_permission_to_take_pic)
                permissionItem.content = getString(R.string.camera_permission_content)
                permissionItem.name = getString(R.string.camera_permission)
                permissionItem.key = Manifest.permission.CAMERA
                PermissionUtil2.showPermissionDialog(
                    this,
                    { requestCameraPermission(this) },
                    permissionItem
                )
            } else {
                takePicture()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the inherited cameraRequestCode as the request code.
     */
    private fun requestCameraPermission(activity: PickPictureActivity) {
        ActivityCompat.requestPermissions(
            activity, arrayOf(Manifest.permission.CAMERA), activity.cameraRequestCode
        )
    }
}
