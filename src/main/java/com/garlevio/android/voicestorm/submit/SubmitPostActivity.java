/*
 * Hosts the post submission screen. When the intent carries a video that is too large, the video
 * is first compressed into the cache directory before SubmitPostFragment is shown. onCreate
 * registers the activity with the app's TargetCallback registry, which lets ImageTaskFragment
 * report back to onCompressVideo by name; onDestroy unregisters it. A video that needs no
 * compression, or no video at all, goes straight to the fragment. A compressed video is passed to
 * the fragment as a file path that replaces the original URI.
 */
package com.garlevio.android.voicestorm.submit;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.TargetCallback;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.media.VsMediaSource;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.seasons52.team.R;

import java.io.File;

public class SubmitPostActivity extends HelperActivity {

    /**
     * Key of the video uri to post.
     */
    public static final String EXTRA_POST_VIDEO_URI = "com.garlevio.android.voicestorm.PostVideoUrl";

    /**
     * Key of the path to the compressed video to post.
     */
    public static final String EXTRA_POST_VIDEO_FILE_PATH = "com.garlevio.android.voicestorm.PostVideoPath";

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_submit_post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is cleared before super.onCreate, so the restored state is empty and the
        // fragment is built again below as on a fresh start.
        if (getActivityHelper().shouldClearSavedState() && null != savedInstanceState) {
            savedInstanceState.clear();
        }

        super.onCreate(savedInstanceState);

        if (getActivityHelper().isRedirecting()) {
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Registration lets TargetCallback("onCompressVideo") find this activity when compression
        // finishes.
        VoiceStormApp.getInstance().getTargetCallbackRegistry().register(this);

        // Fragments are added only on a fresh start; after a real restore the fragment manager
        // brings back the existing fragment.
        if (null == savedInstanceState) {
            Uri videoUri = getIntent().getParcelableExtra(EXTRA_POST_VIDEO_URI);
            if (videoUri != null) {
                // A true return means compression has started or a cached result has been used, so
                // onCreate stops here without calling updateToolbarTint.
                if (handleVideo(videoUri)) {
                    return;
                }
            } else {
                showSubmitFragment((Uri)null, (File)null);
            }
        }
        updateToolbarTint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoiceStormApp.getInstance().getTargetCallbackRegistry().unregister(this);
    }

    /**
     * Returns true only when compression is needed and an output name could be built. A source
     * that is not content or file, or one within limits, shows the submit fragment with the
     * original URI.
     */
    private boolean handleVideo(Uri videoUri) {
        boolean handled = false;
        VsMediaSource mediaSource = toMediaSource(videoUri);
        if (mediaSource != null && needsCompression(mediaSource)) {
            String outputName = buildOutputName(videoUri);
            if (!TextUtils.isEmpty(outputName) && mediaSource != null) {
                handled = true;
                File videoFile = new File(getCacheDir(), outputName);
                // The output name is derived from the URI, so an existing file is treated as a
                // finished earlier compression and passed on without compressing again.
                if (!videoFile.exists()) {
                    Log.d("SubmitPostActivity", "handleVideo: video output file is new: " + videoFile);
                    ImageTaskFragment.obtain(getSupportFragmentManager())
                            .compressVideo(mediaSource, videoFile, new TargetCallback("onCompressVideo"));
                } else {
                    Log.d("SubmitPostActivity", "handleVideo: video output file exists: " + videoFile);
                    onCompressVideo(mediaSource, videoFile, null);
                }
            }
        } else {
            showSubmitFragment(videoUri, null);
        }
        return handled;
    }

    private boolean needsCompression(VsMediaSource mediaSource) {
        return exceedsResolution(mediaSource) || exceedsFileSize(mediaSource);
    }

    /**
     * Swaps dimensions so the longer side is the width, which makes the limit hold in either
     * orientation. For example, portrait 1080x1920 becomes 1920x1080 and exceeds 1280x720, while
     * 720x1280 becomes 1280x720 and does not.
     */
    private boolean exceedsResolution(VsMediaSource source) {
        MediaMetadataHelper metadata = MediaMetadataHelper.from(source);
        int videoWidth = metadata.getWidth();
        int videoHeight = metadata.getHeight();
        int actualWidth = videoWidth;
        int actualHeight = videoHeight;
        if (actualWidth < actualHeight) {
           videoWidth = actualHeight;
           videoHeight = actualWidth;
        }
        int targetWidth = 1280;
        int targetHeight = 720;
        return targetWidth < videoWidth || targetHeight < videoHeight;
    }

    private boolean exceedsFileSize(VsMediaSource source) {
        return maxVideoFileSize() < Utilities.getFileSize(this, source.getUri());
    }

