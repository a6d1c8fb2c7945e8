/*
 * Mail action for POP3 checks that also reports whether a matched message should be deleted.
 */
package com.norbevia.jsmcommon.mailUtils;

public interface Pop3Action extends MailAction {

    public boolean deleteMailOnMatch();
    
}
