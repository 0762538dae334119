/*
 * Shows each template's form title in a reused row. The row's TextView is looked up once and kept
 * in a holder in the view's tag.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.forms.Form;

/**
 * Lists the non-pharmacological treatment templates by their form title, reusing row views through
 * a ViewHolder kept in each row's tag.
 */
public class NoPharmacologicalAdapter extends ArrayAdapter<Form> {

    private static class ViewHolder {
        public TextView titulo;
    }

    private LayoutInflater mLayoutInflater;

    public NoPharmacologicalAdapter(Context context, int resource, List<Form> templates) {
        super(context, resource, templates);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Reutilizar Views
        if (convertView == null) {
            // Rows use the item_device layout, and only its txtTitulo view is filled.
            convertView = mLayoutInflater.inflate(R.layout.item_device, parent, false);

            holder = new ViewHolder();
            holder.titulo = convertView.findViewById(R.id.txtTitulo);

            // The tag holds the holder, so the else branch can skip findViewById on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Form item = getItem(position);
        // Only the title is shown, so other form fields have no effect on the row.
        holder.titulo.setText(item.getFormTitulo());

        return convertView;
    }
}
