/*
 * Declares one operation that builds a ParsedEntry from an EntrySource together with a JSON object
 * and may fail with JSONException.
 */
package app.weight.data;

import org.json.JSONException;
import org.json.JSONObject;

import source.EntrySource;

public interface EntryParser {
    ParsedEntry parse(EntrySource csv,
                      JSONObject json)
            throws JSONException;
}
