/*
 * Groups the fixed value sets of the API types as nested enums under one holder, so each is
 * referred to as DsApiEnums.X. Some types keep such values as plain text and convert with valueOf,
 * as DsApiNotificationSurvey does with SurveyType. That conversion needs the text to match a
 * constant's spelling exactly, case included. Declaration order sets each constant's ordinal and
 * the result of compareTo, so reordering or inserting constants changes both.
 */
package com.garlevio.dsapi.v1.type;

/**
 * Holds no state of its own; nested enums are implicitly static, so none of them needs an instance
 * of this class.
 */
public class DsApiEnums {

  public enum AllowOrRequireEnum {
    Disabled,
    Optional,
    Required
  }

  public enum ApprovalStateEnum {
    Pending,
    Published,
    Excluded
  }

  public enum ArticleBylineTypeEnum {
    Author,
    Source,
    Hidden
  }

  public enum ArticleSourceTypeEnum {
    Unknown,
    Member,
    Manager,
    Brand,
    ThirdParty
  }

  public enum ArticleStreamSortOrderEnum {
    PubDateDesc,
    Title,
    Popularity
  }

  public enum ArticleTypeEnum {
    Text,
    Video
  }

  /**
   * valueOf on any name not listed here, including one that differs only in case, throws
   * IllegalArgumentException, so text from outside needs that exception handled when parsed into
   * this type.
   */
  public enum ChannelTypeEnum {
    None,
    Twitter,
    Blog,
    Facebook,
    Yelp,
    Flickr,
    Foursquare,
    SMS,
    WordPress,
    TypePad,
    LiveJournal,
    Blogger,
    FacebookPage,
    GenericUrl,
    YouTube,
    SyndicatedUrl,
    Email,
    Tumblr,
    GooglePlus,
    SquareSpace,
    LinkedIn,
    Posterous,
    Joomla,
    Drupal,
    MovableType,
    Reddit,
    VK,
    Picasa,
    Vimeo,
    Instagram,
    Sonico,
    Odnoklassniki,
    GetGlue,
    LastFM,
    BazaarVoice,
    LinkedInGroup,
    Chatter,
    Weibo,
    Tencent,
    Pinterest,
    LinkedInPage,
    CutAndPaste,
    Bitly,
    Jive,
    GoogleContact,
    Office365,
    JivePlace,
    Xing,
    SapJam,
    SalesforceSocialStudio,
    Slack,
    Yammer,
    SmartContent
  }

  public enum CommentVisibilityStatus {
    Visible,
    MemberDeleted,
    BlockedByManager
  }

  public enum ConversationTypeEnum {
    ManagerToMember,
    MemberToMember
  }

  /**
   * Shares its simple name with java.time.DayOfWeek, but inside this class the nested enum wins;
   * Sunday is ordinal 0 here, whereas java.time starts at MONDAY.
   */
  public enum DayOfWeek {
    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday
  }

  public enum DisplayModeEnum {
    DisplayInApp,
    OpenExternally
  }

  public enum DurationEnum {
    None,
    AllTime,
    Daily,
    Weekly,
    Monthly,
    Quarterly,
    Yearly,
    Reset
  }

  public enum ExternalAuthenticationBehaviorEnum {
    RetainCookies,
    FlushCookies
  }

  public enum FeedCommentVisibilityStatusEnum {
    Everywhere,
    HideOnArticleDetails,
    Archived,
    BlockedByManager
  }

  public enum GenderEnum {
    Unknown,
    Male,
    Female
  }

  public enum LeaderboardPrivacySettingEnum {
    Public,
    AllMembers,
    ParticipantsOnly
  }

  public enum LeaderboardRankingThresholdTypeEnum {
    None,
    Top,
    Bottom
  }

  public enum LeaderboardSortModeEnum {
    Rank,
    JoinDateDescending,
    AlphabeticalByUserName
  }

  public enum MediaViewEventTypeEnum {
    None,
    PlaybackStarted,
    PlaybackPaused,
    PlaybackEnded,
    PlaybackStopped,
    PlaybackTwentyFivePercent,
    PlaybackFiftyPercent,
    PlaybackSeventyFivePercent,
    PlaybackSeekedForward,
    PlaybackSeekedBackward,
    LivestreamStarted,
    LivestreamPaused,
    LivestreamEnded,
    LivestreamStopped
  }

  public enum MergedContactResultEnum {
    Ok,
    NotInDomain,
    AlreadyExists,
    AlreadyInvited
  }

  /**
   * Spells iOS with a lowercase i while UserActivitySourceEnum uses IOS, so valueOf("IOS")
   * succeeds only on the latter and a name cannot be carried between the two unchanged.
   */
  public enum MobileDeviceTypeEnum {
    Android,
    iOS,
    SMS,
    Web,
    FacebookMessenger
  }

  public enum NotificationActionSource {
    Default,
    NotificationBar
  }

