/*
 * Hosts SubmittedFragment, passing the launching intent's extras to it as its arguments, and sends
 * the Up button to the home screen.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class SubmittedActivity extends HelperActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // While the helper is redirecting, setup stops before the toolbar and fragment are
        // touched.
        if (getActivityHelper().isRedirecting())
        {
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one under FRAGMENT_TAG, so adding it again would produce a
        // duplicate.
        if (null == savedInstanceState)
        {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            SubmittedFragment fragment = new SubmittedFragment();
            fragment.setArguments(extras);

            getSupportFragmentManager().
                    beginTransaction()
                    .add(R.id.container, fragment, SubmittedFragment.FRAGMENT_TAG)
                    .commit();
        }

        updateToolbarTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();

        // Up starts the Home activity instead of finishing this one; every other item is left to
        // the superclass.
        if (itemId == android.R.id.home)
        {
            ActivityHelper.startActivity(getActivityContext(), ActivityHelper.ActivityType.Home);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResource()
    {
        return R.string.title_activity_submitted_post;
    }
}
