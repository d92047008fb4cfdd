/*
 * Tests bookmarking and applying across the main screen's tabs against the local server. The row
 * helpers tap tabs by their position in the tab strip and page through the new tab until an
 * assignment id appears. removeBookmarkElsewhere changes server state over plain HTTP with the
 * stored token, so the app has to notice a change it did not make. The last test restarts the
 * server from an edited seed to reach the refusal messages.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import apiserver.ApiServer;

import helper.NetworkCall;
import helper.PreferenceManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookmarkApplyTest extends AppTestBase {

    /**
     * In these tests position 0 is the new tab, 1 the applied tab and 2 the bookmarked tab. The
     * click goes to the tab's own view inside the strip.
     */
    static void tab(MainDrawer main, int position) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mytab)).getChildAt(0)).getChildAt(position).performClick();
    }

    static int bookmarkedRows() {
        // The -1 covers the bookmarked fragment not having built its list yet, so waits for 1 or 0
        // keep polling instead of throwing.
        return FragmentBookmarkPost.mListChat == null ? -1 : FragmentBookmarkPost.mListChat.getAdapter().getCount();
    }

    /** The new tab's row for an assignment, loading more pages until it shows. */
    static View newRow(String reqId) {
        waitFor("new assignments", () -> NewPostTest.rows() > 0);
        // Whenever i reaches the number of loaded rows, a scroll to the end asks for the next
        // page, and the wait holds until more rows exist. The loop has no other exit, so an id
        // that never appears ends in waitFor's timeout failure.
        for (int i = 0; ; i++) {
            if (i == NewPostTest.rows()) {
                // This copy exists because the lambda below needs an effectively final value.
                int before = i;
                scrollToEnd(FragmentDemo.mListChat);
                waitFor("next page", () -> NewPostTest.rows() > before);
            }
            // rowsArrayList indexes line up with adapter positions, so the matching index is also
            // the row to build.
            if (FragmentDemo.rowsArrayList.get(i).getmStrAssignmentId().equals(reqId)) {
                return row(FragmentDemo.mListChat, i);
            }
        }
    }

    @Test
    public void bookmarkFromTheNewTabShowsInTheBookmarkedTabUntilCleared() {
        MainDrawer main = login(EMAIL, PASSWORD);
        View bookmark = newRow("101").findViewById(R.id.mImageBookmark);
        // The icon resource is the only visible bookmark state. The wait covers the server round
        // trip before the icon turns active.
        assertEquals(R.mipmap.ic_post_bookmark_deactive, drawableRes(bookmark));
        bookmark.performClick();
        waitFor("bookmark set", () -> drawableRes(bookmark) == R.mipmap.ic_post_bookmark_active);

        tab(main, 2);
        waitFor("bookmarked list", () -> bookmarkedRows() == 1);
        View saved = row(FragmentBookmarkPost.mListChat, 0);
        assertEquals("Wedding shoot in Mumbai", text(saved, R.id.mTextPostTitle));
        assertEquals(R.mipmap.ic_post_bookmark_active, drawableRes(saved.findViewById(R.id.mImageBookmark)));
        saved.findViewById(R.id.mImageBookmark).performClick();
        // Clearing a bookmark inside the bookmarked tab drops the row from the list, rather than
        // only changing the icon.
        waitFor("row dropped", () -> bookmarkedRows() == 0);

        // Leaving the tab and coming back reloads it, which now finds nothing and shows the empty
        // snackbar.
        tab(main, 0);
        tab(main, 2);
        expectSnackbar(main, "No Assignments found");
    }

    /** Removes a bookmark through the server, as the same account on another device would. */
    static void removeBookmarkElsewhere(String reqId) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(NetworkCall.mStrBaseUrl + "assignment/bookmark").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // The request carries the Bearer token the app stored at login. bookmarked is sent as the
        // string "false", and only a 200 reply passes.
        post.setRequestProperty("authorization", "Bearer " + PreferenceManager.getMIBERENAccessToken(RuntimeEnvironment.getApplication()));
        post.getOutputStream().write(new JSONObject().put("reqId", reqId).put("bookmarked", "false").toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void aBookmarkRemovedElsewhereLeavesTheListWhenItIsShownAgain() throws Exception {
        MainDrawer main = login(EMAIL, PASSWORD);
        View bookmark = newRow("101").findViewById(R.id.mImageBookmark);
        bookmark.performClick();
        waitFor("bookmark set", () -> drawableRes(bookmark) == R.mipmap.ic_post_bookmark_active);
        tab(main, 2);
        // getChildCount counts the rows actually laid out in the ListView, not the adapter's
        // count, so this checks what is on screen.
        waitFor("bookmarked row shown", () -> FragmentBookmarkPost.mListChat.getChildCount() == 1);
        removeBookmarkElsewhere("101");
        // Showing the tab again must refetch: the bookmark removed on the server leaves no
        // laid-out rows and the empty snackbar.
        tab(main, 1);
        tab(main, 2);
        expectSnackbar(main, "No Assignments found");
        assertEquals(0, FragmentBookmarkPost.mListChat.getChildCount());
    }

    @Test
    public void applyAsksFirstThenMovesToTheAppliedTab() {
        MainDrawer main = login(EMAIL, PASSWORD);
        // Assignment 102 is already applied for this account, so the tap shows the already-applied
        // alert without a confirmation question.
        newRow("102").findViewById(R.id.mTextBtnApply).performClick();
        expectAlert("You alredy apply for this post");

        newRow("101").findViewById(R.id.mTextBtnApply).performClick();
        confirm("Apply for this assignment?");
        expectAlert("Applied Successfully!");
        // Success switches the pager to index 1. The applied list then holds two posts, with the
        // new one, 101, first.
        assertEquals(1, FragmentTab.viewPager.getCurrentItem());
        waitFor("applied list", () -> FragmentAppliedPost.list.size() == 2);
        assertEquals("101", FragmentAppliedPost.list.get(0).getmStrAssignmentId());
    }

    @Test
    public void applyFromTheBookmarkedTab() {
        MainDrawer main = login(EMAIL, PASSWORD);
        View bookmark = newRow("103").findViewById(R.id.mImageBookmark);
        bookmark.performClick();
        waitFor("bookmark set", () -> drawableRes(bookmark) == R.mipmap.ic_post_bookmark_active);
        tab(main, 2);
        waitFor("bookmarked list", () -> bookmarkedRows() == 1);
        row(FragmentBookmarkPost.mListChat, 0).findViewById(R.id.mTextBtnApply).performClick();
        // The bookmarked tab asks a differently worded question from the new tab.
        confirm("Do you want to apply for this post?");
        expectAlert("Applied Successfully!");
        assertEquals(1, FragmentTab.viewPager.getCurrentItem());
    }

    @Test
    public void refusedApplicationsShowTheServersReason() throws Exception {
        JSONObject seed = ApiServer.readSeed();
        // Zeroing both bid counts for the first seeded user makes the server refuse applications.
        // Each refusal text appears in showSessionExp's dialog rather than in an alert.
        seed.getJSONArray("users").getJSONObject(0).put("paidBids", 0).put("freeBids", 0);
        startServer(seed);
        login(EMAIL, PASSWORD);
        newRow("101").findViewById(R.id.mTextBtnApply).performClick();
        confirm("Apply for this assignment?");
        expectSessionDialog("No paid applications left. Please buy a top-up plan");
        // Assignments 110 and 122 bring different refusal texts, shown through the same dialog.
        newRow("110").findViewById(R.id.mTextBtnApply).performClick();
        confirm("Apply for this assignment?");
        expectSessionDialog("This assignment already has 5 proposals");
        newRow("122").findViewById(R.id.mTextBtnApply).performClick();
        confirm("Apply for this assignment?");
        expectSessionDialog("No applications left. Please subscribe to premium or buy a top-up plan");
    }
}
