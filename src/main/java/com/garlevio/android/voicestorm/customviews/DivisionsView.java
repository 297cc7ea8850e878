/*
 * Shows divisions as a vertical, checkable list and tracks which ones are selected. The owner
 * passes data through bindDivisions (API settings plus the user's current divisions) or
 * setDivisions (a plain list), and either call builds a fresh DivisionsAdapter. Row clicks change
 * the adapter's selection map and then call notifySelectionChanged. That method checks the
 * selection against the single/required rules and compares it with the baseline id set, then tells
 * the listener whether saving is possible. Selection survives recreation through SavedState, which
 * is held in pendingState until the next bind call uses it.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.databinding.ItemDivisionBinding;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.parceler.Parcels;

/**
 * A list of divisions the user can select from.
 */
public class DivisionsView extends RecyclerView {

    /**
     * Taken from the API settings in bindDivisions, or forced to false by setDivisions; when true,
     * the last selected row cannot be unchecked and an empty selection gets an error.
     */
    private boolean requireSelection;
    private boolean allowMultipleSelection;
    /**
     * Baseline ids that the current selection is compared against to decide whether anything
     * changed; it is always a private copy, so row clicks never change it.
     */
    private Set<Long> selectedDivisionIds;
    @Nullable
    private OnSelectionChangedListener selectionListener;
    /**
     * Passed to every row as its selected state; clicks only change the selection while this is
     * true.
     */
    private boolean editMode;
    /**
     * Restored state that has not been applied yet; the next bindDivisions or setDivisions call
     * uses it as the initial selection and then clears it, so it is applied at most once.
     */
    private SavedState pendingState;

    public DivisionsView(Context context) {
        super(context);
        initLayout();
    }

