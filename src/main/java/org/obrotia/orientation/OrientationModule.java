/*
 * Hands JS the screen orientation as a constant: getConstants reads the app configuration's
 * current orientation and maps it to one of three strings under initialOrientation.
 */
package org.obrotia.orientation;

import android.content.res.Configuration;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Module "Orientation": its constants tell JS the screen orientation at start.
 */
public class OrientationModule extends ReactContextBaseJavaModule {
    public OrientationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS finds this module by this name.
        return "Orientation";
    }

    @Override
    public Map<String, Object> getConstants() {
        int orientation = getReactApplicationContext().getResources().getConfiguration().orientation;
        final Map<String, Object> constants = new HashMap<>();
        // Any value other than landscape or portrait, such as undefined, becomes UNKNOWN.
        constants.put("initialOrientation", orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE"
                : orientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : "UNKNOWN");
        return constants;
    }
}
