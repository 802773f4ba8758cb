/*
 * Builds the full address of each service endpoint by appending an endpoint name to one base URL,
 * so every constant shares the same host and path prefix. The base is read from the system
 * property once, when the class is initialized, and all constants are static final values computed
 * then. Setting the property after the class has loaded therefore changes none of them; it must be
 * set before any code touches this class.
 */
package com.fentevo.arcosecare.base.appurls;

public class ApplicationURLs {

    /**
     * The service's base URL; the system property "ecare.base.url" points it elsewhere, such as at
     * the stand-in on this machine.
     */
    private static final String BASE_URL = System.getProperty("ecare.base.url", "https://api.client.example/api/ECare/");


    /**
     * Separate from ApplicationConfiguration.GetToken(), which is the value the leave report
     * request actually sends in its Token header.
     */
    public  static final String Token="YOUR_API_TOKEN";

    public static final String LOGIN = BASE_URL + "Login";
    public static final String GET_DATA = BASE_URL + "GetEMSDataForMobile";
    public static final String CHANGE_PASSWORD = BASE_URL + "ChangePassword";
    public static final String FORGET_PASSWORD = BASE_URL + "ForgetPassword";
    /**
     * The server endpoint name here is MarkAttendanceGeoFancing, spelled differently from the
     * constant name, so search by the string when tracing a call to the server.
     */
    public static final String MARK_ATTENDANCE = BASE_URL + "MarkAttendanceGeoFancing";
    public static final String GetLettersCount = BASE_URL + "GetLettersCount";
    public static final String GetLettersList = BASE_URL + "GetLettersList";
     public static final String LetterSignatureExists = BASE_URL + "LetterSignatureExists";
     public static final String UpdateLetterSignature = BASE_URL + "UpdateLetterSignature";
    public static final String SignatureExists = BASE_URL + "SignatureExists";
    public static final String UpdateSignature = BASE_URL + "UpdateSignature";
    /**
     * GetVerifyOTP and SendOTP pair with the SMS receiver, which reads the code from the reply SMS
     * and hands it to the OTP screen.
     */
    public static final String GetVerifyOTP = BASE_URL + "GetVerifyOTP";
    public static final String SendOTP = BASE_URL + "SendOTP";
    public static final String TripDetails = BASE_URL + "TripDetails";
    public static final String Trip = BASE_URL + "Trip";
    public static final String EndTrip = BASE_URL + "EndTrip";
    public static final String AndroidVersion = BASE_URL + "AndroidVersion";
    public static final String LEAVE_ENTRY = BASE_URL + "LeaveEntry";
    public static final String GET_NOTIFICATION_DATA = BASE_URL + "GetNotificationData";
    public static final String GET_JOB_INFO = BASE_URL + "GetJobInfo";
    public static final String APPLY_JOB = BASE_URL + "ApplyJob";
    public static final String GET_EMPLOYEE_PROFILE_PIC = BASE_URL + "GetEmployeeProfilePic";
    public static final String UPDATE_PROFILE_PIC = BASE_URL + "UpdateProfilePic";
    public static final String GET_USER_DOC_DETAILS = BASE_URL + "GetEmpDocDetails";
    public static final String GET_DOCUMENT_IMAGE = BASE_URL + "GetDocumentImage";
    public static final String DELETE_DOCUMENT = BASE_URL + "DeleteDocument";

    /**
     * Constants from here on use upper-case names, while several above use the endpoint's own
     * mixed-case name; both styles refer to the same base.
     */
    public static final String GET_VOICEOFASSOCIATE_DATA = BASE_URL + "GetVoiceOfAssociateData";
    public static final String GET_STATE_CITY_LOCATION = BASE_URL + "GetStateCityLocation";
    public static final String SAVE_CANDIDATE_DOCUMENT_DETAILS = BASE_URL + "SaveEmployeeDocumentDetails";
    public static final String SAVE_UPDATE_CANDIDATE_BASIC_INFO = BASE_URL + "SaveUpdateCandidateBasicInfo";
    public static final String GET_DESIGNATION = BASE_URL + "GetDesignation";

    public static final String SAVE_BANK_INFO = BASE_URL + "SaveBankInfo";
    public static final String GET_BANK_DETAIL = BASE_URL + "GetBankDetail";

    public static final String SAVE_EMPLOYEE_REFERENCE = BASE_URL + "SaveEmployeeReference";
    public static final String GET_EMPLOYEE_REFERENCE_DETAIL = BASE_URL + "GetEmployeeReferenceDetail";

    public static final String AADHAR_SCANNED_INFO = BASE_URL + "AadharScannedInfo";
    public static final String GET_AADHAR_SCANNED_INFO = BASE_URL + "GetAadharScannedInfo";

    public static final String SAVE_FAMILY_INFO = BASE_URL + "SaveFamilyInfo";
    public static final String GET_EMPLOYEE_FAMILY_DETAIL = BASE_URL + "GetEmployeeFamilyDetail";
    public static final String DELETE_FAMILY_INFO = BASE_URL + "DeleteFamilyInfo";
    public static final String GET_LEAVE_REPORT = BASE_URL + "GetLeaveReport";
    /**
     * Used by LeaveApplicationDetailReportFragment in a GET request that carries the application
     * ID in a header rather than in the query string, so the URL itself never changes per
     * application.
     */
    public static final String GET_LEAVE_DETAIL_REPORT = BASE_URL + "GetLeaveApplictionDetailReport";

    public static final String GET_ESICPF_INFO = BASE_URL + "GetESICPFInfo";
    public static final String GET_DEVICE_ID = BASE_URL + "GetDeviceID";
    public static final String UPLOAD_RESUME = BASE_URL + "UploadResume";

    /**
     * Here and below the constant name and the endpoint name can differ, as with GET_DOWNLOAD_URLS
     * mapping to GetDownLoadURLSNew and SUBMIT_QUERY mapping to GenerateTicket.
     */
    public static final String GET_DOWNLOAD_URLS = BASE_URL + "GetDownLoadURLSNew";
    public static final String SUBMIT_QUERY = BASE_URL + "GenerateTicket";
    public static final String GetTicketDetails = BASE_URL + "GetTicketDetails";
    public static final String GetCallCategoryAndSubCategory = BASE_URL + "GetCallCategoryAndSubCategory";



}
