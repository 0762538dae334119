/*
 * Reads the bundled asset vademecum.xml with android.sax listeners in three ways: as a list of
 * Farmaco objects, as the list of administration routes, or by writing every farmaco and its route
 * links into the database. Each public method opens the asset itself, builds its own element tree,
 * and lets Xml.parse fire listeners. The listeners share the static fields farmacoActual and
 * viaAdministracionActual, so calls must not run at once. Every method closes the stream through
 * cerrar, whether the parse succeeds or fails.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.content.res.AssetManager;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.ViaAdministracion;
import garvovex.salud.clases.ViasAdministracion;
import garvovex.salud.database.DatabaseHandler;

public class VademecumParser {

    /**
     * Result of the database import; it is set to true at the start and turned false by any insert
     * that returns -1.
     */
    static boolean exito = true;

    /**
     * Farmaco being filled while inside one farmaco element; both the list reader and the database
     * import use it.
     */
    static Farmaco farmacoActual = new Farmaco();
    /**
     * Output of getFarmacosVademecum, rebuilt on each call.
     */
    static ArrayList<Farmaco> listaFarmacos = new ArrayList<>();
    /**
     * Route being filled inside one via_administracion element, whether nested in a farmaco or at
     * the top level.
     */
    static ViaAdministracion viaAdministracionActual = new ViaAdministracion();
    static ViasAdministracion viasAdministracion = new ViasAdministracion();

    /**
     * The same via_administracion tag name is matched both under vademecum/vias_administracion and
     * under each farmaco/vias_administracion.
     */
    static String
            NODE_VADEMECUM = "vademecum",
            NODE_VIAS_ADMINISTRACION = "vias_administracion",
            NODE_VIA_ADMINISTRACION = "via_administracion",
            NODE_FARMACOS = "farmacos",
            NODE_FARMACO = "farmaco",
            NOMBRE = "nombre",
            ID_FARMACO = "id_farmaco",
            ID_VIA_ADMINISTRACION = "id_via_administracion",
            NOMBRE_COMERCIAL = "nombre_comercial",
            PRINCIPIOS_ACTIVOS = "principios_activos",
            UNIDAD_CONTENIDO = "unidad_contenido";

    static String TAG = "VademecumParser";


    //Obtener un ArrayList de fármacos
    public static ArrayList<Farmaco> getFarmacosVademecum(Context ctx, String cadena) {

        // Reset so that repeated calls do not accumulate duplicates.
        listaFarmacos = new ArrayList<>();
        InputStream is = null;              //Stream de bytes
        AssetManager assetManager = ctx.getAssets();
        // If the asset cannot be opened, the error is printed and is stays null.
        try {
            is = assetManager.open("vademecum.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }

        RootElement rootElement = new RootElement(NODE_VADEMECUM);
        Element child1Lista = rootElement.getChild(NODE_FARMACOS);
        // Matched path is vademecum/farmacos/farmaco; the route list nested in each farmaco is
        // matched one level further down.
        Element child2ListaFarmacos = child1Lista.getChild(NODE_FARMACO);
        Element child3ListaViasAdministracion = child2ListaFarmacos.getChild(NODE_VIAS_ADMINISTRACION);
        Element child4ViaAdministracion = child3ListaViasAdministracion.getChild(NODE_VIA_ADMINISTRACION);

        //Listeners que cargan el Farmaco

        child2ListaFarmacos.setStartElementListener(attrs -> {
            farmacoActual = new Farmaco();  //Inicializo el farmacoActual
        });
        child2ListaFarmacos.setEndElementListener(() -> {
            listaFarmacos.add(farmacoActual);
        });
        child2ListaFarmacos.getChild(ID_FARMACO).setEndTextElementListener(valor -> {
            farmacoActual.setIdFarmaco(valor);
        });
        child2ListaFarmacos.getChild(NOMBRE_COMERCIAL).setEndTextElementListener(valor -> {
            farmacoActual.setNombre(valor);
        });
        child2ListaFarmacos.getChild(PRINCIPIOS_ACTIVOS).setEndTextElementListener(valor -> {
            farmacoActual.setPrincipiosActivos(valor);
        });
        child2ListaFarmacos.getChild(UNIDAD_CONTENIDO).setEndTextElementListener(valor -> {
            farmacoActual.setUnidadContenido(valor);
        });

        //Listeners que cargan las vías de administración
        child4ViaAdministracion.setStartElementListener(attrs -> viaAdministracionActual = new ViaAdministracion());
        // A nested route only carries its id here; its name is read only by
        // getViasAdministracionVademecum.
        child4ViaAdministracion.setEndElementListener(() -> farmacoActual.getViasAdministracion().add(viaAdministracionActual));
        child4ViaAdministracion.getChild(ID_VIA_ADMINISTRACION).setEndTextElementListener(valor -> {
            viaAdministracionActual.setIdViaAdministracion(valor);
        });

        // Any parse error returns an empty list, without logging, and drops whatever farmacos were
        // collected so far.
        try {
            //Parsear los datos
            Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (final Exception e) {
            return new ArrayList<>();
        } finally {
            // Runs after both the normal return and the early return, so the asset stream is
            // released on every path.
            cerrar(is);
        }
        return listaFarmacos;
    }


    /**
     * Reads only the top-level vademecum/vias_administracion list, taking the id and the nombre of
     * each route, and returns it as a ViasAdministracion; a parse error is logged and gives an
     * empty result.
     */
    public static ViasAdministracion getViasAdministracionVademecum(Context ctx, String cadena) {

        // Reset so that a second call does not add routes to the first result.
        viasAdministracion = new ViasAdministracion();
        InputStream is = null;              //Stream de bytes
        AssetManager assetManager = ctx.getAssets();
        try {
            is = assetManager.open("vademecum.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        RootElement rootElement = new RootElement(NODE_VADEMECUM);
        // Only routes directly under the root's vias_administracion match here; the lists nested
        // in farmaco elements are not part of this tree.
        Element child1ViasAdministracion = rootElement.getChild(NODE_VIAS_ADMINISTRACION);
        Element child2ViaAdministracion = child1ViasAdministracion.getChild(NODE_VIA_ADMINISTRACION);

        //Listeners que cargan las vías de administración

        child2ViaAdministracion.setStartElementListener(attrs -> viaAdministracionActual = new ViaAdministracion());     //Inicializo la viaAdministracionActual
        // Adds the finished route, including its nombre, to the list that this method returns.
        child2ViaAdministracion.setEndElementListener(() -> {
            viasAdministracion.add(viaAdministracionActual);
        });
        child2ViaAdministracion.getChild(ID_VIA_ADMINISTRACION).setEndTextElementListener(valor -> {
            viaAdministracionActual.setIdViaAdministracion(valor);
        });
        child2ViaAdministracion.getChild(NOMBRE).setEndTextElementListener(valor -> {
            viaAdministracionActual.setNombreViaAdministracion(valor);
        });
        try {  //Parsear los datos
            Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (final Exception e) {
            Log.e(TAG, e.toString());
            return new ViasAdministracion();
        } finally {
            cerrar(is);
        }
        return viasAdministracion;
    }


    /**
     * Streams the farmacos from the asset into the database: each farmaco is inserted when its
     * closing tag is reached, and each nested route is inserted as a link from its farmaco id to
     * its route id when that route closes. Returns false if the parse fails or any insert returns
     * -1; otherwise it returns true.
     */
    public static boolean insertAllFarmacosAndViasAdministracion(Context ctx, String cadena) {

        // Must be reset here because the static flag keeps the false from an earlier failed
        // import.
        exito = true;                     //Inicio el flag exito a true
        InputStream is = null;
        AssetManager assetManager = ctx.getAssets();
        try {
            is = assetManager.open("vademecum.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }

        DatabaseHandler db = new DatabaseHandler(ctx);  //Creo el objeto de acceso a la base de datos
        // The database is opened before parsing because the end listeners insert rows while
        // Xml.parse is still running.
        db.openDB();

        //Montar el árbol a partir de los distintos elementos del xml

        RootElement rootElement = new RootElement(NODE_VADEMECUM);
        Element child1NodoFarmacos = rootElement.getChild(NODE_FARMACOS);
        Element child2NodoFarmaco = child1NodoFarmacos.getChild(NODE_FARMACO);
        Element child3NodoViasAdministracion = child2NodoFarmaco.getChild(NODE_VIAS_ADMINISTRACION);
        Element child4NodoViaAdministracion = child3NodoViasAdministracion.getChild(NODE_VIA_ADMINISTRACION);

        //Listeners que cargan el Farmaco
        child2NodoFarmaco.setStartElementListener(attrs -> {
            farmacoActual = new Farmaco();  //Inicializo el farmacoActual
        });
        // Runs after all children, so the row gets every field of this farmaco; the link rows for
        // its routes were already written earlier, as each route closed.
        child2NodoFarmaco.setEndElementListener(() -> {
            long insercion = db.insertFarmaco(farmacoActual);   //Inserto a la DB
            if (insercion == -1) {
                // A failed insert only records the failure; parsing and the remaining inserts
                // continue.
                exito = false;      //Si no acaba bien le pongo el flag a false
            }
        });
        child2NodoFarmaco.getChild(ID_FARMACO).setEndTextElementListener(valor -> {
            farmacoActual.setIdFarmaco(valor);
        });
        child2NodoFarmaco.getChild(NOMBRE_COMERCIAL).setEndTextElementListener(valor -> {
            farmacoActual.setNombre(valor);
        });
        child2NodoFarmaco.getChild(PRINCIPIOS_ACTIVOS).setEndTextElementListener(valor -> {
            farmacoActual.setPrincipiosActivos(valor);
        });
        child2NodoFarmaco.getChild(UNIDAD_CONTENIDO).setEndTextElementListener(valor -> {
            farmacoActual.setUnidadContenido(valor);
        });

        //Listeners que cargan las vías de administración
        child4NodoViaAdministracion.setStartElementListener(attrs -> viaAdministracionActual = new ViaAdministracion());
        // Uses farmacoActual's id at the moment the route closes, so id_farmaco must come before
        // vias_administracion inside each farmaco, or the link gets whatever id was set by then.
        child4NodoViaAdministracion.setEndElementListener(() -> {
            long insercion = db.insertFarmacoViaAdministracion(farmacoActual.getIdFarmaco(), viaAdministracionActual.getIdViaAdministracion());
            if (insercion == -1) {
                exito = false;   //si no acaba bien le pongo el flag a false
            }
        });
        child4NodoViaAdministracion.getChild(ID_VIA_ADMINISTRACION).setEndTextElementListener(valor -> {
            viaAdministracionActual.setIdViaAdministracion(valor);
        });

        // A parse error returns false even though the rows inserted before the error remain in the
        // database.
        try {  //Parsear los datos
            Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (final Exception e) {
            Log.e(TAG, e.toString());
            return false;
        } finally {
            cerrar(is);
        }
        // True only if every insert in the run returned something other than -1.
        return exito;
    }

    /**
     * Closes the stream if there is one; a null stream is skipped, and a failure on close is
     * printed and not passed on to the caller.
     */
    private static void cerrar(InputStream is) {
        if (is == null) return;
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
