package com.norbevia.jsmcommon.jms;

/**
 * Channel status object. It save the status boolean and the exception.
 * The Delivery channel will pass back the result through this status object. 
 * The exception collaborates the status. 
 */
public class ChannelStatus {

	/**
	 * Status defaults to false and the exception to null until set. The two setters are
	 * independent, so either may be left unset.
	 */
	boolean status;
	Exception exception;
	
	/**
	 * Default constructor.
	 */
	public ChannelStatus(){

	}

	/**
	 * Sets the exception.
	 */
	public void setException(Exception ex){
		
		exception = ex;

	}

	/**
	 * Sets the status.
	 */
	public void setStatus(boolean st){

		status = st;

	}

	/**
	 * Gets the status.
	 */
	public boolean getStatus(){

		return status;

	}

	/**
	 * Gets the exception.
	 */
	public Exception getException(){

		return exception;

	}

}
