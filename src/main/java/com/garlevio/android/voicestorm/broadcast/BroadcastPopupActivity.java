/*
 * Shows one user notification's broadcast in a popup and drives its read and acknowledge requests.
 * The id comes from an intent extra and is looked up in Caches, or fetched through
 * NotificationTaskFragment when not cached. Replies come back through the Caches observer methods,
 * onNotificationChanged and onRequestError, and are told apart by the integer callback code passed
 * with each request. While relaunchEnabled is true, onPause schedules a check that restarts the
 * popup if another activity has come on top. Ids that arrive through onNewIntent are queued in a
 * static queue, and each one is launched as the current popup is destroyed.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.databinding.ActivityBroadcastPopupBinding;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsPrioritySummary;
import com.seasons52.team.R;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class BroadcastPopupActivity extends HelperActivity implements View.OnClickListener,
	Caches.NotificationObserver, GenericDialogFragment.DialogCallback, BroadcastDetailView.EventListener {

	private static final String TAG = BroadcastPopupActivity.class.getName();
	/**
	 * Built from TAG and compared with response.error.code in the 2343454 branch of
	 * onRequestError.
	 */
	public static final String unsupportedBroadcastCode = TAG + "unsupported_broadcast";

	ActivityBroadcastPopupBinding popupBinding;

	DsApiUserNotification notification;
	BroadcastDetailView detailView;

	Long notificationId;

	/**
	 * Starts true in onCreate and is cleared by finish, by onClickPostSnippet and by any request
	 * error that is not a no-error; onPause reads it to decide whether to schedule a relaunch.
	 */
	boolean relaunchEnabled;

	/**
	 * Static, so it outlives the instance that filled it and is shared by every popup instance;
	 * created lazily in onNewIntent and set back to null in onDestroy once drained.
	 */
	private static Queue<Long> pendingNotificationIds;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		popupBinding = DataBindingUtil.setContentView(this, R.layout.activity_broadcast_popup);
		detailView = (BroadcastDetailView)popupBinding.headerView.findViewById(R.id.broadcast_detail_view);

		// A missing extra yields -1, and any negative id is treated below as "no id given".
		notificationId = getIntent().getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1);
		notification = Caches.getNotification(notificationId);

		// Kept hidden until showNotification decides whether the user may close the popup.
		popupBinding.closeButton.setVisibility(View.GONE);

		popupBinding.closeButton.setOnClickListener(this);

		relaunchEnabled = true;

		// Registered before any fetch so the reply reaches onNotificationChanged or
		// onRequestError; onDestroy unregisters it.
		Caches.addNotificationObserver(BroadcastPopupActivity.this);

		// Three cases: cached means show at once, not cached with a valid id means fetch, no
		// usable id means log and finish.
		if (notification == null)
		{
			if (notificationId >= 0)
			{
				fetchNotification();
			}
			else
			{
				Log.e("BroadcastPopupActivity", "onCreate: no extra: com.garlevio.android.voicestorm.NotificationId: "
					+ getIntent().getExtras());
				finish();
			}
		}
		else
		{
			showNotification(notification);
		}
	}

	@Keep
	private void fetchNotification()
	{
		// The spinner stays up until showNotification or onRequestError hides it.
		setLoading(true);
		// This callback code must match the 2343454 case in onRequestError.
		NotificationTaskFragment.fetchUserNotification(this, notificationId, 2343454);
	}

	private void setLoading(boolean loading)
	{
		popupBinding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

	}

	@Override
	protected int getTitleResource()
	{
		return R.string.title_activity_broadcast_popup;
	}

	@Override
	protected int getThemeResource()
	{
		return R.style.BroadcastPopupActivityTheme;
	}

	/**
	 * Reached from onCreate for a cached notification and from onNotificationChanged for any
	 * callback code it does not handle itself; it can run more than once for the same
	 * notification.
	 */
	protected void showNotification(@NonNull DsApiUserNotification notification)
	{
		setLoading(false);
		this.notification = notification;

		// Picks the broadcast image best suited to the current screen width.
		detailView.bindNotification(this.notification, DsApiUtilities.getImageForWidth(this.notification.broadcast.images, getScreenWidth()), true);
		if (this.notification.broadcast.documents == null || this.notification.broadcast.documents.isEmpty())
		{
			popupBinding.viewFullButton.setVisibility(View.GONE);
			popupBinding.attachedDocumentText.setVisibility(View.GONE);
		}
		else
		{
			// The layout listener is only installed when the view-full button will be shown.
			applyLocale();
			popupBinding.viewFullButton.setVisibility(View.VISIBLE);
			popupBinding.viewFullButton.setOnClickListener(this);
			popupBinding.attachedDocumentText.setVisibility(View.VISIBLE);
			// The count is passed both to choose the plural form and as the format argument; for
			// example 3 documents selects the "other" form with 3 in the text.
			popupBinding.attachedDocumentText.setText(getResources().getQuantityString(R.plurals.broadcasts_documents_attached_count,
				this.notification.broadcast.documents.size(), this.notification.broadcast.documents.size()));

		}

		if (this.notification.broadcast.survey == null)
		{
			popupBinding.surveyButton.setVisibility(View.GONE);
		}
		else
		{
			popupBinding.surveyButton.setVisibility(View.VISIBLE);
			popupBinding.surveyButton.setOnClickListener(this);
		}

		detailView.setEventListener(this);

		// Close is shown when no read confirmation is requested or one is already recorded; with
		// requested true and no date it stays hidden, the same case in which onBackPressed ignores
		// back.
		popupBinding.closeButton.setVisibility(!this.notification.readConfirmationRequested || this.notification.readConfirmationDate != null
			? View.VISIBLE : View.GONE);

		// Every display, including a redisplay, passes through markNotificationAsRead, which skips
		// the request once groupedReadDate is set.
		markNotificationAsRead();

		ViewUtils.animateLayoutChange((ViewGroup)findViewById(android.R.id.content));
	}

	//once laid out, move the view-full button up next to the visible acknowledge button
	private void applyLocale()
	{
		// One-shot listener: it waits for the ack button to be laid out so its height is known,
		// then pulls the view-full button up by a negative top margin. Example: ack bottomMargin
		// 8, height 48, detail view bottomMargin 4 and paddingBottom 12 give topMargin -(8+48) -
		// (4+12) = -72.
		detailView.getAckButton().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)popupBinding.viewFullButton.getLayoutParams();
				ViewGroup.MarginLayoutParams ackButtonLayoutParams = (ViewGroup.MarginLayoutParams)detailView.getAckButton().getLayoutParams();
				if (detailView.getAckButton().getVisibility() == View.VISIBLE)
				{
					layoutParams.topMargin = -(ackButtonLayoutParams.bottomMargin + detailView.getAckButton().getHeight());
					ViewGroup.MarginLayoutParams detailViewLayoutParams = (ViewGroup.MarginLayoutParams)detailView.getLayoutParams();
					layoutParams.topMargin -= detailViewLayoutParams.bottomMargin + detailView.getPaddingBottom();
					popupBinding.viewFullButton.setLayoutParams(layoutParams);
				}
				// Removed whether or not the ack button is visible, so the margin is computed at
				// most once per install.
				detailView.getAckButton().getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	@Keep
	private void markNotificationAsRead()
	{
		// Only unread notifications trigger the request; the reply or error comes back with code
		// 21535.
		if (notification.groupedReadDate == null)
		{
			// Code 21535 lets onRequestError offer a retry that calls this method again by name.
			NotificationTaskFragment.markNotificationAsRead(getActivityContext(), notification, DsApiEnums.NotificationActionSource.Default, 21535);
		}

	}

	@Override
	public void onClickAcknowledge(View view)
	{
		// The dialog calls onDialogButtonPressed through setDialogCallback.
		GenericDialogFragment dialog = GenericDialogFragment.newInstance(getString(R.string.broadcast_dialog_confirm_title_ack),
			getString(R.string.broadcast_dialog_confirm_message_ack), null);
		dialog.setPositiveButtonText(getString(R.string.broadcast_dialog_confirm_positive_button_text));
		dialog.setNegativeButtonText(getString(R.string.cancel));
		dialog.setDialogCallback(this);
		dialog.show(getSupportFragmentManager(), GenericDialogFragment.FRAGMENT_TAG);
	}

	@Override
	public void onClickPostSnippet(View view)
	{
		// Cleared first so the onPause caused by opening the post detail does not schedule a
		// relaunch.
		relaunchEnabled = false;
		ActivityHelper.startActivity(this, ActivityHelper.ActivityType.ViewPostDetail, BundleBuilder.fromPairs()
			.putString("com.garlevio.android.voicestorm.PostId", (String)view.getTag())
			.putEnum("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.BroadcastPopup)
			.putEnum("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Broadcast)
			.putLong("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId).getBundle()
		);
	}

	@Keep
	@Override
	public void onDialogButtonPressed(Bundle dialogCallbackResult)
	{
		// Positive sends the acknowledgement with code 212688, which onRequestError handles;
		// negative resets the ack button from the current notification.
		switch (dialogCallbackResult.getInt(GenericDialogFragment.buttonWhichKey))
		{
			case DialogInterface.BUTTON_POSITIVE:
				// The notification is reread from Caches by id rather than taken from the field.
				NotificationTaskFragment.acknowledgeBroadcast(BroadcastPopupActivity.this, Caches.getNotification(notificationId), 212688);
				setLoading(true);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				detailView.setAcknowledgementButton(notification);
				break;
		}
		// Dismissed after either button, found by its fragment tag.
		GenericDialogFragment frag = (GenericDialogFragment)getSupportFragmentManager().findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
		if(frag != null)
		{
			frag.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		Long extraId = intent.getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1);

		// Ids that are negative or equal to the one on screen are ignored; Long.equals is used
		// because both sides are boxed.
		if (extraId >= 0 && !extraId.equals(notificationId))
		{
			if (pendingNotificationIds == null)
			{
				pendingNotificationIds = new ArrayDeque<>(2);
			}

			// Duplicates are dropped, so each id is queued once, in arrival order.
			if (!pendingNotificationIds.contains(extraId))
			{
				pendingNotificationIds.add(extraId);
			}
		}
	}

	@Override
	public void onSummaryUpdated(Caches.UserNotificationsSummary summary)
	{
	}

	@Override
	public void onNotificationsLoaded(List<DsApiUserNotification> notifications, DsApiCursors dsApiCursors, int callbackCode)
	{
	}

	@Override
	public void onNotificationChanged(DsApiUserNotification theNotification, int callbackCode, Bundle dialogCallbackResult)
	{
		// The observer sees every notification change in Caches, so changes to other ids are
		// filtered out here.
		if (Caches.getNotificationId(theNotification).equals(notificationId))
		{
			setLoading(false);
			// Code 0 confirms, dismisses the system notification and closes; codes 1, 4 and 5 only
			// clear the spinner; any other code redisplays the updated notification.
			switch (callbackCode)
			{
				case 0:
					ViewUtils.showToast(getApplicationContext(), getString(R.string.broadcast_dialog_title_ack_sent));
					NotificationTaskFragment.dismissBroadcastNotification(getApplicationContext(), theNotification.broadcast.broadcastId);
					finish();
					break;
				case 1:
				case 4:
				case 5:
					break;
				default:
					showNotification(theNotification);
					break;
			}
		}
	}

	@Override
	public void onRequestError(DsApiResponse response, int callbackCode)
	{
		setLoading(false);

		// Any real error stops relaunching, so the popup does not keep returning after a failed
		// request.
		if (!ErrorUtils.isNoError(response.error))
		{
			relaunchEnabled = false;
		}
		switch (callbackCode)
		{
			case 212688:
				// Re-enables the ack button so the user can try the acknowledgement again.
				detailView.getAckButton().setEnabled(true);
				handleApiErrors(true, null, null, response.error);
				break;
			case 21535:
				// The method name is handed to createCallback as a string for the retry, which is
				// why markNotificationAsRead carries @Keep.
				handleApiErrors(true, null, createCallback("markNotificationAsRead"), response.error);
				break;
			case 2343454:
				// For an unsupported broadcast the id is removed from the cached summary entry of
				// matching priority; the summary is written back and the toast shown only if an id
				// was removed, and the popup closes in every case.
				if (unsupportedBroadcastCode.equals(response.error.code))
				{
					Caches.UserNotificationsSummary summary = Caches.getSummary();
					for(DsApiUserNotificationsPrioritySummary prioritySummary : summary.data.notifications)
					{
						if (prioritySummary.getPriority().equals(((DsApiUserNotification)response.result).getPriority()))
						{
							if (prioritySummary.ids.remove(notificationId))
							{
								Caches.putSummary(summary);
								ViewUtils.showToast(getApplicationContext(), getString(R.string.broadcast_popup_unsupported_broadcast));
							}
						}
					}

					finish();

					break;
				}

				// When handleApiErrors returns false the error message is toasted and the popup
				// closes; otherwise the retry is bound to fetchNotification by name.
				if(!handleApiErrors(false, null, createCallback("fetchNotification"), response.error))
				{
					ViewUtils.showToast(this, ErrorUtils.getErrorMessage(getApplicationContext(), null, new DsApiError[]{response.error}));
					finish();
				}
				break;
		}
	}

	@Override
	public void finish()
	{
		Log.i(BroadcastPopupActivity.TAG, "onFinish");
		// Cleared before super.finish so the onPause that follows does not schedule a relaunch.
		relaunchEnabled = false;
		super.finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (relaunchEnabled)
		{
			//re-launch if it's not the topmost activity
			scheduleRelaunch();
		}
	}

	private void scheduleRelaunch()
	{
		// After 1000 ms the active activity list is scanned and the last popup found is kept.
		// Example: [Main, Popup, Settings] gives index 1, not 2, so that popup is finished and
		// restarted with its own intent; with no popup in the list nothing happens.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				List<AppCompatActivity> activities = HelperActivity.getActiveActivities();
				int activeBroadcastPopupIndex = -1;
				AppCompatActivity activeBroadcastPopup = null;
				for (int i = 0; i < activities.size(); i++)
				{
					AppCompatActivity activity = activities.get(i);
					if (activity.getClass().equals(BroadcastPopupActivity.class))
					{
						activeBroadcastPopup = activity;
						activeBroadcastPopupIndex = i;
					}
				}
				if (activeBroadcastPopupIndex != activities.size() - 1 && activeBroadcastPopup != null)
				{
					activeBroadcastPopup.finish();
					activeBroadcastPopup.startActivity(activeBroadcastPopup.getIntent());
				}
			}
		}, 1000);
	}

	@Override
	protected void onDestroy()
	{
		Log.i(BroadcastPopupActivity.TAG, "onDestroy " + String.valueOf(relaunchEnabled));
		Caches.removeNotificationObserver(BroadcastPopupActivity.this);

		//show the next queued notification, if any
		if (pendingNotificationIds != null && pendingNotificationIds.size() > 0)
		{
			// Reuses this activity's intent with the id extra replaced by the head of the queue,
			// so queued ids are shown first in, first out.
			startActivity(getIntent().putExtra("com.garlevio.android.voicestorm.NotificationId", pendingNotificationIds.remove()));
			// Nulled when empty so the next onNewIntent creates a fresh queue.
			if (pendingNotificationIds.size() < 1)
			{
				pendingNotificationIds = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.close:
				finish();
				break;
			case R.id.complete_survey:
				finish();
				// The survey and full-view screens are given the first of the notification's ids.
				ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.SurveyWelcome, BundleBuilder.fromPairs()
					.putLong("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
					.putEnum("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Broadcast)
					.putLong("com.garlevio.android.voicestorm.SurveyId", notification.broadcast.survey.surveyId).getBundle());
				break;
			case R.id.view_full:
				finish();
				ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.ViewBroadcastDetail,
					BundleBuilder.fromPairs().putLong("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
						.putEnum("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Broadcast)
						.putLong("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId)
						.putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.BroadcastPopup.toString())
						.getBundle());
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		//overriding the back button when notification requires acknowledgement AND hasn't been acknowledged yet
		if (notification != null && notification.readConfirmationRequested && notification.readConfirmationDate == null)
		{
			//do nothing
		}
		else
		{
			// Back works normally when nothing is loaded yet, no read confirmation is requested,
			// or one is already recorded.
			super.onBackPressed();
		}
	}
}
