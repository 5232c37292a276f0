/*
 * Shows the code image held in Helper.bitmap and lets the user save or remove it; for codes made
 * in the app it also lists the key/value pairs of their JSON. Saving writes the bitmap as a PNG
 * into Helper.getDir() and inserts a row into the "created" or "scanned" table, chosen by the
 * isInApp extra. The new row id is kept in insertId and the file name in fname, and the remove
 * button uses both to delete what was saved. init must run before the auto-save in onCreate,
 * because it may turn auto-save off and it decides whether the save or the remove button is shown.
 */
package com.jaldaza.codescanner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldaza.codescanner.Supports.DB;
import com.jaldaza.codescanner.Supports.Details_List_Holder;
import com.jaldaza.codescanner.Supports.KeyValue;
import com.jaldaza.codescanner.Supports.mSharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView imageView;
    ImageButton back,remove,save;
    ListView scan_list;
    List<KeyValue> params;
    DB db;
    Intent intent;
    /**
     * saveBitmap sets fname and insertId, and DeleteBitmap reads them; an empty insertId means no
     * row is stored.
     */
    String fname="",insertId="";
    /**
     * True for codes made in the app: this selects the "created" table, adds the mtype column and
     * builds the details list.
     */
    boolean isInApp;
    /**
     * Payload from the "json" extra, stored in the vals column and, for in-app codes, parsed as a
     * JSON object.
     */
    String JSON_data = "";
    String mType = "";

    /**
     * Shared by onCreate and the save button. runOnUiThread called from the UI thread runs it at
     * once, so insertId is already set when runOnUiThread returns.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            saveBitmap(Helper.bitmap);
        }
    };

    @Override
    protected void onStop() {
        // Closes the database when the activity leaves the screen; db is still null if onCreate
        // finished early.
        if (db!=null)
            db.close();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        // With no bitmap there is nothing to show or save, so the activity closes before it
        // touches views or the database.
        if (Helper.bitmap==null){
            finish();
            return;
        }
        intent = getIntent();
        // A missing extra gives false, which takes the scanned path.
        isInApp = intent.getBooleanExtra("isInApp",false);
        db = new DB(this);

        // init puts Helper.bitmap into the image view, so it must come after the null check.
        init();

        if (isInApp){
            try{
                mType = intent.getStringExtra("mtype");
                List<Details_List_Holder.Holder> holders=new ArrayList<>();
                JSON_data = intent.getStringExtra("json");
                // With auto-save on, as for scans, saves before parsing, so the file and the row
                // exist even if the JSON below fails to parse. Off, init offers the save button.
                if (mSharedPreferences.getSP(this,Helper.AutoSaveScans,"true").equals("true"))
                    runOnUiThread(runnable);
                // Each JSON key becomes one row of the details list, in the order the keys are
                // iterated; any parse failure is caught below and leaves the list without an
                // adapter.
                JSONObject obj = new JSONObject(JSON_data);
                Iterator<String> keys = obj.keys();
                while( keys.hasNext() ){
                    String key = keys.next();
                    String val = obj.getString(key);
                    holders.add(new Details_List_Holder().init(key,val));
                }
                Details_List_Holder details_list_holder = new Details_List_Holder(this,holders);
                scan_list.setAdapter(details_list_holder);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            JSON_data = intent.getStringExtra("json");
            Helper.bitmap = Helper.createCode(JSON_data,1);
            // With auto-save on (init turns it off without write permission), the scan is saved
            // at once, as the remove button shown by init implies.
            if (mSharedPreferences.getSP(this,Helper.AutoSaveScans,"true").equals("true"))
                runOnUiThread(runnable);
        }
    }

    /**
     * Deletes the PNG named by filename from Helper.getDir(). Only for in-app codes, it also
     * deletes the "created" row whose id is insertId and then clears insertId.
     */
    public void DeleteBitmap(String filename){
        File file = new File(Helper.getDir(), filename);
        if (file.exists()) {
            file.delete();
        }

        if (isInApp) {
            db.delete("created", "id=?", new String[]{insertId});
            insertId = "";
        }
    }

    /**
     * Each call writes a new file named from the current date-time, codescanner-<dt>.png, and
     * replaces any file of the same name.
     */
    public void saveBitmap(Bitmap bitmap){
        File myDir = new File(Helper.getDir());
        // mkdir creates only the last directory and does nothing when it already exists.
        myDir.mkdir();


        String dt = Helper.getCuurentDateTime();

        fname = "codescanner-"+dt+".png";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // Row columns: vals holds the payload, img the file name, isfav starts as "false" and
            // dt the default date-time; in-app rows also get mtype.
            params = new ArrayList<>();
            params.add(new KeyValue("vals",JSON_data));
            params.add(new KeyValue("img",fname));
            params.add(new KeyValue("isfav","false"));
            params.add(new KeyValue("dt",Helper.getDefaultDateTime()));

            long result=0;
            if (isInApp) {
                params.add(new KeyValue("mtype", mType));
                result = db.Insert("created", params);
            }
            else
                result = db.Insert("scanned", params);

            // The value returned by Insert becomes the id that DeleteBitmap uses to find the
            // "created" row.
            insertId = result+"";

        } catch (Exception e) {
            e.printStackTrace();
            // An empty insertId tells the save button that nothing was saved.
            insertId = "";
        }

    }

    /**
     * Shows one of two buttons. With write permission, auto-save on hides save and auto-save off
     * hides remove. Without write permission, the stored setting becomes "false" and remove is
     * hidden, so the user must press save.
     */
    private void init() {
        imageView = (ImageView)findViewById(R.id.viewImage);
        back = (ImageButton)findViewById(R.id.back_btn);
        remove = (ImageButton)findViewById(R.id.remove_btn);
        save = (ImageButton)findViewById(R.id.save_btn);
        scan_list = (ListView)findViewById(R.id.contents);

        imageView.setImageBitmap(Helper.bitmap);

        back.setOnClickListener(this);
        remove.setOnClickListener(this);
        save.setOnClickListener(this);
        if (Helper.checkPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE")){
            if (mSharedPreferences.getSP(this,Helper.AutoSaveScans,"true").equals("true")) {
                save.setVisibility(View.GONE);
            }
            else{
                remove.setVisibility(View.GONE);
            }
        }else{
            mSharedPreferences.putSP(this,Helper.AutoSaveScans,"false");
            remove.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                // Clearing the shared bitmap makes a later launch that sets no new bitmap finish
                // at once instead of showing this one.
                Helper.bitmap = null;
                finish();
                break;
            case R.id.remove_btn:
                // Uses fname from the last save. Afterwards the save button is offered again, so
                // the same code can be saved under a new name.
                DeleteBitmap(fname);
                save.setVisibility(View.VISIBLE);
                remove.setVisibility(View.GONE);
                Helper.My_Toast(this,"Deleted");
                break;
            case R.id.save_btn:
                // The save runs synchronously here; if insertId is still empty the save failed and
                // the buttons stay as they are.
                if (Helper.checkPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                    runOnUiThread(runnable);
                    if (insertId.isEmpty()) {
                        Helper.My_Toast(this,"Not saved.");
                        break;
                    }
                    save.setVisibility(View.GONE);
                    remove.setVisibility(View.VISIBLE);
                    Helper.My_Toast(this,"Saved");
                }else {
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        // Request code 321654 is matched in onRequestPermissionsResult. Below API
                        // 23 nothing is requested, because permissions there are granted at
                        // install.
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},321654);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 321654:
                // grantResults is empty when the request is cancelled.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    // Clicking save again repeats the permission check, which now passes, and then
                    // saves.
                    save.performClick();
                }else{
                    Helper.My_Toast(this,"Need storage permission.");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
