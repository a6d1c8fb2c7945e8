package com.norbevia.jsmcommon.soap.client;

import com.norbevia.jsmcommon.soap.util.SDSConfiguration;

import java.io.InputStream;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.EngineConfigurationFactory;
import org.apache.axis.configuration.FileProvider;

/**
 * Axis configuration factory for the "sds" context. The WSDD resources are named by
 * SDSConfiguration properties.
 */
public class SDSAxisEngineConfigurationFactory implements EngineConfigurationFactory
{
    public static final String SDS_FACTORY_CONTEXT = "sds";


    /**
     * Retrieves the client config file.
     *
     * @return An axis config provider for the client wsdd.
     */
    public EngineConfiguration getClientEngineConfig()
    {
        final SDSConfiguration config = SDSConfiguration.getInstance();

        // The path is resolved the way Class.getResourceAsStream does it: relative to this class's
        // package unless it starts with "/". A missing resource yields a null stream.
        InputStream stream = this.getClass().getResourceAsStream((String)config.getProperty("wsdd.client.file"));
        return new FileProvider(stream);
    }

    /**
     * Retrieves the server config file.
     *
     * @return An axis config provider for the server wsdd.
     */
    public EngineConfiguration getServerEngineConfig()
    {
        final SDSConfiguration config = SDSConfiguration.getInstance();

        InputStream stream = this.getClass().getResourceAsStream((String)config.getProperty("wsdd.file"));
        return new FileProvider(stream);
    }


    /**
     * Makes a new config factory for the passed context.
     *
     * @param uri The context that we're returning a config factory for.
     * @return The SDSAxisEngineConfigurationFactory to use to get our configuration file, or null.
     */
    public static EngineConfigurationFactory newFactory(Object uri)
    {
        EngineConfigurationFactory factory = null;

        // Any other context, or a non-String one, gets null, meaning this factory does not handle
        // it.
        if (uri instanceof String && ((String)uri).equals(SDS_FACTORY_CONTEXT))
        {
            factory = new SDSAxisEngineConfigurationFactory();
        }

        return factory;
    }

    /**
     * Same resource as getServerEngineConfig, but as a raw stream; the caller must close it.
     */
    public InputStream getServerEngineConfigAsStream() {
        final SDSConfiguration config = SDSConfiguration.getInstance();

        return this.getClass().getResourceAsStream((String)config.getProperty("wsdd.file"));
    }

}
