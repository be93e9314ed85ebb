// Stand-in for React Native's ReactApplicationContext, holding the activity on screen and the event receiver.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

public class ReactApplicationContext extends ContextWrapper {
    private final Activity currentActivity;
    private final RCTDeviceEventEmitter eventEmitter;

    public ReactApplicationContext(Context base, Activity currentActivity, RCTDeviceEventEmitter eventEmitter) {
        super(base);
        this.currentActivity = currentActivity;
        this.eventEmitter = eventEmitter;
    }

    public Activity getCurrentActivity() { return currentActivity; }
    /**
     * Returns the emitter passed to the constructor, cast to the requested type, while React
     * Native looks up a proxy for a JavaScript module.
     */
    public <T> T getJSModule(Class<T> type) { return type.cast(eventEmitter); }
}
