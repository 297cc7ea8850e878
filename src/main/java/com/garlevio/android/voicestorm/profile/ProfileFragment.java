/*
 * Shows the current user's profile below a collapsing header holding the avatar and name, inflated
 * into the activity's shared toolbar layout. Depending on whether the user has an image and
 * whether the points and share cards are shown, the header is expanded, collapsed, or hidden with
 * scrolling disabled. headerExpanded records the last state so it survives recreation. Pull to
 * refresh fetches the user again through ProfileTaskFragment and reapplies it through updateUser,
 * which ProfileEditFragment also calls after saving. The edit menu item opens ProfileEditFragment
 * on top of this fragment with a back-stack entry.
 */
package com.garlevio.android.voicestorm.profile;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.ActivityLayoutBinding;
import com.garlevio.android.voicestorm.databinding.FragmentProfileBinding;
import com.garlevio.android.voicestorm.databinding.ProfileHeaderBinding;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;
import com.squareup.picasso.Picasso;

public class ProfileFragment extends HelperFragment implements SwipeRefreshLayout.OnRefreshListener
{
    public static final String FRAGMENT_TAG = ProfileFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    private static final String BUNDLE_EXPAND_HEADER = "BUNDLE_EXPAND_HEADER";

    private FragmentProfileBinding binding;
    private ProfileHeaderBinding headerBinding;
    /**
     * Last expanded state requested for the app bar; each setExpanded call assigns it inline.
     */
    private boolean headerExpanded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // First creation starts expanded; recreation restores the saved flag.
        headerExpanded = (savedInstanceState == null || savedInstanceState.getBoolean(BUNDLE_EXPAND_HEADER));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(BUNDLE_EXPAND_HEADER, headerExpanded);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // This menu holds both the edit and done items, and this fragment and ProfileEditFragment
        // each toggle their visibility in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_profile, menu);
        getHelperActivity().applyMenuTint();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem editMenuItem = menu.findItem(R.id.menu_profile_edit);
        editMenuItem.setVisible(true);

        MenuItem doneMenuItem = menu.findItem(R.id.menu_profile_done);
        doneMenuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
            case R.id.menu_profile_edit:
                openEditor();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    private void openEditor()
    {
        // Collapses the header with animation and records that before the editor covers the
        // screen.
        getLayoutBinding().appBar.setExpanded(headerExpanded = false, true);

        FragmentManager fragmentManager = getFragmentManager();
        ProfileEditFragment fragment = new ProfileEditFragment();
        // The editor is added rather than replaced, so this fragment stays in the manager where
        // ProfileEditFragment finds it by tag after saving. The back-stack entry lets back or
        // cancel return here.
        fragmentManager.beginTransaction()
            .add(R.id.container, fragment, ProfileEditFragment.FRAGMENT_TAG)
            .addToBackStack(null)
            .commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns no view when the activity helper says to skip setup, matching the same check in
        // ProfileActivity.
        if (getActivityHelper().shouldSkipSetup())
        {
            return null;
        }
        binding = FragmentProfileBinding.inflate(inflater, container, false);

        DsApiCurrentUser currentUser = DsApiHelper.getInstance(getContext()).getCurrentUser();
        DsApiUser user = currentUser.getUser();

        binding.setUser(user);
        binding.setFragment(this);

        binding.refreshLayout.setColorSchemeColors(VoiceStormApp.getAccentColor());
        binding.refreshLayout.setOnRefreshListener(this);

        // The header must be inflated first, because updateUser writes to headerBinding.
        inflateHeader(inflater);

        // Animates only when expanding; a collapsed start is applied instantly.
        getLayoutBinding().appBar.setExpanded(headerExpanded, headerExpanded);
        updateUser();

        return binding.getRoot();
    }

