/*
 * Lists devices by name, using one item_device row per Device. The Devices collection is handed to
 * ArrayAdapter as its backing list, and recycled rows keep their title view in a ViewHolder stored
 * in the row's tag, so findViewById runs only when a row is first inflated.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import garvovex.salud.R;
import garvovex.salud.clases.devices.Device;
import garvovex.salud.clases.devices.Devices;

public class DeviceAdapter extends ArrayAdapter<Device> {

    /**
     * Caches the title view so recycled rows skip the lookup.
     */
    private static class ViewHolder {
        public TextView titulo;
    }

    private LayoutInflater mLayoutInflater;

    public DeviceAdapter(Context context, int resource, Devices devices) {
        super(context, resource, devices);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Reutilizar Views
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_device, parent, false);

            // Guardar en el TAG los valores y recuperarlos
            holder = new ViewHolder();

            holder.titulo = convertView.findViewById(R.id.txtTitulo);

            convertView.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        Device item = getItem(position);
        holder.titulo.setText(item.getName());

        return convertView;
    }
}
