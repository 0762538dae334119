/*
 * Builds the POST that closes the user's session. Username, password and token are wrapped in a
 * UserREST, serialised to JSON, and the reply is read as a UserREST. Unlike login, no response
 * validation is overridden.
 */
package garvovex.salud.net.request.user;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.users.UserREST;

public class RequestUserLogout extends RequestAbstract<UserREST> {


	private String mUsername;
	private String mPassword;
	private String mToken;

	private static final long serialVersionUID = 1L;

	public RequestUserLogout(String username, String password, String token) {
		this.mUsername = username;
		this.mPassword = password;
		this.mToken = token;
	}

	@Override
	public boolean equals(Object o) {
		// Equality looks only at username and password, so the token does not distinguish two
		// logout requests.
		if (o instanceof RequestUserLogout
				&& UtilsString.equal(((RequestUserLogout) o).mUsername, mUsername)
				&& UtilsString.equal(((RequestUserLogout) o).mPassword, mPassword))
			return true;
		else
			return false;
	}

	@Override
	public String getRequestBody() {
		// Returned as null if any step of building or serialising throws.
		String result = null;
		try {
			UserREST user = new UserREST();
			user.setUserName(mUsername);
			user.setPassword(mPassword);
			// The device is the bare word "Android", with no release number and no length cap.
			user.setDevice("Android");
			user.setTokenId(mToken);

			result = JsonUtils.getGson().toJson(user);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected Type generateTypedToken() {
		return new TypeToken<UserREST>() {
		}.getType();
	}

	@Override
	public String getUrl() {
		return UtilsSesion.host.getUrl_v3() + "users/session/close";
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	@Override
	protected boolean getRequestBodyIsJson() {
		return true;
	}

}
