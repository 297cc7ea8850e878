/*
 * Binds a leaderboard header that shows three users through three embedded
 * leaderboard_header_ranking bindings inside one LinearLayout root. The background colour, rank
 * position and user list setters each flag a bit and request a rebind. executeBindings reads the
 * flags, works out each row's user, the root's visibility and a shared colour, pushes these into
 * the three child bindings, and then runs each child's own bindings. The root is hidden whenever
 * the user list is null. A full refresh also fixes each row's alpha and border width, with
 * rankingTwo using the leader picture size.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.seasons52.team.R;

import java.util.List;

public class FragmentLeaderboardHeaderBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIndexes;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        // All three rows reuse the same layout, included under the root at slot 0 and mapped into
        // slots 1, 2 and 3.
        includedLayouts.setIncludes(0, new String[] {"leaderboard_header_ranking", "leaderboard_header_ranking", "leaderboard_header_ranking"},
            new int[] {1, 2, 3}, new int[] {R.layout.leaderboard_header_ranking, R.layout.leaderboard_header_ranking, R.layout.leaderboard_header_ranking});
        viewIndexes = null;
    }

    private final LeaderboardHeaderRankingBinding rankingOne;
    private final LeaderboardHeaderRankingBinding rankingThree;
    private final LeaderboardHeaderRankingBinding rankingTwo;
    private final LinearLayout rootLayout;
    // variables
    private Integer backgroundColor;
    private Integer rankPosition;
    private List<DsApiLeaderboardUser> users;
    /**
     * Bits: 0x1 background colour, 0x2 rank position, 0x4 users, 0x8 full refresh. Bits 0x10 and
     * 0x20 are set only inside executeBindings, to record whether the rank position was non-null
     * or null.
     */
    private long dirtyFlags = -1;

    public FragmentLeaderboardHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIndexes);
        this.rankingOne = (LeaderboardHeaderRankingBinding) bindings[1];
        setContainedBinding(this.rankingOne);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rankingTwo = (LeaderboardHeaderRankingBinding) bindings[2];
        setContainedBinding(this.rankingTwo);
        this.rankingThree = (LeaderboardHeaderRankingBinding) bindings[3];
        setContainedBinding(this.rankingThree);
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentLeaderboardHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_leaderboard_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLeaderboardHeaderBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        // Each child is invalidated too, so the whole header redraws.
        this.rankingOne.invalidateAll();
        this.rankingTwo.invalidateAll();
        this.rankingThree.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Any one of the three rows with unapplied changes makes the header report pending work.
        if (this.rankingOne.hasPendingBindings()) {
            return true;
        }
        if (this.rankingTwo.hasPendingBindings()) {
            return true;
        }
        if (this.rankingThree.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void setBackgroundColor(Integer BackgroundColor) {
        this.backgroundColor = BackgroundColor;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setRankPosition(Integer RankPosition) {
        this.rankPosition = RankPosition;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public Integer getRankPosition() {
        return rankPosition;
    }

    public void setUsers(List<DsApiLeaderboardUser> Users) {
        this.users = Users;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(56);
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DsApiLeaderboardUser rankingOneUser = null;
        Integer backgroundColor = this.backgroundColor;
        Integer rankPosition = this.rankPosition;
        List<DsApiLeaderboardUser> users = this.users;
        boolean rankPositionIsNull = false;
        // 0xa means a rank position change or a full refresh. Only then is the null test made, and
        // branch bit 0x20 (null) or 0x10 (non-null) is added to the local copy of the mask.
        if ((dirtyFlags & 0xaL) != 0) {
            rankPositionIsNull = rankPosition == null;
            if ((dirtyFlags & 0xaL) != 0) {
                if (rankPositionIsNull) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        DsApiLeaderboardUser rankingTwoUser;
        DsApiLeaderboardUser rankingThreeUser;
        boolean hasUsers;
        // 0xc means a users change or a full refresh. Rows take list indexes out of order: for
        // users [a, b, c], rankingOne gets b, rankingTwo gets a and rankingThree gets c.
        if ((dirtyFlags & 0xcL) != 0) {
            if (users != null) {
                rankingOneUser = getFromList(users, 1);
                rankingThreeUser = getFromList(users, 2);
                rankingTwoUser = getFromList(users, 0);
            } else {
                rankingThreeUser = null;
                rankingTwoUser = null;
            }
            hasUsers = users != null;
        } else {
            rankingOneUser = null;
            hasUsers = false;
            rankingThreeUser = null;
            rankingTwoUser = null;
        }
        int rankingColor;
        // For a non-null rank position, the unboxed value itself becomes rankingColor.
        if ((dirtyFlags & 0x10L) != 0) {
            rankingColor = DynamicUtil.safeUnbox(rankPosition);
        } else {
            rankingColor = 0;
        }
        // Trace for a null rank position: 0x20 is set, so the branch above leaves 0, and here that
        // 0 is replaced by the app bar colour resource.
        if ((dirtyFlags & 0xaL) != 0) {
            // without a rank position the app bar colour is used
            if (rankPositionIsNull) {
                rankingColor = getColorFromResource(getRoot(), R.color.primary_app_bar_bg_light);
            }
        } else {
            rankingColor = 0;
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.rankingOne.setUser(rankingOneUser);
            BindingAdapters.setVisible(this.rootLayout, hasUsers);
            this.rankingTwo.setUser(rankingTwoUser);
            this.rankingThree.setUser(rankingThreeUser);
        }
        // Alpha and border width depend on no variable, so they are set only on a full refresh.
        // getDimension returns the size in pixels.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rankingOne.setAlpha(0.33F);
            this.rankingOne.setBorderWidth(getRoot().getResources().getDimension(R.dimen.leaderboard_header_picture_size));
            this.rankingTwo.setAlpha(0.33F);
            this.rankingTwo.setBorderWidth(getRoot().getResources().getDimension(R.dimen.leaderboard_leader_picture_size));
            this.rankingThree.setAlpha(0.33F);
            this.rankingThree.setBorderWidth(getRoot().getResources().getDimension(R.dimen.leaderboard_header_picture_size));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.rankingOne.setBackgroundColor(Integer.valueOf(rankingColor));
            this.rankingTwo.setBackgroundColor(Integer.valueOf(rankingColor));
            this.rankingThree.setBackgroundColor(Integer.valueOf(rankingColor));
        }
        // The header's backgroundColor feeds each row's rank colour, not its background; the row
        // background comes from rankingColor instead.
        if ((dirtyFlags & 0x9L) != 0) {
            this.rankingOne.setRankColor(backgroundColor);
            this.rankingTwo.setRankColor(backgroundColor);
            this.rankingThree.setRankColor(backgroundColor);
        }
        // The children run after their setters, so each row applies this pass's values at once.
        executeBindingsOn(this.rankingOne);
        executeBindingsOn(this.rankingTwo);
        executeBindingsOn(this.rankingThree);
    }
}
