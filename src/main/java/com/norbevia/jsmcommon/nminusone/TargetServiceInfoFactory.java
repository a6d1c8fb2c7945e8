package com.norbevia.jsmcommon.nminusone;

import java.util.ArrayList;
import java.util.List;

/**
 * A factory that converts a target info string into TargetServiceInfo objects.
 * 
 * The target info string is formatted as follows:
 * 
 * <string>   ::= "<TargetServiceInfo>[;<TargetServiceInfo>]*"
 * <TargetServiceInfo> ::= "serviceName=<name>[,serverGroup=<group>][,numThreads=<n>]"
 * 
 * Keys are matched case-insensitively; entries without a serviceName are skipped.
 */
public class TargetServiceInfoFactory
{   
	public static final String SERVICE_NAME = "serviceName";
	public static final String SERVER_GROUP = "serverGroup";
	public static final String NUM_THREADS = "numThreads";
	public static final int DEFAULT_NUM_THREADS = 2;

	/**
	 * Gets the TargetServiceInfo array parsed from the infoString
	 * @param infoString TargetServiceInfo string
	 * @return TargetServiceInfo array
	 */
	public static TargetServiceInfo[] getTargetServiceInfo(String infoString)
	{
		List<TargetServiceInfo> infosList = new ArrayList<TargetServiceInfo>();

		// A null infoString throws. An entry without a serviceName yields null and is dropped, so
		// "serviceName=a;;serviceName=b" gives two infos.
		String[] infos = infoString.split(";");
		for(int i=0; i<infos.length; i++)
		{
			TargetServiceInfo tsi = getOneTargetServiveInfo(infos[i]);
			if(tsi != null)
    			infosList.add(tsi);
		}
    
		return infosList.toArray(new TargetServiceInfo[infosList.size()]);
	}

	/**
	 * Gets the one TargetServiceInfo instance from the one param string 
	 * @param oneInfoString a substring of the TargetServiceInfo string
	 * @return TargetServiceInfo instance
	 */
	private static TargetServiceInfo getOneTargetServiveInfo(String oneInfoString)
	{
		String serviceName = null;
		String serverGroup = "";
		int numThreads = DEFAULT_NUM_THREADS;
        
		String[] params = oneInfoString.split(",");
		for(int i=0; i<params.length; i++)
		{
			// Only pairs with exactly one '=' and a non-empty value count. "numThreads=" splits to
			// one element and "a=b=c" to three, so both are ignored.
			String[] param = params[i].split("=");
			if (param.length == 2)
			{
				param[0] = param[0].trim();
				param[1] = param[1].trim();
				// When a key repeats, the later value wins.
				if(param[0].equalsIgnoreCase(SERVICE_NAME))
					serviceName = param[1];
				else if (param[0].equalsIgnoreCase(SERVER_GROUP))
					serverGroup = param[1];
				else if (param[0].equalsIgnoreCase(NUM_THREADS))
				{
					// A non-numeric value such as "x" keeps the previous count, which is 2 unless
					// set earlier in the entry.
					if(param[1] != null)
						try { numThreads = Integer.valueOf(param[1]); } catch (NumberFormatException e) { };
				}
			}
		}

		TargetServiceInfo tsi = null;
		if(serviceName != null)
		{ 
			tsi = new TargetServiceInfo(serviceName, serverGroup, numThreads);
		}

		return tsi;
	}
}
