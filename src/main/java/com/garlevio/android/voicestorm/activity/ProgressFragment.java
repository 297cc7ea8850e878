/*
 * Builds one shared screen that holds a progress bar, a status message, a content container and a
 * pull-to-refresh wrapper, and lets subclasses put their own content in it and switch between
 * loading, message and content states. showStatus sets what is visible: a non-empty message or a
 * shown progress bar hides the content. Visibility changes from setUserVisibleHint and onResume
 * drive the onFragmentReady and onProgressHidden hooks. If the fragment becomes visible before its
 * view exists, readyPending holds that until onResume, which posts the call. Subclasses override
 * onRefresh to handle the pull gesture.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.seasons52.team.R;

/**
 * fragment with an indeterminate progress bar, status message view,
 * and content view
 */
@SuppressWarnings("WeakerAccess")
public abstract class ProgressFragment extends HelperFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These views are assigned in onCreateView and are null until then, so the helper methods
     * below need the view to have been created first.
     */
    ProgressBar progressBar;
    TextView messageView;
    ViewGroup contentView;
    SwipeRefreshLayout swipeLayout;
    ViewGroup swipeLayoutChild;

    /**
     * Besides holding the layout, rootView being non-null is how setUserVisibleHint tells whether
     * the view exists yet.
     */
    View rootView;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_progress,
                container, false);
        progressBar = rootView.findViewById(R.id.fragment_progress_progress_bar);
        messageView = rootView.findViewById(R.id.fragment_progress_message);
        contentView = rootView.findViewById(R.id.fragment_progress_content_view);
        swipeLayoutChild = rootView.findViewById(R.id.fragment_progress_swipe_layout_child);
        swipeLayout = rootView.findViewById(R.id.fragment_progress_swipe_layout);
        swipeLayout.setColorSchemeColors(VoiceStormApp.getAccentColor());
        // Registering this fragment routes the pull gesture to onRefresh.
        swipeLayout.setOnRefreshListener(this);
        return rootView;
    }

    /**
     * Replaces any previous content with a fresh inflation of the layout. Passing contentView as
     * the parent gives the new root correct layout params without attaching it, and addView then
     * attaches it.
     */
    protected void setMenuState(@LayoutRes final int resId) {
        contentView.removeAllViews();
        contentView.addView(LayoutInflater.from(getContext()).inflate(resId, contentView, false));
    }

    /**
     * The given view must not already have a parent, because ViewGroup.addView throws
     * IllegalStateException for a view that has one.
     */
    protected void setContentView(final View contentView) {
        this.contentView.removeAllViews();
        this.contentView.addView(contentView);
    }

    protected View findViewInRoot(@IdRes final int resId){
        return rootView.findViewById(resId);
    }

    protected View getRootView() {
        return rootView;
    }

    /**
     * Worked cases: ("Loading", false) shows the message and hides the content; (null, true) shows
     * only the progress bar; ("", false) shows only the content, since TextUtils.isEmpty treats ""
     * like null.
     */
    protected void showStatus(@Nullable final String statusMessage, boolean showProgressBar) {
        boolean showContent;

        if (!TextUtils.isEmpty(statusMessage)) {
            messageView.setText(statusMessage);
            messageView.setVisibility(View.VISIBLE);
            showContent = false;
        } else {
            // Clearing the text keeps an old message from reappearing when the view is later made
            // visible with new text.
            messageView.setText(null);
            messageView.setVisibility(View.GONE);
            showContent = true;
        }
        if (showProgressBar) {
            progressBar.setVisibility(View.VISIBLE);
            showContent = false;
        } else {
            progressBar.setVisibility(View.GONE);
        }
        contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);
        // While the progress bar is requested, the swipe spinner's state is left unchanged, so a
        // pull-triggered load keeps spinning until showStatus is called with false.
        if (!showProgressBar) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Empty by default, so a pull does nothing unless a subclass overrides this.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Set when the fragment was made visible (as a ViewPager page is) before its view existed;
     * onFragmentReady then follows the first onResume.
     */
    private boolean readyPending;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can call this before onCreateView. In that case the value is only recorded,
        // and becoming hidden before the view exists cancels an earlier pending ready.
        if (rootView == null) {
            readyPending = isVisibleToUser;
        } else if (isVisibleToUser) {
            onFragmentReady();
        } else {
            onProgressHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (readyPending) {
            // Cleared before posting, so a later onResume does not post a second onFragmentReady.
            readyPending = false;
            // Posted, so a subclass's onResume has finished before the first load starts.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the call if the fragment was paused before the posted runnable ran.
                    if (isResumed()) {
                        onFragmentReady();
                    }
                }
            });
        }
    }

    /**
     * Called each time the fragment becomes the visible one, its view created. Does nothing by
     * default.
     */
    protected void onFragmentReady() {
    }

    /**
     * Called when the fragment stops being the visible one while its view exists. Does nothing by
     * default.
     */
    protected void onProgressHidden() {
    }
}
