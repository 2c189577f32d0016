// Stand-in for React Native's ReactModuleInfo: the description a package gives of one module.
package com.facebook.react.module.model;

public class ReactModuleInfo {
    private final String name;
    private final String className;
    private final boolean hasConstants;

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
                           boolean needsEagerInit, boolean hasConstants, boolean isCxxModule,
                           boolean isTurboModule) {
        this.name = name;
        this.className = className;
        this.hasConstants = hasConstants;
    }

    public String name() {
        return name;
    }

    public String className() {
        return className;
    }

    public boolean hasConstants() {
        return hasConstants;
    }
}
