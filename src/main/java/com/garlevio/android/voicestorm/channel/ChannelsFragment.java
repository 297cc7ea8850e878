/*
 * Shows the current user's linked social channels as a list of rows and lets the user switch into
 * an editing mode in which each row's remove button slides in. Rows are built from
 * ChannelTaskFragment.getUserChannels(), and channelHolders is kept in the same order as the row
 * views in channelLayout, so index-based updates line up with the layout. ProfileTaskFragment and
 * ChannelTaskFragment do the network work and report back by calling methods here by name
 * (onFetchUser, onRemoveChannel, onAddChannel, onRefreshChannel). That is why those methods are
 * @Keep and why the fragment is registered with the target callback registry from onCreate to
 * onDestroy. The editing flag survives recreation through saved instance state and drives both the
 * menu items and the animations.
 */
package com.garlevio.android.voicestorm.channel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.databinding.FragmentChannelBinding;
import com.garlevio.android.voicestorm.databinding.ItemChannelVerticalBinding;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelsFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener, GenericDialogFragment.DialogCallback {

    /**
     * Pairs one row's binding with the slide animator last started on its remove button, so that a
     * new slide can cancel one still running.
     */
    private static class ChannelHolder {
        public ChannelHolder(ItemChannelVerticalBinding binding) {
            this.binding = binding;
        }

        public ItemChannelVerticalBinding binding;
        public Animator animator;
    }

    private FragmentChannelBinding binding;

    /**
     * Matches channelLayout's children one for one: index i holds the binding of the i-th row
     * view, so every add or remove must change both together.
     */
    private List<ChannelHolder> channelHolders = new ArrayList<>();
    private MenuItem editMenuItem;
    private MenuItem saveMenuItem;
    /**
     * True while in editing mode; it is restored in onCreate and replayed in onViewCreated once
     * the view exists.
     */
    private boolean editing;
    /**
     * Y of channelLayout captured when editing starts; after Save it is put back once the
     * container's layout changes.
     */
    private float listY;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // While the activity is redirecting, no view is built and binding stays unset.
        if (getActivityHelper().isRedirecting()) return null;

        binding = FragmentChannelBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        // Needs binding, which is set above, because rows are inflated straight into
        // channelLayout.
        populateChannels();

        return binding.getRoot();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays the edit transition after recreation so the menu and the remove buttons match
        // the restored flag.
        if (editing) onClickEditChannels(null);
    }

    private void populateChannels() {

        DsApiUser                   user                        = DsApiCurrentUser.getInstance().getUser();
        if (!user.canSharePosts) {

            // hide channel editing for users who cannot share posts
            binding.channelsCard.setVisibility(View.GONE);

        } else {

            // Clearing first makes a repeat call, such as after a refresh, rebuild the rows
            // instead of appending a second copy.
            binding.channelLayout.removeAllViews();

            List<DsApiUserChannel>  userChannels                = ChannelTaskFragment.getUserChannels();
            int                     userChannelCount            = userChannels != null ? userChannels.size() : 0;
            // Replacing the list drops the old holders along with the views just removed, which
            // keeps the two in step.
            channelHolders                                      = new ArrayList<>(userChannelCount);

            if (userChannels != null && userChannels.size() > 0) {

                Map<String, DsApiProvider> providers            = DsApiSettings.getInstance().getCommunityInfo().providers;

                for (DsApiUserChannel channel : userChannels) {

                    ItemChannelVerticalBinding itemChannelVerticalBinding =
                            ItemChannelVerticalBinding.inflate(LayoutInflater.from(getContext()), binding.channelLayout, true);
                    itemChannelVerticalBinding.setChannel(channel);
                    // Map.get yields null for a provider key missing from the community info, and
                    // that null is bound as is.
                    itemChannelVerticalBinding.setProvider(providers.get(channel.provider));
                    itemChannelVerticalBinding.setFragment(this);
                    channelHolders.add(new ChannelHolder(itemChannelVerticalBinding));

                }

            } else {

                // no channels yet: go directly to Add New Channel
                editing = true;
                // With no channels, editing is switched on and the add-channel flow starts
                // immediately.
                onClickAddChannel(null);

            }

        }

    }

    /**
     * Rebuilds one row after an add or reauthorization, at the position the channel has in the
     * current list. If the row already at that index shows the same channel ID, it is replaced;
     * otherwise the new row is inserted there and later rows shift down. Example: the list is [A,
     * B, C] and B is refreshed at index 1. If the holders show B at 1, that row is removed and a
     * fresh one is added at 1; if they show C there, B is inserted before C.
     */
    private void refreshChannelView(final long userChannelId) {

        List<DsApiUserChannel> userChannels = ChannelTaskFragment.getUserChannels();
        if (userChannels != null) {
            // A negative index means the channel is not in the list, and nothing changes.
            int userChannelIndex = ChannelTaskFragment.indexOfUserChannel(userChannels, userChannelId);
            if (userChannelIndex >= 0) {

                DsApiUserChannel userChannel = userChannels.get(userChannelIndex);

                // remove current row at same position, if it already refers to same channel
                if (userChannelIndex < channelHolders.size()) {
                    DsApiUserChannel currentUserChannel = channelHolders.get(userChannelIndex).binding.getChannel();
                    if (userChannel.userChannelId == currentUserChannel.userChannelId) {
                        channelHolders.remove(userChannelIndex);
                        binding.channelLayout.removeViewAt(userChannelIndex);
                    }
                }

                Map<String, DsApiProvider> providers    = DsApiSettings.getInstance().getCommunityInfo().providers;
                DsApiProvider              provider     = providers.get(userChannel.provider);

                ItemChannelVerticalBinding itemChannelVerticalBinding =
                        ItemChannelVerticalBinding.inflate(LayoutInflater.from(getContext()), binding.channelLayout, false);
                itemChannelVerticalBinding.setChannel(userChannel);
                itemChannelVerticalBinding.setProvider(provider);
                itemChannelVerticalBinding.setFragment(this);
                binding.channelLayout.addView(itemChannelVerticalBinding.getRoot(), userChannelIndex);
                // listIterator(index).add inserts at the same position as the view, keeping
                // holders aligned with the children.
                channelHolders.listIterator(userChannelIndex).add(new ChannelHolder(itemChannelVerticalBinding));

            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_channels, menu);

        // Stored for updateMenuVisibility, which does nothing until both items exist.
        editMenuItem    = menu.findItem(R.id.menu_channel_edit);
        saveMenuItem    = menu.findItem(R.id.menu_channel_save);
        updateMenuVisibility();

        getHelperActivity().updateToolbarTint();
    }

    /**
     * Shows exactly one of Edit and Save: Edit outside editing mode, Save during it.
     */
    private void updateMenuVisibility() {
        if (editMenuItem != null && saveMenuItem != null) {
            if (!editing) {
                editMenuItem.setVisible(true);
                saveMenuItem.setVisible(false);
            } else {
                saveMenuItem.setVisible(true);
                editMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_channel_edit:
                // The action view is passed on, but neither click handler reads it.
                onClickEditChannels(item.getActionView());
                return true;
            case R.id.menu_channel_save:
                onClickSaveChannels(item.getActionView());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Keep
    public void onFetchUser(DsApiResponse<DsApiUser> response) {
        showStatus(null, false);
        if (DsApiUtilities.isSuccessful(response)) {
            populateChannels();
        } else {
            sendRequest(true, getString(R.string.channels_load_error_default), createCallbackFor("onRefresh"), response.error);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Lets name-based callbacks reach this fragment; the matching unregister call is in
        // onDestroy.
        VoiceStormApp.getInstance().getTargetCallbackRegistry().register(this);

        // Defaults to false on first creation, when there is no saved state.
        editing = savedInstanceState != null && savedInstanceState.getBoolean(BUNDLE_EDITING_CHANNELS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoiceStormApp.getInstance().getTargetCallbackRegistry().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_EDITING_CHANNELS, editing);
    }

    @Override
    public void onRefresh() {
        fetchUser();
    }

    public void fetchUser() {

        // The result comes back through onFetchUser.
        ProfileTaskFragment.findOrCreate(getFragmentManager()).fetchCurrentUser(createCallbackFor("onFetchUser"));

    }

    // invoked by XML "onClick" binding
    @Keep
    public void onClickEditChannels(View view) {
        // Saved so the list can be put back at this Y once editing ends.
        listY       = binding.channelLayout.getY();
        editing     = true;
        updateMenuVisibility();
        animateItems();
        animateEditTransition(true);
    }

    public void onClickSaveChannels(View view) {
        editing     = false;
        updateMenuVisibility();
        // Flushes pending binding updates before the animations read view positions.
        binding.executePendingBindings();
        animateItems();
        animateEditTransition(false);
    }

    // invoked by XML "onClick" binding
    @Keep
    public void onClickRemove(View view) {
        // The row's channel is taken from the view tag; any other tag is ignored.
        Object tag = view.getTag();
        if (tag instanceof DsApiUserChannel) {
            DsApiUserChannel    userChannel         = (DsApiUserChannel)tag;
            // The channel ID travels in the dialog's action bundle and comes back in
            // onDialogButtonPressed.
            Bundle              dialogActionBundle  = BundleBuilder.fromPairs(new String[0])
                    .putLong(BUNDLE_CHANNEL_ID, userChannel.userChannelId)
                    .getBundle();
            GenericDialogFragment
                    .showConfirmDialog(this,
                            false,
                            null,
                            getString(R.string.confirm_delete_channel),
                            userChannel.displayName,
                            this,
                            dialogActionBundle);
        }
    }

    // invoked reflectively by name
    @Keep
    @Override
    public void onDialogButtonPressed(Bundle bundle) {
        // Only the positive button acts; negative, neutral and unknown values do nothing.
        switch (bundle.getInt(GenericDialogFragment.buttonWhichKey)) {
            default:
                break;
            case Dialog.BUTTON_NEGATIVE:
                break;
            case Dialog.BUTTON_POSITIVE:
                // BUNDLE_CHANNEL_ID is set via builder in onClickRemove() above
                long userChannelId = bundle.getLong(BUNDLE_CHANNEL_ID);
                // The result arrives in onRemoveChannel with the ID and both responses.
                ChannelTaskFragment.getOrCreate(getFragmentManager())
                        .removeChannel(userChannelId, FragmentCallback.forMethod("onRemoveChannel").withTarget(this));
                break;
            case Dialog.BUTTON_NEUTRAL:
                break;
        }
    }


    // invoked reflectively by name
    @Keep
    private void onRemoveChannel(long userChannelId, DsApiResponse<DsApiSuccess> channelRemoveResponse, DsApiResponse<DsApiUser> userResponse) {
        // Both the removal response and the user response must succeed; the error shown takes only
        // the removal response's error.
        if (!DsApiUtilities.isSuccessful(channelRemoveResponse) || !DsApiUtilities.isSuccessful(userResponse)) {
            sendRequest(true, getString(R.string.profile_channel_removed_error_default), null, channelRemoveResponse.error);
            return;
        }

        Snackbar.make(binding.getRoot(), R.string.profile_channel_removed, Snackbar.LENGTH_LONG).show();

        // Finds the row by channel ID rather than by index, since rows may have shifted; it
        // removes the view and the holder together and stops at the first match.
        for (int i = 0; i < channelHolders.size(); i++) {
            ChannelHolder holder = channelHolders.get(i);
            if (userChannelId == holder.binding.getChannel().userChannelId) {
                binding.channelLayout.removeView(holder.binding.getRoot());
                channelHolders.remove(i);
                break;
            }
        }

    }

    public void onClickAddChannel(View v) {
        // Makes sure a ProfileTaskFragment is attached before the add flow starts; onAddChannel
        // later uses it to save the user.
        ProfileTaskFragment.findOrCreate(getFragmentManager());

        /* To tie in with, e.g., VoiceStormCallbackActivity */
        ChannelTaskFragment.startAddChannel(getContext(), null);
    }

    public void onClickChannel(View v) {
        Object tag = v.getTag();
        if (tag instanceof DsApiUserChannel) {
            DsApiUserChannel    userChannel     = (DsApiUserChannel)tag;
            // Tapping a row does something only when the channel needs reauthorization.
            reauthorizeIfRequired(userChannel);
        }
    }

    private void reauthorizeIfRequired(DsApiUserChannel channel) {
        if (channel.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired) {
            reauthorizeChannel(channel);
        }
    }

    /**
     * Restarts the add flow for the channel's own provider; the outcome is dispatched to
     * onAddChannel just like a new add.
     */
    private void reauthorizeChannel(DsApiUserChannel channel) {
        /* To tie in with, e.g., VoiceStormCallbackActivity */
        ChannelTaskFragment.startAddChannel(getContext(), channel.provider);

        ProfileTaskFragment.findOrCreate(getFragmentManager());
    }

    // invoked reflectively by name
    @Keep
    private void onAddChannel(boolean success, String error, final long userChannelId) {
        Log.d("ProfileFragment", "onAddChannel: success: " + success + ", error: " + error + ", channelId: " + userChannelId);
        // On success the current user is saved, and onRefreshChannel gets the channel ID as its
        // first argument; on failure the callback's error text is shown in a dialog.
        if (success) {
            ProfileTaskFragment.findOrCreate(getFragmentManager()).saveCurrentUser(createCallbackFor("onRefreshChannel").withArgs(userChannelId));
        } else {
            GenericDialogFragment.showErrorDialog(getActivity(), error, true);
        }
    }

    // only the affected row is updated
    @Keep
    private void onRefreshChannel(long userChannelId, DsApiResponse<DsApiUser> response) {
        // On failure the retry goes back into onAddChannel with success set to true and the same
        // ID, so the user save is tried again.
        if (DsApiUtilities.isSuccessful(response)) {
            Log.d("ProfileFragment", "onRefreshChannel: success");
            refreshChannelView(userChannelId);
            Snackbar.make(binding.getRoot(), R.string.profile_channel_added, Snackbar.LENGTH_LONG).show();
        } else {
            Log.d("ProfileFragment", "onRefreshChannel: error");
            sendRequest(true, getString(R.string.add_channel_new_channel_add_error_default), createCallbackFor("onAddChannel").withArgs(true, null, userChannelId), response.error);
        }
    }

    /**
     * Slides target horizontally between a translationX equal to its width and 0. When visible is
     * true it moves from width to 0, sliding in from the right; when false it moves from 0 to
     * width and is then hidden. Example: a 48px-wide button goes from 48 to 0 when editing starts.
     * The default duration is used.
     */
    private static Animator createSlideAnimator(final View target, final boolean visible) {
        float startX = target.getWidth();
        float targetX = 0F;

        // Swap for animating off screen (not visible)
        if (!visible) {
            float tmp = startX;
            startX = targetX;
            targetX = tmp;
        }

        // Set to the start position
        target.setTranslationX(startX);

        // Before we run this, let's show it so it's not invisible
        if (visible) target.setVisibility(View.VISIBLE);
        // Only the end value is given, so the animator starts from the translationX set just
        // above.
        Animator animator = ObjectAnimator.ofFloat(target, "translationX", targetX);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE, unlike GONE, keeps the button's space in the row, so the row does not
                // reflow after the slide-out.
                if (!visible) {
                    target.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Go!
        animator.start();

        return animator;
    }

    private void animateItems() {
        for (ChannelHolder holder : channelHolders) {
            // If there's an animation in progress, cancel it before applying a new one
            if (holder.animator != null && holder.animator.isRunning()) {
                holder.animator.cancel();
            }

            // Apply our slide animation for this item
            holder.animator = createSlideAnimator(holder.binding.removeButton, editing);
        }
    }

    /**
     * Animates channelLayout's Y and, on every frame, scrolls scrollRoot to its starting scroll
     * plus the change in Y. The range is set by setFloatValues in whichever branch runs below. At
     * the end, entering edit mode shows channelsContainer; leaving it hides the container, and
     * listY is put back after the next layout.
     */
    private void animateEditTransition(final boolean editing) {

        // Captured before any visibility change moves the layout.
        final float start = binding.channelLayout.getY();
        final int startScroll = binding.scrollRoot.getScrollY();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(binding.channelLayout, "y", start);
        animator.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Example: start 200 and animated value 150 give dY -50, so scrollRoot scrolls to
                // startScroll minus 50.
                int dY = Math.round(((Float)valueAnimator.getAnimatedValue()) - start) ;
                if (editing) {
                    binding.scrollRoot.scrollTo(0, dY + startScroll);
                } else {
                    binding.scrollRoot.scrollTo(0, dY + startScroll);
                }

            }
        });

        final boolean editCopy = editing;

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (editing) {
                    binding.channelsContainer.setVisibility(View.VISIBLE);
                } else {
                    binding.profileChannelContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            binding.channelLayout.setY(listY);
                            binding.profileChannelContainer.removeOnLayoutChangeListener(this);
                        }
                    });
                    binding.channelsContainer.setVisibility(View.GONE);
                }
            }
        });

        // If the container is already INVISIBLE, the animation runs at once to the current Y.
        // Otherwise it waits for the next layout of profileChannelContainer and, in edit mode,
        // animates to the Y after layout. The one-shot listener removes itself either way.
        if (binding.channelsContainer.getVisibility() == View.INVISIBLE) {
            animator.setFloatValues(start, binding.channelLayout.getY());
            animator.start();
        } else {
            binding.profileChannelContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (editCopy) {
                        float y = binding.channelLayout.getY();
                        animator.setFloatValues(start, y);
                        animator.start();
                    }
                    binding.profileChannelContainer.removeOnLayoutChangeListener(this);
                }
            });
        }

        // Hide the channel layout before drawing the next layout.
        if (!editCopy) {
            // Leaving edit mode moves the list up by the container's height. Example: start 300
            // and height 120 take Y from 300 to 180.
            binding.channelsContainer.setVisibility(View.INVISIBLE);
            animator.setFloatValues(start, start - binding.channelsContainer.getHeight());
            animator.start();
        }

        if (editCopy) {
            // Entering edit mode keeps the container invisible while the list animates;
            // onAnimationEnd then makes it VISIBLE.
            binding.channelsContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bundle keys for the channel ID in the remove dialog and for the editing flag in saved state.
     */
    private final static String BUNDLE_CHANNEL_ID = "BUNDLE_CHANNEL_ID";
    private final static String BUNDLE_EDITING_CHANNELS = "BUNDLE_EDITING_CHANNELS";
}
