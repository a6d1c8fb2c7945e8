/*
 * Keeps server configuration values in the inherited property store, keyed by the string constants
 * declared below, and fills that store from an ICCLConfiguration. initCrConfig first drops the
 * advanced values last recorded for the calling service. It then loads the required
 * advanced-properties element, copies a fixed list of single values, takes the inactivity timeout
 * from the AAA element, loads the whole NC element, and finally parses the escaped XML held in the
 * advanced-settings element. Each advanced value goes both into the shared store and into an
 * AdvancedPropertyMap under the service name, so getAdvancedProperty can find it by ServiceKey
 * through the ServiceNames table. Static helpers read typed values from the singleton with a
 * fallback default, and private helpers locate and load a server.conf file from a directory held
 * in a system property.
 */
package com.norbevia.jsmcommon.property;

import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * This class contains all the server.conf properties and their associated fixed
 * values
 */
public final class CRNProperties extends AbstractReportNetProps {

    /**
     * This key and each key below it up to DEFAULT_FONT are copied one by one from the
     * configuration in initCrConfig, under the same name they are read by.
     */
    public static final String DEPLOY_PATH = "deploymentPath";

    public static final String GATEWAY_URI = "gateway";

    public static final String GATEWAY_NS = "gatewayNamespace";

    public static final String DISPATCHER_EXT_URI = "externalDispatcher";

    public static final String DISPATCHER_INT_URI = "internalDispatcher";

    public static final String SDK_URI = "sdk";

    public static final String DATA_DIR = "data";

    public static final String TEMP_DIR = "temp";

    public static final String ENCRYPT = "encryptTemporaryFiles";

    public static final String SERVER_LOCALE = "serverLocale";

    public static final String SERVER_TZ = "serverTimeZoneID";

    public static final String DEFAULT_FONT = "defaultFont";

    public static final String MAX_RUNTASK_THREADS = "run.task.max.threads";

    public static final String MAX_TRUSTED_SESSIONS = "trustedSession.pool.max";

    public static final String RELATIVE_LANG_DIR = "localisation_dir";

    public static final String AXIS_TIMEOUT_KEY = "axis.timeout";
    public static final String SECONDARY_THRESHOLD_KEY = "secondary.threshold";

    public static final String AUTHENTICATE_WHEN_SCHEDULED = "authenticate.when.scheduled";

    public static final String XSL_DYNAMIC_UPDATE_KEY = "dynamic_update.xsl";

    public static final String TEMPORARY_OBJECT_LOCATION = "temporaryObjectLocation";

    /**
     * File name that getServerConfPath joins to the directory held in the SERVER_DIR system
     * property.
     */
    private final String SERVER_PROPS_FILE = "server.conf";

    /**
     * System property naming the directory that holds server.conf; setServerConfPath fills it only
     * when it is unset, and getServerConfPath reads it.
     */
    private final String SERVER_DIR = "noticecast.server_dir";

    // SMTP config keys
    public static final String SMTPMAILSERVER = "smtpMailServer";

    public static final String DEFAULTSENDER = "defaultSender";

    public static final String ALWAYS_USE_DEFAULT_SENDER = "alwaysUseDefaultSender";

    public static final String USE_SENDER_NAME = "useSenderName";

    public static final String SMTP_USER = "username";

    public static final String SMTP_PWD = "password";

    /**
     * Copied by initCrConfig along with the single values above it.
     */
    public static final String MAIL_ENCODING = "emailEncoding";

    public static final String SSL_ENCRYPTION_ENABLED = "SSLencryptionEnabled";

    // SSL/TLS specific properties
    public static final String MAIL_TLS_ENABLED = "emf.mail.tls.enabled";

    public static final String MAIL_SSL_PROTOCOLS = "mail.smtp.ssl.protocols";

    /**
     * Copied by initCrConfig, as are the two DLS size limits that follow.
     */
    public static final String ARCHIVE_FILE_ROOT = "archiveLocationFileSchemeRoot";

    public static final String UNCOMPRESSED_ATTACHMENT_LIMIT_DLS = "dsCompressAttachmentLimit";

    public static final String TOTAL_EMAIL_LIMIT_DLS = "dsMaximumEMailSize";

    public static final String DLS_RESPECT_BURST_SECURITY = "dls.respect.burst.security";

    public static final String DLS_BURST_RECIPIENT_CONSISTENCY = "dls.burst.recipient.consistency";

    public static final String DLS_CONNECTION_POOL_FORCE_CLEAN = "dls.connection.pool.force.clean";

    public static final String DLS_CONNECTION_POOL_USED = "dls.connection.pool.used";

    public static final String DLS_SMTP_SENDER_REFRESH_ALWAYS = "dls.smtp.sender.refresh.always";

    public static final String DLS_IPF_lOG_EMAIL_RECIPIENT_TO_ONLY = "dls.ipf.log.email.recipient.to.only";

    public static final String EVENT_TASKQUEUE_CACHE_DISABLED = "event.taskqueue.cache.disabled";

    public static final String MAIL_ATTACHMENT_LIMIT_BRS = "brsMaximumEMailAttachmentSize";

    /* 
     * Run in the ASV service:
     * Maximum number of MB that any single report should generate.
     * Used for automated job steps.
     */
    public static final String MAIL_ATTACHMENT_LIMIT_ASV = "asMaximumEMailAttachmentSize";

