/*
 * Shows and edits the address of one customer entity inside a fragment, using a JSON string passed
 * through the hosting activity's intent and login values from shared preferences.
 * viewEntityAddressDetail fills the fields from that JSON and records the saved country, state,
 * city and GST code. refreshCountries then starts a spinner cascade: the country listener calls
 * refreshCountryStates, which fills either the state spinner or the GST spinner, and their
 * listeners call refreshStateCities. The four bDefault flags make each step of that cascade pick
 * the saved value once instead of a default. On update, the edited address is posted to the
 * "UpdateCustomer" service, and on success the fragment redisplays from the edited JSON.
 */
package com.welratro.dms.app.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsAsyncHttpClient;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;
import com.welratro.dms.app.android.dmsutils.DmsJsonHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Address extends Fragment {

    /**
     * Text inputs for the address. emailid, address1, address2, otherinfo1 and otherinfo2 get the
     * shared character filter in onCreateView; the others take any input.
     */
    MaterialEditText zipcode,contactno,address1,address2,fax,emailid,otherinfo1,otherinfo2;
    /**
     * The GST spinner replaces the state spinner when the country is India; the city spinner is
     * hidden only for "Others".
     */
    Spinner country,state,city,spnrgststatecode;
    /**
     * selectedEntityData holds the full entity JSON with "customerDetails" and "customerAddress"
     * arrays; it is replaced by the edited JSON after a successful update.
     */
    String selectedEntityId,selectedEntityData,userid,logintoken;
    Button edit_address,update_address,cancel;
    /**
     * Backing lists for the spinner adapters; each refresh clears and refills them, so an adapter
     * built earlier over the same list sees the change.
     */
    ArrayList<String> country_list = new ArrayList<String>();
    ArrayList<String> city_list = new ArrayList<String>();
    ArrayList<String> state_list = new ArrayList<String>();
    TextView gst_txt,state_txt,city_txt;
    /**
     * Builders for the red asterisk appended to label texts; they are rebuilt on every call of
     * addAsterikToAddressFields.
     */
    SpannableStringBuilder address_builder,contact_builder,emailid_builder,gststate_builder,country_builder,city_builder,state_builder;
    /**
     * Scratch span bounds shared by every asterisk in addAsterikToAddressFields.
     */
    int start, end;
    String colored = "*";
    String strSelCountryName; // selected country
    String strSelStateName; // selected state name
    String strSelCityName;  // selected city name
    String strSelGstCode;   // selected gst code

    /**
     * Each flag means that the next fill of that spinner selects the saved value from the JSON
     * instead of the default ("India", "Others" or the no-GST placeholder). The fill clears the
     * flag, so the saved value is applied once per cascade.
     */
    boolean bDefaultCountryFlag = true;
    boolean bDefaultStateFlag = true;
    boolean bDefaultCityFlag = true;
    boolean bDefaultgstFlag = true;
    String strGstRespData ="";

    public View_Address() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_address, container, false);
        // Lifts StrictMode checks for the UI thread, so blocking work on it is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The entity id and JSON come from the hosting activity's intent, so the fragment shows
        // whatever entity that activity was started with.
        Intent intent = getActivity().getIntent();
        selectedEntityId=intent.getStringExtra("selectedEntityId");
        selectedEntityData=intent.getStringExtra("selectedEntityData");

        // Login values read here are kept in fields; updateEntityAddress reads them again from the
        // same preferences when it posts.
        SharedPreferences prefs = getActivity().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        logintoken =  prefs.getString("logintoken", null);

        edit_address = (Button) rootView.findViewById(R.id.btn_edit_address);
        update_address = (Button) rootView.findViewById(R.id.btn_update_address);
        // Update and cancel stay hidden until editEntityAddress swaps them in for the edit button.
        update_address.setVisibility(View.INVISIBLE);
        cancel= (Button) rootView.findViewById(R.id.btn_cancel);
        cancel.setVisibility(View.INVISIBLE);

        gst_txt= (TextView) rootView.findViewById(R.id.create_gst_txt);
        state_txt= (TextView) rootView.findViewById(R.id.txt_state);
        city_txt= (TextView) rootView.findViewById(R.id.txt_city);


        address1 = (MaterialEditText) rootView.findViewById(R.id.ed_address1);
        address2 = (MaterialEditText) rootView.findViewById(R.id.ed_address2);
        country = (Spinner) rootView.findViewById(R.id.sp_country);
        state = (Spinner) rootView.findViewById(R.id.sp_state);
        city = (Spinner) rootView.findViewById(R.id.sp_city);
        spnrgststatecode=(Spinner)rootView.findViewById(R.id.sp_gst);
        zipcode = (MaterialEditText) rootView.findViewById(R.id.ed_zip_code);
        contactno = (MaterialEditText) rootView.findViewById(R.id.ed_contact_no);
        emailid = (MaterialEditText) rootView.findViewById(R.id.ed_email_id);
        fax = (MaterialEditText) rootView.findViewById(R.id.ed_fax);
        otherinfo1 = (MaterialEditText) rootView.findViewById(R.id.ed_otherinfo1);
        otherinfo2 = (MaterialEditText) rootView.findViewById(R.id.ed_otherinfo2);

        // A separate Common instance is created for each field, and each field gets that
        // instance's charFilter.
        emailid.setFilters(new InputFilter[]{new Common().charFilter});
        address1.setFilters(new InputFilter[]{new Common().charFilter});
        address2.setFilters(new InputFilter[]{new Common().charFilter});
        otherinfo1.setFilters(new InputFilter[]{new Common().charFilter});
        otherinfo2.setFilters(new InputFilter[]{new Common().charFilter});

        // The flags are reset before the cascade starts so that each spinner picks the saved value
        // on its first fill.
        bDefaultCountryFlag=true;
        bDefaultStateFlag = true;
        bDefaultCityFlag = true;
        bDefaultgstFlag = true;

        addAsterikToAddressFields(rootView);
        // Must run before refreshCountries: it sets strSelCountryName, strSelStateName,
        // strSelCityName and strSelGstCode, which the cascade selects by name.
        viewEntityAddressDetail();
        // Fills the country spinner and selects the saved country, which triggers the country
        // listener and the rest of the cascade.
        refreshCountries();

        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // color the selected spinner item
                View sp_view = parent.getSelectedView();
                // The selected view is null when nothing is shown, for example when the adapter is
                // empty.
                if (sp_view != null)
                    ((TextView) sp_view).setTextColor(Color.BLACK);

                // show state and gst_code if country is India
                spnrgststatecode.setVisibility(View.GONE);
                gst_txt.setVisibility(View.GONE);
                state.setVisibility(View.VISIBLE);
                state_txt.setVisibility(View.VISIBLE);
                city.setVisibility(View.VISIBLE);
                city_txt.setVisibility(View.VISIBLE);
                // The visibility is reset to the non-India layout first, so that switching away
                // from India or "Others" brings the state and city rows back.
                String strCountryName = parent.getItemAtPosition(position).toString();
                // If the flag is still set, the saved country name is used instead of the item at
                // the given position.
                if(bDefaultCountryFlag) {
                    bDefaultCountryFlag = false;
                    strCountryName = strSelCountryName; // select default country.
                }
                // For India the GST spinner stands in for the state spinner; it stays disabled, so
                // the state is chosen only through the saved GST code.
                if(strCountryName.equals("India"))
                {
                    state.setVisibility(View.GONE);
                    state_txt.setVisibility(View.GONE);
                    spnrgststatecode.setVisibility(View.VISIBLE);
                    gst_txt.setVisibility(View.VISIBLE);

                    // disable spinner of gst-code if country is india.
                    spnrgststatecode.getSelectedView();
                    spnrgststatecode.setEnabled(false);
                }
                else if(strCountryName.equals("Others")) {
                    // "Others" has no state, GST code or city; updateEntityAddress writes fixed
                    // "Others" and "0" values for this case.
                    state.setVisibility(View.GONE);
                    state_txt.setVisibility(View.GONE);
                    spnrgststatecode.setVisibility(View.GONE);
                    gst_txt.setVisibility(View.GONE);

                    city.setVisibility(View.GONE);
                    city_txt.setVisibility(View.GONE);
                }

                // Continues the cascade: fills the state list, or the GST list for India.
                refreshCountryStates(strCountryName);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View sp_view = parent.getSelectedView();
                if (sp_view != null)
                    ((TextView) sp_view).setTextColor(Color.BLACK);

                // Uses the clicked state unless the default flag is still set, in which case the
                // saved state name wins once.
                String strStateName = parent.getItemAtPosition(position).toString();
                if(bDefaultStateFlag) {
                    bDefaultStateFlag = false;
                    strStateName = strSelStateName; // select default state.
                }

                // A state listed in america_state_arrays is mapped to the "others" city list
                // inside refreshStateCities.
                refreshStateCities(strStateName);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnrgststatecode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View sp_view = parent.getSelectedView();
                if (sp_view != null)
                    ((TextView) sp_view).setTextColor(Color.BLACK);

                String strStateName = parent.getItemAtPosition(position).toString();
                // Each character that is not a letter becomes a space, then all whitespace is
                // removed. Example: "12 - North Side" becomes "     North Side" and then
                // "NorthSide", which refreshStateCities lowercases to the array name
                // "northside_city_arrays".
                strStateName = strStateName.replaceAll("\\P{L}", " ");
                strStateName = strStateName.replaceAll("\\s+","");

                refreshStateCities(strStateName); // populate cities
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only unlocks the fields; nothing is saved until update is pressed and validation
                // passes.
                editEntityAddress();
            }
        });

        update_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts only when every check passes; otherwise an error is set on the first field
                // that fails.
                validateAndUpdateEntityAddress();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the edits by reloading the fields from selectedEntityData, which still
                // holds the last saved JSON, and locks the fields again.
                viewEntityAddressDetail();
                // The spinners go back to the saved address too, through the same cascade as at
                // start.
                bDefaultCountryFlag = bDefaultStateFlag = bDefaultCityFlag = bDefaultgstFlag = true;
                refreshCountries();
            }
        });

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean onKeyBack;
                // Back key presses are consumed here (true is returned), so they are not passed on
                // to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    onKeyBack = true;
                }
                else {
                    onKeyBack = false;
                }
                return onKeyBack;
            }
        });

        return rootView;
    }

    /**
     * Rebuilds the country spinner from R.array.country_arrays. The state and city lists are
     * cleared too, so the views they back show no stale entries until the cascade refills them.
     */
    public void refreshCountries() {

        String[] arrCountryList;
        country_list.clear();
        state_list.clear();
        city_list.clear();

        // populate  all country names into a list.
        arrCountryList = getResources().getStringArray(R.array.country_arrays);

        int iCountriesLen = arrCountryList.length;
        for (int index = 0; index < iCountriesLen; index++) {
            String strCountryName = arrCountryList[index];
            country_list.add(strCountryName);
        }

        // create an adapter to describe how country names are to be displayed from given array
        ArrayAdapter<String> country_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_style, country_list);
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting a new adapter lets the following setSelection fire the country listener, which
        // drives the rest of the cascade.
        country.setAdapter(country_adapter);

        // Get the position of the selected country, else of India
        String strCountryName = "India";
        // The flag is cleared here, before the listener runs, so the listener uses the item at the
        // selected position. With the flag clear, "India" is selected, as after cancel once the
        // flag was used.
        if(bDefaultCountryFlag) {
            bDefaultCountryFlag = false;
            strCountryName = strSelCountryName;
        }

        // ArrayAdapter.getPosition returns -1 when the name is not in the list.
        int iCountryPos = country_adapter.getPosition(strCountryName);
        country.setSelection(iCountryPos);
    }

    /**
     * Chooses the state source from the country name. India goes to the GST code list. "america"
     * uses america_state_arrays. Every other country uses others_state_arrays.
     */
    public void refreshCountryStates(String strCountryName) {
        // The name is normalised to a resource-name form: "United States" becomes "united_states",
        // which is not "america", so it maps to others_state_arrays.
        strCountryName = strCountryName.toLowerCase();
        strCountryName = strCountryName.replace(" ","_");
        state_list.clear();

        String[] arStates;
        if(!strCountryName.equals("india")) {
            String strStateArrayName = strCountryName.equals("america") ? (strCountryName + "_state_arrays") : "others_state_arrays";

            // get the states list from current country name
            int arIdentifierId = getResources().getIdentifier(strStateArrayName, "array", getActivity().getPackageName());
            // getIdentifier returns 0 when no array of that name exists; state_list then stays
            // empty and the spinner below gets an adapter over an empty list.
            if (arIdentifierId == 0) {
                System.out.println("no resource for " + strStateArrayName + " found.");
                state.setSelection(-1);
            } else {
                arStates = getResources().getStringArray(arIdentifierId);

                int iLen = arStates.length;
                for (int index = 0; index < iLen; index++) {
                    String strStateName = arStates[index];
                    state_list.add(strStateName);
                }
            }

            // Builds the adapter and applies the default or saved state selection.
            getstateNamesData(state_list);
        }
        else {
                // India uses GST codes as states; the GST spinner's listener then fills the
                // cities.
                refreshGstCodes();
        }
    }

    /**
     * Fills the GST spinner from Common.getGstStateCodes. A JSONException from that call is
     * printed and leaves the spinner's adapter as it was.
     */
    public void refreshGstCodes () {

        try{
            ArrayList<String> gst_list = Common.getGstStateCodes(); // json gst state codes
            ArrayAdapter<String> gst_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_style, gst_list);
            gst_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnrgststatecode.setAdapter(gst_adapter);

            // A missing or "0" saved code is mapped to the placeholder entry so that getPosition
            // can find it. For India, viewEntityAddressDetail stores "code - state", matching the
            // list entries.
            if(strSelGstCode == null || strSelGstCode.equals("0"))
                strSelGstCode = "0 - No State GST Code Found";

            String strGstName = "0 - No State GST Code Found";
            // bDefaultgstFlag is only ever set true in this class, so every refill selects the
            // saved code.
            if(bDefaultgstFlag) {
                strGstName = strSelGstCode; // select default
            }
            // Selecting a position fires the GST listener, which fills the cities for the state
            // named in the entry.
            int iGstPos = gst_adapter.getPosition(strGstName);
            spnrgststatecode.setSelection(iGstPos);
        } catch (JSONException ex) {
            System.out.println("error - " + ex.getMessage());
        }
    }

    /**
     * Sets a new adapter over the given list and selects the saved state once, then "Others" on
     * later fills.
     */
    public void getstateNamesData(ArrayList<String> state_list) {

        // create an adapter to describe how state names are to be displayed from given array
        ArrayAdapter<String> state_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_style, state_list);
        state_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.setAdapter(state_adapter);

        // Get the position of state if present else set to the others
        String strStateName = "Others";
        // Cleared before selection, so the state listener that follows uses the item at the
        // selected position.
        if(bDefaultStateFlag) {
            bDefaultStateFlag = false;
            strStateName = strSelStateName; // select default state
        }

        // If the name is absent, getPosition gives -1.
        int iStatePos = state_adapter.getPosition(strStateName);
        state.setSelection(iStatePos);
    }

    // populate cities list of current selected state.
    public void refreshStateCities(String strStateName) {

        // Builds a list of the American state names so they can be recognised below.
        ArrayList<String> strStates = new ArrayList<String>();
        String[] stateArrays = getResources().getStringArray(R.array.america_state_arrays);
        strStates.addAll(Arrays.asList(stateArrays));
        // A name that is in the American state list is replaced by "others", so those states share
        // others_city_arrays. Other names, including GST state names, keep their own name.
        if(strStates.contains(strStateName)) {
            strStateName = "others";
        }
        // Lowercasing and replacing spaces with underscores turn "Others" into
        // "others_city_arrays" and "North Side" into "north_side_city_arrays".
        strStateName = strStateName.toLowerCase();
        strStateName = strStateName.replace(" ","_");
        String strCityArrayName = strStateName + "_city_arrays";
        city_list.clear();

        String[] arCities;
        int arIdentifierId = getResources().getIdentifier(strCityArrayName, "array", getActivity().getPackageName());
        // getIdentifier returns 0 when no array of that name exists. The city spinner then gets an
        // adapter over the emptied list, so it shows no city.
        if(arIdentifierId == 0)
        {
            System.out.println("no resource for " + strCityArrayName + " found.");
            city.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_style, city_list));
            city.setSelection(-1);
        }
        else {
            // The found array replaces the cleared city_list, and a new adapter is set so the
            // spinner shows the new state's cities.
            arCities = getResources().getStringArray(arIdentifierId);
            int iLen = arCities.length;
            for (int index = 0; index < iLen; index++) {
                String strCityName  = arCities[index];
                city_list.add(strCityName);
            }

            // create an adapter to describe how city names are to be displayed from given array
            ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_style, city_list);
            city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            city.setAdapter(city_adapter);

            // Get the position of city if present else set to the others
            String strCityName = "Others";
            // The saved city is chosen once per cascade; later state changes select "Others" if
            // that list has it.
            if(bDefaultCityFlag) {
                bDefaultCityFlag = false;
                strCityName = strSelCityName;// select default city
            }

            // getPosition gives -1 when the city is not in this state's list.
            int iCityPos = city_adapter.getPosition(strCityName);
            city.setSelection(iCityPos);
        }
    }

    private void onBackPressed() {

    }

    /**
     * Appends a red "*" to seven field labels, taken from the inflated view: address 1, GST state
     * code, country, city, state, contact number and email.
     */
    private void addAsterikToAddressFields(View rootView){

        TextView address1_txt= (TextView) rootView.findViewById(R.id.txt_address1);

        String addresstext=address1_txt.getText().toString();
        address_builder = new SpannableStringBuilder();
        address_builder.append(addresstext);
        // The span covers only the appended character. For a label "Country" of length 7, start is
        // 7 and end is 8.
        start = address_builder.length();
        address_builder.append(colored);
        end=address_builder.length();
        // Exclusive-exclusive, so text typed later at either edge is not coloured red.
        address_builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        address1_txt.setText(address_builder);
        TextView gststatecode_txt= (TextView) rootView.findViewById(R.id.create_gst_txt);

        String gststatecodetxt=gststatecode_txt.getText().toString();
        gststate_builder = new SpannableStringBuilder();
        gststate_builder.append(gststatecodetxt);
        start = gststate_builder.length();
        gststate_builder.append(colored);
        end=gststate_builder.length();
        gststate_builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gststatecode_txt.setText(gststate_builder);

        TextView country_txt= (TextView) rootView.findViewById(R.id.txt_country);

        String countrytext=country_txt.getText().toString();
        country_builder = new SpannableStringBuilder();
        country_builder.append(countrytext);
        start = country_builder.length();
        country_builder.append(colored);
        end=country_builder.length();
        country_builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        country_txt.setText(country_builder);

        TextView city_txt= (TextView) rootView.findViewById(R.id.txt_city);

        String citytext=city_txt.getText().toString();
        city_builder = new SpannableStringBuilder();
        city_builder.append(citytext);
        start = city_builder.length();
        city_builder.append(colored);
        end=city_builder.length();
        city_builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        city_txt.setText(city_builder);

        TextView state_txt= (TextView) rootView.findViewById(R.id.txt_state);

        String statetext=state_txt.getText().toString();
        state_builder = new SpannableStringBuilder();
        state_builder.append(statetext);
        start = state_builder.length();
        state_builder.append(colored);
        end=state_builder.length();
        state_builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        state_txt.setText(state_builder);


        // mark contactno and emailid as mandatory
        TextView contactno_txt= (TextView) rootView.findViewById(R.id.txt_contactno);
        String contactnotext=contactno_txt.getText().toString();
        contact_builder = new SpannableStringBuilder();
        contact_builder.append(contactnotext);
        start = contact_builder.length();
        contact_builder.append(colored);
        end=contact_builder.length();
        contact_builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactno_txt.setText(contact_builder);

        TextView emailid_txt= (TextView) rootView.findViewById(R.id.txt_emailid);
        String emailidtext=emailid_txt.getText().toString();
        emailid_builder = new SpannableStringBuilder();
        emailid_builder.append(emailidtext);
        start = emailid_builder.length();
        emailid_builder.append(colored);
        end=emailid_builder.length();
        emailid_builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailid_txt.setText(emailid_builder);

    }

    private void validateAndUpdateEntityAddress() {

        // Checks run in order, and only the first failure is shown: address 1, contact number,
        // then email.
        if (TextUtils.isEmpty(address1.getText().toString())) {
            address1.setError("Please enter the address");
        }

        else if (TextUtils.isEmpty(contactno.getText().toString())) {
            contactno.setError("Please enter the Mobile Number");
        }
        else if (contactno.getText().length() < 10) {
            // Only the length is checked: "12345" has 5 characters and is rejected, while any text
            // of 10 or more characters passes.
            contactno.setError("Please enter the Valid Mobile Number");
        }

        else if (TextUtils.isEmpty(emailid.getText().toString())) {
            emailid.setError("Please enter the Email ID");
        }
        else if(!Patterns.EMAIL_ADDRESS.matcher(emailid.getText().toString()).matches()) {
            // Uses the platform's EMAIL_ADDRESS pattern, and the whole text must match it.
            emailid.setError("Please enter Valid Email ID");
        }

        else {
            // Passes the last saved JSON; updateEntityAddress overwrites its address fields from
            // the form.
            updateEntityAddress(selectedEntityData);
        }

    }

    /**
     * Enables the form for editing. The GST spinner stays disabled, so for India the state code
     * cannot be changed here.
     */
    private void editEntityAddress()
    {
        address1.setEnabled(true);
        address2.setEnabled(true);
        country.setEnabled(true);
        state.setEnabled(true);
        city.setEnabled(true);
        spnrgststatecode.getSelectedView();
        spnrgststatecode.setEnabled(false);
        zipcode.setEnabled(true);
        contactno.setEnabled(true);
        emailid.setEnabled(true);
        fax.setEnabled(true);
        otherinfo1.setEnabled(true);
        otherinfo2.setEnabled(true);

        // Swaps the edit button for update and cancel; viewEntityAddressDetail swaps them back.
        edit_address.setVisibility(View.GONE);
        update_address.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the form values into the first customerAddress entry of the entity JSON and posts it
     * with the customer's id, name and status. Because org.json returns contained objects by
     * reference, those edits also change SelectedEntityObj, whose text becomes the new
     * selectedEntityData after success. A JSONException, for example from a missing key, is
     * printed and nothing is posted.
     */
    private void updateEntityAddress(String strSelectedEntityJson)
    {
        // The login values are read again here rather than from the userid and logintoken fields.
        SharedPreferences prefs = getContext().getSharedPreferences("login_preference", Context.MODE_PRIVATE);
        String strUserId = prefs.getString("userid", null);
        String strLoginToken = prefs.getString("logintoken", null);
        String strCustomerType,strCustomerId,strCustomerName,strCustomerStatus;

        try {

            JSONObject SelectedEntityObj = new JSONObject(strSelectedEntityJson);
            String strUpdatedEntityJson="";

            // get the customer array
            JSONArray customerArrayObj = SelectedEntityObj.getJSONArray("customerDetails");
            // Only the first customerDetails entry is used; it supplies the type for a new address
            // and the id, name and status for the request.
            JSONObject customerObj = customerArrayObj.getJSONObject(0);
            strCustomerType = customerObj.getString("type");
            strCustomerName = customerObj.getString("name");

            //get the customerAddress array
            JSONArray AddressArrayObj = SelectedEntityObj.getJSONArray("customerAddress");
            JSONObject customerAddressObj =new JSONObject();

            // With no saved address, a new object tagged with the customer's type is appended, so
            // the edits also land in the JSON kept as strUpdatedJson.
            if(AddressArrayObj.length()==0){
                customerAddressObj.put("type", strCustomerType);
                AddressArrayObj.put(customerAddressObj);
            }
            else{
                // With an existing address, the first entry is edited in place and any keys not
                // written below keep their old values.
                customerAddressObj = AddressArrayObj.getJSONObject(0);
            }

            customerAddressObj.put("address1", address1.getText().toString());
            customerAddressObj.put("address2", address2.getText().toString());
            // The spinner's selected item object is stored as is; the same value is read as a
            // string just below.
            customerAddressObj.put("country", country.getSelectedItem());

            String strCountry = country.getSelectedItem().toString();
            if(strCountry.equals("India"))
            {
                String strGststatecode = spnrgststatecode.getSelectedItem().toString();
                // The state name is taken from the GST entry: non-letters become spaces and
                // leading spaces are cut. "12 - North Side" gives "North Side".
                String strState = strGststatecode.replaceAll("\\P{L}", " "); //replace the digits and characters
                strState = strState.replaceFirst("^ *", ""); // remove the leading empty spaces.

                // All non-digits are removed, so "12 - North Side" gives "12".
                strGststatecode = strGststatecode.replaceAll("\\D+",""); // replace alphabets and characters
                customerAddressObj.put("stategstcode", strGststatecode);
                customerAddressObj.put("state", strState);
                customerAddressObj.put("city", city.getSelectedItem());
            }
            else if(strCountry.equals("Others")) {
                // Other countries store the GST code "0", which refreshGstCodes maps to the
                // placeholder entry when the address is shown again.
                customerAddressObj.put("stategstcode", "0");
                customerAddressObj.put("state", "Others");
                customerAddressObj.put("city", "Others");
            }
            else {
                customerAddressObj.put("stategstcode", "0");
                customerAddressObj.put("state", state.getSelectedItem());
                customerAddressObj.put("city", city.getSelectedItem());
            }

            customerAddressObj.put("emailid", emailid.getText().toString());
            customerAddressObj.put("contactno", contactno.getText().toString());
            customerAddressObj.put("otherinfo1", otherinfo1.getText().toString());
            customerAddressObj.put("otherinfo2", otherinfo2.getText().toString());
            customerAddressObj.put("zipcode", zipcode.getText().toString());
            customerAddressObj.put("fax", fax.getText().toString());

            // The geolocation comes from the shared DmsGlobal object; an empty one ("{}") is
            // replaced by an object whose address1 holds the not-found message.
            String strLoc = DmsGlobal.geolocObj.toString();
            if(strLoc == null || strLoc.equals("{}") || strLoc.isEmpty()){
                JSONObject objLocaEmpty = new JSONObject();
                objLocaEmpty.put("address1", DmsGlobal.msgDeviceLocationNotFound);
                strLoc = objLocaEmpty.toString();
            }

            // Either way the stored geolocation is replaced by the current one; the two branches
            // differ only in the debug output.
            if(customerAddressObj.has("geolocation")) {
                customerAddressObj.getString("geolocation");
                customerAddressObj.remove("geolocation");
                JSONObject objLoca = new JSONObject(strLoc);
                customerAddressObj.put("geolocation", objLoca);
                System.out.println("m1"+strLoc);
            }
            else {
                JSONObject objLoca = new JSONObject(strLoc);

                customerAddressObj.put("geolocation", objLoca);
                System.out.println("m2" + DmsGlobal.geolocObj.toString());
            }

            // The address alone is sent as addressJson; customerJson is sent as an empty string.
            String strEntityAddressJson = customerAddressObj.toString();

            // The customer id is read from the Mongo-style "_id" object's "$oid" field.
            strCustomerId = customerObj.getJSONObject("_id").get("$oid").toString();
            strCustomerStatus = customerObj.getString("status");

            // Create the params to be sent along with request
            RequestParams reqParams = new RequestParams();
            reqParams.put("userid", strUserId); // userid
            reqParams.put("logintoken", strLoginToken); // login token
            reqParams.put("customerId", strCustomerId); // selected customer id
            reqParams.put("customerName", strCustomerName); // selected customer name
            reqParams.put("customerStatus", strCustomerStatus); // selected customer status
            reqParams.put("customerJson", strUpdatedEntityJson); // updated selected customer Json - empty in this case
            reqParams.put("addressJson", strEntityAddressJson); // entity address json

            // Captured after all edits, so it already holds the new address when the success
            // handler runs.
            final String strUpdatedJson = SelectedEntityObj.toString();
            String strServiceName = "UpdateCustomer";
            // Asynchronous post; nothing changes on screen until onDmsSuccess runs, and there is
            // no handler here for failure.
            DmsAsyncHttpClient.processDmsJsonPostRequest(strServiceName, reqParams, new DmsJsonHandler(getActivity()) {

                @Override
                public void onDmsSuccess(String strRespData) {
                    System.out.println("UpdateCustomer - strRespData " + strRespData);
                    Common.showToastMsg(getActivity(), "Address Updated Successfully");

                    // Making the edited JSON the new saved data means cancel and later views show
                    // the updated address.
                    selectedEntityData = strUpdatedJson;
                    viewEntityAddressDetail();
                }
            });
        } catch (JSONException e) {
            // On a JSON error the form stays in edit mode with the user's input.
            e.printStackTrace();
        }
    }

    /**
     * Locks every field and loads them from selectedEntityData, then shows only the edit button.
     * It also sets the saved-value fields that the spinner cascade selects.
     */
    private void viewEntityAddressDetail() {

        address1.setEnabled(false);
        address2.setEnabled(false);
        country.setEnabled(false);
        state.setEnabled(false);
        city.setEnabled(false);
        spnrgststatecode.setEnabled(false);
        zipcode.setEnabled(false);
        contactno.setEnabled(false);
        emailid.setEnabled(false);
        fax.setEnabled(false);
        otherinfo1.setEnabled(false);
        otherinfo2.setEnabled(false);

        try {
            //get the json object
            JSONObject SelectedEntityObj = new JSONObject(selectedEntityData);

            // get the customerAddress array
            JSONArray customerAddressArrayObj = SelectedEntityObj.getJSONArray("customerAddress");
            // Only the first address entry is shown. getString throws for missing required keys,
            // which jumps to the catch and leaves the buttons unchanged.
            JSONObject custAddressObj = customerAddressArrayObj.getJSONObject(0);

            String address1_val= custAddressObj.getString("address1");
            address1.setText(address1_val);
            address1.setTextColor(Color.BLACK);
            address1.setEnabled(false);

            // optString returns "" for a missing key, so optional fields show empty.
            String address2_val = custAddressObj.optString("address2");
            address2.setText(address2_val);
            address2.setTextColor(Color.BLACK);
            address2.setEnabled(false);

            // Saved names are only recorded here; the spinners are set later by the cascade
            // started from refreshCountries.
            strSelCountryName = custAddressObj.getString("country");
            strSelStateName= custAddressObj.getString("state");
            strSelCityName= custAddressObj.getString("city");
            strSelGstCode= custAddressObj.getString("stategstcode");
            // For India the code is combined with the state into the format of the GST list
            // entries: "12" and "North Side" give "12 - North Side".
            if(strSelCountryName.equals("India")) {
                strSelGstCode = strSelGstCode + " - " + strSelStateName;
            }

            String zipcode_val = custAddressObj.optString("zipcode");
            zipcode.setText(zipcode_val);
            zipcode.setTextColor(Color.BLACK);
            zipcode.setEnabled(false);

            // Contact number and email are required keys, read with getString like address1.
            String contactno_val = custAddressObj.getString("contactno");
            contactno.setText(contactno_val);
            contactno.setTextColor(Color.BLACK);
            contactno.setEnabled(false);

            String emailid_val = custAddressObj.getString("emailid");
            emailid.setText(emailid_val);
            emailid.setTextColor(Color.BLACK);
            emailid.setEnabled(false);

            String fax_val = custAddressObj.optString("fax");
            if(fax_val == null)
                fax_val = "";

            fax.setText(fax_val);
            fax.setTextColor(Color.BLACK);
            fax.setEnabled(false);

            String otherinfo1_val = custAddressObj.optString("otherinfo1");
            if(otherinfo1_val == null)
                otherinfo1_val = "";

            otherinfo1.setText(otherinfo1_val);
            otherinfo1.setTextColor(Color.BLACK);
            otherinfo1.setEnabled(false);

            String otherinfo2_val = custAddressObj.optString("otherinfo2");
            if(otherinfo2_val == null)
                otherinfo2_val = "";

            otherinfo2.setText(otherinfo2_val);
            otherinfo2.setTextColor(Color.BLACK);
            otherinfo2.setEnabled(false);

            // Reached only when every required key was found; this returns the buttons to view
            // mode.
            edit_address.setVisibility(View.VISIBLE);
            update_address.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);

        } catch (JSONException e) {
            // Any JSON failure is only printed; fields filled before the failure keep their new
            // values.
            e.printStackTrace();
        }
    }

}
