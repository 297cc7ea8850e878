/*
 * Names analytics events reported to Flurry; each constant's name is the event name sent by log.
 */
package com.garlevio.android.voicestorm;

import com.flurry.android.FlurryAgent;

public enum FlurryEventEnum {
  OpenedFromNotification,
  OpenedFromShare,
  OpenedFromDeepLink,

  ViewedLogin,
  ViewedRegister,
  ViewedHome,
  ViewedFeed,
  ViewedDivisions,
  ViewedRecommendations,
  ViewedNotifications,
  ViewedLeaderboard,
  ViewedProfile,
  ViewedMyShares,
  ViewedShareDetail,
  ViewedScheduledDetail,
  ViewedSubmittedDetail,
  ViewedPostDetail,
  ViewedPostFull,
  ViewedSharePost,
  ViewedChannels,
  ViewedAddChannel,
  ViewedSubmitPost,
  ViewedSubmittedPost,
  ViewedLanguages,
  ViewedCommentReplies,
  ViewedBroadcastDetail,
  ViewedBroadcastPopup,
  ViewedBroadcastCompose,
  ViewedManagerBroadcast,
  ViewedManagerBroadcastReport,
  ViewedManagerBroadcastReportRecipients,
  ViewedMemberUsageCompliance,

  DidLogout,
  DidSwitchFeed,
  DidSharePost,
  DidAddChannel,
  DidSearch,
  DidEditProfile,
  DidSubmitPost,
  UpgradeRequired,

  ViewedAccounts,
  DidAddAccount,
  DidSwitchAccount,
  DidRemoveAccount,

  DidInviteContacts,
  DidRegister,
  DidVerifyRegistrationCode,

  DidLanguageChange,
  DidNewComment,

  DidStartSurvey,
  Unknown,
  DidCompleteSurvey;

  public void log() {
    FlurryAgent.logEvent(toString());
  }

  /**
   * The params are appended after a colon, so each distinct params value is logged as its own
   * event name, e.g. DidSearch.log("x") sends "DidSearch:x".
   */
  public void log(String params) {
    FlurryAgent.logEvent(toString() + ":" + params);
  }
}
