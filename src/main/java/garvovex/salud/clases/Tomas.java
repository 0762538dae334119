/*
 * Keeps an ordered list of Toma in one serializable object; most methods forward straight to the
 * list, while contains with a dose flag and the id lookup scan it from the start.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;

public class Tomas implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<Toma> listaTomas;

    public Tomas() {
        this.listaTomas = new ArrayList<Toma>();
    }

    /**
     * Stores the given list itself, not a copy, so changes made through the caller's reference
     * show here; a null list makes later calls throw.
     */
    public Tomas(ArrayList<Toma> listaTomas) {
        this.listaTomas = listaTomas;
    }

    public ArrayList<Toma> getListaTomas() {
        return this.listaTomas;
    }

    public void setListaTomas(ArrayList<Toma> listaTomas) {
        this.listaTomas = listaTomas;
    }

    public void add(int location, Toma object) {
        this.listaTomas.add(location, object);
    }

    public boolean add(Toma object) {
        return this.listaTomas.add(object);
    }

    public void clear() {
        this.listaTomas.clear();
    }

    public boolean contains(Object object) {
        return this.listaTomas.contains(object);
    }

    /**
     * A match needs an equal hora, and also an equal dosis by == when comprobarDosis is true;
     * object must not be null.
     */
    public boolean contains(Toma object, boolean comprobarDosis) {
        for (Toma toma : this.listaTomas) {
            if (object.getHora().equals(toma.getHora()) && (!comprobarDosis || object.getDosis() == toma.getDosis())) {
                return true;
            }
        }

        return false;
    }

    public boolean equals(Object object) {
        // Another Tomas is unwrapped to its list, so equal lists mean equal wrappers; a bare List
        // with the same elements also matches.
        if (object instanceof Tomas) object = ((Tomas) object).listaTomas;
        return this.listaTomas.equals(object);
    }

    public int hashCode() {
        return this.listaTomas.hashCode();
    }

    public Toma get(int location) {
        return this.listaTomas.get(location);
    }

    /**
     * The first match wins; null when none matches.
     */
    public Toma getTomaByIdToma(int id) {
        for (Toma toma : this.listaTomas) {
            if (toma.getIdToma() == id)
                return toma;
        }

        return null;
    }

    public boolean isEmpty() {
        return this.listaTomas.isEmpty();
    }

    public Toma remove(int location) {
        return this.listaTomas.remove(location);
    }

    public boolean remove(Object object) {
        return this.listaTomas.remove(object);
    }

    public int size() {
        return this.listaTomas.size();
    }
}
