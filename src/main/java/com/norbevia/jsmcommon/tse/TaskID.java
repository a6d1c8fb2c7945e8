/*
 * Wraps a 45-character event id string: a 32-character GUID followed by the time written by
 * HexFormatter.toHex with width 13. The create methods and fromEventId reject null, then apply the
 * same isTSEID test that the constructor enforces through Validate. makeEventIdString builds new
 * ids by appending a time to a GUID string and checks the result before returning it. Equality and
 * hashing use only the id string, and getSqlValue hands that string to the persistence code as a
 * query parameter.
 */
package com.norbevia.jsmcommon.tse;

import com.norbevia.jsmcommon.util.SerialVersion;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.objectid.GuidIdGenerator;
import com.norbevia.jsmcommon.util.HexFormatter;
import com.norbevia.jsmcommon.util.Validate;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public final class TaskID implements Serializable
{
    /**
     * Takes its value from the shared SerialVersion constant rather than a number local to this
     * class.
     */
    private static final long serialVersionUID = SerialVersion.NUMBER;

    //--------------------------------------------------------------------------
    //Static Methods
    //--------------------------------------------------------------------------

    //Creates a TaskID from a complete event id.
    public static synchronized TaskID create(String guid)
        throws IllegalArgumentException
    {
        // Null is rejected here because isTSEID calls length() on its argument and would otherwise
        // fail with a NullPointerException inside the constructor.
        if (guid == null)
             throw new IllegalArgumentException();

        return new TaskID(guid);
    }

    // Creates a new TaskID
    public static synchronized TaskID create()
    {
        String stub = GuidIdGenerator.createNew().toString();
        // The new GUID supplies the first 32 characters that isTSEID validates, and the timestamp
        // supplies the rest to reach length 45.
        String guid = makeEventIdString(stub, new Date());
        return TaskID.create(guid);
    }

    // Takes the GUID portion of a event id and a date
    // and generates a complete Public EventID
    public static String makeEventIdString(String guid, Date date)
    {
        // A null date falls back to the current time. A 32-character GUID plus the 13-wide
        // timestamp gives 45 and passes the check below, while a 31-character GUID gives 44 and
        // throws.
        String ret_value = guid + ((date != null) ? HexFormatter.toHex(date.getTime(), 13) : HexFormatter.toHex(new Date().getTime(), 13));

        // Let's make sure we have a valid return value
        if ((ret_value == null) || !TaskID.isTSEID(ret_value))
        {
            throw new RuntimeException(I18NUtil.getMessage(I18NCode.EVENT_ID_INVALID, Locale.getDefault()));
        }

        return ret_value;
    }

   //--------------------------------------------------------------------------
   //Constructors
   //--------------------------------------------------------------------------
    public TaskID(String id)
    {
        Validate.isTrue(isTSEID(id));
        uuid = id;
    }

   //--------------------------------------------------------------------------
   //Accessor Methods
   //--------------------------------------------------------------------------
    public String getID()
    {
        return uuid;
    }

    public SQLObject getSqlValue()
    {
        // Wraps the id with type code 1, the same code TaskPropertyRecord uses for its name and
        // value string parameters.
        return new SQLObject(uuid, 1);
    }


   //--------------------------------------------------------------------------
   //Misc Methods
   //--------------------------------------------------------------------------
    public String toString()
    {
        return uuid;
    }

    public static TaskID fromEventId(String eventId)
            throws IllegalArgumentException
    {
        if (eventId == null)
            throw new IllegalArgumentException();

        Validate.isTrue(isTSEID(eventId));
        return new TaskID(eventId);
    }

    public static boolean isTSEID(String eventId)
    {
        // Length is tested first and && short-circuits, so substring(0, 32) never runs on a string
        // shorter than 32; only the GUID prefix is validated, and the trailing 13 characters are
        // not inspected.
        boolean isValid = (eventId.length() == 45);
        isValid = (isValid && GuidIdGenerator.validOidString(eventId.substring(0, 32)));

        return isValid;
    }

    public String toEventId()
    {
        return uuid;
    }

    public boolean equals(Object obj)
    {
        boolean isEqual = obj instanceof TaskID;
        if (isEqual)
        {
            TaskID otherId = (TaskID) obj;
            // Two TaskIDs are equal when their id strings match exactly, case included, which
            // agrees with hashCode using the same string.
            isEqual = (otherId != null) &&
                    ((otherId.uuid != null) && otherId.uuid.equals(uuid));
        }
        return isEqual;
    }

    public int hashCode()
    {
        return uuid.hashCode();
    }



   //--------------------------------------------------------------------------
   //Local Variables
   //--------------------------------------------------------------------------
    String uuid;
}
