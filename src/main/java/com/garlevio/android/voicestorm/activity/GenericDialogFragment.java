/*
 * Builds and shows one configurable alert dialog with a message, an optional sub-message and
 * title, up to three buttons, and an optional indeterminate or determinate progress bar. Each
 * builder setter writes both a field and the fragment's arguments Bundle. onCreate reads every
 * value back from those arguments, so a fragment the system recreates rebuilds the same dialog.
 * onCreateDialog turns the fields into an AlertDialog whose button and link clicks go through one
 * Callback, which receives the arguments plus the pressed button code. The static show helpers
 * pick the host, fill in resource strings and add the dialog under FRAGMENT_TAG, so
 * dismissExisting can find it again.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.customviews.LinkText;
import com.seasons52.team.R;

public class GenericDialogFragment extends DialogFragment
                implements DialogInterface.OnClickListener
                            , ViewTreeObserver.OnGlobalLayoutListener, LinkText.OnLinkClickListener
{
    /**
     * Every dialog the helpers show is added under this single tag. All Bundle keys below are
     * derived from it, so they stay distinct from other entries in the arguments.
     */
    public static final String FRAGMENT_TAG = GenericDialogFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    /**
     * Key under which onClick and onLinkClick store the pressed button code in the Bundle handed
     * to the callback.
     */
    public static final String buttonWhichKey = FRAGMENT_TAG + ".BUTTON_WHICH";
    /**
     * Public so callers can place a Callback under this key through addArguments; no setter writes
     * it, and onCreate reads it into globalLayoutCallback.
     */
    public static final String globalLayoutKey = FRAGMENT_TAG + ".GLOBAL_LAYOUT";
    private static final String positiveButtonKey = FRAGMENT_TAG + ".POS_BUTTON_STR";
        private static final String negativeButtonKey = FRAGMENT_TAG + ".NEG_BUTTON_STR";
    private static final String neutralButtonKey = FRAGMENT_TAG + ".NEU_BUTTON_STR";
    private static final String showProgressBarKey = FRAGMENT_TAG + ".SHOW_PROGRESS_BAR";
    private static final String progressIndeterminateKey = FRAGMENT_TAG + ".PROGRESS_INDETERMINATE";
    private static final String cancelableKey = FRAGMENT_TAG + ".CANCELABLE";
    private static final String cancelableOnTouchKey = FRAGMENT_TAG + ".CANCELABLE_ON_TOUCH";
    private String title;
    private String message;
    private String subMessage;
    /**
     * Invoked on button and link clicks; while it is null, clicks only close the dialog.
     */
    protected Callback callback;
    protected String positiveText;
    protected String negativeText;
    protected String neutralText;
    private boolean showProgressBar;
    private boolean progressIndeterminate;
    /**
     * Both default to true, and onCreate keeps these defaults when the arguments lack the matching
     * key.
     */
    protected boolean cancelable = true;
    protected boolean cancelableOnTouch = true;

    /**
     * Inflated in onCreateDialog and reused by onCreateView, onGlobalLayout and setProgress; null
     * until the dialog is built.
     */
    private View contentView;
    /**
     * Invoked with contentView on each global layout pass of the dialog content.
     */
    private Callback globalLayoutCallback;

    // available callbacks

    public interface DialogCallback
    {
        /**
         * Kept under its name because the setters record this method by name, taken from
         * DialogCallback's method list.
         */
        @Keep
        void onDialogButtonPressed(Bundle data);
    }

    public interface DialogOnGlobalLayoutListener
    {
        @Keep
        void onGlobalLayoutListener(View view);
    }

    // instance constructor

    /**
     * use this method to create an instance
     * @param title message title
     * @param message primary message: make this descriptive
     * @param subMessage optional, secondary message, may be null
     * @return GenericDialogFragment instance
     */
    public static GenericDialogFragment newInstance(
            String title,
            String message,
            String subMessage)
    {
        // instantiate object
        GenericDialogFragment genericDialogFragment = new GenericDialogFragment();

        // Null strings are left out rather than stored, so getString in onCreate returns null for
        // them either way.
        Bundle arguments = new Bundle();
        if (title != null)
        {
            arguments.putString("com.garlevio.android.voicestorm.Title", title);
        }
        if (message != null)
        {
            arguments.putString("com.garlevio.android.voicestorm.Message", message);
        }
        if (subMessage != null)
        {
            arguments.putString("com.garlevio.android.voicestorm.SubMessage", subMessage);
        }

        genericDialogFragment.setArguments(arguments);

        return genericDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores every setting from the arguments filled by newInstance and the setters, both on
        // first creation and after recreation; missing strings come back null and missing progress
        // flags false.
        Bundle args = getArguments();
        if (args != null)
        {
            message = args.getString("com.garlevio.android.voicestorm.Message");
            subMessage = args.getString("com.garlevio.android.voicestorm.SubMessage");
            title = args.getString("com.garlevio.android.voicestorm.Title");
            // The callback is a Parcelable so it can live in the arguments and survive recreation;
            // it is null when none was set.
            callback = args.getParcelable("com.garlevio.android.voicestorm.Callback");
            positiveText = args.getString(positiveButtonKey);
            negativeText = args.getString(negativeButtonKey);
            neutralText = args.getString(neutralButtonKey);
            showProgressBar = args.getBoolean(showProgressBarKey);
            progressIndeterminate = args.getBoolean(progressIndeterminateKey);
            cancelable = args.getBoolean(cancelableKey, cancelable);
            cancelableOnTouch = args.getBoolean(cancelableOnTouchKey, cancelableOnTouch);
            globalLayoutCallback = args.getParcelable(globalLayoutKey);
        }
    }

    // builder methods

    private void putStringArgument(String key, String value)
    {
        // Merges into the existing arguments instead of replacing them, and creates the Bundle
        // only on first use, so values from newInstance and earlier setters are kept; the same
        // pattern repeats in the three helpers below.
        Bundle arguments = getArguments();
        if (arguments == null)
        {
            arguments = new Bundle();
        }
        arguments.putString(key, value);
        setArguments(arguments);
    }
    private void putBooleanArgument(String key, boolean value)
    {
        Bundle arguments = getArguments();
        if (arguments == null)
        {
            arguments = new Bundle();
        }
        arguments.putBoolean(key, value);
        setArguments(arguments);
    }
    private void putParcelableArgument(String key, Parcelable value)
    {
        Bundle arguments = getArguments();
        if (arguments == null)
        {
            arguments = new Bundle();
        }
        arguments.putParcelable(key, value);
        setArguments(arguments);
    }
    private void putAllArguments(Bundle args)
    {
        Bundle arguments = getArguments();
        if (arguments == null)
        {
            arguments = new Bundle();
        }
        // Keys in args overwrite existing entries with the same name, including the title,
        // message, button and callback keys.
        arguments.putAll(args);
        setArguments(arguments);
    }

    public GenericDialogFragment setMessage(String message)
    {
        this.message = message;
        putStringArgument("com.garlevio.android.voicestorm.Message", message);
        return this;
    }

    public GenericDialogFragment setPositiveButtonText(String text)
    {
        positiveText = text;
        putStringArgument(positiveButtonKey, text);
        return this;
    }
    public GenericDialogFragment setNegativeButtonText(String text)
    {
        negativeText = text;
        putStringArgument(negativeButtonKey, text);
        return this;
    }
    public GenericDialogFragment setNeutralButtonText(String text)
    {
        neutralText = text;
        putStringArgument(neutralButtonKey, text);
        return this;
    }

    public GenericDialogFragment setShowProgressBar(boolean show)
    {
        showProgressBar = show;
        putBooleanArgument(showProgressBarKey, show);
        return this;
    }

    /**
     * @param indeterminate display style, true for an indeterminate spinner, false for a determinate bar
     * @return this
     */
    public GenericDialogFragment setProgressIndeterminate(boolean indeterminate)
    {
        progressIndeterminate = indeterminate;
        putBooleanArgument(progressIndeterminateKey, indeterminate);
        return this;
    }

    /**
     * specify whether canceling this dialog is possible by touching outside the dialog
     * @param cancelableOnTouch whether the dialog is cancelable on touch
     * @return this
     */
    public GenericDialogFragment setCancelableOnTouch(boolean cancelableOnTouch)
    {
        this.cancelableOnTouch = cancelableOnTouch;
        putBooleanArgument(cancelableOnTouchKey, cancelableOnTouch);
        return this;
    }
    /**
     * Separate from DialogFragment.setCancelable. This value is passed to
     * AlertDialog.Builder.setCancelable and DialogFragment.setCancelable in onCreateDialog.
     */
    public GenericDialogFragment setDialogCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
        putBooleanArgument(cancelableKey, cancelable);
        return this;
    }

    public GenericDialogFragment setDialogCallback(DialogCallback dialogCallback)
    {
        if (dialogCallback != null)
        {
            // getMethods()[0] is onDialogButtonPressed, the only method DialogCallback declares,
            // so the stored callback records that name; the passed object is only checked for null
            // and is not kept. A null argument leaves any earlier callback in place.
            callback = new ActivityCallback(DialogCallback.class.getMethods()[0].getName());
            putParcelableArgument("com.garlevio.android.voicestorm.Callback", callback);
        }
        return this;
    }

    /**
     * parent fragment's dialog callback should be declared @Keep, as it is looked up by name
     * @param dialogCallback the callback, only checked for null
     * @param fragment parent fragment containing the callback method
     * @return this
     */
    public GenericDialogFragment setDialogCallbackFor(
            DialogCallback dialogCallback,
            @NonNull Fragment fragment)
    {
        if (dialogCallback != null)
        {
            // Records the same method name as setDialogCallback but binds it to the given
            // fragment, and stores it in the arguments so it survives recreation.
            callback = new FragmentCallback(DialogCallback.class.getMethods()[0].getName(), fragment);
            putParcelableArgument("com.garlevio.android.voicestorm.Callback", callback);
        }
        return this;
    }

    public GenericDialogFragment addArguments(Bundle arguments)
    {
        if (arguments != null)
        {
            putAllArguments(arguments);
        }
        return this;
    }

    // Dialog callbacks

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // inflate view with TextView
        contentView = View.inflate(getActivity(), R.layout.fragment_dialog, null);
        // The view is inflated without a parent because AlertDialog.Builder.setView attaches it
        // later. The global layout listener registered below stays registered, so onGlobalLayout
        // runs on each layout pass of this view, not only the first.
        TextView messageTextView = (TextView) contentView.findViewById(R.id.fragment_dialog_msg);
        TextView subMessageTextView = (TextView) contentView.findViewById(R.id.fragment_dialog_sub_msg);
        ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.fragment_dialog_progress_bar);
        ProgressBar progressBarDeterminate = (ProgressBar) contentView.findViewById(R.id.fragment_dialog_progress_determinate);

        // if any code needs to run prior to this dialog showing, you can act on it here
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // apply values
        messageTextView.setText(message);
        // An empty or null sub-message hides its TextView with GONE, so it takes no space.
        if (!TextUtils.isEmpty(subMessage))
        {
            subMessageTextView.setText(subMessage);
        }
        else
        {
            // remove from view
            subMessageTextView.setVisibility(View.GONE);
        }
        // At most one bar shows: with showProgressBar true, progressIndeterminate picks the
        // spinner (true) or the determinate bar (false); with showProgressBar false both are GONE.
        progressBar.setVisibility(showProgressBar && progressIndeterminate ? View.VISIBLE : View.GONE);
        progressBarDeterminate.setVisibility(showProgressBar && !progressIndeterminate ? View.VISIBLE : View.GONE);

        // make links in the message clickable
        LinkText.setOnLinkClickListener(messageTextView, this);
        // Linkify.ALL makes web and email addresses, phone numbers and map addresses in the
        // message clickable; LinkText sends those clicks to onLinkClick.
        Linkify.addLinks(messageTextView, Linkify.ALL);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(contentView);
        // Each part is added only when non-empty, so an empty title means no title bar and an
        // empty button text leaves that button out; a dialog with no button texts has no buttons.
        if (!TextUtils.isEmpty(title))
        {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(negativeText))
        {
            builder.setNegativeButton(negativeText, this);
        }
        if (!TextUtils.isEmpty(neutralText))
        {
            builder.setNeutralButton(neutralText, this);
        }
        if (!TextUtils.isEmpty(positiveText))
        {
            builder.setPositiveButton(positiveText, this);
        }
        // DialogFragment applies its own cancelable flag to the dialog when it is attached, so
        // setting only the builder's flag would be overwritten.
        builder.setCancelable(cancelable);
        setCancelable(cancelable);
        // return dialog object
        AlertDialog alertDialog = builder.create();
        // Touch-outside cancel is set on the created dialog, separately from cancelable;
        // showProgressDialog turns both off.
        alertDialog.setCanceledOnTouchOutside(cancelableOnTouch);
        return alertDialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Returns the view built in onCreateDialog instead of inflating a second one.
        return contentView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (callback != null)
        {
            // The callback gets all arguments, including extras merged by addArguments, plus
            // which: DialogInterface uses -1 for positive, -2 for negative and -3 for neutral. It
            // is invoked with getActivity() as host.
            Bundle data = BundleBuilder.wrap(getArguments())
                    .putInt(buttonWhichKey, which)
                    .getBundle()
                    ;
            callback.invoke(getActivity(), new Object[]{data});
        }
    }

    @Override
    public void onLinkClick(TextView v, String url)
    {
        // Link clicks reuse the button callback, so a single handler sees both; -4 lies outside
        // the -1 to -3 button codes, and the clicked URL is not passed on.
        if (callback != null)
        {
            // -4 marks a click on a link instead of a button
            Bundle data = BundleBuilder.wrap(getArguments())
                    .putInt(buttonWhichKey, -4)
                    .getBundle()
                    ;
            callback.invoke(getActivity(), new Object[]{data});
        }
    }

    @Override
    public void onGlobalLayout()
    {
        // Runs on every layout pass while the listener is registered, handing the content view to
        // the callback; nothing happens unless a callback was supplied under globalLayoutKey.
        if (globalLayoutCallback != null)
        {
            globalLayoutCallback.invoke(getActivity(), new Object[]{this.contentView});
        }
    }

    // public methods

    public void setProgress(int progress)
    {
        // Does nothing unless the dialog was built with a determinate bar and its view exists, so
        // calls made before onCreateDialog, or made on an indeterminate dialog, are dropped.
        if (showProgressBar && !progressIndeterminate && contentView != null)
        {
            ProgressBar progressBarDeterminate = (ProgressBar) contentView.findViewById(R.id.fragment_dialog_progress_determinate);
            progressBarDeterminate.setProgress(progress);
        }
    }

    public static void dismissExisting(FragmentManager fragMan)
    {
        if (fragMan != null)
        {
            // Finds whichever fragment holds FRAGMENT_TAG, which may be a dialog shown by any
            // helper in this class.
            Fragment existingDialog = fragMan.findFragmentByTag(FRAGMENT_TAG);
            if (existingDialog instanceof DialogFragment)
            {
                ((DialogFragment)existingDialog).dismiss();
                // Runs the dismissal now instead of on a later pass, so the old dialog has left
                // the manager when this returns.
                fragMan.executePendingTransactions();
            }
        }
    }

    /**
     * shows a yes/no confirmation dialog
     * @param appearanceRefreshFragment parent fragment, should be @Keep DialogCallback
     * @param showTitle show message title
     * @param title title message, ignored if showTitle is false
     * @param msg primary message: make this descriptive
     * @param subMsg optional, secondary message, may be null
     * @param bundle arguments, used for passing to callback, if provided
     * @return the dialog, already shown
     */
    public static GenericDialogFragment showConfirmDialog(
            @NonNull
            Fragment appearanceRefreshFragment
            , boolean showTitle
            , String title
            , String msg
            , String subMsg
            , DialogCallback dialogCallback
            , Bundle bundle
    )
    {
        // With showTitle and a null title, the default confirm string is used, and a given title
        // is kept. With showTitle false the title becomes "", which onCreateDialog treats as no
        // title.
        if (showTitle)
        {
            if (title == null)
            {
                title = appearanceRefreshFragment.getString(R.string.dialog_title_confirm);
            }
        }
        else
        {
            title = "";
        }

        GenericDialogFragment genericDialogFragment = GenericDialogFragment
                .newInstance(title, msg, subMsg)
                .setPositiveButtonText(appearanceRefreshFragment.getString(R.string.yes))
                .setNegativeButtonText(appearanceRefreshFragment.getString(R.string.no))
        ;

        // The callback is bound to the given fragment, and the extra bundle's entries are merged
        // into the arguments so they come back in the Bundle passed to onDialogButtonPressed.
        genericDialogFragment.setDialogCallbackFor(dialogCallback, appearanceRefreshFragment)
                .addArguments(bundle)
        ;
        // Shown in the parent fragment's FragmentManager, not the activity's support manager.
        genericDialogFragment.show(appearanceRefreshFragment.getFragmentManager(), FRAGMENT_TAG);

        return genericDialogFragment;
    }

    public static GenericDialogFragment showIndeterminateProgressDialog(Activity activity, String message, boolean commitAllowingStateLoss)
    {
        return showProgressDialog(activity, true, message, commitAllowingStateLoss);
    }

    public static GenericDialogFragment showDeterminateProgressDialog(Activity activity, String message, boolean commitAllowingStateLoss)
    {
        return showProgressDialog(activity, false, message, commitAllowingStateLoss);
    }

    public static GenericDialogFragment showProgressDialog(
            Activity activity
            , boolean indeterminate
            , String message
            , boolean commitAllowingStateLoss
    )
    {
        // Progress dialogs have no title and no buttons and cannot be cancelled by back press or
        // touch outside, so the caller must remove them, e.g. with dismissExisting.
        GenericDialogFragment genericDialogFragment = GenericDialogFragment
                .newInstance(null, message, null)
                .setShowProgressBar(true)
                .setProgressIndeterminate(indeterminate)
                .setCancelableOnTouch(false)
                .setDialogCancelable(false)
        ;
        // Determinate dialogs keep the same instance across configuration changes, so the returned
        // reference stays valid for setProgress. Indeterminate ones are rebuilt from their
        // arguments.
        genericDialogFragment.setRetainInstance(!indeterminate);

        // The activity must be an AppCompatActivity, or this cast throws ClassCastException.
        FragmentTransaction fragmentTransaction = ((AppCompatActivity)activity).getSupportFragmentManager()
                .beginTransaction()
                .add(genericDialogFragment, FRAGMENT_TAG)
        ;
        // commit throws IllegalStateException once the activity has saved its state;
        // commitAllowingStateLoss does not, but the dialog can then be lost when that state is
        // restored.
        if (commitAllowingStateLoss)
        {
            fragmentTransaction.commitAllowingStateLoss();
        }
        else
        {
            fragmentTransaction.commit();
        }
        return genericDialogFragment;
    }

    /**
     * Alert that informs the user of a problem encountered
     * @param activity parent activity for actions and callbacks
     * @param msg primary message: make this descriptive
     */
    public static void showAlert(Activity activity,
                                 String msg)
    {
        // No callback is set, so the OK button only closes the dialog; show commits normally and
        // needs an AppCompatActivity host.
        GenericDialogFragment genericDialogFragment = GenericDialogFragment
                .newInstance(activity.getString(R.string.dialog_title_alert), msg, null)
                .setPositiveButtonText(activity.getString(R.string.ok))
        ;
        genericDialogFragment.show(((AppCompatActivity)activity).getSupportFragmentManager(), FRAGMENT_TAG);
    }

    /**
     * shows an error dialog, with an error title if showTitle is set
     * @param activity parent activity for actions and callbacks
     * @param msg primary message: make this descriptive
     */
    public static void showErrorMessage(Activity activity
            , String msg
            , boolean showTitle
    )
    {
        // Routes through showMessage with no sub-message, so the same toast fallback applies.
        showMessage(activity
                , msg
                , null
                , showTitle
        );
    }

    /**
     * shows a dialog, with an error title if showTitle is set, or a toast if the state is already saved
     * @param activity parent activity for actions and callbacks
     * @param msg primary message, make this descriptive
     * @param subMsg optional, secondary message, may be null
     */
    public static void showMessage(Activity activity
            , String msg
            , String subMsg
            , boolean showTitle
    )
    {
        // The dialog is used only for a HelperActivity whose state is not yet saved. Other
        // activities, and saved states, get a long toast with msg alone, dropping the title and
        // the sub-message.
        if (HelperActivity.class.isAssignableFrom(activity.getClass())
                && !((HelperActivity)activity).isStateSaved()
        )
        {
            GenericDialogFragment genericDialogFragment = GenericDialogFragment
                    .newInstance((showTitle ? activity.getString(R.string.error) : null), msg, subMsg)
                    .setPositiveButtonText(activity.getString(R.string.ok))
            ;
            genericDialogFragment.show(((AppCompatActivity)activity).getSupportFragmentManager(), FRAGMENT_TAG);
        }
        else
        {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Tells that a notification could not be opened, naming it by its title, as showMessage does.
     */
    public static void showNotificationError(Activity activity, String notificationTitle, boolean showTitle)
    {
        // The notification title becomes the sub-message below the default error text.
        showMessage(activity, activity.getString(R.string.get_notification_default_error), notificationTitle, showTitle);
    }

    public static void showErrorDialog(Activity activity
            , String msg
            , boolean showTitle
    )
    {
        // Same as showErrorDialogWithCallback with no sub-message and no callback.
        showErrorDialogWithCallback(activity
                , msg
                , null
                , showTitle
                , null
        );
    }

    public static void showErrorDialogWithCallback(Activity activity
            , String msg
            , String subMsg
            , boolean showTitle
            , Callback callback
    )
    {
        // Unlike showMessage, this adds the dialog with commitAllowingStateLoss. It does not throw
        // when the state is already saved and never falls back to a toast; a null callback is
        // skipped by setCallback.
        GenericDialogFragment genericDialogFragment = GenericDialogFragment
                .newInstance((showTitle ? activity.getString(R.string.error) : null), msg, subMsg)
                .setCallback(callback)
                .setPositiveButtonText(activity.getString(R.string.ok))
        ;

        ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction()
                .add(genericDialogFragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
        ;
    }

    public GenericDialogFragment setCallback(Callback callback)
    {
        // A null callback is ignored rather than clearing one set earlier.
        if (callback != null)
        {
            this.callback = callback;
            putParcelableArgument("com.garlevio.android.voicestorm.Callback", this.callback);
        }
        return this;
    }

    /**
     * see {@link #setDialogCallbackFor(DialogCallback, Fragment)}
     * Falls back to a toast if the activity state is already saved.
     */
    public static void showCallbackDialog(
            @NonNull
            Fragment fragment
            , String msg
            , DialogCallback dialogCallback
            , Bundle arguments)
    {
        // A fragment without an activity also fails the instanceof check and takes the toast path.
        if (fragment.getActivity() instanceof HelperActivity && !((HelperActivity)fragment.getActivity()).isStateSaved())
        {
            GenericDialogFragment genericDialogFragment = GenericDialogFragment
                    .newInstance(null, msg, null)
                    .setPositiveButtonText(fragment.getString(R.string.ok))
            ;

            // The dialog goes into the fragment's own FragmentManager. The extra arguments are
            // merged so they come back with the button callback.
            genericDialogFragment
                    .setDialogCallbackFor(dialogCallback, fragment)
                    .addArguments(arguments)
                    .show(fragment.getFragmentManager(), FRAGMENT_TAG);
            ;
        }
        else
        {
            Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
        }

    }

    public static void showSuccessMessage(Activity activity
            , @Nullable String title
            , String msg
    )
    {
        // A null title falls back to the default success title; the toast fallback is short and
        // shows msg only.
        if (activity instanceof HelperActivity && !((HelperActivity)activity).isStateSaved())
        {
            GenericDialogFragment genericDialogFragment = GenericDialogFragment
                    .newInstance(
                            title == null
                                    ? activity.getString(R.string.dialog_title_success) : title
                            , msg
                            , null
                    )
                    .setPositiveButtonText(activity.getString(R.string.ok))
            ;

            AppCompatActivity appCompatActivity = (AppCompatActivity)activity;
            genericDialogFragment.show(appCompatActivity.getSupportFragmentManager(), FRAGMENT_TAG);
        }
        else
        {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
