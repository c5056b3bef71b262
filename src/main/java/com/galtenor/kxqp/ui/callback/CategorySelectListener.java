package com.galtenor.kxqp.ui.callback;

public interface CategorySelectListener {
    void onCategorySelected(String category);
}
