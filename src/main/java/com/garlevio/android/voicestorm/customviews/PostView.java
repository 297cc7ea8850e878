/*
 * Binds one post record onto an inflated card and turns taps on it into callback events. The
 * constructor reads two styleable flags, onFinishInflate looks up the child views once, and bind
 * then fills every part of the card from the post, in an order where nativeVideo must be known
 * before the image and layout steps. bind ends by choosing image or video dimensions and, when
 * enabled, rearranging the RelativeLayout so the media either spans the content width or sits as a
 * right-hand thumbnail. Clicks from the registered children arrive in onClick, which dispatches by
 * view id to a ViewCallback or ShareCallback set by the owner.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.R;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.android.voicestorm.utils.WebViewUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;

/**
 * A card view that owns its child views and acts as the shared click listener for most of them;
 * many children are optional and null-checked, but title, body and innerLayout are used without
 * checks, so the inflated layout must contain them.
 */
public class PostView extends LinearLayout implements View.OnClickListener {
    protected RelativeLayout innerLayout;
    protected ImageView pinnedIcon;
    protected CreatorView creatorView;
    protected ImageView creatorLockIcon;
    protected View divider;
    protected TextView body;
    protected TextView title;
    protected MaxHeightFrameLayout mediaContainer;
    public ForegroundImageView image;
    public WebView webView;
    public VideoPlayerView video;
    protected ViewGroup notesContainer;
    protected NoteView notesView;
    protected AuthorView authorView;
    protected DocumentsView documentsView;
    protected TextView viewNowButton;
    protected TextView pointsText;
    protected ImageView pointsIcon;
    protected ViewGroup shareInfoContainer;
    protected TextView userShareCountText;
    protected TextView totalShareCountText;
    protected ImageView totalShareCountIcon;
    protected ImageButton shareLockButton;
    private ViewGroup reactionsContainer;
    /**
     * Always sized three by onFinishInflate; slot i holds the view for the reaction at index i of
     * the list bound in setReactions.
     */
    TextView[] reactionViews;

    protected DiscussionHeaderView discussionHeaderView;
    protected ViewCallback viewCallback;
    protected ShareCallback shareCallback;
    public FloatingActionButton shareFab;
    private ImageView providerIcon;
    // forces the media to span the full content width
    protected boolean forceWideLayout;
    /**
     * Defaults to true; when false, bind skips adaptInnerLayout and the layout rules from the XML
     * stay untouched.
     */
    protected boolean adaptInnerLayoutEnabled;

    /**
     * Recomputed on each adaptInnerLayout call as the sibling whose BELOW rule is rewired when the
     * media switches between wide and thumbnail placement; null when nothing needs adapting.
     */
    @SuppressWarnings("WeakerAccess")
    protected View belowMediaView;
    /**
     * Set by bind from the post before any other step; it forces the wide layout and adds the play
     * overlay.
     */
    private boolean nativeVideo;
    private boolean videoEnabled;

    /**
     * Assigned only on the native-video path of bind, from the video media chosen for the
     * estimated width.
     */
    public DsApiPostMedia media;

    public PostView(Context context) {
        this(context, null);
    }