    /* 
     * Run in the ASV service:
     * Maximum number of characters allowed in a single agent condition.
     */
    public static final String AGENT_CONDITION_LIMIT = "asMaximumAgentConditionSize";

    public static final String AUTORECOVER_AT_STARTUP = "autorecover.startup";

    public static final String AUTORECOVER_AT_STARTUP_THRESHOLD = "autorecover.hungtasks.threshold";

    public static final String EVENT_STATE_CHECK_POLL_ACTIVE = "event.state.check.active";

    public static final String EVENT_STATE_POLL_INTERVAL = "event.state.check.interval";

    public static final String EVENT_STATE_CHECK_MIN_THRESHOLD = "event.state.check.threshold";

    public static final String EVENT_FINISHED_CLEANER_POLL_ACTIVE = "event.finished.check.active";

    public static final String EVENT_FINISHED_CLEANER_INTERVAL = "event.finished.check.interval";

    public static final String EVENT_FINISHED_CLEANER_THRESHOLD = "event.finished.check.threshold";

    public static final String EVENT_FINISHED_CLEANER_TIME_THRESHOLD = "event.finished.check.time.threshold";

    public static final String EVENT_POLL_INTERVAL = "event.check.interval";

    public static final String EVENT_POLL_ACTIVE = "event.check.active";

    /*
     * Parameters used for history consistency check/cleanup
     */
    public static final String EVENT_HC_POLL_ACTIVE = "event.historyconsistencycheck.active";

    public static final String EVENT_HC_POLL_INTERVAL = "event.historyconsistencycheck.interval";
    
    public static final String EVENT_HC_POLL_THRESHOLD = "event.historyconsistencycheck.threshold";
    
    public static final String EVENT_HC_POLL_BATCH_SIZE = "event.historyconsistencycheck.batch.size";

    public static final String EVENT_HC_POLL_ENABLE_FORCED_CLEAN = "event.historyconsistencycheck.enable.forced.clean";
    
    public static final String EVENT_HC_POLL_BATCH_INTERVAL = "event.historyconsistencycheck.batch.interval";

    public static final String MAX_SMTP_CONNECTION = "max.smtp.connections";

    public static final String MAX_SMTP_MESSAGES = "max.smtp.messages.per.transport";

    public static final String SMTP_RECONNECTION_DELAY = "smtp.reconnection.delay";

    public static final String SMTP_REDELIVERY_DELAY = "smtp.redelivery.delay";

    public static final String INSTANCE_UPDATE_INTERVAL = "sds.instance.interval";

    public static final String PING_CONNECTION_TIMEOUT = "sds.ping.connection.timeout";

    public static final String MAX_PREVIEW_ROWS = "asv.preview.maxRows";
    
    public static final String WEB_SERV_CNXT = "asv.webservice.useRunContext";

    public static final String PRIMARY_WAIT_ASV = "primary.wait.asv";

    public static final String PRIMARY_WAIT_JS = "primary.wait.js";

    public static final String PRIMARY_WAIT_MS = "primary.wait.ms";

    public static final String PRIMARY_WAIT_DLS = "primary.wait.dls";

    public static final String PRIMARY_WAIT_EMS = "primary.wait.ems";

    public static final String RETRY_MAXIMUM_MS = "retry.max.ms";

    public static final String RETRY_PERIOD_MS = "retry.period.ms";

    public static final String RETRY_MAXIMUM_PER_PERIOD_MS =
            "retry.max.per.period.ms";

    public static final String RETRY_ERRORS = "retry.errors";

    public static final String SECONDARY_WAIT_ASV = "secondary.wait.asv";

    public static final String SECONDARY_WAIT_JS = "secondary.wait.js";

    public static final String SECONDARY_WAIT_MS = "secondary.wait.ms";

    public static final String SECONDARY_WAIT_DLS = "secondary.wait.dls";

    public static final String SECONDARY_WAIT_EMS = "secondary.wait.ems";

    public static final String SDK_POLL_INTERVAL = "sdk.service.poll.interval";

    public static final String SMTP_RULES_PROPERTIES_FILE =
            "smtp.rules.properties.location";

    public static final String SMTP_RULES_PROPERTIES_READ =
            "smtp.rules.properties.reread";

    public static final String JDBC_USE_TRACKER = "connection.tracker.use";

    public static final String JDBC_RW_WAIT_TIMEOUT =
            "connection.write.maxwaittime";

    public static final String JSM_JDBC_DRIVER = "jsm.jdbc.driver";

    public static final String JDBC_RW_MAX_CONNS =
            "connection.write.maxConnections";

    public static final String JDBC_R_WAIT_TIMEOUT =
            "connection.read.maxwaittime";

    public static final String JDBC_R_MAX_CONNS =
            "connection.read.maxConnections";

    public static final String JDBC_MAX_HTS_CONNS =
            "connection.maxHTSConnections";

    public static final String JDBC_TRANSACTION_MAX_RETRIES =
            "transaction.max.retries";

    public static final String USE_CONNECTION_POOL = "connection.use.pool";

    public static final String JSM_ORA10G_SPECIFIC_SQL =
            "oracle.extra.filters";

    public static final String CONNECTION_VALID_STATEMENT =
            "emf.connection.sql.statement";
    
