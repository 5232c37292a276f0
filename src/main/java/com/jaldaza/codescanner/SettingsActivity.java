/*
 * Settings screen with two switches, saved in shared preferences as "true" or "false", and buttons
 * for feedback, sharing, update checks and about. Turning a switch on stores "true" only if its
 * permission is held; otherwise the permission is requested. onRequestPermissionsResult then
 * stores "true" on a grant or turns the switch back off, and onCheckedChanged stores "false".
 * Before drawing the switches, init sets either setting to "false" if its permission is missing.
 * The update check runs as an AsyncTask whose reply is shown as a toast, and isUpdateChecking
 * blocks a second check while one is running.
 */
package com.jaldaza.codescanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.jaldaza.codescanner.Supports.Https;
import com.jaldaza.codescanner.Supports.KeyValue;
import com.jaldaza.codescanner.Supports.Links;
import com.jaldaza.codescanner.Supports.mSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

    SwitchCompat autoSaveScans,startWithCamera;
    /**
     * Separate request codes let onRequestPermissionsResult tell which switch asked.
     */
    final static int Permission_Write=124545;
    final static int Permission_Camera=124544;
    boolean isUpdateChecking =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Helper.getMyActionBar(this).setTitle(getString(R.string.settings));
        init();

    }

    private void init() {
        autoSaveScans = (SwitchCompat)findViewById(R.id.autosavescans);
        startWithCamera = (SwitchCompat)findViewById(R.id.startwithcamera);


        if (!Helper.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
            mSharedPreferences.putSP(this,Helper.AutoSaveScans,"false");
        }
        if (!Helper.checkPermission(this, "android.permission.CAMERA")){
            mSharedPreferences.putSP(this,Helper.StartWithCamera,"false");
        }

        // Both reads default to "false", so a missing key shows the switch off. setChecked runs
        // before the listeners are attached, so it writes nothing back.
        if (mSharedPreferences.getSP(this,Helper.AutoSaveScans,"false").equals("false")) {
            autoSaveScans.setChecked(false);
        }
        else {
            autoSaveScans.setChecked(true);
        }
        if (mSharedPreferences.getSP(this,Helper.StartWithCamera,"false").equals("false"))
            startWithCamera.setChecked(false);
        else
            startWithCamera.setChecked(true);


        autoSaveScans.setOnCheckedChangeListener(this);
        startWithCamera.setOnCheckedChangeListener(this);
    }

    /**
     * Dispatches by view id. Feedback and about start their activity after the switch; recommend
     * starts a chooser itself and returns, so the startActivity below is skipped.
     */
    public void actionPerform(View view){
        try {
            Intent intent = null;
            switch (view.getId()){
                case R.id.feedback:
                    intent = new Intent(this,FeedbackActivity.class);
                    break;
                case R.id.recommend:
                    try {
                        intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Code Scanner");
                        String sAux="Code Scanner\nLight and extra featured loaded to scan and generate qr code.\n\n";
                        sAux = sAux+"https://play.google.com/store/apps/details?id=com.jaldaza.codescanner\n";
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(intent, "Choose one"));
                    } catch(Exception e) {
                        e.printStackTrace();
                        Helper.My_Toast(this,"Oops! No social app found!");
                    }
                    return;
                case R.id.checkUpdate:
                    if (!isUpdateChecking){
                        isUpdateChecking =true;
                        // onPostExecute clears the flag, so only one request runs at a time.
                        new checkUpdates(this).execute();
                    }else{
                        Helper.My_Toast(this,"Checking update...");
                    }
                    break;
                case R.id.about:
                    intent = new Intent(this,AboutActivity.class);
                    break;
            }
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.autosavescans:
                if (b){
                    if (Helper.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
                        mSharedPreferences.putSP(this,Helper.AutoSaveScans,"true");

                    }else {
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},Permission_Write);
                    }
                }else{
                    mSharedPreferences.putSP(this,Helper.AutoSaveScans,"false");
                }
                break;
            case R.id.startwithcamera:
                if (b){
                    if (Helper.checkPermission(this, "android.permission.CAMERA")){
                        mSharedPreferences.putSP(this,Helper.StartWithCamera,"true");
                    }else {
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                            requestPermissions(new String[]{"android.permission.CAMERA"},Permission_Camera);
                    }
                }else{
                    mSharedPreferences.putSP(this,Helper.StartWithCamera,"false");
                }
                break;
        }
    }

    public class checkUpdates extends AsyncTask<String, Void, String> {

        Context context;
        public checkUpdates(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Helper.My_Toast(context,"Checking update...");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground. The reply is parsed as JSON and its
            // "reason" field shown as a toast; if parsing fails nothing is shown.
            isUpdateChecking = false;
            try{
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("success").equals("true"))
                    Helper.My_Toast(context, jsonObject.getString("reason"));
                else
                    Helper.My_Toast(context, jsonObject.getString("reason"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends the current version as "cver" to Links.update. On any exception the result is
            // Helper.standard_error, which onPostExecute parses the same way as a server reply.
            String ret="";
            try{
                List<KeyValue> keyValues=new ArrayList<>();
                keyValues.add(new KeyValue("cver",Helper.current_Version));
                ret = Https.getResponse(Links.update, keyValues);
            }catch (Exception e){
                e.printStackTrace();
                ret = Helper.standard_error;
            }
            return ret;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case Permission_Camera:
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
                    mSharedPreferences.putSP(this,Helper.StartWithCamera,"true");
                else {
                    // Unchecking the switch calls onCheckedChanged with false, which stores
                    // "false".
                    startWithCamera.setChecked(false);
                }
                break;
            case Permission_Write:
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
                    mSharedPreferences.putSP(this,Helper.AutoSaveScans,"true");
                else {
                    // Same path for the auto-save switch: unchecking it stores "false".
                    autoSaveScans.setChecked(false);
                }
                break;
        }
    }
}
