/*
 * Checks the text screen's language dialog and its three keyboard screens: each option starts a
 * screen with the current text, that screen's Done returns text which back hands to the text
 * screen, and English-to-Hindi conversion needs the transliteration service the test starts.
 * Helpers from TextActivityTest do the clicking, starting and returning.
 */
package com.brirafen.editor;

import static com.brirafen.editor.TextActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.write.status.gujarati.edior.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import transliterate.TransliterateServer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * Taps the language row, picks an option in the dialog, checks which screen was started and
     * returns its intent so the test can run that screen.
     */
    private static Intent choose(TextActivity t, int option, Class<?> screen) {
        click(t, R.id.lin_bg);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Intent in = started(t);
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return in;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The language dialog's three keyboards each return their text; Convert needs the service. */
    @Test
    public void languageDialogKeyboardsReturnText() throws Exception {
        Ui.grantStorage();
        TextActivity t = open("अ");
        // The started intent carries the current text under message; one key and Done turn अ into
        // अक.
        Intent in = choose(t, R.id.txt_Hindi, HindiKeyboardActivity.class);
        assertEquals("अ", in.getStringExtra("message"));
        HindiKeyboardActivity h = Ui.start(HindiKeyboardActivity.class, in);
        click(h, R.id.xQ);
        click(h, R.id.btn_done);
        back(t, in, h);
        assertEquals("अक", text(t, R.id.txt_main));

        in = choose(t, R.id.txt_English, EnglishKeyboardActivity.class);
        EnglishKeyboardActivity e = Ui.start(EnglishKeyboardActivity.class, in);
        assertEquals("अक", text(e, R.id.edit_message));
        ((TextView) e.findViewById(R.id.edit_message)).setText("hello");
        click(e, R.id.btn_done);
        back(t, in, e);
        assertEquals("hello", text(t, R.id.txt_main));

        in = choose(t, R.id.txt_eng_hindi, HindiKeyboardActivity2.class);
        HindiKeyboardActivity2 k = Ui.start(HindiKeyboardActivity2.class, in);
        ((TextView) k.findViewById(R.id.edit_message)).setText("namaste");
        // the service not running: a toast, and the typed text stays
        click(k, R.id.btn_convert);
        Ui.until(() -> k.getString(R.string.connection_required).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("namaste", text(k, R.id.edit_message));
        // Served on port 8765 only for the try block; finally stops it so the port is free for
        // later tests.
        HttpServer server = TransliterateServer.start(8765);
        try {
            click(k, R.id.btn_convert);
            Ui.until(() -> text(k, R.id.edit_message).equals("नमस्ते"));
            // After conversion the cursor sits at the end of the new text.
            assertEquals("नमस्ते".length(), ((TextView) k.findViewById(R.id.edit_message)).getSelectionStart());
            click(k, R.id.btn_done);
            back(t, in, k);
            assertEquals("नमस्ते", text(t, R.id.txt_main));
        } finally {
            server.stop(0);
        }
    }

    /** Errors: without the permission the options only request it; without a network no English-to-Hindi. */
    @Test
    public void languageOptionsNeedPermissionAndNetwork() {
        TextActivity t = null;
        // Each option in turn, on a fresh screen without storage permission, only starts a
        // permission request with code 1010.
        for (int option : new int[]{R.id.txt_Hindi, R.id.txt_English, R.id.txt_eng_hindi}) {
            t = open("x");
            click(t, R.id.lin_bg);
            ShadowDialog.getLatestDialog().findViewById(option).performClick();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(t).getNextStartedActivity().getAction());
            assertNull(shadowOf(t).getNextStartedActivity());
            assertEquals(1010, shadowOf(t).getLastRequestedPermission().requestCode);
        }
        Ui.grantStorage();
        // With permission granted but no active network, the English-to-Hindi option starts
        // nothing and shows the connection toast.
        shadowOf((ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(t, R.id.lin_bg);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_eng_hindi).performClick();
        assertNull(shadowOf(t).getNextStartedActivity());
        assertEquals(t.getString(R.string.connection_required), ShadowToast.getTextOfLatestToast());
    }

    /** Letter, change, num/ABC, back, done and space keys; the notify view mirrors; Done returns. */
    @Test
    public void hindiKeyboardKeys() {
        HindiKeyboardActivity h = Ui.start(HindiKeyboardActivity.class, new Intent().putExtra("message", "अ"));
        assertEquals("अ", text(h, R.id.searchText));
        // Trace: अ, then xQ types क; Change switches the layer so xQ is प; Num shows digits with
        // ABC on its key and hides Change; Num again returns to the प layer and Change goes back
        // to क.
        click(h, R.id.xQ);
        click(h, R.id.xChange);
        assertEquals("प", text(h, R.id.xQ));
        click(h, R.id.xQ);
        click(h, R.id.xNum);
        assertEquals("१", text(h, R.id.xQ));
        assertEquals("ABC", text(h, R.id.xNum));
        assertEquals(View.INVISIBLE, h.findViewById(R.id.xChange).getVisibility());
        click(h, R.id.xQ);
        click(h, R.id.xNum);
        assertEquals("प", text(h, R.id.xQ));
        click(h, R.id.xChange);
        assertEquals("क", text(h, R.id.xQ));
        // Two spaces then Back leave one space; xDone adds a newline that notify mirrors.
        click(h, R.id.xSpace);
        click(h, R.id.xSpace);
        click(h, R.id.xBack);
        assertEquals("अकप१ ", text(h, R.id.searchText));
        click(h, R.id.xDone);
        assertEquals("अकप१ \n", text(h, R.id.searchText));
        assertEquals("अकप१ \n", text(h, R.id.notify));
        click(h, R.id.btn_done);
        // The result under MESSAGE, unlike the message extra that came in, drops the trailing
        // space and newline.
        assertEquals("अकप१", shadowOf(h).getResultIntent().getStringExtra("MESSAGE"));
    }
}
