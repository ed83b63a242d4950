package com.zendenex.datingapp.lib.Iinterface;

import com.zendenex.datingapp.view.viewpagerx.ViewPageRoundView;

/**
 * The card list hands its page dots to the host, and tells it when a refresh has ended.
 */
public interface ViewPagePointEvent {
    /**
     * Hands over the dots view so the host can place it.
     */
    void setPoint(ViewPageRoundView viewPageRoundView);

    void onRefreshed();
}
