/*
 * Shows the instructions layout and closes the screen when the Aceptar button is pressed.
 */
package garvovex.salud.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import garvovex.salud.R;

public class CopagendaInstruccionesActivity extends Activity 
{
	private Button btnAceptar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_copagenda_instrucciones);
        
        btnAceptar = (Button)findViewById(R.id.btnAceptar);
        
        
        btnAceptar.setOnClickListener(view -> finish());
	}
}
