/*
 * Spinner adapter over a list of physicians, with an extra "no recipient" entry placed first.
 * Every position is shifted by one against the data list, and getItem returns null for the
 * placeholder. getView inflates a new view on each call, choosing the placeholder layout or a
 * name-and-email layout; the inflater comes from ContextManager's context.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import garvovex.salud.R;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.ws_rest.clases.physicians.PhysicianREST;

public class AdapterSpinnerDestinatarios extends BaseAdapter {
    private List<PhysicianREST> data;
    private LayoutInflater inflater = null;

    public AdapterSpinnerDestinatarios(List<PhysicianREST> data) {
        this.data = data;
        inflater = (LayoutInflater) ContextManager.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The extra entry is the placeholder, so an empty list still gives a count of 1.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the placeholder, and position 1 maps to data.get(0).
        if (position == 0) return null;
        else return data.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, including 0 for the placeholder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhysicianREST physician = (PhysicianREST) getItem(position);
        View child;

        if (physician == null) { // no ha seleccionado ninguno
            // A null item can only be position 0, which gets the placeholder layout and text.
            child = inflater.inflate(R.layout.not_selected_item,parent,false);
            ((TextView)child.findViewById(R.id.name)).setText(R.string.sin_destinatario);
        } else {
            // The name and email texts are forced to black after being filled in.
            child = inflater.inflate(R.layout.person_layout,parent,false);
            ((TextView)child.findViewById(R.id.name)).setText(physician.getUser().getFullName());
            ((TextView)child.findViewById(R.id.email)).setText(physician.getUser().getEmail());
            ((TextView)child.findViewById(R.id.email)).setTextColor(Color.BLACK);
            ((TextView)child.findViewById(R.id.name)).setTextColor(Color.BLACK);
        }
        return child;
    }
}
