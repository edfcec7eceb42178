/*
 * Shows a cancelable, title-less dialog with a search box over a list of entries, and hands the
 * tapped entry to a subclass through onDmsListItemSelection. The "tablename" parameter picks the
 * mode. Stock items and entity customers are read from the local SQLite store through
 * DmsSqlLiteManager. The order, invoice, failed-visit and in-transit modes, and the empty-name
 * mode, show JSON passed in by the caller. Every load, whether the first one in onCreate or one
 * after a keystroke, yields a JSON array string that processDataInfoAdapterCall turns into an
 * id-to-label map. refreshListItems then sorts that map by label and installs a new adapter.
 */
package com.welratro.dms.app.android.dmsutils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.DmsSearchItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement onDmsListItemSelection and may override processAddNewCustomer. The
 * mode string strTableName is read in the constructor and checked again in onCreate, in the text
 * watcher and in processDataInfoAdapterCall.
 */
public abstract class DmsSearchableDialog extends Dialog
{
	Activity m_SelActivity;
	TextView txtSearchTitle;
	TextView txtAddCustomer;
	Button btn_ClearText;
	EditText searchTextData;
	ListView searchDataList;
	DmsSqlLiteManager dbMgr;
	/**
	 * The caller's parameter map. It must hold a non-null "tablename", because the constructor
	 * calls equals on that value straight away.
	 */
	Map<String, String> dbParameters;
	Button btnAddCustomer;

	String strTenantId;
	String strEntityId;
	String strTableName;
	String strDialogTitle;
	String strDialogHintText;
	/**
	 * Set only when the table name is "dmsentitycustomers". In every other mode it stays null, and
	 * it is then passed as null to getFilteredCustomersData in the empty-name filter branch.
	 */
	String strCustomerType;
	/**
	 * JSON array text supplied by the caller for the empty-name mode and the four sales modes. It
	 * is read from a different map key in each mode and stays null in the database-backed modes.
	 */
	String strOrderDataInfoJson;

	/**
	 * Subclasses handle the tapped entry here. The dialog passes itself to DmsSearchItemAdapter
	 * when it builds each list.
	 */
	public abstract void onDmsListItemSelection(StringWithTag s);

