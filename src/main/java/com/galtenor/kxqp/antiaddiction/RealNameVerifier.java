package com.galtenor.kxqp.antiaddiction;

import android.app.Activity;

import com.galtenor.kxqp.ui.data.model.GameInfo;

/**
 * Receives the name and ID number that RealNameDialog.showDialogWithVerifier collects.
 */
public interface RealNameVerifier {
    void verify(Activity activity, String realName, String idNumber, GameInfo gameInfo, String from);
}
