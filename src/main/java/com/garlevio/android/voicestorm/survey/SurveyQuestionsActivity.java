/*
 * Hosts the survey questions fragment and passes it the launching intent's extras. The Up button
 * closes the screen. If a VerifyCode extra names an activity type, it then starts that activity
 * with the same extras.
 */
package com.garlevio.android.voicestorm.survey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class SurveyQuestionsActivity extends HelperActivity {
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				handled = true;
				// go back to calling activity
				finish();
				String verifyCode = getIntent().getStringExtra("com.garlevio.android.voicestorm.VerifyCode");
				if (!TextUtils.isEmpty(verifyCode)) {
					// valueOf throws IllegalArgumentException if the extra does not match an
					// ActivityType constant name exactly.
					ActivityHelper.startActivity(this, ActivityHelper.ActivityType.valueOf(verifyCode), getIntent().getExtras());
				}
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// While the helper is redirecting, setup stops here, so no fragment is added and the
		// action bar is not configured.
		if (getActivityHelper().isRedirecting()) {
			// bad user state; exit now
			return;
		}

		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// it, and adding again would duplicate it.
		if (savedInstanceState == null) {
			SurveyQuestionsFragment fragment = new SurveyQuestionsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment, SurveyQuestionsFragment.FRAGMENT_TAG)
					.commit();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		updateToolbarTint();
	}

	@Override
	protected int getTitleResource() {
		return R.string.title_activity_survey_question;
	}
}
