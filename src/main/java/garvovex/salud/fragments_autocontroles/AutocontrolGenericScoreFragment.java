/*
 * Shows the score an autocontrol produced, with its logo and a close button that returns to the
 * previous screen. getBundleArguments reads the autocontrol, the event and the score from the
 * arguments. initialize looks up the views, so it must run before populate fills them and
 * listeners wires the button. Closing goes through myOnKeyDown, which picks a target fragment from
 * the host activity type, and switchFragment hands it to that activity's switchContent.
 */
package garvovex.salud.fragments_autocontroles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsKeyboard;

public class AutocontrolGenericScoreFragment extends AutocontrolAbstract {
	
	/**
	 * Argument key for the integer score; when it is absent mScore stays null and the score text
	 * is left empty.
	 */
	public static final String BUNDLE_SCORE = "autocontrolGenericScoreFragment:score";
	
	private View mView;
	private Autocontrol mAutocontrol;
	private TextView mTextScore1;
	private ImageView mImageView1;
	private Button mButton;
	/**
	 * Boxed so that null can mean no score was passed.
	 */
	private Integer mScore;
	private Evento mEvento;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		mView = inflater.inflate(R.layout.fragment_autocontrol_generic_score, container, false);
		return mView;
	}
	
	@Override
	public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> type, boolean success, Object obj) {
		// Returns false for every request type, so this fragment handles no server responses.
		return false;
	}
	
	@Override
	protected void getBundleArguments() {
		Bundle args = getArguments();
		
		if (args != null) {
			if (args.containsKey("Autocontrol")) {
				mAutocontrol = (Autocontrol)args.getSerializable("Autocontrol");
				
				// el null es porque solo a los generales habrá que acceder por este medio
				if(mAutocontrol.getVariables() == null || mAutocontrol.getVariables().size() == 0){
					Autocontroles mAutocontroles;

					TracingManager mTracingManager = TracingManager.getInstance();
					// With nothing loaded in TracingManager, a new empty Autocontroles is searched
					// instead.
					if(mTracingManager.getAutocontroles() == null)
						mAutocontroles = new Autocontroles();
					else
						mAutocontroles = mTracingManager.getAutocontroles();
					for (Autocontrol autocontrol : mAutocontroles.getListaAutocontroles()) {
						if(autocontrol.getIdAutocontrol() == mAutocontrol.getIdAutocontrol()){
							mAutocontrol = autocontrol;
							break;
						}
					}
				}				
			}
			
			if (args.containsKey("Evento")) {
				mEvento = (Evento)args.getSerializable("Evento");
			}
			if (args.containsKey(BUNDLE_SCORE)) {
				mScore = args.getInt(BUNDLE_SCORE);
			}
		}
	}

	@Override
	protected void initialize() {
		setCustomActionBar(UtilsAutocontroles.getTituloPantallaAutocontrol(mAutocontrol));
		
		mImageView1 = (ImageView)getView().findViewById(R.id.imageView1);
		mTextScore1 = (TextView)getView().findViewById(R.id.textView3);
		mButton = (Button)getView().findViewById(R.id.btnCerrar);
	}

	@Override
	protected void populate() {
		mImageView1.setImageResource(UtilsAutocontroles.getLogoAutocontrol(mAutocontrol));
		// A score of 7 is shown as "7"; a null score shows "".
		mTextScore1.setText(mScore == null ? "" : String.valueOf(mScore));
	}

	@Override
	protected void listeners() {
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myOnKeyDown();
			}
		});
	}
	
	@Override
	public void myOnKeyDown() {
		// Hides the keyboard before the content is replaced.
		UtilsKeyboard.hideKeyboard(getActivity());

		if (getActivity() instanceof AutocontrolesActivity) {
			Fragment mFragment = UtilsAutocontroles.selectDetalleAutocontrolFragment(mAutocontrol);
			if (mFragment != null)
				switchFragment(mFragment, 0);
		}
		
		else if (getActivity() instanceof AgendaActivity) {
			Fragment mFragment = LandingManager.getAgendaFragment();
			if (mFragment != null)
				switchFragment(mFragment, 0);
		}
		else if (getActivity() instanceof HomeActivity || getActivity() instanceof BaseHomeActivity) {
			Fragment mFragment = LandingManager.getHomeFragment();
			if (mFragment != null) {
				switchFragment(mFragment, 0);				
			}
		}
		else if (getActivity() instanceof CalendarioActivity) {
			// The calendar is reopened on the event's scheduled date under "Fecha", so this branch
			// needs mEvento to have been passed in the arguments.
			Fragment mFragment = CalendarioActivity.createCalendarioFragment();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("Fecha", mEvento.getFechaProgramada());
			mFragment.setArguments(mBundle);
			if (mFragment != null)
				switchFragment(mFragment, 0);
		}
	}
	
	/**
	 * Does nothing once the fragment is detached from its activity. mAnimation reaches only the
	 * Autocontroles, Agenda and Calendario activities; the others use the one-argument
	 * switchContent.
	 */
	private void switchFragment(Fragment mFragment, int mAnimation){
		if (getActivity() == null)
			return;
		if (getActivity() instanceof AutocontrolesActivity) {
			AutocontrolesActivity mAutocontrolesActivity = (AutocontrolesActivity) getActivity();
			mAutocontrolesActivity.switchContent(mFragment, mAnimation);
		}else if (getActivity() instanceof AgendaActivity) {
			AgendaActivity mAgendaActivity = (AgendaActivity) getActivity();
			mAgendaActivity.switchContent(mFragment, mAnimation);
		}else if (getActivity() instanceof HomeActivity) {
			HomeActivity mHomeActivity = (HomeActivity) getActivity();
			mHomeActivity.switchContent(mFragment);
		}else if (getActivity() instanceof BaseHomeActivity) {
			BaseHomeActivity mBaseHomeActivity = (BaseHomeActivity) getActivity();
			mBaseHomeActivity.switchContent(mFragment);
		}else if (getActivity() instanceof CalendarioActivity) {
			CalendarioActivity mCalendarioActivity = (CalendarioActivity) getActivity();
			mCalendarioActivity.switchContent(mFragment, mAnimation);
		}else if (getActivity() instanceof BaseActivity) {
			BaseActivity mBaseActivity = (BaseActivity) getActivity();
			mBaseActivity.switchContent(mFragment);
		}
	}
}
