/*
 * Builds intents that send a post's subject, text, recipients or image to other apps.
 * createSendIntent is the shared base. The share methods wrap it in a chooser titled with
 * dialog_title_share, and the community's two sharing flags decide whether the chooser targets any
 * app or only e-mail apps.
 */
package com.garlevio.android.voicestorm.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.seasons52.team.R;

/**
 * Intents that hand a post's text, link or image to other apps.
 */
public class IntentUtils {

    /**
     * A send intent with the subject and text, and optionally recipients (as an e-mail) and an
     * image.
     */
    public static Intent createSendIntent(String subject, CharSequence text, String[] emails, Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (emails != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
        }
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
        } else {
            // message/rfc822 narrows the choice to e-mail apps when recipients are given;
            // otherwise any text handler qualifies.
            intent.setType(emails != null ? "message/rfc822" : "text/plain");
        }
        return intent;
    }

    /**
     * A chooser as the community allows sharing: to any app with native sharing, else to the
     * e-mail apps.
     */
    public static Intent createShareIntent(Activity activity, String title, String text,
                                           boolean enableShareByEmail, boolean enableNativeMobileSharing) {
        Intent target;
        // Native sharing takes priority. When neither flag is set, the plain send intent is still
        // used rather than no sharing at all.
        if (enableNativeMobileSharing || !enableShareByEmail) {
            target = createSendIntent(title, text, null, null);
        } else {
            // ACTION_SENDTO with a bare mailto: Uri matches only apps that handle e-mail
            // addresses.
            target = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            target.putExtra(Intent.EXTRA_SUBJECT, title);
            target.putExtra(Intent.EXTRA_TEXT, text);
        }
        return Intent.createChooser(target, activity.getString(R.string.dialog_title_share));
    }

    /**
     * createShareIntent's chooser, with the given intent offered first.
     */
    public static Intent createShareIntentIncluding(Activity activity, String title, String text,
                                                    boolean enableShareByEmail, boolean enableNativeMobileSharing,
                                                    Intent included) {
        Intent chooser = createShareIntent(activity, title, text, enableShareByEmail, enableNativeMobileSharing);
        // EXTRA_INITIAL_INTENTS places the given intent before the chooser's resolved targets.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{included});
        return chooser;
    }

    /**
     * A chooser that shares the image alone.
     */
    public static Intent createImageShareIntent(Activity activity, Uri image) {
        return Intent.createChooser(createSendIntent(null, null, null, image), activity.getString(R.string.dialog_title_share));
    }
}
