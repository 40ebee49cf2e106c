/*
 * Label whose Text is a count of seconds since the epoch. setText passes the raw text to the label
 * and keeps a date in "MM/d/yyyy HH:mm:ss" format, in the default time zone, which getText
 * returns.
 */
package com.dorroto.sbr.ccm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JLabel;

public class UTCSeconds extends JLabel
{
	private final SimpleDateFormat time = new SimpleDateFormat("MM/d/yyyy HH:mm:ss", Locale.US);
	private String timeDisplay;

	public UTCSeconds()
	{
		super();
	}

	public void setText(String text)
	{
		super.setText(text);
		if (!"".equals(text))
		{
			// Text that is not a whole number makes Long.parseLong throw a NumberFormatException.
			long seconds = Long.parseLong(text);

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(seconds * 1000);
			timeDisplay = time.format(c.getTime()).toString();
		}
		else
		{
			timeDisplay = "";
		}
	}
	public String getText()
	{
		return timeDisplay;
	}
}
