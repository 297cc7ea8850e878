/*
 * Card that summarises a user's pending notifications: a count line whose text, colour and icon
 * depend on priority, plus a "view now" button that swaps with a progress bar while loading. As a
 * Caches.NotificationObserver it reacts only to summary updates and to errors for its own request
 * id; notification list and change events are ignored. A summary update clears the loading state
 * and passes the data through bindSummary, which shows or hides the card and animates the layout
 * change. Taps on the button go to an optional EventListener.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.seasons52.team.R;

import java.util.List;

public class NotificationSummaryView extends CardView implements View.OnClickListener, Caches.NotificationObserver {
    /**
     * Errors are acted on only when they carry this id. The field is static and mutable, so it is
     * shared across all instances.
     */
    public static int summaryRequestId = 1232599;
    EventListener eventListener;
    TextView nowButton;
    TextView contentText;
    ProgressBar loadingBar;

    public interface EventListener {
        void onNowClick(View v);
    }

    public NotificationSummaryView(Context context) {
        super(context);
    }

    public NotificationSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nowButton = (TextView) findViewById(R.id.broadcast_summary_view_now);
        contentText = (TextView) findViewById(R.id.broadcast_summary_content);
        loadingBar = (ProgressBar) findViewById(R.id.broadcast_summary_loading);

        nowButton.setOnClickListener(this);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * The card hides itself when there is no result or the count is zero or less. Only Urgent and
     * High priorities are shown; any other priority hides the card.
     */
    public void bindSummary(Caches.UserNotificationsSummary userNotificationsSummary) {
        Caches.NotificationSummaryResult result = Caches.NotificationSummaryResult.fromSummary(userNotificationsSummary);

        if (result == null || result.count <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            switch (result.priority) {
                case Urgent:
                    // The count is passed twice: once to choose the plural form and once as a
                    // format argument. The priority label is looked up by the enum's ordinal, so
                    // the string array order must match the enum order.
                    contentText.setText(getResources()
                            .getQuantityString(R.plurals.feed_broadcast_content,
                                    result.count,
                                    result.count, getResources().getStringArray(R.array.notification_priority)[result.priority.ordinal()]));
                    contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.notification_summary_text_urgent));
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(contentText,
                            R.drawable.ic_notification_urgent,
                            0, 0, 0);
                    break;
                case High:
                    contentText.setText(getResources().getQuantityString(R.plurals.feed_broadcast_content, result.count, result.count, ""));
                    contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.notification_summary_text_default));
                    // High uses an empty label and clears the icon and colour, so a view that
                    // earlier showed an urgent summary does not keep them.
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(contentText, 0, 0, 0, 0);
                    break;
                default:
                    setVisibility(GONE);
                    break;
            }
        }
        // Runs for every outcome, including hiding the card.
        ViewUtils.animateLayoutChange(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broadcast_summary_view_now:
                // Taps are dropped when no listener has been set.
                if (eventListener != null) {
                    eventListener.onNowClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The summary card only needs onSummaryUpdated and onRequestError, so list and
     * single-notification events are ignored.
     */
    @Override
    public void onNotificationsLoaded(List<DsApiUserNotification> dsApiUserNotifications, DsApiCursors cursors, int requestId) {
        // do nothing
    }

    @Override
    public void onNotificationChanged(DsApiUserNotification dsApiUserNotification, int requestId, Bundle bundle) {
        // do nothing
    }

    @Override
    public void onRequestError(DsApiResponse dsApiResponse, int requestId) {
        // Errors for other requests are ignored. dsApiResponse is dereferenced, so it must be
        // non-null here.
        if (requestId == summaryRequestId) {
            // A toast appears only when the response holds a real error, but the card is hidden
            // and loading stops either way.
            if (!ErrorUtils.isNoError(dsApiResponse.error)) {
                ViewUtils.showToast(getContext(), ErrorUtils.getErrorMessage(getContext(), null, new DsApiError[]{dsApiResponse.error}));
            }
            setVisibility(GONE);
            setLoading(false);
        }
    }

    @Override
    public void onSummaryUpdated(Caches.UserNotificationsSummary userNotificationsSummary) {
        setLoading(false);
        bindSummary(userNotificationsSummary);
    }

    /**
     * The loading bar and the "now" button are never visible at the same time.
     */
    public void setLoading(boolean isLoading) {
        loadingBar.setVisibility(isLoading ? VISIBLE : GONE);
        nowButton.setVisibility(isLoading ? GONE : VISIBLE);
    }
}
