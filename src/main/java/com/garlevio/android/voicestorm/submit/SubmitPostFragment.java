/*
 * Runs the screen where a user finishes and submits a post, gathering a title, description,
 * comment, tags, categories and an image or video, then handing them to PostTaskFragment.postPost.
 * onCreate reads the tag and category policies from community settings, starts fetches for stale
 * tag or category caches, and takes the post, image URI and media source from the arguments.
 * Replies from task fragments and dialogs come back to the @Keep methods by name, through
 * createCallbackFor or FragmentCallback. onViewCreated picks the media to show and prepares the
 * editable title and description. Submitting runs through the policy and title checks, an optional
 * mobile-data confirmation, startSubmit, then onSubmitPost. A confirmation dialog follows, and its
 * dismissal reaches onConfirm, which finishes the activity and may open broadcast compose.
 */
package com.garlevio.android.voicestorm.submit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.broadcast.BroadcastComposeHelper;
import com.garlevio.android.voicestorm.customviews.AuthorView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.databinding.FragmentSubmitPostBinding;
import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.media.VsMediaSource;
import com.garlevio.android.voicestorm.subscriptions.SubscriptionsTaskFragment;
import com.garlevio.android.voicestorm.utils.IOUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.WebViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostCandidateImage;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiPostTags;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.seasons52.team.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcels;

/**
 * Listens to the image pager so imageUri follows the visible candidate. It also acts as the
 * DialogCallback for the mobile-data confirmation that checkAndSubmit shows before a video upload.
 */
