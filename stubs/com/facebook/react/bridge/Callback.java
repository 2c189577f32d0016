// Stand-in for React Native's Callback: the host hands one in for each JS callback argument.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
