/*
 * Sends one hide request for a post; success needs no further step, and onFailure logs the
 * response under the job's name.
 */
package com.garlevio.android.voicestorm.jobs;

import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiSuccess;

/**
 * Hides a post from the user's feed on the server. The screen has already dropped it, so the job
 * is persisted and waits for the network; a failure is only logged.
 */
public class HidePostJob extends DsApiNetworkJob<DsApiSuccess> {

    private String postId;

    /**
     * Takes no context and sets no Params, leaving both to DsApiNetworkJob's no-argument
     * constructor.
     */
    public HidePostJob(String postId) {
        super();
        this.postId = postId;
    }

    @Override
    public DsApiResponse<DsApiSuccess> fetchResponse() {
        super.fetchResponse();
        return DsApiMethods.postPostHide(postId);
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        DsApiUtilities.logError(logTag, "HidePostJob", getResponse());
    }
}
