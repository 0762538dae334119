/*
 * Displays a list of Evento rows in a RecyclerView and turns taps and swipes on a row into
 * registration actions. An empty list still shows one placeholder row. onBindViewHolder sets each
 * row's icon, tint, dose, name and time from the event type, and dispatches taps by type to
 * fragments opened through HomeActivity.switchContent. A swipe reaches deleteItem, which may fetch
 * the treatment detail, send the take through NetControllerRegisterTake and then drop the row
 * through remove, which animates it out first. The list, the per-position animate flags and the
 * hosting Activity are shared by all these paths.
 */
package garvovex.salud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.custom_controls.ItemHoraSeparadorAsunto;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.databinding.RowHomeListaDiasBinding;
import garvovex.salud.fragments.EventoPrivadoFragment;
import garvovex.salud.fragments.RegistroTomaFragment;
import garvovex.salud.fragments.treatmentV4.DetalleDeviceV4Fragment;
import garvovex.salud.fragments_autocontroles.AutocontrolGenericFragment;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.controllers.NetControllerRegisterTake;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.retrofit.apimanager.ApiClient;
import garvovex.salud.retrofit.models.TreatmentDetailJSON;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAnimation;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the placeholder row used while mList is empty; ITEM is used for every position
     * otherwise, so the two never mix in one list state.
     */
    private static final int NO_ITEMS = 0;
    private static final int ITEM = 1;
    /**
     * Backing list kept by reference from the caller; rows are removed from it directly or through
     * OnDelete, so the caller's list changes too.
     */
    List<Evento> mList;
    Activity context;
    RecyclerView rv;
    /**
     * Holder created most recently by onCreateViewHolder and returned by getViewholder; it is not
     * tied to any particular position.
     */
    RecyclerView.ViewHolder vh;
    /**
     * One first-entry animation flag per position. It is sized from the list at construction and
     * from getItemCount in setAnimate, so it can be shorter than the list; positions beyond its
     * length never animate.
     */
    boolean[] animate;
    /**
     * When set, remove hands the removal to it instead of editing mList here.
     */
    OnDelete onDelete;

    public HomeAdapter(List<Evento> list, Activity context, RecyclerView recyclerView, OnDelete onDelete) {
        this.mList = list;
        this.context = context;
        this.rv = recyclerView;
        // Starts all false, so rows animate only after setAnimate(true).
        animate = new boolean[list.size()];
        Arrays.fill(animate, false);
        this.onDelete = onDelete;
    }

    Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, the placeholder row: 0 events give 1, and 3 events
        // give 3.
        return mList.isEmpty() ? 1 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The layout follows whether the list is empty right now, as reported for position 0,
        // rather than the viewType argument; the two agree because getItemViewType returns one
        // type for all positions.
        if (getItemViewType(0) == NO_ITEMS) {
            holder = new RecViewHolderEmpty(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.row_home_lista_empty, parent, false));
        } else {
            holder = new RecViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.row_home_lista_dias, parent, false));
        }
        vh = holder;
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        return !mList.isEmpty() ? ITEM : NO_ITEMS;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has nothing to bind.
        if (holder.getItemViewType() != ITEM) {
            return;
        }

        RecViewHolder recHolder = holder instanceof RecViewHolder ? (RecViewHolder) holder : null;
        if (recHolder == null) {
            return;
        }

        if (context == null) {
            return;
        }

        final RowHomeListaDiasBinding b = recHolder.binding;
        // Guards against positions past the flag array, for example after items were added since
        // setAnimate.
        if (animate.length > position) {
            if (animate[position]) {  //animacion para la primera entrada
                // Posted so the view has been laid out before it is measured and expanded. The
                // flag is cleared so each row animates only once, and later rows are delayed more
                // (position 3 waits 3 * 200 = 600 ms).
                // The array is taken now: setAnimate may replace it (shorter) before this runs.
                final boolean[] flags = animate;
                b.base.post(() -> {
                    flags[position] = false;
                    UtilsAnimation.expandH(b.base, position * 200);
                    UtilsAnimation.expand(b.base, position * 200);
                });
            }
        }

        Evento eventoPos = mList.get(position);

        b.dragIcon.setVisibility(Evento.isDraggable(eventoPos) ? View.VISIBLE : View.GONE);

        Drawable icon = null;

        // The treatmentsV4 preference is read on every bind and decides below where the dose unit
        // comes from.
        SharedPreferences sharedPref = context.getSharedPreferences(
                "Garvovex_Preferences", Context.MODE_PRIVATE);
        boolean isTreatmentV4 = sharedPref.getBoolean("treatmentsV4", false);

        switch (eventoPos.getIdTipoEvento()) {
            case 1:

                // Type 1 starts from the logo found by internal name alone, then prefers the logo
                // of the matching entry in TracingManager's list, which also uses that entry's
                // icon name.
                int logo = UtilsAutocontroles.getLogoAutocontrol(mList.get(position).getAutocontrolInternalName(), "");
                icon = AppCompatResources.getDrawable(context, logo);

                Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
                for (Autocontrol autocontrol : autocontroles.getListaAutocontroles())
                    if (autocontrol.getIdAutocontrol() == mList.get(position).getIdAutocontrol()) {
                        icon = AppCompatResources.getDrawable(context,
                                UtilsAutocontroles.getLogoAutocontrol(autocontrol.getInternalName(), autocontrol.getIconName()));
                        break;
                    }

                // This test uses the name-only logo, so when that lookup gives test_blanco the
                // generic home icon wins even over a matching entry's logo.
                if (logo == R.drawable.test_blanco)
                    icon = AppCompatResources.getDrawable(context, R.drawable.autocontrol_home_icon);
                break;
            case 2:
                icon = AppCompatResources.getDrawable(context, R.drawable.tratamiento_icon_home);
                break;
            case 7:
                icon = AppCompatResources.getDrawable(context, R.drawable.autocontrol_logo_home_tabaquismo);
                break;
            // Every other type, including 3, 5 and 6, gets the private-event icon.
            default:
                icon = AppCompatResources.getDrawable(context, R.drawable.evento_privado_blanco);
                break;
        }

        // The colour for the event type tints both the drawable and the ImageView, so the icon
        // shows it whatever colours the drawable has.
        int colorId = ContextCompat.getColor(context, ItemHoraSeparadorAsunto.getColorByTipoEvento(eventoPos.getIdTipoEvento()));
        UtilsColors.setColorFilter(icon, colorId, null);

        b.imageIcon.setImageDrawable(icon);
        b.imageIcon.setColorFilter(colorId);
        b.imageIcon.setVisibility(View.VISIBLE);

        // Events already done are drawn at half opacity.
        if (eventoPos.isAlreadyDone())
            b.imageIcon.setAlpha(0.5f);
        else
            b.imageIcon.setAlpha(1f);


        // The dose line appears only for a take with a non-zero dose.
        if (eventoPos.getToma() == null || eventoPos.getToma().getDosis() == 0) {
            b.textDosis.setVisibility(View.GONE);
        } else {
            b.textDosis.setVisibility(View.VISIBLE);
            String unidadAdministracion;

            // With the V4 flag on, type 2 rows take the unit from the cached V4 treatment matched
            // by drug id (none while the treatments are not loaded yet). Otherwise the unit is read
            // from the local database, and an unknown drug gives an empty unit.
            if (isTreatmentV4 && eventoPos.getIdTipoEvento() == 2) {

                TreatmentsV4 treatments = TratamientosV4Manager.getInstance().getTreatments();
                Farmaco farmacoAux = new Farmaco();
                farmacoAux.setIdFarmaco(eventoPos.getIdFarmaco());
                TreatmentV4 treatmentV4 = treatments.find(farmacoAux);
                unidadAdministracion = treatmentV4 != null ? treatmentV4.getDrug().getUnidadContenido() : "";
            } else {
                DatabaseHandler database = new DatabaseHandler(context);
                Farmaco farmaco = database.getFarmacoById(eventoPos.getIdFarmaco());
                unidadAdministracion = farmaco != null ? farmaco.getUnidadContenido() : "";
            }

            // Example: dose string "2" and unit "mg" give "2 mg"; an empty unit leaves the dose
            // followed by a trailing space.
            String dosis = String.format("%s %s", eventoPos.getToma().getDosisString(), unidadAdministracion);
            b.textDosis.setText(context.getString(R.string.dosis_toma, dosis));
        }

        b.textElemento.setText(UtilsParsers.capitalizamosPrimeraPalabra(eventoPos.getNombre()));

        // Continuous takes show no time.
        if (eventoPos.isTomaContinua()) {
            b.textHora.setVisibility(View.GONE);
        } else {
            b.textHora.setVisibility(View.VISIBLE);
            b.textHora.setText(UtilsFechas.horaToString(eventoPos.getFechaProgramada()));
        }

        // Taps for types that are not listed, such as 7, do nothing. The handler uses the event
        // captured at this bind.
        b.base.setOnClickListener(view -> {
            if (b.imageIcon.getVisibility() != View.VISIBLE) {
                return;
            }

            switch (eventoPos.getIdTipoEvento()) {
                case 2:
                case 5:
                    registrarToma(eventoPos, b);
                    break;
                case 1:
                    registrarAutocontrol(eventoPos);
                    break;
                case 3:
                    verEventoCitaSeleccionado(eventoPos);
                    break;
                case 6:
                    registrarNoPharmacological(eventoPos);
                    break;
            }
        });
    }

    /**
     * Returns the holder created most recently, whatever row it now shows.
     */
    public RecyclerView.ViewHolder getViewholder() {
        return vh;
    }

    public List<Evento> getItemList() {
        return mList;
    }


    /**
     * Replaces the flags with a new array sized to getItemCount, all set to the given value. For
     * an empty list that is one flag, for the placeholder position.
     */
    public void setAnimate(boolean animate) {
        this.animate = new boolean[getItemCount()];
        Arrays.fill(this.animate, animate);
    }


    /**
     * Returns null instead of throwing for a position outside the list, such as
     * RecyclerView.NO_POSITION (-1).
     */
    Evento getEvento(int pos) {
        try {
            return mList.get(pos);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Entry point for a swipe. Apart from the delete case, only types 2 and 5 react, and every
     * other type leaves the list untouched.
     */
    void deleteItem(int position, RecyclerView.ViewHolder holder, boolean delete) {
        Evento evento = mList.get(position);

        // Si se supone que hay que eliminarlo, pues lo eliminamos directamente
        if (delete) {
            remove(position);
            return;
        }

        // caso contrario, solo vamos a realizar alguna acción en funcion de que contenido tiene
        switch (evento.getIdTipoEvento()) {
            case 2:
            case 5:
                if (!evento.isModuloPinchazos()) {
                    // Stays null when there is no Activity, which counts as the flag being off.
                    Boolean isTreatmentsV4 = null;
                    if (context != null) {
                        SharedPreferences sharedPref = context.getSharedPreferences(
                                "Garvovex_Preferences", Context.MODE_PRIVATE);
                        isTreatmentsV4 = sharedPref.getBoolean("treatmentsV4", false);
                    }

                    boolean action = false;
                    if (isTreatmentsV4 != null && isTreatmentsV4) {
                        TreatmentV4 tV4 = TratamientosV4Manager.getInstance().getTreatment(evento.getIdTratamiento());
                        if (tV4 != null && tV4.getDevice() != null) {
                            // Device treatment. Couldn't be registered by here (show a message instead)
                            Toast.toastOrSnack(holder.itemView, R.string.error_funcionalidad_evento);
                            // Rebinds the row so the swiped item is drawn in place again instead
                            // of being registered.
                            notifyItemChanged(position);
                            action = true;
                        }
                    }
                    if (!action) {
                        registroTomaFragment(evento, position, holder);
                    }
                } else {
                    //comprobamos si la fecha programada del evento es anterior al momento actual, para
                    //poder registrar la toma, si no, mostramos un mensaje de error
                    Calendar momentoActual = Calendar.getInstance();
                    // Takes may be registered up to 30 minutes early. Scheduled at 10:20 with the
                    // clock at 10:00, the event is before the 10:30 limit and proceeds; scheduled
                    // at 10:45, it is refused and the row is rebound.
                    momentoActual.add(Calendar.MINUTE, 30);
                    if (evento.getFechaProgramada().before(momentoActual))
                        registroTomaFragment(evento, position, holder);
                    else {
                        Toast.toastOrSnack(holder.itemView, R.string.no_acceder_toma_futura);
                        notifyItemChanged(position);
                    }
                }
                break;
        }
    }

    /**
     * Marks the event taken before anything is sent, and callFail undoes the mark. The loader
     * shown here is hidden on each outcome: when the detail call fails or has no body, and when
     * the take request ends.
     */
    private void registroTomaFragment(Evento evento, int position, RecyclerView.ViewHolder holder) {
        NetLoaderWidget.show(context);
        evento.setTomado(true);
        evento.setFechaValidacion(GregorianCalendar.getInstance());

        // Clears the taken mark, refreshes the rows from the event's current position on (none once
        // it has left the list) and reports the failure on the UI thread.
        Runnable callFail = () -> {
            evento.setTomado(false);
            evento.setFechaValidacion(null);
            if (context != null) {
                // The position is looked up again because rows may have moved or gone while the
                // request ran; that row and every row after it are refreshed.
                int current = mList.indexOf(evento);
                if (current >= 0) {
                    notifyItemChanged(current);
                    notifyItemRangeChanged(current, getItemCount());
                }
                context.runOnUiThread(() -> Toast.toastOrSnack(holder.itemView, R.string.evento_enviado_KO));
            }
        };

        Runnable callRegisterTake = () -> {

            // Type 5 events are sent as punctual takes, and type 2 events as not punctual.
            boolean punctual = (evento.getIdTipoEvento() == 5);
            NetControllerRegisterTake netControllerRegisterTake = new NetControllerRegisterTake(context, punctual, evento);
            netControllerRegisterTake.setOnEndListener(success -> {
                // Runs before the hop to the UI thread, so the loader is hidden even when there is
                // no Activity.
                NetLoaderWidget.hide();

                if (context != null) {
                    context.runOnUiThread(() -> {
                        if (success) {
                            // The message goes on the row's parent view, not on the row that is
                            // about to be removed; a detached row has no parent and gets no
                            // message.
                            View parentView = (View) holder.itemView.getParent();
                            if (parentView != null && parentView.getContext() != null) {
                                String message = parentView.getContext().getString(R.string.enviar_registro_OK);
                                Toast.toastOrSnack(parentView, message);
                            }
                            // The list may have changed while the take was sent: the event is
                            // removed where it stands now, and not at all once it has left.
                            int current = mList.indexOf(evento);
                            if (current >= 0) remove(current);
                        } else {
                            // On failure the taken mark is undone and callFail posts its own
                            // message, then a second message follows here.
                            callFail.run();
                            Toast.toastOrSnack(holder.itemView, R.string.enviar_registro_KO);
                        }
                    });
                }

            });

            netControllerRegisterTake.request();
        };

        // Without a take, the treatment detail is fetched first. Registration only proceeds after
        // a response that has a body; one without a body fails like a failed call.
        if (evento.getToma() == null) {
            // Cookie and token are read with an empty default and sent with the treatment id.
            ApiClient.getApiManager()
                    .getTreatmentDetail(PreferencesHelper.getCookie(""), PreferencesHelper.getToken(""),
                            evento.getIdTratamiento())
                    .enqueue(new Callback<List<TreatmentDetailJSON>>() {
                        @Override
                        public void onResponse(@NonNull Call<List<TreatmentDetailJSON>> call,
                                               @NonNull Response<List<TreatmentDetailJSON>> response) {
                            if (response.body() != null) {
                                Date eventDate = UtilsFechas.castingCalendarToDate(evento.getFechaProgramada());
                                // Each detail scheduled on the event's day overwrites dose and
                                // remarks, so with several on that day the last one wins.
                                // Registration goes ahead even when none matched.
                                for (TreatmentDetailJSON treatmentDetail : response.body()) {
                                    Date treatDate = UtilsFechas.stringToFecha(treatmentDetail.getScheduledDate());
                                    if (UtilsFechas.isTheSameDay(treatDate, eventDate)) {
                                        if (treatmentDetail.getDose() != null) {
                                            // The take is created only once, on the first matching
                                            // detail that has a dose.
                                            if (evento.getToma() == null) evento.setToma(new Toma());
                                            evento.getToma().setDosis(treatmentDetail.getDose().toString());
                                        }
                                        if (treatmentDetail.getRemarks() != null) {
                                            evento.setObservaciones(treatmentDetail.getRemarks());
                                        }
                                    }
                                }
                                callRegisterTake.run();
                            } else {
                                callFail.run();
                                NetLoaderWidget.hide();
                            }

                        }

                        @Override
                        public void onFailure(@NonNull Call<List<TreatmentDetailJSON>> call,
                                              @NonNull Throwable t) {
                            callFail.run();
                            NetLoaderWidget.hide();
                        }
                    });
        } else {
            callRegisterTake.run();
        }
    }

    /**
     * The view may be absent when the row is off screen. The list change waits until the shrink
     * animation ends, and then takes the event where it stands in the list by then (nothing is
     * removed once it has left). A set OnDelete takes over removal and notification; otherwise the
     * item is removed here.
     */
    void remove(int position) {
        // The event is kept now so that the deferred removal can find it again after other rows
        // shift.
        Evento evento = mList.get(position);
        View v = null;
        if (rv.getLayoutManager() != null) {
            v = rv.getLayoutManager().findViewByPosition(position);
        }
        UtilsAnimation.shrink(v, () -> {
            int current = mList.indexOf(evento);
            if (current < 0) return;
            if (onDelete != null) {
                onDelete.callOnDelete(mList, current);
            } else {
                mList.remove(current);
                notifyItemRemoved(current);
            }
        });
    }

    /**
     * Builds a lookup key from the event and swaps it for the matching entry in TracingManager's
     * list: by id when the id is positive, otherwise by internal name. With no list or no match,
     * the key itself goes to the fragment.
     */
    void registrarAutocontrol(Evento eventoPos) {
        Autocontrol autocontrol = new Autocontrol();
        autocontrol.setIdAutocontrol(eventoPos.getIdAutocontrol());
        autocontrol.setInternalName(eventoPos.getAutocontrolInternalName());

        Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
        if (autocontroles != null)
            if (autocontrol.getIdAutocontrol() > 0) {

                for (Autocontrol v : autocontroles.getListaAutocontroles())
                    if (autocontrol.getIdAutocontrol() == v.getIdAutocontrol()) {
                        autocontrol = v;
                        break;
                    }
            } else if (autocontrol.getInternalName() != null) {
                for (Autocontrol v : autocontroles.getListaAutocontroles())
                    if (v.getInternalName().equals(autocontrol.getInternalName())) {
                        autocontrol = v;
                        break;
                    }
            }


        Fragment fragment;

        // The NET_MD target picks from the diaries selection, and every other target uses the
        // general selection. A null fragment means nothing opens.
        if (AppTarget.NET_MD == GlobalVariables.appTarget)
            fragment = UtilsAutocontroles.selectDiariosFromAgenda(autocontrol);
        else
            fragment = UtilsAutocontroles.selectAutocontrolFragment(autocontrol);

        if (fragment != null) {
            Bundle args = new Bundle();
            args.putSerializable("Autocontrol", autocontrol);
            args.putSerializable("Evento", eventoPos);
            // color_rl carries the colour resource id for the event type, not a resolved colour.
            args.putInt("color_rl", ItemHoraSeparadorAsunto.getColorByTipoEvento(eventoPos.getIdTipoEvento()));
            fragment.setArguments(args);
            switchFragment(fragment);
        }
    }

    /**
     * Tap path for types 2 and 5. An event without a take does nothing here, while the swipe path
     * fetches the treatment detail first. A V4 device treatment opens its device detail here,
     * where a swipe only shows a message.
     */
    void registrarToma(Evento eventoPos, RowHomeListaDiasBinding b) {
        if (eventoPos.getToma() != null) {
            //comprobamos si la fecha programada del evento es anterior al momento actual, para
            //poder registrar la toma, si no, mostramos un mensaje de error
            if (eventoPos.isModuloPinchazos()) {
                // Same 30-minute early allowance as in deleteItem.
                Calendar momentoActual = Calendar.getInstance();
                momentoActual.add(Calendar.MINUTE, 30);
                if (eventoPos.getFechaProgramada().before(momentoActual)) {
                    RegistroTomaFragment registroTomaFragment = new RegistroTomaFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("Evento", eventoPos);
                    registroTomaFragment.setArguments(args);
                    switchFragment(registroTomaFragment);
                } else {
                    Toast.toastOrSnack(b.base, R.string.no_acceder_toma_futura);
                }
            } else {
                Boolean isTreatmentsV4 = null;
                if (context != null) {
                    SharedPreferences sharedPref = context.getSharedPreferences(
                            "Garvovex_Preferences", Context.MODE_PRIVATE);
                    isTreatmentsV4 = sharedPref.getBoolean("treatmentsV4", false);
                }

                boolean action = false;
                if (isTreatmentsV4 != null && isTreatmentsV4) {
                    TreatmentV4 tV4 = TratamientosV4Manager.getInstance()
                            .getTreatment(eventoPos.getIdTratamiento());
                    if (tV4 != null && tV4.getDevice() != null) {
                        DetalleDeviceV4Fragment detalleDeviceV4Fragment = new DetalleDeviceV4Fragment();
                        Bundle args = new Bundle();
                        args.putSerializable("treatmentV4fragment:tratamiento", tV4);
                        detalleDeviceV4Fragment.setArguments(args);
                        switchFragment(detalleDeviceV4Fragment);
                        action = true;
                    }
                }

                if (!action) {
                    RegistroTomaFragment registroTomaFragment = new RegistroTomaFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("Evento", eventoPos);
                    registroTomaFragment.setArguments(args);
                    switchFragment(registroTomaFragment);
                }
            }
        }
    }

    void verEventoCitaSeleccionado(Evento eventoPos) {
        EventoPrivadoFragment eventoPrivadoFragment = new EventoPrivadoFragment();
        Bundle args = new Bundle();
        args.putSerializable("Evento", eventoPos);
        eventoPrivadoFragment.setArguments(args);
        switchFragment(eventoPrivadoFragment);
    }

    /**
     * Looks up the form among the V4 treatments' non-pharmacological forms, by id when it is
     * positive and otherwise by internal name. With no match it falls back to the key built from
     * the event. The form travels under the same "Autocontrol" key that registrarAutocontrol uses.
     */
    void registrarNoPharmacological(Evento eventoPos) {
        Form form = new Form();
        form.setIdAutocontrol(eventoPos.getIdAutocontrol());
        form.setInternalName(eventoPos.getAutocontrolInternalName());
        form.setIdForm(eventoPos.getIdAutocontrol()); // idAutocontrol == idForm

        TreatmentsV4 treatments = TratamientosV4Manager.getInstance().getTreatments();
        if (treatments != null)
            if (form.getIdAutocontrol() > 0) {
                for (TreatmentV4 t : treatments)
                    if (t.getNonpharmacological() != null &&
                            form.getIdForm() == t.getNonpharmacological().getIdForm()) {
                        form = t.getNonpharmacological();
                        break;
                    }
            } else if (form.getInternalName() != null) {
                for (TreatmentV4 t : treatments)
                    if (t.getNonpharmacological() != null &&
                            t.getNonpharmacological().getInternalName().equals(form.getInternalName())) {
                        form = t.getNonpharmacological();
                        break;
                    }
            }

        AutocontrolGenericFragment fragment = new AutocontrolGenericFragment();
        Bundle args = new Bundle();
        args.putSerializable("Autocontrol", form);
        args.putSerializable("Evento", eventoPos);
        args.putInt("color_rl", ItemHoraSeparadorAsunto.getColorByTipoEvento(eventoPos.getIdTipoEvento()));
        fragment.setArguments(args);
        switchFragment(fragment);
    }

    /**
     * Fragments open only when the Activity is a HomeActivity; any other host drops them.
     */
    void switchFragment(Fragment fragment) {
        if (context == null) return;
        if (context instanceof HomeActivity)
            ((HomeActivity) context).switchContent(fragment);
    }

    /**
     * Implementers get the live list and the event's current index and must remove the item and
     * notify themselves; the adapter does neither when one is set.
     */
    public interface OnDelete {
        void callOnDelete(List<Evento> list, int pos);
    }

    /**
     * Holds the data binding for a normal row, which onBindViewHolder and the swipe callback both
     * use.
     */
    class RecViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        RowHomeListaDiasBinding binding;

        public RecViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            binding = (RowHomeListaDiasBinding) DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Placeholder row shown while the list is empty; nothing is bound to it.
     */
    class RecViewHolderEmpty extends RecyclerView.ViewHolder {

        public RecViewHolderEmpty(View itemView) {
            super(itemView);
        }
    }
}
