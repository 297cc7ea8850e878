/*
 * Ties header fading and logo fading to how far the parent AppBarLayout has scrolled. While
 * attached under an AppBarLayout, the layout listens for offset changes and turns each one into a
 * collapsed fraction from 0 to 1. applyFraction applies that fraction as header alpha 1 − f and
 * logo alpha 255·f. The fraction is stored, so header views or a logo set later take on the
 * current state at once. The toolbar is looked up among the direct children on each call rather
 * than held.
 */
package com.garlevio.android.voicestorm.customlayouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * CollapsingToolbarLayout whose header views fade out as the bar collapses, while the toolbar's
 * logo fades in; the toolbar's own title color can be set too.
 */
public class MyCollapsingToolbarLayout extends CollapsingToolbarLayout {

    /**
     * Never null, so applyFraction can always loop over it.
     */
    private View[] headerViews = new View[0];
    private Drawable logo;
    /**
     * 0 when expanded and 1 when fully collapsed; it starts at 0, so everything shows as expanded
     * until the first offset arrives.
     */
    private float collapsedFraction;
    private AppBarLayout appBarLayout;

    private final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
            int range = appBar.getTotalScrollRange();
            // verticalOffset runs from 0 down to minus the scroll range; for example, an offset of
            // -150 over a range of 300 gives 0.5. A range of 0 means the bar cannot collapse, so
            // it counts as expanded.
            collapsedFraction = range > 0 ? Math.min(1f, -verticalOffset / (float) range) : 0f;
            applyFraction();
        }
    };

    public MyCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public MyCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderViews(View... views) {
        // A null argument is stored as an empty array, so the loop never meets null.
        headerViews = views != null ? views : new View[0];
        applyFraction();
    }

    /**
     * The layout draws a title, collapsing with the bar, only once one is set (the profile's
     * name); until then the toolbar inside shows its own title and views, which the layout's
     * title would cover.
     */
    @Override
    public void setTitle(CharSequence title) {
        setTitleEnabled(title != null);
        super.setTitle(title);
    }

    /**
     * The title color of the toolbar inside.
     */
    public void setTitleColor(int color) {
        // The color is not stored, so if there is no Toolbar child yet the call has no lasting
        // effect.
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
    }

    /**
     * The toolbar's logo, shown as the bar collapses.
     */
    public void setLogo(Drawable drawable) {
        // mutate gives this drawable its own state, so changing its alpha leaves other drawables
        // loaded from the same resource unchanged.
        logo = drawable != null ? drawable.mutate() : null;
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            toolbar.setLogo(logo);
        }
        // Applies the stored fraction at once, so a logo set while the bar is collapsed shows
        // fully.
        applyFraction();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Only a direct AppBarLayout parent is followed; under any other parent the fraction keeps
        // its value and nothing fades.
        if (parent instanceof AppBarLayout) {
            appBarLayout = (AppBarLayout) parent;
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (appBarLayout != null) {
            // Removed on detach so the app bar keeps no reference to a view that has left the
            // window; onAttachedToWindow registers the listener again.
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
            appBarLayout = null;
        }
        super.onDetachedFromWindow();
    }

    private void applyFraction() {
        for (View view : headerViews) {
            if (view != null) {
                view.setAlpha(1f - collapsedFraction);
            }
        }
        if (logo != null) {
            // Drawable alpha runs from 0 to 255; for example, a fraction of 0.5 gives 128.
            logo.setAlpha(Math.round(255 * collapsedFraction));
        }
    }

    private Toolbar findToolbar() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Toolbar) {
                return (Toolbar) getChildAt(i);
            }
        }
        return null;
    }
}
