// Stand-in for Google Play's in-app update (an app store, not on this machine). No store is here,
// so the manager answers that no update is available for the installed version; no update flow
// starts and no install state is ever reported.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                try {
                    int installed = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;
                    return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, installed));
                } catch (PackageManager.NameNotFoundException e) {
                    return Tasks.forException(e);
                }
            }

            @Override
            public void registerListener(InstallStateUpdatedListener listener) {
            }

            @Override
            public void unregisterListener(InstallStateUpdatedListener listener) {
            }

            @Override
            public Task<Void> completeUpdate() {
                return Tasks.forException(new IllegalStateException("No update has been downloaded"));
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
                return info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
            }
        };
    }
}
