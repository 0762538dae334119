package garvovex.salud.retrofit.apimanager2;

import java.util.List;

/**
 * Callback for list results, with a separate fail() callback.
 */
public interface InteractDispatcherListObject<T> {

    void     response(int tag, List<T> listT); // In case of calling API that returns a list

    void     fail();

}
