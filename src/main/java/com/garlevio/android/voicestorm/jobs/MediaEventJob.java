/*
 * Sends one media-view event for a post's video, with the event type, reason and content id given
 * at construction. Nothing is cached, and a failure is only logged under the job's name.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

/**
 * Reports what the user did with a post's video (started, paused, ended, ...) to the server.
 */
public class MediaEventJob extends DsApiNetworkJob<DsApiSuccess> {

    private String postId;
    /**
     * The playback event that happened; it is passed to the server as given.
     */
    private DsApiEnums.MediaViewEventTypeEnum eventType;
    private DsApiEnums.UserActivityReasonEnum reason;
    /**
     * Passed through as given, null included.
     */
    private String contentId;

    public MediaEventJob(Context context, String postId, DsApiEnums.MediaViewEventTypeEnum eventType,
                         DsApiEnums.UserActivityReasonEnum reason, String contentId) {
        // Uses DsApiNetworkJob's context-only constructor, so no Params are set here.
        super(context);
        this.postId = postId;
        this.eventType = eventType;
        this.reason = reason;
        this.contentId = contentId;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        super.fetchResponse();
        // Without a reason the view counts as organic, as for post views.
        return DsApiMethods.postEventMediaViewed(postId, eventType, DsApiEnums.UserActivitySourceEnum.Android,
                reason != null ? reason : DsApiEnums.UserActivityReasonEnum.Organic, contentId);
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        DsApiUtilities.logError(logTag, "MediaEventJob", getResponse());
    }
}
