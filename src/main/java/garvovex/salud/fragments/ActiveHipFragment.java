/*
 * Lists videos for one of four screens, chosen by the VIEW_TAG argument. The videos are fetched
 * from the web service, and each one opens in the YouTube app or a browser. The cuidadores screen
 * first shows section buttons instead of the list: tapping one sets currentSection so that
 * populate loads that section's videos, and back clears it to return to the buttons. populate
 * calls loadVideos, which either prepares the button panel or fetches and filters the list; the
 * fetch callback ends in setAdapter, which rebuilds the list and toggles the empty and message
 * views.
 */
package garvovex.salud.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Arrays;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.adapters.generics.GenericAdapter;
import garvovex.salud.databinding.FragmentActiveHipBinding;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.videos.Video;
import garvovex.salud.ws_rest.clases.videos.VideoSections;

public class ActiveHipFragment extends BaseFragment {
    public final static String VIEW_TAG = "ViewTag";
    /**
     * Constant names are compared as strings with section ids from the service, so renaming a
     * constant changes which section it matches.
     */
    enum Screen {avd, recom, testimonios, cuidadores};
    Screen currentScreen = null;
    enum Section {cuida_avd, cuida_espalda, cuida_bienestar}
    Section currentSection = null;
    ArrayList<Video> videos = new ArrayList<>();
    FragmentActiveHipBinding binding;
    /**
     * True only for the cuidadores screen, where a section must be picked before any videos are
     * shown.
     */
    boolean viewSections = false;

