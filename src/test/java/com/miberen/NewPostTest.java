/*
 * Tests the new-assignments list in FragmentDemo, reading its static list view, backing row list
 * and page counter directly. Against the seeded server, the list loads in pages of ten and masks
 * the poster's contact details in each row. It loads more when scrolled to the end, stops after a
 * short page, and reloads page one on pull-to-refresh. Other tests edit the first user's saved
 * preferences in the seed to check the no-preferences snackbar, the no-match snackbar and
 * filtering.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import apiserver.ApiServer;

import org.json.JSONObject;
import org.junit.Test;

public class NewPostTest extends AppTestBase {

    /**
     * Returns -1 while the list view or its adapter is not yet set. Wait conditions comparing
     * against a row count then stay false until the first page is bound, instead of throwing.
     */
    static int rows() {
        return FragmentDemo.mListChat == null || FragmentDemo.mListChat.getAdapter() == null ? -1
                : FragmentDemo.mListChat.getAdapter().getCount();
    }

    @Test
    public void newAssignmentsComeTenAPageMaskedAndRefresh() throws Exception {
        login(EMAIL, PASSWORD);
        waitFor("first page", () -> rows() == 10);
        ListView list = FragmentDemo.mListChat;
        View first = row(list, 0);
        assertEquals("Wedding shoot in Mumbai", text(first, R.id.mTextPostTitle));
        // The masked fields show only a short prefix of the poster's name, number and email,
        // followed by asterisks.
        assertEquals("Priy*****", text(first, R.id.mTextSecureName));
        assertEquals("9820*****", text(first, R.id.mTextSecureNumber));
        assertEquals("pri**@***", text(first, R.id.mTextSecureEmail));
        assertEquals("0 out of 5", text(first, R.id.mTextProposal));
        assertEquals("05 Jan 2027", text(first, R.id.mEventDate));
        assertEquals("28 Nov 2026", text(first, R.id.mPostedOn));

        View more = first.findViewById(R.id.mImageViewMore);
        // The expand control toggles: the first click swaps to the collapse icon, and the second
        // swaps back.
        more.performClick();
        assertEquals(R.mipmap.ic_viewmore_min, drawableRes(more));
        more.performClick();
        assertEquals(R.mipmap.ic_post_viewmore, drawableRes(more));

        // Scrolling to the end fetches page 2. Reaching 13 rows means the second page held only 3.
        scrollToEnd(list);
        waitFor("second page", () -> rows() == 13);
        // Because page 2 returned fewer than ten rows, a further scroll to the end must not
        // request page 3, so the page counter stays at 2.
        scrollToEnd(list);
        assertEquals("no page after a short one", 2, FragmentDemo.page);
        // Refresh drops back to the first page of ten. The wait also requires the list to be
        // visible again before it ends.
        pullToRefresh(FragmentDemo.swipeLayout);
        waitFor("first page again", () -> rows() == 10 && list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutPreferencesTheTabAsksForThem() {
        // The second seeded login has no saved preferences, so the tab shows a snackbar instead of
        // a list.
        MainDrawer main = login("vikram@example.com", "photo456");
        expectSnackbar(main, "Set your preference first");
    }

    @Test
    public void preferencesThatMatchNothingSaySo() throws Exception {
        JSONObject seed = ApiServer.readSeed();
        // A city with no seeded assignments leaves the filtered result empty.
        seed.getJSONArray("users").getJSONObject(0).getJSONObject("preferences").put("locations", "Chennai");
        startServer(seed);
        MainDrawer main = login(EMAIL, PASSWORD);
        expectSnackbar(main, "Sorry! No Assignments Found As Per Your Preferences");
    }

    @Test
    public void savedPreferencesFilterTheList() throws Exception {
        JSONObject seed = ApiServer.readSeed();
        // Sets free bidding on, a 20000 budget cap, no skill filter and two cities joined by a
        // semicolon. Every loaded row must then satisfy the city, free-bidding and budget
        // conditions together.
        seed.getJSONArray("users").getJSONObject(0).getJSONObject("preferences")
                .put("freeBidding", "true").put("maxBudget", "20000").put("skills", "").put("locations", "Delhi;Bangalore");
        startServer(seed);
        login(EMAIL, PASSWORD);
        waitFor("filtered list", () -> rows() > 0);
        for (int i = 0; i < rows(); i++) {
            String place = FragmentDemo.rowsArrayList.get(i).getmStrLocation();
            assertTrue(place.equals("Delhi") || place.equals("Bangalore"));
            assertEquals("true", FragmentDemo.rowsArrayList.get(i).getmStrFreeBidding());
            assertTrue(Integer.parseInt(FragmentDemo.rowsArrayList.get(i).getmStrBudget()) <= 20000);
        }
    }
}
