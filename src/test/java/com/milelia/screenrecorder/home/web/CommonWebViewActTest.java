package com.milelia.screenrecorder.home.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.milelia.screenrecorder.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 5 (web page): the screen loads the page its intent names. The page names, their URLs and the
 * extra's key are hidden (all ""), so any page given is the first one: its title and its (hidden) URL.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActTest {

    @Test
    public void loadsThePageItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewAct.class).putExtra("", "");
        CommonWebViewAct activity = Robolectric.buildActivity(CommonWebViewAct.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.webPageTitle), activity.getSupportActionBar().getTitle().toString());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
    }
}