    /**
     * internal property - disable validation of schedule days before creating new schedule
     */
    public static final String SCHEDULE_VALIDATION_ENABLED =
            "emf.schedule.validation.enabled";
    /**
     * internal property - enable archive output file name generation with timestamp always, regardless of setting.
     */
    public static final String ARCHIVE_FILE_TIMESTAMP_ALWAYS_ENABLED = 
    	    "emf.archive.filetimestamp.enabled";
    public static final String EMF_PREVIEW_MAX_ITEMS = "emf.preview.max.items";
    public static final String MAIL_SMTP_CONNECTION_TIMEOUT = "emf.mail.smtp.connectiontimeout";
    public static final String MAIL_SMTP_TIMEOUT = "emf.mail.smtp.timeout";
    public static final String MAIL_SMTP_WRITE_TIMEOUT = "emf.mail.smtp.writetimeout";
    
    /**
     * internal property - enable schedule dialog to add DLS attachment timestamp in server locale and time zone.
     */
    public static final String DLS_MAIL_ATTACHMENT_TIMESTAMP_ENABLED = 
            "emf.dls.attachment.timestamp.enabled";
    public static final String DLS_MAIL_ATTACHMENT_TIMESTAMP_FORMAT = 
            "emf.dls.attachment.timestamp.format";
    public static final String DLS_MAIL_WHITELIST_DOMAINS = 
            "emf.dls.whitelistdomains";            

    
    /**
     * Set this to the directory from which the WebService classes can be dynamically loaded at runtime.
     */
    public static final String WS_CLASSES_FOLDER =
            "ES.webservice.objs.folder";

    /**
     * Set by initCrConfig to the configuration's effective path for "."; getBinDir reads it back.
     */
    public static final String CRN_WORKING_DIR = "pwd";

    /**
     * Name of the configuration element whose trimmed text is escaped XML of parameter elements;
     * resolveAdvProps parses it last.
     */
    private static final String ADVANCED = "advancedSettings";

    /**
     * Name of the element that initCrConfig requires. A null result aborts the load with a
     * RuntimeException before any value is copied.
     */
    private static final String CONF_ADVANCED = "advancedProperties";

    public static final String LOTUS_COMPATIBILITY = "lotus.compatibility.mode";

    public static final String MAX_BATCHED_UPDATES = "max.batched.updates";

    public static final String CAM_NAMESPACE_ON_EMAIL_LINK =
            "CAMNamespaceOnEmailLink";

    public static final String FIX_EXCEL_2007 = "fixexcel2007";

    public static final String OLAP_TO_RELATIONAL_DRILL = "olap.rel.drill";

    public static final String LOCK_HISTORY_WRITE =
            "advanced.history.write.lock";

    public static final String DEFER_HISTORY_CREATION = "defer.history.creation";

    public static final String ADVANCED_FINAL_HISTORY_WRITE =
            "advanced.history.write";

    public static final String ADVANCED_PARENT_FINAL_HISTORY_THREADS =
            "advanced.parent.history.threads";

    public static final String ADVANCED_CHILD_FINAL_HISTORY_THREADS =
            "advanced.child.history.threads";

    public static final String WRITE_CHILD_HISTORIES =
            "write.child.histories";

    public static final String WRITE_CHILD_HISTORIES_DURING_FAILOVER =
            "write.child.histories.during.failover";

    public static final String DELETE_NOTIFIED_HISTORY_DETAILS =
            "delete.notified.history.details";

    public static final String HOUSEKEEPING_RUN_STARTUP =
        "housekeeping.run.startup";

    public static final String HOUSEKEEPING_RUN_INTERVAL =
        "housekeeping.run.interval";

    public static final String MAX_FILENAME_LENGTH =
        "archive.max.filename.length";

    public static final String OVERRIDE_TARGET_VALUES =
            "agent.task.override.params";

    public static final String MS_PAGING_ABANDON_LIMIT = "ms.paging.abandon.limit";

    /**
     * Copied by initCrConfig; the created-task lifetime key below is not among the copied keys.
     */
    public static final String HTS_COMPLETED_TASK_LIFETIME = "htsCompletedTaskLifetime";

    public static final String HTS_CREATED_TASK_LIFETIME = "htsCreatedTaskLifetime";
    
    public static final String HTS_NUMBER_OF_RECORDS_TO_FETCH_FROM_DB = "htsNumberOfRecordsToFetchFromDB";
    
    public static final String HTS_MYINBOX_LIST_SIZE = "htsMyinboxListSize";
    
    public static final String HTS_MYINBOX_LIST_SIZE_FOR_INBOXFEED = "htsMyinboxListSizeForInboxFeed";

    /**
     * This key and the two ANS keys below are copied by initCrConfig.
     */
    public static final String HTS_AUDIT_LEVEL = "htsAuditLevel";

    public static final String ANS_ANNOTATION_LIFETIME = "ansAnnotationLifetime";

    public static final String ANS_AUDIT_LEVEL = "ansAuditLevel";

    /**
     * maintenance settings
     */
    public static final String HTS_MAINTENANCE_ENABLED = "hts.maintenance.enabled";
    
    public static final String HTS_MAINTENANCE_CM_CHECK_ENABLED = "hts.maintenance.cm.check.enabled";

    /**
     * value for this parameter can be [true/false]
     * true - manage all tasks
     * false - manage only annotations and results
     */
    public static final String HTS_MAINTENANCE_MANAGE_ALL_TASKS_ENABLED = "hts.maintenance.manage.all.tasks.enabled";

    public static final String HTS_MAINTENANCE_DAYS_OF_WEEK = "hts.maintenance.days.of.week";

