// Stand-in for Google Play's in-app update (an app store, not on this machine): install-state
// listener.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
