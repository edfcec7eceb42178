/*
 * Lets a user build a purchase requisition from stock items and send it to the server. The chosen
 * items live in finalOrderDataMapObj, keyed by itemmasterrowkey, and each value is an item's JSON
 * text. The stock item dialog, the last-request loader, the update dialog and the delete actions
 * all change that map and then call redrawOrderStockItems. That method rebuilds lstRowItems, the
 * list adapter and the total from the map. Submit runs processCreatePurchaseReq, which builds the
 * header, and then createPurchaseReq, which adds the map's items as line items and posts the
 * request. A 501 reply with invalidOrders marks the rejected items OnHold and sets
 * DmsGlobal.strOnholdCheck, so the next successful submit refreshes master data instead of
 * reloading the screen.
 */
package com.welratro.dms.app.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.CreateOrderItemAdapter;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsScrollListItem;
import com.welratro.dms.app.android.dmsutils.DmsSearchableDialog;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.welratro.dms.app.android.dmsutils.OrderAddItemsDialog;
import com.welratro.dms.app.android.dmsutils.OrderUpdateRowItemDialog;
import com.welratro.dms.app.android.dmsutils.StringWithTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseReq  extends Fragment {
	private String TAG = PurchaseReq.class.getName();
	
	ListView mCreateIOrderList;
	CreateOrderItemAdapter orderItemAdapter;
	RelativeLayout item_layout;
	LinearLayout btn_layout2,layout_spldiscount,layout_comments;
	TextView totalAmount,lastOrderReqItems;
	Button submit,cancelpurchase;
	EditText spinnerType;
	TextView item_name;

	/**
	 * Row JSON strings in the order the list adapter shows them. They are rebuilt from the map on
	 * every non-empty redraw, so a list position from a click handler indexes straight into this
	 * list. The list stays null until the first redraw that has items.
	 */
	List<String> lstRowItems;
	Button btnScrolldown,btnScrollup;
	
	String strStockItemJson;
	/**
	 * The current selection, mapping itemmasterrowkey to the item's JSON text. Adding an item
	 * whose key is already present replaces the old entry, so each stock row appears at most once.
	 */
	Map<String, String> finalOrderDataMapObj = new HashMap<String, String>();
	
	String strUserLoginId,strUserLoginToken,strUserEntityId,strUserTenantId,strParentOrgId,strcustomertype,strcustomerid, strcustomername="",strtype="SalesOrder";
	
	DmsSqlLiteManager dbMgr;
	
	String item_comenttype;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.purchase_req, container,
				false);

		// Permits every operation on the UI thread, so StrictMode does not flag the database and
		// request calls that the click handlers below make on it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// clear all stored items
		finalOrderDataMapObj.clear();
		
		totalAmount = (TextView) rootView.findViewById(R.id.total_amount);
		dbMgr = new DmsSqlLiteManager(getActivity());

		// Resets the on-hold flag on each new view. Without this, a flag left by an earlier
		// rejected submit would make the next success refresh master data instead of reloading.
		DmsGlobal.strOnholdCheck = "false";
		
		// get login, tenant & entity details from shared preferences
		SharedPreferences prefs = getContext().getSharedPreferences("login_preference",Context.MODE_PRIVATE);
		strUserLoginId = prefs.getString("userid", null);
		strUserLoginToken = prefs.getString("logintoken", null);
		strUserEntityId = prefs.getString("orgid", null);
		strUserTenantId = prefs.getString("tenantid", null);
		strParentOrgId =  prefs.getString("parentOrgId", null);
		strcustomertype = prefs.getString("type", null);
		// The customer id and the entity id both come from the orgid preference, so the
		// requisition names the logged-in organisation as its own customer.
		strcustomerid = prefs.getString("orgid", null);
		strcustomername = prefs.getString("orgName", null);
		
		//Get value for item comments
		spinnerType = (EditText) rootView.findViewById(R.id.spinnertype);
		// The submit handler reads this field again, so any edits made after the view is created
		// are the comments that get sent.
		item_comenttype = spinnerType.getText().toString();
		
		// load last purchase request items
		lastOrderReqItems = (TextView) rootView.findViewById(R.id.last_order);
		lastOrderReqItems.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				processLastPurchaseReq();
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}});
		
		item_name = (TextView) rootView.findViewById(R.id.sp_item_name);
		item_name.setText("Select Items");
		item_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Map<String,String> dbParameters = new HashMap<String,String>();
					dbParameters.put("tenantid",strUserTenantId);
					dbParameters.put("orgid",strUserEntityId);
					dbParameters.put("dialogtitle","Stock Items");
					dbParameters.put("dialoghinttext","Enter Stock Item Name");
					// The dialog gets the table name plus the tenant and org ids. When the user
					// picks a row, the dialog closes and the row goes to selectStockItemData.
					dbParameters.put("tablename","dmsstockitems");
					// Call Itempopup
					DmsSearchableDialog myDlg = new DmsSearchableDialog(getActivity(), dbParameters) {
						@Override
						public void onDmsListItemSelection(StringWithTag listItem) {
							dismiss();
							selectStockItemData(listItem);
						}};
					myDlg.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		item_layout = (RelativeLayout) rootView.findViewById(R.id.linears);
		btn_layout2 = (LinearLayout) rootView.findViewById(R.id.linearLayoutnm);
		layout_spldiscount = (LinearLayout) rootView.findViewById(R.id.spldiscount_layoutview);
		layout_comments = (LinearLayout) rootView.findViewById(R.id.linearLayoutncoment);
		mCreateIOrderList = (ListView) rootView.findViewById(R.id.create_order_list);
		btnScrolldown = (Button) rootView.findViewById(R.id.btn_scrolling_down);
		btnScrollup = (Button) rootView.findViewById(R.id.btn_scrolling_up);
		mCreateIOrderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long id) {
				try {
					arg1.setSelected(true);
					final String strLstInv = mCreateIOrderList
							.getItemAtPosition(position).toString();

                    // Rows that a rejected submit marked OnHold offer only Delete, while other
                    // rows offer Update and Delete. A row without txnstatus throws here, so no
                    // menu appears, but the long click is still consumed.
                    JSONObject rowItem = new JSONObject(strLstInv);
                    String strTxnStatus = rowItem.getString("txnstatus");
                    if (strTxnStatus.equals("OnHold")) {
                        DeleteData(position);
                    } else {
                        UpdateDeleteData(position);
                    }
                } catch (JSONException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		submit = (Button) rootView.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                item_comenttype=spinnerType.getText().toString();
                processCreatePurchaseReq();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}});
		
		cancelpurchase = (Button) rootView.findViewById(R.id.cancelpurchase);
		cancelpurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        mgr.hideSoftInputFromWindow(spinnerType.getWindowToken(), 0);
				
				// Returns to the dashboard and clears the activities above it, so the unsent
				// selection is dropped.
				Intent i= new Intent(getActivity(),DashBoard.class);
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		        
			}});
		
		return rootView;
	}
	
	public void selectStockItemData(StringWithTag listData) {
		String strDmsItemName = listData.getValue();
		String strDmsItemId = listData.getKey();
		// The placeholder text that is set on item_name is ignored, so only a real stock row
		// triggers the lookup.
		if (!strDmsItemName.equals("Select Items")) {
			System.out.println("strDmsItemId :" + strDmsItemId);
			try {
				String strDataInfoJson = dbMgr.getSelStockItems(strUserTenantId,strUserEntityId,strDmsItemId);
				
				if (strDataInfoJson != null && !strDataInfoJson.isEmpty()) {
					strStockItemJson = Common.getDataInfoArrayJson(strDataInfoJson);
					JSONArray arSelItems = new JSONArray(strStockItemJson);
					boolean bShowParams = false;
					// Only the first returned element decides whether the add dialog shows item
					// parameters, and that choice applies to every element.
					if (arSelItems.getJSONObject(0).has("itemparameters")) {
						bShowParams = true;
					}
					
					// show dialog to add the selected items
					showAddParameterItemsDialog(arSelItems, bShowParams);
					
				} else {
					Common.showToastMsg(getActivity(),"No Stock Items found");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private void showAddParameterItemsDialog(JSONArray arSelItems, boolean bShowParams) {
		// The key set is a live view of the selection, which lets the dialog see which stock rows
		// are already chosen.
		Set<String> stFinalItemKeys = finalOrderDataMapObj.keySet();
		String strCallFrom = "purchase";
		
		OrderAddItemsDialog addParamItemsDlg = new OrderAddItemsDialog(getActivity(),strUserEntityId,bShowParams,arSelItems, stFinalItemKeys,strCallFrom) {
			@Override
			public void addSelectedStockItems(Map<String,String> selOrderItemDataObj) {
				dismiss();
				
				// Items coming back from the dialog overwrite any entries that share their
				// itemmasterrowkey, so choosing an item again replaces it.
				finalOrderDataMapObj.putAll(selOrderItemDataObj);
				
				redrawOrderStockItems();
			}};
			addParamItemsDlg.show();
	}
	public void redrawOrderStockItems() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		
		try {
			// With nothing selected, the list, buttons and comments are hidden and only the
			// load-last-request link shows. The list adapter is left as it was.
			if (finalOrderDataMapObj.isEmpty()) {
				item_layout.setVisibility(View.GONE);
				btn_layout2.setVisibility(View.GONE);
				layout_comments.setVisibility(View.GONE);
				lastOrderReqItems.setVisibility(View.VISIBLE);
			} else {
				item_layout.setVisibility(View.VISIBLE);
				btn_layout2.setVisibility(View.VISIBLE);
				layout_comments.setVisibility(View.VISIBLE);
				
				if (DmsGlobal.strSplDiscountView.equals("visible")) {
					layout_spldiscount.setVisibility(View.VISIBLE);
				} else {
					layout_spldiscount.setVisibility(View.GONE);
				}
				
				// The total and the row list are rebuilt on each call, in the map's iteration
				// order. That order is what the list shows and what positions refer to.
				lstRowItems = new ArrayList<>();
				Double sum = 0.0;
				for (Map.Entry<String, String> tempEntry : finalOrderDataMapObj
						.entrySet()) {
					String key = tempEntry.getKey();
					String strKeyData = tempEntry.getValue();
					
					JSONObject tempDataObj = new JSONObject(strKeyData);
					JSONObject taxRowItemObj = tempDataObj
							.getJSONObject("itemtaxfields");
					// Collects every taxpercent under itemtaxfields. Each percent is applied on
					// its own to the item amount further down.
					Iterator<String> keys = taxRowItemObj.keys();
					List<String> hsnNumb = new ArrayList<String>();
					while (keys.hasNext()) {
						String key1 = keys.next();
						JSONObject taxRowItemObjVal = taxRowItemObj.getJSONObject(key1);
						hsnNumb.add(taxRowItemObjVal.getString("taxpercent"));
					}

					String strAmt = tempDataObj.getString("amount");
					String strquantity = tempDataObj.getString("quantity");
					String strpkgunitrate = tempDataObj.getString("pkgunitrate");
					
					double dTempAmt;

					dTempAmt = Common.getDoubleValue(strAmt);
					sum += dTempAmt;

					//Add tax amount
					String strRatecategory = tempDataObj.getString("ratecategory");
					// For ExclusiveAllTaxes items, each tax is added on top of the amount. For
					// example, amount 200 with taxes 9 and 9 gives 200 + 18 + 18 = 236. Any other
					// rate category adds only the amount.
					if (strRatecategory.equals("ExclusiveAllTaxes")) {
						for (int i = 0; i < hsnNumb.size(); i++) {
							double amountwithTax = dTempAmt *(Common.getDoubleValue(hsnNumb.get(i))/100);
							sum += amountwithTax;
						}
					}

					lstRowItems.add(tempDataObj.toString());
				}

				System.out.println("Sum of amount is:" + sum);
				// Rounds the total to two decimals for display only, so 235.999 shows as 236.00.
				// The per-item values themselves are not changed.
				String strAmount = String.format("%.2f", sum);
				
				totalAmount.setText("Total Amount : Rs  " + strAmount);
				orderItemAdapter = new CreateOrderItemAdapter(getActivity(),lstRowItems);
				mCreateIOrderList.setAdapter(orderItemAdapter);
				orderItemAdapter.notifyDataSetChanged();
				
				lastOrderReqItems.setVisibility(View.GONE);
				
				// Rebinds the scroll buttons to the new list contents, so they match the new row
				// count.
				DmsScrollListItem scrlLst = new DmsScrollListItem(mCreateIOrderList,btnScrolldown, btnScrollup);
				scrlLst.checkScroll();
			}
		} catch (JSONException ex) {
			System.out.println("error - " + ex.getMessage());
		}
	}
	
	private void UpdateDeleteData(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		CharSequence[] dialogList = { "Update", "Delete" };
		builder.setItems(dialogList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The position comes from the list view, and the adapter was built from
					// lstRowItems, so it picks the same row. Its key then finds the entry in the
					// map.
					String strSelRowItemJson = lstRowItems.get(position);
					JSONObject tempRowItem = new JSONObject(strSelRowItemJson);
					String strItemKey = tempRowItem
							.getString("itemmasterrowkey");

					switch (which) {
					case 0:
						updateLineItemSelection(position, strItemKey);
						break;
	
					case 1:
						// Removing the key from the map is enough, because the redraw rebuilds the
						// row list and total without the item.
						finalOrderDataMapObj.remove(strItemKey);
	
						redrawOrderStockItems();
						InputMethodManager inmethodmanager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inmethodmanager.hideSoftInputFromWindow(
								getView().getWindowToken(), 0);
						break;
					}

				} catch (JSONException ex) {
					System.out.println("error - " + ex.getMessage());
				}
			}
		});
		builder.create().show();
	}
	
	private void DeleteData(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		CharSequence[] dialogList = { "Delete" };
		
		builder.setItems(dialogList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					String strSelRowItemJson = lstRowItems.get(position);
					JSONObject tempRowItem = new JSONObject(strSelRowItemJson);
					String strItemKey = tempRowItem
							.getString("itemmasterrowkey");

					switch (which) {
					case 0:
						finalOrderDataMapObj.remove(strItemKey);

						redrawOrderStockItems();
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getView()
								.getWindowToken(), 0);
						break;
					}

				} catch (JSONException ex) {
					System.out.println("error - " + ex.getMessage());
				}
			}
		});
		builder.create().show();
	}
	
	// update row items
	public void updateLineItemSelection(final int position, final String strItemKey) {
		// The update dialog starts from the map's copy of the row, which holds the latest values.
		String strSelItemJson = finalOrderDataMapObj.get(strItemKey);
		
		OrderUpdateRowItemDialog updateDlg = new OrderUpdateRowItemDialog(getActivity(), strSelItemJson) {
			@Override
			public void updateRowItem(String strUpdatedRowItemJson) {
				dismiss();
				
				// Updates both stores. The redraw then rebuilds lstRowItems from the map anyway,
				// so the map entry is the one that lasts.
				lstRowItems.set(position, strUpdatedRowItemJson);
				finalOrderDataMapObj.put(strItemKey, strUpdatedRowItemJson);
				redrawOrderStockItems();
				
				InputMethodManager imm = (InputMethodManager) PurchaseReq.this.getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}};
			
		updateDlg.show();
	}
	
