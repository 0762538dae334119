/*
 * Backs an AutoCompleteTextView with routes found in the database. The view's filter calls
 * performFiltering off the main thread with the typed text, which opens the database and runs the
 * search. publishResults then runs on the main thread, replaces the adapter's whole list and
 * notifies once. getView draws each row from the current list, and convertResultToString puts the
 * chosen route's name into the field. The database handler is shared state, locked while it is
 * opened and searched.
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
import garvovex.salud.clases.ViaAdministracion;
import garvovex.salud.database.DatabaseHandler;

/**
 * Suggestions of an AutoCompleteTextView for administration routes of the local vademecum: each
 * typed text is searched in the route names (DatabaseHandler.searchViasAdministracion). Rows use
 * the given layout, whose TextView txtRowSelectorGeneric shows the route name.
 */
public class AutocompleteViasAdministracion_ArrayAdapter extends ArrayAdapter<ViaAdministracion> {

    private final int mLayout;
    private final DatabaseHandler mDatabaseHandler;

    /**
     * @param vias initial suggestions; null starts empty
     */
    public AutocompleteViasAdministracion_ArrayAdapter(Context context, int layout, DatabaseHandler databaseHandler,
                                                       ArrayList<ViaAdministracion> vias) {
        // A null list becomes an empty one, so clear and addAll in publishResults always have a
        // list to work on.
        super(context, layout, vias != null ? vias : new ArrayList<>());
        mLayout = layout;
        mDatabaseHandler = databaseHandler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only the text is reset, so every row must come from the
        // same layout holding txtRowSelectorGeneric.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        TextView txt = row.findViewById(R.id.txtRowSelectorGeneric);
        ViaAdministracion via = getItem(position);
        txt.setText(via != null ? via.getNombreViaAdministracion() : "");
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ViaAdministracion> found = new ArrayList<>();
                // Null or empty text skips the database and yields an empty result. For example,
                // erasing the field gives count 0 and publishResults clears the list.
                if (constraint != null && constraint.length() > 0) {
                    // Locking the handler keeps the open and the search of one filter run from
                    // interleaving with any other code that locks the same handler object.
                    synchronized (mDatabaseHandler) {
                        mDatabaseHandler.openDB();
                        found = mDatabaseHandler.searchViasAdministracion(constraint.toString());
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Turned off so that clear and addAll don't each notify on their own; one
                // notification follows once the list is rebuilt.
                setNotifyOnChange(false);
                clear();
                if (results != null && results.values != null) {
                    addAll((List<ViaAdministracion>) results.values);
                }
                // Zero rows are reported as an invalidated data set, any other count as a change.
                if (getCount() == 0) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Anything that is not a route falls back to the base conversion.
                return resultValue instanceof ViaAdministracion ? ((ViaAdministracion) resultValue).getNombreViaAdministracion() : super.convertResultToString(resultValue);
            }
        };
    }
}
