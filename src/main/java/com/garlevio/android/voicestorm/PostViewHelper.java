/*
 * Turns a single DsApiPost into display-ready text and picks the media and icons used to show it.
 * The constructor works out the post's lowercase provider type once, then builds three styled
 * texts from it (author line, body, byline), which the getters return. The static helpers, which
 * need no instance, cover share levels and share info, reaction and attachment icons, and
 * channel-type aliasing. They also choose an image or video rendition by target width and build
 * HTML embed pages for YouTube, Twitter, Facebook and Instagram videos. Several helpers read the
 * global DsApiSettings and DsApiCurrentUser singletons, so those must be loaded before they are
 * called.
 */
package com.garlevio.android.voicestorm;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostLinkInfo;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PostViewHelper {
   /**
    * Order is preference order: findPostMedia tries these types first to last and stops at the
    * first type that has any usable media, so HLS wins over webm, and webm over mp4.
    */
   private static final List<String> videoMimeTypes = Arrays.asList(new String[]{ "application/x-mpegURL", "video/webm", "video/mp4" });
   private static final List<String> youtubeMimeTypes = Arrays.asList(new String[]{ "application/x-shockwave-flash", "" });
   private static final List<String> twitterMimeTypes = Arrays.asList(new String[]{ "application/x-mpegURL", "video/mp4" });
   private static final List<String> facebookMimeTypes = Arrays.asList(new String[]{ "" });
   private static final List<String> instagramMimeTypes = Arrays.asList(new String[]{ "video/mp4" });
   /**
    * Maps page and group channel types onto their base type so lookups (provider settings,
    * reaction icons, provider type) treat them alike; filled in the static block below and read by
    * getMappedChannelType.
    */
   protected static final Map<String, String> channelTypeAliases = new HashMap<>();

   static {
      channelTypeAliases.put(DsApiEnums.ChannelTypeEnum.FacebookPage.name(), DsApiEnums.ChannelTypeEnum.Facebook.name());
      channelTypeAliases.put(DsApiEnums.ChannelTypeEnum.LinkedInPage.name(), DsApiEnums.ChannelTypeEnum.LinkedIn.name());
      channelTypeAliases.put(DsApiEnums.ChannelTypeEnum.LinkedInGroup.name(), DsApiEnums.ChannelTypeEnum.LinkedIn.name());
   }

   /**
    * Position in this array is the row used in reactionIcons, so the two must keep the same order.
    * A provider that matches none of the names ends the search at index 5, which selects the sixth
    * and last row of reactionIcons as a fallback.
    */
   private static final String[] socialChannelTypes = new String[]{
         DsApiEnums.ChannelTypeEnum.Twitter.name(),
         DsApiEnums.ChannelTypeEnum.Facebook.name(),
         DsApiEnums.ChannelTypeEnum.LinkedIn.name(),
         DsApiEnums.ChannelTypeEnum.YouTube.name(),
         DsApiEnums.ChannelTypeEnum.Instagram.name(),
   };
   // Three icons per channel type, indexed by channel position * 3 + reaction type ordinal
   private static final int[] reactionIcons = new int[]{
         R.drawable.reaction_reply,
         R.drawable.reaction_retweet,
         R.drawable.reaction_heart,
         R.drawable.reaction_comment,
         0,
         R.drawable.reaction_like,
         R.drawable.reaction_comment,
         0,
         R.drawable.reaction_like,
         R.drawable.reaction_comment,
         R.drawable.reaction_star,
         R.drawable.reaction_like,
         0,
         0,
         R.drawable.reaction_heart,
         R.drawable.reaction_comment,
         R.drawable.reaction_reply,
         R.drawable.reaction_star,
   };

   /**
    * All fields are set once by the constructor; the three builders are not rebuilt if post or
    * context changes later.
    */
   protected Context context;
   protected DsApiPost post;
   protected String providerType;
   protected SpannableStringBuilder authorText;
   protected SpannableStringBuilder bodyText;
   protected SpannableStringBuilder bylineText;

   public PostViewHelper(Context context, DsApiPost post) {
      super();
      this.context = context;
      this.post = post;
      // Must run before the build methods, because buildAuthorText and buildBodyText switch on
      // providerType and getProviderIconResId reads it.
      this.providerType = getProviderType(this.post);
      buildAuthorText();
      buildBodyText();
      buildBylineText();
   }


   /**
    * Looks up the provider entry under the aliased channel type, so a FacebookPage post gets the
    * Facebook display name; returns an empty string when settings have no provider map or no
    * entry.
    */
   public static String getProviderDisplayName(DsApiPost post) {
      DsApiProviders providers = DsApiSettings.getInstance().getProviders();
      if (providers != null && providers.providers != null) {
         DsApiProvider provider = providers.providers.get(getMappedChannelType(post.provider));
         if (provider != null) {
            return provider.displayName;
         }
      }
      return "";
   }

   public static DsApiProviderReaction[] getShareableReactions(Context context, DsApiPost post) {
      // Reactions are offered only when the post is sharable and the current user may share posts;
      // otherwise, or when no provider entry exists, the result is an empty array rather than
      // null.
      if (post.sharable && DsApiHelper.getInstance(context).getCurrentUser().getUser().canSharePosts) {
         DsApiProviders providers = DsApiSettings.getInstance().getProviders();
         if (providers != null && providers.providers != null) {
            DsApiProvider provider = providers.providers.get(getMappedChannelType(post.provider));
            if (provider != null) {
               return provider.reactions.toArray(new DsApiProviderReaction[provider.reactions.size()]);
            }
         }
      }
      return new DsApiProviderReaction[0];
   }

   public static int getReactionIcon(String provider, DsApiEnums.ProviderReactionTypeEnum reactionType) {
      int channelType = 0;
      // Linear search for the mapped provider's position; the empty body is intended, as the loop
      // variable itself is the result.
      for (; channelType < socialChannelTypes.length && !socialChannelTypes[channelType].equals(getMappedChannelType(provider)); channelType++) {
      }

      // Example: provider "FacebookPage" maps to "Facebook" at position 1, and reaction ordinal 2
      // gives index 1*3+2 = 5, reaction_like. Entries of 0 mean that channel has no icon for that
      // reaction. The index assumes the reaction ordinal is 0 to 2.
      return reactionIcons[channelType * 3 + reactionType.ordinal()];
   }

   public static final HashMap<String, Integer> attachmentIcons = new HashMap<>();

   static {
      // Keys are exact MIME strings and matched case-sensitively by getAttachmentIcon; the map is
      // public and mutable.
      attachmentIcons.put("image/png", R.drawable.ic_post_attch_png);

      attachmentIcons.put("image/gif", R.drawable.ic_post_attch_gif);

      attachmentIcons.put("audio/aac", R.drawable.ic_post_attch_acc);
      attachmentIcons.put("image/jpeg", R.drawable.ic_post_attch_jpg);
      attachmentIcons.put("audio/mpeg", R.drawable.ic_post_attch_mp3);
      attachmentIcons.put("text/plain", R.drawable.ic_post_attch_txt);
      attachmentIcons.put("text/calendar", R.drawable.ic_post_attch_ics);
      attachmentIcons.put("application/pdf", R.drawable.ic_post_attch_adobe);

      attachmentIcons.put("application/msword", R.drawable.ic_post_attch_doc);

      attachmentIcons.put("application/vnd.ms-excel", R.drawable.ic_post_attch_xls);

      attachmentIcons.put("application/vnd.ms-powerpoint", R.drawable.ic_post_attch_ppt);

      attachmentIcons.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.ic_post_attch_xlsx);

      attachmentIcons.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.ic_post_attch_docx);

      attachmentIcons.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.ic_post_attch_pptx);
   }

   @DrawableRes
   public static int getAttachmentIcon(String mimeType) {
      // Any MIME type not in the map, including null, gets the generic attachment icon.
      return attachmentIcons.containsKey(mimeType) ? attachmentIcons.get(mimeType) : R.drawable.ic_post_attch_generic;
   }

   /**
    * The post cannot be shared.
    */
   public static final int SHARE_LEVEL_NONE = 0;

   /**
    * The post is sharable, but comes from a shareable channel while the share button on social posts is turned off.
    */
   public static final int SHARE_LEVEL_LIMITED = 1;

   /**
    * The post can be shared in the standard way.
    */
   public static final int SHARE_LEVEL_FULL = 2;

   /**
    * Determines how far a post can be re-shared, based on the post and the settings.
    */
   public static int getShareLevel(@NonNull DsApiPost post) {
      // Starts from NONE, raises to FULL for sharable posts, and drops back to LIMITED only when
      // the channel is a shareable channel and the community setting hides the share button on
      // social posts.
      int result = SHARE_LEVEL_NONE;
      if (post.sharable) {
         result = SHARE_LEVEL_FULL;
         if (ChannelTypeHelper.isShareableChannel(post.provider)) {
            if (!DsApiSettings.getInstance().getPrivateMobileCommunityInfo().showShareButtonOnSocialPosts) {
               result = SHARE_LEVEL_LIMITED;
            }
         }
      }
      return result;
   }

   public static boolean isFullyShareable(@NonNull DsApiPost post) {
      return isFullShareLevel(getShareLevel(post));
   }

   public static boolean isFullShareLevel(int shareLevel) {
      // Relies on the numeric order NONE < LIMITED < FULL, so new levels must keep that order.
      return SHARE_LEVEL_FULL <= shareLevel;
   }

   public static boolean isShareableByCurrentUser(DsApiPost post) {
      // Requires the FULL level, not just LIMITED, so it gives the same result as
      // isFullyShareableByCurrentUser.
      return DsApiCurrentUser.getInstance().getUser().canSharePosts && isFullyShareable(post);
   }

   public static boolean isFullyShareableByCurrentUser(DsApiPost post) {
      return DsApiCurrentUser.getInstance().getUser().canSharePosts && SHARE_LEVEL_FULL <= getShareLevel(post);
   }

   public static boolean isShareLevelEnabledForPost(@NonNull DsApiPost post) {
      return isShareLevelEnabled(getShareLevel(post));
   }

   /**
    * @return true for {@link #SHARE_LEVEL_LIMITED} and {@link #SHARE_LEVEL_FULL}
    */
   public static boolean isShareLevelEnabled(int shareLevel) {
      // Same ordering rule as isFullShareLevel, with LIMITED as the threshold.
      return SHARE_LEVEL_LIMITED <= shareLevel;
   }

   public static boolean isInternalDiscussionsEnabled(DsApiPost post) {
      return post.internalDiscussionsEnabled;
   }

   public static boolean canCommentPosts() {
      return DsApiCurrentUser.getInstance().getUser().canCommentPosts;
   }

   public static boolean canCommentOnPostsCurrentUser() {
      return DsApiCurrentUser.getInstance().getUser().canCommentPosts;
   }

   /**
    * The post.provider value can differ from the channel.type value,
    * e.g. FacebookPage is mapped to Facebook.
    */
   public static String getMappedChannelType(String channelType) {
      // Null, empty and unaliased values are returned unchanged; only keys in channelTypeAliases
      // are replaced.
      if (!TextUtils.isEmpty(channelType)) {
         if (channelTypeAliases.containsKey(channelType)) {
            channelType = channelTypeAliases.get(channelType);
         }
      }
      return channelType;
   }

   public static boolean hasBeenShared(DsApiPost post) {
      // && binds tighter than ||, so this is true when either the current user's own share count
      // or the post's overall share count is above zero.
      return post.userShareInfo != null && post.userShareInfo.shareCount > 0
            || post.statistics != null && 0L < post.statistics.shareCount;
   }

   /**
    * True when the post's statistics hold a share count above zero, from all users.
    */
   public static boolean hasShareCount(DsApiPost post) {
      return post.statistics != null && 0L < post.statistics.shareCount;
   }

   public static void bindShareInfo(Context context, TextView view, DsApiPost post) {
      bindShareInfo(context, view, post, true);
   }

   /**
    * Shows the user's share count and most recent share date of the post, or clears and hides the view.
    */
   public static void bindShareInfo(Context context, TextView view, DsApiPost post, boolean collapseWhenEmpty) {
      if (view != null) {
         // The text branch runs only for a positive user share count; everything else clears the
         // text so no stale value from a recycled view stays visible.
         if (post.userShareInfo != null && post.userShareInfo.shareCount > 0) {
            int textResId;
            // Picks the wording by count: 1 and 2 have their own strings, and 3 or more use the
            // general one, which also gets the count as its first format argument.
            switch (post.userShareInfo.shareCount) {
               case 1:
                  textResId = R.string.post_shared_once;
                  break;
               case 2:
                  textResId = R.string.post_shared_twice;
                  break;
               default:
                  textResId = R.string.post_shared_other;
                  break;
            }
            // Assumes mostRecentShareDate is set whenever shareCount is above zero.
            CharSequence shareDate = DateTimeUtils.formatRelativeTime(context, post.userShareInfo.mostRecentShareDate.getTime());
            view.setText(context.getString(textResId, Integer.valueOf(post.userShareInfo.shareCount), shareDate));
            view.setVisibility(View.VISIBLE);
            view.setSelected(true);
         } else {
            view.setText(null);
            // INVISIBLE keeps the view's space in the layout, while GONE removes it, so callers
            // choose whether neighbouring views shift.
            view.setVisibility(collapseWhenEmpty ? View.GONE : View.INVISIBLE);
         }
      }
   }

   protected void buildAuthorText() {
      authorText = new SpannableStringBuilder();
      // Case labels must match the lowercase output of getProviderType; any other provider skips
      // the switch and falls through to the title fallback below.
      switch (providerType) {
         case "twitter":
            // Twitter shows the bold display name followed by a smaller, italic, minor-colour
            // @handle; the handle and its leading space are left out when the user name is empty.
            SpannableString authorTitle = new SpannableString(Utilities.nullToEmpty(post.author.author));
            authorTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, authorTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            authorText.append(authorTitle);
            if (!TextUtils.isEmpty(post.author.providerUserName)) {
               SpannableString authorHandle = new SpannableString("@" + post.author.providerUserName);
               authorHandle.setSpan(new StyleSpan(Typeface.ITALIC), 0, authorHandle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               authorHandle.setSpan(new RelativeSizeSpan(0.85f), 0, authorHandle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               authorHandle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_fg_minor)), 0,
                     authorHandle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               authorText.append(" ").append(authorHandle);
            }
            break;
         case "youtube":
            authorTitle = new SpannableString(Utilities.nullToEmpty(post.author.author));
            authorTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, authorTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            authorText.append(authorTitle);
            break;
         case "facebook":
         case "linkedin":
            // Facebook and LinkedIn prefer the provider user name and use the author field as the
            // alternative, via Utilities.firstNonEmpty.
            authorTitle = new SpannableString(Utilities.firstNonEmpty(new String[]{ post.author.providerUserName, post.author.author }));
            authorTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, authorTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            authorText.append(authorTitle);
            break;
      }
      // Fallback for unknown providers or empty author data: the bold post title becomes the
      // author line.
      if (authorText.length() == 0) {
         SpannableString authorTitle = new SpannableString(Utilities.nullToEmpty(post.title));
         authorTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, authorTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         authorText.append(authorTitle);
      }
   }

   protected void buildBodyText() {
      bodyText = new SpannableStringBuilder();
      // Twitter deliberately adds nothing here, so its body always comes from the description
      // fallback at the end.
      switch (providerType) {
         case "youtube":
            SpannableString title = new SpannableString(Utilities.nullToEmpty(post.title));
            title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString description = new SpannableString(Utilities.nullToEmpty(post.description));
            // YouTube body is the bold title, a line break, then the plain description; the
            // newline is added even when either part is empty.
            bodyText.append(title).append("\n").append(description);
            break;
         case "twitter":
            break;
         case "facebook":
         case "linkedin":
            title = new SpannableString(Utilities.nullToEmpty(post.title));
            bodyText.append(title);
            // Only the first link is shown; its title, caption and description are each added on a
            // new line and only when non-empty, each with its own colour or size span.
            if (post.links != null && !post.links.isEmpty()) {
               DsApiPostLinkInfo linkInfo = post.links.get(0);
               if (linkInfo != null) {
                  if (!TextUtils.isEmpty(linkInfo.title)) {
                     SpannableString linkTitle = new SpannableString(linkInfo.title);
                     linkTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     linkTitle.setSpan(new ForegroundColorSpan(0xff222222), 0, linkTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     bodyText.append("\n").append(linkTitle);
                  }
                  if (!TextUtils.isEmpty(linkInfo.caption)) {
                     SpannableString linkCaption = new SpannableString(linkInfo.caption);
                     int colorMajor = 0xff3b5998;
                     linkCaption.setSpan(new ForegroundColorSpan(colorMajor), 0, linkCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     bodyText.append("\n").append(linkCaption);
                  }
                  if (!TextUtils.isEmpty(linkInfo.description)) {
                     SpannableString linkDescription = new SpannableString(linkInfo.description);
                     linkDescription.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_fg_minor)), 0,
                           linkDescription.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     linkDescription.setSpan(new RelativeSizeSpan(0.85f), 0, linkDescription.length(),
                           Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     bodyText.append("\n").append(linkDescription);
                  }
               }
            }
            break;
      }
      // Also covers Facebook and LinkedIn posts whose title and link parts are all empty.
      if (bodyText.length() == 0) {
         // Fall back to the post description
         SpannableString description = new SpannableString(Utilities.nullToEmpty(post.description));
         bodyText.append(description);
      }
   }

   protected void buildBylineText() {
      bylineText = new SpannableStringBuilder();

      int providerIconResId = getProviderIconResId();
      // The icon is optional: when Utilities.loadDrawable gives null the byline is just the text,
      // with no leading space.
      Drawable drawable = Utilities.loadDrawable(context, providerIconResId);
      if (drawable != null) {
         // Bounds must be set before the drawable goes into an ImageSpan, since the span measures
         // and draws it by those bounds; the dimension resource keeps the icon size fixed.
         final int size = context.getResources().getDimensionPixelSize(R.dimen.post_provider_icon_size);
         drawable.setBounds(0, 0, size, size);
         ImageSpan iconSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
         // An ImageSpan must cover at least one character; this single character only carries the
         // span and is drawn as the icon.
         SpannableString iconTitle = new SpannableString(Character.toString((char)0xFFFD));
         iconTitle.setSpan(iconSpan, 0, iconTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

         bylineText.append(iconTitle).append(" ");
      }

      // The whole byline string is styled minor colour and italic as one span over its full
      // length.
      String template = getBylineString(context, post);
      SpannableString smallGray = new SpannableString(template);
      smallGray.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_fg_minor)), 0, smallGray.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      smallGray.setSpan(new StyleSpan(Typeface.ITALIC), 0, smallGray.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      bylineText.append(smallGray);

   }

   protected static String getBylineString(Context context, DsApiPost post) {
      // Text posts use the date-only template; other types pass post.postType as the first
      // argument. The null first argument keeps the relative date in second position for both
      // templates.
      boolean isTypeText = post.getPostType() == DsApiEnums.ArticleTypeEnum.Text;
      return context.getString(isTypeText ? R.string.post_byline_posted_date : R.string.post_byline_type_posted_date,
            isTypeText ? null : post.postType,
            DateTimeUtils.formatRelativeTime(context, post.publishDate.getTime()));
   }

   public static String getProviderType(DsApiPost post) {
      // Example: "LinkedInGroup" maps to "LinkedIn" and becomes "linkedin", matching the switch
      // labels in the builders. Locale.US avoids locale-specific lowercasing. Null provider gives
      // null.
      String type = getMappedChannelType(post.provider);
      return type != null ? type.toLowerCase(Locale.US) : null;
   }

   public int getProviderIconResId() {
      String providerType = this.providerType;
      if (!TextUtils.isEmpty(providerType)) {
         String name = "channel_" + providerType;
         // Resolves a drawable named channel_ plus the provider type at runtime, e.g.
         // channel_twitter; getIdentifier returns 0 when no such resource exists, which triggers
         // the article icon fallback.
         int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
         if (resId != 0) {
            return resId;
         }
      }

      return R.drawable.post_type_article;
   }

   // ======== GETTERS ==========================================================================================
   public Spanned getAuthorText() {
      // Returns the builder itself, not a copy, so callers see the same object each time.
      return authorText;
   }

   public Spanned getBodyText() {
      return bodyText;
   }

   public Spanned getBylineText() {
      return bylineText;
   }

   public static boolean isInAppPost(@NonNull DsApiPost post) {
      // Case-insensitive comparison, so "InApp", "inapp" and "INAPP" all count as in-app posts.
      return "InApp".equalsIgnoreCase(post.provider);
   }

   public static boolean isSocialPost(@NonNull DsApiPost post) {
      return post.isSocialPost;
   }

   /**
    * Picks the narrowest image at least targetWidth wide, or the widest one when none is wide
    * enough. Example: widths 320, 640, 1024 with target 700 give 1024, and target 2000 also gives
    * 1024.
    */
   private static DsApiImageInfo findImageByWidth(@NonNull DsApiPost post, int targetWidth) {
      DsApiImageInfo result = null;
      if (post.images != null && !post.images.isEmpty()) {
         Collection<DsApiImageInfo> valuesCollection = post.images.values();
         DsApiImageInfo[] images = valuesCollection.toArray(new DsApiImageInfo[valuesCollection.size()]);
         // Sorting a copy of the map values ascending by width lets the first match below be the
         // smallest adequate image.
         Arrays.sort(images, new Comparator<DsApiImageInfo>() {
            @Override
            public int compare(DsApiImageInfo lhs, DsApiImageInfo rhs) {
               return Integer.compare(lhs.width, rhs.width);
            }
         });
         for (DsApiImageInfo image : images) {
            if (image != null && targetWidth <= image.width) {
               result = image;
               break;
            }
         }
         if (result == null) {
            // After the ascending sort the last element is the widest, used when every image is
            // narrower than the target.
            result = images[images.length - 1];
         }
      }
      return result;
   }

   /**
    * Reserved key under which getOrCreateImageInfo stores its chosen image inside post.images.
    */
   public static final String IMAGE_SIZE_POST_LOCAL = "imageSizePostLocal";

   /**
    * Returns the image cached in the post for the target width, picking and caching one if there is none yet.
    */
   public static DsApiImageInfo getOrCreateImageInfo(@NonNull DsApiPost post, int targetWidth) {
      DsApiImageInfo result = null;
      if (post.images != null && !post.images.isEmpty()) {
         // The cached choice is reused whatever width is passed later, so the first caller's
         // targetWidth decides the image for the lifetime of this post object.
         result = post.images.get(IMAGE_SIZE_POST_LOCAL);
         if (result == null) {
            result = findImageByWidth(post, targetWidth);
            // Writes into the post's own image map, so the choice is shared with every other
            // holder of this DsApiPost.
            post.images.put(IMAGE_SIZE_POST_LOCAL, result);
         }
      }
      return result;
   }

   private static DsApiPostMedia findPostMedia(@NonNull DsApiPost post, int targetWidth,
                                               List<String> mimeTypes,
                                               @Nullable String regexPattern) {
      DsApiPostMedia result = null;
      if (post.media != null && !post.media.isEmpty()) {
         List<DsApiPostMedia> usableMediaItems = null;
         // HLS entries are found by an m3u-style URL extension instead of by declared MIME type;
         // every other type is matched on media.mimeType ignoring case.
         for (String mimeType : mimeTypes) {
            if (mimeType.equals("application/x-mpegURL")) {
               usableMediaItems = filterM3u8Media(post.media);
            } else {
               usableMediaItems = filterMediaByMimeType(post.media, mimeType);
            }
            if (!usableMediaItems.isEmpty()) {
               // Mime Types are sorted by preference, we only need the first match
               break;
            }
         }
         // When no preferred type has any media, usableMediaItems ends as the last empty list and
         // the method returns null.
         if (usableMediaItems != null && !usableMediaItems.isEmpty()) {
            DsApiPostMedia[] mediaChoices = usableMediaItems.toArray(new DsApiPostMedia[usableMediaItems.size()]);
            Arrays.sort(mediaChoices, new Comparator<DsApiPostMedia>() {
               @Override public int compare(DsApiPostMedia lhs, DsApiPostMedia rhs) {
                  return Integer.compare(lhs.width, rhs.width);
               }
            });
            // First, try to use a width big enough for our target
            for(DsApiPostMedia mediaItem : mediaChoices) {
               // Smallest media at least targetWidth wide wins. Example: widths 480, 720, 1080
               // with target 600 give 720.
               if (targetWidth <= mediaItem.width) {
                  result = mediaItem;
                  break;
               }
            }
            // Second, take the widest media whose URL matches the pattern
            if (result == null && regexPattern != null) {
               // Scans from widest to narrowest, so the widest media whose URL fully matches the
               // pattern is taken; String.matches requires the whole URL to match.
               for (int i = mediaChoices.length - 1; i > -1; i--) {
                  if (mediaChoices[i].url != null && mediaChoices[i].url.matches(regexPattern)) {
                     result = mediaChoices[i];
                     break;
                  }
               }
            }
            if (result == null) {
               // Last resort is the widest usable media, even if its URL does not match the
               // pattern.
               result = mediaChoices[mediaChoices.length - 1];
            }
         }
      }
      return result;
   }

   /**
    * @return never null, could be empty
    */
   @NonNull
   private static List<DsApiPostMedia> filterMediaByMimeType(@NonNull List<DsApiPostMedia> providerMedia, @NonNull String mimeType) {
      // Skips null entries and entries with no URL, so every returned item has a URL the embed
      // builders can use.
      List<DsApiPostMedia> mediaList = new ArrayList<>(providerMedia.size());
      for (DsApiPostMedia media : providerMedia) {
         if (media != null && !TextUtils.isEmpty(media.url)) {
            if (mimeType.equalsIgnoreCase(media.mimeType)) {
               mediaList.add(media);
            }
         }
      }
      return mediaList;
   }


   public static DsApiPostMedia getVideoMedia(@NonNull DsApiPost post, int width) {
      // No URL pattern is given, so when nothing is wide enough the widest item of the first
      // available type is used.
      return findPostMedia(post, width, videoMimeTypes, null);
   }

   public static boolean isInAppPlayableVideo(@NonNull DsApiPost post) {
      // All three must hold: a Video post type, an InApp provider, and at least one media item
      // that is video by MIME type or by an m3u-style URL.
      return post.getPostType() == DsApiEnums.ArticleTypeEnum.Video && isInAppPost(post) && hasPlayableMedia(post);
   }

   private static boolean hasPlayableMedia(@NonNull DsApiPost post) {
      if (post.media != null && !post.media.isEmpty()) {
         for (DsApiPostMedia media : post.media) {
            // URL extension is checked too, so a stream with no or an unknown MIME type still
            // counts when its path ends in an m3u extension.
            if (media != null && (isVideoMimeType(media.mimeType) || isM3u8Url(media.url))) {
               return true;
            }
         }
      }
      return false;
   }

   public static boolean isVideoMimeType(@Nullable String mimeType) {
      // The list lookup is case-sensitive, but the mpegURL check that follows ignores case.
      return !TextUtils.isEmpty(mimeType) && (videoMimeTypes.contains(mimeType) || isMpegUrlType(mimeType));
   }

   private static boolean isMpegUrlType(@Nullable String mimeType) {
      // Matches any MIME type that contains "mpegurl" in any case, not just the exact HLS string
      // from videoMimeTypes.
      return !TextUtils.isEmpty(mimeType) && mimeType.toLowerCase(Locale.US).contains("mpegURL".toLowerCase(Locale.US));
   }

   private static boolean isM3u8Url(String url) {
      return !TextUtils.isEmpty(url) && isM3u8Uri(Uri.parse(url));
   }

   /**
    * @return True if {@link Uri} File extension is equal or begins with &quot;m3u&quot;, ignoring case.
    */
   public static boolean isM3u8Uri(@NonNull Uri uri) {
      boolean result = false;
      String path = uri.getPath();
      if (!TextUtils.isEmpty(path)) {
         String fileExtension = getUrlFileExtension(path);
         if (!TextUtils.isEmpty(fileExtension)) {
            // startsWith accepts both "m3u" and "m3u8", in any case.
            result = fileExtension.toLowerCase(Locale.US).startsWith("m3u");
         }
      }
      return result;
   }

   /**
    * @return never null, could be empty
    */
   @NonNull
   private static List<DsApiPostMedia> filterM3u8Media(@NonNull List<DsApiPostMedia> providerMedia) {
      List<DsApiPostMedia> mediaList = new ArrayList<>(providerMedia.size());
      for (DsApiPostMedia media : providerMedia) {
         if (media != null && !TextUtils.isEmpty(media.url)) {
            // The extension comes from the URL path, so a query string such as ?token=1 after
            // playlist.m3u8 does not hide it.
            String fileExtension = getUrlFileExtension(media.url);
            if (!TextUtils.isEmpty(fileExtension) && fileExtension.toLowerCase(Locale.US).startsWith("m3u")) {
               // In case we encounter "m3u8" file extension and mime type was not set
               if (TextUtils.isEmpty(media.mimeType)) {
                  // Mutates the post's own media item, so later checks such as isVideoMimeType on
                  // this item see the filled-in HLS type.
                  media.mimeType = "application/x-mpegURL";
               }
               mediaList.add(media);
            }
         }
      }
      return mediaList;
   }

   // == YOUTUBE ==================================================================================

   public static boolean isYouTubeVideo(@NonNull DsApiPost post) {
      // Compares the raw provider through ChannelTypeHelper.toChannelType rather than the alias
      // map used elsewhere in this class.
      return post.getPostType() == DsApiEnums.ArticleTypeEnum.Video &&
            ChannelTypeHelper.toChannelType(post.provider) == DsApiEnums.ChannelTypeEnum.YouTube;
   }

   public static String getYouTubeEmbedHtml(DsApiPost post, int width) {
      String result = null;
      String clipId = null;

      // A provider post id is used directly as the clip id; media URLs are searched only when it
      // is empty.
      if (!TextUtils.isEmpty(post.providerPostId)) {
         clipId = post.providerPostId;
      } else {
         DsApiPostMedia media = findPostMedia(post, width, youtubeMimeTypes, "https?://www.youtube.com/([^\\?\\s]+)(\\?.*)?$");
         if (media != null) {
            // Takes the text after "/v/" up to the first "?" or the end. Example: a URL ending in
            // /v/abc123?hl=en gives "abc123"; a URL without "/v/" leaves the clip id empty and the
            // result null.
            int startIndex = media.url.indexOf("/v/");
            if (startIndex >= 0) {
               startIndex += 3; // strip out "/v/"
               int endIndex = media.url.indexOf("?", startIndex);
               if (endIndex == -1) {
                  endIndex = media.url.length();
               }
               clipId = media.url.substring(startIndex, endIndex);
            }
         }
      }
      if (!TextUtils.isEmpty(clipId)) {
         // %% yields a literal percent sign in the CSS. The clip id is URL-encoded inside the
         // embed address, and the whole address is HTML-encoded for the src attribute.
         result = String.format(
               "<style> body{margin:0; background-color:black;} iframe{ width:100%%; height:100%%; border:none; overflow:hidden; }</style>" +
                     "<div><iframe src=\"%s\" frameborder=\"0\"></iframe></div>",
               TextUtils.htmlEncode(String.format("http://www.youtube-nocookie.com/embed/%s?autoplay=1&rel=0&app=youtube_gdata", Uri.encode(clipId))));
      }
      return result;
   }

   // == TWITTER ==================================================================================

   public static boolean isTwitterVideo(@NonNull DsApiPost post) {
      return post.getPostType() == DsApiEnums.ArticleTypeEnum.Video &&
            ChannelTypeHelper.toChannelType(post.provider) == DsApiEnums.ChannelTypeEnum.Twitter;
   }

   public static String getTwitterEmbedHtml(DsApiPost post, int width) {
      String result = null;

      // The Twitter page reuses the media's own html field as the body instead of building a video
      // tag.
      DsApiPostMedia media = findPostMedia(post, width, twitterMimeTypes, "https?://twitter.com/([^\\?\\s]+)(\\?.*)?$");
      if (media != null) {
         String template = "<style>body{margin:0; background-color:black;} video{width:100%%; height:100%%;}</style><div>%s</div>";
         result = String.format(template,
               media.html);
      }
      return result;
   }

   // == FACEBOOK =================================================================================

   public static boolean isFacebookVideo(@NonNull DsApiPost post) {
      // Only the FacebookPage channel type counts here, not plain Facebook.
      return post.getPostType() == DsApiEnums.ArticleTypeEnum.Video &&
            ChannelTypeHelper.toChannelType(post.provider) == DsApiEnums.ChannelTypeEnum.FacebookPage;
   }


   public static String getFacebookEmbedHtml(DsApiPost post, int width) {
      String result = null;

      DsApiPostMedia media = findPostMedia(post, width, facebookMimeTypes, "https?://www.facebook.com/([^\\?\\s]+)(\\?.*)?$");
      if (media != null) {
         // The media URL is URL-encoded into the href parameter of the embed address before that
         // address is HTML-encoded for the attribute.
         result = String.format(
               "<style> body{margin:0; background-color:black;} iframe{ width:100%%; height:100%%; border:none; overflow:hidden; }</style>" +
                     "<div><iframe src=\"%s\" frameborder=\"0\" ></iframe></div>",
               TextUtils.htmlEncode(String.format("https://www.facebook.com/plugins/video.php?href=%s&show_text=false", Uri.encode(media.url))));
      }
      return result;
   }

   // == INSTAGRAM ================================================================================

   public static boolean isInstagramVideo(@NonNull DsApiPost post) {
      return post.getPostType() == DsApiEnums.ArticleTypeEnum.Video &&
            ChannelTypeHelper.toChannelType(post.provider) == DsApiEnums.ChannelTypeEnum.Instagram;
   }

   public static String getInstagramEmbedHtml(DsApiPost post, int width) {
      String result = null;

      DsApiPostMedia media = findPostMedia(post, width, instagramMimeTypes, "https?://scontent.cdninstagram.com/([^\\?\\s]+)(\\?.*)?$");
      if (media != null) {
         // Both URL and MIME type are HTML-encoded for the attributes, and null values become
         // empty strings so the format never prints "null".
         String template = "<style>body{margin:0; background-color:black;} video{width:100%%; height:100%%;}</style><div><video controls=\"controls\"><source src=\"%s\" type=\"%s\"></video></div>";
         result = String.format(template,
               TextUtils.htmlEncode(Utilities.nullToEmpty(media.url)), TextUtils.htmlEncode(Utilities.nullToEmpty(media.mimeType)));
      }
      return result;
   }

   // ========== UTILITY ===========================================================================
   private static String getUrlFileExtension(@Nullable String url) {
      // Null or empty input gives null instead of parsing.
      return !TextUtils.isEmpty(url) ? getUriFileExtension(Uri.parse(url)) : null;
   }

   private static String getUriFileExtension(@Nullable Uri uri) {
      String extension = null;
      if (uri != null) {
         String path = uri.getPath();
         if (!TextUtils.isEmpty(path)) {
            // Takes the text after the last dot of the URL path, without query or fragment.
            // Example: /media/playlist.m3u8 gives "m3u8"; a path with no dot gives null.
            int startIndex = path.lastIndexOf('.');
            if (0 <= startIndex) {
               extension = path.substring(startIndex + 1);
               // A path ending in a dot gives an empty suffix, which is returned as null so
               // callers only need a null or empty check.
               if (TextUtils.isEmpty(extension)) {
                  extension = null;
               }
            }
         }
      }
      return extension;
   }

}
