/*
 * Callback type that hands a single value of type T to onDone.
 */
package garvovex.salud.net.request.inferfaces;

public interface RequestDone<T>
{
	void onDone(T o);
}
