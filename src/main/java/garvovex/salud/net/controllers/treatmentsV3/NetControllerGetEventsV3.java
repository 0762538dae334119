/*
 * Builds a date window around a given day, asks the server for the session patient's calendar
 * events in it, and loads the deduplicated result into AgendaManager before asking AlarmsManager
 * to reschedule. The constructor fixes the window once: both ends are clamped, the span is capped
 * at a year, and the dates are formatted as yyyy-MM-dd strings for makeRequest. manageResult
 * appends the response to mList, and processList then replaces the agenda's events for that
 * window. The volatile mRequested flag is raised in makeRequest and lowered in manageResult, so
 * stopUntilEnd can wait for the reply on another thread.
 */
package garvovex.salud.net.controllers.treatmentsV3;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.AlarmsManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerSimpleAbstract;
import garvovex.salud.net.request.events.RequestGetPatientEvent;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;

public class NetControllerGetEventsV3 extends NetControllerSimpleAbstract {

	private Context mContext;
	private String mMinDate;
	private String mMaxDate;
	/**
	 * Only created in init, so each result this instance receives is added to the earlier ones.
	 */
	private ArrayList<CalendarEventREST> mList;
	
	private Date mRequestedMinDate;
	private Date mRequestedMaxDate;
	private volatile boolean mRequested;
	
	public NetControllerGetEventsV3(Context context, Date min_date) {
		this(context, min_date, 3);		
	}

	/**
	 * Example with months 3 and min_date 15 May: the start goes back to 15 Feb, then to 1 Feb. The
	 * end goes to 15 Sep, then 1 Sep, then back one day to 31 Aug. Negative months become 0, which
	 * gives the first to last day of min_date's month. A null min_date gives the current time for
	 * both ends.
	 */
	public NetControllerGetEventsV3(Context context, Date min_date, int months) {
		super(RequestGetPatientEvent.class, context);
		Date min = null;
		Date max = null;
		if(min_date != null) {
			if(months < 0) months = 0;
			
			Calendar from = Calendar.getInstance(Locale.getDefault());
			from.setTime(min_date);
			from.add(Calendar.MONTH, -months);
			from.set(Calendar.DAY_OF_MONTH, 1);		
			min = from.getTime();
			
			Calendar to = Calendar.getInstance(Locale.getDefault());
			to.setTime(min_date);
			to.add(Calendar.MONTH, months+1);
			to.set(Calendar.DAY_OF_MONTH, 1);		
			to.add(Calendar.DAY_OF_MONTH, -1);			
			max = to.getTime();	
			
			init(context, min, max);
		}else {
			min = new Date();
			max = new Date();
			init(context, min, max);
		}
	}	
	
	public NetControllerGetEventsV3(Context context, Date min, Date max) {
		super(RequestGetPatientEvent.class, context);
		init(context, min, max);		
	}

	private void init(Context context, Date min, Date max) {
		mContext = context;
		mList = new ArrayList<CalendarEventREST>();
		// Locale.US keeps the query strings in ASCII digits whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				
		max = correctRange(max);
		min = correctRange(min);
		
		Log.d("NETCONTROLLERGETEVENTS", min.toString() + " ------- " +  max.toString());
		
		// A span over 365 days keeps min and moves the end to one calendar year after it.
		if(UtilsFechas.getDaysBetween(min, max)>365) {
			Calendar total_max = Calendar.getInstance(Locale.getDefault());
			total_max.setTime(min);
			total_max.add(Calendar.YEAR, 1);
			max = total_max.getTime();
		}

		mMinDate = sdf.format(min);
		mMaxDate = sdf.format(max);		
		
		mRequestedMinDate = min;
		mRequestedMaxDate = max;
		
		mRequested = false;
	}
	
