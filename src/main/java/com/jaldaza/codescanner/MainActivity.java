/*
 * Home screen: a grid of six options built from two parallel arrays, where the tapped position
 * picks either a camera scan or another activity. Scanning goes through the ZXing
 * IntentIntegrator. onActivityResult turns the scanned text into a code bitmap in Helper.bitmap
 * and then opens ImageViewActivity, which reads that bitmap. Camera permission is requested when
 * needed, and a granted request starts the scan.
 */
package com.jaldaza.codescanner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jaldaza.codescanner.Supports.GridListHolder;
import com.jaldaza.codescanner.Supports.mSharedPreferences;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements GridView.OnItemClickListener {

    /**
     * imageId and texts are parallel arrays: index i gives the icon and label of grid position i.
     * ActionPerform's cases depend on this order, and both arrays must have the same length.
     */
    int[] imageId = {R.drawable.qr_code,R.drawable.qr_code_scanned,R.drawable.new_code,R.drawable.new_code_list,R.drawable.settings,R.drawable.info};
    String[] texts = {"Scan Code","Scanned History","Create Code","Created History","Settings","About"};
    GridView gridView;
    final static int MY_PERMISSIONS_REQUEST_CAMERA=326372;
    IntentIntegrator qrScan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();

    }

    private void init() {

        qrScan = new IntentIntegrator(this);
        gridView = (GridView)findViewById(R.id.mainOption);
        GridCustomAdapter adapter = new GridCustomAdapter(this,getList());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Starts scanning as soon as the screen is created. SettingsActivity stores "true" for
        // this setting only while camera permission is held.
        if(mSharedPreferences.getSP(this,Helper.StartWithCamera,"false").equals("true")){
            startScanning();
        }
    }
    private ArrayList<GridListHolder> getList(){
        ArrayList<GridListHolder> obj=new ArrayList<>();
        for (int i=0;i< imageId.length;i++){
            obj.add(new GridListHolder(imageId[i],texts[i]));
        }
        return obj;
    }

    private void startScanning(){
        Log.i("camera","starting");
        // initiateScan launches the scanner activity, and its result arrives in onActivityResult.
        qrScan.initiateScan();
        Log.i("camera","started");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // grantResults is empty when the request is cancelled.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    startScanning();
                }else{
                    Helper.My_Toast(this,"Can't access camera!");
                }
                break;
        }
    }

    /**
     * Positions 1 to 5 build an intent that is started after the switch; position 0 starts the
     * scan or asks for camera permission instead.
     */
    public void ActionPerform(int position){
        Log.i("position",position+"");
        try {
            Intent intent = null;
            switch (position) {
                case 0:
                    // Below API 23 no request is made here, because permissions there are granted
                    // at install.
                    if (!Helper.checkPermission(this,"android.permission.CAMERA")){
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                            requestPermissions(new String[]{"android.permission.CAMERA"},MY_PERMISSIONS_REQUEST_CAMERA);
                        break;
                    }
                    startScanning();
                    break;
                case 1:
                    intent = new Intent(this, ScannedHistoryActivity.class);
                    break;
                case 2:
                    intent = new Intent(this, CreateCodeActivity.class);
                    break;
                case 3:
                    intent = new Intent(this, CreatedHistoryActivity.class);
                    break;
                case 4:
                    intent = new Intent(this, SettingsActivity.class);
                    break;
                case 5:
                    intent = new Intent(this, AboutActivity.class);
                    break;
            }
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, which
        // go to the else branch; null contents mean the scan was cancelled or found nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_SHORT).show();
            } else {
                    String sResult = result.getContents();

                    Intent intent = new Intent(this, ImageViewActivity.class);
                    intent.putExtra("json",sResult);
                    intent.putExtra("isInApp","false");
                    // The bitmap must be set before ImageViewActivity starts, because that
                    // activity finishes at once when Helper.bitmap is null.
                    Helper.bitmap = Helper.createCode(sResult,1);
                    startActivity(intent);
            }
        } else {
            Toast.makeText(this, "Result Not Found", Toast.LENGTH_SHORT).show();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ActionPerform(i);
    }
}
