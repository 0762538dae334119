/*
 * Builds the XML that carries a patient's personal data. The output is a datos_personales root
 * holding twelve child elements in a fixed order, each filled from one Paciente getter. The XML is
 * written by an XmlPull serializer into an in-memory StringWriter and returned as a String. The
 * class keeps no state besides the tag-name constants.
 */
package garvovex.salud.serializers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import garvovex.salud.clases.Paciente;

import org.xmlpull.v1.XmlSerializer;

/**
 * Metodo para generar XML de Modulo: Mis Datos
 */
public class MisDatosSerializer {

    /**
     * Element names used in the output. The order of the startTag calls below, not the order of
     * these fields, decides the order of the elements.
     */
    static String NODE_DATOS_PERSONALES = "datos_personales";
    static String ID_SEXO = "id_sexo";
    static String DIRECCION = "direccion";
    static String CPOSTAL = "cpostal";
    static String POBLACION = "poblacion";
    static String PROVINCIA = "provincia";
    static String EMAIL = "email";
    static String TELEFONO = "telefono";
    static String MOVIL = "movil";
    static String TUTOR_NOMBRE = "tutor_nombre";
    static String TUTOR_APELLIDO1 = "tutor_apellido1";
    static String TUTOR_APELLIDO2 = "tutor_apellido2";
    static String TUTOR_ID_VINCULO = "tutor_id_vinculo";


    /**
     * Método que convierte todos los datos del paciente en XML para subir al servidor.
     */
    public static String writePacienteDatosPersonales(Paciente p)
    {
        // Assigned only after endDocument, so if any of the caught exceptions is thrown, callers
        // get an empty string instead of partial XML.
        String result = "";
        StringWriter writer = new StringWriter();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try
        {
            // Output must be set before the document is started, and every later call writes into
            // this StringWriter.
            xmlSerializer.setOutput(writer);

            // start DOCUMENT
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag(null, NODE_DATOS_PERSONALES);

            xmlSerializer.startTag(null, ID_SEXO);
            // Concatenating with an empty string turns each value into text, so a getter that
            // returns null puts the letters null in the element.
            xmlSerializer.text(p.getIdSexo() + "");
            xmlSerializer.endTag(null, ID_SEXO);

            xmlSerializer.startTag(null, DIRECCION);
            xmlSerializer.text(p.getDireccion() + "");
            xmlSerializer.endTag(null, DIRECCION);

            xmlSerializer.startTag(null, CPOSTAL);
            xmlSerializer.text(p.getCodigoPostal() + "");
            xmlSerializer.endTag(null, CPOSTAL);

            xmlSerializer.startTag(null, POBLACION);
            xmlSerializer.text(p.getPoblacion() + "");
            xmlSerializer.endTag(null, POBLACION);

            xmlSerializer.startTag(null, PROVINCIA);
            xmlSerializer.text(p.getProvincia() + "");
            xmlSerializer.endTag(null, PROVINCIA);

            xmlSerializer.startTag(null, EMAIL);
            xmlSerializer.text(p.getEmail() + "");
            xmlSerializer.endTag(null, EMAIL);

            xmlSerializer.startTag(null, TELEFONO);
            xmlSerializer.text(p.getTelefono() + "");
            xmlSerializer.endTag(null, TELEFONO);

            xmlSerializer.startTag(null, MOVIL);
            xmlSerializer.text(p.getTelefonoMovil() + "");
            xmlSerializer.endTag(null, MOVIL);

            xmlSerializer.startTag(null, TUTOR_NOMBRE);
            xmlSerializer.text(p.getTutorNombre() + "");
            xmlSerializer.endTag(null, TUTOR_NOMBRE);

            xmlSerializer.startTag(null, TUTOR_APELLIDO1);
            xmlSerializer.text(p.getTutorApellido1() + "");
            xmlSerializer.endTag(null, TUTOR_APELLIDO1);

            xmlSerializer.startTag(null, TUTOR_APELLIDO2);
            xmlSerializer.text(p.getTutorApellido2() + "");
            xmlSerializer.endTag(null, TUTOR_APELLIDO2);

            xmlSerializer.startTag(null, TUTOR_ID_VINCULO);
            xmlSerializer.text(p.getTutorIdVinculo() + "");
            xmlSerializer.endTag(null, TUTOR_ID_VINCULO);

            xmlSerializer.endTag(null, NODE_DATOS_PERSONALES);


            // endDocument closes any still-open tags and flushes the serializer, so the writer
            // holds the full text only after this call.
            xmlSerializer.endDocument();

            // Closing a StringWriter has no effect on its buffer, so toString still returns the
            // whole document.
            writer.close();
            result = writer.toString();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logs the generated XML at verbose level, or an empty message if serialization failed.
        Log.v("MisDatosSerializer::writePacienteDatosPersonales()",result);

        return result;
    }

}
