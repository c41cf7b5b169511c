/*
 * Platform CheckBox subclass with only the constructor that layout inflation calls.
 */
package com.brirafen.material;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {
    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
