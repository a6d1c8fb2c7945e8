/*
 * Defines a catalogue of message codes as public static final instances, each holding a lookup key
 * and a culprit marker, which in the constants declared here is CLIENT or SERVER. A caller picks a
 * constant, reads getCode() for the key that locates translated text, getCulprit() for the marker,
 * and getMessageBase() for a base name that is the same for every instance. The instances are
 * created once, in declaration order, when the class initializes, and no method in the class
 * changes them afterwards. Keys take two forms: zero-padded four-digit numbers grouped by
 * hundreds, and upper-case symbolic words further down.
 */
package com.norbevia.jsmcommon.i18n;

import java.io.Serializable;

/**
 * This identifier class is used by the logging and
 * soap exception handling structure to communicate
 * errors and cause externalization in a common format.
 * 
 * The actual value returned by getCode() is the key used
 * to retrieve the message translation to pass as the
 * text value of the exception or log file entry.
 * 
 */
public class I18NCode implements Serializable
{
    /**
     * One of the two culprit markers handed to the constructor, spelled like the SOAP 1.1 fault
     * code names Client and Server. Because it is a compile-time constant, it is assigned before
     * any I18NCode field below is constructed, so every constant that passes it sees "Client" and
     * never null.
     */
    public static final String CLIENT = "Client";
    /**
     * Both markers are constant variables, so class initialization assigns them ahead of the
     * I18NCode fields whatever their textual position. If either became a computed, non-constant
     * expression, only constants declared after it would see its value, and any declared earlier
     * would capture null as its culprit.
     */
    public static final String SERVER = "Server";
    

    /**
     * Returned by getMessageBase() for every instance, so no code carries a base of its own;
     * changing this one string moves the base for every key at once. It is private, so callers
     * reach it only through an instance, such as SOAP_ERROR_CODE_STRING.getMessageBase().
     */
    private static final String MESSAGE_BASE                  = "ncmsg";
    
    /**
     * Numeric keys are held as strings so the leading zero survives. getCode() returns "0502"
     * here, while parsing that to an int gives 502, which no longer equals the four-character key.
     * Callers should compare keys as strings and never round-trip them through a number.
     */
    public static final I18NCode SOAP_ERROR_CODE_STRING       = new I18NCode("0502", SERVER);
    /**
     * Every key in the numeric series is four characters long and zero-padded, so comparing keys
     * as strings orders them like numbers: "0503" sorts before "0900", which sorts before "1000".
     * That ordering holds only among keys of equal length, not against the symbolic keys declared
     * further down.
     */
    public static final I18NCode SOAP_FAULT_CODE_STRING       = new I18NCode("0503", SERVER);
    /**
     * Worked example: GEN_3RD_PARTY_FAULT.getCode() gives "0504" and getCulprit() gives "Server".
     * Both values are fixed in the constructor call here, and the static final reference means
     * this field can never be pointed at another instance.
     */
    public static final I18NCode GEN_3RD_PARTY_FAULT          = new I18NCode("0504", SERVER);
    /**
     * The culprit does not follow from the key: neighbouring keys 0504 and 0505 carry SERVER and
     * CLIENT respectively. Anyone adding a code must choose the marker deliberately, because the
     * constructor accepts either string without regard to the number.
     */
    public static final I18NCode OTH_CM_ERROR                 = new I18NCode("0505", CLIENT);
    /**
     * Within 0502 to 0511, only 0505, 0506 and 0507 carry CLIENT; the other seven carry SERVER.
     */
    public static final I18NCode SEC_NO_CREDENTIAL_CM         = new I18NCode("0506", CLIENT);
    /**
     * Distinct from IO_UNABLE_CONNECT_CM ("3101", SERVER) and MSG_UNABLE_CONNECT_CM (a symbolic
     * key, SERVER). Although the names are close, each is its own key with its own culprit, so
     * choosing among them changes both the text looked up and the marker returned.
     */
    public static final I18NCode IO_CM_COMMS_ERROR            = new I18NCode("0507", CLIENT);
    public static final I18NCode IO_POGO_RESPOND_FAIL         = new I18NCode("0508", SERVER);
    /**
     * An I18NCode holds only a key and a culprit, with no list or cause attached, so a single code
     * like this one cannot carry the individual errors it summarizes; those have to travel in
     * whatever object carries the code.
     */
    public static final I18NCode GEN_MULTIPLE_ERRORS          = new I18NCode("0509", SERVER);
    /**
     * Prefixes such as IO_ and OTH_ do not pick the numeric range: 0510 and 0511 share the 0500
     * range with SOAP_ and GEN_ names. The key is whatever string the constructor receives,
     * independent of the field name.
     */
    public static final I18NCode IO_NO_LOG_DEST               = new I18NCode("0510", SERVER);
    public static final I18NCode OTH_NO_LOG_MANAGER           = new I18NCode("0511", SERVER);
    
    // Start of Keyword I18N Doc Defs.
    public static final I18NCode KEY_NOTICECAST_AGENT         = new I18NCode("0900", SERVER);
    /**
     * The run 0900 to 0905 is contiguous and all SERVER. More constants sit under the same keyword
     * heading later with keys 2003 to 2006 and 2201, so code that handles keyword codes cannot
     * assume a single numeric range.
     */
    public static final I18NCode KEY_PP_AGENT                 = new I18NCode("0901", SERVER);
    public static final I18NCode KEY_CQ_AGENT                 = new I18NCode("0902", SERVER);
    public static final I18NCode KEY_NOTIFICATION_AGENT       = new I18NCode("0903", SERVER);
    public static final I18NCode KEY_UNKNOWN                  = new I18NCode("0904", SERVER);
    /**
     * Last of the 0900 run. Declaration order only matters for static initialization; a lookup by
     * key does not depend on where in the class a constant is declared.
     */
    public static final I18NCode KEY_INTERRUPTED_CONVERSATION = new I18NCode("0905", SERVER);
    // End of Keyword I18N Doc Defs.
    
    // Start of Agent I18N Doc Defs.
    public static final I18NCode AGENT_CREATE_ERROR                = new I18NCode("1000", SERVER);
    /**
     * Agent codes span 1000 to 1033 with gaps: 1005, 1008, 1010 to 1012, 1014, 1016, 1017, 1019
     * and 1021 have no constant. Nothing in the class requires consecutive keys, since each
     * instance carries its own key string and there is no array or index by number.
     */
    public static final I18NCode AGENT_UPDATE_ERROR                = new I18NCode("1001", SERVER);
    public static final I18NCode AGENT_RETRIEVE_ERROR              = new I18NCode("1002", SERVER);
    public static final I18NCode AGENT_COPY_ERROR                  = new I18NCode("1003", SERVER);
    public static final I18NCode AGENT_DELETE_ERROR                = new I18NCode("1004", SERVER);
    /**
     * In the agent range the CLIENT constants are 1006, 1020, 1027, 1029, 1030 and 1031; every
     * other agent code here is SERVER. Worked example: AGENT_INVALID_ERROR.getCulprit() returns
     * "Client", while its neighbour at 1007 returns "Server".
     */
    public static final I18NCode AGENT_INVALID_ERROR               = new I18NCode("1006", CLIENT);
    public static final I18NCode AGENT_SUMM_RETRIEVE_ERROR         = new I18NCode("1007", SERVER);
    public static final I18NCode AGENT_VIEW_UPDATE_ERROR           = new I18NCode("1009", SERVER);
    public static final I18NCode AGENT_VIEW_STORE_ERROR            = new I18NCode("1013", SERVER);
    public static final I18NCode AGENT_VIEW_SUMMARY_RETRIEVE_ERROR = new I18NCode("1015", SERVER);
    /**
     * AGENT_RUN_ERROR (1018) is a separate key from AGENT_MESSAGE_SEND_FAILED (2112) and the
     * symbolic MSG_TASK_EXECUTION_FAILED, all SERVER. Choosing among them changes only the message
     * text that is looked up.
     */
    public static final I18NCode AGENT_RUN_ERROR                   = new I18NCode("1018", SERVER);
    /**
     * CLIENT, unlike AGENT_UPDATE_ERROR (1001), which is SERVER. Two codes for the same operation
     * can therefore return different culprits, and the choice of constant is what decides which
     * one a caller reports.
     */
    public static final I18NCode AGENT_UPDATE_MOD_COUNT_ERROR      = new I18NCode("1020", CLIENT);
    /**
     * Completion states are two separate keys, 1022 and 1023, rather than one code with a flag. An
     * instance holds only a key and a culprit, so any variation in state has to be expressed by
     * choosing between constants.
     */
    public static final I18NCode AGENT_COMPLETED_FALSE             = new I18NCode("1022", SERVER);
    public static final I18NCode AGENT_COMPLETED_TRUE              = new I18NCode("1023", SERVER);
    /**
     * 1024 to 1026 continue the same pattern: each status has its own constant, all SERVER, with
     * nothing shared between them except the base name from getMessageBase().
     */
    public static final I18NCode AGENT_UNEVALUATED                 = new I18NCode("1024", SERVER);
    public static final I18NCode AGENT_ERROR                       = new I18NCode("1025", SERVER);
    public static final I18NCode AGENT_UNKNOWN                     = new I18NCode("1026", SERVER);
    /**
     * CLIENT like 1006. An invalid type and a construction failure (1028, SERVER) are kept apart,
     * so the culprit returned differs depending on which of the two is chosen.
     */
    public static final I18NCode AGENT_INVALID_TYPE_ERROR          = new I18NCode("1027", CLIENT);
    public static final I18NCode AGENT_CONSTRUCTION_ERROR          = new I18NCode("1028", SERVER);
    public static final I18NCode AGENT_INVALID_SECURITY_ERROR      = new I18NCode("1029", CLIENT);
    /**
     * 1030 and 1031 are both CLIENT, so getCulprit() returns "Client" for either. They differ only
     * in key, which is what selects the message text.
     */
    public static final I18NCode AGENT_HAS_NO_MESSAGE              = new I18NCode("1030", CLIENT);
    public static final I18NCode AGENT_HAS_NO_SCHEDULE             = new I18NCode("1031", CLIENT);
    /**
     * Separate from AGENT_CREATE_ERROR (1000) even though both are SERVER. Picking this one
     * changes only the key returned by getCode(), to "1032", and through it the translated text.
     */
    public static final I18NCode AGENT_CREATE_ERROR_GUID           = new I18NCode("1032", SERVER);
    /**
     * Pairs with 1032 the same way AGENT_UPDATE_ERROR (1001) pairs with AGENT_CREATE_ERROR (1000).
     * This is the highest agent key in the 1000 range; later agent-named constants use 2111 to
     * 2114.
     */
    public static final I18NCode AGENT_UPDATE_ERROR_GUID           = new I18NCode("1033", SERVER);
    // End of Agent I18N Doc Defs.
    
    // Start of Condition I18N Doc Defs.
    public static final I18NCode COND_UPDATE_ERROR      = new I18NCode("1101", SERVER);
    /**
     * Condition codes are 1101, 1102, 1106 and 1107; 1100 and 1103 to 1105 have no constant. The
     * first two are SERVER and the last two CLIENT.
     */
    public static final I18NCode COND_RETRIEVE_ERROR    = new I18NCode("1102", SERVER);
    public static final I18NCode COND_INVALID_ERROR     = new I18NCode("1106", CLIENT);
    /**
     * CLIENT. Its field name contains DELAY like EVENT_DELAY_ERROR (3125, CLIENT) and
     * MSG_DELAY_FORMAT_ERROR_ONLY_INTEGER_VALUE (SERVER), but each has its own key, so their
     * messages and culprits are independent.
     */
    public static final I18NCode COND_DELAY_INVALID_ERROR     = new I18NCode("1107", CLIENT);
    // End of Condition I18N Doc Defs.

    // Start of DataLocation I18N Doc Defs.
    public static final I18NCode DATA_LOC_CREATE_ERROR          = new I18NCode("1200", SERVER);
    /**
     * The DataLocation heading covers 1200 to 1216 and includes DATA_SOURCE_ and DATA_REF_ names
     * as well as DATA_LOC_ ones. Keys 1201, 1202, 1205 and 1212 have no constant.
     */
    public static final I18NCode DATA_LOC_COPY_ERROR            = new I18NCode("1203", SERVER);
    public static final I18NCode DATA_LOC_DELETE_ERROR          = new I18NCode("1204", SERVER);
    /**
     * The CLIENT run here is 1206 to 1209; every other key under this heading, from 1200 to 1216,
     * is SERVER. Worked example: DATA_LOC_URL_NOT_VALID.getCulprit() gives "Client", while
     * DATA_SOURCE_RETRIEVE_ERROR.getCulprit() gives "Server".
     */
    public static final I18NCode DATA_LOC_INVALID_ERROR         = new I18NCode("1206", CLIENT);
    public static final I18NCode DATA_LOC_URL_NOT_VALID         = new I18NCode("1207", CLIENT);
    public static final I18NCode DATA_LOC_NOT_SPECIFIED         = new I18NCode("1208", CLIENT);
    public static final I18NCode DATA_REF_NOT_SPECIFIED         = new I18NCode("1209", CLIENT);
    public static final I18NCode DATA_SOURCE_RETRIEVE_ERROR     = new I18NCode("1210", SERVER);
    /**
     * The COGX_BUILD suffix recurs at 1611 (rule) and 1807 (topic), each with its own key and all
     * SERVER. A caller must use the constant that matches the object being built, because the
     * three keys select different texts.
     */
    public static final I18NCode DATA_SOURCE_COGX_BUILD_ERROR   = new I18NCode("1211", SERVER);
    public static final I18NCode DATA_SOURCE_DELETE_ERROR       = new I18NCode("1213", SERVER);
    public static final I18NCode DATA_SOURCE_UPDATE_ERROR       = new I18NCode("1214", SERVER);
    /**
     * 1215 and 1216 are separate not-found keys for two object kinds, alongside
     * ESCAL_OBJ_NOT_FOUND (1407), PERST_OBJECT_NOT_FOUND (3210) and SCHDR_OBJECT_NOT_FOUND (3007).
     * The last of these is CLIENT while the others are SERVER.
     */
    public static final I18NCode DATA_SOURCE_OBJ_NOT_FOUND      = new I18NCode("1215", SERVER);
    public static final I18NCode DATA_LOC_OBJ_NOT_FOUND         = new I18NCode("1216", SERVER);
    // End of DataLocation I18N Doc Defs.
    
    // Start of ExecutionDefinition I18N Doc Defs.
    public static final I18NCode EXEC_UPDATE_ERROR       = new I18NCode("1301", SERVER);
    /**
     * Only two execution codes exist, 1301 (SERVER) and 1307 (CLIENT); there is no constant for
     * 1300.
     */
    public static final I18NCode EXEC_INVALID_PATH_ERROR = new I18NCode("1307", CLIENT);
    // End of ExecutionDefinition I18N Doc Defs.
    
    // Start of Escalation I18N Doc Defs.
    public static final I18NCode ESCAL_UPDATE_ERROR    = new I18NCode("1401", SERVER);
    /**
     * Escalation codes are 1401, 1402 and 1407, all SERVER.
     */
    public static final I18NCode ESCAL_RETRIEVE_ERROR  = new I18NCode("1402", SERVER);
    public static final I18NCode ESCAL_OBJ_NOT_FOUND   = new I18NCode("1407", SERVER);
    // End of Escalation I18N Doc Defs.
    
    // Start of Message I18N Doc Defs.
    public static final I18NCode MSG_CREATE_ERROR               = new I18NCode("1500", SERVER);
    /**
     * The message range 1500 to 1554 mixes MSG_ and RCPT_ names. CLIENT appears only at 1520,
     * 1527, 1529, 1530 and 1551; every other key in the range is SERVER.
     */
    public static final I18NCode MSG_UPDATE_ERROR               = new I18NCode("1501", SERVER);
    public static final I18NCode MSG_RETRIEVE_ERROR             = new I18NCode("1502", SERVER);
    public static final I18NCode MSG_COPY_ERROR                 = new I18NCode("1503", SERVER);
    public static final I18NCode MSG_DELETE_ERROR               = new I18NCode("1504", SERVER);
    public static final I18NCode MSG_STORE_ERROR                = new I18NCode("1505", SERVER);
    /**
     * 1514 to 1520 cover attachments: create and update are SERVER, invalid is CLIENT. Later
     * symbolic attachment codes such as MSG_ATTACHMENT_FILTER_EXCEPTION are all SERVER.
     */
    public static final I18NCode MSG_ATT_CREATE_ERROR           = new I18NCode("1514", SERVER);
    public static final I18NCode MSG_ATT_UPDATE_ERROR           = new I18NCode("1515", SERVER);
    public static final I18NCode MSG_ATT_INVALID_ERROR          = new I18NCode("1520", CLIENT);
    /**
     * Recipient codes share the 1500 range with message codes instead of having their own hundred,
     * so the first two digits of a key do not identify the object kind alone.
     */
    public static final I18NCode RCPT_CREATE_ERROR              = new I18NCode("1521", SERVER);
    public static final I18NCode RCPT_UPDATE_ERROR              = new I18NCode("1522", SERVER);
    public static final I18NCode RCPT_STORE_ERROR               = new I18NCode("1526", SERVER);
    public static final I18NCode RCPT_INVALID_ERROR             = new I18NCode("1527", CLIENT);
    public static final I18NCode MSG_BODY_INVALID_ERROR         = new I18NCode("1529", CLIENT);
    /**
     * CLIENT. SCHD_INCORRECT_ADAPTER (3012) is also CLIENT but has a different key, so which
     * constant is picked decides the text returned, not the culprit.
     */
    public static final I18NCode MSG_INCORRECT_ADAPTER          = new I18NCode("1530", CLIENT);
    public static final I18NCode MSG_ADD_TABLEDATAROWSET        = new I18NCode("1531", SERVER);
    public static final I18NCode MSG_RETRIEVE_TABLEDATAROWSET   = new I18NCode("1532", SERVER);
    public static final I18NCode RCPT_SUB_TO_STATIC_AGENT       = new I18NCode("1534", SERVER);
    public static final I18NCode RCPT_LIST_ACCMAN_ERROR         = new I18NCode("1535", SERVER);
    public static final I18NCode RCPT_LIST_REPOS_ERROR          = new I18NCode("1536", SERVER);
    /**
     * 1540 and 1541 are the only index-related keys and are both SERVER. They carry no row or
     * column number, so a bad index value must be reported outside this object.
     */
    public static final I18NCode MSG_BAD_COLUMN_INDEX           = new I18NCode("1540", SERVER);
    public static final I18NCode MSG_BAD_ROW_INDEX              = new I18NCode("1541", SERVER);
    /**
     * The 1550 to 1554 run covers addresses. Only 1551 is CLIENT, so the neighbouring keys 1550
     * and 1552 report "Server".
     */
    public static final I18NCode RCPT_ADDRESS_NOT_FOUND_ERROR   = new I18NCode("1550", SERVER);
    public static final I18NCode RCPT_DELETE_ACCMAN_ADDRESS_ERROR  = new I18NCode("1551", CLIENT);
    public static final I18NCode RCPT_LINKED_ADDRESS_ERROR      = new I18NCode("1552", SERVER);
    public static final I18NCode RCPT_UNKNOWN_SCHEDULE_ADDRESS_ERR = new I18NCode("1553", SERVER);
    public static final I18NCode RCPT_CREATE_ADDRESS_ERROR      = new I18NCode("1554", SERVER);
   // End of Message I18N Doc Defs.
    
