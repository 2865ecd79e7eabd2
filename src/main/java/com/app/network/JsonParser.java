/*
 * Turns catalog JSON text into a record count or a list of JSONObjectApp entries; each call parses
 * the string anew, so getting both parses it twice.
 */
package com.app.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the catalog: {"total": n, "apps": [{"name", "package", "description", "icon"}, ...]}.
 * An answer that is no catalog throws JSONException.
 */
public class JsonParser {

	public static int getTotalRecords(String json) throws JSONException {
		return new JSONObject(json).getInt("total");
	}

	public static ArrayList<JSONObjectApp> getAppDetail(String json) throws JSONException {
		JSONArray apps = new JSONObject(json).getJSONArray("apps");
		ArrayList<JSONObjectApp> list = new ArrayList<JSONObjectApp>();
		// Keeps the array order; a missing field in any entry throws, so one bad entry fails the
		// whole list instead of being skipped.
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			list.add(new JSONObjectApp(app.getString("name"), app.getString("package"),
					app.getString("description"), app.getString("icon")));
		}
		return list;
	}
}
