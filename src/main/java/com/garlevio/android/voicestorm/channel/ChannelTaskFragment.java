/*
 * Groups channel work for the current user into a headless fragment that is kept across
 * configuration changes. startAddChannel opens AddChannelActivity. removeChannel runs a removal
 * request on a background thread and, only if it succeeds, fetches the user again. It then hands
 * both responses to a callback on the main thread. Static helpers read the cached current user's
 * channels, drop archived ones, filter them for a post and sort them by provider and then name.
 */
package com.garlevio.android.voicestorm.channel;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelTaskFragment extends TaskFragment {
    /**
     * Pairs the removal response with the fetched user response; the second is null when the
     * removal was not successful.
     */
    private static class RemovalResult extends Pair<DsApiResponse<DsApiSuccess>, DsApiResponse<DsApiUser>> {
        public RemovalResult(DsApiResponse<DsApiSuccess> first, DsApiResponse<DsApiUser> second) {
            super(first, second);
        }
    }

    public static final String FRAGMENT_TAG = ChannelTaskFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Reuses the fragment registered under FRAGMENT_TAG or adds a new retained one;
     * commitAllowingStateLoss lets this run even after the host has saved its state.
     */
    public static ChannelTaskFragment getOrCreate(FragmentManager fragmentManager) {
        ChannelTaskFragment result = (ChannelTaskFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (result == null) {
            result = new ChannelTaskFragment();
            result.setRetainInstance(true);
            fragmentManager.beginTransaction().add(result, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        return result;
    }

    public static void startAddChannel(Context context, @Nullable String restrictingChannelType) {
        Intent intent = new Intent(context, AddChannelActivity.class);
        // A single type makes AddChannelActivity skip the picker when that type maps to a known
        // provider; a null or empty type adds no extras, and the picker then offers the default
        // channel types.
        if (!TextUtils.isEmpty(restrictingChannelType)) {
            List<String> channelTypes = new ArrayList<>();
            channelTypes.add(restrictingChannelType);
            intent.putExtras(BundleBuilder.fromPairs()
                    .putStringList("BUNDLE_CHANNEL_TYPES", channelTypes)
                    .getBundle());
        }
        context.startActivity(intent);
    }

    /**
     * Removes a channel from the list of available channels for the current user.
     *
     * @param channelId channel to remove
     * @param callback  the callback
     */
    public void removeChannel(final long channelId, final FragmentCallback callback) {
        // The user ID is read on the calling thread, before the background task starts.
        final long userId = DsApiHelper.getInstance(getContext()).getCurrentUser().getUserId();
        new AsyncTask<Void, Void, RemovalResult>() {
            @Override
            protected RemovalResult doInBackground(Void... params) {
                DsApiResponse<DsApiSuccess> response = DsApiMethods.postUserRemoveChannel(userId, channelId, null);
                DsApiUtilities.logResponse("ChannelTaskFragment", "postUserRemoveChannel", response);
                // The user is fetched again only after a successful removal, so the cached channel
                // list reflects it; otherwise the user response is null.
                DsApiResponse<DsApiUser> userResponse = DsApiUtilities.isSuccessful(response)
                        ? DsApiCurrentUser.getInstance().fetchUser() : null;
                return new RemovalResult(response, userResponse);
            }

            @Override
            protected void onPostExecute(RemovalResult responses) {
                publishResult(responses);
            }

            protected void publishResult(final RemovalResult result) {
                runWhenAttached(new Runnable() {
                    @Override
                    public void run() {
                        // The callback receives an array of the channel ID, the removal response
                        // and the user response (possibly null).
                        callback.invoke(getFragmentManager(), new Object[]{channelId, result.first, result.second});
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static Set<Long> collectChannelIds(List<DsApiUserChannel> channels) {
        // A null list gives an empty set; duplicate IDs collapse into one entry.
        Set<Long> channelIds = new HashSet<>(channels != null ? channels.size() : 0);
        if (channels != null) {
            for (DsApiUserChannel channel : channels) {
                channelIds.add(channel.userChannelId);
            }
        }
        return channelIds;
    }

    /**
     * Linear search by userChannelId; returns -1 when no channel matches.
     */
    public static int indexOfUserChannel(@NonNull List<DsApiUserChannel> channels, long channelId) {
        for (int c = 0, csize = channels.size(); c < csize; c++) {
            if (channelId == channels.get(c).userChannelId) {
                return c;
            }
        }
        return -1;
    }

    /**
     * @return the list of non-archived channels for the current user, sorted by provider and name.
     */
    public static
    @Nullable
    List<DsApiUserChannel> getUserChannels() {
        // Null when there is no cached user or the user has no channel list; otherwise a filtered
        // and sorted list.
        List<DsApiUserChannel> result = null;
        final DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        if (user != null && user.channels != null) {
            // With no post and no provider filter, this keeps every non-archived sharable channel
            // and every non-archived, non-sharable visual channel.
            List<DsApiUserChannel> filtered = filterChannels(user.channels, null, false);
            result = sortChannels(filtered);
        }
        return result;
    }

    /**
     * @return the list of non-archived channels for the current user that fit the given post,
     * sorted by provider and name.
     */
    public static
    @Nullable
    List<DsApiUserChannel> getChannelsForPost(DsApiPost post) {
        List<DsApiUserChannel> result = null;
        final DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        if (user != null && user.channels != null) {
            List<DsApiUserChannel> filtered = filterChannels(user.channels, post, true);
            result = sortChannels(filtered);
        }
        return result;
    }

    @NonNull
    private static List<DsApiUserChannel> filterChannels(@NonNull List<DsApiUserChannel> channels,
                                                         @Nullable DsApiPost post,
                                                         boolean filterByPostProvider) {
        // filterChannels compares channel providers with post.provider, so filtering by provider
        // without a post is rejected up front.
        if (filterByPostProvider && post == null) {
            throw new IllegalArgumentException("If filterByPostProvider is true, post cannot be null");
        }
        List<DsApiUserChannel> filtered = new ArrayList<>(channels.size());
        for (DsApiUserChannel userChannel : channels) {
            if (userChannel.getStatus() == DsApiEnums.UserChannelStatusEnum.Archived) {
                continue;
            }
            // Sharable channels are kept unless the post shares images only and the channel is not
            // social. Non-sharable channels are kept only when visual and, when filtering, their
            // provider matches the post's ignoring case. E.g. an image-only post drops a sharable
            // non-social channel.
            if (userChannel.sharable) {
                if (post == null || !post.shareImagesOnly || ChannelTypeHelper.isSocialChannel(userChannel.provider)) {
                    filtered.add(userChannel);
                }
            } else if (ChannelTypeHelper.isVisualChannel(userChannel.provider)
                    && (!filterByPostProvider || userChannel.provider.equalsIgnoreCase(post.provider))) {
                filtered.add(userChannel);
            }
        }
        return filtered;
    }

    @NonNull
    private static List<DsApiUserChannel> sortChannels(@NonNull List<DsApiUserChannel> filtered) {
        // sort the list by provider name, then channel name
        Collections.sort(filtered, new Comparator<DsApiUserChannel>() {
            @Override
            public int compare(DsApiUserChannel lhs, DsApiUserChannel rhs) {
                int result = lhs.provider.compareToIgnoreCase(rhs.provider);
                if (result == 0) {
                    result = lhs.displayName.compareToIgnoreCase(rhs.displayName);
                }
                return result;
            }
        });
        return filtered;
    }

}
