/*
 * Shows a release-note screen with a version line fixed in code and the text held in
 * DmsGlobal.releaseText.
 */
package com.welratro.dms.app.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.DmsGlobal;

public class ReleaseNote extends AppCompatActivity {

    TextView txtVersionNum;
    TextView txtReleaseNoteTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_note);

        txtVersionNum = (TextView) findViewById(R.id.version_no);
        txtReleaseNoteTxt = (TextView) findViewById(R.id.release_note);
        txtVersionNum.setText("Version Number is : 1.0.4");
        // A leading space is added to the shared text, and a null releaseText displays as the word
        // null.
        txtReleaseNoteTxt.setText(" "+DmsGlobal.releaseText);

    }
}
