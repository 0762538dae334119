/*
 * Hosts the open-decompensations list in a content frame with a sliding side menu, passing
 * listaDescompensacionesAbiertas as true to a newly created fragment. The current fragment is
 * saved and restored under the key mContent. switchContent swaps the content, records it for
 * saving, and closes the menu.
 */
package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.fragments.DescompensacionesAbiertasFragment;
import garvovex.salud.managers.LandingManager;

public class DescompensacionesActivity extends BaseActivity {

	private Fragment mContent;
	
	public DescompensacionesActivity() {
		super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Obtiene el fragmento a mostrar en el área de contenido.
		if(savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		
		// The flag is set only on a newly built fragment; a restored one keeps its saved
		// arguments.
		if(mContent == null)
		{	
			mContent = new DescompensacionesAbiertasFragment();
			
			Bundle datos = new Bundle();
			datos.putBoolean("listaDescompensacionesAbiertas", true);
			mContent.setArguments(datos);
		}
		
		// Establece el fragmento a mostrar en el área de contenido.
        setContentView(R.layout.frame_content);
        getSupportFragmentManager()
	    	.beginTransaction()
	    	.replace(R.id.content_frame, mContent)
	    	.commitAllowingStateLoss();
        
        // Establece el menu lateral.
        setBehindContentView(R.layout.frame_menu);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	@Override
	public Fragment getMContent()
	{
		return mContent;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the current fragment under the key that onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}
	
	@Override
	public void switchContent(Fragment fragment)
	{
		// Recorded first so a later save stores the new fragment; commitAllowingStateLoss lets the
		// swap run even after state was saved, at the risk of losing it on restore.
		mContent = fragment;
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}
}