    // Start of Rule I18N Doc Defs.
    public static final I18NCode RULE_CREATE_ERROR      = new I18NCode("1600", SERVER);
    /**
     * Rule codes run 1600 to 1611, with no constants for 1605 and 1606. Only 1607 and 1608 are
     * CLIENT; the rest report "Server".
     */
    public static final I18NCode RULE_UPDATE_ERROR      = new I18NCode("1601", SERVER);
    public static final I18NCode RULE_RETRIEVE_ERROR    = new I18NCode("1602", SERVER);
    public static final I18NCode RULE_COPY_ERROR        = new I18NCode("1603", SERVER);
    public static final I18NCode RULE_DELETE_ERROR      = new I18NCode("1604", SERVER);
    /**
     * Operator and literal problems get separate CLIENT keys. Elsewhere INVALID_OPERAND_EXCEPTION
     * has a symbolic key and carries SERVER, so similar wording does not imply the same culprit.
     */
    public static final I18NCode RULE_INVALID_OPERATOR  = new I18NCode("1607", CLIENT);
    public static final I18NCode RULE_INVALID_LITERAL   = new I18NCode("1608", CLIENT);
    public static final I18NCode RULE_TOPIC_ASSOC_ERROR = new I18NCode("1609", SERVER);
    public static final I18NCode RULE_NOT_SPECIFIED     = new I18NCode("1610", SERVER);
    public static final I18NCode RULE_COGX_BUILD_ERROR  = new I18NCode("1611", SERVER);
    // End of Rule I18N Doc Defs.
    
    // Start of Schedule I18N Doc Defs.
    public static final I18NCode SCHD_CREATE_ERROR         = new I18NCode("1700", SERVER);
    /**
     * Schedule codes run 1700 to 1708 with no constant for 1705, and 1706 to 1708 are CLIENT. The
     * SCHD_ prefix also appears at 2005, 2006 and 3012 and SCHDR_ in the 3000 range, so a prefix
     * search does not find a single range.
     */
    public static final I18NCode SCHD_UPDATE_ERROR         = new I18NCode("1701", SERVER);
    public static final I18NCode SCHD_RETRIEVE_ERROR       = new I18NCode("1702", SERVER);
    public static final I18NCode SCHD_COPY_ERROR           = new I18NCode("1703", SERVER);
    public static final I18NCode SCHD_DELETE_ERROR         = new I18NCode("1704", SERVER);
    public static final I18NCode SCHD_INVALID_ERROR        = new I18NCode("1706", CLIENT);
    /**
     * Interval and date checks have their own CLIENT keys, 1707 and 1708, separate from
     * SCHDR_SCHEDULE_INVALID_ERROR (3004, CLIENT) and the symbolic MSG_INVALID_SCHEDULE_PROPERTIES
     * (SERVER).
     */
    public static final I18NCode SCHD_INVALID_INTERVAL     = new I18NCode("1707", CLIENT);
    public static final I18NCode SCHD_INVALID_DATE         = new I18NCode("1708", CLIENT);
    // End of Schedule I18N Doc Defs.
    
    // Start of Topic I18N Doc Defs.
    public static final I18NCode TOPIC_CREATE_ERROR        = new I18NCode("1800", SERVER);
    /**
     * Topic codes span 1800 to 1813 and are all SERVER, with no constants for 1806 and 1811.
     */
    public static final I18NCode TOPIC_UPDATE_ERROR        = new I18NCode("1801", SERVER);
    public static final I18NCode TOPIC_RETRIEVE_ERROR      = new I18NCode("1802", SERVER);
    public static final I18NCode TOPIC_COPY_ERROR          = new I18NCode("1803", SERVER);
    public static final I18NCode TOPIC_DELETE_ERROR        = new I18NCode("1804", SERVER);
    public static final I18NCode TOPIC_STORE_ERROR         = new I18NCode("1805", SERVER);
    public static final I18NCode TOPIC_COGX_BUILD_ERROR    = new I18NCode("1807", SERVER);
    public static final I18NCode TOPIC_SPECIFIED_INVALID   = new I18NCode("1808", SERVER);
    public static final I18NCode TOPIC_FIELD_NOT_SPECIFIED = new I18NCode("1809", SERVER);
    public static final I18NCode TOPIC_ID_NOT_SPECIFIED    = new I18NCode("1810", SERVER);
    /**
     * Distinct from MSG_NO_NUMERIC_TOPIC_WAS_FOUND_FOR_THE_KEY_W further down. Both are SERVER,
     * and only the key, "1812" against a symbolic string, tells them apart.
     */
    public static final I18NCode TOPIC_NOT_NUMERIC         = new I18NCode("1812", SERVER);
    public static final I18NCode TOPIC_ALL_REMOVED         = new I18NCode("1813", SERVER);
    // End of Topic I18N Doc Defs.
    
    // Start of Persistence and I/O errors
    public static final I18NCode IO_DB_CONNECTION_ERROR             = new I18NCode("1900", SERVER);
    /**
     * The block from 1900 to 1915 is contiguous and entirely SERVER. SQL_ and IO_ names share it,
     * so the prefix says nothing about the culprit here.
     */
    public static final I18NCode SQL_COMMIT_ERROR                   = new I18NCode("1901", SERVER);
    public static final I18NCode SQL_ROLLBACK_ERROR                 = new I18NCode("1902", SERVER);
    public static final I18NCode SQL_RELEASE_ERROR                  = new I18NCode("1903", SERVER);
    /**
     * Commit, rollback and release failures (1901 to 1903) each have their own key. The symbolic
     * MSG_SQL_ERROR_UNABLE_TO_ROLLBACK_CONNECTION and MSG_SQL_ERROR_UNABLE_TO_RELEASE_CONNECTION_
     * are further, unrelated keys.
     */
    public static final I18NCode SQL_UNEND_TRANS_ERROR              = new I18NCode("1904", SERVER);
    public static final I18NCode SQL_STORE_OBJECT_IN_TABLE_ERROR    = new I18NCode("1905", SERVER);
    public static final I18NCode SQL_UPDATE_OBJECT_IN_TABLE_ERROR   = new I18NCode("1906", SERVER);
    public static final I18NCode SQL_DELETE_OBJECT_IN_TABLE_ERROR   = new I18NCode("1907", SERVER);
    public static final I18NCode SQL_RETRIEVE_OBJECT_IN_TABLE_ERROR = new I18NCode("1908", SERVER);
    public static final I18NCode SQL_RETRIEVE_OBJECT_BY_NAME_ERROR  = new I18NCode("1909", SERVER);
    public static final I18NCode SQL_RETRIEVE_OBJECT_BY_DESC_ERROR  = new I18NCode("1910", SERVER);
    public static final I18NCode SQL_RETRIEVE_LIST_BY_TYPE_ERROR    = new I18NCode("1911", SERVER);
    public static final I18NCode SQL_RETRIEVE_HELPER_BY_TYPE        = new I18NCode("1912", SERVER);
	/**
	 * The tab indentation in these three lines has no effect; the constants initialize in textual
	 * order like the others.
	 */
	public static final I18NCode SQL_READ_ONLY_CONNECTION           = new I18NCode("1913", SERVER);
	public static final I18NCode SQL_INVALID_PS                     = new I18NCode("1914", SERVER);
	public static final I18NCode SQL_READ_RS_ERROR                  = new I18NCode("1915", SERVER);
    // End of Persistence and I/O errors
   
    // Start of GUID/LINK errors
    public static final I18NCode GUID_NOT_FOUND_ERROR       = new I18NCode("2000", CLIENT);
    /**
     * GUID codes are split: 2000 and 2001 here, 2007 and 2008 under the repeated heading below,
     * and 3200 to 3204 later. In this pair 2000 is CLIENT and 2001 is SERVER.
     */
    public static final I18NCode GUID_STORE_ERROR           = new I18NCode("2001", SERVER);
    // End of GUID/LINK errors
    
    // Start of MMI errors
    public static final I18NCode RCPT_ACCMAN_ID_INVALID     = new I18NCode("2002", CLIENT);
    // End of MMI errors
  
    // Start of Keyword I18N Doc Defs.
    public static final I18NCode KEY_UNSUBSCRIBE            = new I18NCode("2003", SERVER);
    /**
     * The keyword keys 2003 to 2006 sit in the same hundred as GUID 2000 to 2008, interleaved with
     * them rather than in a block of their own. The two SCHD_ names here are keyword codes, not
     * schedule errors in the 1700 range.
     */
    public static final I18NCode KEY_UNSUBSCRIBE_HTML       = new I18NCode("2004", SERVER);
    public static final I18NCode SCHD_START_KEYWORD         = new I18NCode("2005", SERVER);
    public static final I18NCode SCHD_END_KEYWORD           = new I18NCode("2006", SERVER);
    // End of Keyword I18N Doc Defs.

    // Start of GUID/LINK errors
    public static final I18NCode GUID_DELETE_ERROR          = new I18NCode("2007", SERVER);
    /**
     * With 2007 and 2008 the GUID keys in the 2000 range are 2000, 2001, 2007 and 2008; 2002 to
     * 2006 are taken by RCPT_ACCMAN_ID_INVALID and the keyword codes.
     */
    public static final I18NCode GUID_CREATE_ERROR          = new I18NCode("2008", SERVER);
    // End of GUID/LINK errors
    
    // Start of miscellaneous errors
    public static final I18NCode GEN_UNKNOWN_ERROR          = new I18NCode("2100", SERVER);
    /**
     * Miscellaneous codes run 2100 to 2114, with no constants for 2103, 2105 and 2106. Only 2108
     * and 2110 are CLIENT.
     */
    public static final I18NCode GEN_CREATE_ERROR           = new I18NCode("2101", SERVER);
    public static final I18NCode GEN_DELETE_ERROR           = new I18NCode("2102", SERVER);
    /**
     * Generic GEN_ codes at 2100 to 2109 are separate keys from the object-specific ones, so a
     * caller that chooses GEN_RETRIEVE_ERROR ("2104") gets different text from
     * AGENT_RETRIEVE_ERROR ("1002"), although both report "Server".
     */
    public static final I18NCode GEN_RETRIEVE_ERROR         = new I18NCode("2104", SERVER);
    public static final I18NCode GEN_THROWABLE_ERROR        = new I18NCode("2107", SERVER);
    public static final I18NCode GEN_INVALID_CONVERTABLE    = new I18NCode("2108", CLIENT);
    /**
     * The declaration continues on the next line; the field name and its initializer are split
     * only for layout.
     */
    public static final I18NCode GEN_COPYING_PUBLISHED_AGENTS_NOT_SUPPORTED    
                                                            = new I18NCode("2109", SERVER);
    /**
     * CLIENT, unlike the symbolic XML parse codes later such as MSG_SAXNOTSUPPORTEDEXCEPTION,
     * which are SERVER.
     */
    public static final I18NCode IO_INVALID_XML             = new I18NCode("2110", CLIENT);
    /**
     * AGENT_-named constants sit here in the 2100 range, not with 1000 to 1033, so a field-name
     * prefix does not place a key in a range.
     */
    public static final I18NCode AGENT_MESSAGES_SENT        = new I18NCode("2111", SERVER);
    public static final I18NCode AGENT_MESSAGE_SEND_FAILED  = new I18NCode("2112", SERVER);
    /**
     * Each of these two declarations is split over two lines only for length; they hold keys 2113
     * and 2114.
     */
    public static final I18NCode AGENT_COMPLETED_MESSAGES_FILTERED
                                                            = new I18NCode("2113", SERVER);
    public static final I18NCode AGENT_COMPLETED_NO_RECIPIENTS_SET_FOR_MESSAGE
                                                            = new I18NCode("2114", SERVER);
    // End of miscellaneous errors

    // Start of Other errors
    public static final I18NCode OTH_MISSING_CONTEXT_OBJECT = new I18NCode("2150", SERVER);
    /**
     * CLIENT with key 2151. MSG_ERROR_EXTRACTING_HEADER further down has a symbolic key and
     * SERVER, so the two constants differ in both the text looked up and the culprit returned.
     */
    public static final I18NCode OTH_ERROR_EXTRACTING_HEADER = new I18NCode("2151", CLIENT);
    public static final I18NCode OTH_UNSUPPORTED_OPERATION  = new I18NCode("2152", CLIENT);
    /**
     * The Other block runs 2150 to 2159 without gaps; 2151 and 2152 are CLIENT and the rest
     * SERVER.
     */
    public static final I18NCode OTH_NO_HOST                = new I18NCode("2153", SERVER);
    public static final I18NCode OTH_PROPS_ERROR            = new I18NCode("2154", SERVER);
    public static final I18NCode GEN_SERVICE_START_ERROR    = new I18NCode("2155", SERVER);
    
    /**
     * 2156 to 2159 form a contiguous SERVER run of add, update, delete and query failures.
     */
    public static final I18NCode GEN_CM_ADD_ERROR           = new I18NCode("2156", SERVER);
    public static final I18NCode GEN_CM_UPDATE_ERROR        = new I18NCode("2157", SERVER);
    public static final I18NCode GEN_CM_DELETE_ERROR        = new I18NCode("2158", SERVER);
    public static final I18NCode GEN_CM_QUERY_ERROR         = new I18NCode("2159", SERVER);
    // End of Other errors
    
    // Start of Keyword I18N Doc Defs.
    public static final I18NCode KEY_UNSUBSCRIBE_EMAIL_PART1= new I18NCode("2201", SERVER);
    // End of Keyword I18N Doc Defs.
    
    // Start of Run Task Schedule service specific errors
    public static final I18NCode RUN_TASK_SCHEDULE_SUBMIT   = new I18NCode("2304", SERVER);
    // End of Run Task Schedule service specific errors
    
    // Start  Schedular specific errors
    public static final I18NCode SCHDR_CREATE_ERROR         = new I18NCode("3000", SERVER);
    /**
     * Scheduler codes run 3000 to 3012, with no constant for 3006. The CLIENT keys are 3004, 3005,
     * 3007, 3011 and 3012.
     */
    public static final I18NCode SCHDR_UPDATE_ERROR         = new I18NCode("3001", SERVER);
    public static final I18NCode SCHDR_DESCRIBE_ERROR       = new I18NCode("3002", SERVER);
    public static final I18NCode SCHDR_DELETE_ERROR         = new I18NCode("3003", SERVER);
    /**
     * Both validation codes here are CLIENT, whereas purge, store and transaction failures (3008
     * to 3010) are SERVER.
     */
    public static final I18NCode SCHDR_SCHEDULE_INVALID_ERROR = new I18NCode("3004", CLIENT);
    public static final I18NCode SCHDR_RUN_COMMAND_INVALID_ERROR = new I18NCode("3005", CLIENT);
    public static final I18NCode SCHDR_OBJECT_NOT_FOUND     = new I18NCode("3007", CLIENT);
    public static final I18NCode SCHDR_PURGE_FAILURE        = new I18NCode("3008", SERVER);
    public static final I18NCode SCHDR_STORE_FAILURE        = new I18NCode("3009", SERVER);
    public static final I18NCode SCHDR_TRANSACTION_FAILURE  = new I18NCode("3010", SERVER);
    public static final I18NCode SCHDR_INVALID_TRIGGER      = new I18NCode("3011", CLIENT);
    /**
     * Named with SCHD_ but keyed 3012 inside the scheduler block, not the 1700 schedule block, so
     * its key places it with the SCHDR_ codes.
     */
    public static final I18NCode SCHD_INCORRECT_ADAPTER     = new I18NCode("3012", CLIENT);
    
    // Start event specific errors
    public static final I18NCode EVENT_LIST_RETRIEVE_ERROR  = new I18NCode("3100", SERVER);
    /**
     * Event codes 3100 to 3125 are contiguous. The first six, including this IO_ name, are SERVER,
     * and every key from 3106 to 3125 is CLIENT.
     */
    public static final I18NCode IO_UNABLE_CONNECT_CM       = new I18NCode("3101", SERVER);
    public static final I18NCode EVENT_PERSIST_ERROR        = new I18NCode("3102", SERVER);
    public static final I18NCode EVENT_RETRIEVE_ERROR       = new I18NCode("3103", SERVER);
    public static final I18NCode EVENT_DELETE_ERROR         = new I18NCode("3104", SERVER);
    public static final I18NCode EVENT_UPDATE_ERROR         = new I18NCode("3105", SERVER);
    /**
     * 3106 starts the CLIENT run. Worked example: EVENT_ILLEGAL_TRANS.getCulprit() gives "Client",
     * while EVENT_UPDATE_ERROR at 3105 gives "Server".
     */
    public static final I18NCode EVENT_ILLEGAL_TRANS        = new I18NCode("3106", CLIENT);
    public static final I18NCode EVENT_UNABLE_CANCEL        = new I18NCode("3107", CLIENT);
    public static final I18NCode EVENT_UNABLE_HOLD          = new I18NCode("3108", CLIENT);
    public static final I18NCode EVENT_UNABLE_RELEASE       = new I18NCode("3109", CLIENT);
    public static final I18NCode EVENT_ILLEGAL_TARGET_TRANS = new I18NCode("3110", CLIENT);
    public static final I18NCode EVENT_NO_UPDATE_ALL        = new I18NCode("3111", CLIENT);
    public static final I18NCode EVENT_UNABLE_RESCHEDULE    = new I18NCode("3112", CLIENT);
    public static final I18NCode EVENT_ID_INVALID           = new I18NCode("3113", CLIENT);
    /**
     * The EVENT_PARAM_ family runs 3114 to 3124 with one key per suffix. Each is a separate
     * instance, so no code maps a suffix to a key; adding a suffix means adding a constant.
     */
    public static final I18NCode EVENT_PARAM_EXE              = new I18NCode("3114", CLIENT);
    public static final I18NCode EVENT_PARAM_FAI              = new I18NCode("3115", CLIENT);
    public static final I18NCode EVENT_PARAM_PEN              = new I18NCode("3116", CLIENT);
    public static final I18NCode EVENT_PARAM_PUR              = new I18NCode("3117", CLIENT);
    public static final I18NCode EVENT_PARAM_SCH              = new I18NCode("3118", CLIENT);
    public static final I18NCode EVENT_PARAM_SUC              = new I18NCode("3119", CLIENT);
    public static final I18NCode EVENT_PARAM_CAN              = new I18NCode("3120", CLIENT);
    public static final I18NCode EVENT_PARAM_SUS              = new I18NCode("3121", CLIENT);
    public static final I18NCode EVENT_PARAM_TER               = new I18NCode("3122", CLIENT);
    public static final I18NCode EVENT_PARAM_SDS               = new I18NCode("3123", CLIENT);
    public static final I18NCode EVENT_PARAM_INA               = new I18NCode("3124", CLIENT);
    /**
     * EVENT_DELAY_ERROR ends the event block at 3125 and is CLIENT like the rest of the run from
     * 3106.
     */
    public static final I18NCode EVENT_DELAY_ERROR            = new I18NCode("3125", CLIENT);
    // End event specific errors
   
    // Start of Persistence error specific errors
    public static final I18NCode GUID_ERROR_RETRIEVE_LINK   = new I18NCode("3200", SERVER);
    /**
     * Persistence codes run 3200 to 3212 without gaps, all SERVER. GUID_ and IO_ names share the
     * block with PERST_ ones.
     */
    public static final I18NCode GUID_NO_LINK_ERROR         = new I18NCode("3201", SERVER);
    public static final I18NCode IO_UNABLE_CONNECT_DB       = new I18NCode("3202", SERVER);
    public static final I18NCode GUID_UNABLE_CREATE_LINK    = new I18NCode("3203", SERVER);
    public static final I18NCode GUID_UNABLE_DELETE_LINK    = new I18NCode("3204", SERVER);
    /**
     * The PERST_ store, update, delete, retrieve and create codes take 3205 to 3209 in that order,
     * so a maintainer adding another PERST_ code continues after 3212 rather than reusing a
     * number.
     */
    public static final I18NCode PERST_UNABLE_STORE_OBJECT    = new I18NCode("3205", SERVER);
    public static final I18NCode PERST_UNABLE_UPDATE_OBJECT   = new I18NCode("3206", SERVER);
    public static final I18NCode PERST_UNABLE_DELETE_OBJECT   = new I18NCode("3207", SERVER);
    public static final I18NCode PERST_UNABLE_RETRIEVE_OBJECT = new I18NCode("3208", SERVER);
    public static final I18NCode PERST_UNABLE_CREATE_OBJECT   = new I18NCode("3209", SERVER);
    public static final I18NCode PERST_OBJECT_NOT_FOUND     = new I18NCode("3210", SERVER);
    public static final I18NCode PERST_OBJECT_NO_LINK       = new I18NCode("3211", SERVER);
    /**
     * 3212 is the last key in this block.
     */
    public static final I18NCode PERST_UNABLE_RETRIEVE_OBJECT_LIST = new I18NCode("3212", SERVER);
    // End of Persistence error specific errors
    
