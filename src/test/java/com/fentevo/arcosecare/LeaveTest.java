/*
 * Drives the leave report from login to the detail dialog under Robolectric, against the local
 * EcareServer, and checks the rows and dialogs the app shows. The @Before step runs Ecare.fresh
 * and Ecare.connectWifi, so every test starts from the seeded data with Wi-Fi up. Each test opens
 * the report through openReport and waits for the RecyclerView to fill, then reads it with rows.
 * The helpers detail and assertDialog wait for the fragment or dialog before reading it, because
 * the answers come back from HTTP requests.
 */
package com.fentevo.arcosecare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.arcosecare.base.activities.HomeEmpolyeeActivity;
import com.fentevo.arcosecare.base.activities.LeaveStatusReportActivity;
import com.fentevo.arcosecare.base.dialogfragment.LeaveApplicationDetailReportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Before
    public void online() throws Exception {
        Ecare.fresh();
        Ecare.connectWifi();
    }

    /** The rows of a list, each as its four texts. */
    private static List<String> rows(RecyclerView list) {
        // A RecyclerView only has child views for rows it has laid out, so before a layout pass
        // getChildCount can be 0 even with data loaded; rows off screen are never counted.
        Ecare.laidOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The four texts are joined with " | ", so each expected string in the tests carries
            // the labels the adapter prints; a row lacking one of these ids throws a
            // NullPointerException here.
            rows.add(((TextView) row.findViewById(R.id.text_view_leave_date)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.text_view_leave_type)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.text_view_leave_status)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.text_view_applied_date)).getText());
        }
        return rows;
    }

    private static LeaveStatusReportActivity openReport(String code, String password) {
        HomeEmpolyeeActivity home = Ecare.next(Ecare.logIn(code, password), HomeEmpolyeeActivity.class);
        home.findViewById(R.id.btnLeaveManagement).performClick();
        // The order of items in the Leave Management choice dialog decides which screen opens, so
        // this index must follow it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return Ecare.next(home, LeaveStatusReportActivity.class);
    }

    private static LeaveApplicationDetailReportFragment detail(LeaveStatusReportActivity report) {
        // Polls until a fragment is registered under this tag, since the row click may commit it
        // after performClick returns; the cast below throws if another fragment class uses the
        // tag.
        Ecare.await(() -> report.getSupportFragmentManager().findFragmentByTag("LeaveApplicationDetailReport") != null);
        return (LeaveApplicationDetailReportFragment) report.getSupportFragmentManager().findFragmentByTag("LeaveApplicationDetailReport");
    }

    private static void assertDialog(String message) {
        // Result dialogs are titled "Status" unless a test passes its own title, as the connection
        // error does.
        assertDialog("Status", message);
    }

    private static void assertDialog(String title, String message) {
        // The wait is on the message and not just on any dialog, because an earlier dialog of the
        // same test stays the latest one until the new answer arrives.
        Ecare.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void tappingAnApplicationShowsItsLeaveDays() {
        final LeaveStatusReportActivity report = openReport("E1001", "asha@123");
        final RecyclerView applications = report.findViewById(R.id.recycler_view_leave_report);
        // E1001 has three applications; waiting for all three avoids reading a half-bound list.
        Ecare.await(() -> rows(applications).size() == 3);
        assertEquals("Leave Date: 10/02/2025 - 12/02/2025 | Leave Type: Casual Leave | Leave Status: Approved | Applied Date: 03/02/2025",
                rows(applications).get(0));

        // The first row is application 7001, whose dates 10/02/2025 to 12/02/2025 give three leave
        // days.
        applications.getChildAt(0).performClick();
        LeaveApplicationDetailReportFragment detail = detail(report);
        // The row click hands the application's id to the fragment as the string argument
        // LeaveApplicationID.
        assertEquals("7001", detail.getArguments().getString("LeaveApplicationID"));
        final RecyclerView days = detail.getView().findViewById(R.id.recycler_view_leave);
        // The server's leaveDays walks from FromDate through ToDate inclusive, one row a day, so
        // 10 to 12 Feb gives three rows with 11/02/2025 at index 1; each row repeats the
        // application's type, status and applied date.
        Ecare.await(() -> rows(days).size() == 3);
        assertEquals("Leave Date: 11/02/2025 | Leave Type: Casual Leave | Leave Status: Approved | Applied Date: 03/02/2025",
                rows(days).get(1));
    }

    @Test
    public void noRowsAndErrorsShowTheirDialogs() {
        final LeaveStatusReportActivity report = openReport("E1001", "asha@123");
        final RecyclerView applications = report.findViewById(R.id.recycler_view_leave_report);
        Ecare.await(() -> rows(applications).size() == 3);
        // A cancelled application has no leave days.
        applications.getChildAt(2).performClick();
        // The fragment still opens for a cancelled application; the server answers with an empty
        // array, which the app reports as "No record found."
        detail(report);
        assertDialog("No record found.");

        // An id that no employee has gets a one-element array holding only Error, and that text
        // becomes the dialog message.
        report.showLeaveDetail("9999");
        assertDialog("Leave application not found");

        // Once offline the request never reaches the server, so the dialog is titled "Connection
        // Error" instead of "Status".
        Ecare.offline();
        report.showLeaveDetail("7001");
        assertDialog("Connection Error", "Cannot connect to the server. Please check your Internet connection.");
    }

    @Test
    public void employeeWithoutApplicationsSeesNoRecord() {
        // E1002 has no leave applications, so the report request returns an empty array and the
        // report screen shows the dialog before any row exists.
        openReport("E1002", "vikram#9");
        assertDialog("No record found.");
    }
}
