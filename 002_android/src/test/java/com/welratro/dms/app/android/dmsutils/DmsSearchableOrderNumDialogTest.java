/*
 * Opens DmsSearchableOrderNumDialog on three sales order numbers, then checks that typing in its
 * search box narrows the list and that clearing it brings every row back.
 */
package com.welratro.dms.app.android.dmsutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.welratro.dms.app.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DmsSearchableOrderNumDialogTest {

    /**
     * Builds one order record in the JSON form the dialog reads from ordernumdata: the id under
     * _id.$oid, the order number and the order date.
     */
    private static String order(String id, String number) {
        return "{\"_id\":{\"$oid\":\"" + id + "\"},\"dmsorderno\":\"" + number + "\",\"orderdate\":\"1700000000000\"}";
    }

    @Test
    public void typedTextNarrowsTheNumbersAndClearingRestoresThem() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("tablename", "salesOrderNum");
        params.put("ordernumdata", "[" + order("o1", "SO-11") + "," + order("o2", "SO-12") + "," + order("o3", "SO-21") + "]");
        DmsSearchableOrderNumDialog dialog = new DmsSearchableOrderNumDialog(activity, params) {
            @Override
            public void onDmsListItemSelection(StringWithTag selectedItem) {
            }
        };
        dialog.show();
        ListView list = dialog.findViewById(R.id.editTextDatalist);
        EditText search = dialog.findViewById(R.id.editTextData);
        assertEquals(3, list.getAdapter().getCount());

        // Even padded and in lower case, the text still matches SO-11 and SO-12 but not SO-21.
        search.setText(" so-1 ");
        awaitCount(list, 2);
        // The shown text starts with the number, and split keeps only the part before any
        // underscore.
        assertEquals("SO-11", ((StringWithTag) list.getAdapter().getItem(0)).getValue().split("_")[0]);

        search.setText("");
        awaitCount(list, 3);
    }

    /**
     * Filtering finishes off the main thread, so this polls up to 200 times; each round sleeps 10
     * ms and then runs the main looper so the results get published, and the final check follows.
     */
    private static void awaitCount(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }
}
