/*
 * Base for BI Bus task specs. It holds the header, authentication flags, priority, attachments,
 * and account and credential paths that are kept in step. The static initialiseHeaders flattens a
 * sequence and its children, splits the specs by subclass, and hands request specs and then run
 * specs to their own initialisers. It also turns CAM or general exceptions into load fault beans.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAMException;
import com.norbevia.developer.schemas.bibus._3.Message;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.soap.client.Attachment;

import java.util.ArrayList;
import java.util.List;

public class BiBusSpec extends TaskRunSpec
{

	//--------------------------------------------------------------
	//
	// fields
	//
	//--------------------------------------------------------------

	// This is the full path to a credential if there is one.
	private String credentialPath;
	// This is the full path to the account.
	private String accountPath;
	
	public BiBusHeader header;
	public boolean authenticated;
	public boolean logOff;
	public byte priority;
	public Attachment[] attachments;
	
	/**
	 * Whether the default schedule priority is enforced for this task.
	 */
	private boolean isDefaultSchedulePriorityEnforced = false;
	
	//constants
	private static final String CREDENTIAL = "/credential";

	public boolean isDefaultSchedulePriorityEnforced()
	{
		return isDefaultSchedulePriorityEnforced;
	}

	public void setDefaultSchedulePriorityEnforced(boolean isDefaultSchedulePriorityEnforced)
	{
		this.isDefaultSchedulePriorityEnforced = isDefaultSchedulePriorityEnforced;
	}

	//--------------------------------------------------------------
	//
	// Initialisation code
	//
	//--------------------------------------------------------------

	public static void initialiseHeaders( SequenceSpec[] spec ) throws TaskPersistLayerException
	{
		// Passes a null parent ID, which BiBusRunSpec treats as a reason to retry failed queries
		// instead of passing them on at once.
		initialiseHeaders(null, spec);
	}
	
	public static void initialiseHeaders( TaskID parentID, SequenceSpec[] spec ) throws TaskPersistLayerException
	{

		if ( spec == null || spec.length == 0 ){
			return;
		}
		
		// The query is done on all specs of the sequence, including the child specs.

		List<SequenceSpec> specsWithChildren = new ArrayList<SequenceSpec>();
		// The order is depth-first, each spec before its children. Children are visited only under
		// a BiBusSpec task, so the subtree of any other task type is skipped.
		addSequenceSpecs(spec, specsWithChildren);

		spec =  specsWithChildren.toArray(new SequenceSpec[specsWithChildren.size()]);
		ArrayList<SequenceSpec> biBusRunSpecs = new ArrayList<SequenceSpec>();
		ArrayList<SequenceSpec> biBusRequestSpecs = new ArrayList<SequenceSpec>();
		// Specs whose task is a BiBusSpec but neither subclass are collected above but dropped
		// here.
		for (int i = 0 ; i< spec.length ; i++){
			if (spec[i].getTask() instanceof BiBusRunSpec){
				biBusRunSpecs.add(spec[i]);
			}
			else if (spec[i].getTask() instanceof BiBusRequestSpec){
				biBusRequestSpecs.add(spec[i]);
			}
		}
		
		// Request specs are initialised before run specs.
		BiBusRequestSpec.initialiseHeaders(parentID, biBusRequestSpecs.toArray(new SequenceSpec[0]));
		BiBusRunSpec.initialiseHeaders(parentID, biBusRunSpecs.toArray(new SequenceSpec[0]));
	}
	
	/**
	 * Joins the CAM messages with single spaces; messages "A" and "B" give "A B". With no messages
	 * the text is the error code, a space and the code string.
	 */
	protected static LoadFaultBean createLoadFaultBean(CAMException camException)
	{
		StringBuffer errorMsg = new StringBuffer();
		Message[] messages = camException.getMessages();
		if (messages != null && messages.length > 0)
		{			
			for (int i = 0; i < messages.length; i++){
				errorMsg.append(messages[i].getMessageString());
				if (i < (messages.length - 1))
				{
					errorMsg.append(" ");					
				}
			}
		}
		else
		{
			errorMsg.append(camException.getErrorCode());
			errorMsg.append(" ");
			errorMsg.append(camException.getErrorCodeString());
		}
		LoadFaultBean faultBean = new LoadFaultBean();		
		faultBean.setFaultyLoadErrorCode(I18NCode.GEN_3RD_PARTY_FAULT);
		faultBean.setFaultyLoadErrorParams(new Object[]{errorMsg.toString()});
		return faultBean;
	}
	
	/**
	 * Appends each cause's message after the top message with spaces; "X" caused by "Y" gives "X
	 * Y", and a null message is appended as "null".
	 */
	protected static LoadFaultBean createLoadFaultBean(Exception exception)
	{
		StringBuffer errorMsg = new StringBuffer();
		errorMsg.append(exception.getLocalizedMessage());
		Throwable ex = exception;
		while (ex.getCause() != null)
		{
			ex = ex.getCause();
			errorMsg.append(" ");
			errorMsg.append(ex.getLocalizedMessage());
		}
		LoadFaultBean faultBean = new LoadFaultBean();		
		faultBean.setFaultyLoadErrorCode(I18NCode.GEN_3RD_PARTY_FAULT);
		faultBean.setFaultyLoadErrorParams(new Object[]{errorMsg.toString()});
		return faultBean;
	}
	
	/**
	 * Adds matching specs to allSpecs in visit order, and duplicates are kept if the same spec is
	 * reached twice.
	 */
	private static void addSequenceSpecs( SequenceSpec[] specs, List<SequenceSpec> allSpecs)
	{
		for (int i = 0; i < specs.length; i++){
			if (specs[i].getTask() instanceof BiBusSpec){ //make sure the subclasses, or subclasses of children are added.
				allSpecs.add(specs[i]);			
			
				List<SequenceSpec> children = specs[i].getChildren();
				if (children != null && children.size() > 0){
					addSequenceSpecs((children.toArray(new SequenceSpec[children.size()])), allSpecs);
				}
			}
		}
	}
	
	//--------------------------------------------------------------
	//
	// Set Credential Path / Account Path
	// The account path is derived from the credential path and vice versa.
	public void setAccountPath( String accountPath )
	{
		// If the accountPath is actually a credentialPath
		if (accountPath!=null)
		{

			// A value containing "/credential" is handled as a credential path. Otherwise the
			// credential path is derived, so "/a" gives "/a/credential". A null value leaves both
			// paths unchanged.
			if ( accountPath.indexOf( CREDENTIAL ) != -1 )
			{
				setCredentialPath( accountPath );
			}
			else
			{
				this.accountPath = accountPath;
				this.credentialPath = accountPath + CREDENTIAL;
			}
		}
	}

    public void setCredentialPath( String credentialPath )
    {
        if ( credentialPath != null )
        {

            // The account path is the text before the first "/credential", so "/a/credential/x"
            // gives "/a". Each setter calls the other only in the case it does not handle itself,
            // so they cannot loop.
            int credentialIndex = credentialPath.indexOf( CREDENTIAL );
            // if the path string contains /credential
            if ( credentialIndex != -1 )
            {
                this.accountPath = credentialPath.substring( 0, credentialIndex );
                this.credentialPath = credentialPath;
            }
            else
            {
                setAccountPath( credentialPath );
            }
        }
    }
    
    public String getAccountPath()
	{
		return accountPath;
	}

	public String getCredentialPath()
	{
		return credentialPath;
	}

}
