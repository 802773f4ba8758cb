/*
 * Decides at launch whether login can be skipped by checking stored preferences, and otherwise
 * posts the entered code and password to the login URL. After parseJsonResult has handled the
 * answer, the same getSharedPreferenceExistence check runs again, so success is judged by what was
 * stored rather than by the response text. openHome starts the home activity and finishes this
 * one, which keeps it out of the back stack. onDestroy cancels any request still queued under this
 * screen's tag.
 */
package com.fentevo.arcosecare.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.arcosecare.R;
import com.fentevo.arcosecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.arcosecare.base.app.Application;
import com.fentevo.arcosecare.base.appurls.ApplicationConfiguration;
import com.fentevo.arcosecare.base.appurls.ApplicationURLs;
import com.fentevo.arcosecare.base.supportclasses.AlertDialogManager;
import com.fentevo.arcosecare.base.supportclasses.Connectivity;
import com.fentevo.arcosecare.base.supportclasses.VolleyErrorList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. With a stored login it opens the home screen at once; otherwise the employee
 * logs in with code and password, and the Login answer is stored by parseJsonResult.
 */
public class LoginTypeActivity extends AppCompatActivity {
    String tag_string_req = "LoginTypeActivity";
    SharedPreferenceManager spManager;
    AlertDialogManager alertDialogManager;
    EditText edit_employee_code, edit_password;
    Button button_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spManager = new SharedPreferenceManager(this);
        // Runs before setContentView, so when this check passes no layout is inflated and the
        // dialog helper and views stay null.
        if (spManager.getSharedPreferenceExistence()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login_type);
        alertDialogManager = new AlertDialogManager(this);
        edit_employee_code = findViewById(R.id.edit_employee_code);
        edit_password = findViewById(R.id.edit_password);
        button_login = findViewById(R.id.button_login);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed but the password is sent exactly as typed.
                login(edit_employee_code.getText().toString().trim(), edit_password.getText().toString());
            }
        });
    }

    private void login(final String employeeCode, final String password) {
        StringRequest strReq = new StringRequest(Request.Method.POST, ApplicationURLs.LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing comes first; the check below reads what it stored.
                spManager.parseJsonResult(response);
                if (spManager.getSharedPreferenceExistence()) {
                    openHome();
                } else {
                    String error;
                    // new JSONObject throws for a non-object answer such as "[]", and getString
                    // throws when Error is missing; both fall back to login_failed.
                    try {
                        error = new JSONObject(response).getString("Error");
                    } catch (JSONException e) {
                        error = getResources().getString(R.string.login_failed);
                    }
                    alertDialogManager.showDialog(getResources().getString(R.string.login_title), error, false, null, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these four values as the form body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("EmpCode", employeeCode);
                params.put("Password", password);
                params.put("IPAddress", Connectivity.getWifiIPAddress(LoginTypeActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void openHome() {
        startActivity(new Intent(LoginTypeActivity.this, HomeEmpolyeeActivity.class));
        // Finishing removes the login screen, so Back from home does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled only on destroy, so a login sent before the screen goes to the background
        // still completes.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }
}
