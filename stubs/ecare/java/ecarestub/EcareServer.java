package ecarestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the ECare web service (/api/ECare/...), which can't be had here: a small HTTP
 * server on this machine serving the endpoints the app calls. Employees, their letters, leave
 * applications and the settings texts are seeded from stubs/ecare/seed.json; profile pictures,
 * signatures, attendance and generated PDFs are kept in memory from request to request.
 * Form fields come in the POST body, the leave reports' fields in headers, as the app sends them.
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=ecarestub.EcareServer
 * -Dexec.classpathScope=test
 */
public class EcareServer {
    static final String[] LETTER_TYPES = {"Warning", "Absconding", "ContractExtension", "ProjectCompletion",
            "Increment", "Reliving", "Transfer", "Termination"};

    private final HttpServer server;
    private final File seed;
    private String token;
    private JSONObject settings;
    private final Map<String, JSONObject> employees = new LinkedHashMap<>(); // by CandidateID
    private final Map<String, String> offerSignatures = new HashMap<>();    // by CandidateID
    private final Map<String, String> letterSignatures = new HashMap<>();   // by CandidateID/LogID
    private final Map<String, String> attendance = new HashMap<>();         // IN or OUT, by CandidateID
    private final List<String> attendanceLog = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public EcareServer(int port, File seed) throws IOException, JSONException {
        this.seed = seed;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Back to the seed data: stored pictures, signatures, attendance and files are dropped. */
    public synchronized void reset() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        token = data.getString("Token");
        settings = data.getJSONObject("Generalsetting");
        employees.clear();
        JSONArray list = data.getJSONArray("Employees");
        for (int i = 0; i < list.length(); i++) {
            JSONObject employee = list.getJSONObject(i);
            employees.put(String.valueOf(employee.getInt("CandidateID")), employee);
        }
        offerSignatures.clear();
        letterSignatures.clear();
        attendance.clear();
        attendanceLog.clear();
        files.clear();
    }

    public static void main(String[] args) throws Exception {
        EcareServer server = new EcareServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                new File("stubs/ecare/seed.json"));
        server.start();
        System.out.println("ECare stand-in at " + server.baseUrl() + "api/ECare/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The attendance marks so far, one "CandidateID STATUS latitude,longitude" line each. */
    public synchronized List<String> attendanceLog() {
        return new ArrayList<>(attendanceLog);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                body = files.get(path.substring(7));
                type = "application/pdf";
            } else if (path.startsWith("/api/ECare/")) {
                Object answer = answer(path.substring(11), fields(exchange));
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = null;
            }
        } catch (JSONException e) {
            body = ("{\"Error\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
            code = 500;
        }
        if (body == null) {
            body = "Not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            code = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields of the POST body, or for a GET the request headers. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (exchange.getRequestMethod().equals("GET")) {
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                fields.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
            }
            return fields;
        }
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(Locale.ROOT),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private Object answer(String endpoint, Map<String, String> in) throws JSONException {
        if (!token.equals(in.get("token"))) {
            return failure(endpoint, "Invalid Token");
        }
        if (endpoint.equals("Login")) {
            return login(in.get("empcode"), in.get("password"));
        } else if (endpoint.equals("GetEMSDataForMobile")) {
            return new JSONObject().put("Generalsetting", new JSONArray().put(settings));
        } else if (endpoint.equals("GetLeaveApplictionDetailReport")) {
            return leaveDetail(in.get("leaveapplicationid"));
        }
        String id = first(in, "empid", "emp_id", "candidateempid");
        JSONObject employee = id == null ? null : employees.get(id);
        if (employee == null) {
            return failure(endpoint, "Employee not found");
        }
        switch (endpoint) {
            case "GetEmployeeProfilePic":
                return array(new JSONObject().put("ProfilePic", employee.optString("ProfilePic")));
            case "UpdateProfilePic":
                return updateProfilePic(employee, in.get("profile_pic"));
            case "MarkAttendanceGeoFancing":
                return markAttendance(id, in.get("status"), in.get("latitude"), in.get("longitude"));
            case "SignatureExists":
                return array(new JSONObject().put("Status", offerSignatures.containsKey(id) ? 0 : 1));
            case "UpdateSignature":
                return storeSignature(offerSignatures, id, in.get("signature"), "");
            case "GetLettersCount":
                return lettersCount(employee);
            case "GetLettersList":
                return lettersList(employee, in.get("type"));
            case "LetterSignatureExists": {
                JSONObject letter = letter(employee, in.get("logid"), null);
                boolean unsigned = letter != null && !letterSignatures.containsKey(id + "/" + letter.getInt("LogID"));
                return array(new JSONObject().put("Status", unsigned ? 1 : 0));
            }
            case "UpdateLetterSignature": {
                JSONObject letter = letter(employee, in.get("logid"), null);
                if (letter == null) return failure(endpoint, "Letter not found");
                return storeSignature(letterSignatures, id + "/" + letter.getInt("LogID"), in.get("signature"),
                        settings.getString("ValuePart1"));
            }
            case "GetDownLoadURLSNew":
                return downloadUrl(employee, in.get("type"), in.get("logsid"));
            case "GetLeaveReport":
                return leaveReport(employee);
            default:
                return null;
        }
    }

