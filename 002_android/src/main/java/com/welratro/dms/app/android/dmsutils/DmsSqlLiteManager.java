/*
 * Maps named DMS datasets onto local SQLite tables through a DmsSqlLiteDao obtained once in the
 * constructor. Each call becomes a table name plus string maps for conditions, fetched columns or
 * inserted values. Reads return whatever string the DAO builds from the matching rows, mostly from
 * the datainfo column that holds each record's raw JSON. Master data is refreshed by deleting rows
 * scoped to tenant and org and then reinserting them, with refreshItemMasterData relying on
 * insertItemMasterData to parse the three list payloads. The "last" transaction tables pair an
 * insert method with an update that rewrites datainfo on rows matching the same keys.
 */
package com.welratro.dms.app.android.dmsutils;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public method builds fresh HashMap and HashSet arguments per call, so calls share nothing
 * through this class except the DAO reference.
 */
public class DmsSqlLiteManager {
    /**
     * The DAO every method delegates to; it is set once in the constructor and never reassigned.
     */
    private DmsSqlLiteDao sInstance;
    /**
     * Kept from the constructor and only read there, to obtain the DAO.
     */
    private Context mContext;

    public DmsSqlLiteManager(Context context) {
        mContext = context;
        // The DAO comes from getDefaultInstance rather than being constructed here.
        sInstance = DmsSqlLiteDao.getDefaultInstance(mContext);
    }

    /**
     * Reads a tenant's base-package products. The condition basepkgflag = "true" matches the
     * string stored by insertItemMasterData under the retailerProducts key, and only datainfo is
     * requested. It matches the same rows as getProductItems and differs from it only in passing
     * false, not true, as the last DAO argument.
     */
    public String getDmsProducts(String strTenantId) throws Exception {
        String strTableName = "productstockitems";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("basepkgflag", "true");
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strResponse = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strResponse;
    }

    /**
     * This method obtains DMS hierarchy types master data
     * @param strTenantId
     * @return String
     * @throws Exception
     */
    public String getDmsHierarchyTypesData(String strTenantId) throws Exception {
        // Only tenantid is a condition, so every hierarchy-types row of the tenant is returned.
        // refreshItemMasterData deletes the tenant's rows before inserting its single replacement
        // row.
        String strTableName = "dmshierarchytypes";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strResponse = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strResponse;
    }

    /**
     * This method obtains DMS packageunits master data
     * @param strTenantId
     * @return String
     * @throws Exception
     */
    public String getDmsPkgUnits(String strTenantId) throws Exception {
        // Filtered by tenant alone, like the hierarchy-types read. datainfo holds the whole JSON
        // string passed to insertItemMasterData or refreshItemMasterData for the dmsPkgUnits key.
        String strTableName = "dmspkgunits";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strResponse = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strResponse;
    }

    /**
     * This method obtains DMS groups master data
     * @param strTenantId
     * @return String
     * @throws Exception
     */
    public String getDmsGroups(String strTenantId) throws Exception {
        // This table name must match the one chosen for the dmsGroups key in both insert paths, or
        // reads would miss refreshed data.
        String strTableName = "dmsgroups";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strResponse = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strResponse;
    }

    /**
     * This method used to get entity linked zones master data from database
     * @param strTenantId
     * @param strEntityId
     * @return String
     * @throws Exception
     */
    public String getEntityAvailableZones(String strTenantId, String strEntityId) throws Exception {
        // Unlike the other master tables, zones are scoped by orgid as well as tenantid. This
        // matches the orgid column that both insert paths add for the availableZones key.
        String strTableName = "availablezones";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strResponse = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strResponse;
    }

    /**
     * This method used to cleanup dms items data
     * @param strTableName
     * @param strTenantId
     * @param strEntityId
     * @param strSelCustomerType
     * @throws Exception
     */
    public void cleanupDmsTableRecords(String strTableName, String strTenantId, String strEntityId, String strSelCustomerType) throws Exception {
        // Compares the literal table name, so only these three names delete anything, and any
        // other name returns without touching the database. Customer rows are keyed by parentorgid
        // and type, so only one customer type of the entity is cleared. For example, tenant T,
        // entity E and type X removes just E's rows of type X.
        if (strTableName.equals("dmsentitycustomers")) {
            Map<String, String> dataMapObj = new HashMap<String, String>();
            dataMapObj.put("tenantid", strTenantId);
            dataMapObj.put("parentorgid", strEntityId);
            dataMapObj.put("type", strSelCustomerType);
            this.sInstance.deleteDmsTableRecords(strTableName, dataMapObj);
        } else if (strTableName.equals("dmsstockitems")) {
            Map<String, String> dataMapObj = new HashMap<String, String>();
            dataMapObj.put("tenantid", strTenantId);
            dataMapObj.put("orgid", strEntityId);
            this.sInstance.deleteDmsTableRecords(strTableName, dataMapObj);
        } else if (strTableName.equals("productstockitems")) {
            Map<String, String> dataMapObj = new HashMap<String, String>();
            dataMapObj.put("tenantid", strTenantId);
            dataMapObj.put("orgid", strEntityId);
            this.sInstance.deleteDmsTableRecords(strTableName, dataMapObj);
        }
    }

