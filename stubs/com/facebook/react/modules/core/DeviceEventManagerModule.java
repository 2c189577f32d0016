// Stand-in for React Native's DeviceEventManagerModule: events go to the listener that the host
// sets on the ReactApplicationContext.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
