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

    protected DsApiServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new DsApiServer();
        server.start();
        pointAppAt(server);
        context = RuntimeEnvironment.getApplication();
        DsApiHelper.reset(context);
    }

    /** The setting that points the app at a server (the start command does the same). */
    public static void pointAppAt(final DsApiServer server) {
        DsApiCustomization.setApiConfig(new DsApiCustomizationImpl() {
            @Override
            public String getUrlFormat() {
                return server.getUrlFormat();
            }

            @Override
            public String getLoginUrl() {
                return server.getLoginUrl();
            }
        });
    }

    /** The app's singletons outlive a test in this JVM: each test starts from a new app. */
    @After
    public void resetApp() throws Exception {
        server.stop();
        DsApiCustomization.setApiConfig(new DsApiCustomizationImpl());
        DsApiHelper.reset(context);
        Caches.clearAll();
        JobManagerHelper.getInstance(context).getJobManager().stop();
        clearStatic(JobManagerHelper.class, "instance");
        clearStatic(Picasso.class, "singleton");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Finds the seeded community and signs in with user name and password, as the login does. */
    protected DsApiResponse<DsApiLogin> signIn(String userName, String password) {
        DsApiSettings.getInstance().setHostname("seasons.team.test");
        DsApiSettings.getInstance().setCommunityId(4101);
        DsApiHelper.getInstance(context).ensureCommunityInfo();
        return DsApiHelper.login(context, userName, password);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text shown in a view tree. */
    public static List<String> texts(View view) {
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
}
