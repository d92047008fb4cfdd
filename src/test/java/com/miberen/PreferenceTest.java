/*
 * Tests the preference screen reached from the drawer. It loads the saved cities, skills, budget
 * range and switches from the server, lets the user edit them and save them back, and the
 * new-assignments tab then follows what was saved. Cities and skills appear as chips in flow
 * layouts, which these tests read by each child's title text. Adding a city goes through the
 * Places autocomplete activity, whose result is delivered to MainDrawer by hand. Going back
 * relaunches MainDrawer, which backToMain rebuilds from the started intent. Other tests cover
 * decimal budgets from the server, leaving the screen before it loads, and reset.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import apiserver.ApiServer;

import com.google.android.libraries.places.widget.AutocompleteActivity;

import been.NewPost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PreferenceTest extends AppTestBase {

    static View openPreferences(MainDrawer main) {
        return openScreen(main, R.id.nav_set_preference);
    }

    /**
     * Collects the title text of every chip in layout order; an empty flow yields an empty list.
     */
    static List<String> chips(View flow) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) flow).getChildCount(); i++) {
            out.add(text(((ViewGroup) flow).getChildAt(i), R.id.mTextPostTitle));
        }
        return out;
    }

    /**
     * indexOf gives -1 for a missing name and getChildAt returns null for that index, so a call on
     * the result then throws.
     */
    static View chip(View flow, String name) {
        return ((ViewGroup) flow).getChildAt(chips(flow).indexOf(name));
    }

    /** Back from the preference screen relaunches MainDrawer on the new tab. */
    static MainDrawer backToMain(MainDrawer main) {
        main.onBackPressed();
        return Robolectric.buildActivity(MainDrawer.class, nextStarted(MainDrawer.class)).setup().get();
    }

    @Test
    public void preferencesLoadChangeAndSaveThenTheNewTabFollowsThem() {
        MainDrawer main = login(EMAIL, PASSWORD);
        View screen = openPreferences(main);
        // Cities and skills are separate flow layouts built from the same chip layout, so one
        // reader works for both.
        View cities = screen.findViewById(R.id.mFrameLayout), skills = screen.findViewById(R.id.mFrameLayoutSkill);
        assertEquals(Arrays.asList("Mumbai", "Pune"), chips(cities));
        assertEquals(Arrays.asList("Wedding", "Portrait"), chips(skills));
        assertTrue(((Switch) screen.findViewById(R.id.setSwitch)).isChecked());
        assertEquals("200000", text(screen, R.id.mTextMax));

        // Each chip's remove icon deletes it from its row at once, before any save.
        chip(cities, "Pune").findViewById(R.id.mImageRemove).performClick();
        chip(skills, "Portrait").findViewById(R.id.mImageRemove).performClick();
        screen.findViewById(R.id.mTextSearchLocation).performClick();
        // The location search starts the autocomplete activity. It is built from the recorded
        // intent and driven through the first two children of its content view: a text field and a
        // button.
        Intent search = nextStarted(AutocompleteActivity.class);
        Activity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) form.getChildAt(0)).setText("Delhi");
        form.getChildAt(1).performClick();
        // Delivering the picked place to MainDrawer appends the new city after the one that
        // remains.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals(Arrays.asList("Mumbai", "Delhi"), chips(cities));

        View bar = screen.findViewById(R.id.rangeSeekbar3);
        long now = SystemClock.uptimeMillis();
        // A touch at a tenth of the bar's width moves the lower thumb. The minimum shown
        // afterwards must exceed 12000, and every post loaded after saving must have a budget at
        // least that large.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.1f, 10, 0));
        int min = Integer.parseInt(text(screen, R.id.mTextMin));
        assertTrue(min > 12000);

        screen.findViewById(R.id.mLayoutButtonSave).performClick();
        expectAlert("Preferences Updated");
        // After saving and going back, each loaded assignment must be in Mumbai or Delhi and list
        // Wedding among its skills. At least one must come from the newly added city.
        backToMain(main);
        waitFor("new assignments", () -> NewPostTest.rows() > 0);
        boolean delhi = false;
        for (NewPost post : FragmentDemo.rowsArrayList) {
            assertTrue(post.getmStrLocation().equals("Mumbai") || post.getmStrLocation().equals("Delhi"));
            assertTrue(post.getmStrSkills().contains("Wedding"));
            assertTrue(Integer.parseInt(post.getmStrBudget()) >= min);
            delhi |= post.getmStrLocation().equals("Delhi");
        }
        assertTrue(delhi);
    }

    /** Turning preferences off keeps what is saved, and the screen opening with them off posts nothing. */
    @Test
    public void freeBiddingLocksTheFiltersAndSwitchingOffPostsAtOnce() {
        MainDrawer main = login(EMAIL, PASSWORD);
        View screen = openPreferences(main);
        ((Switch) screen.findViewById(R.id.simpleSwitch)).performClick();
        assertFalse(screen.findViewById(R.id.rangeSeekbar3).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.mFrameLayout).getVisibility());
        ((Switch) screen.findViewById(R.id.setSwitch)).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.mPreferenceView).getVisibility());
        expectAlert("Preferences Updated");

        // Opening the screen twice checks that a screen created with preferences off posts
        // nothing. The stored cities, skills and maximum stay unchanged for the next visit.
        for (int visit = 0; visit < 2; visit++) {
            View again = openPreferences(main);
            assertFalse(((Switch) again.findViewById(R.id.setSwitch)).isChecked());
            assertTrue(((Switch) again.findViewById(R.id.simpleSwitch)).isChecked());
            assertEquals(Arrays.asList("Mumbai", "Pune"), chips(again.findViewById(R.id.mFrameLayout)));
            assertEquals(Arrays.asList("Wedding", "Portrait"), chips(again.findViewById(R.id.mFrameLayoutSkill)));
            assertEquals("200000", text(again, R.id.mTextMax));
        }
    }

    @Test
    public void savedValuesLoadAsTheServerGivesThem() throws Exception {
        JSONObject seed = ApiServer.readSeed();
        // The server sends budgets as decimal strings, and the screen shows them as whole numbers:
        // 2500.05 as 2500 and 150000.00 as 150000.
        seed.getJSONArray("users").getJSONObject(0).getJSONObject("preferences")
                .put("skills", "AV").put("minBudget", "2500.05").put("maxBudget", "150000.00");
        startServer(seed);
        View screen = openPreferences(login(EMAIL, PASSWORD));
        assertEquals(Arrays.asList("AV"), chips(screen.findViewById(R.id.mFrameLayoutSkill)));
        assertEquals("2500", text(screen, R.id.mTextMin));
        assertEquals("150000", text(screen, R.id.mTextMax));
    }

    /** Screens left before their load answers: the answers come to detached screens. */
    @Test
    public void leavingScreensBeforeTheyLoad() throws Exception {
        MainDrawer main = login(EMAIL, PASSWORD);
        // Switching screens before the preference load answers means earlier answers reach
        // fragments that are no longer attached. The sleep lets them land, and the last screen
        // must still fill its city chips.
        open(main, R.id.nav_set_preference);
        open(main, R.id.nav_subscription);
        open(main, R.id.nav_set_preference);
        Thread.sleep(500);
        assertEquals(Arrays.asList("Mumbai", "Pune"), chips(loadedScreen(main).findViewById(R.id.mFrameLayout)));
    }

    @Test
    public void resetShowsTheScreenAfreshAndASaveFromItKeepsPreferencesOn() {
        MainDrawer main = login(EMAIL, PASSWORD);
        View before = openPreferences(main);
        // Reset answers with an alert and replaces the screen with a new view, so the wait
        // compares the frame's view against the old view object.
        before.findViewById(R.id.mLayoutButtonReset).performClick();
        expectAlert("Preferences Reset");
        waitFor("fresh screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame).getView() != before);
        View screen = loadedScreen(main);
        // A reset screen shows no chips, the full range from 0 to 500000, and preferences switched
        // on.
        assertTrue(chips(screen.findViewById(R.id.mFrameLayout)).isEmpty());
        assertTrue(chips(screen.findViewById(R.id.mFrameLayoutSkill)).isEmpty());
        assertEquals("0", text(screen, R.id.mTextMin));
        assertEquals("500000", text(screen, R.id.mTextMax));
        assertTrue(((Switch) screen.findViewById(R.id.setSwitch)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mPreferenceView).getVisibility());

        // Saving straight from the reset screen keeps preferences on when the screen is opened
        // again.
        screen.findViewById(R.id.mLayoutButtonSave).performClick();
        expectAlert("Preferences Updated");
        assertTrue(((Switch) openPreferences(main).findViewById(R.id.setSwitch)).isChecked());
    }
}
