/*
 * Screen that shows one discussion comment with its replies, hosting CommentReplyListFragment.
 * launch puts the post id, the parent comment id and a preloaded flag into the extras. onCreate
 * hands those extras to the fragment. The up button behaves like back.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class CommentReplyActivity extends HelperActivity {

    /**
     * isDataPreloaded is stored under the fragment's PRELOADED_KEY. When it is true, the fragment
     * keeps the cached replies and skips its first fetch.
     */
    public static void launch(@NonNull Activity activity, @NonNull String postId, final long parentCommentId, boolean isDataPreloaded) {
        ActivityHelper.startActivity(activity, ActivityHelper.ActivityType.CommentReply,
                BundleBuilder.fromPairs("com.garlevio.android.voicestorm.PostId", postId)
                        .putLong("com.garlevio.android.voicestorm.ParentCommentId", parentCommentId)
                        .putBoolean(CommentReplyListFragment.PRELOADED_KEY, isDataPreloaded)
                        .getBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag check stops a restored fragment from being added a second time after recreation.
        if (getSupportFragmentManager().findFragmentByTag(CommentReplyListFragment.FRAGMENT_TAG) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container,
                            CommentReplyListFragment.newInstance(getIntent().getExtras()),
                            CommentReplyListFragment.FRAGMENT_TAG)
                    .commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateToolbarTint();
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_comment_reply;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }
}
