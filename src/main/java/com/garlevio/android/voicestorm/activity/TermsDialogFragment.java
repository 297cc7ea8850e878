/*
 * Shows the community's terms and conditions as HTML in a full-screen alert dialog with a single
 * dismiss button. The content and title come from the cached private community info, and a
 * built-in title is used when none is set. If the WebView cannot be built, the dialog shows a
 * TextView carrying the app's crash message.
 */
package com.garlevio.android.voicestorm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.viewpost.WebFragment;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.seasons52.team.R;

public class TermsDialogFragment
    extends DialogFragment
{
    public static final String FRAGMENT_TAG = TermsDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * NewApi lint warnings are suppressed for this method.
     */
    @Override
    @SuppressLint("NewApi")
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String htmlContent = "";
        String title = "";
        DsApiPrivateMobileCommunityInfo communityInfo = DsApiSettings.getInstance().getPrivateMobileCommunityInfo();
        // Without community info, the content stays blank and the default title applies.
        if (communityInfo != null)
        {
            htmlContent = communityInfo.termsAndConditionsText;
            title = communityInfo.termsAndConditionsTitle;
        }

        if (TextUtils.isEmpty(title))
        {
            // failsafe default
            title = getString(R.string.terms_dialog_default_title);
        }

        View view;
        // Creating a WebView can throw, so the catch below swaps in a plain text view rather than
        // letting the dialog fail.
        try
        {
            WebView webView = new WebView(getActivity());
            view = webView;
            // Scripts are turned off, so the terms render as static HTML.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // With a null base URL the content is loaded as data, decoded as UTF-8.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }
        catch (Exception e)
        {
            Log.e(TermsDialogFragment.class.getSimpleName(), "WebView constructor", e);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Sets 16dp of padding on every side, converted to pixels for the screen density.
            int padding = Utilities.dpToPx(getContext(), 16f);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(WebFragment.buildCrashMessage(getContext()));
            view = textView;
        }

        // A positive button with a null listener just dismisses the dialog.
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(view)
                .setTitle(title)
                .setPositiveButton(R.string.terms_dialog_dismiss, null)
                .create();
    }

    /**
     * The window is resized in onStart because the dialog window exists by then, and setting
     * MATCH_PARENT here overrides the default dialog size.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
