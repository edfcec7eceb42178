/*
 * Runs the sign-in screen: it reads the stored tenant id and name from RetailerApp_preference and
 * the launch extras, shows or hides the login fields, and when launched from the splash screen
 * validates the app with the server before checking activation. Pressing login clears local mobile
 * data and posts the typed credentials, device IMEI, tenant and time zone offset to the Login
 * service. On success it stores the returned user and organisation details in login_preference. If
 * no zones are stored for that tenant and organisation, master data is fetched behind a progress
 * dialog; otherwise the dashboard opens. ilocalOffset is set in loginuser and later saved by the
 * response handler.
 */
package com.welratro.dms.app.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAppConstants;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.Session;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
	/**
	 * Public and static, so the master-data dialog can be reached outside this instance; each
	 * master-data fetch replaces it.
	 */
	public static ProgressDialog progressDlg = null;

	String strUserTenantId;
	String strUserTenentname;
	DmsSqlLiteManager dbMgr;
	Session session;
	String strActData;
	String strActIntent;
	EditText txtUserName;
	EditText txtPassword;
	Button login;
	String strShowIntent;
	TextView tvSignup;
	TextView tvTxtlogin;
	ProgressDialog progressDialog;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Permits every operation on the main thread under StrictMode, so disk or network work
		// started from UI callbacks is not reported or penalised.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// getValidate fills RetailerApp_preference by copying each key of the validation response;
		// until that has run, tenantid and tenantName fall back to null.
		SharedPreferences prefsRet = getApplicationContext()
				.getSharedPreferences("RetailerApp_preference",
						MODE_PRIVATE);
		// check if retailer app validate
		strUserTenantId = prefsRet.getString("tenantid", null);
		strUserTenentname = prefsRet.getString("tenantName", null);

		strActData = getIntent().getStringExtra("Activation");
		Intent ActIntent = getIntent();

		strActIntent = ActIntent.getStringExtra("actintnet");
		strShowIntent = ActIntent.getStringExtra("Showintnet");


		tvSignup = findViewById(R.id.btn_retsignup);
		tvTxtlogin = findViewById(R.id.txtlogin);
		txtUserName = findViewById(R.id.ed_username);
		txtPassword = findViewById(R.id.ed_password);

		txtPassword.setFilters(new InputFilter[] {new Common().charFilter});

		login = findViewById(R.id.btn_login);



		// The login fields start hidden and are shown only when the Showintnet extra is
		// loginfields.
		tvTxtlogin.setVisibility(View.GONE);
		txtUserName.setVisibility(View.GONE);
		txtPassword.setVisibility(View.GONE);
		login.setVisibility(View.GONE);

		if(strShowIntent.equals("loginfields")){
			tvTxtlogin.setVisibility(View.VISIBLE);
			txtUserName.setVisibility(View.VISIBLE);
			txtPassword.setVisibility(View.VISIBLE);
			login.setVisibility(View.VISIBLE);
		}
		dbMgr = new DmsSqlLiteManager(this);

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("I9App".equals("RetailerApp")) {
					DmsAppConstants.DMS_CUSTOMER_TYPE = "BottomMost";
				}
				try {
					// Local mobile data is cleaned before each attempt; an exception from the
					// cleanup or the login request is printed here and not rethrown.
					dbMgr.cleanMobileData();
					processLoginUserInput();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Both literals are equal, so the sign-up link is hidden.
		if ("I9App".equals("I9App")) {
			tvSignup.setVisibility(View.GONE);
		}

		tvSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("I9App".equals("RetailerApp")) {
					DmsAppConstants.DMS_CUSTOMER_TYPE = "ProspectCustomer";
				}
				Common.checkAppActivation(Login.this, dbMgr);
			}
		});
		// Validation runs only when the screen was launched from the splash screen.
		if(strActIntent.equals("Splash")) {
			ProgressDialogM();
		}

	}
	// to fetch login user input

	private void processLoginUserInput() {
		String strloginid = txtUserName.getText().toString();

		String strPassword = txtPassword.getText().toString();

		// The fields are cleared before the request is sent, so a failed login leaves them empty.
		txtUserName.setText("");
		txtPassword.setText("");

		loginuser(Login.this,strUserTenantId,strloginid, strPassword);
	}

	int ilocalOffset = 0;

	public void loginuser(final Activity selActivity, String strTenantId,String strloginid, String strPassword) {
		Common.checkInternetConnection(selActivity);
		String strImeiNumber = DmsAppConstants.DMS_DEVICE_IMEINO;
		// Nothing is sent unless a device IMEI is stored in DmsAppConstants; with no IMEI the
		// click does nothing here.
		if (strImeiNumber != null && !strImeiNumber.isEmpty()) {
			TimeZone localTz = (new SimpleDateFormat()).getTimeZone();
			// The raw offset is in milliseconds and excludes daylight saving; dividing by 60000
			// gives minutes, e.g. UTC+05:30 gives 19800000 / 60000 = 330 and UTC-05:00 gives -300.
			// The field keeps the value for the success handler.
			ilocalOffset = localTz.getRawOffset() / (1000 * 60);
			RequestParams loginReqParams = new RequestParams();
			loginReqParams.put("user_txt", strloginid);
			loginReqParams.put("pwd_txt", strPassword);
			loginReqParams.put("apptype", "AndroidI9App");
			loginReqParams.put("imeinumber", strImeiNumber);
			loginReqParams.put("tenantid", strTenantId);
			loginReqParams.put("timeoffset", ilocalOffset+"");

			// The request is sent only when this connectivity check returns true.
			if (Common.checkInternetConnection(selActivity)) {
				processUserLogin(selActivity, strloginid, loginReqParams);
			}
		}
	}

	// to process user login
	private void processUserLogin(
			final Activity selActivity,
			final String strloginid,
			RequestParams loginReqParams) {
		String strServiceName = "Login";
		DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName,
				loginReqParams, new DmsJsonHandler(selActivity) {
					@Override
					public void onDmsSuccess(String strRespData) {
						// the response carries the login token, so it is not logged
						System.out.println("Login - response received");
						try {
							// getString throws JSONException on a missing key, so if a required
							// field is absent the handler stops before preferences are written.
							// The optString fields fall back to an empty string.
							JSONObject obj = new JSONObject(strRespData);

							String orgid = obj.getString("orgid");
							String tenantid = obj.getString("tenantid");
							String loginid = obj.getString("loginid");
							String zoneid = obj.getString("zoneid");
							String type = obj.getString("type");
							// Accounts of type BottomMost only get a toast, and nothing is stored.
							if(type.equals("BottomMost")) {

								Common.showToastMsg(selActivity,"You are not eligble for this login,please use retailer app!");
							} else {
								String logintoken = obj.getString("logintoken");
								String orgName = obj.getString("orgName");
								String strOrgTypeName = obj.getString("orgTypeName");
								String strOrgZoneName = obj.getString("orgZoneName");
								String orgStockFlag = obj.getString("orgStockFlag");
								String tenantName = obj.getString("tenantName");
								String userid = obj.getString("userid");
								String strParentOrgType = obj.getString("parentOrgType");
								String strParentOrgId = obj.getString("parentOrgId");
								String defaultSellingUnit = obj.optString("defaultSellingUnit");
								String servicetypeaccess = obj.optString("servicetypeaccess");
								String fname = obj.optString("fname");
								String strMname = obj.optString("mname");
								// tenantFeatures sets process-wide flags. The Special_Discount and
								// Item_Rate values are copied as strings only when present, so
								// earlier values remain if a key is absent.
								DmsGlobal.readOnlyFeatures = obj.getJSONObject("tenantFeatures");

								if (DmsGlobal.readOnlyFeatures.has("Special_Discount")){
									DmsGlobal.strSplDiscountView = DmsGlobal.readOnlyFeatures.get("Special_Discount").toString();
								}
								if (DmsGlobal.readOnlyFeatures.has("Item_Rate")){
									DmsGlobal.strReadOnlyView = DmsGlobal.readOnlyFeatures.get("Item_Rate").toString();
									System.out.println("" +  DmsGlobal.strReadOnlyView);

								}

								DmsGlobal.strGstStateCodesJson = obj.getString("tenantGstStateCodes");
								String strNewDataRefreshFlag = obj.optString("dataRefreshFlag");

								SharedPreferences previousPrefs = selActivity.getSharedPreferences("login_preference",MODE_PRIVATE);
								previousPrefs.getString("dataRefreshFlag", null);

								// Every value is written under login_preference; lastloginid is
								// the id the user typed, while loginid comes from the server.
								SharedPreferences.Editor ed = selActivity.getSharedPreferences("login_preference", MODE_PRIVATE).edit();
								ed.putString("orgid", orgid);
								ed.putString("tenantid", tenantid);
								ed.putString("loginid", loginid);
								ed.putString("zoneid", zoneid);
								ed.putString("type", type);
								ed.putString("logintoken", logintoken);
								ed.putString("orgName", orgName);
								ed.putString("orgTypeName", strOrgTypeName);
								ed.putString("orgZoneName", strOrgZoneName);
								ed.putString("orgStockFlag", orgStockFlag);
								ed.putString("tenantName", tenantName);
								ed.putString("userid", userid);
								ed.putString("parentOrgType", strParentOrgType);
								ed.putString("parentOrgId", strParentOrgId);

								ed.putString("lastloginid", strloginid);
								ed.putString("dataRefreshFlag", strNewDataRefreshFlag);


								if (defaultSellingUnit == null) {
									defaultSellingUnit = "";
								}
								ed.putString("defaultSellingUnit", defaultSellingUnit);
								if (servicetypeaccess == null) {
									servicetypeaccess = "";
								}
								ed.putString("servicetypeaccess", servicetypeaccess);
								if (fname == null) {
									fname = "";
								}
								ed.putString("fname", fname);
								if (strMname == null) {
									strMname = "";
								}
								ed.putString("mname", strMname);
								// The offset computed in loginuser is stored as text, e.g. "330".
								ed.putString("timeoffset", String.valueOf(ilocalOffset));
								// commit writes synchronously, so the stored login is on disk
								// before the Session is built and the next screen starts.
								ed.commit();
								session = new Session(selActivity);

								DmsSqlLiteManager dbMgr = new DmsSqlLiteManager(selActivity);
								RequestParams reqParams = new RequestParams();
								reqParams.put("userid", userid);
								reqParams.put("logintoken", logintoken);
								// An empty or null zone result for this tenant and organisation
								// sends the flow to the master-data fetch; otherwise the dashboard
								// opens directly.
								String strExistingZone = dbMgr.getEntityAvailableZones(tenantid, orgid);
								if (strExistingZone == null
										|| strExistingZone.isEmpty()) {

									AddNewLoginUserEntity(selActivity, reqParams,
											tenantid, orgid, dbMgr);

								} else {
									Intent i = new Intent(selActivity, DashBoard.class);
									selActivity.startActivity(i);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Add New LoginUser Entity
	 */
	private void AddNewLoginUserEntity(final Activity selActivity,
									   RequestParams userparams, String strTenantId, String strOrgId,
									   DmsSqlLiteManager dbMgr) {
		// The dialog is handed to fetchLoginEntityMasterData; the listener added below shows the
		// success toast whenever the dialog is dismissed, by whatever code dismisses it.
		progressDlg = new ProgressDialog(selActivity);
		progressDlg.setTitle("Refreshing Master Data...");
		progressDlg.setMessage("Please Wait....");
		progressDlg.show();
		Common.fetchLoginEntityMasterData(selActivity, userparams, strTenantId,
				strOrgId, dbMgr, true, progressDlg);

		// The login fields stay hidden while master data loads.
		tvTxtlogin.setVisibility(View.GONE);
		txtUserName.setVisibility(View.GONE);
		txtPassword.setVisibility(View.GONE);
		login.setVisibility(View.GONE);
		progressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				Common.showToastMsg(selActivity,
						"MasterData  Inserted Successfully.");
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing this screen.
		moveTaskToBack(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press also moves the task back, and the event is still passed to the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		}

		return super.onKeyDown(keyCode, event);
	}


	// to initialize progress dialog
	public void ProgressDialogM() {

		// A non-cancellable spinner is dismissed by a background thread after about one second,
		// while the validation request starts at once; a failure response also dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Verifying...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		progressDialog.setCancelable(false);
		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				progressDialog.dismiss();

			}
		}).start();
		getValidate();
	}

	public void getValidate() {
		RequestParams params = new RequestParams();
		// The tenant name comes from RetailerApp_preference and is null until a validation
		// response has been stored.
		params.put("tenantName", strUserTenentname);

		String strServiceName = "ValidateDmsApp";
		DmsAsyncHttpClient.processDmsJsonPostRequest(
				strServiceName, params, new DmsJsonHandler(this) {
					@Override
					public void onDmsSuccess(String strRespData) {
						System.out.println("Validate strRespData "
								+ strRespData);
						if(strRespData!=null&&!strRespData.isEmpty()){
						SharedPreferences appPrefs = Login.this.getApplicationContext()
								.getSharedPreferences("RetailerApp_preference",
										MODE_PRIVATE);
						SharedPreferences.Editor appPrefsed = appPrefs.edit();
						try {
							// Every top-level key of the response is stored as a string,
							// overwriting entries with the same name; nested objects are stored as
							// their JSON text. If parsing fails, nothing is committed and
							// activation is not checked.
							JSONObject preferObj = new JSONObject(strRespData);
							Iterator<String> keys = preferObj.keys();
							while(keys.hasNext() ) {
								String key = keys.next();
								String val = preferObj.getString(key);
								appPrefsed.putString(key, val);
							}	appPrefsed.commit();

							// The activation check runs only after the copied values are
							// committed.
							Common.checkAppActivation(Login.this, dbMgr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else{
							Common.showToastMsg(Login.this, "Invalid App");

						}
					}
					@Override
						public void onDmsFailure (String strRespData){
							Common.showToastMsg(Login.this, strRespData);
							System.out.println("Validate strRespData "
									+ strRespData);
							progressDialog.dismiss();
						}

				});
	}

	/**
	 * Stock for the parent organisation is fetched only when none is stored locally for that
	 * tenant and parent id, and the response is inserted under the stockItems key. Errors,
	 * including insert failures, are printed and not rethrown.
	 */
	public void createParentEntityStockData(String strUserLoginId,String strUserLoginToken,String strUserTenantId,String strParentOrgId) {
		try {
			String strStockData = dbMgr.getStockItems(strUserTenantId,strParentOrgId);
			if( strStockData == null || strStockData.isEmpty()) {
				RequestParams reqParams = new RequestParams();
				reqParams.put("userid", strUserLoginId);
				reqParams.put("logintoken", strUserLoginToken);

				String strServiceName = "FetchParentEntityStockData";
				DmsAsyncHttpClient.processDmsJsonPostRequest(
						strServiceName, reqParams, new DmsJsonHandler(this) {
							@Override
							public void onDmsSuccess(String strRespData) {
								String strTableKey = "stockItems";
								try {
									Login.this.dbMgr.insertItemMasterData(strTableKey,strUserTenantId,strParentOrgId,strRespData);

									System.out.println("Parent Stocks Inserted Successfully.");
								}catch (Exception ex) {
									System.out.println("error - "+ex.getMessage());
								}
							}
						});
			}
		}catch (Exception ex){
			System.out.println("error - "+ex.getMessage());
		}
	}


	// to navigate to app login if app activated
	public void processAppActivation(){
		// The literals are equal, so activation is checked on every call.
		if ("I9App".equals("I9App")) {
			Common.checkAppActivation(this, dbMgr);

		}
	}
}
