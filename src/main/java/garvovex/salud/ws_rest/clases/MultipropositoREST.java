package garvovex.salud.ws_rest.clases;

import java.io.Serializable;

/**
 * General-purpose reply that carries a URL: the user's server (distributr), the advice page
 * or the campus login URL.
 */
public class MultipropositoREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String loginurl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLoginurl() {
        return loginurl;
    }

    public void setLoginurl(String loginurl) {
        this.loginurl = loginurl;
    }
}
