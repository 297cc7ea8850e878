/*
 * onCreateView reads the survey id, then shows the cached survey, or fetches it first when Caches
 * calls it stale. onSurvey caches a good response and shows it, or hands the error to sendRequest
 * with retrieveSurvey as the retry. createCallbackFor finds these methods by name, which is why
 * they carry @Keep. setFragment gives the layout this fragment, and startSurvey and editAnswers
 * both lead to openQuestions.
 */
package com.garlevio.android.voicestorm.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentSurveyWelcomeBinding;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

/**
 * A survey's welcome page: its title, description, image and points, and a button to start it, or
 * to edit the answers of a completed survey that allows it. The binding decides what shows. The
 * questions open on SurveyQuestionsActivity with this screen's extras (SurveyId and the rest).
 */
public class SurveyWelcomeFragment extends HelperFragment {
	public static final String FRAGMENT_TAG = SurveyWelcomeFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	private FragmentSurveyWelcomeBinding binding;
	private long surveyId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 0 when the argument is missing. The cache is then asked about survey 0.
		surveyId = getArgs().getLong("com.garlevio.android.voicestorm.SurveyId", 0L);
		binding = FragmentSurveyWelcomeBinding.inflate(inflater, container, false);
		binding.setFragment(this);
		// A survey that is cached and not stale is shown with no network call.
		if (Caches.isSurveyStale(surveyId)) {
			retrieveSurvey();
		} else {
			showSurvey();
		}
		return binding.getRoot();
	}

	@Keep
	private void retrieveSurvey() {
		// The request runs on SurveyTaskFragment, and its answer comes back to onSurvey by name.
		SurveyTaskFragment.getOrCreate(getFragmentManager()).fetchSurveys(surveyId, createCallbackFor("onSurvey"));
	}

	@Keep
	private void onSurvey(DsApiResponse<DsApiSurveyWithAnswers> response) {
		if (DsApiUtilities.isSuccessful(response)) {
			Caches.putSurvey(response.result);
			showSurvey();
		} else {
			// The error goes to sendRequest along with a callback naming retrieveSurvey, which
			// starts the fetch over.
			sendRequest(true, null, createCallbackFor("retrieveSurvey"), response.error);
		}
	}

	private void showSurvey() {
		DsApiSurveyWithAnswers survey = Caches.getSurvey(surveyId);
		binding.setSurvey(survey);
		// getSurvey can return null. The binding then gets null, and the activity title is left as
		// it was.
		if (survey != null) {
			getActivity().setTitle(survey.title);
		}
	}

	public void startSurvey() {
		openQuestions();
	}

	public void editAnswers() {
		openQuestions();
	}

	/**
	 * This screen closes, so finishing the survey leads on to where the extras say, not back here.
	 */
	private void openQuestions() {
		// All of this screen's arguments are forwarded as extras, not only the survey id.
		startActivity(new Intent(getContext(), SurveyQuestionsActivity.class).putExtras(getArgs()));
		getActivity().finish();
	}
}
