/*
 * Builds a list with one item per channel type in "BUNDLE_CHANNEL_TYPES" that has a matching
 * provider in the API settings, plus a cancel button. The cancel label and screen title come from
 * the arguments, each either a string or a string resource ID. Clicks bound in the layouts call
 * onProviderClicked or onCancelClicked. Each of these removes this fragment and calls
 * AddChannelActivity.selectProvider, with the chosen provider or with null to cancel.
 */
package com.garlevio.android.voicestorm.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.databinding.FragmentAddChannelPickerBinding;
import com.garlevio.android.voicestorm.databinding.ItemAddChannelPickerBinding;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.seasons52.team.R;

import java.util.ArrayList;

public class AddChannelPickerFragment extends HelperFragment {
    /**
     * Tag that AddChannelActivity uses to find, replace or remove the picker.
     */
    public static final String FRAGMENT_TAG = AddChannelPickerFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    public AddChannelPickerFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentAddChannelPickerBinding binding = FragmentAddChannelPickerBinding.inflate(inflater, container, false);
        binding.setFragment(this);

        String cancelText = getBundleString("BUNDLE_CANCEL_BUTTON");
        // Falls back to the standard cancel string when the argument is missing, empty or of
        // another type.
        binding.setCancelText(TextUtils.isEmpty(cancelText) ? getString(R.string.cancel) : cancelText);

        DsApiProviders providers = DsApiHelper.getInstance(getContext()).getSettings().getProviders();
        //noinspection ConstantConditions
        if (providers != null && providers.providers != null) {
            Bundle args = getArgs();
            ArrayList<String> channelTypes = args.getStringArrayList("BUNDLE_CHANNEL_TYPES");

            for (String type : channelTypes) {
                DsApiProvider provider = providers.providers.get(type);
                if (provider != null) {
                    // Passing true attaches each item layout straight into binding.container.
                    ItemAddChannelPickerBinding itemBinding = ItemAddChannelPickerBinding.inflate(inflater, binding.container, true);
                    itemBinding.setFragment(this);
                    itemBinding.setProvider(provider);
                }
            }
        }

        // The instance is kept across configuration changes.
        setRetainInstance(true);

        return binding.getRoot();
    }

    /**
     * A String argument is returned as is and an Integer is resolved as a string resource; a
     * missing key or any other type gives null.
     */
    private String getBundleString(String key) {
        Object obj = getArgs().get(key);
        String result = null;
        if (obj instanceof String) {
            result = (String) obj;
        } else if (obj instanceof Integer) {
            result = getString((Integer) obj);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getBundleString("BUNDLE_TITLE");
        // A missing or empty title leaves the activity's current title in place.
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void onProviderClicked(View view) {
        // the clicked item's tag holds its provider
        Object dataObject = view.getTag();

        // If it maps back to a provider, we can do something about it
        if (dataObject instanceof DsApiProvider) {
            DsApiProvider provider = (DsApiProvider) dataObject;

            // remove the picker and hand the provider to the activity
            if (activity instanceof AddChannelActivity) {
                // The picker removes itself before handing off; selectProvider then finds no
                // picker by tag, or skips it if the removal is still pending.
                getFragmentManager().beginTransaction().remove(this).commit();
                ((AddChannelActivity) activity).selectProvider(provider);
            }

        }
    }

    /**
     * selectProvider(null) makes AddChannelActivity set RESULT_CANCELED and finish.
     */
    public void onCancelClicked(View view) {
        if (activity instanceof AddChannelActivity) {
            getFragmentManager().beginTransaction().remove(this).commit();
            ((AddChannelActivity) activity).selectProvider(null);
        }
    }
}
