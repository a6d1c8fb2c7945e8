package com.norbevia.jsmcommon.util;

import com.norbevia.developer.schemas.bibus._3.AgentDefinition;
import com.norbevia.developer.schemas.bibus._3.AncestorInfo;
import com.norbevia.developer.schemas.bibus._3.AnyTypeProp;
import com.norbevia.developer.schemas.bibus._3.AnyURIProp;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp;
import com.norbevia.developer.schemas.bibus._3.BaseParameter;
import com.norbevia.developer.schemas.bibus._3.BooleanProp;
import com.norbevia.developer.schemas.bibus._3.BoundRangeParmValueItem;
import com.norbevia.developer.schemas.bibus._3.ClassEnum;
import com.norbevia.developer.schemas.bibus._3.DateTimeProp;
import com.norbevia.developer.schemas.bibus._3.Guid;
import com.norbevia.developer.schemas.bibus._3.GuidProp;
import com.norbevia.developer.schemas.bibus._3.HierarchicalParmValueItem;
import com.norbevia.developer.schemas.bibus._3.LanguageProp;
import com.norbevia.developer.schemas.bibus._3.MultilingualString;
import com.norbevia.developer.schemas.bibus._3.MultilingualStringProp;
import com.norbevia.developer.schemas.bibus._3.Nil;
import com.norbevia.developer.schemas.bibus._3.NmtokenArrayProp;
import com.norbevia.developer.schemas.bibus._3.NmtokenProp;
import com.norbevia.developer.schemas.bibus._3.NonNegativeIntegerProp;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.OptionArrayProp;
import com.norbevia.developer.schemas.bibus._3.Output;
import com.norbevia.developer.schemas.bibus._3.ParameterCapabilityEnum;
import com.norbevia.developer.schemas.bibus._3.ParameterDataTypeEnum;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.ParameterValueArrayProp;
import com.norbevia.developer.schemas.bibus._3.ParmValueItem;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.SimpleParmValueItem;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringArrayProp;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.TokenProp;
import com.norbevia.developer.schemas.bibus._3.UnboundedEndRangeParmValueItem;
import com.norbevia.developer.schemas.bibus._3.UnboundedStartRangeParmValueItem;
import com.norbevia.developer.schemas.bibus._3.ValidateSeverityEnum;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.SDKClientException;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.tse.TaskID;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides utility functions that generally make it easier to work with the ObjectModel
 */
public class ObjectModelUtil {
    private static final HashMap m_severity_integer;

    static {
        // Ranks run from debug 0 to fatal 4. compareSeverity depends on this ascending order, so a
        // new severity must be inserted at its rank.
        m_severity_integer = new HashMap();
        m_severity_integer.put(SeverityEnum.debug, new Integer(0));
        m_severity_integer.put(SeverityEnum.info, new Integer(1));
        m_severity_integer.put(SeverityEnum.warn, new Integer(2));
        m_severity_integer.put(SeverityEnum.error, new Integer(3));
        m_severity_integer.put(SeverityEnum.fatal, new Integer(4));
    }

    // Utility class; not meant to be instantiated
    private ObjectModelUtil() {
        super();
    }

    public static final PropEnum[] PERMISSSION_PROPS = { PropEnum.defaultName, PropEnum.objectClass, PropEnum.searchPath,
            PropEnum.permissions };

    public static final String WRITE = "write";

    /** @return a SearchPathSingleObject constructed from value */
    public static SearchPathSingleObject makeSearPathSingleObject(String value) {
        SearchPathSingleObject sp = new SearchPathSingleObject();
        sp.set_value(value);
        return sp;
    }

    /** @return a NonNegativeIntegerProp constructed from value */
    public static NonNegativeIntegerProp makeNonNegIntegerProp(String value) {
        NonNegativeIntegerProp nnip = new NonNegativeIntegerProp();
        // value must be a decimal integer string. BigInteger throws NumberFormatException for
        // other text and NullPointerException for null, and nothing here rejects a negative
        // number.
        nnip.setValue(new BigInteger(value));
        return nnip;
    }

    /** @return a StringArrayProp constructed from value */
    public static StringArrayProp makeStringArrayProp(String[] value) {
        StringArrayProp sp = new StringArrayProp();
        sp.setValue(value);
        return sp;
    }

    /**
     * 
     * @param prop
     * @return false if the property is null, otherwise its value
     */
    public static boolean getBoolean(BooleanProp prop) {
        return (prop != null) ? prop.isValue() : false;
    }

    /** @return a BooleanProp constructed from the given parameter */
    public static BooleanProp makeBooleanProp(boolean value) {
        BooleanProp sp = new BooleanProp();
        sp.setValue(value);
        return sp;
    }

    /** @return a AnyTypeProp constructed from value */
    public static AnyTypeProp makeAnyTypeProp(String value) {
        AnyTypeProp sp = new AnyTypeProp();
        sp.setValue(value);
        return sp;
    }

    /** @return a ParameterValueArrayProp constructed from value */
    public static ParameterValueArrayProp makePVArrayProp(ParameterValue[] pvs) {
        ParameterValueArrayProp pvap = new ParameterValueArrayProp();
        // Unlike makeParameterArrayProp, null is replaced by an empty array here, so the property
        // value is never null.
        pvap.setValue((pvs == null) ? new ParameterValue[] {} : pvs);
        return pvap;
    }

    /**
     * @return NmTokenProp containing the given string value
     * @param value
     */
    public static NmtokenProp makeNMTokenProp(String value) {
        NmtokenProp prop = new NmtokenProp();
        prop.setValue(value);
        return prop;
    }

