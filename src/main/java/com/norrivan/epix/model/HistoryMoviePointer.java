/*
 * Reads one watch-history entry from an XML element into a movie pointer. After the parent reader
 * runs, it parses the entry's timestamp as New York local time and keeps the entry's own id apart.
 * It then overwrites id with the nested movie element's shortname.
 */
package com.norrivan.epix.model;

import com.norrivan.epix.support.XmlData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Element;

public class HistoryMoviePointer extends MoviePointer {
	public transient Date timestamp;
	public transient String historyItemId;
	public String event;

	@Override
	public void readFromXml(Element xmlData) {
		super.readFromXml(xmlData);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));

		String s = XmlData.readString(xmlData, "timestamp");
		try {
			// When parsing fails, the error is only printed and timestamp keeps its earlier value.
			this.timestamp = formatter.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		this.historyItemId = XmlData.readString(xmlData, "id");
		this.id = XmlData.readString(XmlData.requiredChildOf(xmlData, "movie"), "shortname");
	}

	/**
	 * Returns 0 when no timestamp has been parsed.
	 */
	public long timestampMillis(){
		return this.timestamp!=null ? this.timestamp.getTime() : 0;
	}

}
