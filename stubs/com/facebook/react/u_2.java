// Stand-in for React Native's default ReactPackage.getModule (shrunk name): the package's module of that name, else null.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

public final class u_2 {
    public static NativeModule a(ReactPackage reactPackage, String name, ReactApplicationContext reactContext) {
        for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
            if (module.getName().equals(name)) return module;
        }
        return null;
    }
}
