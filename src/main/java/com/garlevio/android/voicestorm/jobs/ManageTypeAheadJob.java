/*
 * Runs a user search for name on the queue's thread and removes from its results every id already
 * in dynamicIds. It then posts name and the remaining results to the callback on the main thread.
 * Only success calls back; a failed search reaches nobody.
 */
package com.garlevio.android.voicestorm.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.Params;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;

import java.util.Iterator;
import java.util.List;

/**
 * Looks up the recipients matching a name, leaving out the ids already picked, and hands the name
 * and the results to the callback on the main thread. Jobs carry TAG, so that a newer lookup can
 * cancel the queued ones.
 */
public class ManageTypeAheadJob extends DsApiNetworkJob<DsApiTypeAhead> {

    public static final String TAG = "ManageTypeAheadJob";

    private String name;
    private List<Long> dynamicIds;
    /**
     * Being transient, this is left out when the job is serialized and is null afterwards; the
     * runnable checks for that.
     */
    private transient Callback callback;

    public ManageTypeAheadJob(Context context, String name, List<Long> dynamicIds, Callback callback) {
        super(context, new Params(5).addTags(TAG));
        this.name = name;
        this.dynamicIds = dynamicIds;
        this.callback = callback;
    }

    @Override
    public DsApiResponse<DsApiTypeAhead> fetchResponse() {
        super.fetchResponse();
        // The same user search as BroadcastComposeTaskFragment.searchUsers.
        DsApiResponse<DsApiTypeAhead> response = DsApiMethods.getTypeAhead(null, name, DsApiEnums.SearchRequestType.User, 10, true, true, true, true, true, 33);
        // Every link in the chain is checked, so a response without a result list is returned as
        // received.
        if (dynamicIds != null && response != null && response.result != null && response.result.results != null) {
            for (Iterator<DsApiTypeAheadResult> it = response.result.results.iterator(); it.hasNext(); ) {
                // Ids compare as text: picked id 12 matches result id "12" but not "012". Example:
                // picked ids 12 and 40, checked against results 12, 7 and 40, leave only 7.
                String id = it.next().id;
                for (Long pickedId : dynamicIds) {
                    if (pickedId != null && pickedId.toString().equals(id)) {
                        // Removing through the iterator is what lets the list shrink while it is
                        // being walked.
                        it.remove();
                        break;
                    }
                }
            }
        }
        return response;
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.invoke(getContext(), name, getResponse().result.results);
                }
            }
        });
    }
}
