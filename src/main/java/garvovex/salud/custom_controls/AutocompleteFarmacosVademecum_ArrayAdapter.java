/*
 * Feeds drug suggestions to an autocomplete field. The Filter runs a database search for each
 * non-empty text and hands the matches back to the adapter's list. getView then renders each
 * drug's name, and convertResultToString puts the picked name into the field. The DatabaseHandler
 * is shared, and searches lock on it.
 */
package garvovex.salud.custom_controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.database.DatabaseHandler;

/**
 * Suggestions of an AutoCompleteTextView for drugs of the local vademecum: each typed text is
 * searched in the drug names and active ingredients (DatabaseHandler.searchFarmacos). Rows use
 * the given layout, whose TextView txtRowSelectorGeneric shows the drug name.
 */
public class AutocompleteFarmacosVademecum_ArrayAdapter extends ArrayAdapter<Farmaco> {

    private final int mLayout;
    private final DatabaseHandler mDatabaseHandler;

    /**
     * @param farmacos initial suggestions; null starts empty
     */
    public AutocompleteFarmacosVademecum_ArrayAdapter(Context context, int layout, DatabaseHandler databaseHandler,
                                                      ArrayList<Farmaco> farmacos) {
        // ArrayAdapter needs a non-null backing list, so a null argument is swapped for an empty
        // one that later clear and addAll calls can change.
        super(context, layout, farmacos != null ? farmacos : new ArrayList<>());
        mLayout = layout;
        mDatabaseHandler = databaseHandler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates the layout only otherwise.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        TextView txt = row.findViewById(R.id.txtRowSelectorGeneric);
        Farmaco farmaco = getItem(position);
        // A null item shows an empty row instead of throwing.
        txt.setText(farmaco != null ? farmaco.getNombre() : "");
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Farmaco> found = new ArrayList<>();
                // Null or empty text skips the database, so an emptied field yields zero results
                // and an empty dropdown.
                if (constraint != null && constraint.length() > 0) {
                    // performFiltering runs on the Filter's worker thread. Locking the handler
                    // makes openDB and the search run as one step, without interleaving with other
                    // code that locks the same handler.
                    synchronized (mDatabaseHandler) {
                        mDatabaseHandler.openDB();
                        found = mDatabaseHandler.searchFarmacos(constraint.toString(), false);
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Turns off automatic notification so that clear and addAll do not each redraw the
                // list. One notification is sent after both.
                setNotifyOnChange(false);
                clear();
                if (results != null && results.values != null) {
                    addAll((List<Farmaco>) results.values);
                }
                // With no matches, invalidation tells the dropdown its data is gone; otherwise it
                // redraws with the new drugs.
                if (getCount() == 0) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // When a suggestion is picked, the field gets the drug name instead of the Farmaco
                // object's toString.
                return resultValue instanceof Farmaco ? ((Farmaco) resultValue).getNombre() : super.convertResultToString(resultValue);
            }
        };
    }
}
