/*
 * Sends an HTTP POST whose form body is the caller's parameter map, and passes the answer string
 * or the Volley error to the caller's callbacks. getInstance lazily makes the one shared instance.
 * postVolley builds a StringRequest and adds it to the application's request queue under the given
 * tag, so the callbacks run later, when Volley delivers the result.
 */
package com.fentevo.arcosecare.base.supportclasses;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.arcosecare.base.app.Application;

import java.util.Map;

/**
 * Posts form parameters through the app's request queue and hands the answer to the caller.
 */
public class CustomVolley {
    private static CustomVolley instance;

    public interface IRequestCallbacks {
        void onStringResponse(String response);

        void onErrorResponse(VolleyError error);
    }

    /**
     * synchronized, so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized CustomVolley getInstance() {
        if (instance == null) {
            instance = new CustomVolley();
        }
        return instance;
    }

    public void postVolley(Context context, String url, final Map<String, String> params, String tag,
                           final IRequestCallbacks callbacks) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callbacks.onStringResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbacks.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map when it encodes the body at send time, and the map is
                // returned here as is.
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(request, tag);
    }
}
