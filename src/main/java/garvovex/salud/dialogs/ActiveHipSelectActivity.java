/*
 * Lists the entries returned by Host.getUrlAndLocale(), each with its name and icon, and makes the
 * user pick one. A click opens a confirmation whose buttons are translated into the clicked
 * entry's locale. Accepting returns RESULT_OK with the chosen index and finishes the activity.
 * Touch-outside and Back are both disabled, so accepting an entry is the only way to leave the
 * screen.
 */
package garvovex.salud.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.clases.Host;
import garvovex.salud.clases.UrlAndLocale;
import garvovex.salud.utils.UtilsTranslate;

public class ActiveHipSelectActivity extends ListActivity {

    /**
     * Read once, when the class is initialised, and shared by every instance and by the adapter;
     * positions in the list index straight into it.
     */
    public static ArrayList<UrlAndLocale> idiomas = Host.getUrlAndLocale();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the empty onBackPressed, this leaves confirming an entry as the only exit.
        setFinishOnTouchOutside(false);
        HospAdapter adaptador = new HospAdapter();
        setListAdapter(adaptador);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The message is the entry's name, and both button labels come from that entry's locale.
        // Accept puts the tapped index under "position" as the result. Cancel only closes the
        // confirmation and leaves the list open.
        new AlertDialog.Builder(this).setMessage(idiomas.get(position).name).setPositiveButton(UtilsTranslate.getString(idiomas.get(position).locale, R.string.aceptar), (dialog, id1) -> {
            Intent intent = new Intent(this,ActiveHipSelectActivity.class);
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }).setNegativeButton(UtilsTranslate.getString(idiomas.get(position).locale, R.string.cancelar), (dialog, id1) -> dialog.dismiss()).show();

    }


    /**
     * Caches the row's two child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView nombre;
    }

    private class HospAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public HospAdapter() {
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return idiomas.size();
        }

        @Override
        public Object getItem(int position) {
            return idiomas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the entry's own ID field rather than its position; the click result still
            // reports the position.
            return idiomas.get(position).ID;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated only when there is no view to recycle; a recycled row
            // already carries its holder in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_dialog, null);
                holder = new ViewHolder();
                holder.nombre = (TextView) convertView.findViewById(R.id.tv1);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nombre.setText(idiomas.get(position).name);
            // An image that is null or negative falls back to the launcher icon; for example, -1
            // shows ic_launcher_round.
            if (idiomas.get(position).image != null && idiomas.get(position).image > -1)
                holder.icon.setImageResource(idiomas.get(position).image);
            else
                holder.icon.setImageResource(R.mipmap.ic_launcher_round);
            return convertView;
        }

    }

    /**
     * Left empty so Back does nothing.
     */
    @Override
    public void onBackPressed() {
        // Desactiva el botón "Atrás"
    }
}
