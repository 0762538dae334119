/*
 * Shows a twelve-week progress screen for the session's patient. populate shows a loader and
 * requests progress records for the project, the patient and the first stored pathology. On a good
 * response the records replace progressList, and renderFlags pairs list index i with items[i] and
 * progressPins[i]; each pin tints its week icon, and tapping an item opens a detail dialog. The
 * goal image then reflects pin eleven, and the scroll view moves to the last received week.
 * populate reads binding and items, so onCreateView must have filled them first; back or any menu
 * item returns to the landing activity.
 */
package garvovex.salud.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.Patologias;
import garvovex.salud.databinding.FragmentProgresoBinding;
import garvovex.salud.databinding.ItemProgresoBinding;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherListObject;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.weeks_hip.ProgressREST;

public class ProgresoFragment extends BaseFragment {

    FragmentProgresoBinding binding;
    /**
     * Slot i holds week i+1, so the order of item1 to item12 must match the week numbers that
     * renderFlags and the scroll step expect.
     */
    ItemProgresoBinding[] items;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the action bar home button, leaves this screen before the
        // base class handles it.
        myOnKeyDown();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.bind(view);
        items = new ItemProgresoBinding[]{
                binding.item1,
                binding.item2,
                binding.item3,
                binding.item4,
                binding.item5,
                binding.item6,
                binding.item7,
                binding.item8,
                binding.item9,
                binding.item10,
                binding.item11,
                binding.item12
        };

