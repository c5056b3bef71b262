package com.galtenor.kxqp.ui.presenter;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyreno.rapid.R;
import com.galtenor.kxqp.gs_acc.GoogleServiceViewModel;

import java.util.List;

/**
 * Tells the accelerate page's user which Google apps the space still lacks, as the view model
 * works them out.
 */
public class GooglePluginPresenter {
    private final Fragment fragment;
    private final GoogleServiceViewModel viewModel;

    public GooglePluginPresenter(Fragment fragment, GoogleServiceViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
        viewModel.getMissingGoogleApps().observe(fragment, this::onMissingGoogleApps);
    }

    private void onMissingGoogleApps(List<String> missing) {
        if (missing == null || missing.isEmpty() || fragment.getContext() == null) {
            return;
        }
        Toast.makeText(fragment.getContext(),
                fragment.getString(R.string.google_apps_missing, String.join(", ", missing)),
                Toast.LENGTH_SHORT).show();
    }
}
