/*
 * Turns an XML clinical-data response into a DatosClinicos object and saves it under the key
 * "datosClinicos". An android.sax element tree is built for three sections: comunes, no_comunes
 * and problemas_activos. Listeners fill static "current" objects while their elements are open and
 * append them to listaDatosClinicos when the elements close. Option elements are attached to
 * whichever dato_clinico is open at the time. Entries in no_comunes are grouped into sub-lists by
 * consecutive id_patologia, with positionOfPatologia tracking the last group. After a successful
 * parse the result is saved and returned. On any parse exception a new empty DatosClinicos is
 * returned and nothing is saved.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.DatoClinico;
import garvovex.salud.clases.DatosClinicos;
import garvovex.salud.clases.OpcionDatoClinico;
import garvovex.salud.clases.ProblemaActivo;
import garvovex.salud.clases.ProblemasActivos;
import garvovex.salud.clases.ValorDatoClinico;

public class DatosClinicosParser {
	
	/**
	 * These fields are static, so every call shares them; getDatosClinicos resets the list, the
	 * previous entry and the group index at its start, while the "current" objects are replaced by
	 * start listeners.
	 */
	static DatosClinicos listaDatosClinicos = new DatosClinicos();
	static DatoClinico datoClinicoActual = new DatoClinico();
	static DatoClinico datoClinicoAnterior = new DatoClinico();
	/**
	 * Index of the last group in the no_comunes list; it starts at -1 so the first group added
	 * becomes index 0.
	 */
	static int positionOfPatologia = -1;
	static OpcionDatoClinico opcionDatoClinicoActual = new OpcionDatoClinico();
	static ProblemaActivo problemaActivoActual = new ProblemaActivo();
	static ProblemasActivos listaProblemasActivos = new ProblemasActivos();
	
	//keys for NODES
	static String NODE_DATOS_CLINICOS = "datos_clinicos";
	static String NODE_COMUNES = "comunes";
	static String NODE_NO_COMUNES = "no_comunes";
	static String NODE_PROBLEMAS_ACTIVOS = "problemas_activos";
	
	static String NODE_DATO_CLINICO = "dato_clinico";
	static String NODE_PROBLEMA_ACTIVO = "problema_activo";
	static String NODE_OPCIONES = "opciones";
	static String NODE_OPCION = "opcion";
	
	//keys for ELEMENTS
	static String ID_PATOLOGIA = "id_patologia";
	static String NOMBRE_PATOLOGIA = "nombre_patologia";

	static String ID_DATO_CLINICO = "id_dato_clinico";
	static String NOMBRE = "nombre";
	static String ID_TIPO_DATO = "id_tipo_dato";
	static String TIENE_OBSERVACIONES = "tiene_observaciones";
	static String OBSERVACIONES = "observaciones";
	static String REQUERIDO = "requerido";
	static String VALOR = "valor";	
	
	static String ID_PROBLEMA_ACTIVO = "id_problema_activo";
	
	static String ID_OPCION = "id_opcion";
	static String SELECCIONADA = "seleccionada";
	static String NOMBRE_OPCION = "nombre_opcion";

	static String TAG = "DatosClinicosParser"; 

	/**
	 * Registers every listener on a fresh element tree, then runs a single parse over xmlResponse.
	 * The context argument is not read here.
	 */
	public static DatosClinicos getDatosClinicos(final Context context, String xmlResponse) {
		// Resetting here keeps data from a previous call out of this result, and it makes the
		// no_comunes grouping start with an empty group list and index -1.
		listaDatosClinicos = new DatosClinicos();
		listaProblemasActivos = new ProblemasActivos();
		datoClinicoAnterior = new DatoClinico();
		positionOfPatologia = -1;
		
		// The string is encoded as UTF-8 bytes and parsed with Xml.Encoding.UTF_8 below, so the
		// encoding on both sides matches.
		final ByteArrayInputStream inStream = new ByteArrayInputStream(xmlResponse.getBytes(StandardCharsets.UTF_8));

		// Each getChild call below names an exact path from this root, and a listener fires only
		// for an element at that path. For example, dato_clinico is handled only as
		// datos_clinicos/comunes/dato_clinico or datos_clinicos/no_comunes/dato_clinico.
		final RootElement root = new RootElement(NODE_DATOS_CLINICOS);
		
		final Element comunes = root.getChild(NODE_COMUNES);
		final Element no_comunes = root.getChild(NODE_NO_COMUNES);
		final Element problemas_activos = root.getChild(NODE_PROBLEMAS_ACTIVOS);
		
		final Element datoClinicoComunes = comunes.getChild(NODE_DATO_CLINICO);
		final Element datoClinicoNoComunes = no_comunes.getChild(NODE_DATO_CLINICO);
		final Element problemaActivo = problemas_activos.getChild(NODE_PROBLEMA_ACTIVO);
		
		final Element opcionesComunes = datoClinicoComunes.getChild(NODE_OPCIONES);
		final Element opcionesNoComunes = datoClinicoNoComunes.getChild(NODE_OPCIONES);
		
		// Separate option elements are needed for each section because a path belongs to one
		// parent. Both of their end listeners add the option to datoClinicoActual, which is the
		// dato_clinico that encloses it.
		final Element opcionComunes = opcionesComunes.getChild(NODE_OPCION);
		final Element opcionNoComunes = opcionesNoComunes.getChild(NODE_OPCION);
		

		/**********************************************************************************
		 * Comunes
		 **********************************************************************************/
		// this is the action used by the StartElementListener
		datoClinicoComunes.setStartElementListener(
				attributes -> datoClinicoActual = new DatoClinico());
		
		//this is the action used by the EndElementListener
		datoClinicoComunes.setEndElementListener(
				() -> listaDatosClinicos.getListaDatosClinicos_Comunes().add(datoClinicoActual));
		
		//get all the elements
		datoClinicoComunes.getChild(ID_PATOLOGIA).setEndTextElementListener(
				value -> datoClinicoActual.setIdPatologia(value));
		datoClinicoComunes.getChild(NOMBRE_PATOLOGIA).setEndTextElementListener(
				value -> datoClinicoActual.setNombrePatologia(value));
		datoClinicoComunes.getChild(ID_DATO_CLINICO).setEndTextElementListener(
				value -> datoClinicoActual.setIdDatoClinico(value));
		datoClinicoComunes.getChild(NOMBRE).setEndTextElementListener(
				value -> datoClinicoActual.setNombreDatoClinico(value));
		datoClinicoComunes.getChild(ID_TIPO_DATO).setEndTextElementListener(
				value -> datoClinicoActual.setIdTipoDato(value));
		datoClinicoComunes.getChild(TIENE_OBSERVACIONES).setEndTextElementListener(
				value -> datoClinicoActual.setTieneObservaciones(value));
		datoClinicoComunes.getChild(OBSERVACIONES).setEndTextElementListener(
				value -> datoClinicoActual.setObservaciones(value));
		datoClinicoComunes.getChild(REQUERIDO).setEndTextElementListener(
				value -> datoClinicoActual.setRequerido(value));
		datoClinicoComunes.getChild(VALOR).setEndTextElementListener(
				value -> {
					// Each valor element builds a new one-item list and passes it to setValores,
					// so if one dato_clinico has several valor children only the last one is left.
					List<ValorDatoClinico> valores = new ArrayList<>();
					ValorDatoClinico valorDatoClinico = new ValorDatoClinico();
					valorDatoClinico.setValue(value);
					valores.add(valorDatoClinico);
					datoClinicoActual.setValores(valores);
				});
		
		//Opciones
		// this is the action used by the StartElementListener
		opcionComunes.setStartElementListener(
				attributes -> opcionDatoClinicoActual = new OpcionDatoClinico());
		
		//this is the action used by the EndElementListener
		opcionComunes.setEndElementListener(
				() -> datoClinicoActual.getOpcionesDatoClinico().add(opcionDatoClinicoActual));
		
		//get all the elements
		opcionComunes.getChild(ID_OPCION).setEndTextElementListener(
				value -> opcionDatoClinicoActual.setIdOpcionDatoClinico(value));
		opcionComunes.getChild(SELECCIONADA).setEndTextElementListener(
				value -> opcionDatoClinicoActual.setEsSeleccionado(value));
		opcionComunes.getChild(NOMBRE_OPCION).setEndTextElementListener(
				value -> opcionDatoClinicoActual.setNombre(value));
	
		/**********************************************************************************
		 * No Comunes
		 **********************************************************************************/
		
		// this is the action used by the StartElementListener
		datoClinicoNoComunes.setStartElementListener(
				attributes -> datoClinicoActual = new DatoClinico());
		
		//this is the action used by the EndElementListener
		datoClinicoNoComunes.setEndElementListener(
				() -> {
					// If ID_PATOLOGIA differs from the previous one, add the current one as a new
					// group at the end of no_comunes and increase positionOfPatologia.
					// Otherwise add the current one to the group of that Patologia.
					if (!datoClinicoActual.getIdPatologia().equals(datoClinicoAnterior.getIdPatologia())){
						// Example: id_patologia values A, A, B, A produce the groups [A,A], [B],
						// [A]. positionOfPatologia goes from -1 to 0 on the first A, stays at 0 on
						// the second A, then becomes 1 on B and 2 on the last A. Only adjacent
						// entries are compared, so an id that reappears later starts a new group.
						ArrayList<DatoClinico> arrayOfDatoClinico = new ArrayList<>();
						arrayOfDatoClinico.add(datoClinicoActual);
						listaDatosClinicos.getListaDatosClinicos_NoComunes().add(arrayOfDatoClinico);
						positionOfPatologia ++;
						
					}else {
						// positionOfPatologia always points at the group added most recently, so
						// matching entries join the end of the list.
						listaDatosClinicos.getListaDatosClinicos_NoComunes().get(positionOfPatologia).add(datoClinicoActual);
					}
					
					// The previous entry is compared only at the close of each no_comunes
					// dato_clinico; comunes entries never change it.
					datoClinicoAnterior = datoClinicoActual;
				});
		
		//get all the elements
		datoClinicoNoComunes.getChild(ID_PATOLOGIA).setEndTextElementListener(
				value -> datoClinicoActual.setIdPatologia(value));
		datoClinicoNoComunes.getChild(NOMBRE_PATOLOGIA).setEndTextElementListener(
				value -> datoClinicoActual.setNombrePatologia(value));
		datoClinicoNoComunes.getChild(ID_DATO_CLINICO).setEndTextElementListener(
				value -> datoClinicoActual.setIdDatoClinico(value));
		datoClinicoNoComunes.getChild(NOMBRE).setEndTextElementListener(
				value -> datoClinicoActual.setNombreDatoClinico(value));
		datoClinicoNoComunes.getChild(ID_TIPO_DATO).setEndTextElementListener(
				value -> datoClinicoActual.setIdTipoDato(value));
		datoClinicoNoComunes.getChild(TIENE_OBSERVACIONES).setEndTextElementListener(
				value -> datoClinicoActual.setTieneObservaciones(value));
		datoClinicoNoComunes.getChild(OBSERVACIONES).setEndTextElementListener(
				value -> datoClinicoActual.setObservaciones(value));
		datoClinicoNoComunes.getChild(REQUERIDO).setEndTextElementListener(
				value -> datoClinicoActual.setRequerido(value));
		datoClinicoNoComunes.getChild(VALOR).setEndTextElementListener(
				value -> {
					List<ValorDatoClinico> valores = new ArrayList<>();
					ValorDatoClinico valorDatoClinico = new ValorDatoClinico();
					valorDatoClinico.setValue(value);
					valores.add(valorDatoClinico);
					datoClinicoActual.setValores(valores);
		});

        //Opciones
        // this is the action used by the StartElementListener
        opcionNoComunes.setStartElementListener(
                attributes -> opcionDatoClinicoActual = new OpcionDatoClinico());

        //this is the action used by the EndElementListener
        opcionNoComunes.setEndElementListener(
                () -> datoClinicoActual.getOpcionesDatoClinico().add(opcionDatoClinicoActual));

        //get all the elements
        opcionNoComunes.getChild(ID_OPCION).setEndTextElementListener(
                value -> opcionDatoClinicoActual.setIdOpcionDatoClinico(value));
        opcionNoComunes.getChild(SELECCIONADA).setEndTextElementListener(
                value -> opcionDatoClinicoActual.setEsSeleccionado(value));
        opcionNoComunes.getChild(NOMBRE_OPCION).setEndTextElementListener(
                value -> opcionDatoClinicoActual.setNombre(value));
		
		/**********************************************************************************
		 * Problemas Activos
		 **********************************************************************************/
        // this is the action used by the StartElementListener
       problemaActivo.setStartElementListener(
                attributes -> problemaActivoActual = new ProblemaActivo());

        //this is the action used by the EndElementListener
       problemaActivo.setEndElementListener(
                () -> listaDatosClinicos.getListaDatosClinicos_ProblemasActivos().add(problemaActivoActual));

        //get all the elements
       problemaActivo.getChild(ID_PROBLEMA_ACTIVO).setEndTextElementListener(
                value -> problemaActivoActual.setIdProblemaActivo(value));
       // Each problema_activo is appended to the list held inside listaDatosClinicos, so the
       // result carries its active problems with it.
       problemaActivo.getChild(ID_PATOLOGIA).setEndTextElementListener(
                value -> problemaActivoActual.setIdPatologia(value));
       problemaActivo.getChild(NOMBRE_PATOLOGIA).setEndTextElementListener(
                value -> problemaActivoActual.setNombrePatologia(value));

        /**********************************************************************************
         * Start the parsing
         **********************************************************************************/
		try {
			// The parse runs synchronously, so all listeners have fired by the time this returns.
			Xml.parse(inStream, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// On failure the static list may hold partial data, but the caller gets a new empty
			// object and nothing is saved.
			return new DatosClinicos();
		}
		
		// Saving happens only on a successful parse and before the list is returned.
		listaDatosClinicos.saveObject("datosClinicos");
		return listaDatosClinicos;
	}

	
	

}