    /**
     * the delay after which task gets archived (if lifetime has expired)
     */
    public static final String HTS_MAINTENANCE_MANAGE_ALL_TASKS_DELAY = "hts.maintenance.manage.all.tasks.delay";

    /**
     * value for HTS_MAINTENANCE_MANAGE_COMPLETED_TASKS_ENABLED is true / false
     * true - historyResultLifetime is applied to tasks of completed state
     * false - the default historyResultLifetime is ignored and completed tasks are managed according to task lifetime (see HTS_MAINTENANCE_MANAGE_ALL_TASKS_DELAY)
     */
    public static final String HTS_MAINTENANCE_MANAGE_COMPLETED_TASKS_ENABLED = "hts.maintenance.manage.completed.tasks.enabled";

    public static final String HTS_MAINTENANCE_HOUR = "hts.maintenance.hour";

    /**
     * maintenance interval is ignored when days of week is set
     * interval is number of hours when maintenance happens
     */
    public static final String HTS_MAINTENANCE_INTERVAL = "hts.maintenance.interval";

    /**
     * Inactivity timeout in minutes after which session expires
     */
    public static final String AAA_INACTIVITY_TIMEOUT = "inactivityTimeout";

    public static final String ENABLE_SESSION_AFFINITY = "enable.session.affinity";

    public static final String SESSION_AFFINITY_SERVICES = "session.affinity.services";

    public static final String MS_LOADBALANCE_YIELD_CHUNK = "ms.loadbalance.yield.chunk";

    public static final String STATE_MAP_PROCESSOR_QUEUE_AND_WAIT =
            "state.map.processor.queue.and.wait";

    //Lock settings
    public static final String RESOURCE_LOCK_WAIT_PARAM = "com.norbevia.jsmcommon.lock.wait.interval";
    public static final String RESOURCE_LOCK_MAX_WAIT_PARAM = "com.norbevia.jsmcommon.lock.wait.timeout";
    public static final String RESOURCE_LOCK_VERBOSE_PARAM = "com.norbevia.jsmcommon.lock.verbose";
    
    public static final String DBSCHEMA_VALIDATION_RUN_INTERVAL = "emf.dbSchema.validation.run.interval";
    public static final String DBSCHEMA_VALIDATION_FIRST_RUN_HOUR_OF_DAY = "emf.dbSchema.validation.first.run.hour.of.day";
    public static final String DBSCHEMA_VALIDATION_AT_INTERVALS_ENABLED = "emf.dbSchema.validation.at.intervals.enabled";
    public static final String DBSCHEMA_VALIDATION_ENABLED = "emf.dbSchema.validation.enabled";
    
    public static final String SCHEDULING_PRIORITY_CAPABILITY_CHECK_DISABLED = "emf.scheduling.priority.capability.check.disabled";

    /**
     * singleton instance of the properties
     */
    static CRNProperties m_instance = new CRNProperties();

    /*
     * advanced properties
     */

    /**
     * Reauthenticates events in the message state service queue
     */
    public static final String REAUTHENTICATE_QUEUE_ENTRY = 
    		"ms.reauthenticate.queue.entry";
    /**
     * Invokes permissions checks on actions
     */
    public static final String ACTION_REQUIRES_PERMISSIONS_CHECK = 
    		"ems.action.requires.permissions.check";

    /**
     * mapping of service keys to service names
     */
    public static final ServiceNames serviceNames = new ServiceNames();

    public static final String QUERYSERVICEWAITTIME =
         "ms.queryservice.wait.time";

    public static final String QUERYSERVICERETRYMAX =
         "ms.queryservice.retry.max";

    public static final String QUERYSERVICERETRYENABLED =
         "ms.queryservice.retry.enabled";

    /**
     * advanced property used in server mail cartridge that enables
     * including activities and status events into the body of email event notification.
     */
    public static final String MAIL_PUSH_NOTIFICATION_ENABLED =
            "emf.mail.pushnotification.enabled";

    /**
     * Inactive task cleanup properties
     */
    public static final String INACTIVE_TASK_CLEANUP_ENABLED = "inactive.task.cleanup.enabled";
    public static final String INACTIVE_TASK_CLEANUP_CHECK_INTERVAL = "inactive.task.cleanup.check.interval";
    public static final String INACTIVE_TASK_CLEANUP_DURATION = "inactive.task.cleanup.duration";
    
    /*
     * Activity limit parameters
     */
    public static final String MAX_ACTIVITIES_HARD = "max.activities.hard";
    public static final String MAX_ACTIVITIES_SOFT = "max.activities";

    public static final String LIMIT_PER_EMAIL_SENDER = 
            "limit.per.email.sender";
    
    /**
     * advanced properties that are only loaded from advanced containers
     * after main initialization
     */
    private AdvancedPropertyMap m_advanced;

    /**
     * Creates the per-service advanced map. The static singleton is built through this constructor
     * during class initialization, before the later static field serviceNames is assigned, so
     * nothing in construction may use serviceNames.
     */
    public CRNProperties() {
        super();
        m_advanced = new AdvancedPropertyMap();
    }

    /**
     * Runs only the implicit superclass constructor and leaves m_advanced null. initCrConfig and
     * getAdvancedProperty dereference that map, so they need an instance made by the no-argument
     * constructor.
     */
    public CRNProperties(final Object o) {
    }

    /**
     * Returns the eagerly created instance.
     */
    public static CRNProperties getInstance() {
        return m_instance;
    }

