package com.norbevia.jsmcommon.soap.util;

// BiBusSoapAction parses all the information from a SoapAction.
// SoapActions vary depending on the version of BIS.
public class BiBusSoapAction {
    /**
     * A shared instance built from an empty action. It has no '/', so its format stays Unknown and
     * all parsed fields stay null.
     */
    public static BiBusSoapAction Unknown = new BiBusSoapAction("");
    public static enum Format {Unknown, Baltic, Colorado, IBM };

    // Original SoapAction, without surrounding quotes
    private String soapAction; 
    // Fields exposed on Accessors.
    private String base;
    private String version;
    private String service;
    private String affinity;
    private Format format;

    public BiBusSoapAction( String sa ) {
    	
    	// No soap action!! return with Unknown.
    	if (sa == null) {
    		// The soapAction field also stays null, so toString returns null.
    		format = Format.Unknown;
    		return;
    	}
    	
    	// Remove any quotes around the action
        //  Need at least 2 characters.
        if (sa.length() >= 2 ) {
            // One pair of quotes is removed only when the first and last characters are the same
            // quote character.
            sa = stripQuotes(sa);
        }
        
        format = Format.Unknown;
        soapAction = sa;
        
        //  Find the end of the base from looking for the last /
        int slash_idx = sa.lastIndexOf('/');
        if (slash_idx == -1 ) {
            // Didn't find a '/'. Bad soap action.
            return;
        }
        // This now indexes the start of the last segment. It equals the length when the action
        // ends with '/'.
        slash_idx++; 

        // The order matters. Baltic claims any action with a '#' after the last '/', and IBM needs
        // a trailing '/' plus the IBM base. Colorado takes what remains, and validate() can still
        // reject a match.
        if ( tryParseBalticForm( slash_idx ) ||
             tryParseIBMForm( slash_idx ) ||
             tryParseColoradoForm( slash_idx ) ) {
            validate();
        }
    }

    // Baltic form soap actions
    private boolean tryParseBalticForm( int slash_idx) {
        // base version '#'  service [ '.' queue ]
        if (slash_idx == 1) {
            return false;
        }
        int pound_idx = soapAction.indexOf( '#', slash_idx );
        if (pound_idx == -1) {
            return false;
        }
        base = soapAction.substring( 0, slash_idx );
        
        version = soapAction.substring(slash_idx, pound_idx );
        int dot_idx = soapAction.indexOf('.', pound_idx+1);
        if (dot_idx != -1)
        {
            affinity = soapAction.substring(dot_idx+1);
            service = soapAction.substring( pound_idx+1, dot_idx );
        } else {
            service = soapAction.substring( pound_idx+1 );
        }
        format = Format.Baltic;
        return true;
    }

    // Colorado form soap actions
    private boolean tryParseColoradoForm( int slash_idx) {
        // base service/ version [ '.' queue ]

        // Need at least 2 characters for service and version
        if ( slash_idx < 2 ) {
            return false;
        }
        // parse service name.
        int oldIndex = slash_idx;
        slash_idx = soapAction.lastIndexOf('/', slash_idx - 2 );
        if ( slash_idx == -1 ) {
            return false;
        }

        service = soapAction.substring( slash_idx + 1, oldIndex  - 1 );
        base = soapAction.substring( 0, slash_idx+1);

        // Do we have a queue ?
        int dot_idx = soapAction.indexOf( '.', oldIndex );
        if( dot_idx != -1 ) {
            affinity = soapAction.substring( dot_idx+1 );
            version = soapAction.substring(oldIndex, dot_idx );
        } else {
            version = soapAction.substring( oldIndex );
        }
        format = Format.Colorado;
        return true;
    }

    // Try to parse SoapAction in the IBM form: base service/ version/ [ '.' queue ]
    private boolean tryParseIBMForm( int slash_idx ) {
    	// Last field. This could be nothing or .CQM_<queue>
        if (slash_idx == soapAction.length()) {
            // no affinity
            affinity = null;
        } else if( soapAction.charAt( slash_idx ) != '.' ) {
            // After the last '/' there may only be nothing or '.' followed by the affinity.
            return false;
        } else {
        	// get the .CQM_<queue> part.
            affinity = soapAction.substring( slash_idx + 1 ); 
        }
    

    	// get the version. 
        int endIndex = slash_idx;
        // The version sits between the last two slashes. For example,
        // ".../norbevia/reportService/3/" gives version "3" and service "reportService", with no
        // affinity.
        slash_idx = soapAction.lastIndexOf( '/', slash_idx - 2); // jump over the last '/'
        if (slash_idx == -1) {
            return false;
        }
        version = soapAction.substring( slash_idx + 1, endIndex  - 1 ); // dont take trailing '/'
        
        // get the service
        int oldIndex = slash_idx;
        slash_idx = soapAction.lastIndexOf('/', slash_idx -1 );
        if ( slash_idx == -1 ) {
            return false; 
        }      
        service = soapAction.substring( slash_idx + 1, oldIndex );
        base = soapAction.substring( 0, slash_idx + 1 ); // go to the last '/'.
        
        // The base must be the IBM namespace
        if ( !base.equals("http://www.ibm.com/xmlns/prod/norbevia/") ) 
        {
            // A parse is accepted here only when everything before the service is exactly this
            // namespace.
            return false;
        }
        
        format = Format.IBM;
        return true;
    }

    // Validate all the fields.
    // Service affinity may be null.
    private void validate() {
        // Any failed check clears every parsed field and sets the format to Unknown, so a partial
        // parse is never exposed. A null affinity is accepted, but an empty one (a trailing '.')
        // is rejected.
        if ( !isString( base ) ||
             !isString(service)||
             !validateVersion() ||
             (affinity != null && affinity.length() == 0) ) {
            // invalidate all properties because of grammar error
            format = Format.Unknown;
            base = version = service = affinity = null;
        }
    }
    private static boolean isString( String s ) {
        return ((s != null) && (s.length() != 0));    
    }
    private boolean validateVersion() {
        try {
           // One leading underscore is stripped and the stored version keeps the stripped form, so
           // "_3" becomes "3". Values that are not numeric or that are outside the int range fail.
           if(version.startsWith("_")){
                   version = version.substring(1);
           }
           Integer.parseInt( version );
           return true;
        } catch( NumberFormatException e ) {
            return false;
        }
    }

    private static String stripQuotes( String s ) {
        char c = s.charAt(0);
        if ((c == '\'' || c == '"') && s.charAt(s.length() - 1) == c) {
            s = s.substring( 1, s.length() - 1 );
        }
        return s;
    }

    
    public String getBase() {
        return base;
    }
    public String getVersion() {
        return version;
    }
    public String getService() {
        return service;
    }
    public String getAffinity() {
        return affinity;
    }

    public Format getFormat() {
        return format;
    }

    public String toString() {
        return soapAction;
    }

}
