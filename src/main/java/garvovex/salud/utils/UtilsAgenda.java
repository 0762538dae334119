package garvovex.salud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.application.App;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;
import garvovex.salud.ws_rest.clases.calendars.CalendarEvents;
import garvovex.salud.ws_rest.converters.events.EventConverter;

/**
 * Static helpers for the agenda calendar. They filter drugs and controls by active patterns, build
 * day-cell drawables from an idCalendar colour mask, and build per-day and per-month event lists
 * from the local database or the AgendaManager cache.
 */
public class UtilsAgenda {

	public static String TAG = "UtilsAgenda";

	/**
	 * Returns the drugs that are pending remote authorisation or have at least one active pattern.
	 * The input list is not changed. An empty input gives an empty result.
	 */
	public static Farmacos getActiveDrugs (Farmacos allDrugsList) {

		Log.i (TAG, "allDrugsList.size() = " + allDrugsList.size());

		Farmacos activeDrugsList = new Farmacos();

		// The loop walks backwards, so the result holds the kept drugs in reverse input order.
		for (int i = allDrugsList.size (); i > 0; i--) {

			Farmaco drug = allDrugsList.get (i - 1);

			if (drug.isEsPendienteAutorizacionRemota () || thisDrugIsActive (drug)) {

				activeDrugsList.add (drug);
			}
		}

		Log.i (TAG, "activeDrugsList.size() = " + activeDrugsList.size());

		return activeDrugsList;
	}

	/**
	 * Every control is kept, even one left with no patterns. Each control's own pattern list is
	 * trimmed in place, so the caller's controls change too. The result is in reverse input order.
	 */
	public static Autocontroles deleteInactivePatterns (Autocontroles allEvolutiveControlsList) {

		Autocontroles activeControlsList = new Autocontroles();

		for (int i = allEvolutiveControlsList.size (); i > 0; i--) {

			Autocontrol control = allEvolutiveControlsList.get (i - 1);

			// This passes the same Autocontrol instance through, not a copy.
			activeControlsList.add (evolutiveControlWithActivePatterns (control));
		}

		return activeControlsList;
	}

	/**
	 * Returns true as soon as one pattern is active. A drug with no patterns is inactive.
	 */
	public static boolean thisDrugIsActive (Farmaco drug) {

		for (int i = drug.getPautas().size (); i > 0; i--) {

			Pauta pattern = drug.getPautas().get (i - 1);

			if (thisPatternIsActive (pattern)) {

				return true;
			}
		}

		return false;
	}

	public static Autocontrol evolutiveControlWithActivePatterns (Autocontrol control) {

		// The loop walks backwards so that removing index i-1 does not shift the entries still to
		// be visited.
		for (int i = control.getPautas().size (); i > 0; i--) {

			Pauta pattern = control.getPautas().get (i - 1);

			if (!thisPatternIsActive (pattern)) {

				control.getPautas().remove (i - 1);
			}
		}

		return control;
	}

	/**
	 * A pattern with no interruption date is active with no end.
	 */
	public static boolean thisPatternIsActive (Pauta pattern) {

		// after() is strict, so an interruption set to exactly now or earlier makes the pattern
		// inactive.
		if (pattern.getFechaInterrupcion () == null) {

			return true;

		} else {

			// Si la fecha de interrupción es posterior a la fecha actual, la pauta está activa

			return pattern.getFechaInterrupcion ().after (new Date ());
		}
	}

	/**
	 * Retorna la clase 'drawable' a usar en el método 'getView' de un adaptador,
	 * dependiendo del 'IDCalendar' del día en el que se encuentre
	 *
	 * @param idCalendar identificador del 'drawable' a devolver (un 'drawable' para cada 'idCalendar')
	 * @param paintToday	indica si la celda correspondiente al día de hoy se ha de pintar de otro color
	 * @return el identificador del recurso a usar como fondo
	 */
	public static Integer getBackgroundForAnyDayByIdCalendar (int idCalendar,
																boolean paintToday) {

		// idCalendar is a colour bit mask: 1 naranja, 2 verde, 4 morado, 8 rojo. For example, 3 is
		// verde plus naranja, 13 is naranja plus morado plus rojo, and 15 is all four.
		switch (idCalendar) {

			case 1: return (paintToday ? R.drawable.calendar_1_naranja_today : R.drawable.calendar_1_naranja);
			case 2: return (paintToday ? R.drawable.calendar_1_verde_today : R.drawable.calendar_1_verde);
			case 3: return (paintToday ? R.drawable.calendar_2_verde_naranja_today : R.drawable.calendar_2_verde_naranja);
			case 4: return (paintToday ? R.drawable.calendar_1_morado_today : R.drawable.calendar_1_morado);
			case 5: return (paintToday ? R.drawable.calendar_2_naranja_morado_today : R.drawable.calendar_2_naranja_morado);
			case 6: return (paintToday ? R.drawable.calendar_2_verde_morado_today : R.drawable.calendar_2_verde_morado);
			case 7: return (paintToday ? R.drawable.calendar_3_verde_naranja_morado_today : R.drawable.calendar_3_verde_naranja_morado);
			case 8: return (paintToday ? R.drawable.calendar_1_rojo_today : R.drawable.calendar_1_rojo);
			case 9: return (paintToday ? R.drawable.calendar_2_naranja_rojo_today : R.drawable.calendar_2_naranja_rojo);
			case 10: return (paintToday ? R.drawable.calendar_2_verde_rojo_today : R.drawable.calendar_2_verde_rojo);
			case 11: return (paintToday ? R.drawable.calendar_3_verde_naranja_rojo_today : R.drawable.calendar_3_verde_naranja_rojo);
			case 12: return (paintToday ? R.drawable.calendar_2_morado_rojo_today : R.drawable.calendar_2_morado_rojo);
			case 13: return (paintToday ? R.drawable.calendar_3_naranja_morado_rojo_today : R.drawable.calendar_3_naranja_morado_rojo);
			case 14: return (paintToday ? R.drawable.calendar_3_verde_morado_rojo_today : R.drawable.calendar_3_verde_morado_rojo);
			case 15: return (paintToday ? R.drawable.calendar_4_verde_naranja_morado_rojo_today : R.drawable.calendar_4_verde_naranja_morado_rojo);

			// Values outside 1..15, including 0, return a colour resource rather than a drawable.
			// Callers must accept either kind of id.
			default:

				// Si el 'idCalendar' no coincide con ninguno de los casos previstos, será cualquier otro día sin evento
				return (paintToday ? R.color.theme_color_corporativo_claro : R.color.blanco);
		}
	}

