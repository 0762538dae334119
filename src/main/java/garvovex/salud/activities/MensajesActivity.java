package garvovex.salud.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.fragments.MensajesFragment;
import garvovex.salud.managers.LandingManager;

public class MensajesActivity extends BaseActivity {
    public MensajesActivity() {
        super(R.string.app_name);
    }

    private Fragment mContent;
    private String TAG = "MensajesActivity";
    private boolean isFromShortcut = false; // Determina si se usa esta actividad como atajo secundario a los mensajes

    @SuppressWarnings("VisibleForTests")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        if (mContent == null) mContent = new MensajesFragment();


        // The shortcut flag is copied into the arguments of a new fragment; a restored one keeps
        // its own.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isFromShortcut = getIntent().getExtras().getBoolean("atajo_mensajes", false);
            Bundle b = new Bundle();
            b.putBoolean("atajo_mensajes", isFromShortcut);
            if (savedInstanceState == null) mContent.setArguments(b);
        }

        setContentView(R.layout.frame_content);
        // This must run after setContentView, because it looks up content_frame. It must also run
        // after isFromShortcut is read.
        ignoreMenuIfNecessary();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, mContent)
                .commitAllowingStateLoss();

        // set the Behind View
        setBehindContentView(R.layout.frame_menu);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, LandingManager.getSlidingFragment())
                .commitAllowingStateLoss();

        // customize the SlidingMenu
        this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public Fragment getMContent() {
        return mContent;
    }

    public boolean isFromShortcut() {
        return isFromShortcut;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }

    /**
     * Aplica o no la configuración del SlidingMenu, dependiendo de si se invoca esta actividad
     * desde la app normal o con el propósito de ser sólo el atajo secundario.
     */
    private void ignoreMenuIfNecessary() {
        if (isFromShortcut) {
            // In shortcut mode, touches on the content frame do not open the sliding menu.
            getSlidingMenu().addIgnoredView(findViewById(R.id.content_frame));
        } else {
            getSlidingMenu().clearIgnoredViews();
        }
    }

    @Override
    public void switchContent(Fragment fragment) {
        Fragment newContent = fragment;
        // The flag is propagated to every fragment shown afterwards, creating arguments if
        // missing. It is written only when true, so otherwise the key is absent.
        if (isFromShortcut) {
            if (newContent.getArguments() == null)
                newContent.setArguments(new Bundle());
            newContent.getArguments().putBoolean("atajo_mensajes", isFromShortcut);
        }
        mContent = newContent;

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, newContent)
                .commitAllowingStateLoss();
        getSlidingMenu().showContent();
    }

    @SuppressWarnings("VisibleForTests")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hack para que el fragment reciba el resultado también
        if (mContent != null)
            mContent.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hack para que el fragment reciba el resultado también
        if (mContent != null)
            mContent.onRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
