/*
 * Wraps each community API endpoint as a static method that builds a path plus either a query
 * string or a JSON body, then hands it to get, post, put or send. Query strings come from query,
 * which drops null values, joins collections with commas and percent-encodes each value. JSON
 * bodies come from body or activity, which build ordered maps without null pairs; the shared GSON
 * instance serializes them, writing dates through its UTC adapter. send opens one
 * HttpURLConnection per call, adds the bearer token and user agent, writes any body, and turns the
 * status and text into a DsApiResponse. Nothing is cached between calls: the base URL, token and
 * user agent are all read again on each request.
 */
package com.garlevio.dsapi.v1;

import android.text.TextUtils;

import com.garlevio.dsapi.v1.type.DsApiAnswers;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfoList;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiCategories;
import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.garlevio.dsapi.v1.type.DsApiCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiContinuableUserOverview;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComments;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiDocument;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLanguages;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardList;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardRanking;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiLoginVerifier;
import com.garlevio.dsapi.v1.type.DsApiOrganizationalHierarchy;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostAuthor;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiPostLinkInfo;
import com.garlevio.dsapi.v1.type.DsApiPostMedia;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiPostStreamDefinitions;
import com.garlevio.dsapi.v1.type.DsApiPostTag;
import com.garlevio.dsapi.v1.type.DsApiPostTags;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiPrivateMobileCommunityInfo;
import com.garlevio.dsapi.v1.type.DsApiProviders;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.garlevio.dsapi.v1.type.DsApiSearch;
import com.garlevio.dsapi.v1.type.DsApiShortenUrl;
import com.garlevio.dsapi.v1.type.DsApiStartUploadPostVideo;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiTargetOverview;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiUploadBroadcastImage;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserAddress;
import com.garlevio.dsapi.v1.type.DsApiUserAffiliation;
import com.garlevio.dsapi.v1.type.DsApiUserBadge;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboards;
import com.garlevio.dsapi.v1.type.DsApiUserNotifications;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsCount;
import com.garlevio.dsapi.v1.type.DsApiUserNotificationsSummary;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;
import com.garlevio.dsapi.v1.type.DsApiUserScheduleSettings;
import com.garlevio.dsapi.v1.type.DsApiUserTag;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The community's API: each call is one HTTP request to the community's base URL
 * (DsApiSettings.getBaseUrl) carrying the signed-in user's token, with JSON in and out. A failure
 * comes back as a response holding the server's error or the exception, never as a throw.
 * Paging cursors follow time: beforeId asks for older items, afterId for newer ones.
 */
public class DsApiMethods {

