/*
 * Robolectric tests that launch the details screen with the name, markup and picture extras, then
 * check the title and its padding, the HTML given to the web view, the picture's measured height
 * and both ways to leave.
 */
package com.ellaren.bluepoppy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaren.bluepoppy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FlowerDetailsActivityTest {

    private FlowerDetailsActivity open(String name, String details) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FlowerDetailsActivity.class)
                .putExtra("FLOWER_NAME", name)
                .putExtra("FLOWER_DETAILS", details)
                .putExtra("FLOWER_IMAGE", "file:///android_asset/Images/iris.jpg");
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and are laid out before the lookups.
        return Robolectric.buildActivity(FlowerDetailsActivity.class, in).setup().get();
    }

    @Test
    public void pageShowsTitleStyledBodyAndPicture() throws InterruptedException {
        FlowerDetailsActivity page = open("Lamb's Ear", "<h1>Lamb's Ear</h1><span>Soft</span>");
        TextView title = (TextView) page.findViewById(R.id.textViewTitle);
        assertEquals("Lamb's Ear", title.getText().toString());
        // A short title gets no left padding; the long title opened further down expects 190.
        assertEquals(0, title.getPaddingLeft());

        // Loaded as markup, not as a data URL, so the "#" of the styles cuts nothing off.
        String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("font-family:Montserrat-Light;font-size:15px; color:#606060;"));
        // The apostrophe is expected as &apos; in the loaded page while the tags themselves are
        // passed through unchanged.
        assertTrue(html.contains("<body><h1>Lamb&apos;s Ear</h1><span>Soft</span></body>"));

        // The 250x300 picture fills the width and keeps its ratio.
        ImageView picture = (ImageView) page.findViewById(R.id.main_image);
        // The picture may arrive after setup, so each round advances the looper 100 ms and sleeps
        // 20 ms, for up to 50 rounds, until the height matches; the assertion below reports a
        // timeout as a mismatch.
        for (int i = 0; i < 50 && picture.getHeight() != picture.getWidth() * 300 / 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(picture.getWidth() * 300 / 250, picture.getHeight());

        // A second activity with a long name covers the padded-title case.
        TextView longTitle = (TextView) open("Blue Poppy of the Himalaya", "").findViewById(R.id.textViewTitle);
        assertEquals(190, longTitle.getPaddingLeft());
    }

    @Test
    public void backButtonAndSystemBackFinish() {
        FlowerDetailsActivity page = open("Iris", "");
        page.findViewById(R.id.backButton).performClick();
        assertTrue(page.isFinishing());

        page = open("Iris", "");
        // The system back press must finish the activity just as the on-screen button does.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
