/*
 * Describes a request that puts the given token into the URL path under the v3 host, sends no body
 * and has its response parsed as ReturnREST. Two requests are equal exactly when their tokens are
 * equal.
 */
package garvovex.salud.retrofit;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.errors.ReturnREST;

public class RequestSetTokenQuery extends RequestAbstract<ReturnREST>
{
    private static final long serialVersionUID = -9070873768143394624L;
    private String mToken;

    public RequestSetTokenQuery(String token)
    {
        super();
        mToken = token;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime, so the response can be
     * deserialized as ReturnREST.
     */
    @Override
    protected Type generateTypedToken()
    { return new TypeToken<ReturnREST>(){}.getType(); }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof RequestSetTokenQuery))
        { return false; }
        String otherToken = ((RequestSetTokenQuery) o).mToken;
        // Null-safe comparison: two requests whose tokens are both null are equal.
        return mToken == null ? otherToken == null : mToken.equals(otherToken);
    }

    /**
     * For example, token "abc" gives <v3 url>users/token/abc; the token is appended without
     * URL-encoding.
     */
    @Override
    public String getUrl()
    { return UtilsSesion.host.getUrl_v3() + "users/token/" + mToken; }

    @Override
    public int getMethod()
    { return 0; }

    @Override
    public String getRequestBody()
    { return null; }
}
