/*
 * Keeps an ordered list of Traduccion in one serializable object; each method forwards to the
 * list, except getTraduccionByIdIdioma, which scans from the start for a language id.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Colección de traducciones
 */

public class Traducciones implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<Traduccion> listaTraducciones;

    public Traducciones() {
        this.listaTraducciones = new ArrayList<Traduccion>();
    }

    /**
     * Stores the given list itself, not a copy, so both holders see the same changes; a null list
     * makes later calls throw.
     */
    public Traducciones(ArrayList<Traduccion> listaTraducciones) {
        this.listaTraducciones = listaTraducciones;
    }

    public ArrayList<Traduccion> getListaTraducciones() {
        return this.listaTraducciones;
    }

    public void setListaTraducciones(ArrayList<Traduccion> listaTraducciones) {
        this.listaTraducciones = listaTraducciones;
    }

    public void add(int location, Traduccion object) {
        this.listaTraducciones.add(location, object);
    }

    public boolean add(Traduccion object) {
        return this.listaTraducciones.add(object);
    }

    public void clear() {
        this.listaTraducciones.clear();
    }

    public boolean contains(Object object) {
        return this.listaTraducciones.contains(object);
    }

    public boolean equals(Object object) {
        // Another Traducciones is unwrapped to its list before comparing, so equal lists give
        // equal wrappers, and hashCode reuses the list hash to stay consistent with this.
        if (object instanceof Traducciones) object = ((Traducciones) object).listaTraducciones;
        return this.listaTraducciones.equals(object);
    }

    public int hashCode() {
        return this.listaTraducciones.hashCode();
    }

    public Traduccion get(int location) {
        return this.listaTraducciones.get(location);
    }

    /**
     * Returns the first translation whose idioma id matches, or null when none does, so entries
     * after the first with the same id are never returned here.
     */
    public Traduccion getTraduccionByIdIdioma(int id) {
        for (Traduccion traduccion : this.listaTraducciones) {
            if (traduccion.getIdIdioma() == id)
                return traduccion;
        }

        return null;
    }

    public int indexOf(Object object) {
        return this.listaTraducciones.indexOf(object);
    }

    public boolean isEmpty() {
        return this.listaTraducciones.isEmpty();
    }

    public Traduccion remove(int location) {
        return this.listaTraducciones.remove(location);
    }

    public boolean remove(Object object) {
        return this.listaTraducciones.remove(object);
    }

    public int size() {
        return this.listaTraducciones.size();
    }
}
