/*
 * Drives the patient home screen: it binds the layout, places the evolution and agenda child
 * fragments, wires the shortcut tiles and the profile picture, and runs a pull-to-refresh cycle. A
 * refresh marks treatments and tracings as requested in mRefreshTrigger and starts both downloads.
 * The network bus reports each result to onBusListenerAction, which marks that slot ended and
 * calls processDone. Once both slots have ended, processDone fetches today's events and then
 * refreshes the children and repopulates. initialize must run before listeners, because listeners
 * attaches callbacks to the child fragments that initialize creates.
 */
package garvovex.salud.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.AyudaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.activities.SintomasActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Patologias;
import garvovex.salud.databinding.BaseHomeBinding;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetEventTypes;
import garvovex.salud.net.controllers.NetControllerGetEvents;
import garvovex.salud.net.controllers.NetControllerGetMessages;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.controllers.NetControllerTracingsList;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.events.RequestGetEventTypes;
import garvovex.salud.net.request.events.RequestGetPatientEvent;
import garvovex.salud.net.request.events.RequestGetPatientEventV4;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4List;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsPermissions;
import garvovex.salud.utils.UtilsSesion;

import nl.changer.polypicker.ImagePickerActivity;

/**
 * Receives request results as a bus listener and starts a refresh on a swipe gesture through its
 * refresh listener role.
 */
public class BaseHome2Fragment extends BaseFragment implements NetBusListener, SwipeRefreshLayout.OnRefreshListener, Serializable {
    /**
     * States for each slot of mRefreshTrigger: idle between cycles, requested once the download
     * has started, ended once the bus has reported a result, whether it succeeded or failed.
     */
    protected static final int TRIGGER_IDLE = 0;
    protected static final int TRIGGER_REQUESTED = 1;
    protected static final int TRIGGER_ENDED = 2;

    private BaseHomeBinding binding;
    private SharedPreferences prefs;

    /**
     * Event passed in the arguments under "Evento"; when it is present, populate does not start
     * the session-start refresh.
     */
    protected Evento eventoNotificacion;
    protected Handler mHandler;
    /**
     * True only for the first populate after a login; populate clears it so that later populate
     * calls do not start that refresh again.
     */
    protected boolean esInicioSesion = false;

    // index 0: treatments, index 1: tracings
    protected final int[] mRefreshTrigger = new int[2];

    /**
     * Pathology list passed to the tracings request; cargarPatologias fills it.
     */
    protected Patologias mPatologias;

