/*
 * Copies a DsApiPost, with its nested objects, into an Android Parcel and rebuilds it from one, so
 * a post can travel wherever Parcelables are passed. writeToParcel walks the post through
 * writecom_garlevio_dsapi_v1_type_DsApiPost, which hands each nested type to its own write method.
 * The Parcel constructor walks the same fields through the matching read methods, and CREATOR
 * calls that constructor when Android unparcels. The stream carries no field names or tags, so
 * each read method must consume values in exactly the order and width its write method produced
 * them.
 */
package com.garlevio.dsapi.v1.type;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.parceler.ParcelWrapper;

/**
 * Holds one DsApiPost and exposes it through Parceler's ParcelWrapper interface, so code that
 * receives this wrapper can get the post back with getParcel.
 */
public class DsApiPost$$Parcelable
    implements Parcelable, ParcelWrapper<com.garlevio.dsapi.v1.type.DsApiPost>
{

    /**
     * Reads the leading presence flag first: -1 leaves the wrapped post null, and any other value
     * rebuilds the whole post. The parcel must be positioned at data written by writeToParcel, or
     * every later read is misaligned.
     */
    public DsApiPost$$Parcelable(Parcel parcel)
    {
        dsApiPost = parcel.readInt() == -1 ? null : readcom_garlevio_dsapi_v1_type_DsApiPost(parcel);
    }

    /**
     * Keeps the given reference without copying, so changes made to the post before writeToParcel
     * runs are what gets written; a null post is allowed and is written as the single value -1.
     */
    public DsApiPost$$Parcelable(com.garlevio.dsapi.v1.type.DsApiPost dsApiPost)
    {
        this.dsApiPost = dsApiPost;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor or other special object that
     * Android has to track.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Returns the wrapped post: the reference passed in, the instance rebuilt from a parcel, or
     * null when the flag read was -1.
     */
    @Override
    public com.garlevio.dsapi.v1.type.DsApiPost getParcel()
    {
        return dsApiPost;
    }

    // A value of -1 marks null; otherwise 1 or the element count precedes the data.
    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A null post writes only the flag, so the reading constructor stops after one int and
        // reads nothing more.
        if(dsApiPost == null)
        {
            parcel.writeInt(-1);
        } else
        {
            // The reader only tests against -1, so this 1 just means "present"; the post's fields
            // follow directly after it.
            parcel.writeInt(1);
            writecom_garlevio_dsapi_v1_type_DsApiPost(dsApiPost, parcel, i);
        }
    }

    /**
     * Creates an empty post through its no-argument constructor and fills it field by field in the
     * same order the post writer uses. Adding, removing or reordering a field here without the
     * same change in the writer shifts every later value onto the wrong field.
     */
    private com.garlevio.dsapi.v1.type.DsApiPost readcom_garlevio_dsapi_v1_type_DsApiPost(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPost post = new com.garlevio.dsapi.v1.type.DsApiPost();
        // Booleans travel as ints, and only 1 reads back as true, matching the writer's 1/0
        // encoding.
        post.shareImagesOnly = parcel.readInt() == 1;
        post.postBylineType = parcel.readString();
        post.postSourceId = parcel.readLong();
        // Dates go through Java serialization; a null Date written with writeSerializable reads
        // back as null.
        post.endDate = (Date)parcel.readSerializable();
        // The documents list is read back through a raw ArrayList cast, so its element types are
        // not checked at this point; it must have been written with writeSerializable on the same
        // field.
        post.documents = (ArrayList)parcel.readSerializable();
        post.tagLine = parcel.readString();
        post.publishDate = (Date)parcel.readSerializable();
        post.isSharedByUser = parcel.readInt() == 1;
        post.sharable = parcel.readInt() == 1;
        post.broadcasted = parcel.readInt() == 1;
        post.language = parcel.readString();
        post.rawContent = parcel.readString();
        post.clickPoints = parcel.readInt();
        // A negative count means the list was null and a count of 0 means it was empty, so the two
        // cases stay distinct after the round trip. For example, a writer list [a, null] arrives
        // as count 2.
        int linkCount = parcel.readInt();
        ArrayList<DsApiPostLinkInfo> links;
        if(linkCount < 0)
            links = null;
        else
            links = new ArrayList<>();
        post.links = links;
        // With a negative count this loop runs zero times, which is what keeps the add below from
        // being called on the null list.
        for(int index = 0; index < linkCount; index++)
        {
            com.garlevio.dsapi.v1.type.DsApiPostLinkInfo dsapipostlinkinfo;
            // Each element has its own flag: -1 adds a null element at that position, anything
            // else reads a full link. In the [a, null] example, the first flag is 1 and the second
            // is -1.
            if(parcel.readInt() == -1)
                dsapipostlinkinfo = null;
            else
                dsapipostlinkinfo = readcom_garlevio_dsapi_v1_type_DsApiPostLinkInfo(parcel);
            post.links.add(dsapipostlinkinfo);
        }
        // A single nested object uses the same flag rule as the outer post: -1 for null, otherwise
        // its fields follow at once.
        post.userShareInfo = parcel.readInt() == -1 ? null : readcom_garlevio_dsapi_v1_type_DsApiPostUserShareInfo(parcel);
        // The images map uses the same count rule as the lists: -1 restores null, 0 an empty map,
        // and N is followed by N entries.
        int imageCount = parcel.readInt();
        HashMap<String, DsApiImageInfo> images;
        if(imageCount < 0)
            images = null;
        else
            images = new HashMap<>();
        post.images = images;
        for(int index = 0; index < imageCount; index++)
        {
            // Each entry is read as a key, then a flag, then the image fields if the flag is not
            // -1. This matches the writer's order of key before flag.
            String key = parcel.readString();
            com.garlevio.dsapi.v1.type.DsApiImageInfo dsapiimageinfo;
            if(parcel.readInt() == -1)
                dsapiimageinfo = null;
            else
                dsapiimageinfo = readcom_garlevio_dsapi_v1_type_DsApiImageInfo(parcel);
            // The map is rebuilt with put, so the writer's iteration order does not matter here; a
            // null value is stored as a real null entry, not dropped.
            post.images.put(key, dsapiimageinfo);
        }
        post.visible = parcel.readInt() == 1;
        post.isLikedByUser = parcel.readInt() == 1;
        post.author = parcel.readInt() == -1 ? null : readcom_garlevio_dsapi_v1_type_DsApiPostAuthor(parcel);
        post.providerTimeStamp = (Date)parcel.readSerializable();
        post.largeImageAssetId = parcel.readString();
        post.pageTemplateName = parcel.readString();
        post.userHidden = parcel.readInt() == 1;
        post.postId = parcel.readString();
        post.classification = parcel.readString();
        post.displayMode = parcel.readString();
        // The share disclosures list follows the same count/flag scheme as links.
        int disclosureCount = parcel.readInt();
        ArrayList<DsApiPostShareDisclosure> shareDisclosures;
        if(disclosureCount < 0)
            shareDisclosures = null;
        else
            shareDisclosures = new ArrayList<>();
        post.shareDisclosures = shareDisclosures;
        for(int index = 0; index < disclosureCount; index++)
        {
            com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure dsapipostsharedisclosure;
            if(parcel.readInt() == -1)
                dsapipostsharedisclosure = null;
            else
                dsapipostsharedisclosure = readcom_garlevio_dsapi_v1_type_DsApiPostShareDisclosure(parcel);
            post.shareDisclosures.add(dsapipostsharedisclosure);
        }
        // The tags list follows the same count/flag scheme.
        int tagCount = parcel.readInt();
        ArrayList<DsApiPostTag> tags;
        if(tagCount < 0)
            tags = null;
        else
            tags = new ArrayList<>();
        post.tags = tags;
        for(int index = 0; index < tagCount; index++)
        {
            com.garlevio.dsapi.v1.type.DsApiPostTag dsapiposttag;
            if(parcel.readInt() == -1)
                dsapiposttag = null;
            else
                dsapiposttag = readcom_garlevio_dsapi_v1_type_DsApiPostTag(parcel);
            post.tags.add(dsapiposttag);
        }
        post.isCommentedByUser = parcel.readInt() == 1;
        post.receivedPublishPoints = parcel.readInt() == 1;
        post.currentTime = (Date)parcel.readSerializable();
        post.mentions = parcel.readString();
        post.modifiedDate = (Date)parcel.readSerializable();
        post.actions = parcel.readString();
        post.startDate = (Date)parcel.readSerializable();
        post.eventStartDate = (Date)parcel.readSerializable();
        post.status = parcel.readString();
        post.pinned = parcel.readInt() == 1;
        post.isSocialPost = parcel.readInt() == 1;
        post.creatorComments = parcel.readString();
        post.permaLink = parcel.readString();
        post.suggestedShareText = parcel.readString();
        // The candidate images list follows the same count/flag scheme.
        int candidateImageCount = parcel.readInt();
        ArrayList<DsApiPostCandidateImage> candidateImages;
        if(candidateImageCount < 0)
            candidateImages = null;
        else
            candidateImages = new ArrayList<>();
        post.candidateImages = candidateImages;
        for(int index = 0; index < candidateImageCount; index++)
        {
            com.garlevio.dsapi.v1.type.DsApiPostCandidateImage dsapipostcandidateimage;
            if(parcel.readInt() == -1)
                dsapipostcandidateimage = null;
            else
                dsapipostcandidateimage = readcom_garlevio_dsapi_v1_type_DsApiPostCandidateImage(parcel);
            post.candidateImages.add(dsapipostcandidateimage);
        }
        post.isPotentialDuplicate = parcel.readInt() == 1;
        post.description = parcel.readString();
        post.pageTemplateId = parcel.readString();
        // The media list follows the same count/flag scheme.
        int mediaCount = parcel.readInt();
        ArrayList<DsApiPostMedia> media;
        if(mediaCount < 0)
            media = null;
        else
            media = new ArrayList<>();
        post.media = media;
        for(int index = 0; index < mediaCount; index++)
        {
            com.garlevio.dsapi.v1.type.DsApiPostMedia dsapipostmedia;
            if(parcel.readInt() == -1)
                dsapipostmedia = null;
            else
                dsapipostmedia = readcom_garlevio_dsapi_v1_type_DsApiPostMedia(parcel);
            post.media.add(dsapipostmedia);
        }
        post.title = parcel.readString();
        // Plain string lists carry no per-element flag, because readString itself returns null for
        // a string written as null.
        int shortTextCount = parcel.readInt();
        ArrayList<String> shortSuggestedShareTextList;
        if(shortTextCount < 0)
            shortSuggestedShareTextList = null;
        else
            shortSuggestedShareTextList = new ArrayList<>();
        post.shortSuggestedShareTextList = shortSuggestedShareTextList;
        for(int index = 0; index < shortTextCount; index++)
        {
            post.shortSuggestedShareTextList.add(parcel.readString());
        }
        // Targets, like documents, is read back whole through Java serialization rather than
        // element by element.
        post.targets = (ArrayList)parcel.readSerializable();
        post.content = parcel.readString();
        post.sharePoints = parcel.readInt();
        post.isDiscussionViewedByUser = parcel.readInt() == 1;
        post.cleanPermaLink = parcel.readString();
        // Same scheme as shortSuggestedShareTextList: a count, then one readString per element.
        int textCount = parcel.readInt();
        ArrayList<String> suggestedShareTextList;
        if(textCount < 0)
            suggestedShareTextList = null;
        else
            suggestedShareTextList = new ArrayList<>();
        post.suggestedShareTextList = suggestedShareTextList;
        for(int index = 0; index < textCount; index++)
        {
            post.suggestedShareTextList.add(parcel.readString());
        }
        post.provider = parcel.readString();
        post.urlSlug = parcel.readString();
        post.shareWithImages = parcel.readInt() == 1;
        post.eventEndDate = (Date)parcel.readSerializable();
        post.shortSuggestedShareText = parcel.readString();
        post.userShareable = parcel.readInt() == 1;
        post.postType = parcel.readString();
        // creatorInfo has its own nested map, so its reader consumes a variable number of values
        // before internalDiscussionsEnabled is read.
        post.creatorInfo = parcel.readInt() == -1 ? null : readcom_garlevio_dsapi_v1_type_DsApiUserOverview(parcel);
        post.internalDiscussionsEnabled = parcel.readInt() == 1;
        post.approvalState = parcel.readString();
        post.userCommentable = parcel.readInt() == 1;
        post.postSourceType = parcel.readString();
        post.userEditable = parcel.readInt() == 1;
        post.createdDate = (Date)parcel.readSerializable();
        post.providerPostId = parcel.readString();
        post.location = parcel.readString();
        // The share comment rules list follows the same count/flag scheme as links.
        int ruleCount = parcel.readInt();
        ArrayList<DsApiPostShareCommentRules> shareCommentRules;
        if(ruleCount < 0)
            shareCommentRules = null;
        else
            shareCommentRules = new ArrayList<>();
        post.shareCommentRules = shareCommentRules;
        for(int index = 0; index < ruleCount; index++)
        {
            com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules dsapipostsharecommentrules;
            if(parcel.readInt() == -1)
                dsapipostsharecommentrules = null;
            else
                dsapipostsharecommentrules = readcom_garlevio_dsapi_v1_type_DsApiPostShareCommentRules(parcel);
            post.shareCommentRules.add(dsapipostsharecommentrules);
        }
        // The test is written the other way round from the other collections but has the same
        // meaning: any negative count restores null.
        int propertyCount = parcel.readInt();
        HashMap<String, String> properties;
        if(propertyCount >= 0)
        {
            properties = new HashMap<>();
        } else
        {
            properties = null;
        }
        post.properties = properties;
        // Java evaluates the put arguments left to right, so the first readString is the key and
        // the second the value, matching the writer's order. Values carry no flag, and a null
        // value comes back as null.
        for(int index = 0; index < propertyCount; index++)
            post.properties.put(parcel.readString(), parcel.readString());

        post.isViewedByUser = parcel.readInt() == 1;
        // Statistics is the last field, so after this read the parcel position sits just past the
        // whole post.
        post.statistics = parcel.readInt() == -1 ? null : readcom_garlevio_dsapi_v1_type_DsApiPostStatistics(parcel);
        return post;
    }

    /**
     * Reads the ten link fields in the order used by the link writer; string fields may come back
     * null.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostLinkInfo readcom_garlevio_dsapi_v1_type_DsApiPostLinkInfo(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostLinkInfo dsapipostlinkinfo = new com.garlevio.dsapi.v1.type.DsApiPostLinkInfo();
        dsapipostlinkinfo.faviconUrl = parcel.readString();
        dsapipostlinkinfo.createdDate = (Date)parcel.readSerializable();
        dsapipostlinkinfo.domain = parcel.readString();
        dsapipostlinkinfo.name = parcel.readString();
        dsapipostlinkinfo.modifiedDate = (Date)parcel.readSerializable();
        dsapipostlinkinfo.caption = parcel.readString();
        dsapipostlinkinfo.description = parcel.readString();
        dsapipostlinkinfo.expandedUrl = parcel.readString();
        dsapipostlinkinfo.title = parcel.readString();
        dsapipostlinkinfo.url = parcel.readString();
        return dsapipostlinkinfo;
    }

    /**
     * Two ints and then a serialized Date, mirroring the share-info writer.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo readcom_garlevio_dsapi_v1_type_DsApiPostUserShareInfo(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo dsapipostusershareinfo = new com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo();
        dsapipostusershareinfo.shareCount = parcel.readInt();
        dsapipostusershareinfo.pointsEarned = parcel.readInt();
        dsapipostusershareinfo.mostRecentShareDate = (Date)parcel.readSerializable();
        return dsapipostusershareinfo;
    }

    /**
     * Reads the image fields in writer order; both the post's images map and the creator's profile
     * picture map use this reader.
     */
    private com.garlevio.dsapi.v1.type.DsApiImageInfo readcom_garlevio_dsapi_v1_type_DsApiImageInfo(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiImageInfo dsapiimageinfo = new com.garlevio.dsapi.v1.type.DsApiImageInfo();
        dsapiimageinfo.size = parcel.readString();
        dsapiimageinfo.width = parcel.readInt();
        dsapiimageinfo.mimeType = parcel.readString();
        dsapiimageinfo.url = parcel.readString();
        dsapiimageinfo.height = parcel.readInt();
        return dsapiimageinfo;
    }

    /**
     * The two long fields must be read with readLong in the same positions they were written, or
     * the following strings shift.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostAuthor readcom_garlevio_dsapi_v1_type_DsApiPostAuthor(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostAuthor dsapipostauthor = new com.garlevio.dsapi.v1.type.DsApiPostAuthor();
        dsapipostauthor.profileUrl = parcel.readString();
        dsapipostauthor.postSourceName = parcel.readString();
        dsapipostauthor.postSourceId = parcel.readLong();
        dsapipostauthor.author = parcel.readString();
        dsapipostauthor.providerUserName = parcel.readString();
        dsapipostauthor.postSourceSite = parcel.readString();
        dsapipostauthor.userId = parcel.readLong();
        dsapipostauthor.profileImageUrl = parcel.readString();
        dsapipostauthor.providerUserId = parcel.readString();
        return dsapipostauthor;
    }

    /**
     * Reads the three disclosure strings in writer order.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure readcom_garlevio_dsapi_v1_type_DsApiPostShareDisclosure(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure dsapipostsharedisclosure = new com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure();
        dsapipostsharedisclosure.shareDisclosureText = parcel.readString();
        dsapipostsharedisclosure.provider = parcel.readString();
        dsapipostsharedisclosure.providerDisplayName = parcel.readString();
        return dsapipostsharedisclosure;
    }

    /**
     * Reads the three tag strings in writer order.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostTag readcom_garlevio_dsapi_v1_type_DsApiPostTag(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostTag dsapiposttag = new com.garlevio.dsapi.v1.type.DsApiPostTag();
        dsapiposttag.name = parcel.readString();
        dsapiposttag.value = parcel.readString();
        dsapiposttag.urlSafeName = parcel.readString();
        return dsapiposttag;
    }

    /**
     * Reads fields in writer order, with width and height as ints between the strings.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostCandidateImage readcom_garlevio_dsapi_v1_type_DsApiPostCandidateImage(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostCandidateImage dsapipostcandidateimage = new com.garlevio.dsapi.v1.type.DsApiPostCandidateImage();
        dsapipostcandidateimage.sslUrl = parcel.readString();
        dsapipostcandidateimage.width = parcel.readInt();
        dsapipostcandidateimage.mimeType = parcel.readString();
        dsapipostcandidateimage.url = parcel.readString();
        dsapipostcandidateimage.height = parcel.readInt();
        return dsapipostcandidateimage;
    }

    /**
     * Duration is read first as a long, and hasVideoUrl is an int flag where only 1 reads as true.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostMedia readcom_garlevio_dsapi_v1_type_DsApiPostMedia(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostMedia dsapipostmedia = new com.garlevio.dsapi.v1.type.DsApiPostMedia();
        dsapipostmedia.duration = parcel.readLong();
        dsapipostmedia.role = parcel.readString();
        dsapipostmedia.provider = parcel.readString();
        dsapipostmedia.origin = parcel.readString();
        dsapipostmedia.name = parcel.readString();
        dsapipostmedia.width = parcel.readInt();
        dsapipostmedia.description = parcel.readString();
        dsapipostmedia.html = parcel.readString();
        dsapipostmedia.mimeType = parcel.readString();
        dsapipostmedia.hasVideoUrl = parcel.readInt() == 1;
        dsapipostmedia.url = parcel.readString();
        dsapipostmedia.height = parcel.readInt();
        return dsapipostmedia;
    }

    /**
     * Reads the overview's fields in writer order, including a nested image map. Because of that
     * map, the number of values this reader consumes depends on how many profile pictures were
     * written.
     */
    private com.garlevio.dsapi.v1.type.DsApiUserOverview readcom_garlevio_dsapi_v1_type_DsApiUserOverview(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiUserOverview dsapiuseroverview = new com.garlevio.dsapi.v1.type.DsApiUserOverview();
        dsapiuseroverview.createdDate = (Date)parcel.readSerializable();
        dsapiuseroverview.displayName = parcel.readString();
        int imageCount = parcel.readInt();
        HashMap<String, DsApiImageInfo> pictures;
        if(imageCount < 0)
            pictures = null;
        else
            pictures = new HashMap<>();
        dsapiuseroverview.profilePictureImages = pictures;
        // Same key, flag, fields pattern as the post's images map, reusing the image reader; a
        // negative count runs no iterations, so the null map is never touched.
        for(int index = 0; index < imageCount; index++)
        {
            String key = parcel.readString();
            com.garlevio.dsapi.v1.type.DsApiImageInfo dsapiimageinfo;
            if(parcel.readInt() == -1)
                dsapiimageinfo = null;
            else
                dsapiimageinfo = readcom_garlevio_dsapi_v1_type_DsApiImageInfo(parcel);
            dsapiuseroverview.profilePictureImages.put(key, dsapiimageinfo);
        }

        dsapiuseroverview.isActive = parcel.readInt() == 1;
        dsapiuseroverview.userId = parcel.readLong();
        return dsapiuseroverview;
    }

    /**
     * Reads the provider string, then the character limit int.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules readcom_garlevio_dsapi_v1_type_DsApiPostShareCommentRules(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules dsapipostsharecommentrules = new com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules();
        dsapipostsharecommentrules.provider = parcel.readString();
        dsapipostsharecommentrules.shareMaxCharacterLimit = parcel.readInt();
        return dsapipostsharecommentrules;
    }

    /**
     * Reads the statistics fields in writer order; all counters are longs except
     * totalInAppShareCount.
     */
    private com.garlevio.dsapi.v1.type.DsApiPostStatistics readcom_garlevio_dsapi_v1_type_DsApiPostStatistics(Parcel parcel)
    {
        com.garlevio.dsapi.v1.type.DsApiPostStatistics dsapipoststatistics = new com.garlevio.dsapi.v1.type.DsApiPostStatistics();
        dsapipoststatistics.shareCount = parcel.readLong();
        dsapipoststatistics.commentLikeCount = parcel.readLong();
        dsapipoststatistics.clickCount = parcel.readLong();
        dsapipoststatistics.viewedCount = parcel.readLong();
        // This counter is an int, so it must be read with readInt; readLong here would consume the
        // next value as well.
        dsapipoststatistics.totalInAppShareCount = parcel.readInt();
        dsapipoststatistics.likeCount = parcel.readLong();
        dsapipoststatistics.impressionCount = parcel.readLong();
        dsapipoststatistics.reactionCount = parcel.readLong();
        dsapipoststatistics.trackingId = parcel.readString();
        dsapipoststatistics.commentCount = parcel.readLong();
        return dsapipoststatistics;
    }

    /**
     * Writes every post field in one fixed order that the post reader replays; the flags value i
     * is passed down to every nested writer.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPost(com.garlevio.dsapi.v1.type.DsApiPost dsapipost, Parcel parcel, int i)
    {
        // Booleans are encoded as 1 or 0.
        parcel.writeInt(dsapipost.shareImagesOnly ? 1 : 0);
        parcel.writeString(dsapipost.postBylineType);
        parcel.writeLong(dsapipost.postSourceId);
        // writeSerializable accepts a null Date, and the reader gets null back.
        parcel.writeSerializable(dsapipost.endDate);
        parcel.writeSerializable(dsapipost.documents);
        parcel.writeString(dsapipost.tagLine);
        parcel.writeSerializable(dsapipost.publishDate);
        parcel.writeInt(dsapipost.isSharedByUser ? 1 : 0);
        parcel.writeInt(dsapipost.sharable ? 1 : 0);
        parcel.writeInt(dsapipost.broadcasted ? 1 : 0);
        parcel.writeString(dsapipost.language);
        parcel.writeString(dsapipost.rawContent);
        parcel.writeInt(dsapipost.clickPoints);
        // A null list is written as -1, so the reader can tell it apart from an empty list, which
        // writes 0.
        if(dsapipost.links == null)
        {
            parcel.writeInt(-1);
        } else
        {
            // The size goes first so the reader knows how many elements to expect; each element
            // then gets a 1 or -1 flag so null elements survive the round trip.
            parcel.writeInt(dsapipost.links.size());
            for(com.garlevio.dsapi.v1.type.DsApiPostLinkInfo dsapipostlinkinfo : dsapipost.links)
            {
                if(dsapipostlinkinfo == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writecom_garlevio_dsapi_v1_type_DsApiPostLinkInfo(dsapipostlinkinfo, parcel, i);
                }
            }
        }
        // A single nested object gets a presence flag: -1 for null, 1 followed by its fields.
        if(dsapipost.userShareInfo == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writecom_garlevio_dsapi_v1_type_DsApiPostUserShareInfo(dsapipost.userShareInfo, parcel, i);
        }
        // The map size comes first, then the entries in HashMap iteration order, which is
        // arbitrary; the reader refills a map, so order has no effect.
        if(dsapipost.images == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.images.size());
            for(Map.Entry<String, DsApiImageInfo> entry : dsapipost.images.entrySet())
            {
                // The key is written before the value's flag, the order the reader expects.
                parcel.writeString(entry.getKey());
                if(entry.getValue() == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writecom_garlevio_dsapi_v1_type_DsApiImageInfo(entry.getValue(), parcel, i);
                }
            }

        }
        parcel.writeInt(dsapipost.visible ? 1 : 0);
        parcel.writeInt(dsapipost.isLikedByUser ? 1 : 0);
        // The author is written with the same presence flag as userShareInfo.
        if(dsapipost.author == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writecom_garlevio_dsapi_v1_type_DsApiPostAuthor(dsapipost.author, parcel, i);
        }
        parcel.writeSerializable(dsapipost.providerTimeStamp);
        parcel.writeString(dsapipost.largeImageAssetId);
        parcel.writeString(dsapipost.pageTemplateName);
        parcel.writeInt(dsapipost.userHidden ? 1 : 0);
        parcel.writeString(dsapipost.postId);
        parcel.writeString(dsapipost.classification);
        parcel.writeString(dsapipost.displayMode);
        // Share disclosures: size, then a flag and fields for each element.
        if(dsapipost.shareDisclosures == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.shareDisclosures.size());
            for(com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure dsapipostsharedisclosure : dsapipost.shareDisclosures)
            {
                if(dsapipostsharedisclosure == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writecom_garlevio_dsapi_v1_type_DsApiPostShareDisclosure(dsapipostsharedisclosure, parcel, i);
                }
            }
        }
        // Tags use the same size-then-flagged-elements encoding.
        if(dsapipost.tags == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.tags.size());
            for(com.garlevio.dsapi.v1.type.DsApiPostTag dsapiposttag : dsapipost.tags)
            {
                if(dsapiposttag == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writecom_garlevio_dsapi_v1_type_DsApiPostTag(dsapiposttag, parcel, i);
                }
            }
        }
        parcel.writeInt(dsapipost.isCommentedByUser ? 1 : 0);
        parcel.writeInt(dsapipost.receivedPublishPoints ? 1 : 0);
        parcel.writeSerializable(dsapipost.currentTime);
        parcel.writeString(dsapipost.mentions);
        parcel.writeSerializable(dsapipost.modifiedDate);
        parcel.writeString(dsapipost.actions);
        parcel.writeSerializable(dsapipost.startDate);
        parcel.writeSerializable(dsapipost.eventStartDate);
        parcel.writeString(dsapipost.status);
        parcel.writeInt(dsapipost.pinned ? 1 : 0);
        parcel.writeInt(dsapipost.isSocialPost ? 1 : 0);
        parcel.writeString(dsapipost.creatorComments);
        parcel.writeString(dsapipost.permaLink);
        parcel.writeString(dsapipost.suggestedShareText);
        // Candidate images use the same size-then-flagged-elements encoding.
        if(dsapipost.candidateImages == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.candidateImages.size());
            for(com.garlevio.dsapi.v1.type.DsApiPostCandidateImage dsapipostcandidateimage : dsapipost.candidateImages)
            {
                if(dsapipostcandidateimage == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writecom_garlevio_dsapi_v1_type_DsApiPostCandidateImage(dsapipostcandidateimage, parcel, i);
                }
            }
        }
        parcel.writeInt(dsapipost.isPotentialDuplicate ? 1 : 0);
        parcel.writeString(dsapipost.description);
        parcel.writeString(dsapipost.pageTemplateId);
        // Media uses the same size-then-flagged-elements encoding.
        if(dsapipost.media == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.media.size());
            for(com.garlevio.dsapi.v1.type.DsApiPostMedia dsapipostmedia : dsapipost.media)
            {
                if(dsapipostmedia == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writecom_garlevio_dsapi_v1_type_DsApiPostMedia(dsapipostmedia, parcel, i);
                }
            }
        }
        parcel.writeString(dsapipost.title);
        // String elements are written directly with no flags; writeString handles null elements
        // itself.
        if(dsapipost.shortSuggestedShareTextList == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.shortSuggestedShareTextList.size());
            for(String text : dsapipost.shortSuggestedShareTextList)
            {
                parcel.writeString(text);
            }
        }
        // Targets is written as one serialized list, so the list and its elements go through Java
        // serialization instead of Parcel calls.
        parcel.writeSerializable(dsapipost.targets);
        parcel.writeString(dsapipost.content);
        parcel.writeInt(dsapipost.sharePoints);
        parcel.writeInt(dsapipost.isDiscussionViewedByUser ? 1 : 0);
        parcel.writeString(dsapipost.cleanPermaLink);
        // Same encoding as shortSuggestedShareTextList.
        if(dsapipost.suggestedShareTextList == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.suggestedShareTextList.size());
            for(String text : dsapipost.suggestedShareTextList)
            {
                parcel.writeString(text);
            }
        }
        parcel.writeString(dsapipost.provider);
        parcel.writeString(dsapipost.urlSlug);
        parcel.writeInt(dsapipost.shareWithImages ? 1 : 0);
        parcel.writeSerializable(dsapipost.eventEndDate);
        parcel.writeString(dsapipost.shortSuggestedShareText);
        parcel.writeInt(dsapipost.userShareable ? 1 : 0);
        parcel.writeString(dsapipost.postType);
        // creatorInfo gets a presence flag; when it is present, its writer also emits a nested
        // image map.
        if(dsapipost.creatorInfo == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writecom_garlevio_dsapi_v1_type_DsApiUserOverview(dsapipost.creatorInfo, parcel, i);
        }
        parcel.writeInt(dsapipost.internalDiscussionsEnabled ? 1 : 0);
        parcel.writeString(dsapipost.approvalState);
        parcel.writeInt(dsapipost.userCommentable ? 1 : 0);
        parcel.writeString(dsapipost.postSourceType);
        parcel.writeInt(dsapipost.userEditable ? 1 : 0);
        parcel.writeSerializable(dsapipost.createdDate);
        parcel.writeString(dsapipost.providerPostId);
        parcel.writeString(dsapipost.location);
        // Share comment rules use the same size-then-flagged-elements encoding.
        if(dsapipost.shareCommentRules == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.shareCommentRules.size());
            for(com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules dsapipostsharecommentrules : dsapipost.shareCommentRules)
            {
                if(dsapipostsharecommentrules == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writecom_garlevio_dsapi_v1_type_DsApiPostShareCommentRules(dsapipostsharecommentrules, parcel, i);
                }
            }
        }
        // Properties are written as a size, then key/value string pairs with no flags, matching
        // the reader's two readString calls per entry.
        if(dsapipost.properties == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapipost.properties.size());
            for(Map.Entry<String, String> entry : dsapipost.properties.entrySet())
            {
                parcel.writeString(entry.getKey());
                parcel.writeString(entry.getValue());
            }

        }
        parcel.writeInt(dsapipost.isViewedByUser ? 1 : 0);
        // Statistics is written last, with a presence flag.
        if(dsapipost.statistics == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            writecom_garlevio_dsapi_v1_type_DsApiPostStatistics(dsapipost.statistics, parcel, i);
        }
    }

    /**
     * Writes the ten link fields; a Date is serialized and the rest are strings, in the order the
     * link reader uses.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostLinkInfo(com.garlevio.dsapi.v1.type.DsApiPostLinkInfo dsapipostlinkinfo, Parcel parcel, int i)
    {
        parcel.writeString(dsapipostlinkinfo.faviconUrl);
        parcel.writeSerializable(dsapipostlinkinfo.createdDate);
        parcel.writeString(dsapipostlinkinfo.domain);
        parcel.writeString(dsapipostlinkinfo.name);
        parcel.writeSerializable(dsapipostlinkinfo.modifiedDate);
        parcel.writeString(dsapipostlinkinfo.caption);
        parcel.writeString(dsapipostlinkinfo.description);
        parcel.writeString(dsapipostlinkinfo.expandedUrl);
        parcel.writeString(dsapipostlinkinfo.title);
        parcel.writeString(dsapipostlinkinfo.url);
    }

    /**
     * Writes two ints, then the share Date.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostUserShareInfo(com.garlevio.dsapi.v1.type.DsApiPostUserShareInfo dsapipostusershareinfo, Parcel parcel, int i)
    {
        parcel.writeInt(dsapipostusershareinfo.shareCount);
        parcel.writeInt(dsapipostusershareinfo.pointsEarned);
        parcel.writeSerializable(dsapipostusershareinfo.mostRecentShareDate);
    }

    /**
     * Writes the image fields; both image maps call this writer for each non-null value.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiImageInfo(com.garlevio.dsapi.v1.type.DsApiImageInfo dsapiimageinfo, Parcel parcel, int i)
    {
        parcel.writeString(dsapiimageinfo.size);
        parcel.writeInt(dsapiimageinfo.width);
        parcel.writeString(dsapiimageinfo.mimeType);
        parcel.writeString(dsapiimageinfo.url);
        parcel.writeInt(dsapiimageinfo.height);
    }

    /**
     * The two ids are written as longs at the same positions the author reader reads them.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostAuthor(com.garlevio.dsapi.v1.type.DsApiPostAuthor dsapipostauthor, Parcel parcel, int i)
    {
        parcel.writeString(dsapipostauthor.profileUrl);
        parcel.writeString(dsapipostauthor.postSourceName);
        parcel.writeLong(dsapipostauthor.postSourceId);
        parcel.writeString(dsapipostauthor.author);
        parcel.writeString(dsapipostauthor.providerUserName);
        parcel.writeString(dsapipostauthor.postSourceSite);
        parcel.writeLong(dsapipostauthor.userId);
        parcel.writeString(dsapipostauthor.profileImageUrl);
        parcel.writeString(dsapipostauthor.providerUserId);
    }

    /**
     * Writes the three disclosure strings in reader order.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostShareDisclosure(com.garlevio.dsapi.v1.type.DsApiPostShareDisclosure dsapipostsharedisclosure, Parcel parcel, int i)
    {
        parcel.writeString(dsapipostsharedisclosure.shareDisclosureText);
        parcel.writeString(dsapipostsharedisclosure.provider);
        parcel.writeString(dsapipostsharedisclosure.providerDisplayName);
    }

    /**
     * Writes the three tag strings in reader order.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostTag(com.garlevio.dsapi.v1.type.DsApiPostTag dsapiposttag, Parcel parcel, int i)
    {
        parcel.writeString(dsapiposttag.name);
        parcel.writeString(dsapiposttag.value);
        parcel.writeString(dsapiposttag.urlSafeName);
    }

    /**
     * Writes the candidate image fields in reader order.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostCandidateImage(com.garlevio.dsapi.v1.type.DsApiPostCandidateImage dsapipostcandidateimage, Parcel parcel, int i)
    {
        parcel.writeString(dsapipostcandidateimage.sslUrl);
        parcel.writeInt(dsapipostcandidateimage.width);
        parcel.writeString(dsapipostcandidateimage.mimeType);
        parcel.writeString(dsapipostcandidateimage.url);
        parcel.writeInt(dsapipostcandidateimage.height);
    }

    /**
     * Duration is written first as a long, and hasVideoUrl becomes 1 or 0.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostMedia(com.garlevio.dsapi.v1.type.DsApiPostMedia dsapipostmedia, Parcel parcel, int i)
    {
        parcel.writeLong(dsapipostmedia.duration);
        parcel.writeString(dsapipostmedia.role);
        parcel.writeString(dsapipostmedia.provider);
        parcel.writeString(dsapipostmedia.origin);
        parcel.writeString(dsapipostmedia.name);
        parcel.writeInt(dsapipostmedia.width);
        parcel.writeString(dsapipostmedia.description);
        parcel.writeString(dsapipostmedia.html);
        parcel.writeString(dsapipostmedia.mimeType);
        parcel.writeInt(dsapipostmedia.hasVideoUrl ? 1 : 0);
        parcel.writeString(dsapipostmedia.url);
        parcel.writeInt(dsapipostmedia.height);
    }

    /**
     * Writes the overview fields, including its profile picture map, encoded like the post's
     * images map.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserOverview(com.garlevio.dsapi.v1.type.DsApiUserOverview dsapiuseroverview, Parcel parcel, int i)
    {
        parcel.writeSerializable(dsapiuseroverview.createdDate);
        parcel.writeString(dsapiuseroverview.displayName);
        if(dsapiuseroverview.profilePictureImages == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(dsapiuseroverview.profilePictureImages.size());
            // For each entry: the key, then -1 for a null value or 1 followed by the image fields.
            for(Map.Entry<String, DsApiImageInfo> entry : dsapiuseroverview.profilePictureImages.entrySet())
            {
                parcel.writeString(entry.getKey());
                if(entry.getValue() == null)
                {
                    parcel.writeInt(-1);
                } else
                {
                    parcel.writeInt(1);
                    writecom_garlevio_dsapi_v1_type_DsApiImageInfo(entry.getValue(), parcel, i);
                }
            }

        }
        // isActive becomes 1 or 0, and userId is written as a long, last.
        parcel.writeInt(dsapiuseroverview.isActive ? 1 : 0);
        parcel.writeLong(dsapiuseroverview.userId);
    }

    /**
     * Writes the provider, then the character limit as an int.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostShareCommentRules(com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules dsapipostsharecommentrules, Parcel parcel, int i)
    {
        parcel.writeString(dsapipostsharecommentrules.provider);
        parcel.writeInt(dsapipostsharecommentrules.shareMaxCharacterLimit);
    }

    /**
     * Writes the statistics counters in reader order.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiPostStatistics(com.garlevio.dsapi.v1.type.DsApiPostStatistics dsapipoststatistics, Parcel parcel, int i)
    {
        parcel.writeLong(dsapipoststatistics.shareCount);
        parcel.writeLong(dsapipoststatistics.commentLikeCount);
        parcel.writeLong(dsapipoststatistics.clickCount);
        parcel.writeLong(dsapipoststatistics.viewedCount);
        // Written as an int, matching the reader's readInt at this position.
        parcel.writeInt(dsapipoststatistics.totalInAppShareCount);
        parcel.writeLong(dsapipoststatistics.likeCount);
        parcel.writeLong(dsapipoststatistics.impressionCount);
        parcel.writeLong(dsapipoststatistics.reactionCount);
        parcel.writeString(dsapipoststatistics.trackingId);
        parcel.writeLong(dsapipoststatistics.commentCount);
    }

    /**
     * Android finds a Parcelable's creator through a public static field named CREATOR, and it
     * uses this one to rebuild the wrapper from a parcel.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    /**
     * The wrapped post. It may be null, in which case writeToParcel writes only -1.
     */
    private com.garlevio.dsapi.v1.type.DsApiPost dsApiPost;


    /**
     * Creator used by Android to rebuild wrappers; its private constructor means only the CREATOR
     * field creates an instance.
     */
    private static final class ParcelableCreator
        implements Parcelable.Creator<DsApiPost$$Parcelable>
    {

        @Override
        public DsApiPost$$Parcelable createFromParcel(Parcel parcel)
        {
            // Hands the whole parcel to the reading constructor, which consumes the presence flag
            // and then the post.
            return new DsApiPost$$Parcelable(parcel);
        }

        @Override
        public DsApiPost$$Parcelable[] newArray(int i)
        {
            // Returns an array of length i with every slot null, as Parcelable.Creator requires.
            return new DsApiPost$$Parcelable[i];
        }

        private ParcelableCreator()
        {
        }

    }

}
