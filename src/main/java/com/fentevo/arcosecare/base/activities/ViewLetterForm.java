/*
 * Shows eight letter/form category cards, each with a count label, for the stored employee.
 * onCreate binds the views and card listeners. Each onResume until a response arrives posts the
 * token, the stored candidate ID and the Wi-Fi IP address to the letters-count URL through the
 * app's shared Volley queue, under this activity's tag. The first JSON object of the response
 * fills every count label and disables each card whose count is zero. The lifecycle callbacks keep
 * the isActivityOnFront flag, which gates the progress dialog, and they cancel the tagged request
 * on pause and destroy.
 */
package com.fentevo.arcosecare.base.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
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
import com.fentevo.arcosecare.base.supportclasses.ConnectionDetector;
import com.fentevo.arcosecare.base.supportclasses.Connectivity;
import com.fentevo.arcosecare.base.supportclasses.ProgressDialogManager;
import com.fentevo.arcosecare.base.supportclasses.VolleyErrorList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen of letter/form categories. It fetches the count for each category when it comes to the
 * front, until an answer has come, and opens the list screen for a category when its card is
 * tapped.
 */
public class ViewLetterForm extends AppCompatActivity {

    /**
     * The same tag is used to add the count request to the shared queue and to cancel it, so
     * onPause and onDestroy drop any request still queued under it.
     */
    String tag_string_req = "ViewLetterForm";
    SharedPreferenceManager sharedManager;

    /**
     * Each card pairs with the TextView of the same suffix on the next line, which shows that
     * category's count as "(n)"; a card with a zero count is disabled by the response handler.
     */
    CardView btnWarning, btnAbsconding, btnContractExtension, btnProjComp, btnIncrement, btnReliving, btnTransfer, btnTermination;
    TextView txtWarning, txtAbsconding, txtContractExtension, txtProjComp, txtIncrement, txtReliving, txtTransfer, txtTermination;