    private void inflateHeader(LayoutInflater inflater)
    {
        // An empty image URL means there is no avatar, so the header starts collapsed without
        // animation.
        if (TextUtils.isEmpty(DsApiCurrentUser.getInstance().getImageUrl()))
        {
            getLayoutBinding().appBar.setExpanded(headerExpanded = false, /*animate*/false);
        }

        headerBinding = DataBindingUtil.inflate(inflater,
            R.layout.profile_header, getLayoutBinding().toolbarBackground, /*attachToParent*/true);
        headerBinding.setFragment(this);

        ViewGroup.LayoutParams toolbarParams = getLayoutBinding().toolbarBackground.getLayoutParams();
        // Collapse mode off lets the header scroll with the layout rather than pin or move in
        // parallax.
        if (toolbarParams instanceof CollapsingToolbarLayout.LayoutParams)
        {
            ((CollapsingToolbarLayout.LayoutParams)toolbarParams)
                .setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_OFF);
        }
        getLayoutBinding().collapsingToolbar.setHeaderViews(headerBinding.avatarImage, headerBinding.nameText);
    }

    public void updateUser()
    {
        DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
        String displayName = currentUser.getUser().displayName;

        headerBinding.setCurrentUser(currentUser);
        getActivity().setTitle(displayName);
        getLayoutBinding().collapsingToolbar.setTitle(displayName);
        // On a light layout color, all three title states use the helper's inverse widget color so
        // the title stays readable.
        if (Utilities.isLightColor(getLayoutBinding().getColor()))
        {
            int inverseToolbarWidgetColor = getHelperActivity().getToolbarWidgetInverseColor();
            getLayoutBinding().collapsingToolbar.setTitleColor(inverseToolbarWidgetColor);
            getLayoutBinding().collapsingToolbar.setExpandedTitleColor(inverseToolbarWidgetColor);
            getLayoutBinding().collapsingToolbar.setCollapsedTitleTextColor(inverseToolbarWidgetColor);
        }

        boolean avatarHidden = TextUtils.isEmpty(currentUser.getImageUrl());
        // The header is shown when the user has an image, or when the points and share cards are
        // hidden. Otherwise it is hidden and the app bar is locked collapsed.
        if (!avatarHidden || isHeaderHidden())
        {
            headerBinding.getRoot().setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams toolbarParams = getLayoutBinding().collapsingToolbar.getLayoutParams();
            if (toolbarParams instanceof AppBarLayout.LayoutParams)
            {
                // These flags let the toolbar scroll off until it reaches its collapsed height,
                // and make it snap fully open or closed.
                int scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP;
                ((AppBarLayout.LayoutParams)toolbarParams).setScrollFlags(scrollFlags);
                getLayoutBinding().appBar.setExpanded(headerExpanded = true, /*animate*/true);
            }
        }
        else
        {
            getLayoutBinding().appBar.setExpanded(headerExpanded = false, /*animate*/false);
            ViewGroup.LayoutParams toolbarParams = getLayoutBinding().collapsingToolbar.getLayoutParams();
            if (toolbarParams instanceof AppBarLayout.LayoutParams)
            {
                ((AppBarLayout.LayoutParams)toolbarParams).setScrollFlags(/*none*/0);
            }
            headerBinding.getRoot().setVisibility(View.GONE);
        }
    }
    public boolean isHeaderHidden()
    {
        // With VISIBLE 0, INVISIBLE 4 and GONE 8, both cards gone sums to 16, which equals GONE
        // shifted left once. One card gone with the other visible sums to 8.
        int sum = binding.pointsCard.getVisibility() + binding.shareCard.getVisibility();
        return (sum == (View.GONE << 1) || sum == View.GONE);
    }

    @Keep
    public void onProfileImage(boolean success)
    {
        if (success)
        {
            Drawable drawable = headerBinding.avatarImage.getDrawable();
            if (drawable != null)
            {
                ActivityLayoutBinding layoutBinding = getLayoutBinding();
                if (layoutBinding != null)
                {
                    layoutBinding.collapsingToolbar.setLogo(drawable);
                    layoutBinding.appBar.setExpanded(headerExpanded = true, /*animate*/true);
                }
            }
        }
    }

    public void onMySharesClick(@SuppressWarnings("UnusedParameters") View view)
    {
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.MyShares);
    }

    @Keep @Override
    public void onRefresh()
    {
        requestUser();
    }
    public void requestUser()
    {
        // The result arrives in onFetchUser, which is named by string here, so the two names must
        // match.
        ProfileTaskFragment.findOrCreate(getFragmentManager())
            .fetchCurrentUser(createCallbackFor("onFetchUser"));
    }

    @Keep
    public void onFetchUser(DsApiResponse<DsApiUser> response)
    {
        // The refresh spinner stops whatever the outcome.
        binding.refreshLayout.setRefreshing(false);
        if (DsApiUtilities.isSuccessful(response))
        {
            updateUser();
            binding.setUser(DsApiCurrentUser.getInstance().getUser());

            DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
            currentUser.setImageUrl(null);
            Picasso.with(getContext()).load(currentUser.getImageUrl())
                .into(headerBinding.avatarImage);
        }
        else
        {
            // On failure, onRefresh is handed over as the retry callback. When sendRequest returns
            // false, a toast with the error message is shown instead.
            if (!sendRequest(false, null, createCallbackFor("onRefresh"), response.error))
            {
                ViewUtils.showToast(getContext(), ErrorUtils.getErrorMessage(getContext(),
                        getString(R.string.profile_load_error_default), new DsApiError[]{response.error}));
            }
        }
    }
}
