package com.norbevia.jsmcommon.logging;

/** 
 * RootCategory is a SDSCategory that is used for the top level logger. 
 */
public class RootCategory extends SDSCategory
{

    protected static SDSCategory ROOT = new RootCategory();

    private RootCategory()
    {
        // With no version info, name and component are both "", which makes this the root category
        // "".
        super("", null);
    }
}
