// Stand-in for Google Play's in-app update (an app store, not on this machine): update types.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
