// Stand-in for the Appboy SDK's AppboyUser: keeps the custom attributes set on the user.
package com.appboy;

import java.util.HashMap;
import java.util.Map;

public final class AppboyUser {

    private final String userId;
    private final Map<String, Object> customAttributes = new HashMap<String, Object>();

    AppboyUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Always returns true here, whereas the SDK returns false when it rejects an attribute.
     */
    public synchronized boolean setCustomAttributeArray(String key, String[] values) {
        customAttributes.put(key, values.clone());
        return true;
    }

    public synchronized boolean setCustomUserAttribute(String key, boolean value) {
        customAttributes.put(key, value);
        return true;
    }

    public synchronized boolean setCustomUserAttribute(String key, String value) {
        customAttributes.put(key, value);
        return true;
    }
}