	/**
	 * Builds a StateListDrawable for one day cell. size[0] is used as the width and size[1] as the
	 * height. Layer 0 is the full cell and layer 1 is the inner fill. Event icons come after these
	 * two. Each size must be positive, because Bitmap.createBitmap rejects zero or negative
	 * dimensions.
	 */
	public static Drawable getDrawableForAnyDayByIdCalendar (Context context,
															 int[] size,
															 int idCalendar,
															 boolean paintToday,
															 boolean paintBackground) {

		// A null context falls back to the application context, so callers may pass null.
		if (context == null) {

			context = App.getContext();
		}

		float density = context.getResources().getDisplayMetrics().density;

		List<Drawable> drawables = new ArrayList<> ();
		List<Drawable> drawablesPressed = new ArrayList<> ();

		Path drawablePath = new Path ();
		Path drawableInsideRectanglePath = new Path ();
		Path drawableInsideSquarePath = new Path ();

		// The outer rectangle is painted first. The inset rectangle is drawn on top of it, so only
		// a 1.5dp frame of the outer colour stays visible. That frame marks today.
		drawablePath.addRect (0, 0, size[0], size[1], Path.Direction.CW);

		Paint drawablePaint = new Paint ();
		drawablePaint.setColor (paintToday ? context.getColor (R.color.theme_color_simple) : Color.WHITE);

		Bitmap drawableBitmap = Bitmap.createBitmap (size[0], size[1] , Bitmap.Config.ARGB_8888);
		Canvas drawableCanvas = new Canvas(drawableBitmap);

		drawableCanvas.drawPath(drawablePath, drawablePaint);
		drawables.add (new BitmapDrawable (context.getResources (), drawableBitmap));

		// The cast truncates. At density 2.625, 1.5 * 2.625 = 3.94, which gives a 3 px margin on
		// every side.
		int deltaMarginX = (int) (1.5 * density);
		int deltaMarginY = (int) (1.5 * density);

		drawableInsideRectanglePath.addRect (deltaMarginX, deltaMarginY, size[0] - deltaMarginX, size[1] - deltaMarginY, Path.Direction.CW);

		drawablePaint.setColor (paintBackground ? context.getColor (R.color.theme_color_fondo_celda) : Color.WHITE);

		Bitmap drawableInsideRectangleBitmap = Bitmap.createBitmap (size[0], size[1] , Bitmap.Config.ARGB_8888);
		Canvas drawableInsideRectangleCanvas = new Canvas(drawableInsideRectangleBitmap);

		drawableInsideRectangleCanvas.drawPath (drawableInsideRectanglePath, drawablePaint);
		drawables.add (new BitmapDrawable (context.getResources (), drawableInsideRectangleBitmap));

		// ---

		drawableInsideSquarePath.addRect (deltaMarginX, deltaMarginY, size[0], size[0], Path.Direction.CW);

		// The pressed state has no today frame. It is a single square in the theme colour, inset
		// only at the top and left.
		drawablePaint.setColor (context.getColor (R.color.theme_color_android));

		Bitmap drawableInsideSquareBitmap = Bitmap.createBitmap (size[0], size[1] , Bitmap.Config.ARGB_8888);
		Canvas drawableInsideSquareCanvas = new Canvas(drawableInsideSquareBitmap);

		drawableInsideSquareCanvas.drawPath (drawableInsideSquarePath, drawablePaint);
		// The same bitmap is added twice so that the pressed list also starts with two base
		// layers. This keeps layer indexes the same in both LayerDrawables for the sizing loops
		// below.
		drawablesPressed.add (new BitmapDrawable (context.getResources (), drawableInsideSquareBitmap));
		drawablesPressed.add (new BitmapDrawable (context.getResources (), drawableInsideSquareBitmap));

		// ---

		int i;

		// Se recorren las 'Drawable' del 'idCalendar' correspondiente

		int drawablesListSize = drawables.size ();

		// One icon per colour bit set in idCalendar. If idCalendar has no valid bits, the list is
		// a single 0. Looking up resource 0 throws NotFoundException, which the catch below skips,
		// so only the two base layers remain.
		for (Integer bitmap : getBackgroundCaseForSelectedDayByIdCalendar (idCalendar)) {

			try {

				// Icons are scaled to a square of the cell width here. The final display size is
				// set later through setLayerSize.
				int finalDrawableSize1 = size[0];
				int finalDrawableSize2 = size[0];

				drawables.add (new BitmapDrawable (context.getResources (),
						Bitmap.createScaledBitmap (((BitmapDrawable) context.getDrawable (bitmap)).getBitmap (),
								finalDrawableSize1, finalDrawableSize2, true)));

				finalDrawableSize1 = size[0];
				finalDrawableSize2 = size[0];

				drawablesPressed.add (new BitmapDrawable (context.getResources (),
						Bitmap.createScaledBitmap (((BitmapDrawable) context.getDrawable (bitmap)).getBitmap (),
								finalDrawableSize1, finalDrawableSize2, true)));

			} catch(ClassCastException | Resources.NotFoundException ignored) {

				// Los recursos que no se pueden convertir en 'Bitmap' se ignoran
			}
		}


		// A zero-length array makes toArray allocate one of the right size, so the same empty
		// array can serve both lists.
		Drawable[] drawableArray = new Drawable[0];
		LayerDrawable drawableLayers = new LayerDrawable (drawables.toArray (drawableArray));
		LayerDrawable drawableLayersPressed = new LayerDrawable (drawablesPressed.toArray (drawableArray));

		// Each event icon is drawn 14dp square. At density 2 that is 28 px.
		int calendarDrawableSize = (int) (14 * density);

		// ---

		// Se ajusta el contenido de las capas de fondo

		int originalCellSizeWidth = size[0];
		int originalCellSizeHeight = size[1];

		int finalCellSizeWidth = originalCellSizeWidth;
		int finalCellSizeHeight = originalCellSizeHeight;

		// drawablesListSize is 2 (frame and inner fill). Only those base layers are stretched to
		// the whole cell and centred.
		for (i = 0; i < drawablesListSize; i++) {

			drawableLayers.setLayerSize (i, finalCellSizeWidth, finalCellSizeHeight);
			drawableLayersPressed.setLayerSize (i, finalCellSizeWidth, finalCellSizeHeight);

			drawableLayers.setLayerGravity (i, Gravity.CENTER);
			drawableLayersPressed.setLayerGravity (i, Gravity.CENTER);
		}

		// Se ajusta el contenido de los semicírculos: como máximo 3 en la parte inferior y el resto en la parte superior

		int amountEvents = (drawableLayers.getNumberOfLayers () > 4 ? drawablesListSize + 3 : drawableLayers.getNumberOfLayers ()) - drawablesListSize;

		// Los semicírculos se centran horizontalmente, solapándose 2 píxeles entre sí
		int startPositionXPixels = (size[0] - (calendarDrawableSize * amountEvents - 2 * (amountEvents - 1))) / 2;
		// Icons are stepped 2 px narrower than their size so that neighbours overlap. The bottom
		// row holds min(events, 3). Example: density 2, cell width 140, 4 events. The bottom row
		// has 3 icons of 28 px, so the row is 3*28 - 2*2 = 80 px wide. It starts at (140 - 80) / 2
		// = 30, and the icons sit at 30, 56 and 82.
		int stepXPixels = calendarDrawableSize - 2;
		int position = 0;

		for (i = drawablesListSize; i < drawableLayers.getNumberOfLayers (); i++) {

			// The count is icons actually loaded. With 4 icons, every icon gets a bottom inset of
			// one density unit. With fewer icons the inset is 0.
			int bottomInset = drawables.size () - drawablesListSize < 4 ? 0 : ((int) density);

			// Indexes from drawablesListSize + 3 upward, which means the 4th icon onward, go to
			// the top row.
			if (i >= (drawablesListSize + 3)) {

				// The top row restarts at position 0. Its icons therefore line up under the same x
				// offsets as the bottom row, which was centred for 3 icons, rather than being
				// centred on their own.
				if (i == (drawablesListSize + 3)) {

					position = 0;
				}

				drawableLayers.setLayerSize (i, calendarDrawableSize, calendarDrawableSize);
				drawableLayersPressed.setLayerSize (i, calendarDrawableSize, calendarDrawableSize);

				drawableLayers.setLayerGravity (i, Gravity.TOP);
				drawableLayersPressed.setLayerGravity (i, Gravity.TOP);

				int insetLeft = startPositionXPixels + stepXPixels * position;

				// The same left inset is applied to the normal and pressed layers so that icons do
				// not move when the cell is pressed.
				drawableLayers.setLayerInset (i, insetLeft, 0, 0, bottomInset);
				position++;
				drawableLayersPressed.setLayerInset (i, insetLeft, 0, 0, bottomInset);

			} else {

				drawableLayers.setLayerSize (i, calendarDrawableSize, calendarDrawableSize);
				drawableLayersPressed.setLayerSize (i, calendarDrawableSize, calendarDrawableSize);

				drawableLayers.setLayerGravity (i, Gravity.BOTTOM);
				drawableLayersPressed.setLayerGravity (i, Gravity.BOTTOM);

				int insetLeft = startPositionXPixels + stepXPixels * position;

				drawableLayers.setLayerInset (i, insetLeft, 0, 0, bottomInset);
				position++;
				drawableLayersPressed.setLayerInset (i, insetLeft, 0, 0, bottomInset);
			}
		}

		// Se crea el selector con los dos 'Drawable'

		StateListDrawable drawableStates = new StateListDrawable ();

		// Si el área no ha sido pulsada...
		drawableStates.addState (new int[]
				{ -android.R.attr.state_pressed}, drawableLayers);

		// Si el área ha sido pulsada...
		drawableStates.addState (new int[]
				{android.R.attr.state_pressed}, drawableLayersPressed);

		// The not-pressed state shows the today frame and background. The pressed state swaps both
		// base layers for the theme-coloured square and keeps the same icons.
		return drawableStates;
	}

	/**
	 * The view's size is read at call time, and both dimensions are 0 until the view has been laid
	 * out. The height is passed as size[0] and the width as size[1].
	 */
	public static Drawable getDrawableForAnyDayByIdCalendar (Context context,
															 View view,
															 int idCalendar,
															 boolean paintToday,
															 boolean paintBackground) {

		return getDrawableForAnyDayByIdCalendar (context, new int[]{view.getHeight (), view.getWidth ()}, idCalendar, paintToday, paintBackground);
	}

