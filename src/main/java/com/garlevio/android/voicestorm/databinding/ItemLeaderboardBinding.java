/*
 * Binds a leaderboard row from three variables: a label, a highlight color and a
 * DsApiLeaderboardUser. Each setter stores its value, sets its own dirty bit and requests a
 * rebind. executeBindings turns the bits into masks, derives extra bits for null checks and writes
 * only the views whose inputs changed. The user drives rank, points, avatar and row visibility,
 * the color drives the background, and the label decides the subtitle and whether the name line
 * shows a fixed standing string or the user's display name.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Dirty bits: 1 label, 2 highlight color, 4 leaderboard user, 8 full rebind. executeBindings adds
 * 16 or 32 for a null or non-null label and 128 or 64 for a null or non-null color. Masks: 13 for
 * the name line, 10 for the background, 12 for user fields, 9 for the subtitle.
 */
public class ItemLeaderboardBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * No view ids are mapped; all six views are located through binding tags.
     */
    private static final SparseIntArray viewIndexes = null;
    public final TextView pointsText;
    public final TextView rankText;
    private final LinearLayout rootLayout;
    private final ImageView avatarImage;
    private final TextView nameText;
    private final TextView subtitleText;
    private String label;
    private Integer highlightColor;
    private DsApiLeaderboardUser leaderboardUser;
    private long dirtyFlags;

    public ItemLeaderboardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1;

        Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIndexes);
        this.pointsText = (TextView) bindings[5];
        this.pointsText.setTag(null);
        this.rankText = (TextView) bindings[1];
        this.rankText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarImage = (ImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.subtitleText = (TextView) bindings[4];
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 sets only the full-rebind bit, which every mask in executeBindings includes.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    /**
     * A non-null label, even an empty one, switches the name line to the standing string and shows
     * the subtitle.
     */
    public void setLabel(String Label) {
        this.label = Label;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    /**
     * Null selects the app_bg resource color; any other value is used as the raw color.
     */
    public void setHighlightColor(Integer HighlightColor) {
        this.highlightColor = HighlightColor;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    /**
     * Null hides the whole row on the next pass.
     */
    public void setLeaderboardUser(DsApiLeaderboardUser LeaderboardUser) {
        this.leaderboardUser = LeaderboardUser;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    /**
     * Returns false for every id; values reach this binding only through the three typed setters.
     */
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
        long leaderboardUserPoints = 0;
        String label = this.label;
        Integer highlightColor = this.highlightColor;
        boolean highlightColorNull = false;
        boolean labelNotNull = false;
        String label1 = null;
        long leaderboardUserRank = 0;
        DsApiLeaderboardUser leaderboardUser = this.leaderboardUser;
        DsApiUser leaderboardUserUser = null;
        long leaderboardUserUserId = 0;
        // Decides once per pass which branch the name line takes, recording it as bit 32 (label
        // present) or bit 16 (label absent).
        if ((dirtyFlags & 13) != 0) {
            labelNotNull = label != null;
            if ((dirtyFlags & 13) != 0) {
                if (labelNotNull) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
        }
        // Same pattern for the background: bit 128 when no color is set, bit 64 when one is.
        if ((dirtyFlags & 10) != 0) {
            highlightColorNull = highlightColor == null;
            if ((dirtyFlags & 10) != 0) {
                if (highlightColorNull) {
                    dirtyFlags |= 128;
                } else {
                    dirtyFlags |= 64;
                }
            }
        }
        boolean leaderboardUserNotNull;
        String leaderboardUserPointsText;
        String leaderboardUserRankText;
        Map<String, DsApiImageInfo> profileImages;
        // User-derived values are computed only on a user or full change; otherwise their views
        // are not written, so the null defaults in the else branch are never shown.
        if ((dirtyFlags & 12) != 0) {
            if (leaderboardUser != null) {
                leaderboardUserPoints = leaderboardUser.points;
                leaderboardUserRank = leaderboardUser.rank;
                leaderboardUserUser = leaderboardUser.user;
            }
            profileImages = LeaderboardFragment.getProfileImages(leaderboardUser);
            leaderboardUserNotNull = leaderboardUser != null;
            // Example: points 1250 becomes "1250". A null user leaves points and rank at 0, so the
            // text is "0" and the rank is formatted with 0 while the row is hidden.
            leaderboardUserPointsText = Long.toString(leaderboardUserPoints);
            // The rank goes through the leaderboard_rank_format string resource as a Long
            // argument.
            leaderboardUserRankText = this.rankText.getResources().getString(R.string.leaderboard_rank_format, Long.valueOf(leaderboardUserRank));
            if (leaderboardUserUser != null) {
                leaderboardUserUserId = leaderboardUserUser.id;
            }
        } else {
            leaderboardUserNotNull = false;
            leaderboardUserPointsText = null;
            leaderboardUserRankText = null;
            profileImages = null;
        }
        String leaderboardUserGetUserGetDisplayName;
        // The display name is only needed when the label is null. The user is read again here
        // because a label-only change sets bit 16 without mask 12, which leaves
        // leaderboardUserUser unset by the block above.
        if ((dirtyFlags & 16) != 0) {
            if (leaderboardUser != null) {
                leaderboardUserUser = leaderboardUser.user;
            }
            if (leaderboardUserUser != null) {
                leaderboardUserGetUserGetDisplayName = leaderboardUserUser.displayName;
            } else {
                leaderboardUserGetUserGetDisplayName = null;
            }
        } else {
            leaderboardUserGetUserGetDisplayName = null;
        }
        // Unboxing happens only under bit 64, so a null color never reaches safeUnbox here.
        int highlightColorUnboxed = (dirtyFlags & 64) != 0 ? DynamicUtil.safeUnbox(highlightColor) : 0;
        if ((dirtyFlags & 13) != 0) {
            // Example: label "Team" puts the leaderboard_my_standing text on the name line; a null
            // label puts the user's displayName there, or null when the user or its user field is
            // null.
            label1 = labelNotNull ? this.nameText.getResources().getString(R.string.leaderboard_my_standing) : leaderboardUserGetUserGetDisplayName;
        }
        // Outside mask 10 the value is unused. Inside it, a null color resolves to the app_bg
        // resource color through the root view, otherwise to the unboxed highlight color.
        int backgroundColor = (dirtyFlags & 10) != 0 ? highlightColorNull ? getColorFromResource(this.rootLayout, R.color.app_bg) : highlightColorUnboxed : 0;
        if ((dirtyFlags & 12) != 0) {
            TextViewBindingAdapter.setText(this.pointsText, leaderboardUserPointsText);
            TextViewBindingAdapter.setText(this.rankText, leaderboardUserRankText);
            BindingAdapters.setVisible(this.rootLayout, leaderboardUserNotNull);
            // Loads the avatar from the profile image map with an ic_user drawable fallback and a
            // circle transformation, passing the user id, which is 0 when there is no user.
            BindingAdapters.loadImageFromMap(this.avatarImage, profileImages, "drawable/ic_user", (Drawable) null, (BindingAdapters.OnImageLoadedListener) null, leaderboardUserUserId, BindingAdapters.transformationFor("circle"));
        }
        if ((dirtyFlags & 10) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 13) != 0) {
            TextViewBindingAdapter.setText(this.nameText, label1);
        }
        // labelNotNull is valid here because mask 9 lies inside mask 13, and the block under mask
        // 13 computed it.
        if ((dirtyFlags & 9) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, label);
            BindingAdapters.setVisible(this.subtitleText, labelNotNull);
        }
    }

    /**
     * Uses the app's default binding component.
     */
    public static ItemLeaderboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemLeaderboardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemLeaderboardBinding) DataBindingUtil.inflate(inflater, R.layout.item_leaderboard, root, attachToRoot, bindingComponent);
    }

    /**
     * Throws when the root's tag is not this layout's tag string, including when the tag is null.
     */
    public static ItemLeaderboardBinding bind(View View, DataBindingComponent bindingComponent) {
        if (!"layout/item_leaderboard_0".equals(View.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + View.getTag());
        }
        return new ItemLeaderboardBinding(bindingComponent, View);
    }
}
