/*
 * Shows, in a dialog without a title, the entries of one leave application whose ID arrives in the
 * LeaveApplicationID argument. onResume sends a GET request carrying the ID and token in headers
 * unless a response has already been handled, and onPause and onStop cancel any pending request by
 * tag, so a dialog left and reopened asks again. The response's JSON array is parsed into
 * LeaveType rows, which an inner RecyclerView adapter shows. An error entry, or no rows, opens an
 * alert instead, with the server's error text or a no-record message.
 */
package com.fentevo.arcosecare.base.dialogfragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.arcosecare.R;
import com.fentevo.arcosecare.base.app.Application;
import com.fentevo.arcosecare.base.appurls.ApplicationConfiguration;
import com.fentevo.arcosecare.base.appurls.ApplicationURLs;
import com.fentevo.arcosecare.base.models.LeaveType;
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

public class LeaveApplicationDetailReportFragment extends DialogFragment {

    RecyclerView recycler_view_leave;

    /**
     * Reused across responses: it is cleared at the start of each onResponse so a repeated load
     * never duplicates rows, and it is handed by reference to the adapter.
     */
    List<LeaveType> listLeaveReport=new ArrayList<>();

    /**
     * The same tag is used to queue the request and to cancel it in onPause and onStop; changing
     * it in one place only would leave requests uncancelled.
     */
    String tag_string_req="LeaveAppDetailReport";

    /**
     * Stays null if the fragment was created without arguments; it is then put into the request
     * headers as is.
     */
    String leaveApplicationID;

    ProgressDialog pDialog;

    boolean isActivityOnFront;

    /**
     * Set only in onResponse, before parsing, so even an error or empty reply stops onResume from
     * asking again; a network failure leaves it false.
     */
    boolean isReportLoaded;

    AlertDialogManager alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            leaveApplicationID = getArguments().getString("LeaveApplicationID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_leave_application_report, container, false);
        // The title must be removed before the dialog's content view is set, which is why it is
        // done here in onCreateView. getDialog() returns a dialog only when the fragment is shown
        // as one.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        recycler_view_leave=v.findViewById(R.id.recycler_view_leave);
        // onCreateView runs before onResume, so the alert manager exists before any request is
        // sent and before either callback can use it.
        alertDialog=new AlertDialogManager(getActivity());

        isActivityOnFront=true;
        return  v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }



    @Override
    public void onDetach() {
        super.onDetach();
    }


