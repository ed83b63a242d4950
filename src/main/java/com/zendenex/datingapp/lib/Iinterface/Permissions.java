package com.zendenex.datingapp.lib.Iinterface;

/**
 * Answer of a runtime permission request.
 */
public interface Permissions {
    /**
     * isOk is true only when the request was granted.
     */
    void Callback(boolean isOk);
}
