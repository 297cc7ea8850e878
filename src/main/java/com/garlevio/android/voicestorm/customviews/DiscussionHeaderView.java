/*
 * Header row for a post's discussion, showing like and comment counts with a like checkbox and a
 * comment button. onFinishInflate finds the children, tints the checkbox, and routes clicks on the
 * checkbox, the like count and the comment button to onClick. onClick forwards each click to the
 * DiscussionEvents callback if one is set. bindPost fills the counts from a post, and the chaining
 * setters let callers supply preformatted text instead.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.seasons52.team.R;

public class DiscussionHeaderView extends LinearLayout implements View.OnClickListener {
    private TextView likeCountView;
    private AppCompatCheckBox likeCheckBox;
    private TextView commentCountView;
    private ImageButton commentButton;
    private View likeContainer;
    /**
     * Null until setCallback is called, and clicks are dropped while it is null.
     */
    private DiscussionEvents events;

    public DiscussionHeaderView(Context context) {
        super(context);
    }

    public DiscussionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscussionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeCheckBox = (AppCompatCheckBox) findViewById(R.id.item_comment_like_image);
        ViewUtils.tintCheckBox(likeCheckBox, R.color.states_like_color);
        likeCountView = (TextView) findViewById(R.id.item_comment_like_count_text);
        commentButton = (ImageButton) findViewById(R.id.comment_image);
        commentCountView = (TextView) findViewById(R.id.comment_count_text);
        likeCountView.setOnClickListener(this);
        likeCheckBox.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeContainer = findViewById(R.id.like_container);
    }

    public void bindPost(DsApiPost post) {
        // The like section is shown only when commenting is allowed, while the comment count is
        // set either way. post.statistics must be non-null.
        if (PostViewHelper.canCommentPosts()) {
            likeContainer.setVisibility(VISIBLE);
            setUserLiked(post.isLikedByUser);
            // Counts are shown as plain numbers; for example, 1500 shows as "1500".
            setLikeCount(post.statistics.likeCount);
        } else {
            likeContainer.setVisibility(GONE);
        }
        setCommentCount(post.statistics.commentCount);
    }

    /**
     * @return for chaining
     */
    public DiscussionHeaderView setLikeCountText(String likeCountText) {
        // The null check makes this setter do nothing if the inflated layout lacks the view.
        if (likeCountView != null) {
            likeCountView.setText(likeCountText);
        }
        return this;
    }

    /**
     * @return for chaining
     */
    public DiscussionHeaderView setCommentCountText(String commentCountText) {
        if (commentCountView != null) {
            commentCountView.setText(commentCountText);
        }
        return this;
    }

    protected void setLikeCount(long likeCount) {
        if (likeCountView != null) {
            likeCountView.setText(String.valueOf(likeCount));
        }
    }

    protected void setUserLiked(boolean hasUserLiked) {
        if (likeCheckBox != null) {
            likeCheckBox.setChecked(hasUserLiked);
        }
    }

    protected void setCommentCount(long commentCount) {
        if (commentCountView != null) {
            commentCountView.setText(String.valueOf(commentCount));
        }
    }

    /**
     * Replaces any earlier callback, and passing null stops forwarding.
     */
    public void setCallback(DiscussionEvents callback) {
        this.events = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_comment_like_image:
                // The checkbox toggles its own checked state before this listener runs, so the
                // callback learns of the click after the toggle.
                if (events != null) {
                    events.onLikeClicked();
                }
                break;
            case R.id.item_comment_like_count_text:
                // Tapping the count text is reported separately from tapping the checkbox.
                if (events != null) {
                    events.onLikeCountClicked();
                }
                break;
            case R.id.comment_image:
                if (events != null) {
                    events.onCommentClicked();
                }
                break;
        }
    }

    public interface DiscussionEvents {
        void onLikeClicked();

        void onCommentClicked();

        void onLikeCountClicked();
    }
}
