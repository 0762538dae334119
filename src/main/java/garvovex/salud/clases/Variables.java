/*
 * Holds an ordered list of Variable together with the register id they belong to, forwarding list
 * operations straight to the list. Equality and hashing use both the id and the list, lookup by
 * variable id scans in order, and clearValues empties each variable's entered values.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;

public class Variables implements Serializable {
    private static final long serialVersionUID = 2L;
    private ArrayList<Variable> listaVariables;
    private long idRegistro;

    public Variables() {
        this.listaVariables = new ArrayList<Variable>();
    }

    public Variables(ArrayList<Variable> listaVariables) {
        this.listaVariables = listaVariables;
    }

    public ArrayList<Variable> getListaVariables() {
        return this.listaVariables;
    }

    public void setListaVariables(ArrayList<Variable> listaVariables) {
        this.listaVariables = listaVariables;
    }

    public void add(int location, Variable object) {
        this.listaVariables.add(location, object);
    }

    public boolean add(Variable object) {
        return this.listaVariables.add(object);
    }

    public void clear() {
        this.listaVariables.clear();
    }

    public boolean contains(Object object) {
        return this.listaVariables.contains(object);
    }

    /**
     * Equal only to another Variables with the same idRegistro and an equal list, a null list
     * matching only a null list; a bare List never matches.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof Variables))
            return false;
        Variables other = (Variables) object;
        return this.idRegistro == other.idRegistro
                && (this.listaVariables == null ? other.listaVariables == null
                        : this.listaVariables.equals(other.listaVariables));
    }

    public int hashCode() {
        // The long id is folded as id ^ (id >>> 32) cast to int, e.g. 4294967301 folds to 4; the
        // result is 31 times the list hash plus that, so equal objects hash alike.
        return 31 * (this.listaVariables == null ? 0 : this.listaVariables.hashCode())
                + (int) (this.idRegistro ^ (this.idRegistro >>> 32));
    }

    public Variable get(int location) {
        return this.listaVariables.get(location);
    }

    public Variable getVariableByIdVariable(int id) {
        for (Variable variable : this.listaVariables)
            if (variable.getIdVariable() == id)
                return variable;

        return null;
    }

    public int indexOf(Object object) {
        return this.listaVariables.indexOf(object);
    }

    public boolean isEmpty() {
        return this.listaVariables.isEmpty();
    }

    public Variable remove(int location) {
        return this.listaVariables.remove(location);
    }

    public boolean remove(Object object) {
        return this.listaVariables.remove(object);
    }

    public int size() {
        return this.listaVariables.size();
    }

    public long getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(long idRegistro) {
        this.idRegistro = idRegistro;
    }

    /**
     * Empties each variable's value list in place, keeping the Variable objects; every variable
     * must have a non-null value list, and a later setValor(String) then adds one fresh entry.
     */
    public void clearValues(){
        for (Variable variable: listaVariables){
            variable.getValores().clear();
        }
    }
}
