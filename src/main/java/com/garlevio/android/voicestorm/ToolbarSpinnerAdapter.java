/*
 * Puts a drop-down spinner at the start of an activity's toolbar and supplies an ArrayAdapter
 * whose row text and item ids come from a Delegate. installSpinner removes any earlier spinner and
 * builds a new one in a padded group, in code on N and later and from a layout before N. It then
 * adds the group to the toolbar and returns the Spinner for the caller to give an adapter. The
 * adapter fills android.R.id.text1 in each row from Delegate.getDisplayText and reports ids from
 * Delegate.getStableId. The find and remove helpers look the spinner up by R.id.toolbar_spinner.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.seasons52.team.R;

import java.util.List;

/**
 * Install a drop-down spinner into a toolbar:
 *
 *      ToolbarSpinnerAdapter.installSpinner( this ).setAdapter( spinnerAdapter );
 *
 */
public class ToolbarSpinnerAdapter<Item> extends ArrayAdapter<Item> {

    /**
     * Must be non-null: getView, getDropDownView and getItemId call it for every non-null item.
     */
    private Delegate<Item> delegate;
    private boolean stableIds;

    public ToolbarSpinnerAdapter( @NonNull Context context, @LayoutRes int resource, @LayoutRes int dropDownResource, @NonNull List<Item> objects, boolean hasOrSupportsStableIds, Delegate<Item> delegate ) {
        // Passing android.R.id.text1 makes ArrayAdapter put its own text into that view, which
        // getView and getDropDownView then overwrite with the delegate's text.
        super(context, resource, android.R.id.text1, objects);
        stableIds = hasOrSupportsStableIds;
        this.delegate = delegate;
        setDropDownViewResource(dropDownResource);
        // Changes to the item list do not refresh the spinner on their own; callers must call
        // notifyDataSetChanged.
        setNotifyOnChange(false);
    }
    public ToolbarSpinnerAdapter( @NonNull Context context, @NonNull List<Item> objects, boolean hasOrSupportsStableIds, Delegate<Item> delegate ) {
        this(context, R.layout.toolbar_spinner_item_actionbar, R.layout.toolbar_spinner_item_dropdown, objects, hasOrSupportsStableIds, delegate);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View spinnerItemView = super.getView(position, convertView, parent);
        // Custom text binding and ellipsizing:
        if( spinnerItemView instanceof ViewGroup) {
            TextView textView = (TextView) spinnerItemView.findViewById(android.R.id.text1);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setText(delegate.getDisplayText(getItem(position)));
        }
        return spinnerItemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View spinnerDropItemView = super.getDropDownView(position, convertView, parent);
        // Custom text binding:
        if( spinnerDropItemView instanceof ViewGroup) {
            TextView textView = (TextView) spinnerDropItemView.findViewById(android.R.id.text1);
            textView.setText(delegate.getDisplayText(getItem(position)));
        }
        if( Build.VERSION_CODES.N <= Build.VERSION.SDK_INT ) {
            // Accent-colored ripple over a white background
            ColorStateList stateList = ColorStateList.valueOf(VoiceStormApp.getAccentColor());
            spinnerDropItemView.setBackground( new RippleDrawable(stateList, new ColorDrawable(0xff_ff_ff_ff), null));
        }
        return spinnerDropItemView;
    }


    @Override
    public boolean hasStableIds() {
        return stableIds;
    }

    @Override
    public long getItemId(int position) {
        Item item = getItem( position );
        // A null item gets Long.MIN_VALUE without asking the delegate.
        return item != null? delegate.getStableId( item ) : Long.MIN_VALUE;
    }

    @Nullable
    public static Spinner findToolbarSpinner( @NonNull HelperActivity activity ) {
        Toolbar toolbar = activity.getToolbar();
        // Returns null when no view with that id is in the toolbar.
        return (Spinner) toolbar.findViewById( R.id.toolbar_spinner );
    }

    public static boolean removeToolbarSpinner( @NonNull Toolbar toolbar ) {
        boolean removed = false;
        View spinner = toolbar.findViewById( R.id.toolbar_spinner );
        if( spinner != null ) {
            // The spinner's parent group is removed, not the spinner alone, because installSpinner
            // adds the group to the toolbar.
            toolbar.removeView((View) spinner.getParent());
            removed = true;
        }
        return removed;
    }

    @Nullable
    public static Spinner installSpinner(@NonNull HelperActivity activity ) {
        Spinner newToolbarSpinner = null;
        Toolbar toolbar = activity.getToolbar();
        ActionBar actionBar = activity.getSupportActionBar();
        // Without both a toolbar and an action bar, nothing is installed and null is returned.
        if( toolbar != null && actionBar != null ) {

            // Clear out an existing spinner. This is a no-op if none was installed.
            removeToolbarSpinner( toolbar );

            // Create a new spinner.
            toolbar.setContentInsetStartWithNavigation( 0 );
            toolbar.setContentInsetEndWithActions( Utilities.dpToPx( activity, 8 ) );
            ViewGroup spinnerGroup;
            if( Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                spinnerGroup = createSpinnerGroup( activity, toolbar, actionBar );
            } else {
                spinnerGroup = inflateSpinnerGroup( activity, toolbar, actionBar );
            }
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT );
            layoutParams.setMarginEnd(Utilities.dpToPx(activity, 8));
            // Gravity START puts the group at the leading edge, and the end margin keeps 8 dp from
            // whatever follows it.
            layoutParams.gravity = Gravity.START;
            toolbar.addView( spinnerGroup, layoutParams );

            // Apply the themed spinner background
            TypedValue value = new TypedValue();
            // Resolving with true follows references to the final value, so value.data holds the
            // color itself.
            activity.getTheme().resolveAttribute( R.attr.customSpinnerBackground, value, true );
            spinnerGroup.setBackgroundColor( value.data );
            newToolbarSpinner = (Spinner) spinnerGroup.findViewById( R.id.toolbar_spinner );
        }
        return newToolbarSpinner;
    }

    private static ViewGroup inflateSpinnerGroup( HelperActivity activity, Toolbar toolbar, ActionBar actionBar ) {
        // Inflated with the action bar's themed context and with the toolbar as layout parent, but
        // not attached; installSpinner adds it with its own layout parameters.
        return (ViewGroup) LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.toolbar_spinner, toolbar, false);
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.N) private static ViewGroup createSpinnerGroup( @NonNull HelperActivity activity, Toolbar toolbar, ActionBar actionBar ) {
        FrameLayout spinnerGroup = new FrameLayout(actionBar.getThemedContext());
        int padding = Utilities.dpToPx( activity, 8 );
        // Padding of 8 dp on the start, top and bottom, and none at the end.
        spinnerGroup.setPadding( padding, padding, 0, padding );
        Spinner spinner = new Spinner( actionBar.getThemedContext(), Spinner.MODE_DROPDOWN );
        spinner.setId(R.id.toolbar_spinner);
        spinnerGroup.addView( spinner, new ActionBar.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT ) );
        return spinnerGroup;
    }

    /**
     * Subclasses override both methods; the defaults give every item id 0 and null text.
     */
    public static class Delegate<Item> {

        public long getStableId( Item item ) {
            return 0L;
        }

        public CharSequence getDisplayText( Item item ) {
            return null;
        }

    }

}
