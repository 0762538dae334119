/*
 * Abstract list adapter for drugs: subclasses supply the count and items, and this class builds
 * rows showing each drug's name. Rows are inflated from item_farmaco and padded once with the
 * activity margins. The TextView is kept in the row tag for reuse, and item ids come from each
 * drug's long id.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garvovex.salud.R;
import garvovex.salud.clases.Farmaco;

public abstract class FarmacosAdapter extends BaseAdapter {

    private int mMarginHorizontal;
    private int mMarginVertical;
    private LayoutInflater mLayoutInflater;

    public FarmacosAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // The margin sizes are read once here in pixels, not on every row.
        mMarginHorizontal = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        mMarginVertical = context.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract Farmaco getItem(int position);

    @Override
    public long getItemId(int position) {
        // Unlike getView, this does not check for null, so getItem must return a drug for every
        // valid position.
        return getItem(position).getIdFarmacoLong();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView textView;
        // Reutilizar Views
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_farmaco, parent, false);

            // Guardar en el TAG los valores y recuperarlos
            textView = convertView.findViewById(R.id.text1);
            final int h = mMarginHorizontal;
            final int v = mMarginVertical;
            // The padding is applied only when a row is inflated, and recycled rows keep it.
            textView.setPadding(h, v, h, v);

            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }

        Farmaco item = getItem(position);
        // A null item leaves a recycled row showing its previous name.
        if (item != null) {
            textView.setText(item.getNombre());
        }

        return convertView;
    }
}
