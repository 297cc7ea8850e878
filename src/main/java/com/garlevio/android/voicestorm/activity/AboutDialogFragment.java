/*
 * Builds a cancelable About dialog showing the app name with its version, the community's about
 * text rendered from HTML with clickable links, and the community name and logo taken from the
 * current settings. onCreateDialog fills the views and, when there is about text, registers the
 * fragment as a global layout listener on that text view. onGlobalLayout then runs once after
 * layout and caps the text at ten scrollable lines. aboutPageView is the state the two methods
 * share.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.databinding.AboutBinding;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.seasons52.team.R;
import com.squareup.picasso.Picasso;

/**
 * Provides the "About" text (given in the community settings), as well as application name, version number, and community logo.
 */
public class AboutDialogFragment extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final String FRAGMENT_TAG = AboutDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Kept as a field because onGlobalLayout needs the same view after the dialog has been laid
     * out.
     */
    private TextView aboutPageView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int layoutId;
        layoutId = R.layout.about;
        // Inflated with no parent because the view is handed to the AlertDialog through setView.
        ViewGroup aboutView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(layoutId, null);
        AboutBinding aboutBinding = AboutBinding.bind(aboutView);
        if (getActivity() instanceof HelperActivity) {
            aboutBinding.setCommunityId(VoiceStormApp.getAccentColor());
        }
        TextView appVersionNameView = (TextView) aboutView.findViewById(R.id.about_app);
        ImageView communityLogoView = (ImageView) aboutView.findViewById(R.id.about_community_logo);
        TextView communityNameView = (TextView) aboutView.findViewById(R.id.about_community_name);
        aboutPageView = (TextView) aboutView.findViewById(R.id.about_page);
        appVersionNameView.setText(R.string.app_name);

        // When a version name is found, the text becomes the app name, a space and the version,
        // for example the app name followed by " 2.4"; a missing package leaves only the app name
        // because the exception is ignored.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            if (null != pInfo && !TextUtils.isEmpty(pInfo.versionName)) {
                appVersionNameView.append(" ");
                appVersionNameView.append(pInfo.versionName);
                if (!TextUtils.isEmpty("2017-9-26-2")) {
                    appVersionNameView.append("  (");
                    appVersionNameView.append("2017-9-26-2");
                    appVersionNameView.append(")");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        DsApiPrivateMobileCommunityInfo privateMobileCommunityInfo =
                DsApiSettings.getInstance().getPrivateMobileCommunityInfo();
        if (null != privateMobileCommunityInfo && !TextUtils.isEmpty(privateMobileCommunityInfo.aboutPageText)) {
            Spanned linkedAboutText = Html.fromHtml(privateMobileCommunityInfo.aboutPageText);
            if (!TextUtils.isEmpty(linkedAboutText)) {
                // Removes any excess trailing EOF or newline characters in the about text
                CharSequence aboutText = linkedAboutText.subSequence(0, TextUtils.getTrimmedLength(linkedAboutText));
                aboutPageView.setText(aboutText);
                // The line count is only known after layout, so the height check waits for
                // onGlobalLayout.
                aboutPageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                aboutPageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // Covers both a missing setting and HTML that renders to nothing.
        if (TextUtils.isEmpty(aboutPageView.getText())) {
            aboutPageView.setVisibility(View.GONE);
        }

        DsApiCommunityInfo dsApiCommunityInfo = DsApiSettings.getInstance().getCommunityInfo();
        // A custom logo or missing community info hides the community name and skips the remote
        // load, leaving the logo view as the layout sets it; otherwise the logo is loaded from the
        // "Original" entry only when that entry has a URL.
        if (null != DsApiCustomization.getCustomLogo() || null == dsApiCommunityInfo) {
            communityNameView.setVisibility(View.GONE);
        } else {
            if (null != dsApiCommunityInfo.mobileStyledLogoImage) {
                DsApiImageInfo originalImageInfo = dsApiCommunityInfo.mobileStyledLogoImage.get("Original");
                if (null != originalImageInfo && !TextUtils.isEmpty(originalImageInfo.url)) {
                    Picasso.with(getContext())
                            .load(originalImageInfo.url)
                            .into(communityLogoView);
                }
            }
            communityNameView.setText(dsApiCommunityInfo.communityName);
        }

        AlertDialog aboutDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(aboutView)
                .setCancelable(true)
                .create();
        // Together with setCancelable(true), both the back button and a tap outside dismiss the
        // dialog.
        aboutDialog.setCanceledOnTouchOutside(true);
        return aboutDialog;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this runs only once, because the setMaxLines call below requests
        // another layout that would otherwise call back here.
        Utilities.removeGlobalLayoutListener(aboutPageView, this);

        //Prevents the about page from being taller than 10 lines
        int numLines = aboutPageView.getLayout().getLineCount();
        // Only more than ten lines triggers the cap: 14 lines become a 10-line scrollable box with
        // a container background, while exactly 10 lines are left unchanged.
        if (10 < numLines) {
            aboutPageView.setMaxLines(10);
            aboutPageView.setVerticalScrollBarEnabled(true);
            aboutPageView.setBackgroundResource(R.drawable.bg_view_container);
        }
    }
}
