/*
 * Turns an XML personal-data response into a Paciente, including its list of contacts, and saves
 * it under the key "paciente". A new Paciente is created when the datos_personales root element
 * opens. Each direct child of the root sets one field on that Paciente. Each contacto under
 * contactos fills a fresh Contacto, which is appended to the patient's contacts when the contacto
 * element closes. The shared static fields hold the objects currently being filled while the parse
 * runs. On any parse exception the method returns null.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.clases.Contacto;
import garvovex.salud.clases.Paciente;

import org.xml.sax.Attributes;

public class DatosPersonalesParser {

	/**
	 * Static and shared across calls; a new Contacto replaces it each time a contacto element
	 * opens.
	 */
	static Contacto contactoActual = new Contacto();
	/**
	 * Stays null until the root element opens, so every root-child and contacto listener depends
	 * on that start listener having run first.
	 */
	static Paciente pacienteActual = null;
	
	//keys for NODES
	static String NODE_DATOS_PERSONALES = "datos_personales";
	static String NODE_CONTACTOS = "contactos";
	static String NODE_CONTACTO = "contacto";
	
	//keys for ELEMENTS
	static String ID_PACIENTE = "id_paciente";
	static String ID_USUARIO = "id_usuario";
	static String NOMBRE = "nombre";
	static String APELLIDO1 = "apellido1";
	static String APELLIDO2 = "apellido2";
	static String ID_SEXO = "id_sexo";
	static String FECHA_NACIMIENTO = "fecha_nacimiento";
	static String DNI = "dni";
	static String NUMERO_HISTORIA = "numero_historia";
	static String TARJETA_SANITARIA = "tarjeta_sanitaria";
	static String DIRECCION = "direccion";
	static String CPOSTAL = "cpostal";
	static String POBLACION = "poblacion";
	static String PROVINCIA = "provincia";
	static String TELEFONO = "telefono";
	static String MOVIL = "movil";
	static String EMAIL = "email";
	static String TUTOR_NOMBRE = "tutor_nombre";
	static String TUTOR_APELLIDO1 = "tutor_apellido1";
	static String TUTOR_APELLIDO2 = "tutor_apellido2";
	static String TUTOR_DNI = "tutor_dni";
	static String TUTOR_ID_VINCULO = "tutor_id_vinculo";
	
	static String ESPECIALIDAD = "especialidad";
	
	static String TAG = "DatosPersonalesParser"; 

	/*
	 * Parses the <datos_personales> XML (with its <contactos>) into a Paciente and saves it.
	 */
	public static Paciente getDatosPersonales(final Context context, String xmlResponse) {
		// Cleared so a later failure cannot hand back the patient from an earlier call.
		pacienteActual = null;
		
		final ByteArrayInputStream inStream = new ByteArrayInputStream(xmlResponse.getBytes(StandardCharsets.UTF_8));

		final RootElement root = new RootElement(NODE_DATOS_PERSONALES);
		final Element contactos = root.getChild(NODE_CONTACTOS);
		final Element contacto = contactos.getChild(NODE_CONTACTO);
		
		//Head => To create Paciente()
		// this is the action used by the StartElementListener
		root.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// Every field listener below writes into this object, which is why it is created
				// when the root opens rather than when it closes.
				pacienteActual = new Paciente();
			}
		});
		//this is the action used by the EndElementListener
		root.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
			}
		});

		//get all the elements
		root.getChild(ID_PACIENTE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setIdPaciente(value);
			}
		});
		root.getChild(ID_USUARIO).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setIdUsuario(value);
			}
		});
		// This path matches only a nombre element directly under datos_personales; a nombre inside
		// contacto is sent to the contacto listener further down instead.
		root.getChild(NOMBRE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setNombre(value);
			}
		});
		root.getChild(APELLIDO1).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setApellido1(value);
			}
		});
		root.getChild(APELLIDO2).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setApellido2(value);
			}
		});		
		root.getChild(ID_SEXO).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setIdSexo(value);
			}
		});		
		root.getChild(FECHA_NACIMIENTO).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				// The text must include a time, as in "1980-05-17 09:30". A value such as
				// "1980-05-17" throws ParseException, which is printed as a stack trace, and the
				// birth date is then set to null.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
				Date dateValue = null;
				try {
					dateValue = formatter.parse(value);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// This runs even when parsing failed, so a bad date leaves the field null instead
				// of stopping the whole parse.
				pacienteActual.setFechaNacimiento(dateValue);
			}
		});				
		root.getChild(DNI).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setDni(value);
			}
		});				
		root.getChild(NUMERO_HISTORIA).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setNumeroHistoria(value);
			}
		});	
		root.getChild(TARJETA_SANITARIA).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setTarjetaSanitaria(value);
			}
		});		
		root.getChild(DIRECCION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setDireccion(value);
			}
		});		
		root.getChild(CPOSTAL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setCodigoPostal(value);
			}
		});		
		root.getChild(POBLACION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setPoblacion(value);
			}
		});		
		root.getChild(PROVINCIA).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setProvincia(value);
			}
		});	
		root.getChild(TELEFONO).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setTelefono(value);
			}
		});		
		root.getChild(MOVIL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setTelefonoMovil(value);
			}
		});		
		root.getChild(EMAIL).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setEmail(value);
			}
		});		
		root.getChild(TUTOR_NOMBRE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setTutorNombre(value);
			}
		});		
		root.getChild(TUTOR_APELLIDO1).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setTutorApellido1(value);
			}
		});		
		root.getChild(TUTOR_APELLIDO2).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setTutorApellido2(value);
			}
		});		
		root.getChild(TUTOR_DNI).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setTutorDni(value);
			}
		});		
		root.getChild(TUTOR_ID_VINCULO).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				pacienteActual.setTutorIdVinculo(value);
			}
		});	
		
		//CONTACTOS
		
		// this is the action used by the StartElementListener
		contacto.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// Each contacto starts from a new object, so fields from the previous contact do
				// not carry over.
				contactoActual = new Contacto();
			}
		});
		//this is the action used by the EndElementListener
		contacto.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// The contact is added only when its element closes, after all of its child text
				// listeners have run.
				pacienteActual.getContactos().add(contactoActual);
			}
		});
		//get all the elements
		contacto.getChild(NOMBRE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				contactoActual.setNombre(value);
			}
		});
		contacto.getChild(APELLIDO1).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				contactoActual.setApellido1(value);
			}
		});
		contacto.getChild(APELLIDO2).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				contactoActual.setApellido2(value);
			}
		});		
		contacto.getChild(ESPECIALIDAD).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String value) {
				contactoActual.setEspecialidad(value);
			}
		});		
		
		//Start the parsing
		try {
			// The parse is synchronous; when it returns, pacienteActual has been fully filled by
			// the listeners above.
			Xml.parse(inStream, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
            // A parse error returns null, not a partly filled patient, and nothing is saved.
            return null;
		}
		
		// The patient is saved only after a successful parse, and the same instance is then
		// returned.
		pacienteActual.saveObject("paciente");
        return pacienteActual;
	}

}
