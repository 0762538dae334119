/*
 * Spinner adapter over message subjects, with a "no subject" placeholder placed first. Positions
 * are shifted by one against the data list, and getItem returns null at position 0. getView
 * inflates a new view on every call, using the inflater obtained from ContextManager's context.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import garvovex.salud.R;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.ws_rest.clases.messages.SubjectREST;

public class AdapterSpinnerSubjects extends BaseAdapter {
    private List<SubjectREST> data;
    private LayoutInflater inflater = null;

    public AdapterSpinnerSubjects(List<SubjectREST> data) {
        this.data = data;
        inflater = (LayoutInflater) ContextManager.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Adding one for the placeholder means an empty subject list still gives a count of 1.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no subject; position n maps to data.get(n-1).
        if (position == 0) return null;
        else return data.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectREST subject = (SubjectREST) getItem(position);
        View child;

        if (subject == null) { // no ha seleccionado ninguno
            // The placeholder row uses the shared not-selected layout with the no-subject text.
            child = inflater.inflate(R.layout.not_selected_item, parent, false);
            ((TextView)child.findViewById(R.id.name)).setText(R.string.sin_tema);
        } else {
            // A real subject shows only its subject text, in the text field of its own layout.
            child = inflater.inflate(R.layout.subject_item_layout,parent,false);
            ((TextView)child.findViewById(R.id.text)).setText(subject.getSubject());
        }
        return child;
    }
}