    public DivisionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public DivisionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * All three constructors use this, so every instance lays out rows vertically, auto-measures
     * (so it can size to its content), and starts in edit mode.
     */
    private void initLayout() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        setLayoutManager(manager);
        editMode = true;
    }

    /**
     * True only when the settings exist, the flag asks to show selection, and there is at least
     * one division to pick from.
     */
    public static boolean isDivisionSelectionShown(DsApiDivisions divisionsEnabled) {
        return divisionsEnabled != null
                && divisionsEnabled.showUserDivisionSelection
                && divisionsEnabled.divisions != null
                && !divisionsEnabled.divisions.isEmpty();
    }

    /**
     * Leaves the view untouched when selection is not shown or the user's list is null, so callers
     * can call this without checking first.
     */
    public static void setDivisionsIfShown(@NonNull DivisionsView divisionsView,
                                           DsApiDivisions divisionsEnabled,
                                           List<DsApiDivision> visibleDivisions) {
        if (isDivisionSelectionShown(divisionsEnabled) && visibleDivisions != null) {
            divisionsView.bindDivisions(divisionsEnabled, visibleDivisions);
        }
    }

    /**
     * The order matters here: the baseline is set from the user's divisions before any restored
     * state is chosen. A restored selection that differs from the baseline therefore reports
     * changes right away.
     */
    public void bindDivisions(@NonNull DsApiDivisions divisionsEnabled, @NonNull List<DsApiDivision> visibleDivisions) {
        requireSelection = divisionsEnabled.requireUserDivisionSelection;
        allowMultipleSelection = divisionsEnabled.allowMultipleDivisions;

        // the user's current divisions, without hidden ones
        visibleDivisions = filterDivisions(visibleDivisions, true);
        // Shadows the field: this map is both the baseline source and, if nothing was restored,
        // the adapter's live selection that clicks will change.
        Map<Long, DsApiDivision> selectedDivisionIds = new HashMap<>();
        boolean hasParentDivision = false;
        for (DsApiDivision division : visibleDivisions) {
            selectedDivisionIds.put(division.divisionId, division);
            if (isTopLevelDivision(division)) {
                hasParentDivision = true;
            }
        }

        // Rows can be clicked only if multiple selection is allowed or the user is in at most one
        // division; for example, a user in 2 divisions under single selection gets a read-only
        // list.
        boolean selectable = allowMultipleSelection || selectedDivisionIds.size() <= 1;
        // Top-level divisions (parentDivisionId 0) are offered only if the user already belongs to
        // one; hidden divisions are always dropped.
        List<DsApiDivision> masterDivisionList = filterDivisions(divisionsEnabled.divisions, hasParentDivision);

        // setSelectedDivisionIds copies the key set, so later changes to the map made by the
        // adapter do not move the baseline.
        setSelectedDivisionIds(selectedDivisionIds.keySet());
        Map<Long, DsApiDivision> initialSelection;
        if (pendingState != null && pendingState.selectionState != null) {
            initialSelection = Parcels.unwrap(pendingState.selectionState);
            pendingState = null;
        } else {
            initialSelection = selectedDivisionIds;
        }
        // The third argument controls both whether rows get a click listener and the binding's
        // visible flag.
        setAdapter(new DivisionsAdapter(initialSelection, masterDivisionList, selectable));
        notifySelectionChanged(initialSelection);
    }

    /**
     * Used for lists not tied to the user's membership: nothing is required, several can be
     * picked, and the baseline is empty, so any selection counts as a change.
     */
    public void setDivisions(@NonNull List<DsApiDivision> divisions) {
        requireSelection = false;
        allowMultipleSelection = true;
        Map<Long, DsApiDivision> emptySelection = new HashMap<>();
        setSelectedDivisionIds(emptySelection.keySet());
        Map<Long, DsApiDivision> initialSelection;
        if (pendingState != null && pendingState.selectionState != null) {
            initialSelection = Parcels.unwrap(pendingState.selectionState);
            pendingState = null;
        } else {
            initialSelection = emptySelection;
        }

        setAdapter(new DivisionsAdapter(initialSelection, divisions, true));
        notifySelectionChanged(initialSelection);
    }

    /**
     * Selects every row in the current list without telling the listener; it throws if no adapter
     * has been set yet.
     */
    public void refreshSelection() {
        Map<Long, DsApiDivision> selection = new HashMap<>();
        for (DsApiDivision division : getDivisions()) {
            selection.put(division.divisionId, division);
        }
        ((DivisionsAdapter) getAdapter()).updateData(selection, getDivisions());
    }

    /**
     * Rebinds all rows only when the mode actually changes, because bind is what pushes editMode
     * into each row.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Works on a copy, so the caller's list is never changed; top-level divisions are removed only
     * when includeParents is false, and memberHidden ones are always removed.
     */
    @NonNull
    private static List<DsApiDivision> filterDivisions(@NonNull List<DsApiDivision> divisions, boolean includeParents) {
        ArrayList<DsApiDivision> filteredDivisions = new ArrayList<>(divisions);
        for (Iterator<DsApiDivision> iterator = filteredDivisions.iterator(); iterator.hasNext(); ) {
            DsApiDivision division = iterator.next();
            if (isTopLevelDivision(division) && !includeParents) {
                iterator.remove();
            } else if (division.memberHidden) {
                iterator.remove();
            }
        }
        return filteredDivisions;
    }

    /**
     * A parentDivisionId of 0 marks a division with no parent.
     */
    private static boolean isTopLevelDivision(DsApiDivision division) {
        return division.parentDivisionId == 0;
    }

    /**
     * A null listener is ignored instead of clearing the one already set.
     */
    public static void bindSelectionListener(@NonNull DivisionsView divisionsView, OnSelectionChangedListener listener) {
        if (listener != null) {
            divisionsView.setOnSelectionChangedListener(listener);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    /**
     * Errors are checked in order. For example, with requireSelection and single selection, an
     * empty map gives the "one required" message, and two selected ids without requireSelection
     * give "only one". If there is no error, the listener gets canSave = true only when the ids
     * differ from the baseline.
     */
    private void notifySelectionChanged(final Map<Long, DsApiDivision> selectedDivisions) {
        if (selectionListener != null) {
            int validationFeedback = 0;
            if (requireSelection && selectedDivisions.isEmpty()) {
                if (allowMultipleSelection) {
                    validationFeedback = R.string.divisions_error_at_least_one_required;
                } else {
                    validationFeedback = R.string.divisions_error_one_required;
                }
            } else if (!allowMultipleSelection && 1 < selectedDivisions.size()) {
                validationFeedback = R.string.divisions_error_only_one;
            }

            // A value of 0 means no rule was broken.
            if (validationFeedback > 0) {
                selectionListener.onSelectionChanged(false, getContext().getString(validationFeedback));
            } else {
                boolean hasChanges = !selectedDivisions.keySet().equals(selectedDivisionIds);
                selectionListener.onSelectionChanged(hasChanges, null);
            }
        } else {
            Log.d("DivisionsView", "onSelectionChanged: no onSelectionChangedListener");
        }
    }

    public Collection<DsApiDivision> getSelectedDivisions() {
        return ((DivisionsAdapter) getAdapter()).getSelectedDivisions();
    }

    public List<DsApiDivision> getOrderedSelectedDivisions() {
        return ((DivisionsAdapter) getAdapter()).getOrderedSelectedDivisions();
    }

    public List<DsApiDivision> getDivisions() {
        return ((DivisionsAdapter) getAdapter()).getDivisions();
    }

    /**
     * Passing null takes the adapter's current selection as the new baseline, for example after
     * the selection has been saved; that path needs an adapter.
     */
    public void setSelectedDivisionIds(@Nullable Set<Long> selectedDivisionIds) {
        if (selectedDivisionIds == null) {
            selectedDivisionIds = ((DivisionsAdapter) getAdapter()).getSelectedDivisionIds();
        }
        // The copy is required because the argument may be a live key-set view of the adapter's
        // map.
        this.selectedDivisionIds = new HashSet<>(selectedDivisionIds);
    }

    /**
     * Saves the adapter's live selection map, wrapped with Parceler; if there is no adapter, only
     * the superclass state is saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        if (getAdapter() != null) {
            savedState.selectionState = Parcels.wrap(((DivisionsAdapter) getAdapter()).selectedDivisions);
        }
        return savedState;
    }

    /**
     * State of any other type goes straight to the superclass. Our own state is kept aside because
     * the adapter it belongs to is built later, by a bind call.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        pendingState = (SavedState) state;
        super.onRestoreInstanceState(pendingState.getSuperState());
    }

    /**
     * canSave is always false when an error message is given.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean canSave, String optionalErrorMessage);
    }

    static class SavedState extends View.BaseSavedState {

        Parcelable selectionState;

        public SavedState(Parcel source) {
            super(source);
            // Reads with this class's class loader so the wrapped selection can be rebuilt from
            // the parcel.
            selectionState = source.readParcelable(DivisionsView.class.getClassLoader());
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(selectionState, flags);
        }

        /**
         * The framework uses this to rebuild SavedState from a parcel; it only forwards to the
         * constructor and the array allocation.
         */
        static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return newSavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState newSavedState(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Owns the live selection map and the displayed list; the outer view reads both through its
     * getters and reports changes through notifySelectionChanged.
     */
    private class DivisionsAdapter extends RecyclerView.Adapter {

        /**
         * Receives the outer view's "selectable" value rather than its requireSelection flag; the
         * click handler checks both.
         */
        private boolean requireSelection;

        /**
         * Mutable and shared: it may be the same map the outer view built or unwrapped, and clicks
         * change it in place.
         */
        @NonNull
        private Map<Long, DsApiDivision> selectedDivisions;
        @NonNull
        private List<DsApiDivision> divisions;

        public DivisionsAdapter(@NonNull Map<Long, DsApiDivision> selectedDivisions, @NonNull List<DsApiDivision> divisions, boolean requireSelection) {
            this.selectedDivisions = selectedDivisions;
            this.divisions = divisions;
            this.requireSelection = requireSelection;
        }

        void updateData(@NonNull Map<Long, DsApiDivision> selectedDivisions, @NonNull List<DsApiDivision> divisions) {
            this.selectedDivisions = selectedDivisions;
            this.divisions = divisions;
            notifyDataSetChanged();
        }

        @NonNull
        public Set<Long> getSelectedDivisionIds() {
            return selectedDivisions.keySet();
        }

        @NonNull
        public Collection<DsApiDivision> getSelectedDivisions() {
            return selectedDivisions.values();
        }

        /**
         * Uses list order rather than selection order; a selected id that is not in the list is
         * left out.
         */
        public List<DsApiDivision> getOrderedSelectedDivisions() {
            List<DsApiDivision> selectedDivisionsList = new ArrayList<>(selectedDivisions.size());
            for (DsApiDivision division : divisions) {
                if (selectedDivisions.containsKey(division.divisionId)) {
                    selectedDivisionsList.add(division);
                }
            }
            return selectedDivisionsList;
        }

        /**
         * Only fixes rows currently attached as children; rows off screen get the right state when
         * bind runs again. Needed in single mode because clear() drops the old selection without
         * touching its row.
         */
        private void updateCheckedItems() {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View item = getChildAt(i);
                ViewHolder viewHolder = getChildViewHolder(item);
                if (viewHolder instanceof DivisionViewHolder) {
                    DivisionViewHolder holder = (DivisionViewHolder) viewHolder;
                    DsApiDivision divisionItem = holder.binding.getDivision();
                    boolean isSelected = divisionItem != null && selectedDivisions.containsKey(divisionItem.divisionId);
                    holder.binding.setEnabledFlag(isSelected);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemDivisionBinding binding = ItemDivisionBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            return new DivisionViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DsApiDivision item = getDivision(position);
            ((DivisionViewHolder) holder).bind(item);
        }

        /**
         * Binding null clears the division and turns the enabled flag off before the row is
         * reused.
         */
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (holder instanceof DivisionViewHolder) {
                ((DivisionViewHolder) holder).bind(null);
            }
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return getDivisions().size();
        }

        private List<DsApiDivision> getDivisions() {
            return divisions;
        }

        private DsApiDivision getDivision(int position) {
            return getDivisions().get(position);
        }

        /**
         * Click listeners are attached in the constructor, so a row's clickability is fixed by the
         * adapter it was created for.
         */
        private class DivisionViewHolder extends ViewHolder implements OnClickListener {

            ItemDivisionBinding binding;

            public DivisionViewHolder(ItemDivisionBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                if (requireSelection) {
                    this.binding.getRoot().setOnClickListener(this);
                }
            }

            /**
             * Sets enabled to whether the row is in the selection, visible to the adapter's
             * selectable value, and selected to the outer editMode.
             */
            public void bind(DsApiDivision item) {
                binding.setDivision(item);
                boolean isDivisionSelected = item != null && selectedDivisions.containsKey(item.divisionId);
                binding.setEnabledFlag(isDivisionSelected);
                binding.setVisibleFlag(requireSelection);
                binding.setSelected(editMode);
            }

            @Override
            public void onClick(View view) {
                // Clicks do nothing unless rows are selectable and the view is in edit mode.
                if (!(requireSelection && editMode)) {
                    return;
                }
                // The division is read from the item view's tag, so a click on a row whose tag is
                // not a DsApiDivision is ignored.
                Object item = itemView.getTag();
                if (item instanceof DsApiDivision) {
                    DsApiDivision division = ((DsApiDivision) item);
                    // Example in single mode: A is selected and B is clicked. wasSelected is
                    // false, so B is switched on, the map is cleared, B is added, and
                    // updateCheckedItems turns A's row off.
                    boolean wasSelected = selectedDivisions.containsKey(division.divisionId);
                    boolean isSelected = !wasSelected;

                    /*
                     * Business Rules
                     *
                     * you cannot uncheck a division if it is the only one selected
                     */
                    if (DivisionsView.this.requireSelection && wasSelected && selectedDivisions.size() == 1) {
                        // Keeping isSelected true means the put below puts the same division back,
                        // so the clicked row stays checked.
                        isSelected = true;
                    } else {
                        binding.setEnabledFlag(isSelected);
                    }

                    /*
                     * clear previous selection if only one division can be chosen
                     */
                    if (!allowMultipleSelection) {
                        // Clearing before the put/remove means the map holds at most one entry in
                        // single mode; clicking the only selected row without requireSelection
                        // leaves it empty.
                        selectedDivisions.clear();
                    }

                    /*
                     * update the selection map
                     */
                    if (!isSelected) {
                        selectedDivisions.remove(division.divisionId);
                    } else {
                        selectedDivisions.put(division.divisionId, division);
                    }

                    if (!allowMultipleSelection) {
                        updateCheckedItems();
                    }

                    // Called after every click that reaches this point, even when the selection is
                    // unchanged.
                    notifySelectionChanged(selectedDivisions);
                }
            }
        }
    }
}
