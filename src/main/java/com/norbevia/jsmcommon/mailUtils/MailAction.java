package com.norbevia.jsmcommon.mailUtils;

import javax.mail.Message;

/**
 * Prepares response to a request.
 * Actions are responsible for reading an incoming request and
 * preparing a response.
 */
public interface MailAction {

	/**
	* Instructs the action to invoke the request.
	* 
	* @param mail The email to be processed (Pop3). should be limited to only unread
	* also need an msgUID to use for responding!
	* @returns True if this mail was acted upon by the object implementing this interface
	*/
	public abstract boolean invoke(Message mail) throws Exception;
	
   /**
    * Returns true if no more action is required.
    * @returns True if the service should stop running and require manual restart. (Smtp, Pop3)
    */
	public abstract boolean isFinished();
	
	/**
    * Returns true if the intended action succeeded.
    * @returns True if the intended action completed without errors, false if there was an error. (Imap to IM)
    */
   public abstract boolean succeeded();


  /**
    * Notification sent to the action for each instruction to be given.
    * @returns How many actions are expected.
    */
   public abstract int expected();

  /**
    * Notification sent to the action when an instruction is given. Should be called from invoke().
    * @returns How many of the expected actions have been received.
    */
   public abstract int recieved();

   /**
    * Return description of why invoke() failed.
    * @return String containing the reasons why invoke() failed. Null or empty OK.
    */
   public abstract String getFailReasons();
}
