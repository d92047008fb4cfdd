/*
 * Robolectric tests of the navigation drawer in the MainDrawer that login returns. They check the
 * header and tab strip it shows, and how each menu entry either swaps the fragment in the frame
 * container or moves the static FragmentTab.viewPager. They also check how back presses walk from
 * a later tab to the first one, then need a second press on tab 0 before the activity finishes.
 * Both tests read the static pager, so FragmentTab must be in the frame before it is read.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTestBase {

    @Test
    public void drawerShowsTheUserAndSwitchesScreens() {
        MainDrawer main = login(EMAIL, PASSWORD);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The first menu entry must be the new-assignments item, and it must start checked.
        assertEquals(R.id.nav_new_assignments, menu.getItem(0).getItemId());
        assertTrue(menu.getItem(0).isChecked());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Rao", text(header, R.id.mTextUserName));
        assertEquals("Wedding, Portrait", text(header, R.id.mTextSkill));
        ImageView picture = header.findViewById(R.id.mImgUserProfile);
        // The drawable may be set after the header is built, so the test polls until one is
        // present before checking which resource it came from.
        waitFor("profile picture", () -> picture.getDrawable() != null);
        assertEquals(R.drawable.ic_sidemenu_logo, drawableRes(picture));
        // The tab strip's first child holds one view per tab. Index 2 is the bookmarked tab, the
        // same index the bookmark menu entry selects below.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mytab)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("BOOKMARKED", ((android.widget.TextView) tabs.getChildAt(2)).getText().toString());

        open(main, R.id.nav_bookmark_assignments);
        assertEquals(2, FragmentTab.viewPager.getCurrentItem());
        // Opening the subscription screen replaces the tab host in the frame. After that, neither
        // of the bookmark or applied page fragments may remain in the fragment manager.
        openScreen(main, R.id.nav_subscription);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentSubScription);
        for (Fragment left : main.getSupportFragmentManager().getFragments()) {
            assertFalse(left instanceof FragmentBookmarkPost || left instanceof FragmentAppliedPost);
        }
        // Choosing an assignments entry again restores FragmentTab in the frame and moves its
        // pager to the applied page, index 1.
        open(main, R.id.nav_applied_assignments);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentTab);
        assertEquals(1, FragmentTab.viewPager.getCurrentItem());
        openScreen(main, R.id.nav_set_preference);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragmentPreference);

        // Back from a drawer screen other than the tabs relaunches MainDrawer with the tab extra
        // "0" and finishes this instance.
        main.onBackPressed();
        assertEquals("0", nextStarted(MainDrawer.class).getStringExtra("tab"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backReturnsToTheFirstTabThenExitsOnTheSecondPress() {
        MainDrawer main = login(EMAIL, PASSWORD);
        // Selects the third tab, index 2, through a helper from another test class.
        BookmarkApplyTest.tab(main, 2);
        // On a non-zero tab, the first back press only returns the pager to tab 0.
        main.onBackPressed();
        assertEquals(0, FragmentTab.viewPager.getCurrentItem());
        // On tab 0 a back press shows a toast and keeps the activity open; only the following
        // press finishes it.
        main.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
