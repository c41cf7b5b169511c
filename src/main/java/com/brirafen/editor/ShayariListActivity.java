/*
 * Lists the lines of a string array resource. Depending on the "IsFromText" flag in the starting
 * intent, a pick either returns the line at once or forwards it, with all incoming extras, to
 * TextActivity. That screen's successful result is then passed unchanged to this screen's caller,
 * while a cancelled TextActivity leaves the list open.
 */
package com.brirafen.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.write.status.gujarati.edior.free.R;

/**
 * A list of lines. From the text screen ("IsFromText") a pick returns it as "MESSAGE"; from the
 * editor a pick opens TextActivity with it and hands that screen's "image" back.
 */
public class ShayariListActivity extends BaseActivity {
    /**
     * Request code that marks the TextActivity reply in onActivityResult.
     */
    private static final int OPEN_TEXT = 36560;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] lines = getResources().getStringArray(R.array.shayari_lines);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is read from the starting intent on each tap; when it is absent it
                // counts as false, which takes the editor path.
                if (getIntent().getBooleanExtra("IsFromText", false)) {
                    setResult(RESULT_OK, new Intent().putExtra("MESSAGE", lines[position]));
                    finish();
                } else {
                    // the background extras (SelectedBGBitmap / SelectedBGPosition) go along
                    Intent in = new Intent(getActivity(), TextActivity.class).putExtras(getIntent());
                    in.putExtra("message", lines[position]);
                    in.putExtra("IsActivityForResult", true);
                    startActivityForResult(in, OPEN_TEXT);
                }
            }
        });
        setContentView(list);
        trackScreen(getLocalClassName(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply from TextActivity closes this list; the reply intent is passed on as
        // is, so its extras reach this screen's caller.
        if (requestCode == OPEN_TEXT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
