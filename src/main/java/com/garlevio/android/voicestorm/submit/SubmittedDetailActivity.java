/*
 * Hosts SubmittedDetailFragment for a single post and sends the Up button to the My Shares screen.
 * The fragment is added only on first creation, and only when the launching intent's extras carry
 * a post ID.
 */
package com.garlevio.android.voicestorm.submit;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.seasons52.team.R;

public class SubmittedDetailActivity extends HelperActivity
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

        // Skipped after recreation because the fragment manager restores the fragment it already
        // holds.
        if (savedInstanceState == null)
        {
            Intent(savedInstanceState);
        }

        updateToolbarTint();
    }

    @Override
    protected int getTitleResource()
    {
        return R.string.title_activity_submitted_post;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up starts My Shares explicitly rather than returning to whatever screen came
                // before.
                ActivityHelper.startActivity(this, ActivityHelper.ActivityType.MyShares, null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void Intent(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle args = intent.getExtras();
            if (args != null)
            {
                // With no extras or no PostId key the container stays empty; the fragment reads
                // PostId from these same arguments in onCreateView.
                if (args.containsKey("com.garlevio.android.voicestorm.PostId"))
                {
                    SubmittedDetailFragment fragment = new SubmittedDetailFragment();
                    fragment.setArguments(args);

                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, SubmittedDetailFragment.FRAGMENT_TAG).commit();
                }
            }
        }
    }
}
