/*
 * Adapts a list of Holder rows (saved text, type, date, image file name) to list rows built from
 * the created_code_custom layout. getView fills recycled or newly inflated rows from the list and
 * loads each row's image from the Helper.getDir() folder, scaled to 95 by 95 pixels. Holder is an
 * inner class, so init offers a way to build one through an adapter instance.
 */
package com.jaldaza.codescanner.Supports;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaza.codescanner.Helper;
import com.jaldaza.codescanner.R;

import java.io.File;
import java.util.List;

public class Created_List_Holder extends BaseAdapter{

    Context context;
    List<Holder> list;
	
	public Holder init(String id, String vals, String mtype, String img, String isfav, String dt){
		return new Holder(id, vals, mtype, img, isfav, dt);
	}
	public Created_List_Holder(Context context, List<Holder> list){
		this.context = context;
		this.list = list;
	}
	/**
	 * The context and list fields stay null here, and getCount and getView need both to be set.
	 */
	public Created_List_Holder(){
		
	}
 
	@Override
	public int getCount() {
		return list.size();
	}
 
	@Override
	public Object getItem(int i) {
 
		return list.get(i);
	}
 
	@Override
	public long getItemId(int i) {
		// The row position serves as the id, so ids shift whenever the list changes.
		return i;
	}
 
	@Override
	public View getView(int position, View conv, ViewGroup p) {
 
		// Inflates only when no recycled row is passed in; a reused row keeps its old contents, so
		// every field below is set again.
		if (conv == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conv = inflater.inflate(R.layout.created_code_custom, null, false);
		}
		
		TextView vals = (TextView) conv.findViewById(R.id.saved_val);
		TextView mtype = (TextView) conv.findViewById(R.id.saved_type);
		TextView dt = (TextView) conv.findViewById(R.id.saved_dt);
		ImageView img = (ImageView) conv.findViewById(R.id.saved_img );
			
		vals.setText(list.get(position).vals);
		mtype.setText("Type : "+list.get(position).mtype);
		dt.setText(list.get(position).dt);
		
		// Makes sure the image folder exists on each call; mkdir does nothing when the folder is
		// already there.
		File myDir = new File(Helper.getDir());
		myDir.mkdir();
		String imgTxt = list.get(position).img;
		File file = new File (myDir, imgTxt);
		// When no file exists the ImageView is cleared, so a recycled row shows no earlier image.
		if (file.exists ()) {
	        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
	        // The decoded bitmap is replaced by a fixed 95-by-95 copy, whatever its aspect ratio.
	        bitmap = Bitmap.createScaledBitmap(bitmap, 95, 95, true);
	        img.setImageBitmap(bitmap);
	    } else img.setImageBitmap(null);
 
		return conv;
	}

   
	public class Holder{
		
	    public String id;
	    public String vals;
	    public String mtype;
	    public String img;
	    public String isfav;
	    public String dt;
	    
	    public Holder(String id, String vals,String mtype, String img, String isfav, String dt) {
	        super();
	        this.id = id;
	        this.vals = vals;
	        this.mtype = mtype;
	        this.img = img;
	        this.isfav = isfav;
	        this.dt = dt;
	    }
	
	}
	
}
