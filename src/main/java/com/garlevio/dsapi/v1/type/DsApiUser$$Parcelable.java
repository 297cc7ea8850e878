/*
 * Copies a DsApiUser, with the nested objects, lists and maps it holds, into an Android Parcel and
 * rebuilds it from one. The wrapper holds one user reference. writeToParcel writes a presence
 * marker and then passes the user to a chain of private writers, one per type, each calling the
 * writers of the objects it contains; the Parcel constructor, reached through CREATOR, runs the
 * matching readers in the same order. Nested objects and collection entries are preceded by an int
 * marker, -1 for null and 1 for present; collections are preceded by their size, or -1 when null.
 * Booleans travel as ints 1 or 0, while strings, numbers and Serializable values are written
 * directly.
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
 * Implements both Android's Parcelable, so the framework can write and recreate it, and Parceler's
 * ParcelWrapper, whose getParcel hands back the wrapped DsApiUser.
 */
public class DsApiUser$$Parcelable implements Parcelable, ParcelWrapper<DsApiUser> {
    /**
     * The user this wrapper carries. It is null when the wrapper was built from null or read from
     * a Parcel whose leading marker was -1; writeToParcel and getParcel both accept that case.
     */
    private DsApiUser dsApiUser;
    /**
     * Android looks up this public static field by name to recreate the wrapper from a Parcel.
     * Renaming it or making it non-static breaks unparcelling.
     */
    public static final Parcelable.Creator<DsApiUser$$Parcelable> CREATOR = new Creator<DsApiUser$$Parcelable>() {
        @Override
        public DsApiUser$$Parcelable createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, so all reading starts from the Parcel's current
            // position.
            return new DsApiUser$$Parcelable(parcel);
        }

