/*
 * Binds a creator header from two variables, a posted date and a user overview, to a profile
 * image, a display name and a posted-date text. Each setter sets its dirty bit and requests a
 * rebind. executeBindings takes and clears the bits under the lock and updates only the views tied
 * to the changed variable, or all of them after invalidateAll. Bit 0x1 is the date, 0x2 the user
 * and 0x4 a full invalidation, so mask 0x5 selects the date views and mask 0x6 the user views.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.seasons52.team.R;

import java.util.Date;
import java.util.HashMap;

@SuppressWarnings({"PointlessBooleanExpression", "SimplifiableIfStatement"})
public class CreatorViewBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    // With no id map, every bound view is found through its layout tag.
    private static final SparseIntArray viewIdMap = null;

    private long dirtyFlags = -1;
    private Date date;
    public final TextView postedDateText;
    private DsApiUserOverview userOverview;
    public final ImageView profileImage;
    private final LinearLayout rootLayout;
    public final TextView displayNameText;

    // The layout has several root views, so the binding is built from the root array; slot 0 is
    // the profile image and slot 1 the layout.
    public CreatorViewBinding(DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 4, includedLayouts, viewIdMap);
        this.postedDateText = (TextView) bindings[3];
        this.postedDateText.setTag(null);
        this.profileImage = (ImageView) bindings[0];
        this.profileImage.setTag(null);
        this.displayNameText = (TextView) bindings[2];
        this.displayNameText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidation bit 0x4, which both masks 0x5 and 0x6 match.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void setDate(Date date) {
        this.date = date;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    public void setUserOverview(DsApiUserOverview userOverview) {
        this.userOverview = userOverview;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted by id; values come only through setDate and setUserOverview.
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
        final Date date = this.date;
        boolean userOverviewProfilePictureImagesNotNull = false;
        long userOverviewUserId = 0;
        final DsApiUserOverview userOverview = this.userOverview;
        boolean dateNotNull;
        String postedDateString;

        if ((dirtyFlags & 0x5L) != 0) {
            dateNotNull = date != null;
            // The date is formatted even when it is null; only the text's visibility depends on
            // dateNotNull.
            CharSequence formattedDate = CreatorView.formatDate(date);
            postedDateString = postedDateText.getResources().getString(R.string.post_view_posted_date, formattedDate);
        } else {
            dateNotNull = false;
            postedDateString = null;
        }

        String userOverviewDisplayName;
        HashMap<String, DsApiImageInfo> userOverviewProfilePictureImages;
        if ((dirtyFlags & 0x6L) != 0) {
            // A null overview leaves the user id at 0 and the name and pictures null.
            if (userOverview != null) {
                userOverviewProfilePictureImages = userOverview.profilePictureImages;
                userOverviewDisplayName = userOverview.displayName;
                userOverviewUserId = userOverview.userId;
            } else {
                userOverviewDisplayName = null;
                userOverviewProfilePictureImages = null;
            }

            userOverviewProfilePictureImagesNotNull = userOverviewProfilePictureImages != null;
            // Bits 0x10 and 0x8 record whether a picture map is present or absent; the visibility
            // rule below reads 0x8.
            if ((dirtyFlags & 0x6L) != 0) {
                if (userOverviewProfilePictureImagesNotNull) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        } else {
            userOverviewDisplayName = null;
            userOverviewProfilePictureImages = null;
        }

        // The profile image shows when there are pictures, otherwise when a user id is known.
        boolean profileImageVisible = (dirtyFlags & 0x8L) != 0 && userOverviewUserId != 0;
        // Worked cases: a picture map present makes the image visible. No map with user id 42
        // makes it visible through the 0x8 bit. No map with id 0, including a null overview, hides
        // it. With no user bit set the value is false, but it is not applied, since the views
        // below are only updated under 0x6.
        if ((dirtyFlags & 0x6L) != 0) {
            if (userOverviewProfilePictureImagesNotNull) {
                profileImageVisible = true;
            }
        } else {
            profileImageVisible = false;
        }

        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(postedDateText, postedDateString);
            BindingAdapters.setVisible(postedDateText, dateNotNull);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setVisible(profileImage, profileImageVisible);
            // Each user rebind passes the picture map, the fallback drawable name, the user id and
            // a circle transformation.
            BindingAdapters.loadImageFromMap(profileImage, userOverviewProfilePictureImages, "drawable/ic_user", (Drawable) null, (BindingAdapters.OnImageLoadedListener) null, userOverviewUserId, BindingAdapters.transformationFor("circle"));
            TextViewBindingAdapter.setText(displayNameText, userOverviewDisplayName);
            BindingAdapters.setVisibleIfTextNotEmpty(displayNameText, (CharSequence) userOverviewDisplayName);
        }
    }

    // Inflates creator_view with the default component; DataBindingUtil constructs this binding
    // from the inflated roots.
    public static CreatorViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CreatorViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CreatorViewBinding>inflate(inflater, R.layout.creator_view, root, attachToRoot, bindingComponent);
    }
}
