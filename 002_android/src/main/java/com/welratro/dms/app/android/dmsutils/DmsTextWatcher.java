package com.welratro.dms.app.android.dmsutils;

import android.text.TextWatcher;

/**
 * TextWatcher whose subclasses override only the callbacks they need; most react in
 * afterTextChanged alone.
 */
public abstract class DmsTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence charSeq, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSeq, int start, int before, int count) {
    }
}