	public DmsSearchableDialog(Activity a,
			Map<String, String> dbParameters) {
		super(a);
		this.m_SelActivity = a;
		this.dbMgr = new DmsSqlLiteManager(m_SelActivity);
		this.dbParameters = dbParameters;
		
		this.strTenantId = dbParameters.get("tenantid");
		this.strEntityId = dbParameters.get("orgid");
		this.strTableName = dbParameters.get("tablename");
		this.strDialogTitle = dbParameters.get("dialogtitle");
		this.strDialogHintText = dbParameters.get("dialoghinttext");
		// The customer type is read only in this mode, because only the customer queries take it
		// as an argument.
		if(strTableName.equals("dmsentitycustomers")) {
			this.strCustomerType = dbParameters.get("customertype");
		}
		// The empty string is its own mode: a list of orders shown by customer name, taken from
		// the "orderdata" key.
		if(strTableName.isEmpty()){
			strOrderDataInfoJson=dbParameters.get("orderdata");
		}else if(strTableName.equals("salesOrderNum")){
			strOrderDataInfoJson = dbParameters.get("ordernumdata");
		}else if(strTableName.equals("salesInvoiceNum")){
			strOrderDataInfoJson = dbParameters.get("invoicenumdata");
		}else if(strTableName.equals("salesFailedVisitNum")){
			strOrderDataInfoJson = dbParameters.get("failedvisitdata");
		}else if(strTableName.equals("salesIntransitNum")){
			strOrderDataInfoJson = dbParameters.get("intransitdata");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dms_searchable_dialog);
		setCancelable(true);
		// Any exception raised while the views are wired or the first data is loaded is printed
		// and swallowed. The dialog still shows, with whatever state was set before the failure.
		try {
			txtSearchTitle = (TextView) findViewById(R.id.txt_salestitle);
			txtSearchTitle.setText(strDialogTitle);

			searchTextData = (EditText) findViewById(R.id.editTextData);
			searchTextData.setHint(strDialogHintText);
			btn_ClearText = (Button) findViewById(R.id.clearTextData);

			searchDataList = (ListView) findViewById(R.id.editTextDatalist);
			// The hidebtnview layout holds the txt_add_cust text. The salesOrderNum mode relabels
			// that text, and the customer mode makes it clickable to add a customer.
			View emptyView = (View) findViewById(R.id.hidebtnview);
			TextView emptyViewText = (TextView)findViewById(R.id.txt_add_cust);
			View emptyViewNum = (View) findViewById(R.id.hideview);
			View emptyViewStk = (View) findViewById(R.id.hideviewstock);
			if (strTableName.isEmpty()) {
				searchDataList.setEmptyView(emptyView);
			}else if(strTableName.equals("salesOrderNum")){
				searchDataList.setEmptyView(emptyView);	
				emptyViewText.setText("No Orders Found");
			}else if(strTableName.equals("salesInvoiceNum")){
				searchDataList.setEmptyView(emptyView);	
			}else if(strTableName.equals("salesFailedVisitNum")){
				searchDataList.setEmptyView(emptyView);	
			}else if(strTableName.equals("salesIntransitNum")){
				searchDataList.setEmptyView(emptyView);	
			} else if (strTableName.equals("dmsentitycustomers")) {
				// In customer mode the empty view's text opens the add-customer hook with the
				// current customer type. The base class does nothing there unless a subclass
				// overrides it.
				txtAddCustomer = (TextView)findViewById(R.id.txt_add_cust);
				txtAddCustomer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("todo later");
						processAddNewCustomer(strCustomerType);
					}
				});	
				