    /**
     * Loads with the DECRYPT flag under the fixed service name "Agnostic". Advanced values
     * therefore land in the map entry for that name, and no ServiceKey maps to that name by
     * default.
     */
    public synchronized void init(final ICCLConfiguration configObj) {
        initCrConfig(configObj, DECRYPT, "Agnostic");
    }

    /**
     * Same load, keyed by the caller's service name. Passing a name from the ServiceNames table,
     * such as "jobServiceHandler", lets getAdvancedProperty with ServiceKey.JOB find these values
     * later. A null name still sets shared values but records nothing per service.
     */
    public synchronized void init(final ICCLConfiguration configObj, final String serviceName) {
        initCrConfig(configObj, DECRYPT, serviceName);
    }

    /**
     * Synchronized on this instance, so concurrent loads for different services run one at a time
     * and cannot interleave their clear and record steps.
     */
    public synchronized void initCrConfig(final ICCLConfiguration configObj,
            final Boolean encrypted, final String serviceName) {
        try {
            // Runs first, so keys recorded for this service on an earlier load are removed from
            // both stores before new values arrive; a key dropped from the advanced settings does
            // not linger.
            clearAdvancedProps(serviceName);
            final Element conf_adv_props =
                configObj.getValueElement(CONF_ADVANCED, encrypted, RESOLVE);
            // A missing advanced-properties element is fatal. The RuntimeException escapes, since
            // only CCLConfigurationException is caught, and the shared store is left with this
            // service's earlier advanced keys already removed.
            if (conf_adv_props == null) {
                final String msg =
                    I18NUtil.getMessage(I18NCode.MSG_FAILED_TO_READ_PROPERTIES,
                        new Object[0], null);
                throw new RuntimeException(msg);
            }
            // Loads the whole advanced-properties element through the inherited initFromElement
            // before the fixed keys below are copied.
            initFromElement(conf_adv_props);
            // Each fixed key is read from the configuration under the same name it is stored
            // under, with the caller's encryption flag and RESOLVE.
            setProperty(DEPLOY_PATH, configObj.getValue(DEPLOY_PATH, encrypted,
                    RESOLVE));
            setProperty(GATEWAY_URI, configObj.getValue(GATEWAY_URI, encrypted,
                    RESOLVE));
            setProperty(GATEWAY_NS, configObj.getValue(GATEWAY_NS, encrypted,
                    RESOLVE));
            setProperty(DISPATCHER_EXT_URI, configObj.getValue(
                    DISPATCHER_EXT_URI, encrypted, RESOLVE));
            setProperty(DISPATCHER_INT_URI, configObj.getValue(
                    DISPATCHER_INT_URI, encrypted, RESOLVE));
            setProperty(SDK_URI, configObj.getValue(SDK_URI, encrypted, RESOLVE));
            setProperty(DATA_DIR, configObj.getValue(DATA_DIR, encrypted,
                    RESOLVE));
            setProperty(TEMP_DIR, configObj.getValue(TEMP_DIR, encrypted,
                    RESOLVE));
            setProperty(ENCRYPT, configObj.getValue(ENCRYPT, encrypted, RESOLVE));
            setProperty(SERVER_LOCALE, configObj.getValue(SERVER_LOCALE,
                    encrypted, RESOLVE));
            setProperty(SERVER_TZ, configObj.getValue(SERVER_TZ, encrypted,
                    RESOLVE));
            setProperty(DEFAULT_FONT, configObj.getValue(DEFAULT_FONT,
                    encrypted, RESOLVE));

            setProperty(MAIL_ENCODING,
                    configObj.getValue(MAIL_ENCODING, encrypted, RESOLVE));
            setProperty(ARCHIVE_FILE_ROOT,
                    configObj.getValue(ARCHIVE_FILE_ROOT, encrypted, RESOLVE));
            setProperty(UNCOMPRESSED_ATTACHMENT_LIMIT_DLS,
                    configObj.getValue(UNCOMPRESSED_ATTACHMENT_LIMIT_DLS,
                        encrypted, RESOLVE));
            setProperty(TEMPORARY_OBJECT_LOCATION,
                    configObj.getValue(TEMPORARY_OBJECT_LOCATION, encrypted,
                            RESOLVE));
            setProperty(TOTAL_EMAIL_LIMIT_DLS,
                    configObj.getValue(TOTAL_EMAIL_LIMIT_DLS, encrypted,
                            RESOLVE));

            setProperty(MAIL_ATTACHMENT_LIMIT_BRS, configObj.getValue(
                    MAIL_ATTACHMENT_LIMIT_BRS, encrypted, RESOLVE));
            setProperty(MAIL_ATTACHMENT_LIMIT_ASV,configObj.getValue(
                    MAIL_ATTACHMENT_LIMIT_ASV, encrypted, RESOLVE));

            setProperty(HTS_COMPLETED_TASK_LIFETIME,configObj.getValue(
                    HTS_COMPLETED_TASK_LIFETIME, encrypted, RESOLVE));
            setProperty(HTS_AUDIT_LEVEL, configObj.getValue(
                    HTS_AUDIT_LEVEL, encrypted, RESOLVE));

            setProperty(ANS_ANNOTATION_LIFETIME, configObj.getValue(
                    ANS_ANNOTATION_LIFETIME, encrypted, RESOLVE));
            setProperty(ANS_AUDIT_LEVEL, configObj.getValue(
                    ANS_AUDIT_LEVEL, encrypted, RESOLVE));

            // Stores the configuration's effective path for the current directory "." as the
            // working directory that getBinDir returns.
            setProperty(CRN_WORKING_DIR, configObj.resolveEffectivePath("."));

            //get inactivity timeout from AAA
            final Element aaaElement = configObj.getValueElement("AAA", false);
            // The AAA element is read with encryption false and no RESOLVE, and only the
            // AAA_INACTIVITY_TIMEOUT key is passed to initFromElement with it.
            initFromElement(aaaElement, AAA_INACTIVITY_TIMEOUT);

            // The NC element is read without RESOLVE, unlike the fixed keys above, and handed
            // whole to initFromElement.
            final Element sds_config = configObj.getValueElement("NC", encrypted);
            initFromElement(sds_config);

            // Advanced settings are read last, so resolveAdvProps applies them after every other
            // value in this load.
            final Element adv_props = configObj.getValueElement(ADVANCED,
                                                                encrypted,
                                                                RESOLVE);
            resolveAdvProps(adv_props, serviceName);
        } catch (final CCLConfigurationException e) {
            // A configuration failure is only printed to standard output. The method returns
            // normally and keeps whatever values were set before the failing read.
            System.out
                    .println(
                             e.getLocalizedMessage());
        }
    }

