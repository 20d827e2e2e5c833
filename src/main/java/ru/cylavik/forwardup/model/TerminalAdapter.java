/*
 * Shows terminals in a list, filling a terminal row layout with identity, cash, SIM balance,
 * timing and address fields, each of which a stored preference can hide. getView also colours the
 * row from the printer and validator error codes. filter narrows the shown terminals by a search
 * text over id, name and address, and filterError keeps only terminals with a printer or validator
 * fault; both rebuild the shown list from the full copy and then redraw. getFilter supplies a
 * Filter that matches on id only and keeps its result in allTerminals.
 */
package ru.cylavik.forwardup.model;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.files.HighPreferences;
import ru.cylavik.forwardup.settings.Terminal;

/**
 * Keeps two lists. terminals is shared with the superclass and the caller and is rebuilt by filter
 * and filterError. terminalList is a copy of the full set taken in the constructor, and both rebuild
 * from it.
 */
public class TerminalAdapter extends ArrayAdapter<Terminal> implements Filterable {
    private ArrayList<Terminal> terminals;
    private ArrayList<Terminal> terminalList;
    /**
     * Used only by the Filter from getFilter: it points at terminals while matching and is
     * replaced by the match list when results are published.
     */
    private ArrayList<Terminal> allTerminals;
    HighPreferences preferences;
    /**
     * Preference keys, one per field of the row; a stored value of "gone" hides that field.
     */
    String terminalId = "TerminalId";
    String terminalName = "TerminalName";
    String terminalNotes = "TerminalNotes";
    String terminalAmount = "TerminalAmount";
    String terminalLastConTime = "TerminalLastConTime";
    String terminalLastPayTime = "TerminalLastPayTime";
    String terminalLastPayCom = "TerminalLastPayCom";
    String terminalAddress = "TerminalAddress";
    String terminalSim = "TerminalSim";

