/*
 * A Volley request that serializes its body to JSON with the shared Jackson mapper and parses the
 * response body into the class given at construction. Any decoding failure is reported as a
 * ParseError rather than thrown.
 */
package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonRequest<T> extends com.android.volley.toolbox.JsonRequest<T> {

    /* Class the response is mapped to */
    private Class<T> responseType;

    public JsonRequest(int method, String url, Object body, Class<T> cls,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {

        // A null body stays null, and a body that fails to serialize also becomes null, since
        // toJson catches the error and returns null.
        super(method, url, body == null ? null : JsonMapper.toJson(body), listener, errorListener);

        this.responseType = cls;
    }

    /* Map response to the type given in the constructor */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            return Response.success(JsonMapper.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /* Return the request headers, never null */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = super.getHeaders();

        // Any empty map, not just the shared empty-map instance, equals Collections.emptyMap(), so
        // both null and empty are replaced with a fresh mutable HashMap. A non-empty map is
        // returned unchanged.
        if (params == null || params.equals(Collections.emptyMap())) {
            params = new HashMap<>();
        }

        return params;
    }
}
