/*
 * Single eagerly created reader bound to the HTS component name; the private constructor leaves
 * getInstance as the only way in.
 */
package com.norbevia.jsmcommon.property;

/**
 * 
 * HTS configuration reader
 *
 */
public class HTSCnfgProperties extends GenericCnfgProperties {
	private static HTSCnfgProperties singleton=new HTSCnfgProperties();

	public static HTSCnfgProperties getInstance() {
		return singleton;
	}
	
	private HTSCnfgProperties(){
		super(COMPONENT_HTS);
	}

}
