/*
 * Holds static helpers shared by the app's screens: lenient string-to-number parsing, JSON
 * reshaping and sorting, Android UI helpers such as toasts, progress dialogs and dynamic table
 * rows, and server calls. Master data comes from the FetchLoginEntityMasterData service through
 * fetchLoginEntityMasterData and is written table by table into DmsSqlLiteManager before the
 * dashboard opens; getCustomerTypes and getDataInfoArrayJson later read such stored JSON back. The
 * static progressDlg field is shared state: refreshMasterData and showProgressDialog each replace
 * it, and the static handler advances whichever dialog it holds at that moment. checkAppActivation
 * chains a server reply into the login, licence-validation or update screens.
 */
package com.welratro.dms.app.android.dmsutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.ui.Create_Order;
import com.welratro.dms.app.android.ui.DashBoard;
import com.welratro.dms.app.android.ui.LicenceValidation;
import com.welratro.dms.app.android.ui.Login;
import com.welratro.dms.app.android.ui.ReleaseNote;
import com.welratro.dms.app.android.ui.Signup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URIBuilder;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	/**
	 * Reassigned by refreshMasterData and showProgressDialog; the handler below and the dismiss
	 * listeners act on whatever dialog this field references when they run, so a newer dialog
	 * takes over the ticks of an older one.
	 */
	public static ProgressDialog progressDlg = null;
	/**
	 * Each message advances progressDlg by one step; showProgressDialog's worker thread posts one
	 * message per tick so the increment itself happens on this handler's thread rather than the
	 * worker.
	 */
	static Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			progressDlg.incrementProgressBy(1);
		};
	};

	/**
	 * True only when the whole string parses as an int, so "12" passes but "12.5", " 12" or
	 * "3000000000" fail; null and empty also give false.
	 */
	public static boolean checkIntegerValue(String strIntegerValue) {
		if (strIntegerValue != null && !strIntegerValue.isEmpty()) {
			try {
				int iIntegerValue = Integer.parseInt(strIntegerValue);
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses as a double and truncates toward zero, so "12.9" gives 12 and "-3.7" gives -3; values
	 * past the int range clamp by Java's narrowing rule, so "1e10" gives 2147483647. Null, empty
	 * or unparsable input gives 0.
	 */
	public static int getIntegerValue(String strIntegerValue) {
		if (strIntegerValue != null && !strIntegerValue.isEmpty()) {
			try {
				double dDoubleValue = Double.parseDouble(strIntegerValue);
				int iIntegerValue = (int) dDoubleValue;
				return iIntegerValue;
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Same rule as checkIntegerValue but for the long range; decimals such as "5.0" still fail.
	 */
	public static boolean checkLongValue(String strLongValue) {
		if (strLongValue != null && !strLongValue.isEmpty()) {
			try {
				long lLongValue = Long.parseLong(strLongValue);
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Truncates a double parse toward zero like getIntegerValue, so "7.99" gives 7; null, empty or
	 * bad input gives 0.
	 */
	public static long getLongValue(String strLongValue) {
		if (strLongValue != null && !strLongValue.isEmpty()) {
			try {
				double dDoubleValue = Double.parseDouble(strLongValue);
				long lLongValue = (long) dDoubleValue;
				return lLongValue;
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Accepts anything Double.parseDouble accepts, including "1e3" and "NaN"; null and empty give
	 * false.
	 */
	public static boolean checkDoubleValue(String strDecimalValue) {
		if (strDecimalValue != null && !strDecimalValue.isEmpty()) {
			try {
				double dDecimalValue = Double.parseDouble(strDecimalValue);
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the value rounded to at most two decimals, or 0 for null, empty or unparsable input.
	 */
	public static double getDoubleValue(String strDecimalValue) {
		if (strDecimalValue != null && !strDecimalValue.isEmpty()) {
			try {
				double dDecimalValue = Double.parseDouble(strDecimalValue);
				
				// The US symbols force '.' as the separator so the formatted text can be parsed
				// back; a locale using ',' would make the re-parse throw. Example: 3.14159 formats
				// as "3.14" and parses back to 3.14.
				java.text.DecimalFormat decFormat = new java.text.DecimalFormat("#.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
				dDecimalValue = Double.parseDouble(decFormat.format(dDecimalValue));
				return dDecimalValue;
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Appends a red "*" after the field's current text; the text is read back as a plain string,
	 * so spans already on the field are not carried over, and each call adds another asterisk.
	 */
	public void assignAsterickMarks(TextView txtField) {
		String strText = txtField.getText().toString();
		String strAsterik = "*";

		SpannableStringBuilder address_builder = new SpannableStringBuilder();
		address_builder.append(strText);

		// start and end bracket only the appended asterisk, so the red colour never spreads to the
		// label text.
		int start = address_builder.length();
		address_builder.append(strAsterik);
		int end = address_builder.length();

		address_builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		txtField.setText(address_builder);
	}

	/**
	 * Input filter that rejects a whole inserted chunk if any character in it is a surrogate half
	 * or an "other symbol"; returning "" drops the chunk, returning null keeps the source
	 * unchanged.
	 */
	public InputFilter charFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				int type = Character.getType(source.charAt(i));
				if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
					return "";
				}
			}
			return null;

		}

	};

	/**
	 * Builds a JSON object mapping each customer type of the entity to its display name from the
	 * tenant's hierarchy types; for example hierarchy {"R":"Retail"} and entity types
	 * [{"type":"R"}] give {"R":"Retail"}. Any parse error, a type missing from the hierarchy, or
	 * empty input yields "".
	 */
	public static String getCustomerTypes(String strTenantId, String strEntityId, DmsSqlLiteManager dbMgr) {
		String strCustomerTypesJson = "";

		try {
			String strKeyValueDataJson = dbMgr.getDmsHierarchyTypesData(strTenantId);
			// Normalises the stored rows through getDataInfoArrayJson; if that returns "", the
			// JSONArray constructor throws and the method falls through to returning "".
			String strHierarchyTypesJson = Common.getDataInfoArrayJson(strKeyValueDataJson);
			JSONArray arHierarchyTypes = new JSONArray(strHierarchyTypesJson);

			// Only the first hierarchy object is consulted; it is treated as the code-to-name
			// lookup.
			JSONObject hierarchyTypesObj = arHierarchyTypes.getJSONObject(0);
			if (hierarchyTypesObj != null && hierarchyTypesObj.length() != 0) {
				String strCustomerTypesDataJson = dbMgr.getDmsEntityCustomerTypes(strTenantId, strEntityId);

				if (strCustomerTypesDataJson != null && !strCustomerTypesDataJson.isEmpty()) {
					JSONArray arCustomerTypes = new JSONArray(strCustomerTypesDataJson);
					int iLen = arCustomerTypes.length();
					if (arCustomerTypes != null && iLen != 0) {

						JSONObject customerTypeObj = new JSONObject();

						for (int i = 0; i < iLen; i++) {
							String strCustomerType = arCustomerTypes.getJSONObject(i).getString("type");
							// getString throws when the hierarchy lacks this code, which abandons
							// the whole result rather than skipping the one type.
							String strCustomerTypeName = hierarchyTypesObj.getString(strCustomerType);

							customerTypeObj.put(strCustomerType, strCustomerTypeName);
						}

						strCustomerTypesJson = customerTypeObj.toString();
					}
				}
			}

		} catch (Exception ex) {
			System.out.println("error - " + ex.getMessage());
		}

		return strCustomerTypesJson;
	}

	/**
	 * Shows an indeterminate dialog and re-downloads master data with force-refresh set, so
	 * existing rows are refreshed instead of inserted.
	 */
	public static void refreshMasterData(final Activity selActivity, Map<String, String> loginParamsMap, String strTempTenantId, String strTempEntityId,
			DmsSqlLiteManager dbMgr) {
		RequestParams reqParams = new RequestParams(loginParamsMap);

		progressDlg = new ProgressDialog(selActivity);
		progressDlg.setTitle("Refreshing Master Data...");
		progressDlg.setMessage("Please Wait....");
		progressDlg.show();

		// The request is asynchronous, so the call returns at once and the dialog stays up until a
		// callback dismisses it.
		fetchLoginEntityMasterData(selActivity, reqParams, strTempTenantId, strTempEntityId, dbMgr, true, progressDlg);

		// The success toast fires on any dismissal that still has this listener; both failure
		// paths in fetchLoginEntityMasterData clear it first, so it fires only after the data was
		// stored.
		progressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
				Common.showToastMsg(selActivity, "MasterData  Refreshed Successfully.");
			}
		});
	}

	/**
	 * Shows a horizontal bar that fills over time rather than tracking real work, then toasts
	 * strTextMsg when it closes.
	 */
	public static void showProgressDialog(final Activity selActivity, String strTitleMsg, final String strTextMsg) {

		progressDlg = new ProgressDialog(selActivity);
		progressDlg.setMax(DmsAppConstants.DMS_DATA_LOADING_SECOND);
		progressDlg.setTitle(strTitleMsg);
		progressDlg.setMessage("Please Wait....");
		progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDlg.show();
		// Ticks every 40 ms, so the bar fills in about max × 40 ms; a max of 100 would take
		// roughly four seconds.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Reads the shared field on each pass, so if another dialog replaces
					// progressDlg mid-run the loop follows and dismisses the new one.
					while (progressDlg.getProgress() <= progressDlg.getMax()) {

						Thread.sleep(40);
						handle.sendMessage(handle.obtainMessage());

						if (progressDlg.getProgress() >= progressDlg.getMax()) {
							progressDlg.dismiss();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		progressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
				Common.showToastMsg(selActivity, strTextMsg);
			}
		});
	}

	/**
	 * Downloads all master tables for the login entity and stores each one, then opens the
	 * dashboard. The progressDlg parameter shadows the static field, so callers decide which
	 * dialog closes.
	 */
	public static void fetchLoginEntityMasterData(final Activity selActivity, RequestParams reqParams, final String strTenantId,
			final String strEntityId, final DmsSqlLiteManager dbMgr, final boolean bForceRefresh, final ProgressDialog progressDlg) {
		final String strServiceName = "FetchLoginEntityMasterData";
		
		DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, reqParams, new DmsJsonHandler(selActivity) {
			@Override
			public void onDmsSuccess(String strRespData) {
				try {
					
					// The reply is a JSON object whose keys name tables and whose values are row
					// lists.
					Map<String, List<Object>> masterDataMap = new Gson().fromJson(strRespData, new TypeToken<HashMap<String, List<Object>>>() {
					}.getType());

					for (Map.Entry<String, List<Object>> entry : masterDataMap.entrySet()) {
						String strTableKey = entry.getKey();
						List<Object> value = entry.getValue();
						
						// Customer routes are never stored here, and an empty customer list is
						// skipped so earlier stored customers are not overwritten with nothing.
						if(strTableKey.equals("dmsCustomerRoutes")
								|| (strTableKey.equals("dmsEntityCustomers") && value.isEmpty())
								)
						{
							continue;
						}

						String tempData = new Gson().toJson(value);
						
						// An empty list is stored as "" rather than "[]".
						if(value.isEmpty())
						{
							tempData = "";
						}
						// Refresh replaces data already stored for the tenant and entity, insert
						// is used for a first load.
						if (bForceRefresh) {
							dbMgr.refreshItemMasterData(strTableKey, strTenantId, strEntityId, tempData);
							System.out.println("Master data Refreshed Successfully : " + strTableKey);
						}
						else
						{
							dbMgr.insertItemMasterData(strTableKey, strTenantId, strEntityId, tempData);
							System.out.println("Inserted Successfully : " + strTableKey);
						}						          
					}
					
					// Dismissing here runs whatever dismiss listener the caller attached before
					// the dashboard starts.
					progressDlg.dismiss();
					Intent entityIntent= new Intent(selActivity, DashBoard.class);
					selActivity.startActivity(entityIntent);
				} catch (Exception e) {
					// Any failure while parsing or storing leaves tables written before the error
					// in place and stays on the current screen.
					e.printStackTrace();
					Common.showToastMsg(selActivity, DmsGlobal.msgJsonException);
					progressDlg.setOnDismissListener(null);
					progressDlg.dismiss();
				}
			}

			@Override
			public void onDmsFailure(String strRespData) {
				System.out.println("master data failed msg");
				Common.showToastMsg(selActivity, strRespData);
				// Closed without its listener, whose toast tells of success.
				progressDlg.setOnDismissListener(null);
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * Turns DmsGlobal.strGstStateCodesJson into display strings "code - name", e.g.
	 * {"stategstcode":"07","statename":"X"} becomes "07 - X"; malformed JSON or a missing key
	 * throws.
	 */
	public static ArrayList<String> getGstStateCodes() throws JSONException {

		ArrayList<String> gst_list = new ArrayList<String>();

		JSONArray tempRowItem = new JSONArray(DmsGlobal.strGstStateCodesJson);
		for (int i = 0; i < tempRowItem.length(); i++) {

			JSONObject gstObj = tempRowItem.getJSONObject(i);

			String strGstVal = gstObj.getString("stategstcode");
			String strStName = gstObj.getString("statename");

			gst_list.add(strGstVal + " - " + strStName);

		}
		System.out.println("StateNames :" + gst_list);
		return gst_list;
	}

	/**
	 * Shows a spinner for a fixed 1000 ms, independent of any actual loading.
	 */
	public static void showDataFetchingDialog(final Activity selActivity) {
		final ProgressDialog progressDlgFetchData;

		progressDlgFetchData = new ProgressDialog(selActivity);
		progressDlgFetchData.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDlgFetchData.setTitle("Please wait");
		progressDlgFetchData.setMessage("Loading Data.....");
		progressDlgFetchData.setIndeterminate(false);
		progressDlgFetchData.show();

		// The Handler binds to the calling thread's looper, so this must be called from a thread
		// that has one, normally the UI thread.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				progressDlgFetchData.dismiss();
			}
		}, 1000);
	}

	/**
	 * Orders maps by the lower-cased value of strSortKey using TreeMap's string order. Keys equal
	 * ignoring case collapse to the last such row: "Bob", "alice", "bob" give alice then the
	 * second bob. A row lacking the key throws a NullPointerException.
	 */
	public static List<Object> sortListDataBySelectedKeyOld(String strSortKey, List<Object> lstDataObj) {
		Map<String, Object> namedCustomersMap = new HashMap<String, Object>();

		for (Object temObj : lstDataObj) {
			String strCustomerName = ((Map) temObj).get(strSortKey).toString();
			
			strCustomerName = strCustomerName.toLowerCase();
			namedCustomersMap.put(strCustomerName, temObj);
		}

		Map<String, Object> namedCustomersMap1 = new TreeMap<String, Object>(namedCustomersMap);
		List<Object> lstDataObj1 = new ArrayList<Object>(namedCustomersMap1.values());

		return lstDataObj1;
	}

	/**
	 * Makes a blocking POST and returns {flag, text}: the flag is "true" only when the
	 * dmsstatuscode header is "200", and the text is the body or an exception message. Being
	 * synchronous network I/O, Android forbids it on the main thread.
	 */
	public static String[] sendJsonRequestData(Map<String, String> paramsMap, String strReqBodyJson) {
		String strServerurl = "http://app.dms-server.example/dms/mobile-json-data";
		String[] arRetData = new String[2];

		arRetData[0] = "false";
		String strResData = "";

		try {
			HttpClient client = HttpClientBuilder.create().build();

			URIBuilder uriBuilder = new URIBuilder(strServerurl);

			// Every entry in paramsMap becomes a URL query parameter, not a form field.
			for (String strKey : paramsMap.keySet()) {
				uriBuilder.addParameter(strKey, paramsMap.get(strKey));
			}

			URI uri = uriBuilder.build();

			HttpPost post = new HttpPost(uri);

			if (strReqBodyJson != null && !strReqBodyJson.isEmpty()) {
				StringEntity postEntity = new StringEntity(strReqBodyJson);
				post.setEntity(postEntity);
			}

			HttpResponse response = client.execute(post);

			// The server status comes from this custom header, not the HTTP status line; if the
			// header is absent, getValue throws and the generic catch returns the exception
			// message with flag "false".
			Header respStatusHeader = response.getFirstHeader("dmsstatuscode");

			String strRespCode = respStatusHeader.getValue();

			System.out.println("resp Status Code : " + strRespCode);

			StringBuilder outputBldr = new StringBuilder();

			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 65728);

			String strLine = null;
			// Each line keeps a trailing "\n", unlike readResponse, so "a" arrives as "a\n".
			while ((strLine = reader.readLine()) != null) {
				outputBldr.append(strLine);
				outputBldr.append("\n");
			}

			strResData = outputBldr.toString();

			if (strRespCode.equals("200")) {
				arRetData[0] = "true";
			}

		} catch (URISyntaxException ex) {
			ex.printStackTrace();
			strResData = ex.getMessage();
		} catch (IOException ex) {
			ex.printStackTrace();
			strResData = ex.getMessage();
		} catch (Exception ex) {
			ex.printStackTrace();
			strResData = ex.getMessage();
		}

		arRetData[1] = strResData;

		return arRetData;
	}

	/**
	 * Shows a short toast with its text enlarged to 25; this relies on the toast view being a
	 * LinearLayout whose first child is the TextView.
	 */
	@SuppressWarnings("deprecation")
	public static void showToastMsg(Activity selActivity, String strToastMsg) {
		Toast toast = Toast.makeText(selActivity, strToastMsg, Toast.LENGTH_SHORT);
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		TextView toastTV = (TextView) toastLayout.getChildAt(0);
		toastTV.setTextSize(25);
		toast.show();
	}

	// Handling weired data, sometimes the data is coming with array of object
	// and sometimes it is coming with string of array of object
	public static String getDataInfoArrayJson(String strDataInfoJson) throws JSONException {
		// Collects "datainfo" strings from each row: a row beginning with '[' replaces everything
		// gathered so far and stops the scan, rows beginning with '{' are appended, and any other
		// row is skipped. Two rows {"a":1} and {"b":2} give [{"a":1},{"b":2}]; no usable row gives
		// "".
		String strFinalDataJson = "";

		if (strDataInfoJson != null && !strDataInfoJson.isEmpty()) {

			JSONArray arDataObj = new JSONArray(strDataInfoJson);

			int ilen = arDataObj.length();
			String strDataInfo = "";
			
			JSONArray arFinalDataObj = new JSONArray();

			for (int i = 0; i < ilen; i++) {

				// optString returns "" for a missing key, so such rows fall through the emptiness
				// check instead of throwing.
				strDataInfo = arDataObj.getJSONObject(i).optString("datainfo");

				if (strDataInfo != null && !strDataInfo.isEmpty()) {
					if (strDataInfo.charAt(0) == '[') {
						arFinalDataObj = new JSONArray(strDataInfo);
						break;
					} else if (strDataInfo.charAt(0) == '{') {
						JSONObject tempDataObj = new JSONObject(strDataInfo);
						arFinalDataObj.put(tempDataObj);
					}
				}
			}

			if (arFinalDataObj.length() > 0) {
				strFinalDataJson = arFinalDataObj.toString();
			}
		}

		return strFinalDataJson;
	}
	
	// This function is used to fetch the route names of selected customers
	// route group id
	public static void fetchEntityRouteNames(final Activity selActivity, String strCustomerId) {
		// Credentials come from the login preferences; either may be null if no login was saved.
		SharedPreferences prefs = selActivity.getSharedPreferences("login_preference", Context.MODE_PRIVATE);
		String strUserLoginId = prefs.getString("userid", null);// getting
																// String
		String strUserLoginToken = prefs.getString("logintoken", null);// getting
																		// String

		RequestParams reqParams = new RequestParams();
		reqParams.put("userid", strUserLoginId);
		reqParams.put("logintoken", strUserLoginToken);
		reqParams.put("customerId", strCustomerId);

		final String strServiceName = "FetchRouteNames";

		DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, reqParams, new DmsJsonHandler(selActivity) {
			@Override
			public void onDmsSuccess(String strRespData) {
				System.out.println("FetchRouteNames - " + "strRespData " + strRespData);

				// Only a Create_Order screen receives the route names on success; other activities
				// are ignored.
				if (selActivity instanceof Create_Order) {
					((Create_Order) selActivity).populateRouteNames(strRespData);
				}
			}

			@Override
			public void onDmsFailure(String strRespData) {
				System.out.println("FetchRouteNames - " + "strRespData " + strRespData);

				((Create_Order) selActivity).populateRouteNames("");
			}
		});
	}

	/**
	 * Returns the rows ordered by the value under strSortKeyName, using the order
	 * DmsMapUtils.sortByValue gives. Rows are keyed by strSortKeyId, so a repeated id keeps only
	 * its last row. Any JSON error during the first loop yields an empty array.
	 */
	public static JSONArray getSortedListData(String strListDataJson, String strSortKeyId, String strSortKeyName) {
		JSONArray arSortedNamesData = new JSONArray();
		Map<String, String> namesMap = new HashMap<String, String>();
		Map<String, JSONObject> namesDataMap = new HashMap<String, JSONObject>();

		try {
			JSONArray arEntitiesData = new JSONArray(strListDataJson);

			int iLen = arEntitiesData.length();
			for (int i = 0; i < iLen; i++) {
				JSONObject entityObj = arEntitiesData.getJSONObject(i);

				String strKeyId = entityObj.getString(strSortKeyId);
				String strKeyName = entityObj.getString(strSortKeyName);

				namesMap.put(strKeyId, strKeyName);
				namesDataMap.put(strKeyId, entityObj);
			}

			// Sorting by name and then mapping each id back to its full object is what keeps whole
			// rows attached to the sorted order.
			Map<String, String> sortedNamesMap = DmsMapUtils.sortByValue(namesMap);
			for (Map.Entry<String, String> tempEntry : sortedNamesMap.entrySet()) {
				String strKeyId = tempEntry.getKey();

				arSortedNamesData.put(namesDataMap.get(strKeyId));
			}

		} catch (JSONException ex) {
			System.out.println("error - " + ex.getMessage());
		}

		return arSortedNamesData;
	}

	/**
	 * Same as getSortedListData with the keys fixed to "orgid" for identity and "name" for
	 * ordering.
	 */
	public static JSONArray getSortedEntityDataOld(String strEntitiesDataJson) {
		JSONArray arSortedEntities = new JSONArray();
		Map<String, String> entityNames = new HashMap<String, String>();
		Map<String, JSONObject> entitiesData = new HashMap<String, JSONObject>();

		try {
			JSONArray arEntitiesData = new JSONArray(strEntitiesDataJson);

			int iLen = arEntitiesData.length();
			for (int i = 0; i < iLen; i++) {
				JSONObject entityObj = arEntitiesData.getJSONObject(i);

				String strEntityId = entityObj.getString("orgid");
				String strEntityName = entityObj.getString("name");

				entityNames.put(strEntityId, strEntityName);
				entitiesData.put(strEntityId, entityObj);
			}

			Map<String, String> sortedCustomerNames = DmsMapUtils.sortByValue(entityNames);
			for (Map.Entry<String, String> tempEntry : sortedCustomerNames.entrySet()) {
				String strEntityId = tempEntry.getKey();

				arSortedEntities.put(entitiesData.get(strEntityId));
			}

		} catch (JSONException ex) {
			System.out.println("error - " + ex.getMessage());
		}

		return arSortedEntities;
	}

	/**
	 * Builds one table row with a 280-pixel text cell followed by a separator view for each
	 * column, so child 2i is a cell and child 2i+1 its separator. Header mode shows column names;
	 * data mode shows rowItemObj's value under each name and throws if one is missing.
	 */
	@SuppressLint("ResourceAsColor")
	public static TableRow getDynamicTableRow(Activity selActivity, JSONArray dynamicCols, boolean bFillRowData, JSONObject rowItemObj)
			throws JSONException {
		TableRow dynamicTableRow = new TableRow(selActivity);
		TableRow.LayoutParams layTableRowPamrams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		dynamicTableRow.setLayoutParams(layTableRowPamrams);
		/* Get the count of columns */
		int parmColCount = dynamicCols.length();

		/* Create a separator view and a text view for each column */
		for (int i = 0; i < parmColCount; i++) {
			View tempView = new View(selActivity);
			tempView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			tempView.setBackgroundColor(Color.rgb(51, 51, 51));

			// Create and align text view
			TextView rowTextView = new TextView(selActivity);

			TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(280, TableRow.LayoutParams.MATCH_PARENT);
			rowTextView.setLayoutParams(rowLayoutParams);
			rowTextView.setPadding(1, 1, 1, 1);
			rowTextView.setGravity(Gravity.CENTER);

			rowTextView.setBackgroundResource(R.drawable.line_shape);
			String strColName = dynamicCols.getString(i);

			// Ids run 1 to n within the row, so every row reuses the same ids and lookups must
			// start from a specific row.
			rowTextView.setId(i + 1);

			if (bFillRowData) {
				String strColVal = rowItemObj.getString(strColName);
				rowTextView.setText(strColVal);
			} else {
				rowTextView.setText(strColName);
			}

			dynamicTableRow.addView(rowTextView);
			dynamicTableRow.addView(tempView);
		}

		return dynamicTableRow;
	}

	/**
	 * Returns the unit rate reduced by the customer's margin percent: rate 200 with margin "10"
	 * gives 200 × 0.9 = "180.0". Inputs go through getDoubleValue but the product is not rounded,
	 * so 99.99 with 15 gives "84.9915". Without a margin for this customer the raw rate string is
	 * returned.
	 */
	public static String getCustomerMarginPrice(String strCustomerId, JSONObject rowItemObj , String strStockFlag) {
		String strItemRate = "0.0";

		try {
			strItemRate = rowItemObj.getString("pkgunitrate");
			if(strStockFlag.equals("old"))
			{
				// The "old" flag switches the base rate to the previous-stock rate before any
				// margin is applied.
				strItemRate = rowItemObj.getString("oldpkgunitrate");
			}

			// A missing "customermargin" throws here; the catch then returns the rate already
			// read, undiscounted.
			JSONObject marginCustomers = rowItemObj.getJSONObject("customermargin");

			double dItemRate = 0.d;
			if (marginCustomers != null && marginCustomers.length() != 0) {
				String StrSellMargin = marginCustomers.optString(strCustomerId);

				if (StrSellMargin != null && !StrSellMargin.isEmpty()) {

					dItemRate = getDoubleValue(strItemRate);
					dItemRate = dItemRate * ((1 - getDoubleValue(StrSellMargin) / 100));

					strItemRate = dItemRate + "";
				}
			}
		} catch (JSONException ex) {
			System.out.println("error - " + ex.getMessage());
		}

		return strItemRate;
	}

	/**
	 * Walks the view tree and makes each non-text-input, non-scrolling view hide the soft keyboard
	 * when touched; the listener returns false so the touch still reaches the view's normal
	 * handling.
	 */
	public static void setHideKeyboard(final Activity selActivity, View view) {
		try {
			// EditText is excluded so tapping a field can still show the keyboard, and ScrollView
			// so scrolling does not dismiss it.
			if (!(view instanceof EditText) && !(view instanceof ScrollView)) {

				view.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						InputMethodManager in = (InputMethodManager) selActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(v.getWindowToken(), 2);
						return false;
					}

				});
			}

			// If a layout container, iterate over children and seed recursion.
			if (view instanceof ViewGroup) {

				// Recursion covers nested layouts at any depth; the ViewGroup itself also got a
				// listener above unless it is a ScrollView.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

					View innerView = ((ViewGroup) view).getChildAt(i);

					setHideKeyboard(selActivity, innerView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	public static ArrayList<StringWithTag> getListItems(Map<String, String> namesDataMap) {
		String strName, strIdentity;

		ArrayList<StringWithTag> lstItemNames = new ArrayList<StringWithTag>();

		for (Map.Entry<String, String> entry : namesDataMap.entrySet()) {
			strIdentity = entry.getKey();

			strName = entry.getValue();

			lstItemNames.add(new StringWithTag(strIdentity, strName));
		}

		return lstItemNames;
	}

	/**
	 * Routes drawer selections: dashboard, master-data refresh, logout and release notes; unknown
	 * ids do nothing. It returns false in every case.
	 */
	@SuppressWarnings("deprecation")
	public static boolean processSelectedNavigationItem(Activity selActivity, MenuItem item, Map<String, String> loginParamsMap,
			String strTenantId, final String entityId, DmsSqlLiteManager dbMgr) {

		int id = item.getItemId();

		if (id == R.id.nav_dashbrd) {
			Intent in = new Intent(selActivity, DashBoard.class);
			selActivity.startActivity(in);
		} else if (id == R.id.nav_ref) {
			refreshMasterData(selActivity, loginParamsMap, strTenantId, entityId, dbMgr);
		} else if (id == R.id.nav_lout) {
			// Logout returns to Signup with CLEAR_TOP and finishes the current screen so Back does
			// not return to it.
			Intent loginscreen = new Intent(selActivity, Signup.class);
			loginscreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			selActivity.startActivity(loginscreen);
			selActivity.finish();
		}
		else if(id == R.id.nav_releasenote)
		{
			Intent in = new Intent(selActivity, ReleaseNote.class);
			selActivity.startActivity(in);
		}
		return false;
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone; "86400000" with "dd/MM/yyyy"
	 * gives "02/01/1970" in UTC. Non-numeric input throws NumberFormatException.
	 */
	public static String getDateStringFromMilliSec(String strMilliSec, String strDateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(strDateFormat);
		return formatter.format(Long.valueOf(strMilliSec));
	}

	/*
	 * All things is Device Activation method part
	 */
	public static void checkAppActivation(final Activity selActivity, final DmsSqlLiteManager dbMgr) {

		// Android Preferences Check for Registration and Activation of Device
		SharedPreferences appPrefs = selActivity.getApplicationContext().getSharedPreferences("RetailerApp_preference", Context.MODE_PRIVATE);
		// Reads the device registration saved in the app preferences; missing values are sent as
		// null.
		String strappuserid = appPrefs.getString("userid", null);// getting
																	// String
		String strappidtoken = appPrefs.getString("logintoken", null);// getting
																		// String
		String strtenantid = appPrefs.getString("tenantid", null);// getting
																	// String
		String strImeiNo = appPrefs.getString("imeinumber", null);// getting
																	// String
		strImeiNo = DmsAppConstants.DMS_DEVICE_IMEINO;
		// The stored device number was just replaced by the DmsAppConstants value, so this check
		// depends on that constant being non-empty.
		if (strImeiNo != null && !strImeiNo.isEmpty()) {

			String strBuildVersion="1.0.4";
			RequestParams params = new RequestParams();
			params.put("userid", strappuserid);
			params.put("logintoken", strappidtoken);
			params.put("tenantid", strtenantid);
			params.put("imeinumber", strImeiNo);
			params.put("buildversion", strBuildVersion);
			params.put("apktype", "I9App");

			final String strServiceName = "CheckDmsAppActivation";

			// Server Call Back method
			DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(selActivity) {
				@Override
				public void onDmsSuccess(String strRespData) {
					System.out.println("CheckDmsstrRespData1 " + strRespData);
					try {

						// "imeino" and "tenantid" are required: if either is missing, getString
						// throws and the JSON handler records the parse-error message.
						JSONObject activationObj = new JSONObject(strRespData);

						String strImeiNoServer = activationObj.getString("imeino");
						String strTenantId = activationObj.getString("tenantid");
						String strLicenceval = "", strOutletval = "", strDeviceType = "", strAppLoginId = "", strAppLoginPwd = "", strMobilenum = "", strEmailId = "";
						if (activationObj.has("licensekey")) {
							strLicenceval = activationObj.getString("licensekey");
						}

						if (activationObj.has("mobileno")) {
							strMobilenum = activationObj.getString("mobileno");
						}
						if (activationObj.has("emailid")) {
							strEmailId = activationObj.getString("emailid");
						}
						if (activationObj.has("outletname")) {
							strOutletval = activationObj.getString("outletname");
						}
						if (activationObj.has("apploginid")) {
							// A login id implies its password must be present too, otherwise the
							// same parse error follows.
							strAppLoginId = activationObj.getString("apploginid");
							strAppLoginPwd = activationObj.getString("apploginpwd");
						}
						// A non-empty outlet name requires a "type" field in the reply.
						if (strOutletval != null && !strOutletval.isEmpty()) {
							strDeviceType = activationObj.getString("type");
						}
						if (strLicenceval != null && !strLicenceval.isEmpty()) {
							String clientKeyResponse = "";
							System.out.println("" + clientKeyResponse);

							String strerrorCode ="";

							if (strerrorCode.equals("TWS204")) {
								Common.showToastMsg(
										selActivity,
										"Your Trial License Period is Expired. Activate License for continued usage.");
								Intent intentTally = new Intent(selActivity, LicenceValidation.class);
								selActivity.startActivity(intentTally);
							} else if (strerrorCode.equals("TWS201")) {
								Common.showToastMsg(selActivity, "Please verify the License Key or Mobile Number and try again.");
								Intent intentTally = new Intent(selActivity, LicenceValidation.class);
								selActivity.startActivity(intentTally);
							} else {							
								// With saved app credentials the user is logged in automatically,
								// which requires the calling activity to be Login.
								if (strAppLoginId != null && !strAppLoginId.isEmpty() && strAppLoginPwd != null
										&& !strAppLoginPwd.isEmpty()) {
									Login automaticlogin = (Login) selActivity;
									automaticlogin.loginuser(selActivity, strTenantId, strAppLoginId,
											strAppLoginPwd);
									System.out.println("");
								} else {
									// Without credentials the Login screen opens with extras
									// telling it to show the login fields.
									Intent intentLog = new Intent(selActivity, Login.class);
									intentLog.putExtra("actintnet", "Login");
									intentLog.putExtra("Showintnet", "loginfields");

									selActivity.startActivity(intentLog);
								}
							}
						} else {
							// No licence key means the device is unlicensed, so licence validation
							// opens prefilled with the mobile number and email from the reply.
							Intent intentLicence = new Intent(selActivity, LicenceValidation.class);
							intentLicence.putExtra("MobileNumber", strMobilenum);
							intentLicence.putExtra("EmailId", strEmailId);
							selActivity.startActivity(intentLicence);
						}

					} catch (JSONException e) {
						DmsGlobal.msgNoData = DmsGlobal.msgJsonException;
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onDmsFailure(String strRespData) {
					System.out.println(" CheckDmsstrRespData2 " + strRespData);
					// Quotes are stripped because the failure text may arrive as a JSON string
					// literal; "update_required" leads to the forced-update dialog, any other
					// failure to licence validation.
					if (strRespData.replace("\"", "").equals("update_required")) {
						Common.updateApp(selActivity, dbMgr);
					} else {
						Intent intentTally = new Intent(selActivity, LicenceValidation.class);
						selActivity.startActivity(intentTally);
					}
				}
			});
		}
	}

	/**
	 * Sends the licence key, mobile number, device id and device type as a JSON body and returns
	 * the raw reply text; any network or I/O error propagates to the caller.
	 */
	public static String getLicenceValidationResp(String strlicencekey, String strmobilenum, String srImeino, String strDevicetype) throws Exception {

		// Values are quoted and escaped so they cannot alter the JSON structure
		String sPostdata = "{\"lk\":" + JSONObject.quote(strlicencekey) + ",\"mdn\":" + JSONObject.quote(strmobilenum) + ",\"uid\":"
				+ JSONObject.quote(srImeino) + ",\"dt\":" + JSONObject.quote(strDevicetype) + "}";
		org.apache.http.client.HttpClient client = new DefaultHttpClient();
		org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost("http://licence.dms-server.example/junot/vl");
		// The socket read timeout is 900000 ms, about fifteen minutes, so a slow server can block
		// the calling thread that long.
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 900000);
		org.apache.http.entity.StringEntity entity = new org.apache.http.entity.StringEntity(sPostdata);
		post.setEntity(entity);
		post.setHeader("name", "new");
		org.apache.http.HttpResponse getResponse = client.execute(post);
		HttpEntity responseEntity = getResponse.getEntity();
		String clientKeyResponse = readResponse(responseEntity.getContent());
		System.out.println("" + clientKeyResponse);
		return clientKeyResponse;
	}

	// To Read Response
	public static String readResponse(InputStream input) throws Exception {
		// Joins lines with "\n" but adds none after the last, so "a\nb\n" reads as "a\nb"; a null
		// stream returns null.
		if (input != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			StringBuilder response = new StringBuilder();
			boolean hasPrevLine = false;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (hasPrevLine) {
					response.append("\n");
				} else {
					hasPrevLine = true;
				}
				response.append(line);
			}
			return response.toString();
		}
		return null;
	}

	/**
	 * Reports a connection only when an active network exists and is both available and connected;
	 * otherwise it toasts a warning and returns false.
	 */
	public static boolean checkInternetConnection(Activity selActivity) {
		boolean isConnected = false;
		ConnectivityManager conMgr = (ConnectivityManager) selActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			isConnected = true;
		} else {

			Common.showToastMsg(selActivity, "Network Not Available,Enable Internet");
		}

		return isConnected;
	}

	/**
	 * Shows a cancelable forced-update prompt; its positive button clears local mobile data before
	 * opening the store search, and dismissing it does nothing.
	 */
	public static void updateApp(final Activity selActivity,final DmsSqlLiteManager dbMgr) {

		AlertDialog.Builder alert = new AlertDialog.Builder(selActivity);
		alert.setTitle(DmsGlobal.msgForceUpdateTitle);
		alert.setMessage(DmsGlobal.msgForceUpdate);
		alert.setCancelable(true);
		alert.setPositiveButton(DmsGlobal.msgUpdateMrkt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					
					// Local data is wiped before leaving the app, so it is gone even if the store
					// page fails to open.
					dbMgr.cleanMobileData();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(DmsGlobal.marketSearch));
					selActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		alert.show();
	}
	
	/**
	 * Returns "Select One" at index 0 followed by each failure reason from the read-only features,
	 * so real reasons start at index 1; a JSON error stops adding reasons but keeps the list built
	 * so far.
	 */
	public static ArrayList<String> getListItemsComments() {
		ArrayList<String> lstItemNames = new ArrayList<String>();
		try {
		Object comments=DmsGlobal.readOnlyFeatures.get("Failed_Order_Reason");
		String name=comments.toString();
		lstItemNames.add("Select One");
		
		JSONArray jArray =(JSONArray) DmsGlobal.readOnlyFeatures.get("Failed_Order_Reason");
		if (jArray != null) { 
		   for (int i=0;i<jArray.length();i++){ 
			   lstItemNames.add(jArray.getString(i));
		   } 
		} 
		
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lstItemNames;
	}
	
	

}
