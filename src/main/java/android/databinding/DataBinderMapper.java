/*
 * Turns a layout resource id into the binding class made for it, and a root view's tag string into
 * that id. A caller can therefore read a tag from a root first and then ask for the matching
 * binding. Both lookups are plain switches that keep no state, and an id or tag missing from them
 * yields null or 0 rather than an exception. Layouts with one root go through getDataBinder(View).
 * creator_view, whose roots come as an array, goes only through the View[] overload. The three
 * switches must be kept in step whenever a layout gains or loses its binding class.
 */
package android.databinding;

import android.view.View;

import com.garlevio.android.voicestorm.databinding.*;
import com.seasons52.team.R;

/**
 * Data binding's per-app mapper, which the library's ViewDataBinding and DataBindingUtil call: it
 * maps each layout that has a binding class to that class, and a bound root's layout tag back to
 * its layout. creator_view is a merge layout with several roots, so it binds from the root array.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    /**
     * Holds no fields, so every call depends only on its arguments, and instances need no setup,
     * call order or locking.
     */
    public DataBinderMapper() {
    }

    /**
     * Maps one root view to its binding: layoutId picks the case, and the view and component go to
     * that class's static factory. For example, a root tagged layout/item_feed_0 first becomes
     * R.layout.item_feed in getLayoutId, and that id here returns ItemFeedBinding.bind(view,
     * bindingComponent).
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Each case returns at once, so no case falls through. Ids not listed reach the return
        // null below, including 0 from an unknown tag and R.layout.creator_view.
        switch (layoutId) {
            // The about layout alone goes through bindWithComponent instead of bind; it takes the
            // same two values, view first, as every other factory here.
            case R.layout.about:
                return AboutBinding.bindWithComponent(view, bindingComponent);
            // Each layout name matches its binding class name in camel case with Binding appended,
            // e.g. fragment_broadcast_compose to FragmentBroadcastComposeBinding. A layout that
            // gains a binding class needs its own case in this form.
            case R.layout.activity_broadcast_popup:
                return ActivityBroadcastPopupBinding.bind(view, bindingComponent);
            case R.layout.activity_layout:
                return ActivityLayoutBinding.bind(view, bindingComponent);
            case R.layout.branch_dialog:
                return BranchDialogBinding.bind(view, bindingComponent);
            case R.layout.broadcast_report_chart_view:
                return BroadcastReportChartViewBinding.bind(view, bindingComponent);
            case R.layout.featured_post_welcome:
                return FeaturedPostWelcomeBinding.bind(view, bindingComponent);
            // The cases run in alphabetical order. For a Java switch on int constants the order
            // has no effect, but keeping it sorted makes the matching tag case in getLayoutId easy
            // to find.
            case R.layout.fragment_add_channel_picker:
                return FragmentAddChannelPickerBinding.bind(view, bindingComponent);
            case R.layout.fragment_broadcast_compose:
                return FragmentBroadcastComposeBinding.bind(view, bindingComponent);
            case R.layout.fragment_broadcast_search_posts:
                return FragmentBroadcastSearchPostsBinding.bind(view, bindingComponent);
            case R.layout.fragment_broadcast_select_divisions:
                return FragmentBroadcastSelectDivisionsBinding.bind(view, bindingComponent);
            case R.layout.fragment_broadcast_select_organization:
                return FragmentBroadcastSelectOrganizationBinding.bind(view, bindingComponent);
            case R.layout.fragment_channel:
                return FragmentChannelBinding.bind(view, bindingComponent);
            case R.layout.fragment_comment_reply_list:
                return FragmentCommentReplyListBinding.bind(view, bindingComponent);
            case R.layout.fragment_divisions:
                return FragmentDivisionsBinding.bind(view, bindingComponent);
            case R.layout.fragment_feed:
                return FragmentFeedBinding.bind(view, bindingComponent);
            case R.layout.fragment_fingerprint:
                return FragmentFingerprintBinding.bind(view, bindingComponent);
            case R.layout.fragment_language:
                return FragmentLanguageBinding.bind(view, bindingComponent);
            case R.layout.fragment_leaderboard:
                return FragmentLeaderboardBinding.bind(view, bindingComponent);
            case R.layout.fragment_leaderboard_header:
                return FragmentLeaderboardHeaderBinding.bind(view, bindingComponent);
            case R.layout.fragment_login_community:
                return FragmentLoginCommunityBinding.bind(view, bindingComponent);
            case R.layout.fragment_login_email_community:
                return FragmentLoginEmailCommunityBinding.bind(view, bindingComponent);
            case R.layout.fragment_login_error:
                return FragmentLoginErrorBinding.bind(view, bindingComponent);
            case R.layout.fragment_manage_feed_subscriptions:
                return FragmentManageFeedSubscriptionsBinding.bind(view, bindingComponent);
            case R.layout.fragment_manager_broadcast_report:
                return FragmentManagerBroadcastReportBinding.bind(view, bindingComponent);
            case R.layout.fragment_manager_broadcast_report_recipients:
                return FragmentManagerBroadcastReportRecipientsBinding.bind(view, bindingComponent);
            case R.layout.fragment_muc_decline:
                return FragmentMucDeclineBinding.bind(view, bindingComponent);
            case R.layout.fragment_muc_gate:
                return FragmentMucGateBinding.bind(view, bindingComponent);
            case R.layout.fragment_new_comment:
                return FragmentNewCommentBinding.bind(view, bindingComponent);
            case R.layout.fragment_notification:
                return FragmentNotificationBinding.bind(view, bindingComponent);
            case R.layout.fragment_onboarding:
                return FragmentOnboardingBinding.bind(view, bindingComponent);
            case R.layout.fragment_onboarding_page:
                return FragmentOnboardingPageBinding.bind(view, bindingComponent);
            case R.layout.fragment_profile:
                return FragmentProfileBinding.bind(view, bindingComponent);
            case R.layout.fragment_profile_edit:
                return FragmentProfileEditBinding.bind(view, bindingComponent);
            case R.layout.fragment_share_detail:
                return FragmentShareDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_share_post:
                return FragmentSharePostBinding.bind(view, bindingComponent);
            case R.layout.fragment_submit_post:
                return FragmentSubmitPostBinding.bind(view, bindingComponent);
            case R.layout.fragment_survey_questions:
                return FragmentSurveyQuestionsBinding.bind(view, bindingComponent);
            case R.layout.fragment_survey_welcome:
                return FragmentSurveyWelcomeBinding.bind(view, bindingComponent);
            case R.layout.fragment_view_broadcast_detail:
                return FragmentViewBroadcastDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_web_page_title:
                return FragmentWebPageTitleBinding.bind(view, bindingComponent);
            // R.layout values are static final ints, which is what lets them stand as case labels.
            // A duplicated label would not compile, so no case can hide another.
            case R.layout.include_login_app_logo:
                return IncludeLoginAppLogoBinding.bind(view, bindingComponent);
            case R.layout.include_login_community:
                return IncludeLoginCommunityBinding.bind(view, bindingComponent);
            case R.layout.include_login_title:
                return IncludeLoginTitleBinding.bind(view, bindingComponent);
            case R.layout.include_post_snippet_view:
                return IncludePostSnippetViewBinding.bind(view, bindingComponent);
            case R.layout.include_post_view:
                return IncludePostViewBinding.bind(view, bindingComponent);
            case R.layout.include_web_view_popup:
                return IncludeWebViewPopupBinding.bind(view, bindingComponent);
            // Adding a layout means three edits in step: its case here, its tag case in
            // getLayoutId, and the binding class in the imported databinding package. Without the
            // tag case, a tagged root resolves to 0, which no case here matches.
            case R.layout.item_add_channel_horizontal:
                return ItemAddChannelHorizontalBinding.bind(view, bindingComponent);
            case R.layout.item_add_channel_picker:
                return ItemAddChannelPickerBinding.bind(view, bindingComponent);
            case R.layout.item_all_leaderboard:
                return ItemAllLeaderboardBinding.bind(view, bindingComponent);
            case R.layout.item_broadcast_search_post:
                return ItemBroadcastSearchPostBinding.bind(view, bindingComponent);
            case R.layout.item_channel_horizontal:
                return ItemChannelHorizontalBinding.bind(view, bindingComponent);
            case R.layout.item_channel_vertical:
                return ItemChannelVerticalBinding.bind(view, bindingComponent);
            case R.layout.item_conversation:
                return ItemConversationBinding.bind(view, bindingComponent);
            case R.layout.item_conversation_message_default:
                return ItemConversationMessageDefaultBinding.bind(view, bindingComponent);
            case R.layout.item_conversation_message_user:
                return ItemConversationMessageUserBinding.bind(view, bindingComponent);
            case R.layout.item_division:
                return ItemDivisionBinding.bind(view, bindingComponent);
            case R.layout.item_feed:
                return ItemFeedBinding.bind(view, bindingComponent);
            case R.layout.item_hero:
                return ItemHeroBinding.bind(view, bindingComponent);
            case R.layout.item_internal_discussion_comment:
                return ItemInternalDiscussionCommentBinding.bind(view, bindingComponent);
            case R.layout.item_leaderboard:
                return ItemLeaderboardBinding.bind(view, bindingComponent);
            case R.layout.item_manager_broadcast:
                return ItemManagerBroadcastBinding.bind(view, bindingComponent);
            case R.layout.item_manager_broadcast_report_recipient:
                return ItemManagerBroadcastReportRecipientBinding.bind(view, bindingComponent);
            case R.layout.item_nav_menu_view:
                return ItemNavMenuViewBinding.bind(view, bindingComponent);
            case R.layout.item_notification_composite:
                return ItemNotificationCompositeBinding.bind(view, bindingComponent);
            case R.layout.item_parent_category:
                return ItemParentCategoryBinding.bind(view, bindingComponent);
            case R.layout.item_recipients:
                return ItemRecipientsBinding.bind(view, bindingComponent);
            case R.layout.item_scheduled:
                return ItemScheduledBinding.bind(view, bindingComponent);
            case R.layout.item_search:
                return ItemSearchBinding.bind(view, bindingComponent);
            case R.layout.item_share:
                return ItemShareBinding.bind(view, bindingComponent);
            case R.layout.item_sub_category:
                return ItemSubCategoryBinding.bind(view, bindingComponent);
            case R.layout.item_submitted:
                return ItemSubmittedBinding.bind(view, bindingComponent);
            case R.layout.item_survey_option:
                return ItemSurveyOptionBinding.bind(view, bindingComponent);
            case R.layout.item_user:
                return ItemUserBinding.bind(view, bindingComponent);
            case R.layout.leaderboard_header_ranking:
                return LeaderboardHeaderRankingBinding.bind(view, bindingComponent);
            case R.layout.login_title_helper:
                return LoginTitleHelperBinding.bind(view, bindingComponent);
            case R.layout.profile_community_footer:
                return ProfileCommunityFooterBinding.bind(view, bindingComponent);
            case R.layout.profile_community_header:
                return ProfileCommunityHeaderBinding.bind(view, bindingComponent);
            case R.layout.profile_header:
                return ProfileHeaderBinding.bind(view, bindingComponent);
            case R.layout.survey_question_layout:
                return SurveyQuestionLayoutBinding.bind(view, bindingComponent);
            case R.layout.view_now_share_lock_view:
                return ViewNowShareLockViewBinding.bind(view, bindingComponent);
        }
        // Null means the id has no single-root binding; an unknown id never makes this method
        // throw.
        return null;
    }

    /**
     * Overload for layouts whose roots come as several views. Only R.layout.creator_view is
     * handled, and CreatorViewBinding is built by its constructor with the component and the whole
     * array, not through a static bind.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        switch (layoutId) {
            // The array goes to the constructor unchecked; its length and order are left to
            // CreatorViewBinding.
            case R.layout.creator_view:
                return new CreatorViewBinding(bindingComponent, views);
        }
        // Any other id gives null here, even one that has a case in the single-view method. A
        // layout must be looked up through the overload that matches how its roots are held.
        return null;
    }

    /**
     * Turns a root's tag back into the layout id. The tags matched here have the form
     * layout/<layout name>_0, so layout/fragment_profile_0 gives R.layout.fragment_profile.
     */
    int getLayoutId(String tag) {
        // A view with no tag gets 0 before the switch, because a switch on a null String throws
        // NullPointerException.
        if (tag == null) {
            return 0;
        }
        // A String switch compares hashCode and then equals, so only an exact, case-sensitive tag
        // matches; layout/fragment_profile_1 and Layout/fragment_profile_0 both fall through to
        // return 0.
        switch (tag) {
            // The pattern for every case: strip the layout/ prefix and the _0 suffix, and what is
            // left names the layout whose id is returned.
            case "layout/about_0":
                return R.layout.about;
            case "layout/activity_broadcast_popup_0":
                return R.layout.activity_broadcast_popup;
            case "layout/activity_layout_0":
                return R.layout.activity_layout;
            case "layout/branch_dialog_0":
                return R.layout.branch_dialog;
            case "layout/broadcast_report_chart_view_0":
                return R.layout.broadcast_report_chart_view;
            // creator_view has a tag case even though the single-view getDataBinder lacks one.
            // Only its _0 tag is listed, and the id it yields can be bound only by the View[]
            // overload.
            case "layout/creator_view_0":
                return R.layout.creator_view;
            case "layout/featured_post_welcome_0":
                return R.layout.featured_post_welcome;
            case "layout/fragment_add_channel_picker_0":
                return R.layout.fragment_add_channel_picker;
            case "layout/fragment_broadcast_compose_0":
                return R.layout.fragment_broadcast_compose;
            case "layout/fragment_broadcast_search_posts_0":
                return R.layout.fragment_broadcast_search_posts;
            case "layout/fragment_broadcast_select_divisions_0":
                return R.layout.fragment_broadcast_select_divisions;
            case "layout/fragment_broadcast_select_organization_0":
                return R.layout.fragment_broadcast_select_organization;
            case "layout/fragment_channel_0":
                return R.layout.fragment_channel;
            case "layout/fragment_comment_reply_list_0":
                return R.layout.fragment_comment_reply_list;
            case "layout/fragment_divisions_0":
                return R.layout.fragment_divisions;
            case "layout/fragment_feed_0":
                return R.layout.fragment_feed;
            case "layout/fragment_fingerprint_0":
                return R.layout.fragment_fingerprint;
            case "layout/fragment_language_0":
                return R.layout.fragment_language;
            case "layout/fragment_leaderboard_0":
                return R.layout.fragment_leaderboard;
            case "layout/fragment_leaderboard_header_0":
                return R.layout.fragment_leaderboard_header;
            case "layout/fragment_login_community_0":
                return R.layout.fragment_login_community;
            case "layout/fragment_login_email_community_0":
                return R.layout.fragment_login_email_community;
            case "layout/fragment_login_error_0":
                return R.layout.fragment_login_error;
            case "layout/fragment_manage_feed_subscriptions_0":
                return R.layout.fragment_manage_feed_subscriptions;
            case "layout/fragment_manager_broadcast_report_0":
                return R.layout.fragment_manager_broadcast_report;
            case "layout/fragment_manager_broadcast_report_recipients_0":
                return R.layout.fragment_manager_broadcast_report_recipients;
            case "layout/fragment_muc_decline_0":
                return R.layout.fragment_muc_decline;
            case "layout/fragment_muc_gate_0":
                return R.layout.fragment_muc_gate;
            case "layout/fragment_new_comment_0":
                return R.layout.fragment_new_comment;
            case "layout/fragment_notification_0":
                return R.layout.fragment_notification;
            case "layout/fragment_onboarding_0":
                return R.layout.fragment_onboarding;
            case "layout/fragment_onboarding_page_0":
                return R.layout.fragment_onboarding_page;
            case "layout/fragment_profile_0":
                return R.layout.fragment_profile;
            case "layout/fragment_profile_edit_0":
                return R.layout.fragment_profile_edit;
            case "layout/fragment_share_detail_0":
                return R.layout.fragment_share_detail;
            case "layout/fragment_share_post_0":
                return R.layout.fragment_share_post;
            case "layout/fragment_submit_post_0":
                return R.layout.fragment_submit_post;
            case "layout/fragment_survey_questions_0":
                return R.layout.fragment_survey_questions;
            case "layout/fragment_survey_welcome_0":
                return R.layout.fragment_survey_welcome;
            case "layout/fragment_view_broadcast_detail_0":
                return R.layout.fragment_view_broadcast_detail;
            case "layout/fragment_web_page_title_0":
                return R.layout.fragment_web_page_title;
            case "layout/include_login_app_logo_0":
                return R.layout.include_login_app_logo;
            case "layout/include_login_community_0":
                return R.layout.include_login_community;
            case "layout/include_login_title_0":
                return R.layout.include_login_title;
            case "layout/include_post_snippet_view_0":
                return R.layout.include_post_snippet_view;
            case "layout/include_post_view_0":
                return R.layout.include_post_view;
            case "layout/include_web_view_popup_0":
                return R.layout.include_web_view_popup;
            case "layout/item_add_channel_horizontal_0":
                return R.layout.item_add_channel_horizontal;
            case "layout/item_add_channel_picker_0":
                return R.layout.item_add_channel_picker;
            case "layout/item_all_leaderboard_0":
                return R.layout.item_all_leaderboard;
            case "layout/item_broadcast_search_post_0":
                return R.layout.item_broadcast_search_post;
            case "layout/item_channel_horizontal_0":
                return R.layout.item_channel_horizontal;
            case "layout/item_channel_vertical_0":
                return R.layout.item_channel_vertical;
            case "layout/item_conversation_0":
                return R.layout.item_conversation;
            case "layout/item_conversation_message_default_0":
                return R.layout.item_conversation_message_default;
            case "layout/item_conversation_message_user_0":
                return R.layout.item_conversation_message_user;
            case "layout/item_division_0":
                return R.layout.item_division;
            case "layout/item_feed_0":
                return R.layout.item_feed;
            case "layout/item_hero_0":
                return R.layout.item_hero;
            case "layout/item_internal_discussion_comment_0":
                return R.layout.item_internal_discussion_comment;
            case "layout/item_leaderboard_0":
                return R.layout.item_leaderboard;
            case "layout/item_manager_broadcast_0":
                return R.layout.item_manager_broadcast;
            case "layout/item_manager_broadcast_report_recipient_0":
                return R.layout.item_manager_broadcast_report_recipient;
            case "layout/item_nav_menu_view_0":
                return R.layout.item_nav_menu_view;
            case "layout/item_notification_composite_0":
                return R.layout.item_notification_composite;
            case "layout/item_parent_category_0":
                return R.layout.item_parent_category;
            case "layout/item_recipients_0":
                return R.layout.item_recipients;
            case "layout/item_scheduled_0":
                return R.layout.item_scheduled;
            case "layout/item_search_0":
                return R.layout.item_search;
            case "layout/item_share_0":
                return R.layout.item_share;
            case "layout/item_sub_category_0":
                return R.layout.item_sub_category;
            case "layout/item_submitted_0":
                return R.layout.item_submitted;
            case "layout/item_survey_option_0":
                return R.layout.item_survey_option;
            case "layout/item_user_0":
                return R.layout.item_user;
            case "layout/leaderboard_header_ranking_0":
                return R.layout.leaderboard_header_ranking;
            case "layout/login_title_helper_0":
                return R.layout.login_title_helper;
            case "layout/profile_community_footer_0":
                return R.layout.profile_community_footer;
            case "layout/profile_community_header_0":
                return R.layout.profile_community_header;
            case "layout/profile_header_0":
                return R.layout.profile_header;
            case "layout/survey_question_layout_0":
                return R.layout.survey_question_layout;
            case "layout/view_now_share_lock_view_0":
                return R.layout.view_now_share_lock_view;
        }
        // 0 is never a layout resource id, so it marks a tag that is unknown here. Callers must
        // check for 0 before passing the id on.
        return 0;
    }

    /**
     * Whatever id is passed, the answer is null.
     */
    String convertBrIdToString(int id) {
        // No binding here declares a BR id.
        return null;
    }
}
