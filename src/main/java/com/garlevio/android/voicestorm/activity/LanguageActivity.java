/*
 * Shows a LanguageFragment in R.id.container with an Up button and a tinted toolbar, unless the
 * activity helper says setup should be skipped.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;

import com.seasons52.team.R;

/**
 * Activity hosting the LanguageFragment.
 */
public class LanguageActivity extends HelperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldSkipSetup is true the whole block is skipped, so no fragment is added and the
        // toolbar is left unchanged.
        if (!getActivityHelper().shouldSkipSetup()) {
            if (getSupportActionBar() != null) {
                // Show the Up button in the ActionBar.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Adds the fragment only on first creation, because after recreation the
            // FragmentManager restores the existing one and adding again would create a duplicate.
            if (savedInstanceState == null) {
                // Add the language fragment using a fragment transaction.
                LanguageFragment fragment = new LanguageFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, fragment, LanguageFragment.FRAGMENT_TAG)
                        .commit();
            }

            updateToolbarTint();
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_language;
    }
}