    /** An error in the shape that the endpoint's caller reads. */
    private static Object failure(String endpoint, String message) throws JSONException {
        switch (endpoint) {
            case "Login":
            case "GetEMSDataForMobile":
                return new JSONObject().put("Error", message);
            case "GetLettersCount":
            case "SignatureExists":
            case "LetterSignatureExists":
                return array(new JSONObject().put("Status", 0).put("Result", message));
            case "UpdateSignature":
            case "UpdateLetterSignature":
                return array(new JSONObject().put("State", false).put("Result", message).put("ValuePart", ""));
            default:
                return array(new JSONObject().put("Error", message));
        }
    }

    private JSONObject login(String code, String password) throws JSONException {
        for (JSONObject employee : employees.values()) {
            if (employee.getString("CandidateCode").equalsIgnoreCase(code == null ? "" : code)
                    && employee.getString("Password").equals(password)) {
                JSONObject answer = new JSONObject(employee.toString());
                answer.remove("Password");
                answer.remove("ProfilePic");
                answer.remove("Letters");
                answer.remove("LeaveApplications");
                answer.remove("OfferLetter");
                // 1: the next mark is IN, 0: the employee is marked IN and the next mark is OUT.
                String id = String.valueOf(employee.getInt("CandidateID"));
                answer.put("AttendanceStatus", "IN".equals(attendance.get(id)) ? 0 : 1);
                return answer;
            }
        }
        return new JSONObject().put("Error", "Invalid employee code or password");
    }

    private static JSONArray updateProfilePic(JSONObject employee, String picture) throws JSONException {
        try {
            if (picture == null || Base64.getMimeDecoder().decode(picture).length == 0) {
                return array(new JSONObject().put("State", false).put("Res", "Profile picture is required"));
            }
        } catch (IllegalArgumentException e) {
            return array(new JSONObject().put("State", false).put("Res", "Profile picture is not an image"));
        }
        employee.put("ProfilePic", picture);
        return array(new JSONObject().put("State", true).put("Res", "Profile picture updated"));
    }

    /** IN is taken only when not IN, OUT only after IN; Msg is the employee's state afterwards. */
    private JSONArray markAttendance(String id, String status, String latitude, String longitude) throws JSONException {
        try {
            Double.parseDouble(latitude);
            Double.parseDouble(longitude);
        } catch (RuntimeException e) {
            return array(new JSONObject().put("Error", "Location is required to mark attendance"));
        }
        String current = attendance.containsKey(id) ? attendance.get(id) : "OUT";
        if (!"IN".equals(status) && !"OUT".equals(status)) {
            return array(new JSONObject().put("Error", "Status must be IN or OUT"));
        }
        if (status.equals(current)) {
            String result = status.equals("IN") ? "Attendance is already marked IN." : "Please mark attendance IN first.";
            return array(new JSONObject().put("Msg", current).put("Result", result).put("AttendanceStatus", "0"));
        }
        attendance.put(id, status);
        attendanceLog.add(id + " " + status + " " + latitude + "," + longitude);
        return array(new JSONObject().put("Msg", status).put("AttendanceStatus", "1")
                .put("Result", "Attendance " + status + " marked at " + latitude + ", " + longitude + "."));
    }

    private static JSONArray storeSignature(Map<String, String> store, String key, String signature, String valuePart)
            throws JSONException {
        if (signature == null || signature.trim().isEmpty()) {
            return array(new JSONObject().put("State", false).put("Result", "Signature is required").put("ValuePart", ""));
        }
        store.put(key, signature);
        return array(new JSONObject().put("State", true).put("Result", "Signature updated").put("ValuePart", valuePart));
    }

    private static JSONArray lettersCount(JSONObject employee) throws JSONException {
        JSONObject counts = new JSONObject().put("Status", 1);
        for (String type : LETTER_TYPES) counts.put(type, 0);
        JSONArray letters = employee.getJSONArray("Letters");
        for (int i = 0; i < letters.length(); i++) {
            String type = letters.getJSONObject(i).getString("Type");
            counts.put(type, counts.getInt(type) + 1);
        }
        return array(counts);
    }

