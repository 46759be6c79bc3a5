/*
 * Tests the routines screen opened from home's day plan button. It loads the English parser's URL
 * into a WebView and shows the zone found in page markup in its sub header; the markup arrives
 * through the HTMLOUT JavaScript interface. The refresh menu item is present only after a page has
 * been parsed, and using it reloads the URL and hides the item again. titles inflates the options
 * menu into a MenuBuilder to read its current titles.
 */
package com.fentebex.flylady.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.parsers.RoutinesParserEn;
import com.fentebex.flylady.dao.db.TestDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadRoutinesActivityTest {

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    @Test
    public void showsTheZoneOfTheLoadedPageAndRefreshes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.day_plan).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<LoadRoutinesActivity> controller = Robolectric.buildActivity(LoadRoutinesActivity.class, open).setup();
        LoadRoutinesActivity activity = controller.get();
        String url = new RoutinesParserEn().getUrl();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView browser = shadowOf(webView);
        TextView subheader = (TextView) activity.findViewById(R.id.sub_header);
        String refresh = activity.getString(R.string.toolbar_refresh);
        assertEquals(url, browser.getLastLoadedUrl());
        assertEquals("Current zone: not available", subheader.getText().toString());
        // Before any markup has been parsed, refresh is not offered.
        assertFalse(titles(activity).contains(refresh));

        WebViewClient client = browser.getWebViewClient();
        // the page's markup reaches the bridge only after the page has finished
        client.onPageFinished(webView, url);
        // Finishing a second URL still leaves the sub header unchanged, because only processHTML
        // updates it.
        client.onPageFinished(webView, url + "?p=1");
        assertEquals("Current zone: not available", subheader.getText().toString());
        ((LoadRoutinesActivity.MyJavaScriptInterface) browser.getJavascriptInterface("HTMLOUT"))
                .processHTML("<head><div id=\"fp_zone\"><a href=\"#\">Zone 3: Kitchen</a></div></head>");
        // From "Zone 3: Kitchen" only the number is shown.
        assertEquals("Current zone: 3", subheader.getText().toString());
        assertTrue(titles(activity).contains(refresh));
        // a loaded page is not loaded again on return to the screen, only by refresh
        controller.pause().resume();
        assertTrue(titles(activity).contains(refresh));

        // Refresh loads the same URL again and withdraws the refresh item until the new page has
        // been parsed.
        activity.actionHolder.get(refresh).actionPerformed();
        assertEquals(url, browser.getLastLoadedUrl());
        assertFalse(titles(activity).contains(refresh));
    }

    private static List<String> titles(LoadRoutinesActivity activity) {
        // A fresh MenuBuilder filled through onCreatePanelMenu reflects the activity's current
        // menu state each time titles is called.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }
}
