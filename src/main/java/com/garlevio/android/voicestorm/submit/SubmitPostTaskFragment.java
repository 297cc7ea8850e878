/*
 * obtain gives the retained instance. downloadImage waits until the fragment is attached, runs a
 * blocking Picasso get on AsyncTask's thread pool, then posts the result back through
 * runWhenAttached. The callback receives the requested image with the bitmap, so the caller can
 * match each result to its candidate. Each call is independent, so several images can load at
 * once.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.type.DsApiPostCandidateImage;
import com.squareup.picasso.Picasso;

/**
 * Downloads the candidate images of an imported link off the main thread, so that the submit
 * screen can show them in its pager.
 */
public class SubmitPostTaskFragment extends TaskFragment {

  public static final String FRAGMENT_TAG = SubmitPostTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

  /**
   * Reuses the retained instance registered under FRAGMENT_TAG, adding one when there is none.
   */
  public static SubmitPostTaskFragment obtain(FragmentManager fragmentManager) {
    SubmitPostTaskFragment fragment = (SubmitPostTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (null == fragment) {
      fragment = new SubmitPostTaskFragment();
      // A retained instance outlives the activity's recreation, so downloads in flight still have
      // a fragment to report through.
      fragment.setRetainInstance(true);
      fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
    }
    return fragment;
  }

  /**
   * Loads the image scaled to width, keeping its aspect ratio, and hands the callback the image
   * and the bitmap; the bitmap is null when the image could not be loaded.
   */
  public void downloadImage(final DsApiPostCandidateImage image, final int width, final FragmentCallback callback) {
    // Started once attached: the fragment's add may still be pending, and Picasso needs its
    // context.
    runWhenAttached(new Runnable() {
      @Override
      public void run() {
        // Read on the main thread while attached, before the background task starts.
        final Context context = getAppContext();
        new AsyncTask<Void, Void, Bitmap>() {
          @Override
          protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
              // resize with height 0 lets Picasso keep the aspect ratio; for example, 1000x500 at
              // width 400 becomes 400x200. get blocks, which Picasso allows only off the main
              // thread.
              bitmap = Picasso.with(context).load(image.url).resize(width, 0).get();
            } catch (Exception e) {
              Log.w(FRAGMENT_TAG, "downloadImage: " + image.url, e);
            }
            return bitmap;
          }

          @Override
          protected void onPostExecute(final Bitmap bitmap) {
            runWhenAttached(new Runnable() {
              @Override
              public void run() {
                // The image is passed back so the callback knows which candidate the bitmap
                // belongs to.
                callback.invoke(getFragmentManager(), image, bitmap);
              }
            });
          }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
    });
  }
}
