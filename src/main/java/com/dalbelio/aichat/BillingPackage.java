/*
 * Registers BillingModule with React Native: each createNativeModules call supplies one new module
 * for the given context, and no view managers are provided.
 */
package com.dalbelio.aichat;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public final class BillingPackage implements ReactPackage {
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Defers to the interface's default lookup instead of resolving the name here.
        return ReactPackage.super.getModule(name, reactContext);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a fresh module whose billingClient starts out null.
        return Collections.singletonList(new BillingModule(reactContext));
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
