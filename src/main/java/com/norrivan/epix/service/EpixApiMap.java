/*
 * Parses a JSON description of API endpoints into Endpoint objects keyed by name, along with the
 * escape character that marks variables in their URL templates. Each Endpoint builds a concrete
 * URL by substituting values from a Params object, and picks out the query parameters it lists.
 * The map owns the escape character, and the inner Endpoint instances read it.
 */
package com.norrivan.epix.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpixApiMap {

    public final String variableEscapeChar;

    /**
     * Keyed by the names under "endpoints"; filled only in the constructor and only read
     * afterwards.
     */
    private Map<String, Endpoint> endpointMap = new HashMap<>();

    /**
     * Throws JSONException if "variableEscapeChar" or "endpoints" is missing or has the wrong
     * type, or if any endpoint fails to parse, so no partly built map escapes.
     */
    public EpixApiMap(JSONObject json) throws JSONException {
        variableEscapeChar = json.getString("variableEscapeChar");

        JSONObject endpointsNode = json.getJSONObject("endpoints");
        Iterator<?> keys = endpointsNode.keys();
        while (keys.hasNext()) {
            String key = (String)keys.next();
            endpointMap.put(
                    key,
                    new Endpoint(key, endpointsNode.getJSONObject(key))
            );
        }
    }

    /**
     * Returns null for a name not present in the JSON.
     */
    public Endpoint getEndpoint(String endpointName) {
        return endpointMap.get(endpointName);
    }

    /**
     * Not static, so each Endpoint reads the escape character of the map that built it.
     */
    public class Endpoint {
        public final String url;
        public final List<String> queryParams;
        public final boolean addTimestamp;
        public final boolean cacheResult;

        /**
         * Requires "url" and a "queryParams" array of strings; "cacheResult" is read for every
         * endpoint except the one named "detail", which never caches.
         */
        public Endpoint(String endpointName, JSONObject json) throws JSONException {
            url = json.getString("url");

            JSONArray array = json.getJSONArray("queryParams");
            queryParams = new ArrayList<>();
            for (int i=0; i<array.length(); ++i) {
                queryParams.add(array.getString(i));
            }

            addTimestamp = false;

            if (endpointName.equals("detail")) {
                cacheResult = false;
            } else {
                cacheResult = json.getBoolean("cacheResult");
            }
        }

        /**
         * Even pieces are copied as text and odd pieces are variable names replaced from
         * urlParams. With escape "%", "movies/%id%/play" splits to ["movies/", "id", "/play"] and
         * yields "movies/42/play" when id is 42.
         */
        public String replaceUrlVariables(Params urlParams) {
            String processedUrl = "";
            // String.split treats the escape character as a regular expression, so a regex
            // metacharacter there changes how the template splits.
            String[] urlParts = url.split(variableEscapeChar);
            for (int i=0; i<urlParts.length; ++i) {
                if (i%2 == 0) { // even splits are just text
                    processedUrl += urlParts[i];
                } else {
                    processedUrl += urlParams.get(urlParts[i]);
                }
            }
            return processedUrl;
        }

        /**
         * Copies each key listed in queryParams, with its value taken from urlParams.
         */
        public Params getRequiredQueryParams(Params urlParams) {
            Params reqQueryParams = new Params();
            for (String key: queryParams) {
                reqQueryParams.put(key, urlParams.get(key));
            }

            if (addTimestamp) {
                reqQueryParams.putTimestamp();
            }

            return reqQueryParams;
        }
    }
}
