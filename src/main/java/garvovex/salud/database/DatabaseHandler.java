/*
 * Keeps the app's health data in a per-user SQLite file that starts as a copy of the bundled
 * garvovex.db asset. One static connection is opened by openDB and shared by every instance. All
 * table methods go through it: drugs, administration routes and the links between them, scheduled
 * events, alarms, injection records and queued requests. Writers build ContentValues from the
 * model objects, and readers walk a Cursor back into new objects, parsing stored date text with
 * fixed patterns. openDB has to run before any data method, because the shared connection is null
 * until then; closeDB only lowers a shared counter and leaves the connection open. clearDB closes
 * the shared connection and deletes the file, and the next openDB copies the asset again.
 */
package garvovex.salud.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import garvovex.salud.R;
import garvovex.salud.clases.Alarma;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.PeticionEncolada;
import garvovex.salud.clases.PeticionesEncoladas;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.ViaAdministracion;
import garvovex.salud.clases.ViasAdministracion;
import garvovex.salud.copagenda.clases.Pinchazo;
import garvovex.salud.copagenda.clases.Pinchazos;
import garvovex.salud.net.widgets.NetProgressLoaderWidget;
import garvovex.salud.parsers.VademecumParser;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;

/**
 * Extends SQLiteOpenHelper mainly for its open, create and upgrade hooks. The schema comes from
 * the copied asset, so onCreate copies a file instead of running CREATE TABLE statements.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Log tag; several methods append their own name to it before logging.
     */
    private String TAG = "DatabaseHandler" ;

    /**
     * Shared by all instances. openDB raises it on every call, closeDB lowers it, and clearDB
     * resets it to zero. Many readers call closeDB at their end, so it drops once per such read.
     */
    private static int openCounter;
    /**
     * Needed for the asset stream in copyDataBase and for resolving the per-user database path in
     * createDataBase.
     */
    private Context mContext;

    /**
     * The one connection every data method uses, shared across instances because it is static. It
     * stays null until openDB stores the helper's writable database, and clearDB sets it back to
     * null.
     */
    private static SQLiteDatabase sqliteGarvovexDB;
    /**
     * Static and mutable. After a parse failure getFarmacoInfo switches it to "yyyy-MM-dd" for the
     * fallback and then puts this pattern back, so addFarmaco always stores seconds.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Only records the context; nothing is opened or copied until openDB or createDataBase runs.
     */
    public DatabaseHandler(Context context) {
        // Each user gets their own file under UtilsSesion.SDcardPathGarvovexUser. With version 1,
        // onUpgrade only runs once this number is raised.
        super(context, UtilsSesion.SDcardPathGarvovexUser + "garvovex.db", null, 1);
        mContext = context;
    }

    /**
     * Static, so it works without a helper instance. It resolves the same per-user path the
     * constructor uses, closes the shared connection and deletes the file. It returns false when
     * no file exists or when the delete fails, and the next openDB then finds no usable file and
     * copies the asset again.
     */
    public static boolean clearDB(Context context){
        File newDbFile1 = context.getDatabasePath(UtilsSesion.SDcardPathGarvovexUser + "garvovex.db");

        if (newDbFile1.exists()) {

            if (sqliteGarvovexDB != null) {
                // The counter is zeroed together with the connection, so counting starts again for
                // the fresh file. A failing close is ignored and the finally still drops the
                // reference, which makes openDB build a new connection later.
                openCounter = 0;
                try {
                    sqliteGarvovexDB.close();
                } catch (Exception e) {
                    // do nothing
                } finally {
                    sqliteGarvovexDB = null;
                }
            }
            return newDbFile1.delete();
        }
        return false;

    }

    // Method is called during an upgrade of the database, e.g. if you increase
    // the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Drops only the six tables named here; pinchazos_copagenda and peticiones_encoladas stay
        // in place. onCreate then runs createDataBase, which decides from the file check alone
        // whether to copy the asset.
        if (!GlobalVariables.isPRODversion)Log.i("onUpgrade","Upgrading the database...");
        database.execSQL("DROP TABLE IF EXISTS farmacos_vademecum");
        database.execSQL("DROP TABLE IF EXISTS via_administracion");
        database.execSQL("DROP TABLE IF EXISTS farmaco_via_administracion");
        database.execSQL("DROP TABLE IF EXISTS eventos");
        database.execSQL("DROP TABLE IF EXISTS alarmas");
        database.execSQL("DROP TABLE IF EXISTS farmacos_images");
        onCreate(database);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The helper calls this when it opens a file whose user version is 0. createDataBase works
        // on the file path rather than on the database passed in, and any exception is only
        // printed, so the helper's open carries on.
        try {
            createDataBase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void openDB() throws SQLException {

        // Counted on every call, including calls that find the connection already open. The
        // counter therefore tracks calls to openDB, not connections actually opened.
        openCounter++;

        // A connection is built only when none is stored or the stored one has been closed, for
        // instance by close() or clearDB; otherwise the existing one is reused by the new caller.
        if (sqliteGarvovexDB == null || !sqliteGarvovexDB.isOpen()) {

            try {
                // The asset copy runs before the helper first opens the path, so the helper opens
                // the copied file instead of creating an empty database there. getReadableDatabase
                // then lets the helper run onCreate or onUpgrade. Errors from both steps are
                // swallowed, and the writable open below is the one stored, throwing if it fails
                // as well.
                createDataBase();
                this.getReadableDatabase();
            } catch (Exception ex) {
                //do nothing
            }

            sqliteGarvovexDB = this.getWritableDatabase();
        }

    }

    /**
     * Delegates to SQLiteOpenHelper.close, which closes the helper's cached database. When that is
     * the object this instance stored in sqliteGarvovexDB, the next openDB finds it closed and
     * opens a new one.
     */
    @Override
    public synchronized void close() {
        if(!GlobalVariables.isPRODversion)Log.d(TAG,"Me estan cerrando, es legitimo?!?!?!");
        super.close();
    }

    /**
     * Only lowers the shared counter. The connection stays open and remains usable by every other
     * instance and by later calls without another openDB.
     */
    public void closeDB() {
        openCounter--;
    }

    public boolean createDataBase() {

        File newDbFile = this.mContext.getDatabasePath(UtilsSesion.SDcardPathGarvovexUser + "garvovex.db");

        // A file counts as present only if SQLite can open it read-only and it is larger than
        // 15000 bytes; a smaller file is overwritten by the asset. Example: an openable file of
        // 8000 bytes passes checkDataBase but fails the size test, so dbExist is false and the
        // copy runs.
        Boolean dbExist = checkDataBase(newDbFile.getAbsolutePath()) && newDbFile.length() > 15000;

        if (!dbExist) {

            // getDatabasePath of the per-user prefix gives the folder. mkdirs creates any missing
            // parents and its result is not checked, so a failure shows up as an IOException from
            // the copy, which returns false.
            File folder = this.mContext.getDatabasePath(UtilsSesion.SDcardPathGarvovexUser);
            try
            {
                folder.mkdirs();
                copyDataBase(newDbFile);
                this.mContext.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).edit();
                // true means a fresh copy was written. false covers both a failed copy and a file
                // that already passed the check, so callers cannot tell those two cases apart.
                return true;

            } catch (IOException e) {

                return false;
            }
        }

        return false;

    }

    /**
     * Uses opening as the existence test: a missing or unreadable path makes openDatabase throw,
     * the exception is swallowed and the method returns false. A handle that did open is closed at
     * once, since only whether it opened matters.
     */
    private boolean checkDataBase(String myPath) {

        SQLiteDatabase checkDB = null;

        try {

            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (Exception e) {

            //database doesn't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB == null ? false : true;
    }

    //Copies the database from the assets folder to the given file.
    //This is done by transferring byte stream.

    private void copyDataBase(File newDbFile) throws IOException {

        //Open your local db as the input stream
        if (!GlobalVariables.isPRODversion)Log.i("copyDataBase()", "Database: garvovex.db");

        // try-with-resources closes both streams even when a read or write throws, and the
        // IOException then reaches createDataBase. FileOutputStream truncates any file already at
        // the path, so a short or damaged database is replaced whole.
        try (InputStream myInput = mContext.getAssets().open("garvovex.db");
             // Open the empty db as the output stream
             OutputStream myOutput = new FileOutputStream(newDbFile)) {
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read, so the last partial buffer is not padded. Example: a 2500-byte
            // asset is written as 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

    }

    /**
     * Pass-through to the shared connection for tables without a dedicated method. Like every data
     * method it needs openDB to have run, since the connection is null until then. Returns the new
     * row id, or -1 on failure.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {

        return sqliteGarvovexDB.insert(table, nullColumnHack, values);

    }

    /**
     * Returns the number of deleted rows; a null whereClause deletes every row of the table.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {

        return sqliteGarvovexDB.delete(table, whereClause, whereArgs);

    }

    /**
     * SQLiteDatabase.update returns an int row count, which is widened to long here.
     */
    public long update(String table, ContentValues values, String whereClause, String[] whereArgs) {

        return sqliteGarvovexDB.update(table, values, whereClause, whereArgs);

    }

    /**
     * Returns an open Cursor over the shared connection; closing it is up to the caller.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {

        return sqliteGarvovexDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Same as query but with raw SQL; the selectionArgs bind to the ? placeholders in order, and
     * the returned Cursor has to be closed by the caller.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {

        return sqliteGarvovexDB.rawQuery(sql, selectionArgs);

    }

    /**
     * Writes only id, name, active ingredients, unit and image. mas_info, laboratorio, actualizado
     * and comercializado get whatever the table gives them, unlike addFarmaco, which fills all
     * nine columns. Returns the new row id or -1, and route links are written only after a
     * successful insert.
     */
    public long insertFarmaco(Farmaco farmaco) {

        ContentValues v = new ContentValues();
        v.put("id_farmaco", farmaco.getIdFarmaco());
        v.put("nombre_comercial", farmaco.getNombre());
        v.put("principios_activos", farmaco.getPrincipiosActivos());
        v.put("unidad_contenido", farmaco.getUnidadContenido());
        v.put("imagen", farmaco.getImagenFarmacoString());

        if (!GlobalVariables.isPRODversion)Log.i(DatabaseHandler.this.toString() + " - insertFarmaco", "Inserting in DB: Farmaco ("+farmaco.getIdFarmaco()+") "+farmaco.getNombre());

        long id = sqliteGarvovexDB.insert("farmacos_vademecum", null, v);

        if (id != -1L){

            // An exception in the route loop is printed and dropped. The drug row stays and its id
            // is still returned, so the links written before the exception remain and later ones
            // are missing.
            try {
                for (ViaAdministracion viaAdministracion : farmaco.getViasAdministracion().getListaViaAdministracion()) {
                    // Only routes missing from via_administracion are inserted, and the insert
                    // result is not checked.
                    if (!existsViaAdministracion(viaAdministracion.getIdViaAdministracion())) {
                        insertViaAdministracion(viaAdministracion);
                    }

                    // The link is inserted for every route in the list, whether the route was new
                    // or already known, and the link insert's result is not checked.
                    insertFarmacoViaAdministracion(farmaco.getIdFarmaco(), viaAdministracion.getIdViaAdministracion());

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return id;

    }

    /**
     * Parses the full list with an empty filter string and inserts drug by drug without a
     * transaction. The first failed insert returns false and leaves the rows already written in
     * place; an empty list returns true.
     */
    public boolean insertAllFarmacosVademecum(Activity act) {

        for (Farmaco farmaco : VademecumParser.getFarmacosVademecum(act, "")) {

            long farmacoId = insertFarmaco(farmaco);

            if (farmacoId == -1L) return false;
        }
        return true;
    }

    public boolean removeFarmaco(String id_farmaco) {
        int delCount = 0;
        // Any exception from the delete leaves delCount at 0, so the method reports false and does
        // not touch the route links.
        try {
            delCount = sqliteGarvovexDB.delete(
                    "farmacos_vademecum",
                    "id_farmaco=?",
                    new String[]{"" + id_farmaco});
        } catch (Exception ex) {
            //do nothing
        }

        // Links are removed only after at least one drug row went away. Deleting an id that is not
        // present leaves farmaco_via_administracion unchanged.
        if (delCount > 0) {
            removeFarmacoViaAdministracion(id_farmaco);
        }
        return delCount > 0;
    }

    /**
     * Convenience overload that deletes by the object's id, with the same link cleanup.
     */
    public boolean removeFarmaco(Farmaco farmaco) {
        return removeFarmaco(farmaco.getIdFarmaco());
    }

    /**
     * Empties only farmacos_vademecum; rows in farmaco_via_administracion stay. Returns false when
     * the table was already empty.
     */
    public boolean removeAllFarmacos() {

        return sqliteGarvovexDB.delete(
                "farmacos_vademecum",
                null,
                null) > 0;
    }

    /**
     * Renames every row whose nombre_comercial equals the old name exactly and returns how many
     * changed, 0 when none matched.
     */
    public long updateFarmaco(String nombre_comercial, String valueUpdate) {

        ContentValues v = new ContentValues();
        v.put("nombre_comercial", valueUpdate);

        return sqliteGarvovexDB.update(
                "farmacos_vademecum",
                v,
                "nombre_comercial=?",
                new String[]{"" + nombre_comercial});
    }

    /**
     * Returns the update date of the drug with the greatest actualizado value, or null when the
     * table is empty or anything throws on the way.
     */
    public Date getFarmacoMasNuevo() {

        Date lastAct = null;

        try {

            // Sorting works on the stored text. addFarmaco writes either a full time stamp or a
            // date-only placeholder, and both start with a fixed-width year, month and day, so
            // text order follows time order. The limit of 1 leaves at most one row for the loop.
            Cursor cursor = sqliteGarvovexDB.query(
                    "farmacos_vademecum",//Table to query
                    null,//columns to return
                    null, //columns for the WHERE clause
                    null,//The values for the WHERE clause
                    null, //group the rows
                    null, //filter by row groups
                    "actualizado DESC", //The sort order
                    "1"
            );

            if (cursor.getCount() > 0) while (cursor.moveToNext()) {
                cursor.getString(cursor.getColumnIndex("id_farmaco"));
                Farmaco farmaco = new Farmaco();
                // Passing true makes getFarmacoInfo also load the routes through
                // getViasAdministracionForIdFarmaco, which calls closeDB, so openCounter drops
                // once here.
                getFarmacoInfo(cursor, farmaco, true);
                lastAct = farmaco.getUltimaActualizacionAEMPS();
            }
            cursor.close();

        }catch (Exception ex){
            //nothing todo
        }

        return lastAct;
    }

    /**
     * Fills an existing Farmaco from the cursor's current row. The query has to return every
     * column read here, because getColumnIndex gives -1 for a missing one and the get call then
     * fails. comercializado maps 1 to true and every other value, 0 included, to false.
     */
    private void getFarmacoInfo(Cursor cursor, Farmaco farmaco, boolean loadInfoVias) {

        farmaco.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));
        farmaco.setNombre(cursor.getString(cursor.getColumnIndex("nombre_comercial")));
        farmaco.setPrincipiosActivos(cursor.getString(cursor.getColumnIndex("principios_activos")));
        farmaco.setUnidadContenido(cursor.getString(cursor.getColumnIndex("unidad_contenido")));
        farmaco.setProspecto(cursor.getString(cursor.getColumnIndex("mas_info")));
        farmaco.setLaboratorio(cursor.getString(cursor.getColumnIndex("laboratorio")));
        farmaco.setComercializado(cursor.getInt(cursor.getColumnIndex("comercializado")) == 1);
        farmaco.setImagenFarmacoString(cursor.getString(cursor.getColumnIndex("imagen")));

        String actualizado = cursor.getString(cursor.getColumnIndex("actualizado"));
        try {
            // A null column gives a null date without any parsing. A date-only value, such as the
            // placeholder addFarmaco writes for a drug without an update date, fails the full
            // pattern and falls through to the catch.
            farmaco.setUltimaActualizacionAEMPS(actualizado == null ? null : simpleDateFormat.parse(actualizado));
        } catch (ParseException e) {

            try {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // The fallback reads only the day, so the resulting Date is midnight of that day
                // in the default time zone.
                farmaco.setUltimaActualizacionAEMPS(actualizado != null ? simpleDateFormat.parse(actualizado) : null);
            }catch (ParseException ex){
                // When both patterns fail, the Farmaco keeps whatever date it already had; only a
                // log line marks the bad value.
                if (!GlobalVariables.isPRODversion)Log.e("DATABASEHANDLER","Error al parsear a fecha: "+actualizado);
            }finally {
                // Runs after every failed first parse and restores the shared formatter's pattern
                // for later parses and for addFarmaco's formatting.
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            }
        }

        // Routes come from a separate join query per drug; getAllFarmacos passes false to skip it.
        if (loadInfoVias) farmaco.setViasAdministracion(getViasAdministracionForIdFarmaco(farmaco.getIdFarmaco()));
    }

    /**
     * If several rows share the id, the loop replaces farmaco on each one and the last row read
     * wins.
     */
    public Farmaco getFarmacoById(String idFarmaco) {

        // null when the drug is not in the table: every caller falls back on that.
        Farmaco farmaco = null;

        try {

            Cursor cursor = sqliteGarvovexDB.query(
                    "farmacos_vademecum",                       //Table to query
                    null,                                       //columns to return
                    "id_farmaco=?",                             //columns for the WHERE clause
                    new String[]{"" + idFarmaco},               //The values for the WHERE clause
                    null,                                       //group the rows
                    null,                                       //filter by row groups
                    null,                                       //The sort order
                    null                                        //limit
            );

            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {

                    farmaco = new Farmaco();
                    getFarmacoInfo(cursor, farmaco, true);
                }
            }

            cursor.close();

        } catch (SQLiteException | NullPointerException e) {

            // A NullPointerException here comes from the shared connection still being null, for
            // instance before openDB. Both it and SQLite errors leave the result null.
            if (!GlobalVariables.isPRODversion)Log.i("NullPointerException","id_farmaco es igual a 0");

        } catch (Exception ex) {

            if (!GlobalVariables.isPRODversion)Log.e("Exception", "Otro error"+ex.getMessage());
        }


        return farmaco;
    }

    /**
     * Shortcut for the synchronous path. The Activity is needed only for the asynchronous UI work,
     * so null is passed.
     */
    public int addFarmacos(ArrayList<Farmaco> farmacos) {

        return addFarmacos(null, true, farmacos);
    }

    public int addFarmacos(final Activity act, boolean isSynchronic, final ArrayList<Farmaco> farmacos) {

        // AtomicInteger lets the delayed lambdas update the count, since a captured local must be
        // effectively final.
        final AtomicInteger cont = new AtomicInteger();

        if (!isSynchronic) {

            // The asynchronous branch needs a non-null Activity. Everything, database writes
            // included, runs on its UI thread through the posted tasks.
            act.runOnUiThread(() -> {

                NetProgressLoaderWidget.hide();
                // The widget's maximum is the list size, so progress counts successful stores out
                // of all drugs in the list.
                NetProgressLoaderWidget.showWithMax(act, farmacos.size(), null);
                NetProgressLoaderWidget.setMessage(act.getString(R.string.procesando));

                // Each farmaco is processed 50 ms after the previous one
                for (int i=0; i<farmacos.size();i++){

                    Farmaco farmaco = farmacos.get(i);

                    // A Handler created without arguments binds to the current thread's looper,
                    // here the UI thread, so each delayed task also runs there. Example: with
                    // three drugs the tasks fire about 0, 50 and 100 ms after scheduling.
                    new Handler().postDelayed(() -> {

                        // The widget is hidden right after the tasks are scheduled, so the first
                        // task that runs shows it again and later tasks find it shown.
                        if (!NetProgressLoaderWidget.isShown()) {
                            NetProgressLoaderWidget.showWithMax(act, farmacos.size(), null);
                            NetProgressLoaderWidget.setMessage(act.getString(R.string.procesando));
                        }

                        // Deleting first removes the old row and its route links, so the following
                        // insert writes a fresh copy instead of meeting an existing row.
                        removeFarmaco(farmaco.getIdFarmaco());

                        if(addFarmaco(farmaco))cont.incrementAndGet();

                        // Progress equals successful stores, not attempts; a failed addFarmaco
                        // leaves it unchanged.
                        NetProgressLoaderWidget.setProgress(cont.get());

                    }, i*50);

                }

                NetProgressLoaderWidget.hide();
            });

        } else {

            // Runs on the caller's thread in list order, with the same delete-then-insert step.
            // setProgress is still called even though this branch never shows the widget.
            for (Farmaco farmaco : farmacos) {

                removeFarmaco(farmaco.getIdFarmaco());

                if (addFarmaco(farmaco)) cont.incrementAndGet();

                NetProgressLoaderWidget.setProgress(cont.get());

            }
        }

        // In the asynchronous branch this reads the count before the delayed tasks have run, so it
        // returns only what had finished by then. The synchronous branch returns the full number
        // of successful inserts.
        return cont.get();
    }

    /**
     * Unlike insertFarmaco, it fills all nine columns and has no try/catch around the route loop.
     * An exception while linking routes therefore reaches the caller after the drug row is already
     * stored.
     */
    public boolean addFarmaco(Farmaco farmaco){

        ContentValues v = new ContentValues();
        v.put("id_farmaco"                  , farmaco.getIdFarmaco());
        v.put("nombre_comercial"            , farmaco.getNombre());
        v.put("principios_activos"          , farmaco.getPrincipiosActivos());
        v.put("unidad_contenido"            , farmaco.getUnidadContenido());
        v.put("mas_info"                    , farmaco.getProspecto());
        v.put("laboratorio"                 , farmaco.getLaboratorio());
        // A missing update date is stored as a date-only placeholder rather than NULL.
        // getFarmacoInfo reads it back through its date-only fallback, so the drug comes back with
        // a date instead of null.
        v.put("actualizado"                 , farmaco.getUltimaActualizacionAEMPS() == null ? "1970-01-01" : simpleDateFormat.format(farmaco.getUltimaActualizacionAEMPS()));
        v.put("imagen"                      , farmaco.getImagenFarmacoString());
        // Stored as 1 or 0, matching getFarmacoInfo's test for 1 and the comercializado=1 filter
        // in searchFarmacos.
        v.put("comercializado"              , farmaco.isComercializado()?1:0);

        // insert returns -1 on failure, so true means a row was written. Route links are added
        // only in that case.
        boolean isInsertInDB = sqliteGarvovexDB.insert("farmacos_vademecum", null, v) != -1L;

        if(isInsertInDB){

            for (ViaAdministracion viaAdministracion : farmaco.getViasAdministracion().getListaViaAdministracion()) {
                // As in insertFarmaco, only routes missing from via_administracion are inserted.
                if (!existsViaAdministracion(viaAdministracion.getIdViaAdministracion())) {
                    insertViaAdministracion(viaAdministracion);
                }

                insertFarmacoViaAdministracion(farmaco.getIdFarmaco(), viaAdministracion.getIdViaAdministracion());

            }
        }

        return isInsertInDB;
    }

    /**
     * Loads every drug without its routes, which avoids one join query per row. The returned
     * objects keep whatever route list a new Farmaco starts with, and closeDB at the end only
     * lowers the counter.
     */
    public ArrayList<Farmaco> getAllFarmacos() {

        ArrayList<Farmaco> farmacos = new ArrayList<>();

        Cursor cursor = sqliteGarvovexDB.query("farmacos_vademecum",
                null,
                null,
                null,
                null,
                null,
                null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                Farmaco farmaco = new Farmaco();
                getFarmacoInfo(cursor, farmaco, false);
                farmacos.add(farmaco);
            }
        }
        cursor.close();
        closeDB();

        return farmacos;
    }

    public String[] getNombresComerciales() {

        // Starts as an empty array, so an empty table returns length 0 rather than null.
        String[] arrayNombresComerciales = new String[]{};

        Cursor cursor = sqliteGarvovexDB.query(
                "farmacos_vademecum",
                new String[]{"nombre_comercial"},
                null,
                null,
                null,
                null,
                null);

        if (cursor.getCount() > 0) {

            // The array is sized from getCount and filled in cursor order. There is no ORDER BY,
            // so the names come in whatever order SQLite returns them.
            arrayNombresComerciales = new String[cursor.getCount()];
            int cont = 0;

            while (cursor.moveToNext()) {
                arrayNombresComerciales[cont] = cursor.getString(cursor.getColumnIndex("nombre_comercial"));
                cont++;
            }

        }
        cursor.close();
        closeDB();

        return arrayNombresComerciales;
    }

    public ArrayList<Farmaco> searchFarmacos(String textoBusqueda, boolean onlyComercializados) {

        ArrayList<Farmaco> farmacos = new ArrayList<>();

        if (!GlobalVariables.isPRODversion)Log.e("DD","Leído:"+textoBusqueda);

        // The text is wrapped in % on both sides and bound as a parameter, so it can match
        // anywhere in the name or in the active ingredients. SQLite's LIKE ignores case for ASCII
        // letters: "ibu" matches a name containing "Ibu". An empty text becomes "%%" and matches
        // every non-null value, and % or _ typed by the user act as wildcards.
        String patron = "%" + textoBusqueda + "%";

        // The parentheses keep the two LIKE tests together, so the optional comercializado=1
        // applies to both. Without them the filter would apply only to matches on
        // principios_activos.
        String sql = "SELECT * FROM farmacos_vademecum WHERE (nombre_comercial LIKE ?";
        sql += " OR principios_activos LIKE ?)";

        if (onlyComercializados) sql += " AND comercializado=1";

        sql += " ORDER BY nombre_comercial";

        Cursor cursor = sqliteGarvovexDB.rawQuery(sql, new String[]{patron, patron});

        // Only five fields are copied. Prospecto, laboratorio, dates and routes stay unset on the
        // returned drugs.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Farmaco farmaco = new Farmaco();
                farmaco.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));
                farmaco.setNombre(cursor.getString(cursor.getColumnIndex("nombre_comercial")));
                farmaco.setPrincipiosActivos(cursor.getString(cursor.getColumnIndex("principios_activos")));
                farmaco.setUnidadContenido(cursor.getString(cursor.getColumnIndex("unidad_contenido")));
                farmaco.setImagenFarmacoString(cursor.getString(cursor.getColumnIndex("imagen")));
                farmacos.add(farmaco);
            }
        }

        cursor.close();
        closeDB();

        return farmacos;
    }

    /**
     * Asks only for the key column, and any matching row counts, so duplicates still give true.
     * insertFarmaco and addFarmaco use it to add a route only when it is new.
     */
    private boolean existsViaAdministracion(int idViaAdministracion) {
        Cursor cursor = sqliteGarvovexDB.query("via_administracion", new String[]{"id_via_administracion"},
                "id_via_administracion=?", new String[]{"" + idViaAdministracion}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Returns the new row id, or -1 when SQLite refuses the row.
     */
    public long insertViaAdministracion(ViaAdministracion viaAdministracion) {

        ContentValues v = new ContentValues();

        v.put("id_via_administracion", viaAdministracion.getIdViaAdministracion());
        v.put("nombre", viaAdministracion.getNombreViaAdministracion());

        if (!GlobalVariables.isPRODversion)Log.i(DatabaseHandler.this.toString() + "insertViaAdministracion", "Inserting in DB: ViaAdministracion ("+viaAdministracion.getIdViaAdministracion()+") "+viaAdministracion.getNombreViaAdministracion());

        return sqliteGarvovexDB.insert("via_administracion", null, v);
    }

    /**
     * Same pattern as insertAllFarmacosVademecum: no transaction, the first failed insert returns
     * false with earlier rows kept, and an empty list returns true.
     */
    public boolean insertAllViasAdministracionVademecum(Activity act) {

        for (ViaAdministracion viaAdministracion : VademecumParser.getViasAdministracionVademecum(act, "").getListaViaAdministracion()) {
            long viaAdministracionId = insertViaAdministracion(viaAdministracion);
            if (viaAdministracionId == -1L) return false;
        }
        return true;
    }

    /**
     * Matches by name, not by id, so every route with that exact name is deleted. Links to it in
     * farmaco_via_administracion are left untouched.
     */
    public boolean removeViaAdministracion(ViaAdministracion viaAdministracion) {
        return sqliteGarvovexDB.delete("via_administracion", "nombre=?", new String[]{"" + viaAdministracion.getNombreViaAdministracion()}) > 0;
    }

    public boolean removeAllViasAdministracion() {
        return sqliteGarvovexDB.delete("via_administracion", null, null) > 0;
    }

    /**
     * Never returns null: when no row has the id, the new empty ViaAdministracion comes back, so a
     * miss shows only in its unset fields. With several matching rows the last one read wins.
     */
    public ViaAdministracion getViaAdministracion(int idViaAdministracion) {
        ViaAdministracion viaAdministracion = new ViaAdministracion();

        Cursor cursor = sqliteGarvovexDB.query(
                "via_administracion", //Table to query
                null, //columns to return
                "id_via_administracion=?", //columns for the WHERE clause
                new String[]{"" + idViaAdministracion}, //The values for the WHERE clause
                null, //group the rows
                null, //filter by row groups
                null //The sort order
        );

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                viaAdministracion.setIdViaAdministracion(cursor.getString(cursor.getColumnIndex("id_via_administracion")));
                viaAdministracion.setNombreViaAdministracion(cursor.getString(cursor.getColumnIndex("nombre")));
            }
        }
        cursor.close();
        closeDB();

        return viaAdministracion;
    }

    public ViasAdministracion getAllViasAdministracion() {

        ViasAdministracion viasAdministracion = new ViasAdministracion();

        Cursor cursor = null;

        // A failing query is swallowed and leaves cursor null. The null checks below then return
        // an empty list, and closeDB still runs.
        try {
            cursor = sqliteGarvovexDB.query("via_administracion",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
        }catch (Exception e){
            // nothing
        }

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ViaAdministracion viaAdministracion = new ViaAdministracion();
                viaAdministracion.setIdViaAdministracion(cursor.getString(cursor.getColumnIndex("id_via_administracion")));
                viaAdministracion.setNombreViaAdministracion(cursor.getString(cursor.getColumnIndex("nombre")));
                viasAdministracion.add(viaAdministracion);
            }
        }
        if(cursor != null)cursor.close();
        closeDB();

        return viasAdministracion;
    }

    /**
     * Exact name match. Like getViaAdministracion it returns an empty object rather than null when
     * nothing matches.
     */
    public ViaAdministracion getViaAdministracionByName(String nombreViaAdministracion) {

        ViaAdministracion viaAdministracion = new ViaAdministracion();

        Cursor cursor = sqliteGarvovexDB.query(
                "via_administracion", //Table to query
                null, //columns to return
                "nombre=?", //columns for the WHERE clause
                new String[]{"" + nombreViaAdministracion}, //The values for the WHERE clause
                null, //group the rows
                null, //filter by row groups
                null //The sort order
        );

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                viaAdministracion.setIdViaAdministracion(cursor.getString(cursor.getColumnIndex("id_via_administracion")));
                viaAdministracion.setNombreViaAdministracion(cursor.getString(cursor.getColumnIndex("nombre")));
            }
        }
        cursor.close();
        closeDB();

        return viaAdministracion;
    }

    public String[] getNombresViasAdministracion() {

        String[] arrayNombresViasAdministracion = new String[]{};

        // Sorted by nombre in SQL. An empty table returns a zero-length array, never null.
        Cursor cursor = sqliteGarvovexDB.query("via_administracion",
                new String[]{"nombre"},
                null,
                null,
                null,
                null,
                "nombre");

        if (cursor.getCount() > 0) {

            arrayNombresViasAdministracion = new String[cursor.getCount()];
            int cont = 0;

            while (cursor.moveToNext()) {
                arrayNombresViasAdministracion[cont] = cursor.getString(cursor.getColumnIndex("nombre"));
                cont++;
            }

        }

        cursor.close();
        closeDB();

        return arrayNombresViasAdministracion;
    }

    public ArrayList<ViaAdministracion> searchViasAdministracion(String textoBusqueda) {

        ArrayList<ViaAdministracion> viasAdministracion = new ArrayList<>();

        String sql = "SELECT * FROM via_administracion WHERE nombre LIKE ?";
        sql += " ORDER BY nombre";

        // Same substring matching as searchFarmacos, bound as a parameter and sorted by name.
        Cursor cursor = sqliteGarvovexDB.rawQuery(sql, new String[]{"%" + textoBusqueda + "%"});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ViaAdministracion viaAdministracion = new ViaAdministracion();
                viaAdministracion.setIdViaAdministracion(cursor.getString(cursor.getColumnIndex("id_via_administracion")));
                viaAdministracion.setNombreViaAdministracion(cursor.getString(cursor.getColumnIndex("nombre")));
                viasAdministracion.add(viaAdministracion);
            }
        }

        cursor.close();
        closeDB();

        return viasAdministracion;
    }

    /**
     * Writes one link row. Nothing here checks that the drug or the route exists; the insert's own
     * result, the row id or -1, is returned.
     */
    public long insertFarmacoViaAdministracion(String idFarmaco, int idViaAdministracion) {
        ContentValues v = new ContentValues();
        v.put("id_farmaco", idFarmaco);
        v.put("id_via_administracion", idViaAdministracion);
        if (!GlobalVariables.isPRODversion)Log.i(DatabaseHandler.this.toString() + "insertFarmacoViaAdmini", "Inserting in DB: FarmacoViaAdministracion Farmaco ("+idFarmaco+") ViaAdministracion ("+idViaAdministracion+")");
        return sqliteGarvovexDB.insert("farmaco_via_administracion", null, v);
    }

    /**
     * Removes a single drug-route pair; true when at least one row matched.
     */
    public boolean removeFarmacoViaAdministracion(String id_farmaco, int id_via) {
        return sqliteGarvovexDB.delete(
                "farmaco_via_administracion",
                "id_farmaco=? AND id_via_administracion=?",
                new String[]{"" + id_farmaco, "" + id_via}) > 0;
    }

    /**
     * Removes every link of the drug. It returns false when the drug had none, a result
     * removeFarmaco ignores.
     */
    public boolean removeFarmacoViaAdministracion(String id_farmaco) {
        return sqliteGarvovexDB.delete(
                "farmaco_via_administracion",
                "id_farmaco=?",
                new String[]{"" + id_farmaco}) > 0;
    }

    /**
     * Empties the link table only; drugs and routes stay.
     */
    public boolean removeAllFarmacoViasAdministracion() {
        return sqliteGarvovexDB.delete("farmaco_via_administracion", null, null) > 0;
    }

    public ViasAdministracion getViasAdministracionForIdFarmaco(String idFarmaco) {
        ViasAdministracion viasAdministracion = new ViasAdministracion();

        // SELECT * over the join returns id_via_administracion from both tables, and
        // getColumnIndex picks one of them; the ON condition makes the two values equal, so either
        // is correct. The inner join drops links whose route id is missing from
        // via_administracion.
        String sql = "SELECT * FROM farmaco_via_administracion a INNER JOIN " +
                "via_administracion b ON a.id_via_administracion=b.id_via_administracion" +
                " WHERE a.id_farmaco=?";

        Cursor cursor = sqliteGarvovexDB.rawQuery(sql, new String[]{"" + idFarmaco});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ViaAdministracion viaAdministracion = new ViaAdministracion();
                viaAdministracion.setIdViaAdministracion(cursor.getString(cursor.getColumnIndex("id_via_administracion")));
                viaAdministracion.setNombreViaAdministracion(cursor.getString(cursor.getColumnIndex("nombre")));
                viasAdministracion.add(viaAdministracion);
            }
        }

        cursor.close();
        closeDB();


        return viasAdministracion;
    }

    /**
     * Returns -1 both when an equal event already exists and when the insert itself fails, so the
     * result does not tell a duplicate from an error. evento.getToma() has to be non-null, since
     * its id is read for the check and for the row.
     */
    public long insertEvento(Evento evento) {

        // The check compares type, pauta, toma and the day of the scheduled date, ignoring the
        // time. Two events of the same pauta and toma on one day at different hours count as the
        // same event.
        if (getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(
                evento.getIdTipoEvento(),
                evento.getIdPauta(),
                evento.getToma().getIdToma(),
                UtilsFechas.castingCalendarToDate(evento.getFechaProgramada())) == null) {

            ContentValues v = new ContentValues();

            v.put("id_evento", evento.getIdEvento());
            v.put("nombre", evento.getNombre());
            v.put("id_tipo", evento.getIdTipoEvento());
            // The date is written through UtilsFechas.fechaToUniversalFormatString. The readers
            // parse this column with the yyyy-MM-dd HH:mm pattern, so the two formats have to
            // agree.
            v.put("fecha", UtilsFechas.fechaToUniversalFormatString(evento.getFechaProgramada()));
            v.put("id_pauta", evento.getIdPauta());
            v.put("id_toma", evento.getToma().getIdToma());
            v.put("validado", UtilsParsers.castingBooleanToInt(evento.isValidado()));
            v.put("tomado", UtilsParsers.castingBooleanToInt(evento.isTomado()));
            v.put("observaciones", evento.getObservaciones());
            v.put("recomendaciones", evento.getRecomendaciones());


            if (!GlobalVariables.isPRODversion)Log.i(DatabaseHandler.this.toString() + " - insertEvento", "Inserting in DB: fecha (" + UtilsFechas.fechaToUniversalFormatString(evento.getFechaProgramada()) + ") idPauta (" + evento.getIdPauta() + ") idToma ("+evento.getToma().getIdToma()+") validado ("+evento.isValidado()+") tomado ("+evento.isTomado()+") idTipoEvento ("+evento.getIdTipoEvento()+")");

            return sqliteGarvovexDB.insert("eventos", null, v);

        } else {
            if (!GlobalVariables.isPRODversion)Log.i(DatabaseHandler.this.toString() + " - insertEvento", "The event has already been created.");
            return -1;
        }

    }

    /**
     * The id is compared as a quoted literal inside the where clause. Returns true when at least
     * one row went away.
     */
    public boolean removeEvento(int idEvento) {
        return sqliteGarvovexDB.delete("eventos", "id_evento='" + idEvento + "'", null) > 0;
    }

    public boolean removeAllEventos() {

        // false means the table was already empty.
        if (sqliteGarvovexDB.delete("eventos", null, null) > 0) {
            if (!GlobalVariables.isPRODversion)Log.i(TAG + "::removeAllEventos()", "TRUE");
            return true;
        }else{
            if (!GlobalVariables.isPRODversion)Log.i(TAG + "::removeAllEventos()", "FALSE");
            return false;
        }

    }

    /**
     * Both conditions are substring matches, so the name and the formatted date only need to
     * appear inside the stored values. It never returns null: a miss gives a new empty Evento, and
     * with several matches the last row read fills it.
     */
    public Evento getEventoByNombreAndFecha(String nombre, Date fecha) {
        Evento evento = new Evento();

        String sql = "SELECT * FROM eventos WHERE nombre LIKE ? AND fecha LIKE ?";

        Cursor cursor = sqliteGarvovexDB.rawQuery(sql, new String[]{"%" + nombre + "%", "%" + UtilsFechas.fechaToUniversalFormatString(fecha) + "%"});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                evento.setIdEvento(cursor.getString(cursor.getColumnIndex("id_evento")));
                evento.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                evento.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo")));

                Date fechaProgramada = null;
                try {
                    // A fecha that fails the yyyy-MM-dd HH:mm pattern leaves fechaProgramada null,
                    // and that null is handed on to UtilsFechas.castingDateToCalendar.
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha")));
                } catch (ParseException e) {
                }
                evento.setFechaProgramada(UtilsFechas.castingDateToCalendar(fechaProgramada));
                evento.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                evento.getToma().setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                evento.setValidado(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("validado"))));
                evento.setTomado(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("tomado"))));
                evento.setObservaciones(cursor.getString(cursor.getColumnIndex("observaciones")));
                evento.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                // The column name is spelled allready_done in the table and must be written that
                // way here.
                evento.setAlreadyDone(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("allready_done"))));
            }
        }

        cursor.close();
        closeDB();

        return evento;
    }

    /**
     * Returns null when nothing matches, which is what insertEvento tests for; otherwise it
     * returns the last matching row read.
     */
    public Evento getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(int idTipoEvento, int idPauta, int idToma, Date fecha) {
        Evento evento = null;

        // The three ids go into the SQL as numbers, and the date condition keeps only the first
        // ten characters of the formatted date. In the yyyy-MM-dd HH:mm layout the readers parse,
        // those ten characters are the day, so any time on that day matches.
        String sql = "SELECT * FROM eventos WHERE id_tipo = " + idTipoEvento + " AND id_pauta = " + idPauta + " AND id_toma = " + idToma + " AND fecha LIKE '%" + UtilsFechas.fechaToUniversalFormatString(fecha).substring(0,10)+"%'";

        Cursor cursor = sqliteGarvovexDB.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                evento = new Evento();
                evento.setIdEvento(cursor.getString(cursor.getColumnIndex("id_evento")));
                evento.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                evento.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo")));

                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha")));
                } catch (ParseException e) {
                }
                evento.setFechaProgramada(UtilsFechas.castingDateToCalendar(fechaProgramada));
                evento.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                evento.getToma().setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                evento.setValidado(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("validado"))));
                evento.setTomado(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("tomado"))));
                evento.setObservaciones(cursor.getString(cursor.getColumnIndex("observaciones")));
                evento.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                evento.setAlreadyDone(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("allready_done"))));
            }
        }

        // There is no closeDB here, so the duplicate check inside insertEvento leaves openCounter
        // unchanged.
        cursor.close();

        return evento;
    }

    /**
     * Never returns null: an unknown id gives a new empty Evento. The booleans validado and
     * allready_done are read through UtilsParsers.parseBoolean here.
     */
    public Evento getEvento(int idEvento) {
        Evento evento = new Evento();

        Cursor cursor = sqliteGarvovexDB.query("eventos",
                null,
                "id_evento=?",
                new String[]{"" + idEvento},
                null,
                null,
                null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                evento.setIdEvento(cursor.getString(cursor.getColumnIndex("id_evento")));
                evento.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                evento.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo")));

                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha")));
                } catch (ParseException e) {
                }
                evento.setFechaProgramada(UtilsFechas.castingDateToCalendar(fechaProgramada));
                evento.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                evento.getToma().setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                evento.setValidado(UtilsParsers.parseBoolean((cursor.getString(cursor.getColumnIndex("validado")))));
                evento.setTomado(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("tomado"))));
                evento.setObservaciones(cursor.getString(cursor.getColumnIndex("observaciones")));
                evento.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                evento.setAlreadyDone(UtilsParsers.parseBoolean(cursor.getString(cursor.getColumnIndex("allready_done"))));
            }
        }

        cursor.close();
        closeDB();

        return evento;
    }

    /**
     * Reads every event in table order into a fresh Evento per row; a date that fails parsing is
     * passed on as null.
     */
    public ArrayList<Evento> getAllEventos() {

        ArrayList<Evento> listaEventos = new ArrayList<>();

        Cursor cursor = sqliteGarvovexDB.query("eventos",
                null,
                null,
                null,
                null,
                null,
                null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Evento evento = new Evento();

                evento.setIdEvento(cursor.getString(cursor.getColumnIndex("id_evento")));
                evento.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                evento.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo")));

                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha")));
                } catch (ParseException e) {
                }
                evento.setFechaProgramada(UtilsFechas.castingDateToCalendar(fechaProgramada));
                evento.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                evento.getToma().setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                evento.setValidado(UtilsParsers.parseBoolean((cursor.getString(cursor.getColumnIndex("validado")))));
                evento.setTomado(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("tomado"))));
                evento.setObservaciones(cursor.getString(cursor.getColumnIndex("observaciones")));
                evento.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                evento.setAlreadyDone(UtilsParsers.parseBoolean(cursor.getString(cursor.getColumnIndex("allready_done"))));
                listaEventos.add(evento);
            }
        }

        cursor.close();
        closeDB();

        return listaEventos;
    }

    /**
     * Filters by type in SQL but by time in Java: every row of that type is read and parsed, then
     * kept only if strictly after inicio and strictly before fin. Example: with inicio at 08:00
     * and fin at 20:00 on the same day, events at exactly 08:00 or 20:00 are left out and one at
     * 08:01 is kept.
     */
    public Eventos getEventos(int tipoEvento, Calendar inicio, Calendar fin) {

        Eventos eventos = new Eventos();

        Cursor cursor = sqliteGarvovexDB.query("eventos",
                null,
                "id_tipo=?",
                new String[]{"" + tipoEvento},
                null,
                null,
                null);

        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                Date fechaProgramada = null;

                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha")));
                } catch (ParseException e) {
                }

                if (inicio.before(UtilsFechas.castingDateToCalendar(fechaProgramada)) && fin.after(UtilsFechas.castingDateToCalendar(fechaProgramada))) {

                    Evento evento = new Evento();
                    evento.setIdEvento(cursor.getString(cursor.getColumnIndex("id_evento")));
                    evento.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                    evento.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo")));
                    evento.setFechaProgramada(UtilsFechas.castingDateToCalendar(fechaProgramada));
                    evento.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                    evento.getToma().setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                    evento.setValidado(UtilsParsers.parseBoolean((cursor.getString(cursor.getColumnIndex("validado")))));
                    evento.setTomado(UtilsParsers.castingIntToBoolean(cursor.getString(cursor.getColumnIndex("tomado"))));
                    evento.setObservaciones(cursor.getString(cursor.getColumnIndex("observaciones")));
                    evento.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                    evento.setAlreadyDone(UtilsParsers.parseBoolean(cursor.getString(cursor.getColumnIndex("allready_done"))));
                    eventos.add(evento);
                }

            }
        }

        cursor.close();
        closeDB();
        return eventos;
    }

    /**
     * A null Toma is stored as id_toma 0, empty hora and dosis 0.0.
     * getAlarmaBy_FechaProgramada_IdTipoEvento_IdPauta_IdToma also uses 0 for a null Toma, so such
     * alarms can be found again. Returns the new row id or -1.
     */
    public long insertAlarma(Alarma alarma) {

        ContentValues values = new ContentValues();

        values.put("nombre", alarma.getNombreAlarma());
        values.put("fecha_programada", UtilsFechas.fechaToUniversalFormatString(alarma.getFechaProgramada()));
        values.put("id_tipo_evento", alarma.getIdTipoEvento());
        values.put("id_pauta", alarma.getIdPauta());
        values.put("id_toma", alarma.getToma() == null?0:alarma.getToma().getIdToma());
        values.put("id_autocontrol", alarma.getIdAutocontrol());
        values.put("hora", alarma.getToma() == null || alarma.getToma().getHora() == null ? "" : alarma.getToma().getHora().toString());
        values.put("dosis", alarma.getToma() == null?0.0F:alarma.getToma().getDosis());
        values.put("recomendaciones", alarma.getRecomendaciones());
        values.put("id_farmaco", alarma.getIdFarmaco());

        return sqliteGarvovexDB.insert("alarmas", null, values);
    }

    /**
     * Matches the _id column as a quoted literal; true when a row was removed.
     */
    public boolean deleteAlarmaById(int id) {
        return sqliteGarvovexDB.delete("alarmas", "_id='" + id + "'", null) > 0;
    }

    /**
     * Removes every alarm of the given event type; true when at least one row went away.
     */
    public boolean deleteAlarmasByIdTipoEvento(int id) {
        return sqliteGarvovexDB.delete("alarmas", "id_tipo_evento='" + id + "'", null) > 0;
    }

    public boolean deleteAllAlarmas() {

        int cont = 0;

        try {
            // Any exception from the delete is swallowed and counts as 0 rows, so false means
            // either an empty table or a failed delete.
            cont = sqliteGarvovexDB.delete("alarmas", null, null);
        }catch (Exception e){
            // nothing
        }

        if (cont>0) {
            if (!GlobalVariables.isPRODversion)Log.i(TAG + "::deleteAllAlarmas()", "DELETE ALL ALARMAS IN DATABASE.");
            return true;
        }else{
            return false;
        }
    }

    /**
     * Removes alarms with id_tipo_evento 0, 1, 2, 3, 5 or 6, the ones UtilsAlarms also cancels in
     * the AlarmManager. Type 4, and any other value, is kept.
     */
    public boolean deleteAllAlarmasPautas() {

        String selectionClause = "id_tipo_evento='0' OR id_tipo_evento='1' OR id_tipo_evento='2' OR id_tipo_evento='3' OR id_tipo_evento='5' OR id_tipo_evento='6'";
        if(sqliteGarvovexDB.delete("alarmas", selectionClause, null) > 0) {
            if (!GlobalVariables.isPRODversion)Log.i(TAG + "deleteAllAlarmasPau", "DELETE ALL ALARMAS PAUTAS (excepto id_tipo_evento: 4) IN DATABASE.");
            return true;
        }
        return false;
    }

    /**
     * Never returns null: a missing id gives a new empty Alarma. Each row gets a fresh Toma built
     * from the id_toma, hora and dosis columns, all read back as text.
     */
    public Alarma getAlarma(int idAlarma) {

        Alarma alarma = new Alarma();

        Cursor cursor = sqliteGarvovexDB.query("alarmas", //Table to query
                null, //columns to return
                "_id=?", //columns for the WHERE clause
                new String[]{"" + idAlarma}, //The values for the WHERE clause
                null, //group the rows
                null, //filter by row groups
                null //The sort order
        );

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                alarma.setIdAlarma(cursor.getString(cursor.getColumnIndex("_id")));
                alarma.setNombreAlarma(cursor.getString(cursor.getColumnIndex("nombre")));

                Date fechaProgramada = null;
                try {
                    // A scheduled date that fails the yyyy-MM-dd HH:mm pattern stays null on the
                    // returned alarm.
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha_programada")));
                } catch (ParseException e) {
                }
                alarma.setFechaProgramada(fechaProgramada);
                alarma.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo_evento")));
                alarma.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                alarma.setIdAutocontrol(cursor.getString(cursor.getColumnIndex("id_autocontrol")));
                Toma toma = new Toma();
                toma.setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                toma.setHora(cursor.getString(cursor.getColumnIndex("hora")));
                toma.setDosis(cursor.getString(cursor.getColumnIndex("dosis")));
                alarma.setToma(toma);
                alarma.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                alarma.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));

            }
        }
        cursor.close();
        closeDB();

        return alarma;
    }

    public Alarma getAlarmaBy_FechaProgramada_IdTipoEvento_IdPauta_IdToma(Alarma alarmaToFind) {

        Alarma alarma = null;
        // The date is a substring match on the formatted scheduled date, while type, pauta and
        // toma are compared as numbers written into the SQL. A null Toma searches for id_toma 0,
        // the value insertAlarma stores for it. Returns null when nothing matches, otherwise the
        // last row read.
        Cursor cursor = sqliteGarvovexDB.rawQuery("SELECT * FROM alarmas WHERE fecha_programada LIKE ? AND id_tipo_evento = " + alarmaToFind.getIdTipoEvento() + " AND id_pauta = " + alarmaToFind.getIdPauta() + " AND id_toma = " + (alarmaToFind.getToma() == null ? 0 : alarmaToFind.getToma().getIdToma()), new String[]{"%" + UtilsFechas.fechaToUniversalFormatString(alarmaToFind.getFechaProgramada()) + "%"});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                alarma = new Alarma();
                alarma.setIdAlarma(cursor.getString(cursor.getColumnIndex("_id")));
                alarma.setNombreAlarma(cursor.getString(cursor.getColumnIndex("nombre")));

                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha_programada")));
                } catch (ParseException e) {
                }
                alarma.setFechaProgramada(fechaProgramada);
                alarma.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo_evento")));
                alarma.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                alarma.setIdAutocontrol(cursor.getString(cursor.getColumnIndex("id_autocontrol")));
                Toma toma = new Toma();
                toma.setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                toma.setHora(cursor.getString(cursor.getColumnIndex("hora")));
                toma.setDosis(cursor.getString(cursor.getColumnIndex("dosis")));
                alarma.setToma(toma);
                alarma.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                alarma.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));

            }
        }
        cursor.close();
        closeDB();

        return alarma;
    }

    /**
     * Exact match on nombre. Returns null when no alarm has that title; with several, the last row
     * read wins.
     */
    public Alarma getAlarmaByTitulo(String titulo) {

        Alarma alarma = null;
        Cursor cursor = sqliteGarvovexDB.query("alarmas", //Table to query
                null, //columns to return
                "nombre=?", //columns for the WHERE clause
                new String[]{"" + titulo}, //The values for the WHERE clause
                null, //group the rows
                null, //filter by row groups
                null //The sort order
        );

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                alarma = new Alarma();

                alarma.setIdAlarma(cursor.getString(cursor.getColumnIndex("_id")));
                alarma.setNombreAlarma(cursor.getString(cursor.getColumnIndex("nombre")));

                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha_programada")));
                } catch (ParseException e) {
                }
                alarma.setFechaProgramada(fechaProgramada);
                alarma.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo_evento")));
                alarma.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                alarma.setIdAutocontrol(cursor.getString(cursor.getColumnIndex("id_autocontrol")));
                Toma toma = new Toma();
                toma.setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                toma.setHora(cursor.getString(cursor.getColumnIndex("hora")));
                toma.setDosis(cursor.getString(cursor.getColumnIndex("dosis")));
                alarma.setToma(toma);
                alarma.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                alarma.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));

            }
        }
        cursor.close();
        closeDB();

        return alarma;
    }

    /**
     * Exact text equality on fecha_programada, so the argument has to be in the same text form
     * insertAlarma wrote through UtilsFechas.fechaToUniversalFormatString. Returns null when
     * nothing matches.
     */
    public Alarma getAlarmaByDate(String fechaProgramada) {

        Alarma alarma = null;
        Cursor cursor = sqliteGarvovexDB.query("alarmas", //Table to query
                null, //columns to return
                "fecha_programada=?", //columns for the WHERE clause
                new String[]{"" + fechaProgramada}, //The values for the WHERE clause
                null, //group the rows
                null, //filter by row groups
                null //The sort order
        );

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                alarma = new Alarma();
                alarma.setIdAlarma(cursor.getString(cursor.getColumnIndex("_id")));
                alarma.setNombreAlarma(cursor.getString(cursor.getColumnIndex("nombre")));

                Date fechaProgramadaDate = null;
                try {
                    fechaProgramadaDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha_programada")));
                } catch (ParseException e) {
                }
                alarma.setFechaProgramada(fechaProgramadaDate);
                alarma.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo_evento")));
                alarma.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                alarma.setIdAutocontrol(cursor.getString(cursor.getColumnIndex("id_autocontrol")));
                Toma toma = new Toma();
                toma.setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                toma.setHora(cursor.getString(cursor.getColumnIndex("hora")));
                toma.setDosis(cursor.getString(cursor.getColumnIndex("dosis")));
                alarma.setToma(toma);
                alarma.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                alarma.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));

            }
        }
        cursor.close();
        closeDB();

        return alarma;
    }

    /**
     * Reads every alarm in table order, with a fresh Alarma and Toma for each row; a date that
     * fails parsing stays null.
     */
    public ArrayList<Alarma> getAllAlarmas() {

        ArrayList<Alarma> listaAlarmas = new ArrayList<>();
        Alarma alarma;

        Cursor cursor = sqliteGarvovexDB.query("alarmas", //Table to query
                null, //columns to return
                null, //columns for the WHERE clause
                null, //The values for the WHERE clause
                null, //group the rows
                null, //filter by row groups
                null //The sort order
        );

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                alarma = new Alarma();

                alarma.setIdAlarma(cursor.getString(cursor.getColumnIndex("_id")));
                alarma.setNombreAlarma(cursor.getString(cursor.getColumnIndex("nombre")));

                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha_programada")));
                } catch (ParseException e) {
                }
                alarma.setFechaProgramada(fechaProgramada);
                alarma.setIdTipoEvento(cursor.getString(cursor.getColumnIndex("id_tipo_evento")));
                alarma.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                alarma.setIdAutocontrol(cursor.getString(cursor.getColumnIndex("id_autocontrol")));
                Toma toma = new Toma();
                toma.setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                toma.setHora(cursor.getString(cursor.getColumnIndex("hora")));
                toma.setDosis(cursor.getString(cursor.getColumnIndex("dosis")));
                alarma.setToma(toma);
                alarma.setRecomendaciones(cursor.getString(cursor.getColumnIndex("recomendaciones")));
                alarma.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));

                listaAlarmas.add(alarma);

            }
        }
        cursor.close();
        closeDB();

        return listaAlarmas;
    }

    public long insertPinchazo(Pinchazo pinchazo) {

        ContentValues v = new ContentValues();

        // zonas_saltadas is stored as a string built from the char array and validado_usuario as 1
        // or 0. The readers hand both back to Pinchazo as text. Returns the row id or -1.
        v.put("sesion", pinchazo.getSesion());
        v.put("id_farmaco", pinchazo.getIdFarmaco());
        v.put("id_pauta", pinchazo.getIdPauta());
        v.put("id_toma", pinchazo.getIdToma());
        v.put("fecha_programada", UtilsFechas.fechaToUniversalFormatString(pinchazo.getFechaProgramada()));
        v.put("punto_pinchado", pinchazo.getPuntoPinchado());
        v.put("zonas_saltadas", UtilsParsers.castingCharArrayToString(pinchazo.getZonasSaltadas()));
        v.put("validado_usuario", UtilsParsers.castingBooleanToInt(pinchazo.isValidadoUsuario()));

        if (!GlobalVariables.isPRODversion)Log.i(DatabaseHandler.this.toString() + " - insertPinchazo", "Inserting in DB: Pinchazo - sesión: " + pinchazo.getSesion());
        return sqliteGarvovexDB.insert("pinchazos_copagenda", null, v);
    }

    public boolean insertPinchazos(Context c, Pinchazos pinchazos) {

        // No transaction: rows are inserted one by one and each insert result is ignored, so true
        // only means nothing threw. An exception partway through returns false and keeps the rows
        // already written.
        try {

            for (Pinchazo pinchazo : pinchazos.getListaPinchazos()) insertPinchazo(pinchazo);

            return true;

        }catch (Exception e){

            if(!GlobalVariables.isPRODversion)Log.e(TAG, "::insertPinchazos "+e.toString());

            return false;
        }
    }

    /**
     * The query has no ORDER BY; rows are ordered afterwards in Java by numeric session value.
     * Example: sessions 10, 2 and 9 come back as 2, 9, 10, where a text sort would give 10, 2, 9.
     * This reader does not call closeDB.
     */
    public Pinchazos getPinchazosByIdFarmaco_OrderBySesion(String idFarmaco) {

        Pinchazos pinchazos = new Pinchazos();

        Cursor cursor = sqliteGarvovexDB.query("pinchazos_copagenda", //Table to query
                null, //columns to return
                "id_farmaco=?", //columns for the WHERE clause
                new String[]{"" + idFarmaco}, //The values for the WHERE clause
                null, //group the rows
                null, //filter by row groups
                null //The sort order
        );

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Pinchazo pinchazo = new Pinchazo();
                pinchazo.setSesion(cursor.getString(cursor.getColumnIndex("sesion")));
                pinchazo.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));
                pinchazo.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                pinchazo.setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));

                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha_programada")));
                } catch (ParseException e) {
                }
                pinchazo.setFechaProgramada(fechaProgramada);
                pinchazo.setPuntoPinchado(cursor.getString(cursor.getColumnIndex("punto_pinchado")));
                pinchazo.setZonasSaltadas(cursor.getString(cursor.getColumnIndex("zonas_saltadas")));
                pinchazo.setValidadoUsuario(cursor.getString(cursor.getColumnIndex("validado_usuario")));
                pinchazos.add(pinchazo);
            }
        }
        cursor.close();

        Collections.sort(pinchazos.getListaPinchazos(), (p1, p2) -> Integer.valueOf(p1.getSesion()).compareTo(Integer.valueOf(p2.getSesion())));

        return pinchazos;
    }

    /**
     * Returns only rows with validado_usuario 0, meaning the user has not validated them, sorted
     * by session like getPinchazosByIdFarmaco_OrderBySesion; it does not call closeDB either.
     */
    public Pinchazos getPinchazosNoValidadosByIdFarmaco_OrderBySesion(String idFarmaco) {

        Pinchazos pinchazos = new Pinchazos();

        String SQL = "SELECT * FROM pinchazos_copagenda WHERE id_farmaco = ? AND validado_usuario =  0";

        Cursor cursor = sqliteGarvovexDB.rawQuery(SQL, new String[]{"" + idFarmaco});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Pinchazo pinchazo = new Pinchazo();
                pinchazo.setSesion(cursor.getString(cursor.getColumnIndex("sesion")));
                pinchazo.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));
                pinchazo.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                pinchazo.setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));

                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha_programada")));
                } catch (ParseException e) {
                }
                pinchazo.setFechaProgramada(fechaProgramada);
                pinchazo.setPuntoPinchado(cursor.getString(cursor.getColumnIndex("punto_pinchado")));
                pinchazo.setZonasSaltadas(cursor.getString(cursor.getColumnIndex("zonas_saltadas")));
                pinchazo.setValidadoUsuario(cursor.getString(cursor.getColumnIndex("validado_usuario")));
                pinchazos.add(pinchazo);
            }
        }
        cursor.close();

        // Same numeric ordering as the lambda in getPinchazosByIdFarmaco_OrderBySesion, written as
        // an anonymous Comparator.
        Collections.sort(pinchazos.getListaPinchazos(), new Comparator<Pinchazo>() {
            @Override
            public int compare(Pinchazo p1, Pinchazo p2) {
                return Integer.valueOf(p1.getSesion()).compareTo(Integer.valueOf(p2.getSesion()));
            }
        });

        return pinchazos;
    }

    /**
     * Unlike the two per-drug readers it does not sort, so rows come in table order, and it calls
     * closeDB at the end.
     */
    public Pinchazos getAllPinchazos() {

        Pinchazos pinchazos = new Pinchazos();

        Cursor cursor = sqliteGarvovexDB.query("pinchazos_copagenda",
                null,
                null,
                null,
                null,
                null,
                null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                Pinchazo pinchazo = new Pinchazo();
                pinchazo.setSesion(cursor.getString(cursor.getColumnIndex("sesion")));
                pinchazo.setIdFarmaco(cursor.getString(cursor.getColumnIndex("id_farmaco")));
                pinchazo.setIdPauta(cursor.getString(cursor.getColumnIndex("id_pauta")));
                pinchazo.setIdToma(cursor.getString(cursor.getColumnIndex("id_toma")));
                Date fechaProgramada = null;
                try {
                    fechaProgramada = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(cursor.getString(cursor.getColumnIndex("fecha_programada")));
                } catch (ParseException e) {
                }
                pinchazo.setFechaProgramada(fechaProgramada);
                pinchazo.setPuntoPinchado(cursor.getString(cursor.getColumnIndex("punto_pinchado")));
                pinchazo.setZonasSaltadas(cursor.getString(cursor.getColumnIndex("zonas_saltadas")));
                pinchazo.setValidadoUsuario(cursor.getString(cursor.getColumnIndex("validado_usuario")));
                pinchazos.add(pinchazo);
            }
        }
        cursor.close();
        closeDB();

        return pinchazos;
    }

    public boolean deleteAllPinchazos() {

        // false means the table was already empty.
        if (sqliteGarvovexDB.delete("pinchazos_copagenda", null, null) > 0) {
            if (!GlobalVariables.isPRODversion)Log.i(TAG + "::deleteAllPinchazos()", "DELETE ALL PINCHAZOS IN DATABASE.");
            return true;
        }
        return false;
    }

    /**
     * Removes only the drug's rows whose validado_usuario matches the bound "0", leaving the
     * validated ones; true when any row went away.
     */
    public boolean deletePinchazosNoValidadosByIdFarmaco(String idFarmaco) {

        if(sqliteGarvovexDB.delete("pinchazos_copagenda",
                "id_farmaco=? AND validado_usuario =?",
                new String[]{""+idFarmaco, "0"}
        ) > 0) {
            if (!GlobalVariables.isPRODversion)Log.i(TAG + "deletePinchazoNoValida", "DELETE PINCHAZOS NO VALIDADOS.");
            return true;
        }
        return false;
    }

    /**
     * Stores the url, params and type of a request kept for sending later. Returns the row id or
     * -1.
     */
    public long insertPeticionEncolada(PeticionEncolada peticionEncolada) {

        ContentValues values = new ContentValues();

        values.put("url", peticionEncolada.getUrl());
        values.put("params", peticionEncolada.getParams());
        values.put("id_tipo", peticionEncolada.getIdTipoPeticion());

        if (!GlobalVariables.isPRODversion)Log.i(TAG + ":insertPeticionEncolada", peticionEncolada.getUrl() + "?" + peticionEncolada.getParams());
        return sqliteGarvovexDB.insert("peticiones_encoladas", null, values);
    }

    /**
     * Reads every queued request in table order, including its _id as text, and does not call
     * closeDB.
     */
    public PeticionesEncoladas getAllPeticionesEncoladas() {

        PeticionesEncoladas peticionesEncoladas = new PeticionesEncoladas();

        Cursor cursor = sqliteGarvovexDB.query("peticiones_encoladas",
                null,
                null,
                null,
                null,
                null,
                null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PeticionEncolada peticionEncolada = new PeticionEncolada();

                peticionEncolada.setId(cursor.getString(cursor.getColumnIndex("_id")));
                peticionEncolada.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                peticionEncolada.setParams(cursor.getString(cursor.getColumnIndex("params")));
                peticionEncolada.setIdTipoPeticion(cursor.getString(cursor.getColumnIndex("id_tipo")));

                peticionesEncoladas.add(peticionEncolada);
            }
        }
        cursor.close();

        return peticionesEncoladas;
    }

    /**
     * Empties the queue; false means it held no requests.
     */
    public boolean removeAllPeticionesEncoladas() {

        if (sqliteGarvovexDB.delete("peticiones_encoladas", null, null) > 0) {
            if (!GlobalVariables.isPRODversion)Log.i(TAG + "removeAllPeticiones:)", "DELETE ALL PeticionesEncoladas IN DATABASE.");
            return true;
        } else {
            return false;
        }

    }

}
