/*
 * Drives the signed-in app against the local server. The first test covers the applied tab's
 * single row and its call and mail buttons, each behind a confirmation. The second covers the
 * empty-tab snackbar for an account with no applications. The third covers the notifications
 * screen opened from the bell: paging, the one-time end-of-data alert, pull-to-refresh and Back.
 * Paging is triggered by scrolling the list to its end, then sleeping and running the looper so
 * the screen's request can answer.
 */
package com.miberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppliedNotificationTest extends AppTestBase {

    @Test
    public void appliedTabListsPostsAndCallsOrMailsAfterAsking() {
        MainDrawer main = login(EMAIL, PASSWORD);
        BookmarkApplyTest.tab(main, 1);
        waitFor("applied list", () -> FragmentAppliedPost.mListChat.getAdapter().getCount() == 1);
        View post = row(FragmentAppliedPost.mListChat, 0);
        assertEquals("Portrait session in Pune", text(post, R.id.mTextPostTitle));
        assertEquals("Rahul Verma", text(post, R.id.mTextPostedBy));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        post.findViewById(R.id.mLayoutCall).performClick();
        // Without CALL_PHONE, the first OK starts no activity. Once the permission is granted, OK
        // on the latest question dialog starts the call intent.
        confirm("Do you want to call?");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        confirm("Do you want to call?");
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9811154321", call.getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        post.findViewById(R.id.mLayoutMail).performClick();
        confirm("Do you want to e-mail?");
        // Mail goes through a chooser, so the mailto intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:rahul.verma@example.com", mail.getDataString());
    }

    @Test
    public void emptyAppliedTabSaysSo() {
        // This seeded account has no applied posts, so the tab shows the snackbar instead of rows.
        MainDrawer main = login("vikram@example.com", "photo456");
        BookmarkApplyTest.tab(main, 1);
        expectSnackbar(main, "No Assignments found");
    }

    @Test
    public void bellOpensNotificationsThatPageRefreshAndGoBack() throws Exception {
        MainDrawer main = login(EMAIL, PASSWORD);
        main.findViewById(R.id.mImgNotification).performClick();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof FragmentNotificationPost);
        ListView list = ((FragmentNotificationPost) shown).mListChat;
        // Scrolling to the end while the first page is still loading must not ask for a second
        // page. After the sleep the count is exactly 10, not more.
        scrollToEnd(list);
        Thread.sleep(300);
        waitFor("first page", () -> list.getAdapter().getCount() >= 10);
        assertEquals("a stop while the first page loads asks for nothing", 10, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("New wedding assignments in Pune", text(newest, R.id.mTextMsg));
        assertEquals("Assignment", text(newest, R.id.mTextType));
        assertEquals("12 Dec 2026", text(newest, R.id.mTextDate));

        // The second scroll brings the remaining 2 notifications, 12 in all. The third finds
        // nothing and raises the alert, which expectAlert dismisses.
        scrollToEnd(list);
        waitFor("second page", () -> list.getAdapter().getCount() == 12);
        scrollToEnd(list);
        expectAlert("Data not found");
        // A further scroll past the end must not alert again, so no new "Data not found" dialog
        // may be showing.
        scrollToEnd(list);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("past the end, once", alert("Data not found"));
        // The fragment's root view is the SwipeRefreshLayout. Refreshing drops the loaded pages
        // and reloads only the first 10.
        pullToRefresh((SwipeRefreshLayout) shown.getView());
        waitFor("first page again", () -> list.getAdapter().getCount() == 10);

        // Back from this screen starts MainDrawer again on tab "0" and finishes the current one.
        main.onBackPressed();
        assertEquals("0", nextStarted(MainDrawer.class).getStringExtra("tab"));
        assertTrue(main.isFinishing());
    }
}
