/*
 * Robolectric tests of the profile screen, its editor, the divisions list and the language
 * setting, all reached from the home screen's drawer. Each test signs in, opens the screen, works
 * on its views or data-binding form, and then checks both the current user in memory and the user
 * stored on the fake server. `pickPicture` supplies the image through the picker helpers inherited
 * from AppTest. Two tests hold the server's monitor to hold back its answers, which fixes the
 * order in which the picture upload and the profile save finish. Because the language test changes
 * the app's locale, an @After method restores it after every test.
 */
package com.garlevio.android.voicestorm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.android.voicestorm.DivisionsActivity;
import com.garlevio.android.voicestorm.activity.LanguageActivity;
import com.garlevio.android.voicestorm.customlayouts.MyCollapsingToolbarLayout;
import com.garlevio.android.voicestorm.databinding.FragmentProfileEditBinding;
import com.garlevio.android.voicestorm.feed.HomeActivity;
import com.garlevio.android.voicestorm.utils.LanguageUtils;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiMethods;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.seasons52.team.R;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The profile and its picture, the divisions and the app's language. */
public class ProfileTest extends AppTest {

    /**
     * Runs after every test so that the French locale set by the language test, and any cached
     * language, do not carry into later tests.
     */
    @After
    public void backToTheDeviceLanguage() {
        LanguageUtils.setLocale(context, null);
        LanguageUtils.clearCache();
    }

