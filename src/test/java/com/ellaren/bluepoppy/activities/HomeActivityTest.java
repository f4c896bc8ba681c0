/*
 * Robolectric tests for the home screen: a flower list filtered by colour swatches, grouped under
 * one header per first letter, driven by an A-Z SideSelector, with row taps opening
 * FlowerDetailsActivity and a confirmation dialog on back. start() opens a fresh activity from the
 * launcher intent before every test. The list is filled by a background filter after a delay, so
 * tests call settle() before reading rows. A swatch counts as chosen when its background was
 * created from the full drawable.
 */
package com.ellaren.bluepoppy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaren.bluepoppy.R;
import com.ellaren.bluepoppy.util.SideSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The three arrays are parallel: index i holds one swatch, its chosen background and its plain
     * background, and assertChosen relies on that order, so index 3 is purple.
     */
    private static final int[] SWATCHES = {R.id.blue, R.id.yellow, R.id.pink, R.id.purple, R.id.grey, R.id.green, R.id.margenta};
    private static final int[] FULL = {R.drawable.blue_full_bg, R.drawable.yellow_full_bg, R.drawable.pink_full_bg,
            R.drawable.purple_full_bg, R.drawable.grey_full_bg, R.drawable.green_full_bg, R.drawable.margenta_full_bg};
    private static final int[] PLAIN = {R.drawable.blue_bg, R.drawable.yellow_bg, R.drawable.pink_bg,
            R.drawable.purple_bg, R.drawable.grey_bg, R.drawable.green_bg, R.drawable.margenta_bg};

    private HomeActivity activity;
    private StickyListHeadersListView list;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks that the manifest's launcher entry resolves to HomeActivity.
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        list = (StickyListHeadersListView) activity.findViewById(R.id.list);
    }

    /** Lets the filter's background thread publish, and the one-second delay pass. */
    private void settle() throws InterruptedException {
        // Twenty rounds move the looper clock 2 seconds in total, past the one-second delay, and
        // sleep half a second of real time for the background thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private StickyListHeadersAdapter adapter() {
        return list.getAdapter();
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) {
            // Each row is built through the adapter with no recycled view, so names can be read
            // without the list laying its rows out.
            View row = adapter().getView(i, null, list.getWrappedList());
            names.add(((TextView) row.findViewById(R.id.flower_name)).getText().toString());
        }
        return names;
    }

    private void assertChosen(int chosen) {
        for (int i = 0; i < SWATCHES.length; i++) {
            // Robolectric records the drawable resource each background was created from, so the
            // test compares resource ids instead of pixels.
            int background = shadowOf(activity.findViewById(SWATCHES[i]).getBackground()).getCreatedFromResId();
            assertEquals(i == chosen ? FULL[i] : PLAIN[i], background);
        }
    }

    @Test
    public void startShowsPurpleFlowersAfterOneSecond() throws InterruptedException {
        assertEquals("Explore Flowers", ((TextView) activity.findViewById(R.id.title_home)).getText().toString());
        SideSelector sideBar = (SideSelector) activity.findViewById(R.id.alphabet_view);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < sideBar.getChildCount(); i++) {
            letters.append(((TextView) sideBar.getChildAt(i)).getText());
        }
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ", letters.toString());
        // Purple is chosen before any click, yet the list stays hidden until the delay has passed.
        assertChosen(3);
        assertEquals(View.INVISIBLE, list.getVisibility());

        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Names sort ignoring case, so lilac falls between Lavender and Passion Flower.
        assertEquals(Arrays.asList("Iris", "Lavender", "lilac", "Passion Flower"), rows());
    }

    @Test
    public void listIsInNameOrderWithOneHeaderPerFirstLetter() throws InterruptedException {
        activity.findViewById(R.id.blue).performClick();
        settle();
        // Case-insensitive order: "Blue Poppy ..." sorts before "Bluebell" and both share the header B.
        assertEquals(Arrays.asList("Blue Poppy of the Himalaya", "Bluebell"), rows());
        // Rows with the same first letter share a header id, and the header view for row 1 shows
        // that letter.
        assertEquals(adapter().getHeaderId(0), adapter().getHeaderId(1));
        View header = adapter().getHeaderView(1, null, list.getWrappedList());
        assertEquals("B", ((TextView) header.findViewById(R.id.separator)).getText().toString());

        activity.findViewById(R.id.purple).performClick();
        settle();
        // Every purple flower starts with a different letter, so neighbouring rows must have
        // different header ids.
        for (int i = 1; i < adapter().getCount(); i++) {
            assertNotEquals(adapter().getHeaderId(i - 1), adapter().getHeaderId(i));
        }
    }

    @Test
    public void swatchFiltersFromTheWholeList() throws InterruptedException {
        // Grey after yellow still finds Lamb's Ear, so each swatch filters the full set rather
        // than the rows currently shown.
        activity.findViewById(R.id.yellow).performClick();
        settle();
        assertChosen(1);
        assertEquals(Arrays.asList("buttercup", "Daffodil"), rows());

        activity.findViewById(R.id.grey).performClick();
        settle();
        assertChosen(4);
        assertEquals(Arrays.asList("Lamb's Ear"), rows());
    }

    @Test
    public void sideBarMovesTheListToTheLettersSection() throws InterruptedException {
        settle();
        SideSelector sideBar = (SideSelector) activity.findViewById(R.id.alphabet_view);
        ListView rows = list.getWrappedList();

        // Iris, Lavender, lilac, Passion Flower: each letter lands on its first flower.
        touch(sideBar, sideBar.getHeight() * 8.5f / 26);
        assertEquals(0, rows.getSelectedItemPosition());
        touch(sideBar, sideBar.getHeight() * 15.5f / 26);
        assertEquals(3, rows.getSelectedItemPosition());

        // Twice the height is clamped to Z, and the test expects Z to resolve to the last row, 3.
        touch(sideBar, sideBar.getHeight() * 2);
        assertEquals(3, rows.getSelectedItemPosition());
    }

    private void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, which SideSelector handles by itself; idling afterwards lets
        // work posted by the selection change run before it is read.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowTapOpensTheFlowersDetails() throws InterruptedException {
        settle();
        // Position 2 of the purple list is lilac; the id argument is given the same value.
        list.getWrappedList().performItemClick(null, 2, 2);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlowerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("lilac", details.getStringExtra("FLOWER_NAME"));
        // The name extra keeps the list's lowercase spelling while the details markup opens with a
        // capitalised heading.
        assertTrue(details.getStringExtra("FLOWER_DETAILS").startsWith("<h1>Lilac</h1>"));
        assertEquals("file:///android_asset/Images/lilac.jpg", details.getStringExtra("FLOWER_IMAGE"));
    }

    @Test
    public void backAsksBeforeClosing() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Negative must dismiss the dialog and keep the activity; positive must finish it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's click handling runs through the main looper, so it is idled before the
        // dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
