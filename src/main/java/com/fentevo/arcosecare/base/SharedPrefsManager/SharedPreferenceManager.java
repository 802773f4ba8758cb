/*
 * Wraps Android SharedPreferences for several private preference files: "Candidate", "Empolyee",
 * "OTPMobileNo", "StartTrip", "Attendance", "PdfName" and the file named by PdfDownload. Every
 * accessor opens its file through the stored Context on each call and falls back to a default when
 * the key is absent: "" for strings, false, 0, or "OUT" for attendance. parseJsonResult is the
 * writer for the Candidate file: it wipes the file and then copies a JSON profile into it, and
 * most Candidate getters read back what it stored. The key constants at the end are shared by
 * writers and readers, so a key string has to match on both sides.
 */
package com.fentevo.arcosecare.base.SharedPrefsManager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no cached values; each call reads or writes the preference file directly.
 */
public class SharedPreferenceManager {
    /**
     * Context used for every getSharedPreferences call; the manager cannot work once this is gone.
     */
    private Context context;
    /**
     * Name of a preference file used by putString and getString, not a key inside it.
     */
    public static final String PdfDownload = "sharedPreferencesData";
    private String CDate;

    /**
     * Keeps the given Context; later calls depend on it still being usable.
     */
    public SharedPreferenceManager(Context Context) {
        this.context = Context;
    }

