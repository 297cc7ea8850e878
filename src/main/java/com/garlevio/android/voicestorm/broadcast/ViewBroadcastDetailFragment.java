/*
 * Shows one broadcast notification, taken from Caches or fetched by id, and marks it read when it
 * has no groupedReadDate. It lists the broadcast's documents and lets the user acknowledge the
 * broadcast after a confirmation dialog. The fragment observes Caches from onCreateView until
 * onDestroyView. onNotificationChanged reacts by task code only for this notification's id.
 * Request codes 354891 (fetch), 235456 (mark read) and 531538 (acknowledge) tie each request to
 * its branch in onRequestError.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.databinding.FragmentViewBroadcastDetailBinding;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiNotificationBroadcast;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.seasons52.team.R;

import java.util.List;

/**
 * Wrapper fragment for BroadcastDetailView
 */
public class ViewBroadcastDetailFragment extends ProgressFragment implements Caches.NotificationObserver, GenericDialogFragment.DialogCallback, BroadcastDetailView.EventListener, DocumentsView.EventListener {

    /**
     * ViewBroadcastDetailActivity looks the fragment up by this tag so it is not added twice.
     */
    public static final String FRAGMENT_TAG = ViewBroadcastDetailFragment.class.getName();

    /**
     * The arguments must contain the notification id, and a null bundle throws
     * NullPointerException at containsKey.
     */
    public static ViewBroadcastDetailFragment newInstance(Bundle args) {
        if (args.containsKey("com.garlevio.android.voicestorm.NotificationId")) {
            ViewBroadcastDetailFragment fragment = new ViewBroadcastDetailFragment();
            fragment.setArguments(args);
            return fragment;
        } else {
            throw new IllegalArgumentException(ViewBroadcastDetailFragment.class.getName() + " needs notification id");
        }
    }

    FragmentViewBroadcastDetailBinding binding;
    BroadcastDetailView detailView;
    /**
     * Boxed, so onNotificationChanged compares it with equals.
     */
    Long notificationId;
    DsApiUserNotification notification;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The progress wrapper's root is returned, and the inflated layout is placed inside it as
        // content.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_broadcast_detail, container, false);
        detailView = (BroadcastDetailView) binding.contentView.findViewById(R.id.broadcast_detail_view);
        setContentView(binding.getRoot());
        // The loading status stays until showNotification clears it, or until an error replaces
        // it.
        showStatus(getString(R.string.progress_bar_loading), true);

        // newInstance guarantees the key, so the 0 default of getLong does not apply.
        notificationId = getArguments().getLong("com.garlevio.android.voicestorm.NotificationId");
        notification = Caches.getNotification(notificationId);
        if (notification == null) {
            fetchUserNotification();
        } else {
            showNotification(notification);
        }
        // Registered after the first display and removed in onDestroyView.
        Caches.addNotificationObserver(this);

