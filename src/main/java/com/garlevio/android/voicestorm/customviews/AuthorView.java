/*
 * Shows a post's author line: an avatar with a provider badge, the author name, a handle and the
 * publish date, each hidden when the post lacks that data. bindPost is the entry point. It runs
 * every bind method, each of which sets its own child's visibility and reports whether it showed
 * anything, and it hides the whole view when none did. The two static helpers fill any TextView
 * and are also used here. On Twitter the secondary line shows the handle and a separate view shows
 * the date; on other channels the secondary line shows the date.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.picasso.BackgroundColorTransformation;
import com.garlevio.android.voicestorm.picasso.BadgeTransformation;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.seasons52.team.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class AuthorView extends RelativeLayout {
    private TextView authorNameView;
    private ImageView avatarView;
    private TextView postDateView;
    private TextView dateHandlerView;
    private ViewGroup container;

    public static boolean setAuthorText(DsApiPost post, TextView handlerView) {
        boolean result = false;
        if (handlerView != null) {
            String s = null;
            if (post.author != null && !PostViewHelper.isInAppPost(post)) {
                switch (ChannelTypeHelper.toChannelType(post.provider)) {
                    case Twitter:
                        s = "@" + Utilities.nullToEmpty(post.author.providerUserName);
                        break;
                    case Facebook:
                    case FacebookPage:
                    case LinkedIn:
                    case LinkedInPage:
                    case LinkedInGroup:
                        s = Utilities.firstNonEmpty(new String[]{post.author.providerUserName, post.author.author});
                        break;
                    case YouTube:
                        s = Utilities.nullToEmpty(post.author.author);
                        break;
                    default:
                        s = post.author.author;
                }
            }
            if (s != null) {
                handlerView.setText(s);
                handlerView.setVisibility(VISIBLE);
                result = true;
            } else {
                handlerView.setVisibility(GONE);
            }
        }
        return result;
    }

    /**
     * Shows the formatted publish date unless the post is null, in-app or undated, and returns
     * whether the date was shown.
     */
    public static boolean setPostDateText(DsApiPost post, TextView postDateView) {
        boolean result = false;
        if (postDateView != null) {
            if (post != null && !PostViewHelper.isInAppPost(post) && post.publishDate != null) {
                postDateView.setText(DateTimeUtils.Post.format(post));
                postDateView.setVisibility(VISIBLE);
                result = true;
            } else {
                postDateView.setVisibility(GONE);
            }
        }
        return result;
    }

    public AuthorView(Context context) {
        super(context);
    }

    public AuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any of these may be null if the inflated layout lacks the id, and the bind methods check
        // for that.
        authorNameView = (TextView) this.findViewById(R.id.post_author_name);
        avatarView = (ImageView) findViewById(R.id.post_provider_author_image);
        postDateView = (TextView) findViewById(R.id.post_post_date_twitter);
        dateHandlerView = (TextView) findViewById(R.id.post_date_twitter_handler);
    }

    private void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void attachView(View target) {
        ViewUtils.avoidOverlap(target, this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps an optional surrounding container's visibility in step with this view.
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    public boolean bindPost(DsApiPost post) {
        boolean result;
        switch (ChannelTypeHelper.toChannelType(post.provider)) {
            // Link posts hide the author line but still return true.
            case GenericUrl:
            case SyndicatedUrl:
                result = true;
                setVisibility(GONE);
                break;
            default:
                // The non-short-circuit | makes every binder run, so each child's visibility is
                // updated even after an earlier binder has returned true.
                result = bindAuthorLine(post) |
                        bindPostDate(post) |
                        bindAvatar(post) |
                        bindAuthorName(post);
                setVisibility(result ? VISIBLE : GONE);
        }
        return result;
    }

    public boolean bindAuthorLine(DsApiPost post) {
        // Twitter posts put the handle in this line. Other channels put the date here, because
        // bindPostDate hides the separate date view for them.
        return ChannelTypeHelper.isTwitterChannel(post.provider) ?
                setAuthorText(post, dateHandlerView) :
                setPostDateText(post, dateHandlerView);
    }

    public boolean bindAvatar(DsApiPost post) {
        boolean hasAvatarInfo = false;
        if (avatarView == null) {
            return false;
        }
        if (post != null && post.author != null && !PostViewHelper.isInAppPost(post) && ChannelTypeHelper.hasChannelIcon(post.provider)) {
            RequestCreator val;
            // Without a profile image, the generic user icon is drawn on a background color chosen
            // from the author's userId.
            if (TextUtils.isEmpty(post.author.profileImageUrl)) {
                val = Picasso.with(getContext()).load(R.drawable.ic_user);
                val.transform(BackgroundColorTransformation.forColor(
                        ContextCompat.getColor(getContext(),
                                Utilities.getUserBackgroundColor(post.author.userId))));
            } else {
                val = Picasso.with(getContext()).load(post.author.profileImageUrl);
            }
            hasAvatarInfo = true;
            avatarView.setVisibility(VISIBLE);

            // The badge size is taken directly from the avatar's layout params, so they need
            // explicit pixel sizes rather than match_parent or wrap_content.
            final Transformation t = BadgeTransformation.forProvider(
                    getContext(),
                    new Rect(0, 0, avatarView.getLayoutParams().width, avatarView.getLayoutParams().height),
                    PostViewHelper.getMappedChannelType(post.provider), true);
            // noinspection ResourceType
            val.fit().transform(t).into(
                    avatarView,
                    new PicassoHelper.DefaultCallback(avatarView) {
                        @Override
                        public void onError() {
                            // Show the badged error image when loading fails
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.error_author_view);
                            // The error image goes through the same badge transformation, so a
                            // failed load still shows the provider badge.
                            Bitmap transformedBitmap = t.transform(bitmap);
                            avatarView.setImageBitmap(transformedBitmap);
                        }
                    }
            );
        } else {
            avatarView.setVisibility(GONE);
        }
        return hasAvatarInfo;
    }

    public boolean bindAuthorName(DsApiPost post) {
        boolean hasAuthorInfo = false;
        if (authorNameView == null) {
            return false;
        }
        if (post != null && post.author != null && !PostViewHelper.isInAppPost(post) && (!TextUtils.isEmpty(post.author.providerUserName) || !TextUtils.isEmpty(post.author.postSourceName))) {
            // providerUserName is used first and postSourceName is the fallback; the view is
            // hidden when both are empty.
            authorNameView.setText(!TextUtils.isEmpty(post.author.providerUserName) ? post.author.providerUserName : post.author.postSourceName);
            authorNameView.setVisibility(VISIBLE);
            hasAuthorInfo = true;
        } else {
            authorNameView.setVisibility(GONE);
        }
        return hasAuthorInfo;
    }

    private boolean bindPostDate(DsApiPost post) {
        boolean hasPostDate = false;
        if (postDateView != null && post != null) {
            // The separate date view is used only for Twitter; other channels show the date
            // through bindAuthorLine.
            if (ChannelTypeHelper.isTwitterChannel(post.provider)) {
                hasPostDate = setPostDateText(post, postDateView);
            } else {
                postDateView.setVisibility(GONE);
            }
        }
        return hasPostDate;
    }
}
