/*
 * Maps channel type names to DsApiEnums.ChannelTypeEnum values, to category checks and to drawable
 * icons. Name-based checks first go through toChannelType, which turns an unknown or null name
 * into None instead of throwing, so such names fall outside every category set here. The icon
 * methods build a drawable resource name from the type string, look it up and append an ImageView
 * to a parent view for each icon found. The provider-list methods reduce channel lists to
 * distinct, non-empty provider strings in sorted order.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiPostCommentChannel;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ChannelTypeHelper {

  private static final String logTag = "ChannelTypeHelper";

  /**
   * Matched against the raw type string, case-sensitively, before any drawable lookup; "InApp" is
   * checked as a plain string and is not one of the enum constants used here.
   */
  private static final Set<String> noIconProviderNames = Utilities.toSet(
      "InApp",
      ChannelTypeEnum.GenericUrl.name(),
      ChannelTypeEnum.Bitly.name(),
      ChannelTypeEnum.GoogleContact.name(),
      ChannelTypeEnum.None.name(),
      ChannelTypeEnum.Office365.name(),
      ChannelTypeEnum.Pinterest.name(),
      ChannelTypeEnum.Posterous.name(),
      ChannelTypeEnum.SMS.name(),
      ChannelTypeEnum.Yelp.name());

  /**
   * These lists and the sets below are only ever tested with contains, so order and duplicates do
   * not affect any result.
   */
  private static final List<ChannelTypeEnum> visualChannelTypes = Arrays.asList(
      ChannelTypeEnum.YouTube,
      ChannelTypeEnum.Instagram);

  private static final Set<ChannelTypeEnum> socialChannelTypes = Utilities.toSet(
      ChannelTypeEnum.Facebook,
      ChannelTypeEnum.FacebookPage,
      ChannelTypeEnum.Twitter,
      ChannelTypeEnum.LinkedIn,
      ChannelTypeEnum.LinkedInPage,
      ChannelTypeEnum.LinkedInGroup);

  private static final Set<ChannelTypeEnum> shareableChannelTypes = Utilities.toSet(
      ChannelTypeEnum.Facebook,
      ChannelTypeEnum.FacebookPage,
      ChannelTypeEnum.Twitter,
      ChannelTypeEnum.LinkedIn,
      ChannelTypeEnum.LinkedInPage,
      ChannelTypeEnum.LinkedInGroup);

  private static final List<ChannelTypeEnum> feedChannelTypes = Arrays.asList(
      ChannelTypeEnum.Facebook,
      ChannelTypeEnum.FacebookPage,
      ChannelTypeEnum.Instagram,
      ChannelTypeEnum.Twitter,
      ChannelTypeEnum.YouTube);

  private static final List<ChannelTypeEnum> blogChannelTypes = Arrays.asList(
      ChannelTypeEnum.Blog,
      ChannelTypeEnum.Blogger,
      ChannelTypeEnum.LiveJournal,
      ChannelTypeEnum.Tumblr,
      ChannelTypeEnum.TypePad,
      ChannelTypeEnum.WordPress);

  /**
   * A null or empty name counts as having no icon, which also keeps getChannelIconResId from
   * calling toLowerCase on null.
   */
  public static boolean hasChannelIcon(String channelType) {
    return (!TextUtils.isEmpty(channelType) && !noIconProviderNames.contains(channelType));
  }

  /**
   * Builds a resource name from the type, e.g. "Twitter" with enabled false gives
   * "channel_twitter_disabled". getIdentifier returns 0 when no drawable has that name, and 0 is
   * also returned for types without icons, so callers treat 0 as "no icon". toLowerCase uses the
   * default locale.
   */
  @DrawableRes
  public static int getChannelIconResId(Context context, String channelType, boolean enabled) {
    int resId = 0;
    if (hasChannelIcon(channelType)) {
      String resName = "channel_" + channelType.toLowerCase() + (enabled ? "" : "_disabled");
      resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }
    return resId;
  }

  /**
   * valueOf needs the exact constant name, so "twitter" does not match "Twitter". A null name
   * throws NullPointerException and an unknown name throws IllegalArgumentException; both are
   * caught and give None.
   */
  public static DsApiEnums.ChannelTypeEnum toChannelType(String channelTypeName) {
    DsApiEnums.ChannelTypeEnum channelType;
    try {
      channelType = DsApiEnums.ChannelTypeEnum.valueOf(channelTypeName);
    } catch (Exception e) {
      channelType = DsApiEnums.ChannelTypeEnum.None;
    }
    return channelType;
  }

  public static boolean isTwitterChannel(String channelType) {
    return (toChannelType(channelType) == DsApiEnums.ChannelTypeEnum.Twitter);
  }

  /**
   * Unlike isTwitterChannel, this passes the name through PostViewHelper.getMappedChannelType and
   * compares the resulting string with "Facebook".
   */
  public static boolean isFacebookChannel(String channelType) {
    return Utilities.objectsEqual(PostViewHelper.getMappedChannelType(channelType),
        DsApiEnums.ChannelTypeEnum.Facebook.name());
  }

  /**
   * Icons are added in list order; a type with no drawable is skipped with a log warning, not an
   * exception.
   */
  public static void addChannelIcons(Context context, ViewGroup parent,
      List<String> channelTypes, boolean enabled) {
    for(int i = 0; i < channelTypes.size(); ++i) {
      addChannelIcon(context, parent, channelTypes.get(i), enabled);
    }
  }

  /**
   * Collapses repeated providers into one icon that is enabled if any of its pairs is enabled.
   * Example: [("Twitter", false), ("Twitter", true), ("Facebook", false)] gives an enabled Twitter
   * icon and a disabled Facebook icon. The icons follow HashMap key order, not input order.
   */
  public static void addMergedChannelIcons(Context context, ViewGroup parent,
      List<Pair<String, Boolean>> channelProviderEnabledPairs) {
    Map<String, Boolean> mergeProviderEnabledMap = new HashMap<>();
    for(Pair<String, Boolean> channelProviderEnabledPair : channelProviderEnabledPairs) {
      if (!mergeProviderEnabledMap.containsKey(channelProviderEnabledPair.first)) {
        mergeProviderEnabledMap.put(channelProviderEnabledPair.first,
            channelProviderEnabledPair.second);
      } else {
        mergeProviderEnabledMap.put(channelProviderEnabledPair.first,
            mergeProviderEnabledMap.get(channelProviderEnabledPair.first) ||
                channelProviderEnabledPair.second);
      }
    }
    for(String providerName : mergeProviderEnabledMap.keySet()) {
      addChannelIcon(context, parent, providerName, mergeProviderEnabledMap.get(providerName));
    }
  }

  /**
   * Resolves the drawable, then appends a wrap-width, match-height ImageView; each failure step
   * logs a warning and adds nothing.
   */
  private static void addChannelIcon(Context context, ViewGroup parent,
      String providerTypeString, boolean enabled) {
    int resId = getChannelIconResId(context, providerTypeString, enabled);
    if (resId != 0) {
      Drawable drawable = Utilities.loadDrawable(context, resId);
      if (drawable != null) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Only icons after the first get the 8dp left gap, so the first icon sits flush with the
        // parent's start.
        if (parent.getChildCount() > 0) {
          layoutParams.leftMargin = Utilities.dpToPx(context, 8f);
        }
        // Keeps the drawable's aspect ratio while the height fills the parent.
        imageView.setAdjustViewBounds(true);
        parent.addView(imageView, layoutParams);
        imageView.setImageDrawable(drawable);
      } else {
        Log.w(logTag, "addIcon: no drawable");
      }
    } else {
      Log.w(logTag, "addIcon: resId is 0");
    }
  }

  public static boolean isVisualChannel(String channelType) {
    return isVisualChannelType(toChannelType(channelType));
  }

  public static boolean isVisualChannelType(ChannelTypeEnum channelType) {
    return visualChannelTypes.contains(channelType);
  }

  public static boolean isSocialChannel(String channelType) {
    return containsChannelType(socialChannelTypes, channelType);
  }

  /**
   * The name is converted first, so an unrecognised name becomes None, and None is in none of this
   * class's category collections.
   */
  public static boolean containsChannelType(Collection<ChannelTypeEnum> channelTypes,
      String channelType) {
    return channelTypes.contains(toChannelType(channelType));
  }

  public static boolean isShareableChannel(String channelType) {
    return containsChannelType(shareableChannelTypes, channelType);
  }

  public static boolean isFeedChannel(String channelType) {
    return containsChannelType(feedChannelTypes, channelType);
  }

  public static boolean isBlogChannel(String channelType) {
    return containsChannelType(blogChannelTypes, channelType);
  }

  /**
   * Stops at the first blog type; an empty list gives false.
   */
  public static boolean containsBlogChannel(List<String> channelTypes) {
    Iterator<String> channelTypesItr = channelTypes.iterator();
    while(channelTypesItr.hasNext()) {
      if (isBlogChannel(channelTypesItr.next())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns an immutable empty list for null input. Otherwise the TreeSet drops duplicates and
   * sorts case-sensitively, e.g. ["Twitter", "Facebook", "Twitter", ""] gives ["Facebook",
   * "Twitter"], and the result is copied into a new ArrayList.
   */
  public static List<String> getUserChannelProviders(List<DsApiUserChannel> channels) {
    if (channels == null) {
      return Collections.emptyList();
    }
    SortedSet<String> channelProviders = new TreeSet<>();
    for(DsApiUserChannel channel : channels) {
      if (!TextUtils.isEmpty(channel.provider)) {
        channelProviders.add(channel.provider);
      }
    }
    return new ArrayList<>(channelProviders);
  }


  /**
   * Same reduction as getUserChannelProviders, applied to post comment channels.
   */
  public static List<String> getPostCommentChannelProviders(List<DsApiPostCommentChannel> channels) {
    if (channels == null) {
      return Collections.emptyList();
    }
    SortedSet<String> channelProviders = new TreeSet<String>();
    for(DsApiPostCommentChannel channel : channels) {
      if (!TextUtils.isEmpty(channel.provider)) {
        channelProviders.add(channel.provider);
      }
    }
    return new ArrayList<>(channelProviders);
  }
}
