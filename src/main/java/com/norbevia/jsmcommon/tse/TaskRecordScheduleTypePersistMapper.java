/*
 * Translates six intraday-recurrence schedule type names to the shorter strings stored in the
 * database, and back again. Both directions pass null through and return any unmatched string
 * unchanged, so schedule types outside the six persist exactly as they are.
 */
package com.norbevia.jsmcommon.tse;

public class TaskRecordScheduleTypePersistMapper
{
	public static final String TYPE_DAILY_WITH_INTRADAY_RECURRENCE = "dailyWithIntradayRecurrence";
	public static final String TYPE_WEEKLY_WITH_INTRADAY_RECURRENCE = "weeklyWithIntradayRecurrence";
	public static final String TYPE_MONTHLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE = "monthlyAbsoluteWithIntradayRecurrence";
	public static final String TYPE_MONTHLY_RELATIVE_WITH_INTRADAY_RECURRENCE = "monthlyRelativeWithIntradayRecurrence";
	public static final String TYPE_YEARLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE = "yearlyAbsoluteWithIntradayRecurrence";
	public static final String TYPE_YEARLY_RELATIVE_WITH_INTRADAY_RECURRENCE = "yearlyRelativeWithIntradayRecurrence";

	public static final String DB_DAILY_WITH_INTRADAY_RECURRENCE = "dailyIntraday";
	public static final String DB_WEEKLY_WITH_INTRADAY_RECURRENCE = "weeklyIntraday";
	public static final String DB_MONTHLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE = "monAbsIntraday";
	public static final String DB_MONTHLY_RELATIVE_WITH_INTRADAY_RECURRENCE = "monRelIntraday";
	public static final String DB_YEARLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE = "yearAbsIntraday";
	public static final String DB_YEARLY_RELATIVE_WITH_INTRADAY_RECURRENCE = "yearRelIntraday";

	/**
	 * The class is never instantiated; only its static methods are called.
	 */
	private TaskRecordScheduleTypePersistMapper()
	{
	}

	/**
	 * Compares with equals against each long name in turn. Example: "weeklyWithIntradayRecurrence"
	 * returns "weeklyIntraday", while "daily" returns "daily".
	 */
	public static String mapToPersistedValue(String type)
	{
		if (type == null)
			return type;

		if (type.equals(TYPE_DAILY_WITH_INTRADAY_RECURRENCE))
		{
			return DB_DAILY_WITH_INTRADAY_RECURRENCE;
		}
		else if (type.equals(TYPE_WEEKLY_WITH_INTRADAY_RECURRENCE))
		{
			return DB_WEEKLY_WITH_INTRADAY_RECURRENCE;
		}
		else if (type.equals(TYPE_MONTHLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE))
		{
			return DB_MONTHLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE;
		}
		else if (type.equals(TYPE_MONTHLY_RELATIVE_WITH_INTRADAY_RECURRENCE))
		{
			return DB_MONTHLY_RELATIVE_WITH_INTRADAY_RECURRENCE;
		}
		else if (type.equals(TYPE_YEARLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE))
		{
			return DB_YEARLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE;
		}
		else if (type.equals(TYPE_YEARLY_RELATIVE_WITH_INTRADAY_RECURRENCE))
		{
			return DB_YEARLY_RELATIVE_WITH_INTRADAY_RECURRENCE;
		}

		// A value that already equals a stored short form, such as "dailyIntraday", also passes
		// through here, and mapFromPersistedValue would then turn it into
		// "dailyWithIntradayRecurrence". A round trip therefore keeps the original string only for
		// values that are not short forms.
		return type;
	}

	/**
	 * Reverses mapToPersistedValue for the six short forms. Example: "monRelIntraday" returns
	 * "monthlyRelativeWithIntradayRecurrence".
	 */
	public static String mapFromPersistedValue(String dbType)
	{
		if (dbType == null)
			return null;

		if (dbType.equals(DB_DAILY_WITH_INTRADAY_RECURRENCE))
		{
			return TYPE_DAILY_WITH_INTRADAY_RECURRENCE;
		}
		else if (dbType.equals(DB_WEEKLY_WITH_INTRADAY_RECURRENCE))
		{
			return TYPE_WEEKLY_WITH_INTRADAY_RECURRENCE;
		}
		else if (dbType.equals(DB_MONTHLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE))
		{
			return TYPE_MONTHLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE;
		}
		else if (dbType.equals(DB_MONTHLY_RELATIVE_WITH_INTRADAY_RECURRENCE))
		{
			return TYPE_MONTHLY_RELATIVE_WITH_INTRADAY_RECURRENCE;
		}
		else if (dbType.equals(DB_YEARLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE))
		{
			return TYPE_YEARLY_ABSOLUTE_WITH_INTRADAY_RECURRENCE;
		}
		else if (dbType.equals(DB_YEARLY_RELATIVE_WITH_INTRADAY_RECURRENCE))
		{
			return TYPE_YEARLY_RELATIVE_WITH_INTRADAY_RECURRENCE;
		}

		return dbType;
	}

}
