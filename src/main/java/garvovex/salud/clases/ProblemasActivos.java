/*
 * Keeps a list of ProblemaActivo as a DatoClinico. It delegates collection calls to an ArrayList
 * and takes equality and hashing from that list.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;

public class ProblemasActivos extends DatoClinico implements Serializable {
	private static final long serialVersionUID = 1;
	private ArrayList<ProblemaActivo> listaProblemasActivos;
	
	/**
	 * Tags the record with the type id PROBLEMA_ACTIVO; the list constructor below does not set
	 * it.
	 */
	public ProblemasActivos(){
		this.listaProblemasActivos=new ArrayList<ProblemaActivo>();
		this.setIdTipoDato("PROBLEMA_ACTIVO");
	}
	
	/**
	 * Wraps the given list directly, without a copy, and sets no type id here.
	 */
	public ProblemasActivos (ArrayList<ProblemaActivo> listaProblemasActivos){
		this.listaProblemasActivos = listaProblemasActivos;
	}
	
	public ArrayList<ProblemaActivo> getListaProblemasActivos(){
		return listaProblemasActivos;
	}
	
	public void setListaProblemasActivos(ArrayList<ProblemaActivo> listaProblemasActivos){
		this.listaProblemasActivos = listaProblemasActivos;
	}
	
	/**
	 * location must lie between 0 and size, or IndexOutOfBoundsException is thrown.
	 */
	public void add(int location, ProblemaActivo object) {
		listaProblemasActivos.add(location, object);
	}
	public boolean add(ProblemaActivo object) {
		return listaProblemasActivos.add(object);
	}
	public void clear() {
		listaProblemasActivos.clear();
	}
	public boolean contains(Object object) {
		return listaProblemasActivos.contains(object);
	}
	/**
	 * Compares the argument with the wrapped list, or with the list another ProblemasActivos
	 * wraps.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof ProblemasActivos) object = ((ProblemasActivos) object).listaProblemasActivos;
		return listaProblemasActivos.equals(object);
	}
	@Override
	public int hashCode() {
		// Hash of the wrapped list, so two wrappers holding equal lists hash alike, as equals
		// requires.
		return listaProblemasActivos.hashCode();
	}
	public ProblemaActivo get(int location) {
		return listaProblemasActivos.get(location);
	}
	public boolean isEmpty() {
		return listaProblemasActivos.isEmpty();
	}
	public ProblemaActivo remove(int location) {
		return listaProblemasActivos.remove(location);
	}
	public boolean remove(Object object) {
		return listaProblemasActivos.remove(object);
	}
	public int size() {
		return listaProblemasActivos.size();
	}
		
}