    public void getLeaveDetailReport()
    {
        StringRequest strReq = new StringRequest(Request.Method.GET, ApplicationURLs.GET_LEAVE_DETAIL_REPORT,new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                isReportLoaded=true;
                listLeaveReport.clear();
                // The default message, replaced by the server's Error text when the first element
                // carries one.
                String error=getResources().getString(R.string.no_record);
                try
                {
                    if (response == null) {
                        return;
                    } else {
                        JSONArray jsonArray = new JSONArray(response);
                        LeaveType leaveType;
                        // A server error arrives as an array whose first object has an Error key;
                        // no rows are read, the list stays empty and the alert below shows that
                        // text. Example: [{"Error":"No data"}] shows "No data".
                        if (jsonArray.getJSONObject(0).has("Error"))
                        {
                            error = jsonArray.getJSONObject(0).getString("Error");
                        }
                        else if (jsonArray.length() == 0)
                        {
                        }
                        else
                        {
                            // Each element must have LeaveDate, LeaveType, Status and AppliedDate;
                            // a missing key throws JSONException, which stops parsing and keeps
                            // only the rows already added.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {

                                JSONObject reportData = jsonArray.getJSONObject(i);

                                leaveType=new LeaveType();

                                leaveType.LEAVE_DATE=reportData.getString("LeaveDate");
                                leaveType.LEAVE_TYPE=reportData.getString("LeaveType");
                                leaveType.LEAVE_STATUS=reportData.getString("Status");
                                leaveType.APPLIED_DATE=reportData.getString("AppliedDate");
                                listLeaveReport.add(leaveType);
                            }

                        }
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                // The layout manager and a new adapter are set again on each load that yields
                // rows.
                if(listLeaveReport.size()>0)
                {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recycler_view_leave.setLayoutManager(mLayoutManager);
                    notifyDataChanged(listLeaveReport);
                }
                else
                {
                    // Reached both for a server error and for a reply that produced no rows, as
                    // when parsing failed on the first element.
                    alertDialog.showDialog(getResources().getString(R.string.record_save_status_title),error,false,null, null);
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // VolleyErrorList turns the failure into the message text; isReportLoaded stays
                // false, so the next onResume retries.
                alertDialog.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        VolleyErrorList.getVolleyErrorStatus(error), false, null, null);
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Parameters travel as headers, not in the URL; Connectivity.getWifiIPAddress
                // supplies the device address sent as IPAddress.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Token", ApplicationConfiguration.GetToken());
                headers.put("LeaveApplicationID", leaveApplicationID);
                headers.put("IPAddress", Connectivity.getWifiIPAddress(getActivity()));
                headers.put("Token", ApplicationConfiguration.GetToken());
                return headers;
            }
        };
        // Queued under tag_string_req so the lifecycle methods can cancel it by that tag.
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Builds a fresh adapter over the given list and attaches it; the adapter holds the same list
     * object, not a copy of its contents.
     */
    public void notifyDataChanged(List<LeaveType> listLeaveReport)
    {
        LeaveDetailReport_Recycler_Adapter leaveDetailReport_recycler_adapter = new LeaveDetailReport_Recycler_Adapter(getActivity(), listLeaveReport);
        recycler_view_leave.setAdapter(leaveDetailReport_recycler_adapter);
        leaveDetailReport_recycler_adapter.notifyDataSetChanged();
    }



    /**
     * Binds one leave_detail_report_template card per LeaveType, reading straight from the list it
     * was given.
     */
    class LeaveDetailReport_Recycler_Adapter extends RecyclerView.Adapter<LeaveDetailReport_Recycler_Adapter.ViewHolder> {
        List<LeaveType> listLeave;
        Context context;

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text_view_leave_date, text_view_leave_status, text_view_leave_type, text_view_applied_date;
            CardView cardView;

            /**
             * The template's root view must be a CardView, since onCreateViewHolder casts the
             * inflated view to one.
             */
            public ViewHolder(CardView v) {
                super(v);
                cardView = v;
                text_view_leave_date=cardView.findViewById(R.id.text_view_leave_date) ;
                text_view_leave_type=cardView.findViewById(R.id.text_view_leave_type) ;
                text_view_leave_status=cardView.findViewById(R.id.text_view_leave_status) ;
                text_view_applied_date=cardView.findViewById(R.id.text_view_applied_date);

            }
        }


        public LeaveDetailReport_Recycler_Adapter(Context context, List<LeaveType> listLeave) {
            this.context = context;
            this.listLeave = listLeave;
        }

        //when the view holder is created this method is called assuming that holder is recyclable.
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //set our cardview for inflation
            CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_detail_report_template, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        //this is called on an existing view holder object only to set data to existing views
        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // Each row puts a fixed label before the raw server string; values are shown without
            // any formatting.
            LeaveType leaveType = listLeave.get(position);
            holder.text_view_leave_date.setText("Leave Date: " + leaveType.LEAVE_DATE);
            holder.text_view_leave_type.setText("Leave Type: "+leaveType.LEAVE_TYPE);
            holder.text_view_leave_status.setText("Leave Status: " + leaveType.LEAVE_STATUS);
            holder.text_view_applied_date.setText("Applied Date: " + leaveType.APPLIED_DATE);
        }


        // to return number of items in the list
        @Override
        public int getItemCount() {
            // Follows the shared list's size, so it reflects whatever listLeaveReport holds when
            // the RecyclerView asks.
            return listLeave.size();
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
        isActivityOnFront=true;
    }

    /**
     * Asks for the report until an answer has come, so a request that onPause or onStop cancelled
     * is sent again.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!isReportLoaded)
        {
            getLeaveDetailReport();
        }
    }

    /**
     * Cancels pending requests when the fragment stops.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        isActivityOnFront=false;
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    /**
     * Cancels pending requests when the fragment pauses.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        isActivityOnFront=false;
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }


}