	/**
	 * Square-cell overload. The same size is used for width and height.
	 */
	public static Drawable getDrawableForAnyDayByIdCalendar (Context context,
															 int size,
															 int idCalendar,
															 boolean paintToday,
															 boolean paintBackground) {

		if (context == null) {

			context = App.getContext ();
		}

		// Only a negative size triggers the default of one seventh of the screen width, one column
		// per weekday. For example, 1080 px wide gives 154 px. A size of 0 is passed through
		// unchanged.
		if (size < 0) {

			size = (context.getResources ().getDisplayMetrics ().widthPixels / 7);
		}

		return getDrawableForAnyDayByIdCalendar (context, new int[]{size, size}, idCalendar, paintToday, paintBackground);
	}

	/**
	 * Retorna el recurso 'xml' a usar para el día seleccionado,
	 * dependiendo del 'IDCalendar' del día en el que se encuentre
	 *
	 * @param idCalendar identificador del 'drawable' a devolver (un 'drawable' para cada 'idCalendar')
	 * @return el identificador del recurso, o null si no hay ninguno para ese 'idCalendar'
	 */
	public static Integer getBackgroundForSelectedDayByIdCalendar (int idCalendar) {

		// Uses the same colour bit mask as getBackgroundForAnyDayByIdCalendar. Here 0 has its own
		// resource, and any other unknown value returns null, so callers must check for null
		// before unboxing.
		switch (idCalendar) {

			case 0: return R.xml.calendar_today_0_sin_eventos;
			case 1: return R.xml.calendar_today_1_naranja;
			case 2: return R.xml.calendar_today_1_verde;
			case 3: return R.xml.calendar_today_2_verde_naranja;
			case 4: return R.xml.calendar_today_1_morado;
			case 5: return R.xml.calendar_today_2_naranja_morado;
			case 6: return R.xml.calendar_today_2_verde_morado;
			case 7: return R.xml.calendar_today_3_verde_naranja_morado;
			case 8: return R.xml.calendar_today_1_rojo;
			case 9: return R.xml.calendar_today_2_naranja_rojo;
			case 10: return R.xml.calendar_today_2_verde_rojo;
			case 11: return R.xml.calendar_today_3_verde_naranja_rojo;
			case 12: return R.xml.calendar_today_2_morado_rojo;
			case 13: return R.xml.calendar_today_3_naranja_morado_rojo;
			case 14: return R.xml.calendar_today_3_verde_morado_rojo;
			case 15: return R.xml.calendar_today_4_verde_naranja_morado_rojo;

			// Si 'idCalendar' no coincide con ninguno de los casos previstos, no hay 'drawable' o 'color' que deba retornarse
			default: return null;
		}
	}

	/**
	 * Maps each colour bit of idCalendar to its icon, in the fixed order verde, naranja, morado,
	 * rojo. The order of the array sets the left-to-right order of the icons in the cell.
	 */
	public static Integer[] getBackgroundCaseForSelectedDayByIdCalendar (int idCalendar) {

		Integer verde = R.drawable.calendar_1_verde_v2;
		Integer naranja = R.drawable.calendar_1_naranja_v2;
		Integer morado = R.drawable.calendar_1_morado_v2;
		Integer rojo = R.drawable.calendar_1_rojo_v2;

		switch (idCalendar) {

			case 1: return new Integer[]{naranja};
			case 2: return new Integer[]{verde};
			case 3: return new Integer[]{verde, naranja};
			case 4: return new Integer[]{morado};
			case 5: return new Integer[]{naranja, morado};
			case 6: return new Integer[]{verde, morado};
			case 7: return new Integer[]{verde, naranja, morado};
			case 8: return new Integer[]{rojo};
			case 9: return new Integer[]{naranja, rojo};
			case 10: return new Integer[]{verde, rojo};
			case 11: return new Integer[]{verde, naranja, rojo};
			case 12: return new Integer[]{morado, rojo};
			case 13: return new Integer[]{naranja, morado, rojo};
			case 14: return new Integer[]{verde, morado, rojo};
			case 15: return new Integer[]{verde, naranja, morado, rojo};

			// Si 'idCalendar' no coincide con ninguno de los casos previstos, no hay 'drawable' o 'color' que deba retornarse
			default: return new Integer[]{0};
		}
	}

	/**
	 * Obtiene de la BBDD interna las citas del día indicado
	 *
	 * @param context donde se ejecuta
	 * @param day el día a consultar
	 * @return las citas del día
	 */
	public static Eventos getCitasDiaDBlocal (Context context,
												Date day) {

		// A null context gives an empty list without touching the database.
		if (context != null) {

			DatabaseHandler db = new DatabaseHandler (context);

			db.openDB();
			// Event type 3 is the appointment (cita) type. The range covers the whole given day.
			Eventos citas = db.getEventos (3, UtilsFechas.setDayAt0000 (day), UtilsFechas.setDayAt2359(day));
			db.close();
			return citas;
		}

		return new Eventos ();
	}

	/**
	 * Obtiene de la BBDD interna las citas del mes de la fecha indicada,
	 * desde las 0:00 del primer día hasta las 23:59 del último día del mes
	 *
	 * @param context este contexto
	 * @param thisDate la fecha de la que se obtendrá el mes
	 * @return las citas del mes
	 */
	public static Eventos getCitasMesDBlocal (Context context,
												Date thisDate) {

		if (context != null) {

			DatabaseHandler db = new DatabaseHandler (context);

			db.openDB();
			// The month length comes from thisDate. For a 30-day month the query runs from day 1
			// at 00:00 to day 30 at 23:59.
			int lastDayOfMonth = UtilsFechas.castingDateToCalendar (thisDate).getActualMaximum (Calendar.DATE);

			Calendar calendar1 = UtilsFechas.castingDateToCalendar (thisDate);
			Calendar calendar2 = UtilsFechas.castingDateToCalendar (thisDate);

			calendar1.set (Calendar.DAY_OF_MONTH, 1);
			calendar2.set (Calendar.DAY_OF_MONTH, lastDayOfMonth);

			Eventos citas = db.getEventos (3, UtilsFechas.setDayAt0000(UtilsFechas.castingCalendarToDate(calendar1)), UtilsFechas.setDayAt2359(UtilsFechas.castingCalendarToDate(calendar2)));
			db.close();
			return citas;
		}

		return new Eventos ();
	}

	// Se realiza la llamada al método 'preparaListaEventosAutocontrol' para cada día del mes
	public static HashMap<Integer, Boolean> preparaHashAutocontrolesParaMesCompleto (Context context,
																						Autocontroles autocontroles,
																						Date thisDate) {

		HashMap<Integer, Boolean> table;
		Date tempDate;
		Calendar tempCalendar;

		boolean booleanAutocontroles;

		table = new HashMap<Integer, Boolean> ();

		Calendar calendar = UtilsFechas.castingDateToCalendar (thisDate);

		// Se obtiene el último día del mes previamente seleccionado
		int lastDayOfMonth = calendar.getActualMaximum (Calendar.DATE);

		// The Calendar is rebuilt from thisDate on every pass, so setting the day never carries
		// over between iterations. Each day runs a full per-day build, which opens the database
		// once per day. A 31-day month means 31 builds.
		for (int i = 1; i <= lastDayOfMonth; i++) {

			// Para cada día del mes, primero se obtiene su fecha...

			calendar = UtilsFechas.castingDateToCalendar (thisDate);
			calendar.set (Calendar.DAY_OF_MONTH, i);

			tempCalendar = calendar;
			tempDate = tempCalendar.getTime ();

			// Se obtiene la lista de autocontroles del día actual ('tempDate')...

			Eventos listaAutocontroles = preparaListaEventosAutocontrol (context, autocontroles, tempDate);

			// Se comprueba si hay autocontroles para el día actual ('tempDate')...

			booleanAutocontroles = (listaAutocontroles.size() > 0);

			// Se introduce al 'HashMap' correspondiente el día actual ('tempCalendar.get (Calendar.DAY_OF_MONTH)')

			table.put (tempCalendar.get (Calendar.DAY_OF_MONTH), booleanAutocontroles);
		}

		// Finalmente, se devuelve el 'HashMap' debidamente rellenado
		return table;
	}

