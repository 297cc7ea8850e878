/*
 * Hosts the post detail screen. When the intent extras have no PostSource it shows one post in a
 * ViewPostDetailFragment; otherwise ViewPagerFragment pages through a cached list of posts, the
 * stream list for source 1 and the search list for source 2. Fragments are added only on a fresh
 * start, and the activity finishes when it has no extras at all. The pager starts on the page of
 * the given PostId and attaches a pending share to the fragment created for that page once.
 * applyLocale lets child screens, such as the likes list on destroy, restore the title.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.seasons52.team.R;

import java.util.Collections;
import java.util.List;

public class ViewPostDetailActivity extends HelperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final Bundle bundle = getIntent().getExtras();

        // A bundle with only a post won't contain viewpager related keys.
        // In this case bypass checking to see if we are restoring state.
        boolean bypassStateCheck = bundle != null && isSinglePost(bundle);

        // If we are not bypassing state checking then discard the saved state.
        if (!bypassStateCheck && getActivityHelper().shouldClearSavedState() && savedInstanceState != null) {
            savedInstanceState.clear();
        }

        // Runs after the optional clearing, so the superclass only sees the emptied state.
        super.onCreate(savedInstanceState);
        // When setup is skipped, updateToolbarTint is not reached either.
        if (getActivityHelper().shouldSkipSetup())
            return;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With saved state the fragment manager brings back the earlier fragments itself, so new
        // ones are added only on a fresh start.
        if (savedInstanceState == null) {
            if (bundle != null) {

                final String forcedTitle = bundle.getString("com.garlevio.android.voicestorm.Title");
                // A non-empty Title extra replaces the default title.
                if (!TextUtils.isEmpty(forcedTitle)) {
                    setTitle(forcedTitle);
                }

                if (isSinglePost(bundle)) {
                    addPostDetailFragment(bundle);
                } else {
                    // We are using a ViewPager to scroll through posts.
                    addViewPagerFragment(bundle);
                }

            } else {
                finish();
            }
        }
        updateToolbarTint();
    }

    public void applyLocale() {
        // Reads the title extra from the intent again and falls back to the activity's title
        // resource, the same choice onCreate makes.
        String forcedTitle = getIntent().getStringExtra("com.garlevio.android.voicestorm.Title");
        if (!TextUtils.isEmpty(forcedTitle))
            setTitle(forcedTitle);
        else
            setTitle(getTitleResource());
    }

    protected boolean isSinglePost(Bundle bundle) {
        // If we don't have any indication of the source of the posts
        // then we can only be showing a single post.
        return !bundle.containsKey("com.garlevio.android.voicestorm.PostSource");
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_view_post_detail;
    }

    private void addViewPagerFragment(Bundle bundle) {
        ViewPagerFragment f = new ViewPagerFragment();
        f.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, f, ViewPagerFragment.FRAGMENT_TAG)
                .commit();
    }

    private void addPostDetailFragment(Bundle bundle) {
        ViewPostDetailFragment f = new ViewPostDetailFragment();
        f.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, f, ViewPostDetailFragment.FRAGMENT_TAG)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The VerifyCode extra is read as an ActivityType constant name; valueOf throws
                // IllegalArgumentException for a name that is not a constant. Without the extra,
                // Up leads to Home.
                String activityTypeName = getIntent().getStringExtra("com.garlevio.android.voicestorm.VerifyCode");
                if (!TextUtils.isEmpty(activityTypeName))
                    ActivityHelper.startActivity(this, ActivityHelper.ActivityType.valueOf(activityTypeName));
                else
                    ActivityHelper.startActivity(this, ActivityHelper.ActivityType.Home, null);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public static class ViewPagerFragment extends HelperFragment {

        public final static String FRAGMENT_TAG = ViewPagerFragment.class.getSimpleName() + ".FRAGMENT_TAG";
        private boolean sharePost;
        private DsApiEnums.ProviderReactionTypeEnum reactionType;
        private int initialPosition;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle arg = getArgs();
            int postSource = arg.getInt("com.garlevio.android.voicestorm.PostSource");
            String postId = arg.getString("com.garlevio.android.voicestorm.PostId");
            reactionType = getEnumExtra(DsApiEnums.ProviderReactionTypeEnum.class, arg, "com.garlevio.android.voicestorm.ReactionType");
            // A share is assumed whenever a reaction type was passed, unless PostShare says
            // otherwise.
            sharePost = arg.getBoolean("com.garlevio.android.voicestorm.PostShare", reactionType != null);

            ViewPager viewPager = new ViewPager(getContext());
            viewPager.setId(R.id.post_detail_viewpager);
            PostPagerAdapter adapter = new PostPagerAdapter(getFragmentManager(), postSource);
            viewPager.setAdapter(adapter);

            // if initial post id specified, find the position of that post id
            if (!TextUtils.isEmpty(postId))
                initialPosition = adapter.indexOfPost(postId);
            else
                initialPosition = 0;

            viewPager.setCurrentItem(initialPosition);

            return viewPager;
        }

        class PostPagerAdapter extends FragmentPagerAdapter {

            private final int source;
            /**
             * -1 marks a count not yet computed. After the first getCount call the page count
             * stays fixed even if the cached list changes.
             */
            private int cachedCount = -1;

            public PostPagerAdapter(FragmentManager fm, int source) {
                super(fm);
                this.source = source;
            }

            public int indexOfPost(String postId) {
                List<DsApiPost> list = getPosts();
                for (int i = 0; i < list.size(); ++i) {
                    if (postId.equals(list.get(i).postId))
                        return i;
                }
                return -1;
            }

            private List<DsApiPost> getPosts() {
                final List<DsApiPost> posts;
                // Source 1 reads the stream cache and source 2 the search cache; any other value
                // gives an empty list, so no pages are shown.
                switch (source) {
                    case 1:
                        posts = Caches.getStreamPosts();
                        break;
                    case 2:
                        posts = Caches.getSearchPosts();
                        break;
                    default:
                        posts = Collections.emptyList();
                        break;
                }

                return posts;
            }

            protected DsApiPost getPost(int position) {
                final List<DsApiPost> posts = getPosts();
                // A position outside the list gives a null post, which getItem turns into a
                // fragment with a null PostId.
                if (posts != null && position >= 0 && posts.size() > position) {
                    return posts.get(position);
                } else {
                    return null;
                }
            }

            public String getPostId(int position) {
                final DsApiPost post = getPost(position);
                if (post != null) {
                    return post.postId;
                } else {
                    return null;
                }
            }

            @Override
            public Fragment getItem(int position) {
                ViewPostDetailFragment fragment = new ViewPostDetailFragment();
                Bundle args = BundleBuilder.fromPairs()
                        .putString("com.garlevio.android.voicestorm.PostId", getPostId(position))
                        .getBundle();
                fragment.setArguments(args);

                // sharePost is cleared after its first use, so a fragment created for the same
                // page again does not repeat the share.
                if (sharePost && position == initialPosition) {
                    fragment.setPendingShare(reactionType);
                    sharePost = false;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                if (cachedCount < 0) {
                    final List<DsApiPost> posts = getPosts();
                    cachedCount = (posts != null ? posts.size() : 0);
                }
                return cachedCount;
            }
        }
    }
}
