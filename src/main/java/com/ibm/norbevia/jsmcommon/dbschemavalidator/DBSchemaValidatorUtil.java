/*
 * Static helpers for DB schema validation and its audit logging, with no state kept between calls.
 * validateDBSchema makes a new DBSchemaValidator for each call and passes the component and the
 * atServiceStart flag through to it. The success and failure loggers map atServiceStart true to
 * the operation "StartService" and false to "Run". They pick a service name and a message for the
 * component, then call log, which writes a FATAL-level audit entry.
 */
package com.ibm.norbevia.jsmcommon.dbschemavalidator;

import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.AuditProperties;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

public class DBSchemaValidatorUtil {
	
	
	/**
	 * The flag starts true and the catch blocks leave it alone. So the result is the validator's
	 * answer, or true when cName is null, or true when the validator throws before returning.
	 */
	public static boolean validateDBSchema(final DBSchemaValidator.ComponentName cName, boolean atServiceStart){
		boolean isDBSchemaValidationSuccessful = true;
		
		try{
			if(cName != null){
				DBSchemaValidator dbSchemaValidator = new DBSchemaValidator();
				
				isDBSchemaValidationSuccessful = dbSchemaValidator.validateDBSchema(cName, atServiceStart);
				// This line is written only after the validator returns, so a validation that
				// throws leaves no "called" line, only the exception line below.
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidation: DBSchemaValidatorUtil: validateDBSchema(): DB SCHEMA VALIDATION CALLED FOR COMPONENT : " +cName+" : atServiceStart = "+atServiceStart);
			}else{
				
				isDBSchemaValidationSuccessful = true;
				SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidation: DBSchemaValidatorUtil: validateDBSchema(): DB SCHEMA VALIDATION FAILED: THE COMPONENT NAME IS NULL, SO DB SCHEMA VALIDATION IS NOT POSSIBLE !");
			}
		}catch(Exception ex){
			
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidation: DBSchemaValidatorUtil: validateDBSchema(): Exception : " +ex.getMessage());
		} catch (Throwable t) { 
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("DBSchemaValidation: DBSchemaValidatorUtil: validateDBSchema(): Throwable Exception : " +t.getMessage());
		}
		
		return isDBSchemaValidationSuccessful;
	}
	
	public static void logDBSchemaValidationFailure(final DBSchemaValidator.ComponentName cName, boolean atServiceStart){
		
		// "Run" is the default; the only other value chosen here is "StartService".
		String operation = "Run";
		
		if(atServiceStart){
			operation = "StartService";
		}
		
		log (getServiceName(cName), getValidationFailureMessage(cName), operation);
	}
	
	public static void logDBSchemaValidationSuccess(final DBSchemaValidator.ComponentName cName, boolean atServiceStart){
		
		String operation = "Run";
		
		if(atServiceStart){
			operation = "StartService";
		}
		
		log (getServiceName(cName), getValidationSuccessMessage(cName), operation);
	}
	
	/**
	 * A null operation falls back to "Run". The same msg fills both the second and the fourth
	 * AuditProperties arguments.
	 */
	public static void log(String service, String msg, String operation) {
        if (operation == null) {
            operation = "Run";
        }
        
        AuditProperties props = new AuditProperties(operation, msg, service, msg);
        SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.FATAL, props);
    }
	
	/**
	 * NC maps to EventService, HTS to HumanTaskService and ANN to AnnotationService. A null or any
	 * other component keeps the default EventService.
	 */
	public static String getServiceName(final DBSchemaValidator.ComponentName cName){
		
		String serviceName = "EventService";
		
		try{
			if(cName != null && DBSchemaValidator.ComponentName.NC.equals(cName)){
				serviceName = "EventService";
			} else if(cName != null && DBSchemaValidator.ComponentName.HTS.equals(cName)){
				serviceName = "HumanTaskService";
			} else if(cName != null && DBSchemaValidator.ComponentName.ANN.equals(cName)){
				serviceName = "AnnotationService";
			}
			
		}catch(Exception e){
			//do nothing
		}
		
		return serviceName;
	}
	
	/**
	 * Prefixes the string form of cName and a space, giving "<cName> DB Validation successful."; a
	 * null cName yields the bare message.
	 */
	private static String getValidationSuccessMessage(final DBSchemaValidator.ComponentName cName){
		
		String message = "DB Validation successful.";
		
		if(cName != null){
			message = cName + " "+message;
		}
		
		return message;
	}
	
	/**
	 * Builds "<cName> DB Validation failed." and appends an impact sentence for NC, HTS or ANN.
	 * For example, ANN gives "<ANN> DB Validation failed. Annotation Service may not work
	 * properly." A null cName yields the bare message, and other components get no extra sentence.
	 */
	private static String getValidationFailureMessage(final DBSchemaValidator.ComponentName cName){
		
		String message = "DB Validation failed.";
		
		if(cName != null){
			message = cName + " "+message;
			
			if(cName.equals(DBSchemaValidator.ComponentName.NC)){
				
				message = message+" Some of the EMF services (Monitor Service, Delivery Serivice, Agent Service, Job Service, etc may not work properly.";
				
			}else if(cName.equals(DBSchemaValidator.ComponentName.HTS)){
				
				message = message+" Human Task Service may not work properly.";
				
			}else if(cName.equals(DBSchemaValidator.ComponentName.ANN)){
				
				message = message+" Annotation Service may not work properly.";
			}
		}
		
		return message;
	}
}