	// Se realiza la llamada al método 'preparaListaEventosFarmacos' para cada día del mes
	public static HashMap<Integer, Boolean> preparaHashFarmacosParaMesCompleto (Context context,
																					Farmacos farmacos,
																					Date thisDate) {

		HashMap<Integer, Boolean> table;
		Date tempDate;
		Calendar tempCalendar;

		boolean booleanFarmacos;

		table = new HashMap<Integer, Boolean>();

		Calendar calendar = UtilsFechas.castingDateToCalendar (thisDate);

		// Se obtiene el último día del mes previamente seleccionado
		int lastDayOfMonth = calendar.getActualMaximum (Calendar.DATE);

		// The Calendar is rebuilt from thisDate on every pass. Each day runs
		// preparaListaEventosFarmacos, which opens the database once per day.
		for (int i = 1; i <= lastDayOfMonth; i++) {

			// Para cada día del mes, primero se obtiene su fecha...

			calendar = UtilsFechas.castingDateToCalendar (thisDate);
			calendar.set (Calendar.DAY_OF_MONTH, i);

			tempCalendar = calendar;
			tempDate = tempCalendar.getTime ();

			// Se obtiene la lista de fármacos del día actual ('tempDate')...

			Eventos listaFarmacos = preparaListaEventosFarmacos (context, farmacos, tempDate);

			// Se comprueba si hay fármacos para el día actual ('tempDate')...

			booleanFarmacos = (listaFarmacos.size() > 0);

			// Se introduce al 'HashMap' correspondiente el día actual ('tempCalendar.get (Calendar.DAY_OF_MONTH)')

			table.put (tempCalendar.get (Calendar.DAY_OF_MONTH), booleanFarmacos);
		}

		// Finalmente, se devuelve el 'HashMap' debidamente rellenado
		return table;
	}

	/**
	 * Returns day-of-month mapped to whether the day has a type 3 event. Every day of the month is
	 * always present, and a null list or null inner list leaves every day false.
	 */
	public static HashMap<Integer, Boolean> preparaHashCitasParaMesCompleto (Eventos listaCitas,
																				Date thisDate) {

		HashMap<Integer, Boolean> table;

		table = new HashMap<Integer, Boolean>();

		Calendar calendar = UtilsFechas.castingDateToCalendar (thisDate);

		// Se obtiene el último día del mes previamente seleccionado
		int lastDayOfMonth = calendar.getActualMaximum (Calendar.DATE);

		for (int i = 1; i <= lastDayOfMonth; i++) {

			// Por defecto ningún día del mes tiene citas

			table.put (i, false);
		}

		if (listaCitas != null && listaCitas.getListaEventos() != null) {

			for (Evento cita : listaCitas.getListaEventos()) {

				// Only type 3 events mark a day. Other types in the list are ignored.
				if (cita.getIdTipoEvento() == 3) {

					// Only the day of month is used as the key. An event from another month
					// therefore marks the day with the same number here.
					table.put (cita.getFechaProgramada().get (Calendar.DAY_OF_MONTH), true);
				}
			}
		}

		return table;
	}

	/**
	 * Returns day-of-month mapped to the bit sum described below. Keys 1..31 are always present,
	 * and days past the end of the month are always 0. The cache is read for the whole month. When
	 * it holds no events, every day is 0 and the preferences are not read.
	 */
	public static HashMap<Integer, Integer> preparaHashTotalParaMesCompleto (Context context,
																				Autocontroles autocontroles,
																				Farmacos farmacos,
																				Eventos citas,
																				Date thisDate,
																				TreatmentsV4 treatments) {

		/*
		daysHashInfo quedará a 0 si no hay eventos pendientes. En otro caso, el valor será la suma de:
		- 1 = tiene autocontroles (tipo de evento 1).
		- 2 = tiene fármacos (tipos de evento 2 y 5).
		- 4 = tiene citas (tipo de evento 3).
		- 8 = tiene eventos de tipo 7 (solamente si la preferencia 'granDia' está activada).
		 */

		int numEventoForDay;

		HashMap<Integer, Integer> daysHashInfo = new HashMap<Integer, Integer>();

		HashMap<Integer, Boolean[]> daysInfo;

		Eventos listaAllEventos = preparaListaTotalEventosFromCacheMonth(context, thisDate, farmacos, autocontroles, treatments);

		Calendar calendar = UtilsFechas.castingDateToCalendar (thisDate);

		// Se obtiene el último día del mes previamente seleccionado
		int lastDayOfMonth = calendar.getActualMaximum (Calendar.DATE);

		Boolean firstValue = true;
		Boolean secondValue = true;
		Boolean thirdValue = true;
		Boolean fifthValue = true;

		if (listaAllEventos != null && listaAllEventos.size () > 0) {

			daysInfo = new HashMap<> ();

			// Day 0 is also seeded. It therefore appears in the result whenever there are events.
			for (int i = 0; i <= lastDayOfMonth; i++) {

				daysInfo.put (i, new Boolean[]{false, false, false, false, false});
			}

			for (Evento evento : listaAllEventos.getListaEventos ()) {

				int keyDay = evento.getFechaProgramada().get (Calendar.DAY_OF_MONTH);

				// values is null only for a day number past this month's length, such as 31 in a
				// 30-day month. The loop at the end of the method later overwrites such keys with
				// 0.
				Boolean[] values = daysInfo.get(keyDay);

				if (values == null) {

					values = new Boolean[]{false, false, false, evento.isAlreadyDone (), false};
				}

				// Events already done raise no flags. A day whose events are all done therefore
				// sums to 0. Slot 3 of values is stored but never added into the sum.
				if (!evento.isAlreadyDone ()) {

					switch (evento.getIdTipoEvento ()) {

						case 1:

							values[0] = firstValue;
							break;

						case 2:
						case 5:

							values[1] = secondValue;
							break;

						case 3:

							values[2] = thirdValue;
							break;

						case 7:

							values[4] = fifthValue;
							break;
					}
				}

				daysInfo.put (keyDay, values);
			}

			// The context is used only here, so a null context fails only when the cache returned
			// events.
			SharedPreferences sharedPreferences = context.getSharedPreferences ("Garvovex_Preferences", Context.MODE_PRIVATE);

			boolean configAgendaGranDia = sharedPreferences.getBoolean ("granDia", false);

			for (int i = 0; i <= lastDayOfMonth; i++) {

				Boolean[] values = daysInfo.get(i);

				// Los eventos de tipo 7 solamente se tienen en cuenta si 'configAgendaGranDia' es 'true'

				numEventoForDay = (values[0] ? 1 : 0) + (values[1] ? 2 : 0) + (values[2] ? 4 : 0) + (configAgendaGranDia ? (values[4] ? 8 : 0) : 0);

				// Example: a day with a pending control and a pending appointment gives 1 + 4 = 5.
				// If it also has a pending type 7 event, it gives 13 when granDia is on and stays
				// 5 when granDia is off.
				daysHashInfo.put(i, numEventoForDay);
			}
		}

		for (int i = lastDayOfMonth+1; i <= 31; i++) {

			// Del último día del mes al 31 no hay eventos
			daysHashInfo.put (i, 0);
		}

		for (int i = 1; i <= 31; i++) {

			// Los días sin información quedan sin eventos
			if (daysHashInfo.get (i) == null) {

				daysHashInfo.put (i, 0);
			}
		}

		return daysHashInfo;
	}

