/*
 * Edits the current user's first name, last name and profile image, shown over ProfileFragment in
 * the same container. An image is picked or photographed through ImageTaskFragment and checked
 * against a size limit, with resizing offered when it is too large. The accepted URI is kept in
 * imageUri and survives recreation through saved state. On save, each changed item starts its own
 * ProfileTaskFragment request, and pendingSaves counts the outstanding ones. The form stays locked
 * until the last one succeeds, after which ProfileFragment is refreshed and this fragment is
 * popped.
 */
package com.garlevio.android.voicestorm.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BranchDialog;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.databinding.FragmentProfileEditBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;
import com.squareup.picasso.Picasso;

public class ProfileEditFragment extends HelperFragment implements GenericDialogFragment.DialogCallback
{
    /**
     * Tag under which ProfileFragment.openEditor adds this fragment.
     */
    public static final String FRAGMENT_TAG = ProfileEditFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    private FragmentProfileEditBinding binding;
    /**
     * Image accepted in onPickImage but not yet uploaded; null means the image is left unchanged
     * on save.
     */
    private Uri imageUri;
    private int pendingSaves;
    /**
     * Captured in onPrepareOptionsMenu so setFormEnabled can disable it; it stays null until the
     * menu has been prepared.
     */
    private MenuItem doneMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // The menu comes from ProfileFragment's menu_profile, where edit is shown and done is
        // hidden; this fragment flips both while it is on screen.
        MenuItem editMenuItem = menu.findItem(R.id.menu_profile_edit);
        editMenuItem.setVisible(false);

        doneMenuItem = menu.findItem(R.id.menu_profile_done);
        doneMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
            case R.id.menu_profile_done:
                submit();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Keeps a picked but unsaved image across recreation; onCreateView reads it back under the
        // same key.
        if (imageUri != null)
        {
            outState.putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = FragmentProfileEditBinding.inflate(inflater, container, false);

        binding.setFragment(this);

        DsApiCurrentUser currentUser = DsApiHelper.getInstance(getContext()).getCurrentUser();
        DsApiUser user = currentUser.getUser();

        binding.setUser(user);

        String imageUrl = currentUser.getImageUrl();

        // A restored local image takes precedence over the stored URL, so the preview still shows
        // the unsaved choice after rotation.
        if (savedInstanceState != null)
        {
            imageUri = (Uri) savedInstanceState.getParcelable("com.garlevio.android.voicestorm.ImageUri");
            if (imageUri != null)
            {
                imageUrl = imageUri.toString();
            }
        }

        if (!TextUtils.isEmpty(imageUrl))
        {
            binding.setImageUrl(imageUrl);
        }

        return binding.getRoot();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        onInputChanged();
    }
    public void onCancelClick(@SuppressWarnings("UnusedParameters") View view)
    {
        cancel();
    }
    public void onSubmitClick(@SuppressWarnings("UnusedParameters") View view)
    {
        submitIfValid();
    }

    public void submit()
    {
        submitIfValid();
    }
    /**
     * Both fields are checked before deciding, so each empty name gets its own error at once
     * instead of stopping at the first one.
     */
    public void submitIfValid()
    {
        // Validate
        boolean valid = true;
        if (TextUtils.isEmpty(binding.firstNameEdit.getText()))
        {
            valid = false;
            binding.firstNameEdit.setError(getString(R.string.profile_field_required));
        }

        if (TextUtils.isEmpty(binding.lastNameEdit.getText()))
        {
            valid = false;
            binding.lastNameEdit.setError(getString(R.string.profile_field_required));
        }

        if (valid)
        {
            saveChanges();
        }
    }
    /**
     * Locks the inputs and shows the loading bar while saves are in flight; passing true restores
     * the form and hides the bar again.
     */
    private void setFormEnabled(boolean enabled)
    {
        binding.loadingBar.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        binding.saveButton.setEnabled(enabled);
        binding.firstNameEdit.setEnabled(enabled);
        binding.lastNameEdit.setEnabled(enabled);
        binding.imageFrame.setClickable(enabled);
        if (doneMenuItem != null)
        {
            doneMenuItem.setEnabled(enabled);
        }
    }
    private void onInputChanged()
    {
    }