    /**
     * Removes the map entry for the given service key, then deletes each of its property names
     * from the shared store. That store is shared by all services, so a name also set by another
     * service's load is removed as well. For a key that was never recorded, or for null, no map
     * comes back and nothing is removed.
     */
    private void clearAdvancedProps(final Object key) {
        final Map<String, String> serviceProperties =
            m_advanced.clear(key);
        final Iterator<String> itr =
            (serviceProperties != null) ?
                    serviceProperties.keySet().iterator() : null;
        while ((itr != null) && itr.hasNext()) {
            removeProperty(itr.next());
        }
    }

    /**
     * Parses the escaped XML text of the advanced-settings element and applies each named leaf
     * parameter; a null element means there are no advanced settings, and nothing changes.
     */
    private void resolveAdvProps(final Element adv_props, final Object serviceKey) {
        if (adv_props == null) {
            return;
        }
        try {
            // The element text is stored escaped, so it is unescaped back into markup before
            // parsing. For example, an escaped form of <p><param
            // name="max.activities">500</param></p> becomes a document whose root holds one param.
            final String settings =
                XMLUtils.unEscape(adv_props.getTextTrim());
            final SAXReader reader = new SAXReader();
            // never resolve external entities
            reader.setEntityResolver((publicId, systemId) ->
                    new InputSource(new StringReader("")));
            // The whole document is parsed before the loop, so a malformed one throws here and no
            // parameter from it is applied.
            final Document doc = reader
                .read(new StringReader(settings));
            final Element root = doc
                .getRootElement();
            // Only direct children of the root are visited; their element names are never checked,
            // only their name attribute.
            final List paramElements =
                root.elements();
            final Iterator paramElementIterator =
                paramElements.iterator();
            while (paramElementIterator
                .hasNext()) {
                final Element paramElement =
                    (Element) paramElementIterator.next();
                final Attribute att =
                    paramElement
                        .attribute("name");
                // Children without a name attribute are skipped silently.
                if (att != null) {
                    final String name =
                        att.getValue();
                    // Elements for which hasChildElements is true are skipped, so only leaf
                    // elements supply values. The value is the trimmed text, which may be empty.
                    if (!hasChildElements(paramElement)) {
                        final String value =
                            paramElement
                                .getTextTrim();
                        // Written to the shared store and, when a service key was given, also
                        // recorded for that service so that clearAdvancedProps can remove it on
                        // the next load. With duplicate names, the later element's value is the
                        // one left in the service map.
                        setProperty(name,
                                    value);
                        if (serviceKey != null) {
                            m_advanced.addProperty(serviceKey.toString(),
                                                   name,
                                                   value);
                        }
                    }
                }
            }
        } catch (final DocumentException e) {
            // A parse failure is logged and a warning is issued but not propagated, so
            // initCrConfig finishes as if there were no advanced settings.
            logException(e, e.getLocalizedMessage());
            final SDSLogger logger = SDSLogger
                .getLogger(JSMCommonCategory.TRACE);
            logger.log(SDSLevel.WARN,
                       I18NCode.MSG_FAILED_TO_READ_PROPERTIES);
        }
    }

    /**
     * Get Advanced Property from a specific list of services.
     *
     * @param serviceKeys
     * @param name
     * @return Advanced property
     * @throws PropertiesException
     */
    public String getAdvancedProperty(
            final ServiceNames.ServiceKey[] serviceKeys,
            final String name) throws PropertiesException {
        // Looks the name up through the keys in order and returns the first non-null value. A null
        // entry in the array reads the shared store instead of a service map, and a null or empty
        // array gives null.
        return m_advanced.getProperty(serviceKeys, name);
    }

    /**
     * helper method for getting the properties of boolean type
     * @param key name of the property
     * @param defaultValue default value of the property in case the property
     * is not present
     * @return corresponding value of the property
     */
    public boolean getBoolAdvancedPropertyValue(final String key,
                                                final boolean defaultValue) {
        // Reads the shared store rather than any per-service map.
        boolean paramValue = defaultValue;

        try {
            final String str = getProperty(key);
            // Null or blank text keeps the default. Other text is parsed untrimmed by
            // Boolean.valueOf, so "TRUE" gives true but " true" or "yes" gives false.
            if ((str != null) && (str.trim().length() > 0)) {
                paramValue = Boolean.valueOf(str).booleanValue();
            }
        }
        catch (final Throwable e) {
            // Any throwable from the lookup, such as PropertiesException, is logged at debug
            // level, and the default is returned.
            SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(e);
        }
        return paramValue;
    }

