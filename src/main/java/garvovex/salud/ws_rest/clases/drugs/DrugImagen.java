package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;

/**
 * One image of a drug; DrugREST.imagen holds a JSON array of these.
 */
public class DrugImagen implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
