package garvovex.salud.parsers;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class HttpResponseParser {

	static int httpError = -1;

	static String NODE_GARVOVEX_SALUD = "garvovex_salud";
	static String ERROR = "error";

	static String TAG = "HttpResponseParser";

	/**
	 * Recogemos el valor del nodo error de la respuesta http.
	 * Si es distinto de 0 , hay error en la respuesta.
	 * @param respuesta buffer XML con la respuesta http
	 * @return Codigo error 0 bien, <> 0 mal.
	 */

	public static int getHttpResponse (String respuesta)
	{
		httpError = -1;
		if (respuesta != null) {
			ByteArrayInputStream stream = new ByteArrayInputStream(respuesta.getBytes(StandardCharsets.UTF_8));

			RootElement root = new RootElement(NODE_GARVOVEX_SALUD);
			root.getChild(ERROR).setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					// A non-numeric body throws NumberFormatException, which the catch below turns
					// into -1.
					httpError = Integer.parseInt(body);
				}
			});

			try {
				Xml.parse(stream, Xml.Encoding.UTF_8, root.getContentHandler());
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				return -1;
			}
		}
		return httpError;
	}
	
	/**
	 * True only when getHttpResponse yields 0. Malformed XML gives -1 and therefore false.
	 */
	public static boolean isRespuestaValida (String respuesta)
	{
		Log.e(TAG,"::isRespuestaValida()" + "Result: " + respuesta);
		int resultado = getHttpResponse(respuesta);
		if (resultado != 0)
			return false;
		else return true;
	}
}
