/*
 * Shows the current user's circular avatar and display name in a profile header, and reports image
 * load results back to a ProfileFragment. setCurrentUser and setFragment mark bits in mDirtyFlags.
 * executeBindings reloads the avatar when either one changes, and updates the name only when the
 * user changes. A single listener object is cached and pointed at the current fragment on each
 * pass, and it is passed to the image loader only while a fragment is set.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.profile.ProfileFragment;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiUser;

public class ProfileHeaderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout root;
    public final ImageView avatarImage;
    public final TextView nameText;
    // variables
    private ProfileFragment mFragment;
    private DsApiCurrentUser mCurrentUser;
    // cached listener, re-targeted at the current fragment on each binding
    private OnImageLoadedListenerImpl mFragmentOnProfileImageAndroidDatabindingAdaptersImageViewBindingAdapterOnImageLoadedListener;
    /**
     * Bits: 0x1 current user, 0x2 fragment, 0x4 everything.
     */
    private long mDirtyFlags = -1L;

    public ProfileHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both 0x7 and 0x5, so both the avatar and the name are rebound.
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
     * The fragment receives image load results through the cached listener. Without a fragment, no
     * listener is passed.
     */
    public void setFragment(ProfileFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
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
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long currentUserGetCurrentUserId = 0;
        DsApiCurrentUser currentUser = mCurrentUser;
        ProfileFragment fragment = mFragment;
        String currentUserGetThumbProfileImage = null;
        OnImageLoadedListenerImpl fragmentOnProfileImageAndroidDatabindingAdaptersImageViewBindingAdapterOnImageLoadedListener = null;
        String currentUserGetCurrentUserDisplayName = null;

        // Any of the three bits triggers this block, because the avatar load depends on both the
        // user and the fragment.
        if ((dirtyFlags & 0x7L) != 0) {
                if (currentUser != null) {
                    currentUserGetCurrentUserId = currentUser.getUserId();
                    currentUserGetThumbProfileImage = currentUser.getImageUrl();
                }
            if (fragment != null) {
                    OnImageLoadedListenerImpl listener;
                    // The listener is created once and reused. Later passes only change which
                    // fragment it points at.
                    if (this.mFragmentOnProfileImageAndroidDatabindingAdaptersImageViewBindingAdapterOnImageLoadedListener == null) {
                        listener = new OnImageLoadedListenerImpl();
                        this.mFragmentOnProfileImageAndroidDatabindingAdaptersImageViewBindingAdapterOnImageLoadedListener = listener;
                    } else {
                        listener = this.mFragmentOnProfileImageAndroidDatabindingAdaptersImageViewBindingAdapterOnImageLoadedListener;
                    }
                // setFragment returns the listener itself for a non-null fragment. When the
                // fragment is null this line is skipped, so the local stays null and loadImage
                // gets no listener.
                fragmentOnProfileImageAndroidDatabindingAdaptersImageViewBindingAdapterOnImageLoadedListener = listener.setFragment(fragment);
            }
            // The display name is resolved only when the user (0x1) or everything (0x4) changed. A
            // fragment change alone leaves the name untouched.
            if ((dirtyFlags & 0x5L) != 0) {
                DsApiUser currentUserGetCurrentUser = null;
                if (currentUser != null) {
                    currentUserGetCurrentUser = currentUser.getUser();
                }
                if(currentUserGetCurrentUser!=null) {
                    currentUserGetCurrentUserDisplayName = currentUserGetCurrentUser.displayName;
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // Example: a setFragment call alone gives dirty 0x2. The avatar is reloaded with
                // the current URL and id plus the new listener, and the name update below is
                // skipped.
                BindingAdapters.loadImage(this.avatarImage, currentUserGetThumbProfileImage, "drawable/ic_user", (Drawable) null, fragmentOnProfileImageAndroidDatabindingAdaptersImageViewBindingAdapterOnImageLoadedListener, currentUserGetCurrentUserId, BindingAdapters.transformationFor("circle"));
        }
        if ((dirtyFlags & 0x5L) != 0) {
                TextViewBindingAdapter.setText(this.nameText, currentUserGetCurrentUserDisplayName);
        }
    }
    public static ProfileHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // Fails fast unless the root carries this layout's tag.
        if (!"layout/profile_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileHeaderBinding(bindingComponent, view);
    }
    /**
     * Adapts the image loader's callback to the fragment held in value. The binding sets value
     * before passing this object along.
     */
    public static class OnImageLoadedListenerImpl implements BindingAdapters.OnImageLoadedListener {
        private ProfileFragment value;
        public OnImageLoadedListenerImpl setFragment(ProfileFragment value) {
            this.value = value;
            // Returns null for a null fragment, so callers can pass the result straight to
            // loadImage as the listener.
            return value == null ? null : this;
        }
        @Override
        public void onLoadResult(boolean loaded) {
            // Forwards the load result, true or false, to the fragment's onProfileImage.
            this.value.onProfileImage(loaded);
        }
    }
}
