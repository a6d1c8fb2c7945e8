/*
 * Reads the SQL script files named by the script metadata and splits each file into statements at
 * the database type's statement separator. It collects one list of statements per script. The
 * constructor runs validation and then logging, so results are ready once it returns. Any failure
 * discards every collected list and leaves the result null, which succeeded() and
 * getSQLStringList() expose to callers.
 */
package com.norbevia.jsmcommon.version.repository;

import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.i18n.I18NUtil;
import com.norbevia.jsmcommon.logging.SDSLevel;
import com.norbevia.jsmcommon.logging.SDSLogger;
import com.norbevia.jsmcommon.util.JSMCommonCategory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
*  <p>  Utility class for parsing and validating scripts
*  </p>
*/
public class ScriptValidator
{
	private ScriptMetadata[] m_script_metadata;
	private DBType m_db_type;
	private boolean m_verbose;
	private ArrayList m_script_list;

	/**
	 * The metadata array is kept as given, and a failing script is reported during construction
	 * rather than by a later call.
	 */
	public ScriptValidator(DBType db_type,
								boolean verbose,
							ScriptMetadata[] metadata)
	{
		m_script_metadata = metadata;
		m_db_type = db_type;
		m_verbose = verbose;
		validateSqlScripts();
		log();
	}

    /**
     * Returns a list holding one inner list of statement strings per script, or null if any script
     * failed.
     */
    public List getSQLStringList()
    {
        return m_script_list;
    }

    public boolean succeeded()
    {
        return m_script_list != null;
    }

    private void log()
    {
        if (!(succeeded()))
        {
            SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.ERROR,
                I18NCode.MSG_CANNOT_READ_SCRIPTS);
        }
        else
        {
			for (int x=0;x<m_script_metadata.length;x++)
			{
				SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.INFO, null,
					new String[] {"Validated script file " + m_script_metadata[x]});
			}
        }
    }

    /**
     * Validate all the sql script files.
     */
    private void validateSqlScripts()
    {
		ScriptMetadata script_metadata = null;
		m_script_list = new ArrayList(m_script_metadata.length);
		List sqlList=null;
		File scriptFile = null;

		try
		{
			// Walks the metadata from last to first, so with three scripts the result holds script
			// 2's statements first and script 0's statements last.
			for (int i=m_script_metadata.length -1; i>=0; i--)
			{
				sqlList = new ArrayList();
				scriptFile = m_db_type.getFile(m_script_metadata[i].getScriptFile());
				if (parseScriptFile(scriptFile, sqlList))
				{
					// successfully validated the sql strings for this script file
					m_script_list.add(sqlList);
				}
				else
				{
					// One bad script drops the statements of every script already read, and the
					// null list is what succeeded() reports as failure.
					sqlList.clear();
					sqlList=null;
					m_script_list.clear();
					m_script_list=null;
					break;
				}
			}
		}
		catch (FileNotFoundException ex)
		{
			// Applies the same reset as a parse failure when resolving a script's file throws.
			if (sqlList != null)
			{
				sqlList.clear();
				sqlList=null;
			}
			m_script_list.clear();
			m_script_list=null;
		}
    }

    private boolean parseScriptFile(File scriptFile, List sqlList)
    {

        boolean loopBool = true;
        boolean returnBool = true;

        String sqlString = null;
        String lineString = null;
        LineNumberReader lineNumberReader = null;

        try
        {
            lineNumberReader = new LineNumberReader(new FileReader(scriptFile));
            while (loopBool)
            {
                sqlString = "";
                lineString = lineNumberReader.readLine();
                if (lineString == null) {
                    return returnBool;
                }

                // Skip empty lines
                lineString = lineString.trim();
                if (lineString.length() < 1 || lineString.equals("")) {
                    continue;
                }

                // Lines starting with -- are comments and are only traced, except those starting
                // with --$, which are kept as entries of their own among the statements.
                if (lineString.startsWith("--")) {
					// for debugging mainly
					SDSLogger.getLogger(JSMCommonCategory.TRACE).debug(lineString);
					// process jsmcommon shortcuts
					if (lineString.startsWith("--$"))
					{
						sqlList.add(lineString.trim());
					}
					continue;
                }
                
                while (true)
                {
		    // The test runs on the lowercased line, so a lowercase separator matches in any case.
		    // If the separator were ';', the lines 'SELECT a' and 'FROM t;' would join into
		    // 'SELECT a FROM t'.
		    if (lineString.toLowerCase().endsWith(m_db_type.getStmtSeparator()))
		    {
                        // Because the line ends with the separator, its last index is that
                        // trailing copy, so only the trailing copy is cut off.
                        int sepIndex = lineString.toLowerCase().lastIndexOf(m_db_type.getStmtSeparator());
                        String restStr = lineString.substring(0, sepIndex);
                        sqlString += restStr;
                    } else {
                        sqlString += lineString + " ";
                        lineString = lineNumberReader.readLine();

                        if (lineString != null) {

                            // an empty line before the separator means a malformed statement
                            lineString = lineString.trim();
                            // A blank line before the separator ends parsing. The IOException
                            // carries the partial statement text and is caught below, so the
                            // method returns false.
                            if (lineString.equals("") || lineString.length() < 1) {
                                String message = I18NUtil.getMessage(I18NCode.MSG_BAD_SQL_AT_LINE,
                                        sqlString, SDSLogger.getLocale());
                                throw new java.io.IOException(message);
                            }

                            continue;
                        } else {
                            // End of file inside a statement still adds the partial text. The next
                            // outer readLine then returns null, and the method returns false.
                            returnBool = false;
                        }
                    }

                    // string to be sent to the database has been assembled
                    sqlList.add(sqlString);
                    break;
                }
            }

        } catch (Exception e) {
            // Any exception, including a missing file when the reader is opened, yields false.
            // Statements added before the failure stay in the list.
            returnBool = false;
			e.printStackTrace(System.err);
            SDSLogger.getLogger(JSMCommonCategory.AUDIT).log(SDSLevel.ERROR,I18NCode.GEN_THROWABLE_ERROR,
                new String[] {e.getMessage()+""});
        } finally {
            // Closes the reader on every exit, including the early return at end of file.
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return returnBool;
    }

	@Override
	protected void finalize()
	{
		m_script_list.clear();
		m_script_list=null;
		m_script_metadata = null;
	}
}
