/*
 * Lets a candidate fetch, sign for, keep and delete offer-letter PDFs. Tapping download checks the
 * connection, then asks the server whether a signature is needed. If it is, a disclaimer dialog
 * collects a drawing from SignatureActivity and uploads it as Base64 PNG before the download URL
 * is requested. Ion writes the file into the RRIMS folder on external storage. At start and after
 * each download, a background task lists that folder's files for the current candidate into a
 * RecyclerView, where a long press starts an action mode for deleting several at once. Storage
 * work goes through PermissionsDispatcher, and every Volley call shares one tag so pausing,
 * stopping or destroying the screen cancels them together.
 */
package com.fentevo.arcosecare.base.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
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
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.fentevo.arcosecare.R;
import com.fentevo.arcosecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.arcosecare.base.app.Application;
import com.fentevo.arcosecare.base.appurls.ApplicationConfiguration;
import com.fentevo.arcosecare.base.appurls.ApplicationURLs;
import com.fentevo.arcosecare.base.models.PDFInfo;
import com.fentevo.arcosecare.base.supportclasses.AlertDialogManager;
import com.fentevo.arcosecare.base.supportclasses.ConnectionDetector;
import com.fentevo.arcosecare.base.supportclasses.Connectivity;
import com.fentevo.arcosecare.base.supportclasses.ICustomClickListener;
import com.fentevo.arcosecare.base.supportclasses.PDFClass;
import com.fentevo.arcosecare.base.supportclasses.ProgressDialogManager;
import com.fentevo.arcosecare.base.supportclasses.VolleyErrorList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class OfferLetterActivity extends AppCompatActivity {
    /**
     * Set in onStart and cleared in onDestroy. The adapter's click handlers reach the selection
     * through it, so it is null until the first onStart.
     */
    public static OfferLetterActivity instance = null;
    Button download_offer_letter, button_open_pdf;
    /**
     * The disclaimer dialog built by getdisclaimer, kept so that sendSignature can close it once
     * the upload succeeds.
     */
    AlertDialog dialog;

    ConnectionDetector cd;
    AlertDialogManager alertDialogManager;
    SharedPreferenceManager sharedManager;

    RecyclerView recycler_view_offer_letter;
    LinearLayoutManager layoutManagerPDF;
    /**
     * Rebuilt by the reader task every time the folder is listed, so row selections do not survive
     * a refresh.
     */
    PdfAdapter pdfAdapter;
    /**
     * Non-null only while the contextual delete bar is up; the adapter's tap handler uses it to
     * choose between toggling a row and opening the file.
     */
    public ActionMode mActionMode;
    /**
     * Handle to the latest folder-listing task, kept so onStop can cancel it.
     */
    AsyncTask PDFReader;

    /**
     * Shared spinner shown by showDialog around each server call and around the delete task.
     */
    Dialog progressDialog;
    /*For Signature*/
    public static final int SIGNATURE_ACTIVITY = 1;
    String JSONResponse = "";
    /**
     * Preview slot in the disclaimer dialog, reassigned every time that dialog is built, so
     * onActivityResult draws into the latest one.
     */
    ImageView imgEnSignature;
    /**
     * The drawn signature as decoded by onActivityResult. Continue refuses to send while it is
     * null, and a successful upload resets it.
     */
    Bitmap bitmapSignature = null;
    /**
     * Folder on shared external storage where letters are written and from which the list is read.
     * Only the download path creates it, with mkdir, when it is missing.
     */
    File filepay = new File(Environment.getExternalStorageDirectory() + "/RRIMS");
    /**
     * Tag put on every Volley request here so cancelPendingRequests can drop all of them in one
     * call.
     */
    String tag_string_req = "OfferLetterActivity";
    /**
     * Gates showDialog and dismissDialog. It is true from onStart or onResume until onPause, so a
     * response that arrives while paused neither shows nor dismisses the progress dialog.
     */
    boolean isActivityOnFront = false;
    /**
     * File of the latest download made by this instance; the open button hands it to a PDF viewer.
     */
    File mediaFile;
    /**
     * encodeSignature is read by sendSignature's getParams, so it has to be set before that
     * request is queued; path is where Ion writes and, on failure, what gets deleted.
     */
    String pdfname, encodeSignature, path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_letter);
        try {
            // Views are looked up first because the listeners below are attached to them.
            getControls();

            // Created before any request can run, since showDialog calls show() on it without a
            // null check.
            progressDialog = ProgressDialogManager.getInstance().progressDialog(this);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Offer Letter");
            }

            sharedManager = new SharedPreferenceManager(OfferLetterActivity.this);
            alertDialogManager = new AlertDialogManager(this);
            cd = new ConnectionDetector(OfferLetterActivity.this);

            button_open_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The viewer gets read access only to the content URI built below, not to the
                    // whole folder.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        // mediaFile is assigned only by a download made in this instance of the
                        // activity; before that, getUriForFile throws and the tap does nothing.
                        intent.setDataAndType(FileProvider.getUriForFile(OfferLetterActivity.this, PDFClass.AUTHORITY, mediaFile), "application/pdf");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            download_offer_letter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no connection nothing is sent; only the connection error dialog
                        // appears.
                        boolean isInternetPresent = cd.isConnectingToInternet();

                        // check for Internet status
                        if (isInternetPresent) {
                            // Starts the chain: signature check, then, if needed, disclaimer and
                            // signature upload, then the download itself.
                            popOfSignature();
                        } else {
                            // Internet connection is not present
                            // Ask user to connect to Internet
                            alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title), getResources().
                                    getString(R.string.internet_connection_error), false, null, null);
                        }
                    } catch (Exception e) {
                        // Any exception from the connection check or from setting up the request
                        // falls back to the generic offer-letter message.
                        alertDialogManager.showDialog(getResources().getString(R.string.offer_letter_title), getResources().
                                getString(R.string.offer_letter_message), false, null, null);
                    }
                }
            });
            try {
                // Lists the letters already on disk as the screen opens; if storage permission is
                // missing, the dispatcher asks first and the list fills only after a grant.
                OfferLetterActivityPermissionsDispatcher.PDFReaderOfferLetterWithPermissionCheck(OfferLetterActivity.this, OfferLetterActivity.this);
            } catch (Exception e) {
                Application.showToast("Can't have permission to read storage.");
            }
        } catch (Exception ex) {
            Application.showToast("Exception: " + ex.getMessage());
        }
    }

    private void getControls() {
        download_offer_letter = findViewById(R.id.download_offer_letter);
        button_open_pdf = findViewById(R.id.button_open_pdf);
        recycler_view_offer_letter = findViewById(R.id.recycler_view_offer_letter);
    }

    /**
     * Signing step. Fetches the disclaimer text with the token and shows it in a dialog with a
     * signature button and Continue. Continue needs a drawing returned through onActivityResult,
     * then hands it to sendSignature.
     */
    private void getdisclaimer() {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ApplicationURLs.GET_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (response != null) {
                    try {
                        JSONObject jObjresult = new JSONObject(response);
                        // The text is taken from field ValuePart of the first entry in the
                        // Generalsetting array.
                        JSONArray jsonArray = jObjresult.getJSONArray("Generalsetting");
                        // An empty array or a missing key lands in the catch, which shows the
                        // unreadable-answer message instead of the disclaimer.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String disc = jsonObject.getString("ValuePart");
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OfferLetterActivity.this);
                        View dialogView = getLayoutInflater().inflate(R.layout.ruleaccepts, null);
                        TextView txtRulepage = dialogView.findViewById(R.id.txtRulepage);
                        CheckBox ch = dialogView.findViewById(R.id.checked);
                        // Stored in the field so that onActivityResult can put the returned
                        // drawing into this dialog.
                        imgEnSignature = dialogView.findViewById(R.id.imgEnSignature);
                        ImageButton btnSig = dialogView.findViewById(R.id.btnSignature);
                        Button btnContinue = dialogView.findViewById(R.id.btnOK);
                        ImageView close = dialogView.findViewById(R.id.closedialog);
                        txtRulepage.setText(disc);
                        dialogBuilder.setView(dialogView);
                        // show() both builds and displays the dialog; the handle serves the close
                        // button and sendSignature.
                        dialog = dialogBuilder.show();

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing leaves bitmapSignature as it was, so reopening the
                                // dialog later and pressing Continue sends the earlier drawing
                                // without drawing again.
                                dialog.dismiss();
                            }
                        });
                        btnSig.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent signIntent = new Intent(OfferLetterActivity.this, SignatureActivity.class);
                                // The drawing comes back in onActivityResult under request code
                                // SIGNATURE_ACTIVITY.
                                startActivityForResult(signIntent, SIGNATURE_ACTIVITY);
                            }

                        });
                        btnContinue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bitmapSignature != null) {
                                    // Encoded at tap time, so the upload's getParams sends the
                                    // drawing present now.
                                    encodeSignature = encodeFromString(bitmapSignature);
                                    sendSignature();
                                } else {
                                    Toast.makeText(OfferLetterActivity.this, "please sign signature", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // Reached when the body is not a JSON object, lacks Generalsetting, or its
                        // first entry lacks ValuePart; the JSONException is wrapped as a Volley
                        // ParseError for the shared message lookup.
                        alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramV = new HashMap<>();
                // Only the token is sent for the disclaimer text.
                paramV.put("Token", ApplicationConfiguration.GetToken());
                return paramV;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Turns a bitmap into Base64 text of its PNG bytes. The quality value 100 has no effect
     * because PNG is lossless, and Base64.DEFAULT breaks the output into lines with newline
     * characters.
     */
    public static String encodeFromString(Bitmap bitmap){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();

        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Uploads the token, candidate ID, Base64 signature and Wi-Fi IP. If the first array entry has
     * State true, the download starts through the permission check and the stored signature is
     * cleared. Otherwise its Result text is shown and the dialog stays open for another try.
     */
    private void sendSignature() {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ApplicationURLs.UpdateSignature, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.getBoolean("State")) {
                            OfferLetterActivityPermissionsDispatcher.getDownloadURLWithPermissionCheck(OfferLetterActivity.this);
                            // Cleared so a later download that needs signing again does not reuse
                            // this drawing.
                            bitmapSignature = null;
                            encodeSignature = "";
                            dialog.dismiss();
                        } else {

                            Toast.makeText(OfferLetterActivity.this, jsonArray.getJSONObject(0).getString("Result"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
               /* Creating key_value_pair and inserting the value to it */
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("EmpID",sharedManager.getCandidateID());
                params.put("Signature", encodeSignature);
                params.put("IPAddress", Connectivity.getWifiIPAddress(OfferLetterActivity.this));

                return params;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * First step of a download: sends the token, candidate ID and Wi-Fi IP to ask whether signing
     * is required. Status 1 leads to the disclaimer and signature, and any other number goes
     * straight to the download.
     */
    private void popOfSignature() {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ApplicationURLs.SignatureExists, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // getInt throws for a missing or non-numeric Status, so control goes to
                        // the catch and nothing is downloaded.
                        int status = jsonObject.getInt("Status");
                        if (status == 1) {
                            getdisclaimer();
                        } else {
                            OfferLetterActivityPermissionsDispatcher.getDownloadURLWithPermissionCheck(OfferLetterActivity.this);
                        }
                    } catch (JSONException e) {
                        alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
               /* Creating key_value_pair and inserting the value to it */
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("EmpID", sharedManager.getCandidateID());
                params.put("IPAddress", Connectivity.getWifiIPAddress(OfferLetterActivity.this));

                return params;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Takes the drawing from SignatureActivity. Only RESULT_OK with status done is used; the byte
     * array under draw is decoded twice, once for the preview and once for the bitmap that
     * Continue sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        try {
            if (requestCode == SIGNATURE_ACTIVITY) {
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent or missing extras throw here; the catch swallows it and the
                    // previous signature stays in place.
                    if (data.getExtras().getString("status").equalsIgnoreCase("done")) {
                        ByteArrayInputStream arr = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));
                        Bitmap preview = BitmapFactory.decodeStream(arr);
                        imgEnSignature.setImageBitmap(preview);
                        byte[] byteArray = data.getExtras().getByteArray("draw");
                        bitmapSignature = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    }
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Final step, run only with both storage permissions. Sends candidate ID, type OfferLetter,
     * Wi-Fi IP and token, then reads the first array entry: an Error key shows its text, an empty
     * Res means DownloadURL is fetched, and any other Res is shown as a toast.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getDownloadURL() {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                ApplicationURLs.GET_DOWNLOAD_URLS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (response != null) {
                    try {
                        JSONArray jsonArr = new JSONArray(response);
                        // An empty array ends here with no message; the spinner was already
                        // dismissed above.
                        if (jsonArr.length() != 0) {
                            JSONObject jsonObject = jsonArr.getJSONObject(0);
                            if(jsonObject.has("Error")){
                                alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),jsonObject.getString("Error"),false,null,null);
                            } else {
                                if (jsonObject.getString("Res").equalsIgnoreCase("")) {
                                    // The folder is created only here, so listing before the first
                                    // download finds no folder and shows an empty list.
                                    if (!filepay.exists()) {
                                        filepay.mkdir();
                                    }
                                    // The name is Offer_Letter_, the candidate ID, an underscore,
                                    // the timestamp from getCurrentDate and .pdf. The leading part
                                    // is what the reader task filters on, so a different prefix
                                    // would hide the file from the list.
                                    pdfname = "Offer_Letter_" + sharedManager.getCandidateID() + "_" + getCurrentDate() + ".pdf";
                                    mediaFile = new File(filepay, pdfname);
                                    path = mediaFile.getAbsolutePath();
                                    final String url = jsonObject.getString("DownloadURL");

                                    // Ion streams the URL straight into the file at path and then
                                    // calls back once with the outcome.
                                    Ion.with(OfferLetterActivity.this)
                                            .load(url)
                                            .progress(new ProgressCallback() {
                                                @Override
                                                public void onProgress(long downloaded, long total) {
                                                    // Any progress report closes the spinner directly,
                                                    // without the isActivityOnFront check that
                                                    // dismissDialog makes.
                                                    progressDialog.dismiss();
                                                }
                                            }).write(new File(path)).withResponse().setCallback(new FutureCallback<com.koushikdutta.ion.Response<File>>() {
                                        @Override
                                        public void onCompleted(Exception e, com.koushikdutta.ion.Response<File> result) {
                                            // A network error, or a server answer other than 200,
                                            // leaves no letter: the partial file is dropped.
                                            if (e != null || result.getHeaders().code() != 200) {
                                                dismissDialog();
                                                new File(path).delete();
                                                Application.showToast(getResources().getString(R.string.offer_letter_message));
                                                return;
                                            }
                                            // After a good download the folder is listed again so
                                            // the new file shows up at once.
                                            Application.showToast("Download complete");
                                            try {
                                                OfferLetterActivityPermissionsDispatcher.PDFReaderOfferLetterWithPermissionCheck(OfferLetterActivity.this, OfferLetterActivity.this);
                                            } catch (Exception e1) {
                                                Application.showToast("Can't have permission to read storage.");
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(OfferLetterActivity.this, jsonObject.getString("Res"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        alertDialogManager.showDialog(getResources().getString(R.string.forget_password_otp_status),
                                VolleyErrorList.getVolleyErrorStatus(new ParseError(e)), false, null, null);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
               /* Creating key_value_pair and inserting the value to it */
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpID", sharedManager.getCandidateID());
                params.put("Type", "OfferLetter");
                params.put("IPAddress", Connectivity.getWifiIPAddress(OfferLetterActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Shown when Android wants a reason before asking again. Proceed asks for the storage
     * permissions; cancel gives up, which runs the denied handler.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {
        Application.showToast(getResources().getString(R.string.app_read_write_permission_rational));
        alertDialogManager.showDialog(getResources().getString(R.string.app_permission), getResources().getString(R.string.app_read_write_permission_rational),
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                    }
                });
    }

    /**
     * Only a toast: the action that needed storage is dropped.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        Application.showToast(getResources().getString(R.string.app_read_write_permission_denied));
    }

    /**
     * Once the user has chosen never to be asked again, the only way left is this app's system
     * settings page, opened by the dialog's positive button.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        alertDialogManager.showDialog(getResources().getString(R.string.app_permission), getResources().getString(R.string.app_read_write_permission_never_ask_again),
                true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        final Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }, null);
    }

    /**
     * Forwards the result so the dispatcher can run the waiting method on a grant, or call the
     * denied or never-ask handler otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OfferLetterActivityPermissionsDispatcher.onRequestPermissionsResult(OfferLetterActivity.this, requestCode, grantResults);
    }

    /**
     * Returns the local time as two-digit day, month, four-digit year, then 24-hour hour, minute
     * and second, joined by underscores. With second resolution, two responses inside one second
     * would give the same file name.
     */
    public String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
        String date = sdf.format(cal.getTime());
        return date;
    }

    //For PDF Reader
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void PDFReaderOfferLetter(Context context) {
        // Lists the letter folder on a background thread and fills the list when done; the task is
        // kept in PDFReader so it can be cancelled.
        PDFReader = new PDFReaderOfferLetterTask(context).execute(filepay.getAbsolutePath());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionMode != null) {
            // Finishing the action mode runs onDestroyActionMode, which clears the selection.
            mActionMode.finish();
        }
        // The reader task is only started once storage permission has been granted
        if (PDFReader != null && !PDFReader.isCancelled()) {
            // cancel(true) may interrupt the listing; a cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so the list is not refreshed.
            PDFReader.cancel(true);
        }
        isActivityOnFront = false;
        // Stopping also drops queued requests, as onPause already does.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    /**
     * Builds a PDFInfo for each matching file in the folder given as the first argument, then
     * gives the list to a fresh adapter on the main thread.
     */
    class PDFReaderOfferLetterTask extends AsyncTask<String, Void, ArrayList<PDFInfo>> {
        Context context;
        public PDFReaderOfferLetterTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isCancelled()) {
            }
        }

        @Override
        protected ArrayList<PDFInfo> doInBackground(String... strings) {
            ArrayList<PDFInfo> pdfList = new ArrayList<PDFInfo>();
            File fileDirectory = new File(strings[0]);
            // listFiles returns null when the folder is missing or unreadable, which leaves the
            // list empty.
            File[] directoryListing = fileDirectory.listFiles();
            if (directoryListing != null) {
                pdfList.clear();
                for (File documentFile : directoryListing) {
                    // Subfolders are skipped; only plain files are considered.
                    if (documentFile.isFile()) {
                        PDFInfo pdfInfo = new PDFInfo();
                        pdfInfo.PdfSimpleName = documentFile.getName();
                        pdfInfo.PdfAbsolutePath = documentFile.getAbsolutePath();
                        pdfInfo.PdfSize = documentFile.length();
                        pdfInfo.PdfAbsoluteFile = documentFile.getAbsoluteFile();
                        // Last-modified time shown as day-month-year with 24-hour time.
                        pdfInfo.PdfCreationDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(documentFile.lastModified()));
                        // Only files whose names start with the current candidate's prefix,
                        // Offer_Letter_<ID>_, are listed.
                        if (pdfInfo.PdfSimpleName.startsWith("Offer_Letter_" + sharedManager.getCandidateID() + "_")) {
                            pdfList.add(pdfInfo);
                        }
                    }
                }
            }
            return pdfList;
        }

        @Override
        protected void onPostExecute(ArrayList<PDFInfo> pdfList) {
            super.onPostExecute(pdfList);
            // A new adapter on every run, so rows marked before the refresh are no longer marked.
            pdfAdapter = new PdfAdapter(context, pdfList);
            recycler_view_offer_letter.setAdapter(pdfAdapter);
            layoutManagerPDF = new LinearLayoutManager(context);
            recycler_view_offer_letter.setLayoutManager(layoutManagerPDF);
            pdfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the letter list to cards and keeps which row positions are marked, in a
     * SparseBooleanArray keyed by position.
     */
    class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.ViewHolder> {
        ArrayList<PDFInfo> pdfList;
        Context context;
        private SparseBooleanArray mSelectedItemsIds;
        AlertDialogManager alertDialogManager;
        ProgressDialog progressDialog;
        public PdfAdapter(Context context, ArrayList<PDFInfo> pdfList) {
            this.context = context;
            this.pdfList = pdfList;
            // Reversed in place. The same list object goes to the click handlers and on to
            // deleteRows, so they index rows in the order shown.
            Collections.reverse(this.pdfList);
            mSelectedItemsIds = new SparseBooleanArray();
            alertDialogManager = new AlertDialogManager(context);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView image_pay_slip_pdf;
            TextView text_pay_slip_pdf_name, text_pay_slip_pdf_creation_date, text_pay_slip_pdf_size;
            public ViewHolder(CardView v) {
                super(v);
                cardView = v;
                image_pay_slip_pdf = v.findViewById(R.id.image_pay_slip_pdf);
                text_pay_slip_pdf_name = v.findViewById(R.id.text_pay_slip_pdf_name);
                text_pay_slip_pdf_creation_date = v.findViewById(R.id.text_pay_slip_pdf_creation_date);
                text_pay_slip_pdf_size = v.findViewById(R.id.text_pay_slip_pdf_size);
            }
        }

        @Override
        public PdfAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Each row is a CardView; the cast fails if the layout's root is of another type.
            CardView pdf = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.commoncardpayslip_offer_appo, parent, false);
            PdfAdapter.ViewHolder vh = new PdfAdapter.ViewHolder(pdf);
            return vh;
        }

        @Override
        public void onBindViewHolder(final PdfAdapter.ViewHolder holder, final int position) {
            CardView cardView = holder.cardView;
            final PDFInfo pdfInfo = pdfList.get(position);
            holder.text_pay_slip_pdf_name.setText("Name: " + pdfInfo.PdfSimpleName);
            holder.text_pay_slip_pdf_creation_date.setText("Creation Date: " + pdfInfo.PdfCreationDate);
            // Bytes divided by 1000 as a float; for example 152340 bytes shows as 152.34 KB.
            holder.text_pay_slip_pdf_size.setText("Size: " + String.valueOf((float) pdfInfo.PdfSize / 1000) + " KB");

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the action mode is up, a tap toggles the row; otherwise it opens the
                    // file.
                    if (OfferLetterActivity.instance != null && OfferLetterActivity.instance.mActionMode != null) {
                        // getAdapterPosition gives the row's current place, which can differ from
                        // the position it was bound at after the list changes.
                        OfferLetterActivity.instance.onListItemSelect(holder.getAdapterPosition(), pdfList);
                    } else {
                        PDFClass.viewPDFUsingIntent(context, pdfInfo.PdfAbsoluteFile);
                    }
                }
            });

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (OfferLetterActivity.instance != null) {
                        OfferLetterActivity.instance.onListItemSelect(holder.getAdapterPosition(), pdfList);
                    }
                    // Consumed, so the click that would follow does not toggle the item off again.
                    return true;
                }
            });

            // Marked rows are painted blue and others transparent, so a recycled card never keeps
            // a stale colour.
            cardView.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.parseColor("#2196F3") : Color.TRANSPARENT);
        }

        @Override
        public int getItemCount() {
            return pdfList.size();
        }

        /**
         * Flips one row: an unmarked position becomes marked, and a marked one becomes unmarked.
         */
        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }

        /**
         * A new empty array drops every mark, then all rows are redrawn.
         */
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();

            notifyDataSetChanged();
        }

        /**
         * Unmarking deletes the key instead of storing false, so size() counts only marked rows.
         */
        public void selectView(int position, boolean value) {
            if (value) {
                mSelectedItemsIds.put(position, value);
            } else {
                mSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }

        /**
         * Correct only because selectView never stores false entries.
         */
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        /**
         * Returns the live array, not a copy; deleteRows reads it while removing rows.
         */
        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }

    }

    /**
     * Toggles the row, then keeps the action mode in step: the first mark starts it, dropping to
     * zero marks ends it, and the title shows the count, for example 2 selected.
     */
    public void onListItemSelect(int position, ArrayList<PDFInfo> pdfList) {
        pdfAdapter.toggleSelection(position);
        boolean hasCheckedItems = pdfAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            // there are some selected items, start the actionMode
            mActionMode = startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Below Honeycomb (API 11) the compat call is used and keeps delete in the
                    // overflow menu; on newer versions delete is always shown on the bar.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_delete), MenuItemCompat.SHOW_AS_ACTION_NEVER);
                    } else {
                        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_delete:
                            // Delete goes through the storage permission check before its
                            // confirmation dialog.
                            OfferLetterActivityPermissionsDispatcher.deleteOfferPdfWithPermissionWithPermissionCheck(OfferLetterActivity.this, pdfList);
                            break;
                    }
                    // Returning false leaves the mode open; DeleteTask finishes it once the files
                    // are gone.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Runs however the mode ends and clears both the marks and mActionMode, so the
                    // next long press starts a new mode.
                    if (OfferLetterActivity.instance != null) {
                        pdfAdapter.removeSelection();
                        OfferLetterActivity.this.setNullToActionMode();
                    }
                }
            });
        } else if (!hasCheckedItems && mActionMode != null) {
            // there no selected items, finish the actionMode
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(pdfAdapter.getSelectedCount()) + " selected");
        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void deleteOfferPdfWithPermission(final ArrayList<PDFInfo> pdfList) {
        // Asks for confirmation first; only the positive button starts the background delete of
        // the marked rows.
        if (OfferLetterActivity.instance != null) {
            alertDialogManager.showDialog("Delete file(s)", "Do you really want to delete the file(s)?", true, new ICustomClickListener() {
                @Override
                public void onClick() {
                    deleteOfferPDFS(pdfList, OfferLetterActivity.this);
                }
            }, null);
        }
    }

    /**
     * Called when the action mode is destroyed, so onListItemSelect sees null and starts a new
     * mode on the next mark.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }

    /**
     * Deletes the marked files and removes their rows from pdfList. Keys are walked from highest
     * to lowest so each removal leaves lower indices in place: marks at 1 and 3 in five rows
     * remove 3 then 1. Going upward, removing 1 first would move old row 3 to index 2, and the
     * wrong row would go.
     */
    public String deleteRows(ArrayList<PDFInfo> pdfList) {
        String message = null;
        SparseBooleanArray selected = pdfAdapter.getSelectedIds();
        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                PDFInfo selectedPdf = pdfList.get(selected.keyAt(i));
                File file = new File(selectedPdf.PdfAbsolutePath);
                if (file.exists() && file.isFile()) {
                    boolean result = file.delete();
                    if (result) {
                        // Overwritten for each file, so with several files the returned message
                        // reports the lowest-positioned one, which is handled last.
                        message = "Deleted successfully.";
                    } else {
                        message = "Unable to delete the file.";
                    }
                }
                // The row is removed even when its file was not on disk.
                pdfList.remove(selected.keyAt(i));
            }
        }
        return message;
    }

    /**
     * Runs deleteRows off the main thread, with the spinner shown before and the list refreshed
     * after.
     */
    class DeleteTask extends AsyncTask<ArrayList<PDFInfo>, Void, String> {
        Context context;

        public DeleteTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected String doInBackground(ArrayList<PDFInfo>... arrayLists) {
            return deleteRows(arrayLists[0]);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            dismissDialog();
            // A null message means no selected file was on disk: no toast, but the entries have
            // left the list all the same. onStop may have finished the action mode already.
            if (message != null) {
                Application.showToast(message);
            }
            // Redraws from the shortened list before the mode ends and the marks are reset.
            pdfAdapter.notifyDataSetChanged();
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }

    /**
     * Starts a new task on every call, since one AsyncTask can be executed only once.
     */
    public void deleteOfferPDFS(ArrayList<PDFInfo> pdfList, Context context) {
        new DeleteTask(context).execute(pdfList);
    }


    /**
     * Shows nothing while the activity is not in front, so a call made then leaves no spinner to
     * clear.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            progressDialog.show();
        }

    }

    // Dismiss dialog indicating cancelling the dialog on Request
    public void dismissDialog() {
        if (isActivityOnFront && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on start so the adapter's handlers can reach this screen; onDestroy clears it.
        instance = this;
        isActivityOnFront = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers coming back from a pause without a stop, when onStart does not run.
        isActivityOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cancelled requests never answer, so their progress dialog goes with them.
        dismissDialog();
        // Cleared only after dismissDialog, which does nothing once this flag is false.
        isActivityOnFront = false;
        Application.getInstance().cancelPendingRequests(tag_string_req);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points at this activity, so a newer instance that has
        // already set itself in onStart keeps its reference.
        if (instance == this) {
            instance = null;
        }
        isActivityOnFront = false;
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow closes this screen rather than opening a parent screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, without calling super.
        finish();
    }
}
