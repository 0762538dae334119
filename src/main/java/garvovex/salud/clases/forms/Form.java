/*
 * Serializable model of a form that holds its translations, its schedules (Pautas), its variables,
 * and its ids and display settings. The title is taken from the translations, with language 1
 * preferred and the first entry used as a fallback. The form counts as active when any one of its
 * schedules is in force. setValorVariable writes a value into the matching variables, and the
 * String setters parse their text through UtilsParsers.
 */
package garvovex.salud.clases.forms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import garvovex.salud.clases.Pautas;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.VariableValor;
import garvovex.salud.clases.Variables;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsVariables;

public class Form implements Serializable {

	/**
	 * Forms.loadObject reads Form objects written by saveObject. If this value or the field layout
	 * changes in an incompatible way, files that were saved before will fail to load, and
	 * loadObject will return false.
	 */
	private static final long serialVersionUID = 7L;
	
	public static final String FORMTYPE_MEDIDA = "medidas";
	
	/**
	 * Translations, schedules and variables start out as empty objects, so a newly built Form can
	 * be read without null checks until a setter replaces them.
	 */
	protected Traducciones traduccionesAutocontrol = new Traducciones();
	protected boolean oculto;
	protected Pautas pautas = new Pautas();
	protected Variables variables = new Variables();
	/**
	 * This is a boxed Long, so it stays null until it is set.
	 */
	private Long filterDays;
	public Form() {
		super();
	}

	protected Long charType;
	protected int idAutocontrol;
	protected int idForm;
	
	protected String formType;
	
	protected String iconName;
	
	protected String internalName;
	
	protected boolean esTratamiento;
	
	public Long getCharType() {
		return charType;
	}

	public void setCharType(Long charType) {
		this.charType = charType;
	}

	public int getIdAutocontrol() {
		return idAutocontrol;
	}

	public void setIdAutocontrol(int idAutocontrol) {
		this.idAutocontrol = idAutocontrol;
	}

	public boolean isOculto() {
		return oculto;
	}

	public void setOculto(boolean oculto) {
		this.oculto = oculto;
	}

	public void setOculto(String oculto){
		this.oculto = UtilsParsers.parseBoolean(oculto);
	}

	public void setIdAutocontrol(String idAutocontrol) {
		this.idAutocontrol = UtilsParsers.parseInteger(idAutocontrol);
	}
	
	public Traducciones getTraduccionesAutocontrol() {
		return traduccionesAutocontrol;
	}

	public void setTraduccionesAutocontrol(Traducciones traduccionesAutocontrol) {
		this.traduccionesAutocontrol = traduccionesAutocontrol;
	}

	public String getFormTitulo(){
		// The lookup tries language id 1 first. If only a language 2 translation exists, the else
		// branch returns the title of entry 0 instead, and if there are no entries the result is
		// null.
		Traduccion t = traduccionesAutocontrol.getTraduccionByIdIdioma(1);
		
		if(t!=null)
			return t.getTitulo();
		else if(this.traduccionesAutocontrol!=null && this.traduccionesAutocontrol.size()>0)
			return this.traduccionesAutocontrol.get(0).getTitulo();
		else 
			return null;
	}
	
	public Pautas getPautas() {
		return pautas;
	}

	public void setPautas(Pautas pautas) {
		this.pautas = pautas;
	}

	public Variables getVariables() {
		return variables;
	}

	public void setVariables(Variables variables) {
		this.variables = variables;
	}

	public String getInternalName() {
		return internalName;
	}

	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	public boolean isEsTratamiento() {
		return esTratamiento;
	}

	public void setEsTratamiento(boolean esTratamiento) {
		this.esTratamiento = esTratamiento;
	}

	public boolean isActivo(){
		//indica si alguna de las pautas del formulario está vigente
		
		if(pautas!=null && pautas.size()>0){
			// The loop stops at the first schedule that is in force. A null or empty Pautas gives
			// false.
			for(int i=0; i<pautas.size(); i++){
				if(pautas.get(i).isVigente())
					return true;
			}
		}
			
		return false;
	}
	
	public void setValorVariable(String nameVariable, String valor){
		//mete el valor en la variable
		Variable v;
		
		List<Variable> variables = this.variables.getListaVariables();
		// Every variable whose name matches receives the value, not only the first one. If no name
		// matches, the form is left unchanged.
		for(int n=0; n<variables.size(); n++){
			v = variables.get(n);
			if(v.getNameVariable().equals(nameVariable))
				v.setValor(valor);
		}
	}

	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	
	public int getIdForm() {
		return idForm;
	}
	public void setIdForm(int idForm) {
		this.idForm = idForm;
	}
	public String getFormType() {
		return formType;
	}
	public void setFormType(String formType) {
		this.formType = formType;
	}
	public Long getFilterDays() {
		return filterDays;
	}
	public void setFilterDays(Long filterDays) {
		this.filterDays = filterDays;
	}

	/**
	 * Builds one text line for each variable, taking the first value of its first record or else
	 * its first stored value. A variable whose chosen value is null adds no line.
	 */
	private List<String> debugValue(){
		Variable v;
		ArrayList<String> aValores = new ArrayList<String>();
		for(Iterator<Variable> iterator = this.getVariables().getListaVariables().iterator(); iterator.hasNext();){
			v = iterator.next();
			// Records take priority, so the stored values are read only when the variable has no
			// records.
			if(UtilsVariables.hasRegistros(v)){
				String sValor = v.getRegistros().get(0).getValues().get(0);
				if(sValor!=null)
			    aValores.add(v.getNameVariable() + " " + v.getNameVariable() +" reg:" + sValor);
			} else if(!v.getValores().isEmpty()){
				if(v.getValores().get(0).getValor()!=null)
				aValores.add(v.getNameVariable() + " " + v.getNameVariable() +" val:" + v.getValores().get(0).getValor());
			}
		}
		return aValores;
	}
}
