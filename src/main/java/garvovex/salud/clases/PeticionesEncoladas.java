/*
 * Wraps an ArrayList of PeticionEncolada and delegates each collection call to it. Equality and
 * hashing both come from the list, so equal wrappers hash alike.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;

public class PeticionesEncoladas implements Serializable {
	private static final long serialVersionUID = 1;
	private static final String TAG="PeticionesEncoladas";
	private ArrayList<PeticionEncolada> listaPeticionesEncoladas;

	public PeticionesEncoladas(){
		listaPeticionesEncoladas=new ArrayList<PeticionEncolada>();
	}

	/**
	 * Keeps the given list itself, not a copy; a null list makes every delegating call throw
	 * NullPointerException.
	 */
	public PeticionesEncoladas (ArrayList<PeticionEncolada> listaPeticionesEncoladas){
		this.listaPeticionesEncoladas = listaPeticionesEncoladas;
	}

	public ArrayList<PeticionEncolada> getListaPeticionesEncoladas(){
		return listaPeticionesEncoladas;
	}

	public void setListaPeticionesEncoladas(ArrayList<PeticionEncolada> listaPeticionesEncoladas){
		this.listaPeticionesEncoladas = listaPeticionesEncoladas;
	}
	
	/**
	 * Inserts at location; an index outside 0 to size throws IndexOutOfBoundsException.
	 */
	public void add(int location, PeticionEncolada object) {
		listaPeticionesEncoladas.add(location, object);
	}
	public boolean add(PeticionEncolada object) {
		return listaPeticionesEncoladas.add(object);
	}
	public void clear() {
		listaPeticionesEncoladas.clear();
	}
	/**
	 * Relies on PeticionEncolada.equals, which that class does not override, so only the same
	 * instance matches; remove(Object) behaves the same way.
	 */
	public boolean contains(Object object) {
		return listaPeticionesEncoladas.contains(object);
	}
	/**
	 * Compares the argument with the wrapped list. A List with equal elements matches, and so does
	 * another PeticionesEncoladas wrapping one.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof PeticionesEncoladas) object = ((PeticionesEncoladas) object).listaPeticionesEncoladas;
		return listaPeticionesEncoladas.equals(object);
	}
	@Override
	public int hashCode() {
		// Same hash as the wrapped list, which agrees with equals when another wrapper holds an
		// equal list.
		return listaPeticionesEncoladas.hashCode();
	}
	public PeticionEncolada get(int location) {
		return listaPeticionesEncoladas.get(location);
	}
	public boolean isEmpty() {
		return listaPeticionesEncoladas.isEmpty();
	}
	public PeticionEncolada remove(int location) {
		return listaPeticionesEncoladas.remove(location);
	}
	public boolean remove(Object object) {
		return listaPeticionesEncoladas.remove(object);
	}
	public int size() {
		return listaPeticionesEncoladas.size();
	}
		
}
