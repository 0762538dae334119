/*
 * Looks up, by user id, the URL a user should be served from. It is a GET whose MultipropositoREST
 * reply is valid only when it contains a URL, and which server answers depends on the id of the
 * session host.
 */
package garvovex.salud.net.request.user;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.clases.Host;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.MultipropositoREST;

public class RequestUserUrl extends RequestAbstract<MultipropositoREST> {

	private String mUserId;

	private static final long serialVersionUID = 2L;
	protected static final String PROTOCOL_CHARSET = "utf-8";

	public RequestUserUrl(String userId) {
		mUserId = userId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof RequestUserUrl
				&& UtilsString.equal(((RequestUserUrl) o).mUserId, mUserId))
			return true;
		else
			return false;
	}

	@Override
	protected Type generateTypedToken() {
		return new TypeToken<MultipropositoREST>() {
		}.getType();
	}

	@Override
	public String getUrl() {
		// Host id 3 resolves through a fixed master login server
		if (3 == UtilsSesion.host.getId())
			return "https://masterlogin.example:7443/api/generic/distributr/"
					+ mUserId;
		else {
			// For other ids a new Host is built from the same id and its v3 base is used, so in
			// this branch the session host is read only for its id.
			Host host = new Host(UtilsSesion.host.getId());
			return host.getUrl_v3() + "master-server/api/generic/distributr/" + mUserId;
		}
	}

	@Override
	protected boolean isResponseValid(MultipropositoREST response) {
		// A reply without a URL fails validation.
		return response.getUrl() != null;
	}

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getRequestBody() {
		return null;
	}

	@Override
	protected boolean getRequestBodyIsJson() {
		return true;
	}
}