        return view;
    }

    @Override
    protected void getBundleArguments() {

    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_progreso;
    }

    @Override
    protected void initialize() {
        setCustomActionBar(R.string.progreso, true);
    }

    @Override
    protected void populate() {
        NetLoaderWidget.show(getContext());

        // The reply may arrive after the user has left, so both paths check isSafe before touching
        // views.
        InteractDispatcherListObject rcv = new InteractDispatcherListObject<ProgressREST>() {
            @Override
            public void response(int code, List<ProgressREST> progress) {
                if (!isSafe() || !DataWebService.isCodeOK(code)) {
                    fail();
                } else {

                    // The list is refilled in place rather than replaced, because the click
                    // listeners read progressList when tapped, not when created.
                    progressList.clear();
                    progressList.addAll(progress);

                    renderFlags();

                    // Pin eleven is week twelve. The goal image changes only once that week's date
                    // is reached or the week is completed; otherwise the layout's own image stays.
                    if (progressPins[11] != null) {
                        if (progressPins[11].isDateReached()) {
                            int rescId =
                                    progressPins[11].completed ?
                                            R.drawable.lvl_12_ok :
                                            R.drawable.lvl_12_ko;
                            binding.ivMeta.setImageResource(rescId);
                        }
                    }

                    // Scrolls to the last received week, clamped to 0..11. With five records the
                    // index is 4 (item5); with none it is 0; with fifteen it is 11.
                    int index = progressList.size() - 1;
                    index = index < 0 ? 0 : index;
                    index = Math.min(index, items.length - 1);
                    View v = items[index].clItemProgreso;
                    binding.scroll.smoothScrollTo(0, v.getTop());

                }

                NetLoaderWidget.hide();
            }

            @Override
            public void fail() {
                NetLoaderWidget.hide();
                if (!isSafe()) { return; }
                Toast.toastOrSnack(binding.getRoot(), R.string.conexion_KO);
            }

            private boolean isSafe() {
                return !(isRemoving() || getActivity() == null ||
                        isDetached() || !isAdded() || getView() == null);
            }
        };

        Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");

        // Used when no pathology is stored or the load throws, because the catch swallows any
        // failure of get(0).
        String id = "T08";
        try {
            id = patologias.get(0).getIdPatologia();
        } catch (Exception e) { }

        DataWebService dws = new DataWebService();
        dws.getProgress(UtilsSesion.project_id, id, UtilsSesion.patient_id, rcv);

        // The nested post waits two message loop turns, so layout has finished before the jump to
        // the bottom. The later response then scrolls back to the current week.
        binding.scroll.post(() -> binding.scroll.post(() -> binding.scroll.fullScroll(View.FOCUS_DOWN)));
    }

    @Override
    protected void listeners() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void myOnKeyDown() {
        // Opens the landing activity with a fade and finishes the host activity, so back does not
        // return here.
        startActivity(new Intent(getActivity(), LandingManager.getLandingActivity()));
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    ProgressPin[] progressPins = new ProgressPin[12];
    List<ProgressREST> progressList = new ArrayList<>();

    /**
     * Rebuilds all twelve pins. dateReached is true only when the current time is past the
     * record's initial date. A slot with no record, or whose date fails to parse, stays false; in
     * the parse case prog is still set.
     */
    private void renderFlags() {
        for (int i = 0; i < progressPins.length; i++) {

            ProgressREST prog = null;
            boolean dateReached = false;

            try {
                prog = progressList.get(i);

                long time =
                        System.currentTimeMillis() -
                                UtilsFechas.serverDateToCalendar(prog.getInitialDate()).getTimeInMillis();
                dateReached = time > 0;
            } catch (Exception ignored) { }

            ProgressPin pp = new ProgressPin(dateReached, prog, items[i]);
            progressPins[i] = pp;
            // The slot index is stored as the tag, and the click listener reads it back as goal.
            items[i].clItemProgreso.setTag(i);
            items[i].tvText.setText("" + (i + 1));

            if (prog != null) {
                final int ii = i;
                items[i].clItemProgreso.setOnClickListener(v -> {
                    if (v.getTag() == null) { return; }
                    if (ii >= progressList.size()) { return; }

                    // goal equals ii, so the wanted record is week goal+1. The record at the same
                    // position is tried first, then the whole list. For example, a tap on slot 2
                    // looks for week 3 even if index 2 holds week 4; if no record has week 3, no
                    // dialog opens.
                    int goal = Integer.parseInt("" + v.getTag());
                    ProgressREST current = progressList.get(ii);
                    ProgressREST match = null;
                    if (current.getWeek() == (goal + 1)) {
                        match = current;
                    }

                    if (match == null) {
                        for (ProgressREST candidate : progressList) {
                            if (candidate.getWeek() == (goal + 1)) {
                                match = candidate;
                                break;
                            }
                        }
                    }

                    if (match != null) {
                        ProgresoDialog pd = new ProgresoDialog(getContext(), match, progressPins[goal]);
                        pd.show();
                    }

                });
            }

            // The goal dialog needs a twelfth record, so a tap with fewer than twelve records does
            // nothing.
            binding.ivMeta.setOnClickListener(v -> {
                if (progressList.size() < 12) { return; }
                ProgresoDialog pd = new ProgresoDialog(getContext(),
                        progressList.get(11), progressPins[11]);
                pd.show();
            });

        }
    }

    /**
     * Holds one week's state, derived once in the constructor, and applies its icon tint.
     */
    public class ProgressPin {

        private boolean dateReached;
        private boolean completed;
        ProgressREST progress;

        ItemProgresoBinding binding;

        public ProgressPin(boolean dateReached,
                           ProgressREST progress,
                           ItemProgresoBinding binding) {
            this.progress = progress;

            // A status of 1 means completed, and a completed week always counts as reached,
            // whatever its date.
            this.completed = progress != null && progress.getStatus() == 1;
            this.dateReached = dateReached || this.completed;
            this.binding = binding;

            tintIcon();
        }

        public boolean isDateReached() {
            return dateReached;
        }

        private void tintIcon() {
            // The tint is posted to the item view's queue and uses that view's context rather than
            // the fragment's.
            binding.getRoot().post(() -> {
                Context context = binding.getRoot().getContext();

                // Grey marks a week not reached, green a completed week, red a reached week with
                // no record or no sessions, and blue a reached week with sessions but not
                // completed.
                if (!dateReached) {
                    ColorStateList csl =
                            ColorStateList.valueOf(context.getColor(R.color.gris_II_listView_label_valor));
                    binding.ivIcon.setImageTintList(csl);

                } else if (completed) {
                    ColorStateList csl =
                            ColorStateList.valueOf(context.getColor(R.color.verde_android));
                    binding.ivIcon.setImageTintList(csl);

                } else {
                    if (progress == null || progress.getSessions() == null ||
                            progress.getSessions().length == 0) {
                        // rojo_corporativo
                        ColorStateList csl =
                                ColorStateList.valueOf(context.getColor(R.color.rojo_corporativo));
                        binding.ivIcon.setImageTintList(csl);
                    } else {
                        // azul_corporativo_simple
                        ColorStateList csl = ColorStateList
                                .valueOf(
                                        context.getColor(R.color.azul_corporativo_simple)
                                );
                        binding.ivIcon.setImageTintList(csl);
                    }
                }
            });

        }

    }

}