    @Keep
    public void onImageClick(@SuppressWarnings("UnusedParameters") View view)
    {
        // Branch IDs 4 and 5 here must match the cases in onPickImageBranch, which the callback
        // name string routes the choice to.
        BranchDialog.builder()
            .addBranch(R.drawable.ic_image, R.string.pick_image_choose_image, 4)
            .addBranch(R.drawable.ic_camera, R.string.pick_image_take_photo, 5)
            .setCallback(createCallbackFor("onPickImageBranch"))
            .show(getFragmentManager());
    }

    /**
     * Callback invoked when the user finishes choosing an image source.
     *
     * @param branchSelected The branch selected during dialog user interaction
     *  (4 to choose an image, 5 to take a photo).
     */
    @Keep
    private void onPickImageBranch(int branchSelected)
    {
        // The picked or captured image comes back through onPickImage, which is named by string
        // here, so its name and parameters must match.
        ImageTaskFragment imageTaskFragment = ImageTaskFragment.obtain(getFragmentManager());
        FragmentCallback callback = createCallbackFor("onPickImage");

        switch (branchSelected)
        {
            case 4:
                imageTaskFragment.pickImage(callback);
                break;

            case 5:
                imageTaskFragment.capturePhoto(callback);
                break;

            default:
                Log.e("SubmittedFragment", "onPickImage: unknown branch ID: " + branchSelected);
                break;
        }
    }

