package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of OpcionDatoClinico with helpers that turn selections into names or positions; this class
 * has no file saving of its own.
 */
public class OpcionesDatoClinico implements Serializable{
    private static final long serialVersionUID = 1;

    private ArrayList<OpcionDatoClinico> listaOpcionesDatoClinico = null;



    public OpcionesDatoClinico() {
        listaOpcionesDatoClinico = new ArrayList<OpcionDatoClinico>();

    }

    /**
     * The given list is kept without copying; a null list makes the helpers and delegates throw.
     */
    public OpcionesDatoClinico(ArrayList<OpcionDatoClinico> listaOpcionesDatoClinico) {
        this.listaOpcionesDatoClinico = listaOpcionesDatoClinico;
    }

    public ArrayList<OpcionDatoClinico> getListaOpcionesDatoClinico() {
        return listaOpcionesDatoClinico;
    }

    public void setListaOpcionesDatoClinico(ArrayList<OpcionDatoClinico> listaOpcionesDatoClinico) {
        this.listaOpcionesDatoClinico = listaOpcionesDatoClinico;
    }


    /**
     * Names come back in list order, so index n of the result names the option at position n; a
     * null name is copied as null.
     */
    public ArrayList<String> getStringArrayOfOpcionesDatoClinico(){
        ArrayList<String> ret = new ArrayList<String>();

        for(OpcionDatoClinico r : listaOpcionesDatoClinico){
            ret.add(r.getNombre());
        }

        return ret;
    }



    /**
     * Devuelve una lista con las posiciones dentro del array de opcionesDatosClinico que están seleccionadas.
     */
    public ArrayList<Integer> getIntegerArrayOfOpcionesDatoClinicoSeleccionadas(ValorDatoClinico valorDcClinico){
        // The value holds option ids separated by ';'. For the value "3;7" and option ids [7, 5,
        // 3] the result is [0, 2]: positions in list order, not in value order.
        ArrayList<Integer> ret = new ArrayList<Integer>();

        int i = 0;
        int idSeleccionada;

        List<Integer> idsSeleccionados = new ArrayList<Integer>();

        try{
            // A null valorDcClinico or a null value throws here, and the catch below leaves the id
            // list empty, so the result is empty.
            String[] tokens = valorDcClinico.getValue().split(";");
            for (String s : tokens) {
                try{
                    // Tokens are not trimmed, so " 3" and the empty token from an empty value fail
                    // to parse and are skipped.
                    idSeleccionada = Integer.parseInt(s);
                    idsSeleccionados.add(idSeleccionada);
                }catch(Exception e){
                    System.err.println("No se pudo parsear " + s + " a integer");
                }

            }
        }catch(Exception e){
            if(valorDcClinico == null)
                System.err.println("Valor nulo");
            else
                System.err.println("La cadena " + valorDcClinico.getValue() + " no es correcta");
        }

        // Recorremos la lista del datoClinico para encontrar las posiciones seleccionadas
        for(OpcionDatoClinico o : listaOpcionesDatoClinico){
            for(int sId : idsSeleccionados){
                if(o.getIdOpcionDatoClinico() == sId){
                    ret.add(i);
                    // Stops at the first match, so an id repeated in the value still adds the
                    // position only once.
                    break;
                }
            }
            // Counts every option, matched or not, so the added numbers are real list positions.
            i++;
        }

        return ret;
    }


    /**
     * Returns the name of the first option whose flag is set, or "" when none is; later selected
     * options are ignored.
     */
    public String getStringOfSelectedOptions(){

        for(OpcionDatoClinico r : listaOpcionesDatoClinico){
            if(r.isEsSeleccionado())
                return r.getNombre();
        }
        return "";
    }


    /**
     * Position of the first option whose flag is set. It returns 0 both when the first option is
     * selected and when none is, so the result cannot tell these apart.
     */
    public int getPositionOfSelectedOption(){
        int ret = 0;

        for(OpcionDatoClinico r : listaOpcionesDatoClinico){
            if(r.isEsSeleccionado())
                return ret;
            else
                ret++;
        }
        return 0;
    }

    // ---------------------------------
    // MÉTODOS DEL ARRAYLIST
    // ---------------------------------

