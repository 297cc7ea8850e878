/*
 * Fills one leaderboard row (a container, a circular avatar, and rank, name and points texts) from
 * a leaderboard user plus optional styling values. Each setter stores its value, sets its own bit
 * in mDirtyFlags and asks for a rebind. executeBindings later takes those bits and updates only
 * the views whose inputs changed. A null color falls back to a color resource, and a null user
 * hides the row and shows zero rank and points. mDirtyFlags is the only state shared between the
 * setters and the binding pass, and it is guarded by this object's monitor.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.leaderboard.LeaderboardFragment;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

import java.util.Map;

public class LeaderboardHeaderRankingBinding extends ViewDataBinding {

    /**
     * With no included layouts and no id lookups, mapBindings resolves only the five views fixed
     * by the layout into slots 0 to 4.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rowContainer;
    private final ImageView avatarImage;
    private final TextView rankText;
    private final TextView nameText;
    private final TextView pointsText;
    // variables
    private Integer mRankColor;
    private float mAlpha;
    private Integer mBackgroundColor;
    private float mBorderWidth;
    private DsApiLeaderboardUser mUser;
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces that with 0x20. Bits
     * used here: 0x1 rank color, 0x2 alpha, 0x4 background color, 0x8 border width, 0x10 user,
     * 0x20 everything. executeBindings adds bits 0x40 to 0x2000 only to its local copy.
     */
    private long mDirtyFlags = -1L;

    public LeaderboardHeaderRankingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rowContainer = (LinearLayout) bindings[0];
        // Each view's tag is cleared once it has been mapped, leaving the tag free for other uses
        // after binding.
        this.rowContainer.setTag(null);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.rankText = (TextView) bindings[2];
        this.rankText.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.pointsText = (TextView) bindings[4];
        this.pointsText.setTag(null);
        setRootTag(root);
        // Schedules a first full pass so every view is filled even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 alone matches every mask in
                // executeBindings and so forces all views to update.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A single set bit in mDirtyFlags is enough to report pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null rank color is valid and means the texts use the primary_text_light resource.
     */
    public void setRankColor(Integer RankColor) {
        this.mRankColor = RankColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers under this property's id before the rebind is scheduled. Each setter
        // follows this same pattern.
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public void setAlpha(float Alpha) {
        this.mAlpha = Alpha;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    /**
     * A null background color makes the row use the primary_app_bar_bg_light resource.
     */
    public void setBackgroundColor(Integer BackgroundColor) {
        this.mBackgroundColor = BackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setBorderWidth(float BorderWidth) {
        this.mBorderWidth = BorderWidth;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    public void setUser(DsApiLeaderboardUser User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(40);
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
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // marks its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer rankColor = mRankColor;
        float alpha = mAlpha;
        Integer backgroundColor = mBackgroundColor;
        float borderWidth = mBorderWidth;
        DsApiLeaderboardUser user = mUser;
        boolean backgroundColorIsNull = false;
        boolean rankColorIsNull = false;

        // the higher flags record whether a given color or the default resource color is used
        if ((dirtyFlags & 0x21L) != 0) {
            rankColorIsNull = rankColor == null;
            if ((dirtyFlags & 0x21L) != 0) {
                if (rankColorIsNull) {
                    dirtyFlags = dirtyFlags | 0x80L | 0x800L | 0x2000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x40L | 0x400L | 0x1000L;
                }
            }
        }
        if ((dirtyFlags & 0x24L) != 0) {
            backgroundColorIsNull = backgroundColor == null;
            if ((dirtyFlags & 0x24L) != 0) {
                if (backgroundColorIsNull) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        }
        long userUserId;
        boolean userIsNull;
        String pointsString;
        String userUserDisplayName;
        Map<String, DsApiImageInfo> userProfileImages;
        String rankString;
        // User data is read only when the user (0x10) or everything (0x20) changed. Otherwise the
        // locals are placeholders that no view update reads.
        if ((dirtyFlags & 0x30L) != 0) {
            long userUserPoints;
            long userUserRank;
            DsApiUser userUser;
            // For a null user, rank and points become 0 and the name and id stay at null and 0.
            // For example, rank 0 is then formatted through leaderboard_rank_format.
            if (user != null) {
                userUserPoints = user.points;
                userUserRank = user.rank;
                userUser = user.user;
            } else {
                userUser = null;
                userUserRank = 0L;
                userUserPoints = 0L;
            }
            userProfileImages = LeaderboardFragment.getProfileImages(user);
            userIsNull = user == null;
            pointsString = Long.toString(userUserPoints);
            rankString = rankText.getResources().getString(R.string.leaderboard_rank_format, Long.valueOf(userUserRank));
            if (userUser != null) {
                userUserDisplayName = userUser.displayName;
                userUserId = userUser.id;
            } else {
                userUserId = 0L;
                userUserDisplayName = null;
            }
        } else {
            userUserId = 0L;
            userProfileImages = null;
            pointsString = null;
            userIsNull = false;
            userUserDisplayName = null;
            rankString = null;
        }
        // The background is unboxed only when bit 0x100 was chosen above, which means the color is
        // non-null.
        int backgroundColorValue = (dirtyFlags & 0x100L) != 0 ? DynamicUtil.safeUnbox(backgroundColor) : 0;
        int rankColorValue;
        // 0x1440 joins the three bits set for a non-null rank color, so safeUnbox never sees a
        // null here.
        if ((dirtyFlags & 0x1440L) != 0) {
            rankColorValue = DynamicUtil.safeUnbox(rankColor);
        } else {
            rankColorValue = 0;
        }
        int pointsTextColor;
        int rankTextColor;
        int nameTextColor;
        if ((dirtyFlags & 0x21L) != 0) {
            // All three texts share one color, taken either from the set rank color or from the
            // same resource.
            nameTextColor = rankColorIsNull ? getColorFromResource(nameText, R.color.primary_text_light) : rankColorValue;
            rankTextColor = rankColorIsNull ? getColorFromResource(rankText, R.color.primary_text_light) : rankColorValue;
            pointsTextColor = rankColorIsNull ? getColorFromResource(pointsText, R.color.primary_text_light) : rankColorValue;
        } else {
            pointsTextColor = 0;
            rankTextColor = 0;
            nameTextColor = 0;
        }
        int rowContainerBackgroundColor = (dirtyFlags & 0x24L) != 0
                ? backgroundColorIsNull ? getColorFromResource(rowContainer, R.color.primary_app_bar_bg_light) : backgroundColorValue
                : 0;
        if ((dirtyFlags & 0x30L) != 0) {
                // A null user passes true here, which hides the row. The texts are still set to
                // the zero defaults.
                BindingAdapters.setInvisible(this.rowContainer, userIsNull);
                BindingAdapters.loadImageFromMap(this.avatarImage, userProfileImages, "drawable/ic_user", (Drawable) null, (BindingAdapters.OnImageLoadedListener) null, userUserId, BindingAdapters.transformationFor("circle"));
                TextViewBindingAdapter.setText(this.rankText, rankString);
                TextViewBindingAdapter.setText(this.nameText, userUserDisplayName);
                TextViewBindingAdapter.setText(this.pointsText, pointsString);
        }
        // View.setBackground exists only from API 16, so on older builds this pass leaves the row
        // background unchanged.
        if ((dirtyFlags & 0x24L) != 0 && getBuildSdkInt() >= 16) {
                this.rowContainer.setBackground(Converters.convertColorToDrawable(rowContainerBackgroundColor));
        }
        if ((dirtyFlags & 0x22L) != 0) {
                // The alpha value drives bindWidthToParentFraction and is applied only when alpha
                // or everything changed.
                BindingAdapters.bindWidthToParentFraction(this.rowContainer, alpha, true);
        }
        if ((dirtyFlags & 0x28L) != 0) {
                BindingAdapters.setSquareSize(this.avatarImage, borderWidth);
        }
        // Text colors are reapplied only when the rank color or everything changed. A user change
        // alone keeps the current colors.
        if ((dirtyFlags & 0x21L) != 0) {
                this.rankText.setTextColor(rankTextColor);
                this.nameText.setTextColor(nameTextColor);
                this.pointsText.setTextColor(pointsTextColor);
        }
    }
    public static LeaderboardHeaderRankingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. Any other view fails fast instead of being
        // bound to the wrong views.
        if (!"layout/leaderboard_header_ranking_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LeaderboardHeaderRankingBinding(bindingComponent, view);
    }
}
