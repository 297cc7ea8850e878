/*
 * Builds a modal ListPopupWindow menu from text items, radio-button items and dividers, and sizes
 * it from measured text rather than from laid-out views. The Builder stores each entry as a
 * MenuEntry with a numeric type and adds its measured width and height to running totals. build()
 * turns those totals into the popup's width, height and offsets and hands the entries to
 * MenuAdapter. MenuAdapter creates a view for each entry by type, toggles check views on click,
 * reports the click to the listener and dismisses the popup. findActionMenuView locates a
 * toolbar's action menu view.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlevio.android.voicestorm.utils.StyleRef;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu
{
    public interface OnPopupMenuClickListener
    {
        /**
         * menuItemId is the id given to the builder; menuItemOrdinal is the entry's list position,
         * counting dividers.
         */
        void onPopupMenuItemClick( int menuItemId, String text, View anchorView, int menuItemOrdinal );
    }

    public static class Builder
    {
        /**
         * The builder sets type to 1 for text, 3 for a radio button or 4 for a divider; the
         * adapter also renders type 2 as a check box.
         */
        private static class MenuEntry
        {
            private int type;
            private int id;
            private String text;
            private boolean checked;
            MenuEntry( int type, int id, String text, boolean checked )
            {
                this.type = type;
                this.id = id;
                this.text = text;
                this.checked = checked;
            }
        }
        private List<MenuEntry> items;
        private Context context;
        private View anchorView;
        private int horizontalPadding;
        private int verticalPadding;
        private OnPopupMenuClickListener clickListener;
        private TextPaint textPaint;
        /**
         * Widest item text plus its extra width, in pixels; the popup width is this plus the
         * horizontal padding on both sides.
         */
        private float maxTextWidth;
        /**
         * Height in pixels of one text or radio row, computed once from the medium text
         * appearance.
         */
        private int itemHeight;
        /**
         * Running popup height: itemHeight for each measured item plus 8 px for each divider.
         */
        private int totalHeight;
        public Builder( Context context )
        {
            this.context = context;
            this.items = new ArrayList<>();
            this.anchorView = null;
            this.horizontalPadding = Utilities.dpToPx(context, 16);
            this.verticalPadding = Utilities.dpToPx(context, 8);

            // Reads text size and style from the theme's medium text appearance, so the
            // measurements match the TextAppearance_Medium applied to the item views.
            StyleRef styleRef = new StyleRef(this.context,
                    android.R.attr.textAppearanceMedium,
                    android.R.attr.textSize,
                    android.R.attr.textStyle );
            // If the attributes are not found, textPaint stays null and no item is measured. The
            // popup is then only padding wide, and only dividers add to its height.
            if( styleRef.hasAttributes() )
            {
                int textSize = styleRef.typedArray.getDimensionPixelSize(styleRef.indexOf(android.R.attr.textSize), -1);
                int textStyle = styleRef.typedArray.getInt(styleRef.indexOf(android.R.attr.textStyle), -1);
                styleRef.recycle();
                textPaint = new TextPaint();
                textPaint.setTextSize( textSize );
                textPaint.setTypeface( Typeface.defaultFromStyle( textStyle ) );
                maxTextWidth = 0;
                Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
                textPaint.getFontMetrics( fontMetrics );
                // Row height is the font's top-to-bottom extent less 8 px, plus vertical padding
                // above and below. For example, a 30 px extent with 8 dp padding at density 2 (16
                // px) gives 30 - 8 + 16 + 16 = 54 px.
                itemHeight = Math.round( fontMetrics.bottom - fontMetrics.top - 8 ) + verticalPadding + verticalPadding;
            }
            totalHeight = 0;
        }

        public Builder addTextItem( int id, String itemText )
        {
            // type 1: text item
            items.add( new MenuEntry( 1, id, itemText, false ) );
            measureText( itemText );
            return this;
        }

        public Builder addTextResItem( int id, @StringRes int textResId )
        {
            return addTextItem( id, context.getString( textResId ) );
        }

        public Builder addCheckItem( int id, String itemText, boolean checked )
        {
            // type 3: shown as a radio button
            items.add( new MenuEntry( 3, id, itemText, checked ) );
            // The extra 32 dp leaves room for the radio button's indicator beside the text.
            measureTextWithExtra( itemText, 32 );
            return this;
        }

        public Builder addDivider()
        {
            // type 4: divider line
            items.add( new MenuEntry( 4, 0, null, false ) );
            // Matches the 8 px height the adapter gives the divider view.
            totalHeight += 8;
            return this;
        }

        private void measureText( String itemText )
        {
            measureTextWithExtra( itemText, 0 );
        }

        /**
         * Keeps the largest width seen and adds one row height for each measured item. The extra
         * width is in dp and is converted to pixels; for example, 32 dp at density 2 adds 64 px.
         */
        private void measureTextWithExtra( String itemText, float extraWidthDp )
        {
            if( textPaint != null )
            {
                float width = textPaint.measureText( itemText ) + Utilities.dpToPx( context, extraWidthDp );
                if( maxTextWidth < width )
                {
                    maxTextWidth = width;
                }
                totalHeight += itemHeight;
            }
        }

        public Builder setAnchorView( View anchorView )
        {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setOnPopupMenuClickListener( OnPopupMenuClickListener clickListener )
        {
            this.clickListener = clickListener;
            return this;
        }

        public ListPopupWindow build()
        {

            ListPopupWindow listPopupWindow = new ListPopupWindow( context );
            Drawable d = new ColorDrawable( Color.WHITE );
            listPopupWindow.setBackgroundDrawable( d );


            int anchorViewWidth = 0;
            int anchorViewHeight = 0;
            if( anchorView != null )
            {
                listPopupWindow.setAnchorView( anchorView );
                anchorViewWidth = anchorView.getWidth();
                anchorViewHeight = anchorView.getHeight();
            }
            listPopupWindow.setModal( true );
            // For example, 120 px of text with 16 dp padding at density 2 gives 32 + 120 + 32 =
            // 184 px.
            int width = horizontalPadding + Math.round( maxTextWidth ) + horizontalPadding;
            listPopupWindow.setWidth( width );
            listPopupWindow.setHeight( totalHeight );
            // Align the popup's right edge with the anchor's and place it over the anchor.
            int horizontalOffset = anchorViewWidth - width - 0;
            int verticalOffset = 0 - anchorViewHeight - 0;
            listPopupWindow.setHorizontalOffset( horizontalOffset );
            listPopupWindow.setVerticalOffset( verticalOffset );

            // The adapter keeps a reference to the popup so that a click can dismiss it; the
            // adapter is both the data source and the click handler.
            MenuAdapter menuAdapter = new MenuAdapter( context, items, horizontalPadding, verticalPadding, clickListener, listPopupWindow );
            listPopupWindow.setAdapter( menuAdapter );
            listPopupWindow.setOnItemClickListener( menuAdapter );
            return listPopupWindow;
        }
    }

    public static Builder createBuilder( Context context )
    {
        return new Builder( context );
    }

    private static class MenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, ListAdapter
    {
        private int paddingHorizontal;
        private int paddingVertical;
        private Context context;
        private List<Builder.MenuEntry> items;
        private OnPopupMenuClickListener clickListener;
        private ListPopupWindow popupWindow;
        public MenuAdapter( Context context, List<Builder.MenuEntry> items, int paddingHorizontal, int paddingVertical, OnPopupMenuClickListener clickListener, ListPopupWindow popupWindow )
        {
            this.context = context;
            this.items = items;
            this.paddingHorizontal = paddingHorizontal;
            this.paddingVertical = paddingVertical;
            this.clickListener = clickListener;
            this.popupWindow = popupWindow;
        }

        @Override
        public int getViewTypeCount()
        {
            // ListView requires every view type to be below this count; entry types go up to 4, so
            // a count of 5 covers them.
            return 5;
        }

        @Override
        public int getItemViewType( int position )
        {
            return getMenuItem( position ).type;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        public Builder.MenuEntry getMenuItem( int position )
        {
            return items.get( position );
        }

        @Override
        public Object getItem( int position )
        {
            return getMenuItem( position );
        }

        @Override
        public long getItemId( int position )
        {
            return getMenuItem( position ).id;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            View view = null;
            // Item views get no side padding of their own; the list's side padding supplies it,
            // matching the padding used for the width in build().
            parent.setPadding( paddingHorizontal, 0, paddingHorizontal, 0 );
            Builder.MenuEntry item = getMenuItem( position );
            // A new view is built on every call; convertView is not reused.
            switch( item.type )
            {
                case 1: // text
                {
                    view = createTextView( item.id, item.text );
                    break;
                }
                case 2: // check box
                {
                    view = createCheckBox( item.id, item.text, item.checked );
                    break;
                }
                case 3: // radio button
                {
                    view = createRadioButton( item.id, item.text, item.checked );
                    break;
                }
                case 4: // divider
                {
                    view = createDivider();
                    break;
                }
            }
            return view;
        }

        private View createDivider()
        {
            View divider = new View( context );
            divider.setBackgroundResource( R.drawable.bg_line );
            // The divider is 8 px tall, the same amount addDivider added to the popup height.
            divider.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 8 ) );
            return divider;
        }

        private View createCheckBox( int id, String itemText, boolean checked )
        {
            CheckBox checkView = new CheckBox( context );
            checkView.setId( id );
            checkView.setText( itemText );
            checkView.setChecked( checked );
            // The box is made non-clickable and non-focusable so that the list row gets the tap;
            // onItemClick toggles its state instead.
            checkView.setClickable( false );
            checkView.setFocusable( false );
            checkView.setFocusableInTouchMode( false );
            styleItemView( checkView );
            return checkView;
        }

        private View createRadioButton( int id, String itemText, boolean checked )
        {
            RadioButton checkView = new RadioButton( context );
            checkView.setId( id );
            checkView.setText( itemText );
            checkView.setChecked( checked );
            checkView.setClickable( false );
            checkView.setFocusable( false );
            checkView.setFocusableInTouchMode( false );
            styleItemView( checkView );
            return checkView;
        }

        private View createTextView( int id, String itemText )
        {
            TextView textView = new TextView( context );
            textView.setId( id );
            textView.setText( itemText );
            styleItemView( textView );
            return textView;
        }

        /**
         * Applies the pressed-state background, the vertical padding used in the height estimate,
         * a single line cut with an ellipsis when the text is wider than the row, and the medium
         * text appearance.
         */
        private void styleItemView( TextView textView )
        {
            TypedArray attrs = context.obtainStyledAttributes( new int[]
                    {
                            R.attr.selectableItemBackground
                    } );
            ViewUtils.setBackgroundCompat( textView, attrs.getDrawable( 0 ) );
            attrs.recycle();
            textView.setPadding( 0, paddingVertical, 0, paddingVertical );
            textView.setMaxLines( 1 );
            textView.setEllipsize( TextUtils.TruncateAt.END );
            ViewUtils.setTextAppearanceCompat( textView, android.R.style.TextAppearance_Medium );
        }

        @Override
        public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
        {
            // Only check box and radio views toggle; text rows and dividers skip this step.
            if( view instanceof CompoundButton )
            {
                boolean isChecked = ((CompoundButton)view).isChecked();
                ((CompoundButton)view).setChecked( !isChecked );
            }
            // Dismissal is posted to the list's handler, so it runs after this method returns and
            // after the listener below has been called with the row view.
            parent.getHandler().post( new Runnable()
            {
                @Override
                public void run()
                {
                    popupWindow.dismiss();
                }
            } );
            if( clickListener != null )
            {
                // The listener gets the entry's stored text and position; a check item's new state
                // can only be read from the passed view.
                Builder.MenuEntry item = getMenuItem( position );
                clickListener.onPopupMenuItemClick( item.id, item.text, view, position );
            }

        }
    }

    /**
     * Returns the first direct child that is an ActionMenuView, or null if the toolbar has none.
     */
    public static View findActionMenuView(Toolbar toolbar)
    {
        View view = null;
        int childCount = toolbar.getChildCount();
        for( int i = 0; i < childCount; i++ )
        {
            view = toolbar.getChildAt( i );
            if( view instanceof ActionMenuView )
            {
                break;
            }
            view = null;
        }
        return view;
    }

}
