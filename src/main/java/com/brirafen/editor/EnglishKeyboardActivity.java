package com.brirafen.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.write.status.gujarati.edior.free.R;

/**
 * A text field with the system keyboard, filled from "message"; Done returns the text as
 * "MESSAGE". The two Hindi keyboard screens build on it.
 */
public class EnglishKeyboardActivity extends BaseActivity {
    protected EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);
        editText = (EditText) findViewById(R.id.edit_message);
        // A missing "message" extra gives null, which leaves the field empty.
        editText.setText(getIntent().getStringExtra("message"));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMessage is read at click time, so a subclass that overrides it changes what
                // Done returns.
                setResult(RESULT_OK, new Intent().putExtra("MESSAGE", getMessage()));
                finish();
            }
        });
        trackScreen(getLocalClassName(), null);
    }

    // the text Done returns
    protected String getMessage() {
        return editText.getText().toString();
    }
}
