/*
 * CoordinatorLayout behavior that shows its ConstraintLayout child while the app bar's bottom edge
 * is at or above the child's bottom edge, and hides the child once the bar reaches lower. The
 * behavior depends on any AppBarLayout sibling, so it runs each time that bar moves or changes
 * size.
 */
package com.galtenor.kxqp.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class NavigationBarBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {
    private Context context;
    public NavigationBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        // For example, a bar bottom of 200 and a child bottom of 300 show the child; a bar bottom
        // of 350 hides it.
        if(dependency.getBottom() <= child.getBottom()) {
            if (child.getVisibility() == View.VISIBLE) {
                // Returning false when the visibility is already right tells CoordinatorLayout
                // that the child did not change.
                return false;
            }
            child.setVisibility(View.VISIBLE);
        } else {
            if (child.getVisibility() == View.GONE) {
                return false;
            }
            child.setVisibility(View.GONE);
        }
        return true;
    }
}
