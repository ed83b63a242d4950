/*
 * Callback for a tapped list item, with its view, data and position.
 */
package com.zendenex.datingapp.lib.Iinterface;

import android.view.View;

public interface ItemClick {
    void OnClick(View view, Object data, int position);
}
