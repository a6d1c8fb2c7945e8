package com.norbevia.jsmcommon.util;

import java.util.Date;

/**
 * This class provides a representation of a range of time,
 * specifically as a start date and an end date.  A range
 * can also be defined as any single date, in which case
 * the start date will be the date in question and the end date
 * will coincide with the start date.
 */
public class DateRange
{
	/**
	 * Empty constructor.
	 */
	public DateRange()
	{
	}
	
	/**
	 * Constructor which accepts a start date as well as an end date.
	 * Either of the two values can be null, in which case the DateRange
	 * will have one undefined endpoint.
	 * 
	 * @param start the start date of the range.
	 * @param end the end date of the range
	 */
	public DateRange(Date start, Date end)
	{
		// Either argument may be null, and no ordering between start and end is checked here. Both
		// Dates are held by reference, so later changes to a passed Date change the range.
		m_end = end;
		m_start = start;
	}
	
	/**
	 * Call this method to get the range start date.
	 * The value returned may be null, in which case the
	 * DateRange has no start point.
	 * 
	 * @return the Date object that represents the start
	 * of the time range.
	 */
	public Date getStart()
	{
		return m_start;
	}
	
	/**
	 * Call this method to get the range end date.
	 * The value returned may be null, in which case the
	 * DateRange has no end point.
	 * 
	 * @return the Date object that represents the end
	 * of the time range.
	 */
	public Date getEnd()
	{
		return m_end;
	}
	
	/**
	 * Call this method to find the difference in milliseconds
	 * between the start and end points.  If either end does not exist,
	 * the method returns 0.
	 * 
	 * @return the range in milliseconds.
	 */
	public long getRange()
	{
		// The result is negative when end precedes start, which the setters allow. E.g. start at
		// 1000 ms and end at 4000 ms gives 3000. A missing endpoint gives 0 rather than an error.
		return ((m_end != null && m_start != null)
			? m_end.getTime() - m_start.getTime()
			: 0
		);
	}
	
	/**
	 * Call this method to determine whether the specified
	 * date is between the start and end points of the range,
	 * exclusive.  Both endpoints must be set.
	 * 
	 * @param date the date to be tested.
	 * @return true if and only if the specified date falls within 
	 * the range.
	 */
	public boolean isInRange(Date date)
	{
		// Exclusive at both ends: a date equal to start or end gives false. date, m_start and
		// m_end must all be non-null, since Date.after and Date.before dereference them.
		return date.after(m_start) && date.before(m_end);
	}
	
	/**
	 * Call this method to ensure that the specified date
	 * exists between the range's start and end points, inclusive.
	 * This can either change the range's start date, end date,
	 * or may have no effect, depending on the position of the
	 * scpecified date in relation to the range.
	 * 
	 * @param date the date to be added to the existing range.
	 */
	public void addDateToRange(Date date)
	{
		if ( date == null )
		{
			return;
		}
		// A missing endpoint is first set to the date, so the widening checks below never compare
		// against null. E.g. start null, end 10 and date 15 give start 15, then end 15.
		if ( m_start == null )
		{
			m_start = date;
		}
		if ( m_end == null )
		{
			m_end = date;
		}
		
		if ( date.before(m_start) )
		{
			m_start = date;
		}
		if ( date.after(m_end) )
		{
			m_end = date;
		}
	}
	
	/**
	 * Call this method to set the end point of the range
	 * at the specified date.  It will do
	 * so in the following manner:
	 * - if specified date is null, then no action is taken.
	 * - if end date is null, then it is set to the specified date.
	 * - if start date in not null and is after the specified date,
	 * no action is taken.
	 * - if end date is not null and is before the specified date,
	 * then it is set to the specified date.
	 * 
	 * @param date the date to which the end point of the range must be set.
	 */
	public void addEndDate(Date date)
	{
		if ( date == null )
		{
			return;
		}
		// An empty end takes the date even when it precedes the start.
		if ( m_end == null )
		{
			m_end = date;
			return;
		}
		// A date earlier than the start is ignored rather than reversing the range.
		if ( m_start != null && date.before(m_start) )
		{
			return;
		}
		if ( date.after(m_end) )
		{
			m_end = date;
		}
	}
	
	/**
	 * Call this method to set the start point of the range
	 * at the specified date.  It will do
	 * so in the following manner:
	 * - if specified date is null, then no action is taken.
	 * - if start date is null, then it is set to the specified date.
	 * - if end date in not null and is before the specified date,
	 * no action is taken.
	 * - if start date is not null and is after the specified date,
	 * then it is set to the specified date.
	 * 
	 * @param date the date to which the start point of the range must be set.
	 */
	public void addStartDate(Date date)
	{
		if ( date == null )
		{
			return;
		}
		if ( m_start == null )
		{
			m_start = date;
			return;
		}
		// A date later than the end is ignored rather than reversing the range.
		if ( m_end != null && date.after(m_end) )
		{
			return;
		}
		if ( date.before(m_start) )
		{
			m_start = date;
		}
	}
	
	/**
	 * Call this method to set the start date.
	 * The specified date may be null.  It is the
	 * client's responsibility to ensure that the
	 * set start date is before the end date.
	 * 
	 * @param start the date which represents
	 * the range start.
	 */
	public void setStart(Date start)
	{
		m_start = start;
	}
	
	/**
	 * Call this method to set the end date.
	 * The specified date may be null.  It is the
	 * client's responsibility to ensure that the
	 * set end date is after the start date.
	 * 
	 * @param end the date which represents
	 * the range end.
	 */
	public void setEnd(Date end)
	{
		m_end = end;
	}
	
	private Date m_start;
	private Date m_end;
}
