package com.norbevia.jsmcommon.mailUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract service that maintains a list of actions.
 * 
 * This class maintains the list of actions to be performed on an incoming mail queue (Pop or Imap)
 * or an outgoing mail queue (Smtp)
 */
public abstract class NCActionableMail {

	/**
	 * A list of actions.
	 * The ordering of actions is not important and accessing the elements
	 * does not have to be fast. Order and performance are not important because
	 * the purpose of an action is to do something meaningful for each item in
	 * the list.
	 */
	private List m_actions;
	
	/*
	 * Creates instance of NCActionableMail
	 */
	public NCActionableMail() {
		m_actions = new ArrayList();
	}
	
	/**
	 * Adds an action to the service. 
	 */
	public synchronized void addAction( MailAction action ) {
		m_actions.add( action );
		notify();
	}

	/**
	 * Adds multiple actions to the service. 
	 */
	public synchronized void addActions( MailAction[] actions ) {
		m_actions.addAll( Arrays.asList( actions ) );
		notify();
	}

	/**
	 * Removes action(s) from the service.
	 * 
	 * @param actions
	 *            Actions to remove.
	 * @return boolean true if all specified action was
	 *         removed from the service.
	 */
	public synchronized boolean removeActions( MailAction[] actions ) {
		boolean removedAll = true;
		for (int i = 0; i < actions.length; i++) {
			MailAction action = actions[i];
			removedAll &= m_actions.remove( action );
		}
		return removedAll;
	}
	
	public synchronized boolean removeAction( MailAction action ) {
		return m_actions.remove( action );
	}

	/**
	 * Returns the list of actions.
	 * 
	 * @return Array of mail actions.
	 */
	public synchronized MailAction[] getActions() {
		return (MailAction[]) m_actions.toArray( new MailAction[0] );
	}
	
	/**
     * Start listening for incoming mail and perform any actions.
     * @throws Exception To report any error occurred.
     */
    public abstract void start() throws Exception;
    
    /**
     * Stop listening for incoming mail. Event should already have been
     * sent before calling stop()
     */
    public abstract void stop();
}
