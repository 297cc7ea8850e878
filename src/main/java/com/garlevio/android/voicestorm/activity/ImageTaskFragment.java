/*
 * Runs photo and video picking, camera capture, image shrinking, video compression and metadata
 * reading for a host screen, from a headless fragment that obtain adds with a retained instance so
 * it survives Activity recreation. Each public entry point stores the caller's Callback and defers
 * its work through runWhenAttached. Pick and capture requests go out as for-result intents whose
 * codes come back to onActivityResult. Capture and resize first check the write-storage permission
 * and resume from onRequestPermissionsResult if it had to be requested. The callback, the pending
 * imageUri and the args bundle carry state between these steps, are saved and restored with the
 * instance state, and are cleared after a successful delivery, while metadata reads, bitmap
 * re-encoding and queuing a compression job run in AsyncTasks with GenericDialogFragment progress
 * dialogs.
 */
package com.garlevio.android.voicestorm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.TargetCallback;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.jobs.CompressVideoJob;
import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.media.VideoCompressor;
import com.garlevio.android.voicestorm.media.VsMediaSource;
import com.garlevio.android.voicestorm.utils.BitmapUtils;
import com.garlevio.android.voicestorm.utils.IOUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.seasons52.team.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fragment for keeping track of photo/video selection state and retained across Activity
 * recreation.
 */
public class ImageTaskFragment extends TaskFragment {
    private static final String TAG = ImageTaskFragment.class.getSimpleName();

    /**
     * Keys under which onSaveInstanceState stores the pending callback, the args bundle, the
     * compression job id and the capture or resize Uri; onCreate reads back all of these except
     * the job id.
     */
    private static final String KEY_CALLBACK = "BUNDLE_CALLBACK";
    private static final String KEY_ARGS = "BUNDLE_ARGS";
    private static final String KEY_COMPRESS_JOB_ID = "BUNDLE_COMPRESS_JOB_ID";
    private static final String KEY_IMAGE_URI = "com.garlevio.android.voicestorm.ImageUri";

    /**
     * These codes serve both startActivityForResult and requestPermissions: onActivityResult
     * treats 10 and 11 as picks, 20 and 21 as captures, and 11 and 21 as video, while
     * REQUEST_RESIZE_IMAGE is only ever used for a permission request.
     */
    private static final int REQUEST_PICK_IMAGE = 10;
    private static final int REQUEST_PICK_VIDEO = 11;
    private static final int REQUEST_CAPTURE_PHOTO = 20;
    private static final int REQUEST_CAPTURE_VIDEO = 21;
    private static final int REQUEST_RESIZE_IMAGE = 32;
    /**
     * Key in args for the resize target, stored while the permission prompt is up so
     * onRequestPermissionsResult can resume the resize with the same size.
     */
    private static final String KEY_TARGET_IMAGE_SIZE = "BUNDLE_TARGET_IMAGE_SIZE";

    /**
     * Tag that obtain looks up before adding a new instance, so a host reuses one fragment.
     */
    public static final String FRAGMENT_TAG = ImageTaskFragment.class.getSimpleName() +
            ".FRAGMENT_TAG";

    /**
     * Callback for the single operation in flight; every entry point except compressVideo and
     * extractMetadata overwrites it, so starting a second request before the first delivers
     * replaces the first caller.
     */
    private Callback callback;
    /**
     * Created lazily by resizeImage and only holds the resize target size; cleared after a
     * successful resize delivery.
     */
    private Bundle args;
    /**
     * Id of the last CompressVideoJob queued; it is assigned on a background thread inside
     * compressVideo and saved in onSaveInstanceState.
     */
    private String compressJobId;

    /**
     * Uri of the image being captured or resized; kept while a permission request or the
     * camera app is pending.
     */
    private Uri imageUri;

    /**
     * The framework re-instantiates fragments through a public no-argument constructor, so this
     * one must stay.
     */
    public ImageTaskFragment() {
    }

