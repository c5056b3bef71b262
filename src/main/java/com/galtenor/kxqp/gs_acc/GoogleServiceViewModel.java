package com.galtenor.kxqp.gs_acc;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galtenor.kxqp.gs.thpool.ThreadPool;
import com.galtenor.kxqp.gs_acc.manager.ArchCompatManager;
import com.zero.support.common.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the Google apps (GMS, Play Store...) in the space and of the GMS plugin download,
 * for the accelerate page.
 */
public class GoogleServiceViewModel extends ViewModel {
    private final MutableLiveData<GoogleAppInstallState> googleAppState = new MutableLiveData<>();
    private final MutableLiveData<List<String>> missingGoogleApps = new MutableLiveData<>();
    /** {index, size, current} of the plugin file being downloaded. */
    private final MutableLiveData<long[]> downloadProgress = new MutableLiveData<>();
    /** {index, state} of the plugin file whose download state changed. */
    private final MutableLiveData<int[]> downloadState = new MutableLiveData<>();

    /** Works out the install state of the Google apps off the main thread and posts it. */
    public void getGoogleServiceInfo() {
        ThreadPool.io(() -> {
            List<String> missing = new ArrayList<>();
            GoogleAppInstallState state = ArchCompatManager.getInstance(AppContext.getContext())
                    .getAllGoogleAppState(missing);
            missingGoogleApps.postValue(missing);
            googleAppState.postValue(state);
        });
    }

    public void downloadProgressChange(int index, long size, long current) {
        downloadProgress.postValue(new long[]{index, size, current});
    }

    public void downloadStateChange(int index, int state) {
        downloadState.postValue(new int[]{index, state});
    }

    public MutableLiveData<GoogleAppInstallState> getGoogleAppState() {
        return googleAppState;
    }

    public MutableLiveData<List<String>> getMissingGoogleApps() {
        return missingGoogleApps;
    }

    public MutableLiveData<long[]> getDownloadProgress() {
        return downloadProgress;
    }

    public MutableLiveData<int[]> getDownloadState() {
        return downloadState;
    }

    /**
     * state: 1 all installed, 2 to 5 a shortfall, as the 32- and 64-bit tool boxes work it out;
     * count: how many of the Google app types count as installed.
     */
    public static class GoogleAppInstallState {
        public final int state;
        public final int count;

        public GoogleAppInstallState(int state, int count) {
            this.state = state;
            this.count = count;
        }
    }
}
