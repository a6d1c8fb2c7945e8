/*
 * Reads size limits from configuration and measures the data carried by Output,
 * MemoPartMIMEAttachment and DocumentContent objects so callers can compare the two. Limits are
 * configured in megabytes and converted to bytes before checkSize compares them with a size in
 * bytes. A limit of zero or below means no limit.
 */
package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.DocumentContent;
import com.norbevia.developer.schemas.bibus._3.MemoPartMIMEAttachment;
import com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp;
import com.norbevia.developer.schemas.bibus._3.Output;
import com.norbevia.jsmcommon.property.CRNProperties;

import java.math.BigInteger;

public class DataSizeChecker
{

    /**
     * 2^20 bytes, the factor used to turn megabyte limits into bytes.
     */
    public static final int MEGABYTE_IN_BYTES = 1048576;
    /**
     * Upper clamp for configured limits in megabytes.
     */
    private static final double HIGH_LIMIT_MB = 2047.0;

    /**
     * Retrieve a data size limit property value, in MB
     * @param propertyName name of the property containing the Data Size limit
     * @return size limit stored in property, or 0 if it wasn't specified.
     */
    public static double getPropertySizeLimitValue(String propertyName)
    {
        // 0 means no limit
        Double limit = 0.0;

        try
        {            
            // Any exception from the lookup or from parsing is caught below and leaves the default
            // 0; for example, "abc" throws NumberFormatException.
            String limit_string = CRNProperties.getInstance().getProperty(propertyName);
            
            if(limit_string!=null)
            {
            	limit = Double.valueOf(limit_string);
                                
                // Clamps the value to the range 0 to 2047; for example, "-5" gives 0 and "4096"
                // gives 2047.
                if(limit < 0.0)
                {
                	limit = 0.0; //assume negative value means zero, will disable limits
                }
                else if(limit > HIGH_LIMIT_MB)
                {
                	limit = HIGH_LIMIT_MB;
                }
            }
        }
        catch (Exception e)
        {   // ignore, return default value
        }
        return limit;
    }

    public static BigInteger getAgentConditionDataSize()
    {
        CRNProperties theProperties = CRNProperties.getInstance();

        int agentConditionSizeLimitMB = theProperties.getIntProperty("asMaximumAgentConditionSize", 15);

        // The long literal makes the multiplication 64-bit; the default of 15 MB gives 15728640
        // bytes.
        return BigInteger.valueOf(agentConditionSizeLimitMB * 1048576L);
    }

    public static boolean isAttachmentSizeOKASV(long size)
    {
        // Converts the megabyte limit to bytes and rounds it; for example, 2.5 becomes 2621440. An
        // unset property gives 0, which checkSize treats as unlimited.
        long sizeLimit = Math.round(1.048576E06D * getPropertySizeLimitValue("asMaximumEMailAttachmentSize"));
        return checkSize(size, sizeLimit);
    }

    public static boolean checkSize(long attachmentSize, long sizeLimit)
    {
        // The comparison is strict, so a size equal to the limit fails; for example, 2621440
        // against 2621440 returns false.
        return (sizeLimit <= 0L) || (attachmentSize < sizeLimit);
    }

    public static boolean hasData(Object obj)
    {
    	boolean hasData = false; 
    	
        // A null or any other type falls through to false, since instanceof is false for null.
        if (obj instanceof Output)
        {
        	Output output = (Output) obj;                         
            hasData = (output.getData() != null) && (output.getData().getValue().length > 0);
        }
        else if (obj instanceof MemoPartMIMEAttachment)
        {
            MemoPartMIMEAttachment mpma = (MemoPartMIMEAttachment) obj;
            hasData = (mpma.getData() != null) && (mpma.getData().length > 0);
        }
        else if (obj instanceof DocumentContent)
        {
            DocumentContent docContent = (DocumentContent) obj;
            hasData = (docContent.getData() != null) && (docContent.getData().getValue().length > 0);
        }                  
        
        return hasData;
    }

    public static long getObjectSize(Object obj)
    {
    	long size = 0L;
    	
    	if (obj instanceof Output)
        {
    		Output output = (Output) obj;    	
    		size = getSize(output.getDataSize());
        }
        else if (obj instanceof MemoPartMIMEAttachment)
        {
            MemoPartMIMEAttachment mpma = (MemoPartMIMEAttachment) obj; 
            BigInteger biSize = mpma.getDataSize();
            
            // A missing or zero declared size falls back to the length of the attachment bytes, or
            // 0 when those are null. The other two types rely only on their declared size.
            if (biSize == null || biSize.equals(BigInteger.ZERO))
            {
            	byte[] data = mpma.getData();
                size = (data != null) ? data.length : 0; 
            }
            else
            {
                size = biSize.longValue(); 
            }
        }
        else if (obj instanceof DocumentContent)
        {
            DocumentContent docContent = (DocumentContent) obj;
            size = getSize(docContent.getDataSize());
        }             
        
        return size;
    }
  
    /**
     * Retrieves the size of the Dataset
     */
    public static long getSize(NonNegativeIntegerProp dataSizeProp)
    {
        long size = 0;                
        if (dataSizeProp != null)
        {
            BigInteger dataSizeBigInt = dataSizeProp.getValue();    
            if (dataSizeBigInt != null)
            {
                // BigInteger.longValue keeps only the low 64 bits for values beyond the long
                // range.
                size = dataSizeBigInt.longValue();
            }
        }      
        return size;
    }  
}
