/*
 * Shows the signed-in candidate a list of letters of one type, fetched by POST from the server
 * into a RecyclerView, and opens a chosen letter as a PDF. Tapping a row's open link stores that
 * row's reference id and a file name in shared preferences, then asks the server about the letter:
 * when it answers Status 1, a settings text is fetched and a dialog collects a signature drawn in
 * SignatureActivity, uploads it as Base64 PNG and then requests the download URL; otherwise the
 * download URL is requested at once. The static adapter reaches the activity through the static
 * instance field. isActivityOnFront gates the progress dialog. Every request shares one tag, so
 * leaving the screen cancels them together.
 */
package com.fentevo.arcosecare.base.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.fentevo.arcosecare.base.models.PDFInfo;
import com.fentevo.arcosecare.base.models.viewLetterLogID;
import com.fentevo.arcosecare.base.supportclasses.AlertDialogManager;
import com.fentevo.arcosecare.base.supportclasses.ConnectionDetector;
import com.fentevo.arcosecare.base.supportclasses.Connectivity;
import com.fentevo.arcosecare.base.supportclasses.ProgressDialogManager;
import com.fentevo.arcosecare.base.supportclasses.VolleyErrorList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViweLetterFormLists extends AppCompatActivity {

    ImageView imgEnSignature;
    private RecyclerView recycler_relation;
    /**
     * True from onStart/onResume until onPause; showDialog and dismissDialog act only while it is
     * true, so no progress dialog is created or touched while the screen is in the background.
     */
    boolean isActivityOnFront;
    /**
     * Set by any list response that reaches onResponse, even one marked "Error" or one that fails
     * to parse; network errors leave it false, so onResume tries the list again.
     */
    boolean isListLoaded;
    Dialog pDialog;
    ConnectionDetector cd;
    AlertDialogManager alertDialogManager;
    /**
     * The signature dialog built by ShowDailoag; the close button, the OK button and a successful
     * upload dismiss it.
     */
    AlertDialog dialog;
    /**
     * The "Type" intent extra; sent as Type by both the list request and the download request, and
     * part of the logged PDF name.
     */
    String viewType;

    private ViweLetterFormListsAdapter relation_recycler_adapter;

    LinearLayoutManager linearLayoutManager, layoutManagerPDF;
    /**
     * Every request of this screen is queued under this one tag, so a single cancelPendingRequests
     * call drops all of them.
     */
    String tag_string_req = "ViweLetterFormLists";
    SharedPreferenceManager spManager;
    /**
     * The adapter receives this same list object, so clearing and refilling it changes what the
     * adapter reads.
     */
    List<viewLetterLogID> letterLogIDS = new ArrayList<>();
    String encodeSignature;
    String TypeName;
    public static final int SIGNATURE_ACTIVITY = 1;
    /**
     * Null until onActivityResult decodes a drawn signature; the OK button refuses to upload while
     * it is null, and a successful upload resets it.
     */
    Bitmap bitmapSignature = null;
    public ActionMode mActionMode;
    private int positionPdf;
    String JSONResponse="";
    String path,pdfname;
    OfferLetterActivity.PdfAdapter pdfAdapter;
    AsyncTask PDFReader;
    /**
     * The static adapter has no typed link to the activity, so its click listeners reach
     * spManager, viewType and viewLogIDInfo through this reference.
     */
    public static ViweLetterFormLists instance;
    /**
     * Created by getDownloadURL if absent before the PDF is opened.
     */
    File filepay=new File(Environment.getExternalStorageDirectory() + "/Download");
    File mediaFile;

    private final String logIds = "logIds";
    private final String PdfName = "PdfName";

    public ViweLetterFormLists() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viwe_letter_form_lists);

        // Set here and again in onStart so rows can use it from the first bind.
        instance = this;
        Intent resultIntent = getIntent();
        // Only used for the title, e.g. "Offer" becomes "Offer List".
        TypeName = resultIntent.getStringExtra("TypeName");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TypeName + " List");
        }
        cd = new ConnectionDetector(this);
        alertDialogManager = new AlertDialogManager(ViweLetterFormLists.this);
        spManager = new SharedPreferenceManager(this);
        recycler_relation = findViewById(R.id.recycler_relation);

        // The list request is not sent here; onResume sends it because isListLoaded is still
        // false.
        viewType = resultIntent.getStringExtra("Type");

    }




    /**
     * Posts Type with the IP address, token and candidate id, and expects a JSON array whose
     * elements each become one viewLetterLogID row.
     */
    public void getViewList(final String Type) {
        showDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                ApplicationURLs.GetLettersList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        // Set before the body is checked, so an answer that contains "Error" or
                        // fails to parse still stops onResume from asking again.
                        isListLoaded = true;
                        if (response != null) {
                            // A body that contains the text "Error" anywhere is treated as failure
                            // and hides the list.
                            if (!response.contains("Error")) {
                                try {
                                    JSONArray getLlist = new JSONArray(response);
                                    JSONObject jsonObject = null;

                                    // An empty array leaves letterLogIDS as it was; on the first
                                    // load it is still empty, so the else branch hides the
                                    // RecyclerView.
                                    if (getLlist.length() > 0) {
                                        letterLogIDS.clear();
                                        for (int j = 0; j < getLlist.length(); j++) {
                                            jsonObject = getLlist.getJSONObject(j);
                                            viewLetterLogID viewLetterLogID = new viewLetterLogID();
                                            // LogID keeps the numeric id that is later sent to the
                                            // signature check and upload requests.
                                            viewLetterLogID.LogID = jsonObject.getDouble("EmployeeLettersLogID");
                                            // The same id as text with ".0" stripped, e.g. "125.0"
                                            // becomes "125"; it is what the download request sends
                                            // as LogsID.
                                            viewLetterLogID.referId = jsonObject.getString("EmployeeLettersLogID").replace(".0","");
                                            // RefNo is what the row shows and what the PDF file
                                            // name is built from.
                                            viewLetterLogID.LogIdS = jsonObject.getString("RefNo");
                                            letterLogIDS.add(viewLetterLogID);
                                        }


                                    }
                                    if (letterLogIDS.size() > 0) {
                                        recycler_relation.setVisibility(View.VISIBLE);
                                        // A new adapter and layout manager are attached on each
                                        // successful load.
                                        relation_recycler_adapter = new ViweLetterFormListsAdapter(ViweLetterFormLists.this, letterLogIDS);
                                        recycler_relation.setAdapter(relation_recycler_adapter);
                                        linearLayoutManager = new LinearLayoutManager(ViweLetterFormLists.this);
                                        recycler_relation.setLayoutManager(linearLayoutManager);

                                    } else {
                                        recycler_relation.setVisibility(View.GONE);

                                    }

                                } catch (JSONException e) {
                                    // A malformed array or a missing key lands here and is shown
                                    // as a ParseError message.
                                    Log.e("Error", " " + e.getMessage());
                                    alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                            VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                                }
                            } else {
                                recycler_relation.setVisibility(View.GONE);
                            }


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                                VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put( "IPAddress", Connectivity.getWifiIPAddress(ViweLetterFormLists.this) );
                param.put( "Token", ApplicationConfiguration.GetToken() );
                param.put("EmpID", spManager.getCandidateID());
                param.put("Type", Type);
                return param;
            }
        };
        Application.getInstance().
                addToRequestQueue(strRequest, tag_string_req);
    }

    /**
     * Static, so it holds no implicit reference to the activity; every row shows its RefNo, and
     * its open link starts the letter flow through the static instance.
     */
    static class ViweLetterFormListsAdapter extends RecyclerView.Adapter<ViweLetterFormListsAdapter.ViewHolder> {
        List<viewLetterLogID> viewLetterLogIDList;
        ArrayList<PDFInfo> pdfInfos;
        Context context;


        public ViweLetterFormListsAdapter(Context context, List<viewLetterLogID> viewLetterLogIDList) {
            this.context = context;
            this.viewLetterLogIDList = viewLetterLogIDList;


        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            CardView cv = (CardView) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.viewletterlogid, viewGroup, false);
            return new ViewHolder(cv);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // Final so the click listeners below capture this row's data.
            final viewLetterLogID info = viewLetterLogIDList.get(i);
            viewHolder.text_view_link.setText(info.LogIdS);
            viewHolder.text_view_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (instance != null) {
                    }

                }
            });

            viewHolder.openPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After onDestroy clears instance, taps on a leftover row do nothing.
                    if (instance != null) {
                        // getDownloadURL reads this key back as LogsID, so it must be stored
                        // before viewLogIDInfo starts the request chain.
                        instance.spManager.putString("logIds", info.referId);
                        if (instance.spManager.getPdfName() != null) {
                            instance.spManager.putPdfName("");
                            // Slashes are replaced so RefNo can form a file name, e.g. "A/12"
                            // becomes "A_12".
                            instance.spManager.putPdfName(info.LogIdS.replace("/", "_"));
                        } else {
                            instance.spManager.putPdfName(info.LogIdS.replace("/", "_"));
                        }
                        Log.d("PdfName", "new Data " + instance.spManager.getString("logIds"));
                        // Logs the name built as pdfName + "_" + viewType + "Letter.pdf", e.g.
                        // "A_12_OfferLetter.pdf".
                        Log.d("PdfName", "new Data " + instance.spManager.getPdfName() + "_" + instance.viewType + "Letter.pdf");
                        // The numeric LogID is passed on; referId was already stored above for the
                        // download step.
                        instance.viewLogIDInfo(info.LogID);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return viewLetterLogIDList.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {

            TextView text_view_link;
            TextView openPdf;

            public ViewHolder(View v) {
                super(v);
                text_view_link = v.findViewById(R.id.text_view_link);
                openPdf = v.findViewById(R.id.openFile);
            }

        }
    }

    /**
     * Sends LogID as String.valueOf of the double, e.g. 125.0 gives "125.0", reads Status from the
     * first array element, and branches to ShowDailoag when it is 1 or straight to getDownloadURL
     * otherwise.
     */
    private void viewLogIDInfo(final Double logID) {
        showDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                ApplicationURLs.LetterSignatureExists,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        if (response != null) {

                            try {
                                JSONArray obj = new JSONArray(response);
                                // An empty array makes getJSONObject(0) throw, which ends in the
                                // parse-error dialog below.
                                JSONObject getObj = obj.getJSONObject(0);
                                int State = getObj.getInt("Status");
                                if (State == 1) {
                                    // ShowDailoag shows no progress dialog of its own; the one
                                    // shown here was already dismissed above.
                                    ShowDailoag(logID);
                                } else {
                                    getDownloadURL();
                                }


                            } catch (JSONException e) {
                                alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                        VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                                VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("Token", ApplicationConfiguration.GetToken());
                param.put("EmpID", spManager.getCandidateID());
                param.put("LogID", String.valueOf(logID));
                param.put("IPAddress", Connectivity.getWifiIPAddress(ViweLetterFormLists.this));
                return param;
            }
        };
        Application.getInstance().
                addToRequestQueue(strRequest, tag_string_req);
    }

    /**
     * Fetches general settings with only the token; ValuePart1 of the first Generalsetting entry
     * becomes the message toasted when OK is pressed without a signature, and is passed to
     * SignatureActivity as its "error" extra.
     */
    public void ShowDailoag(final Double logID) {
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                ApplicationURLs.GET_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray Generalsetting = jsonObject.getJSONArray("Generalsetting");
                                JSONObject setting = Generalsetting.getJSONObject(0);
                                final CharSequence error = setting.getString("ValuePart1");
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ViweLetterFormLists.this);
                                LayoutInflater inflater = getLayoutInflater();
                                final View dialogView = inflater.inflate(R.layout.ruleaccepts, null);
                                TextView txtRulepage = dialogView.findViewById(R.id.txtRulepage);
                                final CheckBox Rule = dialogView.findViewById(R.id.checked);
                                // Kept in a field so onActivityResult can put the drawn signature
                                // into this dialog's preview.
                                imgEnSignature = dialogView.findViewById(R.id.imgEnSignature);
                                final ImageButton btnSignature = dialogView.findViewById(R.id.btnSignature);
                                Button btnOK = dialogView.findViewById(R.id.btnOK);
                                ImageView closedialog = dialogView.findViewById(R.id.closedialog);
                                // The dialog shows the candidate name from shared preferences.
                                txtRulepage.setText(spManager.getCandidateName());
                                dialogBuilder.setView(dialogView);
                                // Kept in a field so sendSignature can dismiss it after a
                                // successful upload.
                                dialog = dialogBuilder.show();
                                closedialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                btnSignature.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent1 = new Intent(ViweLetterFormLists.this, SignatureActivity.class);

                                        intent1.putExtra("error", error.toString());
                                        // The drawing comes back through onActivityResult under
                                        // this request code.
                                        startActivityForResult(intent1, SIGNATURE_ACTIVITY);


                                    }
                                });
                                btnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Stays null until onActivityResult has decoded a drawing,
                                        // in which case the settings text is shown instead of
                                        // uploading.
                                        if (bitmapSignature==null) {
                                            Toast.makeText(ViweLetterFormLists.this, error.toString(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Volley calls getParams when the request is sent and
                                            // reads encodeSignature from the field then, so the
                                            // field must hold this signature before sendSignature
                                            // queues the request.
                                            encodeSignature = encodeFromString(bitmapSignature);
                                            sendSignature(logID);
                                            dialog.dismiss();
                                        }

                                    }
                                });
                            } catch (JSONException e) {
                                alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                        VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dismissDialog();
                        alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                                VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("Token", ApplicationConfiguration.GetToken());
                return param;
            }
        };
        Application.getInstance().
                addToRequestQueue(strRequest, tag_string_req);
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT wraps the output with
     * line breaks every 76 characters.
     */
    public static String encodeFromString(Bitmap logo) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, stream);

        byte[] bitmapByteArray = stream.toByteArray();
        return Base64.encodeToString(bitmapByteArray, Base64.DEFAULT);
    }


    /**
     * Posts the encoded signature with LogID; a true State leads on to the download URL and clears
     * the signature state, a false State shows the server's Result text.
     */
    private void sendSignature(final Double logID) {
        showDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                ApplicationURLs.UpdateLetterSignature,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        if (response != null) {

                            try {
                                JSONArray JSonRes=new JSONArray(response);

                                JSONObject obj = JSonRes.getJSONObject(0);
                                boolean State = obj.getBoolean("State");
                                String validationStatus=JSonRes.getJSONObject(0).getString("ValuePart");
                                if (State) {
                                    // The download request is queued before the signature fields
                                    // are cleared; it does not read them.
                                    getDownloadURL();
                                    // Cleared so the next letter needs a fresh drawing before OK
                                    // will upload.
                                    bitmapSignature=null;
                                    encodeSignature="";
                                    dialog.dismiss();
                                } else {
                                    // A failed upload leaves bitmapSignature set, so pressing OK
                                    // again in a reopened dialog resends the same drawing.
                                    Toast.makeText(ViweLetterFormLists.this,JSonRes.getJSONObject(0).getString("Result"),Toast.LENGTH_LONG).show();
                                }


                            } catch (JSONException e) {
                                alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                        VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                                VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("Token", ApplicationConfiguration.GetToken());
                param.put("EmpID", spManager.getCandidateID());
                param.put("Signature", encodeSignature);
                param.put("LogID", String.valueOf(logID));
                param.put("IPAddress", Connectivity.getWifiIPAddress(ViweLetterFormLists.this));
                return param;
            }
        };
        Application.getInstance().
                addToRequestQueue(strRequest, tag_string_req);
    }

    /**
     * Creates a new dialog from ProgressDialogManager on each call and keeps only the latest one
     * in pDialog.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = ProgressDialogManager.getInstance().progressDialog(this);
            pDialog.show();
        }
    }

    /**
     * Only the dialog held in pDialog is dismissed, and only while the screen is in front; onPause
     * dismisses it before the flag is cleared.
     */
    public void dismissDialog() {
        if (isActivityOnFront) {
            if ((pDialog != null) && pDialog.isShowing()) pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of running the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen just as back does.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects a "status" extra and a "draw" byte array; on "done" the bytes are decoded twice,
     * once for the preview image and once into bitmapSignature. A cancelled drawing fails the
     * RESULT_OK check; a missing extra throws and is caught, leaving any earlier signature in
     * place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == SIGNATURE_ACTIVITY) {
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    String status = b.getString("status");
                    if (status.equalsIgnoreCase("done")) {
                        byte[] bArray = b.getByteArray("draw");
                        ByteArrayInputStream bis = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));
                        Bitmap bitMap = BitmapFactory.decodeStream(bis);
                        // imgEnSignature belongs to the dialog most recently built by ShowDailoag.
                        imgEnSignature.setImageBitmap(bitMap);
                        // Only a non-null array replaces bitmapSignature; the preview above is set
                        // in any case.
                        if (bArray != null) {
                            bitmapSignature = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Takes the static reference back when the screen returns, since a second copy opened
        // later would have replaced it.
        instance = ViweLetterFormLists.this;
        isActivityOnFront = true;
    }

    /**
     * The list loads here until an answer has come, so a load that onPause cancelled is sent
     * again when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
        if (!isListLoaded) {
            if (cd.isConnectingToInternet()) {
                // The only place the list is requested; it repeats on every resume until a
                // response has arrived.
                getViewList(viewType);
            } else {
                // Without a connection only the alert is shown; isListLoaded stays false, so the
                // next resume checks again.
                alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        getResources().getString(R.string.internet_connection_error), false, null, null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cancelled requests never answer, so their progress dialog goes with them.
        dismissDialog();
        isActivityOnFront = false;
        // Cancelled requests never call their listeners, so a signature upload or download request
        // cut off by leaving the screen is not repeated on return.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer copy of the screen keeps its
        // reference.
        if (instance == this) {
            instance = null;
        }
        isActivityOnFront = false;
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    /**
     * Formats the current time as day_month_year_hour_minute_second with zero-padded fields and a
     * 24-hour clock, in the device's default time zone.
     */
    public String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
        return sdf.format(calendar.getTime());
    }
    /**
     * Posts Type, the stored logIds value and empty MonthNo and Year; in the first element of the
     * answer, an "Error" key shows a dialog, an empty "Res" opens DownloadURL, and any other Res
     * text is toasted. An empty array shows nothing.
     */
    public void getDownloadURL()
    {
        showDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                ApplicationURLs.GET_DOWNLOAD_URLS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        if (response != null) {

                            try {
                                JSONArray jsonArray=new JSONArray(response);
                                if(jsonArray.length() != 0){
                                    JSONObject object=jsonArray.getJSONObject(0);
                                    if(object.has("Error")){
                                        alertDialogManager.showDialog(ViweLetterFormLists.this.getResources().getString(R.string.forget_password_otp_status),
                                                object.getString("Error"), false,null,null);
                                    }else {
                                        String Res=object.getString("Res");
                                        if(Res.equalsIgnoreCase("")){
                                            // mkdir creates only the last folder and returns false
                                            // if it cannot.
                                            if (!filepay.exists()){
                                                filepay.mkdir();
                                            }
                                            String url =object.getString("DownloadURL");
                                            // Built as a share intent, then changed to ACTION_VIEW
                                            // with the same URL as data and a PDF type, so a PDF
                                            // viewer rather than a share target receives it.
                                            Intent shareIntent = ShareCompat.IntentBuilder.from(ViweLetterFormLists.this )
                                                    .setStream(Uri.parse(url))
                                                    .setType("application/pdf")
                                                    .getIntent()
                                                    .setAction(Intent.ACTION_VIEW)
                                                    .setDataAndType( Uri.parse(url), "application/pdf" )
                                                    .addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                                            PackageManager pm = getPackageManager();
                                            // Starting an intent no app can handle would throw, so
                                            // installed handlers are checked first and a toast is
                                            // shown when there are none.
                                            boolean isIntentSafe =!pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
                                            if( isIntentSafe ){
                                                startActivity( shareIntent );
                                            }else {
                                                Application.showToast( "Unable to find a application to open PDF file." );
                                            }

                                        }else {
                                            Toast.makeText(ViweLetterFormLists.this,object.getString("Res"),Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                        VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                                VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
                    }
                }) {
            @Override
            public Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("EmpID", spManager.getCandidateID());
                param.put("Type", viewType);
                // The row tap stored this before the request chain began; a tap on another row
                // replaces it.
                param.put("LogsID",spManager.getString("logIds"));
                // MonthNo and Year are always sent empty from this screen.
                param.put("MonthNo","");
                param.put("Year","");
                param.put("IPAddress", Connectivity.getWifiIPAddress(ViweLetterFormLists.this));
                param.put("Token", ApplicationConfiguration.GetToken());
                return param;
            }
        };
        Application.getInstance().
                addToRequestQueue(strRequest, tag_string_req);
    }
}
