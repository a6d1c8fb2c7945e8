/*
 * Empty Serializable base class that the command specification types in this package extend.
 */
package com.norbevia.jsmcommon.tse.run.commands;

import java.io.Serializable;

public class CmdSpec implements Serializable
{
}
