/*
 * Serializes any object to JSON with a Gson built on each call, which writes null fields
 * explicitly rather than omitting them.
 */
package com.lanvora.app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonUtils {

	private static String tag = "GsonUtil";

	private static Gson createGson() {
		return new GsonBuilder().serializeNulls().create();
	}

	public static <T> String toJson(T src) {
		return createGson().toJson(src);
	}
}
