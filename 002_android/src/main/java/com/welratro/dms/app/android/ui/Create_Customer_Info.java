/*
 * Builds the customer-information step of a customer-creation form and turns what the user entered
 * into a JSON object. onCreateView reads the login values from shared preferences and the parent
 * entity and customer type from the activity's intent, binds the widgets, then starts
 * fetchAvailableZones. That asynchronous request fills the zone list and its name-to-id map, and
 * only on success calls fetchEntityDefaultData, which fills all four spinners. Spinner listeners
 * turn the selected names back into ids through those maps, and getCustomerInfoData reads the
 * shared fields to build the result.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.welratro.dms.app.android.dmsutils.DmsSqlLiteManager;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Create_Customer_Info extends Fragment {
    String m_loginId;
    String m_userEntityId;
    String m_loginToken;
    String m_CustomerType;
    /**
     * Parent entity id from the intent; it is sent as entityid to the zone service and written as
     * both entityid and parentorgid in getCustomerInfoData.
     */
    String m_parentEntityId,m_parentEntityName;
    String m_parentEntityType,m_parentEntityTypeName,m_parentEntityZoneName;
    String m_CustomerTypeName;
    String strCustomerFlag,strPCustName,strPCustmob,strPCustEmail;
    List<String> m_lstZoneNames=new ArrayList<String>();
    List<String> m_lstCustTypes=new ArrayList<String>();
    List<String> m_lstDmsPkgUnits=new ArrayList<String>();
    List<String> m_lstDmsGroups=new ArrayList<String>();
    String m_dmsPkgUnits,m_dmsGroups;
    JSONArray arAvailableZones;

    DmsSqlLiteManager dbMgr;
    TextView txt_customername,txt_customer_type,txt_loginid;
    String m_UserTenantId;
    MaterialEditText txtCustomerName,txtDefaultLoginId,orderno,invoiceno;
    Spinner sp_group_name,sp_cust_type,sp_reorder_type,sp_zone_name,sp_pkg_unit;
    CheckBox stock_flag;
    LinearLayout stock_flag_layout;
    /**
     * strOrgStockFlag holds the text "true" or "false" rather than a boolean; strSelZoneId and
     * strSelPkgId are written only by the spinner listeners.
     */
    String strOrgStockFlag,strCustCreateTypeSel,strSelZoneId,strSelPkgId,strProspectCustName,strProspectCustMobNum,strProspectCustEmail;
    /**
     * Both maps go from the display name shown in a spinner to its id, so a name that appears
     * twice keeps only the id of its last occurrence.
     */
    Map<String, String> allZonesMap,allPackageMap;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.create_customer_info, container, false);

        // Each key falls back to null when it has never been stored, and those values feed the
        // zone request and the tenant-scoped database lookups.
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        m_loginId=sharedPrefs.getString("userid", null);
        m_loginToken=sharedPrefs.getString("logintoken", null);
        m_userEntityId=sharedPrefs.getString("orgid", null);
        m_UserTenantId=sharedPrefs.getString("tenantid", null);

        dbMgr=new DmsSqlLiteManager(getActivity());

        Intent entityIntent=getActivity().getIntent();
        m_parentEntityId=entityIntent.getStringExtra("parentEntityId");
        m_parentEntityName=entityIntent.getStringExtra("parentEntityName");
         m_parentEntityType=entityIntent.getStringExtra("parentEntityType");
        m_parentEntityTypeName=entityIntent.getStringExtra("parentEntityTypeName");
         m_parentEntityZoneName=entityIntent.getStringExtra("parentEntityZoneName");
         m_CustomerTypeName=entityIntent.getStringExtra("selCustomerTypeName");
         m_CustomerType=entityIntent.getStringExtra("selCustomerType");
         strCustomerFlag=entityIntent.getStringExtra("Customerflag");
        // The intent must carry "Customerflag", because equals is called on it directly; only the
        // value "ProspectCustomer" loads the prospect's name, mobile number and email.
        if(strCustomerFlag.equals("ProspectCustomer"))
        {
             strPCustName=entityIntent.getStringExtra("selCustName");
             strPCustmob=entityIntent.getStringExtra("selCustMobNum");
             strPCustEmail=entityIntent.getStringExtra("selCustEmail");
        }


        txt_customername=(TextView) rootView.findViewById(R.id.txt_customername);
        txt_customer_type=(TextView) rootView.findViewById(R.id.customer_type);
        txt_loginid=(TextView) rootView.findViewById(R.id.txt_loginid);
        txtCustomerName=(MaterialEditText) rootView.findViewById(R.id.ed_customer_name);
        txtCustomerName.setFilters(new InputFilter[]{new Common().charFilter});
        txtDefaultLoginId=(MaterialEditText) rootView.findViewById(R.id.ed_default_login_id);
        txtDefaultLoginId.setFilters(new InputFilter[]{new Common().charFilter});
        orderno=(MaterialEditText) rootView.findViewById(R.id.ed_order_no);
        orderno.setFilters(new InputFilter[]{new Common().charFilter});
        invoiceno=(MaterialEditText) rootView.findViewById(R.id.ed_invoice_no);
        invoiceno.setFilters(new InputFilter[]{new Common().charFilter});
        sp_group_name=(Spinner) rootView.findViewById(R.id.sp_group_name);
        sp_cust_type=(Spinner)rootView.findViewById(R.id.sp_customer_type);
        sp_reorder_type=(Spinner)rootView.findViewById(R.id.sp_reorder_type);
        sp_zone_name=(Spinner)rootView.findViewById(R.id.sp_zone_name);
        stock_flag=(CheckBox)rootView.findViewById(R.id.stock_flag);
        stock_flag_layout=(LinearLayout)rootView.findViewById(R.id.stock_flag_layout);
        sp_pkg_unit=(Spinner)rootView.findViewById(R.id.sp_packaging_type);


        txt_customer_type.setText(m_CustomerTypeName);
        // For a prospect the name field is prefilled and the email doubles as the default login
        // id.
        if(strCustomerFlag.equals("ProspectCustomer"))
        {
            txtCustomerName.setText(strPCustName);
            txtDefaultLoginId.setText(strPCustEmail);
        }
        m_lstCustTypes.clear();
        m_lstCustTypes.add("AAAA");
        m_lstCustTypes.add("BBBB");
        m_lstCustTypes.add("CCCC");



        putAsterickMarks();
        // Starting at "false" means getCustomerInfoData leaves out the stock fields until the
        // checkbox is clicked to checked.
        strOrgStockFlag="false";

        // The request is asynchronous, so every spinner stays empty until its response arrives and
        // is parsed.
        fetchAvailableZones();

        // This listener can only fire once fetchEntityDefaultData has set the adapter, and that
        // happens after allZonesMap is built, so the lookup always has a map to read.
        sp_zone_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String strSelZoneName=parent.getItemAtPosition(position).toString();
                strSelZoneId=allZonesMap.get(strSelZoneName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_pkg_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedPkgUnit=parent.getItemAtPosition(position).toString();
                // allPackageMap is likewise filled before the package adapter is set; for example,
                // picking "Box" with map {Box=3} sets strSelPkgId to "3".
                strSelPkgId= allPackageMap.get(selectedPkgUnit);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The stock-related fields are only shown and submitted when the stock flag is checked
        stock_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stock_flag.isChecked())
                {
                    strOrgStockFlag="true";
                    stock_flag_layout.setVisibility(v.VISIBLE);
                }
                else {
                    strOrgStockFlag="false";
                    stock_flag_layout.setVisibility(v.GONE);
                }
            }
        });
        return rootView;
    }
    /**
     * Posts the user id, token and parent entity id to the "FetchEntityAvailableZones" service;
     * all spinner filling hangs off this request's success callback.
     */
    public void    fetchAvailableZones() {

        RequestParams params = new RequestParams();
        params.put("userid", m_loginId);
        params.put("logintoken", m_loginToken);
        params.put("entityid", m_parentEntityId);
        final String strServiceName="FetchEntityAvailableZones";

        DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, params, new DmsJsonHandler(getActivity()) {
            @Override
            public void onDmsSuccess(final String strRespData) {
                System.out.println("FetchEntityAvailableZones - strRespData " +strRespData);
                try {
                    // The response must be a JSON array of objects with "name" and "zoneid", e.g.
                    // [{"name":"North","zoneid":"7"}] gives the spinner list ["North"] and the map
                    // North to 7.
                    arAvailableZones = new JSONArray(strRespData);
                    JSONObject zone_obj;
                    String strZoneName,strZoneId;
                    allZonesMap =new HashMap<String, String>();
                    for (int i = 0; i < arAvailableZones.length(); i++) {
                        zone_obj = arAvailableZones.getJSONObject(i);
                        strZoneName=zone_obj.getString("name");
                        strZoneId=zone_obj.getString("zoneid");
                        m_lstZoneNames.add(strZoneName);
                        allZonesMap.put(strZoneName,strZoneId);
                    }
                    // Called only after the loop, so the map already holds every id when the new
                    // adapters trigger the selection listeners.
                    fetchEntityDefaultData();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void putAsterickMarks(){
        //==========================for asterisk====================
        new Common().assignAsterickMarks(txt_customername);
        new Common().assignAsterickMarks(txt_loginid);
    }
    private void fetchEntityDefaultData() throws JSONException {
        try
        {
            // With no zones nothing else is loaded either: the reorder, group and package spinners
            // are skipped along with the zone spinner.
            if(m_lstZoneNames.isEmpty())
            {
                System.out.println("error in fetching zones");
            }
            else {
                ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, m_lstZoneNames);
                zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_zone_name.setAdapter(zoneAdapter);
                sp_zone_name.setSelection(0);

                // The reorder choices are fixed and local; the selected text itself is what gets
                // submitted.
                List<String> lstReorderType=new ArrayList<String>();
                lstReorderType.add("Stock-Norm");
                lstReorderType.add("MOQ");
                ArrayAdapter<String> redorderAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, lstReorderType);
                redorderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_reorder_type.setAdapter(redorderAdapter);
                sp_reorder_type.setSelection(0);
                // Groups come from the local database for the user's tenant, are converted to JSON
                // text by Common.getDataInfoArrayJson and are read as objects with "groupname";
                // only the name is kept, with no id map.
                m_dmsGroups=Common.getDataInfoArrayJson(dbMgr.getDmsGroups(m_UserTenantId));

                JSONArray arDmsGroups = new JSONArray(m_dmsGroups);
                JSONObject group_json_obj;
                String groupname;
                int iGrpLen = arDmsGroups.length();
                for (int i = 0; i < iGrpLen; i++) {

                    group_json_obj = arDmsGroups.getJSONObject(i);
                    groupname = group_json_obj.getString("groupname");
                    m_lstDmsGroups.add(groupname);
                }
                ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,m_lstDmsGroups );
                groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_group_name.setAdapter(groupAdapter);
                sp_group_name.setSelection(0);

                // Package units follow the same path but keep both "pkgunit" for display and
                // "pkgid" for the map.
                m_dmsPkgUnits=Common.getDataInfoArrayJson(dbMgr.getDmsPkgUnits(m_UserTenantId));
                JSONArray arDmsPkgUnits = new JSONArray(m_dmsPkgUnits);
                int iPkgUnitsLen = arDmsPkgUnits.length();
                JSONObject pkg_json_obj;
                String strPkgUnit,strPkgId;
                allPackageMap =new HashMap<String, String>();
                for (int j = 0; j < iPkgUnitsLen; j++) {

                    pkg_json_obj = arDmsPkgUnits.getJSONObject(j);
                    strPkgUnit = pkg_json_obj.getString("pkgunit");
                    strPkgId=pkg_json_obj.getString("pkgid");
                    m_lstDmsPkgUnits.add(strPkgUnit);
                    allPackageMap.put(strPkgUnit,strPkgId);
                }
                ArrayAdapter<String> pkgAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,m_lstDmsPkgUnits );
                pkgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_pkg_unit.setAdapter(pkgAdapter);
                sp_pkg_unit.setSelection(0);
            }
        }
        catch (Exception ex)
        {
            // Any failure stops the remaining steps, so the spinners after it get no adapter; a
            // group entry without "groupname" leaves the package spinner empty.
            System.out.println("error - "+ex.getMessage());
        }

    }
    /**
     * Reads the current widget and field state, so it must be called after onCreateView. org.json
     * drops a key whose value is null, so if no zone was ever selected, customerzoneid is simply
     * absent.
     */
    public JSONObject getCustomerInfoData()
    {
        JSONObject customerInfoDataObj =new JSONObject();
        try {
            //From PreviousScreen
            customerInfoDataObj.put("entityid",m_parentEntityId);
            customerInfoDataObj.put("customertype",m_CustomerType);
            customerInfoDataObj.put("customertypename",m_CustomerTypeName);


            customerInfoDataObj.put("customername",txtCustomerName.getText().toString());
            customerInfoDataObj.put("customerstockflag",strOrgStockFlag);
            // The selected item is the displayed group name string, not an id.
            customerInfoDataObj.put("customergroup",sp_group_name.getSelectedItem());
            customerInfoDataObj.put("customerzoneid",strSelZoneId);
            customerInfoDataObj.put("reordertype",sp_reorder_type.getSelectedItem());
            customerInfoDataObj.put("parentorgid",m_parentEntityId);
            customerInfoDataObj.put("parentorgid",m_parentEntityId);


            // The default login id, package unit, order-number format and invoice-number format
            // are added only while the stock flag is on.
            if(strOrgStockFlag=="true")
            {
                customerInfoDataObj.put("defaultloginid",txtDefaultLoginId.getText().toString());
                customerInfoDataObj.put("customerdefaultpkgunit",sp_pkg_unit.getSelectedItem());
                customerInfoDataObj.put("customerordernoformat",orderno.getText().toString());
                customerInfoDataObj.put("customerinvoicenoformat",invoiceno.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return customerInfoDataObj;

    }

}
