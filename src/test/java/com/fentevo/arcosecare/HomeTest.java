/*
 * Robolectric tests of the employee home screen against the EcareServer that Ecare.fresh resets
 * before each test. Each test first logs in as E1001 through the launcher form. It then drives
 * attendance marking, profile-photo upload from camera and gallery, navigation from cards, drawer,
 * leave dialog and tabs, back-press exit, logout, and the attendance button's visibility per
 * employee. Location fixes come from the shadow LocationManager, network state from the shadow
 * ConnectivityManager, and results of started screens are fed back with receiveResult. Ecare.await
 * runs the main looper until a condition holds, so server replies land before assertions.
 */
package com.fentevo.arcosecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fentevo.arcosecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.arcosecare.base.activities.*;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

import ecarestub.EcareServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * attendanceLog lists, in order, the attendance marks the server received.
     */
    EcareServer service;
    HomeEmpolyeeActivity home;
    LocationManager locations;

    @Before
    public void logIn() throws Exception {
        // Resetting to the seed data makes each test independent of which tests ran before it.
        service = Ecare.fresh();
        Context app = RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled, so location checks pass unless a test turns GPS off itself.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Ecare.connectWifi();
        // logIn waits until the launcher finishes or shows a dialog. next then fails unless the
        // home screen is what the launcher started, so a rejected password stops the test here.
        home = Ecare.next(Ecare.logIn("E1001", "asha@123"), HomeEmpolyeeActivity.class);
    }

    /**
     * Delivers a fix as if the GPS provider had reported it, stamped with the current time. The
     * attendance message shows its coordinates.
     */
    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    /** Waits for the dialog with that title, checks its message and presses OK. */
    private static void confirm(String title, String message) {
        // The dialog appears only after the server answers, so the test waits for it. Matching the
        // title keeps an older dialog that is still showing from being taken.
        Ecare.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.contentEquals(shadowOf(dialog).getTitle());
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A single looper pass after OK lets work posted by the button's handler run before the
        // caller asserts.
        Ecare.await(() -> true);
    }

    @Test
    public void attendanceMarksInThenOutAtTheCurrentLocation() {
        Ecare.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fixAt(12.9716, 77.5946);
        Button attendance = home.findViewById(R.id.button_Attendance);
        // The button text names the next mark and flips after each confirmed one.
        assertEquals("ATTENDANCE\nIN", attendance.getText().toString());

        attendance.performClick();
        confirm("Status", "Attendance IN marked at 12.9716, 77.5946.");
        assertEquals("ATTENDANCE\nOUT", attendance.getText().toString());

        attendance.performClick();
        confirm("Status", "Attendance OUT marked at 12.9716, 77.5946.");
        assertEquals("ATTENDANCE\nIN", attendance.getText().toString());
        // The server saw exactly two marks, IN then OUT, each with the candidate id and the
        // coordinates joined without a space.
        assertEquals(Arrays.asList("1001 IN 12.9716,77.5946", "1001 OUT 12.9716,77.5946"), service.attendanceLog());
    }

    @Test
    public void attendanceWithGpsOffAsksForLocationSettingsThenMarks() {
        Ecare.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.button_Attendance).performClick();
        Ecare.await(() -> shadowOf(home).getLastIntentSenderRequest() != null);
        // With GPS off, the screen asks for a location-settings change through an intent sender
        // under its CONNECTION_SETTING_REQUEST_CODE, and sends no mark yet.
        assertEquals(home.CONNECTION_SETTING_REQUEST_CODE, shadowOf(home).getLastIntentSenderRequest().requestCode);
        assertTrue(service.attendanceLog().isEmpty());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fixAt(28.6139, 77.2090);
        // Plays the user accepting the settings change. With GPS now on and a new fix in place,
        // the screen goes on to mark IN.
        shadowOf(home).callOnActivityResult(home.CONNECTION_SETTING_REQUEST_CODE, Activity.RESULT_OK, null);
        // 77.2090 appears as 77.209 because the double is printed without trailing zeros.
        confirm("Status", "Attendance IN marked at 28.6139, 77.209.");
    }

    @Test
    public void attendanceWithoutConnectionShowsErrorAndSendsNothing() {
        // With no active network, the screen must show its connection error before any request,
        // which leaves the log empty.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.button_Attendance).performClick();
        confirm("Connection Error", "Bad Internet Connection Please Check Your Internet Connection ..");
        assertEquals(Collections.emptyList(), service.attendanceLog());
    }

    /** Picks the item of the "Add Photo!" dialog and returns the request that it started. */
    private Intent choosePhoto(int item) {
        // Mounted storage and granted storage permissions keep the photo flow from stopping at a
        // permission request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Ecare.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.img_candidate_profile_pic).performClick();
        // As used below, item 0 is the camera and item 1 is the gallery. The returned intent is
        // the one the screen started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /**
     * The upload is confirmed, and a new home screen shows the picture that the service now
     * returns: the one this screen shows, not the seeded 6x4 one.
     */
    private Bitmap assertUploaded() {
        Ecare.await(() -> "profile pic updated".equals(ShadowToast.getTextOfLatestToast()));
        // The bitmap this screen shows after upload is the reference that the freshly built screen
        // must match.
        final Bitmap uploaded = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_candidate_profile_pic)).getDrawable()).getBitmap();
        // Built without an intent, this screen loads the picture from the server, not from this
        // screen's memory.
        HomeEmpolyeeActivity again = Robolectric.buildActivity(HomeEmpolyeeActivity.class).setup().get();
        final ImageView picture = again.findViewById(R.id.img_candidate_profile_pic);
        Ecare.await(() -> {
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            // The width check rules out the seeded 6-pixel-wide picture, and sameAs then compares
            // the pixels.
            return shown.getWidth() != 6 && shown.sameAs(uploaded);
        });
        return uploaded;
    }

    @Test
    public void takePhotoUploadsTheCameraPicture() throws Exception {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // A camera activity is registered for image capture, so the capture intent has an app to
        // resolve to.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(camera, capture);

        Intent request = choosePhoto(0);
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI uses the same FileProvider authority as PDFClass.AUTHORITY.
        assertEquals("com.fentevo.arcosecare.fileprovider", output.getAuthority());
        // Plays the camera app by writing a 128x96 blue JPEG to the output URI.
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            Bitmap photo = Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null data intent, as camera apps return when EXTRA_OUTPUT was given, so the screen
        // must read the file itself.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        // The camera picture is read scaled down (inSampleSize 12).
        Bitmap uploaded = assertUploaded();
        // The decoder rounds inSampleSize 12 down to the power of two 8, giving 128/8 = 16 by 96/8
        // = 12, which are the bounds checked here.
        assertTrue(uploaded.getWidth() + "x" + uploaded.getHeight(), uploaded.getWidth() <= 16 && uploaded.getHeight() <= 12);
        // JPEG compression shifts colours slightly, so blue is checked by range rather than by
        // exact value.
        assertTrue(Color.blue(uploaded.getPixel(0, 0)) > 200 && Color.red(uploaded.getPixel(0, 0)) < 50);
    }

    /** The gallery's content provider: one picture, found through its DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is queried, and static because Robolectric creates
         * the provider instance itself.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Whatever the URI, projection or selection, the query returns this one row, so any
            // picked URI resolves to the test's file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void chooseFromLibraryUploadsThePickedPicture() throws Exception {
        File picked = new File(home.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picked.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        Intent request = choosePhoto(1);
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The picked URI is in the result's data, and the screen looks it up through Gallery.
        // 1600x1200 scaled to a longer side of 400 gives 400x300.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        // A phone-sized picture goes up scaled down to 400 pixels on its longer side.
        assertEquals(400, assertUploaded().getWidth());
    }

    private void assertOpens(Class<? extends Activity> screen) {
        // Reading the next started intent consumes it, so each check sees only what the last click
        // started. A missing intent compares as null against the expected name.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void cardsDrawerItemsAndTabsNavigate() {
        home.findViewById(R.id.btnOfferLetter).performClick();
        // Before storage is granted, the offer-letter card starts the permission request rather
        // than its screen.
        assertEquals("storage is asked for first", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(home).getNextStartedActivity().getAction());
        Ecare.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Each pair is a card id and the screen its click must start. A card that starts nothing,
        // or starts another screen, fails assertOpens.
        Object[][] cards = {{R.id.btnCandidateHome, UpdateInfoActivity.class}, {R.id.btnBankDetail, BankInfoActivity.class},
                {R.id.btn_esic_info, ESICInfoActivity.class}, {R.id.btn_esic_pf_info, PFInfoActivity.class},
                {R.id.btnDocumentInfo, DocumentInfoActivity.class}, {R.id.btnFamilyInfo, FamilyInfoActivity.class},
                {R.id.btnOfferLetter, OfferLetterActivity.class}, {R.id.btnViewLetterForm, ViewLetterForm.class},
                {R.id.btnAppointmentInfo, AppointmentLetterActivity.class}, {R.id.btn_pay_slip, PaySlipActivity.class},
                {R.id.btn_change_password, ChangePasswordActivity.class}, {R.id.btnVOA, VoiceofAssociateActivity.class},
                {R.id.btnEmployeeReference, ReferenceActivity.class}, {R.id.btnNotification, NotificationActivity.class},
                {R.id.btnViewGrievance, ViewGrievanceActivity.class}, {R.id.btnStartTrip, StartTripActivity.class},
                {R.id.btndeliver, DeliveriesEntry.class}, {R.id.btnEndTrip, EndTripActivity.class}};
        for (Object[] card : cards) {
            home.findViewById((Integer) card[0]).performClick();
            assertOpens((Class<? extends Activity>) card[1]);
        }

        NavigationView drawer = home.findViewById(R.id.nav_view);
        Object[][] items = {{R.id.nav_candidate_basic_info, UpdateInfoActivity.class}, {R.id.nav_candidate_document_info, DocumentInfoActivity.class},
                {R.id.nav_candidate_bank_info, BankInfoActivity.class}, {R.id.nav_download_offer_letter, OfferLetterActivity.class},
                {R.id.nav_family_info, FamilyInfoActivity.class}, {R.id.nav_emp_esic_info, ESICInfoActivity.class},
                {R.id.nav_emp_pf_info, PFInfoActivity.class}, {R.id.nav_change_password, ChangePasswordActivity.class},
                {R.id.nav_download_pay_slip, PaySlipActivity.class}, {R.id.nav_notification, NotificationActivity.class},
                {R.id.nav_emp_reference, ReferenceActivity.class}};
        for (Object[] item : items) {
            // performIdentifierAction runs the drawer's item handler just as a tap would.
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertOpens((Class<? extends Activity>) item[1]);
        }

        for (int choice = 0; choice < 2; choice++) {
            home.findViewById(R.id.btnLeaveManagement).performClick();
            AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
            // The leave card shows a list whose first item is "Leave Application". Item 0 opens
            // the application form and item 1 opens the status report.
            assertEquals("Leave Application", shadowOf(leave).getItems()[0].toString());
            shadowOf(leave).clickOnItem(choice);
            assertOpens(choice == 0 ? LeaveApplicationActivity.class : LeaveStatusReportActivity.class);
        }

        // The trip tab shows the trip panel and hides the employee cards, and the employee tab
        // restores both.
        home.findViewById(R.id.lineartrip).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.linertripstart).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linaerFirst).getVisibility());
        home.findViewById(R.id.linearEmployee).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.linertripstart).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linaerFirst).getVisibility());

        // The first back press only warns by toast, and a second press finishes the screen.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private void assertLogsOut(Runnable logout) {
        // Attendance is set to IN, so the check below can show that logout also empties the
        // separate Attendance preferences.
        new SharedPreferenceManager(home).setAttendance("IN");
        logout.run();
        confirm("Logout", "Do you really want to logout?");
        SharedPreferenceManager stored = new SharedPreferenceManager(home);
        // After logout, the stored login is gone, the candidate code reads as empty, and the
        // launcher is started while home finishes.
        assertFalse(stored.getSharedPreferenceExistence());
        assertEquals("", stored.getCandidateCode());
        assertEquals(0, home.getSharedPreferences("Attendance", Context.MODE_PRIVATE).getAll().size());
        assertOpens(LoginTypeActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutFromCardClearsLogin() {
        assertLogsOut(() -> home.findViewById(R.id.btnLogout).performClick());
    }

    @Test
    public void logoutFromDrawerClearsLogin() {
        assertLogsOut(() -> ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0));
    }

    @Test
    public void attendanceButtonHiddenWhenNotAllowed() throws Exception {
        // Clearing the first login makes the launcher show its form for the second employee
        // instead of forwarding to home.
        new SharedPreferenceManager(home).removeSharedPreference();
        HomeEmpolyeeActivity other = Ecare.next(Ecare.logIn("E1002", "vikram#9"), HomeEmpolyeeActivity.class);
        // The second employee's button is gone while the first screen's button stays, so
        // visibility follows the logged-in record, not a fixed layout.
        assertEquals(View.GONE, other.findViewById(R.id.button_Attendance).getVisibility());
        assertNotEquals(View.GONE, home.findViewById(R.id.button_Attendance).getVisibility());
    }
}
