/*
 * Shows one treatment's detail screen: drug or device info and images, its dosing patterns, its
 * associated treatments, and an options menu whose single visible action is create, save,
 * interrupt or request. Edits stay local until a menu action runs. Pattern interruptions or
 * removals are recorded on the PatternV4 objects in mTreatmentV4. Association changes go into
 * three pending id lists. saveTreatment sends the changes to the server as a chain of callbacks in
 * a fixed order: internal disassociations, then external disassociations, then pattern stops or
 * deletions, then a create/save of new patterns. The chain ends by reloading the treatment list
 * and leaving the screen. The pattern editor fragments and this fragment pass the treatment, the
 * edited pattern and the search keyword back and forth through Bundle arguments.
 */
package garvovex.salud.fragments.treatmentV4;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.adapters.DetalleV4AssociatedAdapter;
import garvovex.salud.adapters.DetalleV4PautasAdapter;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Patologia;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.fragments.RegistroTomaFragment;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.PreferredDrugsManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Save;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Stop;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4StopAssociation;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4StopPattern;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.DownloadFileHelper;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherListObject;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.drugs.DrugImagen;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.PatternV4REST;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;
import garvovex.salud.ws_rest.converters.PatternsConverter;
import garvovex.salud.ws_rest.converters.treatmentsV4.TreatmentV4Converter;

/**
 * Also receives the result of the leaflet PDF download started from showLeafletIntent or
 * showLeafletIntent_masinfo, through onDownloadTaskFinishedListener.
 */
public class DetalleV4Fragment extends TreatmentAddFragmentBase implements DownloadFileHelper.downloadTaskFinished {

    protected ImageView mImageV_treatment, imgSelected;
    private LinearLayout mLinLay_pattern_list;
    protected TextView mTextV_remarks;
    private Button mButton_add_pattern , buttonRegistrarToma;


    private View mLayout_add_associated;
    private LinearLayout mLayout_associated;
    private TextView mTextV_no_associated;
    private Button mButtonAddAssociated;
    private DetalleV4AssociatedAdapter mAssociatedAdapter;

    protected TextView mTextV_treatment_info, mTextV_treatment_info_ppo, mTextV_treatment_info_unidad, mTextV_leaflet, textV_show_masinfo;
    protected View mView_leaflet_separador;
    private View mView_separator_associated;
    /**
     * True when the associated-treatments section is shown; set in initialize from the app target
     * and then overridden by the stored preference.
     */
    private boolean mHasAssociated;
    /**
     * Remote authorization mode, read from preferences; it changes both the menu (request action)
     * and whether pattern and association editing stays available.
     */
    private boolean mRemoteAuth = false;

    private View.OnClickListener mListener_add_pattern;
    private View.OnClickListener mListener_edit_pattern;
    private View.OnClickListener mListener_delete_pattern;
    private View.OnClickListener mListener_remove_pattern;
    protected View.OnClickListener mListener_open_leaflet;

    protected TreatmentV4 mTreatmentV4;
    /**
     * Pattern handed back by the pattern editor; when set, Back returns to that editor instead of
     * leaving, and its row is forced visible in the pattern list.
     */
    private PatternV4 mPattern;
    private DetalleV4PautasAdapter mPatternsAdapter;
    private DownloadFileHelper downloadFileHelper;

    private String searchKeyword;

    /**
     * Ids of treatments listed in mTreatmentV4's own associated list that the user removed; sent
     * as stopAssociation(this, other) on save.
     */
    private List<Long> mForDisassociate;
    /**
     * Ids of treatments linked to this one only through the manager's reverse lookup that the user
     * removed; sent with the two ids swapped, stopAssociation(other, this).
     */
    private List<Long> mForDisassociateExt;
    /**
     * Ids picked in the add-association dialog and not yet saved; createTreatment sends them as
     * the treatment's associated list.
     */
    private List<Long> mForAssociate;

    private boolean isTreatmentProtected;
    /**
     * Index of the drug image shown, toggled between 0 and 1 by tapping the image.
     */
    private int count = 0;

    protected MenuItem mMenuItemSave, mMenuItemCreate, mMenuItemInterrupt, mMenuItemRequest;
    private boolean isActive , mIsPreferente;

    @Override
    public int getResourceView() {
        return R.layout.fragment_treatmentv4_detalle;
    }

    @Override
    protected void getBundleArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            Serializable serializable;

            if (bundle.containsKey("treatmentV4fragment:tratamiento")) {
                serializable = bundle.getSerializable("treatmentV4fragment:tratamiento");
                // Uses a clone of the passed treatment instead of the deserialized object; a null
                // value leaves the field null.
                mTreatmentV4 = serializable != null ? ((TreatmentV4) serializable).clone() : null;
            }

            if (bundle.containsKey("treatmentV4fragment:pauta")) {
                serializable = bundle.getSerializable("treatmentV4fragment:pauta");
                mPattern = serializable != null ? (PatternV4) serializable : null;
            }

