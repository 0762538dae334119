/*
 * Gives converters the Gson instance returned by JsonUtils.getGson.
 */
package garvovex.salud.ws_rest.converters;

import com.google.gson.Gson;

import garvovex.salud.net.request.utils.JsonUtils;

public class ConverterUtils {

	public static Gson buildGson() {
		return JsonUtils.getGson();
	}
}
