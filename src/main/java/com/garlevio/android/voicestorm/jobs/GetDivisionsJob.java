/*
 * A background job whose only output is the callback: fetchResponse calls the server, and either
 * outcome ends in deliver, which posts the response to the main thread.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDivisions;

/**
 * Fetches the community's divisions and hands the response, successful or not, to the callback
 * on the main thread.
 */
public class GetDivisionsJob extends DsApiNetworkJob<DsApiDivisions> {

    /**
     * Being transient, this is left out when the job is serialized, so it is null afterwards and
     * deliver skips it.
     */
    private transient Callback callback;

    public GetDivisionsJob(Context context, Callback callback) {
        super(context, new Params(5));
        this.callback = callback;
    }

    @Override
    public DsApiResponse<DsApiDivisions> fetchResponse() {
        super.fetchResponse();
        return DsApiMethods.getDivisions();
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        deliver();
    }

    @Override
    protected void onFailure() {
        super.onFailure();
        deliver();
    }

    private void deliver() {
        // A job cancelled before it got an answer has nothing to hand on.
        if (callback != null && getResponse() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The response is read when the runnable runs on the main thread, not when it
                    // was posted.
                    callback.invoke(getContext(), getResponse());
                }
            });
        }
    }
}
