/*
 * Binds a user profile and a fragment to the profile screen. It shows share, click, reaction and
 * impression counts, points rows and cards whose visibility depends on the user's numbers, and a
 * click on the profile layout that goes to the fragment. setFragment and setUser store a value,
 * set a bit in dirtyFlags and request a rebind. executeBindings later takes a snapshot of those
 * bits and rewrites only the views that depend on what changed. Listener objects are created
 * lazily and reused from one pass to the next.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garlevio.android.voicestorm.profile.ProfileFragment;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.type.DsApiPostStatistics;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

public class FragmentProfileBinding extends ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings gets null here.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view ids to binding slots for views found by id rather than by binding tag.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.profile_scroll, 12);
    }
    public final CardView pointsCard;
    public final CardView shareCard;
    public final NestedScrollView scrollView;
    public final SwipeRefreshLayout refreshLayout;
    private final TextView reactionsText;
    private final TextView impressionsText;
    private final TableRow clicksRow;
    private final TextView unredeemedText;
    private final TableRow pointsRow;
    private final TextView pointBalanceText;
    private final LinearLayout profileLayout;
    private final TextView sharesText;
    private final TextView clicksText;
    /**
     * Created on the first pass that has a fragment, then kept and pointed at whichever fragment
     * is current.
     */
    private OnClickListenerImpl clickListener;
    private DsApiUser user;
    private ProfileFragment fragment;
    /**
     * Bit 0x1 means the fragment changed, 0x2 means the user changed and 0x4 means rebind
     * everything. The starting value of -1 holds until the constructor's invalidateAll sets the
     * flags to 0x4.
     */
    private long dirtyFlags = -1;

    public FragmentProfileBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills 13 slots from the tagged views under root plus profile_scroll at slot 12. Each
        // tagged view's tag is cleared once it is captured.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includes, viewsWithIds);
        this.pointsCard = (CardView) bindings[1];
        this.pointsCard.setTag(null);
        this.shareCard = (CardView) bindings[6];
        this.shareCard.setTag(null);
        this.reactionsText = (TextView) bindings[10];
        this.reactionsText.setTag(null);
        this.impressionsText = (TextView) bindings[11];
        this.impressionsText.setTag(null);
        this.clicksRow = (TableRow) bindings[2];
        this.clicksRow.setTag(null);
        this.unredeemedText = (TextView) bindings[3];
        this.unredeemedText.setTag(null);
        this.pointsRow = (TableRow) bindings[4];
        this.pointsRow.setTag(null);
        this.pointBalanceText = (TextView) bindings[5];
        this.pointBalanceText.setTag(null);
        this.profileLayout = (LinearLayout) bindings[7];
        this.profileLayout.setTag(null);
        this.sharesText = (TextView) bindings[8];
        this.sharesText.setTag(null);
        this.clicksText = (TextView) bindings[9];
        this.clicksText.setTag(null);
        // This view is reached through the id map rather than a binding tag, so its tag is left
        // alone.
        this.scrollView = (NestedScrollView) bindings[12];
        this.refreshLayout = (SwipeRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views are filled before any setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 0x4 falls inside both the 0x5 and 0x6 masks tested in
            // executeBindings, so every view group is rewritten.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from a setter or invalidateAll until executeBindings clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable can be set by id; callers must use setFragment and setUser.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setFragment(ProfileFragment Fragment) {
        this.fragment = Fragment;
        synchronized (this) {
            // Bit 0x1 falls only inside the 0x5 mask, so a new fragment reinstalls the click
            // listener and leaves the texts as they are.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    public void setUser(DsApiUser User) {
        this.user = User;
        synchronized (this) {
            // Bit 0x2 falls only inside the 0x6 mask, so a new user rewrites counts and
            // visibilities but not the listener.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter called during this pass marks bits
        // for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        long userUnredeemedPoints = 0L;
        long statisticsReactionCount = 0L;
        ProfileFragment fragment = this.fragment;
        DsApiUser user = this.user;
        long statisticsShareCount = 0L;
        long statisticsImpressionCount = 0L;
        String reactionCountString = null;
        OnClickListenerImpl fragmentOnMySharesClick;
        // A null fragment skips this block, so the listener installed below is null and any
        // earlier one is removed.
        if ((dirtyFlags & 0x5) != 0 && fragment != null) {
            if (clickListener == null) {
                clickListener = new OnClickListenerImpl();
            }
            fragmentOnMySharesClick = clickListener.setFragment(fragment);
        } else {
            fragmentOnMySharesClick = null;
        }
        int unredeemedRowVisibility;
        String clickCountString;
        boolean userCanSharePosts;
        int shareCardVisibility;
        long userPointBalance;
        String pointBalanceString;
        String unredeemedPointsString;
        int pointsRowVisibility;
        String shareCountString;
        // Runs when the user changed or on a full rebind. All values below are computed into
        // locals and written in one block further down.
        if ((dirtyFlags & 0x6) != 0) {
            DsApiPostStatistics userStatistics;
            if (user != null) {
                // read user.unredeemedPoints
                userUnredeemedPoints = user.unredeemedPoints;
                // read user.canSharePosts
                userCanSharePosts = user.canSharePosts;
                // read user.statistics
                userStatistics = user.statistics;
                // read user.pointBalance
                userPointBalance = user.pointBalance;
            } else {
                // With a null user the unredeemed points stay at their declared 0, so every count
                // reads "0" and the rows and cards that need positive values become GONE.
                userStatistics = null;
                userCanSharePosts = false;
                userPointBalance = 0L;
            }
            // These extra bits are set only on the local copy to record which branch was taken. Of
            // them, only 0x100 (sharing enabled) is read later.
            if ((dirtyFlags & 0x6) != 0) {
                if (userCanSharePosts) {
                    dirtyFlags |= 0x100L | 0x400L;
                } else {
                    dirtyFlags |= 0x80L | 0x200L;
                }
            }
            boolean hasUnredeemedPoints = userUnredeemedPoints > 0L;
            unredeemedPointsString = String.valueOf(userUnredeemedPoints);
            shareCardVisibility = userCanSharePosts ? View.VISIBLE : View.GONE;
            boolean hasPointBalance = userPointBalance > 0L;
            pointBalanceString = String.valueOf(userPointBalance);
            if ((dirtyFlags & 0x6) != 0) {
                if (hasUnredeemedPoints) {
                    dirtyFlags |= 0x40;
                } else {
                    dirtyFlags |= 0x20;
                }
            }
            if ((dirtyFlags & 0x6) != 0) {
                if (hasPointBalance) {
                    dirtyFlags |= 0x1000;
                } else {
                    dirtyFlags |= 0x800;
                }
            }
            long statisticsClickCount;
            // Null statistics leave the reaction, share and impression counts at the 0 they were
            // declared with.
            if (userStatistics != null) {
                statisticsClickCount = userStatistics.clickCount;
                statisticsReactionCount = userStatistics.reactionCount;
                statisticsShareCount = userStatistics.shareCount;
                statisticsImpressionCount = userStatistics.impressionCount;
            } else {
                statisticsClickCount = 0L;
            }
            unredeemedRowVisibility = hasUnredeemedPoints ? View.VISIBLE : View.GONE;
            pointsRowVisibility = hasPointBalance ? View.VISIBLE : View.GONE;
            clickCountString = String.valueOf(statisticsClickCount);
            reactionCountString = String.valueOf(statisticsReactionCount);
            shareCountString = String.valueOf(statisticsShareCount);
        } else {
            // These placeholders are never written to views, because every view write is guarded
            // by the same 0x6 mask.
            unredeemedRowVisibility = 0;
            clickCountString = null;
            userUnredeemedPoints = 0L;
            userPointBalance = 0L;
            shareCardVisibility = 0;
            userCanSharePosts = false;
            statisticsImpressionCount = 0L;
            pointsRowVisibility = 0;
            unredeemedPointsString = null;
            shareCountString = null;
            pointBalanceString = null;
        }
        // the points card needs sharing enabled and some balance or unredeemed points
        boolean showPointsCard;
        // For example, a balance of 0 with 3 unredeemed points and sharing enabled sets 0x100, and
        // 0 + 3 > 0 shows the card. Without sharing, 0x100 is never set and the card stays hidden.
        if ((dirtyFlags & 0x100) != 0) {
            showPointsCard = userPointBalance + userUnredeemedPoints > 0L;
        } else {
            showPointsCard = false;
        }
        int pointsCardVisibility;
        if ((dirtyFlags & 0x6) != 0) {
            // A second check that hides the card whenever sharing is off, whatever the points.
            if (!userCanSharePosts) {
                showPointsCard = false;
            }
            if ((dirtyFlags & 0x6) != 0) {
                if (showPointsCard) {
                    dirtyFlags |= 0x10;
                } else {
                    dirtyFlags |= 0x8;
                }
            }
            pointsCardVisibility = showPointsCard ? View.VISIBLE : View.GONE;
        } else {
            pointsCardVisibility = 0;
        }
        if ((dirtyFlags & 0x6) != 0) {
            this.pointsCard.setVisibility(pointsCardVisibility);
            this.shareCard.setVisibility(shareCardVisibility);
            TextViewBindingAdapter.setText(this.reactionsText, reactionCountString);
            // Impressions go through Utilities.setFormattedCount, while the other counts are shown
            // as plain String.valueOf text.
            Utilities.setFormattedCount(this.impressionsText, statisticsImpressionCount);
            // The visibility of clicksRow follows unredeemed points being above zero, not the
            // click count.
            this.clicksRow.setVisibility(unredeemedRowVisibility);
            TextViewBindingAdapter.setText(this.unredeemedText, unredeemedPointsString);
            this.pointsRow.setVisibility(pointsRowVisibility);
            TextViewBindingAdapter.setText(this.pointBalanceText, pointBalanceString);
            TextViewBindingAdapter.setText(this.sharesText, shareCountString);
            TextViewBindingAdapter.setText(this.clicksText, clickCountString);
        }
        if ((dirtyFlags & 0x5) != 0) {
            // A null listener here clears any earlier click handler on the profile layout.
            profileLayout.setOnClickListener(fragmentOnMySharesClick);
        }
    }

    /**
     * Forwards clicks on the profile layout to the fragment's onMySharesClick.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ProfileFragment value;

        public OnClickListenerImpl setFragment(ProfileFragment value) {
            this.value = value;
            // Returns null for a null fragment so the caller installs no listener. In this class
            // it is only called with a non-null fragment, so onClick always has a target.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onMySharesClick(arg0);
        }
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentProfileBinding>inflate(inflater, R.layout.fragment_profile, root, attachToRoot, bindingComponent);
    }

    public static FragmentProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout can be bound. Any other tag, including null, throws.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentProfileBinding(bindingComponent, view);
    }
}
