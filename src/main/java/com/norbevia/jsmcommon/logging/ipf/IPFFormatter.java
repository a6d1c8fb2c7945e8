package com.norbevia.jsmcommon.logging.ipf;

import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.logging.Formatter;
import com.norbevia.jsmcommon.logging.LogManager;
import com.norbevia.jsmcommon.logging.LogRecord;

/*
 * IPFFormatter is an instance of Formatter exclusive for IPF logging. Formats the LOG record.
 */
public class IPFFormatter extends Formatter 
{
	// default constructor
	public IPFFormatter() 
	{
	}

	public String format(LogRecord record)
	{
		String message = ""; 

		if (record.getI18NCode() == null) // message code did not exist
		{
			Object [] objs = record.getParameters();
			for (int i=0;objs!= null && i<objs.length;i++)
			{
				message = message + objs[i].toString() + " ";
			}
		}
		else
		{
			message = I18NUtil.getMessage(record.getI18NCode(), record.getParameters(), LogManager.getLocale());		// get the message from message ID
		}
		return message;
	}
}