    @Test
    public void aUserEditsTheirNameSavesAndSeesItOnTheProfileAfterReopeningIt() throws Exception {
        HomeActivity home = home();
        ProfileActivity profile = openProfile(home);
        FragmentProfileEditBinding form = openEditor(profile);
        form.firstNameEdit.setText("Alicia");
        form.lastNameEdit.setText("Moreau-Blanc");
        form.saveButton.performClick();
        // The editor fragment is removed only after a successful save, so its absence marks the
        // end of the save.
        waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG) == null);
        // The profile is closed and opened again from the drawer, so the name shown comes from a
        // fresh screen rather than the edited one.
        profile.finish();

        final ProfileActivity reopened = openProfile(home);
        waitFor(() -> texts(reopened.getWindow().getDecorView()).contains("Alicia Moreau-Blanc"));
        MyCollapsingToolbarLayout bar = viewOfType(reopened.getWindow().getDecorView(), MyCollapsingToolbarLayout.class);
        // The collapsing toolbar must have its title enabled and set to the full name, not just
        // contain the name somewhere in the layout.
        assertTrue(bar.isTitleEnabled() && "Alicia Moreau-Blanc".equals(String.valueOf(bar.getTitle())));
        DsApiUser stored = DsApiMethods.getUser(3).result;
        assertEquals("Alicia", stored.firstName);
        assertEquals("Moreau-Blanc", stored.lastName);
    }

    /**
     * David's profile has no language set, and saving an edit must still reach the server.
     */
    @Test
    public void aMemberWhoseProfileHasNoLanguageSavesAnEdit() throws Exception {
        assertTrue(signIn("david", "summer-2024").success);
        ProfileActivity profile = openProfile(open(HomeActivity.class, null));
        FragmentProfileEditBinding form = openEditor(profile);
        form.firstNameEdit.setText("Dave");
        form.saveButton.performClick();
        waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG) == null);
        assertEquals("Dave", DsApiMethods.getUser(504).result.firstName);
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSent() throws Exception {
        ProfileActivity profile = openProfile(home());
        FragmentProfileEditBinding form = openEditor(profile);
        form.firstNameEdit.setText("Alicia");
        // An empty last name must block the save.
        form.lastNameEdit.setText("");
        form.saveButton.performClick();
        // The condition is already true, so this call only runs whatever waitFor does before
        // checking, which lets the click's work settle before the asserts.
        waitFor(() -> true);

        assertEquals(profile.getString(R.string.profile_field_required), String.valueOf(form.lastNameEdit.getError()));
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG));
        // The server still has the seed first name "Alice", so nothing was sent.
        assertEquals("Alice", DsApiMethods.getUser(3).result.firstName);
    }

    @Test
    public void aNewPictureIsUploadedAndShown() throws Exception {
        File picture = picture("me.png");
        ProfileActivity profile = openProfile(home());
        // Takes the first URL among the stored picture images before the change, to compare with
        // the URL after the upload.
        String before = DsApiMethods.getUser(3).result.profilePictureImages.values().iterator().next().url;
        FragmentProfileEditBinding form = openEditor(profile);
        pickPicture(profile, form, picture);
        form.saveButton.performClick();
        waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG) == null);

        String after = DsApiMethods.getUser(3).result.profilePictureImages.values().iterator().next().url;
        assertNotEquals(before, after);
        byte[] uploaded = download(after);
        // The uploaded bytes begin with 0xff 0xd8, the JPEG start-of-image marker, although the
        // picked file is me.png. The image is re-encoded before upload.
        assertTrue(uploaded.length > 2 && (uploaded[0] & 0xff) == 0xff && (uploaded[1] & 0xff) == 0xd8);
        // The current user's image URL is the local file's URI, so the picked picture is shown
        // without waiting for the server's copy.
        assertEquals(Uri.fromFile(picture).toString(), DsApiCurrentUser.getInstance().getImageUrl());
    }

    @Test
    public void aPictureThatFailsKeepsTheFormOpenWhenTheNameIsSaved() throws Exception {
        File picture = picture("gone.png");
        ProfileActivity profile = openProfile(home());
        FragmentProfileEditBinding form = openEditor(profile);
        pickPicture(profile, form, picture);
        // The file is deleted after it is picked and before the save, so the picture part of the
        // save fails while the name part can still succeed.
        assertTrue(picture.delete());
        form.firstNameEdit.setText("Alicia");
        // the server is busy, so the picture's failure comes before the name's answer
        synchronized (server) {
            form.saveButton.performClick();
            // While the server is held back, the save button comes back enabled once the picture
            // fails, before the name's answer arrives.
            waitFor(form.saveButton::isEnabled);
        }
        waitFor(() -> "Alicia".equals(DsApiCurrentUser.getInstance().getUser().firstName));
        waitFor(() -> true);
        // The name reached the current user, but the editor is still open because the picture
        // failed.
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG));
    }

    @Test
    public void aUserAddsADivisionAndItIsSaved() throws Exception {
        HomeActivity home = home();
        clickDrawerItem(home, R.string.profile_community_drawer_item_divisions);
        final DivisionsActivity divisions = nextWhenStarted(home, DivisionsActivity.class);
        waitFor(() -> viewWithText(divisions.getWindow().getDecorView(), "Engineering") != null);
        // The toolbar's edit item is an action view. Clicking it once enters edit mode and
        // clicking it again, after Engineering is chosen, saves the selection.
        View edit = ((Toolbar) divisions.findViewById(R.id.activity_toolbar)).getMenu().findItem(R.id.menu_divisions_edit).getActionView();
        edit.performClick();
        waitFor(() -> true);
        row(divisions, "Engineering").performClick();
        edit.performClick();

        // Engineering joins the division the user already had, so the current user's list grows to
        // two.
        waitFor(() -> DsApiCurrentUser.getInstance().getUser().divisions.size() == 2);
        List<Long> stored = new ArrayList<>();
        for (DsApiDivision division : DsApiMethods.getUser(3).result.divisions) {
            stored.add(division.divisionId);
        }
        // The stored ids must include both 11 and 12. The list is the failure message, so a
        // mismatch shows what was stored.
        assertTrue(stored.toString(), stored.contains(11L) && stored.contains(12L));
    }

    @Test
    public void aUserSwitchesToFrenchAndTheAppFollows() throws Exception {
        HomeActivity home = home();
        clickDrawerItem(home, R.string.profile_community_drawer_item_languages);
        final LanguageActivity language = nextWhenStarted(home, LanguageActivity.class);
        Spinner spinner = language.findViewById(R.id.fragment_language_spinner);
        // Index 1 of the language spinner is the entry the asserts below expect to be French
        // ("fr").
        spinner.setSelection(1);
        waitFor(() -> true);
        language.findViewById(R.id.fragment_language_save_btn).performClick();

        waitFor(() -> "fr".equals(DsApiCurrentUser.getInstance().getUser().primaryLanguage));
        assertEquals("fr", DsApiMethods.getUser(3).result.primaryLanguage);
        // Both the application context and the open activity must switch to the French locale, not
        // just the stored profile.
        assertEquals("fr", context.getResources().getConfiguration().locale.getLanguage());
        assertEquals("fr", language.getResources().getConfiguration().locale.getLanguage());
    }

    private HomeActivity home() throws Exception {
        assertTrue(signIn("alice", "spring-2024").success);
        return open(HomeActivity.class, null);
    }

    /** The drawer's header opens the profile. */
    private ProfileActivity openProfile(HomeActivity home) throws Exception {
        // Position 0 of the drawer's option list is the header.
        ListView drawer = home.findViewById(R.id.profile_community_option_list);
        drawer.performItemClick(null, 0, 0);
        return openStarted(home, ProfileActivity.class);
    }

    private static FragmentProfileEditBinding openEditor(final ProfileActivity profile) throws Exception {
        // waitFor retries the toolbar click until it returns true, because the edit item may not
        // exist until the profile's menu is built.
        waitFor(() -> clickToolbarItem(profile, R.id.menu_profile_edit));
        // Waits for both the fragment and its view. DataBindingUtil.getBinding needs the inflated
        // root view.
        waitFor(() -> profile.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG) != null
                && profile.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG).getView() != null);
        return DataBindingUtil.getBinding(profile.getSupportFragmentManager().findFragmentByTag(ProfileEditFragment.FRAGMENT_TAG).getView());
    }

    /** Picks the picture for the profile in the editor's image chooser. */
    private void pickPicture(ProfileActivity profile, FragmentProfileEditBinding form, File picture) throws Exception {
        installPicker("image/*");
        // The device is declared to have a camera before the image frame is tapped, so the chooser
        // is built for a device with one.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        form.imageFrame.performClick();
        clickBranch(profile, 4);
        answerPicker(profile, "image/*", Uri.fromFile(picture));
    }

    /** The row of the divisions list that shows the name. */
    private static View row(DivisionsActivity divisions, String name) {
        View view = viewWithText(divisions.getWindow().getDecorView(), name);
        // Climbs from the text to the ancestor whose parent is the RecyclerView, which is the
        // whole item view of that row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
