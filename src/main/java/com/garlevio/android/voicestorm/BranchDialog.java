/*
 * A dialog fragment showing an optional title and message above a vertical list of buttons.
 * Clicking a button dismisses the dialog and passes that button's id to a Parcelable callback. The
 * nested Builder collects the settings and flattens them into the fragment's argument Bundle, with
 * one nested Bundle per button. onCreateView reads those arguments back to build the views, so
 * both sides must use the same static keys. Keeping the data in arguments lets the fragment
 * rebuild its buttons when it is recreated.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.databinding.BranchDialogBinding;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;

public class BranchDialog extends AppCompatDialogFragment {

    /**
     * Tag passed to FragmentManager by Builder.show, so the dialog can be found again by tag.
     */
    public static final String FRAGMENT_TAG = BranchDialog.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Argument keys shared by Builder.toBundle, BranchButton.toBundle and onCreateView; a renamed
     * key must change on both the writing and reading sides.
     */
    private static String titleKey = "KEY_TITLE";
    private static String messageKey = "KEY_MESSAGE";

    private static String iconKey = "KEY_ICON";
    private static String textKey = "KEY_TEXT";
    private static String idKey = "KEY_ID";
    private static String callbackKey = "KEY_CALLBACK";
    private static String branchesKey = "KEY_BRANCHES";

    public static BranchDialog.Builder builder() {
        return new BranchDialog.Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Missing arguments are treated as an empty bundle, so every field takes its hidden or
        // absent default.
        Bundle args = getArguments();
        if (args == null) args = new Bundle();

        int branchIconPadding = Utilities.dpToPx(getContext(), 8);
        int dialogSpacing = Utilities.dpToPx(getContext(), 16);

        final BranchDialogBinding binding = BranchDialogBinding.inflate(inflater, container, false);
        // A title of 0, which toBundle writes when setTitle was never called, hides the title
        // view.
        int titleRes = args.getInt(titleKey);
        if (titleRes != 0) {
            binding.titleText.setText(titleRes);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }

        // The message can be stored as a string resource id or as literal text, so its runtime
        // type decides how it is shown. If it is absent, the message view is hidden.
        Object msgObj = args.get(messageKey);
        if (msgObj instanceof Integer) {
            binding.messageText.setText((int) msgObj);
        } else if (msgObj instanceof CharSequence) {
            binding.messageText.setText((CharSequence) msgObj);
        } else {
            binding.messageText.setVisibility(View.GONE);
        }

        // The callback comes back out of the Parcelable arguments, so its type must implement
        // Parcelable. It may be null, in which case the buttons get no click handling.
        final Callback callback = args.getParcelable(callbackKey);

        // Extract branches
        Parcelable[] branches = args.getParcelableArray(branchesKey);
        // Without branches only the title and message are shown.
        if (branches != null)
            for (Parcelable branchItem : branches) {
                // Each element is a Bundle written by BranchButton.toBundle, so the cast relies on
                // the Builder having produced the arguments.
                Bundle branch = (Bundle) branchItem;

                int iconRes = branch.getInt(iconKey);
                int textRes = branch.getInt(textKey);
                int id = branch.getInt(idKey);

                // Entries with no text resource are skipped, even if they carry an icon.
                if (textRes != 0) {
                    // The button is styled through a themed context with defStyleAttr 0, so it
                    // takes the borderless style rather than the default button style.
                    Button branchButton = new Button(new ContextThemeWrapper(getContext(), R.style.BorderlessButtonStyle), null, 0);
                    branchButton.setGravity(Gravity.CENTER_VERTICAL);
                    branchButton.setTextSize(18f);
                    branchButton.setAllCaps(false);
                    branchButton.setPadding(0, 0, 0, 0);
                    branchButton.setText(textRes);
                    if (iconRes != 0) {
                        // Apply the drawable
                        branchButton.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
                        branchButton.setCompoundDrawablePadding(branchIconPadding);
                    }

                    // The caller's id travels on the view tag, so one shared click path can report
                    // which branch was chosen.
                    branchButton.setTag(id);
                    if (callback != null) branchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = (int) v.getTag();
                            // The dialog is dismissed before the callback runs, and the callback
                            // receives the hosting activity and the chosen id.
                            dismiss();
                            callback.invoke(getActivity(), id);
                        }
                    });
                    binding.branchContainer.addView(branchButton);
                }
            }

        View result = binding.getRoot();
        // Forces the dialog content to at least the width from Utilities.getDialogWidth, since
        // STYLE_NO_FRAME supplies no frame to size it.
        result.setMinimumWidth(Utilities.getDialogWidth(getActivity()));
        return result;
    }

    /**
     * Accumulates dialog settings; nothing is validated until build or show turns them into
     * arguments.
     */
    public static class Builder {

        @StringRes
        private int titleRes;

        @StringRes
        private int messageRes;
        private CharSequence message;

        private Callback callback;
        private List<BranchButton> branches;

        public BranchDialog.Builder setTitle(@StringRes int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * Setting a resource message clears any text message, so only the most recent setter
         * applies.
         */
        public BranchDialog.Builder setMessage(@StringRes int messageRes) {
            this.messageRes = messageRes;
            this.message = null;
            return this;
        }

        /**
         * Setting text clears any resource message, mirroring setMessage.
         */
        public BranchDialog.Builder setMessageText(CharSequence message) {
            this.message = message;
            this.messageRes = 0;
            return this;
        }

        public BranchDialog.Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Branches keep the order they were added in, and that is the order the buttons appear.
         * Ids are not checked for uniqueness.
         */
        public BranchDialog.Builder addBranch(@DrawableRes int iconRes, @StringRes int textRes, int id) {
            if (branches == null) {
                branches = new ArrayList<>();
            }
            branches.add(new BranchDialog.Builder.BranchButton(iconRes, textRes, id));
            return this;
        }

        /**
         * The title is always written, as 0 if unset. The message is written only when present,
         * with the resource id taking priority.
         */
        protected Bundle toBundle() {
            Bundle result = new Bundle();
            result.putInt(titleKey, titleRes);
            if (messageRes != 0) {
                result.putInt(messageKey, messageRes);
            } else if (!TextUtils.isEmpty(message)) {
                result.putCharSequence(messageKey, message);
            }
            if (branches != null) {
                Bundle[] newBranches = new Bundle[branches.size()];
                for (int i = 0; i < branches.size(); i++) {
                    newBranches[i] = branches.get(i).toBundle();
                }
                result.putParcelableArray(branchesKey, newBranches);
            }
            // The callback is stored even when null, which onCreateView reads as no click
            // handling.
            result.putParcelable(callbackKey, callback);
            return result;
        }

        /**
         * STYLE_NO_FRAME with the AppDialog theme removes the default dialog frame so the inflated
         * layout provides the whole look.
         */
        public BranchDialog build() {
            BranchDialog result = new BranchDialog();
            result.setStyle(STYLE_NO_FRAME, R.style.AppDialog);
            result.setArguments(toBundle());
            return result;
        }

        /**
         * Builds and shows the dialog under FRAGMENT_TAG, returning it so the caller can keep a
         * reference.
         */
        public BranchDialog show(FragmentManager fragmentManager) {
            BranchDialog dialog = build();
            dialog.show(fragmentManager, FRAGMENT_TAG);
            return dialog;
        }

        /**
         * One button's icon, label and result id, flattened to a Bundle because arguments can only
         * hold Parcelable values.
         */
        private static class BranchButton {

            @DrawableRes
            int iconRes;

            @StringRes
            int textRes;
            int id;

            public BranchButton(@DrawableRes int iconRes, @StringRes int textRes, int id) {
                this.iconRes = iconRes;
                this.textRes = textRes;
                this.id = id;
            }

            protected Bundle toBundle() {
                Bundle bundle = new Bundle();
                bundle.putInt(iconKey, iconRes);
                bundle.putInt(textKey, textRes);
                bundle.putInt(idKey, id);
                return bundle;
            }
        }
    }

}
