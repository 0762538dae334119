/*
 * Holds an ordered list of ViaAdministracion, forwarding list operations to it, and adds two
 * helpers: toString joins the route names for display, and removeDuplicated keeps only the first
 * route for each id. clone and equals work on the underlying list rather than on the wrapper.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;

public class ViasAdministracion implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<ViaAdministracion> listaViaAdministracion;

    public ViasAdministracion() {
        this.listaViaAdministracion = new ArrayList<ViaAdministracion>();
    }

    public ViasAdministracion(ArrayList<ViaAdministracion> listaViaAdministracion) {
        this.listaViaAdministracion = listaViaAdministracion;
    }

    public ArrayList<ViaAdministracion> getListaViaAdministracion() {
        return this.listaViaAdministracion;
    }

    public void setListaViaAdministracion(ArrayList<ViaAdministracion> listaViaAdministracion) {
        this.listaViaAdministracion = listaViaAdministracion;
    }

    @Override
    public String toString() {
        // Joins names with ", ", adding a separator only once the text is non-empty: names "" and
        // "Oral" give "Oral", a null name is appended as "null", and a null list gives "".
        String viasAdministracion = "";

        if(this.listaViaAdministracion != null){
            for (ViaAdministracion via : listaViaAdministracion) {
                if(viasAdministracion.length()>0)
                    viasAdministracion += ", ";

                viasAdministracion += via.getNombreViaAdministracion();
            }
        }

        return viasAdministracion;
    }

    public void add(int location, ViaAdministracion object) {
        this.listaViaAdministracion.add(location, object);
    }

    public boolean add(ViaAdministracion object) {
        return this.listaViaAdministracion.add(object);
    }

    public void clear() {
        this.listaViaAdministracion.clear();
    }

    public Object clone() {
        // Returns a shallow copy of the ArrayList, not a ViasAdministracion; the ViaAdministracion
        // objects inside are shared with this instance.
        return this.listaViaAdministracion.clone();
    }

    public boolean contains(Object object) {
        return this.listaViaAdministracion.contains(object);
    }

    public boolean equals(Object object) {
        // Another wrapper is unwrapped to its list, so equal route lists make equal wrappers; a
        // bare List with the same elements matches too.
        if (object instanceof ViasAdministracion) {
            object = ((ViasAdministracion) object).listaViaAdministracion;
        }
        return this.listaViaAdministracion.equals(object);
    }

    public ViaAdministracion get(int location) {
        return this.listaViaAdministracion.get(location);
    }

    public int indexOf(Object object) {
        return this.listaViaAdministracion.indexOf(object);
    }

    public boolean isEmpty() {
        return this.listaViaAdministracion.isEmpty();
    }

    public ViaAdministracion remove(int location) {
        return this.listaViaAdministracion.remove(location);
    }

    public boolean remove(Object object) {
        return this.listaViaAdministracion.remove(object);
    }

    public int size() {
        return this.listaViaAdministracion.size();
    }	public int removeDuplicated(){
        // For each route, deletes every other entry with the same id, stepping j back so the
        // shifted element is checked too. Later duplicates go before their index is reached, so
        // the first of each id stays: ids 5, 7, 5 end as 5, 7 and return 1.
        int removed = 0;
        for (int i = 0; i < listaViaAdministracion.size(); i++) {
            for (int j = 0; j < listaViaAdministracion.size(); j++) {
                if (i != j
                        && listaViaAdministracion.get(i).getIdViaAdministracion() == listaViaAdministracion.get(j).getIdViaAdministracion()) {
                    listaViaAdministracion.remove(j);
                    removed++;
                    j--;
                }
            }
        }

        return removed;
    }
}