    /**
     * This method is used to add and cleanup dms item master data
     * @param strTableKey
     * @param strTenantId
     * @param strEntityId
     * @param strTableData
     * @throws Exception
     */
    public void refreshItemMasterData(String strTableKey, String strTenantId, String strEntityId, String strTableData) throws Exception {
        // strTableName is filled according to the key below. The delete filter always starts with
        // tenantid, then gains whichever org column the chosen table uses.
        String strTableName = "";
        Map<String, String> dataMapObj = new HashMap<String, String>();
        dataMapObj.put("tenantid", strTenantId);
        // For the three list keys, the delete here removes the old rows. insertItemMasterData then
        // parses strTableData and writes one row per item using maps of its own, so dataMapObj
        // serves only as the delete condition.
        if (strTableKey.equals("stockItems")) {
            strTableName = "dmsstockitems";
            dataMapObj.put("orgid", strEntityId);
            // Clean up the existing data
            this.sInstance.deleteDmsTableRecords(strTableName, dataMapObj);
            // Add the latest data
            this.insertItemMasterData(strTableKey, strTenantId, strEntityId, strTableData);
        } else if (strTableKey.equals("dmsEntityCustomers")) {
            // Customers are deleted by parentorgid with no type, so every customer type of the
            // entity is replaced at once. cleanupDmsTableRecords, by contrast, clears a single
            // type.
            strTableName = "dmsentitycustomers";
            dataMapObj.put("parentorgid", strEntityId);
            // Clean up the existing data
            this.sInstance.deleteDmsTableRecords(strTableName, dataMapObj);
            // Add the latest data
            this.insertItemMasterData(strTableKey, strTenantId, strEntityId, strTableData);
        } else if (strTableKey.equals("retailerProducts")) {
            strTableName = "productstockitems";
            dataMapObj.put("orgid", strEntityId);
            // Clean up the existing data
            this.sInstance.deleteDmsTableRecords(strTableName, dataMapObj);
            // Add the latest data
            this.insertItemMasterData(strTableKey, strTenantId, strEntityId, strTableData);
        } else {
            // Single-record keys: the whole strTableData string becomes one row's datainfo.
            // Hierarchy types, groups and package units add no org column, so their rows are
            // tenant-wide.
            if (strTableKey.equals("availableZones")) {
                strTableName = "availablezones";
                dataMapObj.put("orgid", strEntityId);
            } else if (strTableKey.equals("dmsHierarchyTypes")) {
                strTableName = "dmshierarchytypes";
            } else if (strTableKey.equals("dmsGroups")) {
                strTableName = "dmsgroups";
            } else if (strTableKey.equals("dmsPkgUnits")) {
                strTableName = "dmspkgunits";
            }
            // Cleanup the old data
            this.sInstance.deleteDmsTableRecords(strTableName, dataMapObj);
            // Add the latest data
            dataMapObj.put("datainfo", strTableData);
            // datainfo is added only after the delete, so the delete matches on tenant (and org
            // for zones) alone. The same map, now with datainfo, is then inserted, which gives the
            // new row exactly the keys the delete used.
            this.sInstance.insertSingleRecord(strTableName, dataMapObj);
        }
    }

    /**
     * This method is used to insert selected type customers data information
     * @param strTenantId
     * @param strCustomersDataJson
     * @throws Exception
     */
    public void insertSelTypeCustomersData(String strTenantId, String strCustomersDataJson) throws Exception {
        // Adds customers of one type without deleting anything first, so earlier rows for the same
        // type stay unless they are cleared, for example through cleanupDmsTableRecords for
        // dmsentitycustomers.
        String strTableName = "dmsentitycustomers";
        List<Map<String, String>> lstDataMapObj = new ArrayList<>();
        // strCustomersDataJson must be a JSON array of customer objects; a malformed string makes
        // the JSONArray constructor throw JSONException.
        JSONArray arCustTypeDataObj = new JSONArray(strCustomersDataJson);
        int iLen = arCustTypeDataObj.length();
        for (int i = 0; i < iLen; i++) {
            Map<String, String> dataMapObj = new HashMap<String, String>();
            dataMapObj.put("tenantid", strTenantId);
            // getString throws JSONException when any listed key is missing. Because rows are only
            // collected in this loop, that aborts the batch before anything is inserted.
            JSONObject custTypeDataObj = arCustTypeDataObj.getJSONObject(i);
            dataMapObj.put("parentorgid", custTypeDataObj.getString("parentorgid"));
            dataMapObj.put("parentName", custTypeDataObj.getString("parentName"));
            dataMapObj.put("type", custTypeDataObj.getString("type"));
            dataMapObj.put("orgtypename", custTypeDataObj.getString("orgtypename"));
            dataMapObj.put("zoneid", custTypeDataObj.getString("zoneid"));
            dataMapObj.put("zoneName", custTypeDataObj.getString("zoneName"));
            dataMapObj.put("orggroup", custTypeDataObj.getString("orggroup"));
            dataMapObj.put("orgid", custTypeDataObj.getString("orgid"));
            dataMapObj.put("name", custTypeDataObj.getString("name"));
            dataMapObj.put("contactno", custTypeDataObj.getString("contactno"));
            dataMapObj.put("status", custTypeDataObj.getString("status"));
            // The full object is kept as datainfo, which the customer read methods return. The
            // separate columns give those methods fields to filter on, such as parentorgid, type,
            // name and contactno.
            dataMapObj.put("datainfo", custTypeDataObj.toString());
            lstDataMapObj.add(dataMapObj);
        }
        // An empty array makes no DAO call.
        if (!lstDataMapObj.isEmpty()) {
            this.sInstance.insertMultiRecords(strTableName, lstDataMapObj);
        }
    }