	/**
	 * Null becomes the current time. Dates earlier than a bound set in year 2000 are raised to it,
	 * and dates later than one set in year 3000 are lowered to it.
	 */
	private Date correctRange(Date date){
		if(date==null) {
			return new Date();
		}
		
		final Calendar min_calendar = Calendar.getInstance(Locale.getDefault());
		min_calendar.set(2000, 1, 1, 0, 0, 0);
		
		if(min_calendar.getTime().after(date)) {
			return min_calendar.getTime();	
		}

		final Calendar max_calendar = Calendar.getInstance(Locale.getDefault());
		max_calendar.set(3000, 1, 1, 0, 0, 0);
		
		if(max_calendar.getTime().before(date)) {
			return max_calendar.getTime();
		}
		
		return date;
	}
	
	/**
	 * Clears the agenda for the requested window before storing a deduplicated clone, so mList
	 * itself is left intact. Any exception is printed and swallowed.
	 */
	private void processList(){
		try{
			AgendaManager am = AgendaManager.getInstance();
			
			am.invalidate(mRequestedMinDate, mRequestedMaxDate, true);
			ArrayList<CalendarEventREST> list = (ArrayList<CalendarEventREST>) mList.clone();

			removeDuplicate(list);
			
			synchronized(am) {
				am.set(list);
			}
						
			AlarmsManager.getInstance().scheduleUpdate();
			
		} catch (Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Keeps the first item for each drug, event, type, hour, tracing and start key and removes
	 * later ones in place. i steps back after a removal so that the element shifted into that slot
	 * is still checked. Example: keys A, B, A leave A, B.
	 */
	private void removeDuplicate(List<CalendarEventREST> data){
		HashMap<String,Boolean> auxiliar = new HashMap<String,Boolean>(); 
		for (int i=0; i<data.size(); i++){
			CalendarEventREST item = data.get(i);
			String key = item.getDrugId() + "#" + UtilsTypeCast.toString(item.getEventID()) + "#" + UtilsTypeCast.toString(item.getEventTypeID()) + "#" + UtilsTypeCast.toString(item.getIdHour()) + "#" + UtilsTypeCast.toString(item.getTracingID()) + "#" +item.getStart();
			if(auxiliar.containsKey(key)){
				if(auxiliar.get(key) != null){
					if(auxiliar.get(key)){
						data.remove(i);	
						i--;
					}else {
						auxiliar.put(key,true);
					}
				}
			} else {
				auxiliar.put(key,true);
			}
		}
	}
	
	/**
	 * Returns false at once if no request is in flight, and true when manageResult clears
	 * mRequested. Returns false after timeout milliseconds, or on interrupt after restoring the
	 * interrupt flag. A clock that moves backwards restarts the count.
	 */
	@Override
	public boolean stopUntilEnd(int timeout) {
		if(!mRequested) return false;
		
		long start_time = System.currentTimeMillis();
		
		while(mRequested) {
			long cur_time = System.currentTimeMillis();
			if(cur_time < start_time) start_time = cur_time;
			if(cur_time - start_time > timeout) return false;
			
			try {
				Thread.sleep(40);
			} catch (InterruptedException e){
				Thread.currentThread().interrupt();
				return false;
			}
		}
		
		return true;
	}
	

	@Override
	protected void makeRequest() {
		mRequested = true;
		NetServiceCalls.Users.getPatientEvents(mContext, UtilsSesion.patient_id, mMinDate, mMaxDate);		
	}

	/**
	 * A result that is not a list fails the cast and is treated as a failure. A null result still
	 * runs processList over what mList already holds. mRequested is cleared on every path, which
	 * releases stopUntilEnd.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	protected boolean manageResult(boolean ok, Object result) {
		ArrayList<CalendarEventREST> response = null;
		try{
			response = (ArrayList<CalendarEventREST>) result; 
		} catch (Exception e){			
			ok = false;
		}

		if(ok) {
			if(response!=null){
				mList.addAll(response);
			}

			processList();
		}		
		mRequested = false;
		return ok;
	}
}