    // Start of Job Service and Job Scheduler Service errors
    public static final I18NCode PERST_UNABLE_RETRIEVE_JOB_CM   = new I18NCode("3300", CLIENT);
    /**
     * Job codes run 3300 to 3307. Only 3303 and 3304 are SERVER; the other six, including
     * PERST_UNABLE_RETRIEVE_JOB_CM at 3300, are CLIENT, even though the PERST_ codes in the 3200
     * range are all SERVER.
     */
    public static final I18NCode JS_ORPHANED_JOB                = new I18NCode("3301", CLIENT);
    public static final I18NCode JS_ADD_DISABLED                = new I18NCode("3302", CLIENT);
    public static final I18NCode JS_ADD_JOB_QUEUE_ERROR         = new I18NCode("3303", SERVER);
    public static final I18NCode JS_SUBMIT_ERROR                = new I18NCode("3304", SERVER);
    /**
     * CLIENT, whereas the symbolic MSG_STEP_EXECUTION_ERROR is SERVER.
     */
    public static final I18NCode JS_EXECUTE_ERROR               = new I18NCode("3305", CLIENT);
    public static final I18NCode JS_MULTIPLE_JOBS               = new I18NCode("3306", CLIENT);
    public static final I18NCode JS_NO_HISTORY_PATH             = new I18NCode("3307", CLIENT);
    // End of Job Service and Job Scheduler Service errors
    
    // Start of Security specific errors
    public static final I18NCode SEC_NO_ADMIN_PRIVELEDGE = new I18NCode("3400", CLIENT);
    /**
     * Security codes 3400 to 3407 are contiguous. 3403 to 3405 are SERVER and the rest CLIENT.
     */
    public static final I18NCode SEC_NO_SESSSION_INFO    = new I18NCode("3401", CLIENT);
    public static final I18NCode SEC_NO_PRIVELEDGES      = new I18NCode("3402", CLIENT);
    public static final I18NCode SEC_NO_ACCOUNT_INFO     = new I18NCode("3403", SERVER);
    /**
     * Encryption and decryption failures are SERVER at 3404 and 3405. The symbolic
     * MSG_SMTP_PASSWD_ENCRYPT_ENABLE and MSG_SMTP_PASSWD_DECRYPT_DONE further down are distinct
     * keys.
     */
    public static final I18NCode SEC_ENCRYPTION_ERROR    = new I18NCode("3404", SERVER);
    public static final I18NCode SEC_DECRYPTION_ERROR    = new I18NCode("3405", SERVER);
    public static final I18NCode SEC_MISSING_HEADER_PROP = new I18NCode("3406", CLIENT);
    public static final I18NCode SEC_INVALID_SIGNATURE   = new I18NCode("3407", CLIENT);
    // End of Security specific errors
    
    // Start of SSV Service and SSV Command Helper errors
    public static final I18NCode SSV_NO_SERVICE_NAME      = new I18NCode("3500", CLIENT);
    /**
     * The SSV block, 3500 to 3502, is entirely CLIENT.
     */
    public static final I18NCode SSV_INVALID_ASYNC_SPEC   = new I18NCode("3501", CLIENT);
    public static final I18NCode SSV_INVALID_BASE_CLASS   = new I18NCode("3502", CLIENT);
    // End of SSV Service and SSV Command Helper errors
    
    // Start of Monitoring specific errors
    public static final I18NCode MON_OBJECT_RUN_ERROR = new I18NCode("3600", SERVER);
    /**
     * Monitoring codes 3600 and 3601 are SERVER and 3602 is CLIENT. The last numeric key in the
     * class follows at 4000.
     */
    public static final I18NCode MON_SPEC_RUN_ERROR   = new I18NCode("3601", SERVER);
    public static final I18NCode MON_BACKGROUND_ERROR = new I18NCode("3602", CLIENT);
    
    // End of Monitoring specific errors
    public static final I18NCode OTH_TRANSFORM_ERROR = new I18NCode("4000", SERVER);
    
