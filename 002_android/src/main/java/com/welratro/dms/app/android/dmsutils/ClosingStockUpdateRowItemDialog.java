/*
 * Edits the old and new fresh quantity and rate of one closing-stock row, passed in as JSON text.
 * onCreate copies the item description, package unit and the four values into the layout. The
 * update button calls updateLineItem, which validates the four edit fields. On success it hands
 * the rewritten row JSON to the abstract updateRowItem. The original strSelItemJson is never
 * changed; each update builds a fresh object from it.
 */
package com.welratro.dms.app.android.dmsutils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welratro.dms.app.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClosingStockUpdateRowItemDialog extends Dialog {
    Activity m_SelActivity;
    /**
     * Row JSON as received; it must hold itemdescription, pkgunit and the four quantity and rate
     * keys, or the getString calls throw.
     */
    String strSelItemJson;
    EditText editoldstk;
    EditText editnewstk;
    EditText editOldRate;
    EditText editNewRate;
    TextView item_name_txt;
    TextView uom_txt;
    public ClosingStockUpdateRowItemDialog(Activity selActivity, String strSelItemJson) {
        super(selActivity);
        this.m_SelActivity = selActivity;
        this.strSelItemJson = strSelItemJson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.closing_stock_update_row_item_dialog);
        this.setCancelable(true);

        try {
            JSONObject selRowItem = new JSONObject(strSelItemJson);
            String item_n = selRowItem.getString("itemdescription");
            String uom_n = selRowItem.getString("pkgunit");
            String strOldQty = selRowItem.getString("olditemfreshqty");
            String strOldRate = selRowItem.getString("olditemrate");
            String strNewQty = selRowItem.getString("newitemfreshqty");
            String strNewRate = selRowItem.getString("newitemrate");

            TextView uom_txt = (TextView) this.findViewById(R.id.text_uom);
            uom_txt.setText(uom_n);
            TextView item_name_txt = (TextView) this.findViewById(R.id.item_name_value);
            item_name_txt.setText(item_n);

            editoldstk = (EditText) this.findViewById(R.id.ed_oldqty);
            editoldstk.setText(strOldQty);
            // Moving the selection to the text length puts the cursor after the prefilled value.
            editoldstk.setSelection(editoldstk.getText().length());

            editOldRate = (EditText) this.findViewById(R.id.ed_oldrate);
            editOldRate.setText(strOldRate);
            editOldRate.setSelection(editOldRate.getText().length());

            editnewstk = (EditText) this.findViewById(R.id.ed_newqty);
            editnewstk.setText(strNewQty);
            editnewstk.setSelection(editnewstk.getText().length());

            editNewRate = (EditText) this.findViewById(R.id.ed_newrate);
            editNewRate.setText(strNewRate);
            editNewRate.setSelection(editNewRate.getText().length());

            Button btn_cancel = (Button) this.findViewById(R.id.btn_upcancelup);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Button updatecls = (Button) this.findViewById(R.id.btn_updateup);
            // The label is set in code, so it reads "Update" whatever text the layout gives the
            // button.
            updatecls.setText("Update");
            updatecls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateLineItem();
                }
            });

        }
        catch(JSONException ex){
            System.out.println("error - "+ex.getMessage());
        }
    }

    /**
     * Checks the fields in a fixed order: old qty, old rate, new qty, new rate. It stops at the
     * first one that parses to zero and sets an error only on that field. Errors are cleared on
     * all four only once every value is non-zero, so a stale error stays visible on an earlier
     * field until then. The dialog is not dismissed here; closing it is left to the updateRowItem
     * implementation.
     */
    public void updateLineItem(){
        try {
            String strOldQty = editoldstk.getText().toString();
            int iOldQty = Common.getIntegerValue(strOldQty);
            if (iOldQty == 0) {
                editoldstk.setError("Old Quantity Should not be 0");
            } else {
                String strOldRate = editOldRate.getText().toString();
                double dOldRate = Common.getDoubleValue(strOldRate);
                if (dOldRate == 0) {
                    editOldRate.setError("Old Rate Should not be 0");
                } else {
                    String strNewQty = editnewstk.getText().toString();
                    int iNewQty = Common.getIntegerValue(strNewQty);
                    if (iNewQty == 0) {
                        editnewstk.setError("new Qty Should not be 0");
                    } else {
                        String strNewRate = editNewRate.getText().toString();
                        double dNewRate = Common.getDoubleValue(strNewRate);
                        if (dNewRate == 0) {
                            editNewRate.setError("New Rate Should not be 0");
                        } else {
                            editoldstk.setError(null);
                            editnewstk.setError(null);
                            editOldRate.setError(null);
                            editNewRate.setError(null);
                            JSONObject updatedRowItem = new JSONObject(strSelItemJson);
                            // Stores the raw text the user typed, not the parsed numbers, so a
                            // value such as "05" is kept as entered.
                            updatedRowItem.put("olditemfreshqty", strOldQty);
                            updatedRowItem.put("newitemfreshqty", strNewQty);
                            updatedRowItem.put("olditemrate", strOldRate);
                            updatedRowItem.put("newitemrate", strNewRate);

                            updateRowItem(updatedRowItem.toString());
                        }
                    }
                }
            }
        }
        catch(JSONException ex){
            System.out.println("error - "+ex.getMessage());
        }
    }

    /**
     * Called with the full row JSON, whose four edited keys are replaced and whose other keys are
     * kept from strSelItemJson.
     */
    public abstract void updateRowItem(String updatedRowItemJson);

}
