/*
 * Shows a table of share disclosure texts for a cached post, split into a section for the
 * providers the user selected and a section for the rest. The arguments carry the selected
 * provider names and the post id. onCreateView looks the post up in Caches, sorts its disclosures
 * into the two groups, and addSection and addRows build headers and rows directly in the
 * TableLayout. With no arguments, no post id or no cached post, the table stays empty. The options
 * menu is cleared while this fragment is shown.
 */
package com.garlevio.android.voicestorm.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.ChannelTypeHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;

public class SharePostDisclosuresFragment extends HelperFragment {
    public static final String FRAGMENT_TAG = SharePostDisclosuresFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    private TableLayout disclosuresTable;
    private int horizontalPadding;
    private int verticalPadding;

    public static SharePostDisclosuresFragment newInstance(List<String> selectedProviders, String postId) {
        SharePostDisclosuresFragment sharePostDisclosuresFragment = new SharePostDisclosuresFragment();

        sharePostDisclosuresFragment.setArguments(BundleBuilder
                .fromPairs(new String[0])
                .putStringList("ARG_SELECTED_PROVIDERS", selectedProviders)
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .getBundle());
        return sharePostDisclosuresFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp and 8 dp to pixels; at density 2.0 these become 32 and 16 px.
        horizontalPadding = Math.round(16f * getResources().getDisplayMetrics().density);
        verticalPadding = Math.round(8f * getResources().getDisplayMetrics().density);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, including items added before this callback, so
        // no actions show while the disclosures are on screen.
        if (menu != null) {
            menu.clear();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_disclosures, container, false);

        if (null != rootView) {
            disclosuresTable = rootView.findViewById(R.id.disclosures_table);

            Bundle arguments = getArguments();
            if (null != arguments) {
                // The names are copied because matched names are removed below; this leaves the
                // list in the arguments unchanged.
                List<String> selectedProviders = new ArrayList<>(arguments.getStringArrayList("ARG_SELECTED_PROVIDERS"));
                String postId = arguments.getString("com.garlevio.android.voicestorm.PostId");
                if (!TextUtils.isEmpty(postId)) {
                    DsApiPost post = Caches.getPost(postId);
                    if (null != post) {
                        List<DsApiPostShareDisclosure> selectedList = new ArrayList<>();
                        DsApiPostShareDisclosure generalDisclosures = null;
                        List<DsApiPostShareDisclosure> disclosureList = new ArrayList<>();

                        // Disclosures with an empty provider are skipped. A matched provider is
                        // removed from the copy, so a second disclosure for the same provider
                        // falls into the other group. Only unmatched names are left for the blog
                        // check below. If several Blog disclosures are unselected, the last one is
                        // kept.
                        for (DsApiPostShareDisclosure disclosure : post.shareDisclosures) {
                            if (TextUtils.isEmpty(disclosure.provider)) {
                                continue;
                            }
                            if (selectedProviders.contains(disclosure.provider)) {
                                selectedList.add(disclosure);
                                selectedProviders.remove(disclosure.provider);
                            } else {
                                if (disclosure.getProvider() == DsApiEnums.ChannelTypeEnum.Blog) {
                                    generalDisclosures = disclosure;
                                } else {
                                    disclosureList.add(disclosure);
                                }
                            }
                        }

                        // The general Blog disclosure goes to the selected section only if a
                        // selected name still unmatched is a blog channel as ChannelTypeHelper
                        // judges. For example, if X and a blog channel B are selected and only X
                        // has its own disclosure, B is left over and the Blog disclosure counts as
                        // selected.
                        if (generalDisclosures != null) {
                            if (selectedProviders.isEmpty() || !ChannelTypeHelper.containsBlogChannel(selectedProviders)) {
                                disclosureList.add(generalDisclosures);
                            } else {
                                selectedList.add(generalDisclosures);
                            }
                        }

                        // Selected disclosures are drawn with enabled icons and the rest with
                        // disabled icons.
                        addSection(inflater, selectedList, R.string.disclosures_selected, true);
                        addSection(inflater, disclosureList, R.string.disclosures_unselected, false);
                    }
                }
            }
        }
        return rootView;
    }

    private void addSection(LayoutInflater inflater, List<DsApiPostShareDisclosure> disclosureList, int headerResId,
                            boolean enabled) {
        // An empty group adds nothing, not even its header.
        if (!disclosureList.isEmpty()) {
            TextView headerView = new TextView(getActivity());
            headerView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            headerView.setTypeface(headerView.getTypeface(), Typeface.BOLD);
            headerView.setText(getResources().getString(headerResId));
            // Opaque light grey in ARGB format.
            headerView.setBackgroundColor(0xffbbbbbb);
            disclosuresTable.addView(headerView);

            addRows(inflater, disclosureList, enabled);
        }
    }

    private void addRows(LayoutInflater inflater, List<DsApiPostShareDisclosure> disclosureList, boolean enabled) {
        boolean isFirstDisclosure = true;
        for (DsApiPostShareDisclosure disclosure : disclosureList) {
            // Divider rows go between disclosures, never before the first one.
            if (!isFirstDisclosure) {
                TableRow dividerRow = new TableRow(getActivity());
                dividerRow.addView(inflater.inflate(R.layout.view_divider, dividerRow, false));
                disclosuresTable.addView(dividerRow);
            }

            TableRow disclosureRow = new TableRow(getActivity());
            View disclosureView = inflater.inflate(R.layout.view_disclosure_channel, disclosureRow, false);
            ImageView channelIcon = disclosureView.findViewById(R.id.channel_icon);
            int iconResId;
            // Blog channels use the RSS icons directly; every other provider gets its icon from
            // ChannelTypeHelper with the enabled flag.
            if (ChannelTypeHelper.isBlogChannel(disclosure.provider)) {
                iconResId = enabled ? R.drawable.channel_rss : R.drawable.channel_rss_disabled;
            } else {
                iconResId = ChannelTypeHelper.getChannelIconResId(getActivity(),
                        disclosure.provider, enabled);
            }
            channelIcon.setImageResource(iconResId);
            channelIcon.setContentDescription(disclosure.provider);
            TextView channelName = disclosureView.findViewById(R.id.channel_name);
            channelName.setText(disclosure.providerDisplayName);
            TextView channelDisclosure = disclosureView.findViewById(R.id.channel_disclosure);
            channelDisclosure.setText(disclosure.shareDisclosureText);
            disclosureRow.addView(disclosureView);

            disclosuresTable.addView(disclosureRow);

            isFirstDisclosure = false;
        }
    }
}
