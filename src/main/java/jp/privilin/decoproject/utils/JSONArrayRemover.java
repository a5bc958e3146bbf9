/*
 * Returns a new JSONArray without the entry at a given index, leaving the input array unchanged.
 */
package jp.privilin.decoproject.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JSONArrayRemover {
    public static JSONArray remove(int idx, JSONArray from) {
        // Entries that opt returns as null are dropped first, so idx counts only the remaining
        // entries, and an idx outside them throws IndexOutOfBoundsException.
        final List<Object> objs = JSONArrayRemover.asList(from);
        objs.remove(idx);

        final JSONArray ja = new JSONArray();
        for (final Object obj : objs) {
            ja.put(obj);
        }

        return ja;
    }

    private static List<Object> asList(final JSONArray ja) {
        final int len = ja.length();
        final ArrayList<Object> result = new ArrayList<Object>(len);
        for (int i = 0; i < len; i++) {
            final Object obj = ja.opt(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }
}
