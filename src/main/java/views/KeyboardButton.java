package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A key of the on-screen keyboard.
 */
public class KeyboardButton extends Button {
    public KeyboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // width in px, height in dp
    public void setSize(int width, int height) {
        // The button must already have layout params, normally from its parent; otherwise this is
        // null.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        // Only the height is converted: 40 at density 2 gives 80 px, while width is used as raw
        // px.
        params.height = (int) (height * getResources().getDisplayMetrics().density);
        setLayoutParams(params);
    }
}
