// Stand-in for React Native's ReactApplicationContext: a ContextWrapper whose JS event emitter
// hands each event to the listener that the host sets.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactApplicationContext extends ContextWrapper {
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventListener = (name, data) -> { };
    private Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /** Host side: where emitted events go. */
    public void setEventListener(DeviceEventManagerModule.RCTDeviceEventEmitter listener) {
        eventListener = listener;
    }

    /** Host side: the activity shown, if any. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class ? (T) eventListener : null;
    }

    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        if (currentActivity == null) return false;
        currentActivity.startActivityForResult(intent, code, bundle);
        return true;
    }
}
