/*
 * Composition step of the broadcast flow. It edits headline, message, priority, sender, the
 * replies flag and one image or post attachment on a PostBroadcastParams object, which is copied
 * from the arguments on first creation and carried through onSaveInstanceState afterwards. The
 * layout binding is handed this fragment, and the layout's click handlers call the onClick methods
 * here. Image picking and resizing go through ImageTaskFragment with callbacks named
 * "onChooseImage", so both end in onChooseImage. The Next menu item validates the headline, copies
 * the text into params and replaces this step with channel selection on the back stack.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ImageTaskFragment;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.PostSnippetView;
import com.garlevio.android.voicestorm.databinding.FragmentBroadcastComposeBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

import org.parceler.Parcels;

public class BroadcastComposeFragment extends HelperFragment implements GenericDialogFragment.DialogCallback {

    public static final String TAG = BroadcastComposeFragment.class.getName() + "TAG";
    /**
     * Key under which params is saved and restored across recreation.
     */
    private static final String BUNDLE_PARAMS_KEY = TAG + ".BUNDLE_POST_BROADCAST_PARAMS";
    /**
     * Argument key that carries the request code to the resize dialog and back to
     * onDialogButtonPressed.
     */
    private static final String REQUEST_CODE_KEY = TAG + ".REQUEST_CODE";

    // Images larger than this (in bytes) must be resized before attaching
    private static final int MAX_IMAGE_FILE_SIZE = 5242880;
    /**
     * Used only as a request code, to recognize the resize dialog's callback in
     * onDialogButtonPressed.
     */
    private static final int MAX_IMAGE_SIZE_RESIZE = 5241;

    FragmentBroadcastComposeBinding binding;

    /**
     * This fragment's working copy, changed by the handlers and passed on to later steps.
     */
    BroadcastComposeHelper.PostBroadcastParams params;

    /**
     * Public no-argument constructor for framework recreation; params arrive through the arguments
     * set in newInstance.
     */
    public BroadcastComposeFragment() {
    }

    public static BroadcastComposeFragment newInstance(BroadcastComposeHelper.PostBroadcastParams params) {
        BroadcastComposeFragment fragment = new BroadcastComposeFragment();
        // Params are wrapped with Parceler under sendBroadcastArgs, the key onCreate reads.
        fragment.setArguments(BundleBuilder.fromPairs().putParcelable(BroadcastComposeHelper.sendBroadcastArgs, Parcels.wrap(BroadcastComposeHelper.PostBroadcastParams.class, params)).getBundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == savedInstanceState) {
            final Bundle args = getArgs();
            params = Parcels.unwrap(args.getParcelable(BroadcastComposeHelper.sendBroadcastArgs));
            // Edits go to the copy from PostBroadcastParams.copy instead of the object unwrapped
            // from the arguments.
            params = BroadcastComposeHelper.PostBroadcastParams.copy(params);
        } else {
            // On recreation the saved params, including earlier edits, replace the arguments.
            params = Parcels.unwrap(savedInstanceState.getParcelable(BUNDLE_PARAMS_KEY));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = FragmentBroadcastComposeBinding.inflate(inflater, container, false);

        getActivity().setTitle(R.string.title_activity_broadcast_compose);

        binding.setFragment(this);

        setHasOptionsMenu(true);

        // A null result means there is no recipient text, so the label is hidden.
        final Truss recipientString = BroadcastComposeHelper.appendRecipientCount(getContext(), new Truss(), params);
        if (null != recipientString) {
            binding.recipientsLabel.setText(recipientString.build());
        } else {
            binding.recipientsLabel.setVisibility(View.GONE);
        }

        // The attach-video button is offered only when params.hasMessage() is false.
        binding.attachVideoButton.setVisibility(params.hasMessage() ? View.GONE : View.VISIBLE);

        // Existing attachments are rebuilt on each view creation; both paths use RESULT_OK so
        // their handlers accept them.
        if (null != params.attachmentUri) {
            onChooseImage(Activity.RESULT_OK, params.attachmentUri);
        }

        if (params.footer != null) {
            // The footer post id is looked up in Caches; a null post is ignored by onChoosePost.
            onChoosePost(Activity.RESULT_OK, Caches.getPost(params.footer));
        }

        // Priority label and replies switch are set from params so they match restored state.
        setPriority(params.getPriority());
        binding.requireAckSwitch.setChecked(params.allowReplies);

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item id is the string resource id, which onOptionsItemSelected matches.
        MenuItem sendMenuItem = menu.add(Menu.NONE, R.string.broadcast_compose_next, 1, R.string.broadcast_compose_next);

        sendMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        getHelperActivity().applyMenuTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.string.broadcast_compose_next:
                // When the headline is empty, the error appears on the field and the flow does not
                // advance.
                if ( validateHeadline() ) {
                    goToSelectChannels();
                }
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    private void goToSelectChannels() {
        // Headline and body reach params only here, just before params is passed to the next step.
        params.subject = binding.headlineInput.getText().toString();
        params.body = binding.messageInput.getText().toString();

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, BroadcastSelectChannelsFragment.newInstance(params))
                .addToBackStack(BroadcastSelectRecipientFragment.TAG)
                .commit();
    }

    /**
     * Returns false and shows an error on the headline field when it is empty.
     */
    private boolean validateHeadline() {
        boolean headlineValid = true;

        if (TextUtils.isEmpty(binding.headlineInput.getText().toString())) {
            headlineValid = false;

            binding.headlineInput.setError(getString(R.string.broadcast_compose_headline_empty_error));
        }

        return headlineValid;
    }

    @Keep
    public void onClickRecipients(View view) {
        String[] strings = null;
        String title = null;
        if ( params.hasUserRecipients() ) {
            strings = Utilities.getFieldValues(Caches.getTypeAheadResults(params.userIds), "name");
            title = getString(R.string.broadcast_compose_recipients_list_title);
        } else if ( params.hasDivisions() ) {
            strings = Utilities.getFieldValues(Caches.getDivisions(params.divisionIds), "name");
            title = getString(R.string.broadcast_compose_divisions_list_title);
        }

        if ( strings != null && strings.length >= 1 ) {
            new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                    .setTitle(title)
                    .setItems(strings, null)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();
        }
    }

    public void onClickDoNothing(View view) {
        // Intentionally does nothing.
    }

    public void onClickPriority(View view) {
        // The displayed list is reversed, so display index = length − 1 − ordinal; with three
        // entries, ordinal 0 shows at index 2. This assumes one array entry per enum value in
        // ordinal order.
        final String[] priorityItems = Utilities.reverseArray(getResources().getStringArray(R.array.notification_priority));
        // A one-element array lets the anonymous listener update the selection.
        final int[] selectedIndex = new int[] { priorityItems.length - 1 - params.getPriority().ordinal() };

        new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setTitle(getString(R.string.dialog_title_select_priority))
                .setSingleChoiceItems(priorityItems, selectedIndex[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex[0] = which;
                    }

                })
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPriority(DsApiEnums.UserNotificationPriorityEnum.values()[priorityItems.length - 1 - selectedIndex[0]]);

                        // Urgent needs confirmation: the confirm button keeps it, and cancel falls
                        // back to Normal.
                        if (params.getPriority().equals(DsApiEnums.UserNotificationPriorityEnum.Urgent)) {
                            new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                                    .setMessage(Html.fromHtml(getString(R.string.broadcast_compose_urgent_priority_warn)))
                                    .setPositiveButton(R.string.broadcast_compose_urgent_priority_confirm_btn, null)
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setPriority(DsApiEnums.UserNotificationPriorityEnum.Normal);
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Updates the label and stores the enum's string form in params.
     */
    private void setPriority(DsApiEnums.UserNotificationPriorityEnum priority) {
        BroadcastDetailView.applyPriority(binding.priorityLabel, priority);
        params.priority = priority.toString();
    }

    public void onClickSender(View view) {
        final DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        // Index 0 is the community name and index 1 is the current user's display name; index 1 is
        // preselected when senderId equals the user's id.
        final String[] senderNames = new String[]{DsApiSettings.getInstance().getCommunityInfo().translatedCommunityName, user.displayName};
        final int[] selectedSender = new int[]{params.senderId.longValue() != user.id ? 0 : 1};

        new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.broadcast_compose_choose_sender_title)
                .setSingleChoiceItems(senderNames, selectedSender[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedSender[0] = which;
                    }

                })
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedSender[0] == 1) {
                            params.senderId = user.id;
                        } else {
                            // -1L marks the community as sender.
                            params.senderId = -1L;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Removes the view at index 0, where both attachment handlers insert. It clears both the image
     * URI and the post footer, and shows the attach options and replies switch again.
     */
    public void onClickRemoveAttachment(View v) {
        ViewUtils.animateLayoutChange(binding.scrollableContent);
        ViewUtils.animateLayoutChange(binding.attachItemContainer);
        binding.attachmentContainer.setVisibility(View.GONE);
        binding.attachmentContainer.removeViewAt(0);
        binding.attachItemContainer.setVisibility(View.VISIBLE);
        binding.requireAckSwitch.setVisibility(View.VISIBLE);
        params.attachmentUri = null;
        params.footer = null;
    }

    @Keep
    public void onCheckChangedRequireAck(CompoundButton compoundButton, boolean isChecked) {
        params.allowReplies = isChecked;
    }

    /**
     * The image picker answers through the callback named "onChooseImage". The post search
     * fragment is added on top rather than replacing this one, so this step stays in place.
     */
    public void onClickAttach(View v) {
        switch (v.getId()) {
            case R.id.attach_image:
                ImageTaskFragment.obtain(getFragmentManager()).pickImage(createCallbackFor("onChooseImage"));
                break;
            case R.id.attach_post:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom)
                        .add(R.id.container, BroadcastSearchPostFragment.newInstance(params))
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    /**
     * Swaps the attach options for the attachment area, animating the change.
     */
    private void showAttachmentViews() {
        ViewUtils.animateLayoutChange(binding.attachmentContainer);
        binding.attachItemContainer.setVisibility(View.GONE);
        binding.attachmentContainer.setVisibility(View.VISIBLE);
    }

    @Keep
    public void onChoosePost(int resultCode, DsApiPost post) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (null != post) {
                    PostSnippetView view = (PostSnippetView) LayoutInflater.from(getContext()).
                            inflate(R.layout.include_post_snippet_view, binding.attachmentContainer, false);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, binding.actionButton.getId());
                    view.setLayoutParams(layoutParams);
                    view.setBackground(null);
                    binding.attachmentContainer.addView(view, 0);
                    view.bindPost(post);
                    binding.requireAckSwitch.setVisibility(View.GONE);
                    binding.requireAckSwitch.setChecked(false);

                    if (TextUtils.isEmpty(binding.headlineInput.getText())) {
                        binding.headlineInput.setText(post.title);
                    }

                    params.footer = post.postId;

                    showAttachmentViews();
                }
                break;
        }
    }

    @Keep
    public void onChooseImage(int resultCode, Uri imageUri) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (null != imageUri) {
                    if (MAX_IMAGE_FILE_SIZE < Utilities.getFileSize(getContext(), imageUri)) {
                        GenericDialogFragment dialogFragment = GenericDialogFragment.newInstance(null, getString(R.string.error_image_size_exceeded), null);
                        dialogFragment.setPositiveButtonText(getString(R.string.image_resize));
                        dialogFragment.setNegativeButtonText(getString(R.string.cancel));
                        dialogFragment.addArguments(BundleBuilder.fromPairs().putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri).getBundle());
                        dialogFragment.setDialogCallbackFor(this, this);
                        dialogFragment.addArguments(BundleBuilder.fromPairs().putInt(REQUEST_CODE_KEY, MAX_IMAGE_SIZE_RESIZE).getBundle());
                        dialogFragment.show(getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
                    } else {
                        // Only accepted images are recorded in params, so an oversized pick leaves
                        // params unchanged.
                        params.attachmentUri = imageUri;

                        ImageView view = new ImageView(getContext());
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setAdjustViewBounds(true);

                        binding.attachmentContainer.addView(view, 0);
                        view.setImageURI(params.attachmentUri);
                        // Unlike a post attachment, an image keeps the replies switch visible.
                        binding.requireAckSwitch.setVisibility(View.VISIBLE);

                        showAttachmentViews();
                    }
                } else {
                    GenericDialogFragment.showErrorMessage(getActivity(), ErrorUtils.getErrorMessage(getContext(), R.string.error_load_image), true);
                }
                break;
        }
    }

    @Override
    public void onDialogButtonPressed(Bundle extraArgs) {
        int buttonWhich = extraArgs.getInt(GenericDialogFragment.buttonWhichKey);
        final int requestCode = extraArgs.getInt(REQUEST_CODE_KEY);

        // The request code tells which dialog answered; other codes are ignored.
        switch (requestCode) {
            case MAX_IMAGE_SIZE_RESIZE:
                // Only a press whose value equals DialogInterface.BUTTON_POSITIVE starts the resize.
                // The result goes back through onChooseImage, which checks the size again.
                if (extraArgs.getInt(GenericDialogFragment.buttonWhichKey) == DialogInterface.BUTTON_POSITIVE) {
                    ImageTaskFragment.obtain(getFragmentManager()).resizeImage((Uri) extraArgs.getParcelable("com.garlevio.android.voicestorm.ImageUri"), MAX_IMAGE_FILE_SIZE, createCallbackFor("onChooseImage").withArgs(Activity.RESULT_OK));
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Params is saved after all edits, and onCreate reads it back under the same key.
        outState.putParcelable(BUNDLE_PARAMS_KEY, Parcels.wrap(params));
        super.onSaveInstanceState(outState);
    }
}
