package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.ArchiveDescriptor;
import com.norbevia.developer.schemas.bibus._3.AsynchOption;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionInt;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.DeploymentImportRule;
import com.norbevia.developer.schemas.bibus._3.DeploymentObjectInformation;
import com.norbevia.developer.schemas.bibus._3.DeploymentOptionSearchPathSingleObjectArray;
import com.norbevia.developer.schemas.bibus._3.GenericOptionBoolean;
import com.norbevia.developer.schemas.bibus._3.Guid;
import com.norbevia.developer.schemas.bibus._3.IndexTerm;
import com.norbevia.developer.schemas.bibus._3.MemoPart;
import com.norbevia.developer.schemas.bibus._3.MemoPartComposite;
import com.norbevia.developer.schemas.bibus._3.MultilingualString;
import com.norbevia.developer.schemas.bibus._3.MultilingualToken;
import com.norbevia.developer.schemas.bibus._3.NameValue;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.PowerPlay8OptionAnyURI;
import com.norbevia.developer.schemas.bibus._3.PowerPlay8OptionEnum;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.RefProp;
import com.norbevia.developer.schemas.bibus._3.RunOption;
import com.norbevia.developer.schemas.bibus._3.RunOptionAnyURI;
import com.norbevia.developer.schemas.bibus._3.RunOptionEnum;
import com.norbevia.developer.schemas.bibus._3.RunOptionLanguageArray;
import com.norbevia.developer.schemas.bibus._3.RunOptionSaveAs;
import com.norbevia.developer.schemas.bibus._3.RunOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class OptionUtils {

    /**
     * Runs once, through m_instance, and builds the one shared separator. Separators are matched
     * by name, so equal-named instances count as well.
     */
    private OptionUtils()
    {
        runOptionsSeparatorOption = new GenericOptionBoolean();
        runOptionsSeparatorOption.setName(RUN_OPTIONS_SEPARATOR_NAME);
        
    }
    /**
	 * returns the run option that represents the seperator used for all bursting related run options
	 * @return
	 */
	public static Option getRunOptionsSeparatorOption()
	{
		// The same instance goes to every caller, so changing it affects every array that holds
		// it.
		return runOptionsSeparatorOption;
	}

    /**
     * Every option that is not an AsynchOption is dropped from the result. An existing
     * primaryWaitThreshold is kept and value is ignored. A null array yields only the new option.
     */
    public static Option[] addPrimaryWaitThreshhold(Option [] options, int value) {

        if(options == null)
            options = new Option[0];
        ArrayList<Option> optionList = new ArrayList<Option>() ;
        boolean foundWaitThreshhold=false;
        for(int i = 0; i< options.length; i++) {
            if(options[i] instanceof AsynchOption){
                AsynchOption aOption = (AsynchOption)options[i];
                if(aOption.getName().equals(AsynchOptionEnum.primaryWaitThreshold))
                    foundWaitThreshhold = true;
                optionList.add(options[i]);
            }
        }

        if(!foundWaitThreshhold)
        {
            AsynchOptionInt intOption = new AsynchOptionInt();
            intOption.setValue(value);
            intOption.setName(AsynchOptionEnum.primaryWaitThreshold);
            optionList.add(intOption);
        }

        return optionList.toArray(new Option[optionList.size()]);

    }

	/**
	 * Finds all of the run options in the array.
	 * @param options
	 * @return
	 */
	public static RunOption [] findRunOptions(Option [] options)
	{
		ArrayList<Option> rOptions = new ArrayList<Option>();
		if(options != null)
			for(int i = 0; i < options.length; i++)
				if(options[i] instanceof RunOption)
					rOptions.add(options[i]);
		return rOptions.toArray(new RunOption[rOptions.size()]);
	}

 	 /**
	 * Find a subset of options whose type is assignable to the class specified in typeClass
	 *
	 * @param options
	 * @param typeClass
	 * @return always a valid array, never null; either 0 length or with at least 1 member.
	 */
	public static Option [] findOptionsByType(Option [] options, Class typeClass)
	{
		Option [] ret_value = new Option[0];
		if(options != null) {
			ArrayList<Option> foundOptions = new ArrayList<Option>();
			int isz = options.length;
			for(int i=0; i < isz; i++)
				if((options[i]!= null) && typeClass.isAssignableFrom(options[i].getClass()))
					foundOptions.add(options[i]);
			ret_value = foundOptions.toArray(new Option[foundOptions.size()]);
		}
		return ret_value;
	}

	/**
	 * Find all options in an array which match the specified name in the option (not subattibutes (such as Language).  It works with any Option that
	 * has a method set and getName() for enums that are the class type associated with the option.
	 *
	 * @param options
	 * @param optionEnumName
	 * @return always a valid array, never null; either 0 length or with at least 1 member
	 */
	public static Option [] findAllOptionsWithNameEnum(Option [] options, Object optionEnumName)
	{
		Option [] ret_value = new Option[0];
		if(options != null) {
			ArrayList<Option> foundOptions = new ArrayList<Option>();
			int isz = options.length;
			for(int i=0; i < isz; i++)
			{
				if(checkOptionWithNameEnum(options[i],optionEnumName))
					foundOptions.add(options[i]);
			}
			ret_value = foundOptions.toArray(new Option[foundOptions.size()]);
		}
		return ret_value;
	}

	/**
	 * Return a subset of options with NameEnum,
	 * do not return the options with NameEnum optionEnumName
	 */
	 public static Option[] removeOptionsWithNameEnum(Option [] options, Object optionEnumName) {
        Option [] ret_value = options;
		if(options != null) {
			ArrayList<Option> foundOptions = new ArrayList<Option>();
			int isz = options.length;
			for(int i=0; i < isz; i++)
			{
				if(!checkOptionWithNameEnum(options[i], optionEnumName))
					foundOptions.add(options[i]);
			}
			ret_value = foundOptions.toArray(new Option[foundOptions.size()]);
		}
		return ret_value;
    }

	/**
	 * Finds the first instance of an Option in options which matches optionEnumName in the option (not subattributes) (such as Languages).
	 * It works with any Option that has a method set and getName(). The object optionEnumName needs to be a class has set and getName() that takes the object
	 * as a parameter.   It will work with any Option class so long it takes the exact same class as a parameter.  An example is run options
	 *
	 * @param options
	 * @param optionEnumName
	 * @return the option if found, null if not found
	 */
	public static Option findFirstOptionWithNameEnum(Option [] options, Object optionEnumName)
	{
		Option ret_value = null;
		if(options != null) {
			int isz = options.length;
			for(int i=0; (i < isz) && (ret_value == null); i++) {
				if(checkOptionWithNameEnum(options[i],optionEnumName))
					ret_value = options[i];
			}
		}
		return ret_value;
	}
	/**
	 * Matches only when the option has public setName taking exactly the enum's runtime class,
	 * plus getName. This stops, for example, a RunOptionEnum from matching an AsynchOption.
	 * Reflection failures count as no match.
	 */
	private static boolean checkOptionWithNameEnum(Option option, Object optionEnumName)
	{
		if ((option == null) || (optionEnumName == null)) {
			return false;
		}
		boolean ret_value = false;
		java.lang.reflect.Method setMethod = null;
		java.lang.reflect.Method getMethod = null;
		try
		{
			setMethod = option.getClass().getMethod("setName", optionEnumName.getClass());
			getMethod = option.getClass().getMethod("getName", null);
		}
		catch(NoSuchMethodException e)
		{
			//used here to change control flow.  eat it.
		}

		if ((setMethod != null) && (getMethod != null) ) {
			try {
				Object foundOptionEnumName = getMethod.invoke(option,null);
				if ((foundOptionEnumName != null) && foundOptionEnumName.equals(optionEnumName)) {
					ret_value = true;
				}
			} catch(InvocationTargetException e) {
				//eat InvocationTargetException
			} catch(IllegalAccessException e) {
				//eat IllegalAccessException
			}
		}
		return ret_value;
	}

	/**
	 * This method returns the name of the option such that it is unique across multiple types.
	 * This method will attempt to cast an object to whatever it is using a getName() method call locally.
	 * @param option
	 * @return the generic name of the option, never null, could return an empty string
	 */
    public static String getOptionNameWithClass ( Option option ) {
        // The key is the class name followed by the option name, for example the
        // RunOptionStringArray class name plus "outputFormat". Options without getName get only
        // the class name, so all of one such class share a key and collapse to one entry in a
        // merge.
        StringBuilder buffer = new StringBuilder();

        buffer.append(option.getClass().getName());
        buffer.append(getOptionName(option));

        return buffer.toString();
    }

	/**
	 * This method returns the name of the option such that it is not unique across multiple types.
	 * This method will attempt to cast an object to whatever it is using a getName() method call locally.
	 * @param option
	 * @return the generic name of the option, never null, could return an empty string
	 */
	public static String getOptionName(Option option) {
		String name = "";
    
    	if(option != null) {
			try {
				Method getName = option.getClass().getMethod("getName", null);
				Object nameEnum = getName.invoke(option, null);
				name = nameEnum != null ? nameEnum.toString() : name;
			} catch (NoSuchMethodException nsme) {
				// used here to change control flow
				SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.DEBUG, 
						I18NCode.MSG_NO_SUCH_METHOD_EXCEPTION);
			} catch (Exception e) {                         
				SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.DEBUG, 
						I18NCode.MSG_EXCEPTION_OCCURRED, new String[] { e.getMessage() });
			}
		}
		return name;
	}

	/**
	 * Simple way to concatenate an array of options
	 * @param options1
	 * @param options2
	 * @return the concatenated options, never null, could have 0 options in it.
	 */
	public static Option [] concatenateOptions(Option [] options1, Option [] options2)
	{
		final ArrayList<Option> mergedOptions = new ArrayList<Option>();

        if(options1 != null)
			mergedOptions.addAll(Arrays.asList(options1));
        if(options2 != null)
			mergedOptions.addAll(Arrays.asList(options2));

		return mergedOptions.toArray(new Option[0]);
	}

	/**
	 * Creates a set of options by taking the second array and replacing all matching options in the first array or appending
	 * them to the first array.
	 * @param lowOptions
	 * @param highOptions
	 * @return concatenated array of options, never null
	 */
	public static Option [] mergeOptions( Option [] lowOptions, Option [] highOptions ) {
		return mergeOptions( lowOptions, highOptions, false, false );
	}

	/**
	 * Creates a set of options by taking the second array and replacing all matching options in the first array or appending
	 * them to the first array.
	 * @param lowOptions
	 * @param highOptions
	 * @param check -  true if the output formats of the lowOptions are to be combined into those of the highOptions
	 * @return concatenated array of options, never null
	 */
	public static Option [] mergeOptions( Option [] lowOptions, Option [] highOptions, boolean check ) {
		return mergeOptions( lowOptions, highOptions, check, false );
	}

	/**
	 * Creates a set of options by taking the second array and replacing all matching options in the first array or appending
	 * them to the first array.
	 * @param lowOptions
	 * @param highOptions
	 * @param check -  true if the output formats of the lowOptions are to be combined into those of the highOptions
	 * @param joboptionFlag - true if the options is a job options
	 * @return concatenated array of options, never null
	 */
	public static Option [] mergeOptions( Option [] lowOptions, Option [] highOptions, boolean check, boolean joboptionFlag ) {

        // A separator in highOptions short-circuits everything: high and low are concatenated with
        // high first and returned unmerged, since mergeOptionsAfter returns its input when
        // newOptions is null. Duplicates are kept, and check is ignored on this path.
        if(!joboptionFlag && highOptions != null) {
             int idx = idxRunOptionsSeparator(highOptions);
             if(idx < highOptions.length)
                return mergeOptionsAfter(concatenateOptions(highOptions, lowOptions), idx, null);
        }

        // A separator in lowOptions keeps everything up to and including it verbatim. Only the
        // part after it is merged with highOptions, always without the output-format check.
        if(!joboptionFlag && lowOptions != null) {
            int idx = idxRunOptionsSeparator(lowOptions);
            if(idx < lowOptions.length)
                return mergeOptionsAfter(lowOptions, idx, highOptions);
        }

	    if(check)
		   return mergeOptionsCheck(lowOptions, highOptions, joboptionFlag);
	    else
		   return  mergeOptionsNoCheck(lowOptions, highOptions);

	}

	/**
	 * Keys come from getOptionNameWithClass, so two options clash only when both class and name
	 * match. High wins, and within one array the first occurrence wins. The result comes from a
	 * HashMap, so input order is not kept and null entries are dropped. onlyHighOutputFormat (the
	 * job option flag) turns off output-format combining.
	 */
	private static Option[] mergeOptionsCheck( Option [] lowOptions, Option [] highOptions, boolean onlyHighOutputFormat) {
		String outputFormatKey = RunOptionStringArray.class.getName()+"outputFormat";
		boolean hasOutputSet = false;

		Map<String, Option> optionNameMap = new HashMap<String, Option>();
		if (highOptions != null) {
			for (Option option : highOptions) {
				if (option != null) {
					String optionKeyName = OptionUtils.getOptionNameWithClass(option);
					if (outputFormatKey.equals (optionKeyName))
						hasOutputSet = true;
					if (!optionNameMap.containsKey(optionKeyName))
						optionNameMap.put( optionKeyName, option );
				}
			}
		}

		if ( lowOptions != null ) {
			for ( Option option : lowOptions ) {
				if ( option != null ) {
					String optionKeyName = OptionUtils.getOptionNameWithClass( option );
					if(!onlyHighOutputFormat) {
						// The high outputFormat option is changed in place, so the caller's object
						// sees the combined list. Every low outputFormat option is folded in, not
						// just the first.
						if (hasOutputSet && outputFormatKey.equals (optionKeyName)){
						 	RunOptionStringArray outputFormatoption= ((RunOptionStringArray)(optionNameMap.get(optionKeyName)));
						 	String[] outputs = outputFormatoption.getValue();
						 	String[] taskoptionValue = ((RunOptionStringArray)option).getValue();
						 	String[] combinedOutputFormats = combineArrays(outputs, taskoptionValue);
						 	outputFormatoption.setValue(combinedOutputFormats);
					 	}
					}
					if ( !optionNameMap.containsKey( optionKeyName ) )
						optionNameMap.put( optionKeyName, option );
				}
			}
		}
		return optionNameMap.values().toArray( new Option[optionNameMap.size()] );
	}

	/**
	 * Entries of second come first, then entries of first that second lacks. Example: first
	 * ["PDF","CSV"] and second ["HTML","PDF"] give ["HTML","PDF","CSV"]. Duplicates already inside
	 * second are kept.
	 */
	private static String[] combineArrays(String[] first, String[] second){
		int total = first.length + second.length;
		List<String> both = new ArrayList<String>(first.length + second.length);
		for (int i = 0; i< second.length; i++){
			both.add(second[i]);
		}
		for (int i = 0; i< first.length; i++){
			if (!both.contains(first[i])){
				both.add(first[i]);
			}
		}
		return both.toArray(new String[both.size()]);
	}

	/**
	 * Same keying as mergeOptionsCheck: high wins, the first duplicate wins, nulls are dropped and
	 * order is lost.
	 */
	private static Option[] mergeOptionsNoCheck( Option [] lowOptions, Option [] highOptions) {
		Map<String, Option> optionNameMap = new HashMap<String, Option>();
		if (highOptions != null) {
			for (Option option : highOptions) {
				if (option != null) {
					String optionKeyName = OptionUtils.getOptionNameWithClass(option);
					if (!optionNameMap.containsKey(optionKeyName))
						optionNameMap.put( optionKeyName, option );
				}
			}
		}

		if ( lowOptions != null ) {
			for ( Option option : lowOptions ) {
				if ( option != null ) {
					String optionKeyName = OptionUtils.getOptionNameWithClass( option );
					if ( !optionNameMap.containsKey( optionKeyName ) )
						optionNameMap.put( optionKeyName, option );
				}
			}
		}
		return optionNameMap.values().toArray( new Option[optionNameMap.size()] );
	}

   /**
    * Entries 0..idx, the separator included, pass through untouched. Only entries after idx are
    * merged, and newOptions wins over them by key. Example: [a, SEP, b] at idx 1 keeps [a, SEP]
    * and merges [b] with newOptions.
    */
   private static Option[] mergeOptionsAfter(Option[] options, int idx, Option[] newOptions)
    {
        if(newOptions == null)
            return options;

        Option[] highOptions= Arrays.copyOfRange(options, 0, idx+1);
        Option[] lowOptions = null;
        if((idx+1) < options.length)
            lowOptions = Arrays.copyOfRange(options, idx+1, options.length);

        return concatenateOptions(highOptions, mergeOptionsNoCheck(lowOptions, newOptions));
    }

    /**
     *
     * @param options
     * @return  the index of the run option that holds the options seperator.  if the option is not present in the array, then the size is returned
     */
   public static int idxRunOptionsSeparator(Option[] options)
    {
       for(int i = 0; i < options.length; i++) {
            if(options[i] instanceof GenericOptionBoolean)
                if(( (GenericOptionBoolean)options[i]).getName().equals(RUN_OPTIONS_SEPARATOR_NAME))
                    return i;

       }
        return options.length;
    }

    /**
     * Removes unnecessary separators. Useful to call at the end of option merge operations
     *
     * @param options
     * @return
     */
    public static Option[] cleanupRunOptionsSeparator(Option[] options) {
        options = OptionUtils.removeOption(options, OptionUtils.getRunOptionsSeparatorOption());
        return mergeOptionsNoCheck(null, options);
    }

    /**
     * This method will return the subset of options which are RunOption, if the input options array
     * was null, a valid empty array is returned.
     * null arrays will not be returned.
     * @param options to process
     * @return the array of run options.
     */
    public static RunOption [] stripOptions(Option [] options)
    {
        ArrayList<Option> strippedOptions = new ArrayList<Option>();
        if(options != null)
            for(int i = 0; i < options.length; i++)
                if(options[i] instanceof RunOption)
                    strippedOptions.add(options[i]);

        return strippedOptions.toArray(new RunOption[0]);
    }

    /**
     * Removes the specified Option from the array.
     *
     * @param options
     * @param optionToRemove
     * @return
     */
    public static Option [] removeOption(Option [] options, Option optionToRemove) {
        if (optionToRemove == null) return options;

        ArrayList<Option> amendedOptions = new ArrayList<Option>();

        String name = getOptionNameWithClass(optionToRemove);
        for (Option option : options)
            if (!name.equals(getOptionNameWithClass(option)))
                amendedOptions.add(option);

        return amendedOptions.toArray(new Option[amendedOptions.size()]);
    }

    /**
     * Removes the first option with the specified name from the array.
     *
     * @param options
     * @param name
     * @return
     */
    public static Option [] removeOption(Option [] options, String name) {
        int i=0;
        for(; i<options.length; ++i) {
            if(OptionUtils.getOptionName(options[i]).equals(name))
                break;
        }

        if(i < options.length) {
            ArrayList opts = new ArrayList(Arrays.asList(options));
            opts.remove(i);
            options = (Option[]) opts.toArray(new Option[opts.size()]);
        }
        return options;
    }
    
    /**
     * Gets the Event ID from the option array.
     * 
     * @param options
     * @return
     */
    public static String extractEventIDfromOptions(Option[] options) {
        String eventID = null;
        Option o = OptionUtils.findFirstOptionWithNameEnum(options, AsynchOptionEnum.runContext);
        if(o != null && o instanceof AsynchOptionStringArray) {
        	AsynchOptionStringArray aosa = (AsynchOptionStringArray)o;
        	String ids[] = aosa.getValue();
        	if(ids != null && ids.length > 0) {
        		eventID = ids[ids.length-1];
        	}
        }
        return eventID;
    }
    
    /**
     * gets the value of an Option as a String using reflection
     *
     * @param option
     * @return
     */
	public static String getOptionValue(Option option) {

		if(option == null) {
			throw new IllegalArgumentException("Option may not be null.");
		}

		try {
			// try to get a boolean value
			Method method = null;
			try {
				method = option.getClass().getMethod("isValue", null);
				Boolean b = (Boolean) method.invoke(option, null);
				return b.toString();
			} catch (NoSuchMethodException e) {
				// fall through to  handle the other types
			}

			// try to get a string value
			try {
				method = option.getClass().getMethod("getValue", null);
				Object value = method.invoke(option, null);
				if (method.getReturnType().isArray()) {
					return processOptionArrray(value);
				}
				return processOption(method, value);
			} catch (NoSuchMethodException e) {
				// There are occasions when getValue will not exist if there is only one value for the
				// Option. RunOptionSaveAs will fall into this category. Don't bubble the exception
				if (option instanceof RunOptionSaveAs) {
					StringBuffer buffer = new StringBuffer();
					RunOptionSaveAs rosa = (RunOptionSaveAs) option;
					if (rosa.getParentSearchPath() != null) {
						buffer.append(rosa.getParentSearchPath());
					}
					if (rosa.getObjectClass() != null) {
						buffer.append(",").append(rosa.getObjectClass());
					}
					MultilingualToken[] names = rosa.getObjectName();
					for (int i = 0; names != null && i < names.length; i++) {
						buffer.append(",").append("\"").append(names[i].getLocale()).append(",")
							  .append(names[i].getValue()).append("\"");
					}
					return buffer.toString();
				}
			}
		} catch (Exception e) {
			SDSLogger.getLogger(JSMCommonCategory.TRACE).debug("[" + e.getClass() + "] Error resolving option value for class [" + option.getClass() + "] : " + e.getMessage());
		}
		return "";
	}

	/**
	 * Items are comma-joined. Pair types are quoted, for example NameValue items (a,1),(b,2) give
	 * "a,1","b,2". RefProp gives "refName;p1,p2", and IndexTerm joins locale,value pairs with ';'.
	 * A null item throws, and getOptionValue turns that into "".
	 */
	private static String processOptionArrray(Object option) {
		StringBuffer buffer = new StringBuffer();
		for (int j = 0; j < Array.getLength(option); j++) {
			if (j != 0) {	// add a leading comma
				buffer.append(",");
			}
			Object item = Array.get(option, j);
			if (item.getClass().equals(RefProp.class)) {
				RefProp rProp = (RefProp)item;
				buffer.append("\"").append(rProp.getRefPropName()).append(";");
				PropEnum[] props = rProp.getProperties();
				for (int k = 0; k < props.length; k++) {
					if (k != 0) {
						buffer.append(",");
				}
				buffer.append(props[k].toString());
				}
				buffer.append("\"");
			} else if (item.getClass().equals(NameValue.class)) {
				// each NameValue is wrapped in quotes as "name,value"
				NameValue nv = (NameValue)item;
				buffer.append("\"").append(nv.getName()).append(",").append(nv.getValue()).append("\"");
			} else if (item.getClass().equals(MultilingualString.class)) {
				MultilingualString mString = (MultilingualString)item;
				buffer.append("\"").append(mString.getLocale()).append(",").append(mString.getValue()).append("\"");
			} else if (item.getClass().equals(IndexTerm.class)) {
				IndexTerm term = (IndexTerm)item;
				MultilingualString[] terms = term.getValue();
				buffer.append("\"");
				for (int k = 0; k < terms.length; k++) {
					if (k != 0) buffer.append(";");
					buffer.append(terms[k].getLocale()).append(",");
					buffer.append(terms[k].getValue());
				}
				buffer.append("\"");
			} else if (item.getClass().equals(DeploymentObjectInformation.class)) {
				DeploymentObjectInformation doi = (DeploymentObjectInformation) item;
				buffer.append("\"").append(doi.getDefaultName()).append(",");
				buffer.append(doi.getObjectClass()).append(",");
				buffer.append(doi.getSearchPath()).append("\"");
			} else if (item.getClass().equals(DeploymentOptionSearchPathSingleObjectArray.class)) {
				DeploymentOptionSearchPathSingleObjectArray doi = (DeploymentOptionSearchPathSingleObjectArray) item;
				buffer.append("\"").append(doi.getName());
				SearchPathSingleObject[] sp = doi.getValue();
				for (int i=0; i<sp.length; i++) {
					buffer.append(",").append(sp[i].get_value());
				}
				buffer.append("\"");
			} else if (item.getClass().equals(DeploymentImportRule.class)) {
				DeploymentImportRule doi = (DeploymentImportRule) item;
				buffer.append("\"").append(doi.getName()).append(",");
				buffer.append(doi.getArchiveSearchPath()).append("\"");
			} else {
				buffer.append(item.toString());
			}
		}
		return buffer.toString();

	}

	private static String processOption(Method method, Object option) {
		StringBuffer buffer = new StringBuffer();
		if(option == null) {
			return buffer.toString();
		} else if (option instanceof Calendar) {
			// Date.toString uses the JVM default time zone.
			buffer.append(((Calendar)option).getTime().toString());
		} else if (option instanceof Guid) {
			buffer.append(((Guid)option).get_value());
		} else if (option instanceof ArchiveDescriptor) {
			ArchiveDescriptor ad = (ArchiveDescriptor)option;
			buffer.append("\"").append("burstKey").append(",").append(ad.getBurstKey()).append("\"").append(",");
			buffer.append("\"").append("filename").append(",").append(ad.getFilename()).append("\"");
		} else if (option instanceof MemoPartComposite) {
			// TO DO : find some way of decoding this array which will make the strings unique
			MemoPartComposite mpc = (MemoPartComposite) option;
			buffer.append(mpc.getContentDisposition()).append(",");
			buffer.append(mpc.getContentType()).append(",");
			MemoPart[] parts = mpc.getParts();
			buffer.append("\"");
			for (int i =0; i<parts.length; i++) {
				if (i != 0)
					buffer.append(",");
				buffer.append(parts[i].toString());
			}
			buffer.append("\"");
		} else if (option != null) {
			buffer.append(option.toString());
		}
		return buffer.toString();
	}

	/**
	 * Adds temporary object location (outputLocation) run option
	 *
	 * @param options
	 * @param tempObjectLocation
	 * @return
	 */
	public static Option[] addTemporaryObjectLocationRunOption(Option[] options, String tempObjectLocation)
	{
		// Adds outputLocation only when no option of that name exists; an existing value is never
		// overwritten. A null location returns the input array itself.
		Option[] newOptions = options;
		if (tempObjectLocation != null) {
			RunOptionAnyURI tempObjectLocationOption = new RunOptionAnyURI();
			tempObjectLocationOption.setName(RunOptionEnum.outputLocation);
			tempObjectLocationOption.setValue(tempObjectLocation);
			if (newOptions == null) {
				newOptions = new Option[1];
				newOptions[0] = tempObjectLocationOption;
			} else if (null == OptionUtils.findFirstOptionWithNameEnum(options, RunOptionEnum.outputLocation)) {
				newOptions = OptionUtils.concatenateOptions(options, new Option[]{tempObjectLocationOption});
			}
		}
		return newOptions;
	}
	
	/**
	 * Adds temporary object location (outputLocation) PPES run option
	 *
	 * @param options
	 * @param tempObjectLocation
	 * @return
	 */
	public static Option[] addTemporaryObjectLocationPPESRunOption(Option[] options, String tempObjectLocation)
	{
		// Same rules as addTemporaryObjectLocationRunOption, using the PowerPlay8 name.
		Option[] newOptions = options;
		if (tempObjectLocation != null) {
			PowerPlay8OptionAnyURI tempObjectLocationOption = new PowerPlay8OptionAnyURI();
			tempObjectLocationOption.setName(PowerPlay8OptionEnum.outputLocation);
			tempObjectLocationOption.setValue(tempObjectLocation);
			if (newOptions == null) {
				newOptions = new Option[1];
				newOptions[0] = tempObjectLocationOption;
			} else if (null == OptionUtils.findFirstOptionWithNameEnum(options, PowerPlay8OptionEnum.outputLocation)) {
				newOptions = OptionUtils.concatenateOptions(options, new Option[]{tempObjectLocationOption});
			}
		}
		return newOptions;
	}	
	/**
	 * Adds temporary object language run option
	 * 
	 * @param options
	 * @param tempObjectLocale
	 * @return
	 */
	public static Option[] addTemporaryObjectLanguageRunOption(Option[] options, String[] tempObjectLocale)
	{
		// Same rules for outputLocale: a present option is kept as is.
		Option[] newOptions = options;
		if (tempObjectLocale != null) {
			RunOptionLanguageArray tempObjectLanguageOption = new RunOptionLanguageArray();
			tempObjectLanguageOption.setName(RunOptionEnum.outputLocale);
			tempObjectLanguageOption.setValue(tempObjectLocale);
			if (newOptions == null) {
				newOptions = new Option[1];
				newOptions[0] = tempObjectLanguageOption;
			} else if (null == OptionUtils.findFirstOptionWithNameEnum(options, RunOptionEnum.outputLocale)) {
				newOptions = OptionUtils.concatenateOptions(options, new Option[]{tempObjectLanguageOption});
			}
		}
		return newOptions;
	}
	
	/**
	 * Remove duplicated locale
	 * 
	 * @param origLocale
	 * @return
	 */
	public static String[] removeDuplicatedLocale(String[] origLocale) {
		if (origLocale == null)
			return null;
		HashSet<String> tempLocale = new LinkedHashSet<String>();
		for (String locale : origLocale) {
			if (!tempLocale.contains(locale))
				tempLocale.add(locale);
		}
		return tempLocale.toArray(new String[tempLocale.size()]);
	}
	
	/**
	 * Check the run option, if there are some duplicated setting, get rid of them
	 * 
	 * @param options
	 */
	public static Option[] checkLanguageArrayRunOption(Option[] options) {
		//extract out the outputLocale run option
		Option languageRunOption = findFirstOptionWithNameEnum(options, RunOptionEnum.outputLocale);
		if (languageRunOption != null) {
			//get language string value
			String outputLocale = OptionUtils.getOptionValue(languageRunOption);
			String[] origLocale = outputLocale.split(",");
			String[] tempLocale = removeDuplicatedLocale(origLocale);
			if (origLocale.length != tempLocale.length) {
				//there are some duplicated string in the array
				//remove original one first
				options = removeOption(options, languageRunOption);
				//add new one
				options = addTemporaryObjectLanguageRunOption(options, tempLocale);
			}			
		}
		return options;
	}

    /**
     * determines if the supplied option has the name supplied and value set to true
     * @param option
     * @param name
     * @return true if the option has the specific name and is true
     */
    public static boolean isTrue(Option option, String name) {

        GenericOptionBoolean boolOption =  (option instanceof GenericOptionBoolean) ? (GenericOptionBoolean)option : null;

        return  boolOption != null &&  name.equals(boolOption.getName()) && boolOption.isValue();
    }

	private static String RUN_OPTIONS_SEPARATOR_NAME = "http://developer.norbevia.com/ceba/constants/jsmOptionEnum#runOptionsSeparator";
	private static GenericOptionBoolean runOptionsSeparatorOption = null;
	// must follow the fields above: the constructor initializes runOptionsSeparatorOption
	public static OptionUtils m_instance = new OptionUtils();
	private static final String COMMA = ",";
	private static final String QUOTE = "\"";
	private static final String SEMI = ";";

}
