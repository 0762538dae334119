package garvovex.salud.activities.alta_accesibilidad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import garvovex.salud.R;
import garvovex.salud.managers.LandingManager;

/**
 * NET_MD profile choice, shown after the login and from the high-accessibility menu's bottom
 * button: the patient uses the high-accessibility mode (AgendaActivityAltaAccesibilidad), the
 * caregiver the normal screens (LandingManager.getLandingActivity()). The choice is kept in
 * "perfilPaciente", which the advice, campus and about screens read to pick their menu.
 */
public class SeleccionPerfilActivityAltaAccesibilidad extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();

		setContentView(R.layout.activity_seleccion_perfil_alta_accesibilidad);

		findViewById(R.id.btnPerfilPaciente).setOnClickListener(v -> selectProfile(true));
		findViewById(R.id.btnPerfilCuidador).setOnClickListener(v -> selectProfile(false));
	}

	private void selectProfile(boolean paciente) {
		SharedPreferences prefs = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE);
		prefs.edit().putBoolean("perfilPaciente", paciente).commit();

		Intent intent = new Intent(this, paciente ? AgendaActivityAltaAccesibilidad.class : LandingManager.getLandingActivity());
		if (getIntent() != null && getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		startActivity(intent);
		overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
		finish();
	}
}
