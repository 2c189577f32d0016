// Stand-in for React Native's ReactModuleInfo: the description a package gives of one module. The
// host here takes the names from the provider's map, so nothing else of it is read.
package com.facebook.react.module.model;

public class ReactModuleInfo {
    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
                           boolean needsEagerInit, boolean hasConstants, boolean isCxxModule,
                           boolean isTurboModule) {
    }
}
