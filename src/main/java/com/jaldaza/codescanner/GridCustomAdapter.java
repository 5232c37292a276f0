/*
 * Adapts a list of GridListHolder items for a grid, one cell per item, showing its drawable and
 * label. Count, item and id all come straight from list positions. A cell is inflated from
 * grid_custom only when no recycled view is offered, and is rebound either way.
 */
package com.jaldaza.codescanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaza.codescanner.Supports.GridListHolder;

import java.util.ArrayList;

/**
 * Home grid adapter; each cell shows an item's image and label.
 */
public class GridCustomAdapter extends BaseAdapter {

    Context context;
    ArrayList<GridListHolder> list;

    public GridCustomAdapter(Context context, ArrayList<GridListHolder> list) {
        this.context = context;
        this.list = list;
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
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View conv, ViewGroup parent) {
        if (conv == null) {
            // Passing the parent with attachToRoot false gives the cell the grid's layout params
            // while leaving it to the grid to add.
            conv = LayoutInflater.from(context).inflate(R.layout.grid_custom, parent, false);
        }
        ((ImageView) conv.findViewById(R.id.grid_image)).setImageResource(list.get(position).imageId);
        ((TextView) conv.findViewById(R.id.grid_text)).setText(list.get(position).text);
        return conv;
    }
}
