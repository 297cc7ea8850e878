/*
 * Wraps one user channel as a data-bound horizontal list item whose layout reads observable flags
 * for selection and search match. A click either reports that the channel needs authorization or
 * toggles the selection and reports the new state; both reports go to the owning
 * SharePostFragment, which serves as the EventListener. applyFilter decides whether the item
 * matches the current search.
 */
package com.garlevio.android.voicestorm.activity;

import android.databinding.ObservableBoolean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.android.voicestorm.databinding.ItemChannelHorizontalBinding;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

public class SharePostChannelHolder {
    public DsApiUserChannel channel;
    /**
     * Observable flags, so the bound layout updates when they change without being bound again.
     */
    public ObservableBoolean selected = new ObservableBoolean();
    public ObservableBoolean matchesSearch = new ObservableBoolean();
    public View rootView;
    private EventListener listener;
    private SharePostFragment fragment;

    /**
     * Inflated with attachToRoot false, so the caller must add rootView to a parent itself.
     */
    SharePostChannelHolder(SharePostFragment fragment, ViewGroup parent, DsApiUserChannel channel, boolean selected) {
        this.fragment = fragment;
        this.selected.set(selected);
        this.channel = channel;
        listener = fragment;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ItemChannelHorizontalBinding binding = ItemChannelHorizontalBinding.inflate(layoutInflater, parent, false);
        binding.setHolder(this);
        rootView = binding.getRoot();
    }

    /**
     * Click handler for the channel item.
     */
    public void onChannelClick(View view) {
        // The authorization check comes first, so a channel that needs authorization never changes
        // its selection on click.
        if (channel.authRequired || channel.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired) {
            listener.onAuthRequired(channel);
        } else {
            selected.set(!selected.get());
            listener.onChannelSelectionChanged(channel, selected.get());
        }
    }

    @Override
    public String toString() {
        // Calls getStatus().name(), so it needs a channel with a non-null status.
        return "ChannelHolder{" +
                channel.provider +
                ", " + channel.getStatus().name() +
                (selected.get() ? ", selected" : "") +
                "}";
    }

    /**
     * Stores the match in the observable for the layout and also returns it to the caller.
     */
    public boolean applyFilter(String filter) {
        matchesSearch.set(matchesProvider(filter));
        return matchesSearch.get();
    }

    private boolean matchesProvider(String filter) {
        // When the fragment reports no reaction, the search text is ignored and every non-visual
        // channel matches. Otherwise only a case-insensitive exact provider match counts, so "abc"
        // matches "ABC", and a null filter matches nothing.
        if (fragment.hasNoReaction()) {
            // hide all visual channels
            return !ChannelTypeHelper.isVisualChannel(channel.provider);
        }
        return channel.provider.equalsIgnoreCase(filter);
    }

    public interface EventListener {
        void onAuthRequired(DsApiUserChannel channel);

        void onChannelSelectionChanged(DsApiUserChannel channel, boolean selected);
    }
}
