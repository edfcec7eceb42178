/*
 * Links a ListView to a scroll-down button and a scroll-up button, and shows each button only when
 * it can move the list. The constructor only stores the three views. Once the list has an adapter
 * with rows, checkScroll posts a fit check, installs a scroll listener that swaps the buttons by
 * scroll direction and list edge, and sets both click actions.
 */
package com.welratro.dms.app.android.dmsutils;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

public class DmsScrollListItem extends AppCompatActivity {
    Button btn_scrolldown;
    Button btn_scrollup;
    ListView lv_RowItems_list;

    /**
     * No listeners are attached here, so the buttons keep their current state until checkScroll
     * runs.
     */
    public DmsScrollListItem(ListView lv_scrollable_list,
                             Button btn_scrolldown, Button btn_scrollup) {
        this.lv_RowItems_list = lv_scrollable_list;
        this.btn_scrolldown = btn_scrolldown;
        this.btn_scrollup = btn_scrollup;
    }

    public void checkScroll() {
        // With no adapter or zero rows it returns before attaching anything, so the buttons are
        // left untouched.
        if (this.lv_RowItems_list.getAdapter() == null
                || this.lv_RowItems_list.getAdapter().getCount() <= 0)
            return;

        // This check is posted rather than run at once so that it executes after layout, when
        // visible positions and child bottoms are known.
        final Runnable fitsOnScreen = new Runnable() {
            @Override
            public void run() {
                // Get the position of the last visible item
                int lastVisiblePosition = lv_RowItems_list.getLastVisiblePosition();

                // There is no need to do any checks if we have not scrolled.
                if (lastVisiblePosition > 0) {

                    // Check if the last view is visible
                    if ((lastVisiblePosition == lv_RowItems_list.getCount() - 1) &&
                            (lv_RowItems_list.getChildAt(lastVisiblePosition - lv_RowItems_list.getFirstVisiblePosition()).getBottom() <= lv_RowItems_list.getHeight())) {

                        // Example: with five rows all visible, the last position 4 equals the
                        // count 5 minus 1 and row 4 ends inside the list height, so both buttons
                        // hide. A single-row list has last position 0 and skips the check.
                        btn_scrollup.setVisibility(View.GONE);
                        btn_scrolldown.setVisibility(View.GONE);

                        Log.e("It fits!", "true");
                    } else {

                        // Scrolling is necessary
                        btn_scrolldown.setVisibility(View.VISIBLE);

                        Log.e("It doesn't fit...", "true");
                    }
                }

            }
        };

        if (fitsOnScreen != null) {
            lv_RowItems_list.post(fitsOnScreen);
            // Replaces any scroll listener already set, so calling checkScroll again also resets
            // the remembered first row to 0.
            lv_RowItems_list.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                        View currentFocus = view.getRootView().findFocus();
                        if (currentFocus != null) {
                            currentFocus.clearFocus();
                        }
                    }
                }

                private int mLastFirstVisibleItem;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Direction comes from comparing the first visible row with its previous
                    // value: going from 3 to 5 is down, which shows only the down button.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        Log.i("SCROLLING DOWN", "TRUE");
                        btn_scrollup.setVisibility(View.GONE);
                        btn_scrolldown.setVisibility(View.VISIBLE);
                    }
                    if (mLastFirstVisibleItem > firstVisibleItem) {
                        Log.i("SCROLLING UP", "TRUE");
                        btn_scrolldown.setVisibility(View.GONE);
                        btn_scrollup.setVisibility(View.VISIBLE);
                    }
                    mLastFirstVisibleItem = firstVisibleItem;
                    // The edge checks run after the direction checks and override them, so at the
                    // top the up button always hides.
                    if (firstVisibleItem == 0) {
                        btn_scrollup.setVisibility(View.GONE);
                        btn_scrolldown.setVisibility(View.VISIBLE);
                    }
                    // Example: with 20 rows, first visible row 15 and 5 rows shown, the sum is 20,
                    // so the down button hides at the bottom.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        btn_scrolldown.setVisibility(View.GONE);
                    }
                }
            });

            btn_scrolldown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = lv_RowItems_list.getLastVisiblePosition();
                    lv_RowItems_list.smoothScrollToPosition(index + 1);
                }
            });

            btn_scrollup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lv_RowItems_list.smoothScrollToPosition(0);
                }
            });

        }
    }
}
