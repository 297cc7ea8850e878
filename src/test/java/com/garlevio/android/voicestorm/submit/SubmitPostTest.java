/*
 * Robolectric tests suggest posts from the home toolbar's new-post button. They cover importing a
 * link, picking an image or a video, choosing categories, and the submitted-posts list and detail.
 * The new-post button opens a chooser whose entries clickBranch selects by index. installPicker
 * and answerPicker stand in for the system picker. A submission counts as done once
 * SubmitPostFragment's ConfirmSuccessDialogFragment is in the manager. Each test then reads user
 * 501's posts back with getUserPosts and compares them with what was typed, picked or uploaded.
 * Refused cases check instead that an error shows and that nothing was posted or opened.
 */
package com.garlevio.android.voicestorm.submit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.seasons52.team.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

/** Suggest a post (a link, an image, a video or text, with categories), and the posts one has submitted. */
public class SubmitPostTest extends AppTest {

    @Test
    public void aUserImportsALinkPicksACategorySubmitsAndFindsItInTheirList() throws Exception {
        signIn("alice", "spring-2024");
        final HomeActivity home = open(HomeActivity.class, null);
        importLink(home, "https://news.example.test/spring-launch");
        // A successful import starts SubmitPostActivity from home, prefilled with the page's data.
        final SubmitPostActivity submit = openStarted(home, SubmitPostActivity.class);
        // the page's candidate images, downloaded and shown in the pager
        waitFor(() -> ((ViewPager) submit.findViewById(R.id.submit_post_viewpager)).getAdapter() != null);
        // The imported page yields two candidate images, one per page in the pager.
        assertEquals(2, ((ViewPager) submit.findViewById(R.id.submit_post_viewpager)).getAdapter().getCount());
        // The title comes from the imported page before any edit.
        assertEquals("Spring launch", ((TextView) submit.findViewById(R.id.submit_post_title)).getText().toString());

        submit.findViewById(R.id.submit_post_title).performClick();
        ((EditText) ((ViewGroup) submit.findViewById(R.id.submit_post_title_container)).getChildAt(1)).setText("Spring launch recap");
        submit.findViewById(R.id.add_categories).performClick();
        AlertDialog categories = (AlertDialog) dialog(submit, SubmitPostFragment.TagsDialogFragment.FRAGMENT_TAG);
        // Item 2 of the categories list is the one shown as "Products" in the next test.
        shadowOf(categories.getListView()).performItemClick(2);
        categories.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> clickToolbarItem(submit, R.id.menu_submit_post));
        // Waiting for the success dialog means the server accepted the post.
        waitFor(() -> submit.getSupportFragmentManager().findFragmentByTag(SubmitPostFragment.ConfirmSuccessDialogFragment.FRAGMENT_TAG) != null);

