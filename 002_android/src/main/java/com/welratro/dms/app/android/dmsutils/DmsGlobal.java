/*
 * Holds app-wide mutable state as public static fields: JSON texts, flags for errors, server load,
 * activation and updates, and the texts of user-facing messages. No field is final, so any class
 * can read or overwrite any of them at any time. Nothing here synchronizes access, so a value
 * written on one thread is not guaranteed to be visible on another. Defaults are set once at class
 * load and last until overwritten.
 */
package com.welratro.dms.app.android.dmsutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Variables used to interact with Dms
public class DmsGlobal {

    //JSON text of tenant based GST state codes
    public static String strGstStateCodesJson = "";
    public static String strFailedVisitData = "";
    /**
     * Holds the text "false" rather than a boolean, so checks must compare strings, for example
     * strOnholdCheck.equals("true").
     */
    public static String strOnholdCheck = "false";
    public static String msgFailed = "Your transaction failed because Your database is old.Kindly remove invalid items marked in red color and do your transaction again";
    /**
     * Each JSON object here is created once at class load and shared, so adding a key changes it
     * for every reader.
     */
    public static JSONObject geolocObj = new JSONObject();
    public static JSONObject readOnlyFeatures = new JSONObject();
    public static JSONObject tenantFeatures = new JSONObject();
    /**
     * A plain HashMap from String to Double, with no locking of its own.
     */
    public static Map<String, Double> locMap = new HashMap<String, Double>();
    //JSON text holding Special Discounts Complete Details
    public static String strSplDiscountView = "";
    public static String strReadOnlyView = "";
    public static boolean error = false;
    /**
     * Both keys start as null, so readers must check for null before using them.
     */
    public static String clientKey = null,clientst=null;
    /**
     * Holds the four-letter text "null", not a null reference, so errorMsg == null is false even
     * before any error is stored.
     */
    public static String errorMsg = "null";
    public static String msgDeviceLocationNotFound = "Currently not found location";
    public static boolean activationSuccess = false;
    public static String errorCode = "T";
    public static String msgNoData = "No Data Available";
    public static String msgJsonException = "Error Reading Data.\nKindly remove Special Charachters from the ledger Names.\nPlease Note : Characters like (!@#$%^&*(),?/<>|~`) are Allowed";
    public static boolean serverbusy = false;
    public static String msgServerBusy ="Server Busy...Please Try Again Later" ;
    public static String ToastMsg = "";
    public static String msgCongrats =  "Congratulations!!! Your device has been successfully activated!!!";
    /**
     * Both update flags start true and stay true until overwritten.
     */
    public static boolean updateAvailable = true;
    /**
     * Stays null until a version text is stored.
     */
    public static String availableVersion = null;
    public static boolean forcedUpdate = true;
    public static String tptBuildName = "3.7.6";


    public static boolean regularUpdate = true;
    public static boolean regularUpdateShown = false;
    public static String msgForceUpdateTitle = "New Version Available";
    public static String msgForceUpdate = "";
    public static String msgUpdateMrkt = "Update from Play Store";
    public static String msgUpdate3P = "Update from WEB";
    public static String msgRegUpdateTitle = "Update";
    public static String msgRegUpdate = "New Update Available !!!";
    public static String marketSearch = "https://play.google.com/store/apps/details?id=com.welratro.dms.app.android&hl=en";
    /**
     * Literals are concatenated into one string; each section is a number and title, then an arrow
     * line, split by newline escapes.
     */
    public static String releaseText = "1. Create Order :- \n--> Create Order, Capture Geo location while creating order, create failed visit order(pre-define reasons)" +
            "\n\n2. Create Invoice :-\n" +
            "--> Create Invoice, Capture Geo location while creating Invoice, create OrderInvoice\n" +

            "\n3. Create Customer :-\n" +
            "--> Add new customer ,Prospect customers\n" +

            "\n4. View Reports :-\n" +
            "--> New Product Launch, View Prospect customer, upload images, View stock of all customer, View Order, View Invoice, View InTransit, View failed visits (Sale Order/Invoice)\n" +

            "\n5. Update Stock :-\n" +
            "--> user can Update their Stock as well as their customer stock\n" +

            "\n6. Purchase Request :-\n" +
            "--> Purchase Request creation .\n" +
            "\n7. Known Issue :-\n" +
            "--> Update Customer Gst issue .\n\n" ;

    public static String msgReleaseNote = "Whats New\n\n 1. Minor bug fixes.\n\n";

    public static String msgPrerequisites = "Prerequisites\n\nThank you for downloading JUNO SendSmart.\n\n To get started kindly follow the below steps:" +
                    "\n\nA. Have valid Tally net ID. \n(Contact Tally helpline to know your ID.)\n" +
                    "\nB. Link your ID to the company you wish to view." +
                    "\nGateway of tally >> quick setup >> tally net >> configure user " +
                    "\n(Ensure your tally net id is of type auditor)\n" +
                    "\nC. Ensure company name and connect name are same." +
                    "\nGateway of tally >> F11 >> tally net feature\n" +
                    "\nD. Connect company online.\nGateway of tally >> F4.\n\n";

}
