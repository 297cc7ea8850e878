/*
 * Shows the user's notifications in a swipe-to-refresh RecyclerView and sends taps, long presses
 * and launches from a system notification to the matching screen. The fragment asks
 * NotificationTaskFragment for pages of notifications, and results, changes and errors come back
 * to the inner Adapter, which is registered as a Caches notification observer. Caches holds both
 * the ordered id list and the notification objects, so the adapter, its view holders and the
 * intent navigation all read and edit that one shared state. Each view holder turns its id into a
 * cached notification, derives icon, texts and preview from the notification type, then shows or
 * hides each section. The numeric request ids passed to the task fragment come back in the
 * callbacks, where they tell first-page, next-page and other requests apart.
 */
package com.garlevio.android.voicestorm.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.DsApiAdapter;
import com.garlevio.android.voicestorm.FlurryEventEnum;
import com.garlevio.android.voicestorm.Truss;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityHelper;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.databinding.FragmentNotificationBinding;
import com.garlevio.android.voicestorm.databinding.ItemNotificationCompositeBinding;
import com.garlevio.android.voicestorm.picasso.PicassoHelper;
import com.garlevio.android.voicestorm.utils.DateTimeUtils;
import com.garlevio.android.voicestorm.utils.ErrorUtils;
import com.garlevio.android.voicestorm.utils.Utilities;
import com.garlevio.android.voicestorm.utils.ViewUtils;
import com.garlevio.android.voicestorm.viewpost.CommentReplyActivity;
import com.garlevio.android.voicestorm.viewpost.ItemCommentViewBinder;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiNotificationUserMentioned;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.seasons52.team.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment hosting the notification list; it is its own refresh listener, so a pull-to-refresh
 * gesture reloads the first page through onRefresh.
 */
public class NotificationFragment extends HelperFragment implements SwipeRefreshLayout.OnRefreshListener {


    public static final String FRAGMENT_TAG = NotificationFragment.class.getSimpleName() + ".FRAGMENT_TAG";

    /**
     * Set in onCreateView and read by showStatus, intent navigation and the adapter callbacks, so
     * those paths assume the view has been created.
     */
    private FragmentNotificationBinding binding;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is not called for this fragment and the mark-all-read
        // item never appears.
        setHasOptionsMenu(true);
        binding = FragmentNotificationBinding.inflate(inflater, container, false);
        // Creating the adapter calls Caches.initNotificationIds, so the shared id list is prepared
        // before the RecyclerView asks for a count.
        binding.setAdapter(new Adapter(getContext()));
        binding.swipeRefresh.setColorSchemeColors(VoiceStormApp.getAccentColor());
        binding.swipeRefresh.setOnRefreshListener(this);

        // Stale ids lead to a fresh first-page load with the loading status shown, and intent
        // navigation then waits until onNotificationsLoaded has filled the cache; otherwise the
        // cached ids are used as they are and navigation runs at once.
        if (Caches.isNotificationIdsStale()){
            Caches.setNotificationIdsForceRefresh(false);
            showStatus(getString(R.string.progress_bar_loading), true);
            fetchNotifications();
        }
        else {
            handleIntentNavigation();
        }

