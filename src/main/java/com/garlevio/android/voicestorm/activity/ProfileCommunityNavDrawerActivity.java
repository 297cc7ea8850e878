/*
 * Base activity that adds a left-side navigation drawer to the screens extending it. onCreate
 * unlocks the drawer, adds a button to the toolbar that opens it, inflates the options list and
 * adds a user header to it. The option entries are rebuilt from the current user's privileges and
 * the API settings each time the drawer starts to open, or in onPostCreate if it is already open.
 * Toolbar children fade out as the drawer slides over them. A tap on a header or an option closes
 * the drawer and starts the matching activity.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.TargetApi;
import android.databinding.DataBindingUtil;
import android.databinding.ViewStubProxy;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.broadcast.OptionsAdapter;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.garlevio.android.voicestorm.databinding.ProfileCommunityHeaderBinding;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.LogcatUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUserPrivileges;
import com.seasons52.team.R;

// All activities that need to display the navigation drawer on the left of the screen need to extend this activity.
public abstract class ProfileCommunityNavDrawerActivity extends HelperActivity
	implements DrawerLayout.DrawerListener, AdapterView.OnItemClickListener
{
	/**
	 * Null whenever onCreate returned early because setup was skipped, which is why the close
	 * calls below check it first.
	 */
	private DrawerLayout drawerLayout;

	private ListView optionsList;

	/**
	 * Slide offset from the previous onDrawerSlide call, used to spot the moment the drawer leaves
	 * the fully closed (0) or fully open (1) position.
	 */
	private float lastSlideOffset;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When setup is skipped, the drawer listener, nav button and options list are never set
		// up.
		if (getActivityHelper().shouldSkipSetup())
		{
			return;
		}

		drawerLayout = getBinding().drawerLayout;
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.addDrawerListener(this);

		// With clipping off, toolbar children may draw outside their bounds, such as the nav
		// button pulled left by its negative padding.
		getToolbar().setClipChildren(false);
		getToolbar().setClipToPadding(false);
		// Index 0 places the nav button before any other toolbar child.
		getToolbar().addView(createNavButton(), 0);

		ViewStubProxy viewStub = getBinding().profileOptionStub;
		View stubResult = viewStub.getViewStub().inflate();

		optionsList = (ListView)stubResult.findViewById(R.id.profile_community_option_list);
		optionsList.setOnItemClickListener(this);
		optionsList.setDividerHeight(0);

		DsApiHelper dsApiHelper = DsApiHelper.getInstance(this);

		ProfileCommunityHeaderBinding binding = DataBindingUtil.inflate(getLayoutInflater(),
			R.layout.profile_community_header,
			optionsList,
			false);
		binding.setCurrentUser(dsApiHelper.getCurrentUser());
		binding.setBackgroundColor(VoiceStormApp.getAccentColor());
		// The header is added before any adapter is set on the list, which ListView requires on
		// older platform versions.
		optionsList.addHeaderView(binding.getRoot());

		updateToolbarTint();
	}

	@Override protected void onPostCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// A drawer restored in the open state never slides up from offset 0, so onDrawerSlide
		// would not fill it; fill it here instead.
		if (drawerLayout.isDrawerOpen(GravityCompat.START))
		{
			populateOptions();
		}
	}

	private ImageButton createNavButton()
	{
		ImageButton imageButton;

		imageButton = new ImageButton(getActivityContext());
		imageButton.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		// Negative left padding of 35dp shifts the icon left toward the screen edge.
		imageButton.setPadding(-Utilities.dpToPx(getActivityContext(), 35), 0, 0, 0);
		imageButton.setImageResource(R.drawable.ic_nav_drawer_hint);
		imageButton.setBackground(null);

		imageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				openDrawer();
			}
		});
		return imageButton;
	}

	protected void openDrawer()
	{
		drawerLayout.openDrawer(GravityCompat.START);
	}

	@Override public void onDrawerStateChanged(int newState)
	{

	}

	@Override public void onDrawerClosed(View drawerView)
	{

	}

	@Override public void onDrawerOpened(View drawerView)
	{
		hideKeyboard(drawerView);
	}

	@Override public void onDrawerSlide(View drawerView, float slideOffset)
	{
		// Fires once per opening: for example, offsets going 0 then 0.05 trigger it, but 0.05 then
		// 0.2 do not. Going from 1 to 0.98 marks the start of a close.
		if ((float)0 == lastSlideOffset && (float)0 < slideOffset)
		{
			onDrawerStartOpening();
		}
		else if (lastSlideOffset == (float)1 && slideOffset < (float)1)
		{
			onDrawerStartClosing();
		}

		lastSlideOffset = slideOffset;

		// View.setAlpha needs API 11 or later. An offset of 0.3 gives alpha 0.7, so the toolbar
		// fades as the drawer opens and is fully shown again at offset 0.
		if (toolbar != null && Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT)
		{
			setToolbarAlpha(toolbar, 1 - slideOffset);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private static void setToolbarAlpha(Toolbar toolbar, float alpha)
	{
		// Only visible children get the alpha, so hidden children keep their own value.
		for (int i = 0; i < toolbar.getChildCount(); i++)
		{
			View childAt = toolbar.getChildAt(i);
			if (childAt.getVisibility() == View.VISIBLE)
			{
				childAt.setAlpha(alpha);
			}
		}
	}

	/**
	 * Rebuilding on every open means privilege or settings changes since the last open are picked
	 * up.
	 */
	private void onDrawerStartOpening()
	{

		populateOptions();
	}

	private void onDrawerStartClosing()
	{

	}

	protected void populateOptions()
	{

		new OptionsAdapter(getActivityContext(), android.R.layout.simple_list_item_1);
		optionsList.setAdapter(buildOptionsAdapter());
	}

	/**
	 * Entries are added in display order. Leaderboards, channels, my shares and scheduled shares
	 * need the share privilege, and leaderboards also need cached leaderboards. Divisions need
	 * both the community flag and DivisionsView's check. Languages need at least two supported
	 * languages. Notifications and the separator are always added. The switch-community and
	 * sign-out items test the API config in opposite ways, so exactly one of them appears.
	 */
	private OptionsAdapter buildOptionsAdapter()
	{
		DsApiHelper dsApiHelper = DsApiHelper.getInstance(this);
		DsApiSettings apiSettings = dsApiHelper.getSettings();
		DsApiCurrentUser currentUser = dsApiHelper.getCurrentUser();

		DsApiUserPrivileges privs = currentUser.getPrivileges();
		currentUser.getPermissions();

		DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo = apiSettings.getPrivateMobileCommunityInfo();
		DsApiCommunityInfo communityInfo = apiSettings.getCommunityInfo();

		OptionsAdapter arrayAdapter = new OptionsAdapter(getActivityContext(), R.layout.item_profile_community_nav_drawer);
		if (privs.canSharePosts && Caches.hasLeaderboards())
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_leaderboards);
		}

		if (privs.canSharePosts)
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_channels);
		}
		if (privs.canSharePosts)
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_my_shares);
		}
		if (privs.canSharePosts)
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_scheduled_shares);
		}
		if (privs.canSubmitPosts)
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_submitted_posts);
		}
		if (communityInfo.enableDivisons)
		{
			if (DivisionsView.isDivisionSelectionShown(apiSettings.getDivisions()))
			{
				arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_divisions);
			}
		}

		if (LanguageUtils.getSupportedLanguages().size() > 1)
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_languages);
		}
		arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_notifications);
		arrayAdapter.addSeparator();
		// privateMobileCommunityInfo may be null, so it is checked before each of its fields is
		// read.
		if (privateMobileCommunityInfo != null && privateMobileCommunityInfo.isInviteContactsEnabled)
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_invite_contacts);
		}
		if (DsApiCustomization.getApiConfig() == null)
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_switch_community);
		}
		arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_about);

		if ((privateMobileCommunityInfo != null) && (!TextUtils.isEmpty(privateMobileCommunityInfo.termsAndConditionsText)))
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_terms_and_conditions);
		}
		if (DsApiCustomization.getApiConfig() != null)
		{
			arrayAdapter.addResourceItem(R.string.profile_community_drawer_item_sign_out);
		}
		return arrayAdapter;
	}

	@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// Positions below the header count belong to header views: position 0 opens the profile
		// and position 1 copies the logcat. Other header positions do nothing.
		if (position < optionsList.getHeaderViewsCount())
		{
			switch (position)
			{
				case 0:
					openActivity(ActivityHelper.ActivityType.Profile);
					break;
				case 1:
					copyLogcat();
					break;
			}
		}
		else
		{
			// Item ids are the string resources the options were added with
			switch ((int)id)
			{
				case R.string.profile_community_drawer_item_channels:
					openActivity(ActivityHelper.ActivityType.Channels);
					break;
				case R.string.profile_community_drawer_item_leaderboards:
					openActivity(ActivityHelper.ActivityType.AllLeaderboards);
					break;
				case R.string.profile_community_drawer_item_my_shares:
					openActivity(ActivityHelper.ActivityType.MyShares);
					break;
				// Reuses the My Shares activity but passes tab position 1 in the bundle instead of
				// opening with no arguments.
				case R.string.profile_community_drawer_item_scheduled_shares:
					if (drawerLayout != null)
					{
						drawerLayout.closeDrawer(GravityCompat.START);
					}
					ActivityHelper.startActivity(this, ActivityHelper.ActivityType.MyShares, BundleBuilder.fromPairs().putInt("BUNDLE_OPEN_TAB_POS", 1).getBundle());
					break;
				case R.string.profile_community_drawer_item_submitted_posts:
					openActivity(ActivityHelper.ActivityType.SubmittedPost);
					break;
				case R.string.profile_community_drawer_item_divisions:
					openActivity(ActivityHelper.ActivityType.Divisions);
					break;
				case R.string.profile_community_drawer_item_languages:
					openActivity(ActivityHelper.ActivityType.Language);
					break;
				case R.string.profile_community_drawer_item_notifications:
					if (drawerLayout != null)
					{
						drawerLayout.closeDrawer(GravityCompat.START);
					}
					ActivityHelper.startActivity(this, ActivityHelper.ActivityType.NotificationSettings);
					break;
				case R.string.profile_community_drawer_item_switch_community:
					openActivity(ActivityHelper.ActivityType.Accounts);
					break;
				case R.string.profile_community_drawer_item_invite_contacts:
					openActivity(ActivityHelper.ActivityType.InviteContacts);
					break;
				case R.string.profile_community_drawer_item_about:
					openActivity(ActivityHelper.ActivityType.About);
					break;
				case R.string.profile_community_drawer_item_terms_and_conditions:
					openActivity(ActivityHelper.ActivityType.Terms);
					break;
				case R.string.profile_community_drawer_item_sign_out:
					openActivity(ActivityHelper.ActivityType.Logout);
					break;
			}
		}
	}

	/**
	 * Copies the logcat through LogcatUtils, then closes the drawer just as an option tap does.
	 */
	private void copyLogcat()
	{
		Log.d("ProfileCommunityNavDrawerActivity","copyLogcat: ");
		LogcatUtils.copyLogcat(this);
		// Close the drawer if in use
		if (drawerLayout != null)
		{
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	}

	/**
	 * The drawer is closed before the new activity starts, so it is not left open when the user
	 * comes back. No extras are passed.
	 */
	private void openActivity(ActivityHelper.ActivityType activityType)
	{
		// Close the drawer if in use
		if (drawerLayout != null)
		{
			drawerLayout.closeDrawer(GravityCompat.START);
		}
		ActivityHelper.startActivity(this, activityType, null);
	}
}
