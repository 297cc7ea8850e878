/*
 * Runs survey API calls off the main thread: fetching a survey with its answers, posting answers
 * to one question, and marking a survey complete. Callers get the single retained instance from
 * getOrCreate. Each method starts its own AsyncTask on the thread-pool executor, so requests can
 * overlap and finish in any order. Results reach the Callback through runWhenAttached along with
 * getActivity(). A null callback is allowed and simply drops the result.
 */
package com.garlevio.android.voicestorm.survey;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import java.util.List;

/**
 * Runs survey API calls in the background.
 */
public class SurveyTaskFragment extends TaskFragment {
	public static final String FRAGMENT_TAG = SurveyTaskFragment.class.getName() + ".FRAGMENT_TAG";

	/**
	 * Reuses the fragment under FRAGMENT_TAG; otherwise it adds a new headless fragment that is
	 * retained across configuration changes.
	 */
	public static SurveyTaskFragment getOrCreate(FragmentManager fm) {
		SurveyTaskFragment fragment = (SurveyTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);

		if (fragment == null) {
			fragment = new SurveyTaskFragment();
			fragment.setRetainInstance(true);
			fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
		}

		return fragment;
	}

	// Survey API calls

	public void fetchSurveys(final long surveyId, final Callback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiSurveyWithAnswers>>() {
			@Override
			protected DsApiResponse<DsApiSurveyWithAnswers> doInBackground(Void... args) {
				DsApiResponse<DsApiSurveyWithAnswers> response = DsApiMethods.getSurveys(surveyId, true,
						null);

				// Every survey response is logged, successful or not.
				DsApiUtilities.logResponse("SurveyTaskFragment", "getSurveys", response);

				return response;
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiSurveyWithAnswers> result) {
				// With no callback the request still runs and is logged; only the delivery is
				// skipped.
				if (callback != null) {
					runWhenAttached(new Runnable() {
						@Override
						public void run() {
							callback.invoke(getActivity(), result);
						}
					});
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void postAnswers(final long surveyId, final long questionId, final List<DsApiSubmittedAnswer> answers,
	                        final Callback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiAnswers>>() {
			@Override
			protected DsApiResponse<DsApiAnswers> doInBackground(Void... args) {
				return sendAnswers(surveyId, questionId, answers);
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiAnswers> result) {
				if (callback != null) {
					runWhenAttached(new Runnable() {
						@Override
						public void run() {
							callback.invoke(getActivity(), result);
						}
					});
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts the answers in one request, then logs the response under a message that lists every
	 * answer.
	 */
	private static DsApiResponse<DsApiAnswers> sendAnswers(long surveyId, long questionId, List<DsApiSubmittedAnswer> answers) {
		final DsApiResponse<DsApiAnswers> response = DsApiMethods.postSurveysAnswers(surveyId, questionId,
				answers, null);

		final StringBuilder s = new StringBuilder();
		s.append("postSurveysAnswers: ");
		s.append("survey: ").append(surveyId)
				.append(", question: ").append(questionId);

		// Example: survey 4, question 9 and one answer with optionId 2 and null freeFormText give
		// postSurveysAnswers: survey: 4, question: 9, answer: 0: 2:"null". An empty list logs only
		// the survey and question part.
		for (int i = 0; i < answers.size(); i++) {
			DsApiSubmittedAnswer answer = answers.get(i);
			s.append(", answer: ").append(i)
					.append(": ").append(answer.optionId).append(":").append("\"")
					.append(answer.freeFormText).append("\"");
		}

		// The built message takes the place of the method name that the other calls pass to
		// logResponse.
		DsApiUtilities.logResponse("SurveyTaskFragment", s.toString(), response);

		return response;
	}

	public void completeSurvey(final long surveyId, final Callback callback) {
		new AsyncTask<Void, Void, DsApiResponse<DsApiSuccess>>() {
			@Override
			protected DsApiResponse<DsApiSuccess> doInBackground(Void... args) {
				return sendSurveyComplete(surveyId);
			}

			@Override
			protected void onPostExecute(final DsApiResponse<DsApiSuccess> result) {
				if (callback != null) {
					runWhenAttached(new Runnable() {
						@Override
						public void run() {
							callback.invoke(getActivity(), result);
						}
					});
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static DsApiResponse<DsApiSuccess> sendSurveyComplete(long surveyId) {
		// Marks the survey complete in one request; the response is logged before it is returned.
		DsApiResponse<DsApiSuccess> response = DsApiMethods.postSurveysComplete(surveyId, null);
		DsApiUtilities.logResponse("SurveyTaskFragment", "postSurveysComplete", response);
		return response;
	}
}
