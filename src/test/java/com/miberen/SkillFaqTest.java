/*
 * Tests the skill picker launched from the preference screen and the FAQ screen in the drawer. The
 * picker lists six seeded skills as chips, giving saved ones the green background and the rest the
 * city background, and a click swaps a chip between the two. Cancel finishes it with
 * RESULT_CANCELED, while save hands the chosen skills back to the preference screen through
 * MainDrawer. The FAQ list expands and collapses each answer, and back from it relaunches
 * MainDrawer on the first tab.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SkillFaqTest extends AppTestBase {

    /**
     * Reads which drawable resource the chip's background was created from, through Robolectric's
     * drawable shadow; that background is how selection shows.
     */
    static int background(View flow, String name) {
        return shadowOf(PreferenceTest.chip(flow, name).getBackground()).getCreatedFromResId();
    }

    static SelectYourSkill openSkills(View preferences) {
        preferences.findViewById(R.id.mTextSelectYourSkills).performClick();
        // The picker is built from the intent the click recorded, then polled until all six chips
        // are laid out, since they may appear after setup.
        SelectYourSkill skills = Robolectric.buildActivity(SelectYourSkill.class, nextStarted(SelectYourSkill.class)).setup().get();
        waitFor("skills", () -> ((ViewGroup) skills.findViewById(R.id.mFrameLayout)).getChildCount() == 6);
        return skills;
    }

    @Test
    public void skillsToggleAndReturnToThePreferenceScreen() {
        MainDrawer main = login(EMAIL, PASSWORD);
        View preferences = PreferenceTest.openPreferences(main);
        SelectYourSkill skills = openSkills(preferences);
        View all = skills.findViewById(R.id.mFrameLayout);
        assertEquals(Arrays.asList("Wedding", "Portrait", "Fashion", "Product", "Event", "Maternity"), PreferenceTest.chips(all));
        // Portrait is among the saved skills, so it starts green; Event is not saved and starts
        // with the city background.
        assertEquals(R.drawable.rounded_corner_green, background(all, "Portrait"));
        assertEquals(R.drawable.rounded_corner_city, background(all, "Event"));
        skills.findViewById(R.id.mLayoutButtonCancel).performClick();
        assertTrue(skills.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skills).getResultCode());

        // A second picker is built from a new intent, because the first one has already finished.
        skills = openSkills(preferences);
        all = skills.findViewById(R.id.mFrameLayout);
        // Each click swaps a chip's state, so Portrait turns off and Event turns on.
        PreferenceTest.chip(all, "Portrait").performClick();
        PreferenceTest.chip(all, "Event").performClick();
        assertEquals(R.drawable.rounded_corner_city, background(all, "Portrait"));
        assertEquals(R.drawable.rounded_corner_green, background(all, "Event"));
        skills.findViewById(R.id.mLayoutButtonSave).performClick();
        // The save result is delivered to MainDrawer against the picker's own intent. That leaves
        // Wedding and Event in the preference screen's skill row.
        shadowOf(main).receiveResult(skills.getIntent(), shadowOf(skills).getResultCode(), shadowOf(skills).getResultIntent());
        assertEquals(Arrays.asList("Wedding", "Event"), PreferenceTest.chips(preferences.findViewById(R.id.mFrameLayoutSkill)));
    }

    @Test
    public void faqOpensFromTheDrawerAndItsAnswersExpand() {
        MainDrawer main = login(EMAIL, PASSWORD);
        open(main, R.id.nav_faq);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentFAQ);
        ListView list = main.findViewById(R.id.mListChat);
        // The FAQ list holds 47 entries, and the first question's text starts with its number.
        assertEquals(47, list.getAdapter().getCount());
        View first = row(list, 0);
        assertTrue(text(first, R.id.mTextQuestion).startsWith("Q1. "));
        // The expand control switches the answer between visible and gone on each click.
        first.findViewById(R.id.mImageViewMore).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.mTextAnswer).getVisibility());
        first.findViewById(R.id.mImageViewMore).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.mTextAnswer).getVisibility());
        // Back from the FAQ relaunches MainDrawer on tab "0", like the other drawer screens.
        main.onBackPressed();
        assertEquals("0", nextStarted(MainDrawer.class).getStringExtra("tab"));
    }
}
