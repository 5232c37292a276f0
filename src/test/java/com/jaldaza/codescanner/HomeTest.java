/*
 * Checks the home grid's six cells, their labels, and the screen each one opens. Each tap's intent
 * is built into a real activity to confirm it stays open. Scan Code is skipped because it asks for
 * the camera and a scanner, which ScanTest covers. Also checks that About shows the title and the
 * version values.
 */
package com.jaldaza.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home screen and About. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsSixItemsAndEachOpensItsScreen() {
        // Storage is granted first, because the history screens otherwise toast, open app settings
        // and finish, which the isFinishing check would catch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.mainOption);
        String[] labels = {"Scan Code", "Scanned History", "Create Code", "Created History", "Settings", "About"};
        // Indexed like labels; the null holds Scan Code's place, which the loop skips.
        Class<?>[] screens = {null, ScannedHistoryActivity.class, CreateCodeActivity.class,
                CreatedHistoryActivity.class, SettingsActivity.class, AboutActivity.class};
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(labels[i], ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
            if (i == 0) continue;
            grid.performItemClick(cell, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertFalse(labels[i], screen.isFinishing());
        }
        // Every started intent was taken inside the loop, so none may remain beyond the five taps.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About", about.getTitle().toString());
        String version = ((TextView) about.findViewById(R.id.about_version)).getText().toString();
        // The message argument makes a failure print the text that was shown.
        assertTrue(version, version.contains(Helper.current_Version) && version.contains(Helper.current_Build));
    }
}
