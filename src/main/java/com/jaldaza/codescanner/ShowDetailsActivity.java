/*
 * Shows one saved row, from the table named by the "table" extra and picked by the "id" extra. A
 * "created" row shows its image and the key/value pairs of its stored JSON in a list. A "scanned"
 * row shows its raw text and image, with the list hidden. Images are loaded by file name through
 * Helper.getFile.
 */
package com.jaldaza.codescanner;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.codescanner.Supports.DB;
import com.jaldaza.codescanner.Supports.Details_List_Holder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailsActivity extends AppCompatActivity {

    Intent intent;
    ListView listView;
    TextView textView;

    ImageView imageView;
    String table="";
    DB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_details);

        intent = getIntent();
        table = intent.getStringExtra("table");
        // An empty id closes the screen before the database is opened.
        if (intent.getStringExtra("id").equals("")){
            finish();
            return;
        }
        db = new DB(this);
        init();
    }

    private void init() {
        imageView = (ImageView)findViewById(R.id.show_details_img);
        listView = (ListView)findViewById(R.id.show_details_list);
        textView = (TextView)findViewById(R.id.show_details_txt);

        Cursor cursor = db.getData(table,"id=?",new String[]{intent.getStringExtra("id")});
        if (cursor!=null){
            // The columns read differ by table: column 1 holds the payload in both, while the file
            // name is read from column 3 for created rows and column 2 for scanned rows.
            switch (table){
                case "created":
                    textView.setVisibility(View.GONE);
                    cursor.moveToFirst();
                    String JSON_data = cursor.getString(1);
                    try{
                        Bitmap bitmap = Helper.getFile(cursor.getString(3));
                        // When getFile returns null, the image view keeps whatever the layout gave
                        // it.
                        if (bitmap!=null)
                            imageView.setImageBitmap(bitmap);
                        List<Details_List_Holder.Holder> holders=new ArrayList<>();
                        JSONObject obj = new JSONObject(JSON_data);
                        Iterator<String> keys = obj.keys();
                        while( keys.hasNext() ){
                            String key = keys.next();
                            String val = obj.getString(key);
                            holders.add(new Details_List_Holder().init(key,val));
                        }
                        Details_List_Holder details_list_holder = new Details_List_Holder(this,holders);
                        listView.setAdapter(details_list_holder);
                    }catch (JSONException e){
                        e.printStackTrace();
                        // JSON that cannot be parsed closes the screen.
                        finish();
                    }
                    break;
                case "scanned":
                    listView.setVisibility(View.GONE);
                    cursor.moveToFirst();
                    textView.setText(cursor.getString(1));
                    String fname = cursor.getString(2);
                    Log.i("fname",fname);
                    Bitmap bitmap = Helper.getFile(fname);
                    if (bitmap!=null)
                        imageView.setImageBitmap(bitmap);
                    break;
            }
            cursor.close();
        }
    }
}
