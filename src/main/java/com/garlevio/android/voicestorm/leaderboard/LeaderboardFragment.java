/*
 * Shows a leaderboard screen where a toolbar spinner picks a leaderboard, a header fragment shows
 * the top three, a pinned row shows the current user, and a RecyclerView lists the remaining
 * rankings read from Caches. fetchAll starts one background load through LeaderboardTaskFragment
 * for each stale cache section and counts it in pendingRequests. Each named callback stores its
 * result in Caches, refreshes the spinner, the user row or the header, and lowers the count so the
 * swipe indicator stops. Swipe-to-refresh sets the force-refresh flag on all three sections and
 * repeats fetchAll. The adapter reports its measured column widths so the pinned row lines up with
 * the list rows.
 */
package com.garlevio.android.voicestorm.leaderboard;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ToolbarSpinnerAdapter;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentLeaderboardBinding;
import com.garlevio.android.voicestorm.databinding.FragmentLeaderboardHeaderBinding;
import com.garlevio.android.voicestorm.databinding.ItemLeaderboardBinding;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.seasons52.team.R;

import java.util.List;
import java.util.Map;

public class LeaderboardFragment extends HelperFragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemSelectedListener
{
	/**
	 * Created in onCreateView; the load callbacks reach the swipe indicator, the adapter and the
	 * pinned user row through it.
	 */
	private FragmentLeaderboardBinding binding;

	public static final String FRAGMENT_TAG = LeaderboardFragment.class.getSimpleName() + ".FRAGMENT_TAG";

