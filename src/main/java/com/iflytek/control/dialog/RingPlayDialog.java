/*
 * Holds only the nested callback type; the class has no fields or methods of its own.
 */
package com.iflytek.control.dialog;

/**
 * A dialog that plays a ring while it asks the user something. Only its listener is used in the
 * app: the ring lists hear through it that the dialog's playback started.
 */
public class RingPlayDialog {

    public interface Listener {
        void onDialogPlayStart();
    }
}
