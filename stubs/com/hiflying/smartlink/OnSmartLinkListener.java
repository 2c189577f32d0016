// Stand-in for HiFlying SmartLink (a Wi-Fi smart-config SDK, not served): what a link reports.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    /** A module joined the network and answered. */
    void onLinked(SmartLinkedModule module);

    /** The link ended after a module answered. */
    void onCompleted();

    /** No module answered within the time-out period. */
    void onTimeOut();
}
