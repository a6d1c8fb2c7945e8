package com.norbevia.jsmcommon.util.datasource;

import com.norbevia.jsmcommon.util.IMimeHeaderConstants;

import java.io.Serializable;

import javax.activation.DataSource;

/**
 * Adds the content encoding to the JAF DataSource and makes every implementation Serializable.
 */
public interface NCDataSource extends Serializable, DataSource, IMimeHeaderConstants {
    /**
     * Returns the content encoding of this data source.
     * 
     * @return String
     */
    public String getContentEncoding();
}
