package com.zendenex.datingapp.lib.Iinterface;

import android.os.Bundle;

/**
 * A dialog hands back what was chosen in a Bundle when its toolbar action is pressed, or an empty one when it is closed with back.
 */
public interface DialogToolbarClick {
    void onDone(Bundle bundle);

    /**
     * Does nothing by default, so an implementer only has to write onDone.
     */
    default void onBack(Bundle bundle) {
    }
}
