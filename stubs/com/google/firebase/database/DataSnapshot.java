// Stand-in for the Firebase Realtime Database's DataSnapshot (not served): one node of the JSON
// tree; getValue gives maps as HashMap, lists as ArrayList, whole numbers as Long, and the rest as
// JSON holds them.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataSnapshot {
    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(node instanceof JSONObject ? ((JSONObject) node).opt(name) : null);
    }

    public Object getValue() {
        return value(node);
    }

    private static Object value(Object node) {
        if (node instanceof JSONObject) {
            JSONObject json = (JSONObject) node;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(json.opt(key)));
            }
            return map;
        }
        if (node instanceof JSONArray) {
            JSONArray json = (JSONArray) node;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                list.add(value(json.opt(i)));
            }
            return list;
        }
        if (node instanceof Integer) {
            return ((Integer) node).longValue();
        }
        return node == JSONObject.NULL ? null : node;
    }
}