    /**
     * True only after parseJsonResult stored a profile from JSON without an "Error" key;
     * removeSharedPreference clears the flag with the rest of the file, so this then reads false.
     */
    public boolean getSharedPreferenceExistence() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(Init, false);
    }

    /**
     * Reads the Empolyee file, which no method in this class writes; returns "" when the key is
     * absent.
     */
    public String getEmpolyeeCode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Empolyee", Context.MODE_PRIVATE);
        return sharedPref.getString(Ecode, "");
    }

    /**
     * Generic string store in the PdfDownload-named file; apply() updates the in-memory copy at
     * once and writes to disk in the background, so a following getString in the same process
     * already sees the value.
     */
    public void putString(String key, String Value) {
        SharedPreferences PDFDownload = context.getSharedPreferences(PdfDownload, Context.MODE_PRIVATE);
        SharedPreferences.Editor PdfEditor = PDFDownload.edit();
        PdfEditor.putString(key, Value);
        PdfEditor.apply();
    }

    /**
     * Returns "" for a key that was never stored, so callers cannot tell a missing key from a
     * stored empty string.
     */
    public String getString(String key) {
        SharedPreferences PDFDownload = context.getSharedPreferences(PdfDownload, Context.MODE_PRIVATE);
        return PDFDownload.getString(key, "");
    }

    //PDFname
    public void putPdfName(String Value) {
        // A single fixed slot "PdfNameKey" in the PdfName file; each call overwrites the previous
        // name.
        SharedPreferences PDFDownload = context.getSharedPreferences("PdfName", Context.MODE_PRIVATE);
        SharedPreferences.Editor PdfEditor = PDFDownload.edit();
        PdfEditor.putString("PdfNameKey", Value);
        PdfEditor.apply();
    }

    /**
     * Returns "" until putPdfName has stored a name.
     */
    public String getPdfName() {
        SharedPreferences PDFDownload = context.getSharedPreferences("PdfName", Context.MODE_PRIVATE);

        return PDFDownload.getString("PdfNameKey", "");

    }


    /**
     * Same Empolyee file as getEmpolyeeCode, read under the "Password" key; "" when absent.
     */
    public String getEmpolyeePassword() {
        SharedPreferences sharedPref = context.getSharedPreferences("Empolyee", Context.MODE_PRIVATE);
        return sharedPref.getString(Password, "");
    }


    /**
     * Static so it can be called with any Context and no manager instance; reads an int from the
     * StartTrip file and returns 0 when no trip ID was stored.
     */
    public static int getTripID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("StartTrip", Context.MODE_PRIVATE);
        int tripID = sharedPreferences.getInt(TripID, 0);
        return tripID;
    }

    /**
     * Uses contains rather than getBoolean, so it reports whether the key exists at all;
     * parseJsonResult stores the key as true, and clearing the file makes this false.
     */
    public boolean getIsCandidateBasicInfoUpdateStatus() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.contains(BasicInfoUpdateStatus);
    }

    //Get Candidate Code
    public String getCandidateCode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(CandidateCode, "");
    }

    //Get Candidate ID
    public String getCandidateID() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Stored as text: parseJsonResult turns the JSON int into decimal text, e.g. 42 becomes
        // "42".
        return sharedPref.getString(CandidateID, "");

    }

    //Get Candidate Name
    public String getCandidateName() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(CandidateName, "");
    }

    //Get Father Name
    public String getCandidateFatherName() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(FatherName, "");
    }


    //Get Candidate DOB
    public String getCandidateDOB() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(DOB, "");
    }


    //Get Candidate Gender
    public String getCandidateGender() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(Gender, "");
    }

    //Get Candidate Email
    public String getCandidateEmail() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Filled from the JSON field "EMail", with a capital M.
        return sharedPref.getString(Email, "");
    }

    //Get Candidate Address1
    public String getCandidateAddress1() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // parseJsonResult does not store "Address1", and it clears the file first, so right after
        // a parse this reads "".
        return sharedPref.getString(Address1, "");
    }

    //Get Candidate Address2
    public String getCandidateAddress2() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(Address2, "");
    }

    //Get Candidate State Code
    public String getCandidateStateCode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(StateCode, "");
    }

    //Get Candidate City Code
    public String getCandidateCityCode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(CityCode, "");
    }

    //Get Candidate Appointment URL
    public String getAppointmentURL() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(AppointmentURL, "");
    }

    //Get Candidate Pincode
    public String getCandidatePincode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Reads key "Pincode", which parseJsonResult does not fill; the JSON "Pincode" field goes
        // to the "PPincode" key read by getPPincode.
        return sharedPref.getString(Pincode, "");
    }

    //Get Candidate ContactNo
    public String getCandidateContactNo() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Filled from the JSON "Mobile" field, not from the JSON "ContactNo" field.
        return sharedPref.getString(ContactNo, "");
    }

    //Get Candidate Alternative ContactNo
    public String getCandidateAlternateContactNo() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Filled from the JSON "ContactNo" field; stored under the key string
        // "AlternateContactNo".
        return sharedPref.getString(AlternativeContactNo, "");
    }

    //Get Candidate Permanent Address
    public String getCandidatePermanentAddress() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(PermanentAddress, "");
    }

    //Get Candidate Permanent Pincode
    public String getCandidatePermanentPincode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Filled from the JSON "CorrespondencePincode" field.
        return sharedPref.getString(PermanentPincode, "");
    }

    //Get Candidate Permanent Landmark
    public String getCandidatePermanentLandmark() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(PermanentLandmark, "");
    }

    //Get Candidate Present Address
    public String getCandidatePresentAddress() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Filled from the JSON "PermanentAddress2" field, while getCandidatePermanentAddress gets
        // "PermanentAddress1".
        return sharedPref.getString(PresentAddress, "");
    }

    //Get Candidate Present Pincode
    public String getCandidatePresentPincode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(PresentPincode, "");
    }

    //Get Candidate Present Landmark
    public String getCandidatePresentLandmark() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(PresentLandmark, "");
    }

    //Get Candidate PPincode
    public String getPPincode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Holds the JSON "Pincode" value; compare getCandidatePincode, which reads a different
        // key.
        return sharedPref.getString(PPincode, "");
    }

    //Get Candidate Recruiter ID
    public String getCandidateRecruiterID() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(RecruiterID, "");
    }

    //Get Candidate KeySkill IDs
    public String getCandidateKeySkillIDs() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // parseJsonResult does not store this key, so it reads "" right after a parse.
        return sharedPref.getString(KeySkillIDs, "");
    }

    //Get Candidate Driving License No
    public String getCandidateDLNo() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(DLNo, "");
    }

    //Get Candidate Driving License Expiry Date
    public String getCandidateDLExpiryDate() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(DLExpiryDate, "");
    }

    //Get Candidate Type
    public String getCandidateType() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(CandidateType, "");
    }

    //Get Candidate ID_EMS
    public String getCandidateID_EMS() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Int from the JSON "CandidateID_EMS" field, stored as decimal text.
        return sharedPref.getString(CandidateID_EMS, "");
    }

    public String getOTPNo() {
        SharedPreferences sharedPref = context.getSharedPreferences("OTPMobileNo", Context.MODE_PRIVATE);
        // Reads the OTPMobileNo file, which only removeOTPMobileNoSharedPreference touches here;
        // "" when absent.
        return sharedPref.getString(MobileNo, "");
    }



    public String getIsAllowMobileAttendance() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Holds the text "true" or "false" taken from a JSON boolean, so callers must compare
        // strings; "" before any parse.
        return sharedPref.getString(IsAllowMobileAttendance, "");
    }

    public boolean isAadharCardScanned() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Boolean key spelled "isAadharCardScanned"; parseJsonResult does not set it, so after a
        // parse it reads false.
        return sharedPref.getBoolean(IsAadharCardScanned, false);
    }

    public String getAadharNumber() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Stores "" in place of a JSON null or the text "null".
        return sharedPref.getString(AadharNumber, "");
    }

    public String getMarriageStatus() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Reads the "MaritalStatus" key filled from the JSON field of the same name.
        return sharedPref.getString(MaritalStatus, "");
    }


    public String getClietEmpCode() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Filled from the JSON "ClientEmpCode" field.
        return sharedPref.getString(ClientEmpCode, "");
    }


    //Remove Candidate shared preference
    public void removeSharedPreference() {
        // Clears every key in the Candidate file, including the Initialized flag; commit() writes
        // before returning, and other files such as Attendance and OTPMobileNo keep their data.
        SharedPreferences prefs = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    //Remove Candidate Mobile no shared preference
    public void removeOTPMobileNoSharedPreference() {
        // Synchronous clear of the OTPMobileNo file only; getOTPNo returns "" afterwards.
        SharedPreferences prefs = context.getSharedPreferences("OTPMobileNo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }


    //Set JSON Result in shared preference
    public void parseJsonResult(String jsonResult) {
        // The Candidate file is cleared before parsing starts, so an unreadable string, a JSON
        // object with an "Error" key, or any field lookup that throws leaves the file empty rather
        // than holding an older profile.
        try {
            // Runs first and commits on its own, so the wipe holds even if the JSON below fails to
            // parse.
            removeSharedPreference();
            JSONObject jsonObject = new JSONObject(jsonResult);
            // Any "Error" key, whatever its value, skips all writes, leaving the just-cleared file
            // empty and getSharedPreferenceExistence false.
            if (!jsonObject.has("Error")) {
                SharedPreferences.Editor editor = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE).edit();
                // Both flags are queued with the fields and reach disk only through the single
                // commit below.
                editor.putBoolean(Init, true);
                editor.putBoolean(BasicInfoUpdateStatus, true);
                // org.json getBoolean also accepts the strings "true" and "false"; the result is
                // stored as the text "true" or "false".
                editor.putString(IsAllowMobileAttendance, String.valueOf(jsonObject.getBoolean("IsAllowMobileAttendance")).equalsIgnoreCase("null") ? "" : String.valueOf(jsonObject.getBoolean("IsAllowMobileAttendance")));
                // org.json getString turns a JSON null into the text "null", so the test maps
                // null, or any casing of "null", to "": {"CandidateCode":null} stores "". A
                // missing field throws JSONException instead.
                editor.putString(CandidateCode, jsonObject.getString("CandidateCode").equalsIgnoreCase("null") ? "" : jsonObject.getString("CandidateCode"));
                // getInt also takes numeric strings, so "42" and 42 both store "42"; a JSON null
                // or non-numeric text throws, and the catch then skips the commit, so no field is
                // saved.
                editor.putString(CandidateID, String.valueOf(jsonObject.getInt("CandidateID")).equalsIgnoreCase("null") ? "" : String.valueOf(jsonObject.getInt("CandidateID")));
                editor.putString(CandidateID_EMS, String.valueOf(jsonObject.getInt("CandidateID_EMS")).equalsIgnoreCase("null") ? "" : String.valueOf(jsonObject.getInt("CandidateID_EMS")));
                editor.putString(CandidateName, jsonObject.getString("CandidateName").equalsIgnoreCase("null") ? "" : jsonObject.getString("CandidateName"));
                editor.putString(FatherName, jsonObject.getString("FatherName").equalsIgnoreCase("null") ? "" : jsonObject.getString("FatherName"));
                editor.putString(DOB, jsonObject.getString("DOB").equalsIgnoreCase("null") ? "" : jsonObject.getString("DOB"));
                editor.putString(Gender, jsonObject.getString("Gender").equalsIgnoreCase("null") ? "" : jsonObject.getString("Gender"));
                // The JSON field is "EMail" while the stored key is "Email".
                editor.putString(Email, jsonObject.getString("EMail").equalsIgnoreCase("null") ? "" : jsonObject.getString("EMail"));
                editor.putString(ContactNo, jsonObject.getString("Mobile").equalsIgnoreCase("null") ? "" : jsonObject.getString("Mobile"));
                editor.putString(MaritalStatus, jsonObject.getString("MaritalStatus").equalsIgnoreCase("null") ? "" : jsonObject.getString("MaritalStatus"));
                editor.putString(PermanentAddress, jsonObject.getString("PermanentAddress1").equalsIgnoreCase("null") ? "" : jsonObject.getString("PermanentAddress1"));
                // The JSON "CorrespondencePincode" field is saved under the PermanentPincode key.
                editor.putString(PermanentPincode, jsonObject.getString("CorrespondencePincode").equalsIgnoreCase("null") ? "" : jsonObject.getString("CorrespondencePincode"));
                // The JSON "Pincode" field goes to the "PPincode" key, not to the "Pincode" key
                // that getCandidatePincode reads.
                editor.putString(PPincode, jsonObject.getString("Pincode").equalsIgnoreCase("null") ? "" : jsonObject.getString("Pincode"));
                // The second permanent address line is saved as the present address.
                editor.putString(PresentAddress, jsonObject.getString("PermanentAddress2").equalsIgnoreCase("null") ? "" : jsonObject.getString("PermanentAddress2"));
                // The "ContactNo" field is the alternate number; ContactNo keeps "Mobile".
                editor.putString(AlternativeContactNo, jsonObject.getString("ContactNo").equalsIgnoreCase("null") ? "" : jsonObject.getString("ContactNo"));
                // Same int-to-text path as CandidateID, with the same all-or-nothing effect if it
                // throws.
                editor.putString(RecruiterID, String.valueOf(jsonObject.getInt("RecruiterID")).equalsIgnoreCase("null") ? "" : String.valueOf(jsonObject.getInt("RecruiterID")));
                editor.putString(ClientEmpCode, jsonObject.getString("ClientEmpCode").equalsIgnoreCase("null") ? "" : jsonObject.getString("ClientEmpCode"));
                editor.putString(CityCode, jsonObject.getString("CityCode").equalsIgnoreCase("null") ? "" : jsonObject.getString("CityCode"));
                editor.putString(StateCode, jsonObject.getString("StateCode").equalsIgnoreCase("null") ? "" : jsonObject.getString("StateCode"));
                editor.putString(DLNo, jsonObject.getString("DLNumber").equalsIgnoreCase("null") ? "" : jsonObject.getString("DLNumber"));
                editor.putString(AppointmentURL, jsonObject.getString("AppointmentURL").equalsIgnoreCase("null") ? "" : jsonObject.getString("AppointmentURL"));
                editor.putString(CandidateType, jsonObject.getString("CandidateType").equalsIgnoreCase("null") ? "" : jsonObject.getString("CandidateType"));
                // Same null-to-"" mapping as the other fields, with the test written the other way
                // round.
                editor.putString(AadharNumber, !jsonObject.getString("AadharNumber").equalsIgnoreCase("null") ? jsonObject.getString("AadharNumber") : "");
                // Stored as decimal text without the "null" test, so a JSON null here throws and
                // nothing is committed.
                editor.putString(AttendanceStatus, String.valueOf(jsonObject.getInt("AttendanceStatus")));
                // Stores its own key name as the value, so getAttandaceLog returns "AttandaceLog"
                // only after a complete parse.
                editor.putString(AttandaceLog, "AttandaceLog");
                // commit() writes all queued fields at once and only if every lookup above
                // succeeded.
                editor.commit();
            }
        } catch (JSONException e1) {
            // The exception is printed and not rethrown; callers learn of failure only through
            // getSharedPreferenceExistence being false.
            e1.printStackTrace();
        }
    }


    public String getAttandaceLog() {
        // "" unless the last parseJsonResult run reached its commit.
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        return sharedPref.getString(AttandaceLog, "");
    }

    public String getAttendance() {
        // Separate Attendance file; returns "OUT" when nothing was stored or after
        // removeAttendanceSharedPreference.
        SharedPreferences sharedPref = context.getSharedPreferences("Attendance", Context.MODE_PRIVATE);
        return sharedPref.getString(attend, "OUT");
    }

    public void setAttendance(String attendance) {
        // A null argument is ignored and the previous value stays; any other string, including "",
        // replaces it.
        if (attendance != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("Attendance", Context.MODE_PRIVATE).edit();
            editor.putString(attend, attendance);
            editor.commit();
        }

    }

    //Get Candidate Current Date
    public String getCurrentDate() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Reads key "AttendanceDate", which parseJsonResult does not store, so it reads "" right
        // after a parse.
        return sharedPref.getString(CurrentDate, "");
    }

    //Get Candidate Attendance Status
    public String getAttendanceStatus() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Holds the JSON "AttendanceStatus" int as decimal text.
        return sharedPref.getString(AttendanceStatus, "");
    }

    //Get Candidate Attendance
    public String getAttendance1() {
        SharedPreferences sharedPref = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // Candidate-file key "Attendance", which is separate from the "attend" key in the
        // Attendance file read by getAttendance.
        return sharedPref.getString(Attendance, "");
    }

    //Remove Attendance shared preference
    public void removeAttendanceSharedPreference() {
        // Clears only the Attendance file, resetting getAttendance to "OUT"; Candidate data stays.
        SharedPreferences prefs = context.getSharedPreferences("Attendance", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    ////////////////////////////////////////////Preference keys/////////////////////////////////////////////////////

    private static final String Init = "Initialized";
    /**
     * Key strings used on disk; the stored data is found by these values, so changing one makes
     * earlier saved data unreachable by its getter.
     */
    private static final String BasicInfoUpdateStatus = "BasicInfoUpdateStatus";
    private static final String CandidateCode = "CandidateCode";
    private static final String CandidateID = "CandidateID";
    private static final String CandidateID_EMS = "CandidateID_EMS";
    private static final String CandidateName = "CandidateName";
    private static final String FatherName = "FatherName";
    private static final String DOB = "DOB";
    private static final String Gender = "Gender";
    private static final String Email = "Email";
    private static final String ContactNo = "ContactNo";
    /**
     * Constant and value differ: AlternativeContactNo stores under "AlternateContactNo".
     */
    private static final String AlternativeContactNo = "AlternateContactNo";
    private static final String Address1 = "Address1";
    private static final String Address2 = "Address2";
    private static final String StateCode = "StateCode";
    private static final String CityCode = "CityCode";
    private static final String Pincode = "Pincode";
    private static final String MaritalStatus = "MaritalStatus";
    private static final String PermanentAddress = "PermanentAddress";
    private static final String PermanentPincode = "PermanentPincode";
    private static final String PermanentLandmark = "PermanentLandmark";
    private static final String PresentAddress = "PresentAddress";
    private static final String PresentPincode = "PresentPincode";
    private static final String PresentLandmark = "PresentLandmark";
    private static final String PPincode = "PPincode";
    private static final String RecruiterID = "RecruiterID";
    private static final String ClientEmpCode = "ClientEmpCode";
    private static final String KeySkillIDs = "KeySkillIDs";
    private static final String DLNo = "DLNo";
    private static final String DLExpiryDate = "DLExpiryDate";
    /**
     * Lowercase first letter, unlike the other Candidate keys.
     */
    private static final String IsAadharCardScanned = "isAadharCardScanned";
    private static final String AadharNumber = "AadharNumber";
    private static final String AppointmentURL = "AppointmentURL";
    private static final String CandidateType = "CandidateType";
    private static final String IsAllowMobileAttendance = "IsAllowMobileAttendance";
    private static final String MobileNo = "MobileNo";
    /**
     * Ecode and Password are read from the Empolyee file, not the Candidate file.
     */
    private static final String Ecode = "Ecode";
    private static final String Password = "Password";
    /**
     * Stored as an int in the StartTrip file and read with getInt.
     */
    private static final String TripID = "TripID";
    private static final String AttandaceLog = "AttandaceLog";
    /**
     * Lives in the Attendance file, written by setAttendance and read by getAttendance.
     */
    private static final String attend = "attend";
    /**
     * Constant CurrentDate stores under the key string "AttendanceDate".
     */
    private static final String CurrentDate = "AttendanceDate";
    private static final String AttendanceStatus = "AttendanceStatus";
    /**
     * Candidate-file key read by getAttendance1; clearing the Candidate file removes it too.
     */
    private static final String Attendance = "Attendance";

}
