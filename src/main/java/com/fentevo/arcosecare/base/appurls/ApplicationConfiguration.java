/*
 * Holds the service address, namespace, connection name, token, app version and four SMS sender
 * names as static fields that the whole app shares and reads through static getters. The third
 * sender name alone has a setter, so it can be replaced at run time, and every later read,
 * including the SMS receiver's check of each incoming message, sees the new value.
 */
package com.fentevo.arcosecare.base.appurls;

public class ApplicationConfiguration {

    private static String URL = "https://beta.vendor.example/HRMgmtWebService/MillionMindEMSWebService.asmx";
    private static String NAMESPACE = "http://vendor.example/";
    private static String CCode = "ConnectionStringName";
    /**
     * Sent as the Token request header by the leave report request through GetToken.
     */
    private static String Token = "YOUR_API_TOKEN";

    private static String AppVersion = "1.0.1.1";
    /**
     * Sender names 1 to 4 are matched as substrings of an incoming SMS sender address by
     * SMSListener, in this order.
     */
    private static String SMSSenderName1 = "AM-VNDRDB";
    private static String SMSSenderName2="AD-VNDRDB";
    private static String SMSSenderName3="IM-VNDRDB";
    private static String SMSSenderName4="VNDRDB";

    public static String getSMSSenderName3() {return  SMSSenderName3;}

    public static void setSMSSenderName3(String smsSenderName) {SMSSenderName3 = smsSenderName;}

    public static String GetNameSpace() {
        return NAMESPACE;
    }

    public static String GetURL() {
        return URL;
    }

    public static String GetCCode() {
        return CCode;
    }

    public static String GetToken() {
        return Token;
    }

    public static String getAppVersion() {
        return AppVersion;
    }

    public static String getSMSSenderName1() {
        return SMSSenderName1;
    }

    public static String getSMSSenderName2() {
        return  SMSSenderName2;
    }

    public static String getSMSSenderName4() {
        return  SMSSenderName4;
    }
}
