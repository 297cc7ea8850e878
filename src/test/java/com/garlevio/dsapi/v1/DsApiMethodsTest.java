/*
 * Calls the API client's static methods against a DsApiServer that is started fresh for each test,
 * under Robolectric with a plain Application. Calls go to the host set in DsApiSettings, and user
 * calls also need the token stored in DsApiCurrentUser, so tests set the host and then the token
 * before calling user methods. Each test ends by stopping the server and resetting the
 * customization, settings and session objects, which are process-wide and would otherwise carry
 * into the next test.
 */
package com.garlevio.dsapi.v1;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlevio.android.voicestorm.AppTest;
import com.garlevio.dsapi.server.DsApiServer;
import com.garlevio.dsapi.v1.android.LoginTokenCodec;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomization;
import com.garlevio.dsapi.v1.android.customization.DsApiCustomizationImpl;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiLogin;
import com.garlevio.dsapi.v1.type.DsApiLoginVerifier;
import com.garlevio.dsapi.v1.type.DsApiUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The API client against the replacement server, as DsApiHelper.login and LoginTaskFragment use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DsApiMethodsTest {

    private DsApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new DsApiServer();
        // The server is started before AppTest.pointAppAt is given it.
        server.start();
        AppTest.pointAppAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
        DsApiCustomization.setApiConfig(new DsApiCustomizationImpl());
        DsApiSettings.getInstance().clear();
        DsApiCurrentUser.getInstance().clear();
    }

    /**
     * Finds the community by email domain, sets its host, signs in, stores the token, and reads a
     * user.
     */
    @Test
    public void findsTheCommunityAndSignsInWithAVerifiedToken() {
        DsApiResponse<DsApiAuthGetSphere> sphere = DsApiAuthMethods.getDirectorGetByEmailDomain("alice@seasons.team.test");
        assertTrue(sphere.success);
        // A lookup by the id that the domain lookup found must return the same community.
        assertEquals(sphere.result.id, DsApiAuthMethods.getDirectorGetById(sphere.result.id).result.id);
        DsApiSettings.getInstance().setHostname(sphere.result.hostName);
        assertEquals("Seasons Team", DsApiMethods.getCommunityInfo().result.communityName);

        DsApiResponse<DsApiLogin> login = signIn("alice", "spring-2024");
        assertTrue(login.success);
        // getUser(3) below depends on the stored token and expiration;
        // refusedCallsComeBackAsErrors calls it without them and gets invalid_token.
        DsApiCurrentUser.getInstance().setAccessToken(login.result.token);
        DsApiCurrentUser.getInstance().setExpirationDate(login.result.expiration);
        assertFalse(DsApiCurrentUser.getInstance().isExpired());

        DsApiResponse<DsApiUser> user = DsApiMethods.getUser(3);
        assertTrue(user.success);
        assertEquals("alice", user.result.userName);
    }

    @Test
    public void refusedCallsComeBackAsErrors() {
        // A refusal comes back as a response carrying an error code, not as a thrown exception.
        assertEquals("not_found", DsApiAuthMethods.getDirectorMatch("no such community").error.code);
        DsApiSettings.getInstance().setHostname(DsApiAuthMethods.getDirectorMatch("!HDAF").result.hostName);

        DsApiResponse<DsApiLogin> login = signIn("alice", "wrong password");
        assertFalse(login.success);
        assertEquals("invalid_credentials", login.error.code);

        // No token was stored in this test, so the server refuses the user call.
        DsApiResponse<DsApiUser> user = DsApiMethods.getUser(3);
        assertFalse(user.success);
        assertEquals("invalid_token", user.error.code);
    }

    @Test
    public void anUnreachableServerGivesAnErrorResponse() {
        // With the server stopped, calls cannot connect; the response reports failure, has no
        // result and keeps the exception, for auth calls as well as user calls.
        server.stop();
        DsApiSettings.getInstance().setHostname("seasons.team.test");

        DsApiResponse<DsApiUser> user = DsApiMethods.getUser(3);
        assertFalse(user.success);
        assertNull(user.result);
        assertNotNull(user.exception);
        assertNotNull(DsApiAuthMethods.getDirectorMatch("SEASONS").exception);
    }

    /** What DsApiHelper.login does: get a verifier, decode it, send it with the credentials. */
    private static DsApiResponse<DsApiLogin> signIn(String userName, String password) {
        // The verifier call must succeed first. Its token is decoded with LoginTokenCodec and sent
        // with the user name, the password and the Android source.
        DsApiResponse<DsApiLoginVerifier> verifier = DsApiMethods.getLoginVerifier();
        assertTrue(verifier.success);
        return DsApiMethods.postLoginToken(userName, password, LoginTokenCodec.decode(verifier.result.token), DsApiEnums.UserActivitySourceEnum.Android);
    }
}
