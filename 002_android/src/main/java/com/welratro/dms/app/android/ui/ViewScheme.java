/*
 * Shows a fixed list of five scheme labels in a ListView, each row drawn with the app's
 * spinner_item layout.
 */
package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welratro.dms.app.android.R;

public class ViewScheme extends AppCompatActivity {

    /**
     * Hard-coded row labels; the list shows exactly these five, in this order.
     */
    String[] schemeArray ={"Scheme 1", "Scheme 2","Scheme 3","Scheme 4","Scheme 5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_scheme);

        ArrayAdapter adapter = new ArrayAdapter<>(this,R.layout.spinner_item,schemeArray);
        ListView listView = (ListView) findViewById(R.id.vscheme_list);
        listView.setAdapter(adapter);
    }
}
