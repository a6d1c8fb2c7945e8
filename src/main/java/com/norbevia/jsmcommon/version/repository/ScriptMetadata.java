/*
 * Holds one script's install type, version, build number and file name, set once in the
 * constructor and read back through getters.
 */
package com.norbevia.jsmcommon.version.repository;

public class ScriptMetadata 
{

	private InstallType m_type;
	private String m_build_number;
	private String m_script_file;
	private int m_version;

	public ScriptMetadata(InstallType type, int version, String build_number, String script_file)
	{
		m_type = type;
		m_version = version;
		m_build_number = build_number;
		m_script_file = script_file;
	}
	
	/**
	 * Appends the four labelled fields with no separators between them, so the values run straight
	 * into the next label.
	 */
	public String toString()
	{
		StringBuffer descriptor = new StringBuffer();

		descriptor.append("type: " + m_type);
		descriptor.append("version: " + m_version);
		descriptor.append("file: " + m_script_file);
		descriptor.append("build: " + m_build_number);

		return descriptor.toString();
	}

	public InstallType getType() { return m_type; }

	public int getVersion() { return m_version; }

	public String getScriptFile() { return m_script_file; }

	public String getBuildNumber() { return m_build_number; }

}
