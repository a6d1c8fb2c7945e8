package com.norbevia.jsmcommon.jdbc;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.LocalizableException;

/**
 * Carries an I18NCode so that the message text can be looked up in the message catalogs instead of
 * being fixed here.
 */
public class ConnectionException extends LocalizableException {
    
    /**
     * Keep this value fixed so that instances serialized by another build can still be read back.
     */
    final static long serialVersionUID = 70009003;
    
    /**
     * Constructs a new exception with the associated I18NCode for the error.
     * @param code A code representing the message, compatible with the message catalogs
     */

    public ConnectionException(I18NCode code) {
        super(code);
    } 
        
    /**
     * Constructs a new exception with the associated I18NCode for the error, and a nested exception.
     * @param code A code representing the message, compatible with the message catalogs
     * @param nested The nested exception which is associated with this message
     */

    public ConnectionException(I18NCode code, LocalizableException nested) {
        // Only a LocalizableException can be chained here. A plain SQLException cannot be passed
        // as the nested cause.
        super(code, nested);
    }  

    /**
     * Constructs a new exception with the associated I18NCode for the error, and a params array.
     * @param code A code representing the message, compatible with the message catalogs
     * @param params An ordered array of parameters substitutions for the message
     */

    public ConnectionException(I18NCode code, Object params[]) {
        super(code, params);
    }
        
    /**
     * Constructs a new exception with the associated I18NCode for the error, a params array, and a nested exception.
     * @param code A code representing the message, compatible with the message catalogs
     * @param params An ordered array of parameters substitutions for the message
     * @param nested The nested exception which is associated with this message
     */

    public ConnectionException(I18NCode code, Object params[], LocalizableException nested) {
        super(code, params, nested);
    }  
}
