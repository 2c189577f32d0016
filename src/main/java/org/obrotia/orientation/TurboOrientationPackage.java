/*
 * Exposes the orientation native module to React Native under the name "Orientation". The info
 * provider describes the module so the framework knows its name and class, and getModule builds an
 * instance when that name is requested.
 */
package org.obrotia.orientation;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class TurboOrientationPackage extends TurboReactPackage {
    @Override
    public NativeModule getModule(String name, ReactApplicationContext context) {
        // Only "Orientation" is served and any other name throws, so this string must match the
        // key used in the info map below.
        if (name.equals("Orientation")) {
            return new OrientationModule(context);
        } else {
            throw new IllegalArgumentException("Could not find module " + name);
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Builds a fresh map on each call. The flags mark the module as a non-Turbo, non-C++
        // module that exports constants, is created lazily and may not replace an existing module
        // of the same name.
        return () -> {
            final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
            moduleInfos.put(
                    "Orientation",
                    new ReactModuleInfo(
                            "Orientation",
                            "org.obrotia.orientation.OrientationModule", // className
                            false, // canOverrideExistingModule
                            false, // needsEagerInit
                            true, // hasConstants
                            false, // isCxxModule
                            false // isTurboModule
                            ));
            return moduleInfos;
        };
    }
}
