/*
 * Reads crisis fields from the variables inherited from Form, matching each one by its visible
 * name. The start and end dates are reformatted through UtilsFechas when they parse.
 */
package garvovex.salud.clases;

import java.util.Date;

import garvovex.salud.clases.forms.Form;
import garvovex.salud.utils.UtilsFechas;

public class Crisis extends Form{

	private static final long serialVersionUID = 1L;
	
	private static final String SINTOMAS="Síntomas";
	private static final String FECHA_INICIO="Fecha de inicio";
	private static final String FECHA_FIN="Fecha fin";
	/**
	 * A crisis counts as open while no variable named for the end date has a value.
	 */
	public boolean isAbierta(){
		return getValorByVariableName(Crisis.FECHA_FIN)==null;
	}
	/**
	 * Returns the value of the first variable whose visible name matches and whose value list is
	 * non-empty, or null otherwise.
	 */
	private String getValorByVariableName(String nombreVisivle){
		String ret=null;
		if(variables!=null){
			for(Variable v:variables.getListaVariables()){
				if(nombreVisivle.equals(v.getNombreVista()) && v.getValores()!=null && v.getValores().size()>0){
					ret=v.getValor();
					break;
				}
			}
		}
		return ret;
	}
	public String getFechaInicio(){
		String ret=getValorByVariableName(Crisis.FECHA_INICIO);
		// If parsing or formatting throws, the raw stored string is returned unchanged, and it may
		// be null.
		try {
			Date fecha=UtilsFechas.stringToFecha(ret);
			ret=UtilsFechas.fechaToString(fecha);

		} catch (Exception e) {

		}
		return ret;
	}
	public String getFechaFin(){
		String ret=getValorByVariableName(Crisis.FECHA_FIN);
		try {
			Date fecha=UtilsFechas.stringToFecha(ret);
			ret=UtilsFechas.fechaToString(fecha);

		} catch (Exception e) {

		}
		return ret;
	}
	public String getStinomas(){
		return getValorByVariableName(Crisis.SINTOMAS);
	}
}
