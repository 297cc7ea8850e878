/*
 * Static helpers built around the integer metric ids for broadcast metrics. getMetricTypes decides
 * which ids apply to a given broadcast. The other methods each translate one id into a stats
 * count, a per-recipient flag or a position in a four-slot Boolean array.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.support.annotation.ArrayRes;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipient;
import com.garlevio.dsapi.v1.type.DsApiBroadcastStats;

import java.util.Arrays;

public class BroadcastMetrics {

	// Metric ids: 1 = views, 2 = read confirmations, 3 = post views, 4 = post shares
	public static int[] getMetricTypes(DsApiBroadcastDetails broadcastDetails) {
		// Three slots are enough because at most three ids get added: 1 always, 2 optionally, then
		// 3 or 4. For example, read confirmation plus a sharable first post gives [1, 2, 4], and
		// neither condition gives [1]. broadcastDetails must be non-null.
		int[] mTempMetrics = new int[3];
		int index = 0;
		mTempMetrics[index++] = 1;
		if (broadcastDetails.readConfirmationRequested) {
			mTempMetrics[index++] = 2;
		}
		if (null != broadcastDetails.posts && !broadcastDetails.posts.isEmpty()) {
			// Only the first post decides whether id 4 or id 3 is reported.
			if (broadcastDetails.posts.get(0).sharable) {
				mTempMetrics[index++] = 4;
			} else {
				mTempMetrics[index++] = 3;
			}
		}
		return Arrays.copyOf(mTempMetrics, index);
	}

	/**
	 * An id outside 1 to 4 returns 0. stats must be non-null.
	 */
	public static long getStatCount(int metricId, DsApiBroadcastStats stats) {
		long result = 0;
		switch (metricId) {
			case 1:
				result = stats.views;
				break;
			case 2:
				result = stats.readConfirmations;
				break;
			case 3:
				result = stats.uniquePostViews;
				break;
			case 4:
				result = stats.uniquePostShares;
				break;
		}
		return result;
	}

	/**
	 * An id outside 1 to 4 returns false.
	 */
	public static boolean hasMetric(int metricId, DsApiBroadcastRecipient recipient) {
		boolean metricFlag = false;
		switch (metricId) {
			case 1:
				metricFlag = recipient.hasViewed;
				break;
			case 2:
				metricFlag = recipient.hasReadConfirmed;
				break;
			case 3:
				metricFlag = recipient.hasViewedPost;
				break;
			case 4:
				metricFlag = recipient.hasSharedPost;
				break;
		}
		return metricFlag;
	}

	/**
	 * Only the slot chosen by metricId receives flagValue. Id 3 goes to slot 3 and id 4 to slot 2,
	 * so slot order differs from id order. For example, mapMetricFlags(4, true) gives [null, null,
	 * true, null], and an unknown id gives four nulls.
	 */
	public static Boolean[] mapMetricFlags(int metricId, Boolean flagValue) {
		Boolean[] result = new Boolean[] {null, null, null, null};
		switch (metricId) {
			case 1:
				result[0] = flagValue;
				break;
			case 2:
				result[1] = flagValue;
				break;
			case 3:
				result[3] = flagValue;
				break;
			case 4:
				result[2] = flagValue;
				break;
		}
		return result;
	}

	/**
	 * Loads the string array resource on every call. An index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getArrayItem(@ArrayRes int arrayId, int index) {
		return VoiceStormApp.getInstance().getResources().getStringArray(arrayId)[index];
	}
}
