package com.brirafen.editor;

import android.os.Bundle;
import android.view.View;

import com.write.status.gujarati.edior.free.R;

import keyboard.SearchKeyboardFragment;

/**
 * The on-screen Hindi keyboard (SearchKeyboardFragment) in place of the plain text field.
 */
public class HindiKeyboardActivity extends EnglishKeyboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plain field stays in the layout but hidden; the fragment's field takes the input.
        editText.setVisibility(View.GONE);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second keyboard.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.keyboard_container, new SearchKeyboardFragment()).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the fragment's view (and its static field) exists once the activity has started
        if (savedInstanceState == null) {
            SearchKeyboardFragment.searchEditText.setText(getIntent().getStringExtra("message"));
        }
    }

    @Override
    protected String getMessage() {
        // Looks the fragment up by container id on each call, so a restored fragment is found too.
        return ((SearchKeyboardFragment) getFragmentManager()
                .findFragmentById(R.id.keyboard_container)).getSearchText();
    }
}
