/*
 * Shows one body zone with up to three selectable injection points and returns the point the user
 * picks to the caller. onCreate reads the intent extras, swaps in the zone's layout and binds its
 * buttons, converts the incoming body point numbers to positions 1–3 through UtilsPinchazos, and
 * then marks excluded, earlier-session and recommended points. The three Punto fields hold each
 * point's state, and refrescarPuntos copies their images onto the buttons, so every state change
 * must be followed by a refresh. A click on a non-recommended point asks for confirmation. A
 * chosen point is converted back to a body point, set as a RESULT_OK result, and the screen
 * finishes.
 */
package garvovex.salud.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;

import garvovex.salud.R;
import garvovex.salud.copagenda.clases.Pinchazo;
import garvovex.salud.copagenda.clases.Pinchazos;
import garvovex.salud.copagenda.clases.Punto;
import garvovex.salud.copagenda.utils.UtilsPinchazos;

public class CopagendaDetalleZonasActivity extends Activity
{
	/**
	 * Held for the UtilsPinchazos calls and the dialog builder, which need a Context.
	 */
	private Context context = this;
	
	// Layout
	private ImageButton imageButtonPrimerPunto, imageButtonSegundoPunto, imageButtonTercerPunto;
	
	// Intent
	private boolean esHombre;
	/**
	 * Body point number received from the caller; onCreate converts it to a local position and
	 * preselects that position.
	 */
	private int punto;
	/**
	 * Zone key compared with the zonaA to zonaH string resources to choose the layout, the buttons
	 * and the point numbers.
	 */
	private String zona;
	private Pinchazos pinchazos;
	/**
	 * When true, onCreate gives all three points state 3 and marks no recommendation.
	 */
	private boolean zonaExcluida;
	/**
	 * Arrives as a body point number, but onCreate overwrites it with the matching position, which
	 * seleccionarPunto then compares with clicked positions.
	 */
	private int zonaRecomendada;
	
	// Puntos
	public static final int REQUEST_CODE = 99;
	/**
	 * State holders for the three positions; zones G and H use only punto1.
	 */
	private Punto punto1, punto2, punto3;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        // Placeholder layout: initialize replaces it with a zone-specific layout when zona matches
        // one of the zone strings.
        setContentView(R.layout.fragment_copagenda_zonas);
		// Extras must be read first because initialize needs zona and esHombre, and the marking
		// below needs pinchazos.
		getIntentExtras();
		initialize();
		listeners();
		// Converts body point numbers to this zone's positions; only a result above 0 is treated
		// as a position to preselect.
		int puntoPinchado = UtilsPinchazos.obtenerPosicionPunto(context, punto, zona);
		zonaRecomendada = UtilsPinchazos.obtenerPosicionPunto(context, zonaRecomendada, zona);
		
		// Order matters because later state writes overwrite earlier ones. Excluded zones get
		// state 3 first and then earlier-session points get state 2. In other zones, the
		// recommended point's state 1 overwrites a 2 on the same point.
		if(zonaExcluida)
		{
			excluirPuntos();
			marcarPuntosPinchadosAnteriormente();
		}
		else
		{
			marcarPuntosPinchadosAnteriormente();
			marcarZonaRecomendada(zonaRecomendada);	
		}
        
