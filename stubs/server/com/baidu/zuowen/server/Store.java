// Part of the server stand-in: its in-memory store, tables of JSON items by id.
package com.baidu.zuowen.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<String, Map<String, JsonObject>>();
    private long nextId = 1000;

    /** Puts an item in; one without "id" gets a new one. Returns the item. */
    public synchronized JsonObject add(String table, JsonObject item) {
        if (!item.has("id")) {
            item.addProperty("id", String.valueOf(nextId++));
        }
        table(table).put(item.get("id").getAsString(), item);
        return item;
    }

    public synchronized JsonObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    public synchronized JsonObject remove(String table, String id) {
        return id == null ? null : table(table).remove(id);
    }

    /** Every item of the table, in the order they were put in. */
    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<JsonObject>(table(table).values());
    }

    /** The items whose field has the given value (compared as text). */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject item : table(table).values()) {
            JsonElement v = item.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                found.add(item);
            }
        }
        return found;
    }

    /** The user's own row in table "user", made on first sight. */
    public synchronized JsonObject user(long uid) {
        JsonObject user = get("user", String.valueOf(uid));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(uid));
            add("user", user);
        }
        return user;
    }

    /** The user's row to read: their own, or where they have none a blank one with the id, not stored. */
    public synchronized JsonObject userToRead(long uid) {
        JsonObject user = get("user", String.valueOf(uid));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", String.valueOf(uid));
        }
        return user;
    }

    /** One page of a list: items [start, start + limit). */
    public static <T> List<T> page(List<T> items, int start, int limit) {
        int from = Math.max(0, Math.min(start, items.size()));
        return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + Math.max(0, limit))));
    }

    private Map<String, JsonObject> table(String name) {
        Map<String, JsonObject> t = tables.get(name);
        if (t == null) {
            t = new LinkedHashMap<String, JsonObject>();
            tables.put(name, t);
        }
        return t;
    }
}
