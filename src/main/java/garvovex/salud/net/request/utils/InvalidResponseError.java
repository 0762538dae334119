/*
 * VolleyError subclass with no state of its own, created either around a received NetworkResponse
 * or with none.
 */
package garvovex.salud.net.request.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class InvalidResponseError extends VolleyError {
	private static final long serialVersionUID = 1L;

	public InvalidResponseError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public InvalidResponseError() {
		super();
	}
}