    AlertDialog dialog;
    /**
     * Set in onStart and onResume, cleared in onPause and onDestroy; showDialog and dismissDialog
     * do nothing while it is false.
     */
    boolean isActivityOnFront = false;
    /**
     * Becomes true as soon as any successful response arrives, whatever its content; after that
     * onResume no longer sends the request.
     */
    boolean isCountLoaded = false;
    Dialog progressDialog;
    /**
     * Points at the started screen; onDestroy clears it only if it still refers to this object, so
     * a newer screen that set it in its own onStart keeps its reference.
     */
    public static ViewLetterForm instance;
    ConnectionDetector cd;
    AlertDialogManager alertDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_letter_form);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Letter/Form");
        }
        // getControl must run first, because the request (sent from onResume) and the listeners use
        // the progressDialog, sharedManager and card fields it assigns.
        getControl();
        setOnClickListener();
    }

    private void setOnClickListener() {
        // Every listener starts the same list screen with two extras: Type holds the category key
        // without spaces and TypeName holds a label, for example "ContractExtension" and "Contract
        // Extension". A card disabled after a zero count does not deliver taps, so its list cannot
        // be opened.
        btnWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLetterForm.this, ViweLetterFormLists.class);
                i.putExtra("Type", "Warning"); //--- put Type --------
                i.putExtra("TypeName", "Warning"); //--- put TypeName --------
                startActivity(i);
            }
        });

        btnAbsconding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLetterForm.this, ViweLetterFormLists.class);
                i.putExtra("Type", "Absconding"); //--- put Type --------
                i.putExtra("TypeName", "Absconding"); //--- put TypeName --------
                startActivity(i);
            }
        });

        btnContractExtension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLetterForm.this, ViweLetterFormLists.class);
                // Only here and in ProjectCompletion do Type and TypeName differ; in the other six
                // cards both extras carry the same word.
                i.putExtra("Type", "ContractExtension"); //--- put Type --------
                i.putExtra("TypeName", "Contract Extension"); //--- put TypeName --------
                startActivity(i);
            }
        });

        btnProjComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLetterForm.this, ViweLetterFormLists.class);
                i.putExtra("Type", "ProjectCompletion"); //--- put Type --------
                i.putExtra("TypeName", "Project Completion"); //--- put TypeName --------
                startActivity(i);
            }
        });

        btnIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLetterForm.this, ViweLetterFormLists.class);
                i.putExtra("Type", "Increment"); //--- put Type --------
                i.putExtra("TypeName", "Increment"); //--- put TypeName --------
                startActivity(i);
            }
        });

        btnReliving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLetterForm.this, ViweLetterFormLists.class);
                i.putExtra("Type", "Reliving"); //--- put Type --------
                i.putExtra("TypeName", "Reliving"); //--- put TypeName --------
                startActivity(i);
            }
        });

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLetterForm.this, ViweLetterFormLists.class);
                i.putExtra("Type", "Transfer"); //--- put Type --------
                i.putExtra("TypeName", "Transfer"); //--- put TypeName  --------
                startActivity(i);
            }
        });

        btnTermination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ViewLetterForm.this, ViweLetterFormLists.class);
                i.putExtra("Type", "Termination"); //--- put Type --------
                i.putExtra("TypeName", "Termination"); //--- put TypeName --------
                startActivity(i);
            }
        });
    }

    private void getControl() {
        // The progress dialog is built once here and reused by every later request, which is why
        // showDialog does not check it for null.
        progressDialog = ProgressDialogManager.getInstance().progressDialog(ViewLetterForm.this);
        sharedManager = new SharedPreferenceManager(ViewLetterForm.this);
        alertDialogManager = new AlertDialogManager(ViewLetterForm.this);
        cd = new ConnectionDetector(ViewLetterForm.this);

        // The views must be looked up before setOnClickListener and before any response handler
        // runs, since both dereference these fields without null checks.
        btnWarning = findViewById(R.id.btnWarning);
        btnAbsconding = findViewById(R.id.btnAbsconding);
        btnContractExtension = findViewById(R.id.btnContractExtension);
        btnProjComp = findViewById(R.id.btnProjComp);
        btnIncrement = findViewById(R.id.btnIncrement);
        btnReliving = findViewById(R.id.btnReliving);
        btnTransfer = findViewById(R.id.btnTransfer);
        btnTermination = findViewById(R.id.btnTermination);

        txtWarning = findViewById(R.id.txtWarning);
        txtAbsconding = findViewById(R.id.txtAbsconding);
        txtContractExtension = findViewById(R.id.txtContractExtension);
        txtProjComp = findViewById(R.id.txtProjComp);
        txtIncrement = findViewById(R.id.txtIncrement);
        txtReliving = findViewById(R.id.txtReliving);
        txtTransfer = findViewById(R.id.txtTransfer);
        txtTermination = findViewById(R.id.txtTermination);
    }

    private void getLetterFormCount() {
        // The dialog is shown only while the screen is in front, and that is always the case when
        // this is called from onResume.
        showDialog();
        // Volley sends a POST whose form body comes from getParams below; the listeners run on the
        // main thread, so they can change the views directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ApplicationURLs.GetLettersCount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so it goes away whether the body parses,
                // fails or carries a Status other than 1.
                dismissDialog();
                // The flag is set before the body is checked, so a malformed answer or a Status
                // other than 1 also stops onResume from asking again until the activity is
                // recreated.
                isCountLoaded = true;
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Only the first object of the array is read. An empty array, or a missing
                        // or non-integer key, throws JSONException, and the catch says so. Keys
                        // applied before the failing one keep their new text and state.
                        if (jsonArray.getJSONObject(0).getInt("Status") == 1) {
                            //--------------- btnWarning --------------
                            if (jsonArray.getJSONObject(0).getInt("Warning") == 0){
                                // Example: Warning 0 disables the card and shows "(0)"; Warning 5
                                // leaves the card enabled and shows "(5)". Both branches set the
                                // same text, and only disabling differs; no branch re-enables a
                                // card.
                                btnWarning.setEnabled(false);
                                txtWarning.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Warning")) + ")");
                            }else{
                                txtWarning.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Warning")) + ")");
                            }

                            //--------------- btnAbsconding --------------
                            if (jsonArray.getJSONObject(0).getInt("Absconding") == 0){
                                // The same rule holds for Absconding and the five categories after
                                // it: disable on zero, and always write the count in brackets.
                                btnAbsconding.setEnabled(false);
                                txtAbsconding.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Absconding")) + ")");
                            }else{
                                txtAbsconding.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Absconding")) + ")");
                            }

                            //--------------- btnContractExtension --------------
                            if (jsonArray.getJSONObject(0).getInt("ContractExtension") == 0){
                                btnContractExtension.setEnabled(false);
                                txtContractExtension.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("ContractExtension")) + ")");
                            }else{
                                txtContractExtension.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("ContractExtension")) + ")");
                            }

                            //--------------- btnProjComp --------------
                            if (jsonArray.getJSONObject(0).getInt("ProjectCompletion") == 0){
                                btnProjComp.setEnabled(false);
                                txtProjComp.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("ProjectCompletion")) + ")");
                            }else{
                                txtProjComp.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("ProjectCompletion")) + ")");
                            }

                            //--------------- btnIncrement --------------
                            if (jsonArray.getJSONObject(0).getInt("Increment") == 0){
                                btnIncrement.setEnabled(false);
                                txtIncrement.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Increment")) + ")");
                            }else{
                                txtIncrement.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Increment")) + ")");
                            }

                            //--------------- btnReliving --------------
                            if (jsonArray.getJSONObject(0).getInt("Reliving") == 0){
                                btnReliving.setEnabled(false);
                                txtReliving.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Reliving")) + ")");
                            }else{
                                txtReliving.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Reliving")) + ")");
                            }

                            //--------------- btnTermination --------------
                            if (jsonArray.getJSONObject(0).getInt("Termination") == 0){
                                btnTermination.setEnabled(false);
                                txtTermination.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Termination")) + ")");
                            }else{
                                txtTermination.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Termination")) + ")");
                            }

                            //--------------- btnTransfer --------------
                            if (jsonArray.getJSONObject(0).getInt("Transfer") == 0){
                                // Only the Transfer card is also made INVISIBLE on zero. It then
                                // takes no taps and shows nothing, but it keeps its space in the
                                // layout.
                                btnTransfer.setEnabled(false);
                                btnTransfer.setVisibility(View.INVISIBLE);
                                txtTransfer.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Transfer")) + ")");
                            }else{
                                txtTransfer.setText("(" + String.valueOf(jsonArray.getJSONObject(0).getInt("Transfer")) + ")");
                            }
                        } else {
                            // Any Status other than 1 leaves every label and card as the layout
                            // set them and shows the server's Result text as a long toast; a
                            // missing Result throws and is handled by the catch below.
                            Toast.makeText(ViewLetterForm.this, jsonArray.getJSONObject(0).getString("Result"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // The JSON failure is wrapped in Volley's ParseError so that
                        // VolleyErrorList turns it into a message in the same way as a network
                        // error.
                        alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the counts keep their layout text and the cards keep
                // their layout state; the error is shown, and onResume asks again.
                dismissDialog();
                // The dialog comes after dismissDialog, so the progress spinner is already gone
                // when the error alert appears.
                alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
            }
        }) {
            // Volley calls getParams when it builds the body. The token, the stored candidate ID
            // and the IP address are therefore read at send time, and a request sent again after a
            // pause uses their current values.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Posting params
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("EmpID", sharedManager.getCandidateID());
                params.put("IPAddress", Connectivity.getWifiIPAddress(ViewLetterForm.this));
                return params;
            }
        };
        // Adding request to request queue
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void showDialog() {
        // isActivityOnFront is true only between onStart or onResume and onPause. Calls outside
        // that window leave the dialog hidden, and dismissDialog likewise does nothing then.
        if (isActivityOnFront) {
            // The show is skipped when the screen is not in front, so a dialog is never attached
            // to a paused window.
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (isActivityOnFront) {
            // The null and isShowing checks make a dismiss safe when no dialog was shown, for
            // example when showDialog ran while the screen was not in front.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The static reference is refreshed on each start, so it follows whichever ViewLetterForm
        // came to the front last.
        instance = this;
        // Setting the flag here as well as in onResume means it is already true when onResume
        // calls getLetterFormCount.
        isActivityOnFront = true;
    }

    /**
     * The counts are asked for here until an answer has come, so the progress dialog shows and a
     * request that onPause cancelled is sent again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
        if (!isCountLoaded) {
            getLetterFormCount(); //--- getLetterFormCount -----
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared before the cancel, so a listener that still runs cannot show or
        // dismiss the dialog on a paused screen.
        isActivityOnFront = false;
        // Cancelling by tag drops an unanswered count request, so its listeners do not run against
        // a paused screen; onResume sends it again.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when it still points at this screen; a newer instance that
        // overwrote it keeps its own reference.
        if (instance == this) {
            instance = null;
        }
        isActivityOnFront = false;
        // The cancel is repeated here so that a request queued after the last pause is dropped too
        // and cannot call back into a destroyed activity.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the action-bar up arrow enabled in onCreate; finishing returns to the
            // previous screen on the back stack instead of starting a new one.
            case android.R.id.home:
                finish();
                return true;
        }
        // Any other item falls through to the default handling, which returns false for items this
        // screen does not consume.
        return super.onOptionsItemSelected(item);
    }
}
