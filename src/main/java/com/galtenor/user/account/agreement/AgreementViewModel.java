/*
 * ViewModel holding one AgreementText, so its cached spannable is reused for as long as this
 * ViewModel lives.
 */
package com.galtenor.user.account.agreement;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class AgreementViewModel extends AndroidViewModel {

    private AgreementText agreement = new AgreementText();

    public AgreementText getAgreement() {
        return agreement;
    }

    public AgreementViewModel(Application application) {
        super(application);
    }
}
