/*
 * Walks the user through choosing what kind of post to submit. A first branch dialog offers image,
 * link and, when allowed, video, and the chosen branch ID leads either to a second
 * choose-or-capture dialog or straight to a picker task. Dialog and task callbacks are bound to
 * handler methods by their names, so those handlers are reached only through the name strings. An
 * image over the size limit opens a resize prompt whose positive button sends the resized image
 * back through the same image result handler. Images and videos within the limits open the post
 * submission screen with their URI in the extras.
 */
package com.garlevio.android.voicestorm.submit;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.media.MediaMetadataHelper;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.seasons52.team.R;

public class SubmitPostOptionFragment extends HelperFragment implements GenericDialogFragment.DialogCallback
{

    public static SubmitPostOptionFragment create()
    {
        return new SubmitPostOptionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The branch dialog is shown as a side effect of view creation; the view itself comes from
        // HelperFragment unchanged.
        showSubmitOptions();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void showSubmitOptions()
    {
        BranchDialog.Builder builder = BranchDialog.builder();
        builder.setTitle(R.string.submit_post_dialog_title);

        // Guideline text from the community settings replaces the default message;
        // TextUtils.isEmpty treats both null and "" as absent, so either falls back to the string
        // resource.
        final String postGuidelineText = DsApiSettings.getInstance().getCommunityInfo().postGuidelineText;

        if (!TextUtils.isEmpty(postGuidelineText))
        {
            builder.setMessageText(postGuidelineText);
        }
        else
        {
            builder.setMessage(R.string.submit_post_dialog_message_default);
        }

        // Branch IDs 1, 2 and 3 are the values onSubmitBranch switches on, so changing one here
        // means changing its case there too.
        builder.addBranch(R.drawable.ic_image, R.string.submit_post_dialog_image, 1);
        builder.addBranch(R.drawable.ic_link, R.string.submit_post_dialog_link, 2);

        // Video is offered only when the community's maximum video size is positive and the device
        // runs Lollipop (API 21) or newer; a maximum of 0 hides the option on every device.
        boolean checkVideoAllowed = DsApiSettings.getInstance().getPrivateMobileCommunityInfo().maximumVideoFileSize > 0;
        boolean checkAndroidVersion = Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT;
        if (checkAndroidVersion && checkVideoAllowed)
        {
            builder.addBranch(R.drawable.ic_movie, R.string.submit_post_dialog_video, 3);
        }

        final SubmitPostOptionFragment submitPostOptionFragment = this;

        // The callback resolves onSubmitBranch by this string, so renaming the method without
        // changing the string breaks the dialog's result.
        builder.setCallback(submitPostOptionFragment.createCallbackFor("onSubmitBranch"));
        builder.show(getFragmentManager());
    }

    @Keep
    private void onSubmitBranch(final int branchId)
    {
        // Without a camera there is nothing to choose between, so the gallery branch (4 for
        // images, 6 for video) is invoked directly, exactly as if the user had tapped it in the
        // second dialog.
        final boolean onDevice = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

        switch (branchId)
        {
            case 1:
            {
                if (onDevice)
                {
                    showImagePickOptions();
                }
                else
                {
                    onPickImageBranch(4);
                }
                break;
            }

            case 2:
            {
                // The link flow is handed off entirely, with this fragment's own arguments passed
                // through.
                ImportLinkDialogFragment.showDialog(getFragmentManager(), getArguments());

                break;
            }

            case 3:
            {
                if (onDevice)
                {
                    showVideoPickOptions();
                }
                else
                {
                    onPickVideoBranch(6);
                }
                break;
            }

            default:
            {
                // An unmatched ID is only logged; no dialog or task follows.
                Log.e("SubmittedFragment", "onSubmitBranch: unknown branch ID: " + branchId);
            }
        }
    }

    private void showImagePickOptions()
    {
        // IDs 4 and 5 must match the cases in onPickImageBranch.
        BranchDialog.builder()
                .setTitle(R.string.submit_post_pick_image_title)
                .addBranch(R.drawable.ic_image, R.string.pick_image_choose_image, 4)
                .addBranch(R.drawable.ic_camera, R.string.pick_image_take_photo, 5)
                .setCallback(createCallbackFor("onPickImageBranch"))
                .show(getFragmentManager());
    }

    @Keep
    private void onPickImageBranch(final int branchId)
    {
        // Both the pick and the capture report back to onPickImage through the same callback.
        ImageTaskFragment imageTaskFragment = ImageTaskFragment.obtain(getFragmentManager());

        FragmentCallback fragmentCallback = createCallbackFor("onPickImage");

        switch (branchId)
        {
            case 4:
            {
                imageTaskFragment.pickImage(fragmentCallback);
                break;
            }

            case 5:
            {
                imageTaskFragment.capturePhoto(fragmentCallback);
                break;
            }

            default:
            {
                Log.e("SubmittedFragment", "onPickImage: unknown branch ID: " + branchId);
            }
        }
    }

    @Keep
    private void onPickImage(final int resultCode, final Uri uri)
    {
        // Only RESULT_OK acts; a cancel, or any other code, leaves the flow without a message.
        switch (resultCode)
        {
            case Activity.RESULT_OK:
            {
                if (null != uri)
                {
                    final long fileSize = Utilities.getFileSize(getContext(), uri);
                    // 5242880 bytes is 5 × 1024 × 1024; a file of exactly that size passes, while
                    // for example 6,000,000 bytes opens the resize prompt.
                    final long maxSize = 5242880L;

                    if (maxSize < fileSize)
                    {
                        final GenericDialogFragment genericDialogFragment = GenericDialogFragment.newInstance(
                                null,
                                getString(R.string.submit_post_error_image_size_exceeded),
                                null);

                        genericDialogFragment.setPositiveButtonText(getString(R.string.image_resize));
                        genericDialogFragment.setNegativeButtonText(getString(R.string.cancel));

                        // The original URI rides in the dialog's arguments so
                        // onDialogButtonPressed can read it back from the bundle the dialog
                        // returns.
                        final Bundle args = BundleBuilder.fromPairs()
                                .putParcelable("com.garlevio.android.voicestorm.ImageUri", uri)
                                .getBundle();
                        genericDialogFragment.addArguments(args);
                        // This fragment is registered as the receiver of the button press through
                        // its DialogCallback implementation.
                        genericDialogFragment.setDialogCallbackFor(this, this);
                        genericDialogFragment.show(getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
                    }
                    else
                    {
                        // A within-limit image goes to the submission screen under the
                        // PostImageUrl key.
                        Bundle args = BundleBuilder.fromPairs()
                                .putParcelable("com.garlevio.android.voicestorm.PostImageUrl", uri)
                                .getBundle();

                        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.SubmitPost, args);
                    }
                }
                else
                {
                    // RESULT_OK with a null URI is treated as a failed load and shown as an error.
                    GenericDialogFragment.showErrorMessage(getActivity(), (ErrorUtils.getErrorMessage(getContext(), R.string.error_load_image)), true);
                }
                break;
            }

            case Activity.RESULT_CANCELED:
            {
                break;
            }
        }
    }

    @Override
    public void onDialogButtonPressed(Bundle args)
    {
        // The button ID arrives in the same bundle as the arguments added before the dialog was
        // shown, including the image URI.
        final int buttonWhich = args.getInt(GenericDialogFragment.buttonWhichKey);

        switch (buttonWhich)
        {
            case Dialog.BUTTON_POSITIVE:
            {
                ImageTaskFragment imageTaskFragment = ImageTaskFragment.obtain(getFragmentManager());

                Uri uri = args.getParcelable("com.garlevio.android.voicestorm.ImageUri");

                // The resize target is the same 5242880-byte limit, and the callback is bound with
                // RESULT_OK as its result code, so the resized image re-enters onPickImage as a
                // successful pick and goes through the size check again.
                imageTaskFragment.resizeImage(uri, 5242880,
                        createCallbackFor("onPickImage").withArgs(Activity.RESULT_OK));

                break;
            }

            case Dialog.BUTTON_NEGATIVE:
            {
                // Just dismiss
                break;
            }
        }
    }

    private void showVideoPickOptions()
    {
        // IDs 6 and 7 must match the cases in onPickVideoBranch.
        BranchDialog.builder()
                .setTitle(R.string.submit_post_dialog_video)
                .addBranch(R.drawable.ic_movie, R.string.pick_image_choose_video, 6)
                .addBranch(R.drawable.ic_video, R.string.pick_image_take_video, 7)
                .setCallback(createCallbackFor("onPickVideoBranch"))
                .show(getFragmentManager());
    }

    @Keep
    private void onPickVideoBranch(final int branchId)
    {
        ImageTaskFragment imageTaskFragment = ImageTaskFragment.obtain(getFragmentManager());

        FragmentCallback fragmentCallback = createCallbackFor("onPickVideo");

        switch (branchId)
        {
            case 6:
            {
                imageTaskFragment.pickVideo(fragmentCallback);
                break;
            }

            case 7:
            {
                imageTaskFragment.captureVideo(fragmentCallback);
                break;
            }

            default:
            {
                Log.e("SubmittedFragment", "onPickVideo: unknown branch ID: " + branchId);
            }
        }
    }

    @Keep
    private void onPickVideo(final int resultCode, final Uri uri, final MediaMetadataHelper mediaMetadataHelper)
    {
        switch (resultCode)
        {
            case Activity.RESULT_OK:
            {
                if (null != uri)
                {
                    // Without a metadata helper the duration counts as 0, which always passes the
                    // limit below.
                    long duration = null != mediaMetadataHelper ? mediaMetadataHelper.getDuration() : 0;

                    Log.w("SubmittedFragment", "VideoDuration (ms): " + duration + ", max: 241000");
                    // The duration is in milliseconds, so the limit is 241 seconds: 240,500 passes
                    // and 241,001 shows the error, with no trim or retry offered.
                    if (241000L < duration)
                    {
                        GenericDialogFragment.showErrorDialog(getActivity(),
                                getString(R.string.submit_post_error_video_duration_exceeded),
                                false);
                    }
                    else
                    {
                        // A within-limit video goes to the submission screen under the
                        // PostVideoUrl key.
                        Bundle args = BundleBuilder.fromPairs()
                                .putParcelable("com.garlevio.android.voicestorm.PostVideoUrl", uri)
                                .getBundle();

                        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.SubmitPost, args);
                    }
                }
                else
                {
                    GenericDialogFragment.showErrorMessage(getActivity(), (ErrorUtils.getErrorMessage(getContext(), R.string.error_load_video)), true);
                }
                break;
            }

            case Activity.RESULT_CANCELED:
            {
                break;
            }
        }
    }
}