    void setAdapter() {
        // The message shows only on the avd and cuidadores screens, and only when there is at
        // least one video.
        boolean mostrarMsgDefecto = Arrays.asList(Screen.avd, Screen.cuidadores).contains(currentScreen) && videos.isEmpty() == false;
        binding.listView.setVisibility(videos.isEmpty()? View.GONE : View.VISIBLE);
        binding.tvEmpty.setVisibility(videos.isEmpty()? View.VISIBLE : View.GONE);
        binding.activeHipMessage.setVisibility(mostrarMsgDefecto? View.VISIBLE : View.GONE);
        // Each call builds a new adapter over the shared videos list.
        binding.listView.setAdapter(new GenericAdapter<Video>(
                videos,
                binding.listView,
                R.layout.autocontrol_widget_youtube_video_big,
                (position, view, data) -> {
                    // Al pulsar sobre cualquier vídeo del listado
                    view.setOnClickListener(view1 -> {
                        // The position is read at tap time, from the list as it stands then.
                        String linkVid = videos.get(position).getLinkVideo();

                        Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + linkVid));
                        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + linkVid));

                        // The YouTube app scheme is tried first; if no activity handles it, the
                        // watch page opens in a browser.
                        try {
                            startActivity(intentApp);
                        } catch (ActivityNotFoundException ex) {
                            startActivity(intentBrowser);
                        }
                    });
                    ((TextView)view.findViewById(R.id.mTextView)).setText(
                            videos.get(position).getTitulo() != null ? videos.get(position).getTitulo()
                                    : getString(R.string.video_x, position + 1));
                }));
    }

    private void loadVideos() {
        // Cuidadores without a chosen section only prepares the button panel and loads no videos.
        if(currentScreen.equals(Screen.cuidadores) && currentSection == null){ // entramos en Cuidadores

            // Limpiando videos cargados de anteriores accesos
            videos.clear();
            if(binding.listView.getAdapter() != null) {
                binding.listView.getAdapter().notifyDataSetChanged();
                // The list was just cleared, so this always hides the message.
                binding.activeHipMessage.setVisibility(
                        (Arrays.asList(Screen.avd, Screen.cuidadores).contains(currentScreen) && videos.isEmpty() == false
                                ? View.VISIBLE : View.GONE));
            }

            // With no stored sections, the buttons keep whatever visibility they already had.
            if (!VideoSections.hasStored())
                return;

            boolean hasAvd      = VideoSections.has("cuida_av");
            boolean hasEspalda  = VideoSections.has("cuida_es");
            boolean hasBienestar= VideoSections.has("cuida_bi");

            // Each button, and its separator where it has one, is shown only if its section key is
            // stored.
            binding.llFisio.setVisibility(hasAvd? View.VISIBLE : View.GONE);
            binding.llLevantar.setVisibility(hasEspalda? View.VISIBLE : View.GONE); binding.spLevantar.setVisibility(hasEspalda? View.VISIBLE : View.GONE);
            binding.llEstirar.setVisibility(hasBienestar? View.VISIBLE : View.GONE); binding.spEstirar.setVisibility(hasBienestar? View.VISIBLE : View.GONE);

        }else{
            NetLoaderWidget.show(getActivity());

            // This branch runs for every other screen and for a chosen cuidadores section.
            new DataWebService().getVideoList(UtilsSesion.patient_id, UtilsSesion.project_id, (aBoolean, list) -> {
                NetLoaderWidget.hide();
                binding.swipe.setRefreshing(false);
                // If the fragment is no longer attached the list is left untouched, but setAdapter
                // below still runs.
                if(isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null){
                    // Fragmento no adjunto: no se actualiza el listado de vídeos
                }else {
                    if (aBoolean) {
                        videos.clear();
                        for (VideoSections videoSection : list) {
                            // The first section whose id equals the screen name or the section
                            // name wins; with no section, the second string is "null". For
                            // example, cuidadores with cuida_espalda matches the ids "cuidadores"
                            // or "cuida_espalda".
                            if (Arrays.asList("" + currentScreen, "" + currentSection).contains(videoSection.getSectionId())) {
                                videos.addAll(videoSection.getSectionVideos());
                                break;
                            }
                        }
                    } else {
                        // On failure the videos list is not cleared, so setAdapter shows the
                        // previous list again.
                        Toast.toastOrSnack(mView, R.string.conexion_KO);
                    }
                }

                setAdapter();
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_active_hip, container, false);
        return binding.getRoot();
    }

    @Override
    protected void getBundleArguments() {
        // Without the key nothing changes; an unknown tag only resets viewSections and leaves
        // currentScreen as it was.
        if(getArguments() != null && getArguments().containsKey(VIEW_TAG)){
            viewSections = false;
            switch (getArguments().getString(VIEW_TAG)){
                case "avd":
                    setCustomActionBar(R.string.avd);
                    currentScreen = Screen.avd;
                    break;
                case "recom":
                    setCustomActionBar(R.string.recom);
                    currentScreen = Screen.recom;
                    break;
                case "testimonios":
                    setCustomActionBar(R.string.testimonios);
                    currentScreen = Screen.testimonios;
                    break;
                case "cuidadores":
                    viewSections = true;
                    setCustomActionBar(R.string.cuidadores);
                    currentScreen = Screen.cuidadores;
                    break;
            }
        }
    }

    @Override
    protected void initialize() {setAdapter();}

    @Override
    protected void listeners() {
        // Each button picks its section and reruns populate, which fetches that section and swaps
        // the buttons for the list.
        binding.llFisio.setOnClickListener(v -> {currentSection = Section.cuida_avd; populate();});
        binding.llLevantar.setOnClickListener(v -> {currentSection = Section.cuida_espalda; populate();});
        binding.llEstirar.setOnClickListener(v -> {currentSection = Section.cuida_bienestar; populate();});
        // Pull to refresh reloads with whatever screen and section are current.
        binding.swipe.setOnRefreshListener(() -> loadVideos());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void populate() {
        loadVideos();
        // This runs right after loadVideos starts, so the panel switches before the fetch returns.
        if(currentSection == null && viewSections == true){ // entramos en Cuidadores
            binding.swipe.setVisibility(View.GONE);
            binding.llBotones.setVisibility(View.VISIBLE);
        }else{
            binding.swipe.setVisibility(View.VISIBLE);
            binding.llBotones.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setCustomActionBar(int titulo, boolean loadHost) {
        super.setCustomActionBar(titulo, loadHost);
    }

    @Override
    protected void setCustomActionBar(String titulo, boolean loadHost) {
        super.setCustomActionBar(titulo, loadHost);
    }

    @Override
    public int getResourceView() {
        return R.layout.fragment_active_hip;
    }

    private void setCustomActionBar(int titulo) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // getView is passed only for layout parameters; the bar view is not attached to it.
        View v = inflater.inflate(R.layout.custom_action_bar, (ViewGroup) getView(), false);
        TextView tv = (TextView) v.findViewById(R.id.titleActionBar);

        Typeface normalCharacters = Typeface.createFromAsset( getActivity().getAssets(), "Exo2.0-Regular.otf");

        tv.setTypeface(normalCharacters);
        tv.setText(titulo);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(v);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);

    }

    @Override
    public void myOnKeyDown() {
        // Inside a cuidadores section, back returns to the buttons. Other screens go to the
        // landing activity only when hosted by a BaseActivity; otherwise nothing happens.
        if(currentSection != null && viewSections == true){ // entramos en Cuidadores
            currentSection = null;
            populate();
        }else if (getActivity() instanceof BaseActivity) {
            returnToHome(new Intent(getActivity(), LandingManager.getLandingActivity()));
        }
    }

    private void returnToHome(Intent intent) {
        // The fade transition follows startActivity, and finish removes this screen so back does
        // not return to it.
        startActivity(intent);
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

}
