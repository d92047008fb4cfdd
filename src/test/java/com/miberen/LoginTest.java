/*
 * Tests the login, password-reset and logout flows against the test API server, checking both the
 * screens' alerts and the session values PreferenceManager keeps. For the login flag, "1" marks
 * logged in and "0" logged out. A successful login stores the access type, token and profile
 * fields, and a later LoginActivity that finds the flag set hands straight over to MainDrawer on
 * tab "0". Logout resets the flag and token locally, and the server stops accepting the old token.
 * A request that fails because the server is stopped leaves the stored login in place.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import apiserver.ApiServer;

import helper.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

    /**
     * The application context is the one PreferenceManager reads and writes in every test here.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loginChecksFieldsThenStoresTheSessionAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Validation runs in the order blank email, malformed email, blank password. Each click is
        // answered by the first rule still broken, and each fix moves on to the next rule.
        login.findViewById(R.id.mLayoutButtonLogin).performClick();
        expectAlert(login.getString(R.string.login_validation_blank_email));
        type(login, R.id.mEditEmail, "asha@example");
        login.findViewById(R.id.mLayoutButtonLogin).performClick();
        expectAlert(login.getString(R.string.login_validation_valid_email));
        type(login, R.id.mEditEmail, EMAIL);
        login.findViewById(R.id.mLayoutButtonLogin).performClick();
        expectAlert(login.getString(R.string.login_validation_blank_password));
        // A well-formed email with a wrong password passes the local checks and is refused by the
        // server, so the login flag stays "0".
        type(login, R.id.mEditPassword, "wrong");
        login.findViewById(R.id.mLayoutButtonLogin).performClick();
        expectAlert("Invalid email or password");
        assertEquals("0", PreferenceManager.getPICNARAISLOGIN(app));

        login(EMAIL, PASSWORD);
        assertEquals("1", PreferenceManager.getPICNARAISLOGIN(app));
        assertEquals("Bearer", PreferenceManager.getMIBERENAccessType(app));
        // Only checks that some token was stored, since "0" is the logged-out value and the token
        // itself comes from the server.
        assertNotEquals("0", PreferenceManager.getMIBERENAccessToken(app));
        assertEquals("Asha Rao", PreferenceManager.getPICNARANAME(app));
        assertEquals(EMAIL, PreferenceManager.getPICNARAEMAIL(app));
        assertEquals("Wedding, Portrait", PreferenceManager.getPICNARASKILL(app));

        // A fresh LoginActivity built while the flag is "1" finishes itself and starts MainDrawer
        // on tab "0".
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals("0", nextStarted(MainDrawer.class).getStringExtra("tab"));
    }

    @Test
    public void forgotPasswordFromTheLoginScreen() throws Exception {
        JSONObject seed = ApiServer.readSeed();
        // The second seeded user's email is rewritten with mixed case, digits, dots and hyphens.
        // This checks that such an address passes the client's email check and is still found by
        // the server.
        seed.getJSONArray("users").getJSONObject(1).put("email", "Vikram.S@Mail-2.Studio.example.com");
        startServer(seed);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mTextForget).performClick();
        // The click only records a started intent, so the reset screen is built from that intent
        // by hand.
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, nextStarted(ForgetActivity.class)).setup().get();
        forget.findViewById(R.id.mLayoutButtonSubmit).performClick();
        expectAlert(forget.getString(R.string.login_validation_blank_email));
        type(forget, R.id.mEditEmail, "not an email");
        forget.findViewById(R.id.mLayoutButtonSubmit).performClick();
        expectAlert(forget.getString(R.string.login_validation_valid_email));
        type(forget, R.id.mEditEmail, EMAIL);
        forget.findViewById(R.id.mLayoutButtonSubmit).performClick();
        expectAlert("Password Reset Link Sent on Email");
        type(forget, R.id.mEditEmail, "Vikram.S@Mail-2.Studio.example.com");
        forget.findViewById(R.id.mLayoutButtonSubmit).performClick();
        expectAlert("Password Reset Link Sent on Email");
        // A well-formed address that belongs to no account passes the local checks and is rejected
        // by the server with its own message.
        type(forget, R.id.mEditEmail, "nobody@example.com");
        forget.findViewById(R.id.mLayoutButtonSubmit).performClick();
        expectAlert("Please enter valid email address");
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        MainDrawer main = login(EMAIL, PASSWORD);
        // Kept so it can be replayed after logout.
        String oldToken = PreferenceManager.getMIBERENAccessToken(app);
        // Calls the drawer's menu handler directly with the logout item instead of tapping the
        // drawer.
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_logout));
        nextStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("0", PreferenceManager.getPICNARAISLOGIN(app));
        assertEquals("0", PreferenceManager.getMIBERENAccessToken(app));

        // The old token is refused now: a client still holding it is sent back to log in.
        PreferenceManager.setMIBERENAccessType(app, "Bearer");
        PreferenceManager.setMIBERENAccessToken(app, oldToken);
        PreferenceManager.setPICNARAISLOGIN(app, "1");
        // Building MainDrawer with the restored values makes it call the server with the stale
        // token. The refusal starts LoginActivity and puts the flag back to "0".
        Robolectric.buildActivity(MainDrawer.class, new android.content.Intent().putExtra("tab", "0")).setup();
        nextStarted(LoginActivity.class);
        assertEquals("0", PreferenceManager.getPICNARAISLOGIN(app));
    }

    @Test
    public void onlyA401EndsTheStoredLogin() {
        MainDrawer main = login(EMAIL, PASSWORD);
        // With the server stopped, the notification request fails with no response. The app shows
        // a generic alert but keeps the login flag at "1" and the activity open.
        stopServer();
        main.findViewById(R.id.mImgNotification).performClick();
        expectAlert("Something went wrong");
        assertEquals("1", PreferenceManager.getPICNARAISLOGIN(app));
        assertFalse(main.isFinishing());
    }
}
