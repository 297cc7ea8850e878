/*
 * A retained fragment with no UI that runs the broadcast compose screen's network work off the
 * main thread and hands results back through Callback objects. Permission lookups, searches and
 * type-ahead management go through the app's JobManager as DsApiNetworkJob or ManageTypeAheadJob
 * instances. Sending a broadcast and the three manager broadcast loaders run as AsyncTasks on
 * AsyncTask.THREAD_POOL_EXECUTOR. Most entry points wrap their work in runWhenAttached so it
 * starts only when an activity is available; the manager loaders start at once and defer only the
 * callback. Each callback receives an Object array whose contents differ per method, so callers
 * must read it by position.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.garlevio.android.voicestorm.DsApiNetworkJob;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.android.voicestorm.jobs.ManageTypeAheadJob;
import com.garlevio.android.voicestorm.utils.IOUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfoList;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOrganizationalHierarchy;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiUploadBroadcastImage;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;

import java.util.List;

public class BroadcastComposeTaskFragment extends TaskFragment {
	/**
	 * Serves both as the tag for finding the fragment in the FragmentManager and as the log tag in
	 * uploadBroadcastImage.
	 */
	public static final String FRAGMENT_TAG = BroadcastComposeTaskFragment.class.getName() + ".FRAGMENT_TAG";
	/**
	 * Reuses the instance already registered under FRAGMENT_TAG, or creates one, marks it retained
	 * and adds it. Retaining keeps the same instance, and the work it started, across activity
	 * recreation.
	 */
	public static BroadcastComposeTaskFragment obtainInstance(FragmentManager fm) {
		BroadcastComposeTaskFragment fragment = (BroadcastComposeTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
		if (null == fragment) {
			fragment = new BroadcastComposeTaskFragment();
			fragment.setRetainInstance(true);
			fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
		}
		return fragment;
	}

	/**
	 * Requests the current user's permissions and then the divisions one after the other inside
	 * the same job. The callback receives [permissions response, divisions response].
	 */
	public void loadUserPermissions(final Callback callback) {
		runWhenAttached(new Runnable() {
			@Override
			public void run() {
				VoiceStormApp.from(BroadcastComposeTaskFragment.this.getActivity()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiUserPermissionsInfo>(BroadcastComposeTaskFragment.this.getActivity()) {
					// Assigned in fetchResponse on the job's thread and read later in
					// dispatchResult. It stays null if fetchResponse never gets past the
					// permissions request.
					DsApiResponse<DsApiDivisions> divisions;
					@Override
					public DsApiResponse<DsApiUserPermissionsInfo> fetchResponse() {
						super.fetchResponse();
						DsApiResponse<DsApiUserPermissionsInfo> response = DsApiMethods.getUserPermissions(DsApiCurrentUser.getInstance().getUserId());
						divisions = DsApiMethods.getDivisions();
						return response;
					}

					@Override
					protected void dispatchResult(boolean networkCallSuccess) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{getResponse(), divisions});
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Cancels every job tagged ManageTypeAheadJob.TAG and then enqueues a new one, so a newer
	 * request replaces older ones instead of running alongside them. The result is delivered by
	 * the job itself through the callback. The job gets getAppContext() rather than the activity.
	 */
	public void manageTypeAhead(final List<Long> dynamicIds, final String name, final Callback callback) {
		runWhenAttached(new Runnable() {
			@Override
			public void run() {
				final JobManager jobManager = VoiceStormApp.from(getActivity()).getJobManager();
				jobManager.cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
					@Override
					public void onCancelled(CancelResult cancelResult) {
						// The job is added inside the cancel callback, so it is enqueued only
						// after the cancel completes. Adding it beforehand would let the tag-wide
						// cancel hit the new job as well.
						jobManager.addJobInBackground(new ManageTypeAheadJob(BroadcastComposeTaskFragment.this.getAppContext(), name, dynamicIds, callback));
					}
				}, TagConstraint.ALL, ManageTypeAheadJob.TAG);
			}
		});
	}

	/**
	 * The user type-ahead search calls back only from onSuccess, so a failed request never invokes
	 * the callback. The callback receives [query, results], which lets the receiver match results
	 * to the query that produced them.
	 */
	public void searchUsers(final String query, final Callback callback) {
		runWhenAttached(new Runnable() {
			@Override
			public void run() {
				VoiceStormApp.from(getActivity()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiTypeAhead>(getContext()) {
					@Override
					public DsApiResponse<DsApiTypeAhead> fetchResponse() {
						super.fetchResponse();
						return DsApiMethods.getTypeAhead(null, query, DsApiEnums.SearchRequestType.User, 10, true, true, true, true, true, 33);
					}

					@Override
					protected void onSuccess() {
						super.onSuccess();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{query, getResponse().result.results});
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Same flow as searchUsers but searches posts, with different literal arguments. Again there
	 * is no callback on failure.
	 */
	public void searchPosts(final String query, final Callback callback) {
		runWhenAttached(new Runnable() {
			@Override
			public void run() {
				VoiceStormApp.from(getActivity()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiTypeAhead>(getContext()) {
					@Override
					public DsApiResponse<DsApiTypeAhead> fetchResponse() {
						super.fetchResponse();
						return DsApiMethods.getTypeAhead(null, query, DsApiEnums.SearchRequestType.Post, 25, null, null, null, null, null, 17);
					}

					@Override
					protected void onSuccess() {
						super.onSuccess();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{query, getResponse().result.results});
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Same as searchPosts, but goes through DsApiMethods.searchTypeAhead, which has no leading
	 * null argument.
	 */
	public void searchPostsDirect(final String query, final Callback callback) {
		runWhenAttached(new Runnable() {
			@Override
			public void run() {
				VoiceStormApp.from(getActivity()).getJobManager().addJobInBackground(new DsApiNetworkJob<DsApiTypeAhead>(getContext()) {
					@Override
					public DsApiResponse<DsApiTypeAhead> fetchResponse() {
						super.fetchResponse();
						return DsApiMethods.searchTypeAhead(query, DsApiEnums.SearchRequestType.Post, 25, null, null, null, null, null, 17);
					}

					@Override
					protected void onSuccess() {
						super.onSuccess();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), new Object[]{query, getResponse().result.results});
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Uploads the optional attachment and then posts the broadcast on a pool thread. The callback
	 * receives a single-element array holding the SendBroadcastResponse.
	 */
	public void sendBroadcast(final BroadcastComposeHelper.PostBroadcastParams params, final Callback callback) {
		runWhenAttached(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, SendBroadcastResponse>() {

					@Override
					protected void onPostExecute(SendBroadcastResponse result) {
						deliverResult(result);
					}

					@Override
					protected SendBroadcastResponse doInBackground(Void... voids) {
						return runInBackground(voids);
					}

					protected SendBroadcastResponse runInBackground(Void... voids) {
						// Both responses start as null. When an image upload fails, the method
						// returns early with broadcastResponse and params still null, so the
						// receiver can tell which step failed.
						SendBroadcastResponse response = new SendBroadcastResponse(null, null);
						if (null != params.attachmentUri) {
							response.imageUpload = uploadBroadcastImage(params.attachmentUri);
							// Stops before posting so that a broadcast is never sent after its
							// image upload has failed.
							if (!DsApiUtilities.isSuccessful(response.imageUpload)) {
								return response;
							}
						}
						DsApiOrganizationalHierarchy orgHierarchy = null;
						// The hierarchy is built only when message is set. message must match an
						// OrganizationalSearchTypeEnum constant name exactly, otherwise valueOf
						// throws IllegalArgumentException on the background thread.
						if (null != params.message) {
							orgHierarchy = new DsApiOrganizationalHierarchy();
							// A managerId of 0 or below falls back to the current user. For
							// example, managerId 0 sends the current user's id, while managerId 42
							// is used as is.
							orgHierarchy.managerId = params.managerId > 0 ? params.managerId : DsApiCurrentUser.getInstance().getUserId();
							orgHierarchy.setSearchType(DsApiEnums.OrganizationalSearchTypeEnum.valueOf(params.message));
						}
						// options is read by position, and slot 4 is null-checked before unboxing
						// so a null entry yields null instead of throwing. The image identifier is
						// read only when an upload happened, and by that point the upload has
						// already passed the success check.
						response.broadcastResponse = DsApiMethods.postBroadcast(
								params.body,
								params.body,
								params.subject,
								params.body,
								params.body,
								null != params.options[4] && params.options[4]
									? params.body
									: null,
								params.userIds,
								params.groupIds,
								params.divisionIds,
								params.options[2],
								params.options[1],
								params.options[3],
								params.options[4],
								params.scheduledDate,
								params.scheduled,
								params.getPriority(),
								params.allowReplies,
								params.tagIds,
								params.senderId,
								orgHierarchy,
								false,
								null != response.imageUpload ? response.imageUpload.result.imageIdentifier : null,
								params.footer,
								null);
						// params is attached only after a post attempt, so its presence shows the
						// post request was made.
						response.params = params;
						return response;
					}

					// Invokes the callback with getActivity() right away instead of through
					// runWhenAttached, as the loaders below do. The activity argument can
					// therefore be null if the fragment is detached when the task finishes.
					protected void deliverResult(SendBroadcastResponse response) {
						super.onPostExecute(response);
						callback.invoke(getActivity(), new Object[]{response});
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	/**
	 * Holds the image upload response (null when there was no attachment), the post response (null
	 * when the upload failed) and the params that were sent.
	 */
	public static class SendBroadcastResponse {
		BroadcastComposeHelper.PostBroadcastParams params;
		DsApiResponse<DsApiUploadBroadcastImage> imageUpload;
		DsApiResponse<DsApiBroadcastInfo> broadcastResponse;

		SendBroadcastResponse(DsApiResponse<DsApiUploadBroadcastImage> imageUpload, DsApiResponse<DsApiBroadcastInfo> broadcastResponse) {
			this.imageUpload = imageUpload;
			this.broadcastResponse = broadcastResponse;
		}
	}

	/**
	 * Reads content: URIs through IOUtils.readUriBytes and file: URIs through readFileBytes. Any
	 * other scheme, or a read that yields null, logs a warning and returns null without uploading.
	 * The MIME type comes from the ContentResolver. The annotation marks this as blocking work
	 * that must stay off the main thread.
	 */
	@WorkerThread
	private DsApiResponse<DsApiUploadBroadcastImage> uploadBroadcastImage(Uri attachmentUri) {
		DsApiResponse<DsApiUploadBroadcastImage> result = null;
		byte[] imageData = null;
		String uriProtocol = attachmentUri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uriProtocol)) {
			imageData = IOUtils.readUriBytes(getContext(), attachmentUri);
		} else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uriProtocol)) {
			imageData = IOUtils.readFileBytes(getContext(), attachmentUri.getPath());
		}
		if (null != imageData) {
			String mimeType = getContext().getContentResolver().getType(attachmentUri);
			// When the resolver reports no type, image/jpeg is sent as the default.
			if (null == mimeType) {
				mimeType = "image/jpeg";
			}
			result = DsApiMethods.putBroadcastImage(imageData, mimeType);
			DsApiUtilities.logResponse(FRAGMENT_TAG, "putPostImage", result);
		} else {
			Log.w(FRAGMENT_TAG, "postPost: unable to process Uri scheme: " + uriProtocol);
		}
		return result;
	}

	/**
	 * The AsyncTask starts immediately even when no activity is attached; only delivery of the
	 * callback waits for attachment. offset and limit are boxed and are passed through unchanged,
	 * including null.
	 */
	public void loadManagerBroadcasts(final Callback callback, final Integer offset, final Integer limit) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiBroadcastInfoList>>() {
			@Override
			protected void onPostExecute(DsApiResponse<DsApiBroadcastInfoList> result) {
				deliverResult(result);
			}

			@Override
			protected DsApiResponse<DsApiBroadcastInfoList> doInBackground(Void... params) {
				return runInBackground(params);
			}

			protected DsApiResponse<DsApiBroadcastInfoList> runInBackground(Void... params) {
				DsApiResponse<DsApiBroadcastInfoList> result = DsApiMethods.getManagerBroadcasts(offset, limit);
				DsApiUtilities.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcasts", result);
				return result;
			}

			// The callback goes through runWhenAttached here rather than being called straight from
			// onPostExecute.
			protected void deliverResult(final DsApiResponse<DsApiBroadcastInfoList> result) {
				BroadcastComposeTaskFragment.this.runWhenAttached(new Runnable() {
					@Override
					public void run() {
						callback.invoke(getActivity(), new Object[]{result});
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same pattern as loadManagerBroadcasts, for a single broadcast's details. The callback
	 * receives [details response].
	 */
	public void loadManagerBroadcast(final long broadcastId, final Callback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiBroadcastDetails>>() {
			@Override
			protected void onPostExecute(DsApiResponse<DsApiBroadcastDetails> result) {
				deliverResult(result);
			}

			@Override
			protected DsApiResponse<DsApiBroadcastDetails> doInBackground(Void... params) {
				return runInBackground(params);
			}

			protected DsApiResponse<DsApiBroadcastDetails> runInBackground(Void... params) {
				DsApiResponse<DsApiBroadcastDetails> result = DsApiMethods.getManagerBroadcast(broadcastId);
				DsApiUtilities.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcast", result);
				return result;
			}

			protected void deliverResult(final DsApiResponse<DsApiBroadcastDetails> result) {
				BroadcastComposeTaskFragment.this.runWhenAttached(new Runnable() {
					@Override
					public void run() {
						callback.invoke(getActivity(), new Object[]{result});
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Loads one page of recipients. The four nullable Boolean filters are passed through
	 * unchanged, and the callback receives [recipient list response] once the fragment is
	 * attached.
	 */
	public void loadManagerBroadcastRecipients(final long broadcastId, final int page, final Boolean hasViewed, final Boolean hasReadConfirmed, final Boolean hasViewedPost, final Boolean hasSharedPost, final Callback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiBroadcastRecipientList>>() {
			@Override
			protected void onPostExecute(DsApiResponse<DsApiBroadcastRecipientList> recipientList) {
				deliverResult(recipientList);
			}

			@Override
			protected DsApiResponse<DsApiBroadcastRecipientList> doInBackground(Void... params) {
				return runInBackground(params);
			}

			protected DsApiResponse<DsApiBroadcastRecipientList> runInBackground(Void... params) {
				// The page size is fixed at 50, so page selects which block of 50 recipients is
				// returned.
				DsApiResponse<DsApiBroadcastRecipientList> result = DsApiMethods.getManagerBroadcastRecipients(broadcastId, page, 50, hasViewed, hasReadConfirmed, hasViewedPost, hasSharedPost);
				DsApiUtilities.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcastRecipients", result);
				return result;
			}

			protected void deliverResult(final DsApiResponse<DsApiBroadcastRecipientList> result) {
				BroadcastComposeTaskFragment.this.runWhenAttached(new Runnable() {
					@Override
					public void run() {
						callback.invoke(getActivity(), new Object[]{result});
					}
				});
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
