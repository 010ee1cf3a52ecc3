/*
 * Drives the documentation list and detail screens end to end. The list fills from the server, and
 * tapping a row starts the detail screen with a link to document 170. A link clicked inside the
 * detail WebView then starts another detail screen, which carries that document's HTML rather than
 * a link.
 */
package com.jalvodex.message.documentation;

import static com.jalvodex.message.ui.UiTestSupport.waitUntil;
import static com.jalvodex.message.ui.UiTestSupport.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.MessengerTestSupport;
import com.jalvodex.message.R;
import com.jalvodex.message.documentation.activities.DocsDetailActivity;
import com.jalvodex.message.documentation.activities.DocsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Job 7: the documentation screens, fed by the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DocumentationScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MessengerTestSupport.reset();
        // The progress view's dots animate forever: frames run only when the clock is moved.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void docsAreFetchedListedOpenedAndLinksFollowed() throws Exception {
        DocsListActivity list = Robolectric.setupActivity(DocsListActivity.class);
        RecyclerView items = list.findViewById(R.id.rvItems);
        // The list loads in the background, so the test polls until the row appears instead of
        // asserting at once.
        waitUntil(() -> rowWith(items, "Сообщения") != null);
        assertTrue(rowWith(items, "Вход") != null);

        rowWith(items, "Сообщения").performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DocsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("item").contains("documentation.php#170"));

        DocsDetailActivity page = Robolectric.buildActivity(DocsDetailActivity.class, detail).setup().get();
        WebView web = page.findViewById(R.id.wvContent);
        // True means the page's client handles the link itself rather than letting the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///documentation.php#170"));
        // The new screen starts only after the content arrives, so the test peeks until it appears
        // and then takes it.
        waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent linked = shadowOf(page).getNextStartedActivity();
        assertEquals(DocsDetailActivity.class.getName(), linked.getComponent().getClassName());
        // Unlike the first intent, whose item holds a link, this one holds the fetched page.
        assertTrue(linked.getStringExtra("item").startsWith("<h2>Вход</h2>"));
    }
}