    /**
     * Reads forceWideLayout (default false) and adaptInnerLayoutEnabled (default true) from the
     * view's XML attributes.
     */
    public PostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PostView,
                0, 0);
        // recycle sits in finally so the TypedArray is returned even if a read throws.
        try {
            forceWideLayout = a.getBoolean(R.styleable.PostView_forceWideLayout, false);
            adaptInnerLayoutEnabled = a.getBoolean(R.styleable.PostView_adaptInnerLayoutEnabled, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * Looks up every child once after inflation; optional children get listeners only when
     * present, and any click they report is routed through onClick by id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        innerLayout = findViewById(R.id.post_inner);
        innerLayout.setOnClickListener(this);
        pinnedIcon = findViewById(R.id.post_pinned);
        creatorView = findViewById(R.id.post_creator_view);
        creatorLockIcon = findViewById(R.id.post_by_creator_lock);
        divider = findViewById(R.id.post_divider);
        body = findViewById(R.id.post_body);
        title = findViewById(R.id.post_title);
        mediaContainer = findViewById(R.id.post_media_container);
        if (mediaContainer != null) {
            mediaContainer.setOnClickListener(this);
        }
        image = findViewById(R.id.post_image);
        // The WebView is produced by a helper from the media container rather than looked up, so
        // it does not come from the layout XML.
        webView = WebViewUtils.createWebView(mediaContainer);
        video = findViewById(R.id.post_video);
        notesContainer = findViewById(R.id.post_notes_container);
        authorView = findViewById(R.id.post_author_view);
        documentsView = findViewById(R.id.documents_view);
        viewNowButton = findViewById(R.id.post_view_now);
        if (viewNowButton != null) {
            viewNowButton.setOnClickListener(this);
        }
        pointsText = findViewById(R.id.post_points);
        pointsIcon = findViewById(R.id.post_points_image);
        shareInfoContainer = findViewById(R.id.post_share_info);
        userShareCountText = findViewById(R.id.post_user_share_count);
        totalShareCountText = findViewById(R.id.post_total_share_count);
        totalShareCountIcon = findViewById(R.id.post_total_share_count_image);
        shareLockButton = findViewById(R.id.post_share_lock);
        if (shareLockButton != null) {
            shareLockButton.setOnClickListener(this);
            ViewUtils.tintImageResource(shareLockButton, R.color.states_share_lock_color);
        }
        View shareLockContainer = findViewById(R.id.post_share_lock_container);
        if (shareLockContainer != null) {
            shareLockContainer.setOnClickListener(this);
        }
        shareFab = findViewById(R.id.post_share_fab);
        if (shareFab != null) {
            // Before Lollipop an explicit 8dp end margin is applied to the FAB's layout params.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // LayoutParams
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shareFab.getLayoutParams();
                lp.setMargins(0, 0, Utilities.dpToPx(getContext(), 8f), 0);
                shareFab.setLayoutParams(lp);
            }
            // image
            Drawable drawable = getResources().getDrawable(R.drawable.ic_share_white)
                    .getConstantState().newDrawable();
            // newDrawable plus mutate gives this button its own drawable state, so the color
            // filter is not shared with other users of the same resource.
            drawable.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            shareFab.setImageDrawable(drawable);
            // callback
            shareFab.setOnClickListener(this);
        }
        reactionsContainer = findViewById(R.id.post_reactions);
        // The array exists even without a reactions container; setReactions only walks it when the
        // container is present, so null slots are never read.
        reactionViews = new TextView[3];
        if (reactionsContainer != null) {
            reactionViews[0] = reactionsContainer.findViewById(R.id.post_reaction_0);
            reactionViews[1] = reactionsContainer.findViewById(R.id.post_reaction_1);
            reactionViews[2] = reactionsContainer.findViewById(R.id.post_reaction_2);
        }
        discussionHeaderView = findViewById(R.id.post_discussion_header_view);
    }

    /**
     * Fills every part of the card from the post and returns the image info the caller should
     * load, or null when there is no media. For a native video the info comes from the chosen
     * video media, and its width and height are overwritten with the media's size so the layout
     * follows the video's aspect ratio. For other posts the info is picked for estimatedWidth.
     * Layout adaptation runs last because it needs both the final info and nativeVideo.
     */
    public DsApiImageInfo bind(DsApiPost post, int estimatedWidth) {
        DsApiImageInfo info = null;
        // Must run first: setupPostImage and adaptInnerLayout both read nativeVideo.
        setNativeVideo(PostViewHelper.isInAppPlayableVideo(post));
        setupPostImage(post);
        setTitle(post);
        setCreatorView(post);
        setPin(post);
        setBody(post);
        setNotes(post);
        setAuthorView(post);
        setDocumentsView(post);
        setViewNowButton(post);
        setLockIcon(post);
        setShareInfo(post);
        setReactions(post);
        updateProviderIcon(post);
        setDiscussionHeaderView(post);
        // keep title and body clear of the share button once laid out
        trackLayoutForShareButton();
        ViewUtils.avoidOverlap(shareFab, providerIcon);

        // If the post is a native video but no video media is found, info stays null and
        // adaptInnerLayout hides the media container.
        if (nativeVideo) {
            media = PostViewHelper.getVideoMedia(post, estimatedWidth);
            if (media != null) {
                info = PostViewHelper.getOrCreateImageInfo(post, media.width);
                // Without a stored thumbnail a grey bitmap of the media's size fills the image
                // view, so the card keeps its proper height until a frame can be shown.
                if (info == null) {
                    if (image != null) {
                        Bitmap placeholder = createPlaceholderBitmap(media.width, media.height);
                        image.setImageBitmap(placeholder);
                        image.setVisibility(View.VISIBLE);
                    }
                    // no thumbnail available, fall back to the media's own url
                    info = new DsApiImageInfo();
                    info.mimeType = media.mimeType;
                    info.url = media.url;
                }
                // Applied in both sub-cases, so a thumbnail of a different size still yields the
                // video's own dimensions for layout.
                info.width = media.width;
                info.height = media.height;
            }
        } else {
            info = PostViewHelper.getOrCreateImageInfo(post, estimatedWidth);
        }
        // Exceptions from the layout pass are logged and swallowed so bind still returns the info
        // and the rest of the card stays bound.
        if (adaptInnerLayoutEnabled && mediaContainer != null) {
            try {
                adaptInnerLayout(info, estimatedWidth);
            } catch (Exception e) {
                Log.e("PostView", "bind: Exception while executing adaptInnerLayout(post, estimatedWidth)", e);
            }
        }
        return info;
    }

    /**
     * Draws a mid-grey RGB_565 bitmap of the given size; the size must be positive or
     * Bitmap.createBitmap throws.
     */
    private Bitmap createPlaceholderBitmap(int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawRGB(128, 128, 128);
        return Bitmap.createBitmap(bmp);
    }

    public void setVideoPlayerEventListener(VideoPlayerView.VideoPlayerEventListener videoPlayerEventListener) {
        if (video != null) {
            video.setVideoPlayerEventListener(videoPlayerEventListener);
        }
    }

    public boolean isNativeVideo() {
        return nativeVideo;
    }

    public void setNativeVideo(boolean nativeVideo) {
        this.nativeVideo = nativeVideo;
    }

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    /**
     * Registers a one-shot global layout listener that, once this view is laid out, rewraps the
     * title and body text around the share FAB's on-screen rectangle.
     */
    @SuppressWarnings("deprecation")
    private void trackLayoutForShareButton() {
        if (shareFab != null) {
            ViewTreeObserver vto = getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout passes that occur before this view is laid out leave the listener
                        // registered, so the wrap happens on the first pass after layout.
                        if (ViewCompat.isLaidOut(PostView.this)) {
                            Rect r = new Rect();
                            // The global visible rect is in window coordinates; it is the boundary
                            // the text helper wraps against.
                            shareFab.getGlobalVisibleRect(r);
                            if (title != null && title.length() > 0) {
                                ViewUtils.wrapTextAtBoundary(title, r);
                            }
                            if (body != null && body.length() > 0) {
                                ViewUtils.wrapTextAtBoundary(body, r);
                            }
                            // Removal happens only after a successful wrap, so the text is
                            // rewrapped at most once per bind.
                            Utilities.removeGlobalLayoutListener(PostView.this, this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Switches the media container between a full-width block above the following content and a
     * right-aligned thumbnail of a third of the width beside the body, then sizes its height from
     * the image's aspect ratio. The body's, the share count's and the following sibling's rules
     * are rewritten to match, and every changed params object is set back so the RelativeLayout
     * relays out.
     */
    private void adaptInnerLayout(DsApiImageInfo info, int estimatedWidth) {
        // we need to assigned different layout params for media if its width is
        // less than a third
        int viewWidth = getWidth();
        // Before the first layout getWidth returns 0, so the caller's estimate stands in for the
        // real width.
        if (viewWidth == 0) {
            viewWidth = estimatedWidth;
        }
        // Example: view width 1080 with 32px padding on each side gives a content width of 1016.
        int contentWidth = viewWidth - (getPaddingStart() + getPaddingEnd());
        mediaContainer.setVisibility(info != null ? VISIBLE : GONE);
        boolean wideLayout = false;
        if (info != null) {
            // Example with contentWidth 1016: an 800x450 image has ratio 1.78 > 1.2 and 800 >
            // 338.67, so it is wide; a 300x400 image has ratio 0.75 and becomes a thumbnail.
            float ratio = (float) info.width / (float) info.height;
            wideLayout = (forceWideLayout)
                    || ((1.2f < ratio) && ((float) contentWidth / 3f < info.width));
        }
        // When the first lookup returns the media container itself, a second lookup keyed on the
        // container's id picks the sibling that follows the media instead.
        belowMediaView = ViewUtils.findChildByRule(innerLayout, -1);
        if ((mediaContainer != null) && (belowMediaView == mediaContainer)) {
            belowMediaView = ViewUtils.findChildByRule(innerLayout, mediaContainer.getId());
            if (belowMediaView == body) {
                /*
                 * belowMediaView is still null if the media is followed by nothing, in which case nothing must be
                 * adapted.
                 */
                belowMediaView = null;
            }
        }

        // The layout params are edited in place and assigned back at the end of the method.
        RelativeLayout.LayoutParams mediaParam = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
        RelativeLayout.LayoutParams belowMediaParam =
                (belowMediaView != null) ? (RelativeLayout.LayoutParams) belowMediaView.getLayoutParams() : null;
        RelativeLayout.LayoutParams bodyParam = (RelativeLayout.LayoutParams) body.getLayoutParams();
        // Reset on each call so a margin added on an earlier bind does not linger when the title
        // is not empty.
        bodyParam.topMargin = 0;
        RelativeLayout.LayoutParams shareCountParam;
        // The share count's params are adapted only when it shares the body's RelativeLayout
        // parent, since only then can its LEFT_OF rule point at the media container.
        if ((userShareCountText != null)
                && (userShareCountText.getParent() == body.getParent())
                && (userShareCountText.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            shareCountParam = (RelativeLayout.LayoutParams) userShareCountText.getLayoutParams();
        } else {
            shareCountParam = null;
        }
        // Wide placement: the media takes the full content width, loses its right alignment and
        // BELOW rule, and pushes the following sibling under it, while body and share count lose
        // their LEFT_OF rule so they span the width.
        if (wideLayout || nativeVideo) {
            mediaParam.width = contentWidth;
            mediaParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            mediaParam.addRule(RelativeLayout.BELOW, 0);
            if (belowMediaParam != null) {
                belowMediaParam.addRule(RelativeLayout.BELOW, mediaContainer.getId());
            }
            bodyParam.addRule(RelativeLayout.LEFT_OF, 0);
            if (shareCountParam != null) {
                shareCountParam.addRule(RelativeLayout.LEFT_OF, 0);
            }
        } else {
            // use a third of the parent's span for the thumbnails
            mediaParam.width = contentWidth / 3;
            // Thumbnail placement: the media aligns right and copies the body's BELOW anchor so
            // both start at the same row, and the body and share count are kept to its left.
            mediaParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mediaParam.addRule(RelativeLayout.BELOW, ViewUtils.getRule(bodyParam, RelativeLayout.BELOW));
            if (belowMediaParam != null) {
                belowMediaParam.addRule(RelativeLayout.BELOW, 0);
            }
            bodyParam.addRule(RelativeLayout.LEFT_OF, mediaContainer.getId());
            if (shareCountParam != null) {
                shareCountParam.addRule(RelativeLayout.LEFT_OF, mediaContainer.getId());
            }
        }
        // When the body hangs directly under a title that is empty, the title collapses and the
        // body would touch the view above it.
        if ((ViewUtils.getRule(
                (RelativeLayout.LayoutParams) body.getLayoutParams(),
                RelativeLayout.BELOW) == R.id.post_title) &&
                (title.getText().length() == 0)) {
            int belowId = ViewUtils.getRule(
                    (RelativeLayout.LayoutParams) title.getLayoutParams(),
                    RelativeLayout.BELOW);
            if ((belowId == R.id.post_divider) || (belowId == R.id.post_image)) {
                // the empty title sits below the divider or image, so give the body a top margin
                bodyParam.topMargin = Utilities.dpToPx(getContext(), 12f);
            }
        }
        // Height keeps the aspect ratio: 1016 wide for an 800x450 image gives round(571.5) = 572;
        // the 300x400 thumbnail at width 338 gives round(450.67) = 451.
        if (info != null) {
            mediaParam.height =
                    Math.round((float) mediaParam.width / info.width * info.height);
        }
        // Setting the params back requests a new layout with the changed rules.
        mediaContainer.setLayoutParams(mediaParam);
        if (belowMediaParam != null) {
            //noinspection ConstantConditions
            belowMediaView.setLayoutParams(belowMediaParam);
        }
        body.setLayoutParams(bodyParam);
        if (shareCountParam != null) {
            userShareCountText.setLayoutParams(shareCountParam);
        }
    }

    /**
     * Clears any bitmap, overlay and visibility left from an earlier bind before new media is
     * chosen, so the image stays hidden until a later step shows it.
     */
    private void setupPostImage(DsApiPost post) {
        if (image != null) {
            image.setImageBitmap(null);
            image.setForeground(null);
            image.setVisibility(View.GONE);
            // Any video post, in-app or from one of the listed external providers, gets the play
            // overlay on its image.
            if (nativeVideo || PostViewHelper.isYouTubeVideo(post) || PostViewHelper.isTwitterVideo(post) || PostViewHelper.isFacebookVideo(post) || PostViewHelper.isInstagramVideo(post)) {
                image.setForegroundResource(R.drawable.video_play_overlay);
            }
        }
        //noinspection ConstantConditions
        if (webView != null) {
            webView.setVisibility(View.GONE);
            // The WebView consumes every touch and reports only ACTION_UP as a click, so it cannot
            // be scrolled or interacted with and acts as one tap target.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onClick(webView);
                    }
                    // Returning true keeps the WebView from receiving the events itself.
                    return true;
                }
            });
        }
    }

    /**
     * The title is shown only when it is non-empty and not the same as the description, so the
     * same text is not displayed twice.
     */
    private void setTitle(DsApiPost post) {
        if (!TextUtils.isEmpty(post.title) && !Utilities.equalStrings(post.title, post.description)) {
            title.setVisibility(View.VISIBLE);
            Truss truss = new Truss();
            // Truss wraps the appended title in a bold StyleSpan between push and pop.
            truss.pushSpan(new StyleSpan(Typeface.BOLD));
            truss.append(post.title);
            truss.popSpan();
            title.setText(truss.build());
            title.setOnClickListener(this);
        } else {
            title.setText(null);
            title.setOnClickListener(null);
            title.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty description is shown with a pressed-state background and a click listener; an
     * empty one is cleared and hidden.
     */
    private void setBody(DsApiPost post) {
        if (!TextUtils.isEmpty(post.description)) {
            body.setVisibility(View.VISIBLE);
            body.setText(post.description);
            body.setOnClickListener(this);
            body.setBackgroundResource(R.drawable.states_view);
        } else {
            body.setText(null);
            body.setOnClickListener(null);
            body.setVisibility(View.GONE);
        }
    }

    /**
     * The NoteView is created lazily on the first post with creator comments and kept for later
     * binds; if creation yields null the container's visibility is left unchanged.
     */
    protected void setNotes(DsApiPost post) {
        if (!TextUtils.isEmpty(post.creatorComments)) {
            if (notesView == null) {
                notesView = NoteView.create(notesContainer);
            }
            if (notesView != null) {
                notesView.setNotes(post.creatorComments);
                notesContainer.setVisibility(View.VISIBLE);
            }
        } else if (notesContainer != null) {
            notesContainer.setVisibility(View.GONE);
        }
    }

    private void setAuthorView(DsApiPost post) {
        if (authorView != null) {
            authorView.bindPost(post);
            authorView.attachView(shareFab);
        }
    }

    /**
     * Looks up a provider icon resource for the post; an id of 0 or an unloadable drawable hides
     * the view and clears its image and description. Returns true only when an icon was set, and
     * false also for a null ImageView.
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean setProviderIcon(Context context, DsApiPost post, ImageView providerIcon) {
        if (providerIcon != null) {
            int iconResId = ChannelTypeHelper.getChannelIconResId(context,
                    PostViewHelper.getMappedChannelType(post.provider), true);
            // A resource id of 0 is the lookup's no-icon result, so nothing is loaded for it.
            Drawable icon = iconResId == 0 ? null : Utilities.loadDrawable(context, iconResId);
            if (icon != null) {
                int iconSize = context.getResources()
                        .getDimensionPixelSize(R.dimen.post_provider_icon_size);
                icon.setBounds(0, 0, iconSize, iconSize);
                providerIcon.setImageDrawable(icon);
                providerIcon.setContentDescription(post.provider);
                providerIcon.setVisibility(View.VISIBLE);
                return true;
            } else {
                providerIcon.setImageDrawable(null);
                providerIcon.setContentDescription(null);
                providerIcon.setVisibility(View.GONE);
            }
        }
        return false;
    }

    public boolean updateProviderIcon(DsApiPost post) {
        return setProviderIcon(getContext(), post, providerIcon);
    }

    /**
     * Computes the shared flag once and passes it to all three share widgets so they agree on it.
     */
    private void setShareInfo(DsApiPost post) {
        boolean shared = PostViewHelper.hasBeenShared(post);
        setShareUserCount(post, shared);
        setTotalShareCount(post, shared);
        setSharePoints(post, shared);
    }

    private void setDocumentsView(DsApiPost post) {
        if (documentsView != null) {
            documentsView.setDocuments(post.documents);
        }
    }

    public void setDocumentEventListener(DocumentsView.EventListener listener) {
        if (documentsView != null) {
            documentsView.setEventListener(listener);
        }
    }

    /**
     * The button is always made visible here; only its label depends on whether the user already
     * viewed the post.
     */
    private void setViewNowButton(DsApiPost post) {
        if (viewNowButton != null) {
            boolean viewed = post.isViewedByUser;
            boolean visible = true;
            setViewNowState(viewed, visible);
        }
    }

    /**
     * Lets the owner change label and visibility after bind, for example once the post has been
     * opened.
     */
    public void setViewNowState(boolean viewed, boolean visible) {
        if (viewNowButton != null) {
            viewNowButton.setText(viewed ? R.string.post_viewed : R.string.post_view_now);
            viewNowButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * A sharable but not fully shareable post shows an enabled lock; a non-sharable post shows a
     * disabled lock; only a sharable and fully shareable post hides it.
     */
    private void setLockIcon(DsApiPost post) {
        if (shareLockButton != null) {
            shareLockButton.setEnabled(post.sharable);
            // The lock is hidden only for a fully shareable post. The button
            // is also disabled whenever the post is not sharable.
            if (post.sharable && (PostViewHelper.isFullyShareable(post))) {
                shareLockButton.setVisibility(View.GONE);
            } else {
                shareLockButton.setVisibility(View.VISIBLE);
            }
        }
        // The creator's lock icon follows the sharable flag alone and is shown only for posts that
        // cannot be shared.
        if (creatorLockIcon != null) {
            creatorLockIcon.setVisibility(post.sharable ? View.GONE : View.VISIBLE);
        }
    }

    public void setShareLockVisible(boolean visible) {
        if (shareLockButton != null) {
            shareLockButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setCreatorView(DsApiPost post) {
        if (creatorView != null) {
            creatorView.setUserOverview(post.creatorInfo);
            creatorView.setDate(post.startDate);
            creatorView.attachView(shareFab);
        }
    }

    private void setPin(DsApiPost post) {
        if (pinnedIcon != null) {
            pinnedIcon.setVisibility(post.pinned ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When shared, the helper fills and shows the count; otherwise the text view, if present, is
     * hidden.
     */
    private void setShareUserCount(DsApiPost post, boolean shared) {
        if (shared) {
            PostViewHelper.bindShareInfo(getContext(), userShareCountText, post);
        } else if (userShareCountText != null) {
            userShareCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both the shared flag and a share count on the post; otherwise the text is cleared and
     * hidden along with its icon.
     */
    private void setTotalShareCount(@NonNull DsApiPost post, boolean shared) {
        if (totalShareCountText != null) {
            if (shared && PostViewHelper.hasShareCount(post)) {
                totalShareCountText.setText(String.valueOf(post.statistics.shareCount));
                totalShareCountText.setVisibility(View.VISIBLE);
                if (totalShareCountIcon != null) {
                    totalShareCountIcon.setVisibility(View.VISIBLE);
                }
            } else {
                totalShareCountText.setText(null);
                totalShareCountText.setVisibility(View.GONE);
                if (totalShareCountIcon != null) {
                    totalShareCountIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Points appear only for a shared post with a positive point value; zero or negative values
     * hide the text and icon.
     */
    private void setSharePoints(@NonNull DsApiPost post, boolean shared) {
        if (pointsText != null) {
            if (shared && (post.sharePoints > 0)) {
                pointsText.setText(String.valueOf(post.sharePoints));
                pointsText.setVisibility(View.VISIBLE);
                if (pointsIcon != null) {
                    pointsIcon.setVisibility(View.VISIBLE);
                }
            } else {
                pointsText.setVisibility(View.GONE);
                if (pointsIcon != null) {
                    pointsIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The header is bound only when internal discussions are enabled for the post, and hidden
     * otherwise.
     */
    public void setDiscussionHeaderView(@NonNull DsApiPost post) {
        if (discussionHeaderView != null) {
            if (PostViewHelper.isInternalDiscussionsEnabled(post)) {
                discussionHeaderView.setVisibility(View.VISIBLE);
                discussionHeaderView.bindPost(post);
            } else {
                discussionHeaderView.setVisibility(GONE);
            }
        }
    }

    public DiscussionHeaderView getDiscussionHeaderView() {
        return discussionHeaderView;
    }

    /**
     * Created lazily by createShareActions and reused, so each animation is given the same
     * Runnable instances.
     */
    private Runnable showShareAction;
    private Runnable hideShareAction;

    /**
     * Scales the share FAB to 1 or 0; it is made visible when a show animation starts and set to
     * GONE when a hide animation ends, so it is never gone while growing or visible after
     * shrinking. Calls that match the current visibility do nothing.
     */
    @SuppressWarnings({"RedundantIfStatement", "deprecation"})
    public void animateShareButton(boolean show) {
        if (shareFab == null) {
            // nothing we can do here
            return;
        }
        // Visibility, not scale, is the current state, since hiding sets it only in the end
        // action.
        boolean isVisible = shareFab.getVisibility() == View.VISIBLE;
        if (show == isVisible) {
            // no animation needed
            return;
        }
        // The target scale is the whole change: 1 restores full size for show, 0 shrinks it away
        // for hide.
        float val = show ? 1f : 0f;
        ViewPropertyAnimatorCompat anim = ViewCompat.animate(shareFab).scaleX(val).scaleY(val);

        if (show) {
            createShareActions();
            anim.withStartAction(showShareAction);
        } else {
            anim.withEndAction(hideShareAction);
        }
    }

    /**
     * Builds both visibility Runnables together when either is missing; later calls keep the
     * existing pair.
     */
    private void createShareActions() {
        if (showShareAction == null || hideShareAction == null) {
            showShareAction = new Runnable() {
                @Override
                public void run() {
                    shareFab.setVisibility(VISIBLE);
                }
            };
            hideShareAction = new Runnable() {
                @Override
                public void run() {
                    shareFab.setVisibility(GONE);
                }
            };

        }
    }

    //
    // callbacks
    //
    public void setViewCallback(ViewCallback viewCallback) {
        // Registers this view on innerLayout when a callback is given; a null callback removes the
        // listener.
        this.viewCallback = viewCallback;
        if (this.viewCallback != null) {
            innerLayout.setOnClickListener(this);
        } else {
            innerLayout.setOnClickListener(null);
            // setOnClickListener marks a view clickable, so clearing the listener alone would
            // leave the container clickable and showing press feedback.
            innerLayout.setClickable(false);
        }
    }

    /**
     * Receives share requests from the FAB, the share lock and the reaction buttons.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Forwarded straight to the discussion header when present; nothing is stored here.
     */
    public void setDiscussionCallback(DiscussionHeaderView.DiscussionEvents callback) {
        if (discussionHeaderView != null) {
            discussionHeaderView.setCallback(callback);
        }
    }

    /**
     * Resets all three reaction slots, then fills one slot per shareable reaction and stores its
     * reaction type in the view's tag for onClick. The container is shown only when share levels
     * are enabled and at least one reaction is returned; otherwise it ends up GONE.
     */
    @SuppressWarnings("deprecation")
    public void setReactions(DsApiPost post) {
        if (reactionsContainer != null) {
            // Each slot is cleared first so views hidden on this bind keep no text listener or tag
            // from an earlier post.
            for (TextView textView : reactionViews) {
                // clear out old layout data
                textView.setVisibility(View.GONE);
                textView.setContentDescription(null);
                textView.setOnClickListener(null);
                textView.setClickable(false);
                textView.setTag(null);
            }
            boolean visible = false;

            // Share levels must be enabled for the post before any reaction is fetched.
            if (PostViewHelper.isShareLevelEnabledForPost(post)) {
                DsApiProviderReaction[] reactions =
                        PostViewHelper.getShareableReactions(getContext(), post);
                if ((reactions != null) && (reactions.length > 0)) {
                    reactionsContainer.setVisibility(View.VISIBLE);
                    visible = true;
                    // Reaction i is written to slot i, so the order of the returned array fixes
                    // the order on screen.
                    for (int i = 0; i < reactions.length; i++) {
                        TextView view = reactionViews[i];
                        view.setVisibility(View.VISIBLE);
                        view.setText(reactions[i].displayText);
                        int iconId = PostViewHelper.getReactionIcon(
                                post.provider, reactions[i].getReactionType());
                        Utilities.DrawableBuilder drawableBuilder =
                                Utilities.drawableBuilder(getContext(), iconId).tint(R.color.icon_tint_disabled);
                        view.setCompoundDrawablesWithIntrinsicBounds(drawableBuilder.build(), null, null, null);
                        view.setOnClickListener(this);
                        // The tag is cast back to ProviderReactionTypeEnum in onClick and passed
                        // to the share callback.
                        view.setTag(reactions[i].getReactionType());
                    }

                    // once laid out, match each parent's visibility to its reaction view
                    ViewTreeObserver obs;
                    obs = reactionsContainer.getViewTreeObserver();
                    if (obs.isAlive()) {
                        // The touch delegates need the parents' measured bounds, so they are
                        // installed on the next layout pass.
                        obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {
                                // Removed first, so the work runs once per bind even though later
                                // layout passes follow.
                                Utilities.removeGlobalLayoutListener(reactionsContainer, this);
                                // increase the touch target area of the tiny reaction buttons
                                for (TextView reactionView : reactionViews) {
                                    View parent1 = (View) reactionView.getParent();
                                    // Each parent takes its reaction view's visibility, so hidden
                                    // slots leave no empty space behind.
                                    parent1.setVisibility(reactionView.getVisibility());
                                    @SuppressWarnings("ConstantConditions")
                                    View parent = parent1;
                                    if (reactionView.getVisibility() == View.VISIBLE) {
                                        // use entire reaction container as touch target for the actual view
                                        Rect touchArea = new Rect();
                                        parent.getDrawingRect(touchArea);
                                        // The delegate forwards touches anywhere in the parent's
                                        // drawing rect to the small reaction view, which then
                                        // fires its own click.
                                        parent.setTouchDelegate(
                                                new TouchDelegate(touchArea, reactionView));
                                    }
                                }
                            }
                        });
                    }
                }
            }
            // Reached whenever share levels are off or no reactions were returned, so the
            // container from a previous bind is hidden.
            if (!visible) {
                reactionsContainer.setVisibility(View.GONE);
            }
        }
    }

    //
    // view.OnClickListener
    // (not final to be overridable)
    //
    @Override
    public void onClick(View view) {
        // Dispatches by view id: card, media and view-now taps go to ViewCallback; FAB, lock and
        // reaction taps go to ShareCallback. Each call is skipped when its callback is unset.
        switch (view.getId()) {
            case R.id.post_inner:
                if (viewCallback != null) {
                    viewCallback.onPostClick();
                }
                break;
            case R.id.post_media_container:
                if (viewCallback != null) {
                    viewCallback.onMediaClick();
                }
                break;
            case R.id.post_view_now:
                if (viewCallback != null) {
                    viewCallback.onViewNowClick();
                }
                break;
            case R.id.post_share_fab:
                if (shareCallback != null) {
                    shareCallback.onShare(null);
                }
                break;
            // All three reaction slots share one branch; the press flash is shown on the parent
            // because the parent is the touch area enlarged by the delegate.
            case R.id.post_reaction_0:
            case R.id.post_reaction_1:
            case R.id.post_reaction_2:
                Utilities.flashParentPressed(view);
                if (shareCallback != null) {
                    shareCallback.onShare((DsApiEnums.ProviderReactionTypeEnum) view.getTag());
                }
                break;
            // The lock and its container both request a share with no reaction type, like the FAB.
            case R.id.post_share_lock_container:
            case R.id.post_share_lock:
                if (shareCallback != null) {
                    shareCallback.onShare(null);
                }
                break;
            // Title, body and any other view whose id matches no case, such as the WebView, count
            // as a tap on the post.
            default:
                if (viewCallback != null) {
                    viewCallback.onPostClick();
                }
                break;
        }
    }

    /**
     * Receives the card's non-share taps; each method matches one branch of onClick.
     */
    public interface ViewCallback {
        void onPostClick();

        void onMediaClick();

        void onViewNowClick();
    }

    /**
     * reactionType is null for the FAB and the share lock and carries the tapped reaction's type
     * for a reaction button.
     */
    public interface ShareCallback {
        void onShare(DsApiEnums.ProviderReactionTypeEnum reactionType);
    }

}
