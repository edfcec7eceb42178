/*
 * Keeps the mobile app's distribution data in a local SQLite database and offers generic insert,
 * update, delete and query helpers over its tables. A single shared helper, reached through
 * getDefaultInstance, creates the twelve listed tables when the database is first created and
 * drops and recreates them when the version changes. Most helpers open a connection through that
 * shared instance and build SQL from column-to-value maps, with a ? placeholder for each value.
 * They close the connection before returning. The query builders pass their SQL to one of two
 * processFetchSqlQuery overloads, which turn the cursor rows into a JSON array string and parse
 * the datainfo column as nested JSON.
 */
package com.welratro.dms.app.android.dmsutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper subclass that is used as a process-wide singleton, so that all callers share
 * one helper for the same database file.
 */
public class DmsSqlLiteDao extends SQLiteOpenHelper {
	private Context mCxt;
	/**
	 * Connection that the current call is working on. onCreate sets it for table creation, and
	 * each helper reassigns it from sInstance and closes it before returning, so no value carries
	 * over between calls.
	 */
	private SQLiteDatabase sqlDbase=null;
	/**
	 * Set only by getDefaultInstance. Instance methods call sInstance rather than this to get a
	 * database, so getDefaultInstance must run before any helper is used, or those calls hit a
	 * null reference.
	 */
	private static DmsSqlLiteDao sInstance;
	
	/**
	 * Single list of table names that onCreate, onUpgrade and cleanDatabaseRecords all loop over.
	 * A table added to createDmsMobileTable must also be added here, or it will never be created,
	 * dropped or cleared.
	 */
	private String[] arDmsTableNames = new String[] {"dmshierarchytypes","dmsstockitems","availablezones",
			"dmsgroups","dmspkgunits","dmsentitycustomers","lastsalesorder","lastinvoice","lastupdatestock",
			"lastpurchaserequest","productstockitems","faileddata"};