    /**
     * This method is used to insert item master data information
     * @param strTableKey
     * @param strTenantId
     * @param strEntityId
     * @param strTableData
     * @throws Exception
     */
    public void insertItemMasterData(String strTableKey, String strTenantId, String strEntityId, String strTableData) throws Exception {
        String strTableName = "";
        // The customers payload is an array whose first element is an object keyed by customer
        // type, each key holding an array of customers. Any further elements are ignored, and an
        // empty outer array makes getJSONObject(0) throw.
        if (strTableKey.equals("dmsEntityCustomers")) {
            strTableName = "dmsentitycustomers";
            JSONArray arTableData = new JSONArray(strTableData);
            JSONObject tempTableDataObj = arTableData.getJSONObject(0);
            Iterator<?> keys = tempTableDataObj.keys();
            List<Map<String, String>> lstDataMapObj = new ArrayList<>();
            while (keys.hasNext()) {
                String strKey = (String) keys.next();
                JSONArray arCustTypeDataObj = tempTableDataObj.getJSONArray(strKey);
                int iLen = arCustTypeDataObj.length();
                // A type with no customers still gets a placeholder row carrying the type and an
                // empty datainfo, so getDmsEntityCustomerTypes, which reads the type column, still
                // reports that type. For example, {"A":[],"B":[c1,c2]} yields one placeholder row
                // for A and two rows for B.
                if (iLen == 0) {
                    Map<String, String> dataMapObj = new HashMap<String, String>();
                    dataMapObj.put("tenantid", strTenantId);
                    dataMapObj.put("parentorgid", strEntityId);
                    dataMapObj.put("type", strKey);
                    dataMapObj.put("datainfo", "");
                    lstDataMapObj.add(dataMapObj);
                }
                for (int i = 0; i < iLen; i++) {
                    Map<String, String> dataMapObj = new HashMap<String, String>();
                    dataMapObj.put("tenantid", strTenantId);
                    JSONObject custTypeDataObj = arCustTypeDataObj.getJSONObject(i);
                    // Populated customers take parentorgid and type from each object, not from
                    // strEntityId and the key. Those values must therefore agree with the entity
                    // and key for the delete in refreshItemMasterData to find these rows next
                    // time.
                    dataMapObj.put("parentorgid", custTypeDataObj.getString("parentorgid"));
                    dataMapObj.put("parentName", custTypeDataObj.getString("parentName"));
                    dataMapObj.put("type", custTypeDataObj.getString("type"));
                    dataMapObj.put("orgtypename", custTypeDataObj.getString("orgtypename"));
                    dataMapObj.put("zoneid", custTypeDataObj.getString("zoneid"));
                    dataMapObj.put("zoneName", custTypeDataObj.getString("zoneName"));
                    dataMapObj.put("orggroup", custTypeDataObj.getString("orggroup"));
                    dataMapObj.put("orgid", custTypeDataObj.getString("orgid"));
                    dataMapObj.put("name", custTypeDataObj.getString("name"));
                    dataMapObj.put("contactno", custTypeDataObj.getString("contactno"));
                    dataMapObj.put("status", custTypeDataObj.getString("status"));
                    dataMapObj.put("datainfo", custTypeDataObj.toString());
                    lstDataMapObj.add(dataMapObj);
                }
            }
            // All types are written in one insertMultiRecords call after the loop, so a missing
            // field in any one customer stops the insert for every type.
            this.sInstance.insertMultiRecords(strTableName, lstDataMapObj);
        } else if (strTableKey.equals("stockItems")) {
            // Each stock row is scoped by strEntityId as orgid, the column that
            // refreshItemMasterData and cleanupDmsTableRecords delete by.
            strTableName = "dmsstockitems";
            JSONArray arTableData = new JSONArray(strTableData);
            int iLen = arTableData.length();
            List<Map<String, String>> lstDataMapObj = new ArrayList<>();
            for (int i = 0; i < iLen; i++) {
                Map<String, String> dataMapObj = new HashMap<String, String>();
                dataMapObj.put("tenantid", strTenantId);
                JSONObject stockItemDataObj = arTableData.getJSONObject(i);
                dataMapObj.put("orgid", strEntityId);
                String strEntityType = stockItemDataObj.getString("type");
                dataMapObj.put("type", strEntityType);
                // The row key's source depends on type: a TopMost item uses its own _id, and any
                // other type uses its itemmasterrowkey field. For example, {type: TopMost, _id: X}
                // stores X, while a non-TopMost item with itemmasterrowkey Y stores Y.
                if (strEntityType.equals("TopMost")) {
                    dataMapObj.put("itemmasterrowkey", stockItemDataObj.getString("_id"));
                } else {
                    dataMapObj.put("itemmasterrowkey", stockItemDataObj.getString("itemmasterrowkey"));
                }
                dataMapObj.put("itemname", stockItemDataObj.getString("itemname"));
                dataMapObj.put("itemdescription", stockItemDataObj.getString("itemdescription"));
                dataMapObj.put("itemgroup", stockItemDataObj.getString("itemgroup"));
                dataMapObj.put("dmsitemid", stockItemDataObj.getString("dmsitemid"));
                String strSkuFlag = stockItemDataObj.getString("itemskuflag");
                dataMapObj.put("itemskuflag", strSkuFlag);
                // dmsitemskuid is read only when itemskuflag is exactly the string "true".
                // Otherwise the key need not exist in the JSON and is left out of the row map.
                if (strSkuFlag.equals("true")) {
                    dataMapObj.put("dmsitemskuid", stockItemDataObj.getString("dmsitemskuid"));
                }
                dataMapObj.put("iteminfoflag", stockItemDataObj.getString("iteminfoflag"));
                dataMapObj.put("pkgid", stockItemDataObj.getString("pkgid"));
                dataMapObj.put("pkgunit", stockItemDataObj.getString("pkgunit"));
                dataMapObj.put("itemschemeflag", stockItemDataObj.getString("itemschemeflag"));
                dataMapObj.put("status", stockItemDataObj.getString("status"));
                // dmsitemid is stored as its own column because getSelStockItems filters on it and
                // getUniqueStockItems passes it as the unique field.
                dataMapObj.put("datainfo", stockItemDataObj.toString());
                lstDataMapObj.add(dataMapObj);
            }
            this.sInstance.insertMultiRecords(strTableName, lstDataMapObj);
        } else if (strTableKey.equals("retailerProducts")) {
            // Product rows always use _id as itemmasterrowkey, with no type check, and carry no
            // type or itemschemeflag column.
            strTableName = "productstockitems";
            JSONArray arTableData = new JSONArray(strTableData);
            int iLen = arTableData.length();
            List<Map<String, String>> lstDataMapObj = new ArrayList<>();
            for (int i = 0; i < iLen; i++) {
                Map<String, String> dataMapObj = new HashMap<String, String>();
                dataMapObj.put("tenantid", strTenantId);
                JSONObject stockItemDataObj = arTableData.getJSONObject(i);
                dataMapObj.put("orgid", strEntityId);
                String strKeyId = stockItemDataObj.getString("_id");
                dataMapObj.put("itemmasterrowkey", strKeyId);
                // basepkgflag is copied as the JSON string value. The product reads match it
                // against "true", so rows holding any other value are never returned by them.
                dataMapObj.put("basepkgflag", stockItemDataObj.getString("basepkgflag"));
                dataMapObj.put("itemname", stockItemDataObj.getString("itemname"));
                dataMapObj.put("itemdescription", stockItemDataObj.getString("itemdescription"));
                dataMapObj.put("itemgroup", stockItemDataObj.getString("itemgroup"));
                dataMapObj.put("dmsitemid", stockItemDataObj.getString("dmsitemid"));
                String strSkuFlag = stockItemDataObj.getString("itemskuflag");
                dataMapObj.put("itemskuflag", strSkuFlag);
                if (strSkuFlag.equals("true")) {
                    dataMapObj.put("dmsitemskuid", stockItemDataObj.getString("dmsitemskuid"));
                }
                dataMapObj.put("iteminfoflag", stockItemDataObj.getString("iteminfoflag"));
                dataMapObj.put("pkgid", stockItemDataObj.getString("pkgid"));
                dataMapObj.put("pkgunit", stockItemDataObj.getString("pkgunit"));
                dataMapObj.put("status", stockItemDataObj.getString("status"));
                dataMapObj.put("datainfo", stockItemDataObj.toString());
                lstDataMapObj.add(dataMapObj);
            }
            // As in the stock branch, an empty array still reaches insertMultiRecords with an
            // empty list, whereas insertSelTypeCustomersData skips the call in that case.
            this.sInstance.insertMultiRecords(strTableName, lstDataMapObj);
        } else {
            // The remaining keys store strTableData unparsed as the datainfo of a single row.
            Map<String, String> dataMapObj = new HashMap<String, String>();
            dataMapObj.put("tenantid", strTenantId);
            dataMapObj.put("datainfo", strTableData);
            if (strTableKey.equals("dmsHierarchyTypes")) {
                strTableName = "dmshierarchytypes";
            } else if (strTableKey.equals("dmsGroups")) {
                strTableName = "dmsgroups";
            } else if (strTableKey.equals("dmsPkgUnits")) {
                strTableName = "dmspkgunits";
            } else if (strTableKey.equals("availableZones")) {
                // Among these keys only zones add orgid, which getEntityAvailableZones filters on.
                strTableName = "availablezones";
                dataMapObj.put("orgid", strEntityId);
            }
            this.sInstance.insertSingleRecord(strTableName, dataMapObj);
        }
    }