//	start createPurchaseReq
	
	private void processCreatePurchaseReq() {
		
		JSONObject purchaseRequisitionData = new JSONObject();
		try {
			
			purchaseRequisitionData.put("customertype", strcustomertype);
			purchaseRequisitionData.put("customerid", strcustomerid);
			purchaseRequisitionData.put("customername", strcustomername);
			// The header is fixed at zero discount, the SalesOrder type and a non-failed order.
			// The order date is the device clock in epoch milliseconds, sent as a string.
			purchaseRequisitionData.put("discount", "0.0");
			
			purchaseRequisitionData.put("type", strtype);
			
			purchaseRequisitionData.put("failedorder", "false");
			String strOrderdate = "" + new Date().getTime();
			purchaseRequisitionData.put("orderdate", strOrderdate);

			purchaseRequisitionData.put("comments", item_comenttype);
			String strLoc = DmsGlobal.geolocObj.toString();
			// When no location is known, the geolocation becomes an object whose only field,
			// address1, holds the not-found message, so the field is always a JSON object.
			if (strLoc == null || strLoc.equals("{}") || strLoc.isEmpty()) {
				JSONObject objLocaEmpty = new JSONObject();
				objLocaEmpty.put("address1",DmsGlobal.msgDeviceLocationNotFound);
				strLoc = objLocaEmpty.toString();
			}
			JSONObject objLoca = new JSONObject(strLoc);
			purchaseRequisitionData.put("geolocation",objLoca);
			
            } catch (JSONException e) {
                e.printStackTrace();
                }

            // Runs even if building the header threw, so the request may carry only the fields
            // that were added before the error.
            createPurchaseReq(purchaseRequisitionData);
            }
	
	public void createPurchaseReq(JSONObject purchaseRequisitionData) {
		try {
			String strPurchaseJson = purchaseRequisitionData.toString();
			
			Gson gson = new Gson();
			// Gson turns the header into a map. JSON numbers become Double, and the geolocation
			// object becomes a nested map.
			Map<String, Object> purchaseDataMap = gson.fromJson(strPurchaseJson,
					new TypeToken<HashMap<String, Object>>() {}.getType());

			List<String> lstLineItemText = new ArrayList<>(finalOrderDataMapObj.values());
			List<Map<String, Object>> lstLineItems = new ArrayList<>();
			for (String strDataJson : lstLineItemText) {
				Map<String, Object> tempObj = gson.fromJson(strDataJson,new TypeToken<Map<String, Object>>() {}.getType());
				// Each line item sends its quantity under actqtypkgunits instead. A numeric
				// quantity comes back from Gson as a Double, so 5 is sent as "5.0". An item with
				// no quantity throws and is caught below, so nothing is sent.
				String strOrderQty = tempObj.get("quantity").toString();
				tempObj.put("actqtypkgunits",strOrderQty);
				tempObj.remove("quantity");
				lstLineItems.add(tempObj);
			}
			purchaseDataMap.put("lineitem", lstLineItems);
			
			List<Object> lstPurchaseData = new ArrayList<Object>();
			lstPurchaseData.add(purchaseDataMap);
			
			Map<String, Object> inputLineItemDataMap = new HashMap<>();
			inputLineItemDataMap.put("orderdetail",lstPurchaseData);
			// The payload is {"orderdetail":[header with "lineitem":[items]]}, which is a single
			// requisition wrapped in a list.
			String strPurchaseData = gson.toJson(inputLineItemDataMap);

			Map<String, String> reqParams = new HashMap<>();
			reqParams.put("userid",strUserLoginId);
			reqParams.put("logintoken",strUserLoginToken);
			reqParams.put("entityid",strUserEntityId);
			reqParams.put("datasource","purchasereq-create");

			String[] arRetData = Common.sendJsonRequestData(reqParams,strPurchaseData);

			// The first element reports success as the text "true". On failure, the second element
			// holds the JSON reply that is parsed below.
			if (arRetData[0].equals("true")) {
				Common.showToastMsg(getActivity(), "Purchase order created successfully.");
				orderItemAdapter.notifyDataSetChanged();

				String lstprorddata = dbMgr.getLastPurchaseReqItemsData(strUserTenantId, strUserEntityId);
				if (lstprorddata != null && !lstprorddata.isEmpty()) {
					// Stores the map's item JSON, which still uses the quantity key, as one
					// bracketed list. This is what processLastPurchaseReq reloads later. The
					// stored row is updated if it exists and added otherwise.
					dbMgr.updateLastPurchaseReqItemsData(strUserTenantId, strUserEntityId, lstLineItemText.toString());
				} else {
					dbMgr.addLastPurchaseReqItemsData(strUserTenantId, strUserEntityId, lstLineItemText.toString());
				}

				String strCheck = DmsGlobal.strOnholdCheck;
				// After an earlier 501 rejection, a success refreshes master data and clears the
				// flag instead of reloading, and the list stays on screen.
				if (strCheck.equals("true")) {
					Map<String, String> loginParamsMap = new HashMap<String, String>();
					loginParamsMap.put("userid", strUserLoginId);
					loginParamsMap.put("logintoken", strUserLoginToken);
					Common.refreshMasterData(getActivity(), loginParamsMap, strUserTenantId, strUserEntityId,dbMgr);
					DmsGlobal.strOnholdCheck="false";
				} else {
					// Restarting the activity drops this fragment's selection. The layouts are
					// then hidden for the time before the restart takes effect.
					reload();
					item_layout.setVisibility(View.GONE);
					btn_layout2.setVisibility(View.GONE);
					layout_comments.setVisibility(View.GONE);
				}
			} else {
				// The reply's orderdetail array is read only at its first entry, which holds the
				// status code and message.
				JSONObject distObj = new JSONObject(arRetData[1]);
				JSONArray distArray = distObj.getJSONArray("orderdetail");
				JSONObject distObjA = distArray.getJSONObject(0);
				String strStatusCode = distObjA.getString("statuscode");
				String strStatusmsg = distObjA.getString("statusmsg");
				if (strStatusCode.equals("501")) {
					if (distObjA.has("invalidOrders")) {		
						DmsGlobal.strOnholdCheck="true";
						Common.showToastMsg(getActivity(), DmsGlobal.msgFailed);
						
						JSONArray distArrayA = distObjA.getJSONArray("invalidOrders");
						List<String> lstItems = new ArrayList<>();
						int lstCount = mCreateIOrderList.getCount();
						for (int i = 0; i < lstCount; i++) {
							String strLstInv = mCreateIOrderList.getItemAtPosition(i).toString();
							JSONObject tempRowItem = new JSONObject(strLstInv);
							String strItmMasterKey = tempRowItem.getString("itemmasterrowkey");
							lstItems.add(strItmMasterKey);
						}
						// Each row string is an object's JSON text, so the list's bracketed,
						// comma-joined form parses as a JSON array in the same order as
						// lstRowItems.
						String strAllData = lstRowItems.toString();
						JSONArray distDataArray = new JSONArray(strAllData);
						// mark the items rejected by the server as on hold
						for (int j = 0; j < distArrayA.length(); j++) {
							JSONObject distObjB = distArrayA.getJSONObject(j);
							String strItmMasterKey = distObjB.getString("itemmasterrowkey");
							// Every invalid key is compared with every row. A match sets txnstatus
							// to OnHold, which limits the long-click menu for that row to Delete.
							for (int k = 0; k < lstRowItems.size(); k++) {
								JSONObject distDataObjB = distDataArray.getJSONObject(k);
								String strDataItmMasterKey = distDataObjB.getString("itemmasterrowkey");
								if (strItmMasterKey.equals(strDataItmMasterKey)) {
									distDataObjB.remove("txnstatus");
									distDataObjB.put("txnstatus","OnHold");
								}
							}
						}
						
						// Rebuilds the selection from the marked rows so that the map and the
						// redraw both carry the OnHold status.
						finalOrderDataMapObj.clear();
						for (int i = 0; i < distDataArray.length(); i++) {
							JSONObject itemDataObj = distDataArray.getJSONObject(i);
							String strItemKey = itemDataObj.getString("itemmasterrowkey");
							
							finalOrderDataMapObj.put(strItemKey, itemDataObj.toString());
						}
						redrawOrderStockItems();
						InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(spinnerType.getWindowToken(), 0);
					} else {
						Common.showToastMsg(getActivity(), strStatusmsg);
					}
				} else {
					Common.showToastMsg(getActivity(), strStatusmsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void reload() {
		// Finishes the host activity and starts it again with its original intent, so this screen
		// comes back with an empty selection.
		Intent intent = getActivity().getIntent();
		getActivity().finish();
		startActivity(intent);
	}
	
	public void processLastPurchaseReq() {
		try {
			// A null or empty stored value shows the toast, and any parse failure is only printed,
			// leaving the current selection untouched.
			String strLastPurReqDataJson = dbMgr.getLastPurchaseReqItemsData(strUserTenantId,strUserEntityId);
			String lastPurReq_response = Common.getDataInfoArrayJson(strLastPurReqDataJson);
			if (lastPurReq_response != null && !lastPurReq_response.isEmpty()) {
				// Loading the last request replaces the whole current selection. If the stored
				// list repeats an itemmasterrowkey, the later entry wins.
				finalOrderDataMapObj.clear();
				JSONArray arFetchLastOrderDataObj = new JSONArray(lastPurReq_response);
				for (int i = 0; i < arFetchLastOrderDataObj.length(); i++) {
					JSONObject itemDataObj = arFetchLastOrderDataObj.getJSONObject(i);
					String strItemKey = itemDataObj.getString("itemmasterrowkey");
					
					finalOrderDataMapObj.put(strItemKey, itemDataObj.toString());
				}
				redrawOrderStockItems();
			} else {
				Common.showToastMsg(getActivity(), "No Last Purchase Items found, Please Select Items");
			}
		} catch (Exception ex) {
			System.out.println("error - " + ex.getMessage());
		}
	}
	
//	end createPurchaseReq
	
}
