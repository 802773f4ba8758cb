/*
 * Fetches the employee's leave applications with one authenticated Volley GET and lists them in a
 * RecyclerView. onCreate prepares the list and dialog helpers, onStart sends the request until a
 * response has arrived, and onStop cancels whatever is still queued under tag_string_req. The
 * response listener refills listLeaveApplications, which the inner adapter reads directly by
 * position, and then either installs a new adapter or shows the server's error or a no-record
 * message. A tap on a row passes that row's LeaveApplicationID to showLeaveDetail.
 */
package com.fentevo.arcosecare.base.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.fentevo.arcosecare.base.dialogfragment.LeaveApplicationDetailReportFragment;
import com.fentevo.arcosecare.base.supportclasses.AlertDialogManager;
import com.fentevo.arcosecare.base.supportclasses.Connectivity;
import com.fentevo.arcosecare.base.supportclasses.VolleyErrorList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The employee's leave applications. A tap on one shows its day-by-day detail in
 * LeaveApplicationDetailReportFragment.
 */
public class LeaveStatusReportActivity extends AppCompatActivity {
    /**
     * Same tag for queuing and cancelling, so onStop cancels only requests queued with it.
     */
    String tag_string_req = "LeaveStatusReport";
    RecyclerView recycler_view_leave_report;
    /**
     * Raw response objects, cleared and refilled on each response; the adapter reads this list
     * live, not a copy.
     */
    List<JSONObject> listLeaveApplications = new ArrayList<>();
    SharedPreferenceManager spManager;
    AlertDialogManager alertDialog;
    /**
     * Set by any response, even one that fails to parse; the error listener leaves it false, so a
     * failed request is sent again at the next onStart.
     */
    boolean isReportLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_status_report);
        spManager = new SharedPreferenceManager(this);
        alertDialog = new AlertDialogManager(this);
        recycler_view_leave_report = findViewById(R.id.recycler_view_leave_report);
        recycler_view_leave_report.setLayoutManager(new LinearLayoutManager(this));
    }

    /** Asks for the report until an answer has come, so a request that onStop cancelled is sent again. */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isReportLoaded) {
            getLeaveReport();
        }
    }

    public void getLeaveReport() {
        // Nothing goes in the URL or body; the request is identified only by the headers below.
        StringRequest strReq = new StringRequest(Request.Method.GET, ApplicationURLs.GET_LEAVE_REPORT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Set before parsing, so an unparseable answer also counts as loaded and is not
                // requested again.
                isReportLoaded = true;
                listLeaveApplications.clear();
                // Default message, shown when the array has neither records nor an Error entry,
                // for example "[]".
                String error = getResources().getString(R.string.no_record);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Objects with an Error key are not listed, and the last one's text wins.
                        // For [{"Error":"X"}] the list stays empty and the dialog shows X; a mixed
                        // array lists the other objects and shows no dialog.
                        if (jsonArray.getJSONObject(i).has("Error")) {
                            error = jsonArray.getJSONObject(i).getString("Error");
                        } else {
                            listLeaveApplications.add(jsonArray.getJSONObject(i));
                        }
                    }
                } catch (JSONException e) {
                    // Objects read before the failure stay in the list; a response that is not an
                    // array leaves it empty and leads to the dialog.
                    e.printStackTrace();
                }
                if (listLeaveApplications.size() > 0) {
                    // A new adapter each time, rather than a change notification, so the view
                    // picks up the refilled list.
                    recycler_view_leave_report.setAdapter(new LeaveReportAdapter());
                } else {
                    alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), error, false, null, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it sends the request, so the token, stored candidate id
                // and Wi-Fi address are read at send time.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", ApplicationConfiguration.GetToken());
                headers.put("EmpID", spManager.getCandidateID());
                headers.put("IPAddress", Connectivity.getWifiIPAddress(LeaveStatusReportActivity.this));
                return headers;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /** Shows the detail of one leave application. */
    public void showLeaveDetail(String leaveApplicationID) {
        // The id travels in the fragment's arguments under "LeaveApplicationID"; the fragment is
        // shown with the tag "LeaveApplicationDetailReport".
        LeaveApplicationDetailReportFragment fragment = new LeaveApplicationDetailReportFragment();
        Bundle arguments = new Bundle();
        arguments.putString("LeaveApplicationID", leaveApplicationID);
        fragment.setArguments(arguments);
        fragment.show(getSupportFragmentManager(), "LeaveApplicationDetailReport");
    }

    /**
     * Inner class, so it indexes the activity's list directly; that list must not change without a
     * new adapter or a notify call.
     */
    class LeaveReportAdapter extends RecyclerView.Adapter<LeaveReportAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text_view_leave_date, text_view_leave_type, text_view_leave_status, text_view_applied_date;

            ViewHolder(CardView v) {
                super(v);
                text_view_leave_date = v.findViewById(R.id.text_view_leave_date);
                text_view_leave_type = v.findViewById(R.id.text_view_leave_type);
                text_view_leave_status = v.findViewById(R.id.text_view_leave_status);
                text_view_applied_date = v.findViewById(R.id.text_view_applied_date);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The template's root must be a CardView or this cast throws ClassCastException.
            return new ViewHolder((CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.leave_detail_report_template, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final JSONObject application = listLeaveApplications.get(position);
            // optString yields "" for a missing key, so a row with no dates reads "Leave Date:  -
            // " instead of failing.
            holder.text_view_leave_date.setText("Leave Date: " + application.optString("FromDate") + " - " + application.optString("ToDate"));
            holder.text_view_leave_type.setText("Leave Type: " + application.optString("LeaveType"));
            holder.text_view_leave_status.setText("Leave Status: " + application.optString("Status"));
            holder.text_view_applied_date.setText("Applied Date: " + application.optString("AppliedDate"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no LeaveApplicationID passes "".
                    showLeaveDetail(application.optString("LeaveApplicationID"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return listLeaveApplications.size();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Volley request delivers neither callback, so isReportLoaded stays false and
        // onStart asks again.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }
}
