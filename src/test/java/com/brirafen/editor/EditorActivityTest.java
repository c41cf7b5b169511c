package com.brirafen.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.write.status.gujarati.edior.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void opensWithFrameZeroTheListsAndAds() {
        EditorActivity editor = Ui.start(EditorActivity.class, null);
        ViewGroup frames = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.listView_bg)).getChildAt(0);
        ViewGroup effects = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.listView_effect)).getChildAt(0);
        assertEquals(3, frames.getChildCount());
        assertEquals(3, effects.getChildCount());
        assertEquals(Color.RED, Ui.pixel(editor.findViewById(R.id.img_main_bg), 10, 10));
        assertTrue(((LinearLayout) editor.findViewById(R.id.layout)).getChildAt(0) instanceof AdView);
    }
}
