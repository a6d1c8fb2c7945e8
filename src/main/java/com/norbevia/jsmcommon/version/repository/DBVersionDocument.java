/*
 * Loads an XML version document into a map from InstallType to the ScriptMetadata entries of that
 * type, kept in document order. The constructor reads the file once; only elements named after the
 * three types in m_install_types are read, each needing version, build and script attributes. A
 * null map marks a failed or skipped read, which succeeded() reports and every lookup treats as
 * having no entries. getVersion and getHighestVersionEntry give the highest version per type,
 * which DBVersion uses as its target.
 */
package com.norbevia.jsmcommon.version.repository;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;
import com.norbevia.jsmcommon.util.XMLParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DBVersionDocument
{
	private static final String VERSION = "version";
	
	private static final String BUILD = "build";
	
	private static final String SCRIPT = "script";
	
	/**
	 * Decides which element names are read; types not listed here, such as none or automatic,
	 * never get entries.
	 */
	private InstallType[] m_install_types =
		new InstallType[]{ InstallType.CREATE,
						   InstallType.UPDATE,
						   InstallType.DROP };
	
	private File m_version_file;
	
	private boolean m_verbose;
	
	/**
	 * Keys are InstallType instances, which hash and compare by their registry index; values are
	 * ArrayLists of ScriptMetadata. Null until a readable file has been opened.
	 */
	private HashMap m_update_versions;
	
	/**
	 * 
	 * @param version_file
	 */
	public DBVersionDocument( File version_file, boolean verbose )
	{
		m_version_file = version_file;
	    
		m_verbose = verbose;
		
		try
		{
			// A ParserConfigurationException is swallowed below, leaving the map in whatever state
			// the read had reached.
			readVersionDocument();
		}
		catch (ParserConfigurationException e)
		{
		}
		
		// Runs after the read so it can list what was loaded; does nothing unless verbose.
		log();
	}
	
	public boolean succeeded()
	{
		return m_update_versions != null;
	}
	
	public ScriptMetadata[] getScriptMetadata( InstallType type )
	{
		ScriptMetadata[] versions = new ScriptMetadata[0];

		// the map is null when the version document could not be read
		ArrayList list = ( m_update_versions != null ) ? (ArrayList)m_update_versions.get( type ) : null;
		
		if ( list != null )
		{
			versions = new ScriptMetadata[list.size()];
			
			list.toArray( versions );
		}
		
		return versions;
	}
	
	public ScriptMetadata getHighestVersionEntry( InstallType installType )
	{
		ScriptMetadata version = null;

		// Strict comparison below keeps the first of equal versions: entries 3, 7, 7 return the
		// first 7. Returns null when the type has no entries or the document was not read.
		ArrayList list = ( m_update_versions != null ) ? (ArrayList)m_update_versions.get( installType ) : null;
		
		if ( list != null )
		{
			for (Iterator iter = list.iterator(); iter.hasNext(); )
			{
				ScriptMetadata one_version = (ScriptMetadata)iter.next();
				
				if ( version == null ||
					 version.getVersion() < one_version.getVersion() )
				{
					version = one_version;
				}
			}
		}
		
		return version;
	}
	
	public int getVersion( InstallType type )
	{
		int result = -1;
		
		ScriptMetadata metaData = getHighestVersionEntry(type);
		
		if (metaData == null)
		{
			// -1 stands for no entries, which validateDatabaseSchema sees as lower than any
			// positive installed version.
			result = -1;
		}
		else
		{
			result = metaData.getVersion();
		}
		
		return result;
	}

	/**
	 * <p>Read version doc into memory.</p>
	 * 
	 * @throws ParserConfigurationException
	 */
	private void readVersionDocument() throws ParserConfigurationException
	{
		try
		{
			// A missing, non-regular or unreadable file skips the parse without logging and leaves
			// the map null; the null check also means the file is only parsed while the map is
			// unset.
			if ( ( m_update_versions == null ) &&
				 ( m_version_file.exists() &&
				   m_version_file.isFile() &&
				   m_version_file.canRead() ) )
			{
				// real parse goes here.
				m_update_versions = new HashMap();
	
				// The map is created before parsing, and each catch below sets it back to null so
				// a failed parse is reported by succeeded().
				FileReader fileReader = new FileReader( m_version_file );
				
				Document version_document;
				
				try
				{
					XMLParser xmlParser = new XMLParser( fileReader );
				
					version_document = xmlParser.parse();
				}
				finally
				{
					// The reader is closed whether or not parsing throws; a failure to close is
					// ignored.
					try
					{
						fileReader.close();
					}
					catch (IOException e)
					{
					}
				}
				
				for ( int x=0; x < m_install_types.length; x++ )
				{
					// Element names come from InstallType.toString, so for CREATE the tag is
					// create, not its alias install.
					NodeList docNodeList = version_document.getElementsByTagName( m_install_types[x].toString() );
			
					for (int y = 0; y < docNodeList.getLength(); y++)
					{
						Node node = docNodeList.item(y);
			
						readEntry( node, m_install_types[x] );
					}
				}
			}
		}   
		catch (FileNotFoundException e)
		{    
			// All three failure kinds log the same message and discard the partly filled map.
			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.ERROR, I18NCode.MSG_CANNOT_READ_XML_VERSION_FILE, new String[] {""+ e.getMessage()} );
			
			m_update_versions = null;
		}
		catch (IOException e)
		{    
			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.ERROR, I18NCode.MSG_CANNOT_READ_XML_VERSION_FILE, new String[] {""+ e.getMessage()} );
			
			m_update_versions = null;
		}
		catch (SAXException e)
		{    
			SDSLogger.getLogger( JSMCommonCategory.AUDIT ).log( SDSLevel.ERROR, I18NCode.MSG_CANNOT_READ_XML_VERSION_FILE, new String[] {""+ e.getMessage()} );
			
			m_update_versions = null;
		}
	}
	
	/**
	 *
	 * Reads the following data:
	 *   
	 *    version = version number
	 *    build   = build number
	 *    script  = script file
	 * 
	 * @param aNode
	 */
	private void readEntry( Node aNode, InstallType install_type )
	{
		NamedNodeMap namedNodeAttrs = aNode.getAttributes();
		
		Node idNode    = namedNodeAttrs.getNamedItem(VERSION);
		Node buildNode = namedNodeAttrs.getNamedItem(BUILD);
		Node scriptNode= namedNodeAttrs.getNamedItem(SCRIPT);
		
		// A missing attribute makes getNamedItem return null and the next call throw
		// NullPointerException, and a non-numeric version throws NumberFormatException; neither is
		// caught in this class, so both leave the constructor.
		int version = Integer.parseInt( idNode.getNodeValue() );
		String buildNo = buildNode.getNodeValue();
		String script = scriptNode.getNodeValue();
		
		ScriptMetadata update_version = null;
		
		update_version = new ScriptMetadata( install_type, version, buildNo, script );
		
		addToMap( update_version );
	}
	
	private void log()
	{
		if ( !m_verbose )
			return;
		
		for ( int x=0; x < m_install_types.length; x++ )
		{
			ScriptMetadata[] versions = getScriptMetadata( m_install_types[x] );
			
			for ( int y=0; y < versions.length; y++ )
			{
				SDSLogger.getLogger( JSMCommonCategory.TRACE ).debug( versions[y].toString() );
			}
		}
	}
	
	/**
	 * 
	 * @param version
	 */
	private void addToMap( ScriptMetadata version )
	{
		// Groups entries by type, creating each list on first use; order within a list follows
		// document order.
		ArrayList list = (ArrayList)m_update_versions.get( version.getType() );
		
		if ( list == null )
		{
			list = new ArrayList();
			
			m_update_versions.put( version.getType(), list );
		}
		
		list.add( version );
	}
}
