// Stand-in for Cloud Firestore's DocumentSnapshot: the fields of one document of the local store
// (integers as Long, decimals as Double, maps as Map, arrays as List).
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    private final Map<String, Object> data; // null when the document does not exist

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    /** The field's value, or null; a dotted path ("a.b") reads inside nested maps. */
    public Object get(String field) {
        Object value = data;
        for (String part : field.split("\\.", -1)) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    /**
     * Maps the fields onto a new object of the class by field name (via Gson), or null when the
     * document does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        // Unlike Firestore's own mapper, Gson needs no no-argument constructor and ignores setters
        // and @PropertyName.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), valueType);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + path + ", exists=" + exists() + ", data=" + data + "}";
    }
}
