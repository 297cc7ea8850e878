/*
 * Shows a dialog where the user enters a post link, starts the import through PostTaskFragment and
 * reacts to the result. Typing enables the import button. Clicking it swaps the button for a
 * progress bar. The result arrives in onImportLink, reached by the method name given to
 * FragmentCallback. A clean import opens the submit screen. A possible duplicate first shows a
 * confirmation dialog, and an error either goes to PostTaskFragment.sendRequest or is shown in an
 * error dialog. Buttons pressed in either follow-up dialog come back through
 * onDialogButtonPressed.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.seasons52.team.R;

import org.parceler.Parcels;

public class ImportLinkDialogFragment extends DialogFragment implements TextWatcher, View.OnClickListener, GenericDialogFragment.DialogCallback {
    public static final String FRAGMENT_TAG = ImportLinkDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Argument key marking which follow-up dialog produced a button press. The value 1 marks the
     * duplicate-post warning.
     */
    private static final String WHICH_DIALOG_KEY = FRAGMENT_TAG + "whichDialog";

    /**
     * Uses a frameless AppDialog style. The args are passed on with the import request and
     * returned in onImportLink as activityArgs.
     */
    public static void showDialog(FragmentManager fragmentManager, Bundle args) {
        ImportLinkDialogFragment dialogFragment = new ImportLinkDialogFragment();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog);
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, FRAGMENT_TAG);
    }

    private EditText linkEditText;

    private Button importButton;

    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.import_link_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sets the width to Utilities.getDialogWidth, since the frameless style gives the view no
        // width of its own.
        view.setMinimumWidth(Utilities.getDialogWidth(getActivity()));

        linkEditText = (EditText)view.findViewById(R.id.import_link_edit);
        linkEditText.addTextChangedListener(this);

        importButton = (Button)view.findViewById(R.id.import_link_import);
        importButton.setOnClickListener(this);

        progressBar = (ProgressBar)view.findViewById(R.id.import_link_progress);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NOP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The import button is enabled only while the link text is non-empty.
        importButton.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // NOP
    }

    @Override
    public void onClick(View v) {
        String postUrl = linkEditText.getText().toString();

        FragmentManager fragmentManager = getFragmentManager();
        // The result is routed back to this fragment's onImportLink by name, so renaming that
        // method requires changing this string too.
        PostTaskFragment.obtain(fragmentManager).importPost(postUrl, getArguments(), FragmentCallback.forMethod("onImportLink").withTarget(this));

        // Hiding the button while the request runs keeps it from being pressed again; onImportLink
        // restores it.
        importButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Keep
    private void onImportLink(String postUrl, Bundle activityArgs, DsApiResponse<DsApiPost> importResult) {
        importButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (DsApiUtilities.isSuccessful(importResult)) {
            // The submit screen gets the original arguments plus the link and the parcel-wrapped
            // imported post.
            Bundle submitPostArgs = BundleBuilder.fromPairs().putAll(activityArgs)
                    .putString("com.garlevio.android.voicestorm.PostUrl", postUrl)
                    .putParcelable("com.garlevio.android.voicestorm.Post", Parcels.wrap(importResult.result))
                    .getBundle();

            // A possible duplicate shows a warning first. Its arguments hold the submit arguments
            // plus WHICH_DIALOG_KEY=1, so a positive press can start the submit screen with them.
            if (importResult.result.isPotentialDuplicate) {
                GenericDialogFragment.newInstance(null, getString(R.string.submit_post_duplicate_post_warn), null)
                        .setDialogCallbackFor(this, this)
                        .setPositiveButtonText(getString(R.string.submit_post_submit))
                        .setNegativeButtonText(getString(R.string.cancel))
                        .addArguments(BundleBuilder.wrap(submitPostArgs).putInt(WHICH_DIALOG_KEY, 1).getBundle())
                        .show(getFragmentManager(), null);
            } else {
                ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.SubmitPost, submitPostArgs);
                dismiss();
            }
        } else {
            // This may write into the caller's activityArgs bundle itself rather than a copy. A
            // new bundle is created only when there are none.
            Bundle errorArgs = activityArgs;
            if (importResult.error != null) {
                if (errorArgs == null) {
                    errorArgs = new Bundle();
                }
                errorArgs.putString("com.garlevio.android.voicestorm.PostId", ErrorUtils.getDataString(importResult.error.data, "duplicateId"));
            }

            // The fallback error dialog appears only when sendRequest returns false. Its arguments
            // carry any duplicateId read from the error data as the post id.
            if (!PostTaskFragment.obtain(getFragmentManager()).sendRequest(false, null, null, importResult.error)) {
                GenericDialogFragment.showCallbackDialog(this,
                        ErrorUtils.getErrorMessage(getContext(), R.string.submit_post_import_error_default, importResult.error),
                        this, errorArgs);
            }
        }
    }

    @Override
    public void onDialogButtonPressed(Bundle callbackArgs) {
        int buttonPressed = callbackArgs.getInt(GenericDialogFragment.buttonWhichKey);
        switch (buttonPressed) {
            case DialogInterface.BUTTON_POSITIVE:
                // Only the duplicate-warning dialog sets WHICH_DIALOG_KEY to 1. A positive press
                // from any other dialog reads 0 and does nothing here.
                int whichDialog = callbackArgs.getInt(WHICH_DIALOG_KEY);
                if (whichDialog == 1) {
                    ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.SubmitPost, callbackArgs);
                    dismiss();
                }
                break;
            // For button value -4, the arguments are tagged with the SubmittedPost name and the
            // post detail screen is opened with them, including any post id set in onImportLink.
            case -4:
                callbackArgs.putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.SubmittedPost.name());
                ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostDetail, callbackArgs);
                GenericDialogFragment.dismissExisting(getFragmentManager());
                break;
        }
    }
}