        return rootView;
    }


    /**
     * Kept because it is called by name as the retry from onRequestError, where request code 354891
     * is matched.
     */
    @Keep
    private void fetchUserNotification() {
        NotificationTaskFragment.fetchUserNotification(getContext(), notificationId, 354891);
    }

    /**
     * Show broadcast detail message
     *
     * @param atNotification the notification to show
     */
    public void showNotification(@NonNull DsApiUserNotification atNotification) {
        notification = atNotification;
        detailView.bindNotification(
                notification,
                DsApiUtilities.getImageForWidth(notification.broadcast.images,
                        getHelperActivity().getScreenWidth()),
                false
        );
        detailView.setEventListener(this);
        // Runs on each display, but the request is sent only while groupedReadDate is null.
        markNotificationAsRead();
        showDocuments(notification.broadcast);
        setDocumentsListener(this);
        showStatus(null, false);
    }

    /**
     * Kept because onRequestError passes it by name as the retry callback.
     */
    @Keep
    private void markNotificationAsRead() {
        // Only a notification without groupedReadDate sends the request. Code 235456 routes a
        // failure to a retry in onRequestError.
        if (notification.groupedReadDate == null) {
            NotificationTaskFragment.markNotificationAsRead(
                    getContext(),
                    notification,
                    DsApiEnums.NotificationActionSource.Default,
                    235456
            );
        }
    }


    private void showDocuments(DsApiNotificationBroadcast broadcast) {
        binding.documentsView.setDocuments(broadcast.documents);
    }

    public void setDocumentsListener(DocumentsView.EventListener listener) {
        binding.documentsView.setEventListener(listener);
    }


    // DocumentsView.EventListener
    @Override
    public void onDocumentClicked(DsApiDocumentInfo document) {
        // The download itself is done by PostTaskFragment.
        PostTaskFragment.obtain(getFragmentManager()).downloadDocument(document);
    }

    @Override
    public void onMoreClicked() {
        // nothing should be needed here
    }

    // BroadcastDetailView.EventListener

    @Override
    public void onClick(View toolbarTitleView) {
        // no-op
    }

    /**
     * The dialog's callback target is this fragment, so the user's answer arrives in
     * onDialogButtonPressed.
     */
    @Override
    public void onClickAcknowledge(View button) {
        // show confirmation dialog
        GenericDialogFragment dialog = GenericDialogFragment.newInstance(
                getString(R.string.broadcast_dialog_confirm_title_ack),
                getString(R.string.broadcast_dialog_confirm_message_ack),
                null
        );
        dialog.setPositiveButtonText(
                getString(R.string.broadcast_dialog_confirm_positive_button_text)
        );
        dialog.setNegativeButtonText(
                getString(R.string.cancel)
        );
        dialog.setDialogCallbackFor(this, this);
        dialog.show(getFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);

    }


    @Override
    public void onClickPostSnippet(View view) {
        // The clicked view's tag carries the post id. The reason and activity id are copied from
        // this fragment's arguments, and VerifyCode is set to the Notifications type name, the key
        // ViewBroadcastDetailActivity reads on up navigation.
        ActivityHelper.startActivity(
                getContext(),
                ActivityHelper.ActivityType.ViewPostDetail,
                BundleBuilder.fromPairs().
                        putString("com.garlevio.android.voicestorm.PostId", (String) view.getTag()).
                        putEnum("com.garlevio.android.voicestorm.Reason", getEnumExtra(DsApiEnums.UserActivityReasonEnum.class, getArgs(), "com.garlevio.android.voicestorm.Reason")).
                        putLong("com.garlevio.android.voicestorm.ActivityId", getArgs().getLong("com.garlevio.android.voicestorm.ActivityId")).
                        putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.Notifications.toString()).
                        getBundle()
        );
    }


    // GenericDialogFragment.DialogCallback
    @Override
    public void onDialogButtonPressed(Bundle resultBundle) {
        // Any other button only dismisses the dialog.
        switch (resultBundle.getInt(GenericDialogFragment.buttonWhichKey)) {
            // Code 531538 sends an acknowledge failure to onRequestError, which re-enables the ack
            // button.
            case DialogInterface.BUTTON_POSITIVE:
                // Acknowledge
                NotificationTaskFragment.acknowledgeBroadcast(getContext(), notification, 531538);
                break;
            default:
        }
        // The dialog is dismissed by its tag after any button.
        GenericDialogFragment fragment = (GenericDialogFragment) getFragmentManager().findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
        if (fragment != null) {
            fragment.dismiss();
        }
    }


    // Caches.NotificationObserver
    @Override
    public void onNotificationsLoaded(List<DsApiUserNotification> notificationList, DsApiCursors cursors, int filter) {

    }

    @Override
    public void onNotificationChanged(DsApiUserNotification userNotification, int taskCode, Bundle detail) {
        // Only events for the notification shown here are handled.
        if (Caches.getNotificationId(userNotification).equals(notificationId)) {
            switch (taskCode) {
                case 0: {
                    // acknowledged: show dialog and refresh the view
                    NotificationTaskFragment.dismissBroadcastNotification(getContext(), userNotification.broadcast.broadcastId);
                    GenericDialogFragment.showSuccessMessage(
                            getHelperActivity(),
                            getString(R.string.broadcast_dialog_title_ack_sent),
                            getString(R.string.broadcast_dialog_message_ack_sent)
                    );
                    showNotification(userNotification);
                    break;
                }
                // Codes 1, 4 and 5 leave the view unchanged.
                case 1:
                case 4:
                case 5:
                    break;
                default: {
                    // Any other code redisplays the notification, or shows the default error text
                    // when the notification is null.
                    if (userNotification == null) {
                        showStatus(getString(R.string.broadcast_error_default), false);
                    } else {
                        showNotification(userNotification);
                    }
                }
            }
        }
    }

    @Override
    public void onSummaryUpdated(Caches.UserNotificationsSummary summary) {

    }

    @Override
    public void onRequestError(DsApiResponse dsApiResponse, int taskCode) {
        switch (taskCode) {
            case 531538:
                // re enable ack button on failure
                detailView.getAckButton().setEnabled(true);
                // The error is shown with no retry callback.
                sendRequest(true, null, null, new DsApiError[]{dsApiResponse.error});
                break;
            case 235456:
                // The error is shown with markNotificationAsRead as the retry.
                sendRequest(
                        true,
                        null,
                        createCallbackFor("markNotificationAsRead"),
                        dsApiResponse.error
                );
                break;
            case 354891:
                // When sendRequest returns false for the fetch error, the error message, falling
                // back to the default broadcast error text, is shown in the status area instead.
                if (!sendRequest(
                        false,
                        null,
                        createCallbackFor("fetchUserNotification"),
                        dsApiResponse.error)) {
                    showStatus(
                            ErrorUtils.getErrorMessage(
                                    getContext(),
                                    getString(R.string.broadcast_error_default),
                                    new DsApiError[]{dsApiResponse.error}
                            ),
                            false
                    );
                }
                break;
        }
    }


    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the registration in onCreateView.
        Caches.removeNotificationObserver(this);
        super.onDestroyView();
    }
}
