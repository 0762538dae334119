/*
 * Wraps a list of WeekREST objects and exposes it through the raw List interface, passing nearly
 * every call straight to that list. The constructor keeps the caller's list itself, so changes
 * made through this wrapper or through getWeeks() are seen by every holder of that list. Two calls
 * behave differently from the list underneath: get returns null for an index out of range instead
 * of throwing, and the typed toArray always returns a WeekREST array.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import garvovex.salud.ws_rest.clases.weeks_hip.WeekREST;

public class WeeksCollection implements Serializable, List {
	/**
	 * Holds the caller's list as passed, or a new empty list, and is never null after
	 * construction.
	 */
	List<WeekREST> weeks;

	public WeeksCollection(List<WeekREST> listaWeeks) {
		// A null argument becomes an empty list, so the delegating methods below can call weeks
		// without a null check.
		if(listaWeeks==null) this.weeks = new ArrayList<WeekREST>();
		else this.weeks = listaWeeks;
	}

	public List<WeekREST> getWeeks() {
		return weeks;
	}

	@Override
	public int size() {
		return weeks.size();
	}

	@Override
	public boolean isEmpty() {
		return weeks.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return weeks.contains(o);
	}

	@Override
	public Iterator iterator() {
		return weeks.iterator();
	}

	@Override
	public Object[] toArray() {
		return weeks.toArray();
	}

	@Override
	public boolean add(Object e) {
		// The cast means an element that is not a WeekREST throws ClassCastException here, before
		// the list is changed.
		return weeks.add((WeekREST)e);
	}

	@Override
	public boolean remove(Object o) {
		return weeks.remove(o);
	}

	@Override
	public boolean addAll(Collection c) {
		return weeks.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection c) {
		return weeks.addAll(index,c);
	}

	@Override
	public void clear() {
		weeks.clear();
		
	}

	@Override
	public WeekREST get(int index) {
		// An index out of range gives null rather than an exception, e.g. with 3 weeks get(3)
		// returns null, so callers test for null.
		try{
			WeekREST w = weeks.get(index);
			
			return w;
		}catch(IndexOutOfBoundsException ex){
			return null;
		}
	}

	@Override
	public WeekREST set(int index, Object element) {
		return weeks.set(index, (WeekREST)element);
	}

	@Override
	public void add(int index, Object element) {
		weeks.add(index, (WeekREST)element);
	}

	@Override
	public WeekREST remove(int index) {
		return weeks.remove(index);
	}

	@Override
	public int indexOf(Object o) {
		return weeks.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return weeks.lastIndexOf(o);
	}

	@Override
	public ListIterator listIterator() {
		return weeks.listIterator();
	}

	@Override
	public ListIterator listIterator(int index) {
		return weeks.listIterator(index);
	}

	@Override
	public List subList(int fromIndex, int toIndex) {
		// The result is the backing list's own sublist view, so changes to it change weeks.
		return weeks.subList(fromIndex, toIndex);
	}

	@Override
	public boolean retainAll(Collection c) {
		return weeks.retainAll(c);
	}

	@Override
	public boolean removeAll(Collection c) {
		return weeks.removeAll(c);
	}

	@Override
	public boolean containsAll(Collection c) {
		return weeks.containsAll(c);
	}

	@Override
	public WeekREST[] toArray(Object[] a) {
		// A WeekREST[] argument goes to the list's toArray, which fills it if it is large enough
		// or else allocates one of the same type.
		if (a instanceof WeekREST[]) return (WeekREST[]) weeks.toArray(a);
		// Any other array type is ignored and a fresh WeekREST[size] is returned, e.g. passing new
		// Object[0] with 4 weeks gives a WeekREST[4].
		return weeks.toArray(new WeekREST[weeks.size()]);
	}

}
