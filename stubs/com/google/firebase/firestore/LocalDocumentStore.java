// Part of the Cloud Firestore stand-in (no counterpart in the real SDK): reads documents from JSON.
// Each source is one JSON object whose keys are full document paths ("ad/admob") and whose values
// are the documents' fields. Sources, later overriding earlier by path: the asset
// "firestore/seed.json", then the app-private file <filesDir>/firestore.json (read fresh each time).
// A path whose value is null in a later source counts as deleted.
package com.google.firebase.firestore;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LocalDocumentStore {
    static final String SEED_ASSET = "firestore/seed.json";
    static final String LOCAL_FILE = "firestore.json";

    private LocalDocumentStore() {
    }

    /** The document's fields, or null when no source holds the document. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> read(Context context, String path) throws IOException {
        JsonElement document = null;
        JsonObject seed = parse(openAsset(context));
        if (seed != null && seed.has(path)) {
            document = seed.get(path);
        }
        File file = new File(context.getFilesDir(), LOCAL_FILE);
        if (file.isFile()) {
            JsonObject local = parse(new FileInputStream(file));
            if (local != null && local.has(path)) {
                document = local.get(path);
            }
        }
        if (document == null || document.isJsonNull()) {
            return null;
        }
        if (!document.isJsonObject()) {
            throw new IOException("Document " + path + " is not a JSON object");
        }
        return (Map<String, Object>) toValue(document);
    }

    /** Checks a slash-separated path: no empty segment, odd segment count for a collection. */
    static String checkPath(String path, boolean collection) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Invalid path: must be a non-empty string");
        }
        // Firestore accepts a leading or trailing slash and rejects only "//"; here any empty
        // segment, including one at either end, throws.
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "): empty segment");
            }
        }
        if ((segments.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document")
                    + " reference. " + (collection ? "Collection" : "Document")
                    + " references must have an " + (collection ? "odd" : "even")
                    + " number of segments, but " + path + " has " + segments.length);
        }
        return path;
    }

    private static InputStream openAsset(Context context) throws IOException {
        try {
            return context.getAssets().open(SEED_ASSET);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static JsonObject parse(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root.isJsonNull()) {
                return null;
            }
            if (!root.isJsonObject()) {
                throw new IOException("Document store data must be one JSON object");
            }
            return root.getAsJsonObject();
        } catch (RuntimeException e) { // Gson's JsonParseException for malformed JSON
            throw new IOException("Malformed document store data: " + e.getMessage(), e);
        }
    }

    /** JSON to Firestore's value types: Map, List, String, Boolean, Long, Double, null. */
    private static Object toValue(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toValue(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        // Firestore keeps the stored type of a number, but JSON has only one number type, so the
        // text decides: 3 gives Long 3, while 3.0 or 3e0 gives Double.
        String text = primitive.getAsString();
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException tooLarge) {
                // falls through to Double
            }
        }
        return primitive.getAsDouble();
    }
}