  public enum NotificationEventType {
    Unknown,
    ArticleBroadcast,
    NewManager,
    InvitationFromMember,
    MemberDigest,
    MemberWelcome,
    MessageAlert,
    ResetPassword,
    SubmitByEmailError,
    SubmitByEmailSuccess,
    VerifyAccount,
    ShareFollowup,
    GlobalLayout,
    LoginGrantRequest,
    UpdateMessage,
    CompleteRegistrationReminder,
    InvitationReminder,
    ShareByEmail,
    CommunityStatisticsSummary,
    PostApproval,
    PostSubmit,
    InactiveMemberRetention,
    UserCreationComplete,
    ChatPush,
    ArticleCommentLike,
    ArticleCommentReply,
    UserMention,
    MentionPush,
    SmsVerification,
    FacebookMessengerOptOut,
    NewComments,
    ManualApproval
  }

  public enum OrganizationalSearchTypeEnum {
    DirectReports,
    ExtendedReports,
    FullOrganization
  }

  public enum ProfileQuestionTypeEnum {
    SingleAnswer,
    MultipleAnswer,
    FreeText
  }

  public enum ProviderListTypeEnum {
    AddChannel,
    LoginRegistration
  }

  public enum ProviderReactionTypeEnum {
    Comment,
    Share,
    Like
  }

  public enum RegistrationPrivacyTypeEnum {
    Public,
    Whitelist
  }

  public enum ScheduleTypeEnum {
    Now,
    Manual,
    Auto
  }

  public enum SearchRequestResponseType {
    Post,
    User,
    Group,
    Tag,
    Email
  }

  /**
   * Repeats every SearchRequestResponseType constant in the same order and adds All last, so
   * ordinals 0 to 4 line up between the two and any response type name also parses here, while All
   * has no counterpart.
   */
  public enum SearchRequestType {
    Post,
    User,
    Group,
    Tag,
    Email,
    All
  }

  /**
   * Has a single constant, so values() always yields a one-element array.
   */
  public enum SharableItemTypeEnum {
    Article
  }

  public enum StatusEnum {
    Active,
    Archived
  }

  public enum SurveyQuestionTypeEnum {
    FreeForm,
    MultipleChoice,
    MultiSelect,
    Ranking,
    Rating,
    NetPromoterScore
  }

  public enum SurveyStatusEnum {
    Created,
    Active,
    Finished,
    Archived
  }

  /**
   * Parsed from the text in DsApiNotificationSurvey.type by its getType; anything other than
   * exactly Standard or QuickPoll yields null there instead of an exception.
   */
  public enum SurveyType {
    Standard,
    QuickPoll
  }

  public enum TermsAndConditionsLevelEnum {
    Checkbox,
    ScrollAndAccept
  }

  public enum TransactionTypeEnum {
    RewardEarnedForSharing,
    ManualAward,
    ApiAward,
    ManualRedemption,
    ManualDeduction,
    FulfilledActivity,
    RewardEarnedForArticleSubmit,
    RewardEarnedForArticlePublish,
    RewardEarnedForArticleClick,
    RewardEarnedForSocialReaction,
    RewardEarnedForShareReaction,
    RewardEarnedForRegistration,
    RewardEarnedForSurvey,
    RewardEarnedForCuratedPost,
    RewardEarnedForSurveyV2
  }

  public enum UserActivityReasonEnum {
    Unknown,
    Broadcast,
    Notification,
    SMS,
    Organic,
    Digest,
    ShareFollowup,
    PostApproval,
    InactiveMemberRetention,
    MessageAlert,
    UserMention,
    Recommendation
  }

  public enum UserActivitySourceEnum {
    Unknown,
    Web,
    DesktopWeb,
    MobileWeb,
    IOS,
    Android,
    ManagerApp,
    Internal,
    SelfService,
    Api,
    PublicApi,
    SMS,
    Salesforce,
    Jive,
    Migrated,
    SapJam,
    FacebookMessenger,
    All
  }

  public enum UserChannelStatusEnum {
    Active,
    Archived,
    AuthRequired
  }

  public enum UserDefaultNotificationEnum {
    Immediately,
    AfterFirstLogin
  }

  public enum UserDisplayNameEnum {
    Full,
    Short
  }

  /**
   * compareTo follows declaration order, giving Low < Normal < High < Urgent; inserting a level
   * shifts the ordinals of every level after it.
   */
  public enum UserNotificationPriorityEnum {
    Low,
    Normal,
    High,
    Urgent
  }

  public enum UserNotificationState {
    New,
    Acknowledged,
    Read,
    Hidden
  }

  public enum UserRoleEnum {
    Admin,
    ArticleAuthor,
    Member,
    Manager
  }

  public enum UserStatusEnum {
    New,
    Active,
    Archived,
    Suspended,
    Preregistered,
    PendingApproval,
    Rejected
  }

  /**
   * Submitted is declared last, ordinal 8, so by compareTo it ranks above Completed (4), Fulfilled
   * (5) and Approved (6).
   */
  public enum ActivityStateEnum {
    Created,
    Invited,
    OptedIn,
    Started,
    Completed,
    Fulfilled,
    Approved,
    Excluded,
    Submitted
  }

  public enum ActivityActionEnum {
    SubmitArticle,
    ShareArticle,
    HashTag,
    CuratedPost,
    Survey
  }
}
