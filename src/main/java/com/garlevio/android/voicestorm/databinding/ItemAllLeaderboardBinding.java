/*
 * Binds a leaderboard table row made of two parts. A button shows the leaderboard's title and
 * calls AllLeaderboardsFragment.onLeaderboardClick, and a rank label is shown only when a member
 * is set. setMember, setFragment and setLeaderboard mark bits 0x1, 0x2 and 0x4, and invalidateAll
 * marks 0x8. executeBindings clears these bits under the lock and updates each group of views only
 * when its own input changed or a full rebind is pending. The leaderboard is stored as the
 * button's tag, so the click handler can tell which leaderboard was pressed from the view it
 * receives.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.leaderboard.AllLeaderboardsFragment;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.seasons52.team.R;

public class ItemAllLeaderboardBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // With no id map, the button, rank text and root are found through binding tags, which the
        // constructor then clears.
        sViewsWithIds = null;
    }

    private final Button button;
    private final TextView rankText;
    private final TableRow mboundView0;
    private DsApiUserLeaderboardMember mMember;
    private AllLeaderboardsFragment mFragment;
    private DsApiLeaderboard mLeaderboard;
    private OnClickListenerImpl mFragmentOnLeaderboardClickAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 means the member changed, 0x2 the fragment, 0x4 the leaderboard and 0x8 a full
     * rebind.
     */
    private long mDirtyFlags = -1L;

    public ItemAllLeaderboardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[1];
        this.button.setTag(null);
        this.mboundView0 = (TableRow) bindings[0];
        this.mboundView0.setTag(null);
        this.rankText = (TextView) bindings[2];
        this.rankText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is part of every mask (0x9, 0xa, 0xc), so a full rebind refreshes the rank,
            // listener, title and tag.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setMember(DsApiUserLeaderboardMember Member) {
        this.mMember = Member;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    public void setFragment(AllLeaderboardsFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    public void setLeaderboard(DsApiLeaderboard Leaderboard) {
        this.mLeaderboard = Leaderboard;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember member = mMember;
        java.lang.String stringValueOfMemberRank = null;
        boolean memberNull = false;
        com.garlevio.android.voicestorm.leaderboard.AllLeaderboardsFragment fragment = mFragment;
        android.view.View.OnClickListener fragmentOnLeaderboardClickAndroidViewViewOnClickListener = null;
        boolean memberNotNull = false;
        com.garlevio.dsapi.v1.type.DsApiLeaderboard leaderboard = mLeaderboard;
        java.lang.String leaderboardTitle = null;

        // Mask 0x9 is member or full rebind. Only one of memberNull and memberNotNull is set to
        // true, and the other stays false.
        if ((dirtyFlags & 0x9L) != 0) {

            if (member == null) {
                // read member == null
                memberNull = (member) == (null);
            } else {
                // read member != null
                memberNotNull = !((member) == (null));
            }
            // Bits 0x10 and 0x20 exist only in this pass's local copy and are never stored back;
            // 0x10 marks that the rank string must be built.
            if ((dirtyFlags & 0x9L) != 0) {
                if (memberNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x10L) != 0) {

                // The rank is formatted with a leading '#'; for example, rank 3 gives "#3".
                if (member != null) {
                    // read member.rank
                    stringValueOfMemberRank = ("#") + (java.lang.String.valueOf((member.rank)));
                }
            }
        }
        // Mask 0xa is fragment or full rebind; a null fragment leaves the listener null.
        if ((dirtyFlags & 0xaL) != 0) {

            if (fragment != null) {
                // read fragment::onLeaderboardClick
                fragmentOnLeaderboardClickAndroidViewViewOnClickListener = (((mFragmentOnLeaderboardClickAndroidViewViewOnClickListener == null) ? (mFragmentOnLeaderboardClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentOnLeaderboardClickAndroidViewViewOnClickListener).setValue(fragment));
            }
        }
        // Mask 0xc is leaderboard or full rebind; a null leaderboard gives a null title.
        if ((dirtyFlags & 0xcL) != 0) {

            if (leaderboard != null) {
                // read leaderboard.title
                leaderboardTitle = leaderboard.title;
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.button, leaderboardTitle);
            // Storing the leaderboard on the button lets onLeaderboardClick read it from the
            // clicked view.
            this.button.setTag(leaderboard);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // A null listener removes any earlier click handler from the button.
            this.button.setOnClickListener(fragmentOnLeaderboardClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // A missing member leaves the rank text null, and setVisible with false hides the
            // label.
            if (memberNull) {
                stringValueOfMemberRank = null;
            }
            TextViewBindingAdapter.setText(this.rankText, stringValueOfMemberRank);
            // Visibility follows memberNotNull, so the label appears only when a member is set.
            BindingAdapters.setVisible(this.rankText, memberNotNull);
        }
    }

    public static ItemAllLeaderboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ItemAllLeaderboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemAllLeaderboardBinding) DataBindingUtil.inflate(inflater, R.layout.item_all_leaderboard, root, attachToRoot, bindingComponent);
    }

    public static ItemAllLeaderboardBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's marker tag can be bound; any other tag, null
        // included, throws.
        if (!"layout/item_all_leaderboard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAllLeaderboardBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.garlevio.android.voicestorm.leaderboard.AllLeaderboardsFragment value;

        public OnClickListenerImpl setValue(com.garlevio.android.voicestorm.leaderboard.AllLeaderboardsFragment value) {
            this.value = value;
            // Returns null for a null fragment, so no listener is installed.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLeaderboardClick(arg0);
        }
    }
}
