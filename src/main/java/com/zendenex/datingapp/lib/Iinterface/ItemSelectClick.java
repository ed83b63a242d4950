/*
 * Callback for a chosen list item: its code, value, key and position.
 */
package com.zendenex.datingapp.lib.Iinterface;

public interface ItemSelectClick {
    void OnClick(String code, String value, int key, int position);
}