    /**
     * Returns the retained instance, adding a new one to the FragmentManager if needed.
     *
     * @param fm The FragmentManager.
     */
    public static ImageTaskFragment obtain(FragmentManager fm) {
        // The tag lookup comes first so repeated calls share one instance; because commit is
        // asynchronous, a second call made before the transaction runs may not find the first
        // instance yet.
        ImageTaskFragment ret = (ImageTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (ret == null) {
            ret = new ImageTaskFragment();
            // Retaining the instance keeps fields such as callback and imageUri across
            // configuration changes while the picker or camera is open.
            ret.setRetainInstance(true);
            fm.beginTransaction().add(ret, FRAGMENT_TAG).commit();
        }
        return ret;
    }

    /**
     * Call from Activity (or Fragment) initiate pick image action.
     * Result will be delivered back as callback with Uri.
     */
    public void pickImage(Callback callback) {
        // Restricts GET_CONTENT to image MIME types; the matching request code lets
        // onActivityResult read the picked Uri from the returned intent.
        launchPicker("image/*", REQUEST_PICK_IMAGE, callback);
    }

    /**
     * Call from Activity (or Fragment) initiate pick video action.
     * Result will be delivered back as callback with Uri.
     */
    public void pickVideo(Callback callback) {
        launchPicker("video/*", REQUEST_PICK_VIDEO, callback);
    }

    /**
     * Stores the callback immediately but builds the intent inside runWhenAttached, because
     * getContext and startActivityForResult need an attached fragment. If no app can handle
     * GET_CONTENT, nothing is launched and the callback is not invoked.
     */
    private void launchPicker(final String mimeType, final int requestCode, Callback callback) {
        this.callback = callback;
        runWhenAttached(new Runnable() {
            @Override
            public void run() {
                Intent getIntent = new Intent("android.intent.action.GET_CONTENT");  //"android.intent.action.GET_CONTENT" = Intent.ACTION_GET_CONTENT
                getIntent.setType(mimeType);
                if (getIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivityForResult(getIntent, requestCode);
                }
            }
        });
    }

    /**
     * Call from Activity (or Fragment) to take photo.
     * Result will be delivered back as callback with Uri.
     */
    public void capturePhoto(Callback callback) {
        // Capture goes through the permission check first, because the camera writes into a file
        // this fragment creates.
        requestStoragePermission(REQUEST_CAPTURE_PHOTO, callback);
    }

    /**
     * Call from Activity (or Fragment) to capture video.
     * Result will be delivered back as callback with Uri.
     */
    public void captureVideo(Callback callback) {
        requestStoragePermission(REQUEST_CAPTURE_VIDEO, callback);
    }

    /**
     * Reuses the capture request code as the permission request code, so
     * onRequestPermissionsResult can pass the same value straight to launchCapture.
     */
    private void requestStoragePermission(final int requestCode, Callback callback) {
        this.callback = callback;
        runWhenAttached(new Runnable() {
            @Override
            public void run() {
                // Check if we may write to external storage before launching camera
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    launchCapture(requestCode);
                } else {
                    // We defer app opening in onRequestPermissionsResult
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }
            }
        });
    }

    /**
     * Stores source in the imageUri field before deferring, because the permission path reads it
     * back from the field. With permission already granted the resize starts at once. Otherwise
     * the target size is parked in args.
     */
    public void resizeImage(final Uri source, final int targetSizeInMB, Callback callback) {
        this.callback = callback;
        imageUri = source;

        runWhenAttached(new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    resizeAndDeliver(imageUri, targetSizeInMB);
                } else {
                    // Resize image after permissions successful check in onRequestPermissionsResult
                    if (args == null) {
                        // An empty pair list gives a fresh Bundle that holds only the size key
                        // written below.
                        args = BundleBuilder.fromPairs(new String[0])
                                .getBundle();

                    }
                    args.putInt(KEY_TARGET_IMAGE_SIZE, targetSizeInMB);

                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_RESIZE_IMAGE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, since every request here asks for the one
        // storage permission. On denial or cancellation the stored callback receives result code
        // 0, which equals Activity.RESULT_CANCELED, and no Uri.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission granted
            switch (requestCode) {
                case REQUEST_CAPTURE_PHOTO:
                case REQUEST_CAPTURE_VIDEO:
                    launchCapture(requestCode);
                    break;

                case REQUEST_RESIZE_IMAGE:
                    // Both imageUri and the size in args were set by resizeImage before the
                    // prompt, and both are saved with the instance state, so the resize can resume
                    // after recreation.
                    resizeAndDeliver(imageUri, args.getInt(KEY_TARGET_IMAGE_SIZE));
                    break;

                default:
                    Log.w(TAG, "onRequestPermissionsResult: unknown request code: " + requestCode);
                    break;
            }
        } else if (callback != null) {
            callback.invoke(getActivity(), 0, null);  // Permission denied or request cancelled
            callback = null;
        }
    }

