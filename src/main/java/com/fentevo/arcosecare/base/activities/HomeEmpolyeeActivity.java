/*
 * Runs the employee home screen: a navigation drawer and a grid of cards open other screens, the
 * toolbar holds an attendance button, and the drawer header shows a profile picture that can be
 * fetched and replaced. Marking attendance goes from the button click, through the generated
 * permission dispatcher, to checkGps, which verifies location settings; onConnected or a one-shot
 * location request then hands coordinates to markAttendance. markAttendance posts them with the
 * IN/OUT choice from the AttendanceStatus field, writes the server's answer into the "Candidate"
 * preferences and calls onResume to relabel the button. The profile picture goes from a storage
 * permission check to a camera or gallery pick, then onActivityResult decodes a reduced bitmap and
 * updateProfilePic posts it as base64. Lifecycle callbacks cancel requests queued under
 * tag_string_req; markAttendance passes TAG to CustomVolley instead.
 */
package com.fentevo.arcosecare.base.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.fentevo.arcosecare.R;
import com.fentevo.arcosecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.arcosecare.base.app.Application;
import com.fentevo.arcosecare.base.appurls.ApplicationConfiguration;
import com.fentevo.arcosecare.base.appurls.ApplicationURLs;
import com.fentevo.arcosecare.base.supportclasses.AlertDialogManager;
import com.fentevo.arcosecare.base.supportclasses.BitmapFactoryClass;
import com.fentevo.arcosecare.base.supportclasses.Connectivity;
import com.fentevo.arcosecare.base.supportclasses.ConnectivitySettings;
import com.fentevo.arcosecare.base.supportclasses.CustomDatePicker;
import com.fentevo.arcosecare.base.supportclasses.CustomVolley;
import com.fentevo.arcosecare.base.supportclasses.ICustomClickListener;
import com.fentevo.arcosecare.base.supportclasses.ProgressDialogManager;
import com.fentevo.arcosecare.base.supportclasses.VolleyErrorList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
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
public class HomeEmpolyeeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Set in onCreate, and again in onResume when null; onActivityResult uses it as the context of
     * the "GPS is ON!" toast.
     */
    public static HomeEmpolyeeActivity instance;
    /**
     * Serves as the log tag, as the request tag that markAttendance hands to CustomVolley, and as
     * the name of the folder that getPhotoFileUri creates under the app's pictures directory.
     */
    public static final String TAG = HomeEmpolyeeActivity.class.getSimpleName();
    DrawerLayout drawer;
    AlertDialogManager alertDialogManager;
    SharedPreferenceManager spManager;
    Toolbar toolbar;
    MenuItem action_Save, action_logout, action_search;

    /**
     * getControls binds every card and registers this activity as its click listener, so all of
     * them are handled by onClick(View).
     */
    CardView btndeliver,btnCandidateHome, btnBankDetail, btn_esic_info, btn_esic_pf_info, btnDocumentInfo, btnFamilyInfo, btnOfferLetter, btnAppointmentInfo,
            btn_pay_slip, btn_change_password, btnLeaveManagement, btnVOA, btnEmployeeReference, btnNotification, btnStartTrip, btnEndTrip,btnViewLetterForm,
            btnLogout, btnViewGrievance;
    ImageView img_candidate_profile_pic;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Request code of the camera capture started by cameraIntent; onActivityResult answers it with
     * previewCapturedImage1.
     */
    private static final int RESULT_BROWSE_IMAGE = 699;
    /**
     * Assigned by cameraIntent while it builds the capture intent, and read back by
     * previewCapturedImage1 when the camera returns, because the full-size photo is written to
     * this file instead of arriving in the result intent.
     */
    File photoFile;
    /**
     * Request code of the gallery pick started by galleryIntent.
     */
    private int SELECT_FILE = 101;
    private String userChoosenTask;
    Button button_Attendance;

    ConnectivitySettings connectivitySettings;
    /**
     * CONNECTION_SETTING_REQUEST_CODE marks the system location-settings dialog opened by
     * checkGps; onActivityResult uses it to resume marking attendance and to hold back the
     * image-cancel toast for that dialog.
     */
    public int CONNECTION_SETTING_REQUEST_CODE = 123,
            CONNECTION_LOCATION_SETTING_REQUEST_CODE = 193;

    // GPS location.
    private FusedLocationProviderClient fusedLocationProviderClient;
    public static final int REQUEST_LOCATION = 199;
    boolean GpsStatus;
    LocationManager locationManager;
    Location location;

    LocationRequest mLocationRequestHighAccuracy, mLocationRequestBalancedPowerAccuracy;

    /**
     * latitude and longitude are written only by registerForLocationUpdates. AttendanceStatus
     * holds "IN" or "OUT", set by the attendance button before the permission check so that
     * markAttendance can send it later as STATUS; the locals with the same name in onCreate,
     * onResume and markAttendance hide this field.
     */
    String latitude = "", longitude = "", AttendanceStatus = "";
    /**
     * Filled with today's date only when the server reports attendance status "1", then stored as
     * AttendanceDate.
     */
    String AttendanceCurrentDate = "";

    public static PendingResult<LocationSettingsResult> result;


    /**
     * isActivityOnFront is true from onCreate or onResume until onPause, and dismissDialog checks
     * it. doubleBackToExitPressedOnce stays true for 2000 ms after a first back press.
     */
    boolean isActivityOnFront, doubleBackToExitPressedOnce = false;
    protected GoogleApiClient mGoogleApiClient;


    LinearLayout linertrip, linerVis, linearEmployee, linaerFirst;
    View viewEmployee, viewTrip;


    /**
     * Tag for the profile-picture requests; onPause, onStop and onDestroy cancel whatever is still
     * queued under it.
     */
    String tag_string_req = "HomeEmpolyeeActivity";
    /**
     * Progress dialog from ProgressDialogManager, shown while markAttendance waits for the server.
     */
    Dialog pd;
    ProgressDialog pDialog;

    /**
     * Setup order matters: getControls has to run before the section visibility calls, the
     * toolbar's attendance button has to be found before its label is chosen, and
     * img_candidate_profile_pic has to be assigned before getProfilePic, whose response writes
     * into it. The whole body sits in one try block, so an exception shows a toast and skips all
     * setup after the failing line.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_empolyee);
        try {
            instance = this;
            isActivityOnFront = true;
            toolbar = findViewById(R.id.toolbar);
            spManager = new SharedPreferenceManager(HomeEmpolyeeActivity.this);
            ProgressDialogManager progressDialogManager = new ProgressDialogManager();
            pd = progressDialogManager.progressDialog(HomeEmpolyeeActivity.this);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            getControls();

            if (toolbar != null) {
                // The subtitle reads candidate code, a colon, then candidate name, all from shared
                // preferences.
                toolbar.setTitle("Company e-Care");
                toolbar.setSubtitleTextColor(Color.BLACK);
                toolbar.setSubtitle(spManager.getCandidateCode() + ":" +spManager.getCandidateName());
                // The attendance button lives inside the toolbar layout. A stored
                // IsAllowMobileAttendance of "false" (any case) hides it, and any other value
                // shows it.
                button_Attendance = toolbar.findViewById(R.id.button_Attendance);
                /* For Geo-Fencing Attendance Code.*/
                if (spManager.getIsAllowMobileAttendance().equalsIgnoreCase("false"))
                    button_Attendance.setVisibility(View.GONE);
                else
                    button_Attendance.setVisibility(View.VISIBLE);
            }

            // statusCheckGps only prompts when the GPS provider is off and blocks nothing; the
            // real settings check runs later in checkGps.
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            statusCheckGps();

            drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // The screen opens on the employee section with the trip indicator hidden; onClick
            // switches between the two sections.
            linaerFirst.setVisibility(View.VISIBLE);
            viewEmployee.setVisibility(View.VISIBLE);
            viewTrip.setVisibility(View.GONE);
            View headerLayout = navigationView.getHeaderView(0);
            img_candidate_profile_pic = headerLayout.findViewById(R.id.img_candidate_profile_pic);
            getProfilePic();
            img_candidate_profile_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap goes through the dispatcher, so browseImage runs only after both
                    // storage permissions are granted, or after the rationale dialog is accepted.
                    HomeEmpolyeeActivityPermissionsDispatcher.browseImageWithPermissionCheck(HomeEmpolyeeActivity.this);
                }
            });
            TextView tv_candidate_name = headerLayout.findViewById(R.id.text_candidate_name);
            TextView tv_candidate_email = headerLayout.findViewById(R.id.text_candidate_email);
            tv_candidate_name.setText(spManager.getCandidateName() + " [ " + spManager.getCandidateCode() + " ]");
            tv_candidate_email.setText(spManager.getCandidateEmail());


            connectivitySettings = ConnectivitySettings.newInstance(HomeEmpolyeeActivity.this);
            alertDialogManager = new AlertDialogManager(HomeEmpolyeeActivity.this);

            spManager = new SharedPreferenceManager(this);
            String currentCanididateDate = spManager.getCurrentDate();
            CustomDatePicker DateManager = new CustomDatePicker(HomeEmpolyeeActivity.this);
            String currentDate1 = DateManager.getCurrentDate();

            // Restores the button label for today. When the stored date equals CustomDatePicker's
            // current date and the stored log is empty, server status "1" gives the label
            // "ATTENDANCE\nIN" and anything else gives OUT. With a non-empty log, the local status
            // picks the opposite action: "IN" gives the OUT label, "OUT" gives the IN label, and
            // any other value keeps the layout's text.
            if (currentCanididateDate.equalsIgnoreCase(currentDate1)) {
                String attandanceStatus = spManager.getAttandaceLog();
                if (attandanceStatus.equalsIgnoreCase("")) {
                    String isAttendanceStatus = spManager.getAttendanceStatus();
                    if (isAttendanceStatus.equalsIgnoreCase("1"))
                        button_Attendance.setText("ATTENDANCE\nIN");
                    else
                        button_Attendance.setText("ATTENDANCE\nOUT");
                } else {
                    String AttendanceStatus = spManager.getAttendance1();
                    if (AttendanceStatus.equalsIgnoreCase("IN"))
                        button_Attendance.setText("ATTENDANCE\nOUT");
                    else if (AttendanceStatus.equalsIgnoreCase("OUT"))
                        button_Attendance.setText("ATTENDANCE\nIN");
                }
            } else {
                // On a different day the "Attendance" key of the "Candidate" preferences is reset
                // to "OUT". The label is not changed here; onResume, which runs right after
                // onCreate, sets it again from preferences.
                SharedPreferences mPrefs = getSharedPreferences("Candidate", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("Attendance", "OUT");
                editor.commit();
            }
            /* For Geo-Fencing Attendance Code.*/
            button_Attendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a fast connection, the current label decides the direction: exactly
                    // "ATTENDANCE\nIN" (any case) records IN, and any other text records OUT. Both
                    // the preference and the field are written before the permission check starts
                    // the location chain. Offline, only the error dialog appears and nothing is
                    // stored.
                    if (Connectivity.isConnectedFast(HomeEmpolyeeActivity.this)) {
                        if (button_Attendance.getText().toString().equalsIgnoreCase("ATTENDANCE\nIN")) {
                            spManager.setAttendance("IN");
                            AttendanceStatus = "IN";
                            HomeEmpolyeeActivityPermissionsDispatcher.attendanceCheckPermissionWithPermissionCheck(HomeEmpolyeeActivity.this);
                        } else {
                            spManager.setAttendance("OUT");
                            AttendanceStatus = "OUT";
                            HomeEmpolyeeActivityPermissionsDispatcher.attendanceCheckPermissionWithPermissionCheck(HomeEmpolyeeActivity.this);
                        }
                    } else {
                        alertDialogManager.showDialog("Connection Error",
                                "Bad Internet Connection Please Check Your Internet Connection ..", false, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                    }
                                },
                                null);
                    }
                }
            });

        } catch (Exception e)

        {
            Application.showToast("Exception " + e.getMessage());
        }


    }

    /**
     * Closes the drawer first so that it is not left open when the user returns from the started
     * screen.
     */
    public void navigationOfActivity(Class<?> activityCalss) {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        Intent intent = new Intent(HomeEmpolyeeActivity.this, activityCalss);
        startActivity(intent);

    }

    /**
     * Looks up every card and both section headers, then registers this activity as their click
     * listener. The header views are used again by onCreate and onClick to toggle sections.
     */
    private void getControls() {
        //*****Home Screen *****//
        btnCandidateHome = findViewById(R.id.btnCandidateHome);
        btnBankDetail = findViewById(R.id.btnBankDetail);
        btn_esic_info = findViewById(R.id.btn_esic_info);
        btn_esic_pf_info = findViewById(R.id.btn_esic_pf_info);
        btnDocumentInfo = findViewById(R.id.btnDocumentInfo);
        btnFamilyInfo = findViewById(R.id.btnFamilyInfo);
        btnOfferLetter = findViewById(R.id.btnOfferLetter);
        btnAppointmentInfo = findViewById(R.id.btnAppointmentInfo);
        btn_pay_slip = findViewById(R.id.btn_pay_slip);
        btn_change_password = findViewById(R.id.btn_change_password);
        btnLeaveManagement = findViewById(R.id.btnLeaveManagement);
        btnVOA = findViewById(R.id.btnVOA);
        btnEmployeeReference = findViewById(R.id.btnEmployeeReference);
        btnNotification = findViewById(R.id.btnNotification);
        btnStartTrip = findViewById(R.id.btnStartTrip);
        btndeliver = findViewById(R.id.btndeliver);
        btnEndTrip = findViewById(R.id.btnEndTrip);
        btnViewGrievance = findViewById(R.id.btnViewGrievance);
        btnViewLetterForm=findViewById(R.id.btnViewLetterForm);
        btnLogout = findViewById(R.id.btnLogout);
        linertrip = findViewById(R.id.lineartrip);
        linerVis = findViewById(R.id.linertripstart);
        linearEmployee = findViewById(R.id.linearEmployee);
        linaerFirst = findViewById(R.id.linaerFirst);
        viewEmployee = findViewById(R.id.viewEmployee);
        viewTrip = findViewById(R.id.viewTrip);

        btnCandidateHome.setOnClickListener(this);
        btnBankDetail.setOnClickListener(this);
        btn_esic_info.setOnClickListener(this);
        btn_esic_pf_info.setOnClickListener(this);
        btnDocumentInfo.setOnClickListener(this);
        btnFamilyInfo.setOnClickListener(this);
        btnOfferLetter.setOnClickListener(this);
        btnViewLetterForm.setOnClickListener(this);
        btnAppointmentInfo.setOnClickListener(this);
        btn_pay_slip.setOnClickListener(this);
        btn_change_password.setOnClickListener(this);
        btnLeaveManagement.setOnClickListener(this);
        btnVOA.setOnClickListener(this);
        btnEmployeeReference.setOnClickListener(this);
        btnNotification.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        linertrip.setOnClickListener(this);
        linearEmployee.setOnClickListener(this);
        btnStartTrip.setOnClickListener(this);
        btndeliver.setOnClickListener(this);
        btnEndTrip.setOnClickListener(this);
        btnViewGrievance.setOnClickListener(this);
    }

    /**
     * The first back press closes an open drawer. Otherwise a first press shows a toast and opens
     * a 2000 ms window, and a second press inside that window falls through to the default back
     * behaviour. For example, a press at 0 ms then one at 1500 ms exits, while a second press at
     * 2500 ms only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Application.showToast("Please click BACK again to exit");
            // Handler() binds to the looper of the calling thread, which is the main thread here,
            // so the reset runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Same navigation as navigationOfActivity, but the annotation makes the dispatcher generate
     * startActivityWithPermissionCheck. The offer letter, appointment letter and pay slip screens
     * are opened through it only after storage permissions are granted. The inner call resolves to
     * the framework's startActivity(Intent) overload.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startActivity(Class<?> activityCalss) {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        Intent intent = new Intent(HomeEmpolyeeActivity.this, activityCalss);
        startActivity(intent);

    }

    /**
     * Each branch opens a screen directly or through the storage permission wrapper. Returning
     * true for every item marks the tapped item as selected, and unknown ids do nothing.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_candidate_basic_info) {
            navigationOfActivity(UpdateInfoActivity.class);
        } else if (id == R.id.nav_candidate_document_info) {
            navigationOfActivity(DocumentInfoActivity.class);
        } else if (id == R.id.nav_candidate_bank_info) {
            navigationOfActivity(BankInfoActivity.class);
        } else if (id == R.id.nav_download_offer_letter) {
            HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(HomeEmpolyeeActivity.this, OfferLetterActivity.class);
        } else if (id == R.id.nav_family_info) {
            navigationOfActivity(FamilyInfoActivity.class);
        } else if (id == R.id.nav_emp_esic_info) {
            navigationOfActivity(ESICInfoActivity.class);
        } else if (id == R.id.nav_emp_pf_info) {
            navigationOfActivity(PFInfoActivity.class);
        } else if (id == R.id.nav_change_password) {
            navigationOfActivity(ChangePasswordActivity.class);
        } else if (id == R.id.nav_logout) {
            // Confirmed logout clears both preference sets before going to LoginTypeActivity, so
            // the next screen starts without stored candidate or attendance data.
            alertDialogManager.showDialog(getResources().getString(R.string.logout_title),
                    getResources().getString(R.string.logout_message), true, new ICustomClickListener() {
                        @Override
                        public void onClick() {
                            spManager.removeSharedPreference();
                            spManager.removeAttendanceSharedPreference();
                            Intent intent = new Intent(HomeEmpolyeeActivity.this, LoginTypeActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so back
                            // from the login screen cannot return here. The logout card in onClick
                            // uses CLEAR_TOP alone.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, null);
        } else if (id == R.id.nav_download_pay_slip) {
            HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(HomeEmpolyeeActivity.this, PaySlipActivity.class);
        } else if (id == R.id.nav_notification) {
            navigationOfActivity(NotificationActivity.class);
        } else if (id == R.id.nav_emp_reference) {
            navigationOfActivity(ReferenceActivity.class);
        }


        return true;
    }

    /**
     * Posts the candidate's id, type, IP address and token, and expects a JSON array in reply. It
     * reads "ProfilePic" from the first object: an empty string or the literal "null" shows the
     * default drawable, and any other value is decoded from base64 by BitmapFactoryClass. An empty
     * array shows a toast. Parse failures are only printed, and network errors are ignored.
     */
    public void getProfilePic() {
        StringRequest profilePic = new StringRequest(Request.Method.POST,
                ApplicationURLs.GET_EMPLOYEE_PROFILE_PIC, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArray = new JSONArray(response);
                    if (jArray.length() > 0) {
                        JSONObject jsonObject = jArray.getJSONObject(0);

                        String profilePic = jsonObject.getString("ProfilePic");
                        if (profilePic.equalsIgnoreCase("")) {

                            img_candidate_profile_pic.setImageResource(R.drawable.ic_profile_pic);
                        } else if (!profilePic.equalsIgnoreCase("null")) {
                            Bitmap mProfilePic = BitmapFactoryClass.base64StringToBitmap(profilePic);
                            img_candidate_profile_pic.setImageBitmap(mProfilePic);
                        } else {
                            img_candidate_profile_pic.setImageResource(R.drawable.ic_profile_pic);
                        }

                    } else {
                        Application.showToast("Cannot get profile pic at this time.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls getParams when it builds the request body, so the preference values are
            // read at send time, not when the request object is created.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("IPAddress", Connectivity.getWifiIPAddress(HomeEmpolyeeActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("CandidateEmpID", spManager.getCandidateID());
                params.put("CandidateType", spManager.getCandidateType());
                return params;
            }
        };
        // Adding request to request queue
        Application.getInstance().addToRequestQueue(profilePic, tag_string_req);
    }

    /**
     * Reached only through browseImageWithPermissionCheck, after both storage permissions are
     * granted.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void browseImage() {
        selectImage();
    }

    /**
     * The handler matches on the item text, so each branch depends on its label staying equal to
     * the matching entry of items.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeEmpolyeeActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The gallery picker returns a content URI in the result intent, which onActivityResult
     * handles under SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_FILE);
    }

    /**
     * Holds the most recent bitmap decoded from a camera capture.
     */
    private Bitmap bitmapImg1 = null;


    /**
     * The target file name is the current time as day, month, four-digit year, hour, minute and
     * second (14 digits) followed by "_photo.jpg", so captures made in different seconds do not
     * overwrite each other. photoFile is assigned inside the argument list, so it is set even when
     * no camera app resolves.
     */
    private void cameraIntent() {
        final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The FileProvider authority string has to match a provider declared for the app, or
        // getUriForFile throws.
        Uri capturedImageUri = FileProvider.getUriForFile(HomeEmpolyeeActivity.this,
                "com.fentevo.arcosecare.fileprovider",
                photoFile = getPhotoFileUri(new SimpleDateFormat(
                        "ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date())
                        + "_photo.jpg"));
        i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
        // The capture starts only if some installed app can handle ACTION_IMAGE_CAPTURE; otherwise
        // the click does nothing.
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(i, RESULT_BROWSE_IMAGE);
        }
    }

    /**
     * Returns a File, not a Uri, at <app external files>/Pictures/<TAG>/<fileName>. It returns
     * null when external storage is not mounted. A failed mkdirs is only logged, and the File is
     * still returned.
     */
    public File getPhotoFileUri(String fileName) {
        if (isExternalStorageAvailable()) {
            File mediaStorageDir = new File(
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    TAG);
            if (!mediaStorageDir.exists()
                    && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            }
            return new File(mediaStorageDir.getPath() + File.separator
                    + fileName);
        }

        return null;
    }

    /**
     * Only MEDIA_MOUNTED counts as available; read-only media and every other state do not.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * The three request-code checks are independent, and each one handles only its own result.
     * RESULT_OK from the camera goes to previewCapturedImage1, a gallery pick is decoded inline,
     * and the location-settings dialog goes to onConnected or an error dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // previewCapturedImage1 catches NullPointerException itself; this outer catch covers any
        // other runtime exception thrown while decoding or uploading.
        if (requestCode == RESULT_BROWSE_IMAGE
                && resultCode == RESULT_OK) {
            try {
                previewCapturedImage1();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Gallery result: the DATA column gives a file path. The file is decoded scaled down to
        // about 400 pixels on its longer side at most, uploaded as base64 and shown.
        if (requestCode == SELECT_FILE
                && resultCode == RESULT_OK && data != null) {
            Cursor cursor = null;
            try {
                // The chosen image's file path is read from the DATA column of the first cursor
                // row. A null cursor or a missing column throws into the catch below, and no
                // upload happens.
                Uri selectedImageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver()
                        .query(selectedImageUri, filePathColumn, null, null,
                                null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picturePath, options);
                // BitmapFactory rounds inSampleSize down to a power of two. For example, a
                // 4000x3000 image gives 4000/400 = 10, which the decoder rounds to 8 and decodes
                // at 500x375. A 700x500 image gives 1 and decodes at full size. A 300x200 image
                // gives 0, which Math.max raises to 1.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 400);
                options.inJustDecodeBounds = false;
                Bitmap bm = BitmapFactory.decodeFile(picturePath, options);
                // The new picture is shown locally as soon as the upload is queued, whatever the
                // server later answers.
                String imageBase64 = HomeEmpolyeeActivity.encodeFromString(bm);
                updateProfilePic(imageBase64);
                img_candidate_profile_pic.setImageBitmap(bm);
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_CANCELED && requestCode != CONNECTION_SETTING_REQUEST_CODE) {
            // Any cancelled result other than the location-settings dialog shows this toast,
            // including a cancelled gallery pick.
            Toast.makeText(
                    this,
                    "User cancelled image capture",
                    Toast.LENGTH_SHORT).show();
        }
        // OK from the settings dialog resumes the attendance chain at onConnected. Cancel shows a
        // dialog, and attendance is not marked.
        if (requestCode == CONNECTION_SETTING_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(instance, "GPS is ON!", Toast.LENGTH_SHORT).show();
                onConnected();
            } else if (resultCode == RESULT_CANCELED) {
                alertDialogManager.showDialog("GPS Error", "Please enable GPS to mark attendance", false, null, null);
            }
        }
    }

    /**
     * Decodes the photo that the camera wrote to photoFile, uploads it as base64 and shows it. A
     * null photoFile, or a file that fails to decode (leaving a null bitmap for encodeFromString),
     * ends in a NullPointerException that is caught here, so nothing is uploaded or shown.
     */
    private void previewCapturedImage1() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 12 is rounded down to a sample size of 8, so for example a 4000x3000 photo decodes
            // at 500x375.
            options.inSampleSize = 12;
            bitmapImg1 = BitmapFactory
                    .decodeFile(photoFile.getPath(), options);

            String imageBase64 = HomeEmpolyeeActivity.encodeFromString(bitmapImg1);
            updateProfilePic(imageBase64);
            img_candidate_profile_pic.setImageBitmap(bitmapImg1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it uses no activity state. A null bitmap throws NullPointerException at compress.
     */
    public static String encodeFromString(Bitmap photo) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the encoded size depends only on
        // the decoded pixel dimensions.
        photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteMaImg = stream.toByteArray();
        // Base64.DEFAULT inserts line breaks in the output; the server receives the string exactly
        // as produced.
        return Base64.encodeToString(byteMaImg, Base64.DEFAULT);
    }


    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForStorage(final PermissionRequest request) {
        alertDialogManager.showDialog(getResources().getString(R.string.app_permission),
                getResources().getString(R.string.app_read_write_permission_rational), true, new ICustomClickListener() {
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
     * Called when the user refuses either storage permission; the guarded action is simply not
     * run.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForStorage() {
        Application.showToast(getResources().getString(R.string.app_read_write_permission_denied));
    }

    /**
     * Once the user has chosen never to be asked again, the system dialog no longer appears, so
     * the only route to granting is the app details settings screen opened here.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForStorage() {
        alertDialogManager.showDialog(getResources().getString(R.string.app_permission),
                getResources().getString(R.string.app_read_write_permission_never_ask_again), true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }, null);
    }

    /**
     * Forwarding the result lets the dispatcher run the guarded method after a grant, or the
     * denied or never-ask callback after a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        HomeEmpolyeeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Success means the first object's "State" is true. When it is false, the "Res" text is shown,
     * and an "Error" key shows that text instead. A body that is not a JSON array, or a failed
     * request, shows the matching VolleyErrorList message.
     */
    public void updateProfilePic(final String base64Pic) {
        // The response listener and error listener run on the main thread, so their toasts and
        // resource lookups happen on the UI thread.
        StringRequest profilePic = new StringRequest(Request.Method.POST,
                ApplicationURLs.UPDATE_PROFILE_PIC, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String valu = getResources().getString(R.string.profile_pic_updated);
                // A null body is ignored. An empty array makes getJSONObject(0) throw
                // JSONException, which ends in the parse-error toast.
                if (response != null) {
                    try {
                        JSONArray Apijson = new JSONArray(response);
                        JSONObject json = Apijson.getJSONObject(0);
                        if (!json.has("Error")) {
                            Boolean state = json.getBoolean("State");
                            if (state == true) {
                                Application.showToast(valu);
                            } else {
                                Application.showToast(json.getString("Res"));

                            }
                        } else {
                            Application.showToast(json.getString("Error"));
                        }
                    } catch (JSONException e) {
                        Application.showToast(VolleyErrorList.getVolleyErrorStatus(new ParseError(e)));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Application.showToast(VolleyErrorList.getVolleyErrorStatus(error));
            }
        }) {
            // PROFILE_PIC carries the whole base64 PNG as a form field, so the request body grows
            // with the decoded image size.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EMP_ID", spManager.getCandidateID());
                params.put("CANIDATE_TYPE", spManager.getCandidateType());
                params.put("PROFILE_PIC", base64Pic);
                params.put("IPAddress", Connectivity.getWifiIPAddress(HomeEmpolyeeActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                return params;
            }
        };
        // Adding request to request queue
        Application.getInstance().addToRequestQueue(profilePic, tag_string_req);
    }

    /**
     * isActivityOnFront turns false here, so a later dismissDialog leaves the progress dialog
     * alone while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
        // Only requests tagged with tag_string_req are cancelled here; markAttendance hands TAG to
        // CustomVolley instead.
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
        isActivityOnFront = false;
        Application.getInstance().cancelPendingRequests(tag_string_req);

    }

    /**
     * Runs after onCreate and again when markAttendance's result dialog is confirmed, since that
     * dialog calls onResume directly to refresh the label. The flags are set before
     * super.onResume.
     */
    @Override
    public void onResume() {
        isActivityOnFront = true;
        if (instance == null)
            instance = this;
        super.onResume();
        String attandanceStatus = spManager.getAttandaceLog();
        // The first branch runs only when the stored log equals the literal "AttandaceLog"; it
        // maps server status "1" to the IN label and any other value to OUT. Otherwise the local
        // status picks the opposite action: "IN" gives the OUT label, "OUT" gives IN, and any
        // other value keeps the current text.
        if (attandanceStatus.equalsIgnoreCase("AttandaceLog")) {
            String isAttendanceStatus = spManager.getAttendanceStatus();
            if (isAttendanceStatus.equalsIgnoreCase("1"))
                button_Attendance.setText("ATTENDANCE\nIN");
            else
                button_Attendance.setText("ATTENDANCE\nOUT");
        } else {
            String AttendanceStatus = spManager.getAttendance1();
            if (AttendanceStatus.equalsIgnoreCase("IN"))
                button_Attendance.setText("ATTENDANCE\nOUT");
            else if (AttendanceStatus.equalsIgnoreCase("OUT"))
                button_Attendance.setText("ATTENDANCE\nIN");
        }

    }


    /**
     * Dispatches on the view id of each registered card or section header. Ids not listed fall to
     * default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCandidateHome:
                navigationOfActivity(UpdateInfoActivity.class);
                break;
            case R.id.btnBankDetail:
                navigationOfActivity(BankInfoActivity.class);
                break;
            case R.id.btn_esic_info:
                navigationOfActivity(ESICInfoActivity.class);
                break;
            case R.id.btn_esic_pf_info:
                navigationOfActivity(PFInfoActivity.class);
                break;
            case R.id.btnDocumentInfo:
                navigationOfActivity(DocumentInfoActivity.class);
                break;
            case R.id.btnFamilyInfo:
                navigationOfActivity(FamilyInfoActivity.class);
                break;
            case R.id.btnOfferLetter:
                HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(HomeEmpolyeeActivity.this, OfferLetterActivity.class);
                break;
            case R.id.btnViewLetterForm:
                navigationOfActivity(ViewLetterForm.class);
                break;
            case R.id.btnAppointmentInfo:
                HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(HomeEmpolyeeActivity.this, AppointmentLetterActivity.class);
                break;
            case R.id.btn_pay_slip:
                HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(HomeEmpolyeeActivity.this, PaySlipActivity.class);
                break;
            case R.id.btn_change_password:
                navigationOfActivity(ChangePasswordActivity.class);
                break;
            case R.id.btnLeaveManagement:
                // The chosen item is matched by its text and opens the leave application or leave
                // status screen; dismissing the list opens nothing.
                final CharSequence[] items = {"Leave Application", "Status Report"};
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeEmpolyeeActivity.this);
                builder.setTitle("Leave Management");

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Leave Application")) {
                            navigationOfActivity(LeaveApplicationActivity.class);
                        } else if (items[item].equals("Status Report")) {
                            navigationOfActivity(LeaveStatusReportActivity.class);
                        }
                    }
                });
                builder.show();
                break;
            case R.id.btnVOA:
                navigationOfActivity(VoiceofAssociateActivity.class);
                break;
            case R.id.btnEmployeeReference:
                navigationOfActivity(ReferenceActivity.class);
                break;
            case R.id.btnNotification:
                navigationOfActivity(NotificationActivity.class);
                break;
            // The confirmed logout clears both preference sets like the drawer's logout, but adds
            // only CLEAR_TOP when it starts the login screen.
            case R.id.btnLogout:
                alertDialogManager.showDialog(getResources().getString(R.string.logout_title),
                        getResources().getString(R.string.logout_message), true, new ICustomClickListener() {
                            @Override
                            public void onClick() {
                                spManager.removeSharedPreference();
                                spManager.removeAttendanceSharedPreference();
                                Intent intent = new Intent(HomeEmpolyeeActivity.this, LoginTypeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }, null);
                break;
            case R.id.btnViewGrievance:
                navigationOfActivity(ViewGrievanceActivity.class);
                break;


            // The two section headers toggle opposite sets of views: the employee cards with their
            // indicator, or the trip panel with its indicator.
            case R.id.linearEmployee:
                linaerFirst.setVisibility(View.VISIBLE);
                viewEmployee.setVisibility(View.VISIBLE);
                linerVis.setVisibility(View.GONE);
                viewTrip.setVisibility(View.GONE);
                break;
            case R.id.lineartrip:
                linerVis.setVisibility(View.VISIBLE);
                linaerFirst.setVisibility(View.GONE);
                viewEmployee.setVisibility(View.GONE);
                viewTrip.setVisibility(View.VISIBLE);
                break;
            // The trip screens start directly, without closing the drawer or checking permissions.
            case R.id.btnStartTrip:
                startActivity(new Intent(HomeEmpolyeeActivity.this, StartTripActivity.class));
                break;
            case R.id.btndeliver:
                startActivity(new Intent(HomeEmpolyeeActivity.this, DeliveriesEntry.class));
                break;
            case R.id.btnEndTrip:
                startActivity(new Intent(HomeEmpolyeeActivity.this, EndTripActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Called with coordinates from onConnected or from the one-shot location callback. STATUS
     * comes from the AttendanceStatus field, set earlier by the attendance button, so the
     * direction is fixed before the location is known.
     */
    public void markAttendance(String latitude, String longitude) {
        HashMap<String, String> params = new HashMap<>();
        params.put("EMP_ID", spManager.getCandidateID());
        params.put("LATITUDE", latitude);
        params.put("LONGITUDE", longitude);
        params.put("STATUS", AttendanceStatus);
        params.put("IPAddress", Connectivity.getWifiIPAddress(HomeEmpolyeeActivity.this));
        params.put("Token", ApplicationConfiguration.GetToken());

        // The progress dialog stays up until a non-empty response or an error arrives.
        if (pd != null)
            pd.show();
        // Posting params to attendance url
        CustomVolley.getInstance().postVolley(HomeEmpolyeeActivity.this, ApplicationURLs.MARK_ATTENDANCE, params, TAG,
                new CustomVolley.IRequestCallbacks() {
                    @Override
                    public void onStringResponse(String response) {
                        // The response is a JSON array read through its first object. An "Error"
                        // key shows that text. Otherwise "Msg", "Result" and "AttendanceStatus"
                        // are all required, and a missing key throws into the catch, which only
                        // dismisses the dialog.
                        if (response != null && !response.equals("")) {
                            if (pd != null && pd.isShowing())
                                pd.dismiss();
                            try {
                                JSONArray array = new JSONArray(response);
                                JSONObject jsonObject = array.getJSONObject(0);
                                if (array.getJSONObject(0).has("Error")) {
                                    alertDialogManager.showDialog("Status", jsonObject.getString("Error"), false, null, null);
                                } else {
                                    String msg = jsonObject.getString("Msg");
                                    String result = jsonObject.getString("Result");
                                    String AttendanceStatus = jsonObject.getString("AttendanceStatus");
                                    if (msg != null) {
                                        // Both branches store the server status, an empty log and
                                        // Msg under "Attendance" in the "Candidate" preferences.
                                        // Only status "1" also stores today's date as
                                        // AttendanceDate.
                                        if (AttendanceStatus.equalsIgnoreCase("1")) {
                                            SharedPreferences mPrefs = getSharedPreferences("Candidate", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = mPrefs.edit();

                                            CustomDatePicker DateManager = new CustomDatePicker(HomeEmpolyeeActivity.this);
                                            AttendanceCurrentDate = DateManager.getCurrentDate();

                                            editor.putString("AttendanceDate", AttendanceCurrentDate);
                                            editor.putString("AttendanceStatus", AttendanceStatus);
                                            editor.putString("AttandaceLog", "");
                                            editor.putString("Attendance", msg);
                                            editor.commit();
                                            // Confirming the result dialog calls onResume to
                                            // relabel the attendance button from the values just
                                            // committed, then closes the progress dialog.
                                            alertDialogManager.showDialog("Status", result, false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                    onResume();
                                                    dismissDialog();
                                                }
                                            }, null);

                                        } else {
                                            SharedPreferences mPrefs = getSharedPreferences("Candidate", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = mPrefs.edit();
                                            editor.putString("AttendanceStatus", AttendanceStatus);
                                            editor.putString("AttandaceLog", "");
                                            editor.putString("Attendance", msg);
                                            editor.commit();
                                            alertDialogManager.showDialog("Status", result, false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                    onResume();
                                                    dismissDialog();
                                                }
                                            }, null);
                                        }
                                    } else {
                                        Application.showToast("Unable to mark attendance, Please try again.");
                                    }
                                }
                            } catch (Exception e) {
                                e.getMessage();
                                dismissDialog();
                            }
                        }
                    }

                    // Network failures close the progress dialog and show the message that
                    // VolleyErrorList maps from the error.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                                VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
                    }
                });
    }

    /**
     * The progress dialog is dismissed only while the screen is in the foreground, as tracked by
     * isActivityOnFront.
     */
    public void dismissDialog() {
        if (isActivityOnFront) {
            if (pd != null && pd.isShowing())
                pd.dismiss();
        }
    }


    /**
     * Needs both fine location and write storage; once both are granted, checkGps starts the
     * location settings check.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void attendanceCheckPermission() {
        checkGps();
    }

    /**
     * proceed() resumes the system prompt for both permissions, and cancel() leads to
     * showDeniedForLocation.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForLocation(final PermissionRequest request) {
        alertDialogManager.showDialog(getResources().getString(R.string.app_permission),
                "Permission required to get location.", true, new ICustomClickListener() {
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

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForLocation() {
        Application.showToast("Location permission denied.");
    }

    /**
     * A never-ask-again refusal can only be reversed from the app details settings screen opened
     * here.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForLocation() {
        alertDialogManager.showDialog(getResources().getString(R.string.app_permission),
                "Location permission denied with never ask again.", true, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }, null);
    }


    /**
     * Entered after the location settings check succeeds or the settings dialog returns OK. It
     * uses the last known location when one exists with a latitude other than exactly 0; a null
     * location or a zero latitude falls back to a fresh one-shot request. A SecurityException is
     * swallowed, and then nothing is marked.
     */
    public void onConnected() {
        try {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null && location.getLatitude() != 0) {
                        markAttendance(String.valueOf(location.getLatitude()),
                                String.valueOf(location.getLongitude()));
                    } else {
                        againRequestCurrentLocation();
                    }
                }
            });
        } catch (SecurityException ex) {
            ex.getMessage();
        }
    }

    /**
     * Second location client, created by getFusedLocationProviderClient or replaced by
     * againRequestCurrentLocation; separate from fusedLocationProviderClient.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    // Callbacks for location events.
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Receives the single update from againRequestCurrentLocation. Only a longitude other
            // than exactly 0 is sent, so a fix lying exactly on that meridian is dropped.
            Location location = locationResult.getLastLocation();
            if (location != null) {
                if (location.getLongitude() != 0)
                    markAttendance(String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()));
            }
        }
    };

    /**
     * Asks for one high-accuracy fix, requests it immediately, and ends after the first update.
     * Without either location permission it returns silently, and attendance is not marked.
     */
    private void againRequestCurrentLocation() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // With setNumUpdates(1) the request stops after one delivery, so markAttendance runs at
        // most once per call even though the interval is only 5 ms.
        locationRequest.setInterval(5);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(HomeEmpolyeeActivity.this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Looper.myLooper() is the main looper here, because the caller runs inside a Task success
        // listener, so the callback is delivered on the UI thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Creates the client lazily from the application context and reuses it on later calls.
     */
    @SuppressWarnings("MissingPermission")
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    /**
     * Reads the last known location, and for a longitude other than 0 stores both coordinates as
     * strings in the latitude and longitude fields, then starts the attendance permission check
     * again. A null location or a zero longitude ends the flow without a message.
     */
    @SuppressLint("MissingPermission")
    private void registerForLocationUpdates() {
        FusedLocationProviderClient client = getFusedLocationProviderClient();
        try {
            if (client != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                client.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // The try around this block covers only the registration; an exception
                        // from getResult inside this callback is not caught by it.
                        Location location = task.getResult();
                        if (location != null) {
                            if (location.getLongitude() != 0) {
                                latitude = String.valueOf(location.getLatitude());
                                longitude = String.valueOf(location.getLongitude());
                                HomeEmpolyeeActivityPermissionsDispatcher.attendanceCheckPermissionWithPermissionCheck(HomeEmpolyeeActivity.this);
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the GPS provider, so the prompt appears even when network location is enabled.
     */
    private void statusCheckGps() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap. "Yes" opens the location source
     * settings without waiting for a result, and "No" closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeEmpolyeeActivity.this);
        builder.setMessage("Your GPS seems to be disabled, please enable it .")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Checks that device settings allow both request profiles, which are used only for this check
     * and never to request updates. Success moves on to onConnected. RESOLUTION_REQUIRED opens the
     * system dialog, whose answer returns to onActivityResult under
     * CONNECTION_SETTING_REQUEST_CODE. Any other status code ends the flow silently.
     */
    public void checkGps() {

        // 30000 ms interval and 1000 ms fastest interval on both profiles; both are added so that
        // the settings check covers high-accuracy and balanced-power location.
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestHighAccuracy.setInterval(30000);
        mLocationRequestHighAccuracy.setFastestInterval(1000);

        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(30000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);

        // Bluetooth Low Energy scanning is not part of the settings the check requires.
        builder.setNeedBle(false);


        Task<LocationSettingsResponse> locationTask = LocationServices.getSettingsClient(this).
                checkLocationSettings(builder.build());

        locationTask.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response =
                            task.getResult(ApiException.class);
                    // getResult throws ApiException when the settings do not allow the requests,
                    // so this line is reached only when they already do.
                    onConnected();
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {

                                // Only RESOLUTION_REQUIRED carries a resolvable dialog. A failure
                                // to launch it is ignored, and attendance is not marked.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;


                                resolvable.startResolutionForResult(HomeEmpolyeeActivity.this,
                                        CONNECTION_SETTING_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException ce) {
                                // Ignore, should be an impossible error.
                            }
                            break;
                    }
                }
            }
        });
    }

}
