/*
 * Shows one customer entity's details in a fragment and lets the user edit and save them. The
 * entity arrives as a JSON string in the hosting activity's intent; viewEntityDetails parses it
 * into the widgets and locks them, Edit unlocks them, Cancel reparses the stored string, and
 * Update copies widget values into a freshly parsed copy of that JSON and posts it to the
 * UpdateCustomer service. When the stock flag is being turned on in this edit, the default login
 * ID is first checked as an email and posted to CheckUserAvailability, and the update is sent only
 * from that call's success callback. After a successful update the stored JSON string is replaced
 * and the view is redrawn read-only.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Info extends Fragment {

    MaterialEditText txtEntityName;
    Spinner spGroupName, spReorderType, spPkgUnit;
    TextView lblDefaultLoginId, lbltxtpkgunit, lbltxtordrfrmt, lbltxtinvfrmt;
    MaterialEditText txtDefaultLoginId, txtOrderNoFormat, txtInvoiceNoFormat;
    Button btnEditInfo, btnUpdateInfo, btnCancelInfo, btnGeoLocation;

    CheckBox chkStockFlag;
    /**
     * Backing lists for the group and package-unit spinners; viewEntityDetails clears them before
     * refilling, so repeated calls from Cancel or after an update don't duplicate entries.
     */
    ArrayList<String> group_list = new ArrayList<String>();
    ArrayList<String> package_list = new ArrayList<String>();

    /**
     * Entity JSON from the intent extra selectedEntityData; the one source that viewEntityDetails
     * and processUpdateEntityInfo parse, replaced only after UpdateCustomer succeeds.
     */
    String strSelectedEntityJson = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Installs a thread policy that permits every operation, so StrictMode flags nothing this
        // thread does afterwards, including disk or network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        View rootView = inflater.inflate(R.layout.view_info, container, false);
        txtEntityName = (MaterialEditText) rootView.findViewById(R.id.txt_customer_name);
        txtEntityName.setFilters(new InputFilter[] {new Common().charFilter});

        spGroupName = (Spinner) rootView.findViewById(R.id.sp_group_name);
        spReorderType = (Spinner) rootView.findViewById(R.id.sp_reorder_type);
        chkStockFlag = (CheckBox) rootView.findViewById(R.id.chk_stock_flag);

        lblDefaultLoginId = (TextView) rootView.findViewById(R.id.lbl_defaultloginid);
        txtDefaultLoginId = (MaterialEditText) rootView.findViewById(R.id.txt_default_loginId);
        txtDefaultLoginId.setFilters(new InputFilter[] {new Common().charFilter});

        lbltxtpkgunit = (TextView) rootView.findViewById(R.id.lbl_txtpkgunt);
        spPkgUnit = (Spinner) rootView.findViewById(R.id.sp_pkgUnit);

        lbltxtordrfrmt = (TextView) rootView.findViewById(R.id.lbl_txtordrfrmt);
        txtOrderNoFormat = (MaterialEditText) rootView.findViewById(R.id.txt_orderNoFormat);
        txtOrderNoFormat.setFilters(new InputFilter[] {new Common().charFilter});

        lbltxtinvfrmt = (TextView) rootView.findViewById(R.id.lbl_txtinvfrmt);
        txtInvoiceNoFormat = (MaterialEditText) rootView.findViewById(R.id.txt_invoiceNoFormat);
        txtInvoiceNoFormat.setFilters(new InputFilter[] {new Common().charFilter});

        btnEditInfo = (Button) rootView.findViewById(R.id.btn_edit_info);
        btnUpdateInfo = (Button) rootView.findViewById(R.id.btn_update_info);
        // Update and Cancel start hidden; viewEntityDetails then sets them to GONE and shows Edit,
        // putting the screen in its read-only state.
        btnUpdateInfo.setVisibility(View.INVISIBLE);
        btnCancelInfo = (Button) rootView.findViewById(R.id.btn_cancel);
        btnCancelInfo.setVisibility(View.INVISIBLE);

        Intent i = getActivity().getIntent();
        String strSelectedEntityId = i.getStringExtra("selectedEntityId");
        Log.e("strSelectedEntityId - ", strSelectedEntityId);

        strSelectedEntityJson = i.getStringExtra("selectedEntityData");

        // Must run after every widget above is bound, since it writes to all of them.
        viewEntityDetails();

        chkStockFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateStockFlagClicked();
            }
        });

        txtDefaultLoginId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes are only printed to standard output; nothing is validated here.
                if(hasFocus) {
                    System.out.println("inside txt box");
                } else {
                    System.out.println("outside txt box");
                }
            }
        });

        btnEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEntityInfo();
            }
        });

        btnUpdateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processUpdateEntityInfo();
            }
        });

        btnCancelInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards edits by reparsing strSelectedEntityJson, which stays untouched
                // until a save succeeds, and relocking every widget.
                viewEntityDetails();
            }
        });

        return rootView;
    }

    /**
     * Shows the default login ID, package unit, order number format and invoice number format rows
     * only while the stock flag is checked; GONE rather than INVISIBLE so hidden rows take no
     * space. Called on each click and at the end of viewEntityDetails to match the loaded flag.
     */
    private void validateStockFlagClicked() {
        if(chkStockFlag.isChecked()) {
            lblDefaultLoginId.setVisibility(View.VISIBLE);
            txtDefaultLoginId.setVisibility(View.VISIBLE);
            lbltxtpkgunit.setVisibility(View.VISIBLE);
            spPkgUnit.setVisibility(View.VISIBLE);
            lbltxtordrfrmt.setVisibility(View.VISIBLE);
            txtOrderNoFormat.setVisibility(View.VISIBLE);
            lbltxtinvfrmt.setVisibility(View.VISIBLE);
            txtInvoiceNoFormat.setVisibility(View.VISIBLE);
        } else {
            lblDefaultLoginId.setVisibility(View.GONE);
            txtDefaultLoginId.setVisibility(View.GONE);
            lbltxtpkgunit.setVisibility(View.GONE);
            spPkgUnit.setVisibility(View.GONE);
            lbltxtordrfrmt.setVisibility(View.GONE);
            txtOrderNoFormat.setVisibility(View.GONE);
            lbltxtinvfrmt.setVisibility(View.GONE);
            txtInvoiceNoFormat.setVisibility(View.GONE);
        }
    }

    private void viewEntityDetails() {
        try {
            // Reparsed on every call, so the widgets reflect the stored string rather than any
            // edited copy; a missing required key throws JSONException, which stops filling at
            // that point and leaves later widgets and the buttons as they were.
            JSONObject SelectedEntityObj = new JSONObject(strSelectedEntityJson);
            JSONArray entityGroupArrayObj = SelectedEntityObj.getJSONArray("groups");
            JSONArray customerArrayObj = SelectedEntityObj.getJSONArray("customerDetails");
            // Only the first customerDetails element is shown and edited.
            JSONObject customerObj = customerArrayObj.getJSONObject(0);

            String customername = customerObj.getString("name");
            txtEntityName.setText(customername);
            txtEntityName.setTextColor(Color.BLACK);
            txtEntityName.setEnabled(false);

            String strOrgGroup = customerObj.getString("orggroup");
            group_list.clear();
            for(int k=0; k<entityGroupArrayObj.length(); k++) {
                JSONObject grp_json = entityGroupArrayObj.getJSONObject(k);
                String strGroupName = grp_json.getString("groupname");
                grp_json.getString("groupcode");
                String strGroupFor = grp_json.getString("applicablefor");

                // Only groups whose applicablefor is exactly entity are offered; e.g. three groups
                // with applicablefor entity, other, entity yield two choices, in input order.
                if(strGroupFor.equals("entity")) {
                    group_list.add(strGroupName);
                }
            }

            ArrayAdapter<String> group_adapte = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, group_list);
            group_adapte.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spGroupName.setAdapter(group_adapte);
            // getPosition looks up orggroup in group_list by equality and returns -1 when it is
            // not among the entity groups.
            int iGroupPos = group_adapte.getPosition(strOrgGroup);
            // Attached before setSelection so the listener is in place when this selection is
            // reported.
            setSpinnerDefaultListener(spGroupName);
            spGroupName.setSelection(iGroupPos);
            spGroupName.setEnabled(false);

            String strReorderType = customerObj.getString("reordertype");
            final ArrayList<String> reorder_list = new ArrayList<String>();
            // Fixed choices; the stored reordertype must equal one of these strings exactly, case
            // included, to be preselected.
            reorder_list.add("Stock-Norm");
            reorder_list.add("MOQ");

            ArrayAdapter<String> reorder_adapte = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, reorder_list);
            reorder_adapte.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spReorderType.setAdapter(reorder_adapte);
            int iReorderPos = reorder_adapte.getPosition(strReorderType);
            setSpinnerDefaultListener(spReorderType);
            spReorderType.setSelection(iReorderPos);
            spReorderType.setEnabled(false);

            String strOrgStockFlag = customerObj.getString("orgstockflag");
            // getString turns a JSON boolean true into the text true, and only that exact text
            // checks the box; TRUE, false or anything else leaves it unchecked.
            if(strOrgStockFlag.equals("true")) {
                chkStockFlag.setChecked(true);
            } else {
                chkStockFlag.setChecked(false);
            }
            chkStockFlag.setEnabled(false);

            String default_login_id = "";
            // optString yields an empty string for a missing key but the text null for a JSON null
            // value, so both the null check and the null text map to an empty field.
            default_login_id = customerObj.optString("defaultloginid");
            if(default_login_id == null || "null".equals(default_login_id)) {
                default_login_id = "";
            }
            txtDefaultLoginId.setText(default_login_id);
            txtDefaultLoginId.setTextColor(Color.BLACK);
            txtDefaultLoginId.setEnabled(false);

            package_list.clear();
            String strTempPkgUnit;
            // Stays 0, the first package unit, when defaultpkgunit is missing or empty.
            int pkgUnitPos = 0;
            String strPkgUnit = customerObj.optString("defaultpkgunit");

            JSONArray arPackageUnitsObj = SelectedEntityObj.getJSONArray("packageUnits");
            for(int k =0; k<arPackageUnitsObj.length(); k++) {
                JSONObject pkUnitObj = arPackageUnitsObj.getJSONObject(k);
                strTempPkgUnit = pkUnitObj.getString("pkgunit");
                package_list.add(strTempPkgUnit);
            }
            ArrayAdapter<String> pkgunit_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, package_list);
            pkgunit_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPkgUnit.setAdapter(pkgunit_adapter);
            if(strPkgUnit != null && !strPkgUnit.isEmpty()) {
                pkgUnitPos = pkgunit_adapter.getPosition(strPkgUnit);
            }
            setSpinnerDefaultListener(spPkgUnit);
            spPkgUnit.setSelection(pkgUnitPos);
            spPkgUnit.setEnabled(false);

            String strOrderNoFormat = customerObj.optString("ordernoformat");
            // isNull is true for a missing key and for JSON null, so either shows as an empty
            // field instead of optString's null text.
            if(customerObj.isNull("ordernoformat")) {
                strOrderNoFormat = "";
            }
            txtOrderNoFormat.setText(strOrderNoFormat);
            txtOrderNoFormat.setTextColor(Color.BLACK);
            txtOrderNoFormat.setEnabled(false);

            String strInvoiceNoFormat = customerObj.optString("invoicenoformat");
            if(customerObj.isNull("invoicenoformat")) {
                strInvoiceNoFormat = "";
            }
            txtInvoiceNoFormat.setText(strInvoiceNoFormat);
            txtInvoiceNoFormat.setTextColor(Color.BLACK);
            txtInvoiceNoFormat.setEnabled(false);

            // Sets row visibility from the flag just loaded, since setChecked does not go through
            // the click listener.
            validateStockFlagClicked();

            // Back to read-only mode; this is also the last step after Cancel and after a
            // successful update.
            btnEditInfo.setVisibility(View.VISIBLE);
            btnUpdateInfo.setVisibility(View.GONE);
            btnCancelInfo.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the selected item's text black each time an item is selected, matching the black text
     * set on the locked text fields.
     */
    private void setSpinnerDefaultListener(Spinner spinnerObj) {
        spinnerObj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The cast holds because simple_spinner_item, used by all three spinners, has a
                // TextView as its root.
                View sp_view = parent.getSelectedView();
                ((TextView) sp_view).setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Unlocks the editable widgets and swaps Edit for Update and Cancel; the entity name stays
     * locked. The stock flag and login ID unlock only when the flag is unchecked, so a flag
     * already on cannot be turned off, and the login field's enabled state later tells
     * processUpdateEntityInfo that the flag was unchecked when Edit was pressed.
     */
    private void editEntityInfo() {
        spGroupName.setEnabled(true);
        spReorderType.setEnabled(true);

        if(!chkStockFlag.isChecked()) {
            chkStockFlag.setEnabled(true);
            txtDefaultLoginId.setEnabled(true);
        }

        spPkgUnit.setEnabled(true);
        txtOrderNoFormat.setEnabled(true);
        txtInvoiceNoFormat.setEnabled(true);

        btnEditInfo.setVisibility(View.GONE);
        btnUpdateInfo.setVisibility(View.VISIBLE);
        btnCancelInfo.setVisibility(View.VISIBLE);
    }

    private void processUpdateEntityInfo() {
        // User ID and login token stored under login_preference go with every request; either is
        // null if not stored.
        SharedPreferences prefs = getContext().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        String strUserId = prefs.getString("userid", null);
        String strLoginToken = prefs.getString("logintoken", null);
        final Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userid", strUserId);
        paramsMap.put("logintoken", strLoginToken);

        try {
            // A fresh parse, so changes below touch only this copy; customerObj is the nested
            // object inside SelectedEntityObj, so puts on it also appear in
            // SelectedEntityObj.toString().
            final JSONObject SelectedEntityObj = new JSONObject(strSelectedEntityJson);
            final JSONObject customerObj = SelectedEntityObj.getJSONArray("customerDetails").getJSONObject(0);
            customerObj.put("orggroup", spGroupName.getSelectedItem());

            String strErrorMsg;

            String strSelectedReorderType = spReorderType.getSelectedItem().toString();
            customerObj.put("reordertype", strSelectedReorderType);

            // Package unit and number formats are written only when the flag is checked; with it
            // unchecked the customer's stored values for them are sent unchanged.
            if(chkStockFlag.isChecked()) {
                customerObj.put("defaultpkgunit", spPkgUnit.getSelectedItem());
                customerObj.put("ordernoformat", txtOrderNoFormat.getText());
                customerObj.put("invoicenoformat", txtInvoiceNoFormat.getText());

                // An enabled login field means the flag was off at Edit and the user has just
                // checked it: only this path sets orgstockflag and the login ID, and it must pass
                // the email check and the availability check first.
                if(txtDefaultLoginId.isEnabled()) {
                    customerObj.put("orgstockflag", "true");

                    String strDefaultLoginId = txtDefaultLoginId.getText().toString();
                    // Trimmed before matching, so a value typed with surrounding spaces passes and
                    // the trimmed form is what gets sent.
                    strDefaultLoginId = strDefaultLoginId.trim();

                    if(!Patterns.EMAIL_ADDRESS.matcher(strDefaultLoginId).matches()) {
                        strErrorMsg = "Please provide the valid login email id.";
                        Common.showToastMsg(getActivity(), strErrorMsg);
                        // Returns before any request, leaving the form in edit mode so the address
                        // can be corrected.
                        return ;
                    }
                    // loginId is added only for the availability check.
                    paramsMap.put("loginId", strDefaultLoginId);

                    RequestParams reqParams = new RequestParams(paramsMap);
                    String strServiceName = "CheckUserAvailability";

                    DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, reqParams, new DmsJsonHandler(getActivity()) {
                        @Override
                        public void onDmsSuccess(String strRespData) {
                            System.out.println("CheckUserAvailability - strRespData " + strRespData);

                            try {
                                String strValidDefaultLoginId = paramsMap.get("loginId");
                                // Removed so the UpdateCustomer request carries only the IDs and
                                // customer fields; the checked address goes into the customer JSON
                                // instead.
                                paramsMap.remove("loginId");

                                customerObj.put("defaultloginid", strValidDefaultLoginId);
                                updateEntityInfo(customerObj, SelectedEntityObj, paramsMap);
                            } catch (JSONException ex) {
                                Common.showToastMsg(View_Info.this.getActivity(), ex.getMessage());
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Flag already on at Edit: the login field stayed locked, so the update goes
                    // out directly with the stored login ID.
                    updateEntityInfo(customerObj, SelectedEntityObj, paramsMap);
                }
            } else {
                updateEntityInfo(customerObj, SelectedEntityObj, paramsMap);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the customer ID, a fixed Active status, the serialized customer object and an empty
     * address JSON to the shared parameters, then posts them to UpdateCustomer. The full entity
     * JSON is serialized before the request and adopted as strSelectedEntityJson only in the
     * success callback, which then redraws the read-only view.
     */
    private void updateEntityInfo(JSONObject customerObj, JSONObject SelectedEntityObj, Map<String, String> paramMap) throws JSONException, IOException, URISyntaxException {

        String strUpdatedEntityJson = customerObj.toString();
        String strEntityAddressJson = "";
        // The ID is the $oid value inside the customer's _id object; a customer without it throws
        // JSONException to the caller.
        String strCustomerId = customerObj.getJSONObject("_id").get("$oid").toString();

        paramMap.put("customerId", strCustomerId);
        paramMap.put("customerStatus", "Active");
        paramMap.put("customerJson", strUpdatedEntityJson);
        paramMap.put("addressJson", strEntityAddressJson);

        System.out.println("SelectedEntityObj - " + SelectedEntityObj.toString());
        final String strUpdatedJson = SelectedEntityObj.toString();

        RequestParams reqParams = new RequestParams(paramMap);
        String strServiceName = "UpdateCustomer";

        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, reqParams, new DmsJsonHandler(getActivity()) {
            @Override
            public void onDmsSuccess(String strRespData) {
                System.out.println("UpdateCustomer - strRespData " + strRespData);

                String strResMsg = "Customer Updated Successfully";
                Common.showToastMsg(View_Info.this.getActivity(), strResMsg);

                // Adopting the saved JSON first makes viewEntityDetails redraw from the new values
                // and a later Cancel revert to them.
                strSelectedEntityJson = strUpdatedJson;
                viewEntityDetails();
            }
        });

    }

    /**
     * Reads the last known location from GetGpsLocationService and only prints whether one exists;
     * the returned string is always empty.
     */
    public String getGeoLocation() {
        Location location = GetGpsLocationService.sharedInstance(getActivity()).getLastKnownLocation();

        if (location != null){
            System.out.println("Location is available - "+location.toString());
        } else {
            System.out.println("Location not available");
        }

        return "";
    }
}
