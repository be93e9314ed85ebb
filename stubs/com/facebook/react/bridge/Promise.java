// Stand-in for React Native's Promise: how a call settles on the JavaScript side.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
