/*
 * Base class for app tests. Before each test it starts a new local server, installs a
 * customization pointing at it and resets the API helper; after each test it closes the screens
 * opened, stops the server, restores the build's customization and clears the static singletons
 * that one test would leave to the next. Static helpers drive the main looper, walk view trees for
 * texts, views and dialogs, and play the browser and the file picker. open, nextWhenStarted,
 * openStarted and screenOf share the screens list, which lets teardown destroy every activity a
 * test opened.
 */
package com.garlevio.android.voicestorm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garlevio.android.voicestorm.messaging.JobManagerHelper;
import com.garlevio.dsapi.server.DsApiServer;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.DsApiSettings;
import com.garlevio.dsapi.v1.android.DsApiHelper;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomizationImpl;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.squareup.picasso.Picasso;
import com.seasons52.team.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as its host does, against the API server's replacement on 127.0.0.1: the app object
 * comes from the manifest, and the app's setting points it at the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Replaced by restartServer, so read it through this field rather than keeping a copy.
     */
    protected DsApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new DsApiServer();
        server.start();
        // The customization is installed before the helper is reset, the same order that useBuild
        // and restartServer keep.
        pointAppAt(server);
        context = RuntimeEnvironment.getApplication();
        DsApiHelper.reset(context);
        // the device's key store (the fingerprint lock's key), empty at each start
        java.security.Security.removeProvider(keystore.AndroidKeyStoreProvider.NAME);
        // Security.addProvider does nothing while a provider of that name is installed, so the old
        // one must be removed first for this new instance to take its place.
        java.security.Security.addProvider(new keystore.AndroidKeyStoreProvider());
    }

    /** The setting that points the app at a server (the start command does the same). */
    public static void pointAppAt(DsApiServer server) {
        // Keeps the real build's community code, so only the URLs change.
        DsApiCustomization.setApiConfig(new ServerBuild(server, new DsApiCustomizationImpl().getAppTag()));
    }

    /** This build's customization with the API and login URLs of the given server. */
    private static class ServerBuild extends DsApiCustomizationImpl {
        private final DsApiServer server;
        private final String communityCode;

        ServerBuild(DsApiServer server, String communityCode) {
            this.server = server;
            this.communityCode = communityCode;
        }

        /**
         * Only the URLs and the community code are overridden; the domain, keys and feature flags
         * stay those of DsApiCustomizationImpl.
         */
        @Override
        public String getUrlFormat() {
            return server.getUrlFormat();
        }

        @Override
        public String getLoginUrl() {
            return server.getLoginUrl();
        }

        @Override
        public String getAppTag() {
            // May be null, which useBuild passes for a build for any community.
            return communityCode;
        }
    }

    /** The app's singletons outlive a test in this JVM: each test starts from a new app. */
    @After
    public void resetApp() throws Exception {
        closeScreens();
        // Stopped after the screens are closed; the next test's startServer starts a new one.
        server.stop();
        // Puts back the build's own customization, which pointAppAt, useBuild and restartServer
        // replaced.
        DsApiCustomization.setApiConfig(new DsApiCustomizationImpl());
        DsApiHelper.reset(context);
        Caches.clearAll();
        // Stopped while the static instance is still set, so the call reaches the manager this
        // test used before clearStatic drops it.
        JobManagerHelper.getInstance(context).getJobManager().stop();
        clearStatic(JobManagerHelper.class, "instance");
        // Picasso keeps its one instance in this static field; clearing it lets the next test
        // build its own.
        clearStatic(Picasso.class, "singleton");
        // it keeps the first app object, whose receivers would hear the next test's broadcasts
        clearStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance");
        clearStatic(com.garlevio.android.voicestorm.fingerprint.FingerprintHelperM.class, "instance");
        // home's tabs are kept for the user who was signed in, and the windows of screens a test
        // left open would go on being laid out in the next tests
        com.garlevio.android.voicestorm.activity.NavigationActivity.applyLocale();
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            // The true argument asks for each window to be removed at once rather than later.
            android.view.WindowManagerGlobal.getInstance().removeView(window, true);
        }
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, so an inherited field
        // throws NoSuchFieldException; a final field would make set throw IllegalAccessException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Finds the seeded community and signs in with user name and password, as the login does. */
    protected DsApiResponse<DsApiLogin> signIn(String userName, String password) {
        // Sets the host and community id directly instead of asking the login service, loads the
        // community's info, then signs in and returns the login's response as it is.
        DsApiSettings.getInstance().setHostname("seasons.team.test");
        DsApiSettings.getInstance().setCommunityId(4101);
        DsApiHelper.getInstance(context).ensureCommunityInfo();
        return DsApiHelper.login(context, userName, password);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 s of wall time, and the condition is checked after each idle, so one
        // already true returns after a single pass; the 20 ms sleep lets background threads run
        // between passes.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // An exception thrown by the condition ends the wait at once; only a false result
            // waits on.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the list, so a second call gets the start
        // after it or null; unlike nextWhenStarted this doesn't wait.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + intent);
        }
        // The screen built here is not added to screens, so teardown doesn't destroy it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text shown in a view tree. */
    public static List<String> texts(View view) {
        // Depth-first, parent before children; an invisible or gone view drops its whole subtree,
        // and only visibility is checked, so a view of zero size is still listed. A layout holding
        // TextViews "a" and "" and a gone "b" gives [a].
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Fails unless the screen's toolbar shows the text, laid out with room to be read. */
    public static void assertToolbarShows(Activity activity, String text) {
        // Runs the main thread's pending work first, so the toolbar is read as it will show.
        shadowOf(Looper.getMainLooper()).idle();
        View toolbar = activity.findViewById(R.id.activity_toolbar);
        View shown = viewWithText(toolbar, text);
        // A width of 0 means the view is there but has no room, which counts as not shown.
        if (shown == null || shown.getWidth() == 0) {
            throw new AssertionError("the toolbar doesn't show " + text + ": " + texts(toolbar) + (shown == null ? "" : ", 0 px wide"));
        }
    }

    /** The shown view whose text is the given one. */
    public static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly, case included; the first match in depth-first order
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition makes the loop skip views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Plays the browser's part in the web sign-in (Robolectric's WebView loads no page): fetches the
     * page the WebView was sent to, posts its form with the user name and password, and hands the
     * redirect's target to the WebView's client. Returns that target (null when no redirect came).
     */
    public static String signInOnTheWeb(android.webkit.WebView webView, String userName, String password) throws Exception {
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // The \A delimiter makes next() return the whole body at once; an empty body makes it
        // throw NoSuchElementException.
        String html = new java.util.Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Takes the first form's action, which must be a double-quoted absolute URL, since it is
        // opened as it is, without resolving it against the page.
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(html);
        if (!action.find()) {
            throw new AssertionError("no sign-in form: " + html);
        }
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(action.group(1)).openConnection();
        // Redirects are not followed, so the Location can be read and handed to the WebView's
        // client, as a browser would hand it the next page.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Writing a body with setDoOutput on makes HttpURLConnection send a POST; both values are
        // URL-encoded as UTF-8, so a space becomes +.
        post.getOutputStream().write(("userName=" + java.net.URLEncoder.encode(userName, "UTF-8") + "&password=" + java.net.URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        // Any 3xx status counts: 302 / 100 is 3. Any other status gives null, and the client is
        // not called.
        String location = post.getResponseCode() / 100 == 3 ? post.getHeaderField("Location") : null;
        if (location != null) {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        }
        return location;
    }

    /** Opens the drawer and clicks its item of the given string (the item ids are the strings' ids). */
    public static void clickDrawerItem(Activity activity, int stringId) {
        // Starts at the option list and climbs the parents to the view whose parent is the
        // DrawerLayout: that view is the drawer to open.
        android.widget.ListView list = activity.findViewById(R.id.profile_community_option_list);
        View drawer = list;
        while (!(drawer.getParent() instanceof android.support.v4.widget.DrawerLayout)) {
            drawer = (View) drawer.getParent();
        }
        ((android.support.v4.widget.DrawerLayout) drawer.getParent()).openDrawer(drawer, false);
        // Opened without animation and idled, so the opening has taken effect before the list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int position = 0; position < list.getCount(); position++) {
            // Compares the adapter's long item id with the int string id, widened to long.
            if (list.getItemIdAtPosition(position) == stringId) {
                list.performItemClick(null, position, stringId);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + activity.getString(stringId));
    }

    /**
     * Every controller made by open; nextWhenStarted takes one out when it closes it, and
     * closeScreens destroys the rest after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens a screen; the screens opened are destroyed after the test, as leaving the app does. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the activity returned is
        // resumed and shown.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Opens the screen that the given one starts, once it has started it. The screen left is closed
     * first: Robolectric would go on laying out its window, which Android hides.
     */
    protected <T extends Activity> T nextWhenStarted(final Activity from, Class<T> type) throws Exception {
        // The peek leaves the intent in place for the get that follows.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + intent);
        }
        // Iterates over a copy, since the loop removes from screens; a screen left that was not
        // made by open isn't in the list and stays.
        for (ActivityController<?> screen : new ArrayList<>(screens)) {
            if (screen.get() == from) {
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
        }
        return open(type, intent);
    }

    /** The controller of a screen that the test opened, to move it through its lifecycle. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> screenOf(T activity) {
        // Matches by identity, so only activities returned by open are found.
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                return (ActivityController<T>) screen;
            }
        }
        throw new AssertionError("not open: " + activity);
    }

    /** Runs first after each test, while the app's state that the screens let go of is still there. */
    private void closeScreens() {
        // The list is not cleared: JUnit makes a new instance of the class for each test, so each
        // test starts with an empty one.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** Installs the customization of a build for the given community code (null: a build for any community). */
    protected void useBuild(String communityCode) {
        // Keeps the current server's URLs and changes only the community code, then resets the
        // helper after installing, as startServer does.
        DsApiCustomization.setApiConfig(new ServerBuild(server, communityCode));
        DsApiHelper.reset(context);
    }

    /** Replaces the server by one seeded from a variant of the seed: the change edits its first community. */
    protected void restartServer(java.util.function.Consumer<com.google.gson.JsonObject> changeCommunity) throws Exception {
        com.google.gson.JsonObject seed;
        // Reads the JSON at DsApiServer.SEED_PATH, so the variant starts from that data.
        try (java.io.Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(DsApiServer.SEED_PATH), "UTF-8")) {
            seed = new com.google.gson.JsonParser().parse(reader).getAsJsonObject();
        }
        // Throws unless the seed has a non-empty communities array whose first entry is an object.
        changeCommunity.accept(seed.getAsJsonArray("communities").get(0).getAsJsonObject());
        java.io.File file = java.io.File.createTempFile("seed", ".json");
        // The temporary file lasts until the JVM exits, since the new server is given it by path.
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
        server.stop();
        server = new DsApiServer(file.getPath());
        server.start();
        // pointAppAt puts back the real build's community code, so a code set before with useBuild
        // is dropped.
        pointAppAt(server);
        DsApiHelper.reset(context);
    }

    /** Taps an action of the activity's toolbar; false while its menu doesn't show the action. */
    public static boolean clickToolbarItem(android.support.v4.app.FragmentActivity activity, int id) {
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.activity_toolbar);
        // A screen without the toolbar, or a menu without the id, gives false rather than an
        // exception.
        android.view.MenuItem item = toolbar == null ? null : toolbar.getMenu().findItem(id);
        if (item == null || !item.isVisible()) {
            return false;
        }
        toolbar.getMenu().performIdentifierAction(id, 0);
        return true;
    }

    /** The dialog that the dialog fragment of the tag shows, once it shows. */
    public static android.app.Dialog dialog(android.support.v4.app.FragmentActivity activity, String tag) throws Exception {
        // Waits up to waitFor's 30 s for a fragment with the tag to be added.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the choice of the given id in the BranchDialog shown. */
    public static void clickBranch(android.support.v4.app.FragmentActivity activity, int id) throws Exception {
        // findViewWithTag compares with equals, so the choice's view must be tagged with an
        // Integer of the same value.
        dialog(activity, BranchDialog.FRAGMENT_TAG).getWindow().getDecorView().findViewWithTag(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 48 px PNG picture in the app's cache, as a user would pick one. */
    protected java.io.File picture(String name) throws Exception {
        // Overwrites any file of that name in the cache folder.
        java.io.File picture = new java.io.File(context.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Installs the device's picker of files of the type. */
    protected void installPicker(String type) {
        android.content.pm.ResolveInfo picker = new android.content.pm.ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        // Registers a resolver entry, so an ACTION_GET_CONTENT intent of exactly this MIME type
        // resolves to an activity; without it, resolving that intent finds nothing.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType(type), picker);
    }

    /** Plays the device's picker: answers the app's request for a file of the type with the given one. */
    public static void answerPicker(Activity activity, String type, android.net.Uri picked) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A start for result is also recorded as a plain start; taking it off that list keeps next
        // and nextWhenStarted from seeing it later.
        shadowOf(activity).getNextStartedActivity();
        if (!Intent.ACTION_GET_CONTENT.equals(request.intent.getAction()) || !type.equals(request.intent.getType())) {
            throw new AssertionError("expected a pick of " + type + " but started " + request.intent);
        }
        // Delivers RESULT_OK with the picked URI as the result's data, as onActivityResult would
        // receive it from the picker.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The body that a URL serves. */
    public static byte[] download(String url) throws Exception {
        // Reads the whole body into memory in 8 KiB chunks; an HTTP error status makes openStream
        // throw.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    /** The first shown view of the given type in a view tree. */
    public static <T extends View> T viewOfType(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // isInstance also matches subclasses, so asking for View returns the root itself when it
        // is visible.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = viewOfType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the screen that the given one starts, keeping the given one open for the user to come back to. */
    protected <T extends Activity> T openStarted(final Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + intent);
        }
        // Unlike nextWhenStarted, the screen left goes on running, and both are destroyed after
        // the test.
        return open(type, intent);
    }
}
