/*
 * Performs post-related server calls and runs the post action menu and sharing flows for whichever
 * activity currently hosts this fragment. Each network call runs in an AsyncTask on the thread
 * pool executor. Results reach a caller-supplied Callback through runWhenAttached, with the
 * current activity as the first argument. Sharing starts in showPostMenu, whose item ids pick a
 * handler; the handlers meet in shareWithShortUrl, shareByIntent and onPathsToImageUri, where an
 * int share type chooses the intent. When storage permission is missing, the pending post or
 * document is parked in a field, and the request code routes onRequestPermissionsResult back to
 * the same handler.
 */
package com.garlevio.android.voicestorm.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListPopupWindow;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.PopupMenu;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.media.VsMediaSource;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.IOUtils;
import com.garlevio.android.voicestorm.utils.IntentUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.android.voicestorm.viewpost.CommentActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostDetailActivity;
import com.garlevio.android.voicestorm.viewpost.ViewPostFullActivity;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiDocument;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiPostTags;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.garlevio.dsapi.v1.type.DsApiShortenUrl;
import com.garlevio.dsapi.v1.type.DsApiStartUploadPostVideo;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PostTaskFragment extends TaskFragment {

    /**
     * Tag under which obtain registers the shared instance in a FragmentManager and later finds it
     * again.
     */
    public static final String FRAGMENT_TAG = PostTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    private static final String TAG = PostTaskFragment.class.getSimpleName();

    /**
     * Post waiting on a storage permission request; sharePostOrImage sets it with code 3 and
     * shareImageOnly with code 6, and onRequestPermissionsResult reads it back. When the instance
     * comes from obtain it is retained, so the value survives an activity re-creation during the
     * permission dialog.
     */
    DsApiPost pendingPost;
    /**
     * Document waiting on the storage permission request with code 9; onRequestPermissionsResult
     * reads it back and passes it to downloadDocument.
     */
    DsApiDocumentInfo pendingDocumentInfo;

    public static PostTaskFragment obtain(FragmentManager fm) {
        // This is a retained, viewless fragment shared by tag. Callers reuse the existing instance
        // and create and add one only when none is registered.
        // A post's detail obtains it while it closes (onMenuHidden at detach), after the state is
        // saved, which a headless fragment allows.
        PostTaskFragment fragment = (PostTaskFragment)fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PostTaskFragment();
            // Retaining keeps this object and its parked fields alive across configuration changes
            // of the host activity, instead of destroying and re-creating them.
            fragment.setRetainInstance(true);
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * A null id throws NullPointerException and an empty string throws IllegalArgumentException.
     * The messages name loadPosts even when the call comes from loadPost.
     */
    private static void checkPostId(String postId) {
        if (null == postId) {
            throw new NullPointerException("PostTaskFragment: loadPosts: postId can't be null");
        } else if (postId.isEmpty()) {
            throw new IllegalArgumentException("PostTaskFragment: loadPosts: postId can't be empty");
        }
    }

    /**
     * Checks the ids in order and stops at the first bad one. An empty list passes, and a null
     * list throws NullPointerException from the for-each.
     */
    private static void checkPostIds(List<String> postIds) {
        for (String postId : postIds) {
            checkPostId(postId);
        }
    }

    /**
     * The id is checked here and again inside loadPosts. It is wrapped in a one-element list, so
     * the callback gets the same (activity, response, ids) shape as a batch load.
     */
    public void loadPost(final String postId, final Callback callback) {
        checkPostId(postId);
        List<String> postIds = new ArrayList<>(1);
        postIds.add(postId);
        loadPosts(postIds, callback);
    }

    /**
     * Fetches all the given posts in a single getPosts request on a worker thread. The callback
     * gets the host activity, the raw response whether it succeeded or not, and the original id
     * list, so the caller can match results to the request.
     */
    public void loadPosts(final List<String> postIds, @NonNull final Callback callback) {
        checkPostIds(postIds);
        // THREAD_POOL_EXECUTOR lets several of these requests run at once instead of queuing
        // behind each other on AsyncTask's default serial executor.
        new AsyncTask<Void,Void,DsApiResponse<DsApiPosts>>() {

            @Override
            protected DsApiResponse<DsApiPosts> doInBackground(Void... voids) {
                DsApiResponse<DsApiPosts> posts = DsApiMethods.getPosts(postIds, 209, null);
                DsApiUtilities.logResponse(TAG, "getPosts", posts);
                return posts;
            }

            @Override
            protected void onPostExecute(DsApiResponse<DsApiPosts> dsApiResponse) {
                deliverPosts(dsApiResponse);
            }

            protected void deliverPosts(final DsApiResponse<DsApiPosts> posts) {
                // Delivery goes through runWhenAttached instead of invoking the callback directly
                // in onPostExecute. getActivity() is read inside the Runnable, so the activity
                // passed is the one present when the Runnable runs, not the one present when the
                // request ended.
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(getActivity(), posts, postIds);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the post tag list in the background; the callback gets (activity, response) through
     * runWhenAttached, the same way loadPosts delivers.
     */
    public void loadPostTags(@NonNull final Callback callback) {
        new AsyncTask<Void,Void,DsApiResponse<DsApiPostTags>>() {

            @Override
            protected DsApiResponse<DsApiPostTags> doInBackground(Void... voids) {
                DsApiResponse<DsApiPostTags> postsResponse = DsApiMethods.getPostTags();
                DsApiUtilities.logResponse(TAG, "getPostTags", postsResponse);
                return postsResponse;
            }

            @Override
            protected void onPostExecute(DsApiResponse<DsApiPostTags> response) {
                deliverPostTags(response);
            }

            protected void deliverPostTags(final DsApiResponse<DsApiPostTags> response) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(getActivity(), response);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Downloads a document attachment through the system DownloadManager; a null info is only
     * logged. Without WRITE_EXTERNAL_STORAGE the info is parked in pendingDocumentInfo and
     * permission is requested with code 9. Once it is granted, onRequestPermissionsResult calls
     * this method again with the parked value.
     */
    public void downloadDocument(final DsApiDocumentInfo documentInfo) {
        if (documentInfo == null) {
            Log.i(TAG, "documentInfo is null");
        } else {
            runWhenAttached(new Runnable() {
                @Override
                public void run() {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        pendingDocumentInfo = documentInfo;
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
                    } else {
                        // The toast appears before the document URL is even fetched, so it shows
                        // even when the later server request fails.
                        ViewUtils.showToast(getContext(), getString(R.string.document_downloaded));
                        // The application context is captured here on the main thread because the
                        // worker below runs after this Runnable, and getContext() returns null
                        // once the fragment is detached.
                        final Context appContext = getContext().getApplicationContext();
                        new AsyncTask<Void,Void,Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                // Two steps: the server first resolves the document id to a
                                // download URL. That URL, with the info's MIME type and file name,
                                // then goes to DownloadManager, which performs the transfer and
                                // shows a notification on completion.
                                DsApiResponse<DsApiDocument> documentResponse = DsApiMethods.getDocument(documentInfo.id);
                                if (DsApiUtilities.isSuccessful(documentResponse)) {
                                    DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(documentResponse.result.url));
                                    request.allowScanningByMediaScanner();
                                    request.setMimeType(documentInfo.mimeType);
                                    request.setTitle(documentInfo.fileName);
                                    request.setVisibleInDownloadsUi(true);
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    dm.enqueue(request);
                                } else {
                                    // A failed lookup goes to sendRequest with true as the first
                                    // argument and no message or callback; no download is
                                    // enqueued.
                                    sendRequest(true, null, null, documentResponse.error);
                                }
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
        }
    }

    @Keep
    public void sendEventPostViewed(final String postId, final String reasonName, final String details) {
        runWhenAttached(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, DsApiResponse<DsApiSuccess>>() {
                    @Override
                    protected DsApiResponse<DsApiSuccess> doInBackground(Void... params) {
                        return sendView();
                    }

                    @Override
                    protected void onPostExecute(DsApiResponse<DsApiSuccess> successResponse) {
                        handleResponse(successResponse);
                    }

                    protected DsApiResponse<DsApiSuccess> sendView() {
                        return DsApiMethods.postEventPostViewed(postId, null, DsApiEnums.UserActivitySourceEnum.Android, reasonName != null ? DsApiEnums.UserActivityReasonEnum.valueOf(reasonName) : DsApiEnums.UserActivityReasonEnum.Organic, details);
                    }

                    protected void handleResponse(DsApiResponse<DsApiSuccess> successResponse) {
                        if (DsApiUtilities.isSuccessful(successResponse)) {
                            // The post is marked viewed only after a successful response, so a
                            // failed send leaves it unmarked in Caches.
                            Caches.markPostViewed(postId);
                        } else {
                            sendRequest(false, null, createCallbackFor("sendEventPostViewed").withArgs(postId, reasonName, details), successResponse.error);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Reports a discussion view, but only for a post already in Caches with internal discussions
     * enabled and approval state Published; otherwise nothing is sent. Unlike sendEventPostViewed
     * it does not go through runWhenAttached and does nothing on success. A failure goes to
     * sendRequest from doInBackground with a callback naming this method.
     */
    @Keep
    public void sendEventDiscussionViewed(final String postId, final String reasonName, final String details) {
        DsApiPost post = Caches.getPost(postId);
        if (post != null && post.internalDiscussionsEnabled) {
            if (post.getApprovalState() == DsApiEnums.ApprovalStateEnum.Published) {
                new AsyncTask<Void,Void,Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        DsApiResponse<DsApiSuccess> discussionViewed = DsApiMethods.postEventDiscussionViewed(postId, null, DsApiEnums.UserActivitySourceEnum.Android, reasonName != null ? DsApiEnums.UserActivityReasonEnum.valueOf(reasonName) : DsApiEnums.UserActivityReasonEnum.Organic, details);
                        if(!DsApiUtilities.isSuccessful(discussionViewed)) {
                            sendRequest(false, null, createCallbackFor("sendEventDiscussionViewed").withArgs(postId, reasonName, details), discussionViewed.error);
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Asks the server to import the content at url as a post. The bundle is never sent to the
     * server; it is only carried through to the callback, which gets (activity, url, bundle,
     * response).
     */
    public void importPost(final String url, final Bundle bundle, @NonNull final Callback callback) {
        new AsyncTask<Void,Void,DsApiResponse<DsApiPost>>() {

            @Override
            protected DsApiResponse<DsApiPost> doInBackground(Void... params) {
                DsApiResponse<DsApiPost> postResponse = DsApiMethods.postPostImport(url, null, null,
                    null, null, null,
                    null);
                // A generic rate_limited error code is rewritten to rate_limited_post_import, so
                // the callback sees an import-specific code rather than the shared one.
                ErrorUtils.replaceErrorCode(postResponse.error, "rate_limited", "rate_limited_post_import");
                DsApiUtilities.logResponse(TAG, "postPostImport", postResponse);
                return postResponse;
            }

            @Override
            protected void onPostExecute(DsApiResponse<DsApiPost> response) {
                deliverImport(response);
            }

            protected void deliverImport(final DsApiResponse<DsApiPost> response) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(getActivity(), url, bundle, response);
                    }
                });
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Carries both postPost results from the worker thread to onPostExecute. uploadResponse stays
     * null when post creation failed or when neither an image nor a video was given.
     */
    private static class PostUploadResult {
        public PostUploadResult(DsApiResponse<DsApiPost> postResponse, DsApiResponse<DsApiSuccess> uploadResponse) {
            this.postResponse = postResponse;
            this.uploadResponse = uploadResponse;
        }

        DsApiResponse<DsApiPost> postResponse;
        DsApiResponse<DsApiSuccess> uploadResponse;
    }

    /**
     * Creates a post and then uploads its media within one background task. Uploads run only after
     * creation succeeds, because they need the postId the server assigns. The callback gets
     * (activity, postResponse, uploadResponse).
     */
    public void postPost(final Context context, final String channelId, final String threadId, final String title, final List<DsApiPostTag> tags, final DsApiPost post, final Long categoryId, final boolean fromExternalOriginal, final Uri imageUri, final VsMediaSource videoSource, final List<Long> groupIds, @NonNull final Callback callback) {
        new AsyncTask<Void,Integer,PostUploadResult>() {

            @Override
            protected PostUploadResult doInBackground(Void... params) {
                DsApiResponse<DsApiPost> postResponse = createPost(channelId, threadId, title, tags, post, categoryId, fromExternalOriginal, groupIds);
                DsApiResponse<DsApiSuccess> uploadResponse = null;
                if (DsApiUtilities.isSuccessful(postResponse)) {
                    if (imageUri != null) {
                        uploadResponse = uploadPostImage(context, postResponse.result.postId, imageUri);
                    }
                    // If both an image and a video are given, both uploads run and uploadResponse
                    // ends up holding the video result. The returned post is switched to type
                    // Video before the upload, so the callback sees it as a video post.
                    if (videoSource != null) {
                        postResponse.result.setPostType(DsApiEnums.ArticleTypeEnum.Video);
                        uploadResponse = uploadPostVideo(context, postResponse.result.postId, videoSource);
                    }
                }
                return new PostUploadResult(postResponse, uploadResponse);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
            }

            @Override
            protected void onPostExecute(PostUploadResult result) {
                deliverResult(result);
            }

            protected void deliverResult(final PostUploadResult result) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(getActivity(), result.postResponse, result.uploadResponse);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Attaches an image to an existing post. For an http scheme the URI is sent as a URL for the
     * server to fetch; content: and file: URIs are read into memory and uploaded as bytes. Any
     * other scheme, or a read that yields null, makes this return null instead of an error
     * response, so the caller must allow a null result.
     */
    @WorkerThread
    private DsApiResponse<DsApiSuccess> uploadPostImage(Context context, String postId, Uri imageUri) {
        DsApiResponse<DsApiSuccess> success = null;

        String scheme = imageUri.getScheme();

        if (Utilities.isHttpScheme(scheme)) {
            // Post the image by its url
            success = DsApiMethods.postPostImageUrl(postId, imageUri.toString());
            DsApiUtilities.logResponse(TAG, "postPostImageUrl", success);
        } else {
            // Retrieve bytes for the Uri and post that
            byte[] p_bytes = null;

            if ("content".equalsIgnoreCase(scheme)) {
                p_bytes = IOUtils.readUriBytes(context, imageUri);
            } else if ("file".equalsIgnoreCase(scheme)) {
                p_bytes = IOUtils.readFileBytes(context, imageUri.getPath());
            }

            if (null == p_bytes) {
                Log.w(TAG, "postPost: unable to process Uri scheme: " + scheme);
            } else {
                // The MIME type comes from the content resolver; when it reports none, image/jpeg
                // is sent.
                String p_contentType = context.getContentResolver().getType(imageUri);
                if (null == p_contentType) {
                    p_contentType = "image/jpeg";
                }

                success = DsApiMethods.putPostImage(postId, p_bytes, p_contentType);
                DsApiUtilities.logResponse(TAG, "putPostImage", success);
            }
        }
        return success;
    }

    /**
     * Uploads a video in three server steps. Start returns an upload URL and a ticket, the bytes
     * are then streamed to that URL, and complete sends the ticket with width, height and duration
     * read from the media. A file source takes its size from File.length() and keeps video/mp4,
     * while a URI source asks Utilities.getFileSize and the content resolver. Any other source
     * type returns invalid_media_source without contacting the server.
     */
    @WorkerThread
    private DsApiResponse<DsApiSuccess> uploadPostVideo(Context context, String postId, VsMediaSource videoMediaSource) {
        long sizeInBytes = 0;
        String videoMimeType = "video/mp4";
        if (videoMediaSource instanceof VsMediaSource.FileMediaSource) {
            sizeInBytes = ((VsMediaSource.FileMediaSource) videoMediaSource).getFile().length();
        } else if (videoMediaSource instanceof VsMediaSource.UriMediaSource) {
            Uri uri = ((VsMediaSource.UriMediaSource) videoMediaSource).getUri();
            sizeInBytes = Utilities.getFileSize(VoiceStormApp.getInstance(), uri);
            videoMimeType = context.getContentResolver().getType(uri);
        } else {
            return new DsApiResponse<DsApiSuccess>(new DsApiError("invalid_media_source"), null);
        }

        DsApiResponse<DsApiStartUploadPostVideo> startVideoResponse = DsApiMethods.postPostStartVideo(postId, videoMimeType, sizeInBytes);
        DsApiUtilities.logResponse("PostTaskFragment", "postPostStartVideo", startVideoResponse);
        DsApiResponse<DsApiSuccess> success;
        if (DsApiUtilities.isSuccessful(startVideoResponse)) {
            // The progress listener does nothing, so upload progress reaches no UI.
            success = uploadMedia(context, videoMediaSource, startVideoResponse.result.url, videoMimeType, sizeInBytes, new IOUtils.ProgressListener() {
                @Override
                public void onProgress(int percentProgress) {
                }
            });

            // Completion is requested only after the byte upload succeeded, and its response
            // replaces the upload's success as the result of the method.
            if (DsApiUtilities.isSuccessful(success)) {
                MediaMetadataHelper mediaMetadata = MediaMetadataHelper.from(videoMediaSource);
                int width = mediaMetadata.getWidth();
                int height = mediaMetadata.getHeight();
                long duration = mediaMetadata.getDuration();
                success = DsApiMethods.postPostCompleteVideo(postId, startVideoResponse.result.ticket, width, height, videoMimeType, duration);
                DsApiUtilities.logResponse("PostTaskFragment", "postPostCompleteVideo", success);
            }
        } else {
            // A failed start is repackaged, with its error and exception, into the
            // DsApiSuccess-typed response this method returns.
            success = new DsApiResponse<>(startVideoResponse.error, startVideoResponse.exception);
        }
        return success;
    }

    /**
     * Streams the media to the upload URL and turns the outcome into a response. True gives a
     * DsApiSuccess, and false gives the error code upload_video_error. An IOException, such as
     * FileNotFoundException from opening the source, becomes a response that carries the
     * exception.
     */
    private DsApiResponse<DsApiSuccess> uploadMedia(Context context, VsMediaSource mediaSource, String url, String mediaType, long size, final IOUtils.ProgressListener progressListener) {
        DsApiResponse<DsApiSuccess> dsApiResponse;
        try {
            InputStream mediaStream = openMediaStream(context, mediaSource);
            if (IOUtils.uploadStream(mediaStream, url, mediaType, size, progressListener)) {
                dsApiResponse = new DsApiResponse<>(new DsApiSuccess());
            } else {
                dsApiResponse = new DsApiResponse<>(new DsApiError("upload_video_error"));
            }
        } catch (IOException e) {
            Log.e("PostTaskFragment", "uploadMedia: uploading " + mediaSource, e);
            dsApiResponse = new DsApiResponse<>(e);
        }
        return dsApiResponse;
    }

    /**
     * Opens the bytes of a file source or a URI source and returns null for any other subtype. On
     * the uploadPostVideo path those other subtypes are already turned away before this point.
     */
    private static InputStream openMediaStream(Context context, VsMediaSource mediaSource) throws FileNotFoundException {
        InputStream mediaStream = null;
        if (mediaSource instanceof VsMediaSource.FileMediaSource) {
            File videoFile = ((VsMediaSource.FileMediaSource) mediaSource).getFile();
            mediaStream = new FileInputStream(videoFile);
        } else if (mediaSource instanceof VsMediaSource.UriMediaSource) {
            Uri uri = ((VsMediaSource.UriMediaSource) mediaSource).getUri();
            mediaStream = context.getContentResolver().openInputStream(uri);
        }
        return mediaStream;
    }

    /**
     * Builds the postPost request from a draft DsApiPost. Fields describing an external original
     * (approval state, sharable flag, dates, points, share texts, classification, image sharing
     * flags, large image, language, author) are forwarded only when fromExternalOriginal is true
     * and are null otherwise. Content, title, links, tags, media, event dates and group ids are
     * sent in both cases.
     */
    private static DsApiResponse<DsApiPost> createPost(String channelId, String threadId, String title, List<DsApiPostTag> tags, DsApiPost post, Long publishingPointsCategoryId, boolean fromExternalOriginal, List<Long> groupIds) {
        // linkVideo repeats permaLink only for video posts and is null for every other type.
        String linkVideo = post.getPostType() == DsApiEnums.ArticleTypeEnum.Video ?
                post.permaLink :
                null;

        String provider = post.provider;
        // Own posts with no provider, or with GenericUrl compared case-insensitively, are labelled
        // InApp. For example, provider genericurl with fromExternalOriginal false is sent as
        // InApp. The same post with fromExternalOriginal true keeps genericurl.
        if (!fromExternalOriginal &&
                (TextUtils.isEmpty(provider) || provider.equalsIgnoreCase("GenericUrl")))  {
            provider = "InApp";
        }

        DsApiResponse<DsApiPost> postResponse = DsApiMethods.postPost(channelId, threadId,
                post.tagLine, post.content,
                title, post.location,
                post.permaLink, linkVideo,
                post.getPostType(), post.getPostBylineType(),
                provider, fromExternalOriginal ?
                    post.getApprovalState() :
                    null,
                post.getDisplayMode(), fromExternalOriginal ?
                    post.sharable :
                    null,
                fromExternalOriginal ?
                    post.modifiedDate :
                    null,
                fromExternalOriginal ?
                    post.startDate :
                    null,
                fromExternalOriginal ?
                    post.endDate :
                    null,
                post.eventStartDate, post.eventEndDate,
                post.providerTimeStamp, fromExternalOriginal ?
                    post.receivedPublishPoints :
                    null,
                fromExternalOriginal ?
                    post.suggestedShareText :
                    null,
                fromExternalOriginal ?
                    post.shortSuggestedShareText :
                    null,
                fromExternalOriginal ?
                    post.sharePoints :
                    null,
                fromExternalOriginal ?
                    post.clickPoints :
                    null,
                post.providerPostId,
                post.pageTemplateId, fromExternalOriginal ?
                    post.classification :
                    null,
                publishingPointsCategoryId, fromExternalOriginal ?
                    post.shareWithImages :
                    null, fromExternalOriginal ?
                    post.shareImagesOnly :
                    null,
                null, post.links,
                tags, post.media,
                fromExternalOriginal ?
                    post.largeImageAssetId :
                    null, fromExternalOriginal ?
                    post.language : null,
                null, fromExternalOriginal ?
                    post.author : null,
                null, null,
                groupIds, null);
        DsApiUtilities.logResponse(TAG, "postPost", postResponse);
        return postResponse;
    }

    /**
     * The menu is offered for any non-null post except inside ViewPostFullActivity. showPostMenu
     * drops the reaction and open items for that same activity.
     */
    public static boolean canShowPostMenu(FragmentActivity activity, DsApiPost post) {
        return post != null &&
                !(activity instanceof ViewPostFullActivity);
    }

    /**
     * True when the fragment that Utilities reports as visible is a SharePostFragment, the kind
     * onShare adds.
     */
    public static boolean isSharePostShowing(FragmentManager fm) {
        Fragment visibleFragment = Utilities.getVisibleFragment(fm);
        return (visibleFragment != null &&
                visibleFragment instanceof SharePostFragment);
    }

    /**
     * Shows the menu with onShare as its only callback. The hide item needs a second callback, so
     * it never appears from this path.
     */
    public void sharePost(@NonNull DsApiPost post) {
        getFragmentManager().executePendingTransactions();
        showPostMenu(post, null, createCallbackFor("onShare"));
    }

    /**
     * Reached through the callback created in sharePost. The reaction is null for the plain share
     * item and a reaction type for a reaction item. The fragment is added over R.id.container on
     * the back stack, so Back removes it.
     */
    @Keep
    private void onShare(@NonNull String postId, @Nullable final DsApiEnums.ProviderReactionTypeEnum reaction) {

        SharePostFragment fragment =
            SharePostFragment.create(postId, reaction, null);

        getFragmentManager()
            .beginTransaction()
            .add(R.id.container, fragment, SharePostFragment.FRAGMENT_TAG)
            .addToBackStack(null)
            .commit();
    }

    /**
     * Builds and shows a popup of post actions. Each item is added only when its condition holds
     * and carries a fixed id that the click listener switches on; reaction items use ids from 99
     * upward. callbacks must hold at least one element whenever a share or reaction item can
     * appear, since both invoke callbacks[0].
     */
    public void showPostMenu(@NonNull final DsApiPost post, @Nullable View view, @NonNull final Callback... callbacks) {
        getFragmentManager().executePendingTransactions();

        PopupMenu.Builder builder = PopupMenu.createBuilder(getContext());
        // The activity captured here is used by the items that start activities. Callbacks instead
        // get getActivity() read at click time.
        final FragmentActivity activity = getActivity();

        int shareLevel = PostViewHelper.getShareLevel(post);
        boolean fullSharing = PostViewHelper.isFullShareLevel(shareLevel);
        DsApiCurrentUser user = DsApiHelper.getInstance(getContext()).getCurrentUser();

        // Share (id 1) needs a full share level and the user's canSharePosts flag.
        if (fullSharing &&
                user.getUser().canSharePosts) {
            builder.addTextResItem(1, R.string.post_menu_share);
        }

        // Support adding a comment if commenting is allowed
        if (post.internalDiscussionsEnabled &&
                user.getUser().canCommentPosts) {
            builder.addTextItem(5, getString(R.string.post_menu_add_comment));
        }
        // Internal discussions (id 6) is not offered when the host is already a
        // ViewPostDetailActivity; the item starts ActivityType.ViewPostDetail.
        if (!(activity instanceof ViewPostDetailActivity) &&
                post.internalDiscussionsEnabled) {
            builder.addTextItem(6, getString(R.string.post_menu_internal_discussions));
        }

        // Support sending a broadcast for the post
        if (user.getPermissions().editBroadcast ||
                user.getPrivileges().canManageOrganization) {
            builder.addTextItem(11, getString(R.string.post_menu_broadcast));
        }

        // Reaction items need any enabled share level, not necessarily a full one. They are
        // numbered 99 plus their array index and framed by dividers. With two reactions, for
        // example, the ids are 99 and 100, and the listener maps 100 back to reactions[1].
        if (PostViewHelper.isShareLevelEnabled(shareLevel) &&
                !(activity instanceof ViewPostFullActivity)) {
            DsApiProviderReaction[] reactions =
                    PostViewHelper.getShareableReactions(getContext(), post);
            if (reactions != null &&
                    reactions.length > 0) {
                builder.addDivider();
                for (int reactionIndex = 0; reactionIndex < reactions.length; ++reactionIndex) {
                    DsApiProviderReaction reaction = reactions[reactionIndex];
                    builder.addTextItem(
                            99 + reactionIndex,
                            getResources().getString(
                                    R.string.share_title_with_reaction,
                                    reaction.displayText,
                                    PostViewHelper.getProviderDisplayName(post)
                            )
                    );
                }
                builder.addDivider();
            }
        }

        // Outside ViewPostFullActivity, at most one open item appears. Open original (id 2) is
        // shown for OpenExternally posts; otherwise continue reading (id 9) is shown unless the
        // post is a video playable in the app. Both ids open the full post.
        if (!(activity instanceof ViewPostFullActivity)) {
            if (post.getDisplayMode() == DsApiEnums.DisplayModeEnum.OpenExternally) {
                builder.addTextResItem(2, R.string.post_menu_original);
            } else if (!PostViewHelper.isInAppPlayableVideo(post)) {
                builder.addTextItem(9, getString(R.string.post_menu_continue_reading));
            }
        }

        // More options (id 3) and email (id 7) each need full sharing, loaded community info and
        // canSharePosts, plus their own community flag.
        DsApiCommunityInfo _communityInfo = DsApiSettings.getInstance().getCommunityInfo();
        if (fullSharing &&
                _communityInfo != null &&
                user.getUser().canSharePosts) {
            if (_communityInfo.enableNativeMobileSharing) {
                builder.addTextResItem(3, R.string.post_menu_more_options);
            }
            if (_communityInfo.enableShareByEmail) {
                builder.addTextResItem(7, R.string.post_menu_email_post);
            }
        }

        if (activity instanceof HomeActivity && callbacks.length > 1) {
            builder.addTextResItem(8, R.string.post_menu_hide_post);
        }

        // Report (id 10) is always added. It goes through shareWithShortUrl with share type 4,
        // which builds a report email.
        builder.addTextResItem(10, R.string.post_menu_report_post);

        // With no anchor given, the action menu view of the helper activity's toolbar anchors the
        // popup.
        if (view == null) {
            view = PopupMenu.findActionMenuView(this.getHelperActivity().getToolbar());
        }
        builder.setAnchorView(view);

        builder.setOnPopupMenuClickListener(new PopupMenu.OnPopupMenuClickListener() {
            @Override
            public void onPopupMenuItemClick(int id, String label, View view, int position) {
                switch (id) {
                    case 1:
                        // callbacks[0] is the share handler and is also used by the reaction items
                        // with a non-null reaction type. callbacks[1] is used only by the hide
                        // item, which is added only in HomeActivity when a hide callback is given.
                        callbacks[0].invoke(getActivity(), post.postId, null);
                        break;
                    case 2:
                    case 9:
                        openFullPost(post.postId);
                        break;
                    case 3:
                        // More options shares either the post text or its image, depending on the
                        // post's local image and its shareImagesOnly flag.
                        sharePostOrImage(post);
                        break;
                    case 5:
                        openComments(post.postId);
                        break;
                    case 6:
                        ActivityHelper.startActivity(activity,
                            ActivityHelper.ActivityType.ViewPostDetail,
                            BundleBuilder.fromPairs().putString("com.garlevio.android.voicestorm.PostId", post.postId).getBundle());
                        break;
                    case 7:
                        shareImageOnly(post);
                        break;
                    case 8:
                        callbacks[1].invoke(getActivity(), post);
                        break;
                    case 10:
                        // Title and text are null because share type 4 builds its own subject and
                        // body from the cached post.
                        shareWithShortUrl(post.postId, null, null, 4);
                        break;
                    case 11:
                        ActivityHelper.startActivity(activity,
                            ActivityHelper.ActivityType.BroadcastCompose,
                            BundleBuilder.fromPairs().putString("com.garlevio.android.voicestorm.PostId", post.postId).getBundle());
                        break;
                    // Any other id is a reaction item. Reactions are fetched again and indexed by
                    // id - 99, so getShareableReactions must return the same order it returned
                    // when the menu was built.
                    default:
                        DsApiProviderReaction[] reactions =
                            PostViewHelper.getShareableReactions(getContext(), post);
                        if (reactions != null &&
                                reactions.length > 0) {
                            DsApiProviderReaction reaction = reactions[id - 99];
                            callbacks[0].invoke(getActivity(), post.postId, reaction.getReactionType());
                        }
                        break;
                }
            }
        });

        ListPopupWindow popupMenu = builder.build();
        popupMenu.show();
    }

    /**
     * Opens ViewPostFull for the post id; both the open original and continue reading items use
     * it.
     */
    private void openFullPost(String postId) {
        Bundle b = BundleBuilder.fromPairs().putString("com.garlevio.android.voicestorm.PostId", postId).getBundle();
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostFull, b);
    }

    /**
     * Chooses between text and image sharing. Without a local imageSizePostLocal image, the text
     * is shared at once with type 2 and no permission is needed. With one, storage permission
     * comes first: if it is missing, the post is parked in pendingPost and code 3 brings control
     * back here after the grant. Then image-only posts share just the image with type 2, and other
     * posts share text plus a short URL with type 3, which also attaches the downloaded image.
     */
    private void sharePostOrImage(final DsApiPost post) {
        if (post == null) {
            Log.i(TAG, "post is null");
        } else {

            if (post.images == null ||
                    post.images.get("imageSizePostLocal") == null) {
                shareWithShortUrl(post.postId, post.title, pickShareText(post), 2);
            } else {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    pendingPost = post;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {
                    if (post.shareImagesOnly) {
                        shareImageIntent(post, 2);
                    } else {
                        shareWithShortUrl(post.postId, post.title, pickShareText(post), 3);
                    }
                }
            }
        }
    }

    /**
     * Only request codes divisible by 3 are handled, and the three codes used here all are. Code 3
     * resumes sharePostOrImage, 6 resumes shareImageOnly and 9 resumes downloadDocument, each with
     * its parked value. Only the first grant result is checked because each request asks for the
     * single storage permission. A denial, or an empty result when the request is interrupted,
     * leaves the parked value unused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode % 3 == 0) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 3) {
                    sharePostOrImage(pendingPost);
                } else if (requestCode == 6) {
                    shareImageOnly(pendingPost);
                } else if (requestCode == 9) {
                    downloadDocument(pendingDocumentInfo);
                }
            }
        }
    }

    /**
     * Picks the share text in falling priority: a random entry of suggestedShareTextList when it
     * has any, else a non-empty suggestedShareText, else the description. With three suggestions,
     * each call picks an index from 0 to 2, so repeated shares can differ.
     */
    private String pickShareText(DsApiPost post) {
        String result;
        if (post.suggestedShareTextList != null && !post.suggestedShareTextList.isEmpty()) {
            int size = post.suggestedShareTextList.size();
            int index = new Random().nextInt(size);
            result = post.suggestedShareTextList.get(index);
        } else {
            if (!TextUtils.isEmpty(post.suggestedShareText)) {
                result = post.suggestedShareText;
            } else {
                result = post.description;
            }
        }
        return result;
    }

    /**
     * Shares a post and appends a shortened post URL when the cached post is sharable.
     * Non-sharable posts skip the server and go straight to shareByIntent with a null URL. The
     * post must be in Caches, because its sharable flag is read from there.
     */
    private void shareWithShortUrl(final String postId, final String title, final String shareText, final int shareType) {

        if (!Caches.getPost(postId).sharable) {
            shareByIntent(postId, title, shareText, null, shareType);
        } else {
            new AsyncTask<Void,Void,DsApiResponse<DsApiShortenUrl>>() {
                // The progress dialog is shown when this task object is constructed on the calling
                // thread, before executeOnExecutor runs.
                GenericDialogFragment progressDialog = GenericDialogFragment
                        .showIndeterminateProgressDialog(getActivity(), getString(R.string.post_menu_getting_shorten_url),true);

                @Override
                protected DsApiResponse<DsApiShortenUrl> doInBackground(Void... voids) {
                    DsApiResponse<DsApiShortenUrl> response =
                            DsApiMethods.shortenPostUrl(postId, true, false, null,
                                    shareText, null, DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic, null);
                    return response;
                }

                @Override
                protected void onPostExecute(DsApiResponse<DsApiShortenUrl> shortenUrl) {
                    deliverShortUrl(shortenUrl);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                protected void deliverShortUrl(final DsApiResponse<DsApiShortenUrl> response) {
                    try {
                        // The dialog is found again by tag and dismissed before delivery, whether
                        // shortening succeeded or not.
                        progressDialog = (GenericDialogFragment) getFragmentManager().findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        runWhenAttached(new Runnable() {
                            @Override
                            public void run() {
                                // When the response has no result, reading result.shortUrl throws
                                // NullPointerException. The catch turns that into a sendRequest
                                // call with the default shorten-URL error text and the response's
                                // error.
                                try {
                                    shareByIntent(postId, title, shareText, response.result.shortUrl, shareType);
                                } catch(NullPointerException ex) {
                                    DsApiUtilities.logResponse(TAG, "shortenPostUrl", response);
                                    sendRequest(true, getString(R.string.post_menu_getting_shorten_url_error_default), null, response.error);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds and starts the share intent for a share type. A non-empty URL is appended on a new
     * line, so text Hello with short URL u becomes Hello, a newline, then u. Type 1 opens a
     * chooser with a plain send intent, and type 2 the app's share intent honouring the community
     * email and native sharing flags. Type 4 writes a report email. Any other value, such as type
     * 3 from sharePostOrImage, downloads the post's local image and continues in
     * onPathsToImageUri.
     */
    private void shareByIntent(String postId, String title, String text, String url, int shareType) {

        if (!TextUtils.isEmpty(url)) {
            text += ("\n" + url);
        }

        switch (shareType) {
            case 1:
                getActivity().startActivity(Intent.createChooser(IntentUtils.createSendIntent(title, text, null, null), getString(R.string.dialog_title_share)));
                break;
            case 2:
                DsApiCommunityInfo communityInfo = DsApiSettings.getInstance().getCommunityInfo();
                getActivity().startActivity(IntentUtils.createShareIntent(getActivity(), title, text, communityInfo.enableShareByEmail, communityInfo.enableNativeMobileSharing));
                break;
            // default is written before case 4, but Java matches case labels first, so 4 still
            // reaches its own branch. default ends in break, so it never runs into case 4.
            default:
                DsApiPost post = Caches.getPost(postId);
                if (post != null) {
                    // The callback is onPathsToImageUri with title, text and share type 3 bound in
                    // advance; the downloaded image URIs follow as its last argument.
                    PicassoHelper.downloadImages(getActivity(),
                            createCallbackFor("onPathsToImageUri").withArgs(title, text, 3),
                            post.images.get("imageSizePostLocal").url);

                }
                break;
            case 4:
                // The subject names the cached post's title. The body lists the current user's
                // name and email, the community name, the short URL when there is one, and a
                // closing description line, each ended by the system line separator.
                String subjectText = getString(R.string.rpe_subject, Caches.getPost(postId).title);
                StringBuilder descriptionText = new StringBuilder();
                String lineSeparator = System.getProperty("line.separator");
                DsApiUser user = DsApiHelper.getInstance(getContext()).getCurrentUser().getUser();
                descriptionText.append(getString(R.string.rpe_body_user, user.displayName, user.email)).append(lineSeparator);
                descriptionText.append(getString(R.string.rpe_body_community, DsApiSettings.getInstance().getCommunityInfo().communityName))
                        .append(lineSeparator);
                if (!TextUtils.isEmpty(url)) {
                    descriptionText.append(getString(R.string.rpe_body_post, url)).append(lineSeparator);
                }
                descriptionText.append(getString(R.string.rpe_body_description)).append(lineSeparator);
                Intent chooserIntent = Intent.createChooser(
                        IntentUtils.createSendIntent(subjectText, descriptionText, new String[]{"help@support.example"}, null),
                        getString(R.string.report_post));
                getActivity().startActivity(chooserIntent);
                break;
        }
    }

    /**
     * Called with the locally downloaded images once PicassoHelper.downloadImages has them; only
     * the first URI is used. Type 1 opens a chooser with a send intent carrying the image and
     * text, and type 2 the app's image share intent. Any other type builds a share intent that
     * also includes an image send intent limited to one package.
     */
    @Keep
    public void onPathsToImageUri(String title, String text,int shareType, List<Uri> imageUris) {
        switch (shareType) {
            case 1:
                getActivity().startActivity(Intent.createChooser(IntentUtils.createSendIntent(title, text, null, imageUris.get(0)), getString(R.string.share_sheet_image_only)));
                break;
            case 2:
                getActivity().startActivity(IntentUtils.createImageShareIntent(getActivity(), imageUris.get(0)));
                break;
            default:
                Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                instagramIntent.setType("image/*");
                instagramIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                instagramIntent.setPackage("com.instagram.android");
                DsApiCommunityInfo communityInfo = DsApiSettings.getInstance().getCommunityInfo();
                getActivity().startActivity(IntentUtils.createShareIntentIncluding(getActivity(), title, text, communityInfo.enableShareByEmail, communityInfo.enableNativeMobileSharing, instagramIntent));
                break;
        }
    }

    /**
     * Opens the comment screen for the post in NEW mode, passing 0L for both numeric arguments.
     */
    private void openComments(String postId) {
        CommentActivity.launch(getActivity(), postId, 0L, 0L, null, CommentActivity.CommentType.NEW);
    }

    /**
     * Image-only posts share just the image with type 1; when storage permission is missing, the
     * post is first parked and permission is requested with code 6. Other posts share text with a
     * short URL, also as type 1, which opens a plain chooser.
     */
    private void shareImageOnly(DsApiPost post) {
        if (post.shareImagesOnly) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                pendingPost = post;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
            } else {
                shareImageIntent(post, 1);
            }
        } else {
            shareWithShortUrl(post.postId, post.title, pickShareText(post), 1);
        }
    }

    /**
     * Downloads the post's local image and shares it through onPathsToImageUri with empty title
     * and text. The post's images map must contain imageSizePostLocal.
     */
    private void shareImageIntent(DsApiPost post, int shareType) {
        PicassoHelper.downloadImages(getActivity(),
                createCallbackFor("onPathsToImageUri").withArgs("", "", shareType),
                post.images.get("imageSizePostLocal").url);
    }

}
