/*
 * Binds one vertical channel row: a channel's image and name, its provider's name, and two click
 * targets that forward to a ChannelsFragment. Each of the three setters stores a value, sets a
 * dirty bit and schedules a rebind. executeBindings later snapshots those bits and refreshes only
 * the views whose inputs changed, and bit 0x8 forces all of them. The fragment is reached through
 * two cached listener objects. The channel is put on the row and on the remove button as a tag, so
 * the clicked view carries it. Instances come from inflate, or from bind on a view tagged with
 * this layout.
 */
package com.garlevio.android.voicestorm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemChannelVerticalBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  /**
   * Listener objects are created once and reused on later rebinds; each rebind only points them at
   * the current fragment.
   */
  private OnClickListenerImpl mFragmentOnClickRemoveAndroidViewViewOnClickListener;
  private OnClickListenerImpl1 mFragmentOnClickChannelAndroidViewViewOnClickListener;
  // views
  public final android.widget.Button removeButton;
  private final android.widget.LinearLayout mboundView0;
  private final android.widget.ImageView channelImage;
  private final android.widget.TextView channelTitle;
  private final android.widget.TextView channelSubtitle;
  // variables
  private com.garlevio.android.voicestorm.channel.ChannelsFragment mFragment;
  private com.garlevio.dsapi.v1.type.DsApiProvider mProvider;
  private com.garlevio.dsapi.v1.type.DsApiUserChannel mChannel;
  /**
   * Starts with every bit set, but the constructor's call to invalidateAll replaces it with 0x8
   * before any binding runs.
   */
  private long mDirtyFlags = -1L;

  public ItemChannelVerticalBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // mapBindings walks the root and returns the five bound views by binding index, with 0 being
    // the root layout; no view is looked up by id here.
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.removeButton = (android.widget.Button) bindings[4];
    // Clears the marker tag that mapBindings used to find this view; executeBindings later reuses
    // the tag slot to hold the channel.
    this.removeButton.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.channelImage = (android.widget.ImageView) bindings[1];
    this.channelImage.setTag(null);
    this.channelTitle = (android.widget.TextView) bindings[2];
    this.channelTitle.setTag(null);
    this.channelSubtitle = (android.widget.TextView) bindings[3];
    this.channelSubtitle.setTag(null);
    // Registers this binding on the root view.
    setRootTag(root);
    // Marks everything dirty, so the first pass fills every view even if no setter is ever called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, because 0x8 alone already satisfies the 0x9, 0xa and 0xc masks
        // used in executeBindings.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any setter or invalidateAll has run since the last executeBindings pass.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Stores the fragment and marks bit 0x1; the listeners are pointed at it on the next pass, not
   * here.
   */
  public void setFragment(com.garlevio.android.voicestorm.channel.ChannelsFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    // Reports the change under the binding's property id and then only schedules the rebind.
    notifyPropertyChanged(27);
    super.requestRebind();
  }
  /**
   * Bit 0x2 drives only the subtitle text.
   */
  public void setProvider(com.garlevio.dsapi.v1.type.DsApiProvider Provider) {
    this.mProvider = Provider;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(51);
    super.requestRebind();
  }
  /**
   * Bit 0x4 drives the image, the title and both view tags.
   */
  public void setChannel(com.garlevio.dsapi.v1.type.DsApiUserChannel Channel) {
    this.mChannel = Channel;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  public com.garlevio.dsapi.v1.type.DsApiUserChannel getChannel() {
    return mChannel;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id, so variables can be set only through the typed setters above.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, so no field change ever marks this binding dirty.
    switch (localFieldId) {
      default: 
      return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Taking and clearing the bits under the lock means a setter called during this pass sets
        // fresh bits and schedules its own rebind instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    boolean channelProviderTwitter = false;
    android.view.View.OnClickListener fragmentOnClickRemoveAndroidViewViewOnClickListener = null;
    com.garlevio.android.voicestorm.channel.ChannelsFragment fragment = mFragment;
    com.garlevio.dsapi.v1.type.DsApiProvider provider = mProvider;
    android.view.View.OnClickListener fragmentOnClickChannelAndroidViewViewOnClickListener = null;
    java.lang.String providerDisplayName = null;
    com.garlevio.dsapi.v1.type.DsApiUserChannel channel = mChannel;
    java.lang.String channelDisplayName = null;
    com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum channelProvider = null;

    // 0x9 is the fragment bit or the full-invalidate bit.
    if ((dirtyFlags & 0x9L) != 0) {



        // With a null fragment both listener locals stay null, and the later setOnClickListener
        // calls then remove the click handlers.
        if (fragment != null) {
            // read fragment::onClickRemove
            if (mFragmentOnClickRemoveAndroidViewViewOnClickListener == null) {
                mFragmentOnClickRemoveAndroidViewViewOnClickListener = new OnClickListenerImpl();
            }
            // setFragment returns the listener itself for a non-null fragment, so the local
            // receives the reused object.
            fragmentOnClickRemoveAndroidViewViewOnClickListener = mFragmentOnClickRemoveAndroidViewViewOnClickListener.setFragment(fragment);
            // read fragment::onClickChannel
            if (mFragmentOnClickChannelAndroidViewViewOnClickListener == null) {
                mFragmentOnClickChannelAndroidViewViewOnClickListener = new OnClickListenerImpl1();
            }
            fragmentOnClickChannelAndroidViewViewOnClickListener = mFragmentOnClickChannelAndroidViewViewOnClickListener.setFragment(fragment);
        }
    }
    // 0xa is the provider bit or the full-invalidate bit; a null provider leaves the subtitle text
    // null.
    if ((dirtyFlags & 0xaL) != 0) {



            if (provider != null) {
                // read provider.displayName
                providerDisplayName = provider.displayName;
            }
    }
    // 0xc is the channel bit or the full-invalidate bit; the title, the image and both tags depend
    // on the channel.
    if ((dirtyFlags & 0xcL) != 0) {



            // A null channel leaves channelProvider null, so the Twitter comparison below is
            // false.
            if (channel != null) {
                // read channel.displayName
                channelDisplayName = channel.displayName;
                // read channel.getProvider()
                channelProvider = channel.getProvider();
            }


            // read (channel.getProvider()) == (ChannelTypeEnum.Twitter)
            channelProviderTwitter = (channelProvider) == (com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum.Twitter);
        // The prefix chosen below is "@" only when the provider is the ChannelTypeEnum.Twitter
        // constant, compared by reference: a Twitter channel named news shows "@news", and any
        // other provider shows "news".
        if((dirtyFlags & 0xcL) != 0) {
            if(channelProviderTwitter) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
            // read channelProviderTwitter ? @ : 
            channelDisplayName = ((channelProviderTwitter) ? ("@") : ("")) + (channelDisplayName);
    }
    // Listeners are set only when the fragment or everything changed, so a new channel alone does
    // not touch them.
    if ((dirtyFlags & 0x9L) != 0) {

        this.removeButton.setOnClickListener(fragmentOnClickRemoveAndroidViewViewOnClickListener);
        this.mboundView0.setOnClickListener(fragmentOnClickChannelAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0xcL) != 0) {

        // Both clickable views carry the current channel, so a handler given the clicked view can
        // read which row it came from.
        this.removeButton.setTag(channel);
        this.mboundView0.setTag(channel);
        // The image is filled by the app's own binding adapter from the whole channel object.
        com.garlevio.android.voicestorm.BindingAdapters.setUserChannelImage(this.channelImage, channel);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.channelTitle, channelDisplayName);
    }
    if ((dirtyFlags & 0xaL) != 0) {

        // Only a provider change or a full invalidation rewrites the subtitle.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.channelSubtitle, providerDisplayName);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Fragment that the remove listener forwards to; it is replaced on each rebind that has a
         * fragment.
         */
        private com.garlevio.android.voicestorm.channel.ChannelsFragment fragment;
        public OnClickListenerImpl setFragment(com.garlevio.android.voicestorm.channel.ChannelsFragment fragment) {
            this.fragment = fragment;
            // Returns null for a null fragment, so a caller that installs the result clears the
            // listener.
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Hands the clicked view, which is the remove button, to the fragment's onClickRemove.
            this.fragment.onClickRemove(arg0);
        }
    }
    /**
     * Same shape as the remove listener, but forwards clicks on the whole row to onClickChannel.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.garlevio.android.voicestorm.channel.ChannelsFragment fragment;
        public OnClickListenerImpl1 setFragment(com.garlevio.android.voicestorm.channel.ChannelsFragment fragment) {
            this.fragment = fragment;
            return fragment == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.fragment.onClickChannel(arg0);
        }
    }
  public static ItemChannelVerticalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  public static ItemChannelVerticalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    // Inflates the item_channel_vertical layout and lets DataBindingUtil create the matching
    // binding.
    return (ItemChannelVerticalBinding)DataBindingUtil.inflate(inflater, com.seasons52.team.R.layout.item_channel_vertical, root, attachToRoot, bindingComponent);
  }
  public static ItemChannelVerticalBinding bind(View view, DataBindingComponent bindingComponent) {
    // The root must carry this layout's binding tag; any other view is rejected with a
    // RuntimeException naming the tag it found.
    if ("layout/item_channel_vertical_0".equals(view.getTag())) {
      return new ItemChannelVerticalBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }
  /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): provider
        flag 2 (0x4L): channel
        flag 3 (0x8L): null (invalidate all)
        flag 4 (0x10L): channelProviderTwitter ? "@" : "" (false branch)
        flag 5 (0x20L): channelProviderTwitter ? "@" : "" (true branch)
    flag mapping end*/
}
