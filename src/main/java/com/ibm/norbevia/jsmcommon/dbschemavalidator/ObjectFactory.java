package com.ibm.norbevia.jsmcommon.dbschemavalidator;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ibm.norbevia.jsmcommon.dbschemavalidator
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * Each method returns a new, empty instance. The method names follow the nesting Schema >
     * Tables > Table inside DBSchemaMetadata.
     */
    public DBSchemaMetadata createDBSchemaMetadata() {
        return new DBSchemaMetadata();
    }

    public DBSchemaMetadata.Schema createDBSchemaMetadataSchema() {
        return new DBSchemaMetadata.Schema();
    }

    public DBSchemaMetadata.Schema.Tables createDBSchemaMetadataSchemaTables() {
        return new DBSchemaMetadata.Schema.Tables();
    }

    public DBSchemaMetadata.Schema.Tables.Table createDBSchemaMetadataSchemaTablesTable() {
        return new DBSchemaMetadata.Schema.Tables.Table();
    }
}
