/*
 * Builds a home screen with a pager of advice cards on top and a list of pending agenda events
 * below. populate fills both and listeners wires the pager, and both run whenever the view is
 * created or onRefresh is called. Subclasses supply the cards through getConsejosPagerItem; the
 * events come from UtilsAgenda, sorted against the current time with null and already done events
 * left out. Tapping a row opens the screen for its event type through the hosting
 * BaseHomeActivity. Swiping a medication row left registers the take over the network, then
 * shrinks and removes the row. An owner's page listener has to be set with setOnPageListener
 * before the view is built or refreshed for it to be hooked in.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.custom_controls.ItemHoraSeparadorAsunto;
import garvovex.salud.databinding.HomeAgendaItemBinding;
import garvovex.salud.databinding.HomeConsejoItemBinding;
import garvovex.salud.databinding.HomeFragmentAgendaBinding;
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
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsAnimation;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsFechas;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HomeAgendaFragmentAbstract extends Fragment {
    private HomeFragmentAgendaBinding binding;
    private AgendaHomeAdapter agendaAdapter;
    private HomeConsejosViewPagerAdapter homeConsejosPagerAdapter;
    /**
     * Page listener supplied from outside; listeners wraps it for the pager, and the prev/next
     * arrows also call its onPageSelected directly.
     */
    private ViewPager.SimpleOnPageChangeListener mOnFirstPageListener;
    /**
     * Kept across refreshes so populate can detach the previous swipe handler before attaching a
     * new one.
     */
    private ItemTouchHelper tHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = HomeFragmentAgendaBinding.inflate(inflater);

        // Both steps are repeated by onRefresh on the same binding, so each is written to run more
        // than once.
        populate();
        listeners();

        return binding.getRoot();
    }

    private void populate() {
        // The pager adapter is created once per binding; later calls reuse it and only swap its
        // cards.
        if (binding.vpConsejos.getAdapter() == null) {
            homeConsejosPagerAdapter = new HomeConsejosViewPagerAdapter(getChildFragmentManager());
            binding.vpConsejos.setAdapter(homeConsejosPagerAdapter);
        }

        ConsejosPagerItem[] consejosPagerItem = this.getConsejosPagerItem();

        // Arrays.equals compares cards with ConsejosPagerItem.equals (same text and image), so
        // unchanged cards on refresh keep the current pages and position, and any difference
        // rebuilds every page.
        if (!Arrays.equals(consejosPagerItem, homeConsejosPagerAdapter.getItems()))
            homeConsejosPagerAdapter.setItems(consejosPagerItem, v1 -> {
                int item = binding.vpConsejos.getCurrentItem() - 1;
                binding.vpConsejos.setCurrentItem(item, true);
                if (mOnFirstPageListener != null)
                    mOnFirstPageListener.onPageSelected(item);
            }, v1 -> {
                // Next arrow: the same one page forward. Which arrows a card shows comes from
                // setItems, so the first page has no previous arrow and the last has no next.
                int item = binding.vpConsejos.getCurrentItem() + 1;
                binding.vpConsejos.setCurrentItem(item, true);
                if (mOnFirstPageListener != null)
                    mOnFirstPageListener.onPageSelected(item);
            });

        binding.vpConsejos.setPagingEnabled(true);

        // Only events not yet done reach the list; null entries in the prepared list are skipped.
        final List<Evento> listaEventos = new ArrayList<>();
        final Eventos eventos = UtilsAgenda.preparaListaTotalEventos(getActivity());
        // Sorted against the current time before filtering, so the list keeps the order
        // sortEventos gives for now.
        UtilsAgenda.sortEventos(getActivity(), eventos, new Date());
        for (Evento evento : eventos.getListaEventos()) {
            if (evento != null)
                if (!evento.isAlreadyDone())
                    listaEventos.add(evento);
        }


        // The adapter keeps listaEventos itself as its list, so OnDelete receives this same list
        // object and removing from it shrinks listaEventos too.
        agendaAdapter = new AgendaHomeAdapter(listaEventos, getActivity(), binding.rvAgenda, (list, position) -> {
            // Runs after a row's shrink animation; it closes any loader left open by a take and
            // stops there if the activity is gone or finishing.
            NetLoaderWidget.hide();
            if (getActivity() != null && !getActivity().isFinishing()) {

                // Guards against a position past the end: position 4 in a 4-item list removes
                // nothing.
                if (list.size() > position) {
                    list.remove(position);
                }

                runOnUiThread(() -> {
                    // Since list is listaEventos, equality holds and a single removal is notified;
                    // a different list would replace the contents and refresh every row.
                    if (!list.equals(listaEventos)) {
                        listaEventos.clear();
                        listaEventos.addAll(list);
                        agendaAdapter.notifyDataSetChanged();
                    } else {
                        agendaAdapter.notifyItemRemoved(position);
                    }
                });
            }
        });

        // The adapter goes both to the data binding variable and straight to the RecyclerView.
        binding.setAgendaAdapter(agendaAdapter);

        binding.rvAgenda.setAdapter(agendaAdapter);

        ItemTouchHelper.Callback callback = new AgendaHomeAdapterSwipe(agendaAdapter);
        // Detaching the previous helper on refresh keeps one swipe handler per RecyclerView, so
        // one swipe is not handled twice.
        if (tHelper != null)
            tHelper.attachToRecyclerView(null);
        tHelper = new ItemTouchHelper(callback);
        tHelper.attachToRecyclerView(binding.rvAgenda);
    }

    private void listeners() {

        // All page listeners are cleared on each call, so repeated refreshes never stack wrappers;
        // with no owner listener the pager is left with none.
        binding.vpConsejos.clearOnPageChangeListeners();
        if (mOnFirstPageListener != null) {
            binding.vpConsejos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    mOnFirstPageListener.onPageScrolled(i, v, i1);
                }

                @Override
                public void onPageSelected(int i) {
                    // The current page is re-measured before the owner hears of the selection.
                    binding.vpConsejos.reMeasureCurrentPage(i);
                    mOnFirstPageListener.onPageSelected(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    mOnFirstPageListener.onPageScrollStateChanged(i);
                }
            });
        }
    }

    /**
     * Rebuilds cards and events and rewires the pager; both steps use the binding, so the view has
     * to exist.
     */
    public void onRefresh() {
        this.populate();
        this.listeners();
    }

    /**
     * The runnable is dropped, not queued, when no activity is attached or it is finishing.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Takes effect at the next listeners call, from onCreateView or onRefresh.
     */
    public void setOnPageListener(ViewPager.SimpleOnPageChangeListener onPageChangeListener) {
        mOnFirstPageListener = onPageChangeListener;
    }

    /**
     * Cards to show, in page order; populate compares them with the shown cards on every call.
     */
    abstract ConsejosPagerItem[] getConsejosPagerItem();

    /**
     * Called by AgendaHomeAdapter.remove after the shrink animation, with the adapter's list and
     * the event's index at that moment.
     */
    private interface OnDelete {
        void callOnDelete(List<Evento> list, int position);
    }

    /**
     * Adapter for agenda events. A tap opens a screen chosen by event type. A swipe goes to
     * deleteItem, which marks and sends a medication take and, on success, removes the row through
     * remove.
     */
    public static class AgendaHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Evento> mList;
        Activity context;
        /**
         * Last holder built by onCreateViewHolder.
         */
        RecyclerView.ViewHolder vh;
        RecyclerView rv;
        /**
         * One flag per row, sized at construction or by setAnimate; a true flag makes that row
         * play its expand animation once at its next bind.
         */
        boolean[] animate;
        OnDelete onDelete;

        public AgendaHomeAdapter(List<Evento> mList, Activity context, RecyclerView rv, OnDelete onDelete) {
            this.mList = mList;
            this.context = context;
            this.rv = rv;
            this.animate = new boolean[mList.size()];
            Arrays.fill(this.animate, false);
            this.onDelete = onDelete;
        }

        Context getContext() {
            return context;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_agenda_item, parent, false);

            vh = new RecViewHolder(itemView);

            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
            if (holder instanceof RecViewHolder) {
                RecViewHolder vh = (RecViewHolder) holder;

                if (context != null) {
                    final HomeAgendaItemBinding binding = vh.binding;
                    final Evento evento = mList.get(index);

                    // The length check keeps rows added after the array was sized from indexing
                    // past it: with 3 flags, row 5 never animates.
                    if (animate.length > index && animate[index]) {
                        // Posted so the animation starts after the row is laid out; the flag is
                        // cleared first so a rebind does not replay it. Rows are staggered by 200
                        // × index, so row 3 gets 600.
                        binding.base.post(() -> {
                            animate[index] = false;
                            UtilsAnimation.expandH(binding.base, 200 * index);
                            UtilsAnimation.expand(binding.base, 200 * index);
                        });
                    }

                    binding.setEvento(evento);

                    // Open the screen matching the event type
                    binding.base.setOnClickListener(v -> {
                        // Types 2 and 5 share one handler; types other than 1, 2, 3, 5 and 6
                        // ignore the tap.
                        switch (evento.getIdTipoEvento()) {
                            case 1:
                                registrarAutocontrol(evento);
                                break;
                            case 2:
                            case 5:
                                registrarToma(evento, binding);
                                break;
                            case 3:
                                verEventoCitaSeleccionado(evento);
                                break;
                            case 6:
                                registrarNoPharmacological(evento);
                                break;
                        }
                    });
                }
            }
        }

        public List<Evento> getItemList() {
            return this.mList;
        }

        /**
         * Replaces the flags with one per current row, all set to anim; it has to run before the
         * rows are rebound for the next bind to read them.
         */
        public void setAnimate(boolean anim) {
            this.animate = new boolean[getItemCount()];
            Arrays.fill(animate, anim);
        }

        /**
         * Returns null for a position outside the list, such as the -1 RecyclerView reports for a
         * holder with no adapter position, so the swipe callback can ask about any holder.
         */
        Evento getEvento(int position) {
            try {
                return mList.get(position);
            } catch (Exception ignored) {

            }
            return null;
        }

        /**
         * Entry point for a swipe. Unforced, only types 2 and 5 are handled. An event with
         * isModuloPinchazos set needs a scheduled time less than 30 minutes ahead. Other
         * medication events are refused when the "treatmentsV4" preference is on and their
         * treatment has a device, and are registered otherwise. A refused swipe rebinds the row
         * with notifyItemChanged so it returns to place.
         */
        void deleteItem(final int position, RecyclerView.ViewHolder recViewHolder, boolean permitirForzarEliminar) {
            final Evento evento = mList.get(position);

            if (!permitirForzarEliminar) {
                // Only medication events can be registered by swiping
                if (evento.getIdTipoEvento() == 2 || evento.getIdTipoEvento() == 5) {
                    if (evento.isModuloPinchazos()) {
                        // The cut-off is now plus 30 minutes: at 10:00 a take scheduled for 10:20
                        // goes ahead, and one for 10:45 shows a toast.
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.MINUTE, 30);
                        if (evento.getFechaProgramada().before(c)) {
                            registroTomaFragment(evento, position, recViewHolder);
                        } else {
                            Toast.toastOrSnack(recViewHolder.itemView, R.string.no_acceder_toma_futura);
                            notifyItemChanged(position);
                        }
                    } else {
                        boolean treatmentV4 = false;
                        if (context != null) {
                            // Reads the "treatmentsV4" flag from the app preferences, false when
                            // unset.
                            Boolean treatmentBoolean = context.getSharedPreferences(
                                    "Garvovex_Preferences", Context.MODE_PRIVATE)
                                    .getBoolean("treatmentsV4", false);
                            if (treatmentBoolean) {
                                TreatmentV4 treatmentV4object =
                                        TratamientosV4Manager.getInstance().getTreatment(evento.getIdTratamiento());
                                if (treatmentV4object != null && treatmentV4object.getDevice() != null) {
                                    treatmentV4 = true;
                                    Toast.toastOrSnack(recViewHolder.itemView, R.string.error_funcionalidad_evento);
                                    notifyItemChanged(position);
                                }
                            }
                        }

                        if (!treatmentV4) {
                            registroTomaFragment(evento, position, recViewHolder);
                        }
                    }
                }
            } else {
                // The forced path skips every type and time check.
                this.mList.remove(position);
                this.remove(position);
            }
        }

        /**
         * Marks the event taken with the current time before anything is sent, and callFail undoes
         * both marks if a request fails. When the event has no Toma yet, dose and remarks are
         * first fetched from the treatment detail and the take is registered after that.
         */
        private void registroTomaFragment(final Evento evento, int position, RecyclerView.ViewHolder recViewHolder) {
            NetLoaderWidget.show(context);

            evento.setTomado(true);
            evento.setFechaValidacion(GregorianCalendar.getInstance());

            // Undoes the optimistic marks and refreshes the event's row and every row after it.
            // The row is found by indexOf, since the list may have moved meanwhile, and the event
            // is not re-added once it has left.
            Runnable callFail = () -> {
                evento.setTomado(false);
                evento.setFechaValidacion(null);
                if (context != null) {
                    int current = mList.indexOf(evento);
                    if (current >= 0) {
                        notifyItemChanged(current);
                        notifyItemRangeChanged(current, getItemCount());
                    }
                    context.runOnUiThread(() -> {
                        Toast.toastOrSnack(recViewHolder.itemView, R.string.evento_enviado_KO);
                    });
                }
            };

            Runnable callRegisterTake = () -> {
                // The boolean argument is true for type 5 and false for type 2.
                NetControllerRegisterTake nc = new NetControllerRegisterTake(context, (evento.getIdTipoEvento() == 5), evento);

                // v is the outcome of the request: true removes the row, false undoes the marks
                // and shows a failure message.
                nc.setOnEndListener(v -> {
                    NetLoaderWidget.hide();
                    if (context != null) {
                        context.runOnUiThread(() -> {
                            if (v) {
                                // The toast is anchored to the RecyclerView, the row's parent,
                                // because the row is about to shrink away; a row already detached
                                // gets no toast.
                                final View aux = (View) recViewHolder.itemView.getParent();

                                if (aux != null && aux.getContext() != null) {
                                    Toast.toastOrSnack(aux, aux.getContext().getString(R.string.enviar_registro_OK));
                                }

                                // The list may have changed while the take was sent: the event
                                // is removed where it stands now, and not at all once it has left.
                                int current = mList.indexOf(evento);
                                if (current >= 0) remove(current);
                            } else {
                                callFail.run();
                                Toast.toastOrSnack(recViewHolder.itemView, R.string.enviar_registro_KO);
                            }
                        });
                    }
                });

                nc.request();
            };
            // An event without a Toma has no dose yet, so the detail is fetched first; with one,
            // the take is sent at once.
            if (evento.getToma() == null) {
                ApiClient.getApiManager()
                        .getTreatmentDetail(PreferencesHelper.getCookie(""),
                                PreferencesHelper.getToken(""),
                                evento.getIdTratamiento())
                        .enqueue(new Callback<List<TreatmentDetailJSON>>() {
                            @Override
                            public void onResponse(Call<List<TreatmentDetailJSON>> call, Response<List<TreatmentDetailJSON>> response) {
                                if (response.body() != null) {
                                    // Each detail entry on the same calendar day as the event's
                                    // scheduled time sets the dose and remarks, and a later entry
                                    // that day overwrites an earlier one. With entries for Monday
                                    // and Tuesday and an event on Tuesday, only the second is
                                    // used.
                                    for (TreatmentDetailJSON item : response.body()) {
                                        Date date = UtilsFechas.stringToFecha(item.getScheduledDate());
                                        Date dateEvento = UtilsFechas.castingCalendarToDate(evento.getFechaProgramada());

                                        if (UtilsFechas.isTheSameDay(date, dateEvento)) {
                                            if (item.getDose() != null) {
                                                if (evento.getToma() == null) evento.setToma(new Toma());
                                                evento.getToma().setDosis(item.getDose().toString());
                                            }
                                            if (item.getRemarks() != null) {
                                                evento.setObservaciones(item.getRemarks());
                                            }
                                        }
                                    }
                                    // The take is sent even when no entry matched, in which case
                                    // the event still has no Toma.
                                    callRegisterTake.run();
                                } else {
                                    // A response with no body counts as a failure: the marks are
                                    // undone and the loader is closed.
                                    callFail.run();
                                    NetLoaderWidget.hide();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<TreatmentDetailJSON>> call, Throwable t) {
                                callFail.run();
                                NetLoaderWidget.hide();
                            }
                        });
            } else {
                callRegisterTake.run();
            }

        }

        /**
         * The row shrinks first, then the owner's OnDelete removes the event where it stands in the
         * list by then (nothing is removed once it has left). Without one, it is removed and
         * notified here. findViewByPosition returns null for a row that is not laid out.
         */
        void remove(int position) {
            // The event is captured now because position may no longer point to it when the
            // animation ends.
            Evento evento = mList.get(position);
            UtilsAnimation.shrink(rv.getLayoutManager() != null ? rv.getLayoutManager().findViewByPosition(position) : null, () -> {
                int current = mList.indexOf(evento);
                if (current < 0) return;
                if (onDelete != null) {
                    onDelete.callOnDelete(mList, current);
                } else {
                    this.mList.remove(current);
                    notifyItemRemoved(current);
                }
            });
        }

        /**
         * Builds a lookup key from the event, then swaps in the full Autocontrol held by
         * TracingManager: by id when the id is above 0, otherwise by internal name. With no match,
         * or no list loaded, the bare key object is passed on.
         */
        void registrarAutocontrol(Evento evento) {
            Autocontrol autocontrol = new Autocontrol();
            autocontrol.setIdAutocontrol(evento.getIdAutocontrol());
            autocontrol.setInternalName(evento.getAutocontrolInternalName());

            Fragment fragment;

            Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
            if (autocontroles != null) {
                if (autocontrol.getIdAutocontrol() > 0) {
                    for (Autocontrol candidate : autocontroles.getListaAutocontroles()) {
                        if (autocontrol.getIdAutocontrol() == candidate.getIdAutocontrol()) {
                            autocontrol = candidate;
                            break;
                        }
                    }
                } else if (autocontrol.getInternalName() != null) {
                    for (Autocontrol candidate : autocontroles.getListaAutocontroles()) {
                        if (candidate.getInternalName().equals(autocontrol.getInternalName())) {
                            autocontrol = candidate;
                            break;
                        }
                    }
                }
            }

            // The NET_MD target chooses among diary screens; every other target uses the general
            // autocontrol selector.
            if (AppTarget.NET_MD == GlobalVariables.appTarget) {
                fragment = UtilsAutocontroles.selectDiariosFromAgenda(autocontrol);
            } else {
                fragment = UtilsAutocontroles.selectAutocontrolFragment(autocontrol);
            }

            // A null fragment means no screen fits this autocontrol, and the tap does nothing.
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Autocontrol", autocontrol);
                bundle.putSerializable("Evento", evento);
                // The colour for the event's type goes along under "color_rl".
                bundle.putInt("color_rl", ItemHoraSeparadorAsunto.getColorByTipoEvento(evento.getIdTipoEvento()));
                fragment.setArguments(bundle);

                switchFragment(fragment);
            }
        }

        /**
         * Only events that already have a Toma open a screen; taps on the rest do nothing. Events
         * with isModuloPinchazos follow the same 30-minute cut-off as swipes. Other events open
         * the device detail when the "treatmentsV4" flag is on and the treatment has a device, and
         * the take form otherwise.
         */
        void registrarToma(Evento evento, HomeAgendaItemBinding binding) {
            if (evento.getToma() != null) {
                if (evento.isModuloPinchazos()) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.MINUTE, 30);
                    if (evento.getFechaProgramada().before(c)) {
                        RegistroTomaFragment fragment = new RegistroTomaFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Evento", evento);
                        fragment.setArguments(bundle);
                        switchFragment(fragment);
                    } else
                        Toast.toastOrSnack(binding.base, R.string.no_acceder_toma_futura);
                } else {
                    boolean treatmentV4 = false;
                    if (context != null) {
                        Boolean treatmentBoolean = context.getSharedPreferences(
                                "Garvovex_Preferences", Context.MODE_PRIVATE)
                                .getBoolean("treatmentsV4", false);
                        if (treatmentBoolean) {
                            TreatmentV4 treatmentV4object =
                                    TratamientosV4Manager.getInstance().getTreatment(evento.getIdTratamiento());
                            if (treatmentV4object != null && treatmentV4object.getDevice() != null) {

                                treatmentV4 = true;

                                // The device screen receives the treatment, not the event.
                                DetalleDeviceV4Fragment fragment = new DetalleDeviceV4Fragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("treatmentV4fragment:tratamiento", treatmentV4object);
                                fragment.setArguments(bundle);
                                switchFragment(fragment);
                            }
                        }
                    }

                    if (!treatmentV4) {
                        RegistroTomaFragment fragment = new RegistroTomaFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Evento", evento);
                        fragment.setArguments(bundle);
                        switchFragment(fragment);
                    }
                }
            }
        }

        /**
         * Opens the event detail screen with the event as its only argument.
         */
        void verEventoCitaSeleccionado(Evento evento) {
            EventoPrivadoFragment fragment = new EventoPrivadoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Evento", evento);
            fragment.setArguments(bundle);
            switchFragment(fragment);
        }

        /**
         * Starts from a Form keyed by the event's autocontrol id, which also serves as form id,
         * and its internal name. It then looks for a treatment whose non-pharmacological form
         * matches, by form id when the id is above 0 and otherwise by internal name. With no match
         * the bare Form is passed on.
         */
        void registrarNoPharmacological(Evento evento) {
            Form autocontrol = new Form();
            final Form form = autocontrol;
            form.setIdAutocontrol(evento.getIdAutocontrol());
            form.setInternalName(evento.getAutocontrolInternalName());
            form.setIdForm(evento.getIdAutocontrol());

            TreatmentsV4 treatments = TratamientosV4Manager.getInstance().getTreatments();
            if (treatments != null) {
                if (form.getIdAutocontrol() > 0) {
                    for (TreatmentV4 treatment : treatments) {
                        if (treatment.getNonpharmacological() != null && form.getIdForm() == treatment.getNonpharmacological().getIdForm()) {
                            autocontrol = treatment.getNonpharmacological();
                            break;
                        }
                    }
                } else if (form.getInternalName() != null) {
                    for (TreatmentV4 treatment : treatments) {
                        if (treatment.getNonpharmacological() != null && treatment.getNonpharmacological().getInternalName().equals(form.getInternalName())) {
                            autocontrol = treatment.getNonpharmacological();
                            break;
                        }
                    }
                }
            }

            AutocontrolGenericFragment fragment = new AutocontrolGenericFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("Autocontrol", autocontrol);
            bundle.putSerializable("Evento", evento);
            bundle.putInt("color_rl", ItemHoraSeparadorAsunto.getColorByTipoEvento(evento.getIdTipoEvento()));
            fragment.setArguments(bundle);

            switchFragment(fragment);
        }

        /**
         * Navigation goes through BaseHomeActivity.switchContent; with any other activity, or
         * none, the call is ignored.
         */
        void switchFragment(Fragment fragment) {
            if (context == null) {
                return;
            }

            if (context instanceof BaseHomeActivity) {
                BaseHomeActivity ha = (BaseHomeActivity) context;
                ha.switchContent(fragment);
            }
        }
    }

    /**
     * Holds the data binding bound to the inflated row, used by onBindViewHolder and by the swipe
     * drawing.
     */
    private static class RecViewHolder extends RecyclerView.ViewHolder {
        HomeAgendaItemBinding binding;
        View itemView;

        public RecViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Swipe callback for the agenda list: no dragging, left swipes only on events
     * Evento.isDraggable accepts, and a green background with a white icon drawn behind the row as
     * it moves.
     */
    private static class AgendaHomeAdapterSwipe extends ItemTouchHelper.SimpleCallback {

        private final AgendaHomeAdapter mAdapter;
        private final Drawable icon;
        private final ColorDrawable background;

        public AgendaHomeAdapterSwipe(AgendaHomeAdapter mAdapter) {
            // The getMovementFlags override below decides the directions actually allowed.
            super(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);

            this.mAdapter = mAdapter;
            icon = ContextCompat.getDrawable(this.mAdapter.getContext(), R.drawable.ic_action_registrar_toma);
            if (icon != null)
                icon.setTint(ContextCompat.getColor(this.mAdapter.getContext(), R.color.blanco));
            background = new ColorDrawable(ContextCompat.getColor(this.mAdapter.getContext(), R.color.verde_android));
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = 0;
            // A holder with no position makes getEvento return null, which reaches
            // Evento.isDraggable as is.
            final int swipeFlags = Evento.isDraggable(mAdapter.getEvento(viewHolder.getAbsoluteAdapterPosition())) ? ItemTouchHelper.LEFT : 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder recViewHolder, int swipeDir) {
            // Every swipe goes through the unforced path of deleteItem, so its type and time rules
            // apply.
            final int position = recViewHolder.getAbsoluteAdapterPosition();

            mAdapter.deleteItem(position, recViewHolder, false);
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder vh, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, vh, dX, dY, actionState, isCurrentlyActive);

            // Tints the row's drag icon with one colour while the finger is down and another
            // otherwise.
            RecViewHolder holder = vh instanceof RecViewHolder ? (RecViewHolder) vh : null;
            if (holder != null && recyclerView.getContext() != null) {
                int color_active = recyclerView.getContext().getColor(R.color.gris_II_listView_label_valor);
                int color_inactive = recyclerView.getContext().getColor(R.color.blanco_toque_gris);
                holder.binding.dragIcon.setImageTintList(ColorStateList.valueOf(isCurrentlyActive ? color_active : color_inactive));
            }

            View itemView = vh.itemView;
            // The same gap serves above the icon and to its right. A 200 px row with a 48 px icon
            // gives a gap of 76, so the icon spans top+76 to top+124 and ends 76 px from the right
            // edge.
            int iconMarginVertical = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            if (dX < 0) {
                // The background reaches 20 px past the swiped distance: a right edge at 1080 and
                // dX of −300 give a background from 760 to 1080.
                int adjustedWidth = 20;

                int iconLeft = itemView.getRight() - iconMarginVertical - icon.getIntrinsicWidth();
                int iconRight = itemView.getRight() - iconMarginVertical;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                background.setBounds(itemView.getRight() + (int) dX - adjustedWidth,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else {
                // With no leftward offset the background is given empty bounds.
                background.setBounds(0, 0, 0, 0);
            }

            background.draw(c);
            icon.draw(c);
        }
    }

    /**
     * Text and image resource of one advice card; equals compares both so populate can tell
     * whether the cards changed.
     */
    protected static class ConsejosPagerItem {
        protected Spanned text;
        protected int src;

        public ConsejosPagerItem(Spanned text, int src) {
            this.text = text;
            this.src = src;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof ConsejosPagerItem) {
                ConsejosPagerItem o1 = (ConsejosPagerItem) obj;
                return o1.text.equals(text) && o1.src == src;
            } else return false;
        }
    }

    /**
     * Pager adapter holding one HomeConsejoItemFragment per card and the cards themselves, in
     * matching order.
     */
    private static class HomeConsejosViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<ConsejosPagerItem> mItems = new ArrayList<>();

        public HomeConsejosViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
         * the fragments built in setItems replace the old ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * Returns the cards as a new array, which populate compares with the next set.
         */
        public ConsejosPagerItem[] getItems() {
            return mItems.toArray(new ConsejosPagerItem[0]);
        }

        /**
         * Replaces all pages at once; an empty array leaves the pager with no pages.
         */
        public void setItems(ConsejosPagerItem[] items, View.OnClickListener onPrev, View.OnClickListener onNext) {
            mFragmentList.clear();
            mItems.clear();
            // Each page gets its position flags and the shared prev/next listeners. i > 0 is false
            // only on the first page, i < items.length - 1 only on the last.
            for (int i = 0; i < items.length; i++) {
                ConsejosPagerItem it = items[i];
                HomeConsejoItemFragment frg = new HomeConsejoItemFragment();
                frg.setItem(it, i > 0, i < items.length - 1);
                frg.setListeners(onPrev, onNext);
                mFragmentList.add(frg);
                mItems.add(it);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One advice card page. setItem and setListeners have to run before its view is created, since
     * onCreateView reads those fields once. They are plain fields, not arguments, so an instance
     * made without those calls has no card, hasPrev and hasNext false and no listeners.
     */
    public static class HomeConsejoItemFragment extends Fragment {
        HomeConsejoItemBinding binding;
        private boolean hasPrev = false;
        private boolean hasNext = false;
        private ConsejosPagerItem item;
        private View.OnClickListener prevListener;
        private View.OnClickListener nextListener;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            binding = HomeConsejoItemBinding.inflate(inflater);

            // Without a card the text and image keep the layout's own values.
            if (item != null) {
                binding.setText(item.text);
                binding.setSrc(item.src);
            }
            binding.setHasPrev(hasPrev);
            binding.setHasNext(hasNext);

            // Null listeners leave the arrows with no click action.
            binding.ivPrevPage.setOnClickListener(this.prevListener);
            binding.ivNextPage.setOnClickListener(this.nextListener);


            return binding.getRoot();
        }

        public void setItem(ConsejosPagerItem item, boolean hasPrev, boolean hasNext) {
            this.item = item;
            this.hasPrev = hasPrev;
            this.hasNext = hasNext;
        }

        public void setListeners(View.OnClickListener onPrev, View.OnClickListener onNext) {
            prevListener = onPrev;
            nextListener = onNext;
        }
    }
}
