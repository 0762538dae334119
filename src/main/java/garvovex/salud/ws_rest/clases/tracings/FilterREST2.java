/*
 * Holds a date range as two strings produced by UtilsFechas.calendarToServerDate; the Date setters
 * wrap the value in a GregorianCalendar before formatting, and the nested Builder fills both ends.
 */
package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import garvovex.salud.utils.UtilsFechas;

/**
 * Clase para los filtros de los registros.
 */
public class FilterREST2 implements Serializable {

	/** Fecha de inicio. */
	private String dateFrom;
	/** Fecha de fin. */
	private String dateTo;

	/**
	 * The builder wraps one instance and build returns that same object, so setters called after
	 * build still change it.
	 */
	public static class Builder {
		FilterREST2 f = new FilterREST2();

		/**
		 * dateTo defaults to the current time, and a null defaultDateFrom also becomes now through
		 * setDateFrom.
		 */
		public Builder(Date defaultDateFrom) {
			setDateFrom(defaultDateFrom);
			setDateTo(new Date());
		}

		public Builder setDateFrom(Date dateFrom) {
			if (dateFrom == null)
				dateFrom = new Date();
			f.setDateFrom(dateFrom);
			return this;
		}

		public Builder setDateTo(Date dateTo) {
			f.setDateTo(dateTo);
			return this;
		}

		public FilterREST2 build() {
			return f;
		}
	}

	public FilterREST2() {

	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		// A calendar in the default time zone carries the date into the formatter.
		Calendar c = new GregorianCalendar();
		c.setTime(dateFrom);
		this.dateFrom = UtilsFechas.calendarToServerDate(c);
	}

	/**
	 * Stores the text as given, with no conversion; dateTo has no String setter.
	 */
	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		Calendar c = new GregorianCalendar();
		c.setTime(dateTo);
		this.dateTo = UtilsFechas.calendarToServerDate(c);
	}
}
