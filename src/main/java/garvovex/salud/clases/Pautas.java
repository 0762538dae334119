/*
 * Wraps an ArrayList of Pauta and delegates the list calls to it. It adds id-based merging,
 * duplicate removal, an any-vigente check and a Toma lookup across all schedules. Ids of zero or
 * below are skipped when removing duplicates but are compared when merging.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Pautas implements Serializable {
	private static final long serialVersionUID = 1;
	private ArrayList<Pauta> listaPautas;
	
	public Pautas(){
		listaPautas=new ArrayList<Pauta>();
	}
	
	/**
	 * Keeps the first entry for each positive id and removes the later ones, stepping k back after
	 * each removal so the entry that shifted down is checked too. Example: ids 3, 5, 3, 3 lose two
	 * entries, leaving 3, 5, and the method returns 2.
	 */
	public int eliminarDuplicadas(){
		int registrosDuplicados=0;
		for (int i=0;i<listaPautas.size();i++){
			if (listaPautas.get(i).getIdPauta()>0)
			for (int k=0;k<listaPautas.size();k++){
				if (i!=k)
				if (listaPautas.get(k).getIdPauta()>0)
					if (listaPautas.get(i).getIdPauta()==listaPautas.get(k).getIdPauta()){
						this.remove(k);
						k--;
						registrosDuplicados=registrosDuplicados+1;
					}
			}
		}
		return registrosDuplicados;
		
	}
	
	/**
	 * Stores the given list itself, so outside changes to it show up here.
	 */
	public Pautas (ArrayList<Pauta> listaPautas){
		this.listaPautas = listaPautas;
	}
	
	public ArrayList<Pauta> getListaPautas(){
		return listaPautas;
	}
	
	public void setListaPautas(ArrayList<Pauta> listaPautas){
		this.listaPautas = listaPautas;
	}
	
	/**
	 * True when any schedule is vigente at fecha; an empty list gives false.
	 */
	public boolean isVigente(Date fecha){
		boolean vigente=false;
		for (Pauta p: listaPautas){
			if (p.isVigente(fecha)) {
				vigente=true;
				break;
			}
		}

		return vigente;
	}
	public boolean isVigente(){
		return isVigente(new Date());
	}
	
	/**
	 * Adds the other collection's Pauta objects themselves, not copies, when their id is absent.
	 * Each check runs against the growing list, so an id repeated in otrasPautas is added once.
	 * Returns the number of entries added.
	 */
	public int mix (Pautas otrasPautas){
		boolean pautaExiste;
		int registrosAnadidos=0;
		for (Pauta pAdd: otrasPautas.getListaPautas()){
			pautaExiste=false;
			for (Pauta p: listaPautas){
				if (pAdd.getIdPauta()==p.getIdPauta()) {
					pautaExiste=true;
					break;
				}
			}
			
			if (!pautaExiste){
				this.add(pAdd);
				registrosAnadidos=registrosAnadidos+1;
			}
		}
		return registrosAnadidos;
	}
	
	public void add(int location, Pauta object) {
		listaPautas.add(location, object);
	}
	public boolean add(Pauta object) {
		return listaPautas.add(object);
	}
	public void clear() {
		listaPautas.clear();
	}
	/**
	 * Returns a shallow ArrayList copy, not a Pautas.
	 */
	@Override
	public Object clone() {
		return listaPautas.clone();
	}
	public boolean contains(Object object) {
		return listaPautas.contains(object);
	}
	@Override
	public boolean equals(Object object) {
		if (object instanceof Pautas)
			return listaPautas.equals(((Pautas) object).listaPautas);
		return listaPautas.equals(object);
	}
	public Pauta get(int location) {
		return listaPautas.get(location);
	}
	public int indexOf(Object object) {
		return listaPautas.indexOf(object);
	}
	public boolean isEmpty() {
		return listaPautas.isEmpty();
	}
	public Pauta remove(int location) {
		return listaPautas.remove(location);
	}
	public boolean remove(Object object) {
		return listaPautas.remove(object);
	}
	public int size() {
		return listaPautas.size();
	}

	// Devuelve la toma con ese id; si no existe, la primera toma de la última pauta con tomas
	public Toma getToma(int idToma) {
		// Stays null when the list is null or no schedule has tomas.
		Toma toma=null;
        if (this.listaPautas!=null){
			for (Pauta p : this.listaPautas) {
				if (p.getTomas()!=null && p.getTomas().size()>0) {
					toma = p.getTomas().get(0);
					for (Toma t : p.getTomas().getListaTomas())
						if (t.getIdToma() == idToma) {
							return t;
						}
				}
			}
		}
		return toma;
	}	
}
