package com.galtenor.user.account;

/** The ids of the account bindings' variables and of the observable fields they watch. */
public final class BindingVariables {
    public static final int _all = 0;
    public static final int account = 1;
    public static final int actionHandler = 2;
    public static final int bindingAccount = 3;
    public static final int callback = 4;
    public static final int handler = 5;
    public static final int listener = 6;
    public static final int password = 7;
    public static final int viewModel = 8;

    /** A change of the whole object. */
    public static final int DEFAULT_FIELD = _all;
    /** A change of the account text alone. */
    public static final int SECONDARY_FIELD = account;
    public static final int ACCOUNT = account;
    public static final int CALLBACK = callback;
    public static final int HANDLER = handler;
    public static final int VIEW_MODEL = viewModel;
}
