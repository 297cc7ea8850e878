/*
 * Builds the native view of a cached post: title, author and byline, the body as styled HTML or
 * plain text, a media area sized to the screen width, attached documents and an optional
 * discussion header. All binding happens once, in onCreateView, from whatever Caches holds for the
 * post id in the arguments; if nothing is cached the inflated layout is left unbound. The host
 * activity must implement DiscussionHeaderView.DiscussionEvents, because the header's callback is
 * the activity cast to that type.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DefaultVideoPlayerEventListener;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.MaxHeightFrameLayout;
import com.garlevio.android.voicestorm.customviews.VideoPlayerView;
import com.garlevio.android.voicestorm.media.VsMediaSource;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.WebViewUtils;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.seasons52.team.R;

public class ViewPostFullFragment extends HelperFragment implements DocumentsView.EventListener {

    /**
     * ViewPostFullActivity uses this tag only when it adds this fragment.
     */
    public static final String FRAGMENT_TAG = ViewPostFullFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    private String postId;

    public ViewPostFullFragment() {}

    public static ViewPostFullFragment newInstance(String postId) {
        ViewPostFullFragment fragment = new ViewPostFullFragment();
        Bundle args = new Bundle();
        args.putString("com.garlevio.android.voicestorm.PostId", postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The id comes only from the arguments set in newInstance. bindPostViews later uses it to
        // read the post from Caches.
        postId = getArgs().getString("com.garlevio.android.voicestorm.PostId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_view_post_full, container, false);
        bindPostViews(result);
        return result;
    }

    @Override
    public void onClick(View v) {
    }

    private void bindPostViews(View result) {
        if (result != null) {
            // The post is read from the cache each time the view is built, so an update that
            // reached the cache shows when the view is next created.
            DsApiPost post = Caches.getPost(postId);
            if (post != null) {
                WebView webView = (WebView) result.findViewById(R.id.post_web_content);
                TextView body = (TextView) result.findViewById(R.id.post_body);
                TextView title = (TextView) result.findViewById(R.id.post_title);
                TextView author = (TextView) result.findViewById(R.id.post_author);
                TextView byLine = (TextView) result.findViewById(R.id.post_byline);
                MaxHeightFrameLayout container = (MaxHeightFrameLayout) result.findViewById(R.id.post_media_container);
                VideoPlayerView video = (VideoPlayerView) result.findViewById(R.id.post_video);
                ImageView image = (ImageView) result.findViewById(R.id.post_image);

                // The oEmbed web view is created inside the media container and is passed to the
                // image loader below.
                WebView webViewForOembed = WebViewUtils.createWebView(container);

                PostViewFullHelper helper = new PostViewFullHelper(getActivity(), post);
                title.setText(helper.getTitle());
                if (helper.getAuthorLine() != null) {
                    author.setText(helper.getAuthorLine());
                } else {
                    author.setVisibility(View.GONE);
                }
                byLine.setText(helper.getBylineText());

                boolean displayingImages = false;
                // Rich content goes into the web view with JavaScript off, and the raw "style"
                // resource is added in front of it as a style block; the plain body is then
                // hidden. Content with an "<img" tag counts as already showing its own images.
                if (!TextUtils.isEmpty(post.content)) {
                    displayingImages = post.content.contains("<img");
                    webView.setVisibility(View.VISIBLE);
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.getSettings().setDefaultTextEncodingName("utf-8");
                    String simpleStyle = "<style>" + Utilities.readRawResource("style", getContext()) + "</style>";
                    webView.loadDataWithBaseURL(null, simpleStyle + post.content, "text/html", "utf-8", null);
                    body.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);

                    // With no HTML content the helper's plain body text is used, and the body view
                    // is hidden when that is empty too.
                    Spanned bodyText = helper.getBodyText();
                    if (!TextUtils.isEmpty(bodyText)) {
                        body.setVisibility(View.VISIBLE);
                        body.setText(bodyText);
                    } else {
                        body.setVisibility(View.GONE);
                    }
                }

                // Setup videoPlayerEventListener before playing
                DsApiEnums.UserActivityReasonEnum reason = getEnumExtra(DsApiEnums.UserActivityReasonEnum.class, getArgs(), "com.garlevio.android.voicestorm.Reason");
                Long activityId = getArgs().getLong("com.garlevio.android.voicestorm.ActivityId", 0);
                // The listener is set before any data source below, so it is in place before
                // playback starts. Only a positive ActivityId is passed on, as a string; 0 becomes
                // null.
                video.setVideoPlayerEventListener(new DefaultVideoPlayerEventListener(getHelperActivity(), postId, reason, (activityId > 0 ? String.valueOf(activityId) : null)));

                DsApiImageInfo imageInfo = null;
                // A playable video takes the media area even when the HTML had inline images,
                // since displayingImages is reset to false. Its width, height, type and URL are
                // copied into an image info so the sizing and loading below treat it like an
                // image.
                if (PostViewHelper.isInAppPlayableVideo(post)) {
                    DsApiPostMedia media = PostViewHelper.getVideoMedia(post, getHelperActivity().getScreenWidth());
                    if (media != null) {
                        displayingImages = false;
                        video.setVisibility(View.VISIBLE);
                        video.setDataSource(VsMediaSource.fromUrl(media.url));
                        imageInfo = new DsApiImageInfo();
                        imageInfo.width = media.width;
                        imageInfo.height = media.height;
                        imageInfo.mimeType = media.mimeType;
                        imageInfo.url = media.url;
                    }
                } else if (!displayingImages) {
                    // A post image fitted to the screen width is picked only when there is no
                    // video and the HTML has no inline images, so images are not shown twice.
                    imageInfo = DsApiUtilities.getImageForWidth(post.images, getHelperActivity().getScreenWidth());
                }

                if (imageInfo != null) {
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    // The container height keeps the media's aspect ratio at full screen width.
                    // For example, a 1080 px wide screen and a 640x360 image give 1080 / 640 * 360
                    // = 607.5, which rounds to 608.
                    params.height = Math.round(getResources().getDisplayMetrics().widthPixels / (float) imageInfo.width * imageInfo.height);
                    container.setLayoutParams(params);
                }

                // If the HTML already shows images, the whole media container is hidden and
                // nothing is loaded into it.
                if (!displayingImages) {
                    PicassoHelper.getInstance(getContext()).loadImage(image, webViewForOembed, video, imageInfo);
                } else {
                    container.setVisibility(View.GONE);
                }

                //documents
                DocumentsView documentsView = (DocumentsView) result.findViewById(R.id.documents_view);
                documentsView.setDocuments(post.documents);
                documentsView.setEventListener(this);

                DiscussionHeaderView discussionHeaderView = (DiscussionHeaderView) result.findViewById(R.id.post_discussion_header_view);
                // The header appears only when internal discussions are on for the post. Its taps
                // go to the host activity through the cast.
                if (PostViewHelper.isInternalDiscussionsEnabled(post)) {
                    discussionHeaderView.setVisibility(View.VISIBLE);
                    discussionHeaderView.setCallback((DiscussionHeaderView.DiscussionEvents) getActivity());
                    discussionHeaderView.bindPost(Caches.getPost(postId));
                } else {
                    discussionHeaderView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDocumentClicked(DsApiDocumentInfo documentInfo) {
        // Document downloads go through the shared PostTaskFragment found through this fragment's
        // fragment manager.
        PostTaskFragment.obtain(getFragmentManager()).downloadDocument(documentInfo);
    }

    @Override
    public void onMoreClicked() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view is torn down, the video player's controls are hidden.
        VideoPlayerView videoPlayerView = (VideoPlayerView) getView().findViewById(R.id.post_video);
        if (videoPlayerView != null) {
            videoPlayerView.hideControls();
        }
    }
}
