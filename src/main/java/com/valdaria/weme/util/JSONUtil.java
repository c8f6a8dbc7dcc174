package com.valdaria.weme.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil
{
    /**
     * The top-level members of a JSON object. Text that is not a JSON object gives an empty map.
     */
    public static Map<String, Object> jsonStringToMap(String json)
    {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        try
        {
            final JSONObject object = new JSONObject(json);
            for (final Iterator<String> keys = object.keys(); keys.hasNext();)
            {
                final String key = keys.next();
                map.put(key, object.get(key));
            }
        }
        catch (JSONException e)
        {
            map.clear();
        }
        return map;
    }
}