    /**
     * Joins the SERVER_DIR system property, the platform separator and server.conf; on a Unix
     * system a property of /opt/app/sds/conf gives /opt/app/sds/conf/server.conf. If the property
     * is unset, StringBuffer appends the text "null" in its place.
     */
    private String getServerConfPath() throws PropertiesException {
        final StringBuffer theFilePath = new StringBuffer();
        theFilePath.append(System.getProperty(SERVER_DIR));
        theFilePath.append(File.separator);
        theFilePath.append(SERVER_PROPS_FILE);
        return theFilePath.toString();
    }

    /**
     * Loads key=value lines from the file into the inherited Properties object. Each of the three
     * failure kinds prints the path to standard output and is rethrown as a PropertiesException
     * carrying MSG_FAILED_TO_READ_PROPERTIES.
     */
    private void readProperties(final String filePath) throws PropertiesException {
        try (final FileInputStream theFileStream =
                new FileInputStream(filePath)) {
            getProperties().load(theFileStream);
        } catch (final FileNotFoundException ex) {
            final String errMsg =
                "CRNProperties.readProperties(): Could not find file ["
                    + filePath + "].";
            System.out.println(errMsg);
            throw new PropertiesException(
                    I18NCode.MSG_FAILED_TO_READ_PROPERTIES);
        } catch (final SecurityException ex) {
            final String errMsg =
                "ServerPropertiesManager.readProperties:"
                    + "Could not open file for reading from ["
                    + filePath + "].";
            System.out.println(errMsg);
            throw new PropertiesException(
                    I18NCode.MSG_FAILED_TO_READ_PROPERTIES);
        } catch (final IOException ex) {
            final String errMsg =
                "ServerPropertiesManager.getProperties:"
                    + "Could not open or close file at path ["
                    + filePath + "].";
            System.out.println(errMsg);
            throw new PropertiesException(
                    I18NCode.MSG_FAILED_TO_READ_PROPERTIES);
        }
    }

    /**
     * Derives the server.conf directory from a working directory only when SERVER_DIR is not
     * already a system property, so an existing setting is kept. For thePwd /opt/app/bin, the path
     * /opt/app/bin/../sds/conf is canonicalised to /opt/app/sds/conf and stored.
     */
    private void setServerConfPath(final String thePwd) {
        final Properties props = System.getProperties();
        if (props.getProperty(SERVER_DIR) != null) {
            return;
        }
        if (thePwd != null) {
            final StringBuffer theServerConfPath = new StringBuffer();
            theServerConfPath.append(thePwd);
            theServerConfPath.append(File.separator);
            theServerConfPath.append("..");
            theServerConfPath.append(File.separator);
            theServerConfPath.append("sds");
            theServerConfPath.append(File.separator);
            theServerConfPath.append("conf");
            final File file = new File(theServerConfPath.toString());
            String genpath;
            try {
                // The canonical form removes the .. segment. If that lookup fails, the absolute
                // path is kept with the .. segment included.
                genpath = file.getCanonicalPath();
            } catch (final IOException e) {
                genpath = file.getAbsolutePath();
            }
            props.setProperty(SERVER_DIR, genpath);
        } else {
            // With no working directory the property stays unset, so a later getServerConfPath
            // would start with "null".
            System.out
                .println("Norbevia 8 is reporting that the working dir is null");
        }
    }

    /**
     * Returns the working directory stored by initCrConfig, and falls back to the relative ../bin
     * only when the lookup throws PropertiesException.
     */
    public String getBinDir() {
        String binDir;
        try {
            // Reads the singleton, not this instance.
            binDir = CRNProperties.getInstance().getProperty(CRN_WORKING_DIR);
        } catch (final PropertiesException e) {
            binDir = ".." + File.separator + "bin";
        }
        return binDir;
    }

    /**
     * class used to keep advanced properties for different services
     */
    private class AdvancedPropertyMap {

        /**
         * Maps a service name to that service's advanced property names and values. The outer map
         * is synchronized, and getServiceMap locks it so the get-then-create of a service entry
         * happens as one step; the inner maps are plain HashMaps.
         */
        private Map<String, Map<String, String>> serviceMap =
            Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

        /**
         * Add advanced property to a specific service
         * @param serviceKey -  service name
         * @param name - property name
         * @param value - property value
         */
        public void addProperty(final String serviceKey, final String name,
                final String value) {
            // Creates the service's map on first use.
            getServiceMap(serviceKey).put(name, value);
        }

        /**
         * Add advanced property to a specific service
         * @param serviceKey -  service key
         * @param name - property name
         * @param value - property value
         */
        public void addProperty(final ServiceNames.ServiceKey serviceKey,
                final String name, final String value) {
            // A key missing from the ServiceNames table maps to the empty string, so the property
            // is stored under the "" entry.
            final String serviceName = serviceNames.getServiceName(serviceKey);
            getServiceMap(serviceName).put(name, value);
        }

