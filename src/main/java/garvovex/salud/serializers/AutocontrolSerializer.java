/*
 * Builds the XML bodies sent when uploading an autocontrol record and an autocontrol pauta, with
 * one static method for each. Both methods write into a StringWriter through an Android
 * XmlSerializer, open an autocontrol root that starts with id_autocontrol, and close each tag they
 * opened in reverse order before reading the string back. The tag names come from the static
 * fields, which both methods share. If the serializer throws IllegalArgumentException,
 * IllegalStateException or IOException, the stack trace is printed and the method returns the
 * empty string it started with instead of a partial document. Other exceptions, such as a null
 * argument being dereferenced, are not caught and reach the caller.
 */
package garvovex.salud.serializers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Iterator;

import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Variable;
import garvovex.salud.utils.UtilsFechas;

import org.xmlpull.v1.XmlSerializer;

public class AutocontrolSerializer 
{
	static String ID_AUTOCONTROL = "id_autocontrol";
	
	//Atributos del registro de autocontrol
	static String FECHA_PROGRAMADA = "fecha_programada";
	static String FECHA_PROCESO = "fecha_proceso";
	static String FECHA_VALIDACION = "fecha_validacion";
	static String OBSERVACIONES = "observaciones";
	static String ID_HORA = "id_hora";
	static String ID_VARIABLE = "id_variable";
	static String PROGRAMADO = "programado";

	//Atributos tipo Variable
	static String VALOR = "valor";
	
	// Nodos tipo Variable
	static String NODE_VARIABLES = "variables";
    static String NODE_VARIABLE = "variable";
    
    //Atributos tipo Pauta
    static String NODE_PAUTA = "pauta";
    static String FECHA_INICIO = "fecha_inicio";
    static String FECHA_FIN = "fecha_fin";
    static String CONTINUO = "continuo";
    static String FRECUENCIA = "frecuencia";
    static String LUNES = "lunes";
    static String MARTES = "martes";
    static String MIERCOLES = "miercoles";
    static String JUEVES = "jueves";
    static String VIERNES = "viernes";
    static String SABADO = "sabado";
    static String DOMINGO = "domingo";
    static String INTERVALO_DIAS = "intervalo_dias";
    static String AVISO_ALARMA = "aviso_alarma";
    
    // Nodos tipo Tomas
    static String NODE_HORAS = "horas";
    static String NODE_HORA = "hora_ac";
    
    //Atributos tipo Toma
    static String HORA = "hora";

	//Nodos tipo Autocontrol
	static String NODE_AUTOCONTROL = "autocontrol";
    