	/**
	 * Método que prepara la lista de eventos (en forma de 'ArrayList' de la clase 'Evento') para
	 * los autocontroles programados
	 * <p>
	 * Esta lista de eventos se utilizará en el calendario en el que se marque el día con autocontroles
	 *
	 * @param autocontroles lista de autocontroles del usuario
	 * @param date fecha a consultar
	 * @return retorna el listado de eventos ya preparado
	 */
	public static Eventos preparaListaEventosAutocontrol (Context context,
															Autocontroles autocontroles,
															Date date) {

		// Returns this date's pending controls as type 1 events sorted by time. A null context or
		// null list gives an empty list. Tomas already validated in the local database are left
		// out.
		Eventos listaAutocontrolesEvento = new Eventos ();
		Evento eventoAutocontrol;
		Evento eventoValidado;
		boolean tomaValidada;
		DatabaseHandler db = new DatabaseHandler (context);

		db.openDB();

		if (context != null && autocontroles != null) {

			for (Autocontrol autocontrol : autocontroles.getListaAutocontroles ()) {

				for (Pauta pauta : autocontrol.getPautas ().getListaPautas ()) {

					if (pauta.esteDiaTocaPauta (date)) {

						boolean mismoDiaInicio = UtilsFechas.isTheSameDay(pauta.getFechaInicio(), date);

						boolean mismoDiaInterrupcion = UtilsFechas.isTheSameDay(pauta.getFechaInterrupcion(), date);

						if (mismoDiaInicio && mismoDiaInterrupcion) {

							// CASO 1: Si hoy es el día de inicio y el día de interrupción de 'pauta'...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								// On a day that is both start and interruption day, only tomas
								// strictly between the two instants count. For example, a start at
								// 09:30 and an interruption at 18:00 keep a 12:00 toma but drop a
								// 09:30 toma and an 18:00 toma.
								if	(tomaDate.after(pauta.getFechaInicio()) &&
										((pauta.getFechaInterrupcion() == null) || (tomaDate.before(pauta.getFechaInterrupcion())))	) {

									eventoAutocontrol = new Evento ();

									// The event name is always the language-1 title, whatever
									// language the device uses.
									eventoAutocontrol.setNombre (autocontrol.getTraduccionesAutocontrol ().getTraduccionByIdIdioma (1).getTitulo());
									eventoAutocontrol.setIdTipoEvento (1);
									eventoAutocontrol.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									eventoAutocontrol.setIdPauta (pauta.getIdPauta());
									eventoAutocontrol.setIdAutocontrol (autocontrol.getIdAutocontrol());
									eventoAutocontrol.setToma (toma);
									eventoAutocontrol.setAvisoAlarma (pauta.getAviso_alarma());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(1, pauta.getIdPauta(), toma.getIdToma(), date);
									// Only a stored event marked validado hides the toma. A stored
									// event that is not validated still lets it appear.
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) { listaAutocontrolesEvento.add(eventoAutocontrol); }
								}
							}

						} else if (mismoDiaInicio) {

							// CASO 2: Si hoy es el día de inicio de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es antes del día de interrupción de 'pauta')...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								// On the start day, a toma at exactly the start time is dropped,
								// because after() is strict.
								if (tomaDate.after(pauta.getFechaInicio())) {

									eventoAutocontrol = new Evento ();

									eventoAutocontrol.setNombre (autocontrol.getTraduccionesAutocontrol ().getTraduccionByIdIdioma (1).getTitulo());
									eventoAutocontrol.setIdTipoEvento (1);
									eventoAutocontrol.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									eventoAutocontrol.setIdPauta (pauta.getIdPauta());
									eventoAutocontrol.setIdAutocontrol (autocontrol.getIdAutocontrol());
									eventoAutocontrol.setToma (toma);
									eventoAutocontrol.setAvisoAlarma (pauta.getAviso_alarma());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(1, pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) { listaAutocontrolesEvento.add(eventoAutocontrol); }
								}
							}

						} else if (mismoDiaInterrupcion) {

							// CASO 3: Si hoy es el día de interrupción de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta')...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								// On the interruption day, a toma at exactly the interruption time
								// is dropped, because before() is strict.
								if	(pauta.getFechaInterrupcion() == null || tomaDate.before(pauta.getFechaInterrupcion())) {

									eventoAutocontrol = new Evento ();

									eventoAutocontrol.setNombre (autocontrol.getTraduccionesAutocontrol ().getTraduccionByIdIdioma (1).getTitulo());
									eventoAutocontrol.setIdTipoEvento (1);
									eventoAutocontrol.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									eventoAutocontrol.setIdPauta (pauta.getIdPauta());
									eventoAutocontrol.setIdAutocontrol (autocontrol.getIdAutocontrol());
									eventoAutocontrol.setToma (toma);
									eventoAutocontrol.setAvisoAlarma (pauta.getAviso_alarma());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(1, pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) { listaAutocontrolesEvento.add(eventoAutocontrol); }
								}
							}

						} else {

							// CASO 4: Si hoy no es ni el día de inicio ni el día de interrupción de 'pauta' (pero dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta' y antes del día de interrupción de 'pauta')

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								// On days strictly between start and interruption, every toma is
								// added without comparing times.
								eventoAutocontrol = new Evento ();

								eventoAutocontrol.setNombre(autocontrol.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo());
								eventoAutocontrol.setIdTipoEvento(1);
								eventoAutocontrol.setFechaProgramada(UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

								eventoAutocontrol.setIdPauta(pauta.getIdPauta());
								eventoAutocontrol.setIdAutocontrol(autocontrol.getIdAutocontrol());
								eventoAutocontrol.setToma(toma);
								eventoAutocontrol.setAvisoAlarma(pauta.getAviso_alarma());

								// Si hay algún evento con 'idPauta+idToma+date' ya validado...
								eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(1, pauta.getIdPauta(), toma.getIdToma(), date);
								tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

								// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
								if (!tomaValidada) { listaAutocontrolesEvento.add (eventoAutocontrol); }
							}
						}
					}
				}
			}

			// Se ordenan los eventos por fecha programada
			Collections.sort(listaAutocontrolesEvento.getListaEventos(), (o1, o2) -> {
				// An event with no scheduled date compares equal to anything, so its place in the
				// list is not defined by time.
				if (o1.getFechaProgramada() == null || o2.getFechaProgramada() == null) {
					return 0;
				}
				return o1.getFechaProgramada().compareTo(o2.getFechaProgramada());
			});
		}

		db.close();
		return listaAutocontrolesEvento;
	}

	/**
	 * Método que prepara la lista de eventos (en forma de 'ArrayList' de la clase 'Evento') para
	 * los fármacos programados
	 * <p>
	 * Esta lista de eventos se utilizará en el calendario en el que se marque el día con fármacos
	 *
	 * @param farmacos lista de fármacos del usuario
	 * @param date     fecha a consultar
	 * @return retorna el listado de eventos ya preparado
	 */
	public static Eventos preparaListaEventosFarmacos (Context context,
														 Farmacos farmacos,
														 Date date) {

		// Same day rules as preparaListaEventosAutocontrol, applied to drugs. A null context gives
		// an empty list. farmacos is read without a null check.
		Eventos listaFarmacosEvento = new Eventos ();
		Evento eventoFarmaco;
		Evento eventoValidado;
		boolean tomaValidada;
		DatabaseHandler db = new DatabaseHandler (context);

		db.openDB();

		if (context != null) {

			for (Farmaco farmaco : farmacos.getListaFarmacos ()) {

				for (Pauta pauta : farmaco.getPautas ().getListaPautas ()) {

					if (pauta.esteDiaTocaPauta (date)) {

						boolean mismoDiaInicio = UtilsFechas.isTheSameDay(pauta.getFechaInicio(), date);

						boolean mismoDiaInterrupcion = UtilsFechas.isTheSameDay(pauta.getFechaInterrupcion(), date);

						if (mismoDiaInicio && mismoDiaInterrupcion) {

							// CASO 1: Si hoy es el día de inicio y el día de interrupción de 'pauta'...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if	(tomaDate.after(pauta.getFechaInicio()) &&
										((pauta.getFechaInterrupcion() == null) || (tomaDate.before(pauta.getFechaInterrupcion())))	) {

									eventoFarmaco = new Evento ();

									eventoFarmaco.setNombre (farmaco.getNombre ());
									eventoFarmaco.setModuloPinchazos (farmaco.isModuloPinchazos ());
									// Type 5 marks an "other compound" and type 2 a regular drug.
									eventoFarmaco.setIdTipoEvento (farmaco.isEsOtroCompuesto () ? 5 : 2);
									eventoFarmaco.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									eventoFarmaco.setIdPauta (pauta.getIdPauta());
									eventoFarmaco.setToma (toma);
									eventoFarmaco.setAvisoAlarma (pauta.getAviso_alarma());

									eventoFarmaco.setRecomendaciones (farmaco.getRecomendaciones());
									eventoFarmaco.setIdFarmaco (farmaco.getIdFarmaco());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(eventoFarmaco.getIdTipoEvento(), pauta.getIdPauta(), toma.getIdToma(), date);
									// The validation lookup uses the event's own type, 2 or 5. A
									// validation stored under the other type does not hide this
									// toma.
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) { listaFarmacosEvento.add(eventoFarmaco); }
								}
							}

						} else if (mismoDiaInicio) {

							// CASO 2: Si hoy es el día de inicio de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es antes del día de interrupción de 'pauta')...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if (tomaDate.after(pauta.getFechaInicio())) {

									eventoFarmaco = new Evento ();

									eventoFarmaco.setNombre (farmaco.getNombre ());
									eventoFarmaco.setModuloPinchazos (farmaco.isModuloPinchazos ());
									eventoFarmaco.setIdTipoEvento (farmaco.isEsOtroCompuesto () ? 5 : 2);
									eventoFarmaco.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									eventoFarmaco.setIdPauta (pauta.getIdPauta());
									eventoFarmaco.setToma (toma);
									eventoFarmaco.setAvisoAlarma (pauta.getAviso_alarma());

									eventoFarmaco.setRecomendaciones (farmaco.getRecomendaciones());
									eventoFarmaco.setIdFarmaco (farmaco.getIdFarmaco());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(eventoFarmaco.getIdTipoEvento(), pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) { listaFarmacosEvento.add(eventoFarmaco); }
								}
							}

						} else if (mismoDiaInterrupcion) {

							// CASO 3: Si hoy es el día de interrupción de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta')...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if	(pauta.getFechaInterrupcion() == null || tomaDate.before(pauta.getFechaInterrupcion())) {

									eventoFarmaco = new Evento ();

									eventoFarmaco.setNombre (farmaco.getNombre ());
									eventoFarmaco.setModuloPinchazos (farmaco.isModuloPinchazos ());
									eventoFarmaco.setIdTipoEvento (farmaco.isEsOtroCompuesto () ? 5 : 2);
									eventoFarmaco.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									eventoFarmaco.setIdPauta (pauta.getIdPauta());
									eventoFarmaco.setToma (toma);
									eventoFarmaco.setAvisoAlarma (pauta.getAviso_alarma());

									eventoFarmaco.setRecomendaciones (farmaco.getRecomendaciones());
									eventoFarmaco.setIdFarmaco (farmaco.getIdFarmaco());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(eventoFarmaco.getIdTipoEvento(), pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) { listaFarmacosEvento.add(eventoFarmaco); }
								}
							}

						} else {

							// CASO 4: Si hoy no es ni el día de inicio ni el día de interrupción de 'pauta' (pero dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta' y antes del día de interrupción de 'pauta')

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								eventoFarmaco = new Evento ();

								eventoFarmaco.setNombre (farmaco.getNombre ());
								eventoFarmaco.setModuloPinchazos (farmaco.isModuloPinchazos ());
								eventoFarmaco.setIdTipoEvento (farmaco.isEsOtroCompuesto () ? 5 : 2);
								eventoFarmaco.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

								eventoFarmaco.setIdPauta (pauta.getIdPauta());
								eventoFarmaco.setToma (toma);
								eventoFarmaco.setAvisoAlarma (pauta.getAviso_alarma());

								eventoFarmaco.setRecomendaciones (farmaco.getRecomendaciones());
								eventoFarmaco.setIdFarmaco (farmaco.getIdFarmaco());

								// Si hay algún evento con 'idPauta+idToma+date' ya validado...
								eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(eventoFarmaco.getIdTipoEvento(), pauta.getIdPauta(), toma.getIdToma(), date);
								tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

								// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
								if (!tomaValidada) { listaFarmacosEvento.add(eventoFarmaco); }
							}
						}
					}
				}
			}

			// Se ordenan los eventos por fecha programada
			Collections.sort(listaFarmacosEvento.getListaEventos(), (o1, o2) -> {
				if (o1.getFechaProgramada() == null || o2.getFechaProgramada() == null) {
					return 0;
				}
				return o1.getFechaProgramada().compareTo(o2.getFechaProgramada());
			});
		}

		db.close();
		return listaFarmacosEvento;
	}

	/**
	 * Returns the cached events whose start falls on the given day. It returns null when the cache
	 * is empty, but an empty list when the cache has events and none fall on that day. An event
	 * spanning several days is listed only on its start day.
	 */
	public static ArrayList<CalendarEventREST> preparaListaTotalCalendarEventRESTFromCache (Date date) {

		CalendarEvents listaCalendarEventREST = AgendaManager.getInstance().getAll(date);
		ArrayList<CalendarEventREST> listaCalendarEventRESTDia = null;

		if (listaCalendarEventREST != null && listaCalendarEventREST.events != null && listaCalendarEventREST.events.size() != 0) {

			listaCalendarEventRESTDia = new ArrayList<>();

			for (CalendarEventREST calendarEvent : listaCalendarEventREST.events) {

				if (UtilsFechas.isTheSameDay(calendarEvent.getStart(), date)) {

					listaCalendarEventRESTDia.add(calendarEvent);
				}
			}
		}

		return listaCalendarEventRESTDia;
	}

	/**
	 * Hands back the cached events list as it is, without filtering by month or copying. It
	 * returns null when the cache has no events.
	 */
	public static ArrayList<CalendarEventREST> preparaListaTotalCalendarEventRESTFromCacheMonth (Date thisDate) {

		CalendarEvents listaCalendarEventREST = AgendaManager.getInstance().getAll(thisDate);
		ArrayList<CalendarEventREST> listaCalendarEventRESTDia = null;

		if (listaCalendarEventREST != null && listaCalendarEventREST.events != null && listaCalendarEventREST.events.size() != 0) {

			listaCalendarEventRESTDia = listaCalendarEventREST.events;
		}

		return listaCalendarEventRESTDia;
	}

	/**
	 * Returns null, not an empty list, when nothing is cached for the day. The context parameter
	 * is unused, and sorting goes through ContextManager's context.
	 */
	public static Eventos preparaListaTotalEventosFromCache (Context context,
																Date date,
																Farmacos farmacos,
																Autocontroles autocontroles,
																TreatmentsV4 treatmentsV4) {

		Eventos listaEventos;

		ArrayList<CalendarEventREST> listaCalendarEventREST = preparaListaTotalCalendarEventRESTFromCache (date);

		if (listaCalendarEventREST == null || listaCalendarEventREST.size() == 0) {

			return null;
		}

		listaEventos = EventConverter.toEventos(listaCalendarEventREST, farmacos, autocontroles, treatmentsV4);

		sortEventos (ContextManager.getContext(), listaEventos, date);

		return listaEventos;
	}

	/**
	 * Month version. It returns null when nothing is cached.
	 */
	public static Eventos preparaListaTotalEventosFromCacheMonth (Context context,
																	Date date,
																	Farmacos farmacos,
																	Autocontroles autocontroles,
																	TreatmentsV4 treatmentsV4) {

		Eventos listaEventos;

		ArrayList<CalendarEventREST> listaCalendarEventREST = preparaListaTotalCalendarEventRESTFromCacheMonth (date);

		if (listaCalendarEventREST == null || listaCalendarEventREST.size() == 0) {

			return null;
		}

		listaEventos = EventConverter.toEventos(listaCalendarEventREST, farmacos, autocontroles, treatmentsV4);

		sortEventos (ContextManager.getContext(), listaEventos, date);

		return listaEventos;
	}

	/**
	 * Sorts the list in place: continuous tomas first, then by scheduled time. When date is today,
	 * it also stores today's pending counts for the sliding menu in preferences.
	 */
	public static void sortEventos (Context context,
										Eventos	listaTotalEventos,
										Date date) {

		// Se ordenan primero las tomas continuas y después los eventos por fecha programada
		Collections.sort(listaTotalEventos.getListaEventos (), (o1, o2) -> {

			// Continuous tomas come before every other event, whatever their time.
			if (o1.isTomaContinua () && !o2.isTomaContinua ()) return -1;
			if (!o1.isTomaContinua () && o2.isTomaContinua ()) return 1;

			if (o1.getFechaProgramada () == null || o2.getFechaProgramada () == null) {

				return 0;
			}

			return o1.getFechaProgramada().compareTo(o2.getFechaProgramada());
		});

		if (UtilsFechas.isTheSameDay(date, new Date())) {

			// Si los eventos son del día de hoy se actualizan los contadores del 'slidingMenu' (x: "x por realizar hoy")
			int totalTomasPorRealizar = 0;
			int totalAutocontrolesPorRealizar = 0;

			SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor;

			for (Evento evento : listaTotalEventos.getListaEventos ()) {

				if (!evento.isAlreadyDone ()) {

					// Only events scheduled today and not yet done are counted. Type 1 counts as a
					// control. Types 2, 4 and 5 count as tomas, and every other type is not
					// counted.
					if (UtilsFechas.isToday(evento.getFechaProgramada())) {

						if (evento.getIdTipoEvento() == 1) {

							totalAutocontrolesPorRealizar++;

						} else if ((evento.getIdTipoEvento() == 2 ||
								evento.getIdTipoEvento() == 4) ||
								evento.getIdTipoEvento() == 5)  {

							totalTomasPorRealizar++;
						}
					}
				}
			}

			editor = sharedPreferences.edit();

			editor.putInt("slidingMenuAutocontrolesRealizar", totalAutocontrolesPorRealizar);
			editor.putInt("slidingMenuTomasFarmacoPorRealizar", totalTomasPorRealizar);
			// commit() writes synchronously, so the counters are stored before this method
			// returns.
			editor.commit ();
		}
	}

	/**
	 * Builds the day list from the local database only: appointments, then drugs, then controls,
	 * all sorted together. If the context, farmacos or autocontroles is null, an empty list is
	 * returned without appointments.
	 */
	public static Eventos preparaListaTotalEventosFromDB (Context context,
															Farmacos farmacos,
															Autocontroles autocontroles,
															Date date) {

		Evento evento;
		Evento eventoValidado;

		Eventos listaTotalEventosEvento = new Eventos ();

		boolean tomaValidada;

		DatabaseHandler db = new DatabaseHandler (context);

		db.openDB();

		if (context != null && farmacos != null && autocontroles != null) {

			// EVENTOS DE TIPO "CITA"

			listaTotalEventosEvento = UtilsAgenda.getCitasDiaDBlocal (context, date);

			// EVENTOS DE TIPO "FARMACOS"

			for (Farmaco farmaco : farmacos.getListaFarmacos ()) {

				// Drug events are appended to the appointment list loaded just above, using the
				// same day rules as preparaListaEventosFarmacos.
				for (Pauta pauta : farmaco.getPautas ().getListaPautas ()) {

					if (pauta.esteDiaTocaPauta (date)) {

						boolean mismoDiaInicio = UtilsFechas.isTheSameDay(pauta.getFechaInicio(), date);

						boolean mismoDiaInterrupcion = UtilsFechas.isTheSameDay(pauta.getFechaInterrupcion(), date);

						if (mismoDiaInicio && mismoDiaInterrupcion) {

							// CASO 1: Si hoy es el día de inicio y el día de interrupción de 'pauta'...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if (tomaDate.after(pauta.getFechaInicio()) &&
										((pauta.getFechaInterrupcion() == null) || (tomaDate.before(pauta.getFechaInterrupcion())))) {

									evento = new Evento ();

									evento.setNombre (farmaco.getNombre ());
									evento.setModuloPinchazos (farmaco.isModuloPinchazos ());
									evento.setIdTipoEvento (farmaco.isEsOtroCompuesto () ? 5 : 2);
									evento.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									evento.setIdPauta (pauta.getIdPauta());
									evento.setToma (toma);
									evento.setAvisoAlarma (pauta.getAviso_alarma());

									evento.setRecomendaciones (farmaco.getRecomendaciones());
									evento.setIdFarmaco (farmaco.getIdFarmaco());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(evento.getIdTipoEvento(), pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) {
										listaTotalEventosEvento.add(evento);
									}
								}
							}

						} else if (mismoDiaInicio) {

							// CASO 2: Si hoy es el día de inicio de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es antes del día de interrupción de 'pauta')...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if (tomaDate.after(pauta.getFechaInicio())) {

									evento = new Evento ();

									evento.setNombre (farmaco.getNombre ());
									evento.setModuloPinchazos (farmaco.isModuloPinchazos ());
									evento.setIdTipoEvento (farmaco.isEsOtroCompuesto () ? 5 : 2);
									evento.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									evento.setIdPauta (pauta.getIdPauta());
									evento.setToma (toma);
									evento.setAvisoAlarma (pauta.getAviso_alarma());

									evento.setRecomendaciones (farmaco.getRecomendaciones());
									evento.setIdFarmaco (farmaco.getIdFarmaco());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(evento.getIdTipoEvento(), pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) {
										listaTotalEventosEvento.add(evento);
									}
								}
							}

						} else if (mismoDiaInterrupcion) {

							// CASO 3: Si hoy es el día de interrupción de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta')...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if (pauta.getFechaInterrupcion() == null || tomaDate.before(pauta.getFechaInterrupcion())) {

									evento = new Evento ();

									evento.setNombre (farmaco.getNombre ());
									evento.setModuloPinchazos (farmaco.isModuloPinchazos ());
									evento.setIdTipoEvento (farmaco.isEsOtroCompuesto () ? 5 : 2);
									evento.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									evento.setIdPauta (pauta.getIdPauta());
									evento.setToma (toma);
									evento.setAvisoAlarma (pauta.getAviso_alarma());

									evento.setRecomendaciones (farmaco.getRecomendaciones());
									evento.setIdFarmaco (farmaco.getIdFarmaco());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(evento.getIdTipoEvento(), pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) {
										listaTotalEventosEvento.add(evento);
									}
								}
							}

						} else {

							// CASO 4: Si hoy no es ni el día de inicio ni el día de interrupción de 'pauta' (pero dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta' y antes del día de interrupción de 'pauta')

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								evento = new Evento ();

								evento.setNombre (farmaco.getNombre ());
								evento.setModuloPinchazos (farmaco.isModuloPinchazos ());
								evento.setIdTipoEvento (farmaco.isEsOtroCompuesto () ? 5 : 2);
								evento.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

								evento.setIdPauta (pauta.getIdPauta());
								evento.setToma (toma);
								evento.setAvisoAlarma (pauta.getAviso_alarma());

								evento.setRecomendaciones (farmaco.getRecomendaciones());
								evento.setIdFarmaco (farmaco.getIdFarmaco());

								// Si hay algún evento con 'idPauta+idToma+date' ya validado...
								eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(evento.getIdTipoEvento(), pauta.getIdPauta(), toma.getIdToma(), date);
								tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

								// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
								if (!tomaValidada) {
									listaTotalEventosEvento.add(evento);
								}
							}
						}
					}
				}
			}

			// EVENTOS DE TIPO "AUTOCONTROLES"

			for (Autocontrol autocontrol : autocontroles.getListaAutocontroles ()) {

				for (Pauta pauta : autocontrol.getPautas ().getListaPautas ()) {

					if (pauta.esteDiaTocaPauta (date)) {

						boolean mismoDiaInicio = UtilsFechas.isTheSameDay(pauta.getFechaInicio(), date);

						boolean mismoDiaInterrupcion = UtilsFechas.isTheSameDay(pauta.getFechaInterrupcion(), date);

						if (mismoDiaInicio && mismoDiaInterrupcion) {

							// CASO 1: Si hoy es el día de inicio y el día de interrupción de 'pauta'...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if (tomaDate.after(pauta.getFechaInicio()) &&
										((pauta.getFechaInterrupcion() == null) || (tomaDate.before(pauta.getFechaInterrupcion())))) {

									evento = new Evento ();

									evento.setNombre (autocontrol.getTraduccionesAutocontrol ().getTraduccionByIdIdioma (1).getTitulo());
									evento.setIdTipoEvento (1);
									evento.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									evento.setIdPauta (pauta.getIdPauta());
									evento.setIdAutocontrol (autocontrol.getIdAutocontrol());
									evento.setToma (toma);
									// The internal name of the control is set only on this path.
									// Events built by preparaListaEventosAutocontrol do not carry
									// it.
									evento.setAutocontrolInternalName (autocontrol.getInternalName());
									evento.setAvisoAlarma (pauta.getAviso_alarma());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(1, pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) {
										listaTotalEventosEvento.add(evento);
									}
								}
							}

						} else if (mismoDiaInicio) {

							// CASO 2: Si hoy es el día de inicio de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es antes del día de interrupción de 'pauta')...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if (tomaDate.after(pauta.getFechaInicio())) {

									evento = new Evento ();

									evento.setNombre (autocontrol.getTraduccionesAutocontrol ().getTraduccionByIdIdioma (1).getTitulo());
									evento.setIdTipoEvento (1);
									evento.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									evento.setIdPauta (pauta.getIdPauta());
									evento.setIdAutocontrol (autocontrol.getIdAutocontrol());
									evento.setToma (toma);
									evento.setAutocontrolInternalName (autocontrol.getInternalName());
									evento.setAvisoAlarma (pauta.getAviso_alarma());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(1, pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) {
										listaTotalEventosEvento.add(evento);
									}
								}
							}

						} else if (mismoDiaInterrupcion) {

							// CASO 3: Si hoy es el día de interrupción de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta')...

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
								if (pauta.getFechaInterrupcion() == null || tomaDate.before(pauta.getFechaInterrupcion())) {

									evento = new Evento ();

									evento.setNombre (autocontrol.getTraduccionesAutocontrol ().getTraduccionByIdIdioma (1).getTitulo());
									evento.setIdTipoEvento (1);
									evento.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

									evento.setIdPauta (pauta.getIdPauta());
									evento.setIdAutocontrol (autocontrol.getIdAutocontrol());
									evento.setToma (toma);
									evento.setAutocontrolInternalName (autocontrol.getInternalName());
									evento.setAvisoAlarma (pauta.getAviso_alarma());

									// Si hay algún evento con 'idPauta+idToma+date' ya validado...
									eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(1, pauta.getIdPauta(), toma.getIdToma(), date);
									tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

									// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
									if (!tomaValidada) {
										listaTotalEventosEvento.add(evento);
									}
								}
							}

						} else {

							// CASO 4: Si hoy no es ni el día de inicio ni el día de interrupción de 'pauta' (pero dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta' y antes del día de interrupción de 'pauta')

							for (Toma toma : pauta.getTomas ().getListaTomas ()) {

								evento = new Evento ();

								evento.setNombre (autocontrol.getTraduccionesAutocontrol ().getTraduccionByIdIdioma (1).getTitulo());
								evento.setIdTipoEvento (1);
								evento.setFechaProgramada (UtilsFechas.convertHoraToCalendar (date, toma.getHora()));

								evento.setIdPauta (pauta.getIdPauta());
								evento.setIdAutocontrol (autocontrol.getIdAutocontrol());
								evento.setToma (toma);
								evento.setAutocontrolInternalName (autocontrol.getInternalName());
								evento.setAvisoAlarma (pauta.getAviso_alarma());

								// Si hay algún evento con 'idPauta+idToma+date' ya validado...
								eventoValidado = db.getEventoByIdTipoAndIdPautaAndIdTomaAndFecha(1, pauta.getIdPauta(), toma.getIdToma(), date);
								tomaValidada = (eventoValidado != null && eventoValidado.isValidado());

								// Si la toma no ha sido validada, se añade el evento correspondiente a la lista de eventos
								if (!tomaValidada) {
									listaTotalEventosEvento.add(evento);
								}
							}
						}
					}
				}
			}

			// Se ordenan todos los eventos del día

			sortEventos(context, listaTotalEventosEvento, date);
		}

		// Sorting has already run, so when date is today the sliding-menu counters reflect this
		// list.
		db.close();
		return listaTotalEventosEvento;
	}

	public static Eventos preparaListaTotalEventos (Context context) {

		// Builds today's list from the managers' current drugs, controls and treatments.
		return preparaListaTotalEventos (context, TratamientosManager.getInstance().getFarmacos(), TracingManager.getInstance().getAutocontroles(), new Date(), TratamientosV4Manager.getInstance().getTreatments());
	}

	public static Eventos preparaListaTotalEventos (Context context, Farmacos farmacos, Autocontroles autocontroles, Date date, TreatmentsV4 treatmentsV4) {

		Eventos listaTotalEventos;

		listaTotalEventos = preparaListaTotalEventosFromCache (context, date, farmacos, autocontroles, treatmentsV4);

		// Si no hay eventos en caché se devuelve una lista vacía
		if (listaTotalEventos != null && listaTotalEventos.size() > 0) {

			// The list arrives already sorted. Sorting again refreshes the sliding-menu counters
			// once more when date is today.
			sortEventos (context, listaTotalEventos, date);

			return listaTotalEventos;
		}

		return new Eventos ();
	}

	/**
	 * @param listaAutocontroles los autocontroles a revisar
	 * @param date 	día a revisar
	 * @return 	devuelve
	 * 			<b><i>true</i></b> => si hay autocontroles programados
	 * 			<b><i>false</i></b> => si no los hay
	 */
	public static boolean tieneRegistroProgramadoHoy (ArrayList<Autocontrol> listaAutocontroles, Date date) {

		// Stops at the first control that has something on that day. An empty list gives false.
		for (Autocontrol autocontrol : listaAutocontroles) {
			for (Pauta pauta : autocontrol.getPautas ().getListaPautas ()) {

				if (pauta.esteDiaTocaPauta (date)) {

					// ¿Hay pauta hoy?

					boolean mismoDiaInicio = UtilsFechas.isTheSameDay(pauta.getFechaInicio(), date);

					boolean mismoDiaInterrupcion = UtilsFechas.isTheSameDay(pauta.getFechaInterrupcion(), date);

					// On a day strictly between start and interruption, the pattern counts even if
					// it has no tomas.
					if (mismoDiaInicio && mismoDiaInterrupcion) {

						// CASO 1: Si hoy es el día de inicio y el día de interrupción de 'pauta'...

						for (Toma toma : pauta.getTomas ().getListaTomas ()) {

							Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
							if (tomaDate.after(pauta.getFechaInicio()) &&
									((pauta.getFechaInterrupcion() == null) || (tomaDate.before(pauta.getFechaInterrupcion())))) {
								return true;
							}
						}

					} else if (mismoDiaInicio) {

						// CASO 2: Si hoy es el día de inicio de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es antes del día de interrupción de 'pauta')...

						for (Toma toma : pauta.getTomas ().getListaTomas ()) {

							Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
							if (tomaDate.after(pauta.getFechaInicio())) {
								return true;
							}
						}

					} else if (mismoDiaInterrupcion) {

						// CASO 3: Si hoy es el día de interrupción de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta')...

						for (Toma toma : pauta.getTomas ().getListaTomas ()) {

							Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
							// On the interruption day, a continuous pattern never counts. A
							// non-continuous one needs a toma strictly before the interruption
							// time.
							if (!pauta.isContinuo() && tomaDate.before(pauta.getFechaInterrupcion())) {
								return true;
							}
						}

					} else {

						// CASO 4: Si hoy no es ni el día de inicio ni el día de interrupción de 'pauta' (pero dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta' y antes del día de interrupción de 'pauta')

						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Same day rules as tieneRegistroProgramadoHoy, applied to drug patterns. It stops at the
	 * first match, and an empty list gives false.
	 */
	public static boolean tieneTomaHoy (ArrayList<Farmaco> listaFarmacos, Date date) {

		for (Farmaco farmaco : listaFarmacos) {
			for (Pauta pauta : farmaco.getPautas ().getListaPautas ()) {

				if (pauta.esteDiaTocaPauta (date)) {

					// ¿Hay pauta hoy?

					boolean mismoDiaInicio = UtilsFechas.isTheSameDay(pauta.getFechaInicio(), date);

					boolean mismoDiaInterrupcion = UtilsFechas.isTheSameDay(pauta.getFechaInterrupcion(), date);

					if (mismoDiaInicio && mismoDiaInterrupcion) {

						// CASO 1: Si hoy es el día de inicio y el día de interrupción de 'pauta'...

						for (Toma toma : pauta.getTomas ().getListaTomas ()) {

							Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
							if (tomaDate.after(pauta.getFechaInicio()) &&
									((pauta.getFechaInterrupcion() == null) || (tomaDate.before(pauta.getFechaInterrupcion())))) {
								return true;
							}
						}

					} else if (mismoDiaInicio) {

						// CASO 2: Si hoy es el día de inicio de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es antes del día de interrupción de 'pauta')...

						for (Toma toma : pauta.getTomas ().getListaTomas ()) {

							Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
							if (tomaDate.after(pauta.getFechaInicio())) {
								return true;
							}
						}

					} else if (mismoDiaInterrupcion) {

						// CASO 3: Si hoy es el día de interrupción de 'pauta' (dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta')...

						for (Toma toma : pauta.getTomas ().getListaTomas ()) {

							Date tomaDate = UtilsFechas.convertHoraToDate(date, toma.getHora());
							if (!pauta.isContinuo() && tomaDate.before(pauta.getFechaInterrupcion())) {
								return true;
							}
						}

					} else {

						// CASO 4: Si hoy no es ni el día de inicio ni el día de interrupción de 'pauta' (pero dado que se entra en el 'if', también se tendrá que 'hoy' es después del día de inicio de 'pauta' y antes del día de interrupción de 'pauta')

						return true;
					}
				}
			}
		}

		return false;
	}
}
