/*
 * Shows payments in a list, one row per item, filling a payment row layout with the account,
 * operator, amount, status and two timestamps, each of which a stored preference can hide. The
 * constructor keeps the caller's list, which the superclass also displays, and takes a private
 * copy of the full set at that moment. filterError empties the shown list, refills it from that
 * copy and then tells the list to redraw. A row whose error code parses to a nonzero number gets
 * an orange background.
 */
package ru.cylavik.forwardup.model;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.files.HighPreferences;
import ru.cylavik.forwardup.settings.Payment;

public class PaymentAdapter extends ArrayAdapter<Payment> {
    /**
     * The list handed to the constructor and shared with the superclass, so clearing it or adding
     * to it changes what the list shows.
     */
    ArrayList<Payment> payments;
    /**
     * Full set copied at construction; filterError reads it but never changes it, so items added
     * to payments later are dropped by the next filterError.
     */
    ArrayList<Payment> paymentList;
    HighPreferences preferences;
    /**
     * Preference keys, one per row field; a stored value of "gone" hides that field.
     */
    String paymentIdChecked = "PaymentIdChecked";
    String paymentOperatorChecked = "PaymentOperatorChecked";
    String paymentSumChecked = "PaymentSumChecked";
    String paymentStatusChecked = "PaymentStatusChecked";
    String paymentRecievedChecked = "PaymentRecievedChecked";
    String paymentEnrolledChecked = "PaymentEnrolledChecked";
    String paymentSessionChecked = "PaymentSessionChecked";
    String paymentBeginChecked = "PaymentBeginChecked";
    String paymentEndChecked = "PaymentEndChecked";

    public PaymentAdapter(Context context, ArrayList<Payment> payments) {
        super(context, 0, payments);
        this.payments = payments;
        paymentList = new ArrayList<Payment>();
        paymentList.addAll(this.payments);
        preferences = new HighPreferences(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // get the data item for position
        Payment payment = getItem(position);
        // check convert view
        if (convertView == null) {
            // A new row is inflated only when there is no recycled one; a reused row keeps the
            // visibility and colour it last had, so every field below is set again on each call.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_list_row, parent, false);
        }
        // lookup view for data population
        TextView pAccount = (TextView) convertView.findViewById(R.id.account);
        TextView pOperatorName = (TextView) convertView.findViewById(R.id.poperatorName);
        TextView pAmount = (TextView) convertView.findViewById(R.id.pamount);
        TextView pStatus = (TextView) convertView.findViewById(R.id.pstatus);
        TextView pInitTime = (TextView) convertView.findViewById(R.id.pinitTime);
        TextView pTime = (TextView) convertView.findViewById(R.id.ptime);
        String tmpAccount = "";
        // Populate the data into the template view using the data object
        if (payment.params != null) {
            tmpAccount = payment.params;
            tmpAccount = tmpAccount.substring(tmpAccount.indexOf("field100")+9);
            if (tmpAccount.indexOf("&")>0)
                tmpAccount = tmpAccount.substring(0,tmpAccount.indexOf("&"));
        }
        // Each field reads its own key; any value other than "gone" shows the field, which also
        // makes a field visible again on a reused row.
        String visiblePreference = preferences.loadPref(paymentIdChecked);
        if (visiblePreference.equals("gone")) {
            pAccount.setVisibility(View.GONE);
        } else {
            pAccount.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(paymentOperatorChecked);
        if (visiblePreference.equals("gone")) {
            pOperatorName.setVisibility(View.GONE);
        } else {
            pOperatorName.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(paymentSumChecked);
        if (visiblePreference.equals("gone")) {
            pAmount.setVisibility(View.GONE);
        } else {
            pAmount.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(paymentStatusChecked);
        if (visiblePreference.equals("gone")) {
            pStatus.setVisibility(View.GONE);
        } else {
            pStatus.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(paymentBeginChecked);
        if (visiblePreference.equals("gone")) {
            pInitTime.setVisibility(View.GONE);
        } else {
            pInitTime.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(paymentEndChecked);
        if (visiblePreference.equals("gone")) {
            pTime.setVisibility(View.GONE);
        } else {
            pTime.setVisibility(View.VISIBLE);
        }
        // Orange marks a failed payment: errorCode must be present, must not be the text "null"
        // and must parse to a number other than 0. "0" and "null" give a transparent row, which
        // also clears the colour of a reused row.
        if (payment.errorCode != null && !payment.errorCode.equals("null") && Integer.valueOf(payment.errorCode)!=0) {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.orangef));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Each label is a fixed Russian prefix followed by the raw field value; string
        // concatenation turns a null field into "null".
        pAccount.setText("Номер счета: " + tmpAccount);
        pOperatorName.setText("Оператор: " + payment.operatorID);
        pAmount.setText("Сумма: " + payment.amount);
        pStatus.setText("Статус: " + payment.status);
        pInitTime.setText("Платеж совершен: " + payment.initializeDateTime);
        pTime.setText("Платеж прошел: " + payment.paymentDateTime);
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * With true, every payment from the copy is shown again; with false, only payments whose
     * errorCode is present, not "null" and parses to a nonzero number are kept, the same rule that
     * colours rows orange.
     */
    public void filterError (Boolean filterFlagError) {
        payments.clear();
        if (filterFlagError) {
            Log.d("PaymentFlag", "true");
            payments.addAll(paymentList);
        } else {
            for (int i = 0;i<paymentList.size();i++) {
                if (paymentList.get(i).errorCode == null || paymentList.get(i).errorCode.equals("null") || !paymentList.get(i).errorCode.equals("null") && Integer.valueOf(paymentList.get(i).errorCode)==0) {
                } else {
                    payments.add(paymentList.get(i));
                }
            }
        }
        // Needed because clear and addAll act on the shared list directly rather than through the
        // adapter, so the list would not redraw on its own.
        notifyDataSetChanged();
    }
}
