/*
 * Records microphone audio to a file, plays it back and hands the result back to the hosting
 * activity. When the activity is created, getBundleArguments chooses the path and the mode: a new
 * recording to a temporary file, or an existing file. initialize then binds the views, populate
 * sets which buttons are visible and listeners wires record, play and stop. A Handler reposts two
 * runnables that refresh the time label and the recording blink. The stop button is the shared
 * teardown path, also used when playback completes and in onStop, and it refreshes the options
 * menu that saves or removes the audio.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;

public class RecordAudioFragment extends BaseFragment {
    
    private String audioPath;
    /**
     * True when no path argument was given, so recording goes to a temporary file; false means an
     * existing file that is only played back.
     */
    private boolean esNuevoAudio = true;
    private boolean mReadOnly = false;
    
    private ImageButton mBtnPlay;
    private ImageButton mBtnRecord;
    private ImageButton mBtnStop;
    private TextView mDuration;
    
    private View[] mRecordAnimation;
    
    private boolean isRecording = false;
    /**
     * Unlike isRecording, this is never reset, so it decides both whether accept is offered and
     * what removeAndExit reports.
     */
    private boolean hasRecorded = false;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private long recordingStartTime;
    
    private Handler mHandler;
    
    /**
     * Refreshes the label every 750 ms; the chain ends by itself once the player is released
     * (null) or no longer playing.
     */
    private Runnable mPlayingAnimationPlayer = new Runnable() {
        @Override
        public void run() {
            if(mPlayer != null){
                
                updateDurationView();
                
                if(mPlayer.isPlaying())mHandler.postDelayed(mPlayingAnimationPlayer,750);
            }
        };
    };
    /**
     * Each 250 ms tick keeps imageView3 hidden and imageView1 shown, and flips imageView2, so it
     * blinks about twice a second until isRecording turns false.
     */
    private Runnable mRecordingAnimationPlayer = new Runnable() {
        
        @Override
        public void run() {
            
            if( isRecording ){
                
                if( mRecordAnimation[0].getVisibility() == View.VISIBLE ) mRecordAnimation[0].setVisibility(View.GONE);
                if( mRecordAnimation[1].getVisibility() == View.GONE ) mRecordAnimation[1].setVisibility(View.VISIBLE);
                mRecordAnimation[2].setVisibility((mRecordAnimation[2].getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                
                mHandler.postDelayed(mRecordingAnimationPlayer, 250);
                updateDurationView();
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        
        // Order matters: initialize reads esNuevoAudio and audioPath, which getBundleArguments
        // sets.
        getBundleArguments();
        initialize();
        populate();
        listeners();
    }
    
    @Override
    public int getResourceView() {
        return R.layout.fragment_record_audio;
    }
    
    @Override
    public void myOnKeyDown() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }
    
    @Override
    protected void initialize() {
        
        setCustomActionBar(esNuevoAudio ? R.string.add_audio : R.string.edit_audio, true);
        
        mRecordAnimation = new View[3];
        mRecordAnimation[0] = mView.findViewById(R.id.imageView3);
        mRecordAnimation[1] = mView.findViewById(R.id.imageView1);
        mRecordAnimation[2] = mView.findViewById(R.id.imageView2);
        
        mDuration = (TextView) mView.findViewById(R.id.textView1);
        mBtnRecord = (ImageButton) mView.findViewById(R.id.imageButton1);
        mBtnPlay = (ImageButton) mView.findViewById(R.id.imageButton2);
        mBtnStop = (ImageButton) mView.findViewById(R.id.imageButton3);
        
        mHandler = new Handler();
        
        // For an existing file, a throwaway player is prepared and its position shown, then
        // released so mPlayer is null again and stop/onStop logic sees no playback; any failure
        // shows "--:--".
        if(!esNuevoAudio){
            try{
                mPlayer = new MediaPlayer();
                
                // The path is tried as a plain file first, then as a Uri string through the
                // content resolver.
                try {mPlayer.setDataSource(audioPath);}
                catch(Exception e){ mPlayer.setDataSource(getContext(), Uri.parse(audioPath)); }
                
                mPlayer.prepare();
                updateDurationView();
                
                mPlayer.release();
                mPlayer = null;
            }
            catch(Exception e){
                if(mPlayer != null){
                    mPlayer.release();
                    mPlayer = null;
                }
                mDuration.setText("--:--");
            }
        }
    }
    
    @Override
    public void onStop() {
        // Going through the stop button's handler releases the recorder or player and resets the
        // buttons before the fragment stops.
        if(isRecording || mPlayer != null) mBtnStop.performClick();
        
        super.onStop();
    }
    
    @Override
    protected void populate() {
        // New audio starts with only record visible, existing audio with only play.
        mBtnPlay.setVisibility(esNuevoAudio ? View.GONE : View.VISIBLE);
        mBtnStop.setVisibility(View.GONE);
        mBtnRecord.setVisibility(esNuevoAudio ? View.VISIBLE : View.GONE);
        
        updateDurationView();
    }
    
    /**
     * Elapsed time comes from the wall clock while recording, or the player position otherwise;
     * e.g. 75,000 ms gives 75 s, 1 min, 15 s, shown as "1:15", and 65 s shows "1:05". With neither
     * active the label is left as it is.
     */
    private void updateDurationView(){
        if(isRecording){
            long seconds = (System.currentTimeMillis() - recordingStartTime) / 1000;
            long minutes = seconds / 60;
            seconds = seconds % 60;
            mDuration.setText(minutes + ":" + (seconds < 10?"0"+seconds:seconds));
        }
        else if(mPlayer != null){
            long seconds = mPlayer.getCurrentPosition() / 1000;
            long minutes = seconds / 60;
            seconds = seconds % 60;
            mDuration.setText(minutes + ":" + (seconds < 10?"0"+seconds:seconds));
        }
    }
    
    @Override
    protected void listeners() {
        
        // Recording starts on the first touch-down, not on a click; returning false leaves the
        // event unconsumed.
        mBtnRecord.setOnTouchListener((v, e) -> {
            if(e.getAction() == MotionEvent.ACTION_DOWN){
                try{
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // New recordings always write to the same tmp.mp4, so each take overwrites the
                    // previous one until it is renamed on save.
                    mRecorder.setOutputFile(audioPath);
                    mRecorder.setOnInfoListener((mr,w,e1) -> {
                        if(!GlobalVariables.isPRODversion) System.out.println("MEDIARECORDER: " + w + " = " + e1);
                    });
                    
                    mRecorder.prepare();
                    mRecorder.start();
                    
                    // Stored as the base for the elapsed time shown by updateDurationView.
                    recordingStartTime = System.currentTimeMillis();
                    
                    mBtnPlay.setVisibility(View.GONE);
                    mBtnStop.setVisibility(View.VISIBLE);
                    mBtnRecord.setVisibility(View.GONE);
                    
                    mRecordAnimation[0].setVisibility(View.GONE);
                    
                    // Both flags are set only after start succeeded, so a failed start leaves the
                    // menu and remove behaviour unchanged.
                    isRecording = true;
                    hasRecorded = true;
                    
                    // Runs the first tick directly; it then reposts itself.
                    mRecordingAnimationPlayer.run();
                } catch (Exception e1){
                    e1.printStackTrace();
                    if(mRecorder != null){
                        mRecorder.release();
                        mRecorder = null;
                    }
                    Toast.toastOrSnack(mView,R.string.error_audio);
                }
            }
            
            return false;
        });
        
        mBtnPlay.setOnClickListener(v -> {
            try{
                mPlayer = new MediaPlayer();
    
                try {mPlayer.setDataSource(audioPath);}
                catch(Exception e){ mPlayer.setDataSource(getContext(), Uri.parse(audioPath)); }
                
                mPlayer.prepare();
                mPlayer.start();
                // Reaching the end goes through the stop handler, which releases the player and
                // restores the play button.
                mPlayer.setOnCompletionListener(mp -> mBtnStop.performClick());
                
                mBtnPlay.setVisibility(View.GONE);
                mBtnStop.setVisibility(View.VISIBLE);
                mBtnRecord.setVisibility(View.GONE);
                
                mPlayingAnimationPlayer.run();
                
            } catch (Exception e){
                e.printStackTrace();
                if(mPlayer != null){
                    mPlayer.release();
                    mPlayer = null;
                }
                Toast.toastOrSnack(mView,R.string.error_audio);
            }
        });
        
        mBtnStop.setOnClickListener(v -> {
            
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example on a very short take; it is caught so release still runs.
            if( isRecording ){
                try{
                    mRecorder.stop();
                }
                catch(RuntimeException e){
                    e.printStackTrace();
                }
                mRecorder.release();
                mRecorder = null;
                isRecording = false;
            }
            else{
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            
            // After either stop, only play is shown, so a new recording cannot be started again
            // from this screen.
            mBtnPlay.setVisibility(View.VISIBLE);
            mBtnRecord.setVisibility(View.GONE);
            mBtnStop.setVisibility(View.GONE);
            
            mRecordAnimation[0].setVisibility(View.VISIBLE);
            mRecordAnimation[1].setVisibility(View.GONE);
            mRecordAnimation[2].setVisibility(View.GONE);
            
            // Rebuilds the options menu so accept appears now that hasRecorded may be true.
            getActivity().invalidateOptionsMenu();
        });
    }
    
    @Override
    protected void getBundleArguments() {
        Bundle bundle = getArguments();
        audioPath = null;
        if(bundle != null){
            
            // Passing a path switches to existing-audio mode; without it a fresh temp path is
            // used.
            if(bundle.containsKey("bundleAudioPath")){
                audioPath = bundle.getString("bundleAudioPath");
                esNuevoAudio = false;
            }
            if(bundle.containsKey("bundleReadOnly")) mReadOnly = bundle.getBoolean("bundleReadOnly");
        }
        
        if(audioPath == null){
            audioPath = GlobalVariables.SDcardPathAttachtments + "tmp.mp4";
            esNuevoAudio = true;
        }
        
        try{
            // Creates the parent directory of the target; a path with no separator makes substring
            // throw, which is caught and ignored.
            File f = new File(audioPath.substring(0,audioPath.lastIndexOf(File.separator)));
            f.mkdirs();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Renames the temp file to a timestamped name and returns it with RESULT_OK; if the rename
     * fails the user stays on the screen with an error message.
     */
    private void saveAndExit(){
        
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // "tmp." is replaced by a 14-digit timestamp from the pattern, so "tmp.mp4" becomes
        // "<yyyyMMddHHmmss>.mp4".
        String newPath = audioPath.replace("tmp.", simpleDateFormat.format(new Date()) + ".");
        File tmpFile = new File(audioPath);
        File audioFile = new File(newPath);
        
        if(tmpFile.renameTo(audioFile)){
            audioPath = newPath;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("bundleAudioPath", audioPath);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
        else {
            Toast.toastOrSnack(mView,R.string.error_audio);
        }
    }
    
    private void removeAndExit(){
        Intent returnIntent = new Intent();
        // The audio is only reported as removed when nothing was recorded in this fragment
        if(!hasRecorded){
            returnIntent.putExtra("bundleAudioPath", audioPath);
            returnIntent.putExtra("bundleRemoved", true);
        }
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
        
        // New audio offers accept only after something was recorded; existing audio offers remove,
        // hidden when read-only.
        if(esNuevoAudio){
            if(hasRecorded) menuInflater.inflate(R.menu.accept, menu);
        }
        else{
            menuInflater.inflate(R.menu.remove, menu);
            menu.findItem(R.id.action_remove).setVisible(!mReadOnly);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button cancels the same way as the back key.
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_accept:
                saveAndExit();
                break;
            case R.id.action_remove:
                removeAndExit();
                break;

            default:
                break;
        }
        
        return(super.onOptionsItemSelected(item));
    }
    
    @Override
    public void onRefresh() {
    
    }
}
