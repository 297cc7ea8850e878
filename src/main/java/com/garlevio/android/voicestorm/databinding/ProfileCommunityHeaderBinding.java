/*
 * Fills a profile header card with the current user's circular avatar, display name and point
 * balance, and sets the card's background color. setCurrentUser and setBackgroundColor each mark a
 * bit in mDirtyFlags and request a rebind. executeBindings then reads the user fields through null
 * checks and updates the card background and the user views separately, according to which bits
 * were set. A missing user or inner user shows no name and zero points, and a null color uses the
 * primary color resource.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

public class ProfileCommunityHeaderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout container;
    private final LinearLayout card;
    public final ImageView avatarImage;
    public final TextView nameText;
    public final TextView pointsText;
    // variables
    private DsApiCurrentUser mCurrentUser;
    private Integer mBackgroundColor;
    /**
     * Bits: 0x1 current user, 0x2 background color, 0x4 everything. executeBindings adds 0x8 for a
     * non-null color and 0x10 for a null one to its local copy.
     */
    private long mDirtyFlags = -1L;

    public ProfileCommunityHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.card = (LinearLayout) bindings[1];
        this.card.setTag(null);
        this.avatarImage = (ImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.pointsText = (TextView) bindings[4];
        this.pointsText.setTag(null);
        setRootTag(root);
        // Schedules a first full pass so the card and texts are filled before any setter is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, because 0x4 matches both masks used in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setCurrentUser(DsApiCurrentUser CurrentUser) {
        this.mCurrentUser = CurrentUser;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * A null color is valid and selects the primary color resource for the card.
     */
    public void setBackgroundColor(Integer BackgroundColor) {
        this.mBackgroundColor = BackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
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
        synchronized(this) {
            // The flags are copied and cleared under the lock, so concurrent setters mark their
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String currentUserGetCurrentUserDisplayName = null;
        long currentUserGetCurrentUserId = 0;
        DsApiCurrentUser currentUser = mCurrentUser;
        long currentUserGetCurrentUserPointBalance = 0;
        Integer backgroundColor = mBackgroundColor;
        String currentUserGetThumbProfileImage = null;
        String pointsTextValue;

        // User data is read only when the user or everything changed. Id, image URL and user come
        // from the current-user object, and the name and balance come from its inner user.
        if ((dirtyFlags & 0x5L) != 0) {
                DsApiUser currentUserGetCurrentUser;
                if (currentUser != null) {
                    currentUserGetCurrentUserId = currentUser.getUserId();
                    currentUserGetThumbProfileImage = currentUser.getImageUrl();
                    currentUserGetCurrentUser = currentUser.getUser();
                } else {
                    currentUserGetCurrentUser = null;
                }
                // A non-null current user can still return a null inner user. The name then stays
                // null and the balance stays 0.
                if(currentUserGetCurrentUser!=null) {
                    currentUserGetCurrentUserDisplayName = currentUserGetCurrentUser.displayName;
                    currentUserGetCurrentUserPointBalance = currentUserGetCurrentUser.pointBalance;
                }
                // The balance is always formatted, so a missing user still shows user_points
                // filled with 0 rather than empty text.
                pointsTextValue = pointsText.getResources().getString(R.string.user_points, Long.valueOf(currentUserGetCurrentUserPointBalance));
        } else {
                currentUserGetCurrentUserId = 0;
                pointsTextValue = null;
                currentUserGetCurrentUserDisplayName = null;
                currentUserGetThumbProfileImage = null;
        }
        boolean backgroundColorIsNull;
        // Example: setBackgroundColor(null) gives dirty 0x2, which matches 0x6 and adds 0x10. The
        // unbox below is then skipped and the card gets the primary resource color instead.
        if ((dirtyFlags & 0x6L) != 0) {
            backgroundColorIsNull = backgroundColor == null;
            if((dirtyFlags & 0x6L) != 0) {
                if(backgroundColorIsNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        } else {
            backgroundColorIsNull = false;
        }
        // Unboxing runs only when 0x8 marks a non-null color.
        int backgroundColorValue = (dirtyFlags & 0x8L) != 0 ? DynamicUtil.safeUnbox(backgroundColor) : 0;
        if ((dirtyFlags & 0x6L) != 0) {
            // without a given color the card falls back to the primary color
            if (backgroundColorIsNull) {
                backgroundColorValue = getColorFromResource(this.card, R.color.primary);
            }
        } else {
            // These zeros are never drawn, because the background update below uses the same 0x6
            // mask.
            backgroundColorValue = 0;
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // The color is applied by converting it to a drawable set as the card background.
                // Unlike the leaderboard row, this path has no SDK check.
                ViewBindingAdapter.setBackground(this.card, Converters.convertColorToDrawable(backgroundColorValue));
        }
        if ((dirtyFlags & 0x5L) != 0) {
                // The image URL, user id and circle transformation go to loadImage, with no
                // fallback or listener. A null current user passes a null URL and id 0.
                BindingAdapters.loadImage(this.avatarImage, currentUserGetThumbProfileImage, (String) null, (Drawable) null, (BindingAdapters.OnImageLoadedListener) null, currentUserGetCurrentUserId, BindingAdapters.transformationFor("circle"));
                TextViewBindingAdapter.setText(this.nameText, currentUserGetCurrentUserDisplayName);
                TextViewBindingAdapter.setText(this.pointsText, pointsTextValue);
        }
    }
    /**
     * Fails fast unless the root carries this layout's tag.
     */
    public static ProfileCommunityHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/profile_community_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileCommunityHeaderBinding(bindingComponent, view);
    }
}