    /** @return an array of SearchPathSingleObjects constructed from value */
    public static SearchPathSingleObject[] makeSearchPathSingleObjects(String[] value) {
        // null gives an empty array. A null member gives an object whose value is null.
        if (value == null)
            return new SearchPathSingleObject[] {};

        SearchPathSingleObject[] paths = new SearchPathSingleObject[value.length];
        for (int i = 0; i < value.length; i++) {
            paths[i] = new SearchPathSingleObject();
            paths[i].set_value(value[i]);
        }
        return paths;
    }

    /** @return a SearchPathSingleObject constructed from value */
    public static SearchPathSingleObject makeSearchPath(String value) {
        SearchPathSingleObject sp = new SearchPathSingleObject();
        sp.set_value(value);
        return sp;
    }

    /** @return a AnyURIProp constructed from value */
    public static AnyURIProp makeAnyURIProp(String value) {
        AnyURIProp u = new AnyURIProp();
        u.setValue(value);
        return u;
    }

    /** @return a MultilingualStringProp holding value for the given locale */
    public static MultilingualStringProp makeMultiLingualProp(String value, Locale locale) {
        MultilingualStringProp u = new MultilingualStringProp();
        MultilingualString mls = new MultilingualString();
        // locale must not be null. Locale.toString gives the underscore form, e.g.
        // Locale.CANADA_FRENCH becomes "fr_CA".
        mls.setLocale(locale.toString());
        mls.setValue(value);
        u.setValue(new MultilingualString[] { mls });
        return u;
    }

    /** @return a BaseClassArrayProp constructed from bases */
    public static BaseClassArrayProp makeBaseClassArrayProp(BaseClass[] bases) {
        BaseClassArrayProp u = new BaseClassArrayProp();
        u.setValue(bases);
        return u;
    }

    /**
     * This will return a BaseClassArrayProp with one BaseClass in it. Useful when it expects an
     * array, but it is expected to have only 1 member or when no more is needed.
     * 
     * @param base
     * @return a BaseClassArrayProp constructed from one instance of a BaseClass
     */
    public static BaseClassArrayProp makeBaseClassArrayProp(BaseClass base) {
        BaseClassArrayProp u = new BaseClassArrayProp();
        u.setValue(new BaseClass[] { base });
        return u;
    }

    /** @return a TokenProp constructed from value */
    public static TokenProp makeTokenProp(String value) {
        TokenProp sp = new TokenProp();
        sp.setValue(value);
        return sp;
    }

    /**
     * @param searchPaths
     *            A group of agentDefinition search paths
     * 
     * @return a group of AgentDefinition objects with their search paths cast
     */
    public static AgentDefinition[] makeAgentDefinitions(String[] searchPaths) {
        // searchPaths must not be null. Each AgentDefinition carries only its search path.
        AgentDefinition[] objects = new AgentDefinition[searchPaths.length];
        for (int i = 0; i < searchPaths.length; i++) {
            objects[i] = new AgentDefinition();
            objects[i].setSearchPath(makeStringProp(searchPaths[i]));
        }
        return objects;
    }

    /**
     * @param searchPaths
     *            A group of arbitrary search paths
     * 
     * @return a group of Nil objects with their search paths cast
     */
    public static BaseClass[] makeNils(String[] searchPaths) {
        // searchPaths must not be null. Each Nil carries only its search path.
        BaseClass[] objects = new BaseClass[searchPaths.length];
        for (int i = 0; i < searchPaths.length; i++) {
            objects[i] = new Nil();
            objects[i].setSearchPath(makeStringProp(searchPaths[i]));
        }
        return objects;
    }

    /**
     * @param bases
     *            bases from which to get search path
     * 
     * @return a group of Nil objects with their search paths cast
     */
    public static BaseClass[] makeNils(BaseClass[] bases) {
        // bases and its members must not be null.
        BaseClass[] objects = new BaseClass[bases.length];
        for (int i = 0; i < bases.length; i++) {
            objects[i] = new Nil();
            objects[i].setSearchPath(bases[i].getSearchPath());
        }
        return objects;
    }
    
    public static GuidProp makeGuidProp(String value) {
        GuidProp guidProp = new GuidProp();
        // For null, the GuidProp is returned without a value rather than holding an empty Guid.
        if(value==null)return guidProp;
        Guid guid = new Guid(value);
        guidProp.setValue(guid);
        return guidProp;
    }
    
    public static String getGuidPropValue(GuidProp gProp) {
    	if(gProp==null) return null;
    	Guid g = gProp.getValue();
    	// Returns null if either the prop or its Guid is missing.
    	return (g != null) ? g.get_value() : null;
    }
    
    /**
     * @param value
     *            the search path to be used for the link
     * 
     * @return a BaseClassArrayProp whose BaseClass member is a Nil containing the
     *         given search path
     */
    public static BaseClassArrayProp makeLink(SearchPathSingleObject value) {
        BaseClassArrayProp bcap = new BaseClassArrayProp();
        // null, a null value or an empty path gives a property with no value assigned, not a link
        // to an empty path.
        if (value == null || value.get_value() == null || "".equals(value.get_value()))
            return bcap;

        BaseClass[] bases = new BaseClass[1];
        bases[0] = new Nil();
        bases[0].setSearchPath(ObjectModelUtil.makeStringProp(value.get_value()));
        bcap.setValue(bases);
        return bcap;
    }

    /** @return a OptionArrayProp constructed from value */
    public static OptionArrayProp makeOptionArrayProp(Option[] value) {
        OptionArrayProp prop = new OptionArrayProp();
        prop.setValue(value);
        return prop;
    }

