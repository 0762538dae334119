/*
 * Turns XML response strings into Descompensacion objects using android.sax listeners that write
 * into static fields shared by all three methods. getDescompensacion reads one descompensacion
 * root, while getListaDescompensacionesAbiertas and getListaSintomas walk repeated child elements.
 * For each child element they start a fresh descompensacionActual, fill it as child text ends, and
 * append it to listaDescompensaciones when the element ends. A fully parsed list is passed to
 * saveObject under a fixed key before it is returned. Because the working objects are static, each
 * call resets them first and relies on no other parse in this class running at the same time.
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

import garvovex.salud.clases.Descompensacion;
import garvovex.salud.clases.Descompensaciones;

import org.xml.sax.Attributes;

public class DescompensacionesParser {
	
	/**
	 * Working list for the two list methods; each of them replaces it with a new instance before
	 * parsing.
	 */
	static Descompensaciones listaDescompensaciones = new Descompensaciones();
	/**
	 * Object currently being filled; every setter call in the listeners targets whatever this
	 * field holds at that moment.
	 */
	static Descompensacion descompensacionActual = new Descompensacion();

	static String NODE_DESCOMPENSACIONES_SINTOMAS = "descompensaciones_sintomas";
	static String NODE_DESCOMPENSACIONES_ABIERTAS = "descompensaciones_abiertas";
	static String NODE_DESCOMPENSACION = "descompensacion";
	static String NODE_SINTOMA = "sintoma";
	static String ID_DESCOMPENSACION = "id_descompensacion";
	static String ID_SINTOMA = "id_sintoma";
	static String NOMBRE = "nombre";
	static String FECHA_INICIO = "fecha_inicio";
	static String OBSERVACIONES = "observaciones";
	static String TEXTO_INFORMATIVO = "texto_informativo";
	static String CRITICO = "critico";
	static String ALERTA_INTERNA = "alerta_interna";

	private static String TAG = "DescompensacionesParser";
	
	public static Descompensacion getDescompensacion (Context context, String respuesta)
	{
		// Reset before parsing so nothing from an earlier call in this class can leak into the
		// returned object.
		descompensacionActual = new Descompensacion();

		ByteArrayInputStream stream = null;
		stream = new ByteArrayInputStream (respuesta.getBytes(StandardCharsets.UTF_8));

		// Fields are read only from direct children of the root: id_descompensacion, id_sintoma,
		// fecha_inicio, nombre and observaciones.
		RootElement root = new RootElement (NODE_DESCOMPENSACION);

		root.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				descompensacionActual = new Descompensacion();
			
			}
		});

		root.getChild (ID_DESCOMPENSACION).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setIdDescompensacion(body);
			}
		});
		root.getChild(ID_SINTOMA).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setIdSintoma(body);
			}
		});

		root.getChild(FECHA_INICIO).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				Date fecha = null;
				try {
					// The pattern expects year-month-day, a space, then 24-hour hours and minutes.
					// A body that does not match throws ParseException, which is swallowed, so
					// fecha stays null and a null start date is stored.
					fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
				} catch (ParseException e) {
				}
				descompensacionActual.setFechaInicio(fecha);
			}
		});
		root.getChild(NOMBRE).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setNombreSintoma(body);
			}
		});
		root.getChild(OBSERVACIONES).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setObservaciones(body);
			}
		});

		try {
			android.util.Xml.parse (stream, Xml.Encoding.UTF_8, root.getContentHandler());

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// Any parser failure yields null here, while the list methods return an empty list
			// instead, so callers of this method must check for null.
			return null;
		}
		return descompensacionActual;
	}
	
	public static Descompensaciones getListaDescompensacionesAbiertas (Context context, String respuesta)
	{	
		listaDescompensaciones = new Descompensaciones();
		ByteArrayInputStream stream = null;
		stream = new ByteArrayInputStream (respuesta.getBytes(StandardCharsets.UTF_8));
		
		RootElement 	root = new RootElement (NODE_DESCOMPENSACIONES_ABIERTAS);
		// Only descompensacion elements directly under the descompensaciones_abiertas root are
		// collected. For example, a root with three such children yields a list of three, in
		// document order.
		Element			descompensacion	= root.getChild (NODE_DESCOMPENSACION);
					
		descompensacion.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				descompensacionActual = new Descompensacion();
			}
		});

		// Appending at element end, after every child text listener for that element has run,
		// means each entry is complete when it joins the list.
		descompensacion.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				listaDescompensaciones.add(descompensacionActual);
			}
		});

		descompensacion.getChild(ID_DESCOMPENSACION).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setIdDescompensacion(body);
			}
		});
		descompensacion.getChild(ID_SINTOMA).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setIdSintoma(body);
			}
		});

		descompensacion.getChild(FECHA_INICIO).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				Date fecha = null;
				try {
					fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
				} catch (ParseException e) {
				}
				descompensacionActual.setFechaInicio(fecha);
			}
		});
		descompensacion.getChild(NOMBRE).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setNombreSintoma(body);
			}
		});
		descompensacion.getChild(OBSERVACIONES).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setObservaciones(body);
			}
		});

		try {
			android.util.Xml.parse (stream, Xml.Encoding.UTF_8, root.getContentHandler());

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// A new empty list is returned and saveObject is not called. Entries appended before
			// the failure remain only in the static field.
			return new Descompensaciones();
		}
		// Reached only after a complete parse; this key differs from the one getListaSintomas
		// uses.
		listaDescompensaciones.saveObject("descompensacionesAbiertas");
		return listaDescompensaciones;
	}
	
	public static Descompensaciones getListaSintomas (Context context, String respuesta)
	{
		listaDescompensaciones = new Descompensaciones();
		ByteArrayInputStream stream = null;
		stream = new ByteArrayInputStream (respuesta.getBytes(StandardCharsets.UTF_8));
		
		RootElement 	root = new RootElement (NODE_DESCOMPENSACIONES_SINTOMAS);
		// Symptom entries reuse the Descompensacion type but are filled from a different set of
		// children: id_sintoma, nombre, critico and alerta_interna, with no id or start date.
		Element			sintoma	= root.getChild(NODE_SINTOMA);
		
		sintoma.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				descompensacionActual = new Descompensacion();
			}
		});

		sintoma.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				listaDescompensaciones.add(descompensacionActual);
			}
		});

		sintoma.getChild(ID_SINTOMA).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setIdSintoma(body);
			}
		});

		sintoma.getChild(NOMBRE).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setNombreSintoma(body);
			}
		});

		sintoma.getChild(CRITICO).setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				descompensacionActual.setCritica(body);
			}
		});
		sintoma.getChild(ALERTA_INTERNA).setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				descompensacionActual.setAlertaInterna(body);
			}
		});

		try {
			android.util.Xml.parse (stream, Xml.Encoding.UTF_8, root.getContentHandler());
			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// Same failure contract as the open list: an empty result and no call to saveObject.
			return new Descompensaciones();
		}
		listaDescompensaciones.saveObject("descompensacionesSintomas");
		return listaDescompensaciones;
	}
}