    public TerminalAdapter(Context context, ArrayList<Terminal> terminals) {
        super(context, 0, terminals);
        preferences = new HighPreferences(context);
        this.terminals = terminals;
        terminalList = new ArrayList<Terminal>();
        terminalList.addAll(this.terminals);
        Log.d("Terminal start ts", String.valueOf(terminals.size()));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // get data item
        Terminal terminal = getItem(position);
        // check convert view
        if (convertView == null) {
            // A new row is inflated only when none is recycled; a reused row still carries the
            // visibility, colours and fault panels of the terminal it showed before, which is why
            // all of them are set again below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.terminal_list_row, parent, false);
        }
        // lookup view for data population
        TextView tName = (TextView) convertView.findViewById(R.id.tName);
        TextView tId = (TextView) convertView.findViewById(R.id.tId);
        TextView tNotes = (TextView) convertView.findViewById(R.id.tNotes);
        TextView tAmount = (TextView) convertView.findViewById(R.id.tAmount);
        TextView tLastConTime = (TextView) convertView.findViewById(R.id.tLastConTime);
        TextView tLastPayTime = (TextView) convertView.findViewById(R.id.tLastPayTime);
        TextView tLastPayCom = (TextView) convertView.findViewById(R.id.tLastPayCom);
        TextView tAddress = (TextView) convertView.findViewById(R.id.tAddress);
        TextView tSim = (TextView) convertView.findViewById(R.id.tSim);
        // The printer and validator blocks are fault panels shown only for a faulty terminal; the
        // head, main and main-back blocks carry the row's colour scheme.
        LinearLayout tPrinter = (LinearLayout) convertView.findViewById(R.id.tPrinter);
        LinearLayout tValidator = (LinearLayout) convertView.findViewById(R.id.tValidator);
        LinearLayout tHeadBlock = (LinearLayout) convertView.findViewById(R.id.tHeadBlock);
        LinearLayout tMainBlock = (LinearLayout) convertView.findViewById(R.id.tMainBlock);
        LinearLayout tMainBlockBack = (LinearLayout) convertView.findViewById(R.id.tMainBlockBack);
        TextView tPrinterText = (TextView) convertView.findViewById(R.id.tPrinterText);
        TextView tValidatorText = (TextView) convertView.findViewById(R.id.tValidatorText);
        // Populate the data into the template view using the data object
        String visiblePreference = preferences.loadPref(terminalId);
        if (visiblePreference.equals("gone")) {
            tId.setVisibility(View.GONE);
        } else {
            tId.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(terminalName);
        if (visiblePreference.equals("gone")) {
            tName.setVisibility(View.GONE);
        } else {
            tName.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(terminalNotes);
        if (visiblePreference.equals("gone")) {
            tNotes.setVisibility(View.GONE);
        } else {
            tNotes.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(terminalAmount);
        if (visiblePreference.equals("gone")) {
            tAmount.setVisibility(View.GONE);
        } else {
            tAmount.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(terminalLastConTime);
        if (visiblePreference.equals("gone")) {
            tLastConTime.setVisibility(View.GONE);
        } else {
            tLastConTime.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(terminalLastPayTime);
        if (visiblePreference.equals("gone")) {
            tLastPayTime.setVisibility(View.GONE);
        } else {
            tLastPayTime.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(terminalLastPayCom);
        if (visiblePreference.equals("gone")) {
            tLastPayCom.setVisibility(View.GONE);
        } else {
            tLastPayCom.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(terminalAddress);
        if (visiblePreference.equals("gone")) {
            tAddress.setVisibility(View.GONE);
        } else {
            tAddress.setVisibility(View.VISIBLE);
        }
        visiblePreference = preferences.loadPref(terminalSim);
        if (visiblePreference.equals("gone")) {
            tSim.setVisibility(View.GONE);
        } else {
            tSim.setVisibility(View.VISIBLE);
        }
        // Labels are fixed Russian prefixes followed by raw field values; a null field shows as
        // "null" through string concatenation.
        tName.setText(terminal.name);
        tId.setText("#" + terminal.id);
        tNotes.setText("Купюр: " + terminal.notes);
        tAmount.setText("Сумма: " + terminal.amount);
        // The balance text is parsed and divided by 100, so "12345" shows as "Sim: 123.45" and
        // "500" as "Sim: 5.0". A missing or non-numeric value is shown as it came.
        try {
            Double balance = Double.valueOf(terminal.simbalance);
            tSim.setText("Sim: " + String.valueOf(balance/100));
        } catch (NullPointerException | NumberFormatException e) {
            tSim.setText("Sim: " + terminal.simbalance);
        }
        tLastConTime.setText("Отклик: " + terminal.lastconttime);
        tLastPayTime.setText("Платеж совершен: \n" + terminal.lastpaytime);
        tLastPayCom.setText("Платеж прошел: \n" + terminal.lastpaycom);
        tAddress.setText("Адрес: " + terminal.address);
        // A fault is an error code that is not the text "null" and parses to a nonzero number, so
        // "0" and "null" both count as healthy.
        boolean printerFault = !terminal.printerErrorCode.equals("null") && Integer.valueOf(terminal.printerErrorCode)!=0;
        boolean validatorFault = !terminal.validatorErrorCode.equals("null") && Integer.valueOf(terminal.validatorErrorCode)!=0;
        // A printer fault paints the row in orange shades and shows the printer panel with the
        // date of the error.
        if (printerFault) {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.forward_orange)); //forward_orange
            tHeadBlock.setBackgroundColor(convertView.getResources().getColor(R.color.carrot));
            tMainBlock.setBackgroundColor(convertView.getResources().getColor(R.color.forward_orange));
            tMainBlockBack.setBackgroundColor(convertView.getResources().getColor(R.color.forward_orange));
            tPrinterText.setText(terminal.printerErrorDate);
            tPrinter.setVisibility(View.VISIBLE);
        } else {
            tPrinter.setVisibility(View.GONE);
        }
        // The validator check runs after the printer one, so with both faults the red shades
        // overwrite the orange while both panels stay visible; the panel text shows the raw
        // validator code.
        if (validatorFault) {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.alizarin));
            tHeadBlock.setBackgroundColor(convertView.getResources().getColor(R.color.pomegranate));
            tMainBlock.setBackgroundColor(convertView.getResources().getColor(R.color.pomegranate));
            tMainBlockBack.setBackgroundColor(convertView.getResources().getColor(R.color.pomegranate));
            tValidatorText.setText("Ошибка номер " + terminal.validatorErrorCode);
            tValidator.setVisibility(View.VISIBLE);
        } else {
            tValidator.setVisibility(View.GONE);
        }
        // if none of the errors appear
        if (!printerFault && !validatorFault) {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            tHeadBlock.setBackgroundColor(convertView.getResources().getColor(R.color.forward_brown));
            tMainBlock.setBackgroundColor(convertView.getResources().getColor(R.color.white));
            tMainBlockBack.setBackgroundColor(convertView.getResources().getColor(R.color.green_sea2));
            tPrinter.setVisibility(View.GONE);
            tValidator.setVisibility(View.GONE);
        }
        // Return completed view with user view
        return convertView;
    }

    /**
     * Matching ignores case by lowering both sides with the default locale; for "ab1", a terminal
     * with id "AB123" is kept. The else-if chain adds a terminal at most once, even when id, name
     * and address all match. An empty text restores the whole copy.
     */
    public void filter(String charText) {
        Log.d("FilterTerminal",charText);
        Log.d("FilterTerminal arrList",String.valueOf(terminalList.size()));
        charText = charText.toLowerCase(Locale.getDefault());
        terminals.clear();
        if (charText.length() == 0) {
            terminals.addAll(terminalList);
        } else {
            for (int i = 0; i< terminalList.size(); i++) {
                if (terminalList.get(i).id.toLowerCase(Locale.getDefault()).contains(charText)) {
                    Log.d("FilterTerminal item", String.valueOf(terminalList.get(i)));
                    terminals.add(terminalList.get(i));
                } else if (terminalList.get(i).name.toLowerCase(Locale.getDefault()).contains(charText)){
                    terminals.add(terminalList.get(i));
                } else if (terminalList.get(i).address.toLowerCase(Locale.getDefault()).contains(charText)) {
                    terminals.add(terminalList.get(i));
                }
            }
        }
        // clear and add act on the shared list directly, so the redraw has to be requested here.
        notifyDataSetChanged();
    }

    /**
     * With true, every terminal comes back from the copy; with false, a terminal is kept when its
     * printer or its validator code counts as a fault, the same rule getView uses for colouring.
     * The else-if adds a terminal with both faults only once.
     */
    public void filterError (Boolean filterFlagError) {
        terminals.clear();
        if (filterFlagError) {
            terminals.addAll(terminalList);
        } else {
            for (int i = 0;i<terminalList.size();i++) {
                Log.d("FilterTerminal item", String.valueOf(terminalList.get(i)));
                if (!terminalList.get(i).printerErrorCode.equals("null") && Integer.valueOf(terminalList.get(i).printerErrorCode)!=0) {
                    terminals.add(terminalList.get(i));
                } else if (!terminalList.get(i).validatorErrorCode.equals("null") && Integer.valueOf(terminalList.get(i).validatorErrorCode)!=0) {
                    terminals.add(terminalList.get(i));
                }

            }
        }
        // Redraw after the shared list has been rebuilt, for the same reason as in filter.
        notifyDataSetChanged();
    }

    /**
     * Filter runs performFiltering on a worker thread and hands its FilterResults to
     * publishResults on the main thread.
     */
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                final FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results with count 0, which publishResults
                // answers with notifyDataSetInvalidated.
                if (constraint != null) {
                    Log.d("FilterResult", "Try to filter something");
                    // toLowerCase without an argument uses the default locale; ids are lowered the
                    // same way below, so "AB" and "ab" match alike.
                    final CharSequence filterString = constraint.toString().toLowerCase();
                    allTerminals = new ArrayList<Terminal>();
                    // allTerminals points at terminals itself, so matching sees whatever terminals
                    // holds at that moment, including a list already narrowed by filter or
                    // filterError.
                    if (terminals != null) {
                        allTerminals = terminals;
                    }
                    final ArrayList<Terminal> filteredList = new ArrayList<Terminal>();
                    for (int i = 0; i<allTerminals.size(); i++) {
                        String id = allTerminals.get(i).id;
                        String name = allTerminals.get(i).name;
                        if (id.toLowerCase().contains(filterString.toString())){
                            Log.d("FilterResults id:", id);
                            filteredList.add(allTerminals.get(i));
                        }
                    }
                    filterResults.values = filteredList;
                    Log.d("FilterResults", String.valueOf(filteredList.size()));
                    // count drives publishResults: 0 leads to invalidation even when the
                    // constraint was given.
                    filterResults.count = filteredList.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                // When at least one id matches, allTerminals takes the match list and the list is
                // told to redraw; no match, or a null constraint, marks the data set invalid
                // instead.
                if ((results != null) && (results.count > 0)) {
                    allTerminals = (ArrayList<Terminal>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

}
