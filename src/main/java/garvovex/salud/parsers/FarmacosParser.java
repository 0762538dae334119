/*
 * Turns XML text into Farmaco objects, each with its Pauta schedules and their Toma doses, by
 * hanging android.sax listeners on element paths. Each method declares a tree of Element paths,
 * attaches listeners, then runs a single Xml.parse over the string encoded as UTF-8. A start
 * listener creates the current object, text listeners fill its fields as each child element
 * closes, and an end listener attaches the finished object to its parent. Three static "current"
 * fields carry that state between callbacks, and both methods share them. getFarmaco reads one
 * farmaco document, while getFarmacos reads a farmacos document whose active and
 * remote-authorization groups end up in one list.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.os.SystemClock;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;

import org.xml.sax.Attributes;

/**
 * Every member is static, so there is no per-instance state, and each parse reuses the same
 * current-object fields declared below.
 */
public class FarmacosParser {
    /**
     * Log tag for the error and timing messages written by both parse methods.
     */
    private static String TAG="FarmacosParser";
    /**
     * Result of getFarmacos. It is replaced by a new Farmacos at the start of each call, and every
     * farmaco end listener appends to it.
     */
    static Farmacos farmacos = new Farmacos();
    /**
     * Farmaco under construction. The farmaco start listeners replace it, all farmaco-level text
     * listeners write into it, and getFarmaco returns it directly once the parse ends.
     */
    static Farmaco farmacoActual=new Farmaco();
    /**
     * Pauta under construction. It is replaced when each pauta element starts and added to
     * farmacoActual's pautas when it ends, so only fields inside that pauta element land on it.
     */
    static Pauta pautaActual = new Pauta();
    /**
     * Toma under construction. It is replaced when each toma element starts and appended to
     * pautaActual's tomas when that element closes.
     */
    static Toma toma_pautaActual = new Toma();
    /**
     * Element names for the container levels. android.sax matches them exactly, and an element
     * whose name or nesting matches no declared path fires no listener and is skipped.
     */
    static String NODE_FARMACOS="farmacos";
    static String NODE_FARMACOS_ACTIVOS="farmacos_activos";
    static String NODE_FARMACOS_AUTORIZACION_REMOTA="farmacos_autorizacion_remota";
    static String NODE_FARMACO="farmaco";
    static String NODE_PAUTAS="pautas";
    static String NODE_PAUTA="pauta";
    static String NODE_TOMAS="tomas";
    static String NODE_TOMA="toma";
    /**
     * Leaf element names at farmaco level. Their text bodies go to Farmaco setters. PROTEGIDO is
     * reused at pauta level and is told apart only by the path it is registered on.
     */
    static String OTRO_COMPUESTO="otro_compuesto";
    static String ID_FARMACO="id_farmaco";
    static String NOMBRE="nombre";
    static String DESCRIPCION = "descripcion";
    static String PRINCIPIOS_ACTIVOS= "principios_activos";
    static String UNIDAD_CONTENIDO= "unidad_contenido";
    static String PROTEGIDO="protegido";
    static String MODULO_PINCHAZOS="modulo_pinchazos";
    static String PRESCRITO_MEDICO="prescrito_medico";
    static String RECOMENDACIONES="recomendaciones";
    static String ESTADO_AUTORIZACION_REMOTA="estado_autorizacion_remota";
    static String INDICACIONES_AUTORIZACION_REMOTA="indicaciones_autorizacion_remota";
    /**
     * Leaf element names inside a pauta. The three dates are parsed to Date, and every other value
     * is passed on as raw text.
     */
    static String ID_PAUTA="id_pauta";
    static String FECHA_INICIO="fecha_inicio";
    static String FECHA_FIN="fecha_fin";
    static String FECHA_INTERRUPCION="fecha_interrupcion";
    static String ID_VIA_ADMINISTRACION="id_via_administracion";
    static String NOMBRE_VIA_ADMINISTRACION="via_administracion";
    static String CONTINUO="continuo";
    static String FRECUENCIA="frecuencia";
    /**
     * Weekday leaves of a pauta, each stored as its raw text body without interpretation here.
     */
    static String LUNES="lunes";
    static String MARTES="martes";
    static String MIERCOLES="miercoles";
    static String JUEVES="jueves";
    static String VIERNES="viernes";
    static String SABADO="sabado";
    static String DOMINGO="domingo";
    static String INTERVALO_DIAS="intervalo_dias";
    static String AVISO_ALARMA="aviso_alarma";
    /**
     * Leaf element names inside a toma.
     */
    static String ID_DOSIS="id_dosis";
    static String HORA="hora";
    static String DOSIS="dosis";

