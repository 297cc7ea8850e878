/*
 * Fetches the user's notifications in pages through the DS API and stores them in the cache keyed
 * by offlineId. A request with no cursors is treated as a full load and replaces the cached list.
 * A paged request goes through putNotificationsIfAny instead. Failures are reported to the cache
 * under the same offlineId and then logged.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;

import java.util.Arrays;
import java.util.List;

public class GetNotificationsJob extends DsApiNetworkJob<DsApiUserNotifications> {

    private int offlineId;
    private Long beforeId;
    private Long afterId;
    private Integer pageSize;

    public GetNotificationsJob(Context context, int offlineId, Long beforeId, Long afterId, Integer pageSize) {
        super(context, new Params(5), false);
        this.offlineId = offlineId;
        this.beforeId = beforeId;
        this.afterId = afterId;
        this.pageSize = pageSize;
    }

    @Override
    public DsApiResponse<DsApiUserNotifications> fetchResponse() {
        super.fetchResponse();
        // Asks for notifications in all three listed states (New, Read and Acknowledged). The
        // first argument is passed as null.
        List<DsApiEnums.UserNotificationState> states = Arrays.asList(
                DsApiEnums.UserNotificationState.New,
                DsApiEnums.UserNotificationState.Read,
                DsApiEnums.UserNotificationState.Acknowledged
        );
        // A missing pageSize becomes 50.
        return DsApiMethods.getUserNotifications(null, states, beforeId, afterId, pageSize == null ? 50 : pageSize);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        // No cursors means the first page, written with putNotifications. Any cursor uses
        // putNotificationsIfAny.
        if (beforeId == null && afterId == null) {
            Caches.putNotifications(response, offlineId);
        } else {
            Caches.putNotificationsIfAny(response, offlineId);
        }
    }

    @Override
    protected void onFailure() {
        // Does not call super.onFailure; it notifies the cache and then logs the response with the
        // inherited logTag.
        Caches.notifyNotificationError(getResponse(), offlineId);
        DsApiUtilities.logError(logTag, "GetNotificationsJob", getResponse());
    }
}
