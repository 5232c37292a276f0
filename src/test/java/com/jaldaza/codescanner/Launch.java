package com.jaldaza.codescanner;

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

/**
 * The app's start: runs it in its host, Robolectric, the way Android does. The launcher activity
 * is resolved from the manifest and started, and the items of its home grid are printed. With
 * -Dtap=N the N-th item (from 1) is tapped and the screen it opens is printed.
 * Not a test: surefire's default names leave it out; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + home.getClass().getSimpleName() + ": " + home.getTitle());
        GridView grid = (GridView) home.findViewById(R.id.mainOption);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            System.out.println("  " + (i + 1) + ". " + ((TextView) cell.findViewById(R.id.grid_text)).getText());
        }
        String tap = System.getProperty("tap");
        if (tap != null && !tap.isEmpty()) {
            int position = Integer.parseInt(tap) - 1;
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            Intent next = shadowOf(home).getNextStartedActivity();
            System.out.println("Tapped item " + tap + ": " + (next == null ? "no screen opened"
                    : "started " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction())));
        }
    }
}