        // The adapter receives load results and item changes through this observer registration;
        // onDestroyView removes it again, so each created view is registered once.
        Caches.addNotificationObserver(binding.getAdapter());
        return binding.getRoot();
    }

    @Keep
    public void fetchNotifications () {
        NotificationTaskFragment.fetchNotifications(getContext(), null, 713242);
    }

    /**
     * Loads the next older page only when cursors exist and beforeId is positive; a missing cursor
     * or a beforeId of 0 means nothing is requested. For example, beforeId 1200 asks for
     * notifications before 1200 under request id 7142421, whose success and error branches both
     * hide the footer spinner shown here. Kept by name for the same retry callback as
     * fetchNotifications.
     */
    @Keep
    public void fetchMoreNotifications () {
        DsApiCursors cursors = Caches.getNotificationCursors();
        if (cursors != null && cursors.beforeId > 0) {
            binding.loadingMoreProgress.setVisibility(View.VISIBLE);
            NotificationTaskFragment.fetchNotifications(getContext(), cursors.beforeId, 7142421);
        }
    }

    /**
     * Switches the screen between loading, message and list states. The list is visible only when
     * not waiting and with no message: showStatus(null, false) shows the list, while
     * showStatus(text, false) shows the text with the list hidden. Passing waiting false is also
     * what stops the pull-to-refresh spinner.
     */
    private void showStatus (String message, boolean waiting) {
        int visibility = waiting ? View.VISIBLE : View.GONE;
        binding.progress.setVisibility(visibility);
        if (!waiting) {
            binding.swipeRefresh.setRefreshing(false);
        }
        if (TextUtils.isEmpty(message)) {
            binding.textMessage.setVisibility(View.GONE);
        }
        else {
            binding.textMessage.setVisibility(View.VISIBLE);
            binding.textMessage.setText(message);
        }
        binding.notificationList.setVisibility(waiting || !TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_notification, menu);
        // Tinting runs after inflation so the items just added by menu_notification are covered.
        getHelperActivity().applyMenuTint();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean bRet = true;
        switch (item.getItemId()) {
            // Shares request id 580452 with markRead, so failures of either are only logged and
            // reported in onRequestError with no retry.
            case R.id.menu_notification_mark_all_read:
                NotificationTaskFragment.markAllRead(getContext(), 580452);
                break;

            default:
                // Other items are handed to the superclass, whose result becomes the return value.
                bRet = super.onOptionsItemSelected(item);
                break;
        }

        return bRet;
    }

    @Override
    protected void onMenuHidden () {
        super.onMenuHidden();
        FlurryEventEnum.ViewedNotifications.log();
        getActivity().setTitle(getString(R.string.fragment_title_notification_list));
        if (binding.getAdapter() != null) {
            Caches.setNotificationCount(Caches.getNotificationCount() - binding.getAdapter().getItemCount());
        }
    }

    /**
     * Runs only when the activity was launched from a system notification and at least one id is
     * cached. It reads the target from the intent extras, looks for the cached notification of
     * matching type and id, opens its screen, scrolls the list to it and marks it read, returning
     * at the first match; when nothing matches, an error dialog with the intent's title is shown.
     */
    private void handleIntentNavigation () {
        if (!getActivityHelper().isLaunchedFromNotification() || Caches.getNotificationIds().size() < 1 ) {
            return;
        }

        // Entries may be null for ids whose notification is not cached; the loop skips them but
        // keeps index i equal to the list position used for scrolling.
        List<DsApiUserNotification> cards = new ArrayList<>();
        for(Long notId : Caches.getNotificationIds()){
            cards.add(Caches.getNotification(notId));
        }

        Intent intent = getActivity().getIntent();
        Long targetNotificationId = intent.getLongExtra("com.garlevio.android.voicestorm.NotificationId",-1);
        String notificationTitle = intent.getStringExtra("com.garlevio.android.voicestorm.Title");
        String targetPostId = intent.getStringExtra("com.garlevio.android.voicestorm.PostId");
        String notificationType = intent.getStringExtra("com.garlevio.android.voicestorm.NotificationType");
        Long targetCommentId = intent.getLongExtra("com.garlevio.android.voicestorm.ParentCommentId",-1);
        Integer notificationContentType = intent.getIntExtra("com.garlevio.android.voicestorm.NotificationContentType",0);
        // Extras are copied into locals and then cleared, so a later call of this method cannot
        // act on the same launch data again.
        intent.replaceExtras((Bundle)null);
        // Calling equalsIgnoreCase on the literal means a missing type extra gives false rather
        // than failing.
        boolean isArticleNot = "Article".equalsIgnoreCase(notificationType);
        boolean isMentionNot = "Mention".equalsIgnoreCase(notificationType);
        boolean isConversationNot = "Conversation".equalsIgnoreCase(notificationType);
        for (int i = 0; i < cards.size(); i++) {
            DsApiUserNotification notification = cards.get(i);
            if (notification == null) { continue; }
            if (isArticleNot && notification.broadcast!= null && notification.broadcast.applicationNotificationId == targetNotificationId) {
                // A survey takes precedence over a post. With a post and a post id in the intent,
                // the post ids must be equal or only a debug log is written; without either, the
                // broadcast detail opens. In every case the match is marked read with the
                // NotificationBar source and navigation stops.
                if (notification.broadcast.survey != null){
                    binding.notificationList.scrollToPosition(i);
                    openSurveyWelcome(notification);
                }
                else if (!TextUtils.isEmpty(targetPostId) && notification.broadcast.post != null) {
                    if (notification.broadcast.post.postId.equals(targetPostId)){
                        binding.notificationList.scrollToPosition(i);
                        openBroadcastDetail(notification);
                    }
                    else{
                        Log.d("NotificationFragment", "postId from the Intent didn't match postId from Caches");
                    }
                } else{
                    binding.notificationList.scrollToPosition(i);
                    openBroadcastDetail(notification);
                }
                markRead(notification, DsApiEnums.NotificationActionSource.NotificationBar, i);
                return;
            }
            // Mention matches need a positive comment id, so the -1 default for a missing extra
            // never matches. The reply screen opens and a discussion-viewed event is sent only
            // when the intent's post id equals the comment's post id, yet the notification is
            // marked read either way.
            if (isMentionNot && notification.mention != null && targetCommentId > 0 &&
                    notification.mention.originalComment.commentId == targetCommentId){
                if (!TextUtils.isEmpty(targetPostId) && targetPostId.equals(notification.mention.originalComment.postId)){
                    binding.notificationList.scrollToPosition(i);
                    openMentionReply(notification.mention);
                    PostTaskFragment.obtain(getFragmentManager()).sendEventDiscussionViewed(targetPostId,DsApiEnums.UserActivityReasonEnum.UserMention.toString(),String.valueOf(targetNotificationId));
                }
                else{
                    Log.d("NotificationFragment", "postId from the Intent didn't match postId from Caches");
                }
                markRead(notification, DsApiEnums.NotificationActionSource.NotificationBar, i);
                return;
            }
        }

        // The notification from the Intent is not in the notification cache; show an error message.
        GenericDialogFragment.showNotificationError(getHelperActivity(), notificationTitle, false);
    }



    /**
     * Opens a post with the notification reason and title. A null broadcastId is stored as 0 in
     * the ActivityId extra, and the verify code is the Notifications activity type.
     */
    private void openPostDetail (String postId, boolean isShareable, Long broadcastId) {
        Bundle bundle = BundleBuilder.fromPairs().putString("com.garlevio.android.voicestorm.PostId", postId)
                .putString("com.garlevio.android.voicestorm.Title", getString(R.string.title_activity_notification_detail))
                .putEnum("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Notification)
                .putBoolean("com.garlevio.android.voicestorm.PostShare", isShareable)
                .putLong("com.garlevio.android.voicestorm.ActivityId", broadcastId != null? broadcastId:0)
                .putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.Notifications.toString())
                .getBundle();
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewPostDetail, bundle);
    }


    /**
     * Uses the first of the notification's grouped ids and the broadcast id, so it needs a
     * non-empty notificationIds list and a non-null broadcast. Unlike the other openers, its
     * verify code is the Home activity type.
     */
    private void openBroadcastDetail (DsApiUserNotification notification){
        Bundle bundle = BundleBuilder.fromPairs()
                .putLong("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
                .putEnum("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Notification)
                .putLong("com.garlevio.android.voicestorm.ActivityId", notification.broadcast.broadcastId)
                .putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.Home.toString())
                .getBundle();
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.ViewBroadcastDetail, bundle);
    }


    /**
     * Callers reach this only after checking that broadcast.survey is non-null, since the survey
     * id is read from it.
     */
    private void openSurveyWelcome (DsApiUserNotification notification){
        Bundle bundle = BundleBuilder.fromPairs()
                .putLong("com.garlevio.android.voicestorm.NotificationId", notification.notificationIds.get(0))
                .putEnum("com.garlevio.android.voicestorm.Reason", DsApiEnums.UserActivityReasonEnum.Notification)
                .putLong("com.garlevio.android.voicestorm.SurveyId", notification.broadcast.survey.surveyId)
                .putString("com.garlevio.android.voicestorm.VerifyCode", ActivityHelper.ActivityType.Notifications.toString())
                .getBundle();
        ActivityHelper.startActivity(getActivity(), ActivityHelper.ActivityType.SurveyWelcome, bundle);
    }


    /**
     * A mentioned reply, with a non-zero parentCommentId, seeds the comment cache for its parent
     * thread with just that comment, with both cursors at its own id, and opens the parent thread
     * with the flag true. For example, comment 55 under parent 40 caches [55] under (post, 40) and
     * opens thread 40. A top-level comment opens its own thread with the flag false.
     */
    private void openMentionReply (DsApiNotificationUserMentioned mention){
        if (mention.originalComment.parentCommentId != 0){
            DsApiCursors cursors = new DsApiCursors();
            cursors.beforeId = mention.originalComment.commentId;
            cursors.afterId = mention.originalComment.commentId;
            List<DsApiDiscussionComment> commentList = new ArrayList<>();
            commentList.add(mention.originalComment);
            Caches.putComments(mention.post.postId, mention.originalComment.parentCommentId, commentList, cursors);
            CommentReplyActivity.launch(getActivity(), mention.post.postId, mention.originalComment.parentCommentId, true);
        }
        else{
            CommentReplyActivity.launch(getActivity(), mention.post.postId, mention.originalComment.commentId, false);
        }
    }


    /**
     * Sends a read request when the notification is still unread, or always when the source is the
     * notification bar. Taps inside the list on an already-read item therefore send nothing, while
     * launches from a system notification are always reported.
     */
    private void markRead (DsApiUserNotification notification, DsApiEnums.NotificationActionSource source, final int adapterPosition) {
        if (notification.groupedReadDate == null || source == DsApiEnums.NotificationActionSource.NotificationBar){
            NotificationTaskFragment.markNotificationAsRead(getContext(), notification, source, 580452);
        }
    }

    @Override
    public void onRefresh() {
        fetchNotifications();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears the view down, so cache changes stop reaching an
        // adapter whose views are gone.
        Caches.removeNotificationObserver(binding.getAdapter());
        super.onDestroyView();
    }


    /**
     * Adapter whose rows are exactly Caches.getNotificationIds(), with each notification id used
     * as the stable item id. As the cache observer it edits that shared list on loads and changes
     * and sends the matching RecyclerView notifications, and as its own event listener it pages in
     * more items when the end is reached.
     */
    public class Adapter extends DsApiAdapter implements Caches.NotificationObserver, DsApiAdapter.EventListener{

        private Context context;
        /**
         * Formats the ARGB colour as hex and drops the first two characters, the alpha byte,
         * leaving RRGGBB for the HTML like strings; for example 0xFF009688 gives "ff009688" and
         * then "009688".
         */
        String colorHex = String.format("%x", ContextCompat.getColor(getContext(), R.color.teal)).substring(2);
        /**
         * 16dp converted to pixels once and reapplied on every bind, because PostApproval rows set
         * the snippet padding to zero.
         */
        int paddingPx = Utilities.dpToPx(getContext(), 16);

        /**
         * Stable ids are switched on here, before the binding attaches the adapter to the
         * RecyclerView, since RecyclerView refuses that change once observers are registered.
         */
        public Adapter (Context context) {
            Caches.initNotificationIds();
            this.context = context;
            setHasStableIds(true);
            setEventListener(this);
        }

        @Override
        public void onSummaryUpdated(Caches.UserNotificationsSummary summary) {
        }

        @Override
        public void onNotificationsLoaded(List<DsApiUserNotification> notifications, DsApiCursors cursors, int methodId) {
            boolean success = false;
            if (methodId == 713242){

                Caches.putNotificationIds(notifications);
                if ( notifications.size() == 0){
                    showStatus(getString(R.string.notification_empty), false);
                }
                else{
                    showStatus(null, false);
                    handleIntentNavigation();
                    notifyDataSetChanged();
                    NotificationTaskFragment.fetchNotificationSummary(context, 5252714);
                }
                success = true;
            }
            else if (methodId == 7142421){
                Caches.appendNotificationIds(notifications);
                binding.loadingMoreProgress.setVisibility(View.GONE);
                // The new range starts where the old list ended; after appending 20 to 40 ids the
                // size is 60, so rows 40 to 59 are inserted.
                notifyItemRangeInserted(Caches.getNotificationIds().size() - notifications.size(), notifications.size());
                success = true;
            }

            if (success){
                Caches.setNotificationCursors(cursors);
            }
        }

        @Override
        public void onNotificationChanged(DsApiUserNotification notification, int messageId, Bundle data) {
            // The index is looked up before the switch, so it reflects the list before any
            // insertion or removal here.
            int idx = Caches.indexOfNotification(notification);

            switch (messageId) {
                // Message 5 carries a position in data and inserts the notification's id there; a
                // missing position reads as -1 and is ignored.
                case 5:
                    int pos = data.getInt("com.garlevio.android.voicestorm.Position", -1);
                    if (pos > -1) {
                        Caches.getNotificationIds().add(pos, Caches.getNotificationId(notification));
                        notifyItemInserted(pos);
                    }
                    break;

                // Message 4 removes the notification's row if it is in the list; remove(int)
                // returns the removed id, and the row is notified only when that is non-null.
                case 4:
                    if (idx > -1) {
                        Long removedItem = Caches.getNotificationIds().remove(idx);
                        if (removedItem != null) {
                            notifyItemRemoved(idx);
                        }
                    }
                    break;

                // Messages 0, 1 and 3 redraw the row in place when present; any other message
                // leaves the list as it is.
                case 0:
                case 1:
                case 3:
                    if (idx > -1){
                        notifyItemChanged(idx);
                    }
                    break;

                default:
                    // nothing to do
                    break;
            }
        }

        @Override
        public void onRequestError (DsApiResponse response, int methodId) {
            switch (methodId) {
                case 5252714:
                case 893565:
                case 580452:
                    Log.i("NotificationCenter", ErrorUtils.getErrorMessage(getContext(), "Error loading notification summary or marking all notification as read", response.error));
                    sendRequest(false, null, null, response.error);             // show error, no callback required
                    break;
                case 713242:
                    if (!sendRequest(false, null, createCallbackFor("fetchNotifications"), response.error)) {
                        showStatus(getResources().getString(R.string.get_notification_default_error), false);
                    }
                    break;
                case 7142421:
                    // Hides the footer spinner first, since the next-page request has ended
                    // whichever way the error is then reported.
                    binding.loadingMoreProgress.setVisibility(View.GONE);
                    if (!sendRequest(false, null, createCallbackFor("fetchMoreNotifications"), response.error)) {
                        ViewUtils.showToast(getContext(), ErrorUtils.getErrorMessage(getContext(), R.string.get_notification_default_error, response.error));
                    }
                    break;
            }
        }

        @Override
        public void onLastItemReached() {
            fetchMoreNotifications();
        }

        @Override
        public void onDataLoadFinished() {}


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemNotificationCompositeBinding binding = (ItemNotificationCompositeBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_notification_composite, parent, false);
            return new NotificationItemViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder,position);
            ((NotificationItemViewHolder) holder).bind(getNotificationIdAt(position));
        }

        @Override
        public int getItemCount() {
            // A null id list counts as an empty list.
            return Caches.getNotificationIds() != null ? Caches.getNotificationIds().size() : 0;
        }

        @Override
        public long getItemId (int position) {
            return Caches.getNotificationIds().get(position);
        }

        public Long getNotificationIdAt(int idx) {
            return Caches.getNotificationIds().get(idx);
        }




        /*
        ==============================================================================================
        Notification items
        ==============================================================================================
        */

        private class NotificationItemViewHolder extends RecyclerView.ViewHolder implements DialogInterface.OnClickListener, View.OnClickListener, View.OnLongClickListener {

            /**
             * The fields below hold values derived from the notification on each bind and read by
             * the bind helpers and click handlers; every type branch reassigns the ones it uses,
             * so a recycled holder does not show stale data. likeCount is set only for like and
             * reply notifications and is also the reply count that onClick uses.
             */
            private final ItemNotificationCompositeBinding binding;
            private DsApiUserNotification notification;
            int likeCount;
            @DrawableRes int iconRes;
            @StringRes int labelRes;
            DsApiUserOverview senderInfo;
            CharSequence bodyText;
            CharSequence headlineText;
            CharSequence subtitleText;
            CharSequence actionText;
            String postId;
            String titleText;
            HashMap<String,DsApiImageInfo> images;
            /**
             * Reused span builder; each use begins with clear() so text from a previous bind is
             * not carried over.
             */
            Truss spanBuilder = new Truss();

            NotificationItemViewHolder(ItemNotificationCompositeBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // Card click and long click are wired once per holder; the action text gets this
                // same listener in bindActionButton.
                binding.itemNotification.setOnClickListener(this);
                binding.itemNotification.setOnLongClickListener(this);
            }

            /**
             * Returns the adapter's context, which these holder methods use in place of the
             * fragment's getContext.
             */
            public Context getContext() {
                return context;
            }

            /**
             * If the notification is not cached yet, it is requested under id 0 and the row is
             * made INVISIBLE so it keeps its space. Otherwise, snippet background, padding and
             * document label are reset first because a recycled holder may carry PostApproval or
             * broadcast changes. The type switch then fills the fields and the helpers apply them.
             */
            void bind(Long id) {
                notification = Caches.getNotification(id);

                if (notification == null){
                    NotificationTaskFragment.fetchUserNotification(getContext(), id, 0);
                    binding.getRoot().setVisibility(View.INVISIBLE);
                    return;
                }

                binding.getRoot().setVisibility(View.VISIBLE); // just in case it was hidden second time through onBindViewHolder
                binding.snippetView.setBackgroundResource(R.drawable.bg_rounded_edge_border);
                binding.snippetView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
                binding.attachedDocument.setVisibility(View.GONE);

                switch (notification.getNotificationType()){
                    // The mention body is the comment text with mentions highlighted in the accent
                    // colour, using the current user's id; a comment that is not Visible
                    // contributes an empty body instead.
                    case UserMention: {
                        iconRes = R.drawable.ic_notification_mention;
                        labelRes = R.string.notification_type_mention;

                        senderInfo = notification.mention.originalComment.creatorInfo;
                        bodyText = ItemCommentViewBinder.highlightMentions(
                                notification.mention.originalComment.getVisibilityStatus() == DsApiEnums.CommentVisibilityStatus.Visible ?
                                        notification.mention.originalComment.commentTextWithEntities:"",
                                VoiceStormApp.getAccentColor(), DsApiCurrentUser.getInstance().getUserId());
                        headlineText = null;
                        subtitleText = null;
                        actionText = getText(R.string.notification_action_show_discussion);
                        postId = notification.mention.post.postId;
                        titleText = notification.mention.post.title;
                        images = notification.mention.post.images;
                        break;
                    }
                    case ArticleCommentLike: {
                        // One like uses the single-like string with the first liker's name; more
                        // likes use the plural keyed on the others count. For example, 3 likes
                        // selects the plural for 2 and formats it with colorHex, the first name
                        // and 2. At least one like is needed because of get(0).
                        likeCount = notification.likeOnComment.likes.size();
                        iconRes = R.drawable.ic_notification_like;
                        labelRes = R.string.notification_type_like;
                        senderInfo = null;
                        headlineText = null;

                        bodyText = Html.fromHtml(likeCount == 1 ? getString(R.string.notification_likes_one_count, colorHex, notification.likeOnComment.likes.get(0).displayName) :
                            getResources().getQuantityString(R.plurals.notification_likes_multiple_count, likeCount-1, colorHex, notification.likeOnComment.likes.get(0).displayName, likeCount-1));

                        // Visible original comments become a bold prefix, a newline and the
                        // comment text; otherwise the subtitle is empty and bindHeadline hides it.
                        subtitleText = notification.likeOnComment.originalComment.getVisibilityStatus() == DsApiEnums.CommentVisibilityStatus.Visible ?
                                spanBuilder.clear()
                                        .pushSpan(new StyleSpan(Typeface.BOLD))
                                        .append(getString(R.string.notification_user_original_comment_pre_text))
                                        .popSpan().append("\n")
                                        .append(notification.likeOnComment.originalComment.commentText)
                                        .build() :
                                "";
                        actionText = null;
                        postId = notification.likeOnComment.postId;
                        titleText = notification.likeOnComment.title;
                        images = notification.likeOnComment.images;
                        break;
                    }
                    case ArticleCommentReply: {
                        // likeCount holds the reply count here, and the last reply supplies sender
                        // and body; with 4 replies, index 3 is shown.
                        likeCount = notification.replyToComment.replies.size();
                        iconRes = R.drawable.ic_notification_comment;
                        labelRes = R.string.notification_type_comment_reply;

                        senderInfo = notification.replyToComment.replies.get(likeCount-1).creatorInfo;
                        bodyText = notification.replyToComment.replies.get(likeCount-1).commentText;
                        headlineText = null;
                        subtitleText = notification.replyToComment.originalComment.getVisibilityStatus() == DsApiEnums.CommentVisibilityStatus.Visible ?
                                spanBuilder.clear()
                                        .pushSpan(new StyleSpan(Typeface.BOLD))
                                        .append(getString(R.string.notification_user_original_comment_pre_text))
                                        .popSpan().append("\n")
                                        .append(notification.replyToComment.originalComment.commentText)
                                        .build() :
                                "";
                        actionText = getText(R.string.notification_action_show_discussion);
                        postId = notification.replyToComment.postId;
                        titleText = notification.replyToComment.title;
                        images = notification.replyToComment.images;
                        break;
                    }
                    // The approved post's preview is shown without border or padding; the reset at
                    // the start of bind restores both for the next row.
                    case PostApproval:{
                        iconRes = R.drawable.ic_notification_post_approved;
                        labelRes = R.string.notification_type_post_approved;
                        senderInfo = null;
                        bodyText = null;
                        headlineText = null;
                        subtitleText = null;
                        actionText = null;
                        postId = notification.postApproved.postId;
                        titleText = notification.postApproved.title;
                        images = notification.postApproved.images;
                        binding.snippetView.setBackgroundResource(0);
                        binding.snippetView.setPadding(0, 0, 0, 0);
                        break;
                    }
                    // The survey branch takes precedence, then a linked post, then images alone,
                    // then nothing. Without a post, the preview title reads acknowledge-now when
                    // read confirmation is requested and view-broadcast otherwise.
                    case ArticleBroadcast: {
                        iconRes= R.drawable.ic_notification_broadcast;
                        labelRes = R.string.notification_type_broadcast;
                        senderInfo = notification.broadcast.senderInfo;
                        bodyText = null;
                        headlineText = notification.broadcast.headline;
                        subtitleText = notification.broadcast.customMessage;
                        actionText = null;

                        if(notification.broadcast.survey != null){
                            iconRes = R.drawable.ic_notification_survey;
                            labelRes = R.string.notification_type_survey;
                            senderInfo = null;
                            bodyText = null;
                            subtitleText = null;
                            postId = null;
                            actionText = null;
                            titleText = getString(R.string.survey_notification_action);
                            images = notification.broadcast.survey.images;
                        }
                        else if (notification.broadcast.post != null) {
                            postId = notification.broadcast.post.postId;
                            titleText = notification.broadcast.post.title;
                            images = notification.broadcast.post.images;
                        }
                        else if (notification.broadcast.images != null){
                            postId = null;
                            titleText = getString(notification.readConfirmationRequested ?
                                    R.string.notification_acknowledge_now: R.string.notification_view_broadcast);
                            images = notification.broadcast.images;
                        }
                        else{
                            postId = null;
                            titleText = getString(notification.readConfirmationRequested ?
                                    R.string.notification_acknowledge_now: R.string.notification_view_broadcast);
                            images = null;
                        }

                        // A non-empty document list shows a pluralised count label; an empty or
                        // missing list hides it.
                        if (notification.broadcast.documents != null && notification.broadcast.documents.size() > 0) {
                            binding.attachedDocument.setVisibility(View.VISIBLE);
                            String resultText = getResources().getQuantityString
                                    (R.plurals.broadcasts_documents_attached_count, notification.broadcast.documents.size(), notification.broadcast.documents.size());
                            binding.attachedDocument.setText(resultText);
                        } else {
                            binding.attachedDocument.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default: {
                        // Unknown types get -1 icon and label, which bindPriorityLabel treats as
                        // absent because it needs both to be positive, and null texts so every
                        // other section hides.
                        iconRes = -1;
                        labelRes = -1;
                        senderInfo = null;
                        bodyText = null;
                        headlineText = null;
                        subtitleText = null;
                        actionText = null;
                        postId = null;
                        titleText = null;
                        images = null;
                        break;
                    }
                }

                // Each helper is called before the || so it always runs and sets its views; with
                // the call second, a true left side would skip it. bindDate always returns true,
                // so the top section is always shown, and the divider appears only when content
                // and the bottom section are both visible. bindPriorityLabel's result is not
                // counted toward either.
                bindPriorityLabel();
                boolean isContentVisible = bindReadState();
                isContentVisible = bindDate() || isContentVisible;
                isContentVisible = bindSender() || isContentVisible;
                isContentVisible = bindPriorityIcon() || isContentVisible;
                binding.topSection.setVisibility(isContentVisible ? View.VISIBLE : View.GONE);

                isContentVisible = bindBody() || isContentVisible;
                boolean isBottomSectionVisible = bindHeadline();
                isBottomSectionVisible = bindActionButton() || isBottomSectionVisible;
                isBottomSectionVisible = bindPreview() || isBottomSectionVisible;
                binding.divider.setVisibility(isContentVisible && isBottomSectionVisible ? View.VISIBLE : View.GONE);
            }


            /**
             * Urgent priority swaps in the urgent icon; the type label is shown only when both
             * label and icon resources are positive.
             */
            private boolean bindPriorityLabel(){
                boolean isVisible = false;
                if (notification.priority.equals(DsApiEnums.UserNotificationPriorityEnum.Urgent.toString())){
                    iconRes = R.drawable.ic_notification_urgent;
                }

                if (labelRes > 0 && iconRes > 0) {
                    isVisible = true;
                    binding.notificationType.setVisibility(View.VISIBLE);
                    binding.notificationType.setText(getString(labelRes));
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.notificationType,
                            ResourcesCompat.getDrawable(getResources(), iconRes, getActivity().getTheme()), null, null, null);
                }
                else {
                    binding.notificationType.setVisibility(View.GONE);
                }
                return isVisible;
            }


            private boolean bindReadState () {
                boolean isVisible = false;
                // A null groupedReadDate means unread and shows the unread marker.
                if (notification.groupedReadDate == null) {
                    isVisible = true;
                    binding.unreadIndicator.setVisibility(View.VISIBLE);
                }
                else {
                    binding.unreadIndicator.setVisibility(View.GONE);
                }
                return isVisible;
            }


            /**
             * The created date is always shown, so this always returns true.
             */
            private boolean bindDate(){
                boolean isVisible = true;
                binding.createdDate.setText(DateTimeUtils.formatDate(getContext(), notification.groupedCreatedDate.getTime()));
                return isVisible;
            }


            /**
             * Sender user id 0 shows the community's translated name and no avatar, a positive id
             * loads the avatar, and a negative id hides it. An empty display name hides the name,
             * and the name's enabled state follows isActive.
             */
            private boolean bindSender(){
                boolean isVisible = false;
                if (senderInfo != null) {
                    isVisible = true;
                    binding.creatorName.setVisibility(View.VISIBLE);
                    binding.creatorName.setEnabled(senderInfo.isActive);
                    if (senderInfo.userId == 0) {
                        binding.creatorImage.setVisibility(View.GONE);
                        binding.creatorName.setVisibility(View.VISIBLE);
                        binding.creatorName.setText(DsApiSettings.getInstance().getCommunityInfo().translatedCommunityName);
                    }
                    else {
                        binding.creatorImage.setVisibility(View.VISIBLE);
                        if (senderInfo.userId > 0) {
                            PicassoHelper.loadUserAvatar(senderInfo, binding.creatorImage);
                        }
                        else {
                            binding.creatorImage.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(senderInfo.displayName)) {
                            binding.creatorName.setVisibility(View.GONE);
                        }
                        else {
                            binding.creatorName.setText(senderInfo.displayName);
                            binding.creatorName.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    binding.creatorName.setVisibility(View.GONE);
                    binding.creatorImage.setVisibility(View.GONE);
                }
                return isVisible;
            }


            private boolean bindBody(){
                boolean isVisible = false;
                if (!TextUtils.isEmpty(bodyText)) {
                    isVisible = true;
                    binding.creatorText.setVisibility(View.VISIBLE);
                    binding.creatorText.setText(bodyText);
                }
                else {
                    binding.creatorText.setVisibility(View.GONE);
                }

                return isVisible;
            }


            private boolean bindPriorityIcon(){
                boolean isVisible = false;
                int iconResId;
                // Normal priority has no icon; any other priority looks up a drawable named from
                // the lowercased priority, so "Urgent" looks for ic_priority_urgent, and a missing
                // resource (id 0) hides the icon.
                if (notification.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Normal){
                    iconResId = 0;
                }
                else {
                    iconResId = Utilities.getResourceId(getContext(), "ic_priority_" + notification.priority.toLowerCase(), "drawable");
                }
                if (iconResId > 0) {
                    isVisible = true;
                    binding.priorityIcon.setVisibility(View.VISIBLE);
                    binding.priorityIcon.setImageDrawable(Utilities.loadDrawable(getContext(), iconResId));
                }
                else {
                    binding.priorityIcon.setVisibility(View.GONE);
                }
                return isVisible;
            }


            /**
             * Headline and subtitle are shown independently; either one being non-empty makes the
             * section count as visible. Hidden views also have their text cleared so a recycled
             * row keeps no old text.
             */
            private boolean bindHeadline(){
                boolean isVisible = false;
                if (!TextUtils.isEmpty(headlineText)) {
                    isVisible = true;
                    binding.contextTitle.setText(headlineText);
                    binding.contextTitle.setVisibility(View.VISIBLE);
                }
                else {
                    binding.contextTitle.setText(null);
                    binding.contextTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(subtitleText)) {
                    isVisible = true;
                    binding.contextText.setText(subtitleText);
                    binding.contextText.setVisibility(View.VISIBLE);
                }
                else {
                    binding.contextText.setText(null);
                    binding.contextText.setVisibility(View.GONE);
                }


                // "isVisible" tells whether the content of this section warrants displaying the divider.
                return isVisible;
            }


            /**
             * The click listener is attached only when the action text is shown; onClick tells it
             * apart from the card by view id.
             */
            private boolean bindActionButton(){
                boolean isVisible = false;
                if (!TextUtils.isEmpty(actionText)) {
                    isVisible = true;
                    binding.actionText.setText(actionText);
                    binding.actionText.setVisibility(View.VISIBLE);
                    binding.actionText.setOnClickListener(this);
                }
                else {
                    binding.actionText.setText(null);
                    binding.actionText.setVisibility(View.GONE);
                }


                // "isVisible" tells whether the content of this section warrants displaying the divider.
                return isVisible;
            }


            /**
             * The preview needs a title. The image comes from the "Square80" entry when an image
             * map exists, and null is passed otherwise.
             */
            private boolean bindPreview(){
                boolean isVisible = false;
                // isVisible = present/absence interpretation for the divider
                if (!TextUtils.isEmpty(titleText)) {
                    isVisible = true;
                    binding.snippetText.setText(titleText);
                    PicassoHelper.getInstance(getContext()).loadImage(binding.snippetImage, null, images != null ? images.get("Square80") : null);
                    binding.snippetView.setVisibility(View.VISIBLE);
                }
                else {
                    binding.snippetText.setText(null);
                    binding.snippetView.setVisibility(View.GONE);
                }

                return isVisible;
            }

            @Override
            public void onClick(View v) {
                // The action text opens the post as not shareable and with no broadcast id, and it
                // does not mark the notification read.
                if (v.getId() == R.id.notification_action_text) {
                    openPostDetail(postId, false, null);
                } else {

                    // Card taps open a screen by notification type and then mark the notification
                    // read with the Default source, which only sends a request when it is still
                    // unread.
                    switch (notification.getNotificationType()){
                        case UserMention:{
                            openMentionReply(notification.mention);
                            break;
                        }
                        case ArticleBroadcast:{
                            if (notification.broadcast.survey != null){
                                openSurveyWelcome(notification);
                            }
                            else {
                                openBroadcastDetail(notification);
                            }
                            break;
                        }
                        case ArticleCommentLike:
                        case PostApproval: {
                            if (postId != null) {
                                // Shareability and broadcast id come from the broadcast only when
                                // one exists; otherwise false and 0 are passed.
                                openPostDetail(postId, notification.broadcast != null && notification.broadcast.post.userShareable,
                                        notification.broadcast != null ? notification.broadcast.broadcastId: 0);
                            }
                            break;
                        }
                        case ArticleCommentReply: {
                            // Seeds the reply thread cache with every reply, with cursors spanning
                            // from the last reply's id back to the first's, then opens the
                            // original comment's thread; likeCount holds the reply count from this
                            // holder's last bind.
                            DsApiCursors cursors = new DsApiCursors();
                            cursors.beforeId = notification.replyToComment.replies.get(likeCount - 1).commentId;
                            cursors.afterId = notification.replyToComment.replies.get(0).commentId;
                            List<DsApiDiscussionComment> commentList = new ArrayList<>();
                            for (DsApiDiscussionComment comment: notification.replyToComment.replies){
                                commentList.add(comment);
                            }
                            Caches.putComments(notification.replyToComment.postId, notification.replyToComment.originalComment.commentId, commentList, cursors);
                            CommentReplyActivity.launch(getActivity(), postId, notification.replyToComment.originalComment.commentId, true);
                            break;
                        }
                    }
                    markRead(notification, DsApiEnums.NotificationActionSource.Default, getAdapterPosition());
                }
            }

            @Override
            public boolean onLongClick(View v) {
                boolean result = true;
                ArrayAdapter<String> choiceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item);

                boolean mandatoryNotification = notification.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent;

                if (!mandatoryNotification){
                    choiceAdapter.add(getString(R.string.notification_item_context_menu_hide));
                }

                if (notification.groupedReadDate == null ) {
                    choiceAdapter.add(getString(R.string.notification_item_context_menu_mark_read));
                }

                if (choiceAdapter.getCount() < 1) {
                    result = false;
                } else {
                    new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme).setAdapter(choiceAdapter, this).show();
                }

                return result;
            }


            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int adapterPosition = getAdapterPosition();
                final DsApiUserNotification selectedNotification = notification;
                // an urgent notification's list has no "hide" entry at 0
                switch (notification.getPriority() == DsApiEnums.UserNotificationPriorityEnum.Urgent ? which + 1 : which) {
                    case 0:
                        // Hide uses request id 893565, which shares the log-only error path with
                        // the summary and mark-all-read requests.
                        NotificationTaskFragment.hideNotification(getContext(), selectedNotification, 893565);
                        Snackbar.make(binding.getRoot(), R.string.notification_hidden, Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.undo), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Undo unhides the captured notification and passes the
                                        // position captured when the dialog choice was made.
                                        NotificationTaskFragment.unhideNotification(getContext(), selectedNotification, adapterPosition, 893565);
                                    }
                                })
                                .show();
                        break;

                    case 1:
                        markRead(notification, DsApiEnums.NotificationActionSource.Default, adapterPosition);
                        break;
                }
            }
        }
    }
}
