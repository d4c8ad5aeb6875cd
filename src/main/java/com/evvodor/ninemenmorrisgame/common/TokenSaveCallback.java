/*
 * Callback that uploadFcmToken hands to ApiClient.saveToken: it holds the context and the uploaded
 * token and, when the server replies without error and with true, passes both to
 * CommonUtils.noOpForward.
 */
package com.evvodor.ninemenmorrisgame.common;

import android.content.Context;

import com.android.volley.VolleyError;

import com.evvodor.ninemenmorrisgame.api.ApiClient;
import app.network.ApiConfig;

class TokenSaveCallback implements ApiClient.ResponseCallback {

    final Context context;
    final String token;

    TokenSaveCallback(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    public void response(ApiConfig.Endpoint endpoint, Object data, VolleyError apiError) {
        // The cast assumes data is the Boolean that saveToken was asked to parse, and the error
        // check must come first because data is not read when apiError is set.
        if (apiError == null && (boolean) data)
            CommonUtils.noOpForward(context, token);
    }
}
