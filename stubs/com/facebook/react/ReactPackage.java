// Stand-in for React Native's ReactPackage; getModule finds the package's module of that name, else null.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    default NativeModule getModule(String name, ReactApplicationContext reactContext) {
        for (NativeModule module : createNativeModules(reactContext)) {
            if (module.getName().equals(name)) return module;
        }
        return null;
    }

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext);
}
