/*
 * Hosts CopagendaMainFragment in the content frame with a sliding side menu behind it. The Evento
 * and session number from this activity's intent are passed to a new fragment as arguments. The
 * current fragment is saved and restored under the key mContent across recreation. Successful
 * activity results are forwarded to it.
 */
package garvovex.salud.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.clases.Evento;
import garvovex.salud.fragments.CopagendaMainFragment;
import garvovex.salud.managers.LandingManager;

public class CopagendaMainActivity extends BaseActivity {

	private Fragment mContent;
	
	private Evento eventoSeleccionado;
	
	private int sesionActual;
	
	public CopagendaMainActivity() {
		super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getDatosIntent();
		
		// Obtiene el fragmento a mostrar en el área de contenido
		if(savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		
		// Arguments are set only on a newly created fragment; a restored one keeps the arguments
		// it was saved with.
		if(mContent == null)
		{	mContent = new CopagendaMainFragment();
			
			Bundle datos = new Bundle();
			datos.putSerializable("Evento", eventoSeleccionado);
			datos.putInt("sesionActual", sesionActual);
			mContent.setArguments(datos);
		}
		
		setContentView(R.layout.frame_content);
        
        // Establece el fragmento a mostrar en el área de contenido
        getSupportFragmentManager()
        	.beginTransaction()
        	.replace(R.id.content_frame, mContent)
        	.commitAllowingStateLoss();
        
        // Establece el menu lateral
        setBehindContentView(R.layout.frame_menu);
		// The side menu fragment comes from LandingManager, and full-screen touch mode lets a
		// swipe anywhere on the content open it.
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
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}
	
	private void getDatosIntent()
	{
		try
		{
			// Any exception, such as missing extras, is only printed, leaving eventoSeleccionado
			// null and sesionActual 0 for the fragment arguments.
			eventoSeleccionado = (Evento)getIntent().getExtras().getSerializable("Evento");
			sesionActual = getIntent().getExtras().getInt("sesionActual");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded, and the cast requires the current content to
		// still be a CopagendaMainFragment.
		if(resultCode == RESULT_OK)
		{
			CopagendaMainFragment main=(CopagendaMainFragment)mContent;
			main.myOnActivityResult(requestCode, resultCode, data);
		}	
	}
	
	@Override
	public void switchContent(Fragment fragment)
	{
		// Storing the new fragment keeps onSaveInstanceState and result forwarding aimed at
		// whatever is on screen.
		mContent = fragment;
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}
}
