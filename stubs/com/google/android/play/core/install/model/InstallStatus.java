// Stand-in for Google Play's in-app update (an app store, not on this machine): install states.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int DOWNLOADING = 2;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
