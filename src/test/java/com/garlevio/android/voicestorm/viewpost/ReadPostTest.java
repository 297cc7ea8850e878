/*
 * Drives the post screens through Robolectric against the test server, signing in first in every
 * test. Each test builds a post screen from an Intent, then waits until the post is cached or its
 * load error is on screen before it checks any views. Screens are opened with the extras the feed
 * or a single-post link would send. Later screens are built from the Intent the previous screen
 * actually started, so each step gets exactly what the app sent. The main looper clock is advanced
 * by hand wherever the screens post work with a delay, and views are measured in screen
 * coordinates to check overlap.
 */
package com.garlevio.android.voicestorm.viewpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.Caches;
import com.garlevio.android.voicestorm.activity.MainActivity;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Job 5: a user opens a post from the feed, reads it and its documents, and sees who liked it. */
public class ReadPostTest extends AppTest {

    /** The extras that the feed's viewPost builds for a post that the user's feed doesn't list. */
    private Intent fromFeed(Class<? extends Activity> screen, String postId) {
        // Unlike onePost, this also sets PostSource and Title, so a screen opened here gets the
        // same three extras the feed sends.
        return new Intent(context, screen)
                .putExtra("com.garlevio.android.voicestorm.PostId", postId)
                .putExtra("com.garlevio.android.voicestorm.PostSource", 1)
                .putExtra("com.garlevio.android.voicestorm.Title", "All posts");
    }

    /** The extras that a notification or a link builds: one post, no pager. */
    private Intent onePost(String postId) {
        // Only PostId is set; the tests that check one post's controls, and a post the server
        // lacks, open their screens this way.
        return new Intent(context, ViewPostDetailActivity.class).putExtra("com.garlevio.android.voicestorm.PostId", postId);
    }

