package com.galtenor.user.account.ui.login;

import java.util.ArrayList;
import java.util.List;

/** Holds the app's LoginUiCallback and tells the listeners when a user has signed in. */
public class LoginUiManager {
    private static final LoginUiManager instance = new LoginUiManager();
    private final List<LoginListener> listeners = new ArrayList<>();
    private LoginUiCallback callback;

    public static LoginUiManager getInstance() {
        return instance;
    }

    public void setCallback(LoginUiCallback callback) {
        this.callback = callback;
    }

    public LoginUiCallback getCallback() {
        return callback;
    }

    public void addLoginListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /** Called on the main thread once a sign-in has finished. */
    public void notifyLogin() {
        for (LoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogin();
        }
    }

    public interface LoginListener {
        void onLogin();
    }
}
