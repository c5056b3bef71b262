package com.d.a;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

/**
 * Retained fragment that requests runtime permissions and hands each result, a Permission, to the
 * subject stored under that permission's name.
 */
public class PermissionFragment extends Fragment {

    /**
     * One pending entry per permission name. A later put for the same name replaces the earlier
     * entry.
     */
    private Map<String, PublishSubject<Permission>> mPendingRequests = new HashMap<>();
    private boolean mDebug = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mPendingRequests across configuration changes, so a result
        // arriving after rotation still finds its entry.
        setRetainInstance(true);
    }

    void askPermissions(String[] permissions) {
        // Request code 42 must match the check in onRequestPermissionsResult, or results are
        // ignored.
        requestPermissions(permissions, 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code belong to someone else and are skipped.
        if (requestCode != 42) {
            return;
        }

        // Rationale flags are read after the dialog closes, one per permission, at the same index
        // as grantResults.
        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }

        dispatchPermissionResults(permissions, grantResults, shouldShowRequestPermissionRationale);
    }

    /**
     * Removes each permission's entry, then calls onNext with the result and onComplete on it.
     * Returns at the first permission with no entry, so later permissions in that result stay
     * pending. An empty array dispatches nothing.
     */
    void dispatchPermissionResults(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {

        for (int i = 0, size = permissions.length; i < size; i++) {
            logDebug("onRequestPermissionsResult  " + permissions[i]);
            // Find the corresponding subject
            PublishSubject<Permission> subject = mPendingRequests.get(permissions[i]);
            if (subject == null) {
                Log.e("RxPermissions", "RxPermissions.onRequestPermissionsResult invoked but didn't find the corresponding permission request.");
                return;
            }
            // Removed before onNext runs, so hasPendingRequest is already false inside that call.
            mPendingRequests.remove(permissions[i]);
            // Any value other than PERMISSION_GRANTED counts as denied.
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext((new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i])));
            subject.onComplete();
        }
    }

    /**
     * Needs an attached activity, because getActivity() is dereferenced directly.
     */
    boolean isGranted(String permission) {
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    boolean isRevokedByPolicy(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    public PublishSubject<Permission> getPendingRequest(String permission) {
        return mPendingRequests.get(permission);
    }

    public boolean hasPendingRequest(String permission) {
        return mPendingRequests.containsKey(permission);
    }

    /**
     * Returns the entry previously stored for this permission, or null if there was none.
     */
    public PublishSubject<Permission> putPendingRequest(String permission, PublishSubject<Permission> subject) {
        return mPendingRequests.put(permission, subject);
    }

    void logDebug(String message) {
        // Output appears only when mDebug is true.
        if (mDebug) {
            Log.d("RxPermissions", message);
        }
    }
}