    /** @return a ParameterValueArrayProp constructed from value */
    public static ParameterValueArrayProp makeParameterArrayProp(ParameterValue[] value) {
        ParameterValueArrayProp prop = new ParameterValueArrayProp();
        // null is passed through unchanged here.
        prop.setValue(value);
        return prop;
    }

    /** @return a StringProp constructed from value */
    public static StringProp makeStringProp(String value) {
        StringProp prop = new StringProp();
        prop.setValue(value);
        return prop;
    }

    /**
     * 
     * @param value
     * 
     * @return the search path of the BaseClass.
     */
    public static String getSearchPath(BaseClass value) {
        if (value != null)
            return getSearchPath(value.getSearchPath());
        else
            return null;
    }

    /**
     * 
     * @param value
     * 
     * @return search path value
     */
    public static String getSearchPath(SearchPathSingleObject value) {
        if (value != null) {
            return value.get_value();
        } else {
            return null;
        }
    }

    /**
     * Convert an array of search path objects into an array of search paths
     * 
     * @param value
     *            an array of SearchPathSingleObject
     * 
     * @return an array of String containing the search paths for the objects held in value
     */
    public static String[] getSearchPaths(SearchPathSingleObject[] value) {
        if (value == null)
            return new String[] {};
        String[] paths = new String[value.length];
        for (int i = 0; i < paths.length; i++) {
            // null members become "" so the result has the same length as the input.
            paths[i] = (value[i] != null) ? value[i].get_value() : "";
        }
        return paths;
    }

    /**
     * convenience method to extract just the string value from a StringProp
     * 
     * @param value
     *            a StringProp
     * 
     * @return a String
     */
    public static String getSearchPath(StringProp value) {
        if (value != null) {
            return value.getValue();
        } else {
            return null;
        }
    }

    /** @return a DateTimeProp constructed from time */
    public static DateTimeProp makeDateTimeProp(Calendar time) {
        DateTimeProp dtp = new DateTimeProp();
        dtp.setValue(time);
        return dtp;
    }

    /**
     * convenience method to extract a single string from a MultilingualString[]
     * 
     * @param ml_strings
     *            an array of MultilingualString objects
     * @param index
     *            the member of the array to retrieve
     * 
     * @return ml_strings[index].getValue() or null if either index is out of range or null
     */
    public static String getMultilingualString(MultilingualString[] ml_strings, int index) {
        // As with getBaseClass, only the upper bound is checked; index must not be negative.
        return ((ml_strings != null) && (ml_strings.length > index) && (ml_strings[index] != null) ? ml_strings[index]
                .getValue()
                : null);
    }

    /**
     * 
     * @param baseClasses
     *            BaseClassArrayProp
     * @param index
     *            int for location
     * 
     * @return baseClasses[index] or null if either index is out of range or null
     */
    public static BaseClass getBaseClass(BaseClassArrayProp baseClasses, int index) {
        BaseClass base = null;

        if (baseClasses != null && baseClasses.getValue() != null) {
            base = getBaseClass(baseClasses.getValue(), index);
        }

        return base;
    }

    /**
     * 
     * @param baseClasses
     *            array of BaseClass objects
     * @param index
     *            int for location
     * 
     * @return baseClasses[index] or null if either index is out of range or null
     */
    public static BaseClass getBaseClass(BaseClass[] baseClasses, int index) {
        BaseClass base = null;
        // Only the upper bound is checked, so index must not be negative.
        if (baseClasses != null && baseClasses.length > index) {
            base = baseClasses[index];
        }
        return base;
    }

    /**
     * convenience method to extract a search path from a BaseClassArrayProp
     * 
     * @param baseClasses
     *            a BaseClassArrayProp - base classes will normally contain links to referenced
     *            objects
     * @param index
     *            the member of the array to retrieve
     * 
     * @return a "storeID(<guid>)" path if the member has a store id, otherwise its search path, or
     *         null if either index is out of range or neither is set
     */
    public static SearchPathSingleObject getSearchPath(BaseClassArrayProp baseClasses, int index) {
        SearchPathSingleObject sp = null;

        BaseClass base = getBaseClass(baseClasses, index);

        if (base != null) {
            // The store id takes precedence over the search path. The search path is only used
            // when no usable store id is set, and an empty search path counts as unset.
            if (base.getStoreID() != null && base.getStoreID().getValue() != null
                    && !"".equals(base.getStoreID().getValue().get_value())) {
                sp = getSearchPath(base.getStoreID().getValue());
            } else if (base.getSearchPath() != null && base.getSearchPath().getValue() != null && !"".equals(base.getSearchPath().getValue())) {
                sp = new SearchPathSingleObject();
                sp.set_value(base.getSearchPath().getValue());
            }
        }

        return sp;
    }

    /**
     * 
     * @param baseClasses
     *            a BaseClassArrayProp
     * @param index
     *            the member of the array to retrieve
     * 
     * @return the ObjectModelClassEnum of baseClasses.getValue()[index] or null if either index is
     *         out of range or null
     */
    public static ObjectModelClassEnum getOMClass(BaseClassArrayProp baseClasses, int index) {
        ObjectModelClassEnum om_class = null;

        BaseClass base = getBaseClass(baseClasses, index);

        if (base != null) {
            om_class = ObjectModelClassEnum.getObjectModelClassEnum(base);
        }

        return om_class;
    }

    /**
     * 
     * @param prop
     *            an AnyURIProp
     * 
     * @return the String stored in the prop's value
     */
    public static String getUri(AnyURIProp prop) {
        String sp = null;
        // An empty URI is reported as null, the same as a missing one.
        if (prop != null && prop.getValue() != null && !"".equals(prop.getValue())) {
            sp = prop.getValue();
        }

        return sp;
    }

