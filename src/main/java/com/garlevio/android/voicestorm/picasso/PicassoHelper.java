/*
 * Central place for Picasso image loading. A process-wide helper holds a weak reference to the
 * application context, installs a Picasso singleton with a size-limited memory cache, and loads
 * avatars, post images, GIFs and downloads. getInstance must be called with a context before
 * setUpPicasso or loadImage, since both read the stored context. setUpPicasso must run before any
 * other Picasso.with call, because the singleton can be installed only once. Avatars go through
 * background-color and circle transformations, loaded images toggle view visibility through
 * DefaultCallback, and downloadImages writes images to temporary JPEG files on a background
 * thread.
 */
package com.garlevio.android.voicestorm.picasso;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.customviews.VideoPlayerView;
import com.garlevio.android.voicestorm.utils.IOUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.seasons52.team.R;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PicassoHelper {

    /**
     * The cache budget is 12% of the maximum heap, in bytes; a 256 MB heap gives about 32.2
     * million bytes.
     */
    private static final int cacheSize = (int) (0.12 * Runtime.getRuntime().maxMemory());
    private static final String LOG_TAG = PicassoHelper.class.getSimpleName();

    private static PicassoHelper instance = new PicassoHelper();

    /**
     * Weak, so the helper does not pin the context; it is replaced on every getInstance call.
     */
    private WeakReference<Context> contextRef;
    private Cache picassoCache;

    /**
     * Makes the GIF WebView visible only once its page has finished loading.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.setVisibility(View.VISIBLE);
        }
    };

    public static PicassoHelper getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // The application context is stored rather than the given one, so an activity is not
        // retained.
        instance.contextRef = new WeakReference<>(context.getApplicationContext());
        return instance;
    }

    /**
     * Uses the "Square80" rendition when the user has a picture map; otherwise it passes null, so
     * loadAvatar falls back to the placeholder.
     */
    public static void loadUserAvatar(DsApiUserOverview user, ImageView imageView) {
        if (imageView != null && user != null) {
            loadAvatar(user.userId,
                    user.profilePictureImages != null ? user.profilePictureImages.get("Square80").url : null,
                    imageView);
        }
    }

    /**
     * A null or empty URL draws the generic user icon on a color chosen from the user id. The
     * background transformation is applied before the circle transformation.
     */
    public static void loadAvatar(long userId, String pictureUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(pictureUrl )) {
            Picasso.with(imageView.getContext())
                    .load(pictureUrl)
                    .transform(CircleTransformation.getInstance())
                    .into(imageView);
        } else {
            Picasso.with(imageView.getContext())
                    .load(R.drawable.ic_user)
                    .transform(BackgroundColorTransformation.forColor(ResourcesCompat.getColor(imageView.getResources(),
                            Utilities.getUserBackgroundColor(userId), null)))
                    .transform(CircleTransformation.getInstance())
                    .into(imageView);
        }
    }

    /**
     * The download runs on an AsyncTask. The callback receives the activity and a one-element
     * array that holds the URI list.
     */
    public static void downloadImages(final Activity activity, final FragmentCallback callback, String... urls) {
        new AsyncTask<String, Integer, List<Uri>>() {

            @Override
            protected List<Uri> doInBackground(String... params) {
                return downloadToFiles(params);
            }

            @Override
            protected void onPostExecute(List<Uri> result) {
                deliverResult(result);
            }

            // Picasso.get blocks, which works here because this runs off the main thread. Each
            // image becomes a JPEG at quality 90 in a new temp file, and the file's URI is granted
            // through IOUtils. Cancellation stops the loop and keeps the URIs gathered so far.
            protected List<Uri> downloadToFiles(String... params) {

                List<Uri> resultList = new ArrayList<>(params.length);

                for (String url : params) {
                    if (isCancelled()) {
                        break;
                    }

                    try {
                        Bitmap bitmap = Picasso.with(activity)
                                .load(url)
                                .get();
                        if (bitmap != null) {

                            File file = IOUtils.createTempImageFile();
                            Uri fileUri = Uri.fromFile(file);
                            IOUtils.grantUriPermission(activity, fileUri);

                            FileOutputStream os = new FileOutputStream(file);

                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                            os.flush();
                            os.close();

                            resultList.add(fileUri);
                            publishProgress(resultList.size());

                        } else {
                            // A null bitmap is turned into an exception so that it takes the same
                            // path as a failed load.
                            throw (new Exception("Getting image failed : Bitmap null"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure discards the URIs already collected and yields null, which
                        // the callback then receives.
                        return null;
                    }
                }

                return resultList;
            }

            protected void deliverResult(List<Uri> resultList) {
                if (callback == null) {
                    return;
                }

                callback.invoke(activity, new Object[]{resultList});
            }
        }.execute(urls);

    }

    public boolean loadImage(ImageView imageView, WebView webView, DsApiImageInfo imageInfo) {
        return loadImage(imageView, webView, null, imageInfo);
    }

    /**
     * Returns true whenever the info has a non-empty URL, whichever view ends up showing it.
     * Otherwise it hides the image and web views and returns false. GIFs go to the WebView when
     * one is given, videos are skipped when a video view is given, and everything else goes to
     * Picasso.
     */
    public boolean loadImage(ImageView imageView, WebView webView, VideoPlayerView videoView, DsApiImageInfo imageInfo) {
        boolean result = false;
        String url = imageInfo == null ? null : imageInfo.url;
        if (imageInfo != null && !TextUtils.isEmpty(url)) {
            if (webView != null && "image/gif".equalsIgnoreCase(imageInfo.mimeType)) {
                // The URL is HTML-escaped so that quotes in it cannot end the src attribute; the
                // CSS keeps the GIF within the view's width.
                webView.loadDataWithBaseURL(null, "<style>img { max-width: 100%; height: auto; width: auto;} </style> <center><img src=\"" + TextUtils.htmlEncode(url) + "\"></img></center>", "text/html", "utf-8", null);
                webView.setWebViewClient(webViewClient);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }
            } else if (PostViewHelper.isVideoMimeType(imageInfo.mimeType) && videoView != null) {
                // nothing is loaded here for a video when a video view is given
            } else {
                if (imageView != null) {
                    // DefaultCallback sets the ImageView's visibility once the load ends.
                    Picasso.with(getContext()).load(url).into(imageView, new DefaultCallback(imageView));
                    if (webView != null) {
                        webView.setVisibility(View.GONE);
                    }
                    if (videoView != null) {
                        videoView.setVisibility(View.GONE);
                    }
                }
            }
            result = true;
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }

        return result;
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Replaces Picasso's default memory cache with one of cacheSize bytes and logs each failed
     * load.
     */
    public void setUpPicasso() {
        picassoCache = new BitmapLruCache(cacheSize);

        Picasso picasso = new Picasso.Builder(getContext()).memoryCache(picassoCache).listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                Log.e(LOG_TAG, "onImageLoadFailed: picasso: " + picasso + ", uri: " + uri + ", exception: " + exception);
            }
        }).build();

        Picasso.setSingletonInstance(picasso);
    }

    public static class DefaultCallback implements Callback {

        /**
         * Weak, so a pending load does not keep a detached ImageView alive.
         */
        WeakReference<ImageView> imageViewRef;

        public DefaultCallback(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onSuccess() {
            if (imageViewRef.get() != null) {
                imageViewRef.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError() {
            if (imageViewRef.get() != null) {
                imageViewRef.get().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds no behaviour to LruCache; sizing and eviction are those of the base class.
     */
    private class BitmapLruCache extends LruCache {

        public BitmapLruCache(int size) {
            super(size);
        }

        @Override
        public void set(String key, Bitmap bitmap) {
            super.set(key, bitmap);
        }

    }

}
