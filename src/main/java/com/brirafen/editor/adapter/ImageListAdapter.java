/*
 * Holds a replaceable list of items and builds a new square ImageView for each row. Subclasses
 * decide only how an item is drawn, through showItem. setItems swaps the whole list and asks the
 * attached views to redraw.
 */
package com.brirafen.editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The part shared by the background and effect lists: each item is shown as a square ImageView.
 */
abstract class ImageListAdapter<T> extends BaseAdapter {
    final Context context;
    private ArrayList<T> items = new ArrayList<>();

    ImageListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference; if it is changed later without calling setItems again,
     * attached views are not notified.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    abstract void showItem(ImageView view, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = new ImageView(context);
        // A 64 dp square; at density 3.0 size is 192 pixels and the padding is 12 pixels on each
        // side.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(size / 16, size / 16, size / 16, size / 16);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        showItem(view, getItem(position));
        return view;
    }
}
