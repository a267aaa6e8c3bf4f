/*
 * Reads one credited person's type, role and name from JSON, and builds lists of them from a
 * credits array.
 */
package com.norrivan.epix.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Person is a part of Movie.
 *
 */
public class Person extends EpixData{

    public String role;
    public String type;
    public String name;

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);

        type = json.optString("type");
        role = json.optString("role");
        // A JSON null comes back from optString as the text "null"; role and name map it to an
        // empty string, type keeps it.
        if("null".equals(role)) role = "";
        name = json.optString("name");
        if("null".equals(name)) name = "";
    }

    /**
     * A null array gives an empty list; each element must be an object, or getJSONObject throws.
     */
    public static List<Person> p_listFromJson(JSONArray jCredits) throws JSONException{
        List<Person> list = new ArrayList<>();
        if (jCredits != null) {
            for (int i = 0; i < jCredits.length(); i++) {
                Person p = new Person();
                p.readJson(jCredits.getJSONObject(i));
                list.add(p);
            }
        }
        return list;
    }

}
