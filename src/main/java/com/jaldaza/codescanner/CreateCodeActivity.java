/*
 * Builds a QR code or Code 128 barcode from a form whose fields depend on the chosen content type.
 * Picking a content type shows the matching input group and hides the others. generatenow reads
 * that group's fields, turns them into a JSON string (or raw text for a barcode) and renders it
 * with Helper.createCode. It hands the bitmap over through the static Helper.bitmap and sends the
 * text and type label as extras to ImageViewActivity. contentTypeList, linearLayouts and the
 * switch cases in generatenow share one index order, so a change to one must be matched in the
 * others.
 */
package com.jaldaza.codescanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class CreateCodeActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Index order is the contract. Position i selects linearLayouts[i] and switch case i in
     * generatenow, and its label is sent as the "mtype" extra.
     */
    String [] contentTypeList = {"Text","URL","Email","Phone","SMS","Contact","Geo Location","WiFi"};
    /**
     * Spinner position 0 becomes code type 1 (QR) and position 1 becomes code type 2 (Code 128)
     * once generatenow adds one.
     */
    String [] codeTypeList = {"QR Code","BarCode"};
    /**
     * The chosen label itself, not its index, ends up as the Network_Type value in the generated
     * JSON.
     */
    String [] WifiTypeList = {"No encryption","WEP","WPA/WPA2"};
    Spinner contentType,codeType,wifiType;
    LinearLayout linearLayouts[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_code);
        Helper.getMyActionBar(this).setTitle(getString(R.string.createcode));
        init();
    }

    private void init(){
        contentType = (Spinner) findViewById(R.id.contentTypes);
        codeType = (Spinner) findViewById(R.id.QRcreateTypes);
        wifiType = (Spinner) findViewById(R.id.your_wifi_type);

        ArrayAdapter<String> contentTypeAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contentTypeList);
        contentTypeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contentType.setAdapter(contentTypeAdp);

        ArrayAdapter<String> codeTypeAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, codeTypeList);
        codeTypeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codeType.setAdapter(codeTypeAdp);

        ArrayAdapter<String> WifiTypeAdp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, WifiTypeList);
        WifiTypeAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wifiType.setAdapter(WifiTypeAdp);

        // Entry i is the input group shown when content type i is selected, so this order must
        // follow contentTypeList.
        linearLayouts = new LinearLayout[]{
                getLinear(R.id.grp_text),
                getLinear(R.id.grp_url),
                getLinear(R.id.grp_email),
                getLinear(R.id.grp_phone),
                getLinear(R.id.grp_sms),
                getLinear(R.id.grp_contact),
                getLinear(R.id.grp_geo),
                getLinear(R.id.grp_wifi)
        };

        // Registered only after linearLayouts is filled, because onItemSelected indexes into that
        // array.
        contentType.setOnItemSelectedListener(this);
    }

    /**
     * Click handler that validates the type combination, collects the visible group's fields,
     * encodes them and opens the preview screen; on failure it only shows a toast.
     */
    public void generatenow(View view){
        String Txt = "";
        // Adding one aligns the spinner position with createCode's codes: "QR Code" at 0 gives 1
        // and "BarCode" at 1 gives 2.
        int codetype = codeType.getSelectedItemPosition()+1;

        // Barcodes can only carry plain text
        if(codetype==2 && contentType.getSelectedItemPosition()!=0){
            // Any content type other than Text with a barcode stops here, so the barcode path
            // below can assume the Text group is in use.
            Helper.My_Toast(this,"Invalid content type for Barcode!");
        }else {
            boolean go = true;
            EditText editTexts[] = null;
            String pNames[] = null;

            // In each case pNames[i] is the JSON key for editTexts[i], so both arrays must keep
            // the same length and order.
            switch (contentType.getSelectedItemPosition()) {
                case 0: {
                    editTexts = new EditText[]{getEditor(R.id.your_text)};
                    pNames = new String[]{"Text"};
                    break;
                }
                case 1: {
                    editTexts = new EditText[]{getEditor(R.id.your_url)};
                    pNames = new String[]{"URL"};
                    break;
                }
                case 2: {
                    editTexts = new EditText[]{getEditor(R.id.your_email)};
                    pNames = new String[]{"Email"};
                    break;
                }
                case 3: {
                    editTexts = new EditText[]{getEditor(R.id.your_phone)};
                    pNames = new String[]{"Phone_Number"};
                    break;
                }
                case 4: {
                    editTexts = new EditText[]{getEditor(R.id.your_sms_text), getEditor(R.id.your_sms_phone)};
                    pNames = new String[]{"Message", "Phone_Number"};
                    break;
                }
                case 5: {
                    editTexts = new EditText[]{getEditor(R.id.your_contact_name), getEditor(R.id.your_contact_phone),
                            getEditor(R.id.your_contact_address), getEditor(R.id.your_contact_email),
                            getEditor(R.id.your_contact_company), getEditor(R.id.your_contact_website)};
                    pNames = new String[]{"Name", "Phone_Number", "Address", "Email", "Company", "Website"};
                    break;
                }
                case 6: {
                    editTexts = new EditText[]{getEditor(R.id.your_geo_lat), getEditor(R.id.your_geo_log)};
                    pNames = new String[]{"Latitude", "Longitude"};
                    break;
                }
                case 7: {
                    // Wi-Fi security is a spinner, not a text field. Wrapping its label in an
                    // unattached EditText lets convertToJSON read it like the other fields;
                    // picking "WPA/WPA2" yields "Network_Type":"WPA/WPA2".
                    EditText spinnerEditor = new EditText(this);
                    spinnerEditor.setText(WifiTypeList[wifiType.getSelectedItemPosition()]);
                    editTexts = new EditText[]{getEditor(R.id.your_wifi_name), getEditor(R.id.your_wifi_pass), spinnerEditor};
                    pNames = new String[]{"SSID", "Password", "Network_Type"};
                    break;
                }
                // Reached only for a position outside 0–7, such as -1 when nothing is selected.
                // go=false then skips generation without any message.
                default: go=false;
                    break;
            }
            if(go){
                // Barcodes get the raw Text field rather than JSON; the earlier check guarantees
                // the Text group is the selected one.
                if(codetype==2) Txt = getEditor(R.id.your_text).getText().toString();
                else Txt = Helper.convertToJSON(pNames,editTexts);

                // A null result means encoding failed inside createCode, which catches its own
                // exceptions.
                Bitmap imageBitmap = Helper.createCode(Txt,codetype);
                if(imageBitmap!=null){
                    // The bitmap travels through the static field instead of the intent; only the
                    // text and type label go as extras.
                    Helper.bitmap = imageBitmap;
                    Intent intent = new Intent(this, ImageViewActivity.class);
                    intent.putExtra("isInApp",true);
                    intent.putExtra("json",Txt);
                    intent.putExtra("mtype",contentTypeList[contentType.getSelectedItemPosition()]);
                    startActivity(intent);
                }else {
                    Helper.My_Toast(this,"Try later.");
                }

            }
        }
    }

    private LinearLayout getLinear(int i){
        return (LinearLayout) findViewById(i);
    }

    private EditText getEditor(int i){
        return (EditText) findViewById(i);
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        for(int i=0;i<linearLayouts.length;i++){
            linearLayouts[i].setVisibility(View.GONE);
        }
        linearLayouts[position].setVisibility(View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
