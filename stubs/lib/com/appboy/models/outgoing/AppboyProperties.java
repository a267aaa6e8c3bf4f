// Stand-in for the Appboy SDK's AppboyProperties: the properties of a custom event, in the order added.
package com.appboy.models.outgoing;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppboyProperties {

    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public AppboyProperties addProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public AppboyProperties addProperty(String key, Date value) {
        properties.put(key, value);
        return this;
    }
}
