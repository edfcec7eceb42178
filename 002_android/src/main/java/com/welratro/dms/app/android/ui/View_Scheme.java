/*
 * Sets up a scheme-viewing screen: two spinners with fixed zone and entity-type choices, a
 * start-date field that opens a date picker, and a list backed by View_Scheme_adapter. A picked
 * date is stored in the shared myCalendar and then written into the start-date field through
 * updateLabel, so the picker reopens on the last chosen day.
 */
package com.welratro.dms.app.android.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.adapters.View_Scheme_adapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class View_Scheme extends Activity {

    Spinner zone, entity_name;
    EditText startdate, enddate;

    ListView view_scheme;

    /**
     * Holds the current date-time at creation and afterwards the last date picked; the picker's
     * initial values and the displayed label are both read from it.
     */
    Calendar myCalendar = Calendar.getInstance();
    View_Scheme_adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_scheme);

        startdate = (EditText) findViewById(R.id.ed_start_date);
        enddate = (EditText) findViewById(R.id.ed_end_date);
        zone = (Spinner) findViewById(R.id.sp_zone);
        entity_name = (Spinner) findViewById(R.id.sp_entity_name);
        view_scheme = (ListView) findViewById(R.id.scheme_list);


        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker reports months zero-based, the same as Calendar.MONTH, so monthOfYear
                // is stored without adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        startdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens on myCalendar's year, month and day, which is today until a
                // date has been picked.
                new DatePickerDialog(View_Scheme.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        List<String> zone_sp = new ArrayList<String>();
        // Fixed choices; the first entry, All, is what the spinner shows initially.
        zone_sp.add("All");
        zone_sp.add("South");
        ArrayAdapter<String> zone_adapter = new ArrayAdapter<String>(View_Scheme.this, android.R.layout.simple_spinner_item, zone_sp);
        zone_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        zone.setAdapter(zone_adapter);

        List<String> entity_sp = new ArrayList<String>();
        entity_sp.add("All");
        entity_sp.add("Super Stockists");
        entity_sp.add("Distributors");
        entity_sp.add("Retailers");
        ArrayAdapter<String> entity_adapter = new ArrayAdapter<String>(View_Scheme.this, android.R.layout.simple_spinner_item, entity_sp);
        entity_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        entity_name.setAdapter(entity_adapter);

        adapter = new View_Scheme_adapter(this);
        view_scheme.setAdapter(adapter);


    }

    /**
     * Formats myCalendar into startdate with two-digit month, day and year; Locale.US keeps the
     * digits and separators the same whatever the device locale.
     */
    private void updateLabel() {
        //this is format will be shown in edit text
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        startdate.setText(sdf.format(myCalendar.getTime()));
    }

}