    /**
     * This method used to get customer types of entity
     * @param strTenantId
     * @param strEntityId
     * @return String
     * @throws Exception
     */
    public String getDmsEntityCustomerTypes(String strTenantId, String strEntityId) throws Exception {
        // Requests only the type column and passes true as the first DAO flag, unlike the datainfo
        // reads, which pass false. Placeholder rows from insertItemMasterData count here because
        // they carry a type.
        String strTableName = "dmsentitycustomers";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("parentorgid", strEntityId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("type");
        String strResponse = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, true, false);
        return strResponse;
    }

    /**
     * This method used to get entity customers data, optionally filtered by customer type
     * @param strTenantId
     * @param strEntityId
     * @param strCustomerType
     * @return String
     * @throws Exception
     */
    public String getDmsEntityCustomersData(String strTenantId, String strEntityId, String strCustomerType) throws Exception {
        String strTableName = "dmsentitycustomers";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("parentorgid", strEntityId);
        boolean bLimitFlag = true;
        // A null or empty type adds no type condition, so all customers of the entity are
        // returned. For example, type "" matches every type under parentorgid E, while a non-empty
        // type narrows the result to that type.
        if (strCustomerType != null && !strCustomerType.isEmpty()) {
            colValMap.put("type", strCustomerType);
        }
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strResponse = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, bLimitFlag);
        return strResponse;
    }

    /**
     * This method filters customers data based on name or contact number
     * @param strTenantId
     * @param strEntityId
     * @param strCustomerType
     * @param strFilterText
     * @return String
     * @throws Exception
     */
    public String getFilteredCustomersData(String strTenantId, String strEntityId, String strCustomerType, String strFilterText) throws Exception {
        String strTableName = "dmsentitycustomers";
        Map<String, String> colValMap  = new HashMap<String, String>();
        boolean bLimitFlag = true;
        colValMap.put("tenantid", strTenantId);
        colValMap.put("parentorgid", strEntityId);
        if (strCustomerType != null && !strCustomerType.isEmpty()) {
            colValMap.put("type", strCustomerType);
        }
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        // The same filter text is applied to both name and contactno, and the "or" operator is
        // passed alongside them so a row can qualify through either column. The equality
        // conditions on tenant, parent and optional type travel separately in colValMap.
        Map<String, String> regexColValMap = new HashMap<String, String>();
        regexColValMap.put("name", strFilterText);
        regexColValMap.put("contactno", strFilterText);
        String strRegexOptr = "or";
        // This goes through the DAO's fetchRowsByRegexConditionsNew, whereas the stock-item text
        // search calls fetchRowsByRegexConditions.
        String strResponse = this.sInstance.fetchRowsByRegexConditionsNew(strTableName, colValMap, regexColValMap, strRegexOptr, stFetchFields, false, bLimitFlag);
        return strResponse;
    }

    /**
     * This method used to get organization selected stock items data
     * @param strTenantId
     * @param strEntityId
     * @return String
     * @throws Exception
     */
    public String getStockItems(String strTenantId, String strEntityId) throws Exception {
        // Fetches dmsitemid alongside datainfo and passes true as the last flag, as the other
        // stock reads do.
        String strTableName = "dmsstockitems";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        stFetchFields.add("dmsitemid");
        String strStockItems = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, true);
        return strStockItems;
    }

    /**
     * This method used to fetch base package product items data
     * @param strTenantId
     * @param strEntityId
     * @return String
     * @throws Exception
     */
    public String getProductItems(String strTenantId, String strEntityId) throws Exception {
        // Filters on tenantid and basepkgflag "true" only, the same conditions as getDmsProducts,
        // with true rather than false as the last DAO flag.
        String strTableName = "productstockitems";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("basepkgflag", "true");
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strStockItems = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, true);
        return strStockItems;
    }

    /**
     * This method used to fetch all items belongs to selected dms item id
     * @param strTenantId
     * @param strEntityId
     * @param strDmsItemId
     * @return String
     * @throws Exception
     */
    public String getSelStockItems(String strTenantId, String strEntityId, String strDmsItemId) throws Exception {
        // Adds dmsitemid to the tenant and org conditions, returning every stock row of the org
        // that carries that item id.
        String strTableName = "dmsstockitems";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        colValMap.put("dmsitemid", strDmsItemId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strStockItems = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, true);
        return strStockItems;
    }

    /**
     * This method is used to get unique org items data grouped by dmsitemid
     * @param strTenantId
     * @param strEntityId
     * @return String
     * @throws Exception
     */
    public String getUniqueStockItems(String strTenantId, String strEntityId) throws Exception {
        String strTableName = "dmsstockitems";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("dmsitemid");
        stFetchFields.add("datainfo");
        // dmsitemid is named both as a fetched field and as the unique field, which lets the DAO
        // return one entry per item id rather than one per stock row.
        Set<String> arUniqueDbFields = new HashSet<String>();
        arUniqueDbFields.add("dmsitemid");
        String strStockItems = this.sInstance.fetchUniqueRowsByConditions(strTableName, colValMap, stFetchFields, arUniqueDbFields, true);
        return strStockItems;
    }

    /**
     * This method filters dms stock items data based on itemname or description
     * @param strTenantId
     * @param strEntityId
     * @param strFilterText
     * @return String
     * @throws Exception
     */
    public String getFilteredStockItemsData(String strTenantId, String strEntityId, String strFilterText) throws Exception {
        // Conditions are tenant and org. The filter text is matched against itemname and
        // itemdescription, the two columns insertItemMasterData fills from the stock JSON.
        String strTableName = "dmsstockitems";
        Map<String, String> colValMap  = new HashMap<String, String>();
        boolean bLimitFlag = true;
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        Map<String, String> regexColValMap = new HashMap<String, String>();
        regexColValMap.put("itemname", strFilterText);
        regexColValMap.put("itemdescription", strFilterText);
        String strRegexOptr = "or";
        String strResponse = this.sInstance.fetchRowsByRegexConditions(strTableName, colValMap, regexColValMap, strRegexOptr, stFetchFields, false, bLimitFlag);
        return strResponse;
    }

    /**
     * This method filters and fetches the unique dms stock items based on itemname or description
     * @param strTableName
     * @param strTenantId
     * @param strEntityId
     * @param strFilterText
     * @return String
     * @throws Exception
     */
    public String getFilteredUniqueStockItemsData(String strTableName, String strTenantId, String strEntityId, String strFilterText) throws Exception {
        // The table comes from the caller rather than being fixed. Both dmsstockitems and
        // productstockitems are written with orgid, itemname and itemdescription columns, so the
        // search applies to either.
        Map<String, String> colValMap  = new HashMap<String, String>();
        boolean bLimitFlag = true;
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("dmsitemid");
        stFetchFields.add("datainfo");
        Set<String> arUniqueDbFields = new HashSet<String>();
        arUniqueDbFields.add("dmsitemid");
        Map<String, String> regexColValMap = new HashMap<String, String>();
        regexColValMap.put("itemname", strFilterText);
        regexColValMap.put("itemdescription", strFilterText);
        String strRegexOptr = "or";
        // Uses fetchRowsBySearchRegexConditions with the same conditions, "or" operator and
        // fetched fields as getFilteredStockItemsData.
        String strResponse = this.sInstance.fetchRowsBySearchRegexConditions(strTableName, colValMap, regexColValMap, strRegexOptr, stFetchFields, false, bLimitFlag);
        return strResponse;
    }

    /**
     * This method used to get last closing stock data
     * @param strTenantId
     * @param strEntityId
     * @return String
     * @throws Exception
     */
    public String getLastClosingStockData(String strTenantId, String strEntityId) throws Exception {
        // The snapshot is looked up by tenant and org only; txnitemtype is not part of the
        // condition.
        String strTableName = "lastupdatestock";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strStockItemsData = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strStockItemsData;
    }

    /**
     * This method used to add latest stock closing data
     * @param strTenantId
     * @param strEntityId
     * @param strStockItems
     * @throws Exception
     */
    public void addLastClosingStockData(String strTenantId, String strEntityId, String strStockItems) throws Exception {
        // Always inserts, tagging the row StockUpdate in txnitemtype, without checking whether a
        // row for the same tenant and org already exists.
        String strTableName = "lastupdatestock";
        Map<String, String> dataMapObj = new HashMap<String, String>();
        dataMapObj.put("tenantid", strTenantId);
        dataMapObj.put("orgid", strEntityId);
        dataMapObj.put("txnitemtype", "StockUpdate");
        dataMapObj.put("datainfo", strStockItems);
        this.sInstance.insertSingleRecord(strTableName, dataMapObj);
    }

    /**
     * This method used to update latest stock closing data
     * @param strTenantId
     * @param strEntityId
     * @param strStockItems
     * @throws Exception
     */
    public int updateLastClosingStockData(String strTenantId, String strEntityId, String strStockItems) throws Exception {
        String strTableName = "lastupdatestock";
        // Only datainfo is rewritten, on rows matching tenant and org. The returned count comes
        // straight from updateSelectedFields.
        Map<String, String> updateFieldValMap = new HashMap<String, String>();
        updateFieldValMap.put("datainfo", strStockItems);
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        int nRows = this.sInstance.updateSelectedFields(strTableName, updateFieldValMap, colValMap);
        return nRows;
    }

    /**
     * This method used to fetch lastpurchase request data
     * @param strTenantId
     * @param strEntityId
     * @return String
     * @throws Exception
     */
    public String getLastPurchaseReqItemsData(String strTenantId, String strEntityId) throws Exception {
        // Same lookup shape as the closing-stock read, against lastpurchaserequest.
        String strTableName = "lastpurchaserequest";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strStockItemsData = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strStockItemsData;
    }

    /**
     * This method used to add last purchase request data
     * @param strTenantId
     * @param strEntityId
     * @param strPurchaseReqItems
     * @throws Exception
     */
    public void addLastPurchaseReqItemsData(String strTenantId, String strEntityId, String strPurchaseReqItems) throws Exception {
        // Tagged PurchaseReq, and inserts without looking for an earlier row.
        String strTableName = "lastpurchaserequest";
        Map<String, String> dataMapObj = new HashMap<String, String>();
        dataMapObj.put("tenantid", strTenantId);
        dataMapObj.put("orgid", strEntityId);
        dataMapObj.put("txnitemtype", "PurchaseReq");
        dataMapObj.put("datainfo", strPurchaseReqItems);
        this.sInstance.insertSingleRecord(strTableName, dataMapObj);
    }

    /**
     * This method used to update purchase request data
     * @param strTenantId
     * @param strEntityId
     * @param strPurchaseReqItems
     * @throws Exception
     */
    public int updateLastPurchaseReqItemsData(String strTenantId, String strEntityId, String strPurchaseReqItems) throws Exception {
        String strTableName = "lastpurchaserequest";
        // Rewrites datainfo on rows matching tenant and org and returns the DAO's count.
        Map<String, String> updateFieldValMap = new HashMap<String, String>();
        updateFieldValMap.put("datainfo", strPurchaseReqItems);
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        int nRows = this.sInstance.updateSelectedFields(strTableName, updateFieldValMap, colValMap);
        return nRows;
    }

    /**
     * This method used to get last sales order data
     * @param strTenantId
     * @param strEntityId
     * @param strCustomerType
     * @param CustomerId
     * @param strRouteId
     * @return String
     * @throws Exception
     */
    public String getLastSalesOrderData(String strTenantId, String strEntityId, String strCustomerType, String CustomerId, String strRouteId) throws Exception {
        // The route is an optional condition. A null or empty strRouteId adds none, so the
        // customer's last order under any route matches; a non-empty route narrows the match to
        // rows stored with that routeid.
        String strTableName = "lastsalesorder";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        colValMap.put("customertype", strCustomerType);
        colValMap.put("customerid", CustomerId);
        if (strRouteId != null && !strRouteId.isEmpty()) {
            colValMap.put("routeid", strRouteId);
        }
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strOrderItemsData = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strOrderItemsData;
    }

    /**
     * This method used to add last sales order data
     * @param strTenantId
     * @param strEntityId
     * @param strCustomerType
     * @param strCustomerId
     * @param strRouteId
     * @param strLineItems
     * @param strCustomerName
     * @throws Exception
     */
    public void addLastSalesOrderData(String strTenantId, String strEntityId, String strCustomerType, String strCustomerId,
                                      String strRouteId, String strLineItems, String strCustomerName) throws Exception {
        // Stores customername and routeid besides the lookup keys; routeid is put into the map
        // whatever its value.
        String strTableName = "lastsalesorder";
        Map<String, String> dataMapObj = new HashMap<String, String>();
        dataMapObj.put("tenantid", strTenantId);
        dataMapObj.put("orgid", strEntityId);
        dataMapObj.put("customertype", strCustomerType);
        dataMapObj.put("customerid", strCustomerId);
        dataMapObj.put("customername", strCustomerName);
        dataMapObj.put("routeid", strRouteId);
        dataMapObj.put("txnitemtype", "SalesOrder");
        dataMapObj.put("datainfo", strLineItems);
        this.sInstance.insertSingleRecord(strTableName, dataMapObj);
    }

    /**
     * This method used to update last sales order data
     * @param strTenantId
     * @param strEntityId
     * @param strCustomerType
     * @param strCustomerId
     * @param strRouteId
     * @param strLineItems
     * @throws Exception
     */
    public int updateLastSalesOrderData(String strTenantId, String strEntityId, String strCustomerType, String strCustomerId,
                                         String strRouteId, String strLineItems) throws Exception {
        String strTableName = "lastsalesorder";
        // routeid is among the updated fields, not the conditions. The row for tenant, org,
        // customer type and customer is therefore found whatever route it had, and then takes the
        // new route. After that, getLastSalesOrderData finds it only with the new route or an
        // empty one.
        Map<String, String> updateFieldValMap = new HashMap<String, String>();
        updateFieldValMap.put("routeid", strRouteId);
        updateFieldValMap.put("datainfo", strLineItems);
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        colValMap.put("customertype", strCustomerType);
        colValMap.put("customerid", strCustomerId);
        int nRows = this.sInstance.updateSelectedFields(strTableName, updateFieldValMap, colValMap);
        return nRows;
    }

    /**
     * This method used to get last invoice data
     * @param strTenantId
     * @param strEntityId
     * @param strCustomerType
     * @param CustomerId
     * @param strRouteId
     * @return String
     * @throws Exception
     */
    public String getLastInvoiceData(String strTenantId, String strEntityId, String strCustomerType, String CustomerId, String strRouteId) throws Exception {
        // Mirrors getLastSalesOrderData against lastinvoice, with the same optional route
        // condition.
        String strTableName = "lastinvoice";
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        colValMap.put("customertype", strCustomerType);
        colValMap.put("customerid", CustomerId);
        if (strRouteId != null && !strRouteId.isEmpty()) {
            colValMap.put("routeid", strRouteId);
        }
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strInvoiceItemsData = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strInvoiceItemsData;
    }

    /**
     * This method used to add last invoice data
     * @param strTenantId
     * @param strEntityId
     * @param strCustomerType
     * @param strCustomerId
     * @param strRouteId
     * @param strLineItems
     * @param strCustomerName
     * @throws Exception
     */
    public void addLastInvoiceData(String strTenantId, String strEntityId, String strCustomerType, String strCustomerId,
                                    String strRouteId, String strLineItems, String strCustomerName) throws Exception {
        // Tagged DirectInvoice. customername is stored but is not one of the lookup conditions.
        String strTableName = "lastinvoice";
        Map<String, String> dataMapObj = new HashMap<String, String>();
        dataMapObj.put("tenantid", strTenantId);
        dataMapObj.put("orgid", strEntityId);
        dataMapObj.put("customertype", strCustomerType);
        dataMapObj.put("customerid", strCustomerId);
        dataMapObj.put("customername", strCustomerName);
        dataMapObj.put("routeid", strRouteId);
        dataMapObj.put("txnitemtype", "DirectInvoice");
        dataMapObj.put("datainfo", strLineItems);
        this.sInstance.insertSingleRecord(strTableName, dataMapObj);
    }

    /**
     * This method used to update last invoice data
     * @param strTenantId
     * @param strEntityId
     * @param strCustomerType
     * @param strCustomerId
     * @param strRouteId
     * @param strLineItems
     * @throws Exception
     */
    public int updateLastInvoiceData(String strTenantId, String strEntityId, String strCustomerType, String strCustomerId,
                                      String strRouteId, String strLineItems) throws Exception {
        String strTableName = "lastinvoice";
        // As with sales orders, routeid is updated rather than matched, so the customer's invoice
        // row moves to the new route.
        Map<String, String> updateFieldValMap = new HashMap<String, String>();
        updateFieldValMap.put("routeid", strRouteId);
        updateFieldValMap.put("datainfo", strLineItems);
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("tenantid", strTenantId);
        colValMap.put("orgid", strEntityId);
        colValMap.put("customertype", strCustomerType);
        colValMap.put("customerid", strCustomerId);
        int nRows = this.sInstance.updateSelectedFields(strTableName, updateFieldValMap, colValMap);
        return nRows;
    }

    /**
     * This method used to add failed data
     * @param strTransactionNo
     * @param strTransactionType
     * @param strCustomerType
     * @param strCustomerId
     * @param strRouteId
     * @param strLineItems
     * @param strCustomerName
     * @throws Exception
     */
    public void addFailedData(String strTransactionNo,String strTransactionType, String strCustomerType, String strCustomerId,
                                   String strRouteId, String strLineItems, String strCustomerName) throws Exception {
        // Failed rows carry no tenantid or orgid. They are keyed by transaction number,
        // transaction name and customer, and tagged failed in txnitemtype.
        String strTableName = "faileddata";
        Map<String, String> dataMapObj = new HashMap<String, String>();
        dataMapObj.put("transactionno", strTransactionNo);
        dataMapObj.put("transactionname", strTransactionType);
        dataMapObj.put("customertype", strCustomerType);
        dataMapObj.put("customerid", strCustomerId);
        dataMapObj.put("customername", strCustomerName);
        dataMapObj.put("routeid", strRouteId);
        dataMapObj.put("txnitemtype", "failed");
        dataMapObj.put("datainfo", strLineItems);
        this.sInstance.insertSingleRecord(strTableName, dataMapObj);
    }

    /**
     * This method used to get failed data
     * @param strTransactionType
     * @param strCustomerType
     * @param CustomerId
     * @param strRouteId
     * @return String
     * @throws Exception
     */
    public String getFailedData(String strTransactionType, String strCustomerType,
                                String CustomerId, String strRouteId) throws Exception {
        String strTableName = "faileddata";
        Map<String, String> colValMap  = new HashMap<String, String>();
        // Looks up by transaction name and customer but not by transaction number, so every failed
        // transaction of that kind for the customer can match. The route condition is optional, as
        // in the other last-data reads.
        colValMap.put("transactionname", strTransactionType);
        colValMap.put("customertype", strCustomerType);
        colValMap.put("customerid", CustomerId);
        if (strRouteId != null && !strRouteId.isEmpty()) {
            colValMap.put("routeid", strRouteId);
        }
        Set<String> stFetchFields = new HashSet<String>();
        stFetchFields.add("datainfo");
        String strInvoiceItemsData = this.sInstance.fetchRowsByConditions(strTableName, colValMap, stFetchFields, false, false);
        return strInvoiceItemsData;
    }

    /**
     * This method used to update failed data
     * @param strTransactionNo
     * @param strTransactionType
     * @param strCustomerType
     * @param strCustomerId
     * @param strRouteId
     * @param strLineItems
     * @throws Exception
     */
    public int updateFailedData(String strTransactionNo, String strTransactionType, String strCustomerType, String strCustomerId,
                                 String strRouteId, String strLineItems) throws Exception {
        String strTableName = "faileddata";
        // The update condition includes transactionno, so only the failed row of that transaction
        // changes, with routeid and datainfo both overwritten.
        Map<String, String> updateFieldValMap = new HashMap<String, String>();
        updateFieldValMap.put("routeid", strRouteId);
        updateFieldValMap.put("datainfo", strLineItems);
        Map<String, String> colValMap  = new HashMap<String, String>();
        colValMap.put("transactionno", strTransactionNo);
        colValMap.put("transactionname", strTransactionType);
        colValMap.put("customertype", strCustomerType);
        colValMap.put("customerid", strCustomerId);
        int nRows = this.sInstance.updateSelectedFields(strTableName, updateFieldValMap, colValMap);
        return nRows;
    }

    /**
     * This method used to get total records from the table
     * @param tablename
     * @return long
     */
    public long getProfilesCount(String tablename) {
        // queryNumEntries returns the table's row count. tablename is passed straight to it, so it
        // must name an existing table.
        SQLiteDatabase db = sInstance.getReadableDatabase();
        long cnt = DatabaseUtils.queryNumEntries(db, tablename);
        db.close();
        return cnt;
    }

    /**
     * This method used to clean up the records of all tables
     * @throws Exception
     */
    public void cleanMobileData() throws Exception {
        // Delegates to the DAO's cleanDatabaseRecords, which, unlike the scoped deletes above,
        // takes no tenant or org condition.
        this.sInstance.cleanDatabaseRecords();
    }
}
