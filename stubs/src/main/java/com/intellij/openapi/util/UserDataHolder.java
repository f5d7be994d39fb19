// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): an object that keeps user data by Key.
package com.intellij.openapi.util;

public interface UserDataHolder {
    <T> T getUserData(Key key);

    void putUserData(Key key, Object value);
}