        @Override
        public DsApiUser$$Parcelable[] newArray(int i) {
            // Only allocates an array of i empty slots. No elements are read here.
            return new DsApiUser$$Parcelable[i];
        }
    };

    /**
     * Must consume exactly what writeToParcel produced, starting with its leading presence marker.
     */
    public DsApiUser$$Parcelable(Parcel parcel) {
        // Reads the leading marker: -1 means writeToParcel had no user, and any other value leads
        // to the full field-by-field read. Skipping this read would shift every later field by one
        // int.
        this.dsApiUser = parcel.readInt() != -1 ? this.readcom_garlevio_dsapi_v1_type_DsApiUser(parcel)
                : null;
    }

    /**
     * Wraps the given user without copying it, so later changes to that object show up in what
     * writeToParcel writes.
     */
    public DsApiUser$$Parcelable(DsApiUser dsApiUser) {
        this.dsApiUser = dsApiUser;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the written content holds no file descriptors or other special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // The marker -1 here is what the Parcel constructor tests for. Writing nothing for a null
        // user would leave the reader taking the first field's bytes as the marker.
        if (this.dsApiUser == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            // Passes the caller's write flags down the chain of writers unchanged.
            this.writecom_garlevio_dsapi_v1_type_DsApiUser(this.dsApiUser, parcel, n);
        }
    }

    /**
     * Mirror of writecom_garlevio_dsapi_v1_type_DsApiUser: each read must match the write at
     * the same position in both type and order. A Parcel written with a different field list
     * cannot be read by this method.
     */
    private DsApiUser readcom_garlevio_dsapi_v1_type_DsApiUser(Parcel parcel) {
        DsApiUser user = new DsApiUser();
        // The nested reader does not read a marker of its own; the caller consumes it here first.
        // That holds for every nested object and for each list element and map value below.
        user.privileges = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiUserPrivileges(parcel);
        // Only the int 1 becomes true; the writer only ever emits 1 or 0.
        user.hasPassword = parcel.readInt() == 1;
        user.canBroadcast = parcel.readInt() == 1;
        user.canSharePosts = parcel.readInt() == 1;
        // A negative count means the list was null. Zero gives an empty list rather than null, so
        // null and empty survive the round trip as different values.
        int n = parcel.readInt();
        ArrayList<DsApiDivision> list = n < 0 ? null : new ArrayList<DsApiDivision>();
        int n2 = n;
        // Example: the writer emitted 2, then 1 followed by one division's four fields, then -1.
        // This reads n = 2, builds a division, adds null, and yields a two-element list with the
        // null kept in place.
        while (n2-- > 0) {
            list.add(parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiDivision(parcel));
        }
        user.divisions = list;
        // writeSerializable accepts null and readSerializable returns it as null, so this needs no
        // marker. The cast expects a Date because that is what the writer passed.
        user.lastActivityDate = (Date) parcel.readSerializable();
        user.permissions = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiUserPermissions(parcel);
        // Read as a long to match writeLong; reading it as an int would leave four bytes behind
        // and shift everything that follows.
        user.id = parcel.readLong();
        user.organizationName = parcel.readString();
        user.profileCompleted = parcel.readInt() == 1;
        user.timeZone = parcel.readString();
        user.mustChangePassword = parcel.readInt() == 1;
        user.apiInfo = parcel.readString();
        user.canSubmitPosts = parcel.readInt() == 1;
        // n and n2 are reused for each later collection. Every block assigns them afresh before
        // its loop, so nothing carries over from the previous collection.
        n = parcel.readInt();
        // The rebuilt map is always a HashMap, whatever Map type was written, so the original
        // iteration order is not kept.
        HashMap<String, DsApiUserTag> map = n < 0 ? null : new HashMap<String, DsApiUserTag>();
        n2 = n;
        while (n2-- > 0) {
            // Each entry comes in as key string, then the value's presence marker, then the
            // value's fields. The order matches the writer's loop, and a null value is stored as
            // null under its key.
            String string = parcel.readString();
            DsApiUserTag dsApiUserTag = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiUserTag(parcel);
            map.put(string, dsApiUserTag);
        }
        user.tags = map;
        user.firstName = parcel.readString();
        n = parcel.readInt();
        ArrayList<DsApiUserChannel> list2 = n < 0 ? null : new ArrayList<DsApiUserChannel>();
        n2 = n;
        while (n2-- > 0) {
            list2.add(parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiUserChannel(parcel));
        }
        user.channels = list2;
        // A present settings object brings two string lists of its own, each with its own count.
        user.scheduleSettings = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiUserScheduleSettings(parcel);
        // The three point figures are longs, while followerCount further down is an int. Each read
        // uses the width its writer used.
        user.redeemedPoints = parcel.readLong();
        user.canCommentPosts = parcel.readInt() == 1;
        user.modifiedDate = (Date) parcel.readSerializable();
        user.selectedTimeZone = parcel.readString();
        n = parcel.readInt();
        // String elements carry no per-element marker, because readString already returns null for
        // a null string written by writeString.
        ArrayList<String> list3 = n < 0 ? null : new ArrayList<String>();
        n2 = n;
        while (n2-- > 0) {
            list3.add(parcel.readString());
        }
        user.profileUrls = list3;
        user.status = parcel.readString();
        user.birthday = (Date) parcel.readSerializable();
        user.lastName = parcel.readString();
        user.gender = parcel.readString();
        user.displayName = parcel.readString();
        n = parcel.readInt();
        // Same layout as tags: count, then key, marker and value for each entry. Here the value is
        // an image info with five fields.
        HashMap<String, DsApiImageInfo> map2 = n < 0 ? null : new HashMap<String, DsApiImageInfo>();
        n2 = n;
        while (n2-- > 0) {
            String string = parcel.readString();
            DsApiImageInfo dsApiImageInfo = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiImageInfo(parcel);
            map2.put(string, dsApiImageInfo);
        }
        user.profilePictureImages = map2;
        n = parcel.readInt();
        // Each affiliation that is present can itself hold a question and an answer, each with its
        // own marker.
        ArrayList<DsApiUserAffiliation> list4 = n < 0 ? null : new ArrayList<DsApiUserAffiliation>();
        n2 = n;
        while (n2-- > 0) {
            list4.add(parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiUserAffiliation(parcel));
        }
        user.affiliations = list4;
        user.title = parcel.readString();
        // targets travels as one Serializable value, not as a counted list, so its elements are
        // not read one by one here. The raw cast relies on the writer having passed an ArrayList.
        user.targets = (ArrayList) parcel.readSerializable();
        user.aboutMe = parcel.readString();
        user.isPublic = parcel.readInt() == 1;
        // An int, unlike the long point balances around it.
        user.followerCount = parcel.readInt();
        user.email = parcel.readString();
        user.pointBalance = parcel.readLong();
        // The address reader takes six strings in order.
        user.address = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiUserAddress(parcel);
        n = parcel.readInt();
        ArrayList<String> list5 = n < 0 ? null : new ArrayList<String>();
        n2 = n;
        while (n2-- > 0) {
            list5.add(parcel.readString());
        }
        user.languages = list5;
        // Like targets, identifiers is read as a single Serializable ArrayList.
        user.identifiers = (ArrayList) parcel.readSerializable();
        user.fullName = parcel.readString();
        user.userName = parcel.readString();
        user.unredeemedPoints = parcel.readLong();
        n = parcel.readInt();
        HashMap<String, DsApiUserBadge> map3 = n < 0 ? null : new HashMap<String, DsApiUserBadge>();
        n2 = n;
        while (n2-- > 0) {
            String string = parcel.readString();
            // Badge values follow the same key, marker and value layout as tags and profile
            // pictures.
            DsApiUserBadge dsApiUserBadge = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiUserBadge(parcel);
            map3.put(string, dsApiUserBadge);
        }
        user.badges = map3;
        user.externalApiUserId = parcel.readString();
        user.createdDate = (Date) parcel.readSerializable();
        user.postsRequireApproval = parcel.readInt() == 1;
        // managerUserId is a long; a missing manager still takes eight bytes, because primitives
        // have no null marker.
        user.managerUserId = parcel.readLong();
        user.isSso = parcel.readInt() == 1;
        user.location = parcel.readString();
        user.isAccountVerified = parcel.readInt() == 1;
        n = parcel.readInt();
        ArrayList<String> list6 = n < 0 ? null : new ArrayList<String>();
        n2 = n;
        while (n2-- > 0) {
            list6.add(parcel.readString());
        }
        user.securityGroups = list6;
        user.displayNameFormat = parcel.readString();
        // age is read with readDouble, matching writeDouble.
        user.age = parcel.readDouble();
        user.primaryLanguage = parcel.readString();
        // The same statistics reader serves both the user and each channel.
        user.statistics = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiPostStatistics(parcel);
        // The Parcel position now sits just past the user's last field. Nothing after it is read
        // by this class.
        return user;
    }

    /**
     * Reads five booleans in the order writecom_garlevio_dsapi_v1_type_DsApiUserPrivileges
     * writes them.
     */
    private DsApiUserPrivileges readcom_garlevio_dsapi_v1_type_DsApiUserPrivileges(Parcel parcel) {
        // Every permission-like flag here is stored as one int per boolean.
        DsApiUserPrivileges privileges = new DsApiUserPrivileges();
        privileges.canManageOrganization = parcel.readInt() == 1;
        privileges.canCommentPosts = parcel.readInt() == 1;
        privileges.canManageCommunity = parcel.readInt() == 1;
        privileges.canSharePosts = parcel.readInt() == 1;
        privileges.canSubmitPosts = parcel.readInt() == 1;
        return privileges;
    }

    /**
     * The two ids are longs and sit on either side of the name string. Swapping their reads would
     * change values silently, with no error.
     */
    private DsApiDivision readcom_garlevio_dsapi_v1_type_DsApiDivision(Parcel parcel) {
        DsApiDivision division = new DsApiDivision();
        division.memberHidden = parcel.readInt() == 1;
        division.parentDivisionId = parcel.readLong();
        division.name = parcel.readString();
        division.divisionId = parcel.readLong();
        return division;
    }

    /**
     * Twelve booleans, matched one for one by
     * writecom_garlevio_dsapi_v1_type_DsApiUserPermissions.
     */
    private DsApiUserPermissions readcom_garlevio_dsapi_v1_type_DsApiUserPermissions(Parcel parcel) {
        DsApiUserPermissions permissions = new DsApiUserPermissions();
        permissions.viewPost = parcel.readInt() == 1;
        permissions.communitySettings = parcel.readInt() == 1;
        permissions.editPost = parcel.readInt() == 1;
        permissions.viewPostStats = parcel.readInt() == 1;
        permissions.listSurvey = parcel.readInt() == 1;
        permissions.listBroadcast = parcel.readInt() == 1;
        permissions.editBroadcast = parcel.readInt() == 1;
        permissions.viewBroadcastStats = parcel.readInt() == 1;
        permissions.listPost = parcel.readInt() == 1;
        permissions.viewBroadcast = parcel.readInt() == 1;
        permissions.viewSurvey = parcel.readInt() == 1;
        permissions.editSurvey = parcel.readInt() == 1;
        return permissions;
    }

    /**
     * A tag is just two strings, either of which may come back null.
     */
    private DsApiUserTag readcom_garlevio_dsapi_v1_type_DsApiUserTag(Parcel parcel) {
        DsApiUserTag tag = new DsApiUserTag();
        tag.name = parcel.readString();
        tag.value = parcel.readString();
        return tag;
    }

    /**
     * A channel mixes ints, longs, strings, booleans, a map and a nested object. The width of each
     * read must follow the writer exactly.
     */
    private DsApiUserChannel readcom_garlevio_dsapi_v1_type_DsApiUserChannel(Parcel parcel) {
        DsApiUserChannel channel = new DsApiUserChannel();
        channel.sourceDisplayName = parcel.readString();
        channel.userChannelId = parcel.readLong();
        channel.displayName = parcel.readString();
        channel.reach = parcel.readInt();
        // This map is read the same way as the user's profilePictureImages: count, or -1 for null,
        // then key, marker and image for each entry.
        int n = parcel.readInt();
        HashMap<String, DsApiImageInfo> map = n < 0 ? null : new HashMap<String, DsApiImageInfo>();
        int n2 = n;
        while (n2-- > 0) {
            String string = parcel.readString();
            DsApiImageInfo dsApiImageInfo = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiImageInfo(parcel);
            map.put(string, dsApiImageInfo);
        }
        channel.profilePictureImages = map;
        channel.sharable = parcel.readInt() == 1;
        channel.userId = parcel.readLong();
        channel.providerUserId = parcel.readString();
        // posts, friends, followers, following and views are ints, while userId and pointBalance
        // are longs.
        channel.posts = parcel.readInt();
        channel.url = parcel.readString();
        channel.friends = parcel.readInt();
        channel.authRequired = parcel.readInt() == 1;
        channel.followers = parcel.readInt();
        channel.provider = parcel.readString();
        channel.sharingDefault = parcel.readInt() == 1;
        channel.following = parcel.readInt();
        channel.name = parcel.readString();
        channel.views = parcel.readInt();
        channel.pointBalance = parcel.readLong();
        channel.status = parcel.readString();
        // Reached only for a present marker. On -1 the channel's statistics stay null.
        channel.statistics = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiPostStatistics(parcel);
        return channel;
    }

    /**
     * width and height are ints, placed between strings, so their positions matter as much as
     * their types.
     */
    private DsApiImageInfo readcom_garlevio_dsapi_v1_type_DsApiImageInfo(Parcel parcel) {
        DsApiImageInfo info = new DsApiImageInfo();
        info.size = parcel.readString();
        info.width = parcel.readInt();
        info.mimeType = parcel.readString();
        info.url = parcel.readString();
        info.height = parcel.readInt();
        return info;
    }

    /**
     * All counts are longs except totalInAppShareCount, an int read fifth. Reading it as a long
     * would misplace likeCount and every field after it.
     */
    private DsApiPostStatistics readcom_garlevio_dsapi_v1_type_DsApiPostStatistics(Parcel parcel) {
        DsApiPostStatistics statistics = new DsApiPostStatistics();
        statistics.shareCount = parcel.readLong();
        statistics.commentLikeCount = parcel.readLong();
        statistics.clickCount = parcel.readLong();
        statistics.viewedCount = parcel.readLong();
        statistics.totalInAppShareCount = parcel.readInt();
        statistics.likeCount = parcel.readLong();
        statistics.impressionCount = parcel.readLong();
        statistics.reactionCount = parcel.readLong();
        statistics.trackingId = parcel.readString();
        statistics.commentCount = parcel.readLong();
        return statistics;
    }

    /**
     * Both lists follow the count-then-strings layout, with -1 meaning null.
     */
    private DsApiUserScheduleSettings readcom_garlevio_dsapi_v1_type_DsApiUserScheduleSettings(Parcel parcel) {
        DsApiUserScheduleSettings settings = new DsApiUserScheduleSettings();
        int n = parcel.readInt();
        ArrayList<String> list = n < 0 ? null : new ArrayList<String>();
        // n is counted down in place because it is not needed after the loop.
        while (n-- > 0) {
            list.add(parcel.readString());
        }
        settings.times = list;
        int n2 = parcel.readInt();
        ArrayList<String> list2 = n2 < 0 ? null : new ArrayList<String>();
        while (n2-- > 0) {
            list2.add(parcel.readString());
        }
        settings.days = list2;
        return settings;
    }

    /**
     * Question and answer each have their own presence marker, so an affiliation may carry either,
     * both or neither.
     */
    private DsApiUserAffiliation readcom_garlevio_dsapi_v1_type_DsApiUserAffiliation(Parcel parcel) {
        DsApiUserAffiliation affiliation = new DsApiUserAffiliation();
        affiliation.question = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiAffiliationQuestion(parcel);
        affiliation.answer = parcel.readInt() == -1 ? null : this.readcom_garlevio_dsapi_v1_type_DsApiAffiliationAnswer(parcel);
        return affiliation;
    }

    /**
     * scorePosition is an int and questionId a long; the two booleans are stored as ints.
     */
    private DsApiAffiliationQuestion readcom_garlevio_dsapi_v1_type_DsApiAffiliationQuestion(Parcel parcel) {
        DsApiAffiliationQuestion question = new DsApiAffiliationQuestion();
        question.scorePosition = parcel.readInt();
        question.questionId = parcel.readLong();
        question.isPubliclyVisible = parcel.readInt() == 1;
        question.name = parcel.readString();
        question.description = parcel.readString();
        question.questionType = parcel.readString();
        question.required = parcel.readInt() == 1;
        return question;
    }

    /**
     * score is a double and position a long, so this reader takes a mix of eight-byte and
     * four-byte values.
     */
    private DsApiAffiliationAnswer readcom_garlevio_dsapi_v1_type_DsApiAffiliationAnswer(Parcel parcel) {
        DsApiAffiliationAnswer answer = new DsApiAffiliationAnswer();
        answer.answerId = parcel.readLong();
        answer.score = parcel.readDouble();
        answer.answer = parcel.readString();
        answer.freeText = parcel.readString();
        answer.declineToAnswer = parcel.readInt() == 1;
        answer.position = parcel.readLong();
        return answer;
    }

    /**
     * Six strings, each of which may be null; there is no marker for the address's parts.
     */
    private DsApiUserAddress readcom_garlevio_dsapi_v1_type_DsApiUserAddress(Parcel parcel) {
        DsApiUserAddress address = new DsApiUserAddress();
        address.city = parcel.readString();
        address.mailingAddress2 = parcel.readString();
        address.countryCode = parcel.readString();
        address.mailingAddress1 = parcel.readString();
        address.postalCode = parcel.readString();
        address.stateProvince = parcel.readString();
        return address;
    }

    /**
     * Four strings, in the same order as the badge writer.
     */
    private DsApiUserBadge readcom_garlevio_dsapi_v1_type_DsApiUserBadge(Parcel parcel) {
        DsApiUserBadge badge = new DsApiUserBadge();
        badge.name = parcel.readString();
        badge.description = parcel.readString();
        badge.value = parcel.readString();
        badge.url = parcel.readString();
        return badge;
    }

    /**
     * Writes every field of the user in one fixed order, and
     * readcom_garlevio_dsapi_v1_type_DsApiUser reads them back one for one. The stream
     * carries no field names or tags. Adding, dropping or reordering a write here, or changing its
     * width (int versus long, for example), must be matched in the reader, or every later read
     * lands on the wrong bytes.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUser(DsApiUser dsApiUser, Parcel parcel, int n) {
        // Emits the marker that the reader tests with readInt() == -1. The nested writer is called
        // only for a non-null object, so it never sees null.
        if (dsApiUser.privileges == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writecom_garlevio_dsapi_v1_type_DsApiUserPrivileges(dsApiUser.privileges, parcel, n);
        }
        // Booleans are written as ints, so each one costs four bytes.
        parcel.writeInt(dsApiUser.hasPassword ? 1 : 0);
        parcel.writeInt(dsApiUser.canBroadcast ? 1 : 0);
        parcel.writeInt(dsApiUser.canSharePosts ? 1 : 0);
        // Writes -1 for a null list so the reader can tell it apart from an empty one, which
        // writes 0.
        if (dsApiUser.divisions == null) {
            parcel.writeInt(-1);
        } else {
            // The size is written before any element so the reader knows how many markers and
            // objects follow.
            parcel.writeInt(dsApiUser.divisions.size());
            for (DsApiDivision dsApiDivision : dsApiUser.divisions) {
                // A null element is kept as just the -1 marker and no fields. The continue skips
                // the 1 marker and the nested write.
                if (dsApiDivision == null) {
                    parcel.writeInt(-1);
                    continue;
                }
                parcel.writeInt(1);
                this.writecom_garlevio_dsapi_v1_type_DsApiDivision(dsApiDivision, parcel, n);
            }
        }
        // The Date goes in as a Serializable; a null date needs no separate marker.
        parcel.writeSerializable(dsApiUser.lastActivityDate);
        if (dsApiUser.permissions == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writecom_garlevio_dsapi_v1_type_DsApiUserPermissions(dsApiUser.permissions, parcel, n);
        }
        parcel.writeLong(dsApiUser.id);
        parcel.writeString(dsApiUser.organizationName);
        parcel.writeInt(dsApiUser.profileCompleted ? 1 : 0);
        parcel.writeString(dsApiUser.timeZone);
        parcel.writeInt(dsApiUser.mustChangePassword ? 1 : 0);
        parcel.writeString(dsApiUser.apiInfo);
        parcel.writeInt(dsApiUser.canSubmitPosts ? 1 : 0);
        // For each entry this writes the key first, then the value's marker and fields. Example: a
        // map holding one key, mapped to a tag, writes 1, then the key, then 1, then the tag's
        // name and value.
        if (dsApiUser.tags == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUser.tags.size());
            for (Map.Entry<String, DsApiUserTag> entry : dsApiUser.tags.entrySet()) {
                // Keys are written with writeString and carry no marker, so a null key round-trips
                // as null.
                parcel.writeString(entry.getKey());
                DsApiUserTag dsApiUserTag = entry.getValue();
                if (dsApiUserTag == null) {
                    parcel.writeInt(-1);
                    continue;
                }
                parcel.writeInt(1);
                this.writecom_garlevio_dsapi_v1_type_DsApiUserTag(dsApiUserTag, parcel, n);
            }
        }
        parcel.writeString(dsApiUser.firstName);
        if (dsApiUser.channels == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUser.channels.size());
            for (DsApiUserChannel dsApiUserChannel : dsApiUser.channels) {
                if (dsApiUserChannel == null) {
                    parcel.writeInt(-1);
                    continue;
                }
                parcel.writeInt(1);
                this.writecom_garlevio_dsapi_v1_type_DsApiUserChannel(dsApiUserChannel, parcel, n);
            }
        }
        // Schedule settings take the usual object marker; their two inner lists carry their own
        // counts.
        if (dsApiUser.scheduleSettings == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writecom_garlevio_dsapi_v1_type_DsApiUserScheduleSettings(dsApiUser.scheduleSettings, parcel, n);
        }
        parcel.writeLong(dsApiUser.redeemedPoints);
        parcel.writeInt(dsApiUser.canCommentPosts ? 1 : 0);
        parcel.writeSerializable(dsApiUser.modifiedDate);
        parcel.writeString(dsApiUser.selectedTimeZone);
        if (dsApiUser.profileUrls == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUser.profileUrls.size());
            // Strings need no per-element marker, since writeString encodes null by itself.
            for (String string : dsApiUser.profileUrls) {
                parcel.writeString(string);
            }
        }
        parcel.writeString(dsApiUser.status);
        parcel.writeSerializable(dsApiUser.birthday);
        parcel.writeString(dsApiUser.lastName);
        parcel.writeString(dsApiUser.gender);
        parcel.writeString(dsApiUser.displayName);
        // Entry order follows this map's entrySet iteration. The reader puts entries into a
        // HashMap, so the order is not kept.
        if (dsApiUser.profilePictureImages == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUser.profilePictureImages.size());
            for (Map.Entry<String, DsApiImageInfo> entry : dsApiUser.profilePictureImages.entrySet()) {
                parcel.writeString(entry.getKey());
                DsApiImageInfo dsApiImageInfo = entry.getValue();
                if (dsApiImageInfo == null) {
                    parcel.writeInt(-1);
                    continue;
                }
                parcel.writeInt(1);
                this.writecom_garlevio_dsapi_v1_type_DsApiImageInfo(dsApiImageInfo, parcel, n);
            }
        }
        if (dsApiUser.affiliations == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUser.affiliations.size());
            for (DsApiUserAffiliation dsApiUserAffiliation : dsApiUser.affiliations) {
                if (dsApiUserAffiliation == null) {
                    parcel.writeInt(-1);
                    continue;
                }
                parcel.writeInt(1);
                this.writecom_garlevio_dsapi_v1_type_DsApiUserAffiliation(dsApiUserAffiliation, parcel, n);
            }
        }
        parcel.writeString(dsApiUser.title);
        // Written whole as one Serializable rather than element by element; the reader casts it
        // back to ArrayList.
        parcel.writeSerializable(dsApiUser.targets);
        parcel.writeString(dsApiUser.aboutMe);
        parcel.writeInt(dsApiUser.isPublic ? 1 : 0);
        // followerCount is an int; the pointBalance just after it is a long.
        parcel.writeInt(dsApiUser.followerCount);
        parcel.writeString(dsApiUser.email);
        parcel.writeLong(dsApiUser.pointBalance);
        if (dsApiUser.address == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writecom_garlevio_dsapi_v1_type_DsApiUserAddress(dsApiUser.address, parcel, n);
        }
        if (dsApiUser.languages == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUser.languages.size());
            for (String string : dsApiUser.languages) {
                parcel.writeString(string);
            }
        }
        // identifiers, like targets, is written as a single Serializable value.
        parcel.writeSerializable(dsApiUser.identifiers);
        parcel.writeString(dsApiUser.fullName);
        parcel.writeString(dsApiUser.userName);
        parcel.writeLong(dsApiUser.unredeemedPoints);
        // Same map layout as tags: count, then key, marker and badge for each entry.
        if (dsApiUser.badges == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUser.badges.size());
            for (Map.Entry<String, DsApiUserBadge> entry : dsApiUser.badges.entrySet()) {
                parcel.writeString(entry.getKey());
                DsApiUserBadge dsApiUserBadge = entry.getValue();
                if (dsApiUserBadge == null) {
                    parcel.writeInt(-1);
                    continue;
                }
                parcel.writeInt(1);
                this.writecom_garlevio_dsapi_v1_type_DsApiUserBadge(dsApiUserBadge, parcel, n);
            }
        }
        parcel.writeString(dsApiUser.externalApiUserId);
        parcel.writeSerializable(dsApiUser.createdDate);
        parcel.writeInt(dsApiUser.postsRequireApproval ? 1 : 0);
        // managerUserId is written as a long.
        parcel.writeLong(dsApiUser.managerUserId);
        parcel.writeInt(dsApiUser.isSso ? 1 : 0);
        parcel.writeString(dsApiUser.location);
        parcel.writeInt(dsApiUser.isAccountVerified ? 1 : 0);
        if (dsApiUser.securityGroups == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUser.securityGroups.size());
            for (String string : dsApiUser.securityGroups) {
                parcel.writeString(string);
            }
        }
        parcel.writeString(dsApiUser.displayNameFormat);
        // age is written as a double; the reader must use readDouble.
        parcel.writeDouble(dsApiUser.age);
        parcel.writeString(dsApiUser.primaryLanguage);
        // The last value the user writer emits. The reader's final read matches it.
        if (dsApiUser.statistics == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writecom_garlevio_dsapi_v1_type_DsApiPostStatistics(dsApiUser.statistics, parcel, n);
        }
    }

    /**
     * Order must match readcom_garlevio_dsapi_v1_type_DsApiUserPrivileges field for field.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserPrivileges(DsApiUserPrivileges dsApiUserPrivileges, Parcel parcel, int n) {
        parcel.writeInt(dsApiUserPrivileges.canManageOrganization ? 1 : 0);
        parcel.writeInt(dsApiUserPrivileges.canCommentPosts ? 1 : 0);
        parcel.writeInt(dsApiUserPrivileges.canManageCommunity ? 1 : 0);
        parcel.writeInt(dsApiUserPrivileges.canSharePosts ? 1 : 0);
        parcel.writeInt(dsApiUserPrivileges.canSubmitPosts ? 1 : 0);
    }

    /**
     * Four values in mixed widths: int, long, string, long.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiDivision(DsApiDivision dsApiDivision, Parcel parcel, int n) {
        parcel.writeInt(dsApiDivision.memberHidden ? 1 : 0);
        parcel.writeLong(dsApiDivision.parentDivisionId);
        parcel.writeString(dsApiDivision.name);
        parcel.writeLong(dsApiDivision.divisionId);
    }

    /**
     * Twelve ints. Adding a permission means adding a write here and a read at the same position
     * in the reader.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserPermissions(DsApiUserPermissions dsApiUserPermissions, Parcel parcel, int n) {
        parcel.writeInt(dsApiUserPermissions.viewPost ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.communitySettings ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.editPost ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.viewPostStats ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.listSurvey ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.listBroadcast ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.editBroadcast ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.viewBroadcastStats ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.listPost ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.viewBroadcast ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.viewSurvey ? 1 : 0);
        parcel.writeInt(dsApiUserPermissions.editSurvey ? 1 : 0);
    }

    /**
     * Called only from the tags loop, after the 1 marker has been written.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserTag(DsApiUserTag dsApiUserTag, Parcel parcel, int n) {
        parcel.writeString(dsApiUserTag.name);
        parcel.writeString(dsApiUserTag.value);
    }

    /**
     * Called only for non-null channels; the channel list loop writes the marker.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserChannel(DsApiUserChannel dsApiUserChannel, Parcel parcel, int n) {
        parcel.writeString(dsApiUserChannel.sourceDisplayName);
        parcel.writeLong(dsApiUserChannel.userChannelId);
        parcel.writeString(dsApiUserChannel.displayName);
        parcel.writeInt(dsApiUserChannel.reach);
        // Same map encoding as the user's profilePictureImages, using the same image writer.
        if (dsApiUserChannel.profilePictureImages == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUserChannel.profilePictureImages.size());
            for (Map.Entry<String, DsApiImageInfo> entry : dsApiUserChannel.profilePictureImages.entrySet()) {
                parcel.writeString(entry.getKey());
                DsApiImageInfo dsApiImageInfo = entry.getValue();
                if (dsApiImageInfo == null) {
                    parcel.writeInt(-1);
                    continue;
                }
                parcel.writeInt(1);
                this.writecom_garlevio_dsapi_v1_type_DsApiImageInfo(dsApiImageInfo, parcel, n);
            }
        }
        // The remaining scalars follow in the exact order the channel reader expects.
        parcel.writeInt(dsApiUserChannel.sharable ? 1 : 0);
        parcel.writeLong(dsApiUserChannel.userId);
        parcel.writeString(dsApiUserChannel.providerUserId);
        parcel.writeInt(dsApiUserChannel.posts);
        parcel.writeString(dsApiUserChannel.url);
        parcel.writeInt(dsApiUserChannel.friends);
        parcel.writeInt(dsApiUserChannel.authRequired ? 1 : 0);
        parcel.writeInt(dsApiUserChannel.followers);
        parcel.writeString(dsApiUserChannel.provider);
        parcel.writeInt(dsApiUserChannel.sharingDefault ? 1 : 0);
        parcel.writeInt(dsApiUserChannel.following);
        parcel.writeString(dsApiUserChannel.name);
        parcel.writeInt(dsApiUserChannel.views);
        parcel.writeLong(dsApiUserChannel.pointBalance);
        parcel.writeString(dsApiUserChannel.status);
        // Channel statistics use the same marker and writer as the user's statistics.
        if (dsApiUserChannel.statistics == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writecom_garlevio_dsapi_v1_type_DsApiPostStatistics(dsApiUserChannel.statistics, parcel, n);
        }
    }

    /**
     * Reused by both the user's and each channel's picture maps, so changing it changes both
     * encodings.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiImageInfo(DsApiImageInfo dsApiImageInfo, Parcel parcel, int n) {
        parcel.writeString(dsApiImageInfo.size);
        parcel.writeInt(dsApiImageInfo.width);
        parcel.writeString(dsApiImageInfo.mimeType);
        parcel.writeString(dsApiImageInfo.url);
        parcel.writeInt(dsApiImageInfo.height);
    }

    private void writecom_garlevio_dsapi_v1_type_DsApiPostStatistics(DsApiPostStatistics dsApiPostStatistics, Parcel parcel, int n) {
        parcel.writeLong(dsApiPostStatistics.shareCount);
        parcel.writeLong(dsApiPostStatistics.commentLikeCount);
        parcel.writeLong(dsApiPostStatistics.clickCount);
        parcel.writeLong(dsApiPostStatistics.viewedCount);
        // The only int among these counts; its reader uses readInt at this same position.
        parcel.writeInt(dsApiPostStatistics.totalInAppShareCount);
        parcel.writeLong(dsApiPostStatistics.likeCount);
        parcel.writeLong(dsApiPostStatistics.impressionCount);
        parcel.writeLong(dsApiPostStatistics.reactionCount);
        parcel.writeString(dsApiPostStatistics.trackingId);
        parcel.writeLong(dsApiPostStatistics.commentCount);
    }

    /**
     * A null list writes -1 and a non-empty one its size followed by its strings, first for times
     * and then for days.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserScheduleSettings(DsApiUserScheduleSettings dsApiUserScheduleSettings, Parcel parcel, int n) {
        if (dsApiUserScheduleSettings.times == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUserScheduleSettings.times.size());
            for (String string : dsApiUserScheduleSettings.times) {
                parcel.writeString(string);
            }
        }
        if (dsApiUserScheduleSettings.days == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(dsApiUserScheduleSettings.days.size());
            for (String string : dsApiUserScheduleSettings.days) {
                parcel.writeString(string);
            }
        }
    }

    /**
     * Each half gets its own marker, matching the two separate checks in the affiliation reader.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserAffiliation(DsApiUserAffiliation dsApiUserAffiliation, Parcel parcel, int n) {
        if (dsApiUserAffiliation.question == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writecom_garlevio_dsapi_v1_type_DsApiAffiliationQuestion(dsApiUserAffiliation.question, parcel, n);
        }
        if (dsApiUserAffiliation.answer == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writecom_garlevio_dsapi_v1_type_DsApiAffiliationAnswer(dsApiUserAffiliation.answer, parcel, n);
        }
    }

    /**
     * The boolean fields go out as ints 1 or 0 between the int, long and string fields.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiAffiliationQuestion(DsApiAffiliationQuestion dsApiAffiliationQuestion, Parcel parcel, int n) {
        parcel.writeInt(dsApiAffiliationQuestion.scorePosition);
        parcel.writeLong(dsApiAffiliationQuestion.questionId);
        parcel.writeInt(dsApiAffiliationQuestion.isPubliclyVisible ? 1 : 0);
        parcel.writeString(dsApiAffiliationQuestion.name);
        parcel.writeString(dsApiAffiliationQuestion.description);
        parcel.writeString(dsApiAffiliationQuestion.questionType);
        parcel.writeInt(dsApiAffiliationQuestion.required ? 1 : 0);
    }

    /**
     * The score double and the position long must keep these positions and widths to match the
     * reader.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiAffiliationAnswer(DsApiAffiliationAnswer dsApiAffiliationAnswer, Parcel parcel, int n) {
        parcel.writeLong(dsApiAffiliationAnswer.answerId);
        parcel.writeDouble(dsApiAffiliationAnswer.score);
        parcel.writeString(dsApiAffiliationAnswer.answer);
        parcel.writeString(dsApiAffiliationAnswer.freeText);
        parcel.writeInt(dsApiAffiliationAnswer.declineToAnswer ? 1 : 0);
        parcel.writeLong(dsApiAffiliationAnswer.position);
    }

    /**
     * The address writes six strings with no markers of their own; the user writer marks the
     * address itself.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserAddress(DsApiUserAddress dsApiUserAddress, Parcel parcel, int n) {
        parcel.writeString(dsApiUserAddress.city);
        parcel.writeString(dsApiUserAddress.mailingAddress2);
        parcel.writeString(dsApiUserAddress.countryCode);
        parcel.writeString(dsApiUserAddress.mailingAddress1);
        parcel.writeString(dsApiUserAddress.postalCode);
        parcel.writeString(dsApiUserAddress.stateProvince);
    }

    /**
     * The badge writes four strings, called once for each non-null map value.
     */
    private void writecom_garlevio_dsapi_v1_type_DsApiUserBadge(DsApiUserBadge dsApiUserBadge, Parcel parcel, int n) {
        parcel.writeString(dsApiUserBadge.name);
        parcel.writeString(dsApiUserBadge.description);
        parcel.writeString(dsApiUserBadge.value);
        parcel.writeString(dsApiUserBadge.url);
    }

    @Override
    public DsApiUser getParcel() {
        // Returns the reference held, which is null if the wrapper was built from null or read
        // from a -1 marker.
        return this.dsApiUser;
    }
}
