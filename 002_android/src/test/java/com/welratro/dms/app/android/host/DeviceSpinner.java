package com.welratro.dms.app.android.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's part: on a phone, a spinner reports a new selection once it is laid out, with the
 * selected row's view. Robolectric's spinner reports it at once, without a view; this one leaves
 * it to the layout, as the phone does.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinner extends ShadowAdapterView {

    @RealObject
    private AbsSpinner realSpinner;

    @Implementation
    protected void setSelection(int position) {
        reflector(SpinnerReflector.class, realSpinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
