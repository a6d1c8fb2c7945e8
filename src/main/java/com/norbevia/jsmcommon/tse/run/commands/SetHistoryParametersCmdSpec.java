/*
 * Marker subclass of CmdSpec that adds no state, serializable through its parent.
 */
package com.norbevia.jsmcommon.tse.run.commands;

public class SetHistoryParametersCmdSpec extends CmdSpec
	{
	}
