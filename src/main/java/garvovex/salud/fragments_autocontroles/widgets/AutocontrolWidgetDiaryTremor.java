/*
 * Shows one day split into 48 half-hour slots as a tappable list, and keeps the tapped slots in
 * the day's records of the Autocontrol's BOOLEAN variable. getBundleArguments reads the
 * Autocontrol and an optional Evento, and initialize creates the list view, the two lists and the
 * calendar. populate then moves the calendar to midnight, loads that day's records, builds the
 * slots, marks the ones already recorded and attaches the adapter. Each record value is a string
 * of the form "key;flag", and the part before the first semicolon is matched against a slot's
 * start-time key. Taps in the adapter edit the shared mRegistrosHoy list in memory, while the slot
 * items hold the on/off state that the rows display.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.VariableRegistroValor;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;

public class AutocontrolWidgetDiaryTremor extends BaseFragment implements NetBusListener
{
    //Variables
    private TextView mTextoFecha;
    /**
     * Records of the BOOLEAN variable for the validation day. initialize sets it to an empty list,
     * getRegistersFromVariableBoolean replaces it with the loaded list when the variable is found,
     * and row taps add or trim values afterwards.
     */
    private List<VariableRegistro> mRegistrosHoy;
    private ListView mListViewHoras;
    /**
     * The 48 slot items in display order, from 06:00 round to 05:30. The adapter is built over
     * this same list instance, so a flag set on one of its items shows in the matching row.
     */
    private ArrayList<ItemDiario> mListaHoras;
    private Autocontrol mAutocontrol;
    private Evento mEvento;
    private View mView;
    private DatePickerDialog mFechaInicioDialog;
    private Handler mHandler;
    /**
     * Day the records belong to. initialize sets it to the current time and populate cuts it to
     * 00:00; it is then used for the record query and as the validation date of records created by
     * a tap.
     */
    private Calendar mCalFechaValidacion;
    /**
     * BOOLEAN variable found during populate. Its id and order are copied into records created by
     * a tap, and it stays null when the Autocontrol has no such variable.
     */
    private Variable mVarBoolean;
    @Override
    public int getResourceView()
    {
        return R.layout.autocontrol_widget_diaries;
    }

    private boolean mAllowFutureDate = true;

    @Override
    protected void getBundleArguments()
    {
        // Both keys are optional and a missing key leaves its field null. mAutocontrol is still
        // read later by getBooleanVariableForDiarioTemblor, so populate depends on it being
        // present.
        Bundle b = getArguments();
        if(b != null)
        {
            if (b.containsKey("Autocontrol"))
                mAutocontrol = (Autocontrol) b.getSerializable("Autocontrol");
            if (b.containsKey("Evento"))
                mEvento = (Evento) b.getSerializable("Evento");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this the fragment does not receive onCreateOptionsMenu, so the accept action
        // would not appear.
        this.setHasOptionsMenu(true);
        // The inflated view is kept because initialize looks up the list view inside it.
        mView = inflater.inflate(getResourceView(), container, false);

        return  mView;
    }

    @Override
    protected void initialize()
    {
        mListViewHoras = (ListView) mView.findViewById(R.id.listViewListaHoras);

        mListaHoras = new ArrayList<>();
        mRegistrosHoy = new ArrayList<>();

        mCalFechaValidacion = Calendar.getInstance();
        mHandler = new Handler();
    }

    @Override
    protected void populate()
    {
        // Must run before the query: the record lookup and the validation date of any record
        // created by a tap both use this midnight value.
        UtilsFechas.setDayAt0000(mCalFechaValidacion);
        if(!GlobalVariables.isPRODversion)
            System.out.println(new Date(mCalFechaValidacion.getTimeInMillis()));

        // Records are loaded before the slots are built, because the slot builder marks slots by
        // matching them against mRegistrosHoy.
        getRegistersFromVariableBoolean();

        rellenarListaHorasRango30Min();

        //AdapterSelHoras
        mListViewHoras.setAdapter(new AdapterSeleccionHoras(getActivity(), mListaHoras));
    }

    /**
     * Sets activated on each slot whose key appears before the first ';' of any value of any
     * loaded record. Slots are only switched on here, never off, so an item that is already marked
     * stays marked.
     */
    private void processListForActivation()
    {
        for (int i = 0; i < mRegistrosHoy.size(); i++)
        {
            VariableRegistro var = mRegistrosHoy.get(i);
            for(ItemDiario item : mListaHoras)
            {
                if(item.isSameTime(var.getValuesInfo()))
                {
                    item.activated = true;
                }
            }
        }
    }

    /**
     * Scans the Autocontrol's variables in list order and returns as soon as one has a type
     * exactly equal to "BOOLEAN".
     */
    private Variable getBooleanVariableForDiarioTemblor()
    {
        Variable booleanVar = null;
        for (int i = 0; i < mAutocontrol.getVariables().getListaVariables().size(); i++)
        {
            booleanVar = mAutocontrol.getVariables().getListaVariables().get(i);
            if (booleanVar.getTipo().equals("BOOLEAN"))
            {
                return booleanVar;
            }
        }
        return booleanVar;
    }


    private void getRegistersFromVariableBoolean()
    {
        // Obtenemos la fecha asociada al autocontrol
        java.util.Date fechaDelDia = mCalFechaValidacion.getTime();

        // Works on a copy, so cutting it to midnight leaves mCalFechaValidacion untouched. The
        // same calendar is then passed as both start and end, which limits the query to that
        // single day.
        Calendar dia1 = Calendar.getInstance();
        dia1.setTime(fechaDelDia);
        UtilsFechas.setDayAt0000(dia1);

        // Obtenemos la variable booleana del autocontrol y sus registros de todo el dia
        mVarBoolean = getBooleanVariableForDiarioTemblor();
        if (mVarBoolean != null)
        {
            // When no variable is found, mRegistrosHoy keeps the empty list created in initialize.
            mRegistrosHoy = mVarBoolean.getRegistros(dia1, dia1);
        }
    }

    @Override
    protected void listeners()
    {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onPrepareOptionsMenu(menu);
        inflater.inflate(R.menu.accept, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                myOnKeyDown();
                break;

            case R.id.action_accept:
                validateAndSend();
                break;

        }
        // The superclass is called after either action too, so this always returns whatever the
        // superclass reports.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void myOnKeyDown() {

    }

    /**
     * One half-hour row: its label, the start hour and minute used to build the matching key, and
     * the on/off flag the row shows. The fields are public, so the adapter and the tap handler
     * change activated directly.
     */
    public static class ItemDiario implements Serializable
    {
        public ItemDiario(String text, int hour, int minute) {
            this.text = text;
            this.hour = hour;
            this.minute = minute;
            this.activated = false;
        }
        public String text;
        public int hour;
        public int minute;
        public boolean activated;

        public String timeToString()
        {
            // The same key is written into new values by the tap handler and compared by
            // isSameTime, so matching holds because both sides build it this way.
            return UtilsParsers.intToString(hour, 2) + ":" + UtilsParsers.intToString(minute, 2);
        }

        /**
         * Returns true as soon as one value's text before the first ';' equals this slot's key;
         * for example, a value written by a tap as key + ";1" matches its own slot. A null list
         * gives false.
         */
        public boolean isSameTime (List<VariableRegistroValor> values)
        {
            boolean result = false;

            String hora = timeToString();

            if(values!=null)
            {
                for (VariableRegistroValor val : values)
                {
                    if (hora.equals(val.getValue().split(";")[0]))
                        return true;
                }
            }
            return result;

        }
    }
    /**
     * Adds two items per hour, 48 in all, running from 06:00 to 23:30 and then from 00:00 to
     * 05:30, so the list starts in the morning. For each hour i it adds "i:00 - i:30" with minute
     * 0 and "i:30 - (i+1):00" with minute 30, and both labels are formatted with "HH:mm". The four
     * loops differ only in their hour ranges.
     */
    private void rellenarListaHorasRango30Min() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm", Locale.US);
        // Only the hour and minute matter here, because the "HH:mm" format ignores the date part
        // of cal.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);

        for (int i=6; i<14; i++)
        {
            cal.set(Calendar.HOUR_OF_DAY, i);
            String horaInicio = "" + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            cal.set(Calendar.MINUTE, 30);
            horaInicio = horaInicio + " - " + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            mListaHoras.add(new ItemDiario(horaInicio, i, 0));

            horaInicio = "" + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            // When i is 23 the hour is set to 24. Calendar is lenient by default, so this rolls
            // over to 00:00 of the next day and the label reads "23:30 - 00:00".
            cal.set(Calendar.HOUR_OF_DAY, i+1);
            // Resets the minute to 0, so the next pass starts its first label on the hour.
            cal.set(Calendar.MINUTE, 0);
            horaInicio = horaInicio + " - " + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            mListaHoras.add(new ItemDiario(horaInicio, i, 30));
        }
        for (int i=14; i<21; i++)
        {
            cal.set(Calendar.HOUR_OF_DAY, i);
            String horaInicio = "" + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            cal.set(Calendar.MINUTE, 30);
            horaInicio = horaInicio + " - " + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            mListaHoras.add(new ItemDiario(horaInicio, i, 0));
            horaInicio = "" + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            cal.set(Calendar.HOUR_OF_DAY, i+1);
            cal.set(Calendar.MINUTE, 0);
            horaInicio = horaInicio + " - " + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            mListaHoras.add(new ItemDiario(horaInicio, i, 30));
        }
        for (int i=21; i<24; i++)
        {
            cal.set(Calendar.HOUR_OF_DAY, i);
            String horaInicio = "" + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            cal.set(Calendar.MINUTE, 30);
            horaInicio = horaInicio + " - " + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            mListaHoras.add(new ItemDiario(horaInicio, i, 0));
            horaInicio = "" + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            cal.set(Calendar.HOUR_OF_DAY, i+1);
            cal.set(Calendar.MINUTE, 0);
            horaInicio = horaInicio + " - " + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            mListaHoras.add(new ItemDiario(horaInicio, i, 30));
        }
        for (int i=0; i<6; i++)
        {
            cal.set(Calendar.HOUR_OF_DAY, i);
            String horaInicio = "" + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            cal.set(Calendar.MINUTE, 30);
            horaInicio = horaInicio + " - " + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            mListaHoras.add(new ItemDiario(horaInicio, i, 0));
            horaInicio = "" + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            cal.set(Calendar.HOUR_OF_DAY, i+1);
            cal.set(Calendar.MINUTE, 0);
            horaInicio = horaInicio + " - " + sdfHora.format(UtilsFechas.castingCalendarToDate(cal));
            mListaHoras.add(new ItemDiario(horaInicio, i, 30));

            //ACTIVACION DE MEDIAS HORAS EN FUNCION DE LA BBDD
            processListForActivation();
        }
    }

    private void validateAndSend()
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean requestResult,
                                       Object extraParam)
    {
        return false;
    }

    /**
     * Wraps the same list as mListaHoras, so toggling an item's flag changes what the list shows.
     */
    private class AdapterSeleccionHoras extends ArrayAdapter<ItemDiario>
    {
        private LayoutInflater inflater;
        private ArrayList<ItemDiario> listaHoras;

        public AdapterSeleccionHoras(Activity activity, ArrayList<ItemDiario> listaHoras)
        {
            super(activity, R.layout.item_hora_diarios_cuidador, listaHoras);
            this.listaHoras = listaHoras;
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount()
        {
            return listaHoras.size();
        }

        @Override
        public ItemDiario getItem(int position)
        {
            return listaHoras.get(position);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. The row's state
            // comes only from item.activated, so a recreated row still shows the current flag.
            final View view = inflater.inflate(R.layout.item_hora_diarios_cuidador, parent, false);
            TextView txtName = (TextView) view.findViewById(R.id.name);

            ItemDiario item = getItem(position);
            view.setActivated(item.activated);
            txtName.setText(item.text);
            //marcado el seleccionado
            view.setOnClickListener(v ->
            {
                // The flag and the row are toggled together, and the new flag then decides whether
                // a value is added or cleared.
                item.activated = !item.activated;
                view.setActivated(item.activated);

                String strHora = item.timeToString();

                if(item.activated)
                {
                    if(mRegistrosHoy==null)
                        mRegistrosHoy = new ArrayList< VariableRegistro>();

                    // When the day has no record, a new unsaved record is built holding the single
                    // value key + ";1", the variable's id and order, and the midnight validation
                    // date. If an Evento was passed, it also gets the scheduled date and the
                    // take's hour id, or 0 when there is no take.
                    if(mRegistrosHoy.size() == 0)
                    {
                        // Creamos un objeto Registro sin registrar en Bbdd.
                        VariableRegistro registro = new VariableRegistro();
                        List<VariableRegistroValor> listaValoresAux = new ArrayList<>();
                        VariableRegistroValor valor = new VariableRegistroValor();
                        strHora += ";" + "1";
                        valor.setValue(strHora);
                        listaValoresAux.add(valor);
                        registro.setRegisterByPatient(true);
                        registro.setVariableId((long) mVarBoolean.getIdVariable());
                        registro.setOrder(mVarBoolean.getOrden());

                        registro.setValuesInfo(listaValoresAux);
                        registro.setValidationDate(new java.util.Date(mCalFechaValidacion.getTimeInMillis()));
                        if (mEvento != null) {
                            registro.setDateEvent(mEvento.getFechaProgramada().getTime());
                            registro.setHourId((mEvento.getToma() != null)?mEvento.getToma().getIdHoraInt():0);
                        }
                        mRegistrosHoy.add(registro);
                    }
                    else  // Existe registro en Bbdd
                    {
                        // When records already exist, the value is appended to each record where
                        // no existing value equals the compared text.
                        for (VariableRegistro registro : mRegistrosHoy)
                        {
                            boolean encontrado = false;
                            for(VariableRegistroValor valor : registro.getValuesInfo())
                            {
                                if(strHora.equals(valor.getValue()))
                                {
                                    encontrado = true;
                                    break;
                                }
                            }
                            if(!encontrado)
                            {
                                // añadimos un nuevo registro a la lista
                                VariableRegistroValor valor = new VariableRegistroValor();
                                valor.setValue(strHora + ";" + "1");
                                registro.getValuesInfo().add(valor);
                            }
                        }
                    }
                }
                else
                {
                    if(mRegistrosHoy != null)
                    {
                        // Debemos borrar el registro en Bbdd si existiera
                        for (VariableRegistro registro : mRegistrosHoy)
                        {
                            // Deactivation walks every value of every record and acts on those
                            // whose text before the first ';' equals this slot's key.
                            for (int i = 0; i < registro.getValuesInfo().size(); i++)
                            {
                                VariableRegistroValor valor = registro.getValuesInfo().get(i);
                                String strHoraObj = valor.getValue();
                                String[] aux = strHoraObj.split(";");
                                if (strHora.equals(aux[0]))
                                {
                                    // A value that carries a tracing register id is kept in the
                                    // list with its value set to ""; a value without one is
                                    // removed.
                                    if(valor.getTracingRegisterValueId() != null)
                                    {
                                        valor.setValue("");
                                    }
                                    else
                                    {
                                        registro.getValuesInfo().remove(i);
                                        // A removal shifts the later values down one place, and
                                        // stepping i back makes the loop check the value that
                                        // moved into place i. For example, removing index 2 of 4
                                        // moves the old index 3 to 2, which is then checked next.
                                        i--;
                                    }
                                }
                            }
                        }
                    }
                }
            });
            return view;
        }
    }


}
