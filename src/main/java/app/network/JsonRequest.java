package app.network;

import h.a_2;
import h.k_2;
import h.m_2;
import h.p_2;

import i.e;
import i.j;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonRequest<T> extends j<T> {

    /* Class the response is mapped to */
    private Class<T> responseType;

    public JsonRequest(int method, String url, Object body, Class<T> cls,
                       p_2.b_2<T> listener, p_2.a_2 errorListener) {

        // A null body stays null. A body that fails to serialize also ends up as a null request
        // body, because toJson returns null.
        super(method, url, body == null ? null : JsonMapper.toJson(body), listener, errorListener);

        this.responseType = cls;
    }

    /* Map response to the type given in the constructor */
    @Override
    protected p_2<T> E(k_2 response) {
        try {
            String json = new String(
                    response.b,
                    e.f(response.c));

            return p_2.c(JsonMapper.fromJson(json, responseType), e.e(response));
        }
        catch (Exception e) {
            // Any exception here, including mapping failures, is wrapped and returned rather than
            // thrown.
            return p_2.a(new m_2(e));
        }
    }

    /* Return the request headers, never null */
    @Override
    public Map<String, String> m() throws a_2 {
        Map<String, String> params = super.m();

        // equals matches any empty map, not only Collections.emptyMap(). Every empty result is
        // therefore swapped for a fresh mutable HashMap, while non-empty maps are returned as
        // given.
        if (params == null || params.equals(Collections.emptyMap())) {
            params = new HashMap<>();
        }

        return params;
    }
}
