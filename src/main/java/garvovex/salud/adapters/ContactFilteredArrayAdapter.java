/*
 * Adapts a list of physicians for a filtering autocomplete, showing each one's full name and email
 * and deciding which entries match the typed text. The base filtered adapter holds originalObjects
 * and consults keepObject for each candidate. setObjects swaps that source list and refreshes the
 * views.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.widgets.tokenautocomplete.FilteredArrayAdapter;
import garvovex.salud.ws_rest.clases.physicians.PhysicianREST;

public class ContactFilteredArrayAdapter extends FilteredArrayAdapter<PhysicianREST> {

    private LayoutInflater mLayoutInflater;

    public ContactFilteredArrayAdapter(Context context, int resource, List<PhysicianREST> objects) {
        super(context, resource, objects);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setObjects(List<PhysicianREST> objects){
        // A null argument empties the current source list in place instead of replacing it, while
        // a non-null list is kept by reference.
        if(objects==null) this.originalObjects.clear();
        else this.originalObjects=objects;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PhysicianREST p;

        // Reuses a recycled row when one is given and inflates person_layout only when none is
        // available.
        if(convertView == null) {
            // cargar el layout como view
            view = mLayoutInflater.inflate(R.layout.person_layout, parent, false);
        } else {
            // recycle existing view
            view = convertView;
        }

        // object item based on the position
        p = getItem(position);

        // set the full name and email of the item
        TextView text1 = (TextView) view.findViewById(R.id.name);
        // Reads the user without a null check, so each displayed physician is expected to carry
        // one.
        text1.setText(p.getUser().getFullName());
        TextView text2 = (TextView) view.findViewById(R.id.email);
        text2.setText(p.getUser().getEmail());

        return view;
    }

    @Override
    protected boolean keepObject(PhysicianREST obj, String mask) {
        // The mask is lowercased and normalized once, and each field is lowercased and normalized
        // the same way before a substring test. A physician matches when any of name, both
        // surnames or email contains the typed text. Null fields are skipped, and a null physician
        // or user never matches.
        mask = mask.toLowerCase();
        mask = UtilsString.normalize(mask);
        return obj!=null && obj.getUser()!=null && (
                (obj.getUser().getName()!=null && UtilsString.normalize(obj.getUser().getName().toLowerCase()).contains(mask)) ||
                (obj.getUser().getSurname1()!=null && UtilsString.normalize(obj.getUser().getSurname1().toLowerCase()).contains(mask)) ||
                (obj.getUser().getSurname2()!=null && UtilsString.normalize(obj.getUser().getSurname2().toLowerCase()).contains(mask)) ||
                (obj.getUser().getEmail()!=null && UtilsString.normalize(obj.getUser().getEmail().toLowerCase()).contains(mask)));
    }
}