    /**
     * 
     * @param base
     * 
     * @return the search path in the object's ancestors that represents an agent definition
     *         search path. will be null if no such ancestor exists.
     */
    public static SearchPathSingleObject getAgentAncestorSp(BaseClass base) {
        SearchPathSingleObject sp = null;
        if (base != null && base.getAncestors() != null) {
            // When the ancestors property is present, its value array must be non-null.
            AncestorInfo[] ancestors = base.getAncestors().getValue();
            // There is no break, so when several ancestors match, the one nearest the end of the
            // array is returned.
            for (int i = 0; i < ancestors.length; i++) {
                if (isAgentSearchPath(ancestors[i].getSearchPath())) {
                    sp = makeSearPathSingleObject(ancestors[i].getSearchPath());
                }
            }
        }
        return sp;
    }

    public static boolean hasCapability(BaseParameter param, ParameterCapabilityEnum capability) {
        ParameterCapabilityEnum[] capabilities = param.getCapabilities();
        // param and capability must not be null; null capabilities on param give false.
        for (int i = 0; capabilities != null && i < capabilities.length; i++) {
            if (capability.equals(capabilities[i]))
                return true;
        }
        return false;
    }

    /**
     * Utility method to convert a ValidateSeverityEnum into a SeverityEnum
     * 
     * @param toConvert
     *            The ValidateSeverityEnum to be converted
     * 
     * @return The corresponding SeverityEnum value
     */
    public static SeverityEnum convert(ValidateSeverityEnum toConvert) {
        // null or an unmapped value returns null rather than a default severity.
        SeverityEnum senum = null;
        if (ValidateSeverityEnum.information.equals(toConvert)) {
            senum = SeverityEnum.info;
        } else if (ValidateSeverityEnum.error.equals(toConvert)) {
            senum = SeverityEnum.error;
        } else if (ValidateSeverityEnum.warning.equals(toConvert)) {
            senum = SeverityEnum.warn;
        }
        return senum;
    }

    /**
     * Utility method to convert a SeverityEnum into a ValidateSeverityEnum
     * 
     * @param toConvert
     *            the SeverityEnum to be converted
     * 
     * @return A ValidateSeverityEnum value
     */
    public static ValidateSeverityEnum convert(SeverityEnum toConvert) {
        // The mapping is lossy. debug and info both become information, and fatal becomes error,
        // so converting back gives info and error, not the original value. null or an unmapped
        // value returns null.
        ValidateSeverityEnum senum = null;
        if (SeverityEnum.debug.equals(toConvert)) {
            senum = ValidateSeverityEnum.information;
        } else if (SeverityEnum.info.equals(toConvert)) {
            senum = ValidateSeverityEnum.information;
        } else if (SeverityEnum.warn.equals(toConvert)) {
            senum = ValidateSeverityEnum.warning;
        } else if (SeverityEnum.error.equals(toConvert)) {
            senum = ValidateSeverityEnum.error;
        } else if (SeverityEnum.fatal.equals(toConvert)) {
            senum = ValidateSeverityEnum.error;
        }
        return senum;
    }

    /**
     * Compares two SeverityEnum objects.
     * 
     * @param toCheck
     *            the severity to be compared with the "reference" severity value
     * @param reference
     *            the severity used as the "reference" point for the comparison
     * 
     * @return negative value if toCheck is less severe than reference, 0 if the the same, or
     *         positive if toCheck is more severe.
     */
    public static int compareSeverity(SeverityEnum toCheck, SeverityEnum reference) {
        // Ranks come from m_severity_integer, so compareSeverity(error, warn) is 3 - 2 = 1. null
        // and unmapped values rank 0, the same as debug.
        return getSeverityInteger(toCheck) - getSeverityInteger(reference);
    }

    /**
     * 
     * @param severity
     * @return the <code>Integer</code> value for the specified severity.
     */
    private static int getSeverityInteger(SeverityEnum severity) {
        // null is handled here so that compareSeverity never throws, even when both arguments are
        // null.
        if (severity == null) {
            return 0;
        }
        Integer level = (Integer) m_severity_integer.get(severity);
        return (level != null) ? level.intValue() : 0;
    }

    /**
     * @param sp
     *            the search path in question
     * 
     * @return boolean indicating whether or not this search path is of the special form
     *         "storeID(<guid>)" which is sometimes used to represent a Link to a referenced object
     */
    public static boolean isStoreIDPath(String sp) {
        // Only the case-sensitive prefix is checked. Output of getSearchPath(Guid) always passes,
        // while "storeid(" does not.
        return (sp != null && sp.startsWith("storeID("));
    }

    public static SearchPathSingleObject getSearchPathFromGuid(String storeId) {
        Guid guid = new Guid();
        guid.set_value(storeId);
        // A null storeId ends up as storeID("") and is not rejected.
        return getSearchPath(guid);
    }

    /**
     * Returns a single object search path of this form: storeID(<guid>)
     * 
     * @param guid
     *            a guid for which a search path is desired
     * 
     * @return SearchPathSingleObject storing the search path string shown above.
     */
    public static SearchPathSingleObject getSearchPath(Guid guid) {
        SearchPathSingleObject spso = new SearchPathSingleObject();
        // The guid value is trimmed and wrapped in double quotes. A value of " x1 " gives
        // storeID("x1"), and a null guid or null value gives storeID("").
        spso.set_value("storeID(\""
                + ((guid != null) ? (guid.get_value() != null ? guid.get_value().trim() : "") : "")
                + "\")");
        return spso;
    }

