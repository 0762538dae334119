/*
 * Lists the entries returned by Host.getUrlAndLocale() by name and icon and makes the user confirm
 * one. The confirmation text and button labels are translated into the tapped entry's locale.
 * Accepting returns RESULT_OK with the index under "position" and finishes. Back and touch-outside
 * are disabled, so accepting is the only exit. Every adapter call and the click handler read
 * Host.getUrlAndLocale() again instead of keeping the list, so they all rely on it returning the
 * same entries in the same order.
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

import garvovex.salud.R;
import garvovex.salud.clases.Host;
import garvovex.salud.utils.UtilsTranslate;

public class ICOSelectActivity extends ListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the empty onBackPressed, this keeps the user on the list until an entry is
        // accepted.
        setFinishOnTouchOutside(false);
        HospAdapter adaptador = new HospAdapter();
        setListAdapter(adaptador);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // The message is the translated R.string.hospital text followed by one space and the
        // entry's name, both in that entry's locale. Accept returns the tapped index; Cancel only
        // closes the confirmation.
        new AlertDialog.Builder(this).setMessage(String.format("%s %s",UtilsTranslate.getString(Host.getUrlAndLocale().get(position).locale,R.string.hospital), Host.getUrlAndLocale().get(position).name)).setPositiveButton(UtilsTranslate.getString(Host.getUrlAndLocale().get(position).locale,R.string.aceptar), (dialog, id1) -> {
            Intent intent = new Intent(this,ICOSelectActivity.class);
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }).setNegativeButton(UtilsTranslate.getString(Host.getUrlAndLocale().get(position).locale,R.string.cancelar), (dialog, id1) -> dialog.dismiss()).show();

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
            // Asks Host each time, so the count always matches what the list returns at that
            // moment.
            return Host.getUrlAndLocale().size();
        }

        @Override
        public Object getItem(int position) {
            return Host.getUrlAndLocale().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids change if the list order changes.
            return position;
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
            holder.nombre.setText(Host.getUrlAndLocale().get(position).name);
            // An image that is null or negative falls back to the launcher icon; for example, -1
            // shows ic_launcher_round.
            if (Host.getUrlAndLocale().get(position).image != null && Host.getUrlAndLocale().get(position).image > -1)
                holder.icon.setImageResource(Host.getUrlAndLocale().get(position).image);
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
