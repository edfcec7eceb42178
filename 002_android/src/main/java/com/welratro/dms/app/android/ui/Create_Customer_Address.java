/*
 * Fragment for an optional customer address form, built from the login preferences, the launching
 * intent and a layout of text fields and spinners. The spinners cascade: picking a country sets
 * which of state, GST state code and city are shown and reloads the states or GST codes, and
 * picking a state or GST code reloads the cities. State and city lists come from string-array
 * resources whose names are derived from the selected text. validateAndGetCustomerAddressData
 * reads the widgets later and returns a two-element array: a "true"/"false" flag, then either the
 * address as JSON or a numbered list of errors.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Create_Customer_Address extends Fragment {
	TextView gst_txt,city_txt,state_txt;
	Spinner country,city,state,spnrgststatecode;
	MaterialEditText address1,address2,emailid,contactno,zipcode,fax,otherinfo1,otherinfo2;
	/**
	 * Working lists reused across refreshes; each refresh clears one and refills it, and the new
	 * adapter wraps that same list object.
	 */
	ArrayList<String> country_list = new ArrayList<>();
	ArrayList<String> city_list = new ArrayList<>();
	ArrayList<String> state_list = new ArrayList<>();
	/**
	 * Read from the "login_preference" preferences in onCreateView; each is null when its key is
	 * absent.
	 */
	String strUserLoginId,strUserLoginToken,strUserTenantId;
	String strCustomerFlag,strGstRespData;
	String strPCustName,strPCustmob,strPCustEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.create_customer_address, container, false);
		SharedPreferences prefs = getActivity().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
		strUserLoginId = prefs.getString("userid", null);
		strUserLoginToken = prefs.getString("logintoken", null);
		strUserTenantId = prefs.getString("tenantid", null);

		Intent entityIntent = getActivity().getIntent();
		// Only the "ProspectCustomer" flag carries prefill values (name, mobile, email) in the
		// intent extras.
		strCustomerFlag = entityIntent.getStringExtra("Customerflag");

		if(strCustomerFlag.equals("ProspectCustomer")){
			strPCustName = entityIntent.getStringExtra("selCustName");
			strPCustmob = entityIntent.getStringExtra("selCustMobNum");
			strPCustEmail = entityIntent.getStringExtra("selCustEmail");
		}

		gst_txt = (TextView)rootView.findViewById(R.id.create_gst_txt);
		state_txt = (TextView)rootView.findViewById(R.id.create_state_txt);
		city_txt = (TextView)rootView.findViewById(R.id.create_city_txt);

		address1 = (MaterialEditText)rootView.findViewById(R.id.ed_address1);
		address2 = (MaterialEditText) rootView.findViewById(R.id.address2);
		emailid = (MaterialEditText) rootView.findViewById(R.id.ed_emailid);
		contactno = (MaterialEditText) rootView.findViewById(R.id.ed_contact);
		zipcode = (MaterialEditText) rootView.findViewById(R.id.ed_zipcode);
		fax = (MaterialEditText) rootView.findViewById(R.id.ed_fax);
		otherinfo1 = (MaterialEditText) rootView.findViewById(R.id.ed_otherinfo1);
		otherinfo2 = (MaterialEditText) rootView.findViewById(R.id.ed_otherinfo2);

		country = (Spinner)rootView.findViewById(R.id.country);
		city = (Spinner)rootView.findViewById(R.id.city);
		spnrgststatecode = (Spinner) rootView.findViewById(R.id.gstcode);
		state = (Spinner)rootView.findViewById(R.id.state);

		// One filter instance is shared by these five fields; contact number, zip code and fax get
		// no filter.
		emailid.setFilters(new InputFilter[]{filter});
		address1.setFilters(new InputFilter[]{filter});
		address2.setFilters(new InputFilter[]{filter});
		otherinfo1.setFilters(new InputFilter[]{filter});
		otherinfo2.setFilters(new InputFilter[]{filter});

		// Prefills contact and email for a prospect so the user does not retype them; the name
		// extra is read but not placed in any field here.
		if(strCustomerFlag.equals("ProspectCustomer")){
			emailid.setText(strPCustEmail);
			contactno.setText(strPCustmob);
		}
		putAsterickMarks(rootView);
		// Selects India before the listeners below are attached; the spinner still reports its
		// initial selection to the country listener once it lays out, which loads the GST codes.
		refreshCountries();

		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected view can be null before the spinner has drawn its row, so the
				// colour is only set when it exists.
				View sp_view = parent.getSelectedView();
				if (sp_view != null) {
					((TextView)sp_view).setTextColor(Color.BLACK);
				}

				// Resets to the default layout (state and city shown, GST hidden) before the
				// country-specific cases, so switching away from India or Others restores hidden
				// views.
				spnrgststatecode.setVisibility(View.GONE);
				gst_txt.setVisibility(View.GONE);
				state.setVisibility(View.VISIBLE);
				state_txt.setVisibility(View.VISIBLE);
				city.setVisibility(View.VISIBLE);
				city_txt.setVisibility((View.VISIBLE));

				String strCountryName = parent.getItemAtPosition(position).toString();
				if(strCountryName.equals("India")){
					state.setVisibility(View.GONE);
					state_txt.setVisibility(View.GONE);
					spnrgststatecode.setVisibility(View.VISIBLE);
					gst_txt.setVisibility((View.VISIBLE));
				}else if(strCountryName.equals("Others")){
					state.setVisibility(View.GONE);
					state_txt.setVisibility(View.GONE);
					spnrgststatecode.setVisibility(View.GONE);
					gst_txt.setVisibility((View.GONE));
					city.setVisibility(View.GONE);
					city_txt.setVisibility((View.GONE));
				}
				// loads country states
				refreshCountryStates(strCountryName);
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				View sp_view = parent.getSelectedView();
				if (sp_view != null) {
					((TextView)sp_view).setTextColor(Color.BLACK);
				}

				String strStateName = parent.getItemAtPosition(position).toString();
				refreshStateCities(strStateName);
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spnrgststatecode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				View sp_view = parent.getSelectedView();
				if (sp_view != null) {
					((TextView)sp_view).setTextColor(Color.BLACK);
				}
				String strStateName = parent.getItemAtPosition(position).toString();
				// Reduces a GST entry to a bare name for the city lookup, e.g. "12 - North Region"
				// becomes "     North Region" and then "NorthRegion", so refreshStateCities looks
				// for "northregion_city_arrays". Spaces are removed here, whereas names from the
				// state spinner get underscores.
				strStateName = strStateName.replaceAll("\\P{L}", " ");
				strStateName = strStateName.replaceAll("\\s+", "");
				refreshStateCities(strStateName);
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return rootView;
	}

	/*
	 * Below Function loads country names in country spinner
	 */
	public void refreshCountries(){
		// Clears all three lists so no stale states or cities survive a full reload.
		country_list.clear();
		state_list.clear();
		city_list.clear();
		String[] arrCountryList = getResources().getStringArray(R.array.country_arrays);
		for (String strCountryName : arrCountryList) {
			country_list.add(strCountryName);
		}

		ArrayAdapter<String> country_adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_style, country_list);
		country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		country.setAdapter(country_adapter);
		// Defaults the country to India when that entry exists in the array.
		int iCountryPos = country_adapter.getPosition("India");
		country.setSelection(iCountryPos);
	}

	/*
	 * Below Function loads State names in state spinner, or GST codes for India
	 */
	public void refreshCountryStates(String strCountryName){
		String strLowerCountryName;
		String strCountryKey;
		// Builds a resource key from the display name, e.g. "United States" becomes
		// "united_states".
		strLowerCountryName=strCountryName.toLowerCase();
		strCountryKey=strLowerCountryName.replace(" ", "_");

		// The current state adapter wraps this list, so it is emptied before the new adapter is
		// set.
		state_list.clear();
		if(!(strCountryKey.equals("india"))) {
			String strStateArrayName;
			// Only the key "america" has its own state list; every other non-India country shares
			// "others_state_arrays".
			if(strCountryKey.equals("america")){
				strStateArrayName = "america_state_arrays";
			}else{
				strStateArrayName = "others_state_arrays";
			}


			int arIdentifierId = getResources().getIdentifier(strStateArrayName, "array", getActivity().getPackageName());
			// getIdentifier returns 0 when no such array resource exists; the method then stops
			// without installing a new adapter.
			if (0 == arIdentifierId) {
				System.out.println("no resource for " + strStateArrayName + " found.");
				state.setSelection(-1);
				return;
			}
			String[] arStates = getResources().getStringArray(arIdentifierId);
			//fill the state list with the state names
			for (String strCountryData : arStates) {
				state_list.add(strCountryData);
			}

			getstateNamesData(state_list);
		}
		else{
			// India uses GST state codes instead of state names, shown in the separate GST
			// spinner.
			refreshGstCodes();
		}
	}

	/*
	 * Below Function loads State names in state spinner
	 */
	public void getstateNamesData(ArrayList<String> state_list){
		// The parameter shadows the field of the same name; callers pass the field, so the adapter
		// wraps the shared list.
		ArrayAdapter<String> state_adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_style, state_list);
		state_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.setAdapter(state_adapter);
		// Defaults to the "Others" entry, if present, so a state is always preselected.
		int iStatePos = state_adapter.getPosition("Others");
		state.setSelection(iStatePos);
	}

	/*
	 * Below Function loads GST Code in spinner
	 */
	public void refreshGstCodes(){
		try {

			// Builds a new adapter on each call; if Common.getGstStateCodes throws, the exception
			// is logged and the spinner keeps its previous adapter.
			ArrayList<String> gst_list = Common.getGstStateCodes();
			ArrayAdapter<String> gst_adapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_style, gst_list);
			gst_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnrgststatecode.setAdapter(gst_adapter);
			// Preselects the placeholder entry meaning no GST code was chosen.
			int iGstPos = gst_adapter.getPosition("0 - No State GST Code Found");
			spnrgststatecode.setSelection(iGstPos);

		} catch (JSONException ex) {
			System.out.println("error - " + ex.getMessage());
		}
	}

	/*
	 * Below Function loads City names in city spinner
	 */
	public void refreshStateCities(String strStateName){
		// Any name found in the American state array is mapped to "others", so all those states
		// share "others_city_arrays" rather than having one city list per state.
		ArrayList<String> strStates = new ArrayList<>();
		String[] stateArrays = getResources().getStringArray(R.array.america_state_arrays);
		strStates.addAll(Arrays.asList(stateArrays));
		Boolean contains = strStates.contains(strStateName);
		if(contains){
			strStateName = "others";
		}
		// Derives the array name, e.g. "Some State" becomes "some_state_city_arrays".
		strStateName = strStateName.toLowerCase();
		strStateName = strStateName.replace(" ", "_");

		String strCityArrayName = strStateName+"_city_arrays";
		// Cleared before the lookup, so a missing resource leaves the city adapter's backing list
		// empty.
		city_list.clear();
		//city list

		int arIdentifierId= getResources().getIdentifier(strCityArrayName, "array", getActivity().getPackageName());
		if (0 == arIdentifierId) {
			System.out.println("no resource for "+strCityArrayName+" found.");
			city.setSelection(-1);
			return;
		}
		String[] arCities =  getResources().getStringArray(arIdentifierId);

		for (String strCityData : arCities) {
			city_list.add(strCityData);
		}

		ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_style, city_list);
		city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(city_adapter);
		// Defaults the city to "Others" when that entry exists.
		int iCityPos = city_adapter.getPosition("Others");
		city.setSelection(iCityPos);
	}

    /*
	 * Below Function puts the * Font on the Top of the Required Fields
	 */
	public void putAsterickMarks(View rootView){
		TextView txt_companyname;
		txt_companyname = (TextView)rootView.findViewById(R.id.create_address1_txt);
		Common common = new Common();
		common.assignAsterickMarks(txt_companyname);

		txt_companyname = (TextView)rootView.findViewById(R.id.create_country_txt);
		common.assignAsterickMarks(txt_companyname);

		txt_companyname = (TextView)rootView.findViewById(R.id.create_city_txt);
		common.assignAsterickMarks(txt_companyname);

		txt_companyname = (TextView)rootView.findViewById(R.id.create_gst_txt);
		common.assignAsterickMarks(txt_companyname);

		txt_companyname = (TextView)rootView.findViewById(R.id.create_state_txt);
		common.assignAsterickMarks(txt_companyname);


		txt_companyname = (TextView)rootView.findViewById(R.id.create_contactno_txt);
		common.assignAsterickMarks(txt_companyname);

		txt_companyname = (TextView)rootView.findViewById(R.id.create_emailid_txt);
		common.assignAsterickMarks(txt_companyname);
	}

	/*
	 * Below Functions Validates and Return the Creating Customer Address Data
	 */
	public String[] validateAndGetCustomerAddressData(){
		// srRetData[0] is the success flag as text and srRetData[1] the JSON or the error list; i
		// numbers the error messages from 1.
		String strAddressData = "";
		String[] srRetData = new String[2];
		StringBuilder strBldr = new StringBuilder();
		boolean bAddressOptFlag = false;
		boolean bErrorFlag = false;
		int i=1;


		String strAddress1 = address1.getText().toString();
		strAddress1 = strAddress1.trim();

		String strCountry = country.getSelectedItem().toString();

		String strState= "",strGststatecode,strCity;
		// For India the state name and code both come from the GST entry, e.g. "12 - North Region"
		// gives state "North Region" (non-letters to spaces, then leading spaces trimmed) and code
		// "12" (non-digits removed).
		if(strCountry.equals("India")){
			strGststatecode = spnrgststatecode.getSelectedItem().toString();
			strState = strGststatecode.replaceAll("\\P{L}", " ");
			strState = strState.replaceFirst("^ *", "");
			strGststatecode = strGststatecode.replaceAll("\\D+","");
			strCity = city.getSelectedItem().toString();
			System.out.println("");
		}else if (strCountry.equals("Others")){
			strGststatecode = "0";
			strState = "Others";
			strCity = "Others";
		}
		else{
			// Non-Indian countries carry the code "0"; the state comes from the state spinner.
			strGststatecode = "0";
			strState = state.getSelectedItem().toString();
			strCity = city.getSelectedItem().toString();
		}

		String strContactNo = contactno.getText().toString();
		strContactNo = strContactNo.trim();

		String strEmailId = emailid.getText().toString();
		strEmailId = strEmailId.trim();

		//If All Mandatory Fields are Empty Then Address Data is Optional, So returning Empty data
		// Country, state, city and GST code always hold a spinner selection, so only the typed
		// fields are checked.
		if(((strAddress1 == null) || strAddress1.isEmpty())
				&& ((strContactNo == null) || strContactNo.isEmpty())
				&& ((strEmailId == null) || strEmailId.isEmpty()))
			bAddressOptFlag = true;

		// Empty data with a "true" flag tells the caller the address was skipped rather than
		// invalid.
		if(bAddressOptFlag){
			srRetData[0] = "true";
			srRetData[1] = "";
		}else{


			//Checking for null
			if((strAddress1 == null) || strAddress1.isEmpty()){
				strBldr.append(i+". Address1 is empty. ");
				i++;
				bErrorFlag = true;
				address1.setError("Please Enter Address1");

			}
			if((strCountry == null) || strCountry.isEmpty()){
				strBldr.append(i+". Country is empty. ");
				i++;
				bErrorFlag = true;
			}
			if((strState == null) || strState.isEmpty()){
				strBldr.append(i+". State is empty. ");
				i++;
				bErrorFlag = true;
			}
			if((strCity == null) || strCity.isEmpty()){
				strBldr.append(i+". City is empty. ");
				i++;
				bErrorFlag = true;
			}
			if((strGststatecode == null) || strGststatecode.isEmpty()){
				strBldr.append(i+". Gst State Code is empty. ");
				i++;
				bErrorFlag = true;
			}
			// An empty contact number also fails the length check below, so it yields two
			// messages, e.g. "1. Contact No is empty. 2. Contact No is not Valid. " when the
			// address line is filled and the email is valid.
			if((strContactNo == null) || strContactNo.isEmpty()){
				strBldr.append(i+". Contact No is empty. ");
				i++;
				bErrorFlag = true;
				contactno.setError("Please Enter Contact number");


			}
			//Checking for size of contact number
			if(!(strContactNo.length() == 10)){
				strBldr.append(i+". Contact No is not Valid. ");
				i++;
				bErrorFlag = true;
				contactno.setError("Please Enter Valid Phone number");

			}
			// As with the contact number, an empty email also fails the pattern check that
			// follows, giving two messages.
			if((strEmailId == null) || strEmailId.isEmpty()){
				strBldr.append(i+". Email Id is empty. ");
				i++;
				bErrorFlag = true;
				emailid.setError("Please Enter Email Id");

			}
			// Matches against Android's built-in email address pattern.
			if (!Patterns.EMAIL_ADDRESS.matcher(strEmailId).matches()) {
				strBldr.append(i+". Please provide the valid email id. ");
				i++;
				bErrorFlag = true;
				emailid.setError("Please Provide Valid Email Id");

			}

			//Checking is Error Flag is True, Then Return Error Messages, else Returning Customer Address Json Data
			if(bErrorFlag) {
				srRetData[0] = "false";
				srRetData[1] = strBldr.toString();
			}else{

				// A HashMap fixes no key order, so the JSON field order may vary; Gson writes it
				// as a flat object of string values.
				Map<String, String> addressMap = new HashMap<String, String>();
				addressMap.put("address1", strAddress1);

				// The optional fields (address2, zip code, fax, other info) are stored even when
				// empty, as "".
				String strAddress2 = address2.getText().toString();
				strAddress2 = strAddress2.trim();
				addressMap.put("address2", strAddress2);

				addressMap.put("country", strCountry);
				addressMap.put("state", strState);
				addressMap.put("city", strCity);
				addressMap.put("stategstcode", strGststatecode);
				addressMap.put("contactno", strContactNo);
				addressMap.put("emailid", strEmailId);

				String strZipCode = zipcode.getText().toString();
				strZipCode = strZipCode.trim();
				addressMap.put("zipcode", strZipCode);

				String strFax = fax.getText().toString();
				strFax = strFax.trim();
				addressMap.put("fax", strFax);

				String strOtherInfo1 = otherinfo1.getText().toString();
				strOtherInfo1 = strOtherInfo1.trim();
				addressMap.put("otherinfo1", strOtherInfo1);

				String strOtherInfo2 = otherinfo2.getText().toString();
				strOtherInfo2 = strOtherInfo2.trim();
				addressMap.put("otherinfo2", strOtherInfo2);

				Gson gson = new Gson();
				strAddressData = gson.toJson(addressMap);

				srRetData[0] = "true";
				srRetData[1] = strAddressData;
			}
		}

		return srRetData;
	}

	//Rejects surrogate (emoji) and other symbol characters in some fields
	InputFilter filter = new InputFilter() {

		@Nullable
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// Emoji are stored as UTF-16 surrogate pairs, so charAt reports SURROGATE for their
			// halves; one such character rejects the whole inserted text, e.g. pasting two letters
			// followed by an emoji inserts nothing.
			for (int i = start; i < end; i++) {
				int type = Character.getType(source.charAt(i));

				if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
					return "";
				}
			}
			// Returning null keeps the inserted text unchanged.
			return null;
		}
	};

}
