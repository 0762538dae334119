/*
 * Keeps a list of Evento objects and persists it by Java serialization in the
 * UtilsSesion.SDcardPathGarvovexUser folder. saveObject overwrites a file with this object. append
 * merges the file's stored list with this one and swaps in the result through a temporary file.
 * loadObject reads a stored Eventos back as a new object. The other methods delegate to the list,
 * plus lookup and removal by event id.
 */
package garvovex.salud.clases;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import garvovex.salud.utils.UtilsSesion;

public class Eventos implements Serializable {

	/**
	 * Stored files hold serialized Eventos, so changing this value makes older files unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = "Eventos";

	private ArrayList<Evento> listaEventos;


	public Eventos(){
		listaEventos = new ArrayList<>();
	}
	
	/**
	 * Wraps the given list itself, so later changes through either reference are seen by both.
	 */
	public Eventos(ArrayList<Evento> lista){
		listaEventos = lista;
	}
	
	public ArrayList<Evento> getListaEventos() {
		return listaEventos;
	}


	public void setListaEventos(ArrayList<Evento> listaEventos) {
		this.listaEventos = listaEventos;
	}


	/**
	 * Writes the stored events followed by this list into fichero + ".tmp", then renames that file
	 * over fichero. For example, a file "ev" holding A, B plus this list C becomes "ev" holding A,
	 * B, C. On any read, write or rename failure it returns false and deletes the temporary file.
	 */
	public boolean append(String fichero){

	       File tmp_file = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);
	       File new_file = new File(UtilsSesion.SDcardPathGarvovexUser, fichero + ".tmp");

	       boolean TodoOK = true;
	       FileOutputStream fos     = null;
	       ObjectOutputStream oos     = null;
	       try {
	           ArrayList<Evento> lista = new ArrayList<>();
	           // A missing or empty file has length 0 and is skipped, so the first append writes
	           // only this list.
	           if(tmp_file.length() > 0) lista.addAll(leerLista(tmp_file));
	           lista.addAll(listaEventos);
	           fos = new FileOutputStream(new_file);
	           oos     = null;
	           oos = new ObjectOutputStream(fos);
	           oos.writeObject(new Eventos(lista));
	       } catch(Exception e) {
	           TodoOK = false;
	           Log.e(TAG, "NO se ha podido guardar la lista de eventos de la store.");
	       } finally {
	           try {
	               // The object stream is closed before the file stream so that its buffered bytes
	               // reach the file.
	               if(oos  != null) oos.close();
	               if(fos  != null) fos.close();
	               // Renaming only after a complete write keeps a failed write from replacing the
	               // existing file.
	               if(TodoOK && !new_file.renameTo(tmp_file)) TodoOK = false;
	               if(!TodoOK) new_file.delete();
	           } catch (Exception e) {
	               TodoOK = false;
	               Log.e(TAG, "NO se ha podido guardar la lista de eventos de la store.");
	           }
	       }
	       return TodoOK;
	}
	
	/**
	 * Overwrites fichero with this object directly; on a write error the partial file is deleted
	 * and false is returned.
	 */
	public boolean saveObject(String fichero) {
		
	       File tmp_file = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);

	       boolean TodoOK = true;
	       FileOutputStream fos     = null;
	       ObjectOutputStream oos     = null;
	       try {
	           fos = new FileOutputStream(tmp_file);
	           oos     = null;
	           oos = new ObjectOutputStream(fos);
	           oos.writeObject(this);
	       } catch(Exception e) {
	           TodoOK = false;
	           Log.e(TAG, "NO se ha podido guardar la lista de eventos de la store.");
	       } finally {
	           try {
	               if(oos  != null) oos.close();
	               if(fos  != null) fos.close();
	               if(!TodoOK) tmp_file.delete();
	           } catch (Exception e) {
	               TodoOK = false;
	               Log.e(TAG, "NO se ha podido guardar la lista de eventos de la store.");
	           }
	       }
	       return TodoOK;
	}
	
	
	/**
	 * Returns a newly read Eventos and leaves this instance unchanged; if reading fails, the error
	 * is logged and an empty Eventos is returned.
	 */
	public Eventos loadObject(Context context, String fichero) {
		
	       File tmp_file = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);

	       Eventos eventos = null;
	       FileInputStream fis     = null;
	       ObjectInputStream ois     = null;
	       try {
	           fis  = new FileInputStream(tmp_file);
	           ois     = null;
	           ois = new ObjectInputStream(fis);
	           eventos = (Eventos) ois.readObject();

	       } catch(Exception e) {
	           Log.e(TAG, "NO se ha podido cargar la lista de eventos de la store.");
	           eventos = new Eventos();
	       } finally {
	           try {
	               if(fis  != null) fis.close();
	               if(ois  != null) ois.close();
	           } catch (Exception e) {
	               Log.e(TAG, "NO se ha podido cargar la lista de eventos de la store.");
	               eventos = new Eventos();
	           }
	       }
	       return eventos;
	}
	
	/**
	 * Closes the stream even when reading throws; errors propagate to append, which reports them
	 * as false.
	 */
	private static ArrayList<Evento> leerLista(File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		try {
			return ((Eventos) new ObjectInputStream(fis).readObject()).getListaEventos();
		} finally {
			fis.close();
		}
	}

	public void add(int index, Evento evento) {
		listaEventos.add(index, evento);
	}


	public boolean add(Evento evento) {
		return listaEventos.add(evento);
	}


	public void clear() {
		listaEventos.clear();
	}


	public boolean contains(Object o) {
		return listaEventos.contains(o);
	}


	/**
	 * Two Eventos are equal when their lists are equal element by element or both lists are null;
	 * hashCode follows the same rule.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(!(o instanceof Eventos)) return false;
		Eventos otro = (Eventos) o;
		return listaEventos == null ? otro.listaEventos == null : listaEventos.equals(otro.listaEventos);
	}

	@Override
	public int hashCode() {
		return listaEventos != null ? listaEventos.hashCode() : 0;
	}

	public Evento get(int index) {
		return listaEventos.get(index);
	}


	/**
	 * Linear search that returns the first event whose id matches, or null when none does.
	 */
	public Evento getEventoByIdEvento(int idEvento) {
		for(Evento evento : listaEventos){
			if(evento.getIdEvento()==idEvento)
				return evento; 
		}
		return null;
	}

	

	public int indexOf(Object o) {
		return listaEventos.indexOf(o);
	}

	public boolean isEmpty() {
		return listaEventos.isEmpty();
	}

	public Evento remove(int index) {
		return listaEventos.remove(index);
	}

	public boolean remove(Object o) {
		return listaEventos.remove(o);
	}

	/**
	 * Removes only the first event with the given id. Returning right after the remove stops the
	 * for-each loop, which would otherwise fail on its next step because the list was modified.
	 */
	public boolean removeByIdEvento(int idEvento) {
		if(listaEventos!=null)
			for(Evento evento : listaEventos){
				if(evento.getIdEvento()==idEvento){
					listaEventos.remove(evento);
					return true;
				}
			}
		return false;
	}

	public int size() {
		return listaEventos.size();
	}

}
