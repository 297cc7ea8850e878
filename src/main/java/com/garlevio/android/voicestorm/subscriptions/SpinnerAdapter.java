/*
 * Adapts a list of categories for a toolbar spinner and adds one extra row after the last
 * category. Every method treats position categories.size() as that extra row. The row has item id
 * 0 and a null item, and it is always enabled. When the spinner is closed it shows the cached
 * selected-category name. In the drop-down it becomes a manage-subscription entry or is hidden,
 * depending on Caches. Real categories can be chosen only when subscribed or forced, and child
 * categories are indented in the drop-down.
 */
package com.garlevio.android.voicestorm.subscriptions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.seasons52.team.R;

import java.util.List;

/**
 * Category adapter for the spinner
 */
public class SpinnerAdapter extends ArrayAdapter<DsApiCategory> {

    /**
     * Same list handed to ArrayAdapter, so super.getCount() and the index checks below measure the
     * same size; e.g. with 3 categories, positions 0 to 2 are categories and position 3 is the
     * extra row.
     */
    private List<DsApiCategory> categories;

    public SpinnerAdapter (@NonNull Context context, @LayoutRes int resource, @LayoutRes int textViewResourceId, @NonNull List<DsApiCategory> categories) {
        // The closed item's text view is always looked up as android.R.id.text1, and the second
        // layout argument becomes the drop-down layout.
        super(context, resource, android.R.id.text1, categories);
        this.categories = categories;
        setDropDownViewResource(textViewResourceId);
        // With auto-notify off, ArrayAdapter's add, remove, insert and clear do not refresh the
        // spinner; callers have to call notifyDataSetChanged themselves.
        setNotifyOnChange(false);
    }

    public SpinnerAdapter (@NonNull Context context, @NonNull List<DsApiCategory> categories) {
        this(context, R.layout.toolbar_spinner_item_actionbar, R.layout.toolbar_spinner_item_dropdown, categories);
    }

    @Override
    public long getItemId(int i) {
        // The extra row has no category behind it, so it reports id 0.
        return i == categories.size() ? 0 : categories.get(i).id;
    }

    @Nullable
    @Override
    public DsApiCategory getItem(int i) {
        return getCategory(i);
    }

    @Nullable
    public DsApiCategory getCategory(int i) {
        // Returns null for the extra row; any index past it throws from List.get.
        return i == categories.size() ? null : categories.get(i);
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        // A recycled view is reused as is; only a null one is inflated.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_spinner_item_actionbar, viewGroup, false);
        }
        if (view instanceof ViewGroup) {
            if (i == categories.size()) {
                TextView text = ((TextView)view.findViewById(android.R.id.text1));
                // On the extra row the closed spinner shows the name stored in Caches rather than
                // a category name.
                text.setText(Caches.getSelectedCategoryName());
            } else {
                TextView text = ((TextView)view.findViewById(android.R.id.text1));
                // Long category names scroll as a marquee instead of being cut off.
                text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                text.setText(categories.get(i).name);
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        // One more than the list size so the spinner asks for the extra row; with an empty list
        // the count is 1 and only the extra row exists.
        return super.getCount() + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // The extra row is always selectable; a category needs isSubscribed or isForced, so an
        // unsubscribed, unforced category cannot be chosen from the drop-down.
        return position == categories.size() ? true : categories.get(position).isSubscribed || categories.get(position).isForced;
    }

    @Override
    public View getDropDownView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_spinner_item_dropdown, viewGroup, false);
        }
        if (view instanceof ViewGroup) {
            TextView text = ((TextView)view.findViewById(android.R.id.text1));
            if (i == categories.size()) {
                // When subscription management is on, the extra row becomes a teal 14sp
                // manage-subscription entry with its separator shown; otherwise both the text and
                // the separator are hidden.
                if (Caches.isCategorySubscriptionEnabled()) {
                    text.setText(getContext().getResources().getString(R.string.manage_subscription));
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    text.setTextColor(ContextCompat.getColor(getContext(), R.color.teal_800));
                    view.findViewById(R.id.line_separator).setVisibility(View.VISIBLE);
                } else {
                    if (text.getVisibility() == View.VISIBLE) {
                        text.setVisibility(View.GONE);
                    }
                    view.findViewById(R.id.line_separator).setVisibility(View.GONE);
                }
            } else {
                // Recycled views can come from either kind of row, so this branch resets the
                // separator, visibility, color, size and padding that the extra row may have
                // changed.
                view.findViewById(R.id.line_separator).setVisibility(View.GONE);
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                }
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.black_dropdown));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                // A nonzero parentCategoryId marks a child category: 32dp left, 4dp top, 0 right
                // and 8dp bottom padding. Top-level rows get 16dp on the sides and 8dp above and
                // below.
                if (categories.get(i).parentCategoryId != 0) {
                    text.setPadding(Utilities.dpToPx(getContext(), 32), Utilities.dpToPx(getContext(), 4), 0, Utilities.dpToPx(getContext(), 8));
                } else {
                    text.setPadding(
                            Utilities.dpToPx(getContext(), 16),
                            Utilities.dpToPx(getContext(), 8),
                            Utilities.dpToPx(getContext(), 16),
                            Utilities.dpToPx(getContext(), 8));
                }
                text.setText(categories.get(i).name);
            }
        }
        // The ripple in the app accent color over white is only applied from API 24 (N) upward;
        // below that the view keeps whatever background it already has.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(VoiceStormApp.getAccentColor()), new ColorDrawable(Color.WHITE), null));
        }
        return view;
    }
}