    /**
     * Set as both the connect timeout and the read timeout, so 30 000 ms bounds each stage
     * separately, not the whole call; the read timeout applies to each wait for data.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Used both to encode JSON request bodies and to decode every response body, whatever charset
     * the server declares. Charset.forName cannot fail here, because every Java platform must
     * support UTF-8.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Dates travel as ISO 8601 in UTC, e.g. 2017-09-26T14:30:00.000Z. */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            // Null dates become a JSON null instead of reaching formatDate, which cannot format a
            // null Date.
            out.value(date == null ? null : formatDate(date));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // Peeking first matters because nextString throws on a JSON null token. Consuming the
            // token with nextNull keeps the reader positioned on the next value, and the field
            // comes back null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Any other token is read as text (nextString also returns number tokens as strings)
            // and handed to DsApiUtilities.parseDate.
            return DsApiUtilities.parseDate(in.nextString());
        }
    }).create();

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private DsApiMethods() {
    }

    // ------------------------------------------------------------------------------------------
    // login

    public static DsApiResponse<DsApiLoginVerifier> getLoginVerifier() {
        // A plain GET with no query and no body. Like every call here, it still goes through send,
        // so the current token is attached if one is set.
        return get("login/verifier", DsApiLoginVerifier.class);
    }

    public static DsApiResponse<DsApiLogin> postLoginToken(String userName, String password, String verifier, DsApiEnums.UserActivitySourceEnum activitySource) {
        // The credentials travel in the JSON body rather than the URL. Keys come out in this
        // order, and any null argument is simply absent from the JSON rather than sent as null.
        return post("login/token", body("userName", userName, "password", password, "verifier", verifier, "activitySource", activitySource), DsApiLogin.class);
    }

    public static DsApiResponse<DsApiSuccess> postLoginCompliance(boolean agree) {
        // agree is a primitive, so it is always present: postLoginCompliance(false) posts
        // {"agree":false}.
        return post("login/compliance", body("agree", agree), DsApiSuccess.class);
    }

    // ------------------------------------------------------------------------------------------
    // community

    public static DsApiResponse<DsApiCommunityInfo> getCommunityInfo() {
        return get("community/info", DsApiCommunityInfo.class);
    }

    public static DsApiResponse<DsApiPrivateMobileCommunityInfo> getPrivateMobileCommunityInfo() {
        return get("privateMobile/communityInfo", DsApiPrivateMobileCommunityInfo.class);
    }

    public static DsApiResponse<DsApiSuccess> getPrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum deviceType, String token, String packageName) {
        // Even this GET carries its data in the query string. Each value is encoded, so a push
        // token containing '/' or '+' arrives as %2F or %2B.
        return get("privateMobile/device" + query("deviceType", deviceType, "token", token, "packageName", packageName), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> deletePrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum deviceType, String token, String packageName) {
        // There is no delete helper, so the full URL is built here from base() plus a leading
        // slash. The null content type and null body make send skip both the output stream and the
        // Content-Type header.
        return send("DELETE", base() + "/privateMobile/device" + query("deviceType", deviceType, "token", token, "packageName", packageName), null, null, DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postPrivateMobileDevice(DsApiEnums.MobileDeviceTypeEnum deviceType, String token, String packageName) {
        // Sends the same three values as the GET and DELETE variants, but as a JSON body. The enum
        // is written by Gson's enum mapping here, whereas query writes String.valueOf of it.
        return post("privateMobile/device", body("deviceType", deviceType, "token", token, "packageName", packageName), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiProviders> getProviders(DsApiEnums.ProviderListTypeEnum listType) {
        // A null listType yields an empty query string, so the request goes to the bare providers
        // path.
        return get("providers" + query("listType", listType), DsApiProviders.class);
    }

    public static DsApiResponse<DsApiLanguages> getUtilityLanguages() {
        return get("utility/languages", DsApiLanguages.class);
    }

    public static DsApiResponse<DsApiDivisions> getDivisions() {
        return get("divisions", DsApiDivisions.class);
    }

    public static DsApiResponse<DsApiCategories> getCategories() {
        return get("categories", DsApiCategories.class);
    }

    public static DsApiResponse<DsApiCategory> getCategory(long categoryId) {
        // Numeric ids are appended as decimal digits without encoding; only string ids pass
        // through encode.
        return get("categories/" + categoryId, DsApiCategory.class);
    }

    public static DsApiResponse<DsApiPostTags> getPostTags() {
        return get("posts/tags", DsApiPostTags.class);
    }

    public static DsApiResponse<DsApiDocument> getDocument(String documentId) {
        // documentId is encoded as a single path segment, so a '/' inside it becomes %2F instead
        // of adding a segment; a null id gives the path "documents/".
        return get("documents/" + encode(documentId), DsApiDocument.class);
    }

    // ------------------------------------------------------------------------------------------
    // streams, posts and search

    public static DsApiResponse<DsApiPostStreamDefinitions> getStreamsDefinitions() {
        return get("streams/definitions", DsApiPostStreamDefinitions.class);
    }

    public static DsApiResponse<DsApiPostStream> getStream(String streamId, int fields, Boolean ascending, Integer offset, Integer limit, Long categoryId) {
        // fields is a primitive int and always present, while the boxed values appear only when
        // non-null. For example, getStream("top", 7, null, 0, 20, null) requests
        // streams/top?fields=7&offset=0&limit=20.
        return get("streams/" + encode(streamId) + query("fields", fields, "ascending", ascending, "offset", offset, "limit", limit, "categoryId", categoryId), DsApiPostStream.class);
    }

    public static DsApiResponse<DsApiPosts> getPosts(List<String> postIds, int fields, String language) {
        // query joins the postIds list with commas before encoding, so ["a","b"] becomes
        // postIds=a%2Cb. An empty list still sends postIds= with an empty value.
        return get("posts" + query("postIds", postIds, "fields", fields, "language", language), DsApiPosts.class);
    }

    public static DsApiResponse<DsApiPost> getPost(String postId, int fields, String language) {
        return get("posts/" + encode(postId) + query("fields", fields, "language", language), DsApiPost.class);
    }

    /**
     * The posts of one category. SubscriptionsTaskFragment.fetchPosts hands its arguments on in this
     * order, and FeedFragment passes them as category id, fields, order, offset and limit.
     */
    public static DsApiResponse<DsApiPostStream> getPostsCategories(long categoryId, int fields, Boolean ascending, Integer offset, Integer limit) {
        // categoryId sits in the path, so unlike in getStream it cannot be left out; only the
        // three paging values are optional here.
        return get("posts/categories/" + categoryId + query("fields", fields, "ascending", ascending, "offset", offset, "limit", limit), DsApiPostStream.class);
    }

    public static DsApiResponse<DsApiSearch> search(String query, DsApiEnums.SearchRequestType type, int limit, int fields) {
        // type appears in the URL as String.valueOf(type), while limit and fields, being
        // primitives, are always sent.
        return get("search" + query("query", query, "type", type, "limit", limit, "fields", fields), DsApiSearch.class);
    }

    public static DsApiResponse<DsApiTypeAhead> getTypeAhead(List<Long> excludeIds, String query, DsApiEnums.SearchRequestType type, int limit, Boolean includeUsers, Boolean includeGroups,
                                                             Boolean includeTags, Boolean includeDivisions, Boolean includeEmails, int fields) {
        // excludeIds is comma-joined in the same way as postIds. The five include flags are boxed,
        // so each one can be omitted from the query by passing null.
        return get("typeAhead" + query("excludeIds", excludeIds, "query", query, "type", type, "limit", limit, "includeUsers", includeUsers, "includeGroups", includeGroups,
                "includeTags", includeTags, "includeDivisions", includeDivisions, "includeEmails", includeEmails, "fields", fields), DsApiTypeAhead.class);
    }

    public static DsApiResponse<DsApiTypeAhead> searchTypeAhead(String query, DsApiEnums.SearchRequestType type, int limit, Boolean includeUsers, Boolean includeGroups,
                                                                Boolean includeTags, Boolean includeDivisions, Boolean includeEmails, int fields) {
        // Takes the same parameters as getTypeAhead minus excludeIds and is sent to the
        // search/typeAhead path.
        return get("search/typeAhead" + query("query", query, "type", type, "limit", limit, "includeUsers", includeUsers, "includeGroups", includeGroups,
                "includeTags", includeTags, "includeDivisions", includeDivisions, "includeEmails", includeEmails, "fields", fields), DsApiTypeAhead.class);
    }

    public static DsApiResponse<DsApiContinuableUserOverview> getPostLikes(String postId, int pageSize, Long beforeId, Long afterId) {
        // Pass beforeId or afterId taken from a previous page; with both null, only pageSize is
        // sent.
        return get("posts/" + encode(postId) + "/likes" + query("pageSize", pageSize, "beforeId", beforeId, "afterId", afterId), DsApiContinuableUserOverview.class);
    }

    public static DsApiResponse<DsApiContinuableUserOverview> getPostCommentLikes(String postId, long commentId, int pageSize, Long beforeId, Long afterId) {
        // The post id is an encoded path segment, and the comment id a raw numeric one.
        return get("posts/" + encode(postId) + "/comments/" + commentId + "/likes" + query("pageSize", pageSize, "beforeId", beforeId, "afterId", afterId), DsApiContinuableUserOverview.class);
    }

    public static DsApiResponse<DsApiSuccess> postEventPostViewed(String postId, Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                                  DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // activity puts the postId pair first and then the tracking fields, each dropped when
        // null. For example, if only the postId and activitySource are set, the body holds just
        // those two keys.
        return post("events/postViewed", activity("postId", postId, activityId, activitySource, reasonCode, reasonText), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postEventDiscussionViewed(String postId, Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                                        DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // Sends the same body as postEventPostViewed; only the endpoint differs.
        return post("events/discussionViewed", activity("postId", postId, activityId, activitySource, reasonCode, reasonText), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postEventMediaViewed(String postId, DsApiEnums.MediaViewEventTypeEnum eventType, DsApiEnums.UserActivitySourceEnum activitySource,
                                                                   DsApiEnums.UserActivityReasonEnum reasonCode, String contentId) {
        // activityId and reasonText are passed as null, so activity leaves them out; the event's
        // own fields are merged in on the next step.
        Map<String, Object> body = activity("postId", postId, null, activitySource, reasonCode, null);
        // putAll appends eventType and contentId after the activity keys in the ordered map, so
        // the JSON keeps that order, and body has already dropped either one if it is null.
        body.putAll(body("eventType", eventType, "contentId", contentId));
        return post("events/mediaViewed", body, DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postEventBroadcastViewed(long broadcastId) {
        // broadcastId is a primitive long and is always sent.
        return post("events/broadcastViewed", body("broadcastId", broadcastId), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> likePost(String postId, Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                       DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // The post id is carried in the path, so activity gets a null name and value. body skips
        // that pair because its name is null, leaving only the tracking fields, or {} if all of
        // them are null.
        return post("posts/" + encode(postId) + "/like", activity(null, null, activityId, activitySource, reasonCode, reasonText), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> unlikePost(String postId, Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                         DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // Mirrors likePost, against the unlike path.
        return post("posts/" + encode(postId) + "/unlike", activity(null, null, activityId, activitySource, reasonCode, reasonText), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postPostHide(String postId) {
        // body() with no pairs is an empty map, which Gson writes as {}, so the POST still carries
        // a JSON object.
        return post("posts/" + encode(postId) + "/hide", body(), DsApiSuccess.class);
    }

    /** PostTaskFragment.createPost hands on the submit screen's title, description and comment first, and its chosen categories second-last. */
    public static DsApiResponse<DsApiPost> postPost(String title, String description, String tagLine, String content, String creatorComments, String location, String permaLink,
                                                    String linkVideo, DsApiEnums.ArticleTypeEnum postType, DsApiEnums.ArticleBylineTypeEnum postBylineType, String provider,
                                                    DsApiEnums.ApprovalStateEnum approvalState, DsApiEnums.DisplayModeEnum displayMode, Boolean sharable, Date modifiedDate,
                                                    Date startDate, Date endDate, Date eventStartDate, Date eventEndDate, Date providerTimeStamp, Boolean receivedPublishPoints,
                                                    String suggestedShareText, String shortSuggestedShareText, Integer sharePoints, Integer clickPoints, String providerPostId,
                                                    String pageTemplateId, String classification, Long activityId, Boolean shareWithImages,
                                                    Boolean shareImagesOnly, List<DsApiDocumentInfo> documents, List<DsApiPostLinkInfo> links, List<DsApiPostTag> tags,
                                                    List<DsApiPostMedia> media, String largeImageAssetId, String language, String channelId, DsApiPostAuthor author,
                                                    String mentions, String threadId, List<Long> categoryIds, List<Long> groupIds) {
        // Key order in the JSON follows this argument list to body, not the method's parameter
        // order. Every null argument is omitted, and nested values such as author, documents and
        // media are serialized by Gson from their runtime types.
        return post("posts", body("channelId", channelId, "threadId", threadId, "tagLine", tagLine, "content", content, "title", title, "location", location,
                "permaLink", permaLink, "linkVideo", linkVideo, "postType", postType, "postBylineType", postBylineType, "provider", provider,
                "approvalState", approvalState, "displayMode", displayMode, "sharable", sharable, "modifiedDate", modifiedDate, "startDate", startDate,
                "endDate", endDate, "eventStartDate", eventStartDate, "eventEndDate", eventEndDate, "providerTimeStamp", providerTimeStamp,
                "receivedPublishPoints", receivedPublishPoints, "suggestedShareText", suggestedShareText, "shortSuggestedShareText", shortSuggestedShareText,
                "sharePoints", sharePoints, "clickPoints", clickPoints, "providerPostId", providerPostId, "pageTemplateId", pageTemplateId,
                "classification", classification, "activityId", activityId, "shareWithImages", shareWithImages,
                "shareImagesOnly", shareImagesOnly, "documents", documents, "links", links, "tags", tags, "media", media, "largeImageAssetId", largeImageAssetId,
                "language", language, "creatorComments", creatorComments, "author", author, "mentions", mentions, "description", description,
                "groupIds", groupIds, "categoryIds", categoryIds), DsApiPost.class);
    }

    public static DsApiResponse<DsApiPost> postPostImport(String url, String channelId, String title, String content, Long categoryId, String language, List<Long> groupIds) {
        // categoryId here is a single boxed id, unlike postPost's categoryIds list, and it is
        // omitted when null.
        return post("posts/import", body("url", url, "channelId", channelId, "title", title, "content", content, "categoryId", categoryId, "language", language, "groupIds", groupIds), DsApiPost.class);
    }

    public static DsApiResponse<DsApiSuccess> putPostImage(String postId, byte[] data, String contentType) {
        // A raw upload: the bytes go out unchanged, with the caller's contentType as the
        // Content-Type header and no JSON involved. A null data array would make send skip the
        // body and the header entirely.
        return send("PUT", base() + "/posts/" + encode(postId) + "/image", contentType, data, DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postPostImageUrl(String postId, String imageUrl) {
        // The imageUrl parameter is sent under the JSON key "url".
        return post("posts/" + encode(postId) + "/imageUrl", body("url", imageUrl), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiStartUploadPostVideo> postPostStartVideo(String postId, String mimeType, long size) {
        // size is a primitive long and always present; mimeType is dropped when null.
        return post("posts/" + encode(postId) + "/startVideo", body("mimeType", mimeType, "size", size), DsApiStartUploadPostVideo.class);
    }

    public static DsApiResponse<DsApiSuccess> postPostCompleteVideo(String postId, String ticket, int width, int height, String mimeType, long duration) {
        // width, height and duration are primitives and are always sent; only ticket and mimeType
        // can be left out.
        return post("posts/" + encode(postId) + "/completeVideo", body("ticket", ticket, "width", width, "height", height, "mimeType", mimeType, "duration", duration), DsApiSuccess.class);
    }

    // ------------------------------------------------------------------------------------------
    // shares and reactions

    public static DsApiResponse<DsApiPostComment> postPostShare(String postId, DsApiEnums.FeedCommentVisibilityStatusEnum visibility, Long parentShareId, Date shareDate,
                                                                DsApiEnums.ScheduleTypeEnum schedule, String link, List<Long> userChannelIds, String comment,
                                                                Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                                DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // Here the leading activity pair is visibility, so the JSON starts with visibility, then
        // the tracking fields, then the share fields merged in below.
        Map<String, Object> body = activity("visibility", visibility, activityId, activitySource, reasonCode, reasonText);
        // shareDate is written through the date adapter and userChannelIds as a JSON array. A key
        // repeated from the first map would overwrite it, but none of these names repeat.
        body.putAll(body("parentShareId", parentShareId, "shareDate", shareDate, "schedule", schedule, "link", link, "userChannelIds", userChannelIds, "comment", comment));
        return post("posts/" + encode(postId) + "/share", body, DsApiPostComment.class);
    }

    public static DsApiResponse<DsApiSuccess> postPostReaction(String postId, DsApiEnums.ProviderReactionTypeEnum reactionType, List<Long> hideFromUserIds, String message,
                                                               Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                               DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // reactionType takes the leading slot in the activity body, ahead of the tracking fields.
        Map<String, Object> body = activity("reactionType", reactionType, activityId, activitySource, reasonCode, reasonText);
        // hideFromUserIds becomes a JSON array, and it is left out entirely when null.
        body.putAll(body("hideFromUserIds", hideFromUserIds, "message", message));
        return post("posts/" + encode(postId) + "/reaction", body, DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiShortenUrl> shortenPostUrl(String postId, boolean trackClicks, boolean includeTitle, Long userChannelId, String shareText,
                                                                Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                                DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // shareText leads the activity body and is dropped if null.
        Map<String, Object> body = activity("shareText", shareText, activityId, activitySource, reasonCode, reasonText);
        // trackClicks and includeTitle are primitives and always sent; userChannelId is optional.
        body.putAll(body("trackClicks", trackClicks, "includeTitle", includeTitle, "userChannelId", userChannelId));
        return post("posts/" + encode(postId) + "/shortenUrl", body, DsApiShortenUrl.class);
    }

    public static DsApiResponse<DsApiSuccess> deleteShare(long shareId, Long deletedByUserId) {
        // deletedByUserId is an optional query parameter; the DELETE carries no body.
        return send("DELETE", base() + "/shares/" + shareId + query("deletedByUserId", deletedByUserId), null, null, DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiScheduledShare> putScheduledShare(long scheduledShareId, List<Date> shareDates) {
        // Each Date in the list is formatted by the adapter, so two dates become a JSON array of
        // two UTC strings. An empty list sends [], and a null list leaves the body as {}.
        return put("shares/scheduled/" + scheduledShareId, body("shareDates", shareDates), DsApiScheduledShare.class);
    }

    public static DsApiResponse<DsApiPostComments> getPostComments(String postId) {
        // The post's comments are read from its shares path.
        return get("posts/" + encode(postId) + "/shares", DsApiPostComments.class);
    }

    public static DsApiResponse<DsApiPostComments> getUserPostComments(long userId) {
        return get("users/" + userId + "/shares", DsApiPostComments.class);
    }

    public static DsApiResponse<DsApiScheduledShares> getUserScheduledShares(long userId) {
        return get("users/" + userId + "/shares/scheduled", DsApiScheduledShares.class);
    }

    public static DsApiResponse<DsApiPostStream> getUserPosts(long userId) {
        return get("users/" + userId + "/posts", DsApiPostStream.class);
    }

    // ------------------------------------------------------------------------------------------
    // discussions

    public static DsApiResponse<DsApiDiscussionComments> getDiscussionComments(String discussionId, Long replyToCommentId, Long beforeId, Long afterId, int pageSize) {
        // replyToCommentId, beforeId and afterId are optional, and pageSize is always sent. For
        // example, ("d1", null, 500L, null, 20) requests
        // discussions/d1/comments?beforeId=500&pageSize=20.
        return get("discussions/" + encode(discussionId) + "/comments" + query("replyToCommentId", replyToCommentId, "beforeId", beforeId, "afterId", afterId, "pageSize", pageSize),
                DsApiDiscussionComments.class);
    }

    public static DsApiResponse<DsApiDiscussionComment> getDiscussionComment(String discussionId, long commentId) {
        return get("discussions/" + encode(discussionId) + "/comments/" + commentId, DsApiDiscussionComment.class);
    }

    public static DsApiResponse<DsApiDiscussionComment> postDiscussionComment(String discussionId, Long replyToCommentId, String commentText) {
        // A null replyToCommentId is simply left out of the body.
        return post("discussions/" + encode(discussionId) + "/comments", body("replyToCommentId", replyToCommentId, "commentText", commentText), DsApiDiscussionComment.class);
    }

    public static DsApiResponse<DsApiDiscussionComment> putDiscussionComment(String discussionId, long commentId, String commentText) {
        // The comment is addressed by the path, so the body holds only commentText.
        return put("discussions/" + encode(discussionId) + "/comments/" + commentId, body("commentText", commentText), DsApiDiscussionComment.class);
    }

    public static DsApiResponse<DsApiSuccess> deleteDiscussionComment(String discussionId, long commentId) {
        // A DELETE with no body and no Content-Type.
        return send("DELETE", base() + "/discussions/" + encode(discussionId) + "/comments/" + commentId, null, null, DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> likeDiscussionComment(String discussionId, long commentId, Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                                    DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // Sends the same tracking-only body as likePost, addressed to one comment of a discussion.
        return post("discussions/" + encode(discussionId) + "/comments/" + commentId + "/like", activity(null, null, activityId, activitySource, reasonCode, reasonText), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> unlikeDiscussionComment(String discussionId, long commentId, Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                                      DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // Mirrors likeDiscussionComment, against the unlike path.
        return post("discussions/" + encode(discussionId) + "/comments/" + commentId + "/unlike", activity(null, null, activityId, activitySource, reasonCode, reasonText), DsApiSuccess.class);
    }

    // ------------------------------------------------------------------------------------------
    // the user

    public static DsApiResponse<DsApiUser> getUser(int fields) {
        // Uses the literal segment "current" rather than a user id; fields is always sent.
        return get("users/current" + query("fields", fields), DsApiUser.class);
    }

    public static DsApiResponse<DsApiUser> postUser(long userId, String email, String firstName, String lastName, String organizationName, String title, String location,
                                                    String aboutMe, DsApiEnums.GenderEnum gender, Date birthday, String externalApiUserId, long managerUserId, String timeZone,
                                                    String selectedTimeZone, String apiInfo, List<String> profileUrls, Map<String, DsApiUserTag> tags,
                                                    Map<String, DsApiUserBadge> badges, DsApiUserAddress address, List<DsApiUserAffiliation> affiliations,
                                                    List<DsApiDivision> divisions, List<String> languages, String primaryLanguage,
                                                    DsApiUserScheduleSettings scheduleSettings, List<String> identifiers, List<DsApiTargetOverview> targets) {
        // userId appears only in the path. managerUserId is a primitive long, so it is always in
        // the body, including a value of 0.
        return post("users/" + userId, body("email", email, "firstName", firstName, "lastName", lastName, "organizationName", organizationName, "title", title,
                "location", location, "aboutMe", aboutMe, "gender", gender, "birthday", birthday, "externalApiUserId", externalApiUserId, "managerUserId", managerUserId,
                "timeZone", timeZone, "selectedTimeZone", selectedTimeZone, "apiInfo", apiInfo, "profileUrls", profileUrls, "tags", tags, "badges", badges,
                "address", address, "affiliations", affiliations, "divisions", divisions, "languages", languages, "primaryLanguage", primaryLanguage,
                "scheduleSettings", scheduleSettings, "identifiers", identifiers, "targets", targets), DsApiUser.class);
    }

    public static DsApiResponse<DsApiSuccess> putUserProfileImage(long userId, byte[] data, String contentType) {
        // A raw byte upload, handled the same way as putPostImage.
        return send("PUT", base() + "/users/" + userId + "/profileImage", contentType, data, DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postUserRemoveChannel(long userId, long userChannelId, String reason) {
        // userChannelId is always sent, and reason only when non-null.
        return post("users/" + userId + "/removeChannel", body("userChannelId", userChannelId, "reason", reason), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postUserDefaultSharingChannels(long userId, List<Long> userChannelIds) {
        // The channel ids are sent as a JSON array, or as no key at all when the list is null.
        return post("users/" + userId + "/defaultSharingChannels", body("userChannelIds", userChannelIds), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiUserPermissionsInfo> getUserPermissions(long userId) {
        return get("users/" + userId + "/permissions", DsApiUserPermissionsInfo.class);
    }

    public static DsApiResponse<DsApiCategories> getUserSubscriptions(long userId) {
        return get("users/" + userId + "/subscriptions", DsApiCategories.class);
    }

    public static DsApiResponse<DsApiCategories> putCategories(long userId, List<Long> categoryIds) {
        return put("users/" + userId + "/subscriptions", body("categoryIds", categoryIds), DsApiCategories.class);
    }

    public static DsApiResponse<DsApiUserLeaderboards> getUserLeaderboards(long userId) {
        return get("users/" + userId + "/leaderboards", DsApiUserLeaderboards.class);
    }

    public static DsApiResponse<DsApiUserNotifications> getUserNotifications(Long notificationId, List<DsApiEnums.UserNotificationState> states) {
        // Convenience overload: passing null for the paging arguments leaves beforeId, afterId and
        // pageSize out of the query.
        return getUserNotifications(notificationId, states, null, null, null);
    }

    public static DsApiResponse<DsApiUserNotifications> getUserNotifications(Long notificationId, List<DsApiEnums.UserNotificationState> states, Long beforeId, Long afterId, Integer pageSize) {
        // states is joined with commas using each element's string form and then encoded as a
        // single value.
        return get("users/notifications" + query("notificationId", notificationId, "states", states, "beforeId", beforeId, "afterId", afterId, "pageSize", pageSize),
                DsApiUserNotifications.class);
    }

    public static DsApiResponse<DsApiUserNotificationsCount> getNotificationCounts(Long afterId) {
        // A null afterId requests the bare counts path.
        return get("users/notifications/counts" + query("afterId", afterId), DsApiUserNotificationsCount.class);
    }

    public static DsApiResponse<DsApiUserNotificationsSummary> getUserNotificationsSummary() {
        return get("users/notifications/summary", DsApiUserNotificationsSummary.class);
    }

    public static DsApiResponse<DsApiSuccess> postUserNotificationsRead(List<Long> notificationIds, DsApiEnums.NotificationActionSource source) {
        // Both keys are dropped when null, so a null list sends an empty object.
        return post("users/notifications/read", body("notificationIds", notificationIds, "source", source), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postUserNotificationsReadAll() {
        // The empty map is written as {}.
        return post("users/notifications/readAll", body(), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postUserNotificationsHide(List<Long> notificationIds, boolean hidden) {
        // hidden is a primitive, so false is always sent explicitly.
        return post("users/notifications/hide", body("notificationIds", notificationIds, "hidden", hidden), DsApiSuccess.class);
    }

    public static DsApiResponse<DsApiSuccess> postUserNotificationsAcknowledge(List<Long> notificationIds) {
        // The ids are sent as a JSON array.
        return post("users/notifications/acknowledge", body("notificationIds", notificationIds), DsApiSuccess.class);
    }

    // ------------------------------------------------------------------------------------------
    // leaderboards and surveys

    public static DsApiResponse<DsApiLeaderboardList> getLeaderboards() {
        return get("leaderboards", DsApiLeaderboardList.class);
    }

    public static DsApiResponse<DsApiLeaderboardRanking> getLeaderboardRankings(long leaderboardId, int offset, int limit, int minimumRank, DsApiEnums.LeaderboardSortModeEnum sortMode) {
        // The four numbers are always sent, and only sortMode is optional. For example, offset 0,
        // limit 50, minimumRank 1 and a null sortMode give ?offset=0&limit=50&minimumRank=1.
        return get("leaderboards/" + leaderboardId + "/rankings" + query("offset", offset, "limit", limit, "minimumRank", minimumRank, "sortMode", sortMode), DsApiLeaderboardRanking.class);
    }

    public static DsApiResponse<DsApiSurveyWithAnswers> getSurveys(long surveyId, boolean withAnswers, String language) {
        // withAnswers appears as "true" or "false"; language is dropped when null.
        return get("surveys/" + surveyId + query("withAnswers", withAnswers, "language", language), DsApiSurveyWithAnswers.class);
    }

    public static DsApiResponse<DsApiAnswers> postSurveysAnswers(long surveyId, long questionId, List<DsApiSubmittedAnswer> answers, Long activityId) {
        // questionId is always sent, answers is serialized by Gson, and activityId appears only
        // when non-null.
        return post("surveys/" + surveyId + "/answers", body("questionId", questionId, "answers", answers, "activityId", activityId), DsApiAnswers.class);
    }

    public static DsApiResponse<DsApiSuccess> postSurveysComplete(long surveyId, Long activityId) {
        // A null activityId leaves the body as {}.
        return post("surveys/" + surveyId + "/complete", body("activityId", activityId), DsApiSuccess.class);
    }

    // ------------------------------------------------------------------------------------------
    // broadcasts

    public static DsApiResponse<DsApiBroadcastInfo> postBroadcast(String subject, String customMessage, String headline, String pushText, String emailText, String smsText,
                                                                  List<Long> userIds, List<Long> groupIds, List<Long> divisionIds, Boolean sendEmail, Boolean sendPush,
                                                                  Boolean sendInApp, Boolean sendSms, Date scheduledDate, boolean scheduled,
                                                                  DsApiEnums.UserNotificationPriorityEnum priority, boolean allowReplies, List<Long> tagIds, Long senderId,
                                                                  DsApiOrganizationalHierarchy orgHierarchy, boolean readConfirmationRequested, String imageIdentifier,
                                                                  String postId, List<Long> surveyIds) {
        // scheduled, allowReplies and readConfirmationRequested are primitives and always sent.
        // The boxed send flags are omitted when null, and scheduledDate goes through the date
        // adapter.
        return post("broadcasts", body("subject", subject, "customMessage", customMessage, "headline", headline, "pushText", pushText, "emailText", emailText,
                "smsText", smsText, "userIds", userIds, "groupIds", groupIds, "divisionIds", divisionIds, "sendEmail", sendEmail, "sendPush", sendPush,
                "sendInApp", sendInApp, "sendSms", sendSms, "scheduledDate", scheduledDate, "scheduled", scheduled, "priority", priority, "allowReplies", allowReplies,
                "tagIds", tagIds, "senderId", senderId, "orgHierarchy", orgHierarchy, "readConfirmationRequested", readConfirmationRequested,
                "imageIdentifier", imageIdentifier, "postId", postId, "surveyIds", surveyIds), DsApiBroadcastInfo.class);
    }

    public static DsApiResponse<DsApiUploadBroadcastImage> putBroadcastImage(byte[] data, String contentType) {
        // Uploads the raw bytes to the broadcasts image path, without any post or broadcast id.
        return send("PUT", base() + "/broadcasts/image", contentType, data, DsApiUploadBroadcastImage.class);
    }

    public static DsApiResponse<DsApiBroadcastInfoList> getManagerBroadcasts(Integer offset, Integer limit) {
        // Both paging values are optional, and with both null the path is sent bare.
        return get("manager/broadcasts" + query("offset", offset, "limit", limit), DsApiBroadcastInfoList.class);
    }

    public static DsApiResponse<DsApiBroadcastDetails> getManagerBroadcast(long broadcastId) {
        return get("manager/broadcasts/" + broadcastId, DsApiBroadcastDetails.class);
    }

    public static DsApiResponse<DsApiBroadcastRecipientList> getManagerBroadcastRecipients(long broadcastId, int page, int pageSize, Boolean hasViewed, Boolean hasReadConfirmed,
                                                                                           Boolean hasViewedPost, Boolean hasSharedPost) {
        // page and pageSize are always sent; a null in any of the four filters leaves that filter
        // out of the query.
        return get("manager/broadcasts/" + broadcastId + "/recipients" + query("page", page, "pageSize", pageSize, "hasViewed", hasViewed, "hasReadConfirmed", hasReadConfirmed,
                "hasViewedPost", hasViewedPost, "hasSharedPost", hasSharedPost), DsApiBroadcastRecipientList.class);
    }

    // ------------------------------------------------------------------------------------------
    // the request

    static String base() {
        // Read on every call, so a base URL changed in DsApiSettings applies from the next
        // request. Callers append "/" + path, so a base URL ending in "/" would produce a double
        // slash.
        return DsApiSettings.getInstance().getBaseUrl();
    }

    private static <T> DsApiResponse<T> get(String path, Class<T> type) {
        // Passes no body, so send writes nothing and sets no Content-Type.
        return send("GET", base() + "/" + path, null, null, type);
    }

    private static <T> DsApiResponse<T> post(String path, Object body, Class<T> type) {
        // The map is serialized by GSON, with each value written by the adapter for its runtime
        // type, and then encoded as UTF-8 bytes.
        return send("POST", base() + "/" + path, "application/json", GSON.toJson(body).getBytes(UTF8), type);
    }

    private static <T> DsApiResponse<T> put(String path, Object body, Class<T> type) {
        // Works like post, but with the PUT method.
        return send("PUT", base() + "/" + path, "application/json", GSON.toJson(body).getBytes(UTF8), type);
    }

    /**
     * One request: a 2xx answer is read as the result, any other as the server's DsApiError, and a
     * failure to connect or read as the exception.
     */
    static <T> DsApiResponse<T> send(String method, String url, String contentType, byte[] body, Class<T> type) {
        // Declared outside the try so the finally block can disconnect it even when a later step
        // throws.
        HttpURLConnection connection = null;
        try {
            // openConnection does not connect yet. The cast holds only for http and https URLs;
            // any other scheme, or a malformed URL, throws and ends up in the catch.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            // The token is read on each request. TextUtils.isEmpty treats null and "" alike, so
            // either one sends no Authorization header.
            String token = DsApiCurrentUser.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // Without a configured value, the connection keeps the platform's default User-Agent.
            String userAgent = DsApiSettings.getInstance().getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            // Only calls with a body enable output. On HttpURLConnection, setDoOutput(true) turns
            // a GET into a POST, which is why get passes a null body.
            if (body != null) {
                connection.setDoOutput(true);
                // contentType comes from the caller: "application/json" from post and put, or the
                // image type from the raw PUT uploads.
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                // Closing the stream completes the request body before getResponseCode waits for
                // the reply.
                out.close();
            }
            // getResponseCode blocks until the status arrives. A timeout or network failure throws
            // here and becomes the exception response.
            int status = connection.getResponseCode();
            // Below 400 the body is on the input stream. For 4xx and 5xx, getInputStream throws,
            // so the error stream is read instead; it may be null, in which case read returns "".
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status >= 200 && status < 300) {
                // An empty 2xx body parses to null, giving a success response with a null result;
                // malformed JSON throws JsonSyntaxException, which the catch turns into the
                // exception response.
                return new DsApiResponse<>(GSON.fromJson(text, type));
            }
            // The text is parsed as DsApiError only when there is some. Error text that is not
            // JSON throws and comes back as the exception response instead.
            DsApiError error = text.isEmpty() ? null : GSON.fromJson(text, DsApiError.class);
            // A parsed error that has no code is replaced as well, so any status outside 200–299
            // yields a coded error; a 404 with an empty body, for example, gives http_404.
            return new DsApiResponse<>(error != null && error.code != null ? error : new DsApiError("http_" + status));
        } catch (Exception e) {
            // Catching Exception also captures runtime failures such as Gson parse errors and the
            // cast above, so they reach the caller inside the response.
            return new DsApiResponse<>(e);
        } finally {
            if (connection != null) {
                // Releases the connection on every path: success, error status and exception.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream returns null when the server sent no body, which is treated here as empty
        // text.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole response is accumulated in memory, 8 KB at a time, before being decoded into a
        // single string.
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop; with a non-empty buffer
        // it never returns 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // The stream is closed only after a full read. An IOException mid-read propagates to the
        // catch in send, whose finally still disconnects.
        in.close();
        // The bytes are decoded as UTF-8 regardless of the charset the response declares.
        return new String(bytes.toByteArray(), UTF8);
    }

    /** A JSON body from name/value pairs; null values are left out. */
    static Map<String, Object> body(Object... pairs) {
        // LinkedHashMap keeps insertion order, so JSON keys follow the argument order. A repeated
        // name overwrites the earlier value but keeps its first position.
        Map<String, Object> body = new LinkedHashMap<>();
        // Arguments are read two at a time, so they must come in an even count; an odd count makes
        // pairs[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            // The name is checked as well, which lets activity pass a null name to add no leading
            // pair. Autoboxed primitives are never null, so false, 0 and 0L are always kept, and a
            // name that is not a String fails the cast.
            if (pairs[i] != null && pairs[i + 1] != null) {
                body.put((String) pairs[i], pairs[i + 1]);
            }
        }
        // Returns a new mutable map, so callers can putAll further pairs into it.
        return body;
    }

    /** The body of a call that the server records as a user activity. */
    private static Map<String, Object> activity(String name, Object value, Long activityId, DsApiEnums.UserActivitySourceEnum activitySource,
                                                DsApiEnums.UserActivityReasonEnum reasonCode, String reasonText) {
        // The key order is fixed: the caller's own pair first, if any, then activityId,
        // activitySource, reasonCode and reasonText, each dropped when null.
        return body(name, value, "activityId", activityId, "activitySource", activitySource, "reasonCode", reasonCode, "reasonText", reasonText);
    }

    /** A query string from name/value pairs; null values are left out, lists go comma-separated. */
    static String query(Object... pairs) {
        // The builder stays empty when every value is null, in which case no '?' is emitted at
        // all.
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // Only values are null-checked. Names are appended verbatim without encoding, so they
            // must already be URL-safe literals like the ones used in this class.
            Object value = pairs[i + 1];
            if (value != null) {
                // A collection is joined with commas using each element's string form, and the
                // result is encoded as one value, so [3, 5] becomes 3%2C5; an empty collection
                // gives an empty value.
                String text = value instanceof Collection ? TextUtils.join(",", (Collection<?>) value) : String.valueOf(value);
                // The first emitted pair gets '?' and the later ones '&'; skipped pairs do not
                // count. For example, query("a", null, "b", 1, "c", true) returns "?b=1&c=true".
                query.append(query.length() == 0 ? '?' : '&').append(pairs[i]).append('=').append(encode(text));
            }
        }
        return query.toString();
    }

    static String encode(String value) {
        try {
            // URLEncoder does form encoding, which writes spaces as '+'. Swapping '+' for %20
            // keeps literal pluses intact because they were already encoded as %2B: "a b+c"
            // becomes "a+b%2Bc" and then "a%20b%2Bc". A null value becomes "".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice;
            // rethrowing it unchecked spares callers a throws clause.
            throw new IllegalStateException(e);
        }
    }

    static String formatDate(Date date) {
        // A new SimpleDateFormat is built per call because instances are not thread-safe, and a
        // shared one would race under concurrent calls. Locale.US keeps the digits ASCII whatever
        // the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The literal 'Z' in the pattern is accurate only because the zone is forced to UTC; for
        // example, 16:30:00 local time in a UTC+2 zone prints as 14:30:00.000Z.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