    /**
     * Handler invoked by fragment callback when an image is selected.
     *
     * @param resultCode The result code of the image request (for example RESULT_OK).
     * @param imageUri The URI of the selected image.
     */
    @Keep
    private void onPickImage(int resultCode, Uri imageUri)
    {
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored and keeps the
        // previous image.
        switch (resultCode)
        {
            case Activity.RESULT_OK:
                if (imageUri == null)
                {
                    GenericDialogFragment.showErrorMessage(getActivity(),
                            ErrorUtils.getErrorMessage(getContext(), R.string.error_load_image), true);
                }
                else if (2097152L < Utilities.getFileSize(getContext(), imageUri))
                {
                    // Files over the 2097152 limit are not taken directly. The dialog offers
                    // resizing and carries the URI in its own arguments, so onDialogButtonPressed
                    // gets it back without touching imageUri.
                    GenericDialogFragment genericDialogFragment = GenericDialogFragment.newInstance(null,
                        getString(R.string.profile_image_size_exceeded_error), null);
                    genericDialogFragment.setPositiveButtonText(getString(R.string.image_resize));
                    genericDialogFragment.setNegativeButtonText(getString(R.string.cancel));
                    genericDialogFragment.addArguments(BundleBuilder.fromPairs()
                        .putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri)
                        .getBundle());
                    genericDialogFragment.setDialogCallbackFor(this, this);
                    genericDialogFragment.show(getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
                }
                else
                {
                    // Only this branch makes a new image pending for upload.
                    this.imageUri = imageUri;
                    binding.setImageUrl(this.imageUri.toString());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDialogButtonPressed(Bundle dialogArguments)
    {
        // Only the positive resize button acts. The resized image re-enters onPickImage with
        // RESULT_OK prepended by withArgs, so it passes through the same null and size checks
        // again.
        int resultCode = dialogArguments.getInt(GenericDialogFragment.buttonWhichKey);
        switch (resultCode)
        {
            case DialogInterface.BUTTON_POSITIVE:
                Uri imageUri = (Uri) dialogArguments.getParcelable("com.garlevio.android.voicestorm.ImageUri");
                ImageTaskFragment imageTaskFragment = ImageTaskFragment.obtain(getFragmentManager());
                imageTaskFragment.resizeImage(imageUri, 2097152,
                    createCallbackFor("onPickImage").withArgs(Activity.RESULT_OK));
                break;

            default:
                break;
        }
    }

    /**
     * Also used as the success path. It re-enables the form and pops the back-stack entry that
     * openEditor added, unless the fragment is already being removed, so that it is not popped
     * twice.
     */
    public void cancel()
    {
        setFormEnabled(true);

        if (!isRemoving())
        {
            getFragmentManager().popBackStack();
        }
    }

    public void saveChanges()
    {
        // The keyboard is dismissed before any request starts and the form locks.
        activity.hideKeyboard(null);

        DsApiCurrentUser currentUser = DsApiHelper.getInstance(getContext()).getCurrentUser();
        DsApiUser currentUserUser = currentUser.getUser();
        String newFirstName = binding.firstNameEdit.getText().toString();
        String newLastName = binding.lastNameEdit.getText().toString();

        // Reset on every save; each request below adds one and its successful callback subtracts
        // one. For example, a new photo plus a new last name gives 2, and only the second
        // successful response closes the form.
        pendingSaves = 0;

        if (imageUri != null)
        {
            pendingSaves += 1;
            // withArgs places the old image URL ahead of the upload's own results, so onSaveImage
            // receives it as previousImageUrl and can evict it from Picasso's cache.
            FragmentCallback callback = createCallbackFor("onSaveImage")
                .withArgs(currentUser.getImageUrl());

            ProfileTaskFragment fragment = ProfileTaskFragment.findOrCreate(getFragmentManager());
            fragment.uploadProfileImage(getContext(), imageUri, callback);
        }
        // A name request is sent only when either name differs from the stored user. An unchanged
        // form with no new image leaves pendingSaves at 0 and closes at once through cancel.
        if (!newFirstName.equals(currentUserUser.firstName) ||
            !newLastName.equals(currentUserUser.lastName))
        {
            pendingSaves++;
            ProfileTaskFragment.findOrCreate(getFragmentManager())
                .setName(newFirstName, newLastName, createCallbackFor("onSaveProfile"));
        }

        if (pendingSaves > 0)
        {
            setFormEnabled(false);
        }
        else
        {
            cancel();
        }
    }
    /**
     * On success, the cached old image is evicted and the current user's image URL is pointed at
     * the local URI. A failed response leaves pendingSaves undecremented: with 2 pending, a failed
     * image and a successful name leave 1. The form then reopens for editing, and the next save
     * resets the count.
     */
    @Keep
    private void onSaveImage(String previousImageUrl, Bitmap ignoredBitmap,
        DsApiResponse<DsApiSuccess> response)
    {
        if (DsApiUtilities.isSuccessful(response))
        {
            pendingSaves--;
            if (!TextUtils.isEmpty(previousImageUrl))
            {
                Picasso.with(getContext()).invalidate(previousImageUrl);
            }

            DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
            currentUser.setImageUrl(imageUri.toString());

            if (pendingSaves == 0)
            {
                refreshProfileFragment();
                cancel();
            }
        }
        else
        {
            setFormEnabled(true);
            sendRequest(true, null, null, new DsApiError[]{response.error});
        }
    }

    /**
     * Stores the user returned by the server as the current user, so ProfileFragment reads the new
     * names. Failure handling is the same as in onSaveImage.
     */
    @Keep
    private void onSaveProfile(DsApiResponse<DsApiUser> response)
    {
        if (DsApiUtilities.isSuccessful(response))
        {
            pendingSaves--;
            DsApiCurrentUser currentUser = DsApiHelper.getInstance(getContext()).getCurrentUser();
            currentUser.setUser(response.result);

            if (pendingSaves == 0)
            {
                refreshProfileFragment();
                cancel();
            }
        }
        else
        {
            setFormEnabled(true);
            sendRequest(true, null, null, new DsApiError[]{response.error});
        }
    }
    /**
     * Looks up the ProfileFragment that ProfileActivity added under its tag, which is still
     * present beneath this one, and makes it re-read the current user. Nothing happens if it is
     * absent.
     */
    private void refreshProfileFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();

        ProfileFragment profileFragment = (ProfileFragment) fragmentManager
            .findFragmentByTag(ProfileFragment.FRAGMENT_TAG);
        if (profileFragment != null)
        {
            profileFragment.updateUser();
        }
    }
}
