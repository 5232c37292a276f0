/*
 * Lists the codes the user has created, read from the "created" table of DB, in a ListView backed
 * by Created_List_Holder. Tapping a real entry opens ShowDetailsActivity with its id. A long-press
 * records the row's id and position in sId and sPos. The context-menu handler then deletes that
 * row's image file and database record, and changeData drops the row from the in-memory list.
 * Storage read permission is checked before anything is loaded.
 */
package com.jaldaza.codescanner;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldaza.codescanner.Supports.Created_List_Holder;
import com.jaldaza.codescanner.Supports.DB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatedHistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Created_List_Holder created_list_holder;
    List<Created_List_Holder.Holder> created_list_holders;
    ListView listView;
    DB db;
    /**
     * Set when a row is long-pressed and read by the delete handler and changeData. The position
     * is kept as a string and compared as text.
     */
    String sId = "",sPos="";

    @Override
    protected void onStop() {
        // db stays null when onCreate finished early for lack of permission, so the close is
        // guarded.
        if(db!=null) db.close();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_history);
        getSupportActionBar().setTitle(getString(R.string.createdhistory));
        // Without read permission the user is sent to the app's settings page and the activity
        // ends, so init and the database are never set up.
        if(!Helper.checkPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
            Helper.My_Toast(this,"Grant storage permission.");
            Helper.startPermissionActivity(this);
            finish();
        }else {
            db = new DB(this);
            init();
            // Must follow init, which assigns listView.
            registerForContextMenu(listView);
        }
    }

    private void init(){
        listView = (ListView) findViewById(R.id.createdListView);
        // Columns are read by index 0–5 in the order Created_List_Holder.init takes them; column 0
        // is the id used for clicks and deletes.
        Cursor cursor = db.getData("created");
        created_list_holders = new ArrayList<>();
        Created_List_Holder tmp = new Created_List_Holder();
        if(cursor!=null){
            if(cursor.moveToFirst()){
                do {
                    created_list_holders.add(tmp.init(cursor.getString(0),cursor.getString(1),
                            cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5)));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }else {
            // A null cursor produces a single placeholder row with id "-1", which onItemClick
            // ignores.
            created_list_holders.add(tmp.init("-1","No Data","","","",""));
        }

        created_list_holder = new Created_List_Holder(CreatedHistoryActivity.this,created_list_holders);
        listView.setAdapter(created_list_holder);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.created_menu, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Remembers which row was long-pressed, since the delete handler needs its id and list
        // position.
        sId = created_list_holders.get(info.position).id;
        sPos = info.position+"";
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.created_menu_delete:
                // The row is looked up first because its column 3 holds the image file name to
                // delete from the storage folder.
                Cursor cursor = db.getData("created","id=?",new String[] {sId});
                if(cursor!=null){
                    cursor.moveToFirst();
                    File myDir = new File(Helper.getDir());
                    // Creates the folder if absent; it has no effect if the folder already exists.
                    myDir.mkdir();
                    File file = new File(Helper.getDir(), cursor.getString(3));
                    cursor.close();
                    if (file.exists ()) file.delete();
                    // The database row is removed after the file. The list is then updated in
                    // memory rather than queried again.
                    db.delete("created","id=?",new String[] {sId});
                    changeData();
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }

    }

    private void changeData(){
        // Copies every entry except the one at sPos; with sPos "2" and four entries, entries 0, 1
        // and 3 remain. The same list object is cleared and refilled because the adapter holds a
        // reference to it.
        List<Created_List_Holder.Holder> created_list_holders_tmp = new ArrayList<>();
        for (int i=0;i<created_list_holders.size();i++){
            if(!sPos.equalsIgnoreCase(i+"")){
                created_list_holders_tmp.add(created_list_holders.get(i));
            }
        }
        created_list_holders.clear();
        created_list_holders.addAll(created_list_holders_tmp);
        created_list_holder.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Skips the "-1" placeholder row so no details screen opens for it.
        if(!created_list_holders.get(i).id.equals("-1")){
            Intent intent = new Intent(this, ShowDetailsActivity.class);
            intent.putExtra("id",(created_list_holders.get(i).id+""));
            intent.putExtra("table","created");
            startActivity(intent);
        }
    }

}
