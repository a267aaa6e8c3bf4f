package com.norrivan.epix.service;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values are stored unencoded and are encoded only when formatted. Because this is a HashMap,
 * parameter order in the query is unspecified and a repeated key keeps only its last value.
 */
public class Params extends HashMap<String, String>
{
    private static final long serialVersionUID = 1L;

    /** Add a key-value pair as a query parameter. */
    @Override
    public String put(String key, String value)
    {
        return super.put(key, value);
    }

    /** Add a key for a device-specific GUID identifier. */
    public void putDeviceGuid(String deviceGuid)
    {
        if (deviceGuid != null) {
            put("device_guid", deviceGuid);
        }
    }

    /** Specify the result format as XML. */
    public void formatXml()
    {
        put("format", "xml");
    }

    /** Specify the result format as JSON. */
    public void formatJson()
    {
        put("format", "json");
    }

    /** Add a key of the timestamp of the request. */
    public void putTimestamp()
    {
        // A millisecond count that changes on every call. A request carrying it gets a new URI
        // each time and never hits ServiceCache.
        put("ts", "" + System.currentTimeMillis());
    }


    /** Retrieve an instance of Params with Device GUID initialized. */
    public static Params deviceGuidParam(String deviceGuid)
    {
        Params param = new Params();
        param.putDeviceGuid(deviceGuid);
        return param;
    }

    /** Add a boolean query parameter with the name as given. */
    public void addBoolean(String keyName, boolean value)
    {
        // true is sent as "1" and false as "0".
        put(keyName, (value ? "1" : "0"));
    }

    /** Add an optional query parameter with the name as given (use only if value exists). */
    public void addOptional(String keyName, String value)
    {
        if (value != null) {
            put(keyName, value);
        }
    }

    /** Retrieve the list of name-value pairs of the query parameters. */
    public List<NameValuePair> allQuery()
    {
        List<NameValuePair> nameValueParams = new ArrayList<>();
        for (Map.Entry<String, String> entry : entrySet()) {
            nameValueParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return nameValueParams;
    }

    /** Retrieve the query parameter string, formatted properly for URL. */
    @Override
    public String toString()
    {
        // Form-encoded, e.g. {a=1, b="x y"} gives "a=1&b=x+y" (order may vary).
        return URLEncodedUtils.format(allQuery(), "UTF-8");
    }

}
