/*
 * Gathers the fixed names for the local database: its file name and schema version, the table
 * names, the column keys that queries share, a few keys that are not columns, a row fetch limit,
 * and two words for joining query conditions. Every value is a compile-time constant, so Java
 * inlines it into each class that reads it, and changing a value means rebuilding those classes.
 */
package com.welratro.dms.app.android.dmsutils;

public class DmsDbConstants {
    // Database Constants
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "dmsmobiledb";
    /**
     * Each table name is lowercase letters only, so it can appear bare in query text without
     * quoting.
     */
    public static final String TABLE_DMS_HIERARCHY_TYPES = "dmshierarchytypes";
    public static final String TABLE_DMS_ENTITY_CUSTOMERS = "dmsentitycustomers";
    public static final String TABLE_AVAIL_ZONES = "availablezones";
    public static final String TABLE_DMS_STOCKITEMS = "dmsstockitems";
    public static final String TABLE_DMS_PKGUNITS = "dmspkgunits";
    public static final String TABLE_FAILED_DATA = "faileddata";
    public static final String TABLE_LAST_SALE_ORDER = "lastsalesorder";
    public static final String TABLE_LAST_INVOICE = "lastinvoice";
    public static final String TABLE_LAST_UPDATE_STOCK = "lastupdatestock";
    public static final String TABLE_LAST_PURREQORDR = "lastpurchaserequest";
    public static final String TABLE_DMS_GROUPS = "dmsgroups";
    public static final String TABLE_PRODUCTS_STOCKITEMS = "productstockitems";

    // Common Column Names
    public static final String KEY_ID = "_id";
    /**
     * Column keys from here down are shared, so one constant may name a column in several tables,
     * and renaming it changes it everywhere.
     */
    public static final String KEY_BASEPKGFLAG = "basepkgflag";
    public static final String KEY_ITEM_SKU_FLAG = "itemskuflag";
    public static final String KEY_ITEM_INFO_FLAG = "iteminfoflag";
    public static final String KEY_ITEM_SCHEME_FLAG = "itemschemeflag";
    public static final String KEY_TXN_ITEMS_TYPE = "txnitemtype";
    public static final String KEY_ITEM_NAME = "itemname";
    public static final String KEY_DMSITEMID = "dmsitemid";
    public static final String KEY_DMSITEM_SKUID = "dmsitemskuid";
    public static final String KEY_PKGUNIT = "pkgunit";
    public static final String KEY_PKGID = "pkgid";
    public static final String KEY_ITEM_DESC = "itemdescription";
    public static final String KEY_PARENT_ORGID = "parentorgid";
    public static final String KEY_ITEMMASTERROWKEY = "itemmasterrowkey";
    public static final String KEY_ORGTYPENAME = "orgtypename";
    public static final String KEY_ORGID = "orgid";
    public static final String KEY_CUSTOMER_ID = "customerid";
    public static final String KEY_TENANTID = "tenantid";
    public static final String KEY_CUSTOMER_TYPE = "customertype";
    public static final String KEY_CUSTOMER_NAME = "customername";
    public static final String KEY_ROUTE_ID = "routeid";
    public static final String KEY_ROUTE_NAME = "routename";
    public static final String KEY_ZONEID = "zoneid";
    /**
     * Unlike the other keys, this value and KEY_PARENT_NAME keep a capital letter, so code
     * comparing keys as strings must use them exactly as written.
     */
    public static final String KEY_ZONE_NAME = "zoneName";
    public static final String KEY_PARENT_NAME = "parentName";
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATAINFO = "datainfo";
    public static final String KEY_TRANSACTIONNO = "transactionno";
    public static final String KEY_TRANSACTIONNAME = "transactionname";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ORGGROUP = "orggroup";
    public static final String KEY_ITEMGROUP = "itemgroup";
    public static final String KEY_CONTACTNO = "contactno";

    /**
     * These three values are not column names; they stand for a table name and a search dialog's
     * title and hint text.
     */
    public static final String QUERY_TABLE_NAME = "tablename";
    public static final String SEARCH_DIALOG_TITLE = "dialogtitle";
    public static final String SEARCH_DIALOG_HINT_TEXT = "dialoghinttext";

    //Data Fetch condition
    public static final int DATA_ROW_FETCH_LIMIT = 50;

    //Data Constants
    public static final String DATA_QUERY_OPTR_AND = "and";
    /**
     * Both operator words are lowercase, and SQL reads the keywords AND and OR without regard to
     * case.
     */
    public static final String DATA_QUERY_OPTR_OR = "or";

}