        // Preselection passes actualizarCuerpo false, so it neither asks for confirmation nor
        // returns a result or finishes.
        if(puntoPinchado > 0)
        	seleccionarPunto(puntoPinchado,false,false);
	}
	
	
	private void getIntentExtras()
	{
		// Keys that are absent keep the field defaults (false, 0 or null).
		Bundle extras = getIntent().getExtras();
		
		if(extras != null)
		{
			if(extras.containsKey("copagendaEsHombre"))
				esHombre = extras.getBoolean("copagendaEsHombre");
			
			if(extras.containsKey("copagendaPuntoPinchado"))
				punto = extras.getInt("copagendaPuntoPinchado");
			
			// Falls back to an empty Pinchazos so the size check in
			// marcarPuntosPinchadosAnteriormente has a list to read.
			if(extras.containsKey("copagendaPinchazos"))
				pinchazos = (Pinchazos)extras.getSerializable("copagendaPinchazos");
			else
				pinchazos = new Pinchazos();
			
			if(extras.containsKey("copagendaZona"))
				zona = extras.getString("copagendaZona");
			
			if(extras.containsKey("copagendaZonaExcluida"))
				zonaExcluida = extras.getBoolean("copagendaZonaExcluida");
			
			if(extras.containsKey("copagendaZonaRecomendada"))
				zonaRecomendada = extras.getInt("copagendaZonaRecomendada");
		}
	}

	
	private void initialize()
	{
		// Defaults ensure punto2 and punto3 exist even for zones G and H, which only replace
		// punto1, because cambiarEstadoPunto and seleccionarPunto touch all three.
		punto1 = new Punto(0, 0);
		punto2 = new Punto(0, 0);
		punto3 = new Punto(0, 0);
		
		// If zona matches none of these strings, the buttons stay null and the points keep the
		// defaults above.
		if(getString(R.string.zonaA).equals(zona))
			initialize_zonaA();
		
		if(getString(R.string.zonaB).equals(zona))
			initialize_zonaB();
		
		if(getString(R.string.zonaC).equals(zona))
			initialize_zonaC();
		
		if(getString(R.string.zonaD).equals(zona))
			initialize_zonaD();
		
		if(getString(R.string.zonaE).equals(zona))
			initialize_zonaE();
		
		if(getString(R.string.zonaF).equals(zona))
			initialize_zonaF();
		
		if(getString(R.string.zonaG).equals(zona))
			initialize_zonaG();
		
		if(getString(R.string.zonaH).equals(zona))
			initialize_zonaH();
	}

	
	/**
	 * Each three-point zone uses body points n, n+7 and n+14, here 1, 8 and 15, matching the
	 * button ids; only the layout depends on esHombre.
	 */
	private void initialize_zonaA()
	{
		if(esHombre)
			setContentView(R.layout.copagenda_brazo_derecho_hombre);
		else
			setContentView(R.layout.copagenda_brazo_derecho_mujer);
		
		// The lookups come after setContentView so the ids are found in the zone layout rather
		// than in the placeholder.
		imageButtonPrimerPunto = (ImageButton) findViewById(R.id.imageButtonPunto1detalle);
		imageButtonSegundoPunto = (ImageButton) findViewById(R.id.imageButtonPunto8detalle);
		imageButtonTercerPunto = (ImageButton) findViewById(R.id.imageButtonPunto15detalle);
		
		punto1 = new Punto(1, 0);
		punto2 = new Punto(8, 0);
		punto3 = new Punto(15, 0);
	}
	
	
	private void initialize_zonaB()
	{
		if(esHombre)
			setContentView(R.layout.copagenda_brazo_izquierdo_hombre);
		else
			setContentView(R.layout.copagenda_brazo_izquierdo_mujer);
		
		imageButtonPrimerPunto = (ImageButton) findViewById(R.id.imageButtonPunto2detalle);
		imageButtonSegundoPunto = (ImageButton) findViewById(R.id.imageButtonPunto9detalle);
		imageButtonTercerPunto = (ImageButton) findViewById(R.id.imageButtonPunto16detalle);
		
		punto1 = new Punto(2, 0);
		punto2 = new Punto(9, 0);
		punto3 = new Punto(16, 0);
	}
	
	
	private void initialize_zonaC()
	{
		if(esHombre)
			setContentView(R.layout.copagenda_abdomen_izquierdo_hombre);
		else
			setContentView(R.layout.copagenda_abdomen_izquierdo_mujer);
		
		imageButtonPrimerPunto = (ImageButton) findViewById(R.id.imageButtonPunto3detalle);
		imageButtonSegundoPunto = (ImageButton) findViewById(R.id.imageButtonPunto10detalle);
		imageButtonTercerPunto = (ImageButton) findViewById(R.id.imageButtonPunto17detalle);
		
		punto1 = new Punto(3, 0);
		punto2 = new Punto(10, 0);
		punto3 = new Punto(17, 0);
	}
	
	
	private void initialize_zonaD()
	{
		if(esHombre)
			setContentView(R.layout.copagenda_pierna_izquierda_hombre);
		else
			setContentView(R.layout.copagenda_pierna_izquierda_mujer);
		
		imageButtonPrimerPunto = (ImageButton) findViewById(R.id.imageButtonPunto4detalle);
		imageButtonSegundoPunto = (ImageButton) findViewById(R.id.imageButtonPunto11detalle);
		imageButtonTercerPunto = (ImageButton) findViewById(R.id.imageButtonPunto18detalle);
		
		punto1 = new Punto(4, 0);
		punto2 = new Punto(11, 0);
		punto3 = new Punto(18, 0);
	}
	
	
	private void initialize_zonaE()
	{
		if(esHombre)
			setContentView(R.layout.copagenda_pierna_derecha_hombre);
		else
			setContentView(R.layout.copagenda_pierna_derecha_mujer);
		
		imageButtonPrimerPunto = (ImageButton) findViewById(R.id.imageButtonPunto5detalle);
		imageButtonSegundoPunto = (ImageButton) findViewById(R.id.imageButtonPunto12detalle);
		imageButtonTercerPunto = (ImageButton) findViewById(R.id.imageButtonPunto19detalle);
		
		punto1 = new Punto(5, 0);
		punto2 = new Punto(12, 0);
		punto3 = new Punto(19, 0);
	}
	
	
	private void initialize_zonaF()
	{
		if(esHombre)
			setContentView(R.layout.copagenda_abdomen_derecho_hombre);
		else
			setContentView(R.layout.copagenda_abdomen_derecho_mujer);
		
		imageButtonPrimerPunto = (ImageButton) findViewById(R.id.imageButtonPunto6detalle);
		imageButtonSegundoPunto = (ImageButton) findViewById(R.id.imageButtonPunto13detalle);
		imageButtonTercerPunto = (ImageButton) findViewById(R.id.imageButtonPunto20detalle);
		
		punto1 = new Punto(6, 0);
		punto2 = new Punto(13, 0);
		punto3 = new Punto(20, 0);
	}
	
	
	/**
	 * Single-point zone: only the first button and punto1 are set, leaving the other two buttons
	 * null, which listeners, reiniciarPuntos and refrescarPuntos check for.
	 */
	private void initialize_zonaG()
	{
		if(esHombre)
			setContentView(R.layout.copagenda_gluteo_derecho_hombre);
		else
			setContentView(R.layout.copagenda_gluteo_derecho_mujer);
		
		imageButtonPrimerPunto = (ImageButton) findViewById(R.id.imageButtonPunto7detalle);
		
		punto1 = new Punto(7, 0);
	}
	
	
	/**
	 * Same single-point shape as zone G, using body point 14.
	 */
	private void initialize_zonaH()
	{
		if(esHombre)
			setContentView(R.layout.copagenda_gluteo_izquierdo_hombre);
		else
			setContentView(R.layout.copagenda_gluteo_izquierdo_mujer);
		
		imageButtonPrimerPunto = (ImageButton) findViewById(R.id.imageButtonPunto14detalle);
		
		punto1 = new Punto(14, 0);
	}

	
	private void listeners()
	{
		// Listeners pass the position 1–3, not the body point, with actualizarCuerpo true and
		// confirmado false so the recommendation check in seleccionarPunto runs.
		imageButtonPrimerPunto.setOnClickListener(view -> seleccionarPunto(1, true,false));
		
		//Si son glúteos no escucha más eventos.
		if(zona.equals(getString(R.string.zonaG)) 
				||zona.equals(getString(R.string.zonaH)))
				return;
			
		imageButtonSegundoPunto.setOnClickListener(view -> seleccionarPunto(2, true,false));
			
		imageButtonTercerPunto.setOnClickListener(view -> seleccionarPunto(3, true,false));
	}
	
	
	protected void reiniciarPuntos()
	{
		// Resets only the button images and leaves Punto states untouched, so the next
		// refrescarPuntos redraws them; the null check covers the single-point zones.
		imageButtonPrimerPunto.setImageResource(R.drawable.copagenda_zona_inyectable_seleccionable2);
		if(imageButtonSegundoPunto != null && imageButtonTercerPunto != null)
		{
			imageButtonSegundoPunto.setImageResource(R.drawable.copagenda_zona_inyectable_seleccionable2);
			imageButtonTercerPunto.setImageResource(R.drawable.copagenda_zona_inyectable_seleccionable2);
		}
	}
	
	
	protected void excluirPuntos()
	{
		// All three positions get state 3; in single-point zones the default Punto objects from
		// initialize absorb the calls for unbound positions.
		cambiarEstadoPunto(1, 3);
		cambiarEstadoPunto(2, 3);
		cambiarEstadoPunto(3, 3);
		refrescarPuntos();
	}
	
	/**
	 * The session of the last entry counts as the current one, and only entries from other
	 * sessions are marked. An empty list marks nothing.
	 */
	private void marcarPuntosPinchadosAnteriormente()
	{
		if(pinchazos.size() == 0)
			return;
		
		int sesion = pinchazos.get(pinchazos.size()-1).getSesion();
		
		for(Pinchazo p : pinchazos.getListaPinchazos())
		{
			if(p.getSesion() != sesion){
				// Converts the stored body point to this zone's position, and any value outside
				// 1–3 marks nothing.
				int puntoPosicion=UtilsPinchazos.obtenerPosicionPunto(context, p.getPuntoPinchado(),zona);
				if((puntoPosicion>0) && (puntoPosicion<4))
					cambiarEstadoPunto(puntoPosicion,2);				
			}
		}
		refrescarPuntos();
	}
	
	
	/**
	 * Numbers such as 0 or 4 match no case and change nothing, and the caller must call
	 * refrescarPuntos to show any change.
	 */
	private void cambiarEstadoPunto(int numeroPuntoCambiar, int nuevoEstado)
	{
		switch(numeroPuntoCambiar)
		{
			case 1:
				punto1.setEstado(nuevoEstado);
				break;
			case 2:
				punto2.setEstado(nuevoEstado);
				break;
			case 3:
				punto3.setEstado(nuevoEstado);
		}
	}
	
	
	protected void refrescarPuntos()
	{
		// Each button shows the image its Punto picks for its current state, and every call passes
		// true.
		imageButtonPrimerPunto.setImageResource(punto1.obtenerImagen(true));
		
		if(imageButtonSegundoPunto != null && imageButtonTercerPunto != null)
		{
			imageButtonSegundoPunto.setImageResource(punto2.obtenerImagen(true));
			imageButtonTercerPunto.setImageResource(punto3.obtenerImagen(true));
		}
	}
	
	
	/**
	 * Example: with zonaRecomendada 2, a click on position 3 opens the dialog and returns. Yes
	 * calls back with confirmado true, which skips the check and selects position 3. Because
	 * actualizarCuerpo is true, that call then returns the result and finishes.
	 */
	private void seleccionarPunto(int puntoSeleccionado, boolean actualizarCuerpo, boolean confirmado )
	{
		//Si el usuario solicita seleccionar un punto distinto al recomendado, se pide confirmación.
		if(actualizarCuerpo && !confirmado && puntoSeleccionado!=zonaRecomendada )
		{
			confirmaSeleccionarZonaNoRecomendada(puntoSeleccionado);
			return;
		}
		
		// Exactly one point is selected and the other two are deselected, so a repeated click
		// simply reselects; positions outside 1–3 change nothing but still refresh.
		switch(puntoSeleccionado)
		{
			case 1:
				punto1.seleccionarPunto();
				punto2.deseleccionarPunto();
				punto3.deseleccionarPunto();
				break;
			case 2:
				punto1.deseleccionarPunto();
				punto2.seleccionarPunto();
				punto3.deseleccionarPunto();
				break;
			case 3:
				punto1.deseleccionarPunto();
				punto2.deseleccionarPunto();
				punto3.seleccionarPunto();
				break;
		}
		
		refrescarPuntos();
		
		if(actualizarCuerpo)
			actualizarCuerpo(puntoSeleccionado);
	}
	
	
	/**
	 * State 1 marks the recommendation; a position outside 1–3 leaves every point unchanged.
	 */
	private void marcarZonaRecomendada(int zonaReco)
	{
		cambiarEstadoPunto(zonaReco, 1);
		
		refrescarPuntos();
	}

	
	private void actualizarCuerpo(int puntoSeleccionado)
	{
		// The caller receives a body point number under the same key it sent, not the local
		// position.
		int puntoActualizado = UtilsPinchazos.puntoCuerpoDesdePosicion(context, puntoSeleccionado, zona);
		Intent resultado=new Intent();
		resultado.putExtra("copagendaPuntoPinchado", puntoActualizado);
		// Once finish runs, RESULT_OK and this intent reach a caller that started this screen for
		// a result.
		setResult(RESULT_OK, resultado);
		finish();
	}
	
	//Lanza un alert dialog , y actualiza el cuerpo si el usuario está de acuerdo.
	public void confirmaSeleccionarZonaNoRecomendada(int puntoSeleccionado) {
		
		
		/* Creación dialog. El click de Aceptar llama al callback para actualizar el punto seleccionado*/
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
	 	localBuilder.setTitle(R.string.zona_no_recomendada);
	 	localBuilder.setMessage(R.string.texto_zona_no_recomendada);
	 	// Not cancelable, so the dialog closes only through Yes or No; No leaves the selection and
	 	// the screen unchanged.
	 	localBuilder.setCancelable(false);
	 	localBuilder.setPositiveButton(android.R.string.yes,(dialog, which) -> {
															seleccionarPunto(puntoSeleccionado, true,true);
															dialog.dismiss();	
															}) ;
		localBuilder.setNegativeButton(android.R.string.no,(dialog, which) -> dialog.dismiss() );

		localBuilder.show();
	}
	
	
	public void myOnKeyDown()
	{
		// Besides setting RESULT_CANCELED, this starts CopagendaMainActivity with a fade
		// transition and finishes this screen.
		Intent i = new Intent(context, CopagendaMainActivity.class);
		setResult(RESULT_CANCELED, i);
		switchActivity(i);
		finish();
		return;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			// The action bar home button acts like myOnKeyDown, and the superclass handler still
			// runs afterwards.
			case android.R.id.home:
				myOnKeyDown();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	private void switchActivity(Intent pIntent)
	{
		startActivity(pIntent);
		
		// Applies the fade animations to the transition just started, so it must come right after
		// startActivity.
		overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
		
		finish();
	}
}
