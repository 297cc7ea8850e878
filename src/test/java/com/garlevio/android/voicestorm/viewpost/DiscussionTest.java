/*
 * Robolectric tests of the discussion under a post. They cover writing, replying, liking, editing
 * and deleting comments, paging older comments and replies, and who may delete what. `openPost`
 * fills the stream cache the way the feed does and then starts ViewPostDetailActivity.
 * `postScreen` and `comments` find the fragment and list for one post id, and `row` reads a bound
 * row by adapter position. Many checks go to the fake server through DsApiMethods as well as the
 * screen, so both the view and the stored state are verified. Holding the server's monitor delays
 * its answers, which lets a test act twice before the first answer arrives.
 */
package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPostStream;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The discussion under a post: comments, replies, likes, edits and deletes. */
public class DiscussionTest extends AppTest {

    /**
     * Post 3001, whose seed discussion has one comment, id 801, with one reply, id 802, from
     * bruno.
     */
    private static final String POST = "3001";
    /**
     * The controller of the last opened post. It is kept so a test can drive the activity through
     * pause, stop and destroy itself.
     */
    private ActivityController<ViewPostDetailActivity> opened;

    /**
     * Runs one comment's life in order: write, reply, like, view likes, edit, delete. It then
     * checks that the replies remain and that leaving the post marks its discussion as viewed.
     */
    @Test
    public void aUserWritesACommentRepliesLikesEditsAndDeletesIt() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost(POST);
        final RecyclerView comments = comments(detail, POST);
        waitFor(() -> texts(comments).contains("Congratulations to the whole team!"));

        writeComment(detail, POST, comments, "Our best quarter yet");
        // The new comment takes row 0 and the seed comment moves to row 1, so the list is newest
        // first.
        assertTrue(texts(row(comments, 1)).contains("Congratulations to the whole team!"));

        click(row(comments, 0), "Reply");
        CommentActivity reply = next(detail, CommentActivity.class);
        // The reply screen quotes the comment being answered.
        assertTrue(texts(reply.getWindow().getDecorView()).contains("Our best quarter yet"));
        write(reply, "And the next one will be better");
        waitFor(() -> texts(row(comments, 0)).contains("View replies (1)"));

