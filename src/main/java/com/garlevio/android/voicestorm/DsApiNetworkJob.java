/*
 * Base job-queue task for one DsApi call. onRun calls fetchResponse and passes
 * DsApiUtilities.isSuccessful of the result to dispatchResult, which stores the outcome and calls
 * onSuccess or onFailure. Cancellation also reports failure through onCancel. Retries are off: the
 * retry limit is 0, and any throwable in onRun yields CANCEL. Constructors without a context build
 * persistent jobs at priority 0, while those taking a context keep it only through a weak
 * reference.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;

import java.lang.ref.WeakReference;

public class DsApiNetworkJob<T> extends Job {

  protected static final String logTag = DsApiNetworkJob.class.getSimpleName();

  protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Transient, so it is left out when persistent jobs are serialized; read it through getResponse
   * after the job has run.
   */
  protected transient DsApiResponse<T> response;
  protected boolean succeeded;
  /**
   * Stays null when the job is built by a constructor without a context.
   */
  protected WeakReference<Context> contextRef;

  public DsApiNetworkJob() {
    super(new Params(0).requireNetwork().persist());
  }

  public DsApiNetworkJob(String groupId) {
    super(new Params(0).requireNetwork().persist().groupBy(groupId));
  }

  /**
   * Priority 5, needs network and is not persisted, unlike the context-less constructors.
   */
  public DsApiNetworkJob(Context context) {
    super(new Params(5).requireNetwork());
    contextRef = new WeakReference<>(context);
  }

  public DsApiNetworkJob(Context context, Params params) {
    super(params.requireNetwork());
    contextRef = new WeakReference<>(context);
  }

  /**
   * Adds no network requirement itself; the job needs network only if the given params already ask
   * for it.
   */
  public DsApiNetworkJob(Context context, Params params, boolean persistent) {
    super(params.setPersistent(persistent));
    contextRef = new WeakReference<>(context);
  }

  @Override
  public void onAdded() {
  }

  @Override
  public void onRun() {
    response = fetchResponse();
    dispatchResult(DsApiUtilities.isSuccessful(response));
  }

  /**
   * The base returns null; subclasses override this to perform the request.
   */
  public DsApiResponse<T> fetchResponse() {
    return null;
  }

  @Override
  protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
    succeeded = false;
    dispatchResult(false);
  }

  @Override
  protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
    return RetryConstraint.CANCEL;
  }

  @Override
  protected int getRetryLimit() {
    return 0;
  }

  public DsApiResponse<T> getResponse() {
    return response;
  }

  protected void dispatchResult(boolean _succeeded) {
    this.succeeded = _succeeded;
    if (this.succeeded) {
      onSuccess();
    } else {
      onFailure();
    }
  }

  protected void onSuccess() {
    // override in subclass
  }

  protected void onFailure() {
    // override in subclass
  }

  protected Context getContext() {
    return contextRef.get();
  }

}
