/*
 * Runs periodic schema validation for each component from one singleton that owns a shared Timer.
 * startDBSchemaValidationAtIntervals schedules a DBSchemaValidatorTimerTask at a fixed rate the
 * first time a component is seen, and records the component in a synchronized list so later calls
 * for it do nothing. The first run is at a configured hour on the next day, or immediately if no
 * valid hour is set. The period comes from a property in minutes, or from RUN_INTERVAL. stop
 * cancels the timer and clears the list, so a later start builds a new Timer and schedules again.
 */
package com.ibm.norbevia.jsmcommon.dbschemavalidator;

import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DBSchemaValidatorAtIntervals {
    //Repeat interval for DB Schema Validator : 7 days in milliseconds
    private static final long 			RUN_INTERVAL 							= 604800000;
    
    // Singleton instance.
    private static DBSchemaValidatorAtIntervals m_dbSchemaValidatorAtIntervals = null;
    
    /**
     * A single timer thread runs the tasks of all components. stop sets it to null, and the next
     * start recreates it.
     */
    Timer 		timer													= null;
    /**
     * Holds the components already scheduled, which prevents scheduling one component twice.
     */
    List<DBSchemaValidator.ComponentName> 						dbSchemaValidationStartedServiceList					= null;
    
    private DBSchemaValidatorAtIntervals() {
    	try {
    		timer 		= new Timer();
    		dbSchemaValidationStartedServiceList							= Collections.synchronizedList(new ArrayList<DBSchemaValidator.ComponentName>());
    		
    	} catch (Exception ex) {
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorAtIntervals: DBSchemaValidatorAtIntervals: error in constructor : Exception : "+ex.getMessage() );
    	}
    }
    
    // Returns the singleton instance, creating it on first use.
    public static synchronized DBSchemaValidatorAtIntervals getInstance() {
    	// The class-level lock of this synchronized method ensures only one instance is ever
    	// created.
    	if (m_dbSchemaValidatorAtIntervals == null) {
    		m_dbSchemaValidatorAtIntervals = new DBSchemaValidatorAtIntervals();
    	}
    	
    	return m_dbSchemaValidatorAtIntervals;
    }
    
    public synchronized void startDBSchemaValidationAtIntervals(DBSchemaValidator.ComponentName cName) {
    	try {

    		if (dbSchemaValidationStartedServiceList == null) {
    			dbSchemaValidationStartedServiceList = Collections.synchronizedList(new ArrayList<DBSchemaValidator.ComponentName>());
    		}
    		
        	// Locks the list in addition to the instance lock, so the contains check and the add
        	// happen as one step for other users of the list.
        	synchronized (dbSchemaValidationStartedServiceList) {
        		boolean					isDBSchemaValidationStarted		= false;
        		
        		if (dbSchemaValidationStartedServiceList != null && dbSchemaValidationStartedServiceList.contains(cName)) {
        			isDBSchemaValidationStarted = true;
        		}
        		
        		if (!isDBSchemaValidationStarted) {
        			Date    date    = getDBSchemaValidatorFirstRunDateTime();
        			if (date == null) {
        				date = new Date();
        			}
        			
        			if (timer == null) {
            			timer = new Timer();
        			}
        			
        			TimerTask	timerTask	= new DBSchemaValidatorTimerTask(cName);
        			// Timer rejects a period that is zero or negative with
        			// IllegalArgumentException. For example, an interval property of "0" gives a
        			// period of 0, the exception is logged below, and the component is not added,
        			// so a later call tries again.
        			timer.scheduleAtFixedRate(timerTask, date, getRunInterval());
        			// add in the list of services for which we have started the DB Schema validation at intervals
        			dbSchemaValidationStartedServiceList.add(cName);
        		}
        	}
    		
    	} catch (Exception ex) {
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorAtIntervals: startDBSchemaValidationAtIntervals() : Problem starting validator for : " + cName + " : Exception : "+ex.getMessage() );
    	}
    }
    
    /*** 
     * The run Interval in milliseconds
     * Convert minute to milliseconds
     * */
    public static long getRunInterval() {
    	long 				propertyValue 	= RUN_INTERVAL;

    	try {
   			String property = CRNProperties.getInstance().getProperty("emf.dbSchema.validation.run.interval");
   			if (property != null) {
   				// The property is in minutes: "60" gives 60*60*1000 = 3,600,000 ms. Unparseable
   				// text throws NumberFormatException, which the Throwable handler turns into the
   				// default.
   				propertyValue = Long.valueOf(property)*60*1000;
   			}
    	} catch (PropertiesException ex) { 
    		propertyValue	= RUN_INTERVAL;
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, ex);
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorAtIntervals: getRunInterval() : Exception : "+ex.getMessage() );	
    	}
    	catch (Throwable t) {
    		propertyValue	= RUN_INTERVAL;
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, t);
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorAtIntervals: getRunInterval() : Throwable Exception : "+t.getMessage() );
    	}

    	return propertyValue;
    }
    
    /**
     * Returns -1 when the property is missing or not an integer. The caller treats any value
     * outside 0..23 as "start now".
     */
    public static int getDBSchemaValidationFirstRunHourOfDay() {
    	int 				propertyValue 	= -1;
    	try {
   			String property =  CRNProperties.getInstance().getProperty("emf.dbSchema.validation.first.run.hour.of.day");
   			if (property != null) {
   				propertyValue = Integer.valueOf(property);
   			}
    	} catch (PropertiesException ex) { 
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, ex);
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorAtIntervals: getDBSchemaValidationFirstRunHourOfDay() : Exception : "+ex.getMessage() );
    	}
    	catch (Throwable t) {
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, t);
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorAtIntervals: getDBSchemaValidationFirstRunHourOfDay() : Throwable Exception : "+t.getMessage() );
    	}

    	return propertyValue;
    }
    
    /**
     * After this call, the next startDBSchemaValidationAtIntervals reschedules every component
     * that asks, since the list is emptied.
     */
    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dbSchemaValidationStartedServiceList != null) {
            dbSchemaValidationStartedServiceList.clear();
        }
    }
    
    private static Date getDBSchemaValidatorFirstRunDateTime() {
    	Date				date		= null;
    	try {
        	int hourOfDay = getDBSchemaValidationFirstRunHourOfDay();
        	
        	// The hour is set on today's date and then one day is added, so the first run is
        	// always tomorrow even if the hour has not yet passed today. For example, hour 2 gives
        	// 02:00:00.000 on the next day.
        	if (0 <= hourOfDay && hourOfDay <= 23) {
        	    Calendar cal = new GregorianCalendar();
        	    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        	    cal.set(Calendar.MINUTE, 0);
        	    cal.set(Calendar.SECOND, 0);
        	    cal.set(Calendar.MILLISECOND, 0);
        	    cal.add(Calendar.DATE, 1);
        	    
        	    date = cal.getTime();
        	    
        	} else {
        		date = new Date();
        	}
    	} catch (Exception ex) {
    		SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorAtIntervals: getDBSchemaValidatorFirstRunDateTime() : Exception : "+ex.getMessage() );
    	}
    	
    	return date;
    }
}