    /**
     * Replaces, in place, the search path of every member of the given property with the
     * corresponding agent output path (see changeAgentpathsToAgentOutputPaths(String, String)).
     * 
     * @param searchPath
     * @param requiredFormat
     * @return the given property
     */
    public static BaseClassArrayProp changeAgentpathsToAgentOutputPaths(BaseClassArrayProp searchPath, String requiredFormat) {

        // null, an unset value or an empty array is returned as the same object. Otherwise the
        // members are modified in place and the same property is returned.
        if (searchPath == null || searchPath.getValue() == null || searchPath.getValue().length == 0) {
            return searchPath;
        }
        BaseClass[] link_array = searchPath.getValue();
        for (int i = 0; i < link_array.length; i++) {
            // Every member must carry a search path StringProp. Each member gets a fresh
            // StringProp holding the converted path.
            String sp = link_array[i].getSearchPath().getValue();
            String outputPath = changeAgentpathsToAgentOutputPaths(sp, requiredFormat);
            StringProp spsp = new StringProp();
            spsp.setValue(outputPath);
            link_array[i].setSearchPath(spsp);
        }
        return searchPath;

    }

    public static String changePathsToDefaultOutputPaths(String sp) {
        String result = sp;
        if (sp != null) {
            // A path containing "containsReferences" after its first character is left alone. This
            // means a path already built by getAgentStatePathFromAgentPath is not wrapped a second
            // time.
            if (sp.indexOf("containsReferences") > 0) {
                // bypass for url like this: //agentState[containsReferences(@seqNumber, "aa9e6450-ae91-11e4-96ab-97469af5bc29", true(),"aa9e6450-ae91-11e4-96ab-97469af5bc29" )]

            } else {
                // Example: "/content/report[@name='R']" becomes
                // "defaultOutput(/content/report[@name='R'])".
                result = "defaultOutput(" + sp + ")";
            }
        }

        return result;
    }

    /**
     * Changes an agent definition search path into the path of the last agent output of the
     * required format in the transient state folder:
     * sp --> '/transientStateFolder/agentState[containsReferences(@definition, sp)]/agentOutputHotList[last()]/output[@format='requiredFormat']'
     * Paths that already contain agentOutputHotList, and paths that are not agent paths, are
     * returned unchanged.
     * 
     * @param sp
     * @param requiredFormat
     * @return
     */
    public static String changeAgentpathsToAgentOutputPaths(String sp, String requiredFormat) {
        String result = sp;
        if (sp != null) {
            // The bypass only applies when "agentOutputHotList" occurs after the first character
            // (indexOf > 0). A path that is already an output path is returned unchanged, as is
            // any non-agent path.
            if (sp.indexOf("agentOutputHotList") > 0) {
                // bypass for url like this: //agentState[@agentDefinition="i0A3B30406EEF11D3BB12FD3435AD64EB"]agentOutputHotList[1]//history/outputs[1]/output[@format='cmis:documents']'
            } else if (isAgentSearchPath(sp)) {
                // Example with requiredFormat "PDF": "/content/agentDefinition[@name='A']" becomes
                // "/transientStateFolder/agentState[containsReferences(@definition,
                // /content/agentDefinition[@name='A'])]/agentOutputHotList[last()]/output[@format='PDF']".
                // requiredFormat is inserted between single quotes as is, so it must not contain
                // one.
                result = getAgentStatePathFromAgentPath(sp) + "/agentOutputHotList[last()]/output[@format='" + requiredFormat + "']";
            }
        }

        return result;
    }

    public static String getAgentStatePathFromAgentPath(String sp) {
        String result = sp;
        if (sp != null) {
            if (sp.indexOf("agentOutputHotList") > 0) {
                // bypass for url like this: //agentState[@agentDefinition="i0A3B30406EEF11D3BB12FD3435AD64EB"]agentOutputHotList[1]//history/outputs[1]/output[@format='cmis:documents']'
            } else if (isAgentSearchPath(sp)) {
                // The agent path is embedded unquoted as the second argument of
                // containsReferences. For example, "/content/agentDefinition[@name='A']" becomes
                // "/transientStateFolder/agentState[containsReferences(@definition,
                // /content/agentDefinition[@name='A'])]".
                result = "/transientStateFolder/agentState[containsReferences(@definition, " + sp + ")]";
            }
        }

        return result;

    }

    public static boolean isAgentSearchPath(String sp) {
        if (sp == null)
            return false;
        // This is a plain case-sensitive substring test, so any path mentioning agentDefinition
        // anywhere counts, agentDefinitionView included.
        return sp.indexOf("agentDefinition") != -1 || sp.indexOf("agentDefinitionView") != -1;
    }

    public static SearchPathSingleObject changeAgentpathsToAgentOutputPaths(SearchPathSingleObject path, String requiredFormat) {
        // Here a new SearchPathSingleObject is returned. Only null or empty input hands back the
        // argument itself.
        if (path == null || path.get_value() == null || path.get_value().length() == 0) {
            return path;
        }
        String newPath = changeAgentpathsToAgentOutputPaths(path.get_value(), requiredFormat);
        SearchPathSingleObject sp  = new SearchPathSingleObject();
        sp.set_value(newPath);
        return sp;
    }

