package com.brirafen.editor.image;

public class AppConstants {
    /** Shared ad counter: an interstitial shows when it reaches a multiple of 6. */
    public static int adCounter = 0;
}
