/*
 * Plays a bundled meditation track from one button that toggles between play and stop. Starting
 * swaps the icons and starts a pulsing animation. It also sizes the progress bar to the track
 * duration, submits a polling task to a single-thread executor and schedules a stop on mHandler
 * after that duration. pararAudio undoes each of these steps. Views are bound by ButterKnife in
 * onCreateView and unbound in onDestroyView after audio is stopped, and the executor is shut down
 * in onDestroy.
 */
package garvovex.salud.fragments_autocontroles;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.fragments.AutocontrolesFragment;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.AudioPlayer;

public class AutocontrolMeditacionFragment extends AutocontrolAbstract {

    @BindView(R.id.llReproductor)
    LinearLayout llReproductor;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivStop)
    ImageView ivStop;
    @BindView(R.id.ProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvMeditacion)
    TextView tvMeditacion;
    @BindView(R.id.ivImagenAutocontrol)
    ImageView ivImagenAutocontrol;

    /**
     * A single worker thread, so a new polling task starts only after the previous one has ended
     * or been cancelled.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    private Future longRunningTaskFuture;

    private Handler mHandler = new Handler();

    /**************/
    /**  UNBINDER **/
    /**************/
    Unbinder unbinder;

    /**
     * Scheduled for the track's duration. pararAudio removes it, so an old timer cannot cut a
     * later playback short.
     */
    Runnable detenerRepr = () -> runOnMain(() -> pararAudio());

    /**
     * Polls the player every 100 ms and moves the bar to the current position until it reaches the
     * duration. If the player is not playing when the task starts, it returns at once.
     */
    Runnable mRunner = () -> {
        int i = 0;
        int duracion = AudioPlayer.getInstance().getDuration();
        if (AudioPlayer.getInstance().estaSonando()) {
            while (i<duracion){
                try {
                    // Cancelling the future with interruption makes sleep throw, and the catch
                    // then ends the task.
                    Thread.sleep(100);
                    i = AudioPlayer.getInstance().getCurrentPosition();
                } catch (Exception e) {
                    return;
                }
                // Ajustamos la barra de progreso
                progressBar.setProgress(i, true);

                // A position of 0 read during the loop schedules a stop 100 ms later. The loop
                // itself keeps running until it is interrupted or the position reaches the
                // duration.
                if(i==0){
                    mHandler.postDelayed(() -> {
                        runOnMain(() -> pararAudio());
                    }, 100);
                }
            }
        }
    };


    @Override
    protected void initialize() {

    }

    @Override
    protected void populate() {
        // colorBackground is used as a colour resource id and resolved through the context.
        ivImagenAutocontrol.setImageTintList(ColorStateList.valueOf(getContext().getColor(colorBackground)));
        // Inter-word justification exists only from API 26, hence the version check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            tvMeditacion.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    @Override
    protected void listeners() {

    }

    public AutocontrolMeditacionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);

        /*Inflamos la vista*/
        View rootView = inflater.inflate(R.layout.fragment_autocontrol_meditacion, container, false);

        /*Vinculamos el unbinder para butterknife*/
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    protected void getBundleArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("color_rl")) {
                colorBackground = bundle.getInt("color_rl");
            }

            // Defaults to false when the key is missing.
            mIsFromHome = bundle.getBoolean("FromHome", false);
        }
    }

    @Override
    public void myOnKeyDown() {
        /*Creamos el Fragment Autocontroles para volver si se pulsó el back de la action bar*/
        Fragment frgAutocontroles = new AutocontrolesFragment();

        switchFragment(frgAutocontroles);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Audio is stopped before unbinding because pararAudio touches the bound views.
        pararAudio();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running poll so it stops updating the bar.
        executorService.shutdownNow();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                myOnKeyDown();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof BaseActivity) {
            BaseActivity fca = (BaseActivity) getActivity();
            fca.switchContent(fragment);
        }
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestType, boolean successful, Object result) {
        return false;
    }

    @OnClick(R.id.llReproductor)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llReproductor:
                // A visible stop icon marks the playing state, so a tap stops while playing and
                // starts otherwise.
                if(ivStop.getVisibility()== View.VISIBLE)
                {
                    pararAudio();
                }
                else
                {
                    iniciarAudio();
                }

                break;
        }
    }

    private void iniciarAudio(){
        ivPlay.setVisibility(View.GONE);
        ivStop.setVisibility(View.VISIBLE);

        // Scales between 100% and 98% around the absolute point (51, 51) in pixels. It reverses
        // every 400 ms and repeats without end (count -1).
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.98f, 1.0f, 0.98f, 51.0f, 51.0f);
        scale.setRepeatCount(-1);
        scale.setDuration(400);
        scale.setRepeatMode(Animation.REVERSE);
        llReproductor.setAnimation(scale);
        llReproductor.animate();

        AudioPlayer.getInstance().play(getContext(),R.raw.meditacion);
        progressBar.setProgress(0);
        // The maximum is the player's reported duration, the same scale the poller reads from
        // getCurrentPosition.
        progressBar.setMax(AudioPlayer.getInstance().getDuration());
        longRunningTaskFuture = executorService.submit(mRunner);
        mHandler.postDelayed(detenerRepr, AudioPlayer.getInstance().getDuration());
    }

    private void pararAudio(){
        ivPlay.setVisibility(View.VISIBLE);
        ivStop.setVisibility(View.GONE);

        llReproductor.clearAnimation();

        AudioPlayer.getInstance().stop();
        progressBar.setProgress(0);

        // Drops the pending timed stop and interrupts the poller, so neither acts after this stop.
        mHandler.removeCallbacks(detenerRepr);
        if(longRunningTaskFuture!=null)
            longRunningTaskFuture.cancel(true);
    }
}
