/*
 * Serializable dialog settings. By default the frame and close button are shown, and the activity
 * is not finished on dismiss.
 */
package ru.renteno.libs.dialog;

import java.io.Serializable;

class DialogConfig implements Serializable {
    private static final long serialVersionUID = -3218698893969201847L;
    int layout;
    String title, message;
    int icon;
    boolean showFrame = true;
    boolean showCloseButton = true;
    boolean finishActivityAfterDismiss = false;
}
