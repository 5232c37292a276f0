/*
 * Adapts a list of key/value Holder pairs into rows of the details_custom layout, reusing a
 * recycled row when one is offered. The no-argument constructor leaves context and list null, so
 * the adapter methods need the two-argument one. An instance made by the no-argument constructor
 * only serves init.
 */
package com.jaldaza.codescanner.Supports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaza.codescanner.R;

import java.util.List;

/**
 * List adapter for the fields of a code; each row shows a key and its value.
 */
public class Details_List_Holder extends BaseAdapter{

	Context context;
	List<Holder> list;

	public Holder init(String key, String val){
		return new Holder(key, val);
	}
	public Details_List_Holder(Context context, List<Holder> list){
		this.context = context;
		this.list = list;
	}
	/**
	 * Only good for calling init to build a Holder.
	 */
	public Details_List_Holder(){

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
		return i;
	}

	@Override
	public View getView(int position, View conv, ViewGroup p) {
		if (conv == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With no parent given, the row's root layout params from the XML are dropped and the
			// list's defaults apply.
			conv = inflater.inflate(R.layout.details_custom, null, false);
		}
		((TextView) conv.findViewById(R.id.details_key)).setText(list.get(position).key);
		((TextView) conv.findViewById(R.id.details_val)).setText(list.get(position).val);
		return conv;
	}

	/**
	 * Holder is an inner class, so creating one needs an enclosing Details_List_Holder instance,
	 * which init supplies.
	 */
	public class Holder{

	    public String key;
	    public String val;

	    public Holder(String key, String val) {
	        this.key = key;
	        this.val = val;
	    }
	}
}
