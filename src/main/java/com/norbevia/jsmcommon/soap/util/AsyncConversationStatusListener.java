package com.norbevia.jsmcommon.soap.util;

import com.norbevia.developer.schemas.bibus._3.AsynchReply;
import com.norbevia.developer.schemas.bibus._3.AsynchReplyStatusEnum;
import com.norbevia.jsmcommon.i18n.LocalizableException;

/**
 * Callbacks run on the thread calling updateStatus or cancel. onConversationCancel runs while the
 * conversation's monitor is held.
 */
public interface AsyncConversationStatusListener {
    
  /**
   * Updates the conversation status for the current request.
   */
  public void updateConversationStatus(AsynchReply reply, AsynchReplyStatusEnum status) 
    throws LocalizableException;
  
  /**
   *  Called when the conversation is cancelled.
   */
  public void onConversationCancel();
}