    /**
     * Returns the use value of a parameter value item. For a bound range the start and end use
     * values are returned comma separated; for unbounded ranges the bound end is returned.
     * 
     * @param item
     * @return the use value, or null if the item is of no known type
     */
    public static String getParameterValue(ParmValueItem item) {
        String parmValue = null;
        // A bound range yields start and end joined by a comma, e.g. "1" and "5" give "1,5". A
        // null item, or one of no listed type, gives null.
        if (item instanceof BoundRangeParmValueItem) {
            String start = ((BoundRangeParmValueItem) item).getStart().getUse();
            String end = ((BoundRangeParmValueItem) item).getEnd().getUse();
            parmValue = start + "," + end;
        }
        if (item instanceof HierarchicalParmValueItem) {
            parmValue = ((HierarchicalParmValueItem) item).getValue().getUse();
        }
        if (item instanceof SimpleParmValueItem) {
            parmValue = ((SimpleParmValueItem) item).getUse();
        }
        if (item instanceof UnboundedEndRangeParmValueItem) {
            parmValue = ((UnboundedEndRangeParmValueItem) item).getStart().getUse();
        }
        if (item instanceof UnboundedStartRangeParmValueItem) {
            parmValue = ((UnboundedStartRangeParmValueItem) item).getEnd().getUse();
        }
        return parmValue;
    }

    /**
     * This utility function attempts to take an xml schema data type and infer the corresponding
     * ParameterDataTypeEnum.
     * 
     * In the case where it cannot manage the conversion, it simply returns ParameterDataTypeEnum.xsdString
     * 
     * @param metadataItemString
     *            the xml schema data type to convert
     * 
     * @return the corresponding enumeration item
     */
    public static ParameterDataTypeEnum getParameterType(String metadataItemString) {
        ParameterDataTypeEnum parameterType = null;
        // null or empty input returns null. Unrecognised non-empty input returns xsdString.
        if (metadataItemString == null || "".equals(metadataItemString))
            return parameterType;
        // compareToIgnoreCase == 0 is a whole-string, case-insensitive match, so "xs:date" never
        // matches "xs:dateTime" and the order of these tests does not matter.
        if (0 == metadataItemString.compareToIgnoreCase("memberUniqueName")
                || 0 == metadataItemString.compareToIgnoreCase("memberUniqueName"))
            parameterType = ParameterDataTypeEnum.memberUniqueName;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:string") || 0 == metadataItemString.compareToIgnoreCase("xsdString"))
            parameterType = ParameterDataTypeEnum.xsdString;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:int") || 0 == metadataItemString.compareToIgnoreCase("xsdInt"))
            parameterType = ParameterDataTypeEnum.xsdInt;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:float") || 0 == metadataItemString.compareToIgnoreCase("xsdFloat"))
            parameterType = ParameterDataTypeEnum.xsdFloat;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:credential") || 0 == metadataItemString.compareToIgnoreCase("credential"))
            parameterType = ParameterDataTypeEnum.credential;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:byte") || 0 == metadataItemString.compareToIgnoreCase("xsdByte"))
            parameterType = ParameterDataTypeEnum.xsdByte;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:decimal") || 0 == metadataItemString.compareToIgnoreCase("xsdDecimal"))
            parameterType = ParameterDataTypeEnum.xsdDecimal;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:double") || 0 == metadataItemString.compareToIgnoreCase("xsdDouble"))
            parameterType = ParameterDataTypeEnum.xsdDouble;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:long") || 0 == metadataItemString.compareToIgnoreCase("xsdLong"))
            parameterType = ParameterDataTypeEnum.xsdLong;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:short") || 0 == metadataItemString.compareToIgnoreCase("xsdShort"))
            parameterType = ParameterDataTypeEnum.xsdShort;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:time") || 0 == metadataItemString.compareToIgnoreCase("xsdTime"))
            parameterType = ParameterDataTypeEnum.xsdTime;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:unsignedByte") || 0 == metadataItemString.compareToIgnoreCase("xsdUnsignedByte"))
            parameterType = ParameterDataTypeEnum.xsdUnsignedByte;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:unsignedInt") || 0 == metadataItemString.compareToIgnoreCase("xsdUnsignedInt"))
            parameterType = ParameterDataTypeEnum.xsdUnsignedInt;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:unsignedLong") || 0 == metadataItemString.compareToIgnoreCase("xsdUnsignedLong"))
            parameterType = ParameterDataTypeEnum.xsdUnsignedLong;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:unsignedShort") || 0 == metadataItemString.compareToIgnoreCase("xsdUnsignedShort"))
            parameterType = ParameterDataTypeEnum.xsdUnsignedShort;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:duration") || 0 == metadataItemString.compareToIgnoreCase("xsdDuration"))
            parameterType = ParameterDataTypeEnum.xsdDuration;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:dateTime") || 0 == metadataItemString.compareToIgnoreCase("xsdDateTime"))
            parameterType = ParameterDataTypeEnum.xsdDateTime;
        else if (0 == metadataItemString.compareToIgnoreCase("xs:date") || 0 == metadataItemString.compareToIgnoreCase("xsdDate"))
            parameterType = ParameterDataTypeEnum.xsdDate;
        else
            parameterType = ParameterDataTypeEnum.xsdString;
        return parameterType;
    }

