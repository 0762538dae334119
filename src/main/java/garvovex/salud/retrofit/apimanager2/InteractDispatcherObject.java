package garvovex.salud.retrofit.apimanager2;

/**
 * Callback for a single typed result, with a separate fail() callback.
 */
public interface InteractDispatcherObject<T> {

    void     response(int tag, T obj);        // In case of calling API that returns an object

    void     fail();

}
