package garvovex.salud.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.SeleccionPerfilActivityAltaAccesibilidad;
import garvovex.salud.clases.Host;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.databinding.ActivityLoginBinding;
import garvovex.salud.dialogs.ActiveHipSelectActivity;
import garvovex.salud.dialogs.ICOSelectActivity;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerFullLogin;
import garvovex.salud.net.controllers.NetControllerProjectConfigurationList;
import garvovex.salud.net.controllers.NetControllerUserUrl;
import garvovex.salud.net.request.user.RequestUserRememberPassword;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherListObject;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherObject;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.ContextWrapper;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.MedicalCenterREST;
import garvovex.salud.ws_rest.clases.RegisterStudentREST;
import garvovex.salud.ws_rest.clases.UpdatePasswordREST;

/**
 * Login screen (layout activity_login). The user and password are bound two-way to a
 * LoginUserInfo. Login asks the master server locator for the user's server (except the targets
 * with several hosts), then logs in and loads the patient (NetControllerFullLogin), stores the
 * push token, prepares the user's folder and database, downloads the project configuration (menu
 * and module switches) and opens the landing screen with "esInicioSesion". An empty field or a
 * refused login are told to the user and nothing is stored.
 * Also: "remember password" request, student registration (ENSAYO_DANONE), centre and language
 * choice (ICONNECTA, ACTIVE_HIP) and, outside production, the server choice.
 */
public class LoginActivity extends AppCompatActivity {

	private static final int REQUEST_URL_AND_LOCALE = 3001;

	/**
	 * Credentials typed in the form (two-way bound to txtUsuario and txtContrasenya).
	 */
	public static class LoginUserInfo {
		private String username;
		private String password;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	private interface OnToken {
		void onToken(String token);
	}

	private ActivityLoginBinding binding;
	private final LoginUserInfo userInfo = new LoginUserInfo();
	private SharedPreferences prefs;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Texts in the language of the chosen centre.
		super.attachBaseContext(ContextWrapper.wrap(newBase, UtilsSesion.urlAndLocale.locale));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();

		prefs = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE);

		binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
		// The last user stays filled in after the session expired.
		userInfo.setUsername(prefs.getString("usuario", ""));
		binding.setUserInfo(userInfo);
		binding.setLoadingVar(false);
		binding.executePendingBindings();

		listeners();

