/*
 * Reads the login configuration response and stores four numeric identifiers in the app's private
 * SharedPreferences. The root start listener opens the preferences and zeroes the ids. The child
 * listeners overwrite them from id_centro, id_paciente, id_proyecto and id_usuario, and the root
 * end listener writes all four together.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import garvovex.salud.utils.UtilsParsers;

import org.xml.sax.Attributes;

public class LoginParser {

	static String NODE_CONFIGURACION = "configuracion";

	static String MEDICAL_CENTER_ID = "id_centro";
	static String PATIENT_ID = "id_paciente";
	static String PROJECT_ID = "id_proyecto";
	static String USER_ID = "id_usuario";

	static boolean tieneAutorizacionTratamiento = false;
	static boolean tieneDescompensaciones = false;
	static boolean tieneDispensacion = false;

	/**
	 * A value of 0 is what gets saved for any id whose element is absent from the response.
	 */
	static int medical_center_id = 0;
	static int patient_id = 0;
	static int project_id = 0;
	static int user_id = 0;
	private static SharedPreferences prefs;
	private static String TAG = "RespuestaLoginParser";

	public static boolean getRespuestaLogin (final Context context, String respuesta)
	{
		ByteArrayInputStream stream = null;
		stream = new ByteArrayInputStream (respuesta.getBytes(StandardCharsets.UTF_8));

		RootElement root = new RootElement (NODE_CONFIGURACION);

		root.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				// Preferences are obtained at root start so the end listener, which always follows
				// the start for the same root, has them ready.
				prefs	= context.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
				medical_center_id = 0;
				patient_id = 0;
				project_id = 0;
				user_id = 0;
			}
		});

		root.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {

				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("idMedicalCenter",medical_center_id);
				editor.putInt("idPatient",patient_id);
				editor.putInt("idProject",project_id);
				editor.putInt("idUser",user_id);
				// commit writes synchronously, so the four values are stored before the end
				// listener returns.
				editor.commit();
			}
		});

		root.getChild(MEDICAL_CENTER_ID).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				// UtilsParsers.parseInteger turns the text into the int later stored under
				// idMedicalCenter.
				medical_center_id = UtilsParsers.parseInteger(body);
			}
		});

		root.getChild(PATIENT_ID).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				patient_id = UtilsParsers.parseInteger(body);
			}
		});

		root.getChild(PROJECT_ID).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				project_id = UtilsParsers.parseInteger(body);
			}
		});

		root.getChild(USER_ID).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				user_id = UtilsParsers.parseInteger(body);
			}
		});

		try {
			Xml.parse (stream, Xml.Encoding.UTF_8, root.getContentHandler());

		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e.toString());
			// If parsing fails before the root ends, nothing is written to preferences. If it
			// fails after the end listener has run, the values are already committed, yet false is
			// still returned.
			return false;
		}
		// True only means the XML parsed; a configuration lacking every id still returns true and
		// stores zeros.
		return true;
	}
}
