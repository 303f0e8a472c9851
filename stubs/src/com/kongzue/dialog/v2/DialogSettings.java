// Stand-in for the kongzue dialog library (v2) global settings: the static style fields the app assigns.
package com.kongzue.dialog.v2;

public class DialogSettings {

    public static boolean use_blur = false;
    public static int style = 0;
    public static int tip_theme = 0;
    /** 1 gives the dark system alert theme to SelectDialog, anything else the light one. */
    public static int dialog_theme = 0;
}
