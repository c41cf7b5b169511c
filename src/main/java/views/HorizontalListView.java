/*
 * Lays the adapter's item views side by side in one LinearLayout inside the scroll view and gives
 * each a click handler that passes its position on. fillRow is the single place that builds the
 * row; setAdapter runs it once and again on every data change.
 */
package views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views. The row is rebuilt whenever the adapter's
 * data changes, and a tap on an item reports its position to the item click listener.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Only onChanged is handled, so an invalidation leaves the row as it is.
        adapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                fillRow();
            }
        });
        fillRow();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fillRow() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is reused: a null convert view asks the adapter for a fresh one on every
            // rebuild.
            View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The parent argument is null, and the id is read from the adapter at
                        // click time.
                        listener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(child);
        }
    }
}
