/*
 * Turns XML text into Evento objects using android.sax listeners bound to fixed element paths.
 * Three methods read a single <evento> document of one kind and return one Evento, or null on
 * failure. Two methods read a month document whose root <eventos> holds ev_ac, ev_far, ev_cita and
 * ev_com groups of <evento> elements; they also write the events through DatabaseHandler and save
 * the list under the key "eventos". All listeners share the static eventoActual: the start
 * listener of each <evento> replaces it, child text listeners fill it, and in the month methods
 * the end listener hands it on. The two month methods differ in when rows are written: one
 * replaces the whole table after a complete parse, the other inserts each event as soon as its
 * element closes.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.utils.UtilsFechas;

import org.xml.sax.Attributes;

public class EventosMesParser
{

	/**
	 * Log tag used by the start, finish and error messages of every method.
	 */
	private static String TAG = "EventosMesParser";
	/**
	 * Replaced by a new handler at the start of each month method and used by that method's
	 * listeners; it is opened before the tree is built and closed on both the success and the
	 * failure path.
	 */
	private static DatabaseHandler garvovexDatabaseHandler;
	/**
	 * Reset to a new Eventos at the start of each month method; listeners append to it, and it is
	 * saved and returned only when the method reaches its end.
	 */
	static Eventos listaEventos = new Eventos();
	/**
	 * Event under construction. Listeners read this static field when they run rather than a
	 * captured local, so each start listener must assign a new Evento before child listeners fire,
	 * or their values would land on the previous event.
	 */
	static Evento eventoActual = new Evento();
	static Traduccion traduccionActual = new Traduccion();
	/**
	 * Element names of the month document: eventos is the root, and ev_ac, ev_far, ev_cita and
	 * ev_com are its direct children, each holding evento elements.
	 */
	static String NODE_EVENTOS = "eventos";
	static String NODE_EVENTO_AUTOCONTROL = "ev_ac";
	static String NODE_EVENTO_FARMACO = "ev_far";
	static String NODE_EVENTO_CITA = "ev_cita";
	static String NODE_EVENTO_OTROS_COMPUESTOS = "ev_com";
	/**
	 * Root element of the single-event documents, and the element inside each group of the month
	 * document.
	 */
	static String NODE_EVENTO = "evento";
	/**
	 * Child element names read inside an evento; which ones a method listens for depends on the
	 * event kind, and any other child is ignored.
	 */
	static String ID_EVENTO = "id_evento";
	static String ID_PAUTA = "id_pauta";
	static String ID_HORA_AC = "id_hora_ac";
	static String ID_DOSIS = "id_dosis";
	static String FECHA_PROGRAMADA = "fecha_programada";
	static String VALIDADO = "validado";
	static String NOMBRE = "nombre";
	static String TITULO = "titulo";
	static String TEXTO = "texto";

	/**
	 * Parses one document whose root is <evento> into a type-1 event, reading id_pauta,
	 * id_hora_ac, fecha_programada, validado and nombre. A missing child leaves that field as new
	 * Evento() set it. xml must not be null, since getBytes runs before the try.
	 */
	public static Evento getEventoAutocontrol( Context activity, String xml )
	{
		// Cleared before the tree is built so the static field no longer holds an event from an
		// earlier call; the root start listener replaces it again when parsing begins.
		eventoActual = new  Evento();

		// Used only to log how long the parse took.
		final long start = SystemClock.elapsedRealtime();
		Log.i( TAG, "Starting parser @ " );

		// The string is encoded as UTF-8 here and decoded as UTF-8 by Xml.parse below, so both
		// ends agree on the bytes.
		final InputStream in = new ByteArrayInputStream( xml.getBytes(StandardCharsets.UTF_8));

		// android.sax dispatches by exact path, so these listeners fire only for direct children
		// of the <evento> root.
		RootElement root = new RootElement( NODE_EVENTO );

		root.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				// Type 1 is fixed here, before any child text is read, so the event type never
				// depends on the document's content.
				eventoActual.setIdTipoEvento( 1 );
			}
		} );

		// Each text listener receives the element's whole text once its end tag is read; a
		// repeated child calls the setter again and overwrites the earlier value.
		root.getChild( ID_PAUTA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdPauta( s );
			}
		} );

		root.getChild( ID_HORA_AC ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// The id_hora_ac text goes into the toma's id, the same slot that id_dosis fills
				// for type-2 events.
				eventoActual.getToma().setIdToma( s );
			}
		} );

		root.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// The text must begin with the pattern yyyy-MM-dd HH:mm, minutes included; text
				// that does not start that way raises ParseException, and fecha stays null and is
				// passed to castingDateToCalendar as it is.
				Calendar fechaFinal = null;
				Date fecha = null;

				// A new formatter per call keeps each listener independent; the fixed locale keeps
				// parsing off the device's default locale, while the time zone used is still the
				// device default.
				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );

			}
		} );

		root.getChild( VALIDADO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// In the single-event methods validado is stored with setValidado; the month
				// methods store the same element with setTomado.
				eventoActual.setValidado( s );
			}
		} );

		root.getChild( NOMBRE ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );
		try
		{
			// Listeners run synchronously inside this call, so eventoActual is complete once it
			// returns.
			Xml.parse( in, Xml.Encoding.UTF_8, root.getContentHandler() );
		}
		catch( Exception e )
		{
			Log.e( TAG, e.toString() );
			// Any failure, including malformed XML, a root with another name or an exception
			// thrown by a listener, gives null rather than a partly filled event.
			return null;
		}

		final long elapsedMillis = SystemClock.elapsedRealtime() - start;
		Log.i( TAG, "Completed parser @ " + elapsedMillis + " ms." );

		// Returns the object held in the static field; a later call to any method here replaces
		// the field but not the object already returned.
		return eventoActual;
	}

	/**
	 * Same flow as getEventoAutocontrol for a type-2 event, except that the toma id comes from
	 * id_dosis instead of id_hora_ac.
	 */
	public static Evento getEventoFarmaco( Context activity, String xml )
	{
		eventoActual = new Evento();

		final long start = SystemClock.elapsedRealtime();
		Log.i( TAG, "Starting parser @ " );

		final InputStream in = new ByteArrayInputStream( xml.getBytes(StandardCharsets.UTF_8));

		RootElement root = new RootElement( NODE_EVENTO );

		root.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				eventoActual.setIdTipoEvento( 2 );
			}
		} );

		root.getChild( ID_DOSIS ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.getToma().setIdToma( s );
			}
		} );

		root.getChild( ID_PAUTA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdPauta( s );
			}
		} );

		root.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// Same parsing as in getEventoAutocontrol; the scheduled date is stored, but
				// unlike in the month methods the toma hour and minute are not filled.
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
			}
		} );

		root.getChild( VALIDADO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setValidado( s );
			}
		} );

		root.getChild( NOMBRE ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );


		try
		{
			Xml.parse( in, Xml.Encoding.UTF_8, root.getContentHandler() );
		}
		catch( Exception e )
		{
			Log.e( TAG, e.toString() );
			// Null on any parse error, as in the other single-event methods.
			return null;
		}

		final long elapsedMillis = SystemClock.elapsedRealtime() - start;
		Log.i( TAG, "Completed parser @ " + elapsedMillis + " ms." );

		return eventoActual;
	}

	/**
	 * Reads a type-3 event with no pauta or toma: id_evento, fecha_programada, titulo and texto.
	 * It uses the same type number and the same field mapping as the ev_cita group in the month
	 * methods.
	 */
	public static Evento getEventoPrivado( Context activity, String xml )
	{
		eventoActual = new Evento();

		final long start = SystemClock.elapsedRealtime();
		Log.i( TAG, "Starting parser @ " );

		final InputStream in = new ByteArrayInputStream( xml.getBytes(StandardCharsets.UTF_8));

		RootElement root = new RootElement( NODE_EVENTO );

		root.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				eventoActual.setIdTipoEvento( 3 );
			}
		} );

		root.getChild( ID_EVENTO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdEvento( s );
			}
		} );

		root.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
			}
		} );

		root.getChild( TITULO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// titulo is stored as the event's name, the field that nombre fills for the other
				// kinds.
				eventoActual.setNombre( s );
			}
		} );

		root.getChild( TEXTO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// texto goes to observaciones; only type-3 events set that field in this class.
				eventoActual.setObservaciones( s );
			}
		} );


		try
		{
			Xml.parse( in, Xml.Encoding.UTF_8, root.getContentHandler() );
		}
		catch( Exception e )
		{
			Log.e( TAG, e.toString() );
			return null;
		}

		final long elapsedMillis = SystemClock.elapsedRealtime() - start;
		Log.i( TAG, "Completed parser @ " + elapsedMillis + " ms." );

		return eventoActual;
	}

	/*
		Parsea todos los objetos-evento correspondientes al mes seleccionado
		Los inserta en la base de datos y en el objeto estático Eventos.
	*/
	public static Eventos getEventosMesAndUpdateDatabase( Context context, String xml )
	{
		// A fresh list per call, so events from a previous month never mix with this one.
		listaEventos = new Eventos();

		//Set database
		garvovexDatabaseHandler = new DatabaseHandler( context );
		// Opened before parsing; both exit paths below call closeDB.
		garvovexDatabaseHandler.openDB();


		// Parsed events are kept here and written only after the whole document has been read.
		final List<Evento> eventosParseados = new ArrayList<Evento>();

		// Stored events are removed only after a complete parse. If the parse fails, the table
		// keeps its previous events, and the list saved under "eventos" keeps its previous content.
		final long start = SystemClock.elapsedRealtime();
		Log.i( TAG, "Starting parser @ " );

		final InputStream in = new ByteArrayInputStream( xml.getBytes(StandardCharsets.UTF_8));

		/////
		// Root variables
		/////
		RootElement root = new RootElement( NODE_EVENTOS );
		// Group elements are matched by exact name; an <evento> directly under <eventos>, or under
		// any other group, fires no listener and is dropped.
		Element nodeAutocontrol = root.getChild( NODE_EVENTO_AUTOCONTROL );
		Element nodeFarmaco = root.getChild( NODE_EVENTO_FARMACO );
		Element nodeCita = root.getChild( NODE_EVENTO_CITA );
		Element nodeOtrosCompuestos = root.getChild( NODE_EVENTO_OTROS_COMPUESTOS );

		Element nodeEventoAutocontrol = nodeAutocontrol.getChild( NODE_EVENTO );
		Element nodeEventoFarmaco = nodeFarmaco.getChild( NODE_EVENTO );
		Element nodeEventoCita = nodeCita.getChild( NODE_EVENTO );
		Element nodeEventoOtrosCompuestos = nodeOtrosCompuestos.getChild( NODE_EVENTO );

		/////
		// Listener AUTOCONTROLES
		/////
		nodeEventoAutocontrol.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				// Type 1 for events inside ev_ac.
				eventoActual.setIdTipoEvento( 1 );
			}
		} );

		nodeEventoAutocontrol.setEndElementListener( new EndElementListener()
		{
			@Override
			public void end()
			{
				// This runs after all children of <evento> have been read, so the event is
				// complete when it is listed and queued. The list and the table receive events
				// in document order.
				listaEventos.add( eventoActual );

				// The same object goes into both listaEventos and eventosParseados, so a change to
				// one entry shows in the other.
				eventosParseados.add( eventoActual );
			}
		} );

		nodeEventoAutocontrol.getChild( ID_PAUTA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdPauta( s );
			}
		} );

		nodeEventoAutocontrol.getChild( ID_HORA_AC ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// As in getEventoAutocontrol, id_hora_ac feeds the toma id.
				eventoActual.getToma().setIdToma( s );
			}
		} );

		nodeEventoAutocontrol.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
				// Unlike the single-event methods, the hour and minute of the schedule are also
				// copied into the toma. Example: a fecha_programada whose time part is 21:05 gives
				// setHoras(21) and setMinutos(5), since HOUR_OF_DAY counts 0 to 23.
				eventoActual.getToma().getHora().setHoras( fechaFinal.get( Calendar.HOUR_OF_DAY ) );
				eventoActual.getToma().getHora().setMinutos( fechaFinal.get( Calendar.MINUTE ) );
			}
		} );

		nodeEventoAutocontrol.getChild( VALIDADO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// Here validado is stored through setTomado, whereas the single-event methods call
				// setValidado for the same element.
				eventoActual.setTomado( s );
			}
		} );

		nodeEventoAutocontrol.getChild( NOMBRE ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );


		/////
		// Listener FARMACOS
		/////
		nodeEventoFarmaco.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				// Type 2 for events inside ev_far.
				eventoActual.setIdTipoEvento( 2 );
			}
		} );

		nodeEventoFarmaco.setEndElementListener( new EndElementListener()
		{
			@Override
			public void end()
			{
				listaEventos.add( eventoActual );

				// Queued like ev_ac events; nothing reaches the database until Xml.parse has
				// returned.
				eventosParseados.add( eventoActual );
			}
		} );

		nodeEventoFarmaco.getChild( ID_PAUTA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdPauta( s );
			}
		} );

		nodeEventoFarmaco.getChild( ID_DOSIS ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// id_dosis feeds the toma id for ev_far, where ev_ac uses id_hora_ac.
				eventoActual.getToma().setIdToma( s );
			}
		} );

		nodeEventoFarmaco.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
				eventoActual.getToma().getHora().setHoras( fechaFinal.get( Calendar.HOUR_OF_DAY ) );
				eventoActual.getToma().getHora().setMinutos( fechaFinal.get( Calendar.MINUTE ) );
			}
		} );

		nodeEventoFarmaco.getChild( VALIDADO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setTomado( s );
			}
		} );

		nodeEventoFarmaco.getChild( NOMBRE ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );

		/////
		// Listener CITAS
		/////
		nodeEventoCita.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				// Type 3 for ev_cita, the same number that getEventoPrivado assigns.
				eventoActual.setIdTipoEvento( 3 );
			}
		} );

		nodeEventoCita.setEndElementListener( new EndElementListener()
		{
			@Override
			public void end()
			{
				listaEventos.add( eventoActual );

				eventosParseados.add( eventoActual );
			}
		} );

		nodeEventoCita.getChild( ID_EVENTO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdEvento( s );
			}
		} );

		nodeEventoCita.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				// Appointments keep only the date; unlike the other three groups, their toma hour
				// and minute are left untouched.
				eventoActual.setFechaProgramada( fechaFinal );
			}
		} );

		nodeEventoCita.getChild( TITULO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );

		nodeEventoCita.getChild( TEXTO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setObservaciones( s );
			}
		} );

		/////
		// Listener OTROS COMPUESTOS
		/////
		nodeEventoOtrosCompuestos.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				// Type 5 for ev_com; no group in this class uses type 4.
				eventoActual.setIdTipoEvento( 5 );
			}
		} );

		nodeEventoOtrosCompuestos.setEndElementListener( new EndElementListener()
		{
			@Override
			public void end()
			{
				listaEventos.add( eventoActual );

				//Queue object for insertion into database
				eventosParseados.add( eventoActual );
			}
		} );
		nodeEventoOtrosCompuestos.getChild( ID_PAUTA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdPauta( s );
			}
		} );

		nodeEventoOtrosCompuestos.getChild( ID_DOSIS ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				// id_dosis feeds the toma id here, as it does for ev_far.
				eventoActual.getToma().setIdToma( s );
			}
		} );

		nodeEventoOtrosCompuestos.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
				eventoActual.getToma().getHora().setHoras( fechaFinal.get( Calendar.HOUR_OF_DAY ) );
				eventoActual.getToma().getHora().setMinutos( fechaFinal.get( Calendar.MINUTE ) );
			}
		} );

		nodeEventoOtrosCompuestos.getChild( VALIDADO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setTomado( s );
			}
		} );

		nodeEventoOtrosCompuestos.getChild( NOMBRE ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );

		try
		{
			// Listeners run inside this call, so an exception thrown by a date listener also ends
			// up in the catch below.
			Xml.parse( in, Xml.Encoding.UTF_8, root.getContentHandler() );

			// Reached only after a complete parse: the stored events are replaced by the parsed
			// ones. An exception thrown by insertEvento also ends up in the catch below.
			//Borra todos los eventos previos de la base de datos
			garvovexDatabaseHandler.removeAllEventos();
			for( Evento evento : eventosParseados )
			{
				garvovexDatabaseHandler.insertEvento( evento );
			}
		}
		catch( Exception e )
		{
			Log.e( TAG, e.toString() );

			//Close connection to database
			garvovexDatabaseHandler.closeDB();

			// Returns a new empty Eventos, not listaEventos, so the caller never sees a partial
			// month. The static listaEventos still holds whatever events were added before the
			// failure, and saveObject is skipped.
			return new Eventos();
		}

		final long elapsedMillis = SystemClock.elapsedRealtime() - start;
		Log.i( TAG, "Completed parser @ " + elapsedMillis + " ms." );

		//Close connection to database
		garvovexDatabaseHandler.closeDB();

		//Save the list under the key "eventos"
		listaEventos.saveObject( "eventos" );

		// The returned object is the one just saved; the next month call replaces the static field
		// with a new instance rather than clearing this one.
		return listaEventos;
	}

	//Añade el objeto en la base de datos y lo parsea para tener la lista de eventos
	public static Eventos getEventosMesAndAddInDatabase( Context context, String xml )
	{
		// Unlike getEventosMesAndUpdateDatabase, nothing is deleted first. Every parsed event is
		// added to whatever the table already holds, so whether a repeated document produces
		// repeated rows depends on insertEvento.
		listaEventos = new Eventos();

		//Set database
		garvovexDatabaseHandler = new DatabaseHandler( context );
		// Must be open before Xml.parse, because the end listeners below write to the table during
		// the parse.
		garvovexDatabaseHandler.openDB();

		final long start = SystemClock.elapsedRealtime();
		Log.i( TAG, "Starting parser @ " );

		final InputStream in = new ByteArrayInputStream( xml.getBytes(StandardCharsets.UTF_8));

		/*
			Lo añado en la base de datos.
		 */

		/////
		// Root variables
		/////
		RootElement root = new RootElement( NODE_EVENTOS );
		Element nodeAutocontrol = root.getChild( NODE_EVENTO_AUTOCONTROL );
		Element nodeFarmaco = root.getChild( NODE_EVENTO_FARMACO );
		Element nodeCita = root.getChild( NODE_EVENTO_CITA );
		Element nodeOtrosCompuestos = root.getChild( NODE_EVENTO_OTROS_COMPUESTOS );

		Element nodeEventoAutocontrol = nodeAutocontrol.getChild( NODE_EVENTO );
		Element nodeEventoFarmaco = nodeFarmaco.getChild( NODE_EVENTO );
		Element nodeEventoCita = nodeCita.getChild( NODE_EVENTO );
		Element nodeEventoOtrosCompuestos = nodeOtrosCompuestos.getChild( NODE_EVENTO );

		/////
		// Listener AUTOCONTROLES
		/////
		nodeEventoAutocontrol.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				eventoActual.setIdTipoEvento( 1 );
			}
		} );

		nodeEventoAutocontrol.setEndElementListener( new EndElementListener()
		{
			@Override
			public void end()
			{
				listaEventos.add( eventoActual );

				// Written as soon as the evento element closes, while later events are still
				// unread. If the parse fails afterwards, rows already inserted stay in the table
				// even though the method returns an empty Eventos.
				garvovexDatabaseHandler.insertEvento( eventoActual );
			}
		} );

		nodeEventoAutocontrol.getChild( ID_PAUTA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdPauta( s );
			}
		} );

		nodeEventoAutocontrol.getChild( ID_HORA_AC ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.getToma().setIdToma( s );
			}
		} );

		nodeEventoAutocontrol.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
				// Same date handling as in the other month method, including copying the hour and
				// minute into the toma.
				eventoActual.getToma().getHora().setHoras( fechaFinal.get( Calendar.HOUR_OF_DAY ) );
				eventoActual.getToma().getHora().setMinutos( fechaFinal.get( Calendar.MINUTE ) );
			}
		} );

		nodeEventoAutocontrol.getChild( VALIDADO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setTomado( s );
			}
		} );

		nodeEventoAutocontrol.getChild( NOMBRE ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );


		/////
		// Listener FARMACOS
		/////
		nodeEventoFarmaco.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				// Type 2 for ev_far, matching the other month method.
				eventoActual.setIdTipoEvento( 2 );
			}
		} );

		nodeEventoFarmaco.setEndElementListener( new EndElementListener()
		{
			@Override
			public void end()
			{
				listaEventos.add( eventoActual );

				garvovexDatabaseHandler.insertEvento( eventoActual );
			}
		} );

		nodeEventoFarmaco.getChild( ID_PAUTA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdPauta( s );
			}
		} );

		nodeEventoFarmaco.getChild( ID_DOSIS ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.getToma().setIdToma( s );
			}
		} );

		nodeEventoFarmaco.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
				eventoActual.getToma().getHora().setHoras( fechaFinal.get( Calendar.HOUR_OF_DAY ) );
				eventoActual.getToma().getHora().setMinutos( fechaFinal.get( Calendar.MINUTE ) );
			}
		} );

		nodeEventoFarmaco.getChild( VALIDADO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setTomado( s );
			}
		} );

		nodeEventoFarmaco.getChild( NOMBRE ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );

		/////
		// Listener CITAS
		/////
		nodeEventoCita.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				// Type 3 for appointments, as in the other month method.
				eventoActual.setIdTipoEvento( 3 );
			}
		} );

		nodeEventoCita.setEndElementListener( new EndElementListener()
		{
			@Override
			public void end()
			{
				listaEventos.add( eventoActual );

				garvovexDatabaseHandler.insertEvento( eventoActual );
			}
		} );

		nodeEventoCita.getChild( ID_EVENTO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdEvento( s );
			}
		} );

		nodeEventoCita.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
			}
		} );

		nodeEventoCita.getChild( TITULO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );

		nodeEventoCita.getChild( TEXTO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setObservaciones( s );
			}
		} );

		/////
		// Listener OTROS COMPUESTOS
		/////
		nodeEventoOtrosCompuestos.setStartElementListener( new StartElementListener()
		{
			@Override
			public void start( Attributes attributes )
			{
				eventoActual = new Evento();
				// Type 5 for ev_com, matching the other month method.
				eventoActual.setIdTipoEvento( 5 );
			}
		} );

		nodeEventoOtrosCompuestos.setEndElementListener( new EndElementListener()
		{
			@Override
			public void end()
			{
				listaEventos.add( eventoActual );

				garvovexDatabaseHandler.insertEvento( eventoActual );
			}
		} );
		nodeEventoOtrosCompuestos.getChild( ID_PAUTA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setIdPauta( s );
			}
		} );

		nodeEventoOtrosCompuestos.getChild( ID_DOSIS ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.getToma().setIdToma( s );
			}
		} );

		nodeEventoOtrosCompuestos.getChild( FECHA_PROGRAMADA ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				Calendar fechaFinal = null;
				Date fecha = null;

				SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.ENGLISH );
				try
				{
					fecha = formatter.parse( s );
				}
				catch( ParseException ex )
				{
					//An unparseable date is passed on as null
				}
				fechaFinal = UtilsFechas.castingDateToCalendar( fecha );

				eventoActual.setFechaProgramada( fechaFinal );
				eventoActual.getToma().getHora().setHoras( fechaFinal.get( Calendar.HOUR_OF_DAY ) );
				eventoActual.getToma().getHora().setMinutos( fechaFinal.get( Calendar.MINUTE ) );
			}
		} );

		nodeEventoOtrosCompuestos.getChild( VALIDADO ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setTomado( s );
			}
		} );

		nodeEventoOtrosCompuestos.getChild( NOMBRE ).setEndTextElementListener( new EndTextElementListener()
		{
			@Override
			public void end( String s )
			{
				eventoActual.setNombre( s );
			}
		} );

		try
		{
			// Listener exceptions, including one from insertEvento, surface from this call and
			// take the failure path below.
			Xml.parse( in, Xml.Encoding.UTF_8, root.getContentHandler() );
		}
		catch( Exception e )
		{
			Log.e( TAG, e.toString() );

			//Close connection to database
			garvovexDatabaseHandler.closeDB();

			// As in the other month method, an empty Eventos is returned and saveObject is
			// skipped, so the list saved under "eventos" keeps its previous content.
			return new Eventos();
		}

		final long elapsedMillis = SystemClock.elapsedRealtime() - start;
		Log.i( TAG, "Completed parser @ " + elapsedMillis + " ms." );

		//Close connection to database
		garvovexDatabaseHandler.closeDB();

		//Save the list under the key "eventos"
		listaEventos.saveObject( "eventos" );

		// Returns the static listaEventos after it has been saved, in the same document order as
		// the rows inserted during the parse.
		return listaEventos;
	}

}
