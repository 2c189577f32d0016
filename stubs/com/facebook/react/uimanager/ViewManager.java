// Stand-in for React Native's ViewManager (the host is not rebuilt): a package's native view
// type; the project registers none.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
}
