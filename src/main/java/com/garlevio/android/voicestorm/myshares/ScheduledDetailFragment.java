/*
 * Shows one scheduled share: its post card, its scheduled date, its comment and the channels it
 * goes to, all read from Caches using the share and post ids in the fragment arguments. The delete
 * and reschedule buttons hand their work to SharePostTaskFragment and name methods here as
 * callbacks. A delete that succeeds marks the scheduled list for refresh and closes the screen,
 * and a reschedule rebinds the date. When the post can be shared, a share screen can be pushed
 * onto the back stack, and a back stack listener hides the share button while that screen is open.
 */
package com.garlevio.android.voicestorm.myshares;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.PostViewHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialogFragment;
import com.garlevio.android.voicestorm.activity.SharePostFragment;
import com.garlevio.android.voicestorm.activity.SharePostTaskFragment;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.seasons52.team.R;

import java.util.Date;
import java.util.List;

public class ScheduledDetailFragment extends HelperFragment implements FragmentManager.OnBackStackChangedListener, View.OnClickListener, PostView.ShareCallback {
    public static final String FRAGMENT_TAG = ScheduledDetailFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    private String postId;
    private PostView postView;

    /**
     * Stays null if the share is not in the cache. onClick checks for this before rescheduling.
     */
    private Date shareDate;
    private long shareId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu would never run for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_view, menu);
        getHelperActivity().applyMenuTint();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Runs again after every invalidateOptionsMenu from bindPost or onBackStackChanged. The
        // post item is hidden while the share screen is open, and also when PostTaskFragment rules
        // out the menu for the cached post.
        if (PostTaskFragment.isSharePostShowing(getFragmentManager()) || !PostTaskFragment.canShowPostMenu(getActivity(), Caches.getPost(postId))) {
            menu.findItem(R.id.menu_post).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_post:
                PostTaskFragment.obtain(getFragmentManager()).sharePost(Caches.getPost(postId));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadShare, because bindPost in loadShare uses postView.
        View contentView = inflater.inflate(R.layout.fragment_scheduled_detail, container, false);
        initViews(contentView);
        loadShare(inflater, contentView);
        return contentView;
    }

    protected void initViews(View contentView) {
        postView = (PostView) contentView.findViewById(R.id.post_view);
        postView.setShareCallback(this);
        // The elevation is 8dp converted to pixels. For example, at density 2.0 it is 16px.
        ViewCompat.setElevation(postView, 8f * getResources().getDisplayMetrics().density);

        Button deleteButton = (Button) contentView.findViewById(R.id.scheduled_detail_delete);
        deleteButton.setOnClickListener(this);
        Button rescheduleButton = (Button) contentView.findViewById(R.id.scheduled_detail_reschedule);
        rescheduleButton.setOnClickListener(this);
    }

    protected void loadShare(LayoutInflater inflater, View contentView) {
        // These keys are the ones ScheduledFragment.openShareDetail puts into the activity extras.
        // A missing ShareId reads as 0.
        postId = getArgs().getString("com.garlevio.android.voicestorm.PostId");
        DsApiPost post = Caches.getPost(postId);
        // The post card is bound only when the post is already cached. This method starts no
        // network load.
        if (post != null) {
            bindPost(post);
        }

        shareId = getArgs().getLong("com.garlevio.android.voicestorm.ShareId");
        DsApiScheduledShare share = Caches.getScheduledShare(shareId);
        if (share != null) {
            shareDate = Utilities.firstNonNull(share.shareDates);
            bindScheduledDate(contentView);

            TextView commentTextView = (TextView) contentView.findViewById(R.id.scheduled_detail_comment);
            commentTextView.setText(share.comment);

            ViewGroup channelListView = (ViewGroup) contentView.findViewById(R.id.scheduled_detail_channels);
            // The list is cleared first so that calling this again does not add each channel
            // twice.
            channelListView.removeAllViews();
            List<DsApiUserChannel> userChannels = DsApiCurrentUser.getInstance().getUserChannels(share.userChannelIds);
            for (DsApiUserChannel channel : userChannels) {
                ViewGroup channelCell = (ViewGroup) inflater.inflate(R.layout.channel_label, channelListView, false);

                int iconResId = ChannelTypeHelper.getChannelIconResId(getActivity(), channel.provider, true);
                // An icon id of 0 means the provider has no icon, so the layout's default image is
                // left as it is.
                if (iconResId != 0) {
                    ((ImageView) channelCell.findViewById(R.id.share_details_channel_icon)).setImageResource(iconResId);
                }

                TextView channelNameTextView = (TextView) channelCell.findViewById(R.id.share_details_channel_name);
                if (ChannelTypeHelper.isTwitterChannel(channel.provider)) {
                    // Twitter names get a leading @. For example, displayName "team" is shown as
                    // "@team".
                    channelNameTextView.setText("@" + channel.displayName);
                } else {
                    channelNameTextView.setText(channel.displayName);
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) channelCell.getLayoutParams();
                // Only cells after the first get the extra 8dp top margin. The first cell is added
                // when the child count is still 0, so it keeps its inflated margin.
                if (channelListView.getChildCount() > 0) {
                    params.topMargin += Utilities.dpToPx(getActivity(), 8.0F);
                }

                channelListView.addView(channelCell, params);
            }
        }
    }

    private void bindScheduledDate(View contentView) {
        TextView dateView = (TextView) contentView.findViewById(R.id.scheduled_detail_date);
        // This uses the same string resource as the rows in ScheduledFragment, so the detail
        // screen and the list show dates the same way.
        dateView.setText(getString(R.string.shares_scheduled_when, DateTimeUtils.Scheduled.format(getContext(), shareDate)));
    }

    protected void bindPost(DsApiPost post) {
        // The full screen width in pixels is the space the card is sized to. postView.bind returns
        // the image info to load at that size.
        int availableWidth = getResources().getDisplayMetrics().widthPixels;
        DsApiImageInfo imageInfo = postView.bind(post, availableWidth);
        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.url)) {
            PicassoHelper.getInstance(getContext()).loadImage(postView.image, null, imageInfo);
        }

        // The back stack listener is registered only when the share button is shown, because the
        // listener exists only to toggle that button.
        if (PostViewHelper.isFullyShareable(post) && DsApiHelper.getInstance(getContext()).getCurrentUser().getPrivileges().canSharePosts) {
            getFragmentManager().addOnBackStackChangedListener(this);
            postView.animateShareButton(true);
        }

        // The post is now known, so the menu is rebuilt and onPrepareOptionsMenu can decide again
        // whether to show the post item.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onBackStackChanged() {
        // When the share screen is popped off the back stack, the share button comes back. While
        // the share screen is open, the button stays hidden.
        boolean show = !PostTaskFragment.isSharePostShowing(getFragmentManager());
        postView.animateShareButton(show);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removal runs even if bindPost never registered the listener.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onShare(DsApiEnums.ProviderReactionTypeEnum reactionType) {
        SharePostFragment fragment = SharePostFragment.create(postId, null, null);
        // The share screen is added on top of this fragment and pushed onto the back stack.
        // Pressing back pops it, which triggers onBackStackChanged.
        getFragmentManager().beginTransaction()
                .add(R.id.container, fragment, SharePostFragment.FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onClick(View v) {
        // Both buttons send the same arguments, with the same keys
        // ScheduledFragment.openScheduleOptions uses. shareDate is used as both the current and
        // the original date.
        // A share that is not cached has no date, so it can be deleted but not rescheduled.
        if (shareDate == null && v.getId() == R.id.scheduled_detail_reschedule) {
            return;
        }
        // The date is only 0 on the delete path, because a null date cannot get past the check
        // above when rescheduling.
        long date = shareDate != null ? shareDate.getTime() : 0L;
        Bundle args = BundleBuilder.fromPairs(new String[0])
                .putLong(ScheduledOptionsDialogFragment.DATE_KEY, date)
                .putLong(SharePostTaskFragment.ORIGINAL_SCHEDULED_DATE_KEY, date)
                .putLongArray("SHARE_IDS", new long[] {shareId})
                .putBoolean("NO_CONFIRMATION", true)
                .getBundle();
        switch (v.getId()) {
            case R.id.scheduled_detail_delete:
                // Delete also needs the current user's id. Both calls name their callback method
                // by string, and those target methods carry @Keep so code shrinking keeps them
                // under those names.
                long currentUserId = DsApiHelper.getInstance(getActivity()).getCurrentUser().getUserId();
                SharePostTaskFragment.obtain(getFragmentManager()).deleteShareAndNotify(shareId, currentUserId,
                        args, FragmentCallback.forMethod("onScheduledDelete").withTarget(this));
                break;
            case R.id.scheduled_detail_reschedule:
                SharePostTaskFragment.obtain(getFragmentManager()).scheduleShare(
                        args, FragmentCallback.forMethod("onScheduledOptions").withTarget(this));
                break;
        }
    }

    @Keep
    public void onScheduledDelete(Bundle args, DsApiResponse<DsApiSuccess> response) {
        // The force-refresh flag makes ScheduledFragment refetch the list in its next onResume, so
        // the deleted share disappears from the list when this screen finishes.
        if (DsApiUtilities.isSuccessful(response)) {
            Caches.setScheduledSharesForceRefresh(true);
            getActivity().finish();
        } else {
            // On failure the screen stays open and the response error is passed to sendRequest.
            sendRequest(true, null, null, new DsApiError[] {response.error});
        }
    }

    @Keep
    public void onScheduledOptions(Bundle args) {
        // readScheduledDate returns the newly chosen date. Only the date text is rebound.
        shareDate = ScheduledOptionsDialogFragment.readScheduledDate(args);
        // getView() is used here because the content view passed to loadShare is not kept in a
        // field.
        bindScheduledDate(getView());
    }
}