    private static JSONArray lettersList(JSONObject employee, String type) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray letters = employee.getJSONArray("Letters");
        for (int i = 0; i < letters.length(); i++) {
            JSONObject letter = letters.getJSONObject(i);
            if (letter.getString("Type").equals(type)) {
                list.put(new JSONObject().put("EmployeeLettersLogID", letter.getInt("LogID"))
                        .put("RefNo", letter.getString("RefNo")));
            }
        }
        return list;
    }

    /** The employee's letter with that log id (sent as "31" or "31.0"), of the type when one is given. */
    private static JSONObject letter(JSONObject employee, String logId, String type) throws JSONException {
        int id;
        try {
            id = (int) Double.parseDouble(logId);
        } catch (RuntimeException e) {
            return null;
        }
        JSONArray letters = employee.getJSONArray("Letters");
        for (int i = 0; i < letters.length(); i++) {
            JSONObject letter = letters.getJSONObject(i);
            if (letter.getInt("LogID") == id && (type == null || letter.getString("Type").equals(type))) {
                return letter;
            }
        }
        return null;
    }

    private JSONArray downloadUrl(JSONObject employee, String type, String logsId) throws JSONException {
        String id = String.valueOf(employee.getInt("CandidateID"));
        String who = "Employee: " + employee.getString("CandidateName") + " (" + employee.getString("CandidateCode") + ")";
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        List<String> lines = new ArrayList<>();
        if ("OfferLetter".equals(type)) {
            JSONObject offer = employee.optJSONObject("OfferLetter");
            if (offer == null) return array(new JSONObject().put("Res", "No offer letter found for this employee."));
            if (!offerSignatures.containsKey(id)) return array(new JSONObject().put("Res", "Please sign the offer letter first."));
            lines.add("Offer Letter");
            lines.add(who);
            lines.add("Designation: " + offer.getString("Designation"));
            lines.add("Joining date: " + offer.getString("JoiningDate"));
            lines.add("Monthly salary: " + offer.getString("MonthlySalary"));
        } else {
            JSONObject letter = letter(employee, logsId, type);
            if (letter == null) return array(new JSONObject().put("Res", "Letter not found."));
            if (!letterSignatures.containsKey(id + "/" + letter.getInt("LogID"))) {
                return array(new JSONObject().put("Res", "Please sign the letter first."));
            }
            lines.add(type + " Letter");
            lines.add("Ref No: " + letter.getString("RefNo"));
            lines.add(who);
        }
        lines.add("Signed electronically, issued on " + today);
        String name = type + "_" + id + "_" + (files.size() + 1) + ".pdf";
        files.put(name, pdf(lines));
        return array(new JSONObject().put("Res", "").put("DownloadURL", baseUrl() + "files/" + name));
    }

    private static byte[] pdf(List<String> lines) {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 12);
                content.setLeading(18);
                content.newLineAtOffset(72, 720);
                for (String line : lines) {
                    content.showText(line);
                    content.newLine();
                }
                content.endText();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray leaveReport(JSONObject employee) throws JSONException {
        JSONArray report = new JSONArray();
        JSONArray applications = employee.getJSONArray("LeaveApplications");
        for (int i = 0; i < applications.length(); i++) {
            JSONObject application = new JSONObject(applications.getJSONObject(i).toString());
            application.put("NoOfDays", leaveDays(application).size());
            report.put(application);
        }
        return report;
    }

    /** One row a leave day of the application; a cancelled application has none. */
    private JSONArray leaveDetail(String leaveApplicationId) throws JSONException {
        for (JSONObject employee : employees.values()) {
            JSONArray applications = employee.getJSONArray("LeaveApplications");
            for (int i = 0; i < applications.length(); i++) {
                JSONObject application = applications.getJSONObject(i);
                if (application.getString("LeaveApplicationID").equals(leaveApplicationId)) {
                    JSONArray rows = new JSONArray();
                    for (String day : leaveDays(application)) {
                        rows.put(new JSONObject().put("LeaveDate", day).put("LeaveType", application.getString("LeaveType"))
                                .put("Status", application.getString("Status")).put("AppliedDate", application.getString("AppliedDate")));
                    }
                    return rows;
                }
            }
        }
        return array(new JSONObject().put("Error", "Leave application not found"));
    }

    private static List<String> leaveDays(JSONObject application) throws JSONException {
        List<String> days = new ArrayList<>();
        if (application.getString("Status").equals("Cancelled")) return days;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(application.getString("FromDate")));
            Date to = format.parse(application.getString("ToDate"));
            while (!day.getTime().after(to)) {
                days.add(format.format(day.getTime()));
                day.add(Calendar.DATE, 1);
            }
        } catch (ParseException e) {
            throw new JSONException("Bad leave dates in application " + application.getString("LeaveApplicationID"));
        }
        return days;
    }

    private static String first(Map<String, String> in, String... keys) {
        for (String key : keys) {
            if (in.containsKey(key)) return in.get(key);
        }
        return null;
    }

    private static JSONArray array(JSONObject object) {
        return new JSONArray().put(object);
    }
}
