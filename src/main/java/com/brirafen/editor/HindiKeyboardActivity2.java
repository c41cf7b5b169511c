package com.brirafen.editor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.brirafen.editor.image.AppUtils;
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
                // The text is read at click time; anything typed while the task runs is replaced
                // by the reply.
                new ConvertTask().execute(editText.getText().toString());
            }
        });
    }

    /**
     * Sends the text to the transliteration service off the main thread. The reply replaces the
     * field's text with the cursor at its end; when the service can't be reached, the typed text
     * stays and a toast asks for a connection.
     */
    private class ConvertTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // URLEncoder turns spaces into + and escapes other symbols. Example: "kem cho" is
                // sent as text=kem+cho.
                HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.transliterate_url)
                        + "?text=" + URLEncoder.encode(params[0], "UTF-8")).openConnection();
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // The reply body is decoded as UTF-8, whatever charset the server declares.
                return out.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, an HTTP error status included, gives null, and onPostExecute then
                // shows the toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            if (reply == null) {
                AppUtils.showToast(getActivity(), getString(R.string.connection_required));
            } else {
                editText.setText(reply);
                editText.setSelection(reply.length());
            }
        }
    }
}
