/*
 * Builds and queues JSON HTTP calls to the configured API URL and reports each outcome to one
 * callback. send delegates to sendRequest with an empty data string. sendRequest takes the URL
 * from ApiConfig, wraps POST bodies in a MotherModel tagged with the endpoint name, builds a
 * JsonRequest and adds it to the global request queue. Success and error both arrive in
 * ResponseCallback.onResponse, with either the response or the error set.
 */
package app.network;

import android.content.Context;

import com.evvodor.ninemenmorrisgame.common.Global;
import com.evvodor.ninemenmorrisgame.common.model.MotherModel;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;

public class RequestSender {

    public static void send(Context context, int method, ApiConfig.Endpoint endpoint, Object body, Class<?> clazz,
                            ResponseCallback callback) {
        String data = "";

        sendRequest(context, method, endpoint, body, clazz, callback, data);
    }

    public static void sendRequest(final Context context, int method, final ApiConfig.Endpoint endpoint, final Object body,
                                   Class<?> clazz, final ResponseCallback callback, String data) {
        // With no context the call is dropped silently and the callback never fires.
        if (context == null)
            return;

        String url = ApiConfig.getApiUrl(context);

        Object requestBody;
        // Method 1 (POST) wraps the body together with its endpoint type
        if (method == 1) {
            MotherModel mm = new MotherModel();
            // The enum constant's name becomes the type, for example Users_Login gives
            // "Users_Login".
            mm.setType(endpoint.toString());

            mm.setMainObject(body);

            requestBody = mm;
        } else {
            requestBody = body;
        }

        JsonRequest<?> request = new JsonRequest<>(
                method,
                url,
                requestBody,
                clazz,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (callback != null) {
                            try {
                                // Exceptions thrown by the callback are only printed here, so a
                                // failing handler never propagates into Volley's listener.
                                callback.onResponse(endpoint, body, response, null);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (callback != null) {
                            try {
                                // The error path passes a null response, so the callback tells
                                // outcomes apart by which of the last two arguments is non-null.
                                callback.onResponse(endpoint, body, null, error);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // A 30000 ms timeout, one retry and a backoff multiplier of 1 mean the single retry keeps
        // the same 30-second timeout.
        int delay = 30000;
        int attempts = 1;
        float back = 1f;

        request.setRetryPolicy(new DefaultRetryPolicy(delay, attempts, back));

        Global.getInstance().addToRequestQueue(request);

    }

    public interface ResponseCallback {

        void onResponse(ApiConfig.Endpoint endpoint, Object request, Object response, VolleyError error)
                throws IllegalAccessException, IOException;
    }
}
