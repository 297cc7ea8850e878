/*
 * Carries a notification id through a local broadcast. notifyUrgent packs the id under one extra
 * key, and onReceive reads it back under the same key and gives VoiceStormApp.runOrQueue a
 * Runnable that starts the popup activity with it. The key string must stay the same in the send,
 * the read and the popup's bundle.
 */
package com.garlevio.android.voicestorm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.garlevio.android.voicestorm.activity.ActivityHelper;

/**
 * Pops an urgent notification up over the app. Caches announces each urgent notification of the
 * summary with notifyUrgent, a local broadcast that the app registers this receiver for; the popup
 * shows at once while an activity is started, or when the app next comes to the foreground.
 */
public class UrgentNotificationBroadcastReceiver extends BroadcastReceiver
{
	public static final String ACTION = UrgentNotificationBroadcastReceiver.class.getName() + ".URGENT_NOTIFICATION";

	public static void notifyUrgent(Context context, Long notificationId)
	{
		// longValue() unboxes, so a null id throws NullPointerException before anything is sent.
		LocalBroadcastManager.getInstance(context)
			.sendBroadcast(new Intent(ACTION).putExtra("com.garlevio.android.voicestorm.NotificationId", notificationId.longValue()));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The Runnable may run after onReceive has returned, so it keeps the application context
		// rather than the one passed in.
		final Context appContext = context.getApplicationContext();
		// An intent without the extra yields -1, which is passed on to the popup unchanged.
		final long notificationId = intent.getLongExtra("com.garlevio.android.voicestorm.NotificationId", -1);
		// Starting from the application context rather than an activity is why
		// FLAG_ACTIVITY_NEW_TASK is set on the popup's intent.
		VoiceStormApp.from(appContext).runOrQueue(new Runnable()
		{
			@Override
			public void run()
			{
				// SINGLE_TOP hands the id to a popup already on top, which queues it unless it is
				// the one shown, so repeated announcements of one notification open no second
				// popup.
				ActivityHelper.startActivity(appContext, ActivityHelper.ActivityType.BroadcastPopup,
					BundleBuilder.fromPairs().putLong("com.garlevio.android.voicestorm.NotificationId", notificationId).getBundle(),
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
		});
	}
}
