/*
 * Shows one broadcast notification in full: the sender's avatar and name, the relative send time,
 * a priority label, the headline and message, an image, an optional embedded post and an
 * acknowledgement control. onFinishInflate finds the children, and bindNotification then fills
 * them all in one pass. Each bind also marks the broadcast as viewed. Clicks on the sender name,
 * the post snippet and the acknowledge button all arrive at onClick, which forwards snippet and
 * acknowledge clicks to the optional EventListener.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.android.voicestorm.utils.WebViewUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.seasons52.team.R;

public class BroadcastDetailView extends LinearLayout implements View.OnClickListener {
    ImageView senderImage;
    TextView senderName;
    TextView sentDate;
    TextView priorityView;
    TextView ackSentView;
    ViewGroup imageContainer;
    ImageView broadcastImage;
    TextView titleView;
    TextView bodyView;
    Button ackButton;
    MaxHeightFrameLayout mediaContainer;
    /**
     * Optional; clicks are not forwarded while it is null.
     */
    EventListener eventListener;

    public BroadcastDetailView(Context context) {
        super(context);
    }

    public BroadcastDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BroadcastDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        senderImage = (ImageView) findViewById(R.id.broadcast_sender_image);
        imageContainer = (ViewGroup) findViewById(R.id.broadcast_image_container);
        senderName = (TextView) findViewById(R.id.broadcast_sender_name);
        sentDate = (TextView) findViewById(R.id.broadcast_sent_date);
        priorityView = (TextView) findViewById(R.id.broadcast_priority);
        ackSentView = (TextView) findViewById(R.id.broadcast_ack_sent);
        broadcastImage = (ImageView) findViewById(R.id.broadcast_image);
        titleView = (TextView) findViewById(R.id.broadcast_title);
        bodyView = (TextView) findViewById(R.id.broadcast_body);
        ackButton = (Button) findViewById(R.id.broadcast_ack);
        mediaContainer = (MaxHeightFrameLayout) findViewById(R.id.submit_post_media_container);
    }

    public void bindNotification(DsApiUserNotification notification, DsApiImageInfo imageInfo, boolean limitImageHeight) {
        // Marking happens on every bind, before any view is filled.
        NotificationTaskFragment.markBroadcastViewed(getContext(), notification.broadcast.broadcastId);
        PicassoHelper.getInstance(getContext()).loadImage(
                broadcastImage, WebViewUtils.createWebView(imageContainer), imageInfo);
        // A sender userId of 0 hides the avatar instead of loading one.
        if (notification.broadcast.senderInfo.userId == 0) {
            senderImage.setVisibility(GONE);
        } else {
            PicassoHelper.loadUserAvatar(notification.broadcast.senderInfo, senderImage);
        }
        // Inactive senders are shown with a disabled name view.
        senderName.setEnabled(notification.broadcast.senderInfo.isActive);
        senderName.setText(notification.broadcast.senderInfo.displayName);
        senderName.setOnClickListener(this);
        sentDate.setText(DateTimeUtils.formatRelativeTime(getContext(), notification.groupedCreatedDate.getTime()));
        applyPriority(priorityView, notification.getPriority());
        ViewUtils.setTextOrHide(titleView, notification.broadcast.headline);
        ViewUtils.setTextOrHide(bodyView, notification.broadcast.customMessage);
        if (notification.broadcast.post != null) {
            ViewStub viewStub;
            PostSnippetView postSnippetView;
            // A ViewStub is replaced by its inflated layout, so this lookup finds the stub only on
            // the first bind of a given view.
            viewStub = (ViewStub) findViewById(R.id.post_snippet_view_holder);
            viewStub.setLayoutResource(R.layout.include_post_snippet_view);
            postSnippetView = (PostSnippetView) viewStub.inflate();
            postSnippetView.bindNotificationPost(notification.broadcast.post);
            // The tag carries the post id to whoever handles the snippet click.
            postSnippetView.setTag(notification.broadcast.post.postId);
            postSnippetView.setOnClickListener(this);
        }
        setAcknowledgementButton(notification);
        // Shown only when confirmation was requested and has already been given. When confirmation
        // is requested but still pending, setAcknowledgementButton shows the button instead.
        ackSentView.setVisibility(notification.readConfirmationRequested && notification.readConfirmationDate != null ? VISIBLE : GONE);
        ackSentView.setText(getContext().getString(R.string.broadcast_acknowledge_sent_msg, DateTimeUtils.NotificationBroadcast.format(notification.readConfirmationDate)));
        if (limitImageHeight) {
            // Caps the media area at 300 dp, converted to pixels for the current screen density.
            mediaContainer.setMaxHeight(Utilities.dpToPx(getContext(), 300.0F));
        }
    }

    public void setAcknowledgementButton(DsApiUserNotification notification) {
        // The button is visible and enabled only while a requested confirmation is still
        // outstanding.
        boolean enabled = notification.readConfirmationRequested && notification.readConfirmationDate == null;
        ackButton.setVisibility(enabled ? VISIBLE : GONE);
        ackButton.setEnabled(enabled);
        ackButton.setOnClickListener(this);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_snippet_view:
                if (eventListener != null) {
                    eventListener.onClickPostSnippet(v);
                }
                break;
            case R.id.broadcast_ack:
                // The button is disabled at once so that further taps do not reach the listener
                // again.
                ackButton.setEnabled(false);
                if (eventListener != null) {
                    eventListener.onClickAcknowledge(v);
                }
                break;
        }
    }

    public Button getAckButton() {
        return ackButton;
    }

    /**
     * Makes the label visible first, so only the Normal case ends up hidden.
     */
    public static void applyPriority(@NonNull TextView priorityView, DsApiEnums.UserNotificationPriorityEnum priority) {
        priorityView.setVisibility(VISIBLE);
        // The label is picked by enum ordinal, so the notification_priority array must list its
        // labels in the enum's declaration order.
        priorityView.setText(priorityView.getContext().getResources().getStringArray(R.array.notification_priority)[priority.ordinal()]);
        switch (priority) {
            case Low:
                priorityView.setTextColor(ContextCompat.getColor(priorityView.getContext(), R.color.black));
                // The background drawable is looked up by name; for example, Low resolves to
                // "bg_priority_low".
                priorityView.setBackgroundResource(Utilities.getResourceId(priorityView.getContext(), "bg_priority_" + priority.toString().toLowerCase(), "drawable"));
                break;
            case Normal:
                priorityView.setVisibility(GONE);
                break;
            default:
                // Every priority other than Low and Normal gets white text and a background looked
                // up by its own name.
                priorityView.setTextColor(ContextCompat.getColor(priorityView.getContext(), R.color.white));
                priorityView.setBackgroundResource(Utilities.getResourceId(priorityView.getContext(), "bg_priority_" + priority.toString().toLowerCase(), "drawable"));
                break;
        }

    }

    public interface EventListener {
        void onClickPostSnippet(View clickedView);

        void onClickAcknowledge(View clickedView);
    }

}