    /**
     * Inserts the specified element at the specified position in this list.
     * Shifts the element currently at that position (if any) and any subsequent
     * elements to the right (adds one to their indices).
     *
     * @param i
     *            index at which the specified element is to be inserted
     * @param opcionDatoClinico
     *            element to be inserted
     */
    public void add(int i, OpcionDatoClinico opcionDatoClinico) {
        listaOpcionesDatoClinico.add(i, opcionDatoClinico);
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param opcionDatoClinico
     *            element to be appended to this list
     * @return <tt>true</tt> (as specified by {@link Collection#add})
     */
    public boolean add(OpcionDatoClinico opcionDatoClinico) {
        return listaOpcionesDatoClinico.add(opcionDatoClinico);
    }

    /** Removes all of the elements from this list. */
    public void clear() {
        listaOpcionesDatoClinico.clear();

    }

    /**
     * Returns a shallow copy of this <tt>ArrayList</tt> instance. (The
     * elements themselves are not copied.)
     *
     * @return a clone of this <tt>ArrayList</tt> instance
     */
    @Override
    public Object clone() {
        // Returns a shallow copy of the inner ArrayList, not an OpcionesDatoClinico; callers must
        // cast to ArrayList.
        return listaOpcionesDatoClinico.clone();
    }

    /**
     * Returns <tt>true</tt> if this list contains the specified element. More
     * formally, returns <tt>true</tt> if and only if this list contains at
     * least one element <tt>e</tt> such that
     * <tt>(o==null ? e==null : o.equals(e))</tt>.
     *
     * @param o
     *            element whose presence in this list is to be tested
     */
    public boolean contains(Object o) {
        // OpcionDatoClinico does not override equals, so this finds the same instance only, not
        // another option with the same id.
        return listaOpcionesDatoClinico.contains(o);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof OpcionesDatoClinico))
            return false;
        ArrayList<OpcionDatoClinico> otra = ((OpcionesDatoClinico) o).listaOpcionesDatoClinico;
        return listaOpcionesDatoClinico == null ? otra == null : listaOpcionesDatoClinico.equals(otra);
    }

    @Override
    public int hashCode() {
        return listaOpcionesDatoClinico == null ? 0 : listaOpcionesDatoClinico.hashCode();
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param i
     *            index of the element to return
     * @return the element at the specified position in this list
     */
    public OpcionDatoClinico get(int i) {
        return listaOpcionesDatoClinico.get(i);
    }

    /**
     * Returns the index in this list of the first occurrence of the specified
     * element, or -1 if the List does not contain this element. More formally,
     * returns the lowest index i such that
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt>, or -1 if there is
     * no such index.
     *
     * @param o
     *            element to search for
     */
    public int indexOf(Object o) {
        // Matches by instance as in contains; an equal-looking option built elsewhere gives -1.
        return listaOpcionesDatoClinico.indexOf(o);
    }

    /** Returns <tt>true</tt> if this list contains no elements. */
    public boolean isEmpty() {
        return listaOpcionesDatoClinico.isEmpty();
    }

    /**
     * Removes the element at the specified position in this list. Shifts any
     * subsequent elements to the left (subtracts one from their indices).
     *
     * @param i
     *            the index of the element to be removed
     * @return the element that was removed from the list
     */
    public OpcionDatoClinico remove(int i) {
        return listaOpcionesDatoClinico.remove(i);
    }

    /**
     * Removes the first occurrence of the specified element from this list, if
     * it is present. If the list does not contain the element, it is unchanged.
     * More formally, removes the element with the lowest index i such that
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt> (if such an element
     * exists). Returns <tt>true</tt> if this list contained the specified
     * element (or equivalently, if this list changed as a result of the call).
     *
     * @param o
     *            element to be removed from this list, if present
     * @return <tt>true</tt> if this list contained the specified element
     */
    public boolean remove(Object o) {
        // Removes only that exact instance, following the same rule as contains.
        return listaOpcionesDatoClinico.remove(o);
    }

    /** Returns the number of elements in this list. */
    public int size() {
        return listaOpcionesDatoClinico.size();
    }





}