	/**
	 * Loads issued by the current fetchAll round that have not yet called back; it rises once per
	 * issued load and falls in onRequestFinished.
	 */
	private int pendingRequests;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		setMenuVisibility(true);
	}

	/**
	 * Writes the width into the view's existing layout params, so the view must already have them,
	 * as views inflated by a binding do.
	 */
	static void setViewWidth(View view, int width) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		view.setLayoutParams(params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentLeaderboardBinding.inflate(inflater, container, false);
		binding.setFragment(this);
		binding.swipeRefresh.setColorSchemeColors(VoiceStormApp.getAccentColor());
		binding.swipeRefresh.setOnRefreshListener(this);

		Adapter adapter = new Adapter(getContext());
		binding.setAdapter(adapter);

		// Copies the widths measured inside the adapter onto the included item row so its rank and
		// points columns match the list rows.
		adapter.setWidthsListener(new Adapter.OnRankAndPointsWidthsListener() {
			@Override
			public void onWidthsChanged(int rankWidth, int pointsWidth) {
				setViewWidth(binding.itemBinding.rankText, rankWidth);
				setViewWidth(binding.itemBinding.pointsText, pointsWidth);
			}
		});

		Bundle args = getArgs();
		// Bundle.getLong gives 0 for a missing key, and only a positive id replaces the cached
		// selection, so opening without an id keeps the previous leaderboard.
		long leaderboardId = args.getLong("com.garlevio.android.voicestorm.LeaderboardId");

		if (0L < leaderboardId) {
			Caches.selectLeaderboard(leaderboardId);
		}
		
		// Runs on every view creation, but a network load starts only for sections that Caches
		// reports as stale.
		fetchAll();
		
		// After a restore the fragment manager re-adds the header under its tag, so it is added
		// only on first creation to avoid a second copy.
		if (null == savedInstanceState) {
			LeaderboardHeaderFragment headerFragment = new LeaderboardHeaderFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.activity_header_container, headerFragment, LeaderboardHeaderFragment.FRAGMENT_TAG)
					.commit();
		}
		
		return binding.getRoot();
	}

	/**
	 * Also passed by name as the retry action in the error callbacks, which is why it is kept.
	 */
	@Keep
	private void fetchAll() {
		pendingRequests = 0;

		// Fresh leaderboards build the spinner at once; stale ones build it later in
		// onLeaderboards.
		if (Caches.isLeaderboardsStale()) {
			Caches.setLeaderboardsForceRefresh(false);
			FragmentCallback callback = FragmentCallback.forMethod("onLeaderboards").withTarget(this);
			LeaderboardTaskFragment.getOrCreate(getFragmentManager()).loadLeaderboards(callback);
			pendingRequests++;
		} else {
			setupSpinner(Caches.getSelectedLeaderboardId());
		}

		if (Caches.isLeaderboardMembersStale()) {
			Caches.setLeaderboardMembersForceRefresh(false);
			FragmentCallback callback = FragmentCallback.forMethod("onUserRankings").withTarget(this);
			LeaderboardTaskFragment.getOrCreate(getFragmentManager()).loadUserRankings(callback);
			pendingRequests++;
		}

		// Rankings need a selected leaderboard; with none yet, they wait until a spinner selection
		// calls updateHeader.
		if (Caches.isLeaderboardUsersStale() && 0L < Caches.getSelectedLeaderboardId()) {
			loadLeaderboardRankings();
		}
	}

	/**
	 * Clears the force flag, starts the rankings load for the selected id and counts it as
	 * pending; onLeaderboardRankings receives the result.
	 */
	private void loadLeaderboardRankings() {
		Caches.setLeaderboardUsersForceRefresh(false);
		LeaderboardTaskFragment fragment = LeaderboardTaskFragment.getOrCreate(getFragmentManager());
		FragmentCallback callback = FragmentCallback.forMethod("onLeaderboardRankings").withTarget(this);
		fragment.loadRankings(Caches.getSelectedLeaderboardId(), callback);
		pendingRequests++;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// The id is the stable id from the spinner adapter's Delegate, which is the leaderboardId.
		long leaderboardId = id;
		Caches.selectLeaderboard(leaderboardId);
		bindCurrentUser();
		updateHeader();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		// Long.MIN_VALUE marks no selection and fails every positive-id check in this class.
		Caches.selectLeaderboard(Long.MIN_VALUE);
		updateHeader();
		bindCurrentUser();
	}

	/**
	 * Called by name through FragmentCallback. On failure the error and a fetchAll retry callback
	 * go to sendRequest, and both branches count the request as finished.
	 */
	@Keep
	private void onLeaderboards(DsApiResponse<DsApiLeaderboardList> response) {
		if (DsApiUtilities.isSuccessful(response)) {
			Caches.putLeaderboards(response.result.leaderboards);
			setupSpinner(Caches.getSelectedLeaderboardId());
		} else {
			sendRequest(true, getString(R.string.leaderboard_load_error_default), createCallbackFor("fetchAll"),
					response.error);
		}
		onRequestFinished();
	}

	@Keep
	private void onUserRankings(DsApiResponse<DsApiUserLeaderboards> response) {
		if (DsApiUtilities.isSuccessful(response)) {
			Caches.putLeaderboardMembers(response.result.leaderboards);
			bindCurrentUser();
		} else {
			sendRequest(true, getString(R.string.leaderboard_load_error_default), createCallbackFor("fetchAll"),
					response.error);
		}
		onRequestFinished();
	}

	@Keep
	private void onLeaderboardRankings(DsApiResponse<DsApiLeaderboardRanking> response) {
		if (DsApiUtilities.isSuccessful(response)) {
			Caches.putLeaderboardUsers(response.result.rankings);
			updateHeader();
		} else {
			sendRequest(true, getString(R.string.leaderboard_load_error_default), createCallbackFor("fetchAll"),
					response.error);
		}
		onRequestFinished();
	}

	private void setupSpinner(long initialSelection) {
		// The title is cleared so the spinner can take its place in the toolbar; when
		// installSpinner returns null, nothing else is set up.
		getActivity().setTitle(null);

		Spinner spinner = ToolbarSpinnerAdapter.installSpinner(activity);

		if (null != spinner) {
			ToolbarSpinnerAdapter<DsApiLeaderboard> adapter;
			adapter = new ToolbarSpinnerAdapter<DsApiLeaderboard>(activity.getSupportActionBar().getThemedContext(),
					Caches.getSortedLeaderboards(), true, new ToolbarSpinnerAdapter.Delegate<DsApiLeaderboard>() {
				@Override
				public CharSequence getDisplayText(DsApiLeaderboard item) {
					return item.title;
				}

				@Override
				public long getStableId(DsApiLeaderboard item) {
					return item.leaderboardId;
				}
			});

			spinner.setAdapter(adapter);

			// The position comes from Caches, the same source that filled the adapter, so it
			// refers to the same item.
			if (0L < initialSelection) {
				int position = Caches.indexOfLeaderboard(initialSelection);
				spinner.setSelection(position);
			}

			// Setting the adapter and the selection can both trigger onItemSelected, which then
			// stores the id, rebinds the user row and updates the header.
			spinner.setOnItemSelectedListener(this);
		}
	}

	/**
	 * When rankings are stale this starts a load, and onLeaderboardRankings calls updateHeader
	 * again once the rankings are stored.
	 */
	private void updateHeader() {
		if (Caches.isLeaderboardUsersStale()) {
			loadLeaderboardRankings();
		} else {
			List<DsApiLeaderboardUser> rankings = Caches.getLeaderboardUsers();
			// The top three move to the header once at least three users have points
			boolean skipTopThree = null != rankings && 3 <= rankings.size() && 0L < rankings.get(0).points;
			LeaderboardFragment.Adapter adapter = binding.getAdapter();

			adapter.setSkipTopThree(skipTopThree);

			LeaderboardHeaderFragment.updateHeaderData(getHelperActivity(), skipTopThree);
		}
	}

	/**
	 * Builds a DsApiLeaderboardUser from the member entry and the current user's profile so the
	 * pinned row binds the same type as the list rows.
	 */
	private void bindCurrentUser() {
		long leaderboardId = Caches.getSelectedLeaderboardId();
		DsApiUserLeaderboardMember member = Caches.getLeaderboardMember(leaderboardId);

		if (null != member) {
			DsApiLeaderboardUser user = new DsApiLeaderboardUser();
			user.leaderboardId = member.leaderboardId;
			user.title = member.title;
			user.user = DsApiCurrentUser.getInstance().getUser();
			user.rank = member.rank;
			user.points = member.points;
			binding.setUser(user);

			DsApiLeaderboard leaderboard = Caches.getLeaderboard(leaderboardId);
			if (null != leaderboard) {
				CharSequence dateTime;
				// All-time leaderboards show their creation date; other durations show their start
				// date.
				if (DsApiEnums.DurationEnum.AllTime == leaderboard.getDuration()) {
					dateTime = DateTimeUtils.Leaderboards.formatDate(leaderboard.createdDate);
				} else {
					dateTime = DateTimeUtils.Leaderboards.formatDate(leaderboard.startDate);
				}
				binding.setTitle(getString(R.string.leaderboard_date_format, dateTime));
			}
		} else {
			// Clears the pinned row when the user is not a member of the selected leaderboard; the
			// title is not changed here.
			binding.setUser((DsApiLeaderboardUser) null);
		}
	}

	@Override
	public void onRefresh() {
		// The force flags make all three sections stale, so fetchAll reloads every one of them.
		Caches.setLeaderboardsForceRefresh(true);
		Caches.setLeaderboardMembersForceRefresh(true);
		Caches.setLeaderboardUsersForceRefresh(true);
		fetchAll();
	}

	// Stops the refresh indicator once every pending request has answered
	private void onRequestFinished() {
		// Pre-decrement: with two loads pending, the first answer leaves 1 and the indicator keeps
		// spinning; the second leaves 0 and it stops.
		if (1 > --pendingRequests) {
			binding.swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * Shows the top three rankings above the list; it is found by FRAGMENT_TAG and filled through
	 * updateHeaderData.
	 */
	public static class LeaderboardHeaderFragment extends HelperFragment
	{
		public static final String FRAGMENT_TAG = LeaderboardHeaderFragment.class.getSimpleName() + ".FRAGMENT_TAG";

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			FragmentLeaderboardHeaderBinding binding = (FragmentLeaderboardHeaderBinding) DataBindingUtil.inflate(inflater,
					R.layout.fragment_leaderboard_header, container, false);
			// The rankPosition variable holds a colour here, and updateHeaderData reads it back.
			binding.setRankPosition(ContextCompat.getColor(getContext(), R.color.primary_app_bar_bg_light));
			return binding.getRoot();
		}

		/**
		 * When showTopThree is false the header receives null users. When the stored colour is
		 * light, the background switches to the inverse toolbar colour.
		 */
		static void updateHeaderData(HelperActivity activity, boolean showTopThree) {
			final FragmentManager fragmentManager = activity.getSupportFragmentManager();
			LeaderboardHeaderFragment fragment = (LeaderboardHeaderFragment) fragmentManager
					.findFragmentByTag(LeaderboardHeaderFragment.FRAGMENT_TAG);

			if (null != fragment) {
				View view = fragment.getView();
				FragmentLeaderboardHeaderBinding binding = (FragmentLeaderboardHeaderBinding) DataBindingUtil.getBinding(view);
				List<DsApiLeaderboardUser> rankings = null;

				if (showTopThree) {
					rankings = Caches.getLeaderboardUsers();
				}

				if (null != binding) {
					binding.setUsers(rankings);
					int color = binding.getRankPosition();
					if (Utilities.isLightColor(color)) {
						color = ResourcesCompat.getColor(activity.getResources(), R.color.toolbar_widget_inverse_color,
								activity.getTheme());
						binding.setBackgroundColor(color);
					}
				}
			}
		}
	}

	/**
	 * Keeps no list of its own and reads Caches on every call, so cache changes show only after a
	 * notify call such as the one in setSkipTopThree.
	 */
	public static class Adapter extends RecyclerView.Adapter
	{
		private Context context;
		private LayoutInflater inflater;
		private long currentUserId;
		private boolean skipTopThree;
		/**
		 * A value of 0 means the column has not been measured yet.
		 */
		private int rankWidth = 0;
		private int pointsWidth = 0;
		private OnRankAndPointsWidthsListener widthsListener;

		public Adapter(Context context) {
			// The signed-in user's id, which bind compares against each row to choose the
			// highlight.
			currentUserId = DsApiHelper.getInstance(context).getCurrentUser().getUserId();
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			setHasStableIds(true);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final ItemLeaderboardBinding binding = ItemLeaderboardBinding.inflate(inflater, parent, false);
			return new ItemViewHolder(binding);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final List<DsApiLeaderboardUser> rankings = Caches.getLeaderboardUsers();
			if (null != rankings) {
				if (skipTopThree) {
					// Adapter position 0 becomes rankings index 3 when the header holds the first
					// three entries.
					position += 3;
				}
				final DsApiLeaderboardUser item = rankings.get(position);
				ItemViewHolder viewHolder = (ItemViewHolder) holder;
				viewHolder.bind(item);
			}
		}

		@Override
		public int getItemCount() {
			List<DsApiLeaderboardUser> rankings = Caches.getLeaderboardUsers();
			if (null != rankings) {
				int count = rankings.size();
				// Three fewer rows when the top three are in the header: ten rankings give seven
				// rows.
				return skipTopThree ? (count - 3) : count;
			}
			return 0;
		}

		@Override
		public long getItemId(int position) {
			List<DsApiLeaderboardUser> rankings = Caches.getLeaderboardUsers();
			// Returns the user id of the entry at this position, or Long.MIN_VALUE when the
			// position is outside the rankings.
			return (0 <= position && null != rankings && rankings.size() > position) ? rankings.get(position).user.id : Long.MIN_VALUE;
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			ItemViewHolder viewHolder = (ItemViewHolder) holder;
			viewHolder.unbind();
		}

		public void setSkipTopThree(boolean skipTopThree) {
			this.skipTopThree = skipTopThree;
			// Resetting both widths makes the next bind measure again against the current data.
			rankWidth = pointsWidth = 0;
			notifyDataSetChanged();
		}

		public void setWidthsListener(OnRankAndPointsWidthsListener widthsListener) {
			this.widthsListener = widthsListener;
			// A listener registered after measuring receives the widths at once.
			if (0 < rankWidth || 0 < pointsWidth) {
				this.widthsListener.onWidthsChanged(rankWidth, pointsWidth);
			}
		}

		private class ItemViewHolder extends RecyclerView.ViewHolder
		{
			private final ItemLeaderboardBinding binding;

			ItemViewHolder(ItemLeaderboardBinding binding) {
				super(binding.getRoot());
				this.binding = binding;
				this.binding.setLabel(null);
				// New holders take the widths that are already measured before their first bind.
				applyColumnWidths();
			}

			void bind(DsApiLeaderboardUser item) {
				binding.setLeaderboardUser(item);
				// The current user's row gets the highlight colour; every other row has it
				// cleared, because recycled holders keep the previous value.
				if (currentUserId == item.user.id) {
					int color = ContextCompat.getColor(context, R.color.leaderboard_hilite);
					binding.setHighlightColor(color);
				} else {
					binding.setHighlightColor(null);
				}

				// Measures when either width is still unknown, then applies the result to this
				// row.
				if (0 >= rankWidth || 0 >= pointsWidth) {
					measureColumns();
				}

				applyColumnWidths();
			}

			// Sizes the columns from the largest points value and the last rank
			void measureColumns() {
				List<DsApiLeaderboardUser> rankings = Caches.getLeaderboardUsers();

				if (null != rankings) {

					TextPaint paint;

					paint = binding.pointsText.getPaint();
					DsApiLeaderboardUser item = rankings.get(0);
					// The list is loaded sorted by rank, so index 0 holds the highest points and
					// the last entry the longest rank number.
					pointsWidth = Math.round(paint.measureText(Long.toString(item.points)));

					paint = binding.rankText.getPaint();
					item = rankings.get(rankings.size() - 1);
					String formattedRank = formatString(R.string.leaderboard_rank_format, item.rank);
					rankWidth = Math.round(paint.measureText(formattedRank));

					if (null != widthsListener) {
						// Tells the fragment so the pinned row gets the same widths.
						widthsListener.onWidthsChanged(rankWidth, pointsWidth);
					}
				}
			}

			String formatString(@StringRes int res, Object... args) {
				// Fills the format string with String.format in the default locale.
				return String.format(context.getString(res), args);
			}

			void applyColumnWidths() {
				if (0 < rankWidth) {
					setViewWidth(binding.rankText, rankWidth);
				}

				if (0 < pointsWidth) {
					setViewWidth(binding.pointsText, pointsWidth);
				}
			}

			void unbind() {
				// Clears the item on recycle so the holder keeps no old row data.
				binding.setLeaderboardUser((DsApiLeaderboardUser) null);
			}
		}

		public interface OnRankAndPointsWidthsListener
		{
			void onWidthsChanged(int rankWidth, int pointsWidth);
		}
	}

	/**
	 * Returns null when the item or its user is null. For the signed-in user it reads the images
	 * from DsApiCurrentUser rather than from the ranking entry.
	 */
	public static Map<String, DsApiImageInfo> getProfileImages(DsApiLeaderboardUser item) {
		Map<String, DsApiImageInfo> images = null;

		if (null != item && null != item.user) {
			DsApiCurrentUser currentUser = DsApiCurrentUser.getInstance();
			if (currentUser.getUserId() == item.user.id) {
				images = currentUser.getProfileImages();
			} else {
				images = item.user.profilePictureImages;
			}
		}

		return images;
	}

}
