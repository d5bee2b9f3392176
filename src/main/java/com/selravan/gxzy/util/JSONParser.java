/*
 * Turns a JSONArray of objects into a list of flat ContentValues, one per object.
 */
package com.selravan.gxzy.util;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * JSON objects to ContentValues, every value as its string (nested objects/arrays as JSON text).
 */
public class JSONParser {
    public static ArrayList<ContentValues> convertJSONArrayToList(JSONArray array) {
        ArrayList<ContentValues> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Elements that are not objects are skipped.
            if (obj != null) {
                list.add(convertJsonToContentValue(obj));
            }
        }
        return list;
    }

    public static ContentValues convertJsonToContentValue(JSONObject obj) {
        Iterator<String> it = obj.keys();
        ContentValues cv = new ContentValues();
        while (it.hasNext()) {
            String key = it.next();
            try {
                // getString turns numbers and booleans into text, so 3 becomes "3" and readers
                // rely on ContentValues' getAsX conversions; a key that fails is logged and left
                // out.
                cv.put(key, obj.getString(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cv;
    }
}
