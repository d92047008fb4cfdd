/*
 * Signs in with the seeded account, then prints rather than asserts what the main screen shows:
 * the server base URL, the drawer header's name and skill, each tab title, and the titles on the
 * first page of new assignments. It runs the main looper until that list's adapter has rows,
 * because they arrive through Volley.
 */
package com.miberen;

import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The host's start: the server stand-in from its seed, LoginActivity, the seeded user signing in
 * through the real fields and button, then what the main screen shows.
 * Run with: mvn -B test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() {
        System.out.println("Server stand-in at " + helper.NetworkCall.mStrBaseUrl);
        MainDrawer main = login(EMAIL, PASSWORD);
        NavigationView nav = main.findViewById(R.id.nav_view);
        System.out.println("Drawer header: " + text(nav.getHeaderView(0).findViewById(R.id.mTextUserName))
                + " / " + text(nav.getHeaderView(0).findViewById(R.id.mTextSkill)));
        // The tab layout's first child is the strip holding one view per tab, and each of those is
        // read as a TextView.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mytab)).getChildAt(0);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(" [").append(text(tabs.getChildAt(i))).append(']');
        }
        System.out.println(titles);
        waitFor("new assignments", () -> FragmentDemo.mListChat != null && FragmentDemo.mListChat.getAdapter() != null
                && FragmentDemo.mListChat.getAdapter().getCount() > 0);
        ListView list = FragmentDemo.mListChat;
        System.out.println("New assignments, page 1:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so rows off
            // screen are read too.
            System.out.println("  " + text(list.getAdapter().getView(i, null, list).findViewById(R.id.mTextPostTitle)));
        }
    }

    static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
