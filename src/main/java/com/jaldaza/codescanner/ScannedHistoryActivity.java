/*
 * Lists the rows of the "scanned" table. Tapping a row opens it in ShowDetailsActivity, and a long
 * press opens a context menu that can delete it. init loads every row into created_list_holders,
 * which also backs the list adapter. onCreateContextMenu stores the pressed row's id and position
 * in sId and sPos, and the delete action uses them to remove the image file, the row and the list
 * entry. Without read storage permission the screen opens the permission screen and closes.
 */
package com.jaldaza.codescanner;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldaza.codescanner.Supports.Created_List_Holder;
import com.jaldaza.codescanner.Supports.DB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScannedHistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ListView listView;

    DB db;
    List<Created_List_Holder.Holder> created_list_holders;
    Created_List_Holder created_list_holder;
    /**
     * Set in onCreateContextMenu and read when a menu item is chosen.
     */
    String sId="",sPos ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_history);

        getSupportActionBar().setTitle(getString(R.string.scannedhistory));

        if (!Helper.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE")){
            Helper.My_Toast(this,"Grant storage permission.");
            Helper.startPermissionActivity(this);
            finish();
            return;
        }

        db=new DB(this);

        init();
        registerForContextMenu(listView);
    }


    private void init() {
        listView = (ListView)findViewById(R.id.createdListView);
        // Columns 0 to 4 are passed to the holder in table order, with "Custom" as the type.
        Cursor cursor = db.getData("scanned");

        created_list_holders=new ArrayList<>();
        // The init method of one holder instance is called for every row.
        Created_List_Holder tmp=new Created_List_Holder();
        if (cursor!=null){
            if (cursor.moveToFirst()){
                do{
                    created_list_holders.add(tmp.init(cursor.getString(0),cursor.getString(1),"Custom",cursor.getString(2),cursor.getString(3),cursor.getString(4)));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }else{
            // A null cursor gives a single placeholder with id "-1", which onItemClick ignores; a
            // cursor with no rows gives an empty list.
            created_list_holders.add(tmp.init("-1","No Data","Custom","","",""));
        }
        created_list_holder=new Created_List_Holder(this,created_list_holders);

        listView.setAdapter(created_list_holder);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.created_menu, menu);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // info.position indexes created_list_holders directly, which works because the adapter
        // shows that same list.
        sId=created_list_holders.get(info.position).id;
        sPos=""+info.position;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.created_menu_delete:
                Cursor cursor = db.getData("scanned","id=?",new String[]{sId});
                if (cursor!=null){
                    cursor.moveToFirst();
                    File myDir = new File(Helper.getDir());
                    myDir.mkdir();
                    // The file is deleted before the row, since its name is read from that row
                    // (column 2, img).
                    File file = new File(Helper.getDir(), cursor.getString(2));
                    cursor.close();
                    if (file.exists()) {
                        file.delete();
                    }
                    db.delete("scanned","id=?",new String[]{sId});
                    // Instead of reloading the table, the entry is removed from the list held in
                    // memory.
                    changeData();
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    // Removes the entry at the selected position from the shown list
    private void changeData() {
        List<Created_List_Holder.Holder> created_list_holders1=new ArrayList<>();
        for (int i=0;i< created_list_holders.size();i++){
            // Positions are compared as strings, so sPos "2" drops only index 2.
            if (!sPos.equalsIgnoreCase(""+i))
                created_list_holders1.add(created_list_holders.get(i));
        }
        created_list_holders.clear();
        created_list_holders.addAll(created_list_holders1);
        created_list_holder.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!created_list_holders.get(i).id.equals("-1")){
            Intent intent = new Intent(this,ShowDetailsActivity.class);
            intent.putExtra("id",created_list_holders.get(i).id+"");
            intent.putExtra("table","scanned");
            startActivity(intent);
        }
    }
}
