package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import helper.NetworkCall;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** The showing alert (not the progress dialog) with this text, or null. */
    static AlertDialog alert(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && text.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits for an alert with this text and closes it. */
    static void expectAlert(String text) {
        waitFor("alert \"" + text + "\"", () -> alert(text) != null);
        alert(text).dismiss();
    }

    /** Waits for CommonUtils.showSessionExp's dialog with this text. */
    static void expectSessionDialog(String text) {
        waitFor("dialog \"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mTextMsg) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mTextMsg)).getText().toString()));
    }

    /** Waits for the top snackbar (TSnackbar) with this text on the activity's screen. */
    static void expectSnackbar(Activity activity, String text) {
        waitFor("snackbar \"" + text + "\"", () -> hasText(activity.findViewById(android.R.id.content), text));
    }

    private static boolean hasText(View view, String text) {
        if (view.getId() == R.id.snackbar_text && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The row the list's adapter makes for a position, with its listeners. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int drawableRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Scrolls the list to its last row and lets it come to rest, as a user's fling does. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls to refresh: SwipeRefreshLayout hands the gesture to its listener. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Taps OK on the confirmation dialog that asks this question. */
    static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog.findViewById(android.R.id.content), R.id.mTextMsg));
        dialog.findViewById(R.id.mTextOk).performClick();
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

    /** Taps a drawer entry. */
    static void open(MainDrawer main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Opens a drawer entry's screen and waits until it has loaded (its mLayoutFull shows). */
    static View openScreen(MainDrawer main, int item) {
        open(main, item);
        return loadedScreen(main);
    }

    /** Waits for the screen in R.id.frame to show its loaded layout. */
    static View loadedScreen(MainDrawer main) {
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        waitFor("screen", () -> screen.findViewById(R.id.mLayoutFull).getVisibility() == View.VISIBLE);
        return screen;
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
