/*
 * Static helpers shared by the activities: toasts, action bar access, date-time strings,
 * permission checks, opening the app settings page and the storage folder path. It also loads
 * saved images, builds JSON from form fields and renders QR or Code 128 bitmaps with ZXing. The
 * static bitmap field is shared state: CreateCodeActivity writes the generated image there before
 * starting ImageViewActivity.
 */
package com.jaldaza.codescanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class Helper {

    public static String current_Version = "1.1";
    public static String current_Build = "2";
    public static String standard_error = "{\"success\"=\"false\",\"reason\"=\"Network error.\"}";
    public static String AutoSaveScans = "autosavescans";
    public static String StartWithCamera = "startwithcamera";
    /**
     * Holds the most recently generated code image between screens; each new generation overwrites
     * it.
     */
    public static Bitmap bitmap;

    public static void My_Toast(Context context, String Text){
        Toast.makeText(context,Text,Toast.LENGTH_SHORT).show();
    }

    public static ActionBar getMyActionBar(Context context){
        // The cast requires the context to be an AppCompatActivity; any other context throws
        // ClassCastException.
        return ((AppCompatActivity)context).getSupportActionBar();
    }

    /**
     * Returns null when the file does not exist. Otherwise the image is decoded and stretched to
     * 250×250 whatever its aspect ratio.
     */
    public static Bitmap getFile(String fname){
        Bitmap bitmap = null;
        File myDir = new File(getDir());
        myDir.mkdir();
        File file = new File(getDir(), fname);
        if(file.exists()){
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),bmOptions);
            bitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
        }
        return bitmap;
    }

    public static String getDefaultDateTime(){
        // Four-digit year and 24-hour time in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static void startPermissionActivity(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static String getCuurentDateTime(){
        Calendar c = Calendar.getInstance();
        // Uses underscores and hyphens instead of spaces and colons, so the result can form part
        // of a file name.
        SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
        return df.format(c.getTime());

    }

    public static String getDir(){
        // Folder path only; the folder may not exist yet, so callers create it with mkdir first.
        return  Environment.getExternalStorageDirectory().toString() + "/CodeScanner";
    }

    /**
     * Pairs pNames[i] with editTexts[i] by index, so editTexts needs at least as many entries as
     * pNames. For example, keys Message and Phone_Number with values hi and 123 give
     * {"Message":"hi","Phone_Number":"123"}. Keys are written unescaped, and an empty pNames gives
     * "{}".
     */
    public static String convertToJSON(String [] pNames, EditText editTexts[]){
        String ret = "{";

        for (int i=0;i<pNames.length;i++){
            // Escape backslashes, quotes and line breaks so user input stays inside its JSON string value
            String value = editTexts[i].getText().toString().replace("\\","\\\\").replace("\"","\\\"")
                    .replace("\n","\\n").replace("\r","\\r");
            // The first pair is written without a leading comma, which keeps the object valid.
            if(i==0){
                ret += "\""+pNames[i]+"\":\""+value+"\"";
            }else {
                ret += ",\""+pNames[i]+"\":\""+value+"\"";
            }
        }

        ret += "}";
        return ret;
    }

    /**
     * True only when the permission is currently granted.
     */
    public static boolean checkPermission(Context context,String permission){
        boolean ret = false;
        int result = ContextCompat.checkSelfPermission(context,permission);
        if(result == PackageManager.PERMISSION_GRANTED){
            ret=true;
        }
        return ret;
    }


    /**
     * Type 1 renders a 256×256 QR code and type 2 a 256×86 Code 128 barcode; any other type
     * returns null. Encoding exceptions are caught and logged.
     */
    public static Bitmap createCode(String codeData, int qr_bar_type){
        Bitmap imageBitmap = null;

        try {
            int width;
            int height;
            Hashtable<EncodeHintType,ErrorCorrectionLevel> hintMap = new Hashtable<EncodeHintType,ErrorCorrectionLevel>();
            // Uses the lowest error-correction level, which keeps the symbol smaller.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            Writer codeWriter;
            BarcodeFormat barcodeFormat;

            if(qr_bar_type==1){
                codeWriter = new QRCodeWriter();
                barcodeFormat = BarcodeFormat.QR_CODE;
                width = 256;
                height = 256;
            }else if(qr_bar_type==2){
                codeWriter = new Code128Writer();
                barcodeFormat = BarcodeFormat.CODE_128;
                width = 256;
                height = 86;
            }else return imageBitmap;

            BitMatrix byteMatrix = codeWriter.encode (codeData,barcodeFormat, width,height,hintMap);
            // Uses the matrix's own size, which can be larger than the requested size.
            width = byteMatrix.getWidth();
            height = byteMatrix.getHeight();

            imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    // Pixels are set one at a time; a 256×256 QR image takes 65,536 calls.
                    imageBitmap.setPixel(i, j, byteMatrix.get(i, j) ? Color.BLACK: Color.WHITE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return imageBitmap;
    }




}