    /**
     * Parses a document whose root element is farmaco into one Farmaco with its pautas and tomas.
     * Returns null when Xml.parse throws.
     */
    public static Farmaco getFarmaco(Context ctx, String source) {
        // Cleared first so that a farmaco built by an earlier call is never returned. It stays
        // null if the root start listener never runs.
        farmacoActual=null;
        // Encoded as UTF-8 to agree with the encoding given to Xml.parse, so accented text in
        // names or descriptions decodes unchanged.
        InputStream is = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));

        // The root must be named farmaco. Each getChild below declares a path relative to this
        // root, and listeners fire only for elements found at exactly that path.
        RootElement root = new RootElement(NODE_FARMACO);

        // Declaramos los niveles inferiores del XML
        Element pautas = root.getChild(NODE_PAUTAS);
        // The full path is farmaco/pautas/pauta/tomas/toma. A pauta placed directly under farmaco,
        // without the pautas wrapper, matches nothing and is ignored.
        Element pauta = pautas.getChild(NODE_PAUTA);
        Element tomas = pauta.getChild(NODE_TOMAS);
        Element toma = tomas.getChild(NODE_TOMA);

        // Cargar atributos del farmaco XML
        root.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // A new Farmaco for the root element. Its pautas list is filled later by the pauta
                // end listener, before the root closes.
                farmacoActual = new Farmaco();
            }
        });
        root.getChild(OTRO_COMPUESTO).setEndTextElementListener(new EndTextElementListener() {
            // Text listeners fire when the child element closes and receive its whole text body.
            // The value is stored as a raw string, and any conversion is left to Farmaco.
            public void end(String body) {farmacoActual.setEsOtroCompuesto(body);
            }
        });
        root.getChild(ID_FARMACO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setIdFarmaco(body);
            }
        });
        root.getChild(NOMBRE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setNombre(body);
            }
        });
        root.getChild(DESCRIPCION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setDescripcion(body);
            }
        });
        root.getChild(PRINCIPIOS_ACTIVOS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setPrincipiosActivos(body);
            }
        });
        root.getChild(UNIDAD_CONTENIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setUnidadContenido(body);
            }
        });
        root.getChild(PROTEGIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setProtegido(body);
            }
        });
        root.getChild(MODULO_PINCHAZOS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setModuloPinchazos(body);
            }
        });
        root.getChild(PRESCRITO_MEDICO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setPrescrito(body);
            }
        });
        root.getChild(RECOMENDACIONES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setRecomendaciones(body);
            }
        });
        root.getChild(ESTADO_AUTORIZACION_REMOTA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setEstadoAutorizacionRemota(body);
            }
        });
        root.getChild(INDICACIONES_AUTORIZACION_REMOTA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // A body that is the literal text null is treated as absent, and the field keeps
                // whatever value the new Farmaco already had.
                if (body!=null && !body.equals("null")) {
                     farmacoActual.setIndicacionesAutorizacionRemota(body);
                }

            }
        });

        // Cargar atributos de una pauta
        pauta.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // A new Pauta for each pauta element. The text listeners that follow write into
                // this object until the next pauta starts.
                pautaActual = new Pauta();
            }
        });
        pauta.setEndElementListener(new EndElementListener(){
            public void end() {
                // The pauta is attached only when its element closes, after its tomas have been
                // added, so the pautas appear in document order.
                farmacoActual.getPautas().add(pautaActual);
            }
        });
        pauta.getChild(ID_PAUTA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setIdPauta(body);
            }
        });
        pauta.getChild(FECHA_INICIO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechaini=null;
                try {
                    // Each call builds its own SimpleDateFormat. A body that does not fit
                    // yyyy-MM-dd HH:mm, such as an empty string, throws ParseException; the
                    // exception is swallowed, so null is stored. Parsing stops at the end of the
                    // pattern, so trailing seconds are ignored. Because the format is lenient, a
                    // month of 13 rolls over into January of the next year.
                    fechaini = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaInicio(fechaini);
            }
        });
        pauta.getChild(FECHA_FIN).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechafin=null;
                try {
                    // Same parsing as the start date: a non-matching body leaves the end date null
                    // instead of aborting the whole parse.
                    fechafin = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaFin(fechafin);
            }
        });
        pauta.getChild(FECHA_INTERRUPCION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechainterrupcion=null;
                try {
                    // The interruption date is parsed the same way, and null is stored when the
                    // text does not fit the pattern.
                    fechainterrupcion = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaInterrupcion(fechainterrupcion);
            }
        });
        pauta.getChild(ID_VIA_ADMINISTRACION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Route id and route name are read from separate elements and stored
                // independently; nothing here checks that they agree.
                pautaActual.setIdViaAdministracion(body);
            }
        });
        pauta.getChild(NOMBRE_VIA_ADMINISTRACION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setNombreViaAdministracion(body);
            }
        });
        pauta.getChild(PROTEGIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Uses the same protegido tag name as the farmaco level, but it is registered on
                // the pauta path, so it writes to pautaActual and not to the Farmaco.
                pautaActual.setProtegido(body);
            }
        });
        pauta.getChild(CONTINUO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setContinuo(body);
            }
        });
        pauta.getChild(FRECUENCIA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setFrecuencia(body);
            }
        });
        pauta.getChild(LUNES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setLunes(body);
            }
        });
        pauta.getChild(MARTES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setMartes(body);
            }
        });
        pauta.getChild(MIERCOLES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setMiercoles(body);
            }
        });
        pauta.getChild(JUEVES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setJueves(body);
            }
        });
        pauta.getChild(VIERNES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setViernes(body);
            }
        });
        pauta.getChild(SABADO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setSabado(body);
            }
        });
        pauta.getChild(DOMINGO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setDomingo(body);
            }
        });
        pauta.getChild(INTERVALO_DIAS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Depends on document order: frecuencia must close earlier in the same pauta.
                // Otherwise the check sees the value the new Pauta started with, and the interval
                // is dropped. For example, frecuencia "intervalo" followed by intervalo_dias 3
                // stores 3, while any other frecuencia discards it.
                if (pautaActual.getFrecuencia().equals("intervalo")) {
                    pautaActual.setIntervalo_dias(body);
                }
            }
        });
        pauta.getChild(AVISO_ALARMA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Alarm flag stored as raw text.
                pautaActual.setAviso_alarma(body);
            }
        });

        // Cargar atributos de una toma_pauta
        toma.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // A new Toma for each toma element inside pautas/pauta/tomas.
                toma_pautaActual = new Toma();
            }
        });
        toma.setEndElementListener(new EndElementListener(){
            public void end() {
                // Added to pautaActual, which at this point is still the enclosing open pauta, so
                // every toma stays with its own pauta.
                pautaActual.getTomas().add(toma_pautaActual);
            }
        });
        toma.getChild(ID_DOSIS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setIdToma(body);
            }
        });
        toma.getChild(HORA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setHora(body);
            }
        });
        toma.getChild(DOSIS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setDosis(body);
            }
        });


        // Parse!
        try {
            // Runs every registered listener synchronously. Any exception, including malformed
            // XML, is logged and turns into a null result, and the partly built Farmaco is
            // discarded.
            Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }

        // After a successful parse this is the Farmaco built by the root start listener and filled
        // during the parse.
        return farmacoActual;

    }//getFarmaco

    /**
     * Parses a farmacos document with farmacos_activos and farmacos_autorizacion_remota groups
     * into one Farmacos list. Returns an empty list when the parse throws.
     */
    public static Farmacos getFarmacos(Context ctx, String source) {
        // Reset so that items from a previous call are not carried over into this result.
        farmacos = new Farmacos();

        // The start time comes from the elapsed-realtime clock, so the logged duration is not
        // affected by changes to the wall clock.
        long totalStartTime = SystemClock.elapsedRealtime();
        Log.i(TAG, "Starting parser @ ");

        // Encoded as UTF-8 to match the Xml.parse call below.
        InputStream is = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));

        // Declaramos los elementos Root raíz que contiene todos los farmacos
        RootElement rootFarmacos = new RootElement(NODE_FARMACOS);

        // Declaramos los elementos que agruparán los farmacos
        Element farmacosActivos = rootFarmacos.getChild(NODE_FARMACOS_ACTIVOS);
        // Two sibling groups under the root. A farmaco only fires the listeners of the group it
        // sits in.
        Element farmacosRemotos = rootFarmacos.getChild(NODE_FARMACOS_AUTORIZACION_REMOTA);

        // Declaramos los elementos de los farmacos
        Element farmacoActivo = farmacosActivos.getChild(NODE_FARMACO);
        // Both groups use the same farmaco tag, but these are separate Element objects, so each
        // has its own set of listeners.
        Element farmacoRemoto = farmacosRemotos.getChild(NODE_FARMACO);

        // Declaramos los niveles inferiores de los farmacos
        Element farmacoActivoPautas = farmacoActivo.getChild(NODE_PAUTAS);
        Element farmacoActivoPauta = farmacoActivoPautas.getChild(NODE_PAUTA);
        Element farmacoActivoTomas = farmacoActivoPauta.getChild(NODE_TOMAS);
        // Path for active doses: farmacos/farmacos_activos/farmaco/pautas/pauta/tomas/toma.
        Element farmacoActivoToma = farmacoActivoTomas.getChild(NODE_TOMA);
        Element farmacoRemotoPautas = farmacoRemoto.getChild(NODE_PAUTAS);
        Element farmacoRemotoPauta = farmacoRemotoPautas.getChild(NODE_PAUTA);
        Element farmacoRemotoTomas = farmacoRemotoPauta.getChild(NODE_TOMAS);
        // The remote group has the same nesting. Every listener below is registered twice, once on
        // each path.
        Element farmacoRemotoToma = farmacoRemotoTomas.getChild(NODE_TOMA);

        // Cargar atributos del farmaco activo
        farmacoActivo.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // Each active farmaco starts from a new object, with the remote-pending flag left
                // at whatever Farmaco sets by default.
                farmacoActual = new Farmaco();
            }
        });
        farmacoActivo.setEndElementListener(new EndElementListener(){
            public void end() {
                // Appended to the shared result when the element closes. Active and remote items
                // end up in one list in document order.
                farmacos.add(farmacoActual);
            }
        });
        // Only these ten fields are registered for active farmacos; estado and indicaciones of
        // remote authorization get no listeners here, so those elements are skipped inside this
        // group.
        farmacoActivo.getChild(OTRO_COMPUESTO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {farmacoActual.setEsOtroCompuesto(body);
            }
        });
        farmacoActivo.getChild(ID_FARMACO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setIdFarmaco(body);
            }
        });
        farmacoActivo.getChild(NOMBRE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setNombre(body);
            }
        });
        farmacoActivo.getChild(DESCRIPCION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setDescripcion(body);
            }
        });
        farmacoActivo.getChild(PRINCIPIOS_ACTIVOS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setPrincipiosActivos(body);
            }
        });
        farmacoActivo.getChild(UNIDAD_CONTENIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setUnidadContenido(body);
            }
        });
        farmacoActivo.getChild(PROTEGIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setProtegido(body);
            }
        });
        farmacoActivo.getChild(MODULO_PINCHAZOS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setModuloPinchazos(body);
            }
        });
        farmacoActivo.getChild(PRESCRITO_MEDICO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setPrescrito(body);
            }
        });
        farmacoActivo.getChild(RECOMENDACIONES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setRecomendaciones(body);
            }
        });


        // Cargar atributos de una pauta activa
        farmacoActivoPauta.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // A new Pauta for each pauta element of an active farmaco.
                pautaActual = new Pauta();
            }
        });
        farmacoActivoPauta.setEndElementListener(new EndElementListener(){
            public void end() {
                // farmacoActual is still the open active farmaco, because the pauta closes before
                // its parent does.
                farmacoActual.getPautas().add(pautaActual);
            }
        });
        farmacoActivoPauta.getChild(ID_PAUTA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setIdPauta(body);
            }
        });
        farmacoActivoPauta.getChild(FECHA_INICIO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechaini=null;
                try {
                    // A date that does not match the pattern is stored as null, and the rest of
                    // the document is still parsed.
                    fechaini = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaInicio(fechaini);
            }
        });
        farmacoActivoPauta.getChild(FECHA_FIN).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechafin=null;
                try {
                    // Same lenient parsing and null fallback as the start date.
                    fechafin = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaFin(fechafin);
            }
        });
        farmacoActivoPauta.getChild(FECHA_INTERRUPCION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechainterrupcion=null;
                try {
                    // Same pattern, so an interruption date with a different layout ends up null.
                    fechainterrupcion = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaInterrupcion(fechainterrupcion);
            }
        });
        farmacoActivoPauta.getChild(ID_VIA_ADMINISTRACION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setIdViaAdministracion(body);
            }
        });
        farmacoActivoPauta.getChild(NOMBRE_VIA_ADMINISTRACION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setNombreViaAdministracion(body);
            }
        });
        farmacoActivoPauta.getChild(PROTEGIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Pauta-level protegido, kept apart from the farmaco-level one by its path.
                pautaActual.setProtegido(body);
            }
        });
        farmacoActivoPauta.getChild(CONTINUO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setContinuo(body);
            }
        });
        farmacoActivoPauta.getChild(FRECUENCIA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Must come before intervalo_dias inside the pauta, because the interval listener
                // reads this value.
                pautaActual.setFrecuencia(body);
            }
        });
        farmacoActivoPauta.getChild(LUNES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setLunes(body);
            }
        });
        farmacoActivoPauta.getChild(MARTES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setMartes(body);
            }
        });
        farmacoActivoPauta.getChild(MIERCOLES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setMiercoles(body);
            }
        });
        farmacoActivoPauta.getChild(JUEVES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setJueves(body);
            }
        });
        farmacoActivoPauta.getChild(VIERNES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setViernes(body);
            }
        });
        farmacoActivoPauta.getChild(SABADO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setSabado(body);
            }
        });
        farmacoActivoPauta.getChild(DOMINGO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setDomingo(body);
            }
        });
        farmacoActivoPauta.getChild(INTERVALO_DIAS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // The interval is kept only when frecuencia is exactly "intervalo",
                // case-sensitive, and has already been read within this pauta.
                if (pautaActual.getFrecuencia().equals("intervalo")) {
                    pautaActual.setIntervalo_dias(body);
                }
            }
        });
        farmacoActivoPauta.getChild(AVISO_ALARMA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setAviso_alarma(body);
            }
        });

        //Cargar atributos de una toma activa
        farmacoActivoToma.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // A new Toma for each dose of an active pauta.
                toma_pautaActual = new Toma();
            }
        });
        farmacoActivoToma.setEndElementListener(new EndElementListener(){
            public void end() {
                // Links the dose to the pauta still open around it.
                pautaActual.getTomas().add(toma_pautaActual);
            }
        });
        farmacoActivoToma.getChild(ID_DOSIS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setIdToma(body);
            }
        });
        farmacoActivoToma.getChild(HORA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setHora(body);
            }
        });
        farmacoActivoToma.getChild(DOSIS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setDosis(body);
            }
        });


        // Cargar atributos del farmaco pendiente de autorización remota
        farmacoRemoto.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // Remote-pending farmacos are built the same way as active ones.
                farmacoActual = new Farmaco();
                // Set when the element starts, so the flag is present before any child field is
                // read. This flag is the only thing that tells these items apart from active ones
                // in the merged list.
                farmacoActual.setEsPendienteAutorizacionRemota(true);
            }
        });
        farmacoRemoto.setEndElementListener(new EndElementListener(){
            public void end() {
                // Goes into the same result list as the active farmacos.
                farmacos.add(farmacoActual);
            }
        });
        farmacoRemoto.getChild(OTRO_COMPUESTO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {farmacoActual.setEsOtroCompuesto(body);
            }
        });
        farmacoRemoto.getChild(ID_FARMACO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setIdFarmaco(body);
            }
        });
        farmacoRemoto.getChild(NOMBRE).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setNombre(body);
            }
        });
        farmacoRemoto.getChild(DESCRIPCION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setDescripcion(body);
            }
        });
        farmacoRemoto.getChild(PRINCIPIOS_ACTIVOS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setPrincipiosActivos(body);
            }
        });
        farmacoRemoto.getChild(UNIDAD_CONTENIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setUnidadContenido(body);
            }
        });
        farmacoRemoto.getChild(PROTEGIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setProtegido(body);
            }
        });
        farmacoRemoto.getChild(MODULO_PINCHAZOS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setModuloPinchazos(body);
            }
        });
        farmacoRemoto.getChild(PRESCRITO_MEDICO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setPrescrito(body);
            }
        });
        farmacoRemoto.getChild(RECOMENDACIONES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                farmacoActual.setRecomendaciones(body);
            }
        });
        farmacoRemoto.getChild(ESTADO_AUTORIZACION_REMOTA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Only the remote group reads the authorization state.
                farmacoActual.setEstadoAutorizacionRemota(body);
            }
        });
        farmacoRemoto.getChild(INDICACIONES_AUTORIZACION_REMOTA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // A literal "null" text is skipped, so the field keeps the value Farmaco gave it.
                if (body!=null && !body.equals("null")) {
                    farmacoActual.setIndicacionesAutorizacionRemota(body);
                }

            }
        });

        // Cargar atributos de una pauta remota
        farmacoRemotoPauta.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // A new Pauta for each pauta of a remote-pending farmaco.
                pautaActual = new Pauta();
            }
        });
        farmacoRemotoPauta.setEndElementListener(new EndElementListener(){
            public void end() {
                // Attached to the remote farmaco still open around this pauta.
                farmacoActual.getPautas().add(pautaActual);
            }
        });
        farmacoRemotoPauta.getChild(ID_PAUTA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setIdPauta(body);
            }
        });
        farmacoRemotoPauta.getChild(FECHA_INICIO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechaini=null;
                try {
                    // An unparseable date is stored as null without stopping the parse.
                    fechaini = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaInicio(fechaini);
            }
        });
        farmacoRemotoPauta.getChild(FECHA_FIN).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechafin=null;
                try {
                    // Same handling for the end date.
                    fechafin = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaFin(fechafin);
            }
        });
        farmacoRemotoPauta.getChild(FECHA_INTERRUPCION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                Date fechainterrupcion=null;
                try {
                    // Same handling for the interruption date.
                    fechainterrupcion = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(body);
                } catch (ParseException e) {
                }
                pautaActual.setFechaInterrupcion(fechainterrupcion);
            }
        });
        farmacoRemotoPauta.getChild(ID_VIA_ADMINISTRACION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setIdViaAdministracion(body);
            }
        });
        farmacoRemotoPauta.getChild(NOMBRE_VIA_ADMINISTRACION).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setNombreViaAdministracion(body);
            }
        });
        farmacoRemotoPauta.getChild(PROTEGIDO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setProtegido(body);
            }
        });
        farmacoRemotoPauta.getChild(CONTINUO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setContinuo(body);
            }
        });
        farmacoRemotoPauta.getChild(FRECUENCIA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Read before intervalo_dias for the check below to work.
                pautaActual.setFrecuencia(body);
            }
        });
        farmacoRemotoPauta.getChild(LUNES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setLunes(body);
            }
        });
        farmacoRemotoPauta.getChild(MARTES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setMartes(body);
            }
        });
        farmacoRemotoPauta.getChild(MIERCOLES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setMiercoles(body);
            }
        });
        farmacoRemotoPauta.getChild(JUEVES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setJueves(body);
            }
        });
        farmacoRemotoPauta.getChild(VIERNES).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setViernes(body);
            }
        });
        farmacoRemotoPauta.getChild(SABADO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setSabado(body);
            }
        });
        farmacoRemotoPauta.getChild(DOMINGO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setDomingo(body);
            }
        });
        farmacoRemotoPauta.getChild(INTERVALO_DIAS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                // Same order dependence as in the active group: frecuencia must precede this
                // element.
                if (pautaActual.getFrecuencia().equals("intervalo")) {
                    pautaActual.setIntervalo_dias(body);
                }
            }
        });
        farmacoRemotoPauta.getChild(AVISO_ALARMA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                pautaActual.setAviso_alarma(body);
            }
        });

        //Cargar atributos de una toma remota
        farmacoRemotoToma.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // A new Toma for each dose of a remote pauta.
                toma_pautaActual = new Toma();
            }
        });
        farmacoRemotoToma.setEndElementListener(new EndElementListener(){
            public void end() {
                // Added to the enclosing remote pauta.
                pautaActual.getTomas().add(toma_pautaActual);
            }
        });
        farmacoRemotoToma.getChild(ID_DOSIS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setIdToma(body);
            }
        });
        farmacoRemotoToma.getChild(HORA).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setHora(body);
            }
        });
        farmacoRemotoToma.getChild(DOSIS).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                toma_pautaActual.setDosis(body);
            }
        });


        // Parse!
        try {
            // The whole document is parsed in one synchronous call, and the listeners fill
            // farmacos as elements close.
            Xml.parse(is, Xml.Encoding.UTF_8, rootFarmacos.getContentHandler());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // On any failure an empty Farmacos is returned rather than null, and the items already
            // added to the static list are discarded.
            return new Farmacos();
        }
        // Elapsed milliseconds since the start time, logged only when the parse succeeds.
        long totalParseTime = SystemClock.elapsedRealtime() - totalStartTime;
        Log.i(TAG, "Completed parser @ " + totalParseTime + " ms.");

        // Holds the active and remote farmacos in the order their elements closed.
        return farmacos;

    }//getFarmacos
}
