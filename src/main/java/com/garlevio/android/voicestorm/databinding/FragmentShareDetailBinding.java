/*
 * Binds the share detail screen. A circular avatar is loaded from a URL set through setImageUrl,
 * and an included lock-view binding is held as a child. Changes flow through dirtyFlags:
 * setImageUrl and invalidateAll set bits here, and the included binding reports its own changes
 * through onFieldChange. The child's pending bindings are counted in hasPendingBindings and run at
 * the end of each executeBindings pass. Most views are only exposed through public fields so that
 * calling code can work with them directly.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.myshares.ShareDetailFragment;
import com.seasons52.team.R;

public class FragmentShareDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;

    private static final SparseIntArray viewsWithIds;
    public final View containerView;
    public final FrameLayout authorContainer;
    public final TextView bodyText;
    public final FloatingActionButton shareFab;
    public final LinearLayout channelStats;
    public final ImageView avatarImage;
    public final View dividerView;
    public final TextView titleView;
    public final TextView commentText;
    public final TextView dateText;
    public final FrameLayout notesFrame;
    public final PostView postView;
    public final RelativeLayout shareLayout;
    public final View shareView;
    public final ViewNowShareLockViewBinding lockBinding;
    private final ScrollView scrollView;
    private final LinearLayout containerLayout;
    private ShareDetailFragment fragment;
    private String imageUrl;
    private long dirtyFlags = -1;

    static {
        // Slot 1 holds an include of view_now_share_lock_view, whose binding goes into slot 4.
        includes = new ViewDataBinding.IncludedLayouts(17);
        includes.setIncludes(1,
                new String[]{"view_now_share_lock_view"},
                new int[]{4},
                new int[]{R.layout.view_now_share_lock_view});
        // These ids locate the post, author, title, body, FAB and share-details views by id, in
        // slots 5 to 14.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.post_view, 5);
        viewsWithIds.put(R.id.post_notes_container, 6);
        viewsWithIds.put(R.id.post_author_view_container, 7);
        viewsWithIds.put(R.id.post_divider, 8);
        viewsWithIds.put(R.id.post_title, 9);
        viewsWithIds.put(R.id.post_body, 10);
        viewsWithIds.put(R.id.post_share_fab, 11);
        viewsWithIds.put(R.id.share_details_comment, 12);
        viewsWithIds.put(R.id.share_details_date, 13);
        viewsWithIds.put(R.id.share_details_channel_stats, 14);
    }

    public FragmentShareDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed local field, id 0, which onFieldChange routes to the lock
        // binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, includes, viewsWithIds);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // Slot 2 is exposed twice, as containerLayout and containerView, and both fields refer to
        // the same view object. Slot 1 is likewise held as both shareLayout and shareView.
        this.containerLayout = (LinearLayout) bindings[2];
        this.containerLayout.setTag(null);
        this.containerView = (View) bindings[2];
        this.containerView.setTag(null);
        this.authorContainer = (FrameLayout) bindings[7];
        this.bodyText = (TextView) bindings[10];
        this.dividerView = (View) bindings[8];
        this.shareLayout = (RelativeLayout) bindings[1];
        this.shareLayout.setTag(null);
        this.shareView = (View) bindings[1];
        this.shareView.setTag(null);
        this.notesFrame = (FrameLayout) bindings[6];
        this.shareFab = (FloatingActionButton) bindings[11];
        this.titleView = (TextView) bindings[9];
        this.postView = (PostView) bindings[5];
        this.lockBinding = (ViewNowShareLockViewBinding) bindings[4];
        // Registers the included binding as a child of this one, so that it follows this binding's
        // lifecycle.
        setContainedBinding(this.lockBinding);
        this.channelStats = (LinearLayout) bindings[14];
        this.commentText = (TextView) bindings[12];
        this.dateText = (TextView) bindings[13];
        this.avatarImage = (ImageView) bindings[3];
        this.avatarImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is the full-rebind bit. It also matches mask 0xa, so the avatar is reloaded.
            dirtyFlags = 0x8L;
        }
        // A full invalidation spreads to the included binding so that it also rebinds everything.
        lockBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The screen counts as pending while either this binding or the included lock binding has
        // work to do.
        if (lockBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        synchronized (this) {
            // Bit 0x2 means the URL changed, and it matches mask 0xa in executeBindings.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setFragment(ShareDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included lock binding. Changes from any other local field are
        // ignored.
        switch (localFieldId) {
            case 0:
                return onLockChanged((ViewNowShareLockViewBinding) object, fieldId);
        }
        return false;
    }

    private boolean onLockChanged(ViewNowShareLockViewBinding lock, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x1 marks a lock change. Returning true tells the base class to schedule
                    // a rebind.
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Any other field id of the lock binding is reported as not handled, so it causes no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String imageUrl = this.imageUrl;
        // A pass caused only by a lock change (bit 0x1) leaves the avatar alone, because 0xa
        // covers just the URL bit and the full-rebind bit.
        if ((dirtyFlags & 0xa) != 0) {
            // The image is loaded with a circle transformation from BindingAdapters, and the other
            // arguments are either given or passed as null or 0.
            BindingAdapters.loadImage(this.avatarImage, imageUrl, "drawable/ic_user", (Drawable) null, (BindingAdapters.OnImageLoadedListener) null, 0L, BindingAdapters.transformationFor("circle"));
        }
        // Runs on every pass, whatever bits are set, so the included binding can apply any changes
        // it has pending.
        executeBindingsOn(lockBinding);
    }

    public static FragmentShareDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentShareDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentShareDetailBinding>inflate(inflater, R.layout.fragment_share_detail, root, attachToRoot, bindingComponent);
    }

    public static FragmentShareDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's tag must name this layout. Otherwise a RuntimeException is thrown that shows
        // the actual tag.
        if (!"layout/fragment_share_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentShareDetailBinding(bindingComponent, view);
    }
}