    private HomeEvoFragment evoFragment;
    private HomeAgendaFragment agendaFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mView is set by the super call, so the binding can only be made after it returns; every
        // binding access below needs this to have happened.
        binding = DataBindingUtil.bind(mView);
        return mView;
    }

    @Override
    protected void getBundleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("Evento"))
                eventoNotificacion = (Evento) bundle.getSerializable("Evento");
            if (bundle.containsKey("esInicioSesion"))
                esInicioSesion = bundle.getBoolean("esInicioSesion");
            // A "toma_enviada" flag set to true starts a refresh straight away, so the home screen
            // shows the data that has just been sent.
            if (bundle.containsKey("toma_enviada") && bundle.getBoolean("toma_enviada")) {
                onRefresh();
            }
        }
    }

    @Override
    protected void initialize() {
        // This store supplies the patient's name, the unread message count and the
        // "encolarMensajes" flag.
        prefs = getContext().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        mHandler = new Handler();

        binding.setTextItem1(getString(R.string.descompensaciones));
        binding.setSrcItem1(R.drawable.ic_sintomas_home);

        binding.setTextItem2(getString(R.string.ayuda));
        binding.setSrcItem2(R.drawable.ic_ayuda_home);

        binding.setTextItem3(getString(R.string.calendario));
        binding.setSrcItem3(R.drawable.ic_agenda_home);

        // Each child fragment is kept in a field as it is added, because listeners and processDone
        // call methods on those same instances.
        FragmentTransaction evoTransaction = getChildFragmentManager().beginTransaction();
        evoTransaction.replace(binding.frameEvo.getId(), evoFragment = new HomeEvoFragment());
        evoTransaction.commit();

        FragmentTransaction agendaTransaction = getChildFragmentManager().beginTransaction();
        agendaTransaction.replace(binding.frameAgenda.getId(), agendaFragment = new HomeAgendaFragment());
        agendaTransaction.commit();
    }

    @Override
    protected void listeners() {
        binding.srRefresh.setOnRefreshListener(this);

        binding.ivMenu.setOnClickListener(v -> ((BaseActivity) getActivity()).toggle());

        binding.ivProfile.setOnClickListener(v -> {
            // Both camera and storage access are needed; without them the permissions are
            // requested with code 1001, and onRequestPermissionsResult clicks this view again once
            // they are granted.
            if (!UtilsPermissions.hasPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            } else {
                final Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                // Limits the picker to one image; onActivityResult reads only the first returned
                // URI in any case.
                intent.putExtra("nl.changer.polypicker.extra.selection_limit", 1);
                startActivityForResult(intent, 1);
            }
        });

        binding.frameMensajes.setOnClickListener(v -> switchActivity(new Intent(getActivity(), MensajesActivity.class)));

        binding.llItem1.setOnClickListener(v -> {
            // The symptoms tile does nothing for the heart-transplant target. Otherwise it opens
            // the first self-check whose icon name is "sintomas", and it does nothing if no such
            // entry exists.
            if (!GlobalVariables.appTarget.equals(AppTarget.TRASPLANTE_CARDIACO)) {
                for (Autocontrol autocontrol : TracingManager.getInstance().getAutocontroles().getListaAutocontroles()) {
                    if ("sintomas".equals(autocontrol.getIconName())) {
                        Bundle args = new Bundle();
                        args.putSerializable("Autocontrol", autocontrol);
                        args.putBoolean("listaAutocontroles", false);
                        Intent intent = new Intent(getActivity(), SintomasActivity.class);
                        intent.putExtras(args);
                        switchActivity(intent);
                        break;
                    }
                }
            }
        });
        binding.llItem2.setOnClickListener(v -> switchActivity(new Intent(getActivity(), AyudaActivity.class)));
        binding.llItem3.setOnClickListener(v -> switchActivity(new Intent(getActivity(), CalendarioActivity.class)));

        evoFragment.setOnItemClickListener(item -> {
            // Type 0 opens the self-check list and type 1 opens one self-check chosen by its
            // internal name. Any other type is ignored.
            switch (item.getType()) {
                case 0:
                    switchActivity(new Intent(getContext(), AutocontrolesActivity.class));
                    break;
                case 1:
                    final Intent intent = new Intent(getContext(), AutocontrolesActivity.class);
                    intent.putExtra("AutocontrolNombre", item.getInternalName());
                    intent.putExtra("FromHome", true);
                    switchActivity(intent);
                    break;
            }
        });

        evoFragment.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On the first page the frame is removed from the sliding menu's ignored views, so
                // a horizontal swipe there can open the menu. On any later page it is added, so
                // the swipe turns the pager back instead.
                if (getActivity() instanceof BaseActivity) {
                    if (position == 0)
                        ((BaseActivity) getActivity()).getSlidingMenu().removeIgnoredView(binding.frameEvo);
                    else
                        ((BaseActivity) getActivity()).getSlidingMenu().addIgnoredView(binding.frameEvo);
                }
                super.onPageSelected(position);
            }
        });

        agendaFragment.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
            // A ViewPager does not report onPageSelected for the page it starts on. The first
            // scroll callback that comes in at offset 0 therefore sends page 0 through
            // onPageSelected once, so the menu rules also apply to the first page.
            boolean first = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (first && positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageSelected(0);
                    first = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (getActivity() instanceof BaseActivity) {
                    if (position == 0)
                        ((BaseActivity) getActivity()).getSlidingMenu().removeIgnoredView(binding.frameAgenda);
                    else
                        ((BaseActivity) getActivity()).getSlidingMenu().addIgnoredView(binding.frameAgenda);
                }
                // Posted so that the scroll runs after the new agenda page has been laid out,
                // which brings the screen back to the top.
                binding.scroll.post(() -> binding.scroll.smoothScrollTo(0, 0));
                super.onPageSelected(position);
            }
        });
    }

    @Override
    protected void populate() {
        loadProfilePic();

        binding.srRefresh.setColorSchemeColors(UtilsColors.getRefreshColors());

        binding.setNombrePaciente(prefs.getString("nombrePaciente", ""));
        binding.setApellidosPaciente(prefs.getString("apellidosPaciente", ""));

        binding.setMensajesCount(prefs.getInt("mensajesNoLeidos", 0));

        // Every populate call starts with no cycle in progress, including the one that processDone
        // runs after the events arrive.
        Arrays.fill(mRefreshTrigger, TRIGGER_IDLE);

        // After a login with no notification event, the refresh also downloads the event types.
        // Otherwise a refresh runs only when the host activity has set its forzarRefresh flag, and
        // the flag is cleared first so that the refresh happens once.
        if (eventoNotificacion == null && esInicioSesion) {
            esInicioSesion = false;
            runOnUiThread(() -> refresh(true));
        } else if (!esInicioSesion && getActivity() instanceof BaseHomeActivity) {
            if (((BaseHomeActivity) getActivity()).forzarRefresh) {
                ((BaseHomeActivity) getActivity()).forzarRefresh = false;
                onRefresh();
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        SwipeRefreshLayout srLayout = binding.srRefresh;
        // When the spinner is turned off while it is showing, mRefreshFader's animation starts 250
        // ms later, if it is set.
        if (!refreshing && srLayout.isRefreshing() && mRefreshFader != null) mHandler.postDelayed(() -> mRefreshFader.startAnimation(), 250);
        // The layout is only changed when its state differs, and the change is made on the UI
        // thread because bus callbacks may arrive elsewhere.
        if (refreshing != srLayout.isRefreshing() && getActivity() != null) getActivity().runOnUiThread(() -> srLayout.setRefreshing(refreshing));
    }

    @Override
    public void onResume() {
        // The bus only delivers results while the fragment is resumed.
        NetService.Register(this, true);
        super.onResume();
    }

    @Override
    public void onPause() {
        NetService.Unregister(this);
        // Pending calls of these request types are dropped so that their results do not arrive
        // while the fragment is paused.
        NetServiceCalls.removeCall(
                RequestTreatmentsList.class,
                RequestGetEventTypes.class,
                RequestTracingsList.class,
                RequestTreatmentsV4List.class
        );
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void myOnKeyDown() {
        // Back on the home screen closes the host activity.
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public void onRefresh() {
        ((BaseHomeActivity) getActivity()).forzarRefresh = false;
        // A hide is posted 10 seconds ahead. refreshShowLoading cancels it and posts a 30-second
        // hide instead, unless isRefreshing() already reports true, for example when the swipe
        // gesture has already shown the spinner.
        mHandler.postDelayed(refreshHideLoading, 10000);
        runOnUiThread(() -> refresh(false));
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> type, boolean isOK, Object object) {
        Log.d("FCM", "onBusListenerAction() called with: type = [" + type + "], done = [" + isOK + "], object = [" + object + "]");

        // Failed downloads still mark their slot as ended, so a failure finishes the cycle just as
        // a success does, and also shows a notice. For example, if treatments end first,
        // processDone counts 1 of 2 and waits; when tracings end it counts 2 and goes on.
        if (type.equals(RequestTreatmentsList.class) || type.equals(RequestTreatmentsV4List.class)) {
            mRefreshTrigger[0] = TRIGGER_ENDED;
            processDone();
            if (!isOK) showErrorLoading();
        } else if (type.equals(RequestTracingsList.class)) {
            mRefreshTrigger[1] = TRIGGER_ENDED;
            processDone();
            if (!isOK) showErrorLoading();
        } else if (type.equals(RequestGetPatientEvent.class)) {
            // A successful event download makes the agenda rebuild today. The processDone call
            // here starts nothing, because processDone has already reset the slots to idle, so its
            // count is 0.
            if (isOK) {
                AgendaManager.getInstance()
                        .invalidateToday();
            }
            processDone();
        } else if (type.equals(RequestGetPatientEventV4.class)) {
            processDone();
        }

        List<Class<? extends RequestAbstract<?>>> refreshTypes = Arrays.<Class<? extends RequestAbstract<?>>>asList(
                RequestTreatmentsList.class,
                RequestTreatmentsV4List.class,
                RequestTracingsList.class,
                RequestGetPatientEvent.class,
                RequestGetPatientEventV4.class
        );

        // Any of these results may have changed the unread count stored in preferences, so the
        // badge is read again.
        if (refreshTypes.contains(type)){
            binding.setMensajesCount(prefs.getInt("mensajesNoLeidos", 0));
        }

        // Returns false for every type.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The click handler is re-run only when both permissions are now held. It checks both
        // permissions again before opening the picker.
        if (requestCode == 1001 && grantResults.length > 0 && UtilsPermissions.hasPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            binding.ivProfile.callOnClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Request code 1 is the profile picture picker. A cancelled pick, or a result with no
            // extras, leaves the picture unchanged.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                Parcelable[] imageParcelables = data.getParcelableArrayExtra("nl.changer.polypicker.extra.selected_image_uris");
                if (imageParcelables != null && imageParcelables.length != 0 && getContext() != null) {
                    ContentResolver contentResolver = getContext().getApplicationContext().getContentResolver();
                    if (contentResolver != null) {
                        int orientation = 0;
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, (Uri) imageParcelables[0]);
                        } catch (IOException e) {
                        }

                        // The EXIF data is read from a second stream opened on the same URI,
                        // because the first decode does not expose the orientation.
                        try (InputStream in = contentResolver.openInputStream((Uri) imageParcelables[0])) {
                            ExifInterface ei = new ExifInterface(in);
                            int tmpOrientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);

                            // Only the three pure rotations are corrected. Mirrored or transposed
                            // orientations leave the value at 0, so the image is kept as decoded.
                            switch (tmpOrientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    orientation = 90;
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    orientation = 180;
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    orientation = 270;
                                    break;
                            }

                            if (orientation != 0) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(orientation);
                                // If the decode failed, bitmap is null here and this line throws a
                                // NullPointerException. The catch absorbs it, bitmap stays null,
                                // and nothing is saved.
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }
                        } catch (NullPointerException | IOException e) {
                        }

                        if (bitmap != null) {
                            saveProfilePic(bitmap);
                        }
                        // The picture is reloaded even when nothing was saved, so the view shows
                        // the stored file or the default image.
                        loadProfilePic();
                    }
                }
            }
        }
    }

    protected void refresh(boolean requestEventTypes) {
        // Today's cached agenda is marked invalid before the download, so the agenda does not keep
        // showing stale entries.
        AgendaManager.getInstance().invalidate(new Date());

        refreshShowLoading.run();

        // Each slot is set to requested before its download starts, so processDone cannot find
        // both slots ended until both have answered.
        mRefreshTrigger[0] = TRIGGER_REQUESTED;
        // Every show of the loader widget here is paired with a hide in that controller's end
        // listener.
        NetLoaderWidget.show(getContext());
        NetControllerGetTreatments controllerGetTreatments = new NetControllerGetTreatments(getActivity());
        // Events are not requested with the treatments; processDone fetches them once both
        // downloads are finished.
        controllerGetTreatments.setAskEvents(false);
        controllerGetTreatments.setOnEndListener(success -> NetLoaderWidget.hide());
        controllerGetTreatments.request();

        // The pathologies must be loaded before the tracings controller is built, because it takes
        // them as an argument.
        this.cargarPatologias();

        mRefreshTrigger[1] = TRIGGER_REQUESTED;
        NetLoaderWidget.show(getContext());
        NetControllerTracingsList controllerTracingsList = new NetControllerTracingsList(getActivity(), UtilsSesion.project_id, mPatologias, UtilsSesion.patient_id, true);
        controllerTracingsList.setOnEndListener(success -> NetLoaderWidget.hide());
        controllerTracingsList.request();

        // Messages are downloaded only when "encolarMensajes" is false or missing. Their end
        // listener only updates the badge and takes no part in the trigger cycle.
        if (!prefs.getBoolean("encolarMensajes", false)) {
            new NetControllerGetMessages(getActivity())
                    .setOnEndListener(success -> binding.setMensajesCount(prefs.getInt("mensajesNoLeidos", 0)))
                    .request();
        }

        // Event types are downloaded only for the session-start refresh that populate starts.
        if (requestEventTypes) {
            NetLoaderWidget.show(getContext());
            NetControllerGetEventTypes controllerGetEventTypes = new NetControllerGetEventTypes(getActivity(), UtilsSesion.project_id);
            controllerGetEventTypes.setOnEndListener(success -> {
                NetLoaderWidget.hide();
            });
            controllerGetEventTypes.request();
        }
    }

    private void cargarPatologias() {
        // The list is loaded from storage only while it is null or empty, and an empty list is
        // used when nothing is stored. An empty result is therefore loaded again on the next
        // refresh.
        if (mPatologias == null || mPatologias.size() == 0) {
            mPatologias = new Patologias();
            mPatologias = mPatologias.loadObject(getActivity(), "patologias");
            if (mPatologias == null) mPatologias = new Patologias();
        }
    }

    private void processDone() {
        int pos = 0;
        // Counts the slots that have ended; the cycle finishes only when this equals the number of
        // slots, which is two.
        for (int trigger : mRefreshTrigger) if (trigger == TRIGGER_ENDED) pos++;

        if (pos == mRefreshTrigger.length) {
            // The slots are reset before the events call, so later bus results cannot finish the
            // cycle a second time.
            Arrays.fill(mRefreshTrigger, TRIGGER_IDLE);
            refreshShowLoading.run();
            runOnUiThread(() -> {
                NetLoaderWidget.show(getContext());
            });
            new NetControllerGetEvents(getActivity(), new Date()).setOnEndListener(success -> {
                runOnUiThread(() -> {
                    NetLoaderWidget.hide();
                    refreshHideLoading.run();
                    setRefreshing(false);
                    evoFragment.onRefresh();
                    agendaFragment.onRefresh();
                });
                // On success the screen is filled again from preferences, which also reloads the
                // name, the message count and the photo. On failure a notice is shown instead.
                if (success) runOnUiThread(this::populate);
                else showErrorLoading();
            }).request();
        }
    }

    /**
     * Shows a notice that the information was not updated and hides the spinner.
     */
    private void showErrorLoading() {
        runOnUiThread(() -> {
            Toast.toastOrSnack(binding.getRoot(), R.string.informacion_no_actualizada);
            refreshHideLoading.run();
        });
    }

    /**
     * Starts the spinner only when it is not already showing. Any pending hide is replaced by one
     * 30 seconds ahead, which works as a timeout in case a result never arrives.
     */
    private final Runnable refreshShowLoading = new Runnable() {
        @Override
        public void run() {
            if (!isRefreshing()) {
                setRefreshing(true);
                mHandler.removeCallbacks(refreshHideLoading);
                mHandler.postDelayed(refreshHideLoading, 1000 * 30);
            }
        }
    };

    /**
     * Hides the spinner and cancels any pending timeout, so a later timeout cannot fire in the
     * middle of a new cycle.
     */
    private final Runnable refreshHideLoading = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
            mHandler.removeCallbacks(refreshHideLoading);
        }
    };

    @Override
    public int getResourceView() {
        return R.layout.base_home;
    }

    /**
     * Starts the target with a fade transition and closes the host activity, so the home activity
     * does not stay underneath it.
     */
    protected void switchActivity(Intent intent) {
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
            getActivity().finish();
        }
    }

    /**
     * The runnable is dropped without running when the fragment is detached or its activity is
     * finishing. Callers must not depend on it always running.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public void setMensajesCount(int msgs) {
        binding.setMensajesCount(msgs);
    }

    private void saveProfilePic(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(getContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // The file name depends on the session's username, so each user has a separate picture in
        // the app's private imageDir folder. loadProfilePic reads the same path.
        File path = new File(directory, "profile_" + UtilsSesion.usernameFormatted + ".png");
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
        }
        // The sliding menu is told to reload its profile so that it shows the new picture as well.
        if (getActivity() instanceof BaseHomeActivity) {
            SlidingMenuBaseFragment fragment = ((BaseHomeActivity) getActivity()).getSlidingMenuFragment();
            if (fragment != null) fragment.loadProfile();
        }
    }

    public void loadProfilePic() {
        if (getActivity() == null) return;
        Bitmap bitmap = null;
        try {
            ContextWrapper cw = new ContextWrapper(getContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File path = new File(directory, "profile_" + UtilsSesion.usernameFormatted + ".png");
            try (FileInputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (FileNotFoundException fnf) {
            // When no saved file exists the default profile drawable is shown. Any other read
            // error leaves the bitmap null, and null is then bound to the view.
            bitmap = UtilsImages.getBitmapFromResouces(getResources(), R.drawable.ic_foto_perfil);
        } catch (IOException e) {
        }
        binding.setImgPaciente(bitmap);
    }
}
