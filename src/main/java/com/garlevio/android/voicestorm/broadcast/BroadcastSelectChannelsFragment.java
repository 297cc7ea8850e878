/*
 * Shows one checkbox row per channel option and writes each tap straight into params.options. On
 * Done it hands params to the retained BroadcastComposeTaskFragment with a FragmentCallback to
 * onBroadcastSent. The sending flag allows one send at a time, and the response either closes the
 * activity or goes to sendRequest for its errors.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiUtilities;
import com.seasons52.team.R;

import org.parceler.Parcels;

/**
 * The last step of a broadcast: the channels it goes out on besides the app (params.options 1 to
 * 4, which sendBroadcast hands to the server), then send. A sent broadcast closes the compose
 * screen.
 */
public class BroadcastSelectChannelsFragment extends HelperFragment implements AdapterView.OnItemClickListener {

    private BroadcastComposeHelper.PostBroadcastParams params;
    /**
     * Guards against a second Done while a send is in flight; only onBroadcastSent clears it.
     */
    private boolean sending;

    public static BroadcastSelectChannelsFragment newInstance(BroadcastComposeHelper.PostBroadcastParams params) {
        BroadcastSelectChannelsFragment fragment = new BroadcastSelectChannelsFragment();
        // The params travel wrapped by Parceler under BroadcastComposeHelper's key, which onCreate
        // reads back.
        fragment.setArguments(BundleBuilder.fromPairs().putParcelable(BroadcastComposeHelper.sendBroadcastArgs, Parcels.wrap(params)).getBundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = Parcels.unwrap(getArgs().getParcelable(BroadcastComposeHelper.sendBroadcastArgs));
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Row i stands for params.options[i + 1].
        ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.broadcast_channel_options)));
        // Starts at 1 because options[0] has no row: with five options, rows 0 to 3 take options 1
        // to 4. A null option shows unchecked.
        for (int i = 1; i < params.options.length; i++) {
            list.setItemChecked(i - 1, Boolean.TRUE.equals(params.options[i]));
        }
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position maps to options[position + 1]: a tap on row 2 stores that row's new checked
        // state in options[3].
        params.options[position + 1] = ((ListView) parent).isItemChecked(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The string id doubles as the item id, which onOptionsItemSelected matches.
        menu.add(Menu.NONE, R.string.done, 1, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        getHelperActivity().applyMenuTint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.done) {
            if (!sending) {
                sending = true;
                // The retained task fragment comes from this fragment's own FragmentManager, and
                // the callback names onBroadcastSent on this fragment by class, tag and id.
                BroadcastComposeTaskFragment.obtainInstance(getFragmentManager()).sendBroadcast(params, createCallbackFor("onBroadcastSent"));
            }
            // Done is consumed even while a send is running, so a repeat tap does nothing.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Keep
    private void onBroadcastSent(BroadcastComposeTaskFragment.SendBroadcastResponse response) {
        // Cleared first so that Done works again after a failed send.
        sending = false;
        if (response.broadcastResponse == null) {
            // The image upload failed, so nothing was posted.
            sendRequest(true, null, null, response.imageUpload == null ? null : response.imageUpload.error);
        } else if (DsApiUtilities.isSuccessful(response.broadcastResponse)) {
            // The manager's list shows the new broadcast when it is next opened.
            Caches.clearBroadcasts();
            getActivity().finish();
        } else {
            sendRequest(true, null, null, response.broadcastResponse.error);
        }
    }
}
