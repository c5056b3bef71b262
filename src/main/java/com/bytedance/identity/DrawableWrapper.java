/*
 * Delegates a Drawable's drawing, sizing, state, tint, filter and visibility calls to an inner
 * drawable held in a public field, and falls back to base-class or fixed defaults when that field
 * is null. When it is registered as the inner drawable's callback, it turns that drawable's
 * invalidate and schedule requests into requests on the wrapper, so the wrapper's own host
 * redraws. Bounds and level changes reach the inner drawable through the base hooks onBoundsChange
 * and onLevelChange, which the base setBounds and setLevel call.
 */
package com.bytedance.identity;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.StateSet;

// Forwards all drawing and state calls to the wrapped drawable, if one is set.
public class DrawableWrapper extends Drawable implements Drawable.Callback {
    /**
     * Read afresh on every call, so it can be replaced or cleared at any time. Nothing here
     * registers this wrapper as the inner drawable's callback.
     */
    public Drawable wrappedDrawable;

    @Override
    public void draw(Canvas canvas) {
        if (wrappedDrawable != null)
            wrappedDrawable.draw(canvas);
    }

    @Override
    public final int getChangingConfigurations() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getChangingConfigurations();
        }
        return 0;
    }

    @Override
    public final Drawable getCurrent() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getCurrent();
        }
        // With no inner drawable, the wrapper itself is the current drawable.
        return this;
    }

    @Override
    public final int getIntrinsicHeight() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getIntrinsicHeight();
        }
        // Falls back to the base Drawable default, which is -1, meaning no intrinsic size.
        return super.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getIntrinsicWidth();
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public final int getMinimumHeight() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getMinimumHeight();
        }
        return super.getMinimumHeight();
    }

    @Override
    public final int getMinimumWidth() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getMinimumWidth();
        }
        return super.getMinimumWidth();
    }

    @Override
    public final int getOpacity() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getOpacity();
        }
        // Reports an unknown pixel format, not opaque or transparent, when there is nothing to
        // draw.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final boolean getPadding(Rect padding) {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getPadding(padding);
        }
        return false;
    }

    @Override
    public final int[] getState() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getState();
        }
        // The wild-card state set is empty and matches any state.
        return StateSet.WILD_CARD;
    }

    @Override
    public final Region getTransparentRegion() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.getTransparentRegion();
        }
        // Null means no transparent region is known.
        return null;
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        // Ignores who, and only the wrapper is invalidated, which in turn asks the wrapper's own
        // callback to redraw.
        invalidateSelf();
    }

    @Override
    public final boolean isAutoMirrored() {
        // Auto-mirroring exists only from API 19. Below that, the getter reports false and the
        // setter does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (wrappedDrawable != null) {
                return wrappedDrawable.isAutoMirrored();
            }
        }
        return false;
    }

    @Override
    public final boolean isStateful() {
        if (wrappedDrawable != null) {
            return wrappedDrawable.isStateful();
        }
        return false;
    }

    @Override
    public final void jumpToCurrentState() {
        if (wrappedDrawable != null) {
            wrappedDrawable.jumpToCurrentState();
        }
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        // Copying the wrapper's new bounds keeps the inner drawable drawn over the same rectangle.
        if (wrappedDrawable != null)
            wrappedDrawable.setBounds(bounds);
    }

    @Override
    public final boolean onLevelChange(int level) {
        if (wrappedDrawable != null) {
            // The inner drawable's answer becomes the result of the base setLevel, which tells the
            // caller whether a redraw is needed.
            return wrappedDrawable.setLevel(level);
        }
        return false;
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Routed through scheduleSelf, so the wrapper's own callback does the scheduling.
        scheduleSelf(what, when);
    }

    @Override
    public final void setAlpha(int alpha) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setAlpha(alpha);
        }
    }

    @Override
    public final void setAutoMirrored(boolean mirrored) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (wrappedDrawable != null) {
                wrappedDrawable.setAutoMirrored(mirrored);
            }
        }
    }

    @Override
    public final void setChangingConfigurations(int configs) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setChangingConfigurations(configs);
        }
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setColorFilter(cf);
        }
    }

    @Override
    public final void setDither(boolean dither) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setDither(dither);
        }
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setFilterBitmap(filter);
        }
    }

    @Override
    public final void setHotspot(float x, float y) {
        // Hotspot and tint calls need API 21, and below that they are dropped silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wrappedDrawable != null) {
                wrappedDrawable.setHotspot(x, y);
            }
        }
    }

    @Override
    public final void setHotspotBounds(int left, int top, int right, int bottom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wrappedDrawable != null) {
                wrappedDrawable.setHotspotBounds(left, top, right, bottom);
            }
        }
    }

    @Override
    public final boolean setState(int[] state) {
        if (wrappedDrawable != null) {
            // The base setState is overridden entirely, so the wrapper keeps no state set of its
            // own, and getState reports the inner drawable's.
            return wrappedDrawable.setState(state);
        }
        return false;
    }

    @Override
    public final void setTint(int tintColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wrappedDrawable != null) {
                wrappedDrawable.setTint(tintColor);
            }
        }
    }

    @Override
    public final void setTintList(ColorStateList tint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wrappedDrawable != null) {
                wrappedDrawable.setTintList(tint);
            }
        }
    }

    @Override
    public final void setTintMode(PorterDuff.Mode tintMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wrappedDrawable != null) {
                wrappedDrawable.setTintMode(tintMode);
            }
        }
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        // The base call comes first so the wrapper's flag updates even with no inner drawable. The
        // inner setVisible sits on the left of the OR, so it always runs. Example: the wrapper is
        // already visible and the inner drawable is hidden. Then setVisible(true) gives changed
        // false, the inner call returns true, and the result is true.
        boolean changed = super.setVisible(visible, restart);
        if (wrappedDrawable != null) {
            // The base setVisible keeps the wrapper's own visibility flag in step with the wrapped
            // drawable.
            return wrappedDrawable.setVisible(visible, restart) || changed;
        }
        return changed;
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        // Routed through unscheduleSelf, which mirrors scheduleDrawable.
        unscheduleSelf(what);
    }
}
