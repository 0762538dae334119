/*
 * Rebuilds the stored injection records from an XML history response. getPinchazos first calls
 * deleteAllPinchazos through a fresh DatabaseHandler, then walks
 * farmacos/farmaco/registros/registro with android.sax listeners. Each farmaco start creates a
 * Farmaco, and each registro start creates a Pinchazo carrying that Farmaco's id. Child text ends
 * fill the Pinchazo's fields, and the registro end marks it user-validated, appends it to the list
 * and inserts it into the database.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.copagenda.clases.Pinchazo;
import garvovex.salud.copagenda.clases.Pinchazos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.utils.UtilsParsers;

import org.xml.sax.Attributes;

public class FarmacosLocalizadosHistoricoParser {

	static Farmaco farmacoActual = new Farmaco();
	static Pinchazos listaPinchazos = new Pinchazos();
	static Pinchazo pinchazoActual = new Pinchazo();
	/**
	 * Replaced on each call and used both for the initial delete and for the per-record inserts
	 * made during the parse.
	 */
	static DatabaseHandler garvovexDatabaseHandler;

	static String NODE_FARMACOS = "farmacos";
	static String NODE_FARMACO = "farmaco";
	static String NODE_REGISTROS = "registros";
	static String NODE_REGISTRO = "registro";
	
	static String ID_FARMACO = "id_farmaco";
	static String ID_PAUTA = "id_pauta";
	static String ID_DOSIS = "id_dosis";

	static String FECHA_PROGRAMADA = "fecha_programada";
	static String SESION = "sesion";
	static String PUNTO_PINCHADO = "punto_pinchado";
	static String ZONAS_SALTADAS = "zonas_saltadas";
	
	private static String TAG = "FarmacosLocalizadosHistoricoParser";

	public static Pinchazos getPinchazos (Context context, String respuesta)
	{
		listaPinchazos = new Pinchazos();
		
		try {
			garvovexDatabaseHandler = new DatabaseHandler(context);
			garvovexDatabaseHandler.openDB();
			// Deletion happens before parsing, so stored records are cleared even if the response
			// later fails to parse. A failure here is only logged, and parsing still proceeds.
			garvovexDatabaseHandler.deleteAllPinchazos();
		} catch (Exception e) {
			Log.e (TAG,"::getPinchazos" + e.toString());
		}

		ByteArrayInputStream stream = null;
		stream = new ByteArrayInputStream (respuesta.getBytes(StandardCharsets.UTF_8));
	
		RootElement 	root = new RootElement (NODE_FARMACOS);
		Element 		farmaco = root.getChild (NODE_FARMACO);
		Element			registros = farmaco.getChild(NODE_REGISTROS);
		Element 		registro = registros.getChild(NODE_REGISTRO);

		farmaco.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				farmacoActual = new Farmaco();
			}
		});

		farmaco.setEndElementListener(new EndElementListener(){
			public void end() {		

			}
		});

		farmaco.getChild(ID_FARMACO).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				farmacoActual.setIdFarmaco(body);
			}
		});

		registro.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				pinchazoActual = new Pinchazo();
				// The drug id is copied at registro start, so id_farmaco must come before
				// registros inside its farmaco. If it comes after, records get whatever a newly
				// created Farmaco returns as its id.
				pinchazoActual.setIdFarmaco(farmacoActual.getIdFarmaco());
			}
		});

		registro.setEndElementListener(new EndElementListener(){
			public void end() {
				// Every record from this response is flagged as validated by the user before it is
				// stored.
				pinchazoActual.setValidadoUsuario(true);
				listaPinchazos.add(pinchazoActual);
				
				try {
					// Rows are inserted as each record closes, so rows written before a later
					// parse error stay in the database. An insert failure is only logged, and the
					// record stays in the returned list.
					garvovexDatabaseHandler.insertPinchazo(pinchazoActual);
				} catch (Exception e) {
					Log.e (TAG,"::insertPinchazo" + e.toString());
				}
			}
		});

		registro.getChild(ID_PAUTA).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				pinchazoActual.setIdPauta(body);
			}
		});
		
		registro.getChild(ID_DOSIS).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// The id_dosis element is stored through setIdToma.
				pinchazoActual.setIdToma(body);
			}
		});		

		registro.getChild(FECHA_PROGRAMADA).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				Date fecha = null;
				try {
					// When the body does not match year-month-day hours:minutes, the stack trace
					// is printed and a null scheduled date is stored.
					fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				pinchazoActual.setFechaProgramada(fecha);
			}
		});
		
		registro.getChild(SESION).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				pinchazoActual.setSesion(body);
			}
		});
		
		registro.getChild(PUNTO_PINCHADO).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				pinchazoActual.setPuntoPinchado(body);
			}
		});
		
		registro.getChild(ZONAS_SALTADAS).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// The zonas_saltadas text goes to UtilsParsers with "," as separator, and the
				// result is passed to setZonasSaltadas.
				pinchazoActual.setZonasSaltadas(UtilsParsers.castingStringToCharArray(body, ","));
			}
		});

		try {
			android.util.Xml.parse (stream, Xml.Encoding.UTF_8, root.getContentHandler());

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// The partial list is discarded and an empty one returned, but the earlier deletion
			// and any inserts already made are not undone.
			listaPinchazos = new Pinchazos();
		}
		return listaPinchazos;
	}
}