    /**
     * A family of utilities designed to return a prompt html control from an expected parameter
     * type.
     * 
     * @param paramDataType
     *            string representation of a data type as expected from a parameter
     * @param promptName
     *            the name of the prompt containing the parameter
     * 
     * @return a String describing an html prompt suitable for obtaining a parameter from the user
     *         via an HTML form interface
     */
    public static String getPromptType(String paramDataType, String promptName) {
        String promptType = null;
        // null or empty input returns null. Any unrecognised type, "xs:string" included, falls to
        // the multi-line text box at the end.
        if (paramDataType == null || "".equals(paramDataType))
            return promptType;

        // promptName is placed inside a single-quoted attribute without escaping, so it must not
        // contain an apostrophe.
        if (0 == paramDataType.compareToIgnoreCase("xsdString"))
            promptType = "<textBox required='true' multiLine='true' parameter='" + promptName + "'/>";
        else if ((0 == paramDataType.compareToIgnoreCase("xs:int") || 0 == paramDataType.compareToIgnoreCase("xsdInt")) ||
                (0 == paramDataType.compareToIgnoreCase("xs:float") || 0 == paramDataType.compareToIgnoreCase("xsdFloat")))
            promptType = "<textBox required='true' numbersOnly='true' parameter='" + promptName + "'/>";
        else if (0 == paramDataType.compareToIgnoreCase("memberUniqueName") || 0 == paramDataType.compareToIgnoreCase("memberUniqueName"))
            promptType = "<textBox required='true' parameter='" + promptName + "'/>";
        else if (0 == paramDataType.compareToIgnoreCase("xs:credential") || 0 == paramDataType.compareToIgnoreCase("credential"))
            promptType = "<selectDataSourceSignon required='true' parameter='" + promptName + "'/>";
        else if ((0 == paramDataType.compareToIgnoreCase("xs:byte") || 0 == paramDataType.compareToIgnoreCase("xsdByte")) ||
                (0 == paramDataType.compareToIgnoreCase("xs:decimal") || 0 == paramDataType.compareToIgnoreCase("xsdDecimal")) ||
                (0 == paramDataType.compareToIgnoreCase("xs:double") || 0 == paramDataType.compareToIgnoreCase("xsdDouble")) ||
                (0 == paramDataType.compareToIgnoreCase("xs:long") || 0 == paramDataType.compareToIgnoreCase("xsdLong")) ||
                (0 == paramDataType.compareToIgnoreCase("xs:short") || 0 == paramDataType.compareToIgnoreCase("xsdShort")) ||
                (0 == paramDataType.compareToIgnoreCase("xs:unsignedByte") || 0 == paramDataType.compareToIgnoreCase("xsdUnsignedByte")) ||
                (0 == paramDataType.compareToIgnoreCase("xs:unsignedInt") || 0 == paramDataType.compareToIgnoreCase("xsdUnsignedInt")) ||
                (0 == paramDataType.compareToIgnoreCase("xs:unsignedLong") || 0 == paramDataType.compareToIgnoreCase("xsdUnsignedLong")))
            promptType = "<textBox required='true' numbersOnly='true' parameter='" + promptName + "'/>";
        else if (0 == paramDataType.compareToIgnoreCase("xs:unsignedShort") || 0 == paramDataType.compareToIgnoreCase("xsdUnsignedShort"))
            promptType = "<textBox required='true' numbersOnly='true' parameter='" + promptName + "'/>";
        else if (0 == paramDataType.compareToIgnoreCase("xs:duration") || 0 == paramDataType.compareToIgnoreCase("xsdDuration"))
            promptType = "<selectInterval required='true' parameter='" + promptName + "'/>";
        else if (0 == paramDataType.compareToIgnoreCase("xs:dateTime") || 0 == paramDataType.compareToIgnoreCase("xsdDateTime"))
            promptType = "<selectDateTime required='true' parameter='" + promptName + "'/>";
        else if (0 == paramDataType.compareToIgnoreCase("xs:date") || 0 == paramDataType.compareToIgnoreCase("xsdDate"))
            promptType = "<selectDate required='true' parameter='" + promptName + "'/>";
        else if (0 == paramDataType.compareToIgnoreCase("xs:time") || 0 == paramDataType.compareToIgnoreCase("xsdTime"))
            promptType = "<selectTime required='true' parameter='" + promptName + "'/>";
        else
            promptType = "<textBox required='true' multiLine='true' parameter='" + promptName + "'/>";

        return promptType;
    }
    
    
	public static BaseClass getBaseClass(ContentManagerServiceClientPort contentManager, SearchPathSingleObject spso, PropEnum props[]) throws SDKClientException, EMFSecurityException{
		String searchPath = spso.get_value();
		return getBaseClass(contentManager, searchPath, props);
	}
	
	public static BaseClass getBaseClass(ContentManagerServiceClientPort contentManager, String searchPath, PropEnum props[]) throws SDKClientException, EMFSecurityException {
		BaseClass baseClass = null;
		// Query failures propagate as SDKClientException or EMFSecurityException. Only the first
		// result is used, however many match.
		BaseClass[] baseClasses = contentManager.query(
				new SearchPathMultipleObject(searchPath), props, new Sort[] {},
				new QueryOptions());
		// The first result must carry a search path property, and a result whose search path value
		// is null is reported as not found.
		if(baseClasses!=null && baseClasses.length>=1 && baseClasses[0].getSearchPath().getValue() != null)
			baseClass = baseClasses[0];

		return baseClass;
	}
    
	/**
	 * 
	 * @param baseClass
	 * @return the permisions set on this object or empty array if no permissions were set or there are no permissions.
	 */
	public static String[] getPermissions(BaseClass baseClass) {
		// baseClass must not be null. An unset property yields an empty array, never null.
		NmtokenArrayProp tokens = baseClass.getPermissions();
		String[] permissions=null;
		if(tokens!=null && tokens.getValue()!=null)
			permissions = tokens.getValue();
		else
			permissions = new String[0];
		return permissions;
	}

