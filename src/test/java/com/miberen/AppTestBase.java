package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import helper.NetworkCall;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Starts the server stand-in from its seed, points the app at it, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String EMAIL = "asha@example.com", PASSWORD = "photo123";
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        MainDrawer.mfragmnet = 0;
        MainDrawer.mfragmnetBack = 0;
        MainDrawer.mStrCurrent = "0";
        startServer(ApiServer.readSeed());
    }

    /** Restarts the server from a changed seed. */
    void startServer(JSONObject seed) throws Exception {
        stopServer();
        server = new ApiServer(seed);
        NetworkCall.mStrBaseUrl = server.start(0);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper, where Volley answers, until the condition holds (10 s at most). */
    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing() ? null
                : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for an alert with this text and closes it. */
    static void expectAlert(String text) {
        waitFor("alert \"" + text + "\"", () -> text.equals(alertText()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Waits for CommonUtils.showSessionExp's dialog with this text. */
    static void expectSessionDialog(String text) {
        waitFor("dialog \"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mTextMsg) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mTextMsg)).getText().toString()));
    }

    static Intent nextStarted(Class<? extends Activity> type) {
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through LoginActivity and opens MainDrawer with the intent it starts. */
    static MainDrawer login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mEditEmail, email);
        type(login, R.id.mEditPassword, password);
        login.findViewById(R.id.mLayoutButtonLogin).performClick();
        Intent main = nextStarted(MainDrawer.class);
        assertEquals("0", main.getStringExtra("tab"));
        MainDrawer drawer = Robolectric.buildActivity(MainDrawer.class, main).setup().get();
        assertNotNull(drawer);
        return drawer;
    }
}
