/*
 * Wraps an ArrayList of Contacto and forwards add, remove, lookup and size calls to it. It has no
 * file persistence of its own.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;

public class Contactos  implements Serializable{	
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty. setListaContactos replaces it with the caller's list, which later calls then
	 * change directly.
	 */
	private ArrayList<Contacto> listaContactos;
	
	
	public Contactos(){
		listaContactos = new ArrayList<>();
	}
	public ArrayList<Contacto> getListaContactos() {
		return listaContactos;
	}
	public void setListaContactos(ArrayList<Contacto> listaContactos) {
		this.listaContactos = listaContactos;
	}
	public void add(int i, Contacto contacto) {
		listaContactos.add(i,contacto);
	}
	public boolean add(Contacto contacto) {
		return listaContactos.add(contacto);
	}
	public void clear() {
		listaContactos.clear();
	}
	public boolean contains(Object o) {
		return listaContactos.contains(o);
	}
	/**
	 * True for itself, for another Contactos with an equal list, or for any object the inner list
	 * equals.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o instanceof Contactos) return listaContactos.equals(((Contactos) o).listaContactos);
		return listaContactos.equals(o);
	}
	public Contacto get(int i) {
		return listaContactos.get(i);
	}
	public int indexOf(Object o) {
		return listaContactos.indexOf(o);
	}
	public boolean isEmpty() {
		return listaContactos.isEmpty();
	}
	public Contacto remove(int i) {
		return listaContactos.remove(i);
	}
	public boolean remove(Object o) {
		return listaContactos.remove(o);
	}
	public int size() {
		return listaContactos.size();
	}


}