    /**
     * Creates the destination file first, exposes it as a content Uri through FileProvider and
     * passes that Uri as EXTRA_OUTPUT so the camera app writes straight into it. The Uri is kept
     * in imageUri for onActivityResult. An IOException from creating the file is only logged, and
     * nothing is launched.
     */
    private void launchCapture(int requestCode) {
        try {
            Intent intent;
            File file;
            switch (requestCode) {
                case REQUEST_CAPTURE_PHOTO:
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    file = IOUtils.createImageFile();

                    break;
                case REQUEST_CAPTURE_VIDEO:
                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 240);  // 4 minutes
                    file = IOUtils.createVideoFile();

                    break;
                default:
                    return;
            }

            // The write-grant flag added below lets the camera app write through this content Uri.
            imageUri = FileProvider.getUriForFile(getContext(), getFileProviderAuthority(), file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Add what capabilities of the uri we grant to camera app
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If no camera app resolves the intent, the created file stays unused and no result
            // comes back.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(intent, requestCode);
            }
        } catch (IOException ioe) {
            Log.e(TAG, "java.io.IOException", ioe);
        }
    }

    @NonNull
    private String getFileProviderAuthority() {
        // FileProvider.getUriForFile needs a provider registered under this authority, which here
        // is the package name plus ".fileprovider".
        return getContext().getPackageName() + ".fileprovider";
    }

    /**
     * Classifies the request code into pick, capture and video flags. Picks take the Uri from the
     * returned intent, and captures use the Uri stored by launchCapture, because the camera wrote
     * to EXTRA_OUTPUT. Example: REQUEST_CAPTURE_VIDEO with RESULT_OK sets captureRequest and
     * videoRequest, adds the file to the gallery, then takes the metadata branch.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean pickRequest = requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_PICK_VIDEO;
        boolean captureRequest = requestCode == REQUEST_CAPTURE_PHOTO || requestCode == REQUEST_CAPTURE_VIDEO;
        boolean videoRequest = requestCode == REQUEST_PICK_VIDEO || requestCode == REQUEST_CAPTURE_VIDEO;
        boolean completed = resultCode == Activity.RESULT_OK;

        // This local shadows the field; this.imageUri is the pending capture Uri, and this local
        // is what gets delivered.
        Uri imageUri = null;
        if (pickRequest) {
            if (completed && data != null) {
                imageUri = data.getData();
            }
        } else if (captureRequest) {
            if (completed) {
                notifyGallery(this.imageUri);
                imageUri = this.imageUri;
            } else {
                // Delete the unused capture file
                String imagePath = this.imageUri.getPath();
                if (!TextUtils.isEmpty(imagePath)) {
                    new File(imagePath).delete();
                }
            }

            // Cleared whether the capture succeeded or not, so a later request never sees this
            // capture's Uri.
            this.imageUri = null;
        }

        // Completed videos are delivered asynchronously with the result code, the media source's
        // Uri and its metadata. Every other case is delivered at once with only a Uri, which is
        // null for a cancelled pick or one with no returned intent.
        if (videoRequest && completed) {
            // Extract metadata for use when we deliver video.
            final Uri source = imageUri;

            // The media source is built on the main thread, and only the metadata read in
            // doInBackground runs on the pool executor.
            final VsMediaSource vsMediaSource = VsMediaSource.from(getContext(), source);

            new AsyncTask<Void, Void, MediaMetadataHelper>() {
                @Override
                protected MediaMetadataHelper doInBackground(Void... params) {
                    return MediaMetadataHelper.from(vsMediaSource);
                }

                @Override
                protected void onPostExecute(MediaMetadataHelper metadataHelper) {
                    deliver(metadataHelper);
                }

                protected void deliver(MediaMetadataHelper metadataHelper) {
                    // The callback runs once on the main thread in onPostExecute and is then
                    // cleared, so a late second delivery is dropped.
                    if (callback != null) {
                        callback.invoke(getActivity(), resultCode, vsMediaSource.getUri(), metadataHelper);
                        callback = null;
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (callback != null) {
                callback.invoke(getActivity(), resultCode, (Object) imageUri);
                callback = null;
            }
        }
    }

    /**
     * Re-encodes the image in an AsyncTask and hands the new file's Uri to the callback. An
     * indeterminate dialog is shown in onPreExecute and dismissed in deliverResult. The task is
     * started with execute, which on current platforms uses AsyncTask's serial executor rather
     * than the thread pool used elsewhere in this class.
     */
    private void resizeAndDeliver(final Uri imageUri, final int targetSizeInMB) {
        runWhenAttached(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Uri>() {
                    @Override
                    protected Uri doInBackground(Void... voids) {
                        return resizeInBackground(voids);
                    }

                    @Override
                    protected void onPostExecute(Uri resizedUri) {
                        deliverResult(resizedUri);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        GenericDialogFragment.showIndeterminateProgressDialog(getActivity(), getString(R.string.image_resizing), true);
                    }

                    protected Uri resizeInBackground(Void... voids) {
                        Uri destination = null;

                        try {
                            Uri source = imageUri;
                            File destinationFile = IOUtils.createImageFile();
                            // Each pass decodes the current source, shrinks it and writes it into
                            // the same destination file, which then becomes the next source. The
                            // loop repeats until Utilities.getFileSize reports no more than
                            // targetSizeInMB.
                            do {
                                BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
                                sizeOptions.inJustDecodeBounds = true;

                                // Decode only the bounds to get the source dimensions
                                BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(source), null, sizeOptions);

                                // The scale factor is the smaller of 0.5 and target divided by
                                // current size, so each pass at least halves both dimensions. With
                                // a target of 2 and a current size of 8, 0.25 wins and a 4000x3000
                                // image aims for 1000x750. With a target of 6, 0.75 loses to 0.5
                                // and it aims for 2000x1500.
                                float requiredReeduction = (float) ((double) targetSizeInMB / Utilities.getFileSize(getActivity(), source));
                                Log.d(TAG, Utilities.getFileSize(getActivity(), source) + "");

                                float factor = 0.5f;
                                factor = Math.min(factor, requiredReeduction);
                                Log.d(TAG, factor + "");

                                int scaledHeight = (int) (sizeOptions.outHeight * factor);
                                int scaledWidth = (int) (sizeOptions.outWidth * factor);

                                // The decode below applies only this sample size, which
                                // BitmapFactory treats as an integer subsampling, so the output
                                // only approximates scaledWidth by scaledHeight.
                                sizeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(sizeOptions.outWidth, sizeOptions.outHeight, scaledWidth, scaledHeight);

                                sizeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                sizeOptions.inJustDecodeBounds = false;
                                sizeOptions.inTargetDensity = 0;
                                sizeOptions.inScaled = false;
                                // Decode the downsampled bitmap without density scaling
                                Bitmap scaled = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(source), null, sizeOptions);

                                IOUtils.prepareFile(getActivity(), destinationFile);

                                FileOutputStream out = new FileOutputStream(destinationFile, false);
                                // PNG ignores the quality argument, so the file shrinks only
                                // through the lower pixel count.
                                scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();

                                // The next size check and the next pass both read the file just
                                // written.
                                source = Uri.fromFile(destinationFile);
                                Log.d(TAG, (double) Utilities.getFileSize(getContext(), source) + "");
                            } while ((double) targetSizeInMB < Utilities.getFileSize(getContext(), source));

                            destination = source;
                        } catch (Exception e) {
                            e.printStackTrace();
                            destination = null;
                        }

                        return destination;
                    }

                    // Runs on the main thread. With no activity it does nothing, leaving callback,
                    // imageUri and args set. On failure it shows an error dialog and leaves them
                    // set. On success it invokes the callback with the resized Uri and then clears
                    // all three.
                    protected void deliverResult(Uri result) {
                        super.onPostExecute(result);

                        // Clear the resize progress dialog, if it still exists
                        if (getActivity() != null) {
                            // The progress dialog is found by GenericDialogFragment's shared tag,
                            // the same one onCompressProgress uses.
                            GenericDialogFragment existing =
                                    (GenericDialogFragment) getActivity().getSupportFragmentManager()
                                            .findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
                            if (existing != null) {
                                existing.dismiss();
                            }

                            if (result == null) {
                                GenericDialogFragment.showErrorDialog(getActivity(),
                                        getString(R.string.error_image_resizing), true);
                            } else {
                                callback.invoke(getActivity(), result);

                                // Clear the pending resize state
                                ImageTaskFragment.this.imageUri = null;

                                callback = null;
                                args = null;
                            }
                        }
                    }
                }.execute();
            }
        });
    }

    private void notifyGallery(Uri uri) {
        // Registers the captured file with the gallery before the capture Uri is delivered.
        IOUtils.addToGallery(getActivity(), uri);
    }

    /**
     * Reads the source's size, bit rate and rotation in the background, caps them and queues a
     * CompressVideoJob on the app's job manager. The TargetCallback goes to the job and is not
     * stored in the fragment. onDone does nothing.
     */
    public void compressVideo(final VsMediaSource mediaSource, final File destination, final TargetCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return compressInBackground(voids);
            }

            @Override
            protected void onPostExecute(Void result) {
                onDone(result);
            }

            protected Void compressInBackground(Void... voids) {
                MediaMetadataHelper mdh = MediaMetadataHelper.from(mediaSource);
                int srcWidth = mdh.getWidth();
                int srcHeight = mdh.getHeight();
                int srcBitRate = mdh.getBitRate();
                int rotation = mdh.getRotation();

                // Width and height are capped separately, without keeping the aspect ratio: a
                // 1920x1080 source becomes 1280x720, but a 1080x1920 source becomes 1080x720. The
                // bit rate is capped at 2,000,000.
                int targetWidth = Math.min(srcWidth, 1280);
                int targetHeight = Math.min(srcHeight, 720);
                int targetBitRate = Math.min(srcBitRate, 2000000);
                int effectWidth;
                int effectHeight;
                // For a 90 or 270 degree rotation the capped values are swapped, so the 1920x1080
                // source with rotation 90 reaches the job as 720x1280.
                if ((rotation == 90) || (rotation == 270)) {
                    effectWidth = targetHeight;
                    effectHeight = targetWidth;
                } else {
                    effectWidth = targetWidth;
                    effectHeight = targetHeight;
                }

                // This code runs on a background thread, so showing the dialog is handed to runWhenAttached.
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        GenericDialogFragment.showDeterminateProgressDialog(getActivity(),
                                getString(R.string.submit_video_compress_progress), true);
                    }
                });

                CompressVideoJob job = new CompressVideoJob(mediaSource, destination,
                        effectWidth, effectHeight, targetBitRate, callback,
                        new VideoCompressor.ProgressListener() {
                            @Override
                            public boolean onProgress(int percent) {
                                // isDetached short-circuits so the dialog isn't touched after
                                // detach. Either way the listener returns false, because
                                // onCompressProgress always does.
                                return !isDetached() && onCompressProgress(percent);
                            }
                        });
                // Set before the job is queued, so the id exists as soon as the job can run.
                compressJobId = job.getId();
                VoiceStormApp.getInstance().getJobManager().addJob(job);

                Log.d(TAG, "compressVideo: compressing to: "
                        + "width: " + effectWidth + ", "
                        + "height: " + effectHeight + ", "
                        + "bitRate: " + targetBitRate + ", "
                        + "with rotation: " + rotation);

                return null;
            }

            protected void onDone(Void result) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows or updates the video compression progress dialog.
     *
     * @param percent Percentage progress.
     * @return Always false.
     */
    private boolean onCompressProgress(int percent) {
        // Looks the dialog up by tag on every update and shows a new one if none is found, so
        // later updates reuse that dialog instead of stacking copies.
        GenericDialogFragment progressDialog = (GenericDialogFragment) getFragmentManager()
                .findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
        if (progressDialog == null) {
            progressDialog = GenericDialogFragment.showDeterminateProgressDialog(getActivity(),
                    getString(R.string.submit_video_compress_progress), true);
        }

        if (progressDialog != null) {
            progressDialog.setProgress(percent);
        }

        return false;
    }

    /**
     * Extracts metadata information and returns it via optional Callback interface.
     *
     * @param mediaSource MediaSource information.
     */
    public void extractMetadata(final VsMediaSource mediaSource, final Callback callback) {
        // Uses the callback passed in, not the stored field, so it leaves any pick, capture or
        // resize in progress untouched. A null callback means the metadata is read and dropped.
        new AsyncTask<Void, Void, MediaMetadataHelper>() {
            @Override
            protected MediaMetadataHelper doInBackground(Void... voids) {
                return extract(voids);
            }

            @Override
            protected void onPostExecute(MediaMetadataHelper metadataHelper) {
                deliver(metadataHelper);
            }

            protected MediaMetadataHelper extract(Void... voids) {
                return MediaMetadataHelper.from(mediaSource);
            }

            protected void deliver(final MediaMetadataHelper metadataHelper) {
                if (callback != null) {
                    runWhenAttached(new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(getActivity(), metadataHelper);
                        }
                    });
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes only the fields that are set. Storing callback through putParcelable requires
     * Callback to be Parcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            if (callback != null) {
                outState.putParcelable(KEY_CALLBACK, callback);
            }

            if (imageUri != null) {
                outState.putParcelable(KEY_IMAGE_URI, imageUri);
            }

            if (!TextUtils.isEmpty(compressJobId)) {
                outState.putString(KEY_COMPRESS_JOB_ID, compressJobId);
            }

            if (args != null) {
                outState.putBundle(KEY_ARGS, args);
            }
        }
    }

    /**
     * Restores callback, imageUri and args only when a saved state is present. Across
     * configuration changes the retained instance already keeps these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            callback = (Callback) savedInstanceState.getParcelable(KEY_CALLBACK);
            imageUri = (Uri) savedInstanceState.getParcelable(KEY_IMAGE_URI);
            args = savedInstanceState.getBundle(KEY_ARGS);
        }
    }
}