        click(row(comments, 0), "Like");
        waitFor(() -> texts(row(comments, 0)).contains("Unlike"));
        assertEquals("1", likeCount(row(comments, 0)));
        ((View) row(comments, 0).findViewById(R.id.item_comment_like_count_text).getParent()).performClick();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Alice Moreau")
                && detail.getSupportFragmentManager().findFragmentByTag(PostDiscussionLikesFragment.TAG) != null);
        detail.onBackPressed();

        // The edit screen opens with the comment's current text already in the editor.
        chooseFromMenu(row(comments, 0), R.string.context_menu_edit);
        CommentActivity edit = next(detail, CommentActivity.class);
        RichEditorView editor = edit.findViewById(R.id.mentions_edit_text);
        assertEquals("Our best quarter yet", editor.getText().toString());
        write(edit, "Our best quarter so far");
        waitFor(() -> texts(row(comments, 0)).contains("Our best quarter so far"));

        deleteFirst(comments);
        // On the server a deleted comment is kept with status "MemberDeleted" rather than removed,
        // which is why its replies can still be opened.
        assertEquals("MemberDeleted", DsApiMethods.getDiscussionComments(POST, null, null, null, 10).result.comments.get(0).visibilityStatus);

        // the replies stay under the deleted comment
        ((View) viewWithText(row(comments, 0), "View replies (1)").getParent()).performClick();
        CommentReplyActivity replies = next(detail, CommentReplyActivity.class);
        waitFor(() -> texts(replies.getWindow().getDecorView()).contains("And the next one will be better"));

        // leaving the post tells the server its discussion was viewed
        assertFalse(DsApiMethods.getPost(POST, 0, null).result.isDiscussionViewedByUser);
        opened.pause().stop().destroy();
        // The flag turns true only after the activity is destroyed, so leaving the post is what
        // reports the view.
        waitFor(() -> DsApiMethods.getPost(POST, 0, null).result.isDiscussionViewedByUser);
    }

    @Test
    public void aDeletedCommentsRowShowsItsOwnAuthorAndNoText() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost("3004");
        final RecyclerView comments = comments(detail, "3004");
        writeComment(detail, "3004", comments, "First thoughts");
        writeComment(detail, "3004", comments, "Second thoughts");

        deleteFirst(comments);
        assertEquals(Arrays.asList("Alice Moreau", "This comment was deleted."), texts(row(comments, 0)));
        assertTrue(texts(row(comments, 1)).contains("First thoughts"));
    }

    @Test
    public void olderCommentsAndOlderRepliesComeAPageAtATime() throws Exception {
        // bruno writes eleven comments on another post, and eleven replies to his last one
        assertTrue(signIn("bruno", "autumn-2024").success);
        // Each loop pass overwrites `last`, so after the loop it holds the id of "Comment 11",
        // which the replies are attached to.
        long last = 0;
        for (int i = 1; i <= 11; i++) {
            last = DsApiMethods.postDiscussionComment("3002", null, "Comment " + i).result.commentId;
        }
        for (int i = 1; i <= 11; i++) {
            DsApiMethods.postDiscussionComment("3002", last, "Reply " + i);
        }
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost("3002");
        final RecyclerView comments = comments(detail, "3002");
        final View more = postScreen(detail, "3002").findViewById(R.id.show_more_comment_view_container);
        // The first page holds 10 comments, newest first, so row 0 is Comment 11, row 9 is Comment
        // 2, and the "more" control is shown.
        waitFor(() -> comments.getAdapter().getItemCount() == 10 && more.getVisibility() == View.VISIBLE);
        assertTrue(texts(row(comments, 0)).contains("Comment 11"));
        assertTrue(texts(row(comments, 0)).contains("View replies (11)"));
        assertTrue(texts(row(comments, 9)).contains("Comment 2"));

        more.performClick();
        // The second page adds the one remaining comment, Comment 1, at row 10. The control is
        // hidden because nothing older is left.
        waitFor(() -> comments.getAdapter().getItemCount() == 11 && more.getVisibility() == View.GONE);
        assertTrue(texts(row(comments, 10)).contains("Comment 1"));

        ((View) viewWithText(row(comments, 0), "View replies (11)").getParent()).performClick();
        final CommentReplyActivity replies = next(detail, CommentReplyActivity.class);
        final RecyclerView replyList = replies.findViewById(R.id.comment_reply_list);
        final View earlier = replies.findViewById(R.id.show_earlier_comment_view_container);
        // Replies also come 10 at a time, newest first. The earlier control loads Reply 1 and then
        // hides.
        waitFor(() -> replyList.getAdapter().getItemCount() == 10 && earlier.getVisibility() == View.VISIBLE);
        assertTrue(texts(row(replyList, 0)).contains("Reply 11"));
        earlier.performClick();
        waitFor(() -> replyList.getAdapter().getItemCount() == 11 && earlier.getVisibility() == View.GONE);
        assertTrue(texts(row(replyList, 10)).contains("Reply 1"));
    }

    /**
     * Replying to a reply inside a thread must attach the new reply to the thread's top comment,
     * not nest it under the reply.
     */
    @Test
    public void aReplyToAReplyJoinsItsThreadAndTheThreadCountsIt() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost(POST);
        final RecyclerView comments = comments(detail, POST);
        waitFor(() -> texts(row(comments, 0)).contains("View replies (1)"));

        ((View) viewWithText(row(comments, 0), "View replies (1)").getParent()).performClick();
        final CommentReplyActivity replies = next(detail, CommentReplyActivity.class);
        final RecyclerView replyList = replies.findViewById(R.id.comment_reply_list);
        waitFor(() -> texts(replyList).contains("Thank you, it was a team effort."));
        click(row(replyList, 0), "Reply");
        CommentActivity reply = next(replies, CommentActivity.class);
        // The reply screen quotes the top comment, not the reply that was tapped.
        assertTrue(texts(reply.getWindow().getDecorView()).contains("Congratulations to the whole team!"));
        write(reply, "Well deserved");
        waitFor(() -> texts(row(replyList, 0)).contains("Well deserved"));
        assertTrue(texts(row(replyList, 1)).contains("Thank you, it was a team effort."));

        // a new look at the post counts both replies under the comment
        ViewPostDetailActivity again = openPost(POST);
        final RecyclerView fresh = comments(again, POST);
        waitFor(() -> texts(row(fresh, 0)).contains("View replies (2)"));
        // The server lists both replies under comment 801, so the new reply was not stored under
        // 802.
        assertEquals(2, DsApiMethods.getDiscussionComments(POST, 801L, null, null, 10).result.comments.size());
    }

    /**
     * Starts from a comment that alice likes, with 2 likes in total. Each pair of taps is made
     * while the server is held back.
     */
    @Test
    public void tappingLikeTwiceBeforeTheServerAnswersCountsOneLike() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost(POST);
        final RecyclerView comments = comments(detail, POST);
        waitFor(() -> texts(row(comments, 0)).contains("Unlike"));
        assertEquals("2", likeCount(row(comments, 0)));

        // the server is busy, so both taps are sent before either answer comes
        synchronized (server) {
            click(row(comments, 0), "Unlike");
            click(row(comments, 0), "Unlike");
        }
        // After two quick taps on Unlike the row settles at one like and shows "Like". texts
        // returns whole strings, so "Like" does not match "Unlike".
        waitFor(() -> texts(row(comments, 0)).contains("Like") && "1".equals(likeCount(row(comments, 0))));
        synchronized (server) {
            click(row(comments, 0), "Like");
            click(row(comments, 0), "Like");
        }
        waitFor(() -> texts(row(comments, 0)).contains("Unlike") && "2".equals(likeCount(row(comments, 0))));
        // The server ends at 2 likes, the starting count, so each doubled tap counted once.
        assertEquals(2, DsApiMethods.getDiscussionComment(POST, 801).result.numberOfLikes);
    }

    @Test
    public void leavingTheLikesBeforeTheirLoadFailsIsQuiet() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost(POST);
        final RecyclerView comments = comments(detail, POST);
        waitFor(() -> texts(row(comments, 0)).contains("Unlike"));
        // the session has ended, and the user goes back before the busy server answers
        DsApiCurrentUser.getInstance().setAccessToken("revoked");
        synchronized (server) {
            ((View) row(comments, 0).findViewById(R.id.item_comment_like_count_text).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            detail.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the server answers in turn: once it has answered this call, the likes have their answer
        assertFalse(DsApiMethods.getPost(POST, 0, null).success);
        // The short sleep and the idle give the likes request's failure time to be delivered on
        // the main looper before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The likes fragment is gone, so the late failure neither reopened nor kept it.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag(PostDiscussionLikesFragment.TAG));
    }

    @Test
    public void likingThePostTicksItsLikeBoxAndCountsTheLike() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost(POST);
        comments(detail, POST);
        final View header = postScreen(detail, POST).findViewById(R.id.post_discussion_header_view);
        CheckBox like = header.findViewById(R.id.item_comment_like_image);
        assertTrue(texts(header).contains("1 like"));
        assertFalse(like.isChecked());

        like.performClick();
        // One like becomes "2 likes" once the server answers, and the server records the post as
        // liked by alice.
        waitFor(() -> texts(header).contains("2 likes"));
        assertTrue(like.isChecked());
        assertTrue(DsApiMethods.getPost(POST, 0, null).result.isLikedByUser);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost(POST);
        final RecyclerView comments = comments(detail, POST);
        waitFor(() -> texts(comments).contains("Congratulations to the whole team!"));

        postScreen(detail, POST).findViewById(R.id.new_comment_bar).performClick();
        CommentActivity comment = next(detail, CommentActivity.class);
        ((RichEditorView) comment.findViewById(R.id.mentions_edit_text)).setText("   ");
        shadowOf(comment).clickMenuItem(R.id.menu_done);
        shadowOf(Looper.getMainLooper()).idle();
        // The empty text is refused with a toast, the comment screen stays open, and the server
        // still has only the seed comment.
        assertEquals("Write a comment…", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        assertEquals(1, DsApiMethods.getDiscussionComments(POST, null, null, null, 10).result.comments.size());
    }

    @Test
    public void onlyItsAuthorMayDeleteAComment() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity detail = openPost(POST);
        final RecyclerView comments = comments(detail, POST);
        waitFor(() -> texts(row(comments, 0)).contains("View replies (1)"));
        ((View) viewWithText(row(comments, 0), "View replies (1)").getParent()).performClick();
        final CommentReplyActivity replies = next(detail, CommentReplyActivity.class);
        final RecyclerView replyList = replies.findViewById(R.id.comment_reply_list);
        waitFor(() -> texts(replyList).contains("Thank you, it was a team effort."));

        // bruno's reply offers alice no edit or delete
        assertTrue(row(replyList, 0).performLongClick());
        // The long-press menu on bruno's reply, which belongs to someone else, offers only Reply
        // and Cancel.
        assertEquals(Arrays.asList("Reply", "Cancel"), menuItems((AlertDialog) ShadowDialog.getLatestDialog()));

        // and the server refuses to delete it for her
        DsApiResponse<DsApiSuccess> refused = DsApiMethods.deleteDiscussionComment(POST, 802);
        // Apart from the menu, the server answers alice's delete of comment 802 with "forbidden"
        // and keeps it visible.
        assertFalse(refused.success);
        assertEquals("forbidden", refused.error.code);
        assertEquals("Visible", DsApiMethods.getDiscussionComment(POST, 802).result.visibilityStatus);
    }

    // ------------------------------------------------------------------------------------------

    /** The post opened as the feed's comment button opens it, over the stream's posts that the feed holds. */
    private ViewPostDetailActivity openPost(String postId) {
        // The stream's posts are put in Caches first, as the feed holds them when its comment
        // button is tapped. The detail activity then opens over those posts.
        DsApiResponse<DsApiPostStream> stream = DsApiMethods.getStream("all", 209, false, 0, 25, null);
        Caches.putStreamPosts(stream.result.posts);
        Intent intent = new Intent(context, ViewPostDetailActivity.class).putExtras(BundleBuilder.fromPairs()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putString("com.garlevio.android.voicestorm.Title", "all")
                .putInt("com.garlevio.android.voicestorm.PostSource", 1)
                .getBundle());
        // setup runs the activity through creation to resume. The controller is kept in `opened`
        // for tests that later end the activity.
        opened = Robolectric.buildActivity(ViewPostDetailActivity.class, intent).setup();
        return opened.get();
    }

    private static View postScreen(ViewPostDetailActivity activity, String postId) {
        // The activity can hold several post fragments. The one shown is picked by the PostId in
        // its arguments, and an AssertionError is thrown if none matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ViewPostDetailFragment && postId.equals(f.getArguments().getString("com.garlevio.android.voicestorm.PostId"))) {
                return f.getView();
            }
        }
        throw new AssertionError("the post is not shown");
    }

    private static RecyclerView comments(ViewPostDetailActivity activity, String postId) throws Exception {
        // The comments list appears only after the fragment's view is built, so the test waits for
        // it before returning it.
        waitFor(() -> postScreen(activity, postId).findViewById(R.id.post_internal_discussion_comments) != null);
        return postScreen(activity, postId).findViewById(R.id.post_internal_discussion_comments);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row not bound yet, or off screen, gives an empty detached View instead of null. Text
        // checks on it simply fail, so waitFor keeps waiting instead of crashing.
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }

    /** Writes a comment from the post's comment bar and waits for it at the top of the list. */
    private static void writeComment(ViewPostDetailActivity detail, String postId, RecyclerView comments, String text) throws Exception {
        postScreen(detail, postId).findViewById(R.id.new_comment_bar).performClick();
        write(next(detail, CommentActivity.class), text);
        // A new comment always appears at row 0, since the list is newest first.
        waitFor(() -> texts(row(comments, 0)).contains(text));
    }

    /** Deletes the comment at the top of the list from its menu and waits for its row to say so. */
    private static void deleteFirst(RecyclerView comments) throws Exception {
        chooseFromMenu(row(comments, 0), R.string.context_menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(row(comments, 0)).contains("This comment was deleted."));
    }

    /** Types the text into the comment screen and sends it with Done. */
    private static void write(final CommentActivity activity, String text) throws Exception {
        ((RichEditorView) activity.findViewById(R.id.mentions_edit_text)).setText(text);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        // The comment screen finishes only once Done has accepted the text, so the wait also
        // confirms that the comment was sent.
        waitFor(activity::isFinishing);
    }

    private static String likeCount(View comment) {
        return ((TextView) comment.findViewById(R.id.item_comment_like_count_text)).getText().toString();
    }

    private static void click(View root, String text) {
        // Fails at once if no view shows the text or if the view does not handle the click.
        assertTrue(viewWithText(root, text).performClick());
    }

    private static List<String> menuItems(AlertDialog menu) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Each menu item's id is a string resource id, so getString gives the label shown for
            // that item.
            items.add(menu.getContext().getString((int) menu.getListView().getAdapter().getItemId(i)));
        }
        return items;
    }

    /** Long-presses the comment and picks the item of its menu. */
    private static void chooseFromMenu(View comment, int item) {
        assertTrue(comment.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // Items are matched by their id, the string resource, rather than by position, because the
        // menu's items vary with who wrote the comment.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemId(i) == item) {
                menu.getListView().performItemClick(null, i, item);
                return;
            }
        }
        throw new AssertionError("no such item");
    }
}
