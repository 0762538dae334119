package garvovex.salud.ws_rest.clases.events;

import java.util.Map;

/**
 * Task sent to the tracing task endpoint; its values go in the params map.
 */
public class TaskREST {

    private Map<String, Object> params;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