    /**
     * setup() takes the activity through create, start and resume, so loading has begun before the
     * wait. The first wait ends when the post reaches the cache or when the error text shows, so a
     * post the server lacks still returns instead of waiting on a cache that stays empty. The
     * second wait's condition always holds, so it ends at its first check; whatever waitFor does
     * before checking gets one more turn after the post arrived.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type, String postId) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> Caches.getPost(postId) != null || shown(activity).contains("The post could not be loaded."));
        waitFor(() -> true);
        return activity;
    }

    /**
     * Reads from the decor view rather than the content view, so the toolbar title and any text
     * outside the screen's own layout count as shown.
     */
    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Follows one session from the feed. The first card's comment icon opens the detail pager for
     * post 3004, which is checked for overlap. The second card's title opens the full article for
     * 3001, whose comment icon opens its detail and then the list of likers. DsApiHelper.reset
     * runs after signing in and before the main screen is opened.
     */
    @Test
    public void aUserReadsAPostAndSeesWhoLikedIt() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        DsApiHelper.reset(context);
        HomeActivity home = nextWhenStarted(open(MainActivity.class, null), HomeActivity.class);
        final RecyclerView feed = home.findViewById(R.id.feed_list);
        // Exactly two cards must be listed before clicking, since positions 0 and 1 are used below
        // and findViewHolderForAdapterPosition returns null for a position that is not laid out.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 2);
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_image).performClick();
        // The detail screen is built from the Intent the feed started, so it receives exactly the
        // extras the feed sent.
        assertPostsUncovered(open(shadowOf(home).getNextStartedActivity(), ViewPostDetailActivity.class, "3004"));
        // scrollToPosition only requests a layout; idling the looper for 100 ms lets the second
        // card be laid out so that its title can be found and clicked.
        feed.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        viewWithText(feed, "Record quarter for the sales team").performClick();
        ViewPostFullActivity full = open(shadowOf(home).getNextStartedActivity(), ViewPostFullActivity.class, "3001");

        assertTrue(shown(full).contains("Record quarter for the sales team"));
        WebView article = full.findViewById(R.id.post_web_content);
        // The article body reaches the WebView through loadDataWithBaseURL, and the shadow keeps
        // the data of the last such call.
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("Our sales team closed its best quarter ever."));
        final ImageView image = full.findViewById(R.id.post_image);
        // Picasso hands its decoded batch to the screen after a delay on the looper clock
        waitFor(() -> {
            // Each check advances the looper clock by 250 ms before looking, so repeated checks
            // move time forward until the delayed image lands; checking without idling would never
            // reach it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null && image.getVisibility() == View.VISIBLE;
        });
        assertEquals("1", ((TextView) full.findViewById(R.id.item_comment_like_count_text)).getText().toString());
        // Asks the server directly whether post 3001 is now marked as viewed, so the test proves
        // that opening the article reported the view and not merely that it showed the post.
        waitFor(() -> DsApiMethods.getPosts(Collections.singletonList("3001"), 209, null).result.posts.get(0).isViewedByUser);

        full.findViewById(R.id.comment_image).performClick();
        final ViewPostDetailActivity detail = open(shadowOf(full).getNextStartedActivity(), ViewPostDetailActivity.class, "3001");
        assertTrue(shown(detail).contains("1 like"));
        // Clicking the like count opens the likers list; the wait covers its request, and the
        // "Likes" heading is checked once a liker's name has arrived.
        detail.findViewById(R.id.item_comment_like_count_text).performClick();
        waitFor(() -> shown(detail).contains("Bruno Keller"));
        assertTrue(shown(detail).contains("Likes"));
    }

    /**
     * On each page, neither the status card nor the share button covers the post's author or text.
     */
    private static void assertPostsUncovered(ViewPostDetailActivity detail) {
        // Only ViewPostDetailFragment pages that have a view are measured, since the fragment
        // manager can also hold other fragments or pages without a view. The counter makes the
        // assertion fail when no page was measured, instead of passing with nothing checked.
        int pages = 0;
        for (android.support.v4.app.Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (page instanceof ViewPostDetailFragment && page.getView() != null) {
                View post = page.getView();
                Rect author = onScreen(viewWithText(post, "Alice Moreau"));
                // A zero-height author view would never intersect anything, so a height above zero
                // is required before the overlap test means anything.
                assertTrue(author.height() > 0 && !Rect.intersects(author, onScreen(post.findViewById(R.id.post_card))));
                assertFalse(Rect.intersects(onScreen(post.findViewById(R.id.post_share_fab)), onScreen(post.findViewById(R.id.post_body))));
                pages++;
            }
        }
        assertTrue(pages > 0);
    }

    /**
     * Builds the rectangle from the view's top-left position on screen and its current size.
     * Rect.intersects counts only a shared area, so views that merely touch pass: an author box
     * ending at y 200 and a card starting at y 200 do not intersect.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Opens post 3004's full article with the feed's extras and taps the document's file name.
     * Exactly one download must be enqueued, pointing at the document's content path and titled
     * with its file name. The storage write permission is granted through the application's shadow
     * before the screen opens.
     */
    @Test
    public void aPostsDocumentIsFetchedAndHandedToTheDownloads() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewPostFullActivity full = open(fromFeed(ViewPostFullActivity.class, "3004"), ViewPostFullActivity.class, "3004");

        final ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        viewWithText(full.getWindow().getDecorView(), "benefits-guide.txt").performClick();
        // The count must reach exactly one; a tap that enqueued twice would never end this wait.
        waitFor(() -> downloads.getRequestCount() == 1);
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().endsWith("/documents/doc-benefits/content"));
        assertEquals("benefits-guide.txt", shadowOf(downloads.getRequest(0)).getTitle().toString());
    }

    /**
     * Post 3001 allows sharing and comments, so its share button and comment bar show and an
     * existing comment loads. Post 3005 allows neither, so its comment bar and internal discussion
     * list are gone.
     */
    @Test
    public void sharingAndDiscussionShowOnlyWhereThePostAllowsThem() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity open = open(onePost("3001"), ViewPostDetailActivity.class, "3001");
        assertEquals(View.VISIBLE, open.findViewById(R.id.post_share_fab).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.new_comment_bar).getVisibility());
        waitFor(() -> shown(open).contains("Congratulations to the whole team!"));

        ViewPostDetailActivity closed = open(onePost("3005"), ViewPostDetailActivity.class, "3005");
        assertTrue(shown(closed).contains("Board minutes, for members only"));
        // isShown is false when the button or any ancestor is hidden, or when the button is not
        // attached, so this holds however the button is hidden; the other two views must be
        // exactly GONE.
        assertFalse(closed.findViewById(R.id.post_share_fab).isShown());
        assertEquals(View.GONE, closed.findViewById(R.id.new_comment_bar).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.post_internal_discussion_comments).getVisibility());
    }

    /**
     * Post 3003's video shows in the in-app player view with the image hidden. Post 3006's embed
     * is written as HTML into post_web_view, and that HTML must contain the provider's embed path.
     */
    @Test
    public void aVideoPlaysInTheAppAndAnEmbedInTheWebView() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostFullActivity video = open(fromFeed(ViewPostFullActivity.class, "3003"), ViewPostFullActivity.class, "3003");
        assertEquals(View.VISIBLE, video.findViewById(R.id.post_video).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.post_image).getVisibility());

        ViewPostFullActivity embed = open(fromFeed(ViewPostFullActivity.class, "3006"), ViewPostFullActivity.class, "3006");
        WebView web = embed.findViewById(R.id.post_web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("youtube-nocookie.com/embed/founder-interview"));
    }

    /**
     * Post 3999 is absent from the server, so open returns on the error text rather than on the
     * cache, and "View now" must not appear beside that error.
     */
    @Test
    public void aPostTheServerNoLongerHasShowsTheLoadError() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        ViewPostDetailActivity gone = open(onePost("3999"), ViewPostDetailActivity.class, "3999");
        assertTrue(shown(gone).contains("The post could not be loaded."));
        assertFalse(shown(gone).contains("View now"));
    }
}
