package com.brirafen.editor;

import android.os.Bundle;
import android.view.View;

import com.write.status.gujarati.edior.free.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * English to Hindi typing: Convert sends the Roman letters to the transliteration service and
 * shows the Devanagari reply in the field.
 */
public class HindiKeyboardActivity2 extends EnglishKeyboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View convert = findViewById(R.id.btn_convert);
        convert.setVisibility(View.VISIBLE);
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert(editText.getText().toString());
            }
        });
    }

    private void convert(final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.transliterate_url)
                            + "?text=" + URLEncoder.encode(text, "UTF-8")).openConnection();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    final String reply = out.toString("UTF-8");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            editText.setText(reply);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
