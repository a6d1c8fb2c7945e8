package com.norbevia.jsmcommon.jms.resource;

import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.InputStream;
import java.util.Properties;

/**
 * The NC-JMS settings: whether NC-JMS is used, the factory name, the names of the three queues
 * and the recover delay. They are read from the jms.properties resource that ships beside this
 * class.
 */
public class JMSProperties
{
    /**
     * The name under which a setting is stored.
     */
    public static final class Key
    {
        private final String m_key;

        private Key(String key)
        {
            m_key = key;
        }

        public String getKey()
        {
            return m_key;
        }
    }

    /**
     * "true" binds the NC-JMS factory and queues when the server starts.
     */
    public static final Key USE_NCJMS = new Key("jms.use.ncjms");
    public static final Key FACTORY_NAME = new Key("jms.factory.name");
    public static final Key EMAIL_QUEUE_NAME = new Key("jms.queue.email");
    public static final Key EMAIL_BACKUP_QUEUE_NAME = new Key("jms.queue.email.backup");
    public static final Key JOB_QUEUE_NAME = new Key("jms.queue.job");
    /**
     * Seconds before a recovered message is delivered again. The key is also read as a
     * CRNProperties setting and as a string property of the message.
     */
    public static final Key RECOVER_DELAY_NAME = new Key("jms.recover.delay");

    private static final String RESOURCE_NAME = "jms.properties";

    private static JMSProperties m_instance = new JMSProperties();

    private Properties m_properties = new Properties();

    private JMSProperties()
    {
    }

    public static JMSProperties getInstance()
    {
        return m_instance;
    }

    /**
     * Reads the resource and merges its entries into the settings, replacing keys of the same
     * name. A missing or unreadable resource is only logged at debug level.
     */
    public synchronized void loadProperties()
    {
        Properties loaded = new Properties();
        try (InputStream input = JMSProperties.class.getResourceAsStream(RESOURCE_NAME)) {
            loaded.load(input);
        } catch (Exception e) {
            SDSLogger.getLogger(JSMCommonCategory.RUNTIME).debug(this.getClass().getName() + " " + RESOURCE_NAME + " not found ");
        }
        m_properties.putAll(loaded);
    }

    /**
     * Returns null when the setting is absent.
     */
    public String getProperty(Key key)
    {
        return m_properties.getProperty(key.getKey());
    }
}