        clickDrawerItem(home, R.string.profile_community_drawer_item_submitted_posts);
        final SubmittedActivity submitted = nextWhenStarted(home, SubmittedActivity.class);
        waitFor(() -> texts(submitted.getWindow().getDecorView()).contains("Spring launch recap"));
        viewWithText(submitted.getWindow().getDecorView(), "Spring launch recap").performClick();
        final SubmittedDetailActivity detail = nextWhenStarted(submitted, SubmittedDetailActivity.class);
        // The new suggestion is not yet approved, so its detail shows the pending message.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.view_post_detail_error_post_pending)));
        DsApiPost posted = DsApiMethods.getUserPosts(501).result.posts.stream().filter(post -> "Spring launch recap".equals(post.title)).findFirst().get();
        // The post's image must come from the server's uploads under seed-post, not from the
        // page's own URL.
        assertTrue(posted.images.values().iterator().next().url.endsWith("/uploads/seed-post"));
    }

    @Test
    public void theCategoriesPickedBeforeTheScreenTurnsAreSubmittedWithThePost() throws Exception {
        signIn("alice", "spring-2024");
        final HomeActivity home = open(HomeActivity.class, null);
        importLink(home, "https://news.example.test/spring-launch");
        final SubmitPostActivity submit = openStarted(home, SubmitPostActivity.class);
        waitFor(() -> ((ViewPager) submit.findViewById(R.id.submit_post_viewpager)).getAdapter() != null);
        submit.findViewById(R.id.add_categories).performClick();
        AlertDialog categories = (AlertDialog) dialog(submit, SubmitPostFragment.TagsDialogFragment.FRAGMENT_TAG);
        shadowOf(categories.getListView()).performItemClick(2);
        categories.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(submit.getWindow().getDecorView()).contains("Products"));

        // Recreating the activity mimics a screen rotation. The category chosen before it must
        // reach the server afterwards.
        final SubmitPostActivity turned = screenOf(submit).recreate().get();
        waitFor(() -> clickToolbarItem(turned, R.id.menu_submit_post));
        waitFor(() -> turned.getSupportFragmentManager().findFragmentByTag(SubmitPostFragment.ConfirmSuccessDialogFragment.FRAGMENT_TAG) != null);
        // The title was not edited here, so the post keeps the imported "Spring launch".
        DsApiPost posted = DsApiMethods.getUserPosts(501).result.posts.stream().filter(post -> "Spring launch".equals(post.title)).findFirst().get();
        // Exactly one category, id 22, shows the pick survived recreation and was neither lost nor
        // doubled.
        assertEquals(Collections.singletonList(22L), server.getCategoryIds(posted.postId));
    }

    @Test
    public void aPickedImageIsUploadedOnceTheRequiredTitleIsGiven() throws Exception {
        signIn("alice", "spring-2024");
        File picture = new File(context.getCacheDir(), "team.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a small 40 by 30 PNG to the cache, so the file's bytes can be compared with
            // the upload later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final HomeActivity home = open(HomeActivity.class, null);
        waitFor(() -> clickToolbarItem(home, R.id.menu_feed_new_post));
        installPicker("image/*");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Two chooser steps lead to the image picker. Indexes 1 and 4 select those branches, and
        // the picked file is then handed back.
        clickBranch(home, 1);
        clickBranch(home, 4);
        answerPicker(home, "image/*", Uri.fromFile(picture));
        final SubmitPostActivity submit = nextWhenStarted(home, SubmitPostActivity.class);
        // The image preview becoming visible shows the picked file was loaded.
        waitFor(() -> submit.findViewById(R.id.submit_post_image).getVisibility() == View.VISIBLE);

        EditText title = (EditText) ((ViewGroup) submit.findViewById(R.id.submit_post_title_container)).getChildAt(1);
        int submittedBefore = DsApiMethods.getUserPosts(501).result.posts.size();
        // The first submit has no title, so it must be refused.
        waitFor(() -> clickToolbarItem(submit, R.id.menu_submit_post));
        assertEquals(submit.getString(R.string.submit_post_error_title_required), String.valueOf(title.getError()));
        // The post count is unchanged, showing nothing was sent.
        assertEquals(submittedBefore, DsApiMethods.getUserPosts(501).result.posts.size());

        title.setText("Our team");
        waitFor(() -> clickToolbarItem(submit, R.id.menu_submit_post));
        waitFor(() -> submit.getSupportFragmentManager().findFragmentByTag(SubmitPostFragment.ConfirmSuccessDialogFragment.FRAGMENT_TAG) != null);
        DsApiPost posted = DsApiMethods.getUserPosts(501).result.posts.stream().filter(post -> "Our team".equals(post.title)).findFirst().get();
        // The downloaded image equals the file byte for byte, so this image went up unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(posted.images.values().iterator().next().url));
    }

    @Test
    public void aLinkTheServerCannotImportShowsTheErrorAndOpensNothing() throws Exception {
        signIn("alice", "spring-2024");
        final HomeActivity home = open(HomeActivity.class, null);
        // "spring launch" is not a link, so the server cannot import it.
        importLink(home, "spring launch");

        Dialog error = dialog(home, GenericDialogFragment.FRAGMENT_TAG);
        assertTrue(texts(error.getWindow().getDecorView()).toString(), texts(error.getWindow().getDecorView()).stream()
                .anyMatch(text -> text.contains(home.getString(R.string.submit_post_import_error_default))));
        // After the error, no screen was started from home.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aFullHdVideoIsCompressedThenUploadedAndCompleted() throws Exception {
        signIn("alice", "spring-2024");
        File clip = new File(context.getCacheDir(), "plant.mp4");
        // A fixed seed of 7 makes the random bytes the same on every run. The file only has to be
        // compared, not decoded.
        byte[] frames = new byte[200000];
        new Random(7).nextBytes(frames);
        Files.write(clip.toPath(), frames);
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        // Robolectric's metadata shadow makes this file report 1920 by 1080 and 30 seconds, so the
        // app treats it as a full-HD clip.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        final HomeActivity home = open(HomeActivity.class, null);
        waitFor(() -> clickToolbarItem(home, R.id.menu_feed_new_post));
        installPicker("video/*");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Indexes 3 and 6 walk the chooser to the video picker.
        clickBranch(home, 3);
        clickBranch(home, 6);
        answerPicker(home, "video/*", Uri.fromFile(clip));

        final SubmitPostActivity submit = nextWhenStarted(home, SubmitPostActivity.class);
        waitFor(() -> submit.findViewById(R.id.submit_post_video) != null && submit.findViewById(R.id.submit_post_video).getVisibility() == View.VISIBLE);
        // The fragment's arguments hold the path of the file the app will upload.
        File compressed = new File(submit.getSupportFragmentManager().findFragmentByTag(SubmitPostFragment.FRAGMENT_TAG).getArguments()
                .getString(SubmitPostActivity.EXTRA_POST_VIDEO_FILE_PATH));
        // The compressed_ prefix shows the path now names the app's compressed copy, not the
        // picked clip.
        assertTrue(compressed.getName().startsWith("compressed_"));
        ((EditText) ((ViewGroup) submit.findViewById(R.id.submit_post_title_container)).getChildAt(1)).setText("A day at the plant, again");
        waitFor(() -> clickToolbarItem(submit, R.id.menu_submit_post));
        // on mobile data the user confirms the upload
        AlertDialog confirm = (AlertDialog) dialog(submit, GenericDialogFragment.FRAGMENT_TAG);
        // The positive button accepts that upload confirmation.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> submit.getSupportFragmentManager().findFragmentByTag(SubmitPostFragment.ConfirmSuccessDialogFragment.FRAGMENT_TAG) != null);

        DsApiPost posted = DsApiMethods.getUserPosts(501).result.posts.stream().filter(post -> "A day at the plant, again".equals(post.title)).findFirst().get();
        assertEquals(DsApiEnums.ArticleTypeEnum.Video, posted.getPostType());
        // The post is stored as a video, and its first media item downloads as exactly the bytes
        // written above.
        assertArrayEquals(frames, download(posted.media.get(0).url));
    }

    @Test
    public void aPublishedSubmissionShowsItsSharesWithTheirChannels() throws Exception {
        signIn("alice", "spring-2024");
        // Shares post 3004, one of this user's submissions, to channel 701 with a comment. The
        // submitted detail then lists that share.
        assertTrue(DsApiMethods.postPostShare("3004", null, null, null, null, null, Collections.singletonList(701L), "Proud of the team",
                null, DsApiEnums.UserActivitySourceEnum.Android, null, null).success);
        final HomeActivity home = open(HomeActivity.class, null);
        clickDrawerItem(home, R.string.profile_community_drawer_item_submitted_posts);
        final SubmittedActivity submitted = nextWhenStarted(home, SubmittedActivity.class);
        // The submitted list loads asynchronously, so the test waits for the row before tapping
        // it.
        waitFor(() -> viewWithText(submitted.getWindow().getDecorView(), "The new benefits guide") != null);
        viewWithText(submitted.getWindow().getDecorView(), "The new benefits guide").performClick();

        final SubmittedDetailActivity detail = nextWhenStarted(submitted, SubmittedDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.submitted_share_comment) != null);
        assertEquals("Proud of the team", ((TextView) detail.findViewById(R.id.submitted_share_comment)).getText().toString());
        // One share to one channel gives exactly one channel icon.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.submitted_share_channel_icons)).getChildCount());
    }

    private static void importLink(HomeActivity home, String url) throws Exception {
        waitFor(() -> clickToolbarItem(home, R.id.menu_feed_new_post));
        // Branch 2 opens the import-link dialog, which is then looked up by its tag.
        clickBranch(home, 2);
        final Fragment importDialog = home.getSupportFragmentManager().findFragmentByTag(ImportLinkDialogFragment.FRAGMENT_TAG);
        ((EditText) importDialog.getView().findViewById(R.id.import_link_edit)).setText(url);
        // This returns right after the tap, so callers wait for the resulting screen or error
        // dialog themselves.
        importDialog.getView().findViewById(R.id.import_link_import).performClick();
    }
}
