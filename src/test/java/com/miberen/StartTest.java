package com.miberen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainDrawerShowsMenuHeaderAndTabs() {
        Intent intent = new Intent().putExtra("tab", "0");
        MainDrawer main = Robolectric.buildActivity(MainDrawer.class, intent).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(R.id.nav_new_assignments, nav.getMenu().getItem(0).getItemId());
        assertEquals(R.id.nav_logout, nav.getMenu().getItem(5).getItemId());
        assertEquals("0", ((TextView) nav.getHeaderView(0).findViewById(R.id.mTextUserName)).getText().toString());
        PagerSlidingTabStrip tabs = main.findViewById(R.id.mytab);
        android.view.ViewGroup strip = (android.view.ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("APPLIED", ((TextView) strip.getChildAt(1)).getText().toString());
    }
}
