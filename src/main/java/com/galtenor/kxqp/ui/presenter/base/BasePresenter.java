package com.galtenor.kxqp.ui.presenter.base;

/**
 * A page's presenter: loads what the page shows and hands it to the page's view.
 */
public abstract class BasePresenter {
}