				searchDataList.setEmptyView(emptyView);
			}  else if (strTableName.equals("dmsstockitems")) {
				// Stock mode uses its own empty view, hideviewstock, in place of the shared one.
				searchDataList.setEmptyView(emptyViewStk);
			} else {
				searchDataList.setEmptyView(emptyView);
			}
			searchDataList.setTextFilterEnabled(true);
			
			btn_ClearText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchTextData.setText("");
				}
			});

			// Every edit rebuilds the whole list. The JSON is fetched or filtered again, parsed
			// again, and a new adapter is set, rather than the current one being filtered in
			// place.
			searchTextData.addTextChangedListener(new DmsTextWatcher() {
				
				@Override
				public void afterTextChanged(Editable editCharSeq) {
					String strDataInfoJson = "";
					// The filter is lowercased and trimmed, so input that is only spaces counts as
					// empty. An empty filter hides the clear button and brings back the full list.
					String strFilterText = editCharSeq.toString().toLowerCase();
					strFilterText=strFilterText.trim();
					try {
						
						// The empty-filter branch loads the same data as the first load in
						// onCreate. Change both places together.
						if (strFilterText.isEmpty()) {
							btn_ClearText.setVisibility(View.GONE);
							if (strTableName.equals("dmsstockitems")) {
								strDataInfoJson  = Common.getDataInfoArrayJson(dbMgr
										.getUniqueStockItems(strTenantId,
												strEntityId));
							}else if (strTableName.equals("dmsentitycustomers")) {
								strDataInfoJson  = Common.getDataInfoArrayJson(dbMgr
										.getDmsEntityCustomersData(strTenantId,
												strEntityId, strCustomerType));
							} else if (strTableName.isEmpty()) {
								strDataInfoJson = strOrderDataInfoJson;
							}else if(strTableName.equals("salesOrderNum")){
								strDataInfoJson=strOrderDataInfoJson;
							}else if(strTableName.equals("salesInvoiceNum")){
								strDataInfoJson=strOrderDataInfoJson;
							}else if(strTableName.equals("salesFailedVisitNum")){
								strDataInfoJson=strOrderDataInfoJson;
							}else if(strTableName.equals("salesIntransitNum")){
								strDataInfoJson=strOrderDataInfoJson;
							}
						} else {
							btn_ClearText.setVisibility(View.VISIBLE);
							if (strTableName.equals("dmsstockitems")) {
								strDataInfoJson = Common
										.getDataInfoArrayJson(dbMgr
												.getFilteredUniqueStockItemsData(
														"dmsstockitems",
														strTenantId,
														strEntityId,
														strFilterText));
							}  else if (strTableName.equals("dmsentitycustomers")) {
								strDataInfoJson  = Common.getDataInfoArrayJson(dbMgr
										.getFilteredCustomersData(strTenantId,
												strEntityId, strCustomerType,strFilterText));
							} else if (strTableName.isEmpty()) {
								
								// Empty-name mode filters orders by customer. It first gets the
								// customers that match the text from the database and collects
								// their "name" values. It then keeps each order whose
								// "customername" is exactly one of those names. For example, if
								// the filter "ra" matches the customer names "Ravi" and "Kiran",
								// only the orders whose customername is "Ravi" or "Kiran" stay in
								// the list.
								strDataInfoJson  = Common.getDataInfoArrayJson(dbMgr
										.getFilteredCustomersData(strTenantId,
												strEntityId, strCustomerType,strFilterText));
								ArrayList<String> arcustnames=new ArrayList<String>();
								JSONArray arSearchItems=new JSONArray(strDataInfoJson);
								for (int i=0;i<arSearchItems.length();i++){
									JSONObject tempObj = arSearchItems.getJSONObject(i);
									String strCustomerName = tempObj.getString("name");
									arcustnames.add(strCustomerName);
								}
								// Keep only the orders whose customer matches the filter
								JSONArray arSearchViewItems= new JSONArray();
								JSONArray arSearchItemsview= new JSONArray(strOrderDataInfoJson);
								for (int j=0;j<arSearchItemsview.length();j++){
									JSONObject tempObjview = arSearchItemsview.getJSONObject(j);
									String strCustomernamenew = tempObjview.getString("customername");								
									if(arcustnames.contains(strCustomernamenew))
									{
										arSearchViewItems.put(tempObjview);
									}
								}
								strDataInfoJson=arSearchViewItems.toString();
							}else if(strTableName.equals("salesOrderNum")){
								
								// In the salesOrderNum mode the full order JSON is passed on
								// unchanged, so the text typed does not narrow the list. The
								// invoice, failed-visit and in-transit modes below do the same.
								strDataInfoJson=strOrderDataInfoJson;
								System.out.println("orders "+strDataInfoJson);
								JSONArray arSearchItems=new JSONArray(strDataInfoJson);
								for (int i=0;i<arSearchItems.length();i++){
									JSONObject tempObj = arSearchItems.getJSONObject(i);
									String strorderdate = tempObj.getString("orderdate");
									strorderdate=Common.getDateStringFromMilliSec(strorderdate, "dd-MMM-yyyy");
									
									String strorderNum = tempObj.getString("dmsorderno");
								}
								
							}else if(strTableName.equals("salesInvoiceNum")){
								strDataInfoJson=strOrderDataInfoJson;
							}else if(strTableName.equals("salesFailedVisitNum")){
								strDataInfoJson=strOrderDataInfoJson;
							}else if(strTableName.equals("salesIntransitNum")){
								strDataInfoJson=strOrderDataInfoJson;
							}
						}
						// This runs for both branches. If the JSON is null or empty, the adapter
						// gets an empty list and the empty view set earlier is shown.
						processDataInfoAdapterCall(strDataInfoJson);
						if (strTableName.equals("dmsentitycustomers")) {
							// In customer mode the empty view depends on the raw, untrimmed box
							// text. Text such as "9845" shows the numeric view hideview, and text
							// such as "9a" shows the add-customer view.
							boolean digitsOnly = TextUtils.isDigitsOnly(searchTextData.getText());
							if(!digitsOnly){
								emptyView.setVisibility(View.VISIBLE);
								emptyViewNum.setVisibility(View.GONE);
								searchDataList.setEmptyView(emptyView);
							}else{
								emptyView.setVisibility(View.GONE);
								emptyViewNum.setVisibility(View.VISIBLE);
								searchDataList.setEmptyView(emptyViewNum);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// First load when the dialog is created, before any typing. It uses the same sources
			// as the empty-filter branch of the watcher.
			String strDataInfoJson = "";
			if (strTableName.equals("dmsstockitems")) {
				strDataInfoJson  = Common.getDataInfoArrayJson(dbMgr
						.getUniqueStockItems(strTenantId, strEntityId));
			}else if (strTableName.equals("dmsentitycustomers")) {
				strDataInfoJson  = Common.getDataInfoArrayJson(dbMgr
						.getDmsEntityCustomersData(strTenantId,
								strEntityId, strCustomerType));
			} else if (strTableName.isEmpty()) {
				strDataInfoJson = strOrderDataInfoJson;
			}else if(strTableName.equals("salesOrderNum")){
				strDataInfoJson=strOrderDataInfoJson;
			}else if(strTableName.equals("salesInvoiceNum")){
				strDataInfoJson=strOrderDataInfoJson;
			}else if(strTableName.equals("salesFailedVisitNum")){
				strDataInfoJson = strOrderDataInfoJson;
							}else if(strTableName.equals("salesIntransitNum")){
								strDataInfoJson=strOrderDataInfoJson;
							}
			processDataInfoAdapterCall(strDataInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The list is ordered by label value, not by id, using DmsMapUtils.sortByValue. Because a new
	 * adapter is built each time, no selection or scroll state is kept between refreshes.
	 */
	private void refreshListItems(Map<String, String> freshDataMap)
			throws JSONException {
		Map<String, String> sortedNamesMap = DmsMapUtils
				.sortByValue(freshDataMap);
		List<StringWithTag> lstSearchItems = Common
				.getListItems(sortedNamesMap);
		DmsSearchItemAdapter adapterItemstype = new DmsSearchItemAdapter(
				m_SelActivity, lstSearchItems, this);
		searchDataList.setAdapter(adapterItemstype);
		adapterItemstype.notifyDataSetChanged();
		
	}
	
	/**
	 * A no-op hook, called from the add-customer text in customer mode.
	 */
	public void processAddNewCustomer(String strSelCustType) {
		// Overridden by subclasses that support adding a new customer
	}
	/**
	 * Builds an id-to-label map from the JSON array. The fields read depend on the mode. Because
	 * the map is keyed by id, a later entry with a repeated id replaces the earlier one. A missing
	 * field raises a JSONException, which ends the whole refresh.
	 */
	public void processDataInfoAdapterCall(String strSearchDataJson)
			throws JSONException {
		Map<String, String> namesDataMap = new HashMap<String, String>();
		if (strSearchDataJson != null && !strSearchDataJson.isEmpty()) {
			JSONArray arSearchItems = new JSONArray(strSearchDataJson);
			// Empty-name mode labels each entry with its customer name, keyed by "customerid".
			// Several orders for one customer therefore collapse into a single row.
			if(strTableName.isEmpty()) {
				for (int i = 0; i < arSearchItems.length(); i++) {
					JSONObject tempObj = arSearchItems.getJSONObject(i);
					String strCustomerId = tempObj.getString("customerid");
					String strCustomerName = tempObj.getString("customername");
					namesDataMap.put(strCustomerId, strCustomerName);
				}
			} else if (strTableName.equals("salesOrderNum")) {
				// Order entries are keyed by the "$oid" inside "_id". The label joins the order
				// number and the order date with an underscore. For example, dmsorderno "101"
				// becomes "101_" followed by the date formatted as dd-MMM-yyyy.
				for (int i = 0; i < arSearchItems.length(); i++) {
					JSONObject tempObj = arSearchItems.getJSONObject(i);
					JSONObject idRowItemObj = tempObj.getJSONObject("_id");
					String strOrderId = idRowItemObj.getString("$oid");
					
					String strorderdate = tempObj.getString("orderdate");
					strorderdate=Common.getDateStringFromMilliSec(strorderdate, "dd-MMM-yyyy");
					
					String strorderNum = tempObj.getString("dmsorderno");
					namesDataMap.put(strOrderId, strorderNum+"_"+strorderdate);
				}
			} else if (strTableName.equals("salesInvoiceNum")) {
				// Invoices follow the same pattern as orders, using "dmsinvoiceno" and
				// "invoicedate".
				for (int i = 0; i < arSearchItems.length(); i++) {
					JSONObject tempObj = arSearchItems.getJSONObject(i);
					
					JSONObject idRowItemObj = tempObj.getJSONObject("_id");
					String strinvoiceId = idRowItemObj.getString("$oid");
					
					String strinvoicedate = tempObj.getString("invoicedate");
					strinvoicedate=Common.getDateStringFromMilliSec(strinvoicedate, "dd-MMM-yyyy");
					
					String strinvoiceNum = tempObj.getString("dmsinvoiceno");
					namesDataMap.put(strinvoiceId, strinvoiceNum+"_"+strinvoicedate);
				}
			} else if (strTableName.equals("salesFailedVisitNum")) {
				// Failed visits read the same order fields as salesOrderNum and produce the same
				// label format.
				for (int i = 0; i < arSearchItems.length(); i++) {
					JSONObject tempObj = arSearchItems.getJSONObject(i);
					
					JSONObject idRowItemObj = tempObj.getJSONObject("_id");
					String strOrderId = idRowItemObj.getString("$oid");
					
					String strorderdate = tempObj.getString("orderdate");
					strorderdate=Common.getDateStringFromMilliSec(strorderdate, "dd-MMM-yyyy");
					
					String strorderNum = tempObj.getString("dmsorderno");
					namesDataMap.put(strOrderId, strorderNum+"_"+strorderdate);
				}
			} else if (strTableName.equals("salesIntransitNum")) {
				// In-transit entries read the invoice fields, as salesInvoiceNum does.
				for (int i = 0; i < arSearchItems.length(); i++) {
					JSONObject tempObj = arSearchItems.getJSONObject(i);
					
					JSONObject idRowItemObj = tempObj.getJSONObject("_id");
					String strinvoiceId = idRowItemObj.getString("$oid");
					
					String strinvoicedate = tempObj.getString("invoicedate");
					strinvoicedate=Common.getDateStringFromMilliSec(strinvoicedate, "dd-MMM-yyyy");
					
					String strinvoiceNum = tempObj.getString("dmsinvoiceno");
					namesDataMap.put(strinvoiceId, strinvoiceNum+"_"+strinvoicedate);
				}
			} else if (strTableName.equals("dmsentitycustomers")) {
				// Customers are keyed by their "orgid" and labelled with "name".
				for (int i = 0; i < arSearchItems.length(); i++) {
					JSONObject tempObj = arSearchItems.getJSONObject(i);
					String strCustomerId = tempObj.getString("orgid");
					String strCustomerName = tempObj.getString("name");
					namesDataMap.put(strCustomerId, strCustomerName);
				}
			} else {
				// Any other table name, including "dmsstockitems", is treated as stock items. Only
				// items whose "iteminfoflag" is the string "false" are listed, keyed by
				// "dmsitemid".
				for (int i = 0; i < arSearchItems.length(); i++) {
					JSONObject tempObj = arSearchItems.getJSONObject(i);
					String strInfoFlag = tempObj.getString("iteminfoflag");
					if (strInfoFlag.equals("false")) {
						String dmsitemid = tempObj.getString("dmsitemid");
						String itemname = tempObj.getString("itemname");
						namesDataMap.put(dmsitemid, itemname);
					}
				}
			}
		}
		// This is called even when the map is empty, so stale rows are always replaced.
		refreshListItems(namesDataMap);
	}
}