public class SubmitPostFragment extends HelperFragment implements ViewPager.OnPageChangeListener,
        GenericDialogFragment.DialogCallback {
    public static final String FRAGMENT_TAG = SubmitPostFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Set to true by startSubmit and back to false by onSubmitPost. It is saved in
     * onSaveInstanceState and restored in onViewCreated, so the binding's progress state survives
     * recreation.
     */
    public ObservableBoolean inProgress = new ObservableBoolean(false);
    /**
     * The helpers are inner classes that read this fragment's policy and selection fields live.
     * Call notifyChange on them after those fields change so that bound views query them again.
     */
    public TagsHelper tagsHelper = new TagsHelper();
    public CategoriesHelper categoriesHelper = new CategoriesHelper();

    /**
     * Filled from the passed post's tags when tagging is enabled. A saved instance state replaces
     * it, and onCreate falls back to an empty list, so later isEmpty checks have a list to work
     * on.
     */
    private List<DsApiPostTag> selectedTags;
    private List<DsApiCategory> selectedCategories;
    /**
     * Read from community settings in onCreate. onPostTags lowers it to Disabled when the server
     * returns no tags, which hides the tag UI through TagsHelper.isDisabled.
     */
    private DsApiEnums.AllowOrRequireEnum tagPolicy;
    /**
     * Disabled unless the community uses categories for content. onAllCategories also lowers it to
     * Disabled when the server reply holds no categories.
     */
    private DsApiEnums.AllowOrRequireEnum categoryPolicy;
    /**
     * The post passed in the arguments, or a new default post. It supplies the provider, title,
     * description and candidate images, and it is handed whole to postPost.
     */
    private DsApiPost post;
    /**
     * Starts as the URI from the arguments and may be null. Once the candidate pager is built it
     * becomes the first candidate's URL, and it then follows the selected page. This value is what
     * postPost receives.
     */
    private Uri imageUri;
    /**
     * Sorted copy of the post's candidate images with the tallest first. It stays null until
     * showCandidateImages runs, and showImagePager checks for that null.
     */
    private List<DsApiPostCandidateImage> candidateImages;
    /**
     * Video source from the arguments, where null means no video is attached. checkAndSubmit uses
     * it to decide whether to check the network. onConfirm clears it after deleting a local file.
     */
    private VsMediaSource mediaSource;

    private FragmentSubmitPostBinding binding;
    /**
     * Estimated width of the media container, in pixels. It sizes candidate downloads, the pager
     * height, Picasso resizing and video scaling, so it is computed before any media branch in
     * onViewCreated.
     */
    private int imageWidth;

    /**
     * Set by onCategoryDialog, rebuilt from the restored selection on recreation, and passed to
     * postPost as is. It stays null until the category dialog returns a selection.
     */
    private List<Long> categoryIds;

    /**
     * Sets up the state in a fixed order: policies first, because the fetches and the tag
     * preselection depend on them. Then the passed arguments, then the saved selections, which
     * override the post's tags, and last the empty-list defaults.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        DsApiSettings settings = DsApiHelper.getInstance(getContext()).getSettings();

        tagPolicy = settings.getCommunityInfo().getAllowUsersToTagPosts();
        // A category setting the user could otherwise use is ignored unless
        // useCategoriesForContent is true; in that case categoryPolicy is Disabled.
        categoryPolicy = settings.getCommunityInfo().useCategoriesForContent == true
                ? settings.getCommunityInfo().getAllowUsersToCategorizePosts()
                : DsApiEnums.AllowOrRequireEnum.Disabled;

        // The fetch runs only when tagging is enabled and the cache is stale. The reply reaches
        // onPostTags asynchronously, so the cache may still be empty while the view is being
        // built.
        if (tagPolicy != DsApiEnums.AllowOrRequireEnum.Disabled) {
            if (Caches.isPostTagsStale()) {
                fetchPostTags();
            }
        }

        if (categoryPolicy != DsApiEnums.AllowOrRequireEnum.Disabled) {
            if (Caches.isCategoryListStale()) {
                fetchCategories();
            }
        }

        // pick up the passed arguments
        Bundle args = getArgs();
        // The post arrives wrapped by Parceler under this key, so it must be unwrapped rather than
        // cast.
        Parcelable ppost = args.getParcelable("com.garlevio.android.voicestorm.Post");
        if (null != ppost) {
            post = Parcels.unwrap(ppost);

            // The post's existing tags are preselected only when tagging is enabled. Otherwise
            // selectedTags stays null here and is defaulted to an empty list further down.
            if (tagPolicy != DsApiEnums.AllowOrRequireEnum.Disabled) {
                // tags from the post
                selectedTags = post.tags;
            }
        }
        imageUri = args.getParcelable("com.garlevio.android.voicestorm.PostImageUrl");
        // SubmitPostActivity decides how the media source is stored in the bundle. A null result
        // means there is no video to show or upload.
        mediaSource = SubmitPostActivity.getSourceFromBundle(args);

        if (null == post) {
            post = newDefaultPost();
        }

        // restore tag selection, if present
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_CURRENT_TAGS)) {
            selectedTags = Parcels.unwrap(savedInstanceState.getParcelable(BUNDLE_CURRENT_TAGS));
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_CURRENT_CATEGORIES)) {
            selectedCategories = Parcels.unwrap(savedInstanceState.getParcelable(BUNDLE_CURRENT_CATEGORIES));
            // categoryIds is rebuilt only from a non-empty restored list. For example, restored
            // categories with ids 7 and 9 give [7, 9], while an empty restored list leaves
            // categoryIds null.
            if (null != selectedCategories && !selectedCategories.isEmpty()) {
                categoryIds = new ArrayList<>();
                for (DsApiCategory category : selectedCategories) {
                    categoryIds.add(category.id);
                }
            }
        }
        // The empty defaults let onOptionsItemSelected and the helpers call isEmpty on both lists.
        if (null == selectedTags) {
            // set default empty list
            selectedTags = new ArrayList<DsApiPostTag>();
        }
        if (null == selectedCategories) {
            // set default empty list
            selectedCategories = new ArrayList<DsApiCategory>();
        }
    }

    /**
     * Kept because onPostTags passes it by name ("fetchPostTags") as the callback for sendRequest.
     */
    @Keep
    private void fetchPostTags() {
        // post tags were not cached - fetch them
        PostTaskFragment postTaskFragment = PostTaskFragment.obtain(getFragmentManager());
        // The reply is routed by name to onPostTags.
        postTaskFragment.loadPostTags(createCallbackFor("onPostTags"));
    }

    /**
     * Kept because onAllCategories passes it by name ("fetchCategories") as the callback for
     * sendRequest.
     */
    @Keep
    private void fetchCategories() {
        // categories were not cached - fetch them
        SubscriptionsTaskFragment subscriptionsTaskFragment = SubscriptionsTaskFragment.getOrCreate(getFragmentManager());
        // The reply is routed by name to onAllCategories.
        subscriptionsTaskFragment.fetchCategories(createCallbackFor("onAllCategories"));
    }

    /**
     * On success with tags, the tag map's values are cached as a list. On success with no tags, a
     * null list is cached and tagging is disabled. In both success cases the menu is rebuilt and
     * TagsHelper is notified. On failure, the error goes to sendRequest with a callback naming
     * fetchPostTags.
     */
    @Keep
    private void onPostTags(DsApiResponse<DsApiPostTags> response) {
        if (DsApiUtilities.isSuccessful(response)) {
            if (null != response.result.tags && !response.result.tags.isEmpty()) {
                // cache the tags
                Caches.putPostTags(new ArrayList(response.result.tags.values()));
            } else {
                Caches.putPostTags((List) null);
                tagPolicy = DsApiEnums.AllowOrRequireEnum.Disabled;
            }
            // refresh the options menu
            getActivity().invalidateOptionsMenu();
            tagsHelper.notifyChange();
        } else {
            sendRequest(true, null, createCallbackFor("fetchPostTags"), response.error);
        }
    }

    /**
     * On success with categories, the list is cached. On success with none, a null list is cached
     * and categories are disabled for this fragment. On failure, the error goes to sendRequest
     * with a callback naming fetchCategories.
     */
    @Keep
    private void onAllCategories(DsApiResponse<DsApiCategories> response) {
        if (DsApiUtilities.isSuccessful(response)) {
            if (null != response.result.categories && !response.result.categories.isEmpty()) {
                // cache the categories
                Caches.putCategoryList(response.result.categories);
            } else {
                Caches.putCategoryList((List) null);
                categoryPolicy = DsApiEnums.AllowOrRequireEnum.Disabled;
            }
        } else {
            sendRequest(true, null, createCallbackFor("fetchCategories"), response.error);
        }
    }

    /**
     * Both selections are wrapped with Parceler so onCreate can unwrap them. The in-progress flag
     * is read back in onViewCreated rather than in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(BUNDLE_CURRENT_TAGS, Parcels.wrap(selectedTags));
        outState.putParcelable(BUNDLE_CURRENT_CATEGORIES, Parcels.wrap(selectedCategories));

        outState.putBoolean(BUNDLE_IN_PROGRESS, inProgress.get());
    }

    /**
     * The tint is applied after inflation so it reaches the items just added to the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_submit, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
        getHelperActivity().applyMenuTint();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_submit_post);
    }

    /**
     * The checks run in order and only the first that matches shows a toast. Both Required with
     * both lists empty gives the combined message. Tags Required with no tags, while categories
     * are only allowed, gives the tag message. If no check matches, checkAndSubmit goes on to the
     * title check. The event is consumed in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (tagPolicy == DsApiEnums.AllowOrRequireEnum.Required
                && selectedTags.isEmpty()
                && categoryPolicy == DsApiEnums.AllowOrRequireEnum.Required
                && selectedCategories.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.submit_post_error_selection_required), Toast.LENGTH_SHORT).show();
        } else if (tagPolicy == DsApiEnums.AllowOrRequireEnum.Required
                && selectedTags.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.submit_post_error_tag_required), Toast.LENGTH_SHORT).show();
        } else if (categoryPolicy == DsApiEnums.AllowOrRequireEnum.Required
                && selectedCategories.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.submit_post_error_category_required), Toast.LENGTH_SHORT).show();
        } else {
            checkAndSubmit();
        }
        return true;
    }

    /**
     * Reached through the FragmentCallback from the dialog's save button, carrying the checked
     * tags in cache order. The new list replaces the selection, and the chips are rebuilt.
     */
    @Keep
    private void onTagsDialog(List<DsApiPostTag> tags) {
        selectedTags = tags;
        renderSelections();

        // update observable's to know if there are no tags now
        tagsHelper.notifyChange();
    }

    /**
     * Keeps categoryIds in step with the selection handed to postPost. Choosing categories with
     * ids 3 and 5 gives [3, 5], and saving with nothing checked gives an empty list rather than
     * null.
     */
    @Keep
    private void onCategoryDialog(List<DsApiCategory> categories) {
        selectedCategories = categories;

        // Convert categories to IDs for DsApiPost
        this.categoryIds = new ArrayList<>();
        for(DsApiCategory category : categories) {
            this.categoryIds.add(category.id);
        }

        renderSelections();
        // update observable's to know if there are no categories now
        categoriesHelper.notifyChange();
    }

    /**
     * These keys are shared with the nested dialogs. TagsDialogFragment reads the current
     * selections and the callback from its arguments, and ConfirmSuccessDialogFragment reads
     * BUNDLE_CALLBACK.
     */
    private static final String BUNDLE_CURRENT_TAGS = "BUNDLE_CURRENT_TAGS";
    private static final String BUNDLE_CURRENT_CATEGORIES = "BUNDLE_CURRENT_CATEGORIES";
    private static final String BUNDLE_IN_PROGRESS = "BUNDLE_IN_PROGRESS";
    private static final String BUNDLE_CALLBACK = "BUNDLE_CALLBACK";


    /**
     * Used when no post is passed in. It makes an active text post awaiting approval, shown
     * in-app, with an unknown source type.
     */
    private static DsApiPost newDefaultPost() {

        DsApiPost post = new DsApiPost();

        // set defaults required for a new post
        post.setStatus(DsApiEnums.StatusEnum.Active);
        post.setPostSourceType(DsApiEnums.ArticleSourceTypeEnum.Unknown);
        post.setDisplayMode(DsApiEnums.DisplayModeEnum.DisplayInApp);
        post.setApprovalState(DsApiEnums.ApprovalStateEnum.Pending);
        post.setPostType(DsApiEnums.ArticleTypeEnum.Text);

        return post;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands this fragment to the layout's binding expressions, which can then reach the public
        // helpers and handlers.
        binding = FragmentSubmitPostBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        // && binds tighter than ||. The switch is hidden when the user's posts need approval, or
        // when the user lacks either canManageCommunity or editBroadcast and also lacks
        // canManageOrganization. For example, a user without approval needs, without
        // canManageCommunity, but with canManageOrganization, sees the switch.
        binding.broadcastSwitch.setVisibility(currentUser.getUser().postsRequireApproval
                || (!currentUser.getPrivileges().canManageCommunity || !currentUser.getPermissions().editBroadcast)
                && !currentUser.getPrivileges().canManageOrganization ? View.GONE : View.VISIBLE);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // prepare views for image determination
        imageWidth = activity.estimateViewWidth(binding.mediaContainer, binding.getRoot());
        // All three media views start hidden and at most one branch below shows media. Candidate
        // images on the post come first, then a passed image URI, then a video source, whose
        // metadata is extracted asynchronously and returns to onCreateMediaMetadataHelper. With
        // none of these, no media is shown.
        binding.viewPagerContainer.setVisibility(View.GONE);
        binding.image.setVisibility(View.GONE);
        binding.video.setVisibility(View.GONE);

        // determine the presence of an image
        if (null != post.candidateImages && !post.candidateImages.isEmpty()) {
            showCandidateImages(post.candidateImages);
        } else if (null != imageUri) {
            showImageUri(imageUri);
        } else if (mediaSource != null) {
            ImageTaskFragment.obtain(getFragmentManager()).extractMetadata
                    (mediaSource, createCallbackFor("onCreateMediaMetadataHelper"));
        }

        // For feed-channel posts the description is hidden and the byline with provider icon and
        // author is shown. Other posts get an editable description and no byline.
        boolean isFeedChannel = ChannelTypeHelper.isFeedChannel(post.provider);

        // set description display based on content type
        if (isFeedChannel) {
            binding.descriptionContainer.setVisibility(View.GONE);
        } else {
            setDescriptionText(post.description);
        }

        // set the title
        setTitleText(post.title);
        // clicking the title or description selectable text makes the field editable
        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the title for editing and returns the description to display text. The
                // description only switches back when its edit box is visible and holds text.
                toggleTitleEdit(true);
                toggleDescriptionEdit(false);
            }
        });
        binding.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTitleEdit(false);
                toggleDescriptionEdit(true);
            }
        });

        // set up metadata
        if (isFeedChannel) {
            // show the byline
            binding.bylineContainer.setVisibility(View.VISIBLE);
            PostView.setProviderIcon(getContext(), post, binding.providerImage);
            AuthorView.setAuthorText(post, binding.byline);
        } else {
            binding.bylineContainer.setVisibility(View.GONE);
        }

        // set the rendered tags
        renderSelections();

        // update observable's to know if there are no tags now
        tagsHelper.notifyChange();

        // The in-progress flag is restored here, after the binding exists, from the value
        // onSaveInstanceState stored.
        if (null != savedInstanceState) {
            boolean isInProgress = savedInstanceState.getBoolean(BUNDLE_IN_PROGRESS);
            inProgress.set(isInProgress);
        }


    }

    /**
     * Stops the video controls when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // kill video if not already dead
        if (binding.video != null) {
            binding.video.hideControls();
        }
    }

    /**
     * Sorts the candidates, then requests a download at imageWidth for each URL not yet cached;
     * every finished download reaches onDownloadImage. The pager height is the larger of the
     * tallest image height and half the width. For example, a tallest height of 300 with
     * imageWidth 1080 gives 540.
     */
    private void showCandidateImages(List<DsApiPostCandidateImage> images) {
        binding.viewPagerContainer.setVisibility(View.VISIBLE);

        candidateImages = sortCandidates(images);
        // if the image is not in the cache, download it
        for (int i = 0; i < candidateImages.size(); i++) {
            // Every uncached candidate gets its own download request, so the pager appears only
            // after the last one lands in the cache.
            DsApiPostCandidateImage candidate = candidateImages.get(i);
            if (!Caches.hasBitmap(candidate.url)) {
                SubmitPostTaskFragment.obtain(getFragmentManager()).downloadImage
                        (candidate, imageWidth, FragmentCallback.forMethod("onDownloadImage").withTarget(this));
            }
        }

        // set the layout to the first image, or half the available width (whichever is taller)
        ViewGroup.LayoutParams params = binding.viewPager.getLayoutParams();
        // get(0) is the tallest candidate after sorting. The caller only gets here with a
        // non-empty list.
        params.height = Math.max(candidateImages.get(0).height, imageWidth / 2);
        binding.viewPager.setLayoutParams(params);
        binding.viewPager.addOnPageChangeListener(this);
        // Keeps size minus one pages alive on each side, at least one, so all candidates stay
        // attached. For example, 4 images give a limit of 3.
        binding.viewPager.setOffscreenPageLimit(Math.max(1, candidateImages.size() - 1));

        // attempt to display the images
        showImagePager();
    }

    private void showImageUri(final Uri uri) {
        binding.image.setVisibility(View.VISIBLE);
        // The content type comes from the content resolver. Only exactly "image/gif" takes the
        // WebView path.
        final String contentType = getContext().getContentResolver().getType(imageUri);
        // GIFs go through a WebView so they animate. Other types load straight into the ImageView
        // through Picasso, with height 0 so the aspect ratio is kept at imageWidth.
        if (contentType != null && contentType.equals("image/gif")) {
            // The background task loads a scaled bitmap only to learn the display height. The GIF
            // bytes are then shown in a WebView.
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return loadBitmap(params);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    showGif(bitmap);
                }

                protected Bitmap loadBitmap(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        // Picasso's get() is synchronous and may not run on the main thread, which
                        // is why it sits in doInBackground. With resize(imageWidth, 0), a 400x200
                        // GIF and imageWidth 1080 give a bitmap 540 pixels high.
                        bitmap = Picasso.with(getContext()).load(uri).resize(imageWidth, 0).get();
                    } catch (Exception e) {
                        // ignored; no gif is shown
                    }
                    // A failed load returns null, and showGif then adds nothing.
                    return bitmap;
                }

                protected void showGif(Bitmap bitmap) {
                    if (bitmap != null) {

                        // display the gif using a webview
                        //
                        WebView wv = WebViewUtils.createWebView(binding.mediaContainer);

                        // set webview container height to be height of the bitmap
                        // such that when gif is loaded, it would display properly
                        //
                        FrameLayout.LayoutParams webViewLp = (FrameLayout.LayoutParams) wv.getLayoutParams();
                        // The WebView container takes the scaled bitmap's height, so the page has
                        // room for the GIF once it loads.
                        webViewLp.height = bitmap.getHeight();
                        wv.setLayoutParams(webViewLp);

                        // load data as a html string is done here by creating an <img> tag
                        // with the src set to data:image/gif;base64,
                        //
                        byte[] imageBytes = IOUtils.readUriBytes(getContext(), uri);
                        // The raw bytes are embedded as a base64 data URI inside an img tag whose
                        // CSS stretches it to the WebView width.
                        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        String d = "<style>img { width:100%; } </style> <img src=\""
                                + "data:image/gif;base64," + encodedImage + "\"/>";
                        wv.loadData(d, "text/html", null);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // display images using Picasso
            Picasso.with(getContext()).load(uri).resize(imageWidth, 0).into(binding.image);
        }
    }

    /**
     * Reply from ImageTaskFragment.extractMetadata, carrying the video's dimensions.
     */
    @Keep
    private void onCreateMediaMetadataHelper(MediaMetadataHelper mediaMetadataHelper) {
        showVideo(mediaSource, mediaMetadataHelper);
    }

    /**
     * The width is always imageWidth. Height is scaled down to that width but never up, then
     * capped at the container's max height. For example, a 1920x1080 video with imageWidth 1080
     * gives 607.5, rounded to 608; a max height of 500 lowers it to 500.
     */
    private void showVideo(VsMediaSource mediaSource, MediaMetadataHelper metaDataHelper) {
        float height = metaDataHelper.getHeight();
        float width = metaDataHelper.getWidth();
        if (imageWidth < width) {
            height *= (float) imageWidth / width;
        }
        int maxHeight = binding.mediaContainer.getMaxHeight();
        if (maxHeight < height) {
            height = maxHeight;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, Math.round(height), Gravity.CENTER_HORIZONTAL);
        binding.video.setLayoutParams(params);
        binding.video.setVisibility(View.VISIBLE);
        binding.video.setDataSource(mediaSource);
        // Hides the image view so only the video shows.
        binding.image.setVisibility(View.GONE);
    }

    /**
     * Returns a new list sorted by height, tallest first. The caller's list is left untouched. A
     * single candidate is wrapped unmodifiable instead of copied.
     */
    private static List<DsApiPostCandidateImage> sortCandidates(List<DsApiPostCandidateImage> candidateImages) {
        if (candidateImages.size() == 1) {
            return Collections.unmodifiableList(candidateImages);
        }

        List<DsApiPostCandidateImage> sorted = new ArrayList<>(candidateImages);
        // sort descending by size
        Collections.sort(sorted, new Comparator<DsApiPostCandidateImage>() {
            @Override
            public int compare(DsApiPostCandidateImage o1, DsApiPostCandidateImage o2) {
                return compareByHeight(o1, o2);
            }

            public int compareByHeight(DsApiPostCandidateImage lhs, DsApiPostCandidateImage rhs) {
                // Comparing rhs to lhs gives descending order. Collections.sort is stable, so
                // equal heights keep their input order; heights [200, 450, 300] become [450, 300,
                // 200].
                return Integer.valueOf(rhs.height).compareTo(Integer.valueOf(lhs.height));
            }
        });
        return sorted;
    }

    /**
     * Reply from SubmitPostTaskFragment.downloadImage. It caches the bitmap, then retries the
     * pager, which is built only once every candidate is cached.
     */
    @Keep
    private void onDownloadImage(DsApiPostCandidateImage image, Bitmap bitmap) {
        Caches.putBitmap(image.url, bitmap);
        // try to show the images now that another one is downloaded
        showImagePager();
    }

    private void showImagePager() {
        // The adapter reads bitmaps from the cache, so it is created only when all of them are
        // present. With a single candidate the page indicator is hidden.
        if (null != candidateImages && allImagesCached()) {
            CandidateImageAdapter adapter = new CandidateImageAdapter(getActivity(), candidateImages);
            binding.viewPager.setAdapter(adapter);
            // Resets the submitted image to the first, tallest candidate until the user swipes to
            // another page.
            imageUri = Uri.parse(candidateImages.get(0).url);
            // if more than one image, show the indicator
            if (1 < candidateImages.size()) {
                binding.pageIndicator.setVisibility(View.VISIBLE);
                binding.pageIndicator.setViewPager(binding.viewPager);
                binding.pageIndicator.setOnPageChangeListener(this);
            } else {
                binding.pageIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when every candidate URL has a cached bitmap, and also for an empty list.
     */
    private boolean allImagesCached() {
        boolean allCached = true;
        for (int i = 0; i < candidateImages.size(); i++) {
            if (!Caches.hasBitmap(candidateImages.get(i).url)) {
                allCached = false;
            }
        }
        return allCached;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both the pager and the page indicator report here, so imageUri tracks whichever
        // candidate is showing when the user submits.
        imageUri = Uri.parse(candidateImages.get(position).url);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clears and rebuilds a row of chip views for each non-empty selection, tags and categories
     * alike. Called after onCreateView, because it needs the binding's layouts.
     */
    public void renderSelections() {
        if (selectedTags != null && !selectedTags.isEmpty()) {
            binding.tagsLayout.removeAllViews();
            for (DsApiPostTag tag : selectedTags) {
                TextView tv = new TextView(getActivity());
                tv.setText(tag.name);
                tv.setBackgroundResource(R.drawable.tag);
                // setTextSize with no unit uses scaled pixels, so chips follow the user's font
                // scale.
                tv.setTextSize(20);
                tv.setGravity(Gravity.CENTER);
                binding.tagsLayout.addView(tv);
            }
        }
        if (selectedCategories != null && !selectedCategories.isEmpty()) {
            binding.categoriesLayout.removeAllViews();
            for (DsApiCategory category : selectedCategories) {
                TextView tv = new TextView(getActivity());
                tv.setText(category.name);
                tv.setBackgroundResource(R.drawable.tag);
                tv.setTextSize(20);
                tv.setGravity(Gravity.CENTER);
                binding.categoriesLayout.addView(tv);
            }
        }
    }

    private void setTitleText(CharSequence text) {
        setEditableText(text, binding.titleText, binding.titleEdit);
    }

    private void setDescriptionText(CharSequence text) {
        setEditableText(text, binding.descriptionText, binding.descriptionEdit);
    }

    /**
     * Fills both the display text and the edit box. An empty value opens the edit box straight
     * away, so a post with no title starts in edit mode, while a non-empty one starts as display
     * text.
     */
    private void setEditableText(CharSequence string, TextView selectableText, EditText editField) {
        selectableText.setText(string);
        editField.setText(string);
        toggleEditField(TextUtils.isEmpty(string), selectableText, editField);
    }

    // if edit = 'true', text view state is toggled to editable
    // if edit = 'false', edit state is toggled to text view
    private CharSequence toggleTitleEdit(boolean edit) {
        return toggleEditField(edit, binding.titleText, binding.titleEdit);
    }

    private CharSequence toggleDescriptionEdit(boolean edit) {
        return toggleEditField(edit, binding.descriptionText, binding.descriptionEdit);
    }

    /**
     * With edit true, it copies the display text into the edit box, shows and focuses it, opens
     * the soft keyboard, and returns that text. With edit false, it returns the edit box text. It
     * switches back to display text only when that text is non-empty and the edit box is visible.
     */
    private CharSequence toggleEditField(boolean edit, TextView selectableText, EditText editField) {
        CharSequence text = null;
        if (edit) {
            // copy the text to the edit box, and make it active
            text = selectableText.getText();
            editField.setText(text);
            selectableText.setVisibility(View.GONE);
            editField.setVisibility(View.VISIBLE);
            editField.requestFocus();
            // display the soft keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editField, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // copy the text to the view as selectable text, and show it
            text = editField.getText();
            // View.VISIBLE is 0, so this checks that the edit box is currently shown before
            // swapping back.
            if (!TextUtils.isEmpty(text) && 0 == editField.getVisibility()) {
                selectableText.setText(text);
                selectableText.setVisibility(View.VISIBLE);
                editField.setVisibility(View.GONE);
            }
        }
        // return the value
        return text;
    }

    /**
     * Only the IME Go action is handled. It goes straight to checkAndSubmit, so on this path only
     * the title and connection checks apply; other actions return false and stay with the system.
     */
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean actionHandled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                checkAndSubmit();
                actionHandled = true;
                break;
            default:
                break;
        }
        return actionHandled;
    }

    public TagsHelper getTagsHelper() {
        return tagsHelper;
    }

    public CategoriesHelper getCategoriesHelper() {
        return categoriesHelper;
    }

    /**
     * Both buttons open the same dialog class in tags or categories mode. The arguments carry a
     * callback naming onTagsDialog or onCategoryDialog, the mode, and the current selection
     * wrapped with Parceler, so the dialog can pre-check rows.
     */
    public void onAddClick(View view) {
        Bundle args = new Bundle();
        switch (view.getId()) {
            case R.id.add_tags:
                TagsDialogFragment dialogFragment = new TagsDialogFragment();
                args.putParcelable(BUNDLE_CALLBACK, FragmentCallback.forMethod("onTagsDialog").withTarget(this));
                args.putInt(TagsDialogFragment.BUNDLE_DIALOG_TYPE, TagsDialogFragment.DIALOG_TYPE_TAGS);
                if (selectedTags != null) {
                    args.putParcelable(BUNDLE_CURRENT_TAGS, Parcels.wrap(selectedTags));
                }
                dialogFragment.setArguments(args);
                dialogFragment.show(getFragmentManager(), TagsDialogFragment.FRAGMENT_TAG);
                break;
            case R.id.add_categories:
                TagsDialogFragment categoriesFragment = new TagsDialogFragment();
                args.putParcelable(BUNDLE_CALLBACK, FragmentCallback.forMethod("onCategoryDialog").withTarget(this));
                args.putInt(TagsDialogFragment.BUNDLE_DIALOG_TYPE, TagsDialogFragment.DIALOG_TYPE_CATEGORIES);
                if (selectedCategories != null) {
                    args.putParcelable(BUNDLE_CURRENT_CATEGORIES, Parcels.wrap(selectedCategories));
                }
                categoriesFragment.setArguments(args);
                categoriesFragment.show(getFragmentManager(), TagsDialogFragment.FRAGMENT_TAG);
                break;
        }
    }

    /**
     * Shown after a successful submit. Its dismissal runs the callback in its arguments, which
     * SubmitPostFragment points at onConfirm with the created post.
     */
    public static class ConfirmSuccessDialogFragment extends DialogFragment {

        public static final String FRAGMENT_TAG = ConfirmSuccessDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = "";

            // A non-empty community confirmation text takes precedence over the bundled default
            // message.
            if (DsApiSettings.getInstance().getCommunityInfo().postSubmissionConfirmation != null &&
                    !DsApiSettings.getInstance().getCommunityInfo().postSubmissionConfirmation.isEmpty()) {
                message = DsApiSettings.getInstance().getCommunityInfo().postSubmissionConfirmation;
            } else {
                message = getResources().getString(R.string.submit_post_confirm_message);
            }

            // The OK button has no listener; pressing it dismisses the dialog, which leads to
            // onDismiss.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme) //
                    .setTitle(R.string.submit_post_confirm_title) //
                    .setMessage(message) //
                    .setPositiveButton(R.string.ok, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Runs on any dismissal, including OK. Without a callback argument it does nothing
            // more.
            Bundle args = getArguments();
            if (null != args) {
                FragmentCallback callback = args.getParcelable(BUNDLE_CALLBACK);
                if (null != callback) {
                    callback.invoke(getFragmentManager());
                }
            }
        }
    }

    /**
     * One multi-choice dialog serves both tags and categories, chosen by BUNDLE_DIALOG_TYPE. It
     * returns the checked items through the FragmentCallback in its arguments.
     */
    public static class TagsDialogFragment extends DialogFragment {
        /**
         * The two type values only need to differ, since they are matched in the switch in
         * onCreateDialog.
         */
        static final int DIALOG_TYPE_TAGS = 201719;
        static final int DIALOG_TYPE_CATEGORIES = 312057;
        static final String BUNDLE_DIALOG_TYPE = "BUNDLE_DIALOG_TYPE";
        static final String BUNDLE_CHECKS_TAGS = "BUNDLE_CHECKS_TAGS";
        static final String BUNDLE_CHECKS_CATEGORIES = "BUNDLE_CHECKS_CATEGORIES";

        private static int dialogType;
        public static final String FRAGMENT_TAG = TagsDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";
        /**
         * tagChecks is indexed like the cached tag list, and categoryChecks like the flattened
         * selectable-category list.
         */
        private boolean[] tagChecks;
        private boolean[] categoryChecks;
        private static Dialog dialog;


        @Override
        @NonNull
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // gather our data first as it is useful in all cases
            final List<DsApiPostTag> tags = Caches.getPostTags();
            // Both lists are read whatever the mode, so the category flattening runs even for the
            // tag dialog.
            List<DsApiCategory> categories = Caches.getCategoryList();
            final List<DsApiCategory> selectableCategories = new ArrayList<>();

            // skip categories that are not user selectable, and flatten the hierarchy
            if (categories != null) {
                // Flattens one level: each selectable parent, then its selectable children, so a
                // parent that cannot be selected still contributes its children. A selectable
                // parent "News" with selectable child "Local" gives "News" and "News > Local".
                for (DsApiCategory category : categories) {
                    if (category.isUserSelectable) {
                        selectableCategories.add(category);
                    }
                    if (category.childCategories != null && category.childCategories.size() != 0) {
                        for (DsApiCategory childCategory : category.childCategories) {
                            if (childCategory.isUserSelectable) {
                                selectableCategories.add(childCategory);
                                // prefix child names with their parent's name, only once
                                if (!Caches.areCategoryNamesPrefixed()) {
                                    // The prefixed flag, set in Caches after the loop, keeps later
                                    // dialogs from prefixing the same names again.
                                    childCategory.name = category.name + " > " + childCategory.name;
                                }
                            }
                        }
                    }
                }
                Caches.setCategoryNamesPrefixed(true);
            }

            // now switch by dialog type to handle input
            //
            dialogType = getArguments().getInt(BUNDLE_DIALOG_TYPE);
            // The mode comes from the arguments that onAddClick set. Each case builds the dialog
            // for its list.
            switch (dialogType) {
            case DIALOG_TYPE_TAGS:

                // is this first setup?
                // if so, populate the check state from the initial selection
                if (null != savedInstanceState) {
                    // On recreation the check state is restored as saved. On first open it is
                    // worked out from the current selection passed in the arguments.
                    tagChecks = savedInstanceState.getBooleanArray(BUNDLE_CHECKS_TAGS);
                } else {
                    tagChecks = new boolean[tags.size()];
                    // restore selection for current tags
                    // only compare names, since tags aren't comparable
                    List<CharSequence> current = Arrays.asList(tagNames(Parcels.<List<DsApiPostTag>>unwrap(
                            getArguments().getParcelable(SubmitPostFragment.BUNDLE_CURRENT_TAGS))));
                    // Tags are matched by name. With current ["sports"] and cached ["news",
                    // "sports"], the checks become [false, true].
                    for (int i = 0 ; i < tags.size() ; ++i) {
                        tagChecks[i] = current.contains(tags.get(i).name);
                    }
                }

                dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                        .setTitle(R.string.submit_post_tag_title)
                        .setMultiChoiceItems(tagNames(tags), tagChecks,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        // Keeps the array in step with the rows, so the save
                                        // handler and onSaveInstanceState see the user's changes.
                                        tagChecks[which] = isChecked;
                                    }
                                })
                        .setPositiveButton(R.string.submit_post_tag_save,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Collects the checked cached tags in cache order. Cancel
                                        // has no listener, so the fragment's selection is left as
                                        // it was.
                                        List<DsApiPostTag> selectedTags =
                                                new ArrayList<>(tags.size());
                                        for (int i = 0; i < tagChecks.length; ++i) {
                                            if (tagChecks[i]) {
                                                selectedTags.add(tags.get(i));
                                            }
                                        }
                                        // The callback runs against the fragment manager and
                                        // reaches onTagsDialog with the new list.
                                        FragmentCallback fragmentCallback = getArguments().getParcelable(BUNDLE_CALLBACK);
                                        if (null != fragmentCallback) {
                                            fragmentCallback.invoke(getFragmentManager(), selectedTags);
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(true)
                        .create();
                break;

            case DIALOG_TYPE_CATEGORIES:

                // is this first setup?
                // if so, populate the check state from the initial selection
                if (null != savedInstanceState) {
                    // Same restore as for tags, with categoryChecks and its own key.
                    categoryChecks = savedInstanceState.getBooleanArray(BUNDLE_CHECKS_CATEGORIES);
                } else {
                    categoryChecks = new boolean[selectableCategories.size()];
                    // restore selection for current categories
                    // only compare ids, since names can be breadcrumb-style
                    List<Long> current = Arrays.asList(categoryIdsOf(Parcels.<List<DsApiCategory>>unwrap(
                            getArguments().getParcelable(SubmitPostFragment.BUNDLE_CURRENT_CATEGORIES))));
                    // Matched by id, because names may carry a parent prefix such as "News >
                    // Local".
                    for (int i = 0 ; i < selectableCategories.size() ; ++i) {
                        categoryChecks[i] = current.contains(selectableCategories.get(i).id);
                    }
                }

                dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                        .setTitle(R.string.submit_post_category_title)
                        .setMultiChoiceItems(categoryNames(selectableCategories), categoryChecks,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        categoryChecks[which] = isChecked;
                                    }
                                })
                        .setPositiveButton(R.string.submit_post_tag_save,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Collects checked categories in the flattened order. The
                                        // callback delivers them to onCategoryDialog.
                                        List<DsApiCategory> selectedCategories =
                                                new ArrayList<>(selectableCategories.size());
                                        for (int i = 0; i < categoryChecks.length; ++i) {
                                            if (categoryChecks[i]) {
                                                selectedCategories.add(selectableCategories.get(i));
                                            }
                                        }

                                        // log the selected categories
                                        for(int i = 0; i < selectedCategories.size(); i++) {
                                            Log.d("SubmitPostFragment", "Selected Categories: " + selectedCategories.get(i).name);
                                        }

                                        FragmentCallback fragmentCallback = getArguments().getParcelable(BUNDLE_CALLBACK);
                                        if (null != fragmentCallback) {
                                            fragmentCallback.invoke(getFragmentManager(), selectedCategories);
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(true)
                        .create();
                break;
            }
            // Returns whichever dialog the switch built.
            return dialog;
        }

        @NonNull
        private CharSequence[] tagNames(List<DsApiPostTag> tags) {
            // Keeps list order, so index i of the names matches index i of the check array.
            CharSequence[] tagNames = new CharSequence[tags.size()];
            for (int i = 0; i < tags.size(); ++i) {
                tagNames[i] = tags.get(i).name;
            }
            return tagNames;
        }

        @NonNull
        private CharSequence[] categoryNames(List<DsApiCategory> categories) {
            CharSequence[] categoryNames = new CharSequence[categories.size()];
            for (int i = 0; i < categories.size(); ++i) {
                categoryNames[i] = categories.get(i).name;
            }
            return categoryNames;
        }

        @NonNull
        private Long[] categoryIdsOf(List<DsApiCategory> categories) {
            // Boxed Longs give Arrays.asList a List<Long>, which the contains check compares
            // against each category id.
            Long[] categoryIds = new Long[categories.size()];
            for (int i = 0; i < categories.size(); ++i) {
                categoryIds[i] = categories.get(i).id;
            }
            return categoryIds;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Only the array for the current mode has been set; the other is stored as null.
            outState.putBooleanArray(BUNDLE_CHECKS_TAGS, tagChecks);
            outState.putBooleanArray(BUNDLE_CHECKS_CATEGORIES, categoryChecks);
        }
    }

    public class TagsHelper extends BaseObservable {
        /**
         * Exposes live policy and selection state to the binding. It is re-read after
         * notifyChange.
         */
        public boolean isRequired() {
            return tagPolicy == DsApiEnums.AllowOrRequireEnum.Required;
        }

        public boolean hasNoTags() {
            return selectedTags.isEmpty();
        }

        // true if there are tags available
        public boolean hasAvailableTags() {
            // Reads the cached tag list on each call, so the answer follows the latest fetch.
            List<DsApiPostTag> tags = Caches.getPostTags();
            return !tags.isEmpty();
        }

        @Override
        synchronized public void notifyChange() {
            super.notifyChange();
        }

        public boolean isDisabled() {
            return tagPolicy == DsApiEnums.AllowOrRequireEnum.Disabled;
        }
    }

    /**
     * Same role as TagsHelper, for categories.
     */
    public class CategoriesHelper extends BaseObservable {

        public boolean isRequired() {
            return categoryPolicy == DsApiEnums.AllowOrRequireEnum.Required;
        }

        public boolean hasNoCategories() {
            return selectedCategories.isEmpty();
        }

        public boolean isDisabled() {
            return categoryPolicy == DsApiEnums.AllowOrRequireEnum.Disabled;
        }

        @Override
        public void notifyChange() {
            super.notifyChange();
        }
    }

    /**
     * A title is required, and the error is shown on the edit box. With a video attached, no
     * active network shows an error, and mobile data asks for confirmation through
     * onDialogButtonPressed. Any other network, or no video at all, submits right away.
     */
    public void checkAndSubmit() {
        if (TextUtils.isEmpty(binding.titleEdit.getText())) {
            // field is required
            binding.titleEdit.setError(getString(R.string.submit_post_error_title_required));
        } else if (null != mediaSource) {
            // if this is a video attachment, check the connection
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is connected, which leads to the
            // error branch.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (null == info) {
                GenericDialogFragment.showErrorMessage(getActivity(), getString(R.string.error_no_internet), false);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // warn that upload will require mobile data
                GenericDialogFragment.showConfirmDialog
                        (this, false, null, getString(R.string.submit_post_confirm_video_upload), null, this, null);
            } else {
                // Non-mobile connections upload without asking.
                startSubmit();
            }
        } else {
            startSubmit();
        }
    }

    @Keep
    @Override
    public void onDialogButtonPressed(Bundle args) {
        // Only the positive button of the mobile-data confirmation submits; any other button does
        // nothing.
        switch (args.getInt(GenericDialogFragment.buttonWhichKey)) {
        case DialogInterface.BUTTON_POSITIVE:
            startSubmit();
            break;
        }
    }

    /**
     * Returns both fields to display text and takes the edit-box values. It reads the comment from
     * the byline edit box and an optional activity id from the arguments, calls postPost with the
     * current selections, image and media, then marks the work in progress until onSubmitPost.
     */
    public void startSubmit() {
        // processing is complete on this view; get the values from it
        CharSequence titleViewText = toggleTitleEdit(false);
        CharSequence descriptionViewText = toggleDescriptionEdit(false);
        // The comment is read straight from its edit box; unlike the title and description it has
        // no display toggle.
        CharSequence commentText = binding.bylineEdit.getText();
        // submit the post
        Long activityId = (Long) getArgs().get("com.garlevio.android.voicestorm.ActivityId");

        boolean isFeedChannel = ChannelTypeHelper.isFeedChannel(post.provider);

        PostTaskFragment postTaskFragment = PostTaskFragment.obtain(getFragmentManager());
        // categoryIds may still be null if the category dialog never returned. The reply reaches
        // onSubmitPost with the create response and a second response.
        postTaskFragment.postPost(getContext().getApplicationContext(), titleViewText.toString(),
                descriptionViewText.toString(), commentText.toString(), selectedTags, post,
                activityId, isFeedChannel, imageUri, mediaSource, this.categoryIds, createCallbackFor("onSubmitPost"));

        inProgress.set(true);
    }

    @Keep
    private void onSubmitPost(DsApiResponse<DsApiPost> createResponse, DsApiResponse<DsApiSuccess> addResponse) {
        // Cleared first so the progress state ends on both the success and the error path.
        inProgress.set(false);
        // Success needs the create call to succeed and the second response to be absent or
        // successful. Create succeeded with add null counts as success, while create succeeded
        // with add failed counts as an error.
        if (DsApiUtilities.isSuccessful(createResponse) && (null == addResponse || DsApiUtilities.isSuccessful(addResponse))) {
            // The confirmation dialog carries a callback to onConfirm with the created post, and
            // the new post is cached.
            ConfirmSuccessDialogFragment fragment = new ConfirmSuccessDialogFragment();
            fragment.setArguments(BundleBuilder.fromPairs()
                    .putParcelable(BUNDLE_CALLBACK, FragmentCallback.forMethod("onConfirm").withTarget(this).withArgs(createResponse.result))
                    .getBundle());
            fragment.show(getFragmentManager(), ConfirmSuccessDialogFragment.FRAGMENT_TAG);

            // cache the new post
            Caches.putPost(createResponse.result);
        } else {
            // Both errors are passed along with the default message. The second one is null when
            // there was no add response.
            sendRequest(true, getString(R.string.submit_post_submit_error_default), null,
                    createResponse.error, addResponse != null ? addResponse.error : null);
        }
    }

    @Keep
    private void onConfirm(DsApiPost createdPost) {

        // delete device file
        if (mediaSource instanceof VsMediaSource.FileMediaSource) {
            // Only a local file source is deleted after a successful post; other media sources are
            // left alone.
            File file = ((VsMediaSource.FileMediaSource)mediaSource).getFile();
            file.delete();
            mediaSource = null;
        }

        // the end of the line
        activity.finish();

        // if the user should be prompted
        if (binding.broadcastSwitch.getVisibility() == View.VISIBLE)
        {
            // The switch counts only when it was visible. onCreateView showed it only for users
            // allowed to broadcast.
            boolean isBroadcastChecked = binding.broadcastSwitch.isChecked();

            // Broadcast compose gets the new post id, and waitUntilReady is true only for video
            // posts.
            if (isBroadcastChecked == true)
            {
                // go to the broadcast setup screen
                Bundle args = BundleBuilder.fromPairs()
                        .putString("com.garlevio.android.voicestorm.PostId", createdPost.postId)
                        .putBoolean(BroadcastComposeHelper.waitUntilReady, createdPost.getPostType() == DsApiEnums.ArticleTypeEnum.Video)
                        .getBundle();

                ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.BroadcastCompose, args);
            }
        }
    }

    /**
     * One page per sorted candidate. GIFs load in a WebView from their remote URL, and other types
     * show the cached bitmap in an ImageView. Each page's tag holds its position.
     */
    private class CandidateImageAdapter extends PagerAdapter {

        private Context context;
        private List<DsApiPostCandidateImage> images;

        public CandidateImageAdapter(Context context, List<DsApiPostCandidateImage> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so plain identity marks a page as
            // belonging to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item;
            DsApiPostCandidateImage data = images.get(position);
            if (data.mimeType.equalsIgnoreCase("image/gif")) {
                WebView wv = new WebView(context);
                item = wv;
                // The candidate height is treated as dp and converted to pixels for the WebView
                // page.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utilities.dpToPx(getContext(), data.height));
                // The URL is HTML-encoded so quotes or ampersands cannot break out of the src
                // attribute.
                String d = "<style>img { width: 100%;} </style> <img src=\"" + TextUtils.htmlEncode(data.url) + "\"></img>";
                wv.loadDataWithBaseURL(null, d, "text/html", "utf-8", null);
                wv.setTag(position);
                container.addView(item, params);
            } else {
                ImageView iv = new ImageView(context);
                item = iv;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(item, params);
                // set image to image view
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The bitmap is read from the cache, which showImagePager checked was full before
                // creating this adapter.
                iv.setImageBitmap(Caches.getBitmap(data.url));
                // store the position in the view's tag
                iv.setTag(position);
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