    /**
     * Emits id_autocontrol, id_hora, fecha_proceso, fecha_programada, fecha_validacion and
     * observaciones, then one variable element for each entry in the autocontrol's variable list,
     * each with its id and value. The sequence of calls below fixes the element order, and
     * fechaProceso and fechaValidacion are passed to the formatter as given.
     */
    public static String writeAutocontrolRegistroSubida(Autocontrol autocontrol,
			Calendar fechaProceso, Calendar fechaValidacion, String observaciones,
			Evento evento)
    {
		String resultado = "";
		boolean programado = false;
		// A non-null evento marks the entry as scheduled; without one, id_hora and
		// fecha_programada are still written, but as empty elements.
		if(evento != null) programado = true;
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		try 
		{
			serializer.setOutput(writer);
			// Writes an XML declaration with UTF-8 encoding and standalone set to yes.
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, NODE_AUTOCONTROL);
				serializer.startTag(null, ID_AUTOCONTROL);
					serializer.text("" + autocontrol.getIdAutocontrol());
				serializer.endTag(null, ID_AUTOCONTROL);
				serializer.startTag(null, ID_HORA);
					if(programado) serializer.text("" + evento.getToma().getIdToma());
				serializer.endTag(null, ID_HORA);
				serializer.startTag(null, FECHA_PROCESO);
					serializer.text("" + UtilsFechas.fechaToUniversalFormatString(fechaProceso));
				serializer.endTag(null, FECHA_PROCESO);
				serializer.startTag(null, FECHA_PROGRAMADA);
					// The scheduled moment is the event's date combined with its toma's hour by
					// convertHoraToCalendar, then formatted like the other dates.
					if(programado) serializer.text("" + UtilsFechas.fechaToUniversalFormatString(UtilsFechas.convertHoraToCalendar(evento.getFechaProgramada(), evento.getToma().getHora())));
				serializer.endTag(null, FECHA_PROGRAMADA);
				serializer.startTag(null, FECHA_VALIDACION);
					serializer.text("" + UtilsFechas.fechaToUniversalFormatString(fechaValidacion));
				serializer.endTag(null, FECHA_VALIDACION);
				serializer.startTag(null, OBSERVACIONES);
					// A null note yields an empty observaciones element instead of the text null,
					// which plain concatenation would produce.
					if(observaciones != null) serializer.text("" + observaciones);
				serializer.endTag(null, OBSERVACIONES);
				serializer.startTag(null, NODE_VARIABLES);
					// Variables are written in the list's iteration order; an empty list leaves an
					// empty variables element.
					Iterator<Variable> itVariables = autocontrol.getVariables().getListaVariables().iterator();
		    		while(itVariables.hasNext())
		    		{
		    			Variable variable = itVariables.next();
		    			serializer.startTag(null, NODE_VARIABLE);
			    			serializer.startTag(null, ID_VARIABLE);
			    				serializer.text("" + variable.getIdVariable());
			    			serializer.endTag(null, ID_VARIABLE);
			    			serializer.startTag(null, VALOR);
			    				serializer.text("" + variable.getValor());
			    			serializer.endTag(null, VALOR);
			    		serializer.endTag(null, NODE_VARIABLE);
		    		}
		    	 serializer.endTag(null, NODE_VARIABLES);
				serializer.endTag(null, NODE_AUTOCONTROL);
			serializer.endDocument();
			// Closing a StringWriter has no effect, so its contents can still be read on the next
			// line.
			writer.close();
			resultado = writer.toString();
			
		} catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// Logs the produced XML at verbose level, or an empty message when serialization failed.
		Log.v("AutocontrolSerializer::writeAutocontrolRegistroSubida()",resultado);
		return resultado;
	}


	/**
	 * Writes id_autocontrol, then one pauta element that carries the start and end dates, the
	 * continuo flag, frecuencia, one boolean per weekday from lunes to domingo, intervalo_dias,
	 * aviso_alarma and the list of hours. Unlike the record upload, the id arrives as a plain int
	 * rather than from an Autocontrol object.
	 */
	public static String writeAutocontrolPautaSubida(int idAutocontrol, Pauta pauta) {
		String resultado = "";
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		try 
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, NODE_AUTOCONTROL);
				serializer.startTag(null, ID_AUTOCONTROL);
					serializer.text("" + idAutocontrol);
				serializer.endTag(null, ID_AUTOCONTROL);
				serializer.startTag(null, NODE_PAUTA);
					serializer.startTag(null, FECHA_INICIO);
						serializer.text(UtilsFechas.fechaToUniversalFormatString(pauta.getFechaInicio()));
					serializer.endTag(null, FECHA_INICIO);
					serializer.startTag(null, FECHA_FIN);
						// The end date is written only for a non-continuous pauta that has one;
						// otherwise fecha_fin is written as an empty element.
						if(!pauta.isContinuo() && pauta.getFechaFin() != null)
						{
							Calendar calendar = UtilsFechas.castingDateToCalendar(pauta.getFechaFin());
							// Moves the end to 23:59:59 of the last day so that day stays inside the
							// range.
							calendar.set(Calendar.HOUR_OF_DAY, 23);
							calendar.set(Calendar.MINUTE, 59);
							calendar.set(Calendar.SECOND, 59);
							serializer.text(UtilsFechas.fechaToUniversalFormatString(calendar));
						}
					serializer.endTag(null, FECHA_FIN);
					serializer.startTag(null, CONTINUO);
						// Booleans and numbers are written through string concatenation, so flags
						// appear as true or false.
						serializer.text("" + pauta.isContinuo());
					serializer.endTag(null, CONTINUO);
					serializer.startTag(null, FRECUENCIA);
						serializer.text("" + pauta.getFrecuencia());
					serializer.endTag(null, FRECUENCIA);
					serializer.startTag(null, LUNES);
						serializer.text("" + pauta.isLunes());
					serializer.endTag(null, LUNES);
					serializer.startTag(null, MARTES);
						serializer.text("" + pauta.isMartes());
					serializer.endTag(null, MARTES);
					serializer.startTag(null, MIERCOLES);
						serializer.text("" + pauta.isMiercoles());
					serializer.endTag(null, MIERCOLES);
					serializer.startTag(null, JUEVES);
						serializer.text("" + pauta.isJueves());
					serializer.endTag(null, JUEVES);
					serializer.startTag(null, VIERNES);
						serializer.text("" + pauta.isViernes());
					serializer.endTag(null, VIERNES);
					serializer.startTag(null, SABADO);
						serializer.text("" + pauta.isSabado());
					serializer.endTag(null, SABADO);
					serializer.startTag(null, DOMINGO);
						serializer.text("" + pauta.isDomingo());
					serializer.endTag(null, DOMINGO);
					serializer.startTag(null, INTERVALO_DIAS);
						serializer.text("" + pauta.getIntervalo_dias());
					serializer.endTag(null, INTERVALO_DIAS);
					serializer.startTag(null, AVISO_ALARMA);
						serializer.text("" + pauta.getAviso_alarma());
					serializer.endTag(null, AVISO_ALARMA);

					serializer.startTag(null, NODE_HORAS);
						// Each toma becomes a hora_ac wrapper holding a single hora element, and
						// only the hour is written for it.
						Iterator<Toma> itTomas = pauta.getTomas().getListaTomas().iterator();
			    		while(itTomas.hasNext())
			    		{
			    			Toma toma = itTomas.next();
			    			serializer.startTag(null, NODE_HORA);
				    		serializer.startTag(null, HORA);
								// The hour text is whatever toString of the toma's hour object
								// returns.
								serializer.text("" + toma.getHora().toString());
				    		serializer.endTag(null, HORA);
				    		serializer.endTag(null, NODE_HORA);
			    		}
			    	 serializer.endTag(null, NODE_HORAS);
				 serializer.endTag(null, NODE_PAUTA);
				serializer.endTag(null, NODE_AUTOCONTROL);
			serializer.endDocument();
			writer.close();
			resultado = writer.toString();
			
		} catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		Log.v("AutocontrolSerializer::writeAutocontrolPautaSubida()",resultado);
		return resultado;
	}
}
