/*
 * Reads one queue entry from an XML element into a movie pointer. After the parent reader runs, it
 * parses the added date in the EST zone. It then takes id and title from the required nested movie
 * element.
 */
package com.norrivan.epix.model;

import com.norrivan.epix.support.XmlData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Element;

public class QueueMoviePointer extends MoviePointer {
	public int ordering;
	public transient Date added;
	public String title;

	@Override public void readFromXml(Element xmlData) {
		super.readFromXml(xmlData);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("EST"));

		String s = XmlData.readString(xmlData, "added");
		try {
			// When parsing fails, the error is only printed and added keeps its earlier value.
			this.added = formatter.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Element e = XmlData.requiredChildOf(xmlData, "movie");
		this.id = XmlData.readString(e, "shortname");
		this.title = XmlData.readString(e, "title");
	}

}
