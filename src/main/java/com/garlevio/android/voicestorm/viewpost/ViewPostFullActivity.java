/*
 * Shows one post, picked by the "PostId" intent extra, full screen, and swaps fragments in
 * R.id.container as the post loads. On a fresh start a cached post is shown at once. If it is not
 * cached, a progress fragment appears while PostTaskFragment loads it, and onLoadPost caches the
 * result and calls showPost, or shows an error. showPost picks a web fragment for external or
 * embeddable posts and ViewPostFullFragment for all others. The activity also handles the
 * discussion header's like and comment taps and watches the post's cache observable from onCreate
 * until onDestroy. The options menu is rebuilt whenever the back stack changes.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressBarFragment;
import com.garlevio.android.voicestorm.activity.SharePostFragment;
import com.garlevio.android.voicestorm.activity.TextViewFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.jobs.LikePostJob;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.seasons52.team.R;

import java.util.List;

public class ViewPostFullActivity extends HelperActivity implements FragmentManager.OnBackStackChangedListener, Caches.PostObserver, DiscussionHeaderView.DiscussionEvents {

    /**
     * Id of the shown post, read from the intent extras; it is the key for every Caches lookup and
     * for the observable registered in onCreate.
     */
    private String postId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the helper asks for it, the saved state is emptied before super.onCreate, so
        // nothing from the old instance is restored.
        if (getActivityHelper().shouldClearSavedState() && savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        // While the helper is redirecting, setup is skipped, so no listener or observer is
        // registered in that case.
        if (!getActivityHelper().isRedirecting()) {
            ActivityHelper.handleIntentExtras(getIntent().getExtras());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager.addOnBackStackChangedListener(this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                postId = extras.getString("com.garlevio.android.voicestorm.PostId");
            }

            // A do/while(false) lets the two checks below leave the block early with break. With a
            // saved state the fragment manager restores the old fragments, so none is added;
            // without a post id there is nothing to show.
            do {
                if (savedInstanceState != null) {
                    break;
                }
                if (postId == null) {
                    break;
                }
                DsApiPost post = Caches.getPost(postId);
                if (post != null) {
                    showPost(post);
                } else {
                    // Only when the cache misses is a spinner put in the container. onLoadPost
                    // later replaces it with the post or an error.
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.container, ProgressBarFragment.newInstance())
                            .commit();

                    fetchPost();
                }
            } while (false);

            updateToolbarTint();

            // This registration is skipped while redirecting, which is why onDestroy checks
            // hasObserver before it unregisters.
            Caches.getPostObservable(postId).registerObserver(this);
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_view_post_full;
    }

    @Override
    public void onBackStackChanged() {
        // Adding or removing SharePostFragment changes which items onPrepareOptionsMenu shows, so
        // the menu is rebuilt on every back stack change.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);

        if (Caches.getPostObservable(postId).hasObserver(this)) {
            Caches.getPostObservable(postId).unregisterObserver(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_post_full, menu);
        applyMenuTint();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_pos_share);
        DsApiPost post = Caches.getPost(postId);
        // Share is shown only when the post is cached and the current user may share it fully.
        // While the share screen is open, both share actions are hidden.
        item.setVisible(post != null && PostViewHelper.isFullyShareableByCurrentUser(post));

        if (PostTaskFragment.isSharePostShowing(getSupportFragmentManager())) {
            menu.findItem(R.id.menu_post).setVisible(false);
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        DsApiPost post = Caches.getPost(postId);
        switch (item.getItemId()) {
            case android.R.id.home:
                // The "VerifyCode" extra, when present, must be the exact name of an ActivityType
                // constant, because valueOf throws IllegalArgumentException for any other string.
                // Without it, Up goes to Home.
                String code = getIntent().getStringExtra("com.garlevio.android.voicestorm.VerifyCode");
                if (!TextUtils.isEmpty(code)) {
                    ActivityHelper.startActivity(this, ActivityHelper.ActivityType.valueOf(code));
                } else {
                    ActivityHelper.startActivity(this, ActivityHelper.ActivityType.Home, null);
                }
                break;
            case R.id.menu_pos_share:
                if (post != null) {
                    // The share screen is added on top of the post, not in its place, and goes on
                    // the back stack, so Back or dismiss returns to the post.
                    SharePostFragment sharePostFragment = SharePostFragment.create(post.postId, null, null);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.container, sharePostFragment, SharePostFragment.FRAGMENT_TAG)
                            .addToBackStack(null)
                            .commit();
                }
                break;
            case R.id.menu_post:
                do {
                    if (post == null) {
                        break;
                    }
                    // Quick sharing works only for posts whose approval state is Published. Other
                    // states, and a post that is not cached, do nothing.
                    if (post.getApprovalState() == DsApiEnums.ApprovalStateEnum.Published) {
                        PostTaskFragment.obtain(getSupportFragmentManager()).sharePost(post);
                    }
                } while (false);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onLikeClicked() {
        DsApiPost post = Caches.getPost(postId);
        if (post != null) {
            // The like is toggled by sending the opposite of the current isLikedByUser. Request
            // code 4905 is the one onRequestError checks for, so a failed like shows the like
            // error.
            VoiceStormApp.from(this).getJobManager().addJobInBackground(new LikePostJob(this, 4905, post.postId, !post.isLikedByUser));
        }
    }

    @Override
    public void onLikeCountClicked() {
    }

    @Override
    public void onCommentClicked() {
        Bundle bundle = BundleBuilder.fromPairs()
            .putString("com.garlevio.android.voicestorm.PostId", postId)
            .putString("com.garlevio.android.voicestorm.Title", getString(R.string.title_activity_view_post_detail_internal_discussion))
            .getBundle();
        ActivityHelper.startActivity(this, ActivityHelper.ActivityType.ViewPostDetail, bundle);
    }

    @Keep
    private void fetchPost() {
        PostTaskFragment
                .obtain(getSupportFragmentManager())
                .loadPost(postId, createCallback("onLoadPost"));
    }

    @Override
    public void onCleared() {

    }

    @Keep
    private void onLoadPost(DsApiResponse<DsApiPosts> response, List<String> postListToCheck) {
        // On success the response posts go into the cache first, and the post is then read back
        // from the cache, not from the response. invalidateOptionsMenu runs again because share
        // visibility depends on the cached post.
        boolean success = DsApiUtilities.isSuccessful(response);
        if (success) {
            Caches.putPosts(response.result.posts);
            showPost(Caches.getPost(postId));
            invalidateOptionsMenu();
        } else if (!handleApiErrors(false, null, createCallback("fetchPost"), response.error)) {
            int resID = R.string.post_load_error_default;
            Fragment fragment = TextViewFragment.newInstanceWithResId(resID);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
        }
    }

	@Override
	public void onRequestError(DsApiResponse response, int requestCode) {
		// Only errors from the like job, code 4905, are reported. Errors from any other request
		// code are ignored here.
		if (4905 == requestCode) {
			handleApiErrors(true, getString(R.string.like_post_error), null, response.error);
		}
	}

    @Override
    public void onBackPressed() {
        Fragment fragment = Utilities.getVisibleFragment(getSupportFragmentManager());
        // When the share screen is the visible fragment, Back asks it to dismiss itself instead of
        // running the default back handling.
        if (fragment instanceof SharePostFragment) {
            ((SharePostFragment) fragment).dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the fragment that displays this post.
     *
     * @param post post to render
     */
    private void showPost(DsApiPost post) {

        //Track Viewed
        Long activityId = getIntent().getLongExtra("com.garlevio.android.voicestorm.ActivityId", 0l);

        // The viewed event is sent before any fragment is chosen. ActivityId defaults to 0, and
        // only a positive id is sent: 42 becomes "42", while 0 or a missing extra becomes null.
        PostTaskFragment
            .obtain(getSupportFragmentManager())
                .sendEventPostViewed(postId, getIntent().getExtras().getString("com.garlevio.android.voicestorm.Reason"),
                        (activityId > 0 ? String.valueOf(activityId) : null));

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A post marked OpenExternally loads its permalink as a page in the web fragment. If the
        // permalink is empty, the post falls through to the embed or native path below.
        if (post.getDisplayMode() == DsApiEnums.DisplayModeEnum.OpenExternally && !TextUtils.isEmpty(post.cleanPermaLink)) {
            Fragment fragment = ViewPostWebFragment.newInstance(postId, post.cleanPermaLink, null);
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        } else {
            String viewPostHtmlFragmentContent = null;
            // The first matching renderer wins, in the order YouTube, Facebook, Instagram, Twitter, each
            // building HTML for the screen width. When none matches, the native fragment is used,
            // and only that branch tags its fragment with ViewPostFullFragment.FRAGMENT_TAG.
            if (PostViewHelper.isYouTubeVideo(post)) {
                viewPostHtmlFragmentContent = PostViewHelper.getYouTubeEmbedHtml(post, getScreenWidth());
            } else if (PostViewHelper.isFacebookVideo(post)) {
                viewPostHtmlFragmentContent = PostViewHelper.getFacebookEmbedHtml(post, getScreenWidth());
            } else if (PostViewHelper.isInstagramVideo(post)) {
                viewPostHtmlFragmentContent = PostViewHelper.getInstagramEmbedHtml(post, getScreenWidth());
            } else if (PostViewHelper.isTwitterVideo(post)) {
                viewPostHtmlFragmentContent = PostViewHelper.getTwitterEmbedHtml(post, getScreenWidth());
            }

            // Content is non-null only if one of the four checks matched. Then the HTML goes to
            // the web fragment with no URL.
            if (viewPostHtmlFragmentContent != null) {
                Fragment fragment = ViewPostWebFragment.newInstance(postId, null, viewPostHtmlFragmentContent);
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            } else {
                Fragment fragment = ViewPostFullFragment.newInstance(postId);
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, fragment, ViewPostFullFragment.FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

	@Override
	public void onRefreshed() {
		// The header exists only in the layouts of the fragments that include it, so a null result
		// from findViewById just means there is nothing to rebind.
		DiscussionHeaderView discussionHeaderView = (DiscussionHeaderView) findViewById(R.id.post_discussion_header_view);
		if (discussionHeaderView != null) {
			discussionHeaderView.bindPost(Caches.getPost(postId));
		}
	}
}
