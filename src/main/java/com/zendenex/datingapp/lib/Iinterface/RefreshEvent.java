/*
 * Callback that reports refresh progress as a float, then the refresh's end.
 */
package com.zendenex.datingapp.lib.Iinterface;

public interface RefreshEvent {
    void onRefreshing(float p);

    void onRefreshed();
}