    /**
     * Builds "compressed_" + hex of uri.hashCode() + "_" + last path segment + ".mp4". For
     * example, a path of "/videos/clip.mp4" gives "compressed_<hex>_clip.mp4.mp4". A path ending
     * in '/' gets no segment suffix.
     */
    private String buildOutputName(Uri uri) {
        String hash = Integer.toHexString(uri.hashCode());
        String path = uri.getPath();
        int pathStartPos = path.lastIndexOf('/');
        String bottomName = "";
        if (pathStartPos != -1 && 1 < path.length() - pathStartPos) {
            bottomName = '_' + path.substring(pathStartPos + 1);
        }
        return "compressed_" + hash + bottomName + ".mp4";
    }

    /**
     * Prefers the compressed file when its path is set and the file exists, then the URI, and
     * returns null otherwise.
     */
    public static VsMediaSource getSourceFromBundle(Bundle bundle) {
        Uri videoUri = (Uri)bundle.getParcelable(EXTRA_POST_VIDEO_URI);
        String videoPath = bundle.getString(EXTRA_POST_VIDEO_FILE_PATH);

        File videoFile;
        if (TextUtils.isEmpty(videoPath) || !(videoFile = new File(videoPath)).exists()) {
            videoFile = null;
        }
        return videoFile != null ? VsMediaSource.fromFile(videoFile) : videoUri != null ? toMediaSource(videoUri) : null;
    }

    /**
     * Content URIs are resolved through the app context and file URIs become a File source. Any
     * other scheme, or null, yields null.
     */
    private static VsMediaSource toMediaSource(Uri uri) {
        VsMediaSource mediaSource = null;
        if (null != uri) {
            if (Utilities.isContentUri(uri)) {
                mediaSource = VsMediaSource.fromUri(VoiceStormApp.getInstance(), uri);
            } else {
                if (Utilities.isFileUri(uri)) {
                    mediaSource = VsMediaSource.fromFile(new File(uri.getPath()));
                }
            }
        }
        return mediaSource;
    }

    private static long maxVideoFileSize() {
        DsApiSettings currentSettings = DsApiSettings.getInstance();
        // The size limit in bytes comes from the cached community settings in DsApiSettings.
        return currentSettings.getPrivateMobileCommunityInfo().maximumVideoFileSize;
    }

    @Keep
    private void onCompressVideo(VsMediaSource mediaSource, File outputVideo, String errorMessage) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Removes any dialog still shown under GenericDialogFragment's tag before showing the
        // result.
        Fragment dialogFragment = fragmentManager.findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
        if (dialogFragment != null) {
            fragmentManager.beginTransaction().remove(dialogFragment).commit();
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            // Either error dialog here closes the activity when dismissed, through
            // onErrorDismissed.
            GenericDialogFragment.showErrorDialogWithCallback(this, getString(R.string.submit_post_error_video_compression), errorMessage,
                    true, createCallback("onErrorDismissed"));
        } else {
            if (null != outputVideo) {
                long videoFileSize = outputVideo.length();
                long maxFileSize = maxVideoFileSize();
                Log.d("SubmitPostActivity", "onCompressVideo: compressed to: " + videoFileSize + " bytes, max: " + maxFileSize);
                if (maxFileSize < videoFileSize) {
                    // The limit is shown in whole megabytes. For example, 52428800 bytes / 1024 /
                    // 1024 = 50.
                    GenericDialogFragment.showErrorDialogWithCallback(this, getString(R.string.submit_post_error_video_size_exceeded, (int)(maxFileSize / 1024L / 1024L)), null, true,
                            createCallback("onErrorDismissed"));
                } else {
                    showSubmitFragment((Uri)null, outputVideo);
                }
            }
        }
    }

    @Keep
    private void onErrorDismissed(Bundle callbackArgs) {
        finish();
    }

    /**
     * Starts from the intent's extras. With a compressed file, the URI extra is replaced by the
     * file path so getSourceFromBundle picks the file.
     */
    private void showSubmitFragment(Uri videoUri, File outputVideo) {
        SubmitPostFragment submitPostFragment = new SubmitPostFragment();
        BundleBuilder builder = BundleBuilder.wrap(getIntent().getExtras());
        if (null != outputVideo) {
            builder.remove(EXTRA_POST_VIDEO_URI);
            builder.putString(EXTRA_POST_VIDEO_FILE_PATH, outputVideo.getAbsolutePath());
        }
        if (null != videoUri) {
            builder.putParcelable(EXTRA_POST_VIDEO_URI, videoUri);
        }

        submitPostFragment.setArguments(builder.getBundle());

        getSupportFragmentManager().beginTransaction().add(R.id.container, submitPostFragment, SubmitPostFragment.FRAGMENT_TAG).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        // The Up button opens the Home screen with no arguments instead of falling back to the
        // default navigation.
        if (id == android.R.id.home) {
            Bundle args = null;
            ActivityHelper.startActivity(this, ActivityHelper.ActivityType.Home, args);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
