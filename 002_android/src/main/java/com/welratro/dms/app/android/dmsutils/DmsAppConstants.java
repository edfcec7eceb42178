/*
 * Holds the app's shared string and number constants: server endpoints, customer and organisation
 * types, transaction and data-source names, preference names, default address values, status and
 * flag strings, and timing values. Most fields are static final. DMS_CUSTOMER_TYPE and
 * DMS_DEVICE_IMEINO are plain static fields, so they act as process-wide mutable state.
 * DmsAsyncHttpClient builds every request URL from SERVER_BASE_URL and uses DMS_DEFAULT_TIMEOUT.
 */
package com.welratro.dms.app.android.dmsutils;

public class DmsAppConstants {
    /**
     * Request paths are appended to this after a "/", so it must not end with a slash.
     */
    public static final String SERVER_BASE_URL = "http://dms.example/dms";

    public static final String SERVER_URL_JUNOPORTAL = "http://portal.example/service/vl";
    public static final String SERVER_URL_JUNOVERSION = "http://portal.example/service/vc";
    public static final String MOBILE_SERVICE_NAME = "mobile-json-data";

    public static final String FEATURE_FAILED_ORDER_REASON = "Failed_Order_Reason";

    public static final String DMS_CUSTOMER = "DmsCustomer";
    public static final String DMS_BOTTOMMOST_CUSTOMER = "BottomMost";
    public static final String DMS_PROSPECT_CUSTOMER = "ProspectCustomer";
    /**
     * Not final: starts as the prospect customer type and can be reassigned at run time by any
     * code in the process.
     */
    public static String DMS_CUSTOMER_TYPE = DmsAppConstants.DMS_PROSPECT_CUSTOMER;

    public static final String DEFAULT_CITY_NAME = "Others";
    public static final String DEFAULT_STATE_NAME = "Others";
    public static final String DEFAULT_COUNTRY_NAME = "India";
    /**
     * Pairs with DEFAULT_GSTCODE_NAME, whose text starts with this same code.
     */
    public static final String DEFAULT_GST_STATE_CODE = "0";
    public static final String DEFAULT_GSTCODE_NAME = "0 - No State GST Code Found";

    public static final String STATUS_ACTIVE = "Active";
    public static final String STATUS_INACTIVE = "Inactive";
    /**
     * Kept as a string, so it is compared with other strings rather than with numeric status
     * codes.
     */
    public static final String HTTP_STATUS_SUCCESS = "200";

    public static final String DMS_RETAILER_APP = "RetailerApp";
    public static final String DMS_RETAILER_APP_SHARED_PREFERENCE = "RetailerApp_preference";
    public static final String DMS_I9_APP = "I9App";

    public static final String DMS_LOGIN_SHARED_PREFERENCE = "login_preference";

    public static final String SOURCE_ANDROID_RETAILER_APP = "AndroidRetailerApp";
    public static final String SOURCE_ANDROID_I9_APP = "AndroidI9App";

    public static final String TXN_TYPE_SALESORDER = "SalesOrder";
    public static final String TXN_TYPE_DIRECT_INVOICE = "DirectInvoice";
    public static final String TXN_TYPE_PURCHASE_REQ = "PurchaseReq";
    public static final String TXN_TYPE_STOCK_UPDATE = "StockUpdate";
    public static final String TXN_TYPE_FAILEDDATA = "failed";

    // Constant for sending data to server
    public static final String DATA_SOURCE_SALESORDER_CREATE = "salesorder-create";
    public static final String DATA_SOURCE_INVOICE_CREATE = "invoice-create";
    public static final String DATA_SOURCE_PURCHASEREQ_CREATE = "purchasereq-create";
    public static final String DATA_SOURCE_CLOSINGSTOCK_UPDATE = "closingstock-update";

    /**
     * Not final and starts empty, so readers see "" until some code assigns a device number.
     */
    public static String DMS_DEVICE_IMEINO = "";
    /**
     * Fixed at compile time to the I9 app type.
     */
    public static final String DMS_APK_TYPE = DMS_I9_APP;
    public static final String LICENSE_DEVICE_TYPE = "JUNO2AT";

    public static final String dbVersion = "1";

    public static final String  TYPE_SALES_ORDER= "SalesOrder";
    public static final String TYPE_REORDER_INVOICE = "ReOrder";
    public static final String  TYPE_SALES_INVOICE= "Invoice";
    public static final String  TYPE_MULTIORDERS_INVOICE= "MultiOrdersInvoice";
    public static final String  TYPE_PURCHASE_REQUISITION= "PurchaseRequisition";
    public static final String  TYPE_DIRECT_INVOICE= "DirectInvoice";

    public static final String  REORDER_STOCKNORM = "Stock-Norm";
    public static final String  REORDER_MOQ = "MOQ";

    public static final String ORG_TYPE_TOPMOST = "TopMost";
    public static final String ORG_TYPE_BOTTOMMOST = "BottomMost";

    public static final String DMS_APP_DEFAULT_BUILD_VERSION = "1.0.4";

    public static final String DMS_APP_MSG_DATA_REFRESH_REQUIRED = "dataRefreshFlag";
    public static final String DMS_APP_MSG_UPDATE_REQUIRED = "update_required";
    /**
     * A count in seconds, unlike DMS_DEFAULT_TIMEOUT, which is in milliseconds.
     */
    public static final int DMS_DATA_LOADING_SECOND = 40;
    /**
     * Sixty seconds; DmsAsyncHttpClient applies it as both the connect and the response timeout.
     */
    public static final int DMS_DEFAULT_TIMEOUT = 60000;
    public static final String            COMMENT_OTHER_REASON              	            = "Other Reason";

    public static final String DMS_DEFAULT_IMEINO = "123abcd4566_234";

    /**
     * Visibility and edit flags are kept as strings, including "true" and "false", so they are
     * compared with text values.
     */
    public static final String FLAG_HIDDEN= "hidden";
    public static final String FLAG_VISIBLE = "visible";
    public static final String FLAG_EDITABLE = "editable";
    public static final String FLAG_READONLY = "readonly";
    public static final String FLAG_TRUE = "true";
    public static final String FLAG_FALSE = "false";

    // Download links
    public static final String AppDownloadURL = "http://downloads.example/android/app.apk";

    public static final String ACTION_TANANT_TOC_DASHBOARD = "TOCDashBoardTanent";
    public static final String ACTION_TANANT_DASHBOARD = "DashboardTanent";

    public static final String releaseNoteVersion="0";
}
