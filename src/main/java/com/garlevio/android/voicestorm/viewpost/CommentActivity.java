/*
 * Screen that hosts NewCommentFragment for writing, replying to, editing or deleting a discussion
 * comment. Callers start it through launch, which packs the post id, the parent and current
 * comment ids, optional creator info and the comment type into the extras. onCreate passes those
 * extras unchanged to the fragment. The toolbar's up button acts as back and also hides the
 * keyboard.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.seasons52.team.R;

import org.parceler.Parcels;

public class CommentActivity extends HelperActivity {

    /**
     * The type travels as its ordinal, so reordering these constants changes how already-built
     * launch bundles are read.
     */
    public enum CommentType { NEW, REPLY, EDIT, DELETE }

    /**
     * parentCommentId and currentCommentId are sent as given, so callers pass 0 for whichever one
     * does not apply. For example, a reply passes the parent id and 0 as the current id.
     * creatorInfo may be null; it is wrapped with Parcels so it can go into the Bundle.
     */
    public static void launch(final Activity activity,
                               final String postId,
                               final long parentCommentId,
                               final long currentCommentId,
                               @Nullable final DsApiUserOverview creatorInfo,
                               final CommentType commentType) {
        ActivityHelper.startActivity(activity, ActivityHelper.ActivityType.Comment,
                BundleBuilder.fromPairs("com.garlevio.android.voicestorm.PostId", postId)
                        .putLong("com.garlevio.android.voicestorm.ParentCommentId", parentCommentId)
                        .putLong("com.garlevio.android.voicestorm.CurrentCommentId", currentCommentId)
                        .putInt(NewCommentFragment.COMMENT_TYPE_KEY, commentType.ordinal())
                        .putParcelable(NewCommentFragment.CREATOR_INFO_KEY, Parcels.wrap(creatorInfo))
                        .getBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After the activity is recreated, the fragment manager restores the fragment under its
        // tag. Adding it again here would stack a second copy in the container.
        if (getSupportFragmentManager().findFragmentByTag(NewCommentFragment.FRAGMENT_TAG) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container,
                            NewCommentFragment.newInstance(getIntent().getExtras()),
                            NewCommentFragment.FRAGMENT_TAG)
                    .commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateToolbarTint();
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_comment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        // Up goes back instead of navigating to a parent screen, then closes the soft keyboard
        // left open by the comment editor.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                hideKeyboard(null);
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }
}
