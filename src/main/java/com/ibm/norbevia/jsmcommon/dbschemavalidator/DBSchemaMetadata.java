package com.ibm.norbevia.jsmcommon.dbschemavalidator;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="is_dbschema_validation_enabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="schema" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="db_version" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                   &lt;element name="component_name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                   &lt;element name="tables">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="table" maxOccurs="unbounded" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "isDbschemaValidationEnabled",
    "schema"
})
@XmlRootElement(name = "DBSchemaMetadata")
public class DBSchemaMetadata {

    // JAXB binding for the DBSchemaMetadata root element. Field access means JAXB reads and writes
    // these fields directly, bypassing the accessors. propOrder fixes the order in which elements
    // are written. The empty type names make these anonymous types, matching the schema fragment
    // above. The primitive boolean reads as false when its element is absent.
    @XmlElement(name = "is_dbschema_validation_enabled")
    protected boolean isDbschemaValidationEnabled;
    // Bound by field name to the repeated "schema" elements. It stays null until getSchema() is
    // called or a schema element is read.
    protected List<Schema> schema;

    /**
     * Gets the value of the isDbschemaValidationEnabled property.
     * 
     */
    public boolean isIsDbschemaValidationEnabled() {
        return isDbschemaValidationEnabled;
    }

    /**
     * Sets the value of the isDbschemaValidationEnabled property.
     * 
     */
    public void setIsDbschemaValidationEnabled(boolean value) {
        this.isDbschemaValidationEnabled = value;
    }

    /**
     * Gets the value of the schema property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the schema property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSchema().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DBSchemaMetadata.Schema }
     * 
     * 
     */
    public List<Schema> getSchema() {
        // Created lazily so callers always get a list. With no schema elements the list is empty,
        // not null, and additions go straight into this object.
        if (schema == null) {
            schema = new ArrayList<Schema>();
        }
        return this.schema;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="db_version" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *         &lt;element name="component_name" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="tables">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="table" maxOccurs="unbounded" minOccurs="0"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dbVersion",
        "componentName",
        "tables"
    })
    public static class Schema {

        // One schema entry, made of a version number, a component name and its tables. The
        // primitive int reads as 0 when db_version is absent.
        @XmlElement(name = "db_version")
        protected int dbVersion;
        // "required" shapes generated schemas. Without schema validation, an absent element still
        // leaves this field null.
        @XmlElement(name = "component_name", required = true)
        protected String componentName;
        // Unlike the lists, tables is not created lazily, so getTables() returns null when the
        // element is absent.
        @XmlElement(required = true)
        protected Tables tables;

        /**
         * Gets the value of the dbVersion property.
         * 
         */
        public int getDbVersion() {
            return dbVersion;
        }

        /**
         * Sets the value of the dbVersion property.
         * 
         */
        public void setDbVersion(int value) {
            this.dbVersion = value;
        }

        /**
         * Gets the value of the componentName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getComponentName() {
            return componentName;
        }

        /**
         * Sets the value of the componentName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setComponentName(String value) {
            this.componentName = value;
        }

        /**
         * Gets the value of the tables property.
         * 
         * @return
         *     possible object is
         *     {@link Tables }
         *     
         */
        public Tables getTables() {
            return tables;
        }

        /**
         * Sets the value of the tables property.
         * 
         * @param value
         *     allowed object is
         *     {@link Tables }
         *     
         */
        public void setTables(Tables value) {
            this.tables = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         * <p>The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="table" maxOccurs="unbounded" minOccurs="0"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "table"
        })
        public static class Tables {

            // Wrapper for zero or more "table" elements. The list field stays null until
            // getTable() is called or a table element is read.
            protected List<Table> table;

            /**
             * Gets the value of the table property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the table property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getTable().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link DBSchemaMetadata.Schema.Tables.Table }
             * 
             * 
             */
            public List<Table> getTable() {
                // Created lazily so that an empty tables element yields an empty list, not null.
                if (table == null) {
                    table = new ArrayList<Table>();
                }
                return this.table;
            }
            
            /**
             * <p>Java class for anonymous complex type.
             * 
             * <p>The following schema fragment specifies the expected content contained within this class.
             * 
             * <pre>
             * &lt;complexType>
             *   &lt;complexContent>
             *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
             *       &lt;sequence>
             *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
             *       &lt;/sequence>
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "name"
            })
            public static class Table {

                // A single table, identified only by its name. As with componentName, the name is
                // null when the element is absent and no validation is applied.
                @XmlElement(required = true)
                protected String name;

                /**
                 * Gets the value of the name property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getName() {
                    return name;
                }

                /**
                 * Sets the value of the name property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setName(String value) {
                    this.name = value;
                }
            }
        }
    }
}
