package garvovex.salud.retrofit.apimanager2;

/**
 * Callback for API calls whose result is a plain String, passed with the int tag.
 */
public interface InteractDispatcherGeneric {

    void     response(int tag, String response); // In case of calling API that returns a String

}
