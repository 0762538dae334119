/*
 * Builds the XML body that uploads a farmaco together with its pautas. The single-pauta overload
 * wraps its argument in a new Pautas and delegates, so both overloads produce the same farmaco
 * root with an id_farmaco element and a pautas list. Each pauta carries its dates, its
 * via_administracion, the continuo flag, frecuencia, weekday flags, intervalo_dias, aviso_alarma
 * and a tomas list that pairs each hour with a dose. The isEsOtroCompuesto flag decides two
 * things: whether nombre and descripcion are added before id_farmaco, and whether the route is
 * sent by name instead of by id. Serializer exceptions are printed, and the method then returns
 * its empty initial result.
 */
package garvovex.salud.serializers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Iterator;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Pautas;
import garvovex.salud.clases.Toma;
import garvovex.salud.utils.UtilsFechas;

import org.xmlpull.v1.XmlSerializer;

public class FarmacoSerializer 
{
	//Nodos tipo Farmaco
	static String NODE_FARMACO = "farmaco";
	//Atributos tipo Farmaco
	static String ID_FARMACO = "id_farmaco";
	
	//Nodos tipo pauta
	static String NODE_PAUTAS = "pautas";
	static String NODE_PAUTA = "pauta";
	
	// Nodos tipo Toma
	static String NODE_TOMAS = "tomas";
	static String NODE_TOMA = "toma";
	
	//Atributos tipo Pauta
	static String ID_VIA_ADMINISTRACION = "id_via_administracion";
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
	//Atributos tipo Toma
	static String HORA = "hora";
	static String DOSIS = "dosis";
	//Atributos tipo Otro Compuesto Medicinal
	static String NOMBRE = "nombre";
	static String DESCRIPCION = "descripcion";
	static String VIA_ADMINISTRACION = "via_administracion";
    
	public static String writeFarmacoPautaSubida(Farmaco farmaco, Pauta pauta) 
	{
		// Lets a single pauta reuse the list-based writer, so one pauta yields a pautas element
		// with exactly one child.
		Pautas pautas = new Pautas();
		pautas.add(pauta);
		return writeFarmacoPautaSubida(farmaco, pautas);
	}
	
	/**
	 * The call sequence below fixes the element order inside each pauta, and it differs from the
	 * autocontrol pauta: here the route element sits between fecha_fin and continuo.
	 */
	public static String writeFarmacoPautaSubida(Farmaco farmaco, Pautas pautas) 
	{
		String resultado = "";
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
        try 
        {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			 // Nodo Farmaco
    		serializer.startTag(null, NODE_FARMACO);
    		// Only when isEsOtroCompuesto is true are nombre and descripcion written; id_farmaco
    		// follows in both cases.
    		if(farmaco.isEsOtroCompuesto())
    		{
    			serializer.startTag(null, NOMBRE);
    				serializer.text("" + farmaco.getNombre());
    			serializer.endTag(null, NOMBRE);
    			serializer.startTag(null, DESCRIPCION);
    				serializer.text("" + farmaco.getDescripcion());
    			serializer.endTag(null, DESCRIPCION);
    		}
    			serializer.startTag(null, ID_FARMACO);
    				serializer.text("" + farmaco.getIdFarmaco());
    			serializer.endTag(null, ID_FARMACO);

    		 	serializer.startTag(null, NODE_PAUTAS);
    		 	// Pautas are written in list order; an empty list gives an empty pautas element.
    		 	Iterator<Pauta> itPautas = pautas.getListaPautas().iterator();
	    		while(itPautas.hasNext())
	    		{
	    			Pauta pauta = itPautas.next();
		    		serializer.startTag(null, NODE_PAUTA);
				    	serializer.startTag(null, FECHA_INICIO);
				    		serializer.text(UtilsFechas.fechaToUniversalFormatString(pauta.getFechaInicio()));
				    	serializer.endTag(null, FECHA_INICIO);
				    	serializer.startTag(null, FECHA_FIN);
				    		// Follows the same end-date rule as the autocontrol pauta upload. A
				    		// continuous pauta, or one without an end date, gets an empty
				    		// fecha_fin. An existing end is pushed to 23:59:59 of that day, so the
				    		// whole last day is included.
				    		if(!pauta.isContinuo() && pauta.getFechaFin() != null)
				    		{
				    			Calendar calendar = UtilsFechas.castingDateToCalendar(pauta.getFechaFin());
				    			calendar.set(Calendar.HOUR_OF_DAY, 23);
				    			calendar.set(Calendar.MINUTE, 59);
				    			calendar.set(Calendar.SECOND, 59);
					    		serializer.text(UtilsFechas.fechaToUniversalFormatString(calendar));
				    		}
				    	serializer.endTag(null, FECHA_FIN);
				    	// The route element depends on the farmaco kind: another compound gets
				    	// via_administracion with the route's name, and any other farmaco gets
				    	// id_via_administracion with its id, so each pauta carries exactly one of
				    	// the two.
				    	if(farmaco.isEsOtroCompuesto())
			    		{
				    		serializer.startTag(null, VIA_ADMINISTRACION);
					    		serializer.text("" + pauta.getNombreViaAdministracion());
				    		serializer.endTag(null, VIA_ADMINISTRACION);
			    		}
				    	else
				    	{
					    	serializer.startTag(null, ID_VIA_ADMINISTRACION);
					    		serializer.text("" + pauta.getIdViaAdministracion());
					    	serializer.endTag(null, ID_VIA_ADMINISTRACION);
				    	}
				    	serializer.startTag(null, CONTINUO);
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

				    	// Each toma becomes a toma element holding hora and dosis, and the dose
				    	// text comes from getDosisString.
				    	serializer.startTag(null, NODE_TOMAS);
				    	Iterator<Toma> itTomas = pauta.getTomas().getListaTomas().iterator();
			    		while(itTomas.hasNext())
			    		{
			    			Toma toma = itTomas.next();
				    		serializer.startTag(null, NODE_TOMA);
					    		serializer.startTag(null, HORA);
					    			serializer.text("" + toma.getHora().toString());
					    		serializer.endTag(null, HORA);
					    		serializer.startTag(null, DOSIS);
					    			serializer.text("" + toma.getDosisString());
					    		serializer.endTag(null, DOSIS);
				    		serializer.endTag(null, NODE_TOMA);
			    		}
				    	serializer.endTag(null, NODE_TOMAS);
				    serializer.endTag(null, NODE_PAUTA);
	    		}
	    		serializer.endTag(null, NODE_PAUTAS);
			serializer.endTag(null, NODE_FARMACO);
			serializer.endDocument();
			// Closing the StringWriter does not discard its buffer, so toString still returns the
			// whole document.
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
		
		// Logs the XML at verbose level, or an empty message when serialization failed.
		Log.v("FarmacoSerializer::writeFarmacoPautaSubida()",resultado);
		return resultado;
	}

}