        /**
         * Get advanced property
         * @param serviceKey - service key
         * @param name - property name
         * @return property value
         */
        public String getProperty(final ServiceNames.ServiceKey serviceKey,
                final String name) throws PropertiesException {
            // A null key reads the shared store through the outer instance; otherwise the value
            // comes only from that service's map.
            String serviceName;
            if (serviceKey == null) {
                return CRNProperties.this.getProperty(name);
            } else {
                serviceName = serviceNames.getServiceName(serviceKey);
            }
            // Looking up a service that has no values creates an empty map entry for it as a side
            // effect, and the result is null.
            return getServiceMap(serviceName).get(name);
        }

        /**
         * @param serviceKeys
         * @param name
         * @return Property value
         */
        public String getProperty(final ServiceNames.ServiceKey[] serviceKeys,
                final String name) throws PropertiesException {
            // Tries each key in turn and stops at the first non-null value, so earlier keys take
            // precedence. For {JOB, null}, a name missing for the job service falls through to the
            // shared store.
            String value = null;
            int i = 0;
            while ((value == null)
                    && ((serviceKeys != null) && (i < serviceKeys.length))) {
                value = getProperty(serviceKeys[i], name);
                i++;
            }
            return value;
        }

        /**
         * Locks the synchronized wrapper itself, the monitor its own methods use, so no other call
         * on serviceMap can run between the get and the put.
         */
        private Map<String, String> getServiceMap(final String serviceKey) {
            synchronized (serviceMap) {
                Map<String, String> serviceProperties = serviceMap.get(serviceKey);
                if (serviceProperties == null) {
                    serviceProperties = new HashMap<String, String>();
                    serviceMap.put(serviceKey, serviceProperties);
                }
                return serviceProperties;
            }
        }

        /**
         * Drops every service's record but, unlike clearAdvancedProps, removes nothing from the
         * shared store.
         */
        public void clearAll() {
            serviceMap.clear();
        }

        /**
         * Returns the removed service map, or null when the key was never recorded, so that
         * clearAdvancedProps can remove the same names from the shared store.
         */
        public Map<String, String> clear(final Object key) {
            return serviceMap.remove(key);
        }

    }

    /**
     * list of services - to be used for specifying where the advanced property
     * is default is the agnostic service - that is the same CRNProperty class
     * without service name
     */
    public static class ServiceNames
    {
        /**
         * The five services whose advanced maps can be addressed by key. A key needs an entry in
         * the name table, or lookups fall back to the "" entry.
         */
        public static enum ServiceKey
        {
            MONITOR, DELIVERY, EVENT, HUMAN, JOB
        };

        /**
         * The outer class's static serviceNames field holds the instance that AdvancedPropertyMap
         * consults, so changes made there through setServiceName reach every later lookup.
         */
        private Map<ServiceKey, String> serviceNames =
            new HashMap<ServiceKey, String>();

        /**
         * Package-private. Fills a default name for each of the five keys; these names must match
         * the service names passed to init for per-service lookups to find anything.
         */
        ServiceNames() {
            serviceNames.put(ServiceKey.MONITOR,
                             "monitorServiceHandler");
            serviceNames.put(ServiceKey.HUMAN, "wsHTServiceHandler");
            serviceNames.put(ServiceKey.DELIVERY,
                             "delivery_service");
            serviceNames.put(ServiceKey.EVENT,
                             "eventManagementServiceHandler");
            serviceNames.put(ServiceKey.JOB, "jobServiceHandler");
        }

        /**
         * Remaps a key for later lookups. Values already recorded stay under the old name and are
         * no longer reached through this key.
         */
        public void setServiceName(ServiceKey key,String name) {
            serviceNames.put(key, name);
        }

        /**
         * Returns "" rather than null for a key with no entry, so callers always get a usable map
         * key.
         */
        String getServiceName(final ServiceKey service) {
            if (!serviceNames.containsKey(service)) {
                return "";
            }
            return serviceNames.get(service);
        }
    }


    /**
     * Gets an integer value
     *
     * @param propName Name of the property
     * @param defaultValue default value
     * @return value of the property or defaultValue
     */
    public static int getProperty(String propName, final int defaultValue)
    {
        // Static helper on the singleton, where a missing value keeps the default. Text such as
        // "12" gives 12, while " 12" or "abc" makes Integer.valueOf throw NumberFormatException;
        // the Throwable clause logs that as a warning and the default is returned.
        int result = defaultValue;
        try {
            final String property = getInstance().getProperty(propName);
            if (property != null) {
                // Unboxed from the Integer that valueOf returns.
                result = Integer.valueOf(property);
            }
        } catch(final PropertiesException ex) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, ex);
        } catch(final Throwable t) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, t);
        }
        return result;
    }

    /**
     * Gets a boolean value
     *
     * @param propName Name of the property
     * @param defaultValue default value
     * @return value of the property or defaultValue
     */
    public static  boolean getProperty(String propName, final boolean defaultValue)
    {
        // Never fails on the value's text: a present value other than "true", in any letter case,
        // yields false. Only lookup errors are logged and answered with the default.
        boolean result = defaultValue;
        try {
            final String property = getInstance().getProperty(propName);
            if (property != null) {
                result = Boolean.valueOf(property);
            }
        } catch(final PropertiesException ex) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, ex);
        } catch(final Throwable t) {
            SDSLogger.getLogger(JSMCommonCategory.TRACE).log(SDSLevel.WARN, t);
        }
        return result;
    }

}