            // The editor sends back the index of the pattern being edited. If that pattern was
            // never stored on the server (null id), it is dropped at once with no dialog, because
            // the returned pattern stands for it. A negative index skips this.
            if (bundle.containsKey("treatmentV4fragment:editando")) {
                int indexPauta = bundle.getInt("treatmentV4fragment:editando");
                if (indexPauta >= 0 && mTreatmentV4.getPatterns().get(indexPauta).getPatternId() == null) {
                    PatternV4 pauta;
                    pauta = mTreatmentV4.getPatterns().get(indexPauta);
                    removePattern(pauta, true);
                }

            }
            // Keyword is carried through every fragment switch so the search context survives the
            // round trip through the editors.
            searchKeyword = bundle.getString("treatmentV4fragment:keyword");
        }
    }

    @Override
    protected void initialize() {
        setHasOptionsMenu(true);

        // A null or zero treatment id means the treatment is not stored yet, so the title reads as
        // a new treatment.
        if (mTreatmentV4 != null && mTreatmentV4.getTreatmentId() != null && mTreatmentV4.getTreatmentId() != 0) {
            setCustomActionBar(R.string.detalle_tratamiento, true);
        } else {
            setCustomActionBar(R.string.nuevo_tratamiento, true);
        }

        mTextV_remarks = getView().findViewById(R.id.textV_remarks);
        mTextV_treatment_info = getView().findViewById(R.id.textV_info_treatment);
        mTextV_treatment_info_ppo = getView().findViewById(R.id.textV_info_treatment_ppo_activo);
        mTextV_treatment_info_unidad = getView().findViewById(R.id.textV_info_treatment_unidad);
        mTextV_leaflet = getView().findViewById(R.id.textV_show_leaflet);
        textV_show_masinfo = getView().findViewById(R.id.textV_show_masinfo);
        mImageV_treatment = getView().findViewById(R.id.ImageV_treatment);
        mLinLay_pattern_list = getView().findViewById(R.id.layout_pattern_list);
        mButton_add_pattern = getView().findViewById(R.id.button_add_pattern);
        mView_leaflet_separador = getView().findViewById(R.id.View_leaflet_separador);

        mView_separator_associated = getView().findViewById(R.id.View03);
        mLayout_add_associated = getView().findViewById(R.id.layout_add_associated);
        mLayout_associated = getView().findViewById(R.id.layout_associated_list);
        mTextV_no_associated = getView().findViewById(R.id.textV_no_associated);
        mButtonAddAssociated = getView().findViewById(R.id.Button01);
        imgSelected = getView().findViewById(R.id.imgSelected);
        buttonRegistrarToma = getView().findViewById(R.id.buttonRegistrarToma);


        // The register-dose button only shows when the daily dose summary contains the localized
        // "no hour" text, meaning at least one dose has no fixed time.
        if (mTreatmentV4.toStringDosisDiarias(getActivity()).contains(getString(R.string.sin_hora))) {
            buttonRegistrarToma.setVisibility(View.VISIBLE);
        } else {
            buttonRegistrarToma.setVisibility(View.GONE);
        }
        // Default is on only for the ASMA app target; the stored preference, if present, wins over
        // that default.
        mHasAssociated = GlobalVariables.appTarget.equals(AppTarget.ASMA);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        mHasAssociated = sharedPreferences.getBoolean("treatmentsV4link", mHasAssociated);
        mRemoteAuth = sharedPreferences.getBoolean("moduleAutorizacionRemota", mRemoteAuth);

        // The pending lists must exist before initAssociatedData, because getAssociated reads
        // them.
        mAssociatedAdapter = new DetalleV4AssociatedAdapter(getActivity());
        mForDisassociate = new ArrayList<>();
        mForDisassociateExt = new ArrayList<>();
        mForAssociate = new ArrayList<>();
        // Runs before populate so that a preferred drug's leaflet is copied in before populate
        // decides whether to show the leaflet link.
        mIsPreferente = isDrugAndPreferente();
        initAssociatedData();

        // The permission is only requested, never awaited; any exception from the request is
        // swallowed so initialization continues.
        if (!checkPermissionForReadExtertalStorage()) {
            try {
                requestPermissionForReadExtertalStorage();
            } catch (Exception ignore) {

            }
        }

    }

    /**
     * Request code 12 identifies this request in the activity's permission result callback. Any
     * exception is printed and rethrown to the caller.
     */
    public void requestPermissionForReadExtertalStorage() {
        try {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public boolean checkPermissionForReadExtertalStorage() {
        // Below API 23 the method returns false, so initialize always issues a request on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Realiza la comprobación
            int result = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Si tiene permiso devuelve true sino false
            return result == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Looks the drug up in the preferred-drugs manager by drug id. On a match it copies that
     * entry's leaflet into the treatment's drug, a side effect, and returns true.
     */
    private boolean isDrugAndPreferente() {
        if (mTreatmentV4 != null && mTreatmentV4.getDrug() != null) {
            Farmaco farmaco = PreferredDrugsManager.getInstance().getFarmaco(mTreatmentV4.getDrug().getIdFarmaco());
            if (farmaco != null) {
                mTreatmentV4.getDrug().setProspecto(farmaco.getProspecto());
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the adapter data only; fillAssociatedList must run afterwards to rebuild the row
     * views.
     */
    private void initAssociatedData() {
        if (mHasAssociated) {
            List<TreatmentV4> associatedList;

            associatedList = getAssociated();
            mAssociatedAdapter.setData(associatedList);
        }
    }

    /**
     * Returns every treatment from the manager whose id is not in getAssociated(), compared by id
     * value. The current treatment itself can be included; the add dialog filters it out.
     */
    private List<TreatmentV4> getNotAssociated() {
        List<TreatmentV4> availables = new ArrayList<>();
        List<TreatmentV4> associated = getAssociated();
        boolean found;

        for (int i = 0; i < TratamientosV4Manager.getInstance().getTreatments().size(); i++) {
            found = false;

            if (associated != null) {
                for (TreatmentV4 asociado : associated) {
                    if (asociado.getTreatmentId().compareTo(TratamientosV4Manager.getInstance().getTreatments().get(i).getTreatmentId()) == 0) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                availables.add(TratamientosV4Manager.getInstance().getTreatments().get(i));
            }
        }
        return availables;
    }

    /**
     * Builds the associated list shown on screen in four passes. First, ids in the treatment's own
     * list that the manager still knows. Second, treatments the manager links to this one that are
     * not already present and not in mForDisassociateExt. Third, pending mForAssociate ids not
     * already present. Fourth, every id in mForDisassociate is removed. Example: own list [5],
     * reverse links [5, 7], pending add [9], pending remove [5] gives [7, 9].
     */
    private List<TreatmentV4> getAssociated() {
        List<TreatmentV4> all = new ArrayList<>();
        boolean found;

        if (mTreatmentV4.getAssociatedTreatments() != null) {
            for (int i = 0; i < mTreatmentV4.getAssociatedTreatments().size(); i++) {
                if (mTreatmentV4.getAssociatedTreatments().get(i) != null && TratamientosV4Manager.getInstance().getTreatment(mTreatmentV4.getAssociatedTreatments().get(i).intValue()) != null) {
                    all.add(TratamientosV4Manager.getInstance().getTreatment(mTreatmentV4.getAssociatedTreatments().get(i).intValue()));
                }
            }
        }

        if (mTreatmentV4.getTreatmentId() != null) {
            // Reverse lookup: treatments that point at this one. Their removal is tracked
            // separately in mForDisassociateExt, because they are not in this treatment's own
            // list.
            for (TreatmentV4 fromList : TratamientosV4Manager.getInstance().getAssociatedTreatments(mTreatmentV4.getTreatmentId().intValue())) {
                found = false;

                for (TreatmentV4 fromAll : all) {
                    if (fromAll != null && fromList != null && fromAll.getTreatmentId().compareTo(fromList.getTreatmentId()) == 0) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    if (mForDisassociateExt != null) {
                        for (Long paraDesasociarExt : mForDisassociateExt) {
                            if (paraDesasociarExt.compareTo(fromList.getTreatmentId()) == 0) {
                                found = true;
                                break;
                            }
                        }

                    }

                    if (!found) {
                        all.add(fromList);
                    }
                }
            }
        }

        if (mForAssociate != null) {
            for (Long paraAsociar : mForAssociate) {
                found = false;
                for (TreatmentV4 fromAll : all) {
                    if (fromAll.getTreatmentId().compareTo(paraAsociar) == 0) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    TreatmentV4 tratamiento = TratamientosV4Manager.getInstance().getTreatment(paraAsociar.intValue());

                    if (tratamiento != null) {
                        all.add(tratamiento);
                    }
                }
            }
        }

        if (mForDisassociate != null) {
            for (Long paraDesasociar : mForDisassociate) {
                // Stepping i back after a removal keeps the next element from being skipped, so
                // duplicate ids are all removed.
                for (int i = 0; i < all.size(); i++) {

                    if (all.get(i).getTreatmentId().compareTo(paraDesasociar) == 0) {
                        all.remove(i);
                        i--;
                    }
                }
            }
        }

        return all;

    }

    /**
     * Linear search by server id; patterns with a null id are skipped, and null is returned when
     * nothing matches.
     */
    private PatternV4 getPatternById(int idPauta) {
        for (PatternV4 pauta : mTreatmentV4.getPatterns()) {
            if (pauta != null && pauta.getPatternId() != null && pauta.getPatternId() == idPauta) {
                return pauta;
            }
        }

        return null;
    }

    @Override
    protected void listeners() {
        // Row listeners read the row index from the view tag and resolve it through the current
        // mPatternsAdapter. That adapter is recreated on every fillPatternList, so the tags must
        // match its data order.
        mListener_open_leaflet = (View v) -> showLeafletIntent();
        mListener_add_pattern = (View v) -> addNewPattern();
        // Interrupt asks for confirmation. Any exception from the tag lookup is ignored, so a tap
        // on a stale row does nothing.
        mListener_remove_pattern = (View v) -> {
            PatternV4 pauta = null;

            try {
                pauta = mPatternsAdapter.getItem((Integer) v.getTag());
                removePattern(pauta);
            } catch (Exception ignore) {

            }
        };

        mListener_edit_pattern = (View v) -> {
            final PatternV4 pauta;

            pauta = mPatternsAdapter.getItem((Integer) v.getTag());
            editPattern(pauta);
        };

        mListener_delete_pattern = (View v) -> {
            final PatternV4 pauta;

            pauta = mPatternsAdapter.getItem((Integer) v.getTag());
            deletePattern(pauta);
        };

        mButtonAddAssociated.setOnClickListener(mOnAddAssociatedClick);
        mAssociatedAdapter.setOnRemoveClickListener(mOnAssociatedRemoveClick);

        // Opens dose registration for this treatment as a one-off event, not a continuous dose.
        // The fragment is pushed on the back stack, so Back returns here.
        buttonRegistrarToma.setOnClickListener(v -> {
            RegistroTomaFragment registroTomaFragment;
            Bundle args;
            Evento evento = new Evento();

            if (mTreatmentV4.getTreatmentId() != null) {
                evento.setIdTratamiento(mTreatmentV4.getTreatmentId().intValue());
            }

            evento.setNombre(mTreatmentV4.getNombre());
            evento.setIdTipoEvento("");
            evento.setTomaContinua(false);

            if (mTreatmentV4.getDrug() != null) {
                evento.setIdFarmaco(mTreatmentV4.getDrug().getIdFarmaco());
            }

            args = new Bundle();
            args.putSerializable("Evento", evento);
            args.putBoolean("registraTomaSiPrecisa", true);

            registroTomaFragment = new RegistroTomaFragment();
            registroTomaFragment.setArguments(args);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, registroTomaFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        });
    }

    /**
     * Offers every unassociated treatment other than this one as a multi-choice list. When none
     * remain, only an info message is shown.
     */
    private View.OnClickListener mOnAddAssociatedClick = (v) -> {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.tratamientos_asociados);

        boolean[] check;
        int size;
        List<TreatmentV4> available;

        available = getNotAssociated();

        for (int i = 0; i < available.size(); i++) {
            // Removes this treatment from the choices by id; new treatments with a null id skip
            // this check.
            if (available.get(i).getTreatmentId() != null && mTreatmentV4.getTreatmentId() != null && available.get(i).getTreatmentId().compareTo(mTreatmentV4.getTreatmentId()) == 0) {
                available.remove(i);
                i--;
            }
        }

        if (available.size() == 0) {
            alert.setMessage(R.string.no_quedan_tratamientos_para_asociar);
            alert.setPositiveButton(R.string.aceptar, (dialog, whichButton) -> {
                dialog.dismiss();
            });
        } else {
            size = available.size();


            String[] treatmentNames = new String[size];
            check = new boolean[size];

            for (int i = 0; i < available.size(); i++) {
                treatmentNames[i] = available.get(i).getNombre();
                check[i] = false;
            }

            // The check array is captured by the lambdas and shared between the list and the
            // accept button, so it reflects the final choices.
            alert.setMultiChoiceItems(treatmentNames, check, (DialogInterface dialog, int which, boolean isChecked) -> {
                check[which] = isChecked;
            });

            alert.setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
                dialog.cancel();
            });

            // Each checked id is queued for association and also removed from mForDisassociate,
            // which undoes an earlier pending removal of the same treatment. Then the list and
            // menu are rebuilt.
            alert.setNeutralButton(R.string.aceptar, (DialogInterface.OnClickListener) (dialog, whichButton) -> {
                dialog.dismiss();

                // Actualiza las listas locales
                for (int i = 0; i < check.length; i++) {
                    if (check[i]) {
                        mForAssociate.add(available.get(i).getTreatmentId());

                        for (int j = 0; j < mForDisassociate.size(); j++) {
                            if (mForDisassociate.get(j).compareTo(available.get(i).getTreatmentId()) == 0) {
                                mForDisassociate.remove(j);
                                j--;
                            }
                        }
                    }
                }
                initAssociatedData();
                fillAssociatedList();
                fixMenu();
            });
        }
        alert.show();
    };

    /**
     * Removal is routed by where the link came from. An id already in the saved own list goes to
     * mForDisassociate. An id only pending in mForAssociate is simply dropped from it. Anything
     * else must be a reverse link and goes to mForDisassociateExt.
     */
    private View.OnClickListener mOnAssociatedRemoveClick = (v) -> {
        Integer tag;
        TreatmentV4 quitado = null;
        boolean found = false;
        tag = (Integer) v.getTag();

        if (tag != null) {
            quitado = mAssociatedAdapter.getItem(tag);
        }

        if (quitado != null) {
            if (mTreatmentV4.getAssociatedTreatments() != null) {
                for (Long alreadySaved : mTreatmentV4.getAssociatedTreatments()) {
                    if (alreadySaved.compareTo(quitado.getTreatmentId()) == 0) {
                        found = true;
                        mForDisassociate.add(alreadySaved);
                        break;
                    }
                }
            }

            if (!found) {
                // The index is stepped back after each removal, so all duplicate pending ids are
                // removed.
                for (int i = 0; i < mForAssociate.size(); i++) {
                    if (mForAssociate.get(i).compareTo(quitado.getTreatmentId()) == 0) {
                        found = true;
                        mForAssociate.remove(i);
                        i--;
                    }
                }
            }

            if (!found) {
                mForDisassociateExt.add(quitado.getTreatmentId());
            }

            initAssociatedData();
            fillAssociatedList();
            fixMenu();
        }
    };

    /**
     * Layout transitions on the main container are switched off while the screen is filled and
     * switched back on at the end, so the initial fill is not animated.
     */
    private void setAnimationEnabled(boolean enabled) {
        LinearLayout linLay = getView().findViewById(R.id.linearLayout01);

        if (linLay != null) {
            if (enabled) {
                linLay.setLayoutTransition(new LayoutTransition());
            } else {
                linLay.setLayoutTransition(null);
            }
        }
    }

    @Override
    protected void populate() {
        setAnimationEnabled(false);

        // With associations on, the empty-list text is shown first; fillAssociatedList later swaps
        // it for the list when there are entries.
        if (mHasAssociated) {
            mView_separator_associated.setVisibility(View.VISIBLE);
            mLayout_add_associated.setVisibility(View.VISIBLE);
            mLayout_associated.setVisibility(View.GONE);
            mTextV_no_associated.setVisibility(View.VISIBLE);
        } else {
            mView_separator_associated.setVisibility(View.GONE);
            mLayout_add_associated.setVisibility(View.GONE);
            mLayout_associated.setVisibility(View.GONE);
            mTextV_no_associated.setVisibility(View.GONE);

        }

        if (mTreatmentV4.getDrug() != null && !UtilsString.empty(mTreatmentV4.getDrug().getProspecto())) {
            mTextV_leaflet.setVisibility(View.VISIBLE);
            mTextV_leaflet.setOnClickListener(mListener_open_leaflet);
            mView_leaflet_separador.setVisibility(View.VISIBLE);
        }

        // The more-info link needs non-empty recommendations that do not contain the literal
        // "aemps" substring.
        if (mTreatmentV4.getDrug() != null && !UtilsString.empty(mTreatmentV4.getDrug().getRecomendaciones()) && !mTreatmentV4.getDrug().getRecomendaciones().contains("aemps")) {
            textV_show_masinfo.setVisibility(View.VISIBLE);
            textV_show_masinfo.setOnClickListener(v -> showLeafletIntent_masinfo());
        }

        mTextV_treatment_info.setText(getTreatmentV4Info(mTreatmentV4));

        if (mTreatmentV4.getRemoteAuthorizationInfo() != null && mTreatmentV4.getRemoteAuthorizationInfo().getRemarks() != null && !UtilsString.empty(mTreatmentV4.getRemoteAuthorizationInfo().getRemarks())) {
            mTextV_remarks.setVisibility(View.VISIBLE);
            mTextV_remarks.setText(mTreatmentV4.getRemoteAuthorizationInfo().getRemarks());
        }


        // The drug's image field holds a JSON array of images and the first URL is loaded. A
        // missing drug, bad JSON or empty array throws, and the catch shows the default drug
        // bitmap instead.
        try {
            UtilsImages.glideUrlIntoImageView(JsonUtils.getGson().fromJson(mTreatmentV4.getDrug().getImagenFarmacoString(),
                    DrugImagen[].class)[0].getUrl(), mImageV_treatment, R.drawable.farmaco);
            imgSelected.setImageDrawable(getContext().getDrawable(count
                    == 1 ? R.drawable.image1 : R.drawable.image0));

        } catch (Exception e) {
            Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.farmaco);
            mImageV_treatment.setImageBitmap(bm);
        }
        // Each tap flips count between 0 and 1 and loads that array entry. With a single image,
        // index 1 throws and the default bitmap shows; the next tap goes back to index 0.
        mImageV_treatment.setOnClickListener(v -> {
            if (mTreatmentV4.getDrug() != null && mTreatmentV4.getDrug().getImagenFarmacoString() != null) {
                if (count == 0) count++;
                else count--;
                try {
                    UtilsImages.glideUrlIntoImageView(JsonUtils.getGson().fromJson(mTreatmentV4.getDrug().getImagenFarmacoString(),
                            DrugImagen[].class)[count].getUrl(), mImageV_treatment, R.drawable.farmaco);
                } catch (Exception e) {
                    Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.farmaco);
                    mImageV_treatment.setImageBitmap(bm);
                }
                imgSelected.setImageDrawable(getContext().getDrawable(count
                        == 1 ? R.drawable.image1 : R.drawable.image0));

            }

        });

        if (mTreatmentV4.getDrug() != null) {
            if (!UtilsString.empty(mTreatmentV4.getDrug().getPrincipiosActivos())) {
                mTextV_treatment_info_ppo.setVisibility(View.VISIBLE);
                mTextV_treatment_info_ppo.setText(mTreatmentV4.getDrug().getPrincipiosActivos());
            }
            if (!UtilsString.empty(mTreatmentV4.getDrug().getUnidadContenido())) {
                mTextV_treatment_info_unidad.setVisibility(View.VISIBLE);
                mTextV_treatment_info_unidad.setText(mTreatmentV4.getDrug().getUnidadContenido());
            }
        }
        isTreatmentProtected = isProtected(mTreatmentV4);
        isActive = mTreatmentV4.isActive();

        // Pattern and association adding is hidden in two cases. One: not protected and remote
        // auth off gives neither, so editing stays on. Two: protected with remote auth off hides
        // it, as does remote auth on with non-null authorization info whose state id is neither 2
        // nor 3. Remote auth on with no authorization info, or state 2 or 3, keeps editing
        // available.
        if ((mRemoteAuth || isTreatmentProtected) && (!mRemoteAuth || (mTreatmentV4.getRemoteAuthorizationInfo() != null && mTreatmentV4.getRemoteAuthorizationInfo() != null && !Long.valueOf(2).equals(mTreatmentV4.getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId()) && !Long.valueOf(3).equals(mTreatmentV4.getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId())))) {
            mButton_add_pattern.setVisibility(View.GONE);
            mButtonAddAssociated.setVisibility(View.GONE);
        } else {
            mButton_add_pattern.setOnClickListener(mListener_add_pattern);

            // Even when editable, an inactive treatment cannot gain associations.
            if (!isActive) {
                mButtonAddAssociated.setVisibility(View.GONE);
            }
        }

        // The list is filled asynchronously; a parse failure is only logged and the list stays
        // empty.
        try {
            fillPatternList();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (mHasAssociated) {
            mAssociatedAdapter.setIsProtected(isTreatmentProtected);
            fillAssociatedList();
        }
        setAnimationEnabled(true);
    }

    private boolean isTreatmentActive() {
        return mTreatmentV4.isActive();
    }

    private boolean canInterruptTreatment() {
        return !mTreatmentV4.isSheltered();
    }

    /**
     * Request mode applies only with remote auth on, no authorization info yet, and no active
     * patterns.
     */
    private boolean hasToRequest() {
        return mTreatmentV4.getRemoteAuthorizationInfo() == null && !mTreatmentV4.isActivePatterns() && mRemoteAuth;
    }

    /**
     * True when any pattern is new (null or non-positive id) or was changed locally (not marked
     * server-saved, e.g. after removePattern set an interruption date). An empty list gives false.
     */
    private boolean hasPatternsToSave() {
        boolean hasPatternToSave = false;

        for (PatternV4 pattern : mTreatmentV4.getPatterns()) {
            if (pattern.getPatternId() == null || pattern.getPatternId() <= 0 || !pattern.isServerSaved()) {
                hasPatternToSave = true;
                break;
            }
        }

        return hasPatternToSave;
    }

    private boolean hasAssociationToSave() {
        return mHasAssociated && (mForAssociate.size() > 0 || mForDisassociate.size() > 0 || mForDisassociateExt.size() > 0);
    }

    protected boolean isNewTreatment() {
        return mTreatmentV4.getTreatmentId() == null || mTreatmentV4.getTreatmentId() <= 0;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.treatment, menu);

        mMenuItemCreate = menu.findItem(R.id.action_create);
        mMenuItemSave = menu.findItem(R.id.action_save);
        mMenuItemInterrupt = menu.findItem(R.id.action_interrupt);
        mMenuItemRequest = menu.findItem(R.id.action_request);

        fixMenu();
    }

    /**
     * Shows exactly one action, or none, by priority. Request wins over everything. Otherwise a
     * sheltered treatment gets nothing. Else a new treatment gets Create, pending pattern or
     * association changes get Save, and an active treatment gets Interrupt.
     */
    protected void fixMenu() {
        mMenuItemSave.setVisible(false);
        mMenuItemCreate.setVisible(false);
        mMenuItemInterrupt.setVisible(false);
        mMenuItemRequest.setVisible(false);

        if (hasToRequest()) {
            mMenuItemRequest.setVisible(true);
        } else {
            if (canInterruptTreatment()) {
                if (isNewTreatment()) {
                    mMenuItemCreate.setVisible(true);
                } else if (hasPatternsToSave() || hasAssociationToSave()) {
                    mMenuItemSave.setVisible(true);
                } else if (isTreatmentActive()) {
                    mMenuItemInterrupt.setVisible(true);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_create:
                createTreatment();
                break;
            case R.id.action_save:
                saveTreatment();
                break;
            case R.id.action_interrupt:
                interruptTreatment();
                break;
            case R.id.action_request:
                askSolicitarTreatment(mTreatmentV4);
                break;
            default:
                break;
        }

        // The superclass result is always returned, even for handled items.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void myOnKeyDown() {
        myOnKeyDown(false);
    }

    public void myOnKeyDown(boolean forceQuit) {
        Bundle args;
        Fragment fragment;

        // Coming back from the pattern editor, Back reopens step two of the editor with the same
        // pattern. The pattern is removed from the treatment's list before the treatment is passed
        // along. forceQuit skips this and leaves the screen.
        if (!forceQuit && mPattern != null) {
            args = new Bundle();
            args.putSerializable("treatmentV4fragment:pauta", mPattern);
            args.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
            args.putString("treatmentV4fragment:keyword", searchKeyword);
            mTreatmentV4.getPatterns().remove(mPattern);

            fragment = new AnyadirPauta02Fragment();
            fragment.setArguments(args);

            switchToFragment(fragment);
        } else {
            // The exit target depends on the host activity. In agenda and home activities the
            // landing fragment is used, and nothing happens when it is null. Elsewhere the
            // treatment list fragment opens.
            if (getActivity() instanceof AgendaActivity) {
                fragment = LandingManager.getAgendaFragment();
                if (fragment != null) {
                    switchToFragment(fragment);
                }
            } else if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
                fragment = LandingManager.getHomeFragment();
                if (fragment != null) {
                    switchToFragment(fragment);
                }
            } else {
                fragment = new TreatmentV4Fragment();
                switchToFragment(fragment);
            }
        }
    }

    private boolean isProtected(TreatmentV4 tratamiento) {
        return tratamiento.isSheltered();
    }

    /**
     * Picks the link in this order: drug leaflet, else device user link, else device link. A path
     * starting with DRUG-INFORMATION/ (any case) is prefixed with the v3 host and the
     * new-treatments page path. HTTP or HTTPS links open in a viewer, except links containing
     * "examplemed", which are downloaded as a PDF. Any other text is shown in a dialog.
     */
    private void showLeafletIntent() {
        String urlToOpen = "";

        if (mTreatmentV4.getDrug() != null && mTreatmentV4.getDrug().getProspecto() != null) {
            urlToOpen = mTreatmentV4.getDrug().getProspecto();
        } else if (mTreatmentV4.getDevice() != null) {
            if (mTreatmentV4.getDevice().getLink() != null) {
                urlToOpen = mTreatmentV4.getDevice().getLink();
            }
            if (mTreatmentV4.getDevice().getUserLink() != null) {
                urlToOpen = mTreatmentV4.getDevice().getUserLink();
            }
        }
        if (urlToOpen != null) {
            if (urlToOpen.toUpperCase(Locale.getDefault()).startsWith("DRUG-INFORMATION/")) {
                urlToOpen = UtilsSesion.host.getUrl_v3() + "pages/new-treatments/" + urlToOpen;
            }

            if (urlToOpen.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
                try {

                    if (!urlToOpen.contains("examplemed")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                        startActivity(i);
                    } else {
                        // A random UUID names the download, so repeated opens do not share a file
                        // name; the result arrives in onDownloadTaskFinishedListener.
                        downloadFileHelper = new DownloadFileHelper("pdf",
                                UUID.randomUUID().toString()
                                , urlToOpen);
                        downloadFileHelper.setDownloadTaskFinishedListener(this);
                        downloadFileHelper.execute();
                    }
                } catch (Exception ignore) {
                    Log.e(DetalleV4Fragment.class.getSimpleName(), "Error abriendo el prospecto", ignore);
                    Toast.toastOrSnack(getView(), R.string.error_prospecto);
                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(R.string.ver_prospecto);
                alert.setMessage(urlToOpen);
                alert.setPositiveButton(R.string.cerrar, (dialog, whichButton) -> {
                    dialog.dismiss();
                });
                alert.show();
            }
        }
    }

    /**
     * Same routing as showLeafletIntent, but the drug's recommendations text is used first instead
     * of its leaflet.
     */
    private void showLeafletIntent_masinfo() {
        String urlToOpen = "";

        if (mTreatmentV4.getDrug() != null && mTreatmentV4.getDrug().getRecomendaciones() != null) {
            urlToOpen = mTreatmentV4.getDrug().getRecomendaciones();
        } else if (mTreatmentV4.getDevice() != null) {
            if (mTreatmentV4.getDevice().getLink() != null) {
                urlToOpen = mTreatmentV4.getDevice().getLink();
            }
            if (mTreatmentV4.getDevice().getUserLink() != null) {
                urlToOpen = mTreatmentV4.getDevice().getUserLink();
            }
        }
        if (urlToOpen != null) {
            if (urlToOpen.toUpperCase(Locale.getDefault()).startsWith("DRUG-INFORMATION/")) {
                urlToOpen = UtilsSesion.host.getUrl_v3() + "pages/new-treatments/" + urlToOpen;
            }
            if (urlToOpen.toUpperCase(Locale.getDefault()).startsWith("HTTP")) {
                try {
                    if (!urlToOpen.contains("examplemed")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                        startActivity(i);
                    } else {
                        downloadFileHelper = new DownloadFileHelper("pdf",
                                UUID.randomUUID().toString()
                                , urlToOpen);
                        downloadFileHelper.setDownloadTaskFinishedListener(this);
                        downloadFileHelper.execute();
                    }
                } catch (Exception ignore) {
                    Log.e(DetalleV4Fragment.class.getSimpleName(), "Error abriendo el prospecto", ignore);
                    Toast.toastOrSnack(getView(), R.string.error_prospecto);
                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(R.string.ver_prospecto);
                alert.setMessage(urlToOpen);
                alert.setPositiveButton(R.string.cerrar, (dialog, whichButton) -> {
                    dialog.dismiss();
                });
                alert.show();
            }
        }
    }

    private void addNewPattern() {
        Bundle args;
        Fragment fragment;

        args = new Bundle();
        args.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
        args.putString("treatmentV4fragment:keyword", searchKeyword);

        fragment = new AnyadirPauta01Fragment();
        fragment.setArguments(args);
        switchToFragment(fragment);
    }

    /**
     * The edited pattern's position in the adapter is sent so the editor can return it, and
     * getBundleArguments can drop the unsaved original.
     */
    private void editPattern(PatternV4 pauta) {
        Bundle args;
        Fragment fragment;

        args = new Bundle();
        args.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
        args.putSerializable("treatmentV4fragment:pauta", pauta);
        args.putInt("treatmentV4fragment:editando", mPatternsAdapter.getData().indexOf(pauta));
        args.putString("treatmentV4fragment:keyword", searchKeyword);

        fragment = new AnyadirPauta01Fragment();
        fragment.setArguments(args);
        switchToFragment(fragment);
    }

    /**
     * Only patterns that fillPatternList marked deletable from the server response are removed
     * here, and without confirmation.
     */
    private void deletePattern(PatternV4 pattern) {
        if (pattern.isDeletablePattern()) {
            removePattern(pattern, true);
        }
    }

    private void removePattern(PatternV4 pattern) {
        removePattern(pattern, false);
    }

    /**
     * Patterns already stored (positive id) are not removed. They get today's interruption date
     * and are marked unsaved, so saveTreatmentPatterns later stops or deletes them on the server.
     * Unstored patterns are just dropped from the list. With inmediate set, the listener is called
     * directly with a null dialog, hence the null check.
     */
    private void removePattern(final PatternV4 pattern, boolean inmediate) {
        DialogInterface.OnClickListener okListener = (dialog, whichButton) -> {
            if (dialog != null) {
                dialog.dismiss();
            }

            if (pattern.getPatternId() != null && pattern.getPatternId() > 0) {
                pattern.setInterruptionDate(new Date());
                pattern.setServerSaved(false);
            } else {
                mTreatmentV4.getPatterns().remove(pattern);
            }

            try {
                fillPatternList();
                fixMenu();
            } catch (Exception e) {
                Log.e(this.getClass().toString(), "Error filling pattern list", e);
            }
        };

        if (inmediate) {
            okListener.onClick(null, 0);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.interrumpir_pauta_title);
            alert.setMessage(R.string.interrumpir_pauta_message);
            alert.setNegativeButton(R.string.no, (dialog, whichButton) -> {
                dialog.cancel();
            });
            alert.setNeutralButton(R.string.si, okListener);
            alert.show();
        }
    }

    /**
     * Clears the rows and builds a new adapter, then asks the server which patterns of this
     * treatment can be deleted. Whatever the outcome (success, error code or failure), complete()
     * binds the adapter and adds one view per pattern, so the list is always rebuilt.
     */
    private void fillPatternList() throws ParseException {
        mLinLay_pattern_list.removeAllViews();
        mPatternsAdapter = new DetalleV4PautasAdapter(getActivity());

        DataWebService ws = new DataWebService();
        ws.getCanDeletePattern(mTreatmentV4.getTreatmentId(),
                new InteractDispatcherListObject<PatternV4REST>() {
                    @Override
                    public void response(int code, List<PatternV4REST> result) {
                        List<PatternV4> patterns;

                        if (DataWebService.isCodeOK(code)) {

                            patterns = PatternsConverter.toListPatternV4(result);

                            // Matches rely on PatternV4.equals through contains and indexOf, then
                            // flag the treatment's own instance as deletable.
                            for (PatternV4 p : patterns) {
                                if (mTreatmentV4.getPatterns().contains(p)) {
                                    try {
                                        mTreatmentV4.getPatterns().get(mTreatmentV4.getPatterns().indexOf(p)).setDeletablePattern(true);
                                    } catch (Exception ignore) {
                                    }
                                }
                            }

                            complete();
                        } else {
                            complete();
                        }
                    }

                    @Override
                    public void fail() {
                        complete();
                    }

                    void complete() {
                        View view;
                        mPatternsAdapter.setData(mTreatmentV4.getPatterns());
                        mPatternsAdapter.setHasDosis(mTreatmentV4.getDrug() != null);
                        mPatternsAdapter.setDosisUnidad(mTreatmentV4.getDrug() == null ? "" : mTreatmentV4.getDrug().getUnidadContenido());
                        mPatternsAdapter.setIsProtected(isTreatmentProtected);
                        mPatternsAdapter.setOnRemoveClickListener(mListener_remove_pattern);
                        mPatternsAdapter.setOnEditClickListener(mListener_edit_pattern);
                        mPatternsAdapter.setOnDeleteClickListener(mListener_delete_pattern);
                        mPatternsAdapter.setHasAdministrationWay(mTreatmentV4.getDrug() != null);
                        mPatternsAdapter.setDefaultAdministrationWay(mTreatmentV4.getDrug() != null && mTreatmentV4.getDrug().getViasAdministracion() != null && mTreatmentV4.getDrug().getViasAdministracion().size() > 0 ? mTreatmentV4.getDrug().getViasAdministracion().get(0) : null);

                        for (int i = 0; i < mPatternsAdapter.getCount(); i++) {
                            view = mPatternsAdapter.getView(mLinLay_pattern_list, i);

                            // The pattern just returned from the editor is forced visible,
                            // whatever visibility the adapter gave its row.
                            if (mPatternsAdapter.getData().get(i).equals(mPattern)) {
                                view.setVisibility(View.VISIBLE);
                            }

                            mLinLay_pattern_list.addView(view);
                        }
                    }
                });
    }

    /**
     * Rebuilds all association rows from the adapter; with no entries it shows the empty text
     * instead.
     */
    private void fillAssociatedList() {
        View view;
        mLayout_associated.removeAllViews();

        if (mAssociatedAdapter.getCount() > 0) {
            mLayout_associated.setVisibility(View.VISIBLE);
            mTextV_no_associated.setVisibility(View.GONE);

            for (int i = 0; i < mAssociatedAdapter.getCount(); i++) {
                view = mAssociatedAdapter.getView(mLayout_associated, i);

                mLayout_associated.addView(view);
            }
        } else {
            mLayout_associated.setVisibility(View.GONE);
            mTextV_no_associated.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads all treatments, then, on the UI thread and only while still attached, hides the
     * loader, confirms success and leaves with forceQuit. The loader is hidden whatever the reload
     * result.
     */
    private void loadTreatmentsAndClose() {
        NetControllerGetTreatments controlTratamientos2 = new NetControllerGetTreatments(getActivity());
        controlTratamientos2.setOnEndListener((success) -> {
            NetLoaderWidget.hide();
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    Toast.toastOrSnack(getView(), R.string.tratamiento_OK);

                    myOnKeyDown(true);
                });
            }
        });

        controlTratamientos2.request();
    }

    /**
     * Used after a failed pattern stop or delete. It reloads, fetches this treatment again by id
     * and reopens a fresh detail fragment without the pending local state. If the treatment no
     * longer exists, it leaves the screen.
     */
    private void loadTreatmentsAndRefresh() {

        NetControllerGetTreatments controlTratamientos2 = new NetControllerGetTreatments(getActivity());
        controlTratamientos2.setOnEndListener((success) -> {
            NetLoaderWidget.hide();
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    mTreatmentV4 = TratamientosV4Manager.getInstance().getTreatment(mTreatmentV4.getTreatmentId().intValue());

                    if (mTreatmentV4 != null) {
                        Bundle args;
                        Fragment fragment;
                        args = new Bundle();
                        args.putSerializable("treatmentV4fragment:tratamiento", mTreatmentV4);
                        args.putString("treatmentV4fragment:keyword", searchKeyword);

                        fragment = new DetalleV4Fragment();
                        fragment.setArguments(args);

                        switchToFragment(fragment);
                    } else {
                        myOnKeyDown(true);
                    }
                });
            }
        });

        controlTratamientos2.request();
    }

    /**
     * Needs at least one pattern. It clears dose hours, registers a response callback, then sends
     * one save per stored pathology using the same REST object. The callback is registered before
     * the calls so their responses reach it. With no stored pathologies, no request is sent and
     * the loader is hidden.
     */
    protected void createTreatment() {
        Patologias patologias;

        if (mTreatmentV4.getPatterns() != null && mTreatmentV4.getPatterns().size() != 0) {

            NetLoaderWidget.show(getActivity());
            int indexPauta = -1;

            if (getArguments() != null && getArguments().containsKey("treatmentV4fragment:editando")) {
                indexPauta = getArguments().getInt("treatmentV4fragment:editando");
            }

            for (int i = 0; i < mTreatmentV4.getPatterns().size(); i++) {
                PatternV4 pauta;
                pauta = mTreatmentV4.getPatterns().get(i);
                boolean found = false;
                // Once any dose in a pattern has hour id 0 or null, or the pattern is at the
                // edited index, every dose in that pattern loses its hour. Example: the edited
                // pattern at index 1 with doses at two hours sends both with a null hour. found
                // stops the clearing from repeating.
                for (Toma toma : pauta.getTomas().getListaTomas()) {
                    if (!found && (toma.getIdHoraInt() == 0 || toma.getIdHora() == null || i == indexPauta)) {
                        found = true;
                        // No enviamos las tomas sin hora previamente
                        for (Toma toma2 : pauta.getTomas().getListaTomas()) {
                            toma2.setIdHora(null);
                        }
                    }
                }
            }

            NetServiceCalls.manageResponse(RequestTreatmentV4Save.class, false, (success, object) -> {
                if (success) {
                    loadTreatmentsAndClose();
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> Toast.toastOrSnack(getView(), R.string.sin_conexion));
                    }

                    NetLoaderWidget.hide();
                }

                return false;
            });

            patologias = (new Patologias()).loadObject(getActivity(), "patologias");
            if (patologias == null) {
                patologias = new Patologias();
            }

            if (patologias.size() > 0) {
                // The clone is stripped by fixTreatmentV4 and converted; mTreatmentV4 itself is
                // not passed to fixTreatmentV4.
                TreatmentV4 clone = mTreatmentV4.clone();
                fixTreatmentV4(clone);
                TreatmentV4REST tratamiento = TreatmentV4Converter.toTreatmentV4REST(clone);

                for (Patologia patologia : patologias.getListaPatologias()) {
                    NetServiceCalls.TreatmentsV4.saveTreatmentV4(getActivity(), UtilsSesion.patient_id, patologia.getIdPatologia(), UtilsSesion.user_id, tratamiento, UtilsSesion.tokenFCM);
                }
            } else {
                NetLoaderWidget.hide();
            }
        } else {
            Toast.toastOrSnack(getView(), R.string.debe_anyadir_pauta);
        }
    }

    /**
     * Drops patterns already saved on the server, so only new or changed ones are sent. It also
     * replaces the associations with the pending additions, or null when there are none.
     */
    private void fixTreatmentV4(TreatmentV4 tratamiento) {
        for (int i = 0; i < tratamiento.getPatterns().size(); i++) {
            if (tratamiento.getPatterns().get(i).isServerSaved()) {
                tratamiento.getPatterns().remove(i);
                i--;
            }
        }

        if (mForAssociate != null && mForAssociate.size() > 0) {
            tratamiento.setAssociatedTreatments(mForAssociate);
        } else {
            tratamiento.setAssociatedTreatments(null);
        }
    }

    /**
     * Only runs after confirmation and only for a stored treatment. On success the list is
     * reloaded and the screen closes; on failure a no-connection message shows and the loader
     * hides.
     */
    private void interruptTreatment() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.interrumpir_tratamiento_title);
        alert.setMessage(R.string.interrumpir_tratamiento_message);
        alert.setNegativeButton(R.string.no, (DialogInterface.OnClickListener) (dialog, whichButton) -> {
            dialog.cancel();
        });

        alert.setNeutralButton(R.string.si, (DialogInterface.OnClickListener) (dialog, whichButton) -> {
            if (mTreatmentV4.getTreatmentId() != null) {
                NetLoaderWidget.show(getActivity());

                NetServiceCalls.manageResponse(RequestTreatmentV4Stop.class, false, (success, object) -> {
                    if (success) {
                        loadTreatmentsAndClose();
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> Toast.toastOrSnack(getView(), R.string.sin_conexion));
                        }

                        NetLoaderWidget.hide();
                    }

                    return false;
                });

                NetServiceCalls.TreatmentsV4.stopTreatmentV4(getActivity(), mTreatmentV4.getTreatmentId().intValue(), UtilsSesion.user_id, UtilsSesion.tokenFCM);
            } else {
                Toast.toastOrSnack(getView(), R.string.sin_conexion);
            }

            dialog.dismiss();
        });
        alert.show();
    }

    /**
     * Last step of the save chain. It creates or saves when a subclass forces it or when patterns
     * or associations still need saving; otherwise it just reloads and closes.
     */
    private void saveTreatmentIfHasNewPatterns() {
        boolean hasToSave = forceToSave();

        if (hasPatternsToSave()) {
            hasToSave = true;
        }

        if (hasAssociationToSave()) {
            hasToSave = true;
        }

        if (hasToSave) {
            createTreatment();
        } else {
            loadTreatmentsAndClose();
        }
    }

    /**
     * Processes the interrupted pattern ids one per callback, in order. A deletable pattern other
     * than the one returned from the editor is deleted outright; any other is stopped. The first
     * failure reloads and reopens the treatment and reports an error, and the rest are not sent.
     * After the last id the chain continues to saveTreatmentIfHasNewPatterns.
     */
    private void saveTreatmentInterruptedPatterns(final List<Integer> interrumpir, final int index) {
        if (index < interrumpir.size()) {
            PatternV4 pauta = getPatternById(interrumpir.get(index));

            if (pauta != null && pauta.isDeletablePattern() && !pauta.equals(mPattern)) {
                DataWebService ws = new DataWebService();
                ws.deletePattern(mTreatmentV4.getTreatmentId(), pauta.getPatternId(), UtilsSesion.user_id, (success, result) -> {
                    if (success && result.isResult()) {
                        saveTreatmentInterruptedPatterns(interrumpir, index + 1);
                    } else {

                        loadTreatmentsAndRefresh();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> Toast.toastOrSnack(getView(), R.string.tratamiento_KO));
                        }
                    }
                });
            } else {
                // The callback is registered before the stop call, so the response of this call
                // drives the next step.
                NetServiceCalls.manageResponse(RequestTreatmentV4StopPattern.class, false, (success, object) -> {
                    if (success) {
                        saveTreatmentInterruptedPatterns(interrumpir, index + 1);
                    } else {
                        loadTreatmentsAndRefresh();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> Toast.toastOrSnack(getView(), R.string.tratamiento_KO));
                        }
                    }

                    return false;
                });

                NetServiceCalls.TreatmentsV4.stopPattern(getActivity(), mTreatmentV4.getTreatmentId().intValue(), interrumpir.get(index), UtilsSesion.user_id, UtilsSesion.tokenFCM);
            }
        } else {
            saveTreatmentIfHasNewPatterns();
        }
    }

    /**
     * Starts the save chain; the loader stays up until the chain reloads, reopens or fails.
     */
    protected void saveTreatment() {
        NetLoaderWidget.show(getActivity());
        saveDisassocs();
    }

    private void saveDisassocs() {
        // A new treatment has no id to unlink from, so it skips straight to the external step,
        // which also skips on a null id.
        if (mForDisassociate != null && mTreatmentV4.getTreatmentId() != null) {
            saveDisassoc(0);
        } else {
            saveDisassocsExt();
        }
    }


    /**
     * One stopAssociation per pending id, each sent from the previous success. A failure shows
     * no-connection, hides the loader and ends the chain before patterns are saved.
     */
    private void saveDisassoc(final int disassocIndex) {
        if (disassocIndex < mForDisassociate.size()) {
            NetServiceCalls.manageResponse(RequestTreatmentV4StopAssociation.class, false, (success, object) -> {
                if (success) {
                    saveDisassoc(disassocIndex + 1);
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> Toast.toastOrSnack(getView(), R.string.sin_conexion));
                    }

                    NetLoaderWidget.hide();
                }

                return false;
            });

            NetServiceCalls.TreatmentsV4.stopAssociation(getActivity(), mTreatmentV4.getTreatmentId().intValue(), mForDisassociate.get(disassocIndex).intValue(), UtilsSesion.user_id);
        } else {
            saveDisassocsExt();
        }
    }

    private void saveDisassocsExt() {
        if (mForDisassociateExt != null && mTreatmentV4.getTreatmentId() != null) {
            saveDisassocExt(0);
        } else {
            saveTreatmentPatterns();
        }
    }

    /**
     * Same sequential pattern as saveDisassoc, but the two ids are swapped, because these links
     * are stored on the other treatment.
     */
    private void saveDisassocExt(final int disassocIndex) {
        if (disassocIndex < mForDisassociateExt.size()) {
            NetServiceCalls.manageResponse(RequestTreatmentV4StopAssociation.class, false, (success, object) -> {
                if (success) {
                    saveDisassocExt(disassocIndex + 1);
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> Toast.toastOrSnack(getView(), R.string.sin_conexion));
                    }

                    NetLoaderWidget.hide();
                }

                return false;
            });

            NetServiceCalls.TreatmentsV4.stopAssociation(getActivity(), mForDisassociateExt.get(disassocIndex).intValue(), mTreatmentV4.getTreatmentId().intValue(), UtilsSesion.user_id);
        } else {
            saveTreatmentPatterns();
        }
    }

    /**
     * Collects stored patterns (positive id) that are no longer server-saved, which removePattern
     * marks that way when setting an interruption date. These must be stopped or deleted before
     * new patterns are saved.
     */
    private void saveTreatmentPatterns() {
        List<Integer> interrumpir = new ArrayList<>();

        for (PatternV4 pauta2 : mTreatmentV4.getPatterns()) {
            if (pauta2.getPatternId() != null && pauta2.getPatternId() > 0 && !pauta2.isServerSaved()) {
                interrumpir.add(pauta2.getPatternId().intValue());
            }
        }

        if (interrumpir.size() == 0) {
            saveTreatmentIfHasNewPatterns();
        } else {
            saveTreatmentInterruptedPatterns(interrumpir, 0);
        }
    }

    /**
     * Later kinds overwrite earlier ones, so the precedence is device, then non-pharmacological,
     * then other compound, then drug. For a drug, the description is added on a new line only when
     * it differs from the name, e.g. "Name\nDescription". A device's non-empty user name replaces
     * its name.
     */
    private String getTreatmentV4Info(TreatmentV4 tratamiento) {
        String info = "";

        if (tratamiento.getDrug() != null) {
            info = tratamiento.getDrug().getNombre();

            if (tratamiento.getDrug().getDescripcion() != null && !tratamiento.getDrug().getDescripcion().equals(tratamiento.getDrug().getNombre())) {

                if (info.length() > 0) {
                    info += "\n";
                }
                info += tratamiento.getDrug().getDescripcion();
            }
        }

        if (tratamiento.getOtherCompound() != null) {
            info = tratamiento.getOtherCompound().getName();
        }

        if (tratamiento.getNonpharmacological() != null) {
            // Takes the title from the translation with language id 1.
            info = tratamiento.getNonpharmacological().getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo();
        }

        if (tratamiento.getDevice() != null) {
            info = tratamiento.getDevice().getName();
            if (tratamiento.getDevice().getUserName() != null && tratamiento.getDevice().getUserName().length() > 0) {
                info = tratamiento.getDevice().getUserName();
            }
        }

        return info;
    }

    /**
     * Does nothing once detached. Otherwise the activity types are tried in this order and the
     * first match swaps the content; an unlisted activity type does nothing.
     */
    protected void switchToFragment(Fragment fragment) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof AgendaActivity) {
            ((AgendaActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof TratamientoActivity) {
            ((TratamientoActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchContent(fragment);
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Builds a view intent for the downloaded file, with the MIME type taken from the text after
     * the file name's last dot; a name with no dot uses the whole name. From API 24 a FileProvider
     * content URI with a read grant is used, and below that a file URI. Failures are reported, or
     * ignored at launch.
     */
    @Override
    public void onDownloadTaskFinishedListener(String kFINISHED_OK, String namePDF, String pdf, String path) {
        if (kFINISHED_OK.equals(DownloadFileHelper.kFINISHED_OK)) {
            File curFileOrDirectory = new File(path);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String ext = curFileOrDirectory.getName().substring(curFileOrDirectory.getName().lastIndexOf(".") + 1);
            String type = map.getMimeTypeFromExtension(ext);

            Intent intent;
            try {

                Intent intent2 = new Intent();
                intent2.setAction(android.content.Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The provider authority is the application package name plus a fixed suffix;
                    // it must match the provider declared for the app.
                    Uri uri = FileProvider.getUriForFile(getContext(), getContext()
                                    .getApplicationContext().getPackageName() + ".my.package.name.provider"
                            , curFileOrDirectory);

                    intent2.setDataAndType(uri, type);
                } else {
                    intent2.setDataAndType(Uri.fromFile(curFileOrDirectory), type);
                }
                intent = Intent.createChooser(intent2, "Abrir archivo");

            } catch (ActivityNotFoundException e) {
                Toast.toastOrSnack(getView(), R.string.error_opening_title);
                return;
            }

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } else {
            Toast.toastOrSnack(getView(), R.string.error_downloading);

        }
    }

    /**
     * Hook for subclasses: returning true makes the end of the save chain create or save even with
     * no pending patterns or associations.
     */
    protected boolean forceToSave() {
        return false;
    }


}
