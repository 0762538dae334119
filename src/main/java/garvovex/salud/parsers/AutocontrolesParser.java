/*
 * Turns autocontrol XML into Autocontrol objects with Android's SAX element tree. getAutocontrol
 * reads one document rooted at "autocontrol", and getAutocontroles reads a list rooted at
 * "autocontroles". Both build the same nombre/traduccion, pautas/pauta and horas/hora_ac element
 * paths. They register callbacks that create an object when its element opens, fill it from child
 * text, and attach it to its parent when it closes. The callbacks share only the static "current"
 * fields, so nesting and element order in the XML decide which object receives each value. A parse
 * error is logged and gives null or an empty list.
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

import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Traduccion;

import org.xml.sax.Attributes;

public class AutocontrolesParser {

    /**
     * Output of getAutocontroles; a new collection is assigned at the start of each call, so a
     * reference returned earlier stays as it was and is no longer appended to.
     */
    static Autocontroles listaAutocontroles = new Autocontroles();

    /**
     * The autocontrol being built; a new one is assigned each time an autocontrol element opens,
     * and in getAutocontrol it is also the value returned.
     */
    static Autocontrol autocontrolActual = new Autocontrol();
    /**
     * Created when a traduccion element opens and added to autocontrolActual when it closes, so
     * id_idioma and titulo only count when nested inside that element.
     */
    static Traduccion traduccionActual = new Traduccion();
    /**
     * Pauta being filled; the hora_ac and intervalo_dias callbacks read it, so they act on
     * whichever pauta element most recently opened.
     */
    static Pauta pautaActual = new Pauta();
    /**
     * Toma for the hora_ac element currently open; it is appended to pautaActual when that element
     * closes.
     */
    static Toma toma_pautaActual = new Toma();

    // nodos autocontrol
    static String NODE_AUTOCONTROLES = "autocontroles";
    /**
     * Root element for getAutocontrol, and the repeated child of the autocontroles root in
     * getAutocontroles; both methods use these same names, so renaming one changes both formats.
     */
    static String NODE_AUTOCONTROL = "autocontrol";
    static String NODE_NOMBRE = "nombre";
    static String NODE_TRADUCCION = "traduccion";
    static String NODE_PAUTAS = "pautas";
    static String NODE_PAUTA = "pauta";
    static String NODE_HORAS = "horas";
    /**
     * Each hora_ac yields one Toma, and it is only recognised inside horas inside pauta, not
     * directly under pauta.
     */
    static String NODE_HORA = "hora_ac";

    /**
     * These two are direct children of the autocontrol element, not of nombre.
     */
    static String ID = "id_autocontrol";
    static String OCULTO = "oculto";

        // nodos traduccion
    static String ID_IDIOMA = "id_idioma";
    /**
     * Read only inside traduccion, which itself must sit under nombre.
     */
    static String TITULO = "titulo";


        // nodos pauta
    static String ID_PAUTA = "id_pauta";
    /**
     * The three date elements are parsed with the pattern "yyyy-MM-dd HH:mm"; the other pauta
     * fields are kept as raw text.
     */
    static String FECHA_INICIO = "fecha_inicio";
    static String FECHA_FIN = "fecha_fin";
    static String FECHA_INTERRUPCION = "fecha_interrupcion";
    static String PROTEGIDO = "protegido";
    static String CONTINUO = "continuo";
    /**
     * Its text is compared with "intervalo" by the intervalo_dias callback, so within a pauta
     * frecuencia has to come before intervalo_dias.
     */
    static String FRECUENCIA = "frecuencia";
    static String LUNES = "lunes";
    static String MARTES = "martes";
    static String MIERCOLES = "miercoles";
    static String JUEVES = "jueves";
    static String VIERNES = "viernes";
    static String SABADO = "sabado";
    static String DOMINGO = "domingo";
    /**
     * Stored only when frecuencia was already "intervalo" at the moment this element closes.
     */
    static String INTERVALO_DIAS = "intervalo_dias";
    static String AVISO_ALARMA = "aviso_alarma";


        // nodos (tomas) hora_ac
    static String ID_TOMA = "id_hora_ac";
    static String HORA = "hora";


    static String TAG = "AutocontrolesParser";

    /**
     * Parses a single-autocontrol document and returns the object built by the root callbacks;
     * context is not read. A null xml throws from getBytes before the try block, so that exception
     * is not caught here.
     */
    public static Autocontrol getAutocontrol(Context context, String xml) {

        // Cleared first so that no object left from an earlier call can be returned by this one.
        autocontrolActual = null;

        // Encoded as UTF-8 and parsed below with the UTF-8 encoding, so the bytes and the declared
        // decoding agree.
        ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));

        // getChild matches only direct children by name; elements outside the registered paths are
        // skipped together with their content.
        RootElement root = new RootElement(NODE_AUTOCONTROL);

        Element nombre = root.getChild(NODE_NOMBRE);
        // Looked up under nombre, so a traduccion placed directly under autocontrol is ignored.
        Element traduccion = nombre.getChild(NODE_TRADUCCION);
        Element pautas = root.getChild(NODE_PAUTAS);
        Element pauta = pautas.getChild(NODE_PAUTA);
        Element horas = pauta.getChild(NODE_HORAS);
        Element hora_pauta = horas.getChild(NODE_HORA);


        // Every later callback dereferences autocontrolActual, so this must run first; SAX opens
        // the root before any child, which guarantees that.
        root.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                autocontrolActual = new Autocontrol();
            }
        });


        // nodos autocontrol
        root.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                autocontrolActual.setIdAutocontrol(body);
            }
        });

        root.getChild(OCULTO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                autocontrolActual.setOculto(body);
            }
        });

        // nodos traduccion

        // para crear un objeto Traduccion
        traduccion.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                traduccionActual = new Traduccion();
            }
        });

        // para añadir el objeto Traduccion al array de traducciones del autocontrol
        traduccion.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                autocontrolActual.getTraduccionesAutocontrol().add(traduccionActual);
            }
        });

        traduccion.getChild(ID_IDIOMA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                traduccionActual.setIdIdioma(body);
            }
        });

        traduccion.getChild(TITULO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                traduccionActual.setTitulo(body);
            }
        });

        // nodos pauta

        // para crear un objeto pauta
        pauta.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                pautaActual = new Pauta();
            }
        });

        // para añadir la pauta al array de pautas del autocontrol
        pauta.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                autocontrolActual.getPautas().add(pautaActual);
            }
        });

        pauta.getChild(ID_PAUTA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setIdPauta(body);
            }
        });

        // On ParseException the date stays null and null is stored, so malformed or empty text
        // clears the date instead of aborting the parse. Locale.ENGLISH keeps parsing independent
        // of the device locale. The default time zone applies, and the default lenient mode rolls
        // out-of-range fields over instead of rejecting them. Trailing text after the minutes,
        // such as seconds, is ignored.
        pauta.getChild(FECHA_INICIO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                Date fecha_novalida = null;
                try {
                    fecha_novalida = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException nfe) {
                }
                pautaActual.setFechaInicio(fecha_novalida);
            }
        });
        // Same parsing and null-on-failure rule as fecha_inicio, applied to the end date.
        pauta.getChild(FECHA_FIN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                Date fecha_novalida = null;
                try {
                    fecha_novalida = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException nfe) {
                }
                pautaActual.setFechaFin(fecha_novalida);
            }
        });
        // Same parsing and null-on-failure rule, applied to the interruption date.
        pauta.getChild(FECHA_INTERRUPCION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                Date fecha_novalida = null;
                try {
                    fecha_novalida = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException nfe) {
                }
                pautaActual.setFechaInterrupcion(fecha_novalida);
            }
        });
        // Protegido and continuo are stored as raw text; no conversion to boolean happens here.
        pauta.getChild(PROTEGIDO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setProtegido(body);
            }
        });
        pauta.getChild(CONTINUO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setContinuo(body);
            }
        });

        // Stored raw; the intervalo_dias callback later compares this text with "intervalo".
        pauta.getChild(FRECUENCIA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setFrecuencia(body);
            }
        });

        // Each weekday flag is stored as raw text, one setter per element.
        pauta.getChild(LUNES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setLunes(body);
            }
        });

        pauta.getChild(MARTES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setMartes(body);
            }
        });

        pauta.getChild(MIERCOLES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setMiercoles(body);
            }
        });

        pauta.getChild(JUEVES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setJueves(body);
            }
        });

        pauta.getChild(VIERNES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setViernes(body);
            }
        });

        pauta.getChild(SABADO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setSabado(body);
            }
        });

        pauta.getChild(DOMINGO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setDomingo(body);
            }
        });


        // Depends on frecuencia having been read earlier in the same pauta. For example,
        // frecuencia "intervalo" followed by intervalo_dias "3" stores "3", while any other
        // frecuencia text leaves the interval unset. If getFrecuencia returns null here, the call
        // throws and the whole parse ends in the catch below.
        pauta.getChild(INTERVALO_DIAS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // solo se guarda el intervalo si la frecuencia es por intervalo
                if (pautaActual.getFrecuencia().equals("intervalo")) {
                    pautaActual.setIntervalo_dias(body);
                }
            }
        });

        // Stored as raw text on the current pauta.
        pauta.getChild(AVISO_ALARMA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setAviso_alarma(body);
            }
        });

        // nodos (tomas) hora_ac

        // para crear un objeto toma_pauta
        hora_pauta.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                toma_pautaActual = new Toma();
            }
        });


        // para añadir la toma_pauta al array de tomas de la pauta
        hora_pauta.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                pautaActual.getTomas().add(toma_pautaActual);
            }
        });

        // Both toma fields are stored as raw text.
        hora_pauta.getChild(ID_TOMA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                toma_pautaActual.setIdToma(body);
            }
        });

        hora_pauta.getChild(HORA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                toma_pautaActual.setHora(body);
            }
        });

        // Any exception from the parser or from a callback is logged and turns into a null result;
        // the partly built object is discarded.
        try {
            Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }

        // Holds the object created when the root opened and filled by the callbacks above.
        return autocontrolActual;
    }

    /**
     * Parses a list document in which each autocontrol element becomes one Autocontrol appended on
     * its closing tag; context is not read. On failure it returns an empty Autocontroles rather
     * than null, unlike getAutocontrol.
     */
    public static Autocontroles getAutocontroles(Context context, String xml) {

        // Reset so that results from a previous call do not mix into this list.
        listaAutocontroles = new Autocontroles();

        ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));

        RootElement root = new RootElement(NODE_AUTOCONTROLES);

        // Same element paths as getAutocontrol, one level deeper under the autocontroles root.
        Element autocontrol = root.getChild(NODE_AUTOCONTROL);
        Element nombre = autocontrol.getChild(NODE_NOMBRE);
        Element traduccion = nombre.getChild(NODE_TRADUCCION);
        Element pautas = autocontrol.getChild(NODE_PAUTAS);
        Element pauta = pautas.getChild(NODE_PAUTA);
        Element horas = pauta.getChild(NODE_HORAS);
        Element hora_pauta = horas.getChild(NODE_HORA);

        // nodos autocontrol

        // para crear un objeto autocontrol
        autocontrol.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                autocontrolActual = new Autocontrol();
            }
        });

        // para añadir el autocontrol al array de autocontroles
        autocontrol.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                listaAutocontroles.add(autocontrolActual);
            }
        });

        // nodos autocontrol
        autocontrol.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                autocontrolActual.setIdAutocontrol(body);
            }
        });

        autocontrol.getChild(OCULTO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                autocontrolActual.setOculto(body);
            }
        });

        // nodos traduccion

        // para crear un objeto Traduccion
        traduccion.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                traduccionActual = new Traduccion();
            }
        });

        // para añadir el objeto Traduccion al array de traducciones del autocontrol
        traduccion.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                autocontrolActual.getTraduccionesAutocontrol().add(traduccionActual);
            }
        });

        traduccion.getChild(ID_IDIOMA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                traduccionActual.setIdIdioma(body);
            }
        });

        traduccion.getChild(TITULO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                traduccionActual.setTitulo(body);
            }
        });

        // nodos pauta

        // para crear un objeto pauta
        pauta.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                pautaActual = new Pauta();
            }
        });

        // para añadir la pauta al array de pautas del autocontrol
        pauta.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                autocontrolActual.getPautas().add(pautaActual);
            }
        });

        pauta.getChild(ID_PAUTA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setIdPauta(body);
            }
        });

        // Same date handling as in getAutocontrol: an unparseable value is stored as null and
        // parsing continues.
        pauta.getChild(FECHA_INICIO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                Date fecha = null;
                try {
                    fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException nfe) {
                }
                pautaActual.setFechaInicio(fecha);
            }
        });
        pauta.getChild(FECHA_FIN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                Date fecha = null;
                try {
                    fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException nfe) {
                }
                pautaActual.setFechaFin(fecha);
            }
        });
        pauta.getChild(FECHA_INTERRUPCION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                Date fecha = null;
                try {
                    fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException nfe) {
                }
                pautaActual.setFechaInterrupcion(fecha);
            }
        });
        pauta.getChild(PROTEGIDO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setProtegido(body);
            }
        });
        pauta.getChild(CONTINUO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setContinuo(body);
            }
        });

        pauta.getChild(FRECUENCIA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setFrecuencia(body);
            }
        });

        pauta.getChild(LUNES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setLunes(body);
            }
        });

        pauta.getChild(MARTES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setMartes(body);
            }
        });

        pauta.getChild(MIERCOLES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setMiercoles(body);
            }
        });

        pauta.getChild(JUEVES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setJueves(body);
            }
        });

        pauta.getChild(VIERNES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setViernes(body);
            }
        });

        pauta.getChild(SABADO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setSabado(body);
            }
        });

        pauta.getChild(DOMINGO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setDomingo(body);
            }
        });


        // As in getAutocontrol, frecuencia must already be set in this pauta; otherwise the
        // interval is dropped or the parse fails.
        pauta.getChild(INTERVALO_DIAS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // solo se guarda el intervalo si la frecuencia es por intervalo
                if (pautaActual.getFrecuencia().equals("intervalo")) {
                    pautaActual.setIntervalo_dias(body);
                }
            }
        });

        pauta.getChild(AVISO_ALARMA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                pautaActual.setAviso_alarma(body);
            }
        });


        // nodos (tomas) hora_ac

        // para crear un objeto toma_pauta
        hora_pauta.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                toma_pautaActual = new Toma();
            }
        });

        // para añadir la toma_pauta al array de tomas de la pauta
        hora_pauta.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                pautaActual.getTomas().add(toma_pautaActual);
            }
        });

        hora_pauta.getChild(ID_TOMA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                toma_pautaActual.setIdToma(body);
            }
        });

        hora_pauta.getChild(HORA).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                toma_pautaActual.setHora(body);
            }
        });

        // On an exception, the entries already collected are left in listaAutocontroles, but the
        // caller receives a new empty collection.
        try {
            Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return new Autocontroles();
        }

        // Same object as the static field, so a later call replaces the field but leaves this
        // returned collection unchanged.
        return listaAutocontroles;
    }
}