    //Start of message manager errors
    public static final I18NCode MSG_ACCMANID_HELPER_EXCP = new I18NCode("MSG_ACCMANID_HELPER_EXCP", SERVER);
    /**
     * From here on keys are upper-case words rather than numbers. In most of them the key equals
     * the field name, so MSG_RECIPIENT_SERVICE_EXCP.getCode() returns
     * "MSG_RECIPIENT_SERVICE_EXCP". The numeric ordering rule for four-digit keys does not apply
     * to these.
     */
    public static final I18NCode MSG_RECIPIENT_SERVICE_EXCP = new I18NCode("MSG_RECIPIENT_SERVICE_EXCP", SERVER);
    /**
     * Spacing around the arguments does not matter; only the literal inside the quotes becomes the
     * key.
     */
    public static final I18NCode MSG_RECIPIENTSERVICESIMPL_SERVICE_ERROR = new I18NCode("MSG_RECIPIENTSERVICESIMPL_SERVICE_ERROR" , SERVER );
    public static final I18NCode MSG_AGENT_CONSTRUCTION = new I18NCode("MSG_AGENT_CONSTRUCTION" , SERVER);
    public static final I18NCode MSG_FAILED_TO_BUILD_BIE_COMPONENTS = new I18NCode("MSG_FAILED_TO_BUILD_BIE_COMPONENTS" , SERVER);
    public static final I18NCode MSG_COULD_NOT_STORE_CQ_AGENT = new I18NCode("MSG_COULD_NOT_STORE_CQ_AGENT" , SERVER);
    public static final I18NCode MSG_ERROR_RETRIEVING_OBJECTFACTORY_EX = new I18NCode("MSG_ERROR_RETRIEVING_OBJECTFACTORY_EX" , SERVER);
    public static final I18NCode MSG_CREATE_MESSAGE_ATTACHMENT_EXCP = new I18NCode("MSG_CREATE_MESSAGE_ATTACHMENT_EXCP" , SERVER);
    public static final I18NCode MSG_GET_EMAIL_ADDRESS_FROM_ACCMAN_EXCP = new I18NCode("MSG_GET_EMAIL_ADDRESS_FROM_ACCMAN_EXCP" , SERVER);
    public static final I18NCode MSG_GET_OBJECT_FACTORY_EXCP = new I18NCode("MSG_GET_OBJECT_FACTORY_EXCP"    , SERVER);
    /**
     * The spaces inside the parentheses fall outside the quotes, so the key has none. A key with a
     * stray space inside the literal would be a different string.
     */
    public static final I18NCode MSG_INVALID_ACCMAN_ID  = new I18NCode( "MSG_INVALID_ACCMAN_ID"  , SERVER );
    public static final I18NCode MSG_MALFORMED_AGGREGATE  = new I18NCode( "MSG_MALFORMED_AGGREGATE"  , SERVER );
    public static final I18NCode MSG_INVALID_USER_UNABLE_TO_CREATE_RECIPIENT = new I18NCode("MSG_INVALID_USER_UNABLE_TO_CREATE_RECIPIENT", SERVER );
    public static final I18NCode MSG_MESSAGESTRUCTBUILDER_OBJECT_FACTORY_ERR = new I18NCode("MSG_MESSAGESTRUCTBUILDER_OBJECT_FACTORY_ERR", SERVER );
    /**
     * getCode() returns the literal exactly, so a key that ends part-way through a word, as this
     * one does with _W, must appear in that form wherever it is matched; a String comparison with
     * a completed word would fail.
     */
    public static final I18NCode MSG_NO_NUMERIC_TOPIC_WAS_FOUND_FOR_THE_KEY_W = new I18NCode("MSG_NO_NUMERIC_TOPIC_WAS_FOUND_FOR_THE_KEY_W" , SERVER );
    public static final I18NCode MSG_SQL_ERROR_UNABLE_TO_STORE_THE_POWERPLAY = new I18NCode("MSG_SQL_ERROR_UNABLE_TO_STORE_THE_POWERPLAY" , SERVER );
    /**
     * The key ends in an underscore. getCode() returns it with that underscore, and dropping it
     * would produce a different string.
     */
    public static final I18NCode MSG_STORE_OBJECT_ERROR_UNABLE_TO_STORE_THE_ = new I18NCode("MSG_STORE_OBJECT_ERROR_UNABLE_TO_STORE_THE_" , SERVER );
    public static final I18NCode MSG_OBJECT_LINK_ERROR_UNABLE_TO_STORE_THE_P = new I18NCode("MSG_OBJECT_LINK_ERROR_UNABLE_TO_STORE_THE_P" , SERVER );
    public static final I18NCode MSG_PROPERTIES_ERROR_UNABLE_TO_RETRIEVE_CO = new I18NCode("MSG_PROPERTIES_ERROR_UNABLE_TO_RETRIEVE_CO" , SERVER );
    /**
     * Separate from MSG_OBJECT_LINK_ERROR_UNABLE_TO_STORE_THE_P above; the two share a prefix but
     * differ in their final characters, which is all that distinguishes the keys.
     */
    public static final I18NCode MSG_OBJECT_LINK_ERROR_UNABLE_TO_STORE_AGENT = new I18NCode("MSG_OBJECT_LINK_ERROR_UNABLE_TO_STORE_AGENT", SERVER );
    public static final I18NCode MSG_SQL_ERROR_UNABLE_TO_STORE_AGENT_VIEW = new I18NCode("MSG_SQL_ERROR_UNABLE_TO_STORE_AGENT_VIEW" , SERVER );
    public static final I18NCode MSG_STORE_OBJECT_ERROR_UNABLE_TO_STORE_AGEN = new I18NCode("MSG_STORE_OBJECT_ERROR_UNABLE_TO_STORE_AGEN" , SERVER );
    public static final I18NCode MSG_NO_ACCMAN_EMAIL_EXCP = new I18NCode( "MSG_NO_ACCMAN_EMAIL_EXCP" , SERVER );
    public static final I18NCode MSG_BUSINESSTIER_BUILDER_EXCP_B = new I18NCode("MSG_BUSINESSTIER_BUILDER_EXCP_B", SERVER);
    public static final I18NCode MSG_UNKNOWN_ADDRESS_EXCP = new I18NCode("MSG_UNKNOWN_ADDRESS_EXCP", SERVER);
    public static final I18NCode MSG_RUN_TIME_DATA_SOURCE_COPY_EXCP = new I18NCode("MSG_RUN_TIME_DATA_SOURCE_COPY_EXCP", SERVER);
    public static final I18NCode MSG_DELETION_OF_AGENT_FAILED_BECASUSE_IT_HAS = new I18NCode("MSG_DELETION_OF_AGENT_FAILED_BECASUSE_IT_HAS", SERVER);
    public static final I18NCode MSG_COGX_SERVICE_CONFIG_EXCP = new I18NCode("MSG_COGX_SERVICE_CONFIG_EXCP", SERVER);
    public static final I18NCode MSG_COGX_SERVICE_CONNECT_EXCP = new I18NCode("MSG_COGX_SERVICE_CONNECT_EXCP", SERVER);
    public static final I18NCode MSG_DESCRIBE_NEWS_ITEM_EXCP = new I18NCode("MSG_DESCRIBE_NEWS_ITEM_EXCP", SERVER );
    public static final I18NCode MSG_RETRIEVE_NEWSBOX_LIST_FAIL = new I18NCode("MSG_RETRIEVE_NEWSBOX_LIST_FAIL", SERVER );
    /**
     * 381 and 382 share every word except GET and RETURN, and each has its own key.
     */
    public static final I18NCode MSG_COULD_NOT_GET_A_CONNECTION_IN_UFNEWSITEMSERVICE = new I18NCode("MSG_COULD_NOT_GET_A_CONNECTION_IN_UFNEWSITEMSERVICE", SERVER );
    public static final I18NCode MSG_COULD_NOT_RETURN_A_CONNECTION_IN_UFNEWSITEMSERVICE = new I18NCode("MSG_COULD_NOT_RETURN_A_CONNECTION_IN_UFNEWSITEMSERVICE", SERVER );
    public static final I18NCode MSG_PUBLISH_AGENT_FAIL = new I18NCode("MSG_PUBLISH_AGENT_FAIL" , SERVER);
    public static final I18NCode MSG_COULD_NOT_RETRIEVE_A_CONNECTION_IN_UFPUBLISHAGENTSERVICEIMPL = new I18NCode("MSG_COULD_NOT_RETRIEVE_A_CONNECTION_IN_UFPUBLISHAGENTSERVICEIMPL", SERVER );
    public static final I18NCode MSG_DATATIER_ERROR_UNABLE_TO_STORE_NEWSITEM = new I18NCode("MSG_DATATIER_ERROR_UNABLE_TO_STORE_NEWSITEM", SERVER );
    public static final I18NCode MSG_SQL_ERROR_UNABLE_TO_ROLLBACK_CONNECTION = new I18NCode("MSG_SQL_ERROR_UNABLE_TO_ROLLBACK_CONNECTION", SERVER );
    public static final I18NCode MSG_SQL_ERROR_UNABLE_TO_GET_CONNECTION_FROM = new I18NCode("MSG_SQL_ERROR_UNABLE_TO_GET_CONNECTION_FROM", SERVER );
    public static final I18NCode MSG_SQL_ERROR_UNABLE_TO_STORE_NEWSITEM_NO = new I18NCode("MSG_SQL_ERROR_UNABLE_TO_STORE_NEWSITEM_NO", SERVER );
    public static final I18NCode MSG_DATATIER_ERROR_UNABLE_TO_CHECK_NC_PUBLI = new I18NCode("MSG_DATATIER_ERROR_UNABLE_TO_CHECK_NC_PUBLI", SERVER );
    /**
     * Another key whose final character is an underscore, kept as written by getCode().
     */
    public static final I18NCode MSG_SQL_ERROR_UNABLE_TO_RELEASE_CONNECTION_ = new I18NCode("MSG_SQL_ERROR_UNABLE_TO_RELEASE_CONNECTION_", SERVER );
    public static final I18NCode MSG_FAILED_TO_CLOSE_RESOURCES_IN_UFPUBLISHAGENTSERVICEIMPL = new I18NCode("MSG_FAILED_TO_CLOSE_RESOURCES_IN_UFPUBLISHAGENTSERVICEIMPL", SERVER );
    public static final I18NCode MSG_PUBLISH_AGENT_RULE_UPDATE_EXCP = new I18NCode("MSG_PUBLISH_AGENT_RULE_UPDATE_EXCP", SERVER);
    public static final I18NCode MSG_SERVER_GROUPS_EXCP = new I18NCode("MSG_SERVER_GROUPS_EXCP", SERVER);
    public static final I18NCode MSG_UPFRONT_MAPPING = new I18NCode("MSG_UPFRONT_MAPPING" , SERVER);
    /**
     * Distinct from MSG_SMTP_PORT_WRONG_FORMAT and MSG_SMTP_CM_PORT_WRONG_FORMAT declared later.
     * All three are SERVER and differ only in key, so each needs its own message text.
     */
    public static final I18NCode MSG_SMTP_PORT_IS_SPECIFIED_IN_WRONG_FORMAT = new I18NCode("MSG_SMTP_PORT_IS_SPECIFIED_IN_WRONG_FORMAT" , SERVER);
    public static final I18NCode MSG_FAILED_TO_CREATE_DEFAULT_ADDRESS = new I18NCode("MSG_FAILED_TO_CREATE_DEFAULT_ADDRESS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_READ_PROPERTIES = new I18NCode("MSG_FAILED_TO_READ_PROPERTIES" , SERVER);
    public static final I18NCode MSG_NO_SMTP_SERVER_IS_DEFINED = new I18NCode("MSG_NO_SMTP_SERVER_IS_DEFINED" , SERVER);
    public static final I18NCode MSG_AUTHENTICATION_ERROR_IN_THE_MAIL_DISPATCHER = new I18NCode("MSG_AUTHENTICATION_ERROR_IN_THE_MAIL_DISPATCHER" , SERVER);
    public static final I18NCode MSG_ERROR_STORING_A_WEB_MESSAGE = new I18NCode("MSG_ERROR_STORING_A_WEB_MESSAGE" , SERVER);
    public static final I18NCode MSG_UNABLE_TO_GET_WEB_HELPER = new I18NCode("MSG_UNABLE_TO_GET_WEB_HELPER" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_GET_PERSISTMANAGER_ON_STORING = new I18NCode("MSG_UNABLE_TO_GET_PERSISTMANAGER_ON_STORING" , SERVER);
    public static final I18NCode MSG_COULD_NOT_STORE_MESSAGE_WHEN_REMOVING_RE = new I18NCode("MSG_COULD_NOT_STORE_MESSAGE_WHEN_REMOVING_RE" , SERVER);
    public static final I18NCode MSG_UNABLE_TO_UNSUBSCRIBE_RECIPIENT_ID = new I18NCode("MSG_UNABLE_TO_UNSUBSCRIBE_RECIPIENT_ID" , SERVER);
    /**
     * Truncated keys like this one are as valid as any other; the constructor performs no check on
     * length or format.
     */
    public static final I18NCode MSG_AN_UNEXPECTED_ERROR_OCCURRED_IN_THE_BUSI = new I18NCode("MSG_AN_UNEXPECTED_ERROR_OCCURRED_IN_THE_BUSI" , SERVER);
    public static final I18NCode MSG_DATASET_COULD_NOT_BE_COPIED = new I18NCode("MSG_DATASET_COULD_NOT_BE_COPIED" , SERVER );
    public static final I18NCode MSG_INSERTEDROWS_RECORDS_ARE_INSERTED_INT = new I18NCode("MSG_INSERTEDROWS_RECORDS_ARE_INSERTED_INT" , SERVER );
    public static final I18NCode MSG_FAILED_IN_DEACTIVATING_AGENT_IN_COLD_MOD = new I18NCode("MSG_FAILED_IN_DEACTIVATING_AGENT_IN_COLD_MOD" , SERVER );
    public static final I18NCode MSG_SQL_ERROR_FINDING_LOG_ENTRY_EX = new I18NCode("MSG_SQL_ERROR_FINDING_LOG_ENTRY_EX" , SERVER );
    public static final I18NCode MSG_CANNOT_DELETE_LOG_ENTRIES = new I18NCode("MSG_CANNOT_DELETE_LOG_ENTRIES" , SERVER );
    public static final I18NCode MSG_REMOTE_EXCEPTION_WHEN_UPDATING_THE_MSG = new I18NCode("MSG_REMOTE_EXCEPTION_WHEN_UPDATING_THE_MSG" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_UPDATING_THE_MSG = new I18NCode("MSG_SQL_EXCEPTION_WHEN_UPDATING_THE_MSG" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_STORING_EXISTING_MSG_STRUCT = new I18NCode("MSG_SQL_EXCEPTION_STORING_EXISTING_MSG_STRUCT" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_CHECK_FOR_EXISTING_MSG_STRUCT = new I18NCode("MSG_UNABLE_TO_CHECK_FOR_EXISTING_MSG_STRUCT" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_STORING_A_NEW_MESSAGE = new I18NCode("MSG_SQL_EXCEPTION_WHEN_STORING_A_NEW_MESSAGE" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_ATTEMPTING_TO_STORE_MSG_LINES = new I18NCode("MSG_SQL_EXCEPTION_WHEN_ATTEMPTING_TO_STORE_MSG_LINES" , SERVER );
    public static final I18NCode MSG_MESSAGE_STRUCT_NOTFOUND = new I18NCode("MSG_MESSAGE_STRUCT_NOTFOUND" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_RETRIEVING_MSG_STRUCT = new I18NCode("MSG_SQL_EXCEPTION_WHEN_RETRIEVING_MSG_STRUCT" , SERVER );
    public static final I18NCode MSG_EXCEPTION_WHEN_LOADING_STATIC_RECIPIENTS = new I18NCode("MSG_EXCEPTION_WHEN_LOADING_STATIC_RECIPIENTS" , SERVER );
    public static final I18NCode MSG_ERROR_WHILE_GETTING_BIE_TOPICS_FOR_MSG_LINES = new I18NCode("MSG_ERROR_WHILE_GETTING_BIE_TOPICS_FOR_MSG_LINES" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_LOADING_MESSAGE_LINES = new I18NCode("MSG_SQL_EXCEPTION_WHEN_LOADING_MESSAGE_LINES" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_STORING_STATIC_RECIPIENTS = new I18NCode("MSG_SQL_EXCEPTION_WHEN_STORING_STATIC_RECIPIENTS" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_STORING_MESSAGE_LINES = new I18NCode("MSG_SQL_EXCEPTION_WHEN_STORING_MESSAGE_LINES" , SERVER );
    public static final I18NCode MSG_MESSAGE_STRUCT_LINES_HAVE_NOT_BEEN_STORED = new I18NCode("MSG_MESSAGE_STRUCT_LINES_HAVE_NOT_BEEN_STORED" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_STORING_MESSAGE_ELEMENTS = new I18NCode("MSG_SQL_EXCEPTION_WHEN_STORING_MESSAGE_ELEMENTS" , SERVER );
    /**
     * There is no space before the equals sign here; as elsewhere, layout has no effect on the
     * value.
     */
    public static final I18NCode MSG_NULL_MSG_DUPLICATION_TOPIC_FOUND_FOR_STORE= new I18NCode("MSG_NULL_MSG_DUPLICATION_TOPIC_FOUND_FOR_STORE" , SERVER );
    /**
     * 427 and 428 describe the same links with different wording and are separate keys, so
     * switching from one to the other changes the text that is found.
     */
    public static final I18NCode MSG_UNABLE_TO_STORE_MSG_DUPLICATION_AVOIDANCE_LINKS = new I18NCode("MSG_UNABLE_TO_STORE_MSG_DUPLICATION_AVOIDANCE_LINKS" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_STORE_MSG_DUPLICATION_AVOIDANCE_LINKS = new I18NCode("MSG_SQL_EXCEPTION_STORE_MSG_DUPLICATION_AVOIDANCE_LINKS" , SERVER );
    public static final I18NCode MSG_INCORRECT_TYPE_FOUND_FOR_MSG_DUPLICATION_AVOIDANCE_TOPIC = new I18NCode("MSG_INCORRECT_TYPE_FOUND_FOR_MSG_DUPLICATION_AVOIDANCE_TOPIC" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_LOAD_MSG_DUPLICATION_AVOIDANCE_TOPICS = new I18NCode("MSG_UNABLE_TO_LOAD_MSG_DUPLICATION_AVOIDANCE_TOPICS",SERVER);
    /**
     * Null-value codes like this one still carry a culprit, here SERVER; the marker is set per
     * constant regardless of what the key describes.
     */
    public static final I18NCode MSG_NULL_MSG_DUPLICATION_ID_FOUND_FOR_DELETE = new I18NCode("MSG_NULL_MSG_DUPLICATION_ID_FOUND_FOR_DELETE" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_DELETE_MSG_DUPLICATION_AVOIDANCE_LINKS = new I18NCode("MSG_SQL_EXCEPTION_DELETE_MSG_DUPLICATION_AVOIDANCE_LINKS" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_PURGING_RECIPIENT_LINKS = new I18NCode("MSG_SQL_EXCEPTION_WHEN_PURGING_RECIPIENT_LINKS" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_PURGING_THE_MESSAGE = new I18NCode("MSG_SQL_EXCEPTION_WHEN_PURGING_THE_MESSAGE" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_PURGING_MESSAGE_LINES = new I18NCode("MSG_SQL_EXCEPTION_WHEN_PURGING_MESSAGE_LINES" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_CLOSING_RESOURCES = new I18NCode("MSG_SQL_EXCEPTION_WHEN_CLOSING_RESOURCES" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_A_STORING_MESSAGE_ATTACHMENT = new I18NCode("MSG_SQL_EXCEPTION_WHEN_A_STORING_MESSAGE_ATTACHMENT" , SERVER );
    public static final I18NCode MSG_EXCEPTION_WHEN_DELETING_MESSAGE_ATTACHMENT = new I18NCode("MSG_EXCEPTION_WHEN_DELETING_MESSAGE_ATTACHMENT" , SERVER );
    /**
     * Each key stays exactly as spelled in its literal; the field name and the key match letter
     * for letter here, so a search by either finds the same string.
     */
    public static final I18NCode MSG_SQL_EXCEPTION_WHEN_RETREIVING_A_MESSAGE_ATTACHMENT = new I18NCode("MSG_SQL_EXCEPTION_WHEN_RETREIVING_A_MESSAGE_ATTACHMENT" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_DETERMINE_IF_MSG_STRUCT_IS_CUSTOM_VIEW = new I18NCode("MSG_UNABLE_TO_DETERMINE_IF_MSG_STRUCT_IS_CUSTOM_VIEW" , SERVER );
    public static final I18NCode MSG_CANNOT_CLOSE_RESOURCES_FOR_MSG_STRUCT = new I18NCode("MSG_CANNOT_CLOSE_RESOURCES_FOR_MSG_STRUCT" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_DELETE_ADDRESSES_FOR_RECIPIENT = new I18NCode("MSG_UNABLE_TO_DELETE_ADDRESSES_FOR_RECIPIENT" , SERVER );
    public static final I18NCode MSG_NO_ID_IS_DEFINED_FOR_DELIVERY_INFO = new I18NCode("MSG_NO_ID_IS_DEFINED_FOR_DELIVERY_INFO" , SERVER );
    public static final I18NCode MSG_DELIVERY_SCHEDULE_ID_IS_NULL = new I18NCode("MSG_DELIVERY_SCHEDULE_ID_IS_NULL" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_DELETE_DELIVERY_SCHEDULES_FOR_ = new I18NCode("MSG_UNABLE_TO_DELETE_DELIVERY_SCHEDULES_FOR_" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_STORE_DELIVERY_SCHEDULE_FOR_REC = new I18NCode("MSG_UNABLE_TO_STORE_DELIVERY_SCHEDULE_FOR_REC" , SERVER );
    public static final I18NCode MSG_ERROR_PARSING_RECIPIENT_SCHEDULE_STRING = new I18NCode("MSG_ERROR_PARSING_RECIPIENT_SCHEDULE_STRING" , SERVER );
    public static final I18NCode MSG_FAILED_TO_CLOSE_RESOURCES_IN_RECIPIENT_D = new I18NCode("MSG_FAILED_TO_CLOSE_RESOURCES_IN_RECIPIENT_D" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_DELETE_RECIPIENT = new I18NCode("MSG_UNABLE_TO_DELETE_RECIPIENT" , SERVER );
    public static final I18NCode MSG_THE_RECIPIENT_IS_NULL = new I18NCode("MSG_THE_RECIPIENT_IS_NULL" , SERVER );
    public static final I18NCode MSG_EXPECTED_A_RECIPIENT_OBJECT_FOUND_THIS = new I18NCode("MSG_EXPECTED_A_RECIPIENT_OBJECT_FOUND_THIS" , SERVER );
    public static final I18NCode MSG_NO_RECORDS_WERE_RETURNED = new I18NCode("MSG_NO_RECORDS_WERE_RETURNED" , SERVER );
    /**
     * Long keys are kept whole; the class does not shorten or hash them, so getCode() returns all
     * of the characters.
     */
    public static final I18NCode MSG_UNKNOWN_RECIPIENT_TYPE_FOUND_WHILE_RETRIEVING_RECIPIENT_LIST = new I18NCode("MSG_UNKNOWN_RECIPIENT_TYPE_FOUND_WHILE_RETRIEVING_RECIPIENT_LIST" , SERVER );
    public static final I18NCode MSG_FAILED_CREATING_FEATHER_WEIGHT_OBJECT = new I18NCode("MSG_FAILED_CREATING_FEATHER_WEIGHT_OBJECT" , SERVER );
    public static final I18NCode MSG_REMOTE_EXCPETION_CAUGHT_WHILE_STORING = new I18NCode("MSG_REMOTE_EXCPETION_CAUGHT_WHILE_STORING" , SERVER );
    /**
     * 456 and 457 differ only in UPDATED_OID against UNIQUE, and 470 and 471 repeat that pattern
     * for schedules, each being a separate key.
     */
    public static final I18NCode MSG_RECIPIENT_OBJECT_IS_NOT_UPDATED_OID = new I18NCode("MSG_RECIPIENT_OBJECT_IS_NOT_UPDATED_OID" , SERVER );
    public static final I18NCode MSG_RECIPIENT_OBJECT_IS_NOT_UNIQUE = new I18NCode("MSG_RECIPIENT_OBJECT_IS_NOT_UNIQUE" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_USER_OBJECT = new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_USER_OBJECT" , SERVER );
    public static final I18NCode MSG_RECIPIENT_DATAHELPER_IS_CALLED_TO_A = new I18NCode("MSG_RECIPIENT_DATAHELPER_IS_CALLED_TO_A" , SERVER );
    public static final I18NCode MSG_RECIPIENT_DOES_NOT_HAVE_AN_ID = new I18NCode("MSG_RECIPIENT_DOES_NOT_HAVE_AN_ID" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_NEW_OBJECT = new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_NEW_OBJECT" , SERVER );
    public static final I18NCode MSG_NO_ID_IS_DEFINED_FOR_THE_DELIVERY_ADDRESS= new I18NCode("MSG_NO_ID_IS_DEFINED_FOR_THE_DELIVERY_ADDRESS", SERVER );
    public static final I18NCode MSG_FAILED_TO_CLOSE_RESOURCES = new I18NCode("MSG_FAILED_TO_CLOSE_RESOURCES" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_RECIPIENT_DELIVERY_ADDRESS = new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_RECIPIENT_DELIVERY_ADDRESS" , SERVER );
    public static final I18NCode MSG_UNABLE_TO_STORE_DELIVERY_ADDRESS_FOR_RECIPIENT = new I18NCode("MSG_UNABLE_TO_STORE_DELIVERY_ADDRESS_FOR_RECIPIENT" , SERVER );
    /**
     * The wrong-parameter and wrong-type codes (466, 494, 495) carry no value describing the bad
     * argument; an I18NCode holds only key and culprit.
     */
    public static final I18NCode MSG_WRONG_PARAMETER_TYPE_PASSED_TO_ACCMANADDRESS = new I18NCode("MSG_WRONG_PARAMETER_TYPE_PASSED_TO_ACCMANADDRESS" , SERVER );
    public static final I18NCode MSG_ERROR_WHEN_ATTEMPTING_TO_OBTAIN_EMAIL_ADDRESS_FROM_ACCESS = new I18NCode("MSG_ERROR_WHEN_ATTEMPTING_TO_OBTAIN_EMAIL_ADDRESS_FROM_ACCESS", SERVER );
    public static final I18NCode MSG_ACCMAN_EMAIL_ADDRESS_RETRIEVED = new I18NCode("MSG_ACCMAN_EMAIL_ADDRESS_RETRIEVED" , SERVER );
    public static final I18NCode MSG_SQL_ERROR_WHEN_RETRIEVING_PERSISTED_ACCMAN_EMAIL = new I18NCode("MSG_SQL_ERROR_WHEN_RETRIEVING_PERSISTED_ACCMAN_EMAIL" , SERVER );
    public static final I18NCode MSG_SCHEDULE_OBJECT_IS_NOT_DELETED = new I18NCode("MSG_SCHEDULE_OBJECT_IS_NOT_DELETED" , SERVER );
    public static final I18NCode MSG_SCHEDULE_OBJECT_IS_NOT_UNIQUE = new I18NCode("MSG_SCHEDULE_OBJECT_IS_NOT_UNIQUE" , SERVER );
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_WHILE_REMOVING_A_SCHEDULE = new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_WHILE_REMOVING_A_SCHEDULE" , SERVER);
    public static final I18NCode MSG_REMOTEEXCEPTION_STORING_SCHEDULE = new I18NCode("MSG_REMOTEEXCEPTION_STORING_SCHEDULE" , SERVER);
    public static final I18NCode MSG_REMOTEEXCEPTION_CAUGHT_IN_FINDING_OBJECT= new I18NCode("MSG_REMOTEEXCEPTION_CAUGHT_IN_FINDING_OBJECT" , SERVER);
    /**
     * The four JDBCDHSCHEDULEIMPL_ keys share a long prefix and differ only in their suffix, so a
     * matcher must compare the whole string, since comparing only the first characters would treat
     * them as equal.
     */
    public static final I18NCode MSG_JDBCDHSCHEDULEIMPL_ADDITIONALPREPAREDSTATEMENTPARAMETERS_SCHEDULE= new I18NCode("MSG_JDBCDHSCHEDULEIMPL_ADDITIONALPREPAREDSTATEMENTPARAMETERS_SCHEDULE" , SERVER);
    public static final I18NCode MSG_JDBCDHSCHEDULEIMPL_ADDITIONALPREPAREDSTATEMENTPARAMETERS_SCHEDULE_NOT_WEEKLY= new I18NCode("MSG_JDBCDHSCHEDULEIMPL_ADDITIONALPREPAREDSTATEMENTPARAMETERS_SCHEDULE_NOT_WEEKLY" , SERVER);
    public static final I18NCode MSG_JDBCDHSCHEDULEIMPL_ADDITIONALPREPAREDSTATEMENTPARAMETERS_PROBLEM_PARAMETERS= new I18NCode("MSG_JDBCDHSCHEDULEIMPL_ADDITIONALPREPAREDSTATEMENTPARAMETERS_PROBLEM_PARAMETERS" , SERVER);
    public static final I18NCode MSG_JDBCDHSCHEDULEIMPL_ADDITIONALPREPAREDSTATEMENTPARAMETERS_SCHEDULE_NOT_TRIGGERED= new I18NCode("MSG_JDBCDHSCHEDULEIMPL_ADDITIONALPREPAREDSTATEMENTPARAMETERS_SCHEDULE_NOT_TRIGGERED" , SERVER);
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_IN_GETOBJECTLIST= new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_IN_GETOBJECTLIST" , SERVER);
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_TASK_SCHEDULE= new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_TASK_SCHEDULE" , SERVER);
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_USE= new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_USE" , SERVER);
    /**
     * Keys may carry the names of Java packages run together, as here; the constructor treats them
     * as plain strings with no parsing.
     */
    public static final I18NCode MSG_JAVA_RMIREMOTEEXCEPTION_CAUGHT_WHILE_ST= new I18NCode("MSG_JAVA_RMIREMOTEEXCEPTION_CAUGHT_WHILE_ST" , SERVER);
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_WHILE_FINDING_A_TASK_SCHEDULE= new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_WHILE_FINDING_A_TASK_SCHEDULE" , SERVER);
    public static final I18NCode MSG_REMOTE_EXCEPTION_CAUGHT_WHILE_FINDING_A_TASK_SCHEDULE= new I18NCode("MSG_REMOTE_EXCEPTION_CAUGHT_WHILE_FINDING_A_TASK_SCHEDULE" , SERVER);
    public static final I18NCode MSG_REMOTEEXCEPTION_WHILE_GETTING_A_TASKSCHE= new I18NCode("MSG_REMOTEEXCEPTION_WHILE_GETTING_A_TASKSCHE" , SERVER);
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_IN_FINDING_OBJECT_B= new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_IN_FINDING_OBJECT_B" , SERVER);
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_IN_FINDING_NEW_LINK= new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_IN_FINDING_NEW_LINK" , SERVER);
    public static final I18NCode MSG_FAILED_TO_BUILD_A_MAP_OF_ESCALATION_AGENTS= new I18NCode("MSG_FAILED_TO_BUILD_A_MAP_OF_ESCALATION_AGENTS" , SERVER);
    /**
     * A count such as the number of updated rows cannot be stored in the code itself, so whatever
     * reports the count must pass it separately from this constant.
     */
    public static final I18NCode MSG_NUMBER_OF_ROWS_UPDATED_IN_TASK_TABLE_ARE= new I18NCode("MSG_NUMBER_OF_ROWS_UPDATED_IN_TASK_TABLE_ARE" , SERVER);
    public static final I18NCode MSG_FAILED_TO_UPDATE_TASK_ATTRIBUTES= new I18NCode("MSG_FAILED_TO_UPDATE_TASK_ATTRIBUTES" , SERVER);
    public static final I18NCode MSG_READONLY_CONNECTION_PASSESD_TO_DATA_HELP= new I18NCode("MSG_READONLY_CONNECTION_PASSESD_TO_DATA_HELP" , SERVER);
    public static final I18NCode MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_TAS= new I18NCode("MSG_SQL_EXCEPTION_CAUGHT_WHILE_STORING_A_TAS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_GET_MODIFIED_COUNTER_FOR_TASK= new I18NCode("MSG_FAILED_TO_GET_MODIFIED_COUNTER_FOR_TASK" , SERVER);
    public static final I18NCode MSG_LOCALOBJECT_CANNOT_BE_CAST_TO= new I18NCode("MSG_LOCALOBJECT_CANNOT_BE_CAST_TO" , SERVER);
    /**
     * The key has no placeholder syntax of its own; if the looked-up text needs values inserted,
     * the caller has to supply them.
     */
    public static final I18NCode MSG_OBJECT_TYPE_IS_AND_NOT= new I18NCode("MSG_OBJECT_TYPE_IS_AND_NOT" , SERVER);
    public static final I18NCode MSG_UNABLE_TO_STORE_THE_MESSAGE_STRUCT= new I18NCode("MSG_UNABLE_TO_STORE_THE_MESSAGE_STRUCT" , SERVER);
    public static final I18NCode MSG_FAILED_TO_STORE_TASK_ATTRIBUTES= new I18NCode("MSG_FAILED_TO_STORE_TASK_ATTRIBUTES" , SERVER);
    public static final I18NCode MSG_FAILED_TO_DELETE_TASK= new I18NCode("MSG_FAILED_TO_DELETE_TASK" , SERVER);
    public static final I18NCode MSG_FAILED_TO_GENERATE_OBJECT_UPDATE_FOR_TAS= new I18NCode("MSG_FAILED_TO_GENERATE_OBJECT_UPDATE_FOR_TAS" , SERVER);
    public static final I18NCode MSG_UNABLE_TO_RETRIEVE_EXECUTABLES= new I18NCode("MSG_UNABLE_TO_RETRIEVE_EXECUTABLES" , SERVER);
    public static final I18NCode MSG_DOES_NOT_CONTAIN_TWO_TOKENS= new I18NCode("MSG_DOES_NOT_CONTAIN_TWO_TOKENS" , SERVER);
    public static final I18NCode MSG_IS_NOT_SUPPORTED_BY_AGENT= new I18NCode("MSG_IS_NOT_SUPPORTED_BY_AGENT" , SERVER);
    public static final I18NCode MSG_NEITHER_AGENT_TYPE_NOR_SUB_TYPE_IS_DEFIN= new I18NCode("MSG_NEITHER_AGENT_TYPE_NOR_SUB_TYPE_IS_DEFIN" , SERVER);
    public static final I18NCode MSG_FAILED_TO_RETRIEVE_A_TASK_OBJECT_FROM_RE= new I18NCode("MSG_FAILED_TO_RETRIEVE_A_TASK_OBJECT_FROM_RE" , SERVER);
    public static final I18NCode MSG_FAILED_TO_SET_TASK_OBJECT_ATTRIBUTES= new I18NCode("MSG_FAILED_TO_SET_TASK_OBJECT_ATTRIBUTES" , SERVER);
    public static final I18NCode MSG_FAILED_TO_RETRIEVE_A_TASK_OBJECTS_TASK_SCHEDULE = new I18NCode("MSG_FAILED_TO_RETRIEVE_A_TASK_OBJECTS_TASK_SCHEDULE" , SERVER);
    /**
     * The link and unlink codes from 507 to 520 come in pairs for escalation agents, message
     * structs and rules, each with its own SERVER key.
     */
    public static final I18NCode MSG_FAILED_TO_UNLINK_TASK_TO_THE_ESCALATION_AGENTS = new I18NCode("MSG_FAILED_TO_UNLINK_TASK_TO_THE_ESCALATION_AGENTS" , SERVER);
    public static final I18NCode MSG_THE_NEW_ESCALATION_AGENT_WOULD_CAUSE = new I18NCode("MSG_THE_NEW_ESCALATION_AGENT_WOULD_CAUSE" , SERVER);
    public static final I18NCode MSG_ONE_OF_THE_OBJECTS_IS_NOT_A_TASK_IT_IS = new I18NCode("MSG_ONE_OF_THE_OBJECTS_IS_NOT_A_TASK_IT_IS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_LINK_TASK_TO_THE_ESCALATION_AGENTS = new I18NCode("MSG_FAILED_TO_LINK_TASK_TO_THE_ESCALATION_AGENTS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_UNLINK_TASK_TO_MESSAGE_STRUCTS = new I18NCode("MSG_FAILED_TO_UNLINK_TASK_TO_MESSAGE_STRUCTS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_UPDATE_LINKS_FROM_TASKS_TO_MES = new I18NCode("MSG_FAILED_TO_UPDATE_LINKS_FROM_TASKS_TO_MES" , SERVER);
    public static final I18NCode MSG_ONE_OF_THE_OBJECTS_IS_NOT_A_MESSAGE_STRU = new I18NCode("MSG_ONE_OF_THE_OBJECTS_IS_NOT_A_MESSAGE_STRU" , SERVER);
    public static final I18NCode MSG_FAILED_TO_LINK_TASK_TO_THE_MESSAGE_STRUCTS = new I18NCode("MSG_FAILED_TO_LINK_TASK_TO_THE_MESSAGE_STRUCTS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_UNLINK_TASK_TO_THE_RULES = new I18NCode("MSG_FAILED_TO_UNLINK_TASK_TO_THE_RULES" , SERVER);
    public static final I18NCode MSG_ONE_OF_THE_OBJECTS_IS_NOT_A_RULE_IT_IS = new I18NCode("MSG_ONE_OF_THE_OBJECTS_IS_NOT_A_RULE_IT_IS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_LINK_TASK_TO_THE_RULES = new I18NCode("MSG_FAILED_TO_LINK_TASK_TO_THE_RULES" , SERVER);
    /**
     * 518 and 519 differ in KEY against VALUE and in the truncated ending, and are separate keys.
     */
    public static final I18NCode MSG_KEY_IN_FROM_AGENT_VARIABLES_IS_NOT_OBJEC = new I18NCode("MSG_KEY_IN_FROM_AGENT_VARIABLES_IS_NOT_OBJEC" , SERVER);
    public static final I18NCode MSG_VALUE_IN_FROM_AGENT_VARIABLES_IS_NOT_STR = new I18NCode("MSG_VALUE_IN_FROM_AGENT_VARIABLES_IS_NOT_STR" , SERVER);
    public static final I18NCode MSG_FAILED_TO_LINK_TASK_TO_THE_RULE_PARAMETERS = new I18NCode("MSG_FAILED_TO_LINK_TASK_TO_THE_RULE_PARAMETERS" , SERVER);
    public static final I18NCode MSG_SQL_ERROR_FAILED_TO_STORE_A_NEW_MESSAGE = new I18NCode("MSG_SQL_ERROR_FAILED_TO_STORE_A_NEW_MESSAGE" , SERVER);
    public static final I18NCode MSG_FAILED_TO_GET_HELPER_FOR_MESSAGE_STRUCT = new I18NCode("MSG_FAILED_TO_GET_HELPER_FOR_MESSAGE_STRUCT" , SERVER);
    public static final I18NCode MSG_FAILED_TO_RETRIEVE_TASK_IDS_FROM_REPOSIT = new I18NCode("MSG_FAILED_TO_RETRIEVE_TASK_IDS_FROM_REPOSIT" , SERVER);
    public static final I18NCode MSG_UNABLE_TO_STORE_EXECUTABLE = new I18NCode("MSG_UNABLE_TO_STORE_EXECUTABLE" , SERVER);
    public static final I18NCode MSG_CONNECTION_OBJECT_PASSED_TO_AGENT_TASK = new I18NCode("MSG_CONNECTION_OBJECT_PASSED_TO_AGENT_TASK" , SERVER);
    /**
     * 526, 527, 529, 530 and 531 all describe a null value and are five distinct keys, so choosing
     * one decides which message appears even though all report "Server".
     */
    public static final I18NCode MSG_UPDATE_OBJECT_IS_NULL = new I18NCode("MSG_UPDATE_OBJECT_IS_NULL" , SERVER);
    public static final I18NCode MSG_OBJECT_ID_IS_NULL = new I18NCode("MSG_OBJECT_ID_IS_NULL" , SERVER);
    public static final I18NCode MSG_FAILED_TO_GET_PERSISTMANAGER = new I18NCode("MSG_FAILED_TO_GET_PERSISTMANAGER" , SERVER);
    public static final I18NCode MSG_RETRIEVED_TASK_ID_IS_NULL = new I18NCode("MSG_RETRIEVED_TASK_ID_IS_NULL" , SERVER);
    public static final I18NCode MSG_CONNECTION_OBJECT_IS_NULL = new I18NCode("MSG_CONNECTION_OBJECT_IS_NULL" , SERVER);
    public static final I18NCode MSG_OBJECT_IS_NULL = new I18NCode("MSG_OBJECT_IS_NULL" , SERVER);
    public static final I18NCode MSG_ERROR_TRYING_TO_DELETE_AN_AGENTS_MESSAGE = new I18NCode("MSG_ERROR_TRYING_TO_DELETE_AN_AGENTS_MESSAGE" , SERVER);
    public static final I18NCode MSG_FAILED_TO_LINK_TASK_TO_MESSAGE_STRUCT= new I18NCode("MSG_FAILED_TO_LINK_TASK_TO_MESSAGE_STRUCT" , SERVER);
    public static final I18NCode MSG_ERROR_DELETING_TASKSCHEDULE_LINKS= new I18NCode("MSG_ERROR_DELETING_TASKSCHEDULE_LINKS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_LINK_TASK_TO_AGENT_PARAMETER= new I18NCode("MSG_FAILED_TO_LINK_TASK_TO_AGENT_PARAMETER" , SERVER);
    public static final I18NCode MSG_FAILED_TO_LINK_AGENT_TO_ESCALATION_AGENT = new I18NCode("MSG_FAILED_TO_LINK_AGENT_TO_ESCALATION_AGENT" , SERVER);
    public static final I18NCode MSG_FAILED_TO_OBTAIN_REDUNDANT_MESSAGESTRUCT = new I18NCode("MSG_FAILED_TO_OBTAIN_REDUNDANT_MESSAGESTRUCT" , SERVER);
    public static final I18NCode MSG_UNABLE_TO_DELETE_ASSOCIATED_NEWSITEMS = new I18NCode("MSG_UNABLE_TO_DELETE_ASSOCIATED_NEWSITEMS" , SERVER);
    public static final I18NCode MSG_UNABLE_TO_RETRIEVE_PUBLISHED_AGENT_LIST= new I18NCode("MSG_UNABLE_TO_RETRIEVE_PUBLISHED_AGENT_LIST" , SERVER);
    public static final I18NCode MSG_EXCEPTION_IN_DATAMESSAGELINETOSTRING = new I18NCode("MSG_EXCEPTION_IN_DATAMESSAGELINETOSTRING" , SERVER);
    /**
     * 541 to 547 cover log-handling failures, all SERVER, alongside MSG_CANNOT_DELETE_LOG_ENTRIES
     * and MSG_SQL_ERROR_FINDING_LOG_ENTRY_EX declared earlier.
     */
    public static final I18NCode MSG_COULD_NOT_LOAD_LOG_HELPERS= new I18NCode("MSG_COULD_NOT_LOAD_LOG_HELPERS" , SERVER);
    public static final I18NCode MSG_COULD_NOT_LOG= new I18NCode("MSG_COULD_NOT_LOG" , SERVER);
    public static final I18NCode MSG_LOG_HELPER_NOT_SUPPORTED= new I18NCode("MSG_LOG_HELPER_NOT_SUPPORTED" , SERVER);
    public static final I18NCode MSG_UNABLE_TO_RETRIEVE_LOG_ENTRIES= new I18NCode("MSG_UNABLE_TO_RETRIEVE_LOG_ENTRIES" , SERVER);
    public static final I18NCode MSG_FAILED_TO_DELETE_ALL_LOG_ENTRIES= new I18NCode("MSG_FAILED_TO_DELETE_ALL_LOG_ENTRIES" , SERVER);
    public static final I18NCode MSG_FAILED_TO_DELETE_SELECTED_LOG_ENTRIES= new I18NCode("MSG_FAILED_TO_DELETE_SELECTED_LOG_ENTRIES" , SERVER);
    public static final I18NCode MSG_FAILED_TO_RETRIEVE_LOG= new I18NCode("MSG_FAILED_TO_RETRIEVE_LOG" , SERVER);
    /**
     * No space precedes the culprit argument here; that does not affect the value.
     */
    public static final I18NCode MSG_VALIDATION_FAILED_EXCP= new I18NCode("MSG_VALIDATION_FAILED_EXCP",SERVER);
    public static final I18NCode MSG_ID_CREATE_EXCP= new I18NCode("MSG_ID_CREATE_EXCP" , SERVER);
    public static final I18NCode MSG_COULD_NOT_RUN_EXECUTABLE= new I18NCode("MSG_COULD_NOT_RUN_EXECUTABLE" , SERVER);
    public static final I18NCode MSG_PATH_WAS_NOT_SPECIFIED= new I18NCode("MSG_PATH_WAS_NOT_SPECIFIED" , SERVER);
    public static final I18NCode MSG_DTEXCEPTION_CAUGHT_IN_MESSAGEDUPLICATION= new I18NCode("MSG_DTEXCEPTION_CAUGHT_IN_MESSAGEDUPLICATION" , SERVER);
    public static final I18NCode MSG_AN_ERROR_HAS_OCCURED_WHILE_TRYING_TO_SEND_A_MESSAGE= new I18NCode("MSG_AN_ERROR_HAS_OCCURED_WHILE_TRYING_TO_SEND_A_MESSAGE" , SERVER);
    public static final I18NCode MSG_MESSAGE_MANAGER_ERROR= new I18NCode("MSG_MESSAGE_MANAGER_ERROR" , SERVER);
    public static final I18NCode MSG_UNSUPPORTED_DATASET_TYPE_PASSED_TO_STATI = new I18NCode("MSG_UNSUPPORTED_DATASET_TYPE_PASSED_TO_STATI" , SERVER);
    public static final I18NCode MSG_ATTACHMENT_FILTER_EXCEPTION= new I18NCode( "MSG_ATTACHMENT_FILTER_EXCEPTION" , SERVER );
    /**
     * Written without spaces around the equals sign, which changes nothing, and the attachment
     * codes 556 to 558 are SERVER like the rest.
     */
    public static final I18NCode MSG_ATTACHMENT_MANAGER_EXCEPTION=new I18NCode( "MSG_ATTACHMENT_MANAGER_EXCEPTION" , SERVER );
    public static final I18NCode MSG_MESSAGE_ATTACHMENT_EXCEPTION=new I18NCode( "MSG_MESSAGE_ATTACHMENT_EXCEPTION" , SERVER );
    public static final I18NCode MSG_FAILED_TO_RETRIEVE_ACCMAN_USERS=new I18NCode("MSG_FAILED_TO_RETRIEVE_ACCMAN_USERS" , SERVER);
    public static final I18NCode MSG_FAILED_TO_ACCESS_TEMP_STORAGE_IN_DATASTORE= new I18NCode("MSG_FAILED_TO_ACCESS_TEMP_STORAGE_IN_DATASTORE" ,SERVER);
    public static final I18NCode MSG_FAILED_TO_RETRIEVE_NC_RECIPIENTS=new I18NCode("MSG_FAILED_TO_RETRIEVE_NC_RECIPIENTS" , SERVER);
    public static final I18NCode MSG_AN_ADDRESS_IS_NULL=new I18NCode( "MSG_AN_ADDRESS_IS_NULL" , SERVER);
    public static final I18NCode MSG_FAILED_TO_CREATE_TASK_THREAD_EX=new I18NCode("MSG_FAILED_TO_CREATE_TASK_THREAD_EX" , SERVER);
    /**
     * The key mashes words together without separators; it is matched as written, letter for
     * letter.
     */
    public static final I18NCode MSG_RUNTIMEMANAGERTASKRUNCOMPLETED=new I18NCode("MSG_RUNTIMEMANAGERTASKRUNCOMPLETED" , SERVER);
    public static final I18NCode MSG_RUNTIMEMANAGERLOADSCHEDULES_TASKSCH=new I18NCode("MSG_RUNTIMEMANAGERLOADSCHEDULES_TASKSCH" , SERVER);
    public static final I18NCode MSG_ERROR_LOGGING_AGENT_EVENT_IN_RUNNING_AGE =new I18NCode("MSG_ERROR_LOGGING_AGENT_EVENT_IN_RUNNING_AGE" , SERVER);
    public static final I18NCode MSG_SCHEDULE_FACTORY_EXCEPTION=new I18NCode("MSG_SCHEDULE_FACTORY_EXCEPTION" , SERVER);
    public static final I18NCode MSG_NOTIFY_OBSERVER_EXCP=new I18NCode("MSG_NOTIFY_OBSERVER_EXCP",SERVER);
    public static final I18NCode MSG_UNSUPPORTED_TIMEZONE_EXCEPTION=new I18NCode("MSG_UNSUPPORTED_TIMEZONE_EXCEPTION",SERVER);
    /**
     * 570 to 576 are short generic object codes. They are separate from the PERST_ numeric codes,
     * so a symbolic key such as "MSG_OBJ_NOTFOUND_EXCP" and "3210" select different texts.
     */
    public static final I18NCode MSG_CORRUPTED_OBJ_EXCP = new I18NCode("MSG_CORRUPTED_OBJ_EXCP", SERVER);
    public static final I18NCode MSG_ILLEGAL_PARAM_EXCP = new I18NCode("MSG_ILLEGAL_PARAM_EXCP", SERVER);
    public static final I18NCode MSG_OBJ_LOCKED_EXCP = new I18NCode("MSG_OBJ_LOCKED_EXCP", SERVER);
    public static final I18NCode MSG_OBJ_NOTFOUND_EXCP = new I18NCode("MSG_OBJ_NOTFOUND_EXCP", SERVER);
    public static final I18NCode MSG_OBJ_DEL_EXCP = new I18NCode("MSG_OBJ_DEL_EXCP", SERVER);
    public static final I18NCode MSG_OBJ_STORE_EXCP = new I18NCode("MSG_OBJ_STORE_EXCP", SERVER);
    public static final I18NCode MSG_SQL_EXCP = new I18NCode("MSG_SQL_EXCP", SERVER);
    /**
     * A key need not start with MSG_: LOCALE_NOT_FOUND_EXCEPTION and NO_ERROR_MESSAGE_FILES_FOUND
     * use plain names, and nothing in the class requires any prefix.
     */
    public static final I18NCode LOCALE_NOT_FOUND_EXCEPTION = new I18NCode("LOCALE_NOT_FOUND_EXCEPTION", SERVER);
    public static final I18NCode NO_ERROR_MESSAGE_FILES_FOUND = new I18NCode("NO_ERROR_MESSAGE_FILES_FOUND", SERVER);
    /**
     * 579 to 581 cover connection setup, all SERVER.
     */
    public static final I18NCode MSG_COULD_NOT_CREATE_NEW_CONNECTION_TO_REPLA = new I18NCode("MSG_COULD_NOT_CREATE_NEW_CONNECTION_TO_REPLA",SERVER);
    public static final I18NCode MSG_COULD_NOT_INIT_CONNECTIONS = new I18NCode("MSG_COULD_NOT_INIT_CONNECTIONS",SERVER);
    public static final I18NCode MSG_TIMEOUT_WHILE_WAITING_FOR_CONNECTION = new I18NCode("MSG_TIMEOUT_WHILE_WAITING_FOR_CONNECTION",SERVER);
    /**
     * 582 to 589 form a run of short configuration-related keys, all SERVER, each its own
     * instance.
     */
    public static final I18NCode MSG_DATASTORE_URL_EXCP = new I18NCode("MSG_DATASTORE_URL_EXCP",SERVER);
    public static final I18NCode MSG_NODRIVER_EXCP = new I18NCode("MSG_NODRIVER_EXCP",SERVER);
    public static final I18NCode MSG_URLDEF_EXCP = new I18NCode("MSG_URLDEF_EXCP",SERVER);
    public static final I18NCode MSG_INCORRECT_URL_EXCP = new I18NCode("MSG_INCORRECT_URL_EXCP",SERVER);
    public static final I18NCode MSG_CLASSNOTF_EXCP = new I18NCode("MSG_CLASSNOTF_EXCP",SERVER);
    public static final I18NCode MSG_ACCESSRIGHT_EXCP = new I18NCode("MSG_ACCESSRIGHT_EXCP",SERVER);
    public static final I18NCode MSG_OBJECT_CREATE_EXCP = new I18NCode("MSG_OBJECT_CREATE_EXCP",SERVER);
    public static final I18NCode MSG_JDBC_REGISTER_EXCP = new I18NCode("MSG_JDBC_REGISTER_EXCP",SERVER);
    public static final I18NCode MSG_CLASS_NOT_DEFINED_FOR_TYPE = new I18NCode("MSG_CLASS_NOT_DEFINED_FOR_TYPE",SERVER);
    public static final I18NCode MSG_OBJ_FAILED_FOR_TYPE = new I18NCode("MSG_OBJ_FAILED_FOR_TYPE",SERVER);
    public static final I18NCode MSG_INCORRECT_HIERARCHY_EXCP = new I18NCode("MSG_INCORRECT_HIERARCHY_EXCP",SERVER);
    public static final I18NCode MSG_NULL_PARAM_EXCP = new I18NCode("MSG_NULL_PARAM_EXCP",SERVER);
    /**
     * The key stops mid-phrase; whatever matches it must use this exact text.
     */
    public static final I18NCode MSG_A_CONSTRUCTOR_THAT_ACCEPTS_THE_PARAMETER = new I18NCode("MSG_A_CONSTRUCTOR_THAT_ACCEPTS_THE_PARAMETER",SERVER);
    public static final I18NCode MSG_FAILED_TO_GET_THE_NOTICECAST_REMOTE_BASE = new I18NCode("MSG_FAILED_TO_GET_THE_NOTICECAST_REMOTE_BASE",SERVER);
    public static final I18NCode MSG_EITHER_LOCAL_OR_SERVER_CLASS_NAME_IS_NUL = new I18NCode("MSG_EITHER_LOCAL_OR_SERVER_CLASS_NAME_IS_NUL",SERVER);
    public static final I18NCode MSG_SERVER_CLASS_NAME_IS_NULL_FOR_OBJECTTYPETOSTRING = new I18NCode("MSG_SERVER_CLASS_NAME_IS_NULL_FOR_OBJECTTYPETOSTRING",SERVER);
    public static final I18NCode MSG_CONFIG_PROPERTY_EXCP = new I18NCode("MSG_CONFIG_PROPERTY_EXCP",SERVER);
    /**
     * Its key equals its field name, and like every constant it reports SERVER or CLIENT as
     * written, here SERVER.
     */
    public static final I18NCode MSG_MDBTYPEKEY = new I18NCode("MSG_MDBTYPEKEY",SERVER); 
    public static final I18NCode MSG_EXCEPTION_GETTING_CONNECTION_FROM = new I18NCode("MSG_EXCEPTION_GETTING_CONNECTION_FROM",SERVER);
    public static final I18NCode MSG_EXCEPTION_GETTING_CONNECTION_FOR_OBJECT = new I18NCode("MSG_EXCEPTION_GETTING_CONNECTION_FOR_OBJECT",SERVER);
    public static final I18NCode MSG_DATABASE_UNAVAILABLE_IN_DELIVERY_MODE = new I18NCode("MSG_DATABASE_UNAVAILABLE_IN_DELIVERY_MODE",SERVER);
    public static final I18NCode MSG_FAILED_TO_DELETE_TASK_AND_TASK_SCHEDULE_AFTER_LAST_RUN = new I18NCode("MSG_FAILED_TO_DELETE_TASK_AND_TASK_SCHEDULE_AFTER_LAST_RUN",SERVER);
    public static final I18NCode MSG_FAILED_TO_UPDATE_TASKSCHEDULE_AT_RUNTIME = new I18NCode("MSG_FAILED_TO_UPDATE_TASKSCHEDULE_AT_RUNTIME",SERVER);
    /**
     * The key does not carry a line number; if the message needs one, the caller must add it.
     */
    public static final I18NCode MSG_BAD_SQL_AT_LINE= new I18NCode("MSG_BAD_SQL_AT_LINE" , SERVER);
    public static final I18NCode MSG_CANNOT_READ_SCRIPTS = new I18NCode("MSG_CANNOT_READ_SCRIPTS",SERVER);
    public static final I18NCode MSG_CANNOT_READ_XML_VERSION_FILE = new I18NCode("MSG_CANNOT_READ_XML_VERSION_FILE",SERVER);
    public static final I18NCode MSG_FAILED_SQL = new I18NCode("MSG_FAILED_SQL",SERVER);
    /**
     * 609 to 616 are repository failure codes, all SERVER, with separate keys for backup, create,
     * drop and update.
     */
    public static final I18NCode MSG_REPOSITORY_UPDATE_GENERAL_FAIL = new I18NCode("MSG_REPOSITORY_UPDATE_GENERAL_FAIL",SERVER);
    public static final I18NCode MSG_REPOSITORY_BACKUP_FAIL = new I18NCode("MSG_REPOSITORY_BACKUP_FAIL",SERVER);
    public static final I18NCode MSG_REPOSITORY_CREATE_FAIL = new I18NCode("MSG_REPOSITORY_CREATE_FAIL",SERVER);
    public static final I18NCode MSG_REPOSITORY_MISC_FAIL = new I18NCode("MSG_REPOSITORY_MISC_FAIL",SERVER);
    public static final I18NCode MSG_REPOSITORY_BACKUP_DROP_FAIL = new I18NCode("MSG_REPOSITORY_BACKUP_DROP_FAIL",SERVER);
    public static final I18NCode MSG_REPOSITORY_DROP_FAIL = new I18NCode("MSG_REPOSITORY_DROP_FAIL",SERVER);
    public static final I18NCode MSG_REPOSITORY_CORRUPTION_MINIMISATION_FAIL = new I18NCode("MSG_REPOSITORY_CORRUPTION_MINIMISATION_FAIL",SERVER);
    public static final I18NCode MSG_REPOSITORY_UPDATE_FAILED = new I18NCode("MSG_REPOSITORY_UPDATE_FAILED",SERVER);
    /**
     * Schema creation and update failures each have a key here, separate from the repository codes
     * above.
     */
    public static final I18NCode MSG_PROBLEM_CREATING_SCHEMA = new I18NCode("MSG_PROBLEM_CREATING_SCHEMA",SERVER);
    public static final I18NCode MSG_PROBLEM_UPDATING_SCHEMA = new I18NCode("MSG_PROBLEM_UPDATING_SCHEMA",SERVER);
    public static final I18NCode MSG_FAILED_TO_CREATE_REPOSITORY_TOOL = new I18NCode("MSG_FAILED_TO_CREATE_REPOSITORY_TOOL",SERVER);
    public static final I18NCode MSG_UNKNOWN_STATE = new I18NCode("MSG_UNKNOWN_STATE",SERVER);
    /**
     * Not every code names a failure. These describe outcomes, and they still carry SERVER,
     * because the constructor requires a culprit for each instance.
     */
    public static final I18NCode MSG_QUEUED_MESSAGES_CONDITION_MET = new I18NCode("MSG_QUEUED_MESSAGES_CONDITION_MET",SERVER);
    public static final I18NCode MSG_NO_MESSAGES_SENT_CONDITION_NOT_MET = new I18NCode("MSG_NO_MESSAGES_SENT_CONDITION_NOT_MET",SERVER);
    /**
     * 623 and 627 describe unsent messages with different keys, so which constant is used decides
     * the text.
     */
    public static final I18NCode MSG_ONE_OR_MORE_MESSAGES_FAILED_TO_BE_SENT = new I18NCode("MSG_ONE_OR_MORE_MESSAGES_FAILED_TO_BE_SENT",SERVER);
    public static final I18NCode MSG_MESSAGES_ALL_SENT_CONDITION_MET = new I18NCode("MSG_MESSAGES_ALL_SENT_CONDITION_MET",SERVER);
    public static final I18NCode MSG_FAILED_TO_COMPLETE_ERROR = new I18NCode("MSG_FAILED_TO_COMPLETE_ERROR",SERVER);
    public static final I18NCode MSG_NO_LOG_DATA = new I18NCode("MSG_NO_LOG_DATA",SERVER);
    public static final I18NCode MSG_COMPLETED_BUT_ONE_OR_MORE_MESSAGES_ARE_NOT_SENT = new I18NCode("MSG_COMPLETED_BUT_ONE_OR_MORE_MESSAGES_ARE_NOT_SENT",SERVER);
    /**
     * Distinct from AGENT_COMPLETED_NO_RECIPIENTS_SET_FOR_MESSAGE ("2114"), one key symbolic and
     * one numeric, both SERVER.
     */
    public static final I18NCode MSG_COMPLETED_NO_RECIPIENTS_SET = new I18NCode("MSG_COMPLETED_NO_RECIPIENTS_SET",SERVER);
    public static final I18NCode MSG_NO_DATE_FOR_IPF_LOG = new I18NCode("MSG_NO_DATE_FOR_IPF_LOG",SERVER);
    public static final I18NCode MSG_STORE_TASK_LOG_TO_IPF= new I18NCode("MSG_STORE_TASK_LOG_TO_IPF",SERVER);
    public static final I18NCode MSG_UPDATE_TASK_LOG_TO_IPF= new I18NCode("MSG_UPDATE_TASK_LOG_TO_IPF",SERVER);
	/**
	 * The tab indentation on these lines is formatting only.
	 */
	public static final I18NCode MSG_BALTIC_HANDLER_FAILED_TO_RESPOND = new I18NCode("MSG_BALTIC_HANDLER_FAILED_TO_RESPOND",SERVER);
	public static final I18NCode MSG_UNABLE_RECOVER_JMS_MESSAGE = new I18NCode("MSG_UNABLE_RECOVER_JMS_MESSAGE",SERVER);
	/**
	 * MSG_UNABLE_SEND_SMTP and MSG_GENERAL_SEND_SMTP_FAIL are separate SERVER keys for sending
	 * failures.
	 */
	public static final I18NCode MSG_UNABLE_SEND_SMTP = new I18NCode("MSG_UNABLE_SEND_SMTP",SERVER);
	public static final I18NCode MSG_UNABLE_RECOVER_CONTENTS_JMS_MESSAGE = new I18NCode("MSG_UNABLE_RECOVER_CONTENTS_JMS_MESSAGE",SERVER);
	public static final I18NCode MSG_UNKNOWN_MESSAGE_TYPE = new I18NCode("MSG_UNKNOWN_MESSAGE_TYPE",SERVER);
	public static final I18NCode MSG_UNABLE_ACKNOWLEDGE_MESSAGE = new I18NCode("MSG_UNABLE_ACKNOWLEDGE_MESSAGE",SERVER);
	/**
	 * 638 and 639 separate connection and queue failures for JMS into two keys.
	 */
	public static final I18NCode MSG_UNABLE_EST_JMS_CONNECTION = new I18NCode("MSG_UNABLE_EST_JMS_CONNECTION",SERVER);
	public static final I18NCode MSG_UNABLE_CONNECT_JMS_QUEUE = new I18NCode("MSG_UNABLE_CONNECT_JMS_QUEUE",SERVER);
	public static final I18NCode MSG_UNABLE_QUEUE_MESSAGE = new I18NCode("MSG_UNABLE_QUEUE_MESSAGE",SERVER);
	public static final I18NCode MSG_BINDING_CONTEXT_CLASSPATH_ERROR = new I18NCode("MSG_BINDING_CONTEXT_CLASSPATH_ERROR",SERVER);
	public static final I18NCode MSG_UNKNOWN_MAIL_SERVER_HOST = new I18NCode("MSG_UNKNOWN_MAIL_SERVER_HOST",SERVER);
	public static final I18NCode MSG_COULD_NOT_CONNECT_TO_MAIL_SERVER = new I18NCode("MSG_COULD_NOT_CONNECT_TO_MAIL_SERVER",SERVER);
	public static final I18NCode MSG_UPDATE_TASK_LOG_TO_IPF_DELIVERY_HANDLER = new I18NCode("MSG_UPDATE_TASK_LOG_TO_IPF_DELIVERY_HANDLER",SERVER);
    /**
     * Keys starting ERROR_ follow the same rule as the others: each is its own literal string with
     * a SERVER culprit.
     */
    public static final I18NCode ERROR_REGISTERING_JMS_SERVICE= new I18NCode("ERROR_REGISTERING_JMS_SERVICE",SERVER);
    public static final I18NCode ERROR_STOPPING_JMS_SERVICE= new I18NCode("ERROR_STOPPING_JMS_SERVICE",SERVER);
    public static final I18NCode ERROR_STARTING_JMS_SERVICE= new I18NCode("ERROR_STARTING_JMS_SERVICE",SERVER);
    /**
     * The key contains JSM while the three before it contain JMS; each literal is kept as written,
     * so these are four distinct strings.
     */
    public static final I18NCode ERROR_STARTING_JSM_SERVICE_DB_FAILURE = new I18NCode("ERROR_STARTING_JSM_SERVICE_DB_FAILURE",SERVER);
    public static final I18NCode MSG_GENERAL_SEND_SMTP_FAIL = new I18NCode("MSG_GENERAL_SEND_SMTP_FAIL",SERVER);
    public static final I18NCode MSG_NO_VALID_RECIPIENTS = new I18NCode("MSG_NO_VALID_RECIPIENTS",SERVER);
	/**
	 * MSG_SENT and MSG_NOT_SENT are two constants, not one code with a flag.
	 */
	public static final I18NCode MSG_SENT = new I18NCode("MSG_SENT",SERVER);
	public static final I18NCode MSG_NOT_SENT = new I18NCode("MSG_NOT_SENT",SERVER);

	// exceptions
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_ENTRY_NO_ID = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_ENTRY_NO_ID",SERVER);
	/**
	 * The PERSISTABLE_SCHEDULER_QUEUE_ keys from 655 to 667 share a prefix and differ only in
	 * their endings; each is a full separate key.
	 */
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_SELECT_SQL_ERROR",SERVER);
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_INSERT_SQL_ERROR = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_INSERT_SQL_ERROR",SERVER);
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_UPDATE_SQL_ERROR = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_UPDATE_SQL_ERROR",SERVER);
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_DELETE_SQL_ERROR = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_DELETE_SQL_ERROR",SERVER);
	/**
	 * A warning is represented the same way as an error, with a key and a SERVER culprit; the
	 * class has no severity field.
	 */
	public static final I18NCode MSG_WARNING_EMPTY_JMSQUEUE_ENTRY = new I18NCode("MSG_WARNING_EMPTY_JMSQUEUE_ENTRY",SERVER);
	public static final I18NCode MSG_NO_SUCH_METHOD_EXCEPTION = new I18NCode("MSG_NO_SUCH_METHOD_EXCEPTION",SERVER);
	public static final I18NCode MSG_EXCEPTION_OCCURRED = new I18NCode("MSG_EXCEPTION_OCCURRED",SERVER);
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_CLOSE_SQL_ERROR = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_CLOSE_SQL_ERROR",SERVER);
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_ENTRY_NOT_ADDED_ERROR = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_ENTRY_NOT_ADDED_ERROR",SERVER);
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_BEGIN_TRANSACTION_ERROR = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_BEGIN_TRANSACTION_ERROR",SERVER);
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_END_TRANSACTION_ERROR = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_END_TRANSACTION_ERROR",SERVER);
	public static final I18NCode MSG_PERSISTABLE_SCHEDULER_QUEUE_ENTRY_TASK_NOT_FOUND = new I18NCode("MSG_PERSISTABLE_SCHEDULER_QUEUE_ENTRY_TASK_NOT_FOUND",SERVER);
    /**
     * 668 to 670 are SERVER codes for remote calls, distinct from the numeric IO_CM_COMMS_ERROR
     * ("0507", CLIENT).
     */
    public static final I18NCode MSG_REMOTE_ERROR_FROM_CM_SDK = new I18NCode("MSG_REMOTE_ERROR_FROM_CM_SDK",SERVER);
	public static final I18NCode MSG_COULD_NOT_CONNECT_TO_CM = new I18NCode("MSG_COULD_NOT_CONNECT_TO_CM",SERVER);
	public static final I18NCode MSG_COULD_NOT_RETRIEVE_CM_RECIPIENTS = new I18NCode("MSG_COULD_NOT_RETRIEVE_CM_RECIPIENTS",SERVER);
	public static final I18NCode MSG_SMTP_PORT_WRONG_FORMAT = new I18NCode("MSG_SMTP_PORT_WRONG_FORMAT",SERVER);
	/**
	 * Status-style keys such as this one and MSG_SMTP_PASSWD_DECRYPT_DONE still carry SERVER,
	 * because the constructor needs a culprit for every instance.
	 */
	public static final I18NCode MSG_SMTP_PASSWD_ENCRYPT_ENABLE = new I18NCode("MSG_SMTP_PASSWD_ENCRYPT_ENABLE",SERVER);
    public static final I18NCode MSG_SMTP_PASSWD_DECRYPT_DONE = new I18NCode("MSG_SMTP_PASSWD_DECRYPT_DONE",SERVER);
    /**
     * 674 to 677 separate undefined port, wrongly formatted port, undefined host and undefined URL
     * into four keys.
     */
    public static final I18NCode MSG_SMTP_CM_PORT_UNDEFINED = new I18NCode("MSG_SMTP_CM_PORT_UNDEFINED",SERVER);
    public static final I18NCode MSG_SMTP_CM_PORT_WRONG_FORMAT = new I18NCode("MSG_SMTP_CM_PORT_WRONG_FORMAT",SERVER);
    public static final I18NCode MSG_SMTP_CM_HOST_UNDEFINED = new I18NCode("MSG_SMTP_CM_HOST_UNDEFINED",SERVER);
    public static final I18NCode MSG_SMTP_CM_URL_UNDEFINED = new I18NCode("MSG_SMTP_CM_URL_UNDEFINED",SERVER);
    public static final I18NCode MSG_SMTP_SERVER_IS_NOT_DEFINED_NOMAIL = new I18NCode("MSG_SMTP_SERVER_IS_NOT_DEFINED_NOMAIL",SERVER);
    public static final I18NCode MSG_SMTP_SERVER_DEFINED = new I18NCode("MSG_SMTP_SERVER_DEFINED",SERVER);
    /**
     * Session start and completion are two separate keys, 680 and 681.
     */
    public static final I18NCode MSG_SMTP_SERVER_SESSION_STARTED = new I18NCode("MSG_SMTP_SERVER_SESSION_STARTED",SERVER);
    public static final I18NCode MSG_SMTP_SERVER_SESSION_COMPLETED = new I18NCode("MSG_SMTP_SERVER_SESSION_COMPLETED",SERVER);
    public static final I18NCode MSG_SMTP_RLT_MSG_NODATA = new I18NCode("MSG_SMTP_RLT_MSG_NODATA",SERVER);
    public static final I18NCode MSG_SMTP_MSG_ADDRESS_INVALID = new I18NCode("MSG_SMTP_MSG_ADDRESS_INVALID",SERVER);
    /**
     * The attachment-reading keys 684 to 686 share a prefix and differ in their endings.
     */
    public static final I18NCode MSG_READING_ATTACH_ITR = new I18NCode("MSG_READING_ATTACH_ITR",SERVER);
    public static final I18NCode MSG_READING_ATTACH_HDR_ERROR = new I18NCode("MSG_READING_ATTACH_HDR_ERROR",SERVER);
    public static final I18NCode MSG_READING_ATTACH_HDR = new I18NCode("MSG_READING_ATTACH_HDR",SERVER);
    public static final I18NCode MSG_DECHUNKING_STREAM = new I18NCode("MSG_DECHUNKING_STREAM",SERVER);
    public static final I18NCode MSG_READING_DATA_STREAM = new I18NCode("MSG_READING_DATA_STREAM",SERVER);
    public static final I18NCode MSG_READING_DATA_STREAM_FAIL = new I18NCode("MSG_READING_DATA_STREAM_FAIL",SERVER);
    public static final I18NCode MSG_NO_CONTENT_ID_FOUND = new I18NCode("MSG_NO_CONTENT_ID_FOUND",SERVER);
    public static final I18NCode MSG_STREAM_DATA_EMPTY = new I18NCode("MSG_STREAM_DATA_EMPTY",SERVER);
    /**
     * The two debug-info codes are distinguished only by their final digit, and each is a separate
     * instance.
     */
    public static final I18NCode MSG_STREAM_DATA_DEBUG_INFO1 = new I18NCode("MSG_STREAM_DATA_DEBUG_INFO1",SERVER);
    public static final I18NCode MSG_STREAM_DATA_DEBUG_INFO2 = new I18NCode("MSG_STREAM_DATA_DEBUG_INFO2",SERVER);
	public static final I18NCode MSG_ACTION_NOTIFY_NOT_FOUND = new I18NCode("MSG_ACTION_NOTIFY_NOT_FOUND",SERVER);
	public static final I18NCode MSG_ACTION_NOTIFY_DEBUG_EXCEPTION = new I18NCode("MSG_ACTION_NOTIFY_DEBUG_EXCEPTION",SERVER);
	/**
	 * Its key is the literal "MSG_SOAP_ENVELOP", not the field name, so getCode() returns that
	 * shorter string. The response constant below uses its full field name as its key.
	 */
	public static final I18NCode MSG_SOAP_ENVELOPE_REQUEST = new I18NCode("MSG_SOAP_ENVELOP",SERVER);
	/**
	 * Here the key equals the field name. Request and response therefore have keys of different
	 * forms, and each must be matched as written.
	 */
	public static final I18NCode MSG_SOAP_ENVELOPE_RESPONSE = new I18NCode("MSG_SOAP_ENVELOPE_RESPONSE",SERVER);
	public static final I18NCode MSG_UNABLE_TO_SEND_MESSAGE_TO_EMAILADDRESS = new I18NCode("MSG_UNABLE_TO_SEND_MESSAGE_TO_EMAILADDRESS",SERVER);
	public static final I18NCode MSG_INVALID_JMS_SESSION_PROPERTY = new I18NCode("MSG_INVALID_JMS_SESSION_PROPERTY",SERVER);
	public static final I18NCode MSG_USE_HTML_ENABLED_READER = new I18NCode("MSG_USE_HTML_ENABLED_READER",SERVER);
	public static final I18NCode MSG_INVALID_SCHEDULE_PROPERTIES = new I18NCode("MSG_INVALID_SCHEDULE_PROPERTIES",SERVER);
	public static final I18NCode MSG_JOB_SERVICE_INITIALSE_ERROR = new I18NCode("MSG_JOB_SERVICE_INITIALSE_ERROR",SERVER);
	public static final I18NCode MSG_SOAP_SERVICE_CONFIG_ERROR = new I18NCode("MSG_SOAP_SERVICE_CONFIG_ERROR",SERVER);
	public static final I18NCode MSG_ERROR_GENERATING_RESPONSE = new I18NCode("MSG_ERROR_GENERATING_RESPONSE",SERVER);
	/**
	 * 705 to 708 and 710 to 713 are two parallel sets of insert, retrieve, delete and update keys.
	 * They differ by the word CONVERSATION, and all are SERVER.
	 */
	public static final I18NCode MSG_ERROR_INSERT_EVENT_STATUS_TABLE = new I18NCode("MSG_ERROR_INSERT_EVENT_STATUS_TABLE",SERVER);
	public static final I18NCode MSG_ERROR_RETRIEVE_EVENT_STATUS_TABLE = new I18NCode("MSG_ERROR_RETRIEVE_EVENT_STATUS_TABLE",SERVER);
	public static final I18NCode MSG_ERROR_DELETE_EVENT_STATUS_TABLE = new I18NCode("MSG_ERROR_DELETE_EVENT_STATUS_TABLE",SERVER);
	public static final I18NCode MSG_ERROR_UPDATE_EVENT_STATUS_TABLE = new I18NCode("MSG_ERROR_UPDATE_EVENT_STATUS_TABLE",SERVER);
	/**
	 * SERVER, while OTH_ERROR_EXTRACTING_HEADER ("2151") is CLIENT; picking between them changes
	 * the culprit returned by getCulprit().
	 */
	public static final I18NCode MSG_ERROR_EXTRACTING_HEADER = new I18NCode("MSG_ERROR_EXTRACTING_HEADER",SERVER);
	public static final I18NCode MSG_ERROR_INSERT_CONVERSATION_EVENT_STATUS_TABLE = new I18NCode("MSG_ERROR_INSERT_CONVERSATION_EVENT_STATUS_TABLE",SERVER);
	public static final I18NCode MSG_ERROR_RETRIEVE_CONVERSATION_EVENT_STATUS_TABLE = new I18NCode("MSG_ERROR_RETRIEVE_CONVERSATION_EVENT_STATUS_TABLE",SERVER);
	public static final I18NCode MSG_ERROR_DELETE_CONVERSATION_EVENT_STATUS_TABLE = new I18NCode("MSG_ERROR_DELETE_CONVERSATION_EVENT_STATUS_TABLE",SERVER);
	public static final I18NCode MSG_ERROR_UPDATE_CONVERSATION_EVENT_STATUS_TABLE = new I18NCode("MSG_ERROR_UPDATE_CONVERSATION_EVENT_STATUS_TABLE",SERVER);
    /**
     * Alongside 0507 and 3101, this is a third key for failing to connect, here symbolic and
     * SERVER.
     */
    public static final I18NCode MSG_UNABLE_CONNECT_CM = new I18NCode("MSG_UNABLE_CONNECT_CM",SERVER);
	public static final I18NCode MSG_SOAP_ATTACH_ERROR = new I18NCode("MSG_SOAP_ATTACH_ERROR",SERVER);

	/**
	 * The three validation codes are CLIENT, unlike MSG_VALIDATION_FAILED_EXCP earlier, which is
	 * SERVER.
	 */
	public static final I18NCode MSG_VALIDATION_ERRORS = new I18NCode("MSG_VALIDATION_ERRORS",CLIENT);
	public static final I18NCode MSG_VALIDATION_WARNINGS = new I18NCode("MSG_VALIDATION_WARNINGS",CLIENT);
	public static final I18NCode MSG_VALIDATION_INFO = new I18NCode("MSG_VALIDATION_INFO",CLIENT);
    
	/**
	 * CLIENT, as are the capability codes at 725 and 738; most of the symbolic codes around them
	 * are SERVER.
	 */
	public static final I18NCode MSG_EXECUTE_PERMISSIONS_ERROR = new I18NCode("MSG_EXECUTE_PERMISSIONS_ERROR" , CLIENT);
	
	public static final I18NCode MSG_ERROR_ADD_HISTORY_DETAIL = new I18NCode("MSG_ERROR_ADD_HISTORY_DETAIL",SERVER);

	/**
	 * CLIENT, and its neighbour at 726 is SERVER; neighbouring keys do not share a marker unless
	 * given one.
	 */
	public static final I18NCode MSG_CANNOT_RETRIEVE_USER_CAPABILITIES = new I18NCode("MSG_CANNOT_RETRIEVE_USER_CAPABILITIES" , CLIENT);
	public static final I18NCode MSG_TSE_WAITING_FOR_TASK_COMPLETION = new I18NCode("MSG_TSE_WAITING_FOR_TASK_COMPLETION" , SERVER);
	
	/**
	 * The four preview keys 728 to 731 are all CLIENT, one key per field.
	 */
	public static final I18NCode MSG_PREVIEW_EMAIL_TO = new I18NCode("MSG_PREVIEW_EMAIL_TO",CLIENT);
	public static final I18NCode MSG_PREVIEW_EMAIL_CC = new I18NCode("MSG_PREVIEW_EMAIL_CC",CLIENT);
	public static final I18NCode MSG_PREVIEW_EMAIL_BCC = new I18NCode("MSG_PREVIEW_EMAIL_BCC",CLIENT);
	public static final I18NCode MSG_PREVIEW_EMAIL_SUBJECT = new I18NCode("MSG_PREVIEW_EMAIL_SUBJECT",CLIENT);
	
	/**
	 * 733 to 737 are SERVER codes for task execution and routing.
	 */
	public static final I18NCode MSG_USER_AUTHENTICATION_FAILED_DURING_TASK_EXECUTION = new I18NCode("MSG_USER_AUTHENTICATION_FAILED_DURING_TASK_EXECUTION" , SERVER );
	public static final I18NCode MSG_TASK_EXECUTION_FAILED = new I18NCode("MSG_TASK_EXECUTION_FAILED", SERVER);
	public static final I18NCode MSG_ROUTING_RETRIEVE_FAILED = new I18NCode("MSG_ROUTING_RETRIEVE_FAILED", SERVER);
	public static final I18NCode MSG_HTTP_REQUEST_FAILED = new I18NCode("MSG_HTTP_REQUEST_FAILED", SERVER);
	public static final I18NCode MSG_TASK_OPTIONS_NULL = new I18NCode("MSG_TASK_OPTIONS_NULL", SERVER);
	/**
	 * CLIENT, matching 725, while MSG_AUTH_ERROR further down is SERVER.
	 */
	public static final I18NCode MSG_INSUFFICIENT_USER_CAPABILITIES = new I18NCode("MSG_INSUFFICIENT_USER_CAPABILITIES" , CLIENT);

	
	public static final I18NCode MSG_PARSE_ERROR = new I18NCode("MSG_PARSE_ERROR", SERVER);
	/**
	 * 742 to 745 share a suffix naming the remote server and differ in the leading words, each a
	 * separate SERVER key.
	 */
	public static final I18NCode MSG_DID_NOT_GET_A_RESULT_BACK_FROM_NOTICECAST = new I18NCode("MSG_DID_NOT_GET_A_RESULT_BACK_FROM_NOTICECAST",SERVER);
	public static final I18NCode MSG_COULD_NOT_GET_REMOTE_OBJECT_FROM_NOTICECAST = new I18NCode("MSG_COULD_NOT_GET_REMOTE_OBJECT_FROM_NOTICECAST",SERVER);
	public static final I18NCode MSG_ERROR_INVOKING_THE_METHOD_IN_THE_NOTICECAST_SERVER = new I18NCode("MSG_ERROR_INVOKING_THE_METHOD_IN_THE_NOTICECAST_SERVER",SERVER);
	public static final I18NCode MSG_GENERAL_ERROR_TRYING_TO_CALL_THE_NOTICECAST_SERVER = new I18NCode("MSG_GENERAL_ERROR_TRYING_TO_CALL_THE_NOTICECAST_SERVER",SERVER);

	/**
	 * The key does not contain the rejected value; the caller must supply it if the text needs it.
	 */
	public static final I18NCode MSG_DELAY_FORMAT_ERROR_ONLY_INTEGER_VALUE = new I18NCode("MSG_DELAY_FORMAT_ERROR_ONLY_INTEGER_VALUE" , SERVER );

	public static final I18NCode MSG_NASTY = new I18NCode("MSG_NASTY" , SERVER );

	/**
	 * 751 to 753 give three SAX outcomes three keys, all SERVER.
	 */
	public static final I18NCode MSG_SAXNOTSUPPORTEDEXCEPTION = new I18NCode("MSG_SAXNOTSUPPORTEDEXCEPTION" , SERVER);
	public static final I18NCode MSG_SAXNOTRECOGNIZEDEXCEPTION = new I18NCode("MSG_SAXNOTRECOGNIZEDEXCEPTION" , SERVER);
	public static final I18NCode MSG_UNKNOWN_SAXEXCEPTION = new I18NCode("MSG_UNKNOWN_SAXEXCEPTION" , SERVER );
	public static final I18NCode MSG_COULD_NOT_FIND_REQUIRED_PARAMETERS = new I18NCode("MSG_COULD_NOT_FIND_REQUIRED_PARAMETERS" , SERVER );
	/**
	 * 755 and 757 differ only by THE, and 767 is a third wording. All three are separate SERVER
	 * keys, so each needs its own text.
	 */
	public static final I18NCode MSG_COULD_NOT_BIND_SERVER_TO_PORT_M_SERVER_PORT_NUMBER = new I18NCode("MSG_COULD_NOT_BIND_SERVER_TO_PORT_M_SERVER_PORT_NUMBER" , SERVER );
	public static final I18NCode MSG_NO_PORTS_SPECIFIED_FOR_SERVER_TO_BIND_TO = new I18NCode("MSG_NO_PORTS_SPECIFIED_FOR_SERVER_TO_BIND_TO" , SERVER );
	public static final I18NCode MSG_COULD_NOT_BIND_THE_SERVER_TO_PORT_M_SERVER_PORT_NUMBER = new I18NCode("MSG_COULD_NOT_BIND_THE_SERVER_TO_PORT_M_SERVER_PORT_NUMBER" , SERVER );
	public static final I18NCode MSG_REMOTE_EXCEPTION_WHILE_CREATING_THE_REGISTRY = new I18NCode("MSG_REMOTE_EXCEPTION_WHILE_CREATING_THE_REGISTRY" , SERVER );
	public static final I18NCode MSG_MALFORMED_URLEXCEPTION_WHILE_CREATING_REGISTRY = new I18NCode("MSG_MALFORMED_URLEXCEPTION_WHILE_CREATING_REGISTRY" , SERVER );
	public static final I18NCode MSG_CAUGHT_AN_UNKNOWN_EXCEPTION = new I18NCode("MSG_CAUGHT_AN_UNKNOWN_EXCEPTION" , SERVER );
	public static final I18NCode MSG_CANNOT_READ_FROM_THE_SOCKET = new I18NCode("MSG_CANNOT_READ_FROM_THE_SOCKET" , SERVER );
	/**
	 * 762 and 765 concern tags in the incoming data, each with its own key; the constant holds no
	 * tag name.
	 */
	public static final I18NCode MSG_CANNOT_FIND_THE_ACTIONNOTIFY_TAG = new I18NCode("MSG_CANNOT_FIND_THE_ACTIONNOTIFY_TAG" , SERVER );
	public static final I18NCode MSG_OUTPUT_STREAM_ERROR = new I18NCode("MSG_OUTPUT_STREAM_ERROR" , SERVER );
	public static final I18NCode MSG_SERVICE_CALL_IS_INVALID_OR_NOT_SUPPORTED = new I18NCode("MSG_SERVICE_CALL_IS_INVALID_OR_NOT_SUPPORTED" , SERVER );
	public static final I18NCode MSG_MORE_THAN_ONE_NOTICECAST_TAG = new I18NCode("MSG_MORE_THAN_ONE_NOTICECAST_TAG" , SERVER );
	public static final I18NCode MSG_EXCEPTION_IN_THE_STREAM_LISTENER = new I18NCode("MSG_EXCEPTION_IN_THE_STREAM_LISTENER" , SERVER );
	public static final I18NCode MSG_COULD_NOT_TO_BIND_TO_THE_SPECIFIED_PORT = new I18NCode("MSG_COULD_NOT_TO_BIND_TO_THE_SPECIFIED_PORT" , SERVER );
	public static final I18NCode MSG_COULD_NOT_ACCEPT_A_CONNECTION_ON_THE_LISTENING_SOCKET = new I18NCode("MSG_COULD_NOT_ACCEPT_A_CONNECTION_ON_THE_LISTENING_SOCKET" , SERVER );
	public static final I18NCode MSG_INVALID_NAME_IN_THE_SERVICEPARAMETER = new I18NCode("MSG_INVALID_NAME_IN_THE_SERVICEPARAMETER" , SERVER );
	/**
	 * 770 and 771 separate I/O and SAX failures while reading the same configuration into two
	 * keys.
	 */
	public static final I18NCode MSG_IO_EXCEPTION_WHILE_READING_THE_SERVER_CONFIGURATION_FILE = new I18NCode("MSG_IO_EXCEPTION_WHILE_READING_THE_SERVER_CONFIGURATION_FILE" , SERVER );
	public static final I18NCode MSG_SAX_EXCEPTION_WHILE_READING_THE_SERVER_CONFIGURATION_FILE = new I18NCode("MSG_SAX_EXCEPTION_WHILE_READING_THE_SERVER_CONFIGURATION_FILE" , SERVER );
	public static final I18NCode MSG_COULD_NOT_FIND_THE_RENDITION_FILE = new I18NCode("MSG_COULD_NOT_FIND_THE_RENDITION_FILE" , SERVER );
	public static final I18NCode MSG_ERROR_READING_FROM_THE_RENDITION_FILE = new I18NCode("MSG_ERROR_READING_FROM_THE_RENDITION_FILE" , SERVER );
	/**
	 * 774 and 778 differ in the order of two letters in the second word, so they are different
	 * strings, and getCode() returns whichever one the caller chose.
	 */
	public static final I18NCode MSG_RECEIVED_CONNECTION_ERROR_NO_RESPONSE_FROM_SERVER = new I18NCode("MSG_RECEIVED_CONNECTION_ERROR_NO_RESPONSE_FROM_SERVER" , SERVER );
	/**
	 * 775 and 776 carry no port number in the key; a caller must add the port when producing the
	 * text.
	 */
	public static final I18NCode MSG_AN_ACTIVE_COGX_SERVER_IS_ALREADY_BOUND_TO_THE_REGISTRY_ON_PORT = new I18NCode("MSG_AN_ACTIVE_COGX_SERVER_IS_ALREADY_BOUND_TO_THE_REGISTRY_ON_PORT" , SERVER );
	public static final I18NCode MSG_AN_RMI_REGISTRY_IS_ALREADY_RUNNING_ON_PORT = new I18NCode("MSG_AN_RMI_REGISTRY_IS_ALREADY_RUNNING_ON_PORT" , SERVER );
	public static final I18NCode MSG_STOPPING_SERVER = new I18NCode("MSG_STOPPING_SERVER" , SERVER );
	public static final I18NCode MSG_RECIEVED_CONNECTION_ERROR_NO_RESPONSE_FROM_SERVER = new I18NCode("MSG_RECIEVED_CONNECTION_ERROR_NO_RESPONSE_FROM_SERVER" , SERVER );
	/**
	 * Last of this run of server-side keys, all SERVER.
	 */
	public static final I18NCode MSG_CANNOT_FIND_THE_CONFIGURATION_FILE_FOR_THE_SERVERS = new I18NCode("MSG_CANNOT_FIND_THE_CONFIGURATION_FILE_FOR_THE_SERVERS" , SERVER );

	/**
	 * 781 to 797 cover queue persistence and binding, all SERVER, with start and finished pairs at
	 * 784/785 and 786/787.
	 */
	public static final I18NCode MSG_UNABLE_PERSIST_FILE = new I18NCode("MSG_UNABLE_PERSIST_FILE",SERVER);
	public static final I18NCode MSG_UNABLE_LOAD_QUEUE = new I18NCode("MSG_UNABLE_LOAD_QUEUE",SERVER);
	public static final I18NCode MSG_ERROR_DELIVERING_MESSAGE = new I18NCode("MSG_ERROR_DELIVERING_MESSAGE",SERVER);
	public static final I18NCode MSG_CONTEXT_BINDING_START = new I18NCode("MSG_CONTEXT_BINDING_START",SERVER);
	public static final I18NCode MSG_CONTEXT_BINDING_FINISHED = new I18NCode("MSG_CONTEXT_BINDING_FINISHED",SERVER);
	public static final I18NCode MSG_PREPARE_DIRECTORIES_START = new I18NCode("MSG_PREPARE_DIRECTORIES_START",SERVER);
	public static final I18NCode MSG_PREPARE_DIRECTORIES_FINISHED = new I18NCode("MSG_PREPARE_DIRECTORIES_FINISHED",SERVER);
	public static final I18NCode MSG_MAKING_DIRECTORY = new I18NCode("MSG_MAKING_DIRECTORY",SERVER);
	public static final I18NCode MSG_BINDING_FACTORY = new I18NCode("MSG_BINDING_FACTORY",SERVER);
	/**
	 * 789 and 790 are separate binding keys, and 791 covers a binding error.
	 */
	public static final I18NCode MSG_BINDING_QUEUE = new I18NCode("MSG_BINDING_QUEUE",SERVER);
	public static final I18NCode MSG_ERROR_BINDING_SERVICE = new I18NCode("MSG_ERROR_BINDING_SERVICE",SERVER);
	public static final I18NCode MSG_UNABLE_PREPARE_MESSAGE = new I18NCode("MSG_UNABLE_PREPARE_MESSAGE",SERVER);
	public static final I18NCode MSG_UNABLE_PERSIST_DB = new I18NCode("MSG_UNABLE_PERSIST_DB",SERVER);
	public static final I18NCode MSG_UNABLE_DELETE_DB = new I18NCode("MSG_UNABLE_DELETE_DB",SERVER);
	/**
	 * 795 and 796 use DQ where 638 and 639 use JMS; each is a distinct key.
	 */
	public static final I18NCode MSG_UNABLE_CONNECT_DQ_QUEUE = new I18NCode("MSG_UNABLE_CONNECT_DQ_QUEUE",SERVER);
	public static final I18NCode MSG_UNABLE_LOAD_DQ_MESSAGE = new I18NCode("MSG_UNABLE_LOAD_DQ_MESSAGE",SERVER);
	public static final I18NCode MSG_UNABLE_RECOVER_DB = new I18NCode("MSG_UNABLE_RECOVER_DB",SERVER);

	/* Job Service-Job Queue Errors */

	public static final I18NCode MSG_PURGED_JOB = new I18NCode("MSG_PURGED_JOB",SERVER);
	/**
	 * Distinct from GEN_UNKNOWN_ERROR ("2100") and MSG_UNKNOWN_SOAP_ERROR; all three are SERVER,
	 * and choosing one decides the text.
	 */
	public static final I18NCode MSG_UNKNOWN_ERROR = new I18NCode("MSG_UNKNOWN_ERROR",SERVER);
	public static final I18NCode MSG_CIRCULAR_JOB_DETECTED = new I18NCode("MSG_CIRCULAR_JOB_DETECTED",SERVER);
	public static final I18NCode MSG_STEP_ERROR = new I18NCode("MSG_STEP_ERROR",SERVER);        
	public static final I18NCode MSG_STEP_EXECUTION_ERROR = new I18NCode("MSG_STEP_EXECUTION_ERROR",SERVER);
	/**
	 * History codes 806 to 808 and 812 are separate keys for create, update references, update and
	 * add.
	 */
	public static final I18NCode MSG_UNABLE_CREATE_HISTORY = new I18NCode("MSG_UNABLE_CREATE_HISTORY",SERVER);        
	public static final I18NCode MSG_UNABLE_UPDATE_HISTORY_REFERENCES = new I18NCode("MSG_UNABLE_UPDATE_HISTORY_REFERENCES",SERVER);
	public static final I18NCode MSG_UNABLE_UPDATE_HISTORY = new I18NCode("MSG_UNABLE_UPDATE_HISTORY",SERVER);        
	public static final I18NCode MSG_UNABLE_RETRIEVE_JOBSUMMARY = new I18NCode("MSG_UNABLE_RETRIEVE_JOBSUMMARY",SERVER);
	public static final I18NCode MSG_UNABLE_UPDATE_ACCOUNT_INFO = new I18NCode("MSG_UNABLE_UPDATE_ACCOUNT_INFO",SERVER);        
	public static final I18NCode MSG_UNABLE_UPDATE_JOBSUMMARY = new I18NCode("MSG_UNABLE_UPDATE_JOBSUMMARY",SERVER);
	public static final I18NCode MSG_UNABLE_ADD_HISTORY = new I18NCode("MSG_UNABLE_ADD_HISTORY",SERVER);        
	public static final I18NCode MSG_UNABLE_RETRIEVE_JOBDEFINITION = new I18NCode("MSG_UNABLE_RETRIEVE_JOBDEFINITION",SERVER);
	/**
	 * Distinct from MSG_AUTH_JOB_QUEUE_ERROR (818) and MSG_JOB_SERVICE_SCHEDULED_AUTH_ERROR (828);
	 * each is its own SERVER key.
	 */
	public static final I18NCode MSG_AUTH_ERROR = new I18NCode("MSG_AUTH_ERROR",SERVER);        
	public static final I18NCode MSG_CANCELLED_JOB = new I18NCode("MSG_CANCELLED_JOB",SERVER);
	public static final I18NCode MSG_UNKNOWN_SOAP_ERROR = new I18NCode("MSG_UNKNOWN_SOAP_ERROR",SERVER);        
	public static final I18NCode MSG_SKIPPED_STEP = new I18NCode("MSG_SKIPPED_STEP",SERVER);
	public static final I18NCode MSG_AUTH_JOB_QUEUE_ERROR = new I18NCode("MSG_AUTH_JOB_QUEUE_ERROR",SERVER);        
	public static final I18NCode MSG_JOB_QUEUE_ERROR = new I18NCode("MSG_JOB_QUEUE_ERROR",SERVER);
	/**
	 * The job-service lifecycle keys 820 to 824 differ only in their last word, one key per stage.
	 */
	public static final I18NCode MSG_JOB_SERVICE_CONFIGURATION_ERROR = new I18NCode("MSG_JOB_SERVICE_CONFIGURATION_ERROR",SERVER);        
	public static final I18NCode MSG_JOB_SERVICE_CLEANUP_ERROR = new I18NCode("MSG_JOB_SERVICE_CLEANUP_ERROR",SERVER);
	public static final I18NCode MSG_JOB_SERVICE_INITIALIZATION_ERROR = new I18NCode("MSG_JOB_SERVICE_INITIALIZATION_ERROR",SERVER);        
	public static final I18NCode MSG_JOB_SERVICE_RESUMPTION_ERROR = new I18NCode("MSG_JOB_SERVICE_RESUMPTION_ERROR",SERVER);
	public static final I18NCode MSG_JOB_SERVICE_SUSPENSION_ERROR = new I18NCode("MSG_JOB_SERVICE_SUSPENSION_ERROR",SERVER);        
	/**
	 * 825 to 827 and 837 cover event IDs and orphaned tasks; JS_ORPHANED_JOB ("3301", CLIENT) is a
	 * separate numeric key.
	 */
	public static final I18NCode MSG_JOB_SERVICE_EVENTID_PERSIST_ERROR = new I18NCode("MSG_JOB_SERVICE_EVENTID_PERSIST_ERROR",SERVER);        
	public static final I18NCode MSG_JOB_SERVICE_DELETE_ORPHANED_TASK_ERROR = new I18NCode("MSG_JOB_SERVICE_DELETE_ORPHANED_TASK_ERROR",SERVER);        
	public static final I18NCode MSG_JOB_SERVICE_ORPHANED_TASK_FOUND = new I18NCode("MSG_JOB_SERVICE_ORPHANED_TASK_FOUND",SERVER);
	public static final I18NCode MSG_JOB_SERVICE_SCHEDULED_AUTH_ERROR = new I18NCode("MSG_JOB_SERVICE_SCHEDULED_AUTH_ERROR",SERVER);
	/**
	 * 829, 835 and 836 share the reconstructor prefix, each a distinct SERVER key.
	 */
	public static final I18NCode MSG_JOB_QUEUE_RECONSTRUCTOR_ERROR_RECONSTRUCTING_JOB = new I18NCode("MSG_JOB_QUEUE_RECONSTRUCTOR_ERROR_RECONSTRUCTING_JOB",SERVER);        
	public static final I18NCode MSG_JOB_CM_FAULT = new I18NCode("MSG_JOB_CM_FAULT",SERVER);
	public static final I18NCode MSG_JOB_NO_CREDENTIAL_FOUND = new I18NCode("MSG_JOB_NO_CREDENTIAL_FOUND",SERVER);
	public static final I18NCode MSG_JOB_RUNNABLE_MISSING = new I18NCode("MSG_JOB_RUNNABLE_MISSING",SERVER);
	public static final I18NCode MSG_JOB_FAILED_TO_QUEUE = new I18NCode("MSG_JOB_FAILED_TO_QUEUE",SERVER);
	public static final I18NCode MSG_JOB_NO_STARTTIME = new I18NCode("MSG_JOB_NO_STARTTIME",SERVER);
	public static final I18NCode MSG_JOB_QUEUE_RECONSTRUCTOR_ERROR_MESSAGES_NOT_FOUND = new I18NCode("MSG_JOB_QUEUE_RECONSTRUCTOR_ERROR_MESSAGES_NOT_FOUND",SERVER);        
	public static final I18NCode MSG_JOB_QUEUE_RECONSTRUCTOR_ERROR_TASK_NOT_FOUND = new I18NCode("MSG_JOB_QUEUE_RECONSTRUCTOR_ERROR_TASK_NOT_FOUND",SERVER);        
	public static final I18NCode MSG_JOB_SERVICE_CANNOT_CREATE_EVENTID = new I18NCode("MSG_JOB_SERVICE_CANNOT_CREATE_EVENTID",SERVER);        
	/**
	 * 838 and 839 differ in the X and Y placeholders in the name; the class fills in no values, it
	 * only returns the key.
	 */
	public static final I18NCode MSG_JOB_WAS_CANCELLED_BY_USER_X = new I18NCode("MSG_JOB_WAS_CANCELLED_BY_USER_X",SERVER);        
	public static final I18NCode MSG_JOB_X_WAS_CANCELLED_BY_USER_Y = new I18NCode("MSG_JOB_X_WAS_CANCELLED_BY_USER_Y",SERVER);        
	public static final I18NCode MSG_JOB_STEP_PURGED = new I18NCode("MSG_JOB_STEP_PURGED",SERVER);        
	/**
	 * Last of the job queue run, kept separate from the cancellation keys at 838 and 839.
	 */
	public static final I18NCode MSG_JOB_X_WAS_SUSPENDED_BY_USER_Y = new I18NCode("MSG_JOB_X_WAS_SUSPENDED_BY_USER_Y",SERVER);        
	
	/**
	 * 843 to 846 form a short run of SERVER codes on users, tickets and logon.
	 */
	public static final I18NCode ACCESS_CONTROL_INVALID_USER=new I18NCode("ACCESS_CONTROL_INVALID_USER",SERVER);
	public static final I18NCode MULTIPLE_TICKETS_FOUND=new I18NCode("MULTIPLE_TICKETS_FOUND",SERVER);
	public static final I18NCode ACCESS_CONTROL_NATIVE_LOGON=new I18NCode ("ACCESS_CONTROL_NATIVE_LOGON",SERVER);
	public static final I18NCode RUNTIME_TICKET_NOTFOUND=new I18NCode ("RUNTIME_TICKET_NOTFOUND",SERVER);
	
	/**
	 * I18N codes relating to Access Control
	 */

	public static final I18NCode ACCESS_CONTROL_XML_DUPLICATE_CLASS_IDS=new I18NCode ("ACCESS_CONTROL_XML_DUPLICATE_CLASS_IDS",SERVER);
	/**
	 * The access-control keys under this heading, 852 to 859 and 865, are all SERVER, including
	 * ACCESS_CONTROL_INVALID_TICKET at 865.
	 */
	public static final I18NCode ACCESS_CONTROL_XML_ATTRIBUTES=new I18NCode ("ACCESS_CONTROL_XML_ATTRIBUTES",SERVER);
	public static final I18NCode ACCESS_CONTROL_ADD_SESSION=new I18NCode ("ACCESS_CONTROL_ADD_SESSION",SERVER);
	public static final I18NCode ACCESS_CONTROL_PURGE_SESSION=new I18NCode ("ACCESS_CONTROL_PURGE_SESSION",SERVER);
	public static final I18NCode ACCESS_CONTROL_PERMISSION=new I18NCode ("ACCESS_CONTROL_PERMISSION",SERVER);
	public static final I18NCode ACCESS_CONTROL_CONNECTION=new I18NCode ("ACCESS_CONTROL_CONNECTION",SERVER);
	public static final I18NCode ACCESS_CONTROL_XML_CANNOT_PARSE=new I18NCode ("ACCESS_CONTROL_XML_CANNOT_PARSE",SERVER);
	/**
	 * Its key equals its field name, suffix included.
	 */
	public static final I18NCode ACCESS_CONTROL_EXCP_B= new I18NCode ("ACCESS_CONTROL_EXCP_B",SERVER);
	public static final I18NCode COMMANDSERVICES_EXCP_B= new I18NCode ("COMMANDSERVICES_EXCP_B",SERVER);
	/**
	 * 861 to 863 are three separate keys on one engine, all SERVER.
	 */
	public static final I18NCode DRE_BUILD_EXCEPTION = new I18NCode ("DRE_BUILD_EXCEPTION",SERVER);
	public static final I18NCode DRE_EXECUTION_EXCEPTION = new I18NCode ("DRE_EXECUTION_EXCEPTION",SERVER);
	public static final I18NCode INVALID_DRESTATE_EXCEPTION = new I18NCode ("INVALID_DRESTATE_EXCEPTION",SERVER);
	public static final I18NCode INVALID_CERTIFICATE = new I18NCode ("INVALID_CERTIFICATE",SERVER);
	public static final I18NCode ACCESS_CONTROL_INVALID_TICKET = new I18NCode ("ACCESS_CONTROL_INVALID_TICKET",SERVER);
	/**
	 * A key can be a bare verb phrase like this; nothing in the class enforces a naming scheme.
	 */
	public static final I18NCode SEND_MESSAGE = new I18NCode("SEND_MESSAGE",SERVER);
	/**
	 * The key keeps a lower-case letter in the middle exactly as written. String.equals is
	 * case-sensitive, so an all-upper-case spelling would not match what getCode() returns.
	 */
	public static final I18NCode UPFRONTITEM_NOTlINKED = new I18NCode("UPFRONTITEM_NOTlINKED",SERVER);
	public static final I18NCode RULE_DEPENDENCIES = new I18NCode("RULE_DEPENDENCIES",SERVER);
	
  /**
   * The differing indentation does not change initialization order, which follows the text.
   */
  public static final I18NCode UNKNOWN_RULE_TYPE = new I18NCode("UNKNOWN_RULE_TYPE",SERVER);
	
	/**
	 * Delete, query and insert failures for the same link are three keys, 872 to 874.
	 */
	public static final I18NCode DELETE_RECIP_ACCMANID_LINK_FAIL = new I18NCode("DELETE_RECIP_ACCMANID_LINK_FAIL",SERVER);
	public static final I18NCode QUERY_RECIP_ACCMANID_LINK_FAIL = new I18NCode("QUERY_RECIP_ACCMANID_LINK_FAIL",SERVER);
	public static final I18NCode INSERT_RECIP_ACCMANID_LINK_FAIL= new I18NCode("INSERT_RECIP_ACCMANID_LINK_FAIL",SERVER);

	/**
	 * No space inside the key literal; the spaces around the arguments are outside the quotes.
	 */
	public static final I18NCode UNSUBSCRIBE_FAILED= new I18NCode ("UNSUBSCRIBE_FAILED" , SERVER);
	
  /**
   * 878 to 886 mix parsing, transform and connection keys, all SERVER.
   */
  public static final I18NCode XML_DATASOURCE_READ_EXCEPTION= new I18NCode ("XML_DATASOURCE_READ_EXCEPTION" , SERVER);  
  public static final I18NCode LINK_EXCP= new I18NCode ("LINK_EXCP" , SERVER);    
  public static final I18NCode SOAP_CONNECT_EXCEPTION = new I18NCode("SOAP_CONNECT_EXCEPTION", SERVER);
  public static final I18NCode SQL_EXCP_B = new I18NCode("SQL_EXCP_B", SERVER);
  public static final I18NCode XPATH_PARSE_EXCEPTION = new I18NCode("XPATH_PARSE_EXCEPTION", SERVER);
  /**
   * 883 to 885 share the NC_ prefix and differ in their middle words.
   */
  public static final I18NCode NC_CREATE_W3C_TRANSFORMER_EXCEPTION = new I18NCode("NC_CREATE_W3C_TRANSFORMER_EXCEPTION", SERVER);
  public static final I18NCode NC_SOAP_TRANSFORM_EXCEPTION = new I18NCode("NC_SOAP_TRANSFORM_EXCEPTION", SERVER);
  public static final I18NCode NC_CREATE_SOAP_ENVELOPE_TRANSFORMER_EXCEPTION = new I18NCode("NC_CREATE_SOAP_ENVELOPE_TRANSFORMER_EXCEPTION", SERVER);
  public static final I18NCode INVALID_OPERAND_EXCEPTION = new I18NCode("INVALID_OPERAND_EXCEPTION",SERVER);
  
  /**
   * 888 to 891 are four outcome keys for email, one per state, each SERVER.
   */
  public static final I18NCode MSG_WAITING_ON_EMAIL = new I18NCode("MSG_WAITING_ON_EMAIL" , SERVER);
  public static final I18NCode MSG_EMAIL_DELIVERED = new I18NCode("MSG_EMAIL_DELIVERED" , SERVER);
  public static final I18NCode MSG_EMAIL_NOT_DELIVERED = new I18NCode("MSG_EMAIL_NOT_DELIVERED" , SERVER);
  public static final I18NCode MSG_EMAIL_UNSENT = new I18NCode("MSG_EMAIL_UNSENT" , SERVER);
  /**
   * Size-limit and removal codes pair up: 892 with 897 for attachments and 893 with 898 for
   * content.
   */
  public static final I18NCode MSG_ATTACHMENT_SIZE_LIMIT_EXCEEDED = new I18NCode("MSG_ATTACHMENT_SIZE_LIMIT_EXCEEDED" , SERVER);
  public static final I18NCode MSG_CONTENT_SIZE_LIMIT_EXCEEDED = new I18NCode("MSG_CONTENT_SIZE_LIMIT_EXCEEDED" , SERVER);
  /**
   * 894 to 896 separate mapping, missing dispatcher and missing service into three keys.
   */
  public static final I18NCode MSG_SERVICE_MAPPING_ERROR = new I18NCode("MSG_SERVICE_MAPPING_ERROR" , SERVER);
  public static final I18NCode MSG_TARGET_DISPATCHER_UNAVAILABLE = new I18NCode("MSG_TARGET_DISPATCHER_UNAVAILABLE" , SERVER);
  public static final I18NCode MSG_SERVICE_UNAVAILABLE_ON_TARGET_DISPATCHER = new I18NCode("MSG_SERVICE_UNAVAILABLE_ON_TARGET_DISPATCHER" , SERVER);
  public static final I18NCode MSG_ATTACHMENT_REMOVED = new I18NCode("MSG_ATTACHMENT_REMOVED" , SERVER);
  public static final I18NCode MSG_CONTENT_REMOVED = new I18NCode("MSG_CONTENT_REMOVED" , SERVER);
  
  /**
   * The four lock keys are the last constants declared; they are initialized last, but any static
   * code that reads them still runs after class initialization has finished.
   */
  public static final I18NCode MSG_LOCK_RESOURCE_FAIL = new I18NCode("MSG_LOCK_RESOURCE_FAIL" , SERVER);
  public static final I18NCode MSG_LOCK_RESOURCE_WAIT_TIMEOUT = new I18NCode("MSG_LOCK_RESOURCE_WAIT_TIMEOUT" , SERVER);
  public static final I18NCode MSG_LOCK_RESOURCE_ALREADY_LOCKED = new I18NCode("MSG_LOCK_RESOURCE_ALREADY_LOCKED", SERVER);
  public static final I18NCode MSG_LOCK_RESOURCE_ALREADY_UNLOCKED = new I18NCode("MSG_LOCK_RESOURCE_ALREADY_UNLOCKED", SERVER);
  
  /**
   * The lookup key passed to the constructor. It is not final, but no method in the class assigns
   * it after construction. As a String it is written out when an instance is serialized; no
   * serialVersionUID is declared, so the JVM derives one from the class's members, and changing
   * those members can change it.
   */
  private String m_id;
  /**
   * Holds the culprit string as given, with no check against CLIENT or SERVER, so getCulprit()
   * returns exactly what the constructor received.
   */
  private String m_culprit;
   
  /**
   * Public, so code outside the class can create codes beyond these constants. Both arguments are
   * stored unchecked, and null is kept as null. equals is inherited from Object, so two instances
   * with the same key are not equal, and a deserialized copy is a new object rather than the
   * static constant; compare getCode() strings instead of references.
   */
  public I18NCode(String id, String culprit) 
  {
    // Stores the reference to the key as passed; since a String cannot be modified, the key cannot
    // change after this.
    m_id = id;
    m_culprit = culprit;
  }  
 
  /**
   * Worked example: AGENT_INVALID_ERROR.getCode() returns "1006", and
   * MSG_SOAP_ENVELOPE_REQUEST.getCode() returns "MSG_SOAP_ENVELOP"; the value is the constructor's
   * first argument, not the field name.
   */
  public String getCode() 
  {
   return m_id;
  }
  
  /**
   * Returns the second constructor argument as stored, for example "Client" for
   * AGENT_INVALID_ERROR and "Server" for AGENT_RUN_ERROR.
   */
  public String getCulprit()
  {
    return m_culprit;
  }
  
  /**
   * An instance method that ignores the instance's own state: every code, whatever its key,
   * returns the same base string, so a caller combining base and key varies only the key.
   */
  public String getMessageBase()
  {
    return MESSAGE_BASE;
  }
}
