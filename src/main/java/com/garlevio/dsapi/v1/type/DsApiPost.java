/*
 * Holds one post as public fields that callers and the parcel wrapper read and write directly.
 * Several fields are kept as strings and also exposed as enums through get/set pairs. Each getter
 * looks up the enum constant whose name equals the stored string and returns null when the string
 * is null or matches no constant. Each setter stores the constant's toString.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DsApiPost {

	public Date endDate;
	/**
	 * Unlike the other lists, documents and targets are copied into a parcel as whole serialized
	 * lists.
	 */
	public ArrayList<DsApiDocumentInfo> documents;
	public String tagLine;
	public Date publishDate;
	public boolean isSharedByUser;
	/**
	 * Raw enum name; getPostType converts it and setPostType fills it.
	 */
	public String postType;
	public boolean sharable;
	public boolean broadcasted;
	public String language;
	public String rawContent;
	public ArrayList<DsApiPostLinkInfo> links;
	public DsApiPostUserShareInfo userShareInfo;
	public HashMap<String, DsApiImageInfo> images;
	public boolean isLikedByUser;
	public DsApiPostAuthor author;
	public Date providerTimeStamp;
	public String largeImageAssetId;
	public String pageTemplateName;
	public String approvalState;
	public String postId;
	public String displayMode;
	public ArrayList<DsApiPostShareDisclosure> shareDisclosures;
	public ArrayList<DsApiPostTag> tags;
	public boolean isCommentedByUser;
	public boolean receivedPublishPoints;
	public Date currentTime;
	public String mentions;
	public Date modifiedDate;
	public String actions;
	public Date startDate;
	public Date eventStartDate;
	public boolean pinned;
	public String creatorComments;
	public String permaLink;
	public String suggestedShareText;
	public ArrayList<DsApiPostCandidateImage> candidateImages;
	public boolean isPotentialDuplicate;
	public String description;
	public String pageTemplateId;
	public ArrayList<DsApiPostMedia> media;
	public String title;
	public ArrayList<String> shortSuggestedShareTextList;
	public ArrayList<DsApiTargetOverview> targets;
	public String content;
	public int sharePoints;
	public boolean isDiscussionViewedByUser;
	public String cleanPermaLink;
	public ArrayList<String> suggestedShareTextList;
	public String urlSlug;
	public boolean shareWithImages;
	public Date eventEndDate;
	public String shortSuggestedShareText;
	public boolean userShareable;
	public DsApiUserOverview creatorInfo;
	public boolean internalDiscussionsEnabled;
	public boolean userCommentable;
	public boolean userEditable;
	public Date createdDate;
	public String providerPostId;
	public String location;
	public ArrayList<DsApiPostShareCommentRules> shareCommentRules;
	public HashMap<String, String> properties;
	public boolean isViewedByUser;
	public DsApiPostStatistics statistics;

    /**
     * Enum.valueOf matches the exact, case-sensitive name. A null field throws
     * NullPointerException and an unknown name throws IllegalArgumentException; both are caught,
     * so callers get null and must check for it.
     */
    public DsApiEnums.ArticleTypeEnum getPostType() {
        DsApiEnums.ArticleTypeEnum eType = null;
        try {
            eType = DsApiEnums.ArticleTypeEnum.valueOf(postType);
        } catch (Exception ex) {

        }

        return eType;
    }

	/**
	 * Passing null throws NullPointerException. The stored string reads back through getPostType
	 * only while toString returns the constant's name.
	 */
	public void setPostType(DsApiEnums.ArticleTypeEnum eType) {
		postType = eType.toString();
	}

	/**
	 * Same lookup rule as getPostType, applied to postSourceType.
	 */
	public DsApiEnums.ArticleSourceTypeEnum getPostSourceType() {
		DsApiEnums.ArticleSourceTypeEnum eSourceType = null;
		try {
			eSourceType = DsApiEnums.ArticleSourceTypeEnum.valueOf(postSourceType);
		} catch (Exception ex) {

		}

		return eSourceType;
	}

	public void setPostSourceType(DsApiEnums.ArticleSourceTypeEnum eSourceType) {
		postSourceType = eSourceType.toString();
	}

	/**
	 * Same lookup rule, applied to postBylineType.
	 */
	public DsApiEnums.ArticleBylineTypeEnum getPostBylineType() {
		DsApiEnums.ArticleBylineTypeEnum eType = null;
		try {
			eType = DsApiEnums.ArticleBylineTypeEnum.valueOf(postBylineType);
		} catch (Exception ex) {

		}

		return eType;
	}

	public void setPostBylineType(DsApiEnums.ArticleBylineTypeEnum eType) {
		postBylineType = eType.toString();
	}

    /**
     * Same lookup rule, applied to approvalState.
     */
    public DsApiEnums.ApprovalStateEnum getApprovalState() {
        DsApiEnums.ApprovalStateEnum eState = null;
        try {
            eState = DsApiEnums.ApprovalStateEnum.valueOf(approvalState);
        } catch (Exception ex) {

        }

        return eState;
    }

    public void setApprovalState(DsApiEnums.ApprovalStateEnum eState) {
        approvalState = eState.toString();
    }

    /**
     * Same lookup rule, applied to displayMode.
     */
    public DsApiEnums.DisplayModeEnum getDisplayMode() {
        DsApiEnums.DisplayModeEnum eMode = null;
        try {
            eMode = DsApiEnums.DisplayModeEnum.valueOf(displayMode);
        } catch (Exception ex) {

        }

        return eMode;
    }

    public void setDisplayMode(DsApiEnums.DisplayModeEnum eMode) {
        displayMode = eMode.toString();
    }

	/**
	 * Same lookup rule, applied to status.
	 */
	public DsApiEnums.StatusEnum getStatus() {
		DsApiEnums.StatusEnum eStatus = null;
		try {
			eStatus = DsApiEnums.StatusEnum.valueOf(status);
		} catch (Exception ex) {

		}

		return eStatus;
	}

	public void setStatus(DsApiEnums.StatusEnum eStatus) {
		status = eStatus.toString();
	}

	/**
	 * Backing strings for the enum getters above, declared after the methods; assigning them
	 * directly skips the setters, so any string can be stored.
	 */
	public String postSourceType;
	public long postSourceId;
	public String postBylineType;
	public String classification;
	public String status;
	public boolean userHidden;
	public boolean visible;
	public boolean shareImagesOnly;
	public int clickPoints;
	public boolean isSocialPost;
	public String provider;
}
