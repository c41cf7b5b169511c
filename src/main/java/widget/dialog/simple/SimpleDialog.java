/*
 * Lays out a vertical column in code whose last child is always the single button; content views
 * go above it, and the button's text and click handler are set afterwards.
 */
package widget.dialog.simple;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** A dialog with a title, one content view and one button, built in code. */
public class SimpleDialog extends Dialog {
    private final LinearLayout layout;
    private final Button button;

    public SimpleDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        button = new Button(context);
        layout.addView(button);
        setContentView(layout);
    }

    /** Puts view above the button. */
    public void setView(View view) {
        // Index childCount - 1 inserts just before the button, so two calls give view one, view
        // two, button.
        layout.addView(view, layout.getChildCount() - 1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
