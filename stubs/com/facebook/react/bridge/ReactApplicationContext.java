// Stand-in for React Native's ReactApplicationContext: a ContextWrapper whose JS event emitter
// hands each event to the listener that the host sets.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventListener = (name, data) -> { };

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /** Host side: where emitted events go. */
    public void setEventListener(DeviceEventManagerModule.RCTDeviceEventEmitter listener) {
        eventListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class ? (T) eventListener : null;
    }

    /** As React Native does: starts the intent on the current activity; false with none. */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        if (currentActivity == null) return false;
        currentActivity.startActivityForResult(intent, code, bundle);
        return true;
    }

    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    /** Host side: hands an activity's result to the modules that listen, as React Native does. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    private Activity currentActivity;

    /** Host side: the activity shown, if any. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
