/*
 * Asks the server to send a password reminder for a username. It is a POST with no body to a URL
 * carrying the username, and its reply is read as a ReturnREST.
 */
package garvovex.salud.net.request.user;

import com.android.volley.Request;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;

public class RequestUserRememberPassword extends RequestAbstract<ReturnREST> {

	private String mUsername;

	private static final long serialVersionUID = 1L;
	protected static final String PROTOCOL_CHARSET = "utf-8";

	public RequestUserRememberPassword(String username) {
		mUsername = username;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof RequestUserRememberPassword
				&& UtilsString.equal(((RequestUserRememberPassword) o).mUsername,
						mUsername))
			return true;
		else
			return false;
	}

	@Override
	protected Type generateTypedToken() {
		return ReturnREST.class;
	}

	@Override
	public String getUrl() {
		// The username is inserted into the path exactly as given, without any encoding.
		return UtilsSesion.host.getUrl_v3() + "users/user/" + mUsername + "/remember";
	}

	@Override
	protected boolean isResponseValid(ReturnREST response) {
		// A reply is accepted only when its result flag is true; a parsed reply with a false flag
		// fails validation.
		return response.isResult();
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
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
