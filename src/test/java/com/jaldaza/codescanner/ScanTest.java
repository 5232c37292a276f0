/*
 * Exercises scanning without a camera. A fake scanner activity is registered for the ZXing SCAN
 * action, and the home's Scan Code cell is tapped. The test then answers the home's request with a
 * SCAN_RESULT and builds the ImageViewActivity the home starts. Tests cover auto-save against the
 * scanned table and files under Helper.getDir(), the manual Save path, camera permission handling,
 * and Scanned History. They also cover how the Settings switches, stored as text through
 * mSharedPreferences, depend on their permissions. Table counts and row deletion reuse
 * CreateCodeTest's helpers.
 */
package com.jaldaza.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.codescanner.Supports.mSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Scanning, saving or removing a scan, Scanned History and the Settings switches. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * The action of the scan request; tests match the home's started intents against it.
     */
    static final String SCAN = "com.google.zxing.client.android.SCAN";

    /** Installs the scanner app that answers IntentIntegrator's SCAN intent on a phone. */
    @Before
    public void installScanner() {
        Intent scan = new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Makes the SCAN intent resolvable, so the home finds a scanner to send its scan request
        // to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, scanner);
    }

    /**
     * Grants go to the shadow application, so every activity built later in the same test sees
     * them.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Taps Scan Code on the home screen. */
    static MainActivity tapScan() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.mainOption);
        // Position 0 is Scan Code; the adapter builds the view passed as the clicked cell.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return home;
    }

    /** The scanner reads text and answers; returns the screen the home opens for it. */
    static ImageViewActivity scan(MainActivity home, String text) {
        // This is null when the home started nothing for a result, for example without a camera
        // grant, and then request.intent throws.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SCAN, request.intent.getAction());
        // Answers with RESULT_OK and the two extras a ZXing scanner returns: the decoded text and
        // its format.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Handling the result makes the home start ImageViewActivity for the scan.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ImageViewActivity.class, started).setup().get();
    }

    @Test
    public void scanShowsTheCodeAndAutoSavesIt() {
        grant("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        ImageViewActivity view = scan(tapScan(), "hello scanner");
        // A scan keeps its raw text as the code's data, not JSON.
        assertEquals("hello scanner", view.JSON_data);
        assertNotNull(Helper.bitmap);
        File file = new File(Helper.getDir(), view.fname);
        assertTrue(file.exists());
        assertEquals(1, CreateCodeTest.count("scanned"));
        // With no preference stored in this test, the scan is saved at once and Save stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.save_btn).getVisibility());

        view.findViewById(R.id.remove_btn).performClick();
        assertFalse(file.exists());
        view.findViewById(R.id.back_btn).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void withAutoSaveOffTheSaveButtonSavesTheScan() {
        grant("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Stored as the text false, the same form in which the Settings test reads values back.
        mSharedPreferences.putSP(RuntimeEnvironment.getApplication(), Helper.AutoSaveScans, "false");
        ImageViewActivity view = scan(tapScan(), "saved by hand");
        assertEquals(0, CreateCodeTest.count("scanned"));
        view.findViewById(R.id.save_btn).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Helper.getDir(), view.fname).exists());
        assertEquals(1, CreateCodeTest.count("scanned"));
    }

    @Test
    public void cameraIsAskedForAndARefusalOrCancelledScanToasts() {
        MainActivity home = tapScan();
        // Without a camera grant, the first for-result start is the permission request, carrying
        // the home's camera request code.
        assertEquals(MainActivity.MY_PERMISSIONS_REQUEST_CAMERA, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertEquals("android.permission.CAMERA", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The system's answer is delivered by calling the callback directly.
        home.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_CAMERA,
                new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Can't access camera!", ShadowToast.getTextOfLatestToast());

        // Granting makes the home send the scan request, which is then cancelled below.
        home.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_CAMERA,
                new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
        // Only the SCAN request appears among started activities, so a cancelled scan toasts and
        // opens no other screen.
        assertEquals(SCAN, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void scannedHistoryListsOpensAndDeletes() {
        grant("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        File file = new File(Helper.getDir(), scan(tapScan(), "in the history").fname);

        ScannedHistoryActivity history = Robolectric.buildActivity(ScannedHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.createdListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        ShowDetailsActivity show = Robolectric.buildActivity(ShowDetailsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        // A scan's details show its raw text in a single text view, where created codes use a
        // key/value list.
        assertEquals("in the history", ((TextView) show.findViewById(R.id.show_details_txt)).getText().toString());

        CreateCodeTest.deleteRow(history, list, 0);
        assertFalse(file.exists());
        assertEquals(0, CreateCodeTest.count("scanned"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void settingsSwitchesNeedTheirPermissionAndStartWithCameraScansAtOnce() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Turning auto-save on first asks for write storage; true is stored once the grant arrives
        // below.
        settings.autoSaveScans.performClick();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // The permissions array is left empty; only the request code and the grant result are
        // passed.
        settings.onRequestPermissionsResult(SettingsActivity.Permission_Write, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("true", mSharedPreferences.getSP(settings, Helper.AutoSaveScans, ""));
        settings.autoSaveScans.performClick();
        assertEquals("false", mSharedPreferences.getSP(settings, Helper.AutoSaveScans, ""));

        settings.startWithCamera.performClick();
        // A denied camera unchecks the switch and stores false.
        settings.onRequestPermissionsResult(SettingsActivity.Permission_Camera, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(settings.startWithCamera.isChecked());
        assertEquals("false", mSharedPreferences.getSP(settings, Helper.StartWithCamera, ""));

        grant("android.permission.CAMERA");
        // With the camera already granted, true is stored on the click, with no result callback.
        settings.startWithCamera.performClick();
        assertEquals("true", mSharedPreferences.getSP(settings, Helper.StartWithCamera, ""));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new home then starts the scan request during setup, before any tap.
        assertEquals(SCAN, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void scannedHistoryWithoutStoragePermissionClosesAndSwitchesFallBackOff() {
        // With no storage grant in this test, the history screen toasts, opens the app's settings
        // page and finishes.
        ScannedHistoryActivity history = Robolectric.buildActivity(ScannedHistoryActivity.class).setup().get();
        assertEquals("Grant storage permission.", ShadowToast.getTextOfLatestToast());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(history).getNextStartedActivity().getAction());
        assertTrue(history.isFinishing());

        // Even with true stored, Settings without a camera grant shows the switch off and writes
        // false back.
        mSharedPreferences.putSP(history, Helper.StartWithCamera, "true");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(settings.startWithCamera.isChecked());
        assertEquals("false", mSharedPreferences.getSP(settings, Helper.StartWithCamera, ""));
    }
}