	public static String getOutputName(Output output)
	{
		if (output == null)
		{
			return null;
		}
		StringBuffer nameBuffer = new StringBuffer();

		// lineage of report is found in ancestors array
		if (output.getAncestors() != null)
		{
			AncestorInfo[] info = output.getAncestors().getValue();
			// The search starts at the end of the ancestors array. The first report, report view,
			// query or analysis met there supplies the title, and the loop stops at that ancestor.
			for (int i = info.length - 1; i >= 0; i--)
			{
				ClassEnum classEnum = info[i].getObjectClass();
				if (ObjectModelClassEnum.REPORT.equals(classEnum) || ObjectModelClassEnum.REPORT_VIEW.equals(classEnum) || ObjectModelClassEnum.QUERY.equals(classEnum) || ObjectModelClassEnum.ANALYSIS.equals(classEnum))
				{
					nameBuffer.append(info[i].getTitle());
					break;
				}
			}
		}
		StringProp burstKey = output.getBurstKey();
		if (null != burstKey && null != burstKey.getValue() && burstKey.getValue().length() > 0)
		{
			// Example: title "Sales", burst key "East", locale "en-us" and format "PDF" give
			// "Sales East  en-us.PDF", with two spaces because both parts add one. Without a burst
			// key the result is "Sales en-us.PDF".
			nameBuffer.append(" ").append(burstKey.getValue()).append(" ");
		}
		LanguageProp localeProp = output.getLocale();
		if (null != localeProp && null != localeProp.getValue() && localeProp.getValue().length() > 0)
		{
			nameBuffer.append(" ").append(localeProp.getValue());
		}
		NmtokenProp formatToken = output.getFormat();
		if (null != formatToken && null != formatToken.getValue() && formatToken.getValue().length() > 0)
		{
			nameBuffer.append(".").append(formatToken.getValue());
		}
		return nameBuffer.toString();
	}
	
	/**
	 * Parameters are matched by name. Every entry of high replaces an entry of low with the same
	 * name. Within one array, the later duplicate wins. Neither array may contain null elements;
	 * either array itself may be null.
	 */
	public static ParameterValue[] mergeParameters(ParameterValue[] low, ParameterValue[] high) {
		Map paramMap = new HashMap();
		if(low!=null)
			for(int i=0; i<low.length; i++)
				paramMap.put(low[i].getName(), low[i]);
		if(high!=null)
			for(int i=0; i<high.length; i++)
				paramMap.put(high[i].getName(), high[i]);
		
		// The result comes out in HashMap order, not in input order. Callers must not rely on
		// position.
		return (ParameterValue[])paramMap.values().toArray(new ParameterValue[paramMap.size()]);
	}
	
	public static ParameterValue makeParameterValue(String name, String value) {
		ParameterValue pv = new ParameterValue();
		pv.setName(name);
		SimpleParmValueItem item = new SimpleParmValueItem();
		// The display text and the use value are the same string, and the parameter holds exactly
		// one item.
		item.setDisplay(value);
		item.setUse(value);
		pv.setValue(new ParmValueItem[]{item});
		return pv;
	}
	
	public static ParameterValue findParameter(ParameterValue[] values, String name) {
		// values and every name in it must be non-null. The match is case-sensitive and the first
		// one found is returned.
		for(int i=0; i!=values.length; i++)
			if(values[i].getName().equals(name))
				return values[i];
		return null;
	}
	
	public static String findEventIdFromHistoryPath(String historyPath) 
	{
		String eventId = null;
		try{
			if(historyPath == null)return eventId;
			
			String historyStr = null;
			// The "@eventID" search is case-sensitive. When it misses, index is -1, and
			// String.indexOf treats a negative start as 0. So the first '=' in the string is used:
			// "[@eventId='X1']" still yields X1.
			int index = historyPath.indexOf("@eventID");
			index = historyPath.indexOf("=", index);
			// A double quote anywhere after the '=' takes precedence. Single quotes are only
			// looked for when no double quote follows, so a single-quoted value followed later by
			// a double quote is read between the double quotes.
			int startIndex = historyPath.indexOf("\"", index);
			int endIndex;
			if(startIndex==-1){
				startIndex = historyPath.indexOf("'", index);
				endIndex = historyPath.indexOf("'", startIndex+1);
			}else{
				endIndex = historyPath.indexOf("\"", startIndex+1);
			}

			// With no quote at all, both indexes are -1, substring throws, and the catch below
			// takes over. Example: "//history[@eventID = 'X1']" gives the text between the single
			// quotes, trimmed to X1.
			historyStr =  historyPath.substring(startIndex+1,endIndex);
			
			eventId = historyStr.trim();
			TaskID taskID = new TaskID(eventId);
			eventId = taskID.getID();
			
		}catch(RuntimeException e){
			// This is the path for a bare id with no predicate around it, and for anything the
			// parse above could not handle.
			try{
				//maybe we have a guid
				TaskID taskId = new TaskID(historyPath);
				eventId = taskId.getID();
			}catch(RuntimeException e1){
				eventId = null;
			}
		}
		return eventId;
	}
	
	/**
	 * Prints the extracted id for sample paths covering quote styles, spacing around '=',
	 * attribute-name case, a bare id and paths without an eventID predicate.
	 */
	public static void main(String[] args){
		String[] trials = {
			"//history[@eventID = '0AC1087201F258DD0112DC3871B6808200112dc42326a']",
			"//history[@eventID='0AC108720019F8F0010F15E50D60805F0010f15ef31d8']",
			"//history[@eventId='0AC108720019F8F0010F15E50D60805F0010f15ef31d8']",
			"//report[@name='eventID']",
			"0AC108720019F8F0010F15E50D60805F0010f15ef31d8",
			"eventID='0AC108720019F8F0010F15E50D60805F0010f15ef31d8'",
			"//history[@eventID=\"0AC108720019F8F0010F15E50D60805F0010f15ef31d8\"]",
			"//history[@eventID=\"0AC108720019F8F0010F15E50D60805F0010f15ef31d8y\"]",
			"//history[@eventID=\"0AC108720019F8F0010F15E50D60805F0010f15ef31d\"]",
		
		};
		
		for(int i=0; i<trials.length; i++){
			System.out.println(findEventIdFromHistoryPath(trials[i]));
		}

	}	

}
