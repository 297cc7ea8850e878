/*
 * Binds an edit-profile form: first and last name fields filled from a user, an avatar image
 * loaded from a URL, and click and text-change hooks that go to a ProfileEditFragment. Each of the
 * three setters sets its own dirty bit and requests a rebind. executeBindings then updates the
 * listeners, the name texts or the image, depending on which bits are set. The four small listener
 * classes each hold the fragment and forward one event to it, and they are reused across passes
 * once created.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.customviews.AccentColorButton;
import com.garlevio.android.voicestorm.profile.ProfileEditFragment;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;
import com.squareup.picasso.Transformation;

public class FragmentProfileEditBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Only the loading bar is found by id, at slot 6. The other views are found by their binding
     * tags.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.fragment_profile_edit_loading, 6);
    }
    public final ProgressBar loadingBar;
    public final EditText firstNameEdit;
    public final ImageView avatarImage;
    public final EditText lastNameEdit;
    public final AccentColorButton saveButton;
    public final FrameLayout imageFrame;
    private final FrameLayout avatarFrame;
    private OnClickListenerImpl imageClickListener;
    private OnClickListenerImpl1 avatarClickListener;
    private OnClickListenerImpl2 saveClickListener;
    /**
     * A single text-changed callback shared by both name fields, so the fragment cannot tell the
     * fields apart from this object.
     */
    private OnTextChangedImpl textWatcher;
    private ProfileEditFragment fragment;
    private DsApiUser user;
    private String imageUrl;
    /**
     * Bit 0x1 means the image URL changed, 0x2 the fragment, 0x4 the user and 0x8 everything. The
     * -1 holds only until the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public FragmentProfileEditBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots. Tagged views have their tags cleared after capture, while loadingBar, found
        // by id, keeps its tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.loadingBar = (ProgressBar) bindings[6];
        this.avatarFrame = (FrameLayout) bindings[0];
        this.avatarFrame.setTag(null);
        this.firstNameEdit = (EditText) bindings[3];
        this.firstNameEdit.setTag(null);
        this.avatarImage = (ImageView) bindings[2];
        this.avatarImage.setTag(null);
        this.imageFrame = (FrameLayout) bindings[1];
        this.imageFrame.setTag(null);
        this.lastNameEdit = (EditText) bindings[4];
        this.lastNameEdit.setTag(null);
        this.saveButton = (AccentColorButton) bindings[5];
        this.saveButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 falls inside each of the masks 0xa, 0xc and 0x9, so a full rebind runs the
            // listener, text and image branches.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Binding by variable id is not supported, so values must go through the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void setImageUrl(String ImageUrl) {
        this.imageUrl = ImageUrl;
        synchronized (this) {
            // Bit 0x1 falls only inside mask 0x9, so a new URL reloads the avatar and touches
            // nothing else.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setFragment(ProfileEditFragment Fragment) {
        this.fragment = Fragment;
        synchronized (this) {
            // Bit 0x2 falls only inside mask 0xa, which reinstalls all four listeners.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    public void setUser(DsApiUser User) {
        this.user = User;
        synchronized (this) {
            // Bit 0x4 falls only inside mask 0xc. Setting a user writes its names into the fields
            // and replaces whatever was typed there.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and clearing them under the lock keeps bits set by setters during this
        // pass for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String imageUrl = this.imageUrl;
        ProfileEditFragment fragment = this.fragment;
        DsApiUser user = this.user;
        OnClickListenerImpl2 fragmentOnSubmitClick;
        OnClickListenerImpl1 fragmentOnCancelClick;
        OnClickListenerImpl fragmentOnImageClick;
        OnTextChangedImpl fragmentOnTextChanged;
        // With no fragment every listener is null, which removes the handlers from the frames, the
        // edits and the save button.
        if ((dirtyFlags & 0xa) != 0 && fragment != null) {
            if (imageClickListener == null) {
                imageClickListener = new OnClickListenerImpl();
            }
            fragmentOnImageClick = imageClickListener.setFragment(fragment);
            if (avatarClickListener == null) {
                avatarClickListener = new OnClickListenerImpl1();
            }
            // The listener stored as avatarClickListener calls onCancelClick and is installed on
            // avatarFrame, the root view, so a click anywhere on the root outside a child that
            // handles clicks itself goes to onCancelClick.
            fragmentOnCancelClick = avatarClickListener.setFragment(fragment);
            if (saveClickListener == null) {
                saveClickListener = new OnClickListenerImpl2();
            }
            fragmentOnSubmitClick = saveClickListener.setFragment(fragment);
            if (textWatcher == null) {
                textWatcher = new OnTextChangedImpl();
            }
            fragmentOnTextChanged = textWatcher.setFragment(fragment);
        } else {
            fragmentOnSubmitClick = null;
            fragmentOnCancelClick = null;
            fragmentOnImageClick = null;
            fragmentOnTextChanged = null;
        }
        String userLastName;
        String userFirstName;
        // A null user writes null into both fields.
        if ((dirtyFlags & 0xc) != 0 && user != null) {
            // read user.firstName
            userFirstName = user.firstName;
            // read user.lastName
            userLastName = user.lastName;
        } else {
            userLastName = null;
            userFirstName = null;
        }
        // Runs before the text block below, so on a full rebind the watchers are already attached
        // when the names are written into the fields.
        if ((dirtyFlags & 0xa) != 0) {
            this.avatarFrame.setOnClickListener(fragmentOnCancelClick);
            TextViewBindingAdapter.setTextWatcher(this.firstNameEdit, (TextViewBindingAdapter.BeforeTextChanged) null, fragmentOnTextChanged, (TextViewBindingAdapter.AfterTextChanged) null, (InverseBindingListener) null);
            this.imageFrame.setOnClickListener(fragmentOnImageClick);
            TextViewBindingAdapter.setTextWatcher(this.lastNameEdit, (TextViewBindingAdapter.BeforeTextChanged) null, fragmentOnTextChanged, (TextViewBindingAdapter.AfterTextChanged) null, (InverseBindingListener) null);
            this.saveButton.setOnClickListener(fragmentOnSubmitClick);
        }
        if ((dirtyFlags & 0xc) != 0) {
            TextViewBindingAdapter.setText(this.firstNameEdit, userFirstName);
            TextViewBindingAdapter.setText(this.lastNameEdit, userLastName);
        }
        if ((dirtyFlags & 0x9) != 0) {
            // Runs when the URL changed or on a full rebind. Only the view and the URL are passed;
            // all other options are null or 0.
            BindingAdapters.loadImage(this.avatarImage, imageUrl, (String) null, (Drawable) null, (BindingAdapters.OnImageLoadedListener) null, 0L, (Transformation) null);
        }
    }
    /**
     * Sends clicks on imageFrame to the fragment's onImageClick.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private ProfileEditFragment value;
        public OnClickListenerImpl setFragment(ProfileEditFragment value) {
            this.value = value;
            // A null result means no listener gets installed. In this class it is only called with
            // a non-null fragment.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onImageClick(arg0);
        }
    }
    /**
     * Sends clicks on avatarFrame to the fragment's onCancelClick.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private ProfileEditFragment value;
        public OnClickListenerImpl1 setFragment(ProfileEditFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onCancelClick(arg0);
        }
    }
    /**
     * Sends save-button clicks to the fragment's onSubmitClick.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private ProfileEditFragment value;
        public OnClickListenerImpl2 setFragment(ProfileEditFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onSubmitClick(arg0);
        }
    }
    /**
     * Passes text changes from either name field, with their four arguments unchanged, to the
     * fragment's onTextChanged.
     */
    public static class OnTextChangedImpl implements TextViewBindingAdapter.OnTextChanged{
        private ProfileEditFragment value;
        public OnTextChangedImpl setFragment(ProfileEditFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onTextChanged(arg0,arg1,arg2,arg3);
        }
    }

    public static FragmentProfileEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument inflate with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentProfileEditBinding>inflate(inflater, R.layout.fragment_profile_edit, root, attachToRoot, bindingComponent);
    }

    public static FragmentProfileEditBinding bind(View view, DataBindingComponent bindingComponent) {
        // Binding a view whose tag does not name this layout throws a RuntimeException that
        // reports the tag it found.
        if (!"layout/fragment_profile_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentProfileEditBinding(bindingComponent, view);
    }
}
