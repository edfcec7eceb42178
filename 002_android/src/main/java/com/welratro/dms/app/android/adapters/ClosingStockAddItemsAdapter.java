/*
 * Shows one editable row per JSON item for entering closing stock, with old and new quantity and
 * rate fields. getView inflates a row, fills its fields from the item's JSON, then attaches one
 * text watcher per field. Each watcher parses the typed text and writes it back into that same
 * JSONObject, so the caller's list holds the edited values. After each edit, validateRowItem reads
 * the row's four inputs through the Holder and marks a rate field with an error when its quantity
 * is set but its rate is zero.
 */
package com.welratro.dms.app.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Common;
import com.welratro.dms.app.android.dmsutils.DmsTextWatcher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClosingStockAddItemsAdapter extends BaseAdapter {
    Activity selActivity;
    Boolean bShowParams = false;
    /**
     * The caller's list is kept as given, not copied, and the row watchers write edits into its
     * JSONObjects.
     */
    List<JSONObject> lstRowItems;
    private LayoutInflater inflater = null;

    public ClosingStockAddItemsAdapter(Activity selActivity, List<JSONObject> lstRowItems, Boolean bShowParams) {
        this.selActivity = selActivity;
        this.bShowParams = bShowParams;
        this.lstRowItems = lstRowItems;
        // Without an activity the inflater stays null, and getView uses it unchecked, so rows can
        // only be built when an activity was supplied.
        if(selActivity != null){
            inflater = (LayoutInflater) selActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public int getCount() {
        return lstRowItems.size();
    }

    public Object getItem(int position) {
        return lstRowItems.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rowView;
        // A new row is inflated on every call and convertView is not reused, so each Holder and
        // its watchers belong to exactly one row view and one item.
        rowView = inflater.inflate(R.layout.closing_stock_add_items_adapter, null);
        final Holder holder = new Holder();

        try {
            // getItem returns the list's own JSONObject, so the watchers below change the caller's
            // data directly.
            final JSONObject rowItemObj = (JSONObject) getItem(position);

            holder.item_masterrowkey = (TextView) rowView.findViewById(R.id.clstex1);
            // getString throws JSONException for a missing key, which skips the rest of this row's
            // setup; the partly filled row is still returned.
            holder.item_masterrowkey.setText(rowItemObj.getString("itemmasterrowkey"));

            holder.table_layout = (TableLayout) rowView.findViewById(R.id.tableLayout_params);

            Common.setHideKeyboard(selActivity, rowView);

            if (bShowParams) {
            }

            holder.itemName = (TextView) rowView.findViewById(R.id.clsitemdesc);
            holder.itemName.setText(rowItemObj.getString("itemdescription"));

            holder.pkgunit = (TextView) rowView.findViewById(R.id.clstext1);
            holder.pkgunit.setText(rowItemObj.getString("pkgunit"));

            holder.oldStockQty = (EditText) rowView.findViewById(R.id.clsedit1);
            String strOldStockQty = rowItemObj.getString("olditemfreshqty");
            holder.oldStockQty.setText(strOldStockQty);
            // Only the first row's old quantity field asks for focus.
            if (position == 0) {
                holder.oldStockQty.requestFocus();
            }

            holder.oldRate = (EditText) rowView.findViewById(R.id.clsoldrate);
            String strOldRate = rowItemObj.getString("olditemrate");
            holder.oldRate.setText(strOldRate);

            holder.newStockQty = (EditText) rowView.findViewById(R.id.clsedit2);
            String strNewStockQty = rowItemObj.getString("newitemfreshqty");
            holder.newStockQty.setText(strNewStockQty);

            holder.newRate = (EditText) rowView.findViewById(R.id.clsnewrate);
            String strNewRate = rowItemObj.getString("newitemrate");
            holder.newRate.setText(strNewRate);

            // Watchers are attached after the initial setText calls, so filling the fields does
            // not trigger a write-back or validation; only later edits do.
            holder.oldStockQty.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String strOldStockQty = s.toString();

                        int iOldStockQty = Common.getIntegerValue(strOldStockQty);

                        // The parsed integer is stored as a decimal string, e.g. a parsed value of
                        // 12 is stored as "12".
                        rowItemObj.put("olditemfreshqty", "" + iOldStockQty);
                        validateRowItem(holder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.oldRate.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String strOldRate = s.toString();

                    double dOldRate = Common.getDoubleValue(strOldRate);

                    try {
                        // Concatenating a double gives Java's double text, so a parsed rate of 5
                        // is stored as "5.0".
                        rowItemObj.put("olditemrate", "" + dOldRate);
                        validateRowItem(holder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.newStockQty.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String strNewStockQty = s.toString();

                    int iNewStockQty = Common.getIntegerValue(strNewStockQty);

                    try {
                        rowItemObj.put("newitemfreshqty", "" + iNewStockQty);
                        validateRowItem(holder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.newRate.addTextChangedListener(new DmsTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String strNewRate = s.toString();

                    double dNewRate = Common.getDoubleValue(strNewRate);

                    try {
                        rowItemObj.put("newitemrate", "" + dNewRate);
                        validateRowItem(holder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException ex) {
            System.out.println("error - " + ex.getMessage());
        }

        return rowView;
    }

    /**
     * The old pair is checked first, and the new pair only when the old pair passes, so at most
     * one error is set per call. For example, old qty 3 with old rate 0 flags oldRate and leaves
     * new qty 2 with rate 0 unchecked until the old rate is filled.
     */
    public void validateRowItem(Holder holder) {
        String strOldStockQty = holder.oldStockQty.getText().toString();
        int iOldQty = Common.getIntegerValue(strOldStockQty);
        String strOldRate = holder.oldRate.getText().toString();
        double dOldRate = Common.getDoubleValue(strOldRate);
        if (iOldQty != 0 && dOldRate == 0) {
            holder.oldRate.setError("Rate should not be empty");
        } else {
            String strNewStockQty = holder.newStockQty.getText().toString();
            int iNewQty = Common.getIntegerValue(strNewStockQty);
            String strNewRate = holder.newRate.getText().toString();
            double dNewRate = Common.getDoubleValue(strNewRate);
            if (iNewQty != 0 && dNewRate == 0) {
                holder.newRate.setError("Rate should not be empty");
            }
        }
    }

    /**
     * Groups one row's views so the watchers and validateRowItem can read all four inputs of that
     * row together.
     */
    public class Holder {
        TableLayout table_layout;
        TextView itemName, pkgunit, item_masterrowkey;
        EditText oldStockQty, oldRate, newStockQty, newRate;
    }

}
