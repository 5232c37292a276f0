/*
 * Drives the Create Code screen under Robolectric and checks what each generated code leaves
 * behind: the ImageViewActivity it opens, the image file under Helper.getDir(), and the row in the
 * created table with its JSON. generate is the shared entry. count reads table sizes through DB,
 * and deleteRow imitates a long press followed by Delete; ScanTest reuses both. Storage is granted
 * before each test; the last test then takes read access back.
 */
package com.jaldaza.codescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.jaldaza.codescanner.Supports.DB;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Create Code and Created History. */
@RunWith(RobolectricTestRunner.class)
public class CreateCodeTest {

    /**
     * Field names per content type in spinner order. The outer index is the content type, and the
     * inner order follows the EditTexts whose values the JSON keys are checked against. For type
     * 7, Network_Type comes from the wifi-type spinner, not from an EditText.
     */
    static final String[][] FIELDS = {
            {"Text"}, {"URL"}, {"Email"}, {"Phone_Number"}, {"Message", "Phone_Number"},
            {"Name", "Phone_Number", "Address", "Email", "Company", "Website"},
            {"Latitude", "Longitude"}, {"SSID", "Password", "Network_Type"}};

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Fills each field of the chosen content type with v", a line break and n (which the JSON must escape) and taps Generate. */
    static Intent generate(int codeType, int contentType) {
        CreateCodeActivity create = Robolectric.buildActivity(CreateCodeActivity.class).setup().get();
        ((Spinner) create.findViewById(R.id.QRcreateTypes)).setSelection(codeType);
        ((Spinner) create.findViewById(R.id.contentTypes)).setSelection(contentType);
        ((Spinner) create.findViewById(R.id.your_wifi_type)).setSelection(2);
        // Runs queued main-looper work so the spinner selections take effect and the chosen type's
        // layout is visible before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup group = create.linearLayouts[contentType];
        assertEquals(View.VISIBLE, group.getVisibility());
        // n counts only EditTexts, so other children don't shift the numbering: the k-th field
        // gets v, a double quote, a line break, then k.
        for (int i = 0, n = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof EditText) ((EditText) group.getChildAt(i)).setText("v\"\n" + n++);
        create.findViewById(R.id.generate).performClick();
        // This is null when Generate opened nothing, as the test for a refused barcode type
        // expects.
        return shadowOf(create).getNextStartedActivity();
    }

    /**
     * Opens and closes its own DB and cursor on the application context, so it sees rows written
     * by any activity.
     */
    static int count(String table) {
        DB db = new DB(RuntimeEnvironment.getApplication());
        Cursor cursor = db.getData(table);
        int n = cursor.getCount();
        cursor.close();
        db.close();
        return n;
    }

    /** Long press on the list's row, then Delete from its context menu. */
    static void deleteRow(Activity history, ListView list, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(history);
        // Builds the menu info a long press would carry: the row's view, its position, and the
        // position again as the id.
        history.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position));
        history.onContextItemSelected(menu.findItem(R.id.created_menu_delete));
    }

    @Test
    public void eachContentTypeBecomesASavedQrCodeWithItsFields() throws Exception {
        for (int type = 0; type < FIELDS.length; type++) {
            Intent started = generate(0, type);
            assertEquals(ImageViewActivity.class.getName(), started.getComponent().getClassName());
            ImageViewActivity view = Robolectric.buildActivity(ImageViewActivity.class, started).setup().get();
            assertEquals(FIELDS[type].length, ((ListView) view.findViewById(R.id.contents)).getAdapter().getCount());
            assertTrue(new File(Helper.getDir(), view.fname).exists());

            Cursor row = new DB(view).getData("created", "id=?", new String[]{view.insertId});
            assertTrue(row.moveToFirst());
            assertEquals(view.mType, row.getString(2));
            // The typed line breaks must be escaped in the stored JSON, so the raw column holds no
            // newline.
            assertFalse(row.getString(1).contains("\n"));
            JSONObject json = new JSONObject(row.getString(1));
            for (int i = 0; i < FIELDS[type].length; i++)
                assertEquals(i == 2 && type == 7 ? "WPA/WPA2" : "v\"\n" + i, json.getString(FIELDS[type][i]));
            row.close();
        }
        // There is one row per generated content type, eight in all, so each Generate inserted
        // exactly one row.
        assertEquals(FIELDS.length, count("created"));
    }

    @Test
    public void removeDeletesTheCreatedFileAndRowAndBackCloses() {
        ImageViewActivity view = Robolectric.buildActivity(ImageViewActivity.class, generate(0, 1)).setup().get();
        File file = new File(Helper.getDir(), view.fname);
        assertEquals(1, count("created"));
        view.findViewById(R.id.remove_btn).performClick();
        assertFalse(file.exists());
        assertEquals(0, count("created"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.save_btn).getVisibility());
        view.findViewById(R.id.back_btn).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void textMakesABarcodeAndOtherTypesAreRefused() {
        Intent started = generate(1, 0);
        // A Text barcode passes the typed value itself as the json extra, with no JSON wrapping.
        assertEquals("v\"\n0", started.getStringExtra("json"));
        assertTrue(Helper.bitmap.getWidth() > Helper.bitmap.getHeight());

        // Content type 3, Phone_Number, is refused for a barcode. No screen opens, and a toast
        // says why.
        assertNull(generate(1, 3));
        assertEquals("Invalid content type for Barcode!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdHistoryListsOpensAndDeletes() {
        ImageViewActivity view = Robolectric.buildActivity(ImageViewActivity.class, generate(0, 4)).setup().get();
        File file = new File(Helper.getDir(), view.fname);

        CreatedHistoryActivity history = Robolectric.buildActivity(CreatedHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.createdListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Content type 4, Message plus Phone_Number, is labelled SMS in its history row.
        assertEquals("Type : SMS", ((android.widget.TextView) row.findViewById(R.id.saved_type)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals("created", details.getStringExtra("table"));
        ShowDetailsActivity show = Robolectric.buildActivity(ShowDetailsActivity.class, details).setup().get();
        assertEquals(2, ((ListView) show.findViewById(R.id.show_details_list)).getAdapter().getCount());
        assertFalse(show.isFinishing());

        deleteRow(history, list, 0);
        assertFalse(file.exists());
        assertEquals(0, count("created"));
        // The list's adapter is expected to drop the row in place, without the screen being
        // reopened.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void createdHistoryWithoutStoragePermissionSendsToAppSettings() {
        // Only read access is denied; the write grant from grantStorage stays.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        CreatedHistoryActivity history = Robolectric.buildActivity(CreatedHistoryActivity.class).setup().get();
        assertEquals("Grant storage permission.", ShadowToast.getTextOfLatestToast());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(history).getNextStartedActivity().getAction());
        assertTrue(history.isFinishing());
    }
}
