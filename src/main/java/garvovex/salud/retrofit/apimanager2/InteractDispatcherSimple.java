package garvovex.salud.retrofit.apimanager2;

/**
 * Single callback: the success flag and the payload arrive together, with no fail().
 */
public interface InteractDispatcherSimple<T> {

    void     response(boolean result, T t); // In case of calling API that returns a list or object/s

}
