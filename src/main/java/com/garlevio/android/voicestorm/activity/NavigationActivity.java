package com.garlevio.android.voicestorm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastFragment;
import com.garlevio.android.voicestorm.databinding.ItemNavMenuViewBinding;
import com.garlevio.android.voicestorm.feed.FeedFragment;
import com.garlevio.android.voicestorm.notification.NotificationFragment;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserPermissions;
import com.garlevio.dsapi.v1.type.DsApiUserPrivileges;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a tab bar and a ViewPager kept in step with each other, one page per NavigationItem. It
 * also shows a badge with the unread notification count on the notifications tab.
 */
public abstract class NavigationActivity extends ProfileCommunityNavDrawerActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, Caches.NotificationObserver
{
	/**
	 * Static, so the list is shared by every instance and built only when null. applyLocale()
	 * nulls it so the next onCreate rebuilds the titles in the new locale.
	 */
	private static List<NavigationItem<? extends Fragment>> navigationItems;

	private static NavigationItem<? extends Fragment> notificationItem;

	/**
	 * Static, so it survives activity recreation. It is read back only when there is saved state.
	 */
	private static int selectedTabIndex = 0;

	private ImageView avatarView;

	private TextView titleView;

	private TabLayout tabLayout;

	private ViewPager viewPager;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getActivityHelper().shouldSkipSetup())
		{
			return;
		}

		Caches.addNotificationObserver(this);

		tabLayout = getTabs();

		// The pager is created in code and needs an id, because FragmentPagerAdapter requires one
		// and tags its fragments with it for restoration.
		viewPager = new ViewPager(getActivityContext());
		viewPager.setId(R.id.my_shares_viewpager);
		binding.contentContainer.addView(viewPager);

		// The superclass has already put the nav button at index 0, so the avatar goes at 1 and
		// the title at 2.
		getToolbar().addView(createAvatarView(avatarView), 1);
		getToolbar().addView(createTitleView(), 2);

		// This must run after createTitleView(); setTitle drops the text while titleView is null.
		setTitle(getTitleResource());

		if (navigationItems == null)
		{
			populateNavigationItems();
		}

		buildOptionsAdapter();

		updateToolbarTint();

		// selectTab ignores -1, so with no matching extra the pager stays on its first page.
		if (savedInstanceState == null)
		{
			// Fresh start: select the tab requested by the intent, if any
			selectTab(selectFragmentFromIntent(getIntent()));
		}
		else
		{
			selectTab(selectedTabIndex);
		}
	}

	@Override protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		selectTab(selectFragmentFromIntent(intent));
	}

	/**
	 * Matches the extra against fragment class names. It returns the matching index, or -1 when
	 * the extra is empty or nothing matches.
	 */
	private int selectFragmentFromIntent(final Intent intent)
	{
		String tabFragmentName = intent.getStringExtra("BUNDLE_NAVIGATE_TO_FRAG");

		if (TextUtils.isEmpty(tabFragmentName))
		{
			return -1;
		}

		for (int i = 0; i < navigationItems.size(); i++)
		{
			if (navigationItems.get(i).fragmentClass.getName().equals(tabFragmentName))
			{
				selectTab(i);
				return i;
			}
		}

		return -1;
	}

	private void selectTab(final int i)
	{
		// Out-of-range or negative indexes are ignored rather than thrown.
		if (tabLayout.getTabCount() > i && i > -1)
		{
			tabLayout.getTabAt(i).select();
			navigationItems.get(i).updateColor(getActivityContext(), true);
		}
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();

		// Resetting here means a later recreation with saved state opens the first tab, not the
		// one last shown.
		selectedTabIndex = 0;
	}

	public static void applyLocale()
	{
		selectedTabIndex = 0;
		navigationItems = null;
	}

	@Override protected void onDestroy()
	{
		Caches.removeNotificationObserver(this);
		super.onDestroy();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	private void populateNavigationItems()
	{
		DsApiHelper dsApiHelper = DsApiHelper.getInstance(this);
		DsApiSettings dsApiSettings = dsApiHelper.getSettings();
		DsApiCurrentUser currentUser = dsApiHelper.getCurrentUser();

		DsApiUserPrivileges privs = currentUser.getPrivileges();
		DsApiUserPermissions permissions = currentUser.getPermissions();

		DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo = dsApiSettings.getPrivateMobileCommunityInfo();
		DsApiCommunityInfo communityInfo = dsApiSettings.getCommunityInfo();

		navigationItems = new ArrayList<>();
		navigationItems.add(NavigationItem.create(getActivityContext(), R.drawable.nav_feed, R.string.navigation_item_home, 0, FeedFragment.class));
		// Kept so summary updates can change this tab's badge. The badge starts from the cached
		// unread count.
		navigationItems.add(notificationItem = NavigationItem.create(getActivityContext(), R.drawable.nav_notification, R.string.navigation_item_notifications, Caches.getNotificationCount(), NotificationFragment.class));

		// The broadcast tab is added when divisions are on and the user can view broadcasts, or
		// divisions are off and the user can manage the community, or the organizational hierarchy
		// is on and the user can manage the organization.
		if ((communityInfo.enableDivisons && permissions.viewBroadcast) ||
			(!communityInfo.enableDivisons && privs.canManageCommunity) ||
			(privateMobileCommunityInfo != null && privateMobileCommunityInfo.isOrganizationalHierarchyEnabled && privs.canManageOrganization))
		{
			navigationItems.add(NavigationItem.create(getActivityContext(), R.drawable.nav_broadcast, R.string.navigation_item_broadcast_manager_view, 0, ManagerBroadcastFragment.class));
		}
	}

	private void buildOptionsAdapter()
	{
		for (int i = 0; i < navigationItems.size(); i++)
		{
			ItemNavMenuViewBinding ItemNavMenuViewBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_nav_menu_view, null, false);
			ItemNavMenuViewBinding.setNavigationItem(navigationItems.get(i));
			tabLayout.addTab(tabLayout.newTab().setCustomView(ItemNavMenuViewBinding.getRoot()));

			// Child 0 of the TabLayout holds the tab views, and its child i is the tab just added.
			// Clipping and the default background are turned off on it.
			ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
			ViewGroup tabView = (ViewGroup)vg.getChildAt(i);
			tabView.setClipChildren(false);
			tabView.setBackground(null);
		}

		tabLayout.setVisibility(View.VISIBLE);

		tabLayout.addOnTabSelectedListener(this);
		tabLayout.setSelectedTabIndicatorColor(VoiceStormApp.getAccentColor());

		NavigationPagerAdapter pagerAdapter = new NavigationPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
	}

	private class NavigationPagerAdapter extends FragmentPagerAdapter
	{
		NavigationPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override public Fragment getItem(int position)
		{
			// Builds the fragment by reflection, so every fragmentClass needs a public no-argument
			// constructor.
			Fragment fragment = null;
			try
			{
				fragment = navigationItems.get(position).fragmentClass.newInstance();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return fragment;
		}

		@Override public int getCount()
		{
			return navigationItems.size();
		}
	}

	private ImageView createAvatarView(ImageView avatarView)
	{
		if (avatarView == null)
		{
			int actionBarSize;
			avatarView = new ImageView(getActivityContext());
			int[] actionBarSizeAttr = new int[] { R.attr.actionBarSize };
			TypedArray typedArray = getActivityContext().obtainStyledAttributes(actionBarSizeAttr);
			// Falls back to 64 px when the theme lacks the attribute. The square view is
			// action-bar-size on both sides.
			actionBarSize = (int)typedArray.getDimension(0, 64);
			avatarView.setLayoutParams(new ActionBar.LayoutParams(actionBarSize, actionBarSize));
			int padding = Utilities.dpToPx(getActivityContext(), 7);
			// The negative left padding shifts the image toward the nav button.
			avatarView.setPadding(padding * -1, padding, padding, padding);
		}
		PicassoHelper.loadAvatar(
			DsApiCurrentUser.getInstance().getUserId(),
			DsApiCurrentUser.getInstance().getImageUrl(),
			avatarView
		);
		avatarView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				openDrawer();
			}
		});
		return avatarView;
	}

	private TextView createTitleView()
	{
		if (titleView == null)
		{
			titleView = new TextView(getActivityContext());
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setMaxLines(1);
			TypedValue tv = new TypedValue();
			getTheme().resolveAttribute(R.attr.customTitleTextAppearance, tv, true);
			TextViewCompat.setTextAppearance(titleView, tv.data);
		}

		return titleView;
	}

	@Override public void setTitle(CharSequence title)
	{
		if (titleView != null)
		{
			titleView.setText(title);
		}

		// The title is shown by the custom title view; the activity title itself is cleared.
		super.setTitle(null);
	}

	@Override public void setTitle(int titleId)
	{
		setTitle(getString(titleId));
	}

	@Override public void onNotificationsLoaded(List<DsApiUserNotification> notifications, DsApiCursors cursors, int subId)
	{

	}

	@Override public void onNotificationChanged(DsApiUserNotification notification, int subId, Bundle extras)
	{

	}

	@Override public void onSummaryUpdated(Caches.UserNotificationsSummary summary)
	{
		// notificationItem is set only by populateNavigationItems.
		notificationItem.setBadgeCount(summary.count);
	}

	@Override public void onRequestError(DsApiResponse dsApiResponse, int subId) { }

	@Override public void onTabSelected(TabLayout.Tab tab)
	{
		// Tabs whose custom view tag is not a NavigationItem are ignored.
		if (tab.getCustomView() != null && tab.getCustomView().getTag() instanceof NavigationItem)
		{
			((NavigationItem)tab.getCustomView().getTag()).updateColor(getActivityContext(), true);

			selectedTabIndex = tab.getPosition();
			viewPager.setCurrentItem(selectedTabIndex);
		}
	}

	@Override public void onTabUnselected(TabLayout.Tab tab)
	{
		if (tab.getCustomView() != null && tab.getCustomView().getTag() instanceof NavigationItem)
		{
			((NavigationItem)tab.getCustomView().getTag()).updateColor(getActivityContext(), false);
		}
	}

	/**
	 * Reselecting recolors the tab and moves the pager to it again.
	 */
	@Override public void onTabReselected(TabLayout.Tab tab) { onTabSelected(tab); }

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override public void onPageSelected(int position)
	{
		// Selecting the tab calls back onTabSelected, which points the pager at the page it
		// already shows.
		tabLayout.getTabAt(position).select();
		navigationItems.get(position).updateColor(getActivityContext(), true);
	}

	@Override public void onPageScrollStateChanged(int state) { }

	/**
	 * Holds tab data for the item_nav_menu_view binding. badgeText and iconColor are observable so
	 * the tab view updates when they change.
	 */
	public static class NavigationItem<T>
	{
		public Drawable icon;
		public CharSequence title;

		public final ObservableField<String> badgeText = new ObservableField<>();
		public final ObservableField<Integer> iconColor = new ObservableField<>();

		public Class<? extends T> fragmentClass;

		NavigationItem(Drawable icon, CharSequence title, String count, @ColorInt int color, Class<? extends T> fragmentClass)
		{
			this.icon = icon;
			this.title = title;
			badgeText.set(count);
			iconColor.set(color);
			this.fragmentClass = fragmentClass;
		}

		void updateColor(Context context, boolean active)
		{
			iconColor.set(active ? VoiceStormApp.getAccentColor() : ContextCompat.getColor(context, R.color.nav_item_unselect));
		}

		void setBadgeCount(int count)
		{
			badgeText.set(formatBadge(count));
		}

		public static <T> NavigationItem<T> create(Context context, @DrawableRes int iconResId, @StringRes int titleResId, int count, Class<? extends T> fragmentClass)
		{
			return new NavigationItem<>(
				Utilities.loadDrawable(context, iconResId),
				context.getString(titleResId),
				formatBadge(count),
				ContextCompat.getColor(context, R.color.nav_item_unselect),
				fragmentClass
			);
		}

		/**
		 * Returns null for zero or negative counts, and caps the text at "99+". For example, 5
		 * gives "5" and 150 gives "99+". Digits follow the app locale.
		 */
		private static String formatBadge(int count)
		{
			String result = null;
			if (count > 0)
			{
				result = count < 100 ? String.format(LanguageUtils.getLocale(), "%d", count) : String.format(LanguageUtils.getLocale(), "%d", 99) + "+";
			}

			return result;
		}
	}
}