		// ICONNECTA and ACTIVE_HIP need the centre (server and language) before anything else.
		if (LandingManager.TARGETS_WITH_MULTIPLE_HOSTS.contains(GlobalVariables.appTarget)
				&& !prefs.contains("ICOLanguageSelected"))
			pickUrlAndLocale();
	}

	private void listeners() {
		binding.tvIniciarSesion.setOnClickListener(v -> login());
		binding.txtContrasenya.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
				login();
				return true;
			}
			return false;
		});
		binding.txtRecordarContrasenya.setOnClickListener(v -> rememberPassword());
		binding.txtRegistrar.setOnClickListener(v -> register());
		binding.txtResetHost.setOnClickListener(v -> pickUrlAndLocale());
		binding.txtUrlHost.setOnClickListener(v -> pickHost());
	}

	//region Login
	private void login() {
		UtilsKeyboard.hideKeyboard(this);
		final String user = getTypedUser();
		final String pass = userInfo.getPassword() == null ? "" : userInfo.getPassword();

		if (user.isEmpty()) {
			binding.txtUsuario.setError(getString(R.string.inicio_campo_obligatorio));
			binding.txtUsuario.requestFocus();
			return;
		}
		if (pass.isEmpty()) {
			binding.txtContrasenya.setError(getString(R.string.inicio_campo_obligatorio));
			binding.txtContrasenya.requestFocus();
			return;
		}

		binding.setLoadingVar(true);
		withUserServer(user, () -> obtainFcmToken(token ->
				new NetControllerFullLogin(this, user, pass, token)
						.setOnEndListener(success -> runOnUiThread(() -> onLoginEnd(success, token)))
						.request()));
	}

	private void onLoginEnd(boolean success, String token) {
		if (isFinishing())
			return;
		if (!success) {
			binding.setLoadingVar(false);
			UtilsDialog.alertDialog(this, R.string.inicio_login_incorrecto);
			return;
		}

		// The push token goes with every request that notifies other devices (callerToken).
		prefs.edit().putString("registration_id", token).commit();
		UtilsSesion.updateUtilsSesion(this, "LoginActivity");

		// Carpeta del usuario y base de datos local, como tras un reinicio
		new File(UtilsSesion.SDcardPathGarvovexUser).mkdirs();
		new DatabaseHandler(this).createDataBase();

		// Menu and module switches of the project; the landing opens whatever the outcome.
		new NetControllerProjectConfigurationList(this, UtilsSesion.project_id)
				.setOnEndListener(ok -> runOnUiThread(this::goToLanding))
				.request();
	}

	private void goToLanding() {
		if (isFinishing())
			return;
		// NET_MD first asks who uses the app (patient: high-accessibility mode).
		Class<?> next = AppTarget.NET_MD.equals(GlobalVariables.appTarget)
				? SeleccionPerfilActivityAltaAccesibilidad.class
				: LandingManager.getLandingActivity();
		Intent intent = new Intent(this, next);
		intent.putExtra("esInicioSesion", true);
		startActivity(intent);
		overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
		finish();
	}

	/**
	 * Runs next once the user's own server is known: the master locator (NetControllerUserUrl)
	 * points the session host at it. Without an answer the current host is kept. The targets with
	 * several hosts choose theirs on this screen instead.
	 */
	private void withUserServer(String user, Runnable next) {
		if (LandingManager.usesMasterLogin())
			new NetControllerUserUrl(this, user).setOnEndListener(found -> runOnUiThread(next)).request();
		else
			next.run();
	}

	/**
	 * The Firebase push token, or the last one stored when Firebase cannot give it.
	 */
	private void obtainFcmToken(OnToken onToken) {
		final String stored = prefs.getString("registration_id", "");
		try {
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task ->
					onToken.onToken(task.isSuccessful() && task.getResult() != null ? task.getResult().getToken() : stored));
		} catch (Exception e) {
			// Firebase is not set up in this build
			onToken.onToken(stored);
		}
	}

	private String getTypedUser() {
		return userInfo.getUsername() == null ? "" : userInfo.getUsername().trim();
	}
	//endregion

	//region Recordar contraseña
	private void rememberPassword() {
		final String user = getTypedUser();
		if (user.isEmpty()) {
			binding.txtUsuario.setError(getString(R.string.inicio_campo_obligatorio));
			binding.txtUsuario.requestFocus();
			return;
		}

		binding.setLoadingVar(true);
		withUserServer(user, () -> {
			NetServiceCalls.manageResponse(RequestUserRememberPassword.class, false, (success, result) -> {
				runOnUiThread(() -> {
					binding.setLoadingVar(false);
					UtilsDialog.alertDialog(this, success ? R.string.inicio_recordar_contrasenya_OK : R.string.inicio_recordar_contrasenya_KO);
				});
				return false;
			});
			NetServiceCalls.Users.rememberPassword(this, user);
		});
	}
	//endregion

	//region Registro (ENSAYO_DANONE)
	private void register() {
		binding.setLoadingVar(true);
		new DataWebService().getCenterList(new InteractDispatcherListObject<MedicalCenterREST>() {
			@Override
			public void response(int tag, List<MedicalCenterREST> centers) {
				binding.setLoadingVar(false);
				if (DataWebService.isCodeOK(tag) && centers != null && !centers.isEmpty())
					showRegisterDialog(centers);
				else
					fail();
			}

			@Override
			public void fail() {
				binding.setLoadingVar(false);
				Toast.toastOrSnack(binding.getRoot(), R.string.conexion_KO);
			}
		});
	}

	/**
	 * Centre, consent key, user and password of the new student. The dialog stays open until the
	 * server accepts them.
	 */
	private void showRegisterDialog(List<MedicalCenterREST> centers) {
		int padding = Math.round(16 * getResources().getDisplayMetrics().density);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(padding, padding, padding, 0);

		final Spinner spCentro = new Spinner(this);
		spCentro.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, centers));
		form.addView(spCentro);
		final EditText etClave = newField(form, R.string.inicio_registro_clave, InputType.TYPE_CLASS_TEXT);
		final EditText etUsuario = newField(form, R.string.inicio_registro_usuario, InputType.TYPE_CLASS_TEXT);
		final EditText etContrasenya = newField(form, R.string.inicio_registro_contrasenya,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.inicio_registro_titulo)
				.setView(form)
				.setPositiveButton(R.string.aceptar, null)
				.setNegativeButton(R.string.cancelar, null)
				.show();

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
			for (EditText field : new EditText[]{etClave, etUsuario, etContrasenya}) {
				if (field.getText().toString().trim().isEmpty()) {
					field.setError(getString(R.string.inicio_campo_obligatorio));
					field.requestFocus();
					return;
				}
			}
			MedicalCenterREST centro = (MedicalCenterREST) spCentro.getSelectedItem();
			final String user = etUsuario.getText().toString().trim();
			final String pass = etContrasenya.getText().toString();

			RegisterStudentREST student = new RegisterStudentREST();
			student.setUserName(user);
			student.setPassword(pass);
			new DataWebService().registerStudent(centro.getMedicalCenterId(), etClave.getText().toString().trim(), student,
					new InteractDispatcherObject<UpdatePasswordREST>() {
						@Override
						public void response(int tag, UpdatePasswordREST result) {
							if (DataWebService.isCodeOK(tag) && result != null && result.getErrorCode() == null) {
								dialog.dismiss();
								// The new credentials are left in the form, ready to log in.
								userInfo.setUsername(user);
								userInfo.setPassword(pass);
								binding.setUserInfo(userInfo);
								UtilsDialog.alertDialog(LoginActivity.this, R.string.inicio_registro_OK);
							} else if (result != null && UpdatePasswordREST.errorCodes.get(1).equals(result.getErrorCode())) {
								etContrasenya.setError(getString(R.string.cambiar_contrasenya_pattern));
								etContrasenya.requestFocus();
							} else {
								Toast.toastOrSnack(form, R.string.inicio_registro_KO);
							}
						}

						@Override
						public void fail() {
							Toast.toastOrSnack(form, R.string.conexion_KO);
						}
					});
		});
	}

	private EditText newField(LinearLayout form, int hint, int inputType) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(inputType);
		field.setSingleLine(true);
		form.addView(field);
		return field;
	}
	//endregion

	//region Centro e idioma (ICONNECTA, ACTIVE_HIP) y servidor (fuera de producción)
	private void pickUrlAndLocale() {
		Class<?> picker = AppTarget.ACTIVE_HIP.equals(GlobalVariables.appTarget)
				? ActiveHipSelectActivity.class : ICOSelectActivity.class;
		startActivityForResult(new Intent(this, picker), REQUEST_URL_AND_LOCALE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_URL_AND_LOCALE && resultCode == Activity.RESULT_OK && data != null) {
			int position = data.getIntExtra("position", 0);
			prefs.edit().putInt("ICOLanguageSelected", position).commit();
			// The production server of these targets comes from the chosen entry.
			UtilsSesion.urlAndLocale = Host.getUrlAndLocale().get(position);
			UtilsSesion.host = new Host(prefs.getInt("idHost", GlobalVariables.defaultHost));
			recreate();
		}
	}

	/**
	 * Outside production the server can be chosen among the hosts of Host (TEST, DESA, DEMO,
	 * PROD, PRE-LIVE, CUSTOM); the choice is kept in "idHost" and replaces any master URL.
	 */
	private void pickHost() {
		if (GlobalVariables.isPRODversion)
			return;
		String[] names = {Host.TESTname, Host.DESAname, Host.DEMOname, Host.PRODname, Host.PRELIVEname, Host.CUSTOMname};
		new AlertDialog.Builder(this)
				.setTitle(R.string.inicio_servidor)
				.setSingleChoiceItems(names, UtilsSesion.host.getId(), (dialog, which) -> {
					prefs.edit().putInt("idHost", which).remove("masterUrl").commit();
					UtilsSesion.host = new Host(which);
					binding.invalidateAll();
					dialog.dismiss();
				})
				.show();
	}
	//endregion
}
