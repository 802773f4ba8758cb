/*
 * Chooses a user-facing message for a failed Volley request by testing the error's class in a
 * fixed order. Any other error, including a plain VolleyError or null, gets the general message at
 * the end.
 */
package com.fentevo.arcosecare.base.supportclasses;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The message shown to the user for a failed request, by kind of failure.
 */
public class VolleyErrorList {

    public static String getVolleyErrorStatus(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "The server took too long to answer. Please try again.";
        } else if (error instanceof NoConnectionError) {
            return "Cannot connect to the server. Please check your Internet connection.";
        } else if (error instanceof AuthFailureError) {
            return "Authentication failed.";
        } else if (error instanceof ServerError) {
            return "The server could not process the request.";
        } else if (error instanceof NetworkError) {
            return "Network error. Please check your Internet connection.";
        } else if (error instanceof ParseError) {
            return "The server's answer could not be read.";
        }
        return "Something went wrong. Please try again.";
    }
}
