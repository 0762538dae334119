/*
 * Parses an XML list of preferred drugs into a Farmacos collection and logs how long the parse
 * took. Each farmaco start creates a Farmaco, its id_farmaco, nombre_comercial and recomendaciones
 * children fill it, and the element end appends it. After a full parse the list is passed to
 * saveObject under a fixed key.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.os.SystemClock;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;

public class FarmacosPreferentesParser {

	static Farmacos listaFarmacos = new Farmacos();
	static Farmaco farmacoActual = new Farmaco();

	static String NODE_FARMACOS = "farmacos";
	static String NODE_FARMACO = "farmaco";
	static String ID_FARMACO = "id_farmaco";
	static String NOMBRE_COMERCIAL = "nombre_comercial";
	static String RECOMENDACIONES = "recomendaciones";
	
	private static String TAG = "FarmacosPreferentesParser";
	
	public static Farmacos getFarmacos (Context context, String respuesta)
	{
		listaFarmacos = new Farmacos();

		long starttime = SystemClock.elapsedRealtime();
		Log.i(TAG, "Starting parser @ " );
		ByteArrayInputStream stream = new ByteArrayInputStream (respuesta.getBytes(StandardCharsets.UTF_8));

		RootElement root = new RootElement (NODE_FARMACOS);
		Element farmaco = root.getChild (NODE_FARMACO);

		farmaco.setStartElementListener(attributes -> farmacoActual = new Farmaco());

		// A farmaco element with no children still yields an entry whose fields keep their
		// defaults.
		farmaco.setEndElementListener(() -> {if (farmacoActual != null) listaFarmacos.add(farmacoActual);});

		farmaco.getChild(ID_FARMACO).setEndTextElementListener(body -> farmacoActual.setIdFarmaco(body));
		farmaco.getChild(NOMBRE_COMERCIAL).setEndTextElementListener(body -> farmacoActual.setNombre(body));
		farmaco.getChild(RECOMENDACIONES).setEndTextElementListener(body -> farmacoActual.setRecomendaciones(body));

		try {
			Xml.parse (stream, Xml.Encoding.UTF_8, root.getContentHandler());

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
			// Failure returns a new empty list and skips both saveObject and the completion timing
			// log.
			return new Farmacos();
		}
		listaFarmacos.saveObject("farmacosPreferentes");
		
		long endtime = SystemClock.elapsedRealtime();
		// elapsedRealtime is monotonic, so the difference is unaffected by wall-clock changes
		// during the parse.
		long elapsedtime = endtime - starttime;
		Log.i(TAG, "Completed parser @ " + elapsedtime + " ms.");
		return listaFarmacos;
	}
}
