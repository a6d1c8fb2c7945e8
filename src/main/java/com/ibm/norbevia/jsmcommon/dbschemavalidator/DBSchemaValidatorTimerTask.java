/*
 * A timer task that, on each run, reads a property flag and, only when it parses as true, asks
 * DBSchemaValidatorUtil to validate the stored component with atServiceStart set to false.
 * Otherwise it writes a debug line and does nothing else. Exceptions from the flag check or from
 * the validation are caught and logged at debug level rather than rethrown into the timer thread.
 */
package com.ibm.norbevia.jsmcommon.dbschemavalidator;

import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.property.PropertiesException;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.util.TimerTask;

class DBSchemaValidatorTimerTask extends TimerTask {
	
	/**
	 * The component to validate, fixed at construction and passed unchanged on every run; when it
	 * is null, DBSchemaValidatorUtil skips validation and reports success.
	 */
	DBSchemaValidator.ComponentName cName = null;
	
	public DBSchemaValidatorTimerTask(final DBSchemaValidator.ComponentName cName){
		
		this.cName = cName;
	}

	@Override
	public void run() {

		try{
			
			if(isDBSchemaValidationAtRegularIntervalsEnabled()){
			
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorTimerTask: run() : Validating DB Schema!");
				
				// The false argument marks this as a periodic check rather than one at service
				// start; the boolean result is ignored here.
				DBSchemaValidatorUtil.validateDBSchema(cName, false);
			
			} else {
				
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorTimerTask: run() : DB Schema Validation at regular interval is not enabled!");
			}
		}catch(Exception ex){
			
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidatorTimerTask: run() : Exception : " +ex.getMessage());
		}
	}
	
/**
 * Returns true only when the property exists and Boolean.valueOf reads it as "true", ignoring
 * case. A missing property, any other text such as "yes", or a thrown PropertiesException or
 * Throwable gives false, the last two after a WARN log.
 */
private boolean isDBSchemaValidationAtRegularIntervalsEnabled(){
		
		boolean propertyValue = false;
		try {
			//Checks whether emf.dbSchema.validation.at.intervals.enabled is set to true
			String property = CRNProperties.getInstance().getProperty("emf.dbSchema.validation.at.intervals.enabled");
	
			if(property != null){
				propertyValue = Boolean.valueOf(property);
			}
		} catch (PropertiesException ex) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, ex);
		} catch (Throwable t) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, t);
		}
		
		return propertyValue;
	}
}
