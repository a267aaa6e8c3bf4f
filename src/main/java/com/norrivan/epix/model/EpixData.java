/*
 * Gives the JSON models a no-op readJson to override, plus two helpers for the fields they read:
 * adding a scheme to protocol-relative urls and parsing dates against a fixed list of formats.
 */
package com.norrivan.epix.model;

import com.norrivan.epix.support.StringUtils;
import com.norrivan.epix.support.XmlData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the models read from the API's JSON; stored as XML through XmlData.
 */
public abstract class EpixData extends XmlData {

    /**
     * Date formats tried in order by parseDate (ISO 8601).
     */
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
    };

    public EpixData() {
    }

    /**
     * Subclasses read their fields; the base has none.
     */
    public void readJson(JSONObject json) throws JSONException {
    }

    /**
     * Gives a scheme to a protocol-relative url ("//host/path" becomes "http://host/path");
     * anything else is returned as is.
     */
    protected String addProtocol(String url) {
        return (url != null && url.startsWith("//")) ? "http:" + url : url;
    }

    /**
     * Null when the text is empty or in none of the DATE_FORMATS. Times without a zone are UTC.
     */
    protected Date parseDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return null;
        }
        // SimpleDateFormat.parse(String) needs only a leading match, so the formats go from most
        // to least specific; otherwise a full timestamp would match the date-only format and lose
        // its time.
        for (String format : DATE_FORMATS) {
            // A new parser per attempt keeps no state shared between threads.
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing refuses out-of-range fields such as month 13 instead of rolling them
            // over.
            parser.setLenient(false);
            try {
                return parser.parse(date);
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }
}