	/**
	 * Private so that instances can only be obtained through getDefaultInstance. The name and
	 * version passed up decide which file is opened and when onUpgrade runs.
	 */
	private DmsSqlLiteDao(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);    
	    mCxt=context;
	}

	/**
	 * Synchronized, so concurrent first calls build only one helper. It stores the application
	 * context rather than the one passed in, so the singleton does not keep an Activity or other
	 * short-lived context alive.
	 */
	public static synchronized DmsSqlLiteDao getDefaultInstance(Context context) {
	    if (sInstance == null) {
	      sInstance = new DmsSqlLiteDao(context.getApplicationContext());
	    }
	    return sInstance;
	}
	
	private static final String DB_NAME = "dmsmobiledb"; 
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
	 * wipes and rebuilds every table.
	 */
	private static final int DATABASE_VERSION = 4;
	 
	@Override
	public void onOpen(SQLiteDatabase sqlDbase) {
		super.onOpen(sqlDbase);
		
		if (!sqlDbase.isReadOnly()) {
		}
 
	}
	
	/**
	 * Called by SQLiteOpenHelper inside its own transaction the first time the database file is
	 * created. Each table's result code (0 or -1) is printed, but a failure does not stop the loop
	 * or the open.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlDbase) {
		// createDmsMobileTable runs its statement on the sqlDbase field, not on a parameter, so
		// the field must point at the database being created before the loop starts.
		this.sqlDbase = sqlDbase;
		int icreateStatus = 0;
		for (int i=0;i<arDmsTableNames.length;i++) {
			icreateStatus = createDmsMobileTable(arDmsTableNames[i]);
			System.out.println("table "+arDmsTableNames[i]+" create Status - "+icreateStatus);
		}
	}
	
	/**
	 * Treats every version change the same way, whether the version goes up or down, and keeps no
	 * data between versions.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqlDbaseObj, int oldVersion, int newVersion) {
		System.out.println("Upgrading database from version " + oldVersion + " to "
	        + newVersion + ", which will destroy all old data");

		// DROP TABLE IF EXISTS lets the loop succeed even when a listed table was never created
		// under the old version.
		for (int i=0;i<arDmsTableNames.length;i++) {
			sqlDbaseObj.execSQL("DROP TABLE IF EXISTS " + arDmsTableNames[i]);
		}
	    // Rebuilds the now-empty schema through the same path as a fresh install, which also
	    // points sqlDbase at sqlDbaseObj.
	    onCreate(sqlDbaseObj);
	}
	
	/**
	 * Looks up the fixed CREATE TABLE IF NOT EXISTS statement for a known table name and runs it
	 * on sqlDbase. It returns 0 on success and -1 on a failure that it logs. Every column is TEXT.
	 * Only faileddata lacks tenantid, and most tables keep their full payload in datainfo.
	 */
	public int createDmsMobileTable(String strTableName) {
		String strCreateTableSyntax = "";
		int ireqStatus = 0;
		if (strTableName.equals("dmshierarchytypes")) {		
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS dmshierarchytypes(tenantid TEXT,datainfo TEXT)";
		} else if (strTableName.equals("dmsgroups")) {		
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS dmsgroups(tenantid TEXT,datainfo TEXT)";
		} else if (strTableName.equals("dmspkgunits")) {		
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS dmspkgunits(tenantid TEXT,datainfo TEXT)";
		} else if (strTableName.equals("availablezones")) {		
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS availablezones(tenantid TEXT,orgid TEXT,datainfo TEXT)";
		} else if (strTableName.equals("dmsentitycustomers")) {		
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS dmsentitycustomers(tenantid TEXT,parentorgid TEXT,parentName TEXT,type TEXT,orgtypename TEXT,zoneid TEXT,zoneName TEXT,orggroup TEXT,orgid TEXT,name TEXT,contactno TEXT,status TEXT,datainfo TEXT)";
		} else if (strTableName.equals("dmsstockitems")) {		
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS dmsstockitems(tenantid TEXT,orgid TEXT,type TEXT,itemmasterrowkey TEXT,itemname TEXT,itemdescription TEXT,itemgroup TEXT,dmsitemid TEXT,itemskuflag TEXT,dmsitemskuid TEXT,iteminfoflag TEXT,pkgid TEXT,pkgunit TEXT,itemschemeflag TEXT,status TEXT,datainfo TEXT)";
		} else if (strTableName.equals("lastsalesorder")) {
			strCreateTableSyntax = " CREATE TABLE IF NOT EXISTS lastsalesorder(tenantid TEXT,orgid TEXT,customertype TEXT,customerid TEXT,customername TEXT,routeid TEXT,routename TEXT,txnitemtype TEXT,datainfo TEXT)";
		} else if (strTableName.equals("lastinvoice")) {
			strCreateTableSyntax = " CREATE TABLE IF NOT EXISTS lastinvoice(tenantid TEXT,orgid TEXT,customertype TEXT,customerid TEXT,customername TEXT,routeid TEXT,routename TEXT,txnitemtype TEXT,datainfo TEXT)";
		} else if (strTableName.equals("lastupdatestock")) {
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS lastupdatestock(tenantid TEXT,orgid TEXT,txnitemtype TEXT,datainfo TEXT)";
		} else if (strTableName.equals("lastpurchaserequest")) {
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS lastpurchaserequest(tenantid TEXT,orgid TEXT,txnitemtype TEXT,datainfo TEXT)";
		} else if (strTableName.equals("productstockitems")) {
			strCreateTableSyntax = "CREATE TABLE IF NOT EXISTS productstockitems(tenantid TEXT,orgid TEXT,type TEXT,basepkgflag TEXT,itemmasterrowkey TEXT,itemname TEXT,itemdescription TEXT,itemgroup TEXT,dmsitemid TEXT,itemskuflag TEXT,dmsitemskuid TEXT,iteminfoflag TEXT,pkgid TEXT,pkgunit TEXT,itemschemeflag TEXT,status TEXT,datainfo TEXT)";
		} else if (strTableName.equals("faileddata")) {
			strCreateTableSyntax = " CREATE TABLE IF NOT EXISTS faileddata(transactionno TEXT,transactionname TEXT,customertype TEXT,customerid TEXT,customername TEXT,routeid TEXT,routename TEXT,txnitemtype TEXT,datainfo TEXT)";
		}

		// Both catch branches only log and set the status code, so the caller sees a failure only
		// through the returned -1.
		try {			
			sqlDbase.execSQL(strCreateTableSyntax);
			System.out.println("table "+strTableName+" created.");
		}catch(SQLException ex) {
			// A SQLException whose message contains the text "not an error" is logged as "already
			// exists" and keeps the status at 0. Every other SQLException and any other exception
			// turns the status into -1.
			if (ex.getMessage().toString().contains("not an error")) {
				System.out.println("SQLException Occurred - table "+strTableName+" already exists");
			} else {
				System.out.println("SQLException Occurred "+ex.getMessage());
				ireqStatus = -1;
			}
			
		}catch(Exception ex) {
			System.out.println("Exception Occurred "+ex.getMessage());
			ireqStatus = -1;
		}
		return ireqStatus;
	}	
	
	/**
	 * Deletes the rows where every given column equals its value. For example, {tenantid:"t1",
	 * orgid:"o2"} gives "DELETE FROM t WHERE tenantid=? and orgid=?" with ["t1","o2"]. colValMap
	 * must hold at least one entry, because an empty map leaves nothing after WHERE. A null map
	 * throws before anything runs.
	 */
	public void deleteDmsTableRecords(String strTableName,Map<String,String> colValMap) throws Exception {
		sqlDbase = sInstance.getWritableDatabase();		
		String strDeleteQuery = "",strCondColsData = "";
		// The clause and the argument array are built in the same pass over keySet, so the i-th
		// placeholder always lines up with the i-th value, whatever order the map iterates in.
		Set<String> stColFields = colValMap.keySet();
		String[] arColValues = new String[stColFields.size()];
		int i =0;
		for (String strField:stColFields) {
			if (strCondColsData.isEmpty()) {
				strCondColsData = strField+"=?";
			} else {
				strCondColsData += " and "+strField+"=?";
			}
			arColValues[i] = colValMap.get(strField);
			i++;
		}
		strDeleteQuery = "DELETE FROM "+strTableName+" WHERE "+strCondColsData;
		sqlDbase.execSQL(strDeleteQuery,arColValues );
		sqlDbase.close();
	}
	
	/**
	 * Inserts one row whose columns are the map keys and returns the row id reported by
	 * SQLiteDatabase.insert, which is -1 when the insert fails. The map values must not be null,
	 * because toString is called on each of them.
	 */
	public long insertSingleRecord(String strTableName, Map<String, String> dataMapObj) throws Exception {
		sqlDbase= sInstance.getWritableDatabase();
		ContentValues insertValues = new ContentValues();

		Set<String> stKeys = dataMapObj.keySet();
		for (String strKey:stKeys) {
			insertValues.put(strKey, dataMapObj.get(strKey).toString());
		}
		long lRowId = sqlDbase.insert(strTableName, null, insertValues);
		sqlDbase.close();
		return lRowId;
	}
	
	/**
	 * Inserts all rows in a single transaction and returns the set of row ids as text, for example
	 * "[3, 4, 5]". Because a set is used, duplicate ids collapse, so several failed rows (-1)
	 * appear as one -1, and the printed order is not the insertion order.
	 */
	public String insertMultiRecords(String strTableName, List<Map<String, String>> lstDataMapObj) throws Exception {
		sqlDbase= sInstance.getWritableDatabase();
		// Batching the inserts in one transaction means a thrown exception rolls back every row of
		// this call. SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so such
		// a row does not stop the commit.
		sqlDbase.beginTransaction();
		Set<Long> stRowIds = new HashSet<Long>();

		try {
			for (Map<String, String> dataMapObj :lstDataMapObj) {	
				ContentValues insertValues = new ContentValues();

				Set<String> stKeys = dataMapObj.keySet();
				for (String strKey:stKeys) {
					// Unlike insertSingleRecord, null values are passed through here, and
					// ContentValues stores them as SQL NULL.
					insertValues.put(strKey, dataMapObj.get(strKey));
				}
				long lRowId = sqlDbase.insert(strTableName, null, insertValues);
				stRowIds.add(lRowId);
			}
			// Reached only when the loop ends without an exception. The finally block then
			// commits, or rolls back if this line was skipped, and always closes the connection.
			sqlDbase.setTransactionSuccessful();
		} finally {
			sqlDbase.endTransaction();
			sqlDbase.close();
		}
		return stRowIds.toString();
	}
	
	/**
	 * Sets the columns in updateFieldValMap on every row that matches all the equality conditions
	 * in colValMap, and returns the number of rows changed.
	 */
	public int updateSelectedFields(String strTableName,Map<String, String> updateFieldValMap,Map<String,String> colValMap) throws Exception {		
		sqlDbase= sInstance.getWritableDatabase();
		ContentValues updateFieldVal = new ContentValues();
		for(Map.Entry<String, String> keyValEntry:updateFieldValMap.entrySet()) {
			updateFieldVal.put(keyValEntry.getKey(), keyValEntry.getValue());
		}
		
		String strCondColsData = "";		
		Set<String> stColFields = colValMap.keySet();
		String[] arColValues = new String[stColFields.size()];
		int i =0;
		for (String strField:stColFields) {
			if (strCondColsData.isEmpty()) {
				strCondColsData = strField+"=?";
			} else {
				strCondColsData += " and "+strField+"=?";
			}
			arColValues[i] = colValMap.get(strField);
			i++;
		}
		// When colValMap is empty the where clause stays "", and SQLiteDatabase.update then
		// applies the change to every row of the table.
		int nRows = sqlDbase.update(strTableName, updateFieldVal, strCondColsData, arColValues);
		sqlDbase.close();
		return nRows;
	}

	/**
	 * Runs a raw query and returns every column of every row as a JSON array string, or "" when no
	 * row matches. Each placeholder in strQuery needs one value in arColValues, in the same order.
	 */
	public String processFetchSqlQuery(String strQuery, String[] arColValues) throws Exception {
		sqlDbase= sInstance.getReadableDatabase();
		Cursor mCursor = sqlDbase.rawQuery(strQuery, arColValues);
		int iColCount = mCursor.getColumnCount();
		JSONArray arRetData = new JSONArray();
		
		// The do-while only starts if moveToFirst finds a row, so an empty result skips straight
		// to the empty-string return.
		if (mCursor.moveToFirst()) {
			do {
				JSONObject tempObj = new JSONObject();
	  
				for (int i=0;i<iColCount;i++) {
					String strField = mCursor.getColumnName(i);
					String strKeyValue = mCursor.getString(i);
					
					// datainfo holds serialized JSON (array or object)
					if (strField.equals("datainfo") && strKeyValue != null) {
						// A datainfo value that is not null but starts with neither bracket is not
						// put into the object, so that row has no datainfo key. Malformed JSON
						// makes the constructor throw out of the method.
						if (strKeyValue.startsWith("[")) {
							JSONArray arKeyValue = new JSONArray(strKeyValue);
							tempObj.put(strField, arKeyValue);
						} else if (strKeyValue.startsWith("{")) {
							JSONObject keyValueObj = new JSONObject(strKeyValue);
							tempObj.put(strField, keyValueObj);
						}
					} else {
						// org.json removes the key when the value is null, so SQL NULL columns are
						// absent from the output rather than present as null.
						tempObj.put(strField, strKeyValue);
					}
				}	    
				arRetData.put(tempObj);
			} while (mCursor.moveToNext());
		}    
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}	
		String strRespData ="";
		// The caller gets "" instead of "[]" when no row matches, so an empty result must be
		// checked with isEmpty rather than by parsing.
		if (arRetData.length()>0) { 
			strRespData = arRetData.toString();
		}
		sqlDbase.close();
		return strRespData;
	}
	
	/**
	 * Like the all-columns overload, but it puts only the named fields into each JSON object and
	 * returns "" at once when there are no fields. Every name must be a column of the result, or
	 * getColumnIndexOrThrow throws IllegalArgumentException.
	 */
	public String processFetchSqlQuery(String strQuery, String[] arColValues, Set<String> stFetchFields) throws Exception {
		String strResult;
		if (stFetchFields==null || stFetchFields.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		Cursor mCursor = sqlDbase.rawQuery(strQuery, arColValues);
		JSONArray arRetData = new JSONArray();
		
		if (mCursor.moveToFirst()) {
			do {
				JSONObject tempObj = new JSONObject();
	  
				for (String strField:stFetchFields) {
					// The column is found by name instead of by position, because a Set has no
					// order that could be matched to the SELECT list.
					String strKeyValue = mCursor.getString(mCursor.getColumnIndexOrThrow(strField));
					if (strField.equals("datainfo") && strKeyValue != null) {
						if (strKeyValue.startsWith("[")) {
							JSONArray arKeyValue = new JSONArray(strKeyValue);
							tempObj.put(strField, arKeyValue);
						} else if (strKeyValue.startsWith("{")) {
							JSONObject keyValueObj = new JSONObject(strKeyValue);
							tempObj.put(strField, keyValueObj);
						}
					} else {
						tempObj.put(strField, strKeyValue);
					}
				}	    
				arRetData.put(tempObj);
			} while (mCursor.moveToNext());
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		strResult = "";		
		if (arRetData.length()>0) { 
			strResult = arRetData.toString();
		}
		sqlDbase.close();
		return strResult;
	}
	
	// Joins the equality values and the pattern values in the order of their placeholders
	private String[] mergeQueryArgs(String[] arColValues, List<String> lstRegexValues) {
		// Equality placeholders always come before the LIKE or REGEXP placeholders in the SQL
		// built by the callers, so listing the equality values first keeps each argument at the
		// right ?. For example, ["t1"] plus ["%ab%"] gives ["t1","%ab%"]. A null arColValues just
		// adds nothing.
		List<String> lstQueryArgs = new ArrayList<String>();
		if (arColValues != null) {
			for (String strValue : arColValues) {
				lstQueryArgs.add(strValue);
			}
		}
		lstQueryArgs.addAll(lstRegexValues);
		return lstQueryArgs.toArray(new String[lstQueryArgs.size()]);
	}
	
	/**
	 * Selects whole rows (*) that match all the equality conditions, optionally DISTINCT and
	 * optionally capped by DATA_ROW_FETCH_LIMIT. A null or empty colValMap gives a query with no
	 * WHERE clause that reads the whole table. For example, {orgid:"o1"} with both flags set gives
	 * "SELECT distinct * FROM t WHERE orgid=? limit N".
	 */
	public String fetchRowsByConditions(String strTableName,Map<String, String> colValMap, boolean bDistinctFlag,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty()) {
			return "";
		}
		
		sqlDbase= sInstance.getReadableDatabase();
		String strFetchDbFields = "*";
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {		
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			int i =0;
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strQuery = "SELECT ";
		
		if (bDistinctFlag) {
			strQuery += " distinct ";
		}

		// The WHERE keyword is added only when there is at least one condition, because a bare
		// WHERE would be invalid SQL.
		if (strCondColsData.isEmpty()) {
			strQuery += strFetchDbFields+" FROM "+strTableName;
		} else {
			strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;
		}

		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		// arColValues stays null when there are no conditions, which rawQuery accepts for a query
		// with no placeholders.
		strResult = processFetchSqlQuery(strQuery, arColValues);
		return strResult;
	}
	

	/**
	 * Same as the all-columns overload, but it selects only stFetchFields and returns "" at once
	 * when there is no table name or no fields.
	 */
	public String fetchRowsByConditions(String strTableName,Map<String, String> colValMap,Set<String> stFetchFields, boolean bDistinctFlag,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || stFetchFields==null || stFetchFields.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		String strFetchDbFields = "";
		for (String strField : stFetchFields) {
			strFetchDbFields += strField+",";
		}
		// Drops the trailing comma left by the loop. For example, {itemname, pkgid} gives
		// "itemname,pkgid,", which becomes "itemname,pkgid". This is safe because the guard above
		// makes sure there is at least one field.
		strFetchDbFields = strFetchDbFields.substring(0, strFetchDbFields.length()-1);
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {		
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			int i =0;
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strQuery = "SELECT ";
		
		if (bDistinctFlag) {
			strQuery += " distinct ";
		}
		if (strCondColsData.isEmpty()) {
			strQuery += strFetchDbFields+" FROM "+strTableName;
		} else {
			strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;
		}
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, arColValues, stFetchFields);
		return strResult;
	}
	
	/**
	 * Adds substring matches to the equality conditions. Each regexColValMap entry becomes "col
	 * like ?" with "%value%", and the entries are joined with strRegexOptr. For example,
	 * {name:"ab", city:"x"} with "or" and {tenantid:"t1"} gives "tenantid=? and (name like ? or
	 * city like ?)" with ["t1","%ab%","%x%"].
	 */
	public String fetchRowsByRegexConditions(String strTableName,Map<String, String> colValMap,Map<String, String> regexColValMap,String strRegexOptr, boolean bDistinctFlag,boolean bLimitFlag) throws Exception {
		String strResult;
		// regexColValMap must be non-empty, which makes sure the WHERE clause built below always
		// has something to hold.
		if (strTableName==null || strTableName.isEmpty() || regexColValMap==null || regexColValMap.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		String strFetchDbFields = "*";
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {
			int i =0;
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strRegexCondColsData ="";
		List<String> lstRegexValues = new ArrayList<String>();
		Set<String> stRegexColFields = regexColValMap.keySet();
		for (String strRegexField:stRegexColFields) {
			String strFieldVal = regexColValMap.get(strRegexField);
			if (strRegexCondColsData.isEmpty()) {
				strRegexCondColsData = strRegexField+" like ?";
			} else {
				strRegexCondColsData +=" "+strRegexOptr+" "+strRegexField+" like ?";
			}
			// The value goes in as a bound argument, so % or _ characters inside it still act as
			// LIKE wildcards.
			lstRegexValues.add("%"+strFieldVal+"%");
		}
		if (strCondColsData.isEmpty()) {
			strCondColsData = strRegexCondColsData;
		} else if(!strRegexCondColsData.isEmpty()) {
			// The parentheses keep an "or" between the pattern terms from binding looser than the
			// "and" before them. Without them, "a=? and x like ? or y like ?" would also match
			// rows where a differs.
			strCondColsData += " and ("+strRegexCondColsData+")" ; //and (xx or yy)
		}
		String strQuery = "SELECT ";
		if (bDistinctFlag) {
			strQuery += " distinct ";
		}
		strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, mergeQueryArgs(arColValues, lstRegexValues));
		return strResult;
	}
	
	/**
	 * Word-based search: each pattern value is split on single spaces, every word must appear in
	 * that column, and the per-column groups are joined with strRegexOptr. For example, {name:"red
	 * shoe", code:"9"} with "or" gives "(name like ? and name like ?) or (code like ?)" with
	 * ["%red%","%shoe%","%9%"].
	 */
	public String fetchRowsBySearchRegexConditions(String strTableName,Map<String, String> colValMap,Map<String, String> regexColValMap,String strRegexOptr,Set<String> stFetchFields,boolean bDistinctFlag,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || regexColValMap==null || regexColValMap.isEmpty() || stFetchFields== null || stFetchFields.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		
		String strFetchDbFields = "";
		for (String strField : stFetchFields) {
			strFetchDbFields += strField+",";
		}
		strFetchDbFields = strFetchDbFields.substring(0, strFetchDbFields.length()-1);
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {		
			int i =0;
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strRegexCondColsData ="";
		List<String> lstRegexValues = new ArrayList<String>();
		Set<String> stRegexColFields = regexColValMap.keySet();
		String strFirstRegex = "";
		for (String strRegexField:stRegexColFields) {
			String strFieldVal = regexColValMap.get(strRegexField);
			// every space separated word has to match
			String[] arRegexArray = strFieldVal.split(" ");
			// Two spaces in a row, or a leading space, produce an empty word whose pattern "%%"
			// matches any non-null value. A trailing space produces no word, because split drops
			// trailing empty strings.
			for (String strField : arRegexArray) {
				if (strRegexCondColsData.isEmpty()) {
					strRegexCondColsData = strRegexField+" like ?";
				} else {
					strRegexCondColsData +=" and "+strRegexField+" like ?";
				}
				lstRegexValues.add("%"+strField+"%");
			}
			// Wrapping each column's words in parentheses keeps their "and" together before
			// strRegexOptr joins them to the next column.
			strRegexCondColsData = "("+strRegexCondColsData+")";
			// strFirstRegex gathers the joined groups, and strRegexCondColsData is reset after
			// each column, so the next column's group starts from scratch.
			if (strFirstRegex.isEmpty()) {
				strFirstRegex = strRegexCondColsData;
				strRegexCondColsData = "";
			} else {
				strFirstRegex +=" "+strRegexOptr+" "+strRegexCondColsData;
				strRegexCondColsData = "";
			}
		}
		strRegexCondColsData = strFirstRegex;
		if (strCondColsData.isEmpty()) {
			strCondColsData = strRegexCondColsData;
		} else if(!strRegexCondColsData.isEmpty()) {
			strCondColsData += " and ("+strRegexCondColsData+")" ; //and (xx or yy)
		}
		String strQuery = "SELECT ";

		if (bDistinctFlag) {
			strQuery += " distinct ";
		}
		strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}

		// Prints the full SQL with its placeholders but not the bound values.
		System.out.println("QuerySearch : "+strQuery);
		strResult = processFetchSqlQuery(strQuery, mergeQueryArgs(arColValues, lstRegexValues), stFetchFields);

		return strResult;
	}
	
	/**
	 * Builds the same per-word grouped search as fetchRowsBySearchRegexConditions, including the
	 * splitting on spaces, but without printing the query.
	 */
	public String fetchRowsByRegexConditionsNew(String strTableName,Map<String, String> colValMap,Map<String, String> regexColValMap,String strRegexOptr,Set<String> stFetchFields,boolean bDistinctFlag,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || regexColValMap==null || regexColValMap.isEmpty() || stFetchFields== null || stFetchFields.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		
		String strFetchDbFields = "";
		for (String strField : stFetchFields) {
			strFetchDbFields += strField+",";
		}
		strFetchDbFields = strFetchDbFields.substring(0, strFetchDbFields.length()-1);
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {		
			int i =0;
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strRegexCondColsData ="";
		List<String> lstRegexValues = new ArrayList<String>();
		Set<String> stRegexColFields = regexColValMap.keySet();
		String strFirstRegex = "";
		for (String strRegexField:stRegexColFields) {
			String strFieldVal = regexColValMap.get(strRegexField);
			String[] arRegexArray = strFieldVal.split(" ");
			for (String strField : arRegexArray) {
				if (strRegexCondColsData.isEmpty()) {
					strRegexCondColsData = strRegexField+" like ?";
				} else {
					strRegexCondColsData +=" and "+strRegexField+" like ?";
				}
				lstRegexValues.add("%"+strField+"%");
			}
			strRegexCondColsData = "("+strRegexCondColsData+")";
			if (strFirstRegex.isEmpty()) {
				strFirstRegex = strRegexCondColsData;
				strRegexCondColsData = "";
			} else {
				strFirstRegex +=" "+strRegexOptr+" "+strRegexCondColsData;
				strRegexCondColsData = "";
			}
		}
		strRegexCondColsData = strFirstRegex;
		if (strCondColsData.isEmpty()) {
			strCondColsData = strRegexCondColsData;
		} else if(!strRegexCondColsData.isEmpty()) {
			strCondColsData += " and ("+strRegexCondColsData+")" ; //and (xx or yy)
		}
		String strQuery = "SELECT ";
		if (bDistinctFlag) {
			strQuery += " distinct ";
		}
		strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;	
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, mergeQueryArgs(arColValues, lstRegexValues), stFetchFields);
		return strResult;
	}
	
	/**
	 * Selects only stFetchFields. Each pattern entry is matched as one whole substring, without
	 * splitting into words, for example {name:"red shoe"} gives a single "name like ?" with "%red
	 * shoe%".
	 */
	public String fetchRowsByRegexConditions(String strTableName,Map<String, String> colValMap,Map<String, String> regexColValMap,String strRegexOptr,Set<String> stFetchFields,boolean bDistinctFlag,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || regexColValMap==null || regexColValMap.isEmpty() || stFetchFields== null || stFetchFields.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		
		String strFetchDbFields = "";
		for (String strField : stFetchFields) {
			strFetchDbFields += strField+",";
		}
		strFetchDbFields = strFetchDbFields.substring(0, strFetchDbFields.length()-1);
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {		
			int i =0;
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strRegexCondColsData ="";
		List<String> lstRegexValues = new ArrayList<String>();
		Set<String> stRegexColFields = regexColValMap.keySet();
		for (String strRegexField:stRegexColFields) {
			String strFieldVal = regexColValMap.get(strRegexField);
			if (strRegexCondColsData.isEmpty()) {
				strRegexCondColsData = strRegexField+" like ?";
			} else {
				strRegexCondColsData +=" "+strRegexOptr+" "+strRegexField+" like ?";
			}
			lstRegexValues.add("%"+strFieldVal+"%");
		}
		if (strCondColsData.isEmpty()) {
			strCondColsData = strRegexCondColsData;
		} else if(!strRegexCondColsData.isEmpty()) {
			strCondColsData += " and ("+strRegexCondColsData+")" ; //and (xx or yy)
		}
		String strQuery = "SELECT ";
		if (bDistinctFlag) {
			strQuery += " distinct ";
		}
		strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;	
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, mergeQueryArgs(arColValues, lstRegexValues), stFetchFields);
		return strResult;
	}
	
	/**
	 * Returns one row per distinct combination of stUniqueDbFields, by adding a GROUP BY instead
	 * of using DISTINCT. With SELECT * and GROUP BY, SQLite takes the other columns from one row
	 * of each group. The connection is opened by processFetchSqlQuery.
	 */
	public String fetchUniqueRowsByConditions(String strTableName,Map<String, String> colValMap,Set<String> stUniqueDbFields,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || stUniqueDbFields==null || stUniqueDbFields.isEmpty()) {
			return "";
		}
		
		String strFetchDbFields = "*";
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {		
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			int i =0;
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strQuery = "SELECT ";
		
		if (strCondColsData.isEmpty()) {
			strQuery += strFetchDbFields+" FROM "+strTableName;
		} else {
			strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;
		}
		// For example, {customerid, routeid} gives " group by customerid,routeid", and the
		// optional limit comes after it, as SQL requires.
		String strUniqueDbFields = "";
		for (String strField : stUniqueDbFields) {
			strUniqueDbFields += strField+","; 
		}
		strUniqueDbFields = strUniqueDbFields.substring(0, strUniqueDbFields.length()-1);
		strQuery +=" group by "+strUniqueDbFields;
		
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, arColValues);
		return strResult;
	}
	
	/**
	 * Same grouping as the previous overload, but only stFetchFields are returned, and they are
	 * read by name in processFetchSqlQuery.
	 */
	public String fetchUniqueRowsByConditions(String strTableName,Map<String, String> colValMap,Set<String> stFetchFields,Set<String> stUniqueDbFields,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || stUniqueDbFields==null || stUniqueDbFields.isEmpty() || stFetchFields== null || stFetchFields.isEmpty()) {
			return "";
		}		
		String strFetchDbFields = "";
		for (String strField : stFetchFields) {
			strFetchDbFields += strField+",";
		}
		strFetchDbFields = strFetchDbFields.substring(0, strFetchDbFields.length()-1);
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {		
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			int i =0;
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strQuery = "SELECT ";
		if (strCondColsData.isEmpty()) {
			strQuery += strFetchDbFields+" FROM "+strTableName;
		} else {
			strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;
		}
		String strUniqueDbFields = "";
		for (String strField : stUniqueDbFields) {
			strUniqueDbFields += strField+","; 
		}
		strUniqueDbFields = strUniqueDbFields.substring(0, strUniqueDbFields.length()-1);
		strQuery +=" group by "+strUniqueDbFields;
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, arColValues, stFetchFields);
		return strResult;
	}
	
	/**
	 * Combines the equality conditions and the joined LIKE patterns with a GROUP BY over
	 * stUniqueDbFields and returns whole rows. For example, {tenantid:"t1"}, {name:"ab"} and
	 * unique {orgid} give "SELECT * FROM t WHERE tenantid=? and (name like ?) group by orgid".
	 */
	public String fetchUniqueRowsByRegexConditions(String strTableName,Map<String, String> colValMap,Map<String, String> regexColValMap,String strRegexOptr,Set<String> stUniqueDbFields,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || regexColValMap==null || regexColValMap.isEmpty() || stUniqueDbFields==null || stUniqueDbFields.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		String strFetchDbFields = "*";
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {	
			int i =0;
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strRegexCondColsData ="";
		List<String> lstRegexValues = new ArrayList<String>();
		Set<String> stRegexColFields = regexColValMap.keySet();
		for (String strRegexField:stRegexColFields) {
			String strFieldVal = regexColValMap.get(strRegexField);
			if (strRegexCondColsData.isEmpty()) {
				strRegexCondColsData = strRegexField+" like ?";
			} else {
				strRegexCondColsData +=" "+strRegexOptr+" "+strRegexField+" like ?";
			}
			lstRegexValues.add("%"+strFieldVal+"%");
		}
		if (strCondColsData.isEmpty()) {
			strCondColsData = strRegexCondColsData;
		} else if(!strRegexCondColsData.isEmpty()) {
			strCondColsData += " and ("+strRegexCondColsData+")" ; //and (xx or yy)
		}
		String strQuery = "SELECT ";
		// No guard on WHERE is needed here, because the non-empty regexColValMap makes sure
		// strCondColsData has at least one pattern term.
		strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;

		String strUniqueDbFields = "";
		for (String strField : stUniqueDbFields) {
			strUniqueDbFields += strField+",";
		}
		strUniqueDbFields = strUniqueDbFields.substring(0, strUniqueDbFields.length()-1);
		strQuery +=" group by "+strUniqueDbFields;
		
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, mergeQueryArgs(arColValues, lstRegexValues));
		return strResult;
	}
	
	/**
	 * Grouped fetch that matches with REGEXP instead of LIKE. Each value is wrapped as "(^v|\Wv)",
	 * so it matches only at the start of the column or right after a non-word character. For
	 * example, "ab" gives "(^ab|\Wab)", which matches "ab cd" and "x ab" but not "xab".
	 */
	public String fetchUniqueRowsByRegexConditionsNew(String strTableName,Map<String, String> colValMap,Map<String, String> regexColValMap,String strRegexOptr,Set<String> stFetchFields,Set<String> stUniqueDbFields,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || regexColValMap==null || regexColValMap.isEmpty() || stFetchFields== null || stFetchFields.isEmpty() || stUniqueDbFields==null || stUniqueDbFields.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		String strFetchDbFields = "";
		for (String strField : stFetchFields) {
			strFetchDbFields += strField+",";
		}
		strFetchDbFields = strFetchDbFields.substring(0, strFetchDbFields.length()-1);
		
		String strCondColsData ="";
		String[] arColValues = null;

		if (colValMap!=null && !colValMap.isEmpty()) {	
			int i =0;
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strRegexCondColsData ="";
		List<String> lstRegexValues = new ArrayList<String>();
		Set<String> stRegexColFields = regexColValMap.keySet();
		for (String strRegexField:stRegexColFields) {
			String strFieldVal = regexColValMap.get(strRegexField);
			// match at the start of the value or after a non-word character
			strFieldVal = "(^"+strFieldVal+"|\\W"+strFieldVal+")";
			
			// The value is placed unescaped inside the pattern, so regex characters in it, such as
			// . or (, act as regex syntax.
			if (strRegexCondColsData.isEmpty()) {
				strRegexCondColsData = strRegexField+" REGEXP ?";
			} else {
				strRegexCondColsData +=" "+strRegexOptr+" "+strRegexField+" REGEXP ?";
			}
			lstRegexValues.add(strFieldVal);
		}
		if (strCondColsData.isEmpty()) {
			strCondColsData = strRegexCondColsData;
		} else if(!strRegexCondColsData.isEmpty()) {
			strCondColsData += " and ("+strRegexCondColsData+")" ; //and (xx or yy)
		}
		String strQuery = "SELECT ";
		strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;	
		String strUniqueDbFields = "";
		for (String strField : stUniqueDbFields) {
			strUniqueDbFields += strField+",";
		}
		strUniqueDbFields = strUniqueDbFields.substring(0, strUniqueDbFields.length()-1);
		strQuery +=" group by "+strUniqueDbFields;
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, mergeQueryArgs(arColValues, lstRegexValues), stFetchFields);
		return strResult;
	}
	
	/**
	 * Grouped fetch that returns only stFetchFields and uses plain "%value%" LIKE matching, one
	 * term per pattern entry joined with strRegexOptr.
	 */
	public String fetchUniqueRowsByRegexConditions(String strTableName,Map<String, String> colValMap,Map<String, String> regexColValMap,String strRegexOptr,Set<String> stFetchFields,Set<String> stUniqueDbFields,boolean bLimitFlag) throws Exception {
		String strResult;
		if (strTableName==null || strTableName.isEmpty() || regexColValMap==null || regexColValMap.isEmpty() || stFetchFields== null || stFetchFields.isEmpty() || stUniqueDbFields==null || stUniqueDbFields.isEmpty()) {
			return "";
		}
		sqlDbase= sInstance.getReadableDatabase();
		String strFetchDbFields = "";
		for (String strField : stFetchFields) {
			strFetchDbFields += strField+",";
		}
		strFetchDbFields = strFetchDbFields.substring(0, strFetchDbFields.length()-1);
		
		String strCondColsData ="";
		String[] arColValues = null;
		
		if (colValMap!=null && !colValMap.isEmpty()) {	
			int i =0;
			Set<String> stColFields = colValMap.keySet();
			arColValues = new String[stColFields.size()];
			for (String strField:stColFields) {
				if (strCondColsData.isEmpty()) {
					strCondColsData = strField+"=?";
				} else {
					strCondColsData += " and "+strField+"=?";
				}
				arColValues[i] = colValMap.get(strField);
				i++;
			}
		}
		String strRegexCondColsData ="";
		List<String> lstRegexValues = new ArrayList<String>();
		Set<String> stRegexColFields = regexColValMap.keySet();
		for (String strRegexField:stRegexColFields) {
			String strFieldVal = regexColValMap.get(strRegexField);
			if (strRegexCondColsData.isEmpty()) {
				strRegexCondColsData = strRegexField+" like ?";
			} else {
				strRegexCondColsData +=" "+strRegexOptr+" "+strRegexField+" like ?";
			}
			lstRegexValues.add("%"+strFieldVal+"%");
		}
		if (strCondColsData.isEmpty()) {
			strCondColsData = strRegexCondColsData;
		} else if(!strRegexCondColsData.isEmpty()) {
			strCondColsData += " and ("+strRegexCondColsData+")" ; //and (xx or yy)
		}
		String strQuery = "SELECT ";
		strQuery += strFetchDbFields+" FROM "+strTableName+" WHERE "+strCondColsData;	
		String strUniqueDbFields = "";
		for (String strField : stUniqueDbFields) {
			strUniqueDbFields += strField+",";
		}
		strUniqueDbFields = strUniqueDbFields.substring(0, strUniqueDbFields.length()-1);
		strQuery +=" group by "+strUniqueDbFields;
		if (bLimitFlag) {
			strQuery +=" limit " + DmsDbConstants.DATA_ROW_FETCH_LIMIT;
		}
		strResult = processFetchSqlQuery(strQuery, mergeQueryArgs(arColValues, lstRegexValues), stFetchFields);
		return strResult;
	}
	public String fetchRowsByConditionalOperator(String strTableName, Map<String, Map<String, List<String>>> CondColMap) throws Exception{
		if (CondColMap==null || CondColMap.isEmpty()) {
			return null;
		}
		return "";
	}
	
	public String fetchRowsByConditionalOperator(String strTableName, Map<String, Map<String, List<String>>> CondColMap, List<String> lstDbFields) throws Exception{
		if (CondColMap==null || CondColMap.isEmpty() || lstDbFields==null || lstDbFields.isEmpty()) {
			return null;
		}
		return "";
	}
	
	public String fetchRowsByDatePeriods(String strTableName, String strDateColName, String strStartDate, String strEndDate, Map<String,Map<String,String>> columns) throws Exception{
		return "";
	}

	/**
	 * Empties all twelve tables listed in arDmsTableNames in one connection but keeps their
	 * schema, so later inserts need no recreation. The deletes are not wrapped in a transaction,
	 * so if one statement throws, the tables already cleared stay empty.
	 */
	public void cleanDatabaseRecords() throws Exception {
		sqlDbase= sInstance.getWritableDatabase();
		for (String strTableName : arDmsTableNames) {
			String strDeleteQuery = "DELETE FROM "+strTableName;
			sqlDbase.execSQL(strDeleteQuery);
		}
		sqlDbase.close();
	}
}
