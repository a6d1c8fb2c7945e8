/*
 * Checks that an SQLObject holding null with type INTEGER binds SQL NULL. A state row is created
 * with COUNT_SEQ 2, the column is set through the state map table's set-field statement, and a
 * direct query then reads it back as null.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.jsmcommon.TestSupport;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.Test;

public class SQLObjectTest
{
  @Test
  public void nullIntegerBindsSqlNull() throws Exception
  {
    TestSupport.installSchema("SQLObjectTest");
    TaskStateRecord state = TSEObjectFactory.getInstance().createTaskStateRecord();
    state.taskID = TaskID.create();
    state.status = TaskStatus.PENDING;
    state.failStatus = TaskStatus.NONE;
    state.countSeq = 2;
    state.create();

    // Sets the named column on this task's row; the expected 1 is the number of rows changed.
    assertEquals(1, TaskPersistLayer.getInstance().execute(NCTSEStateMapTableInDatabase.SQL_SET_FIELD, "COUNT_SEQ",
        new SQLObject[] {new SQLObject(null, Types.INTEGER), state.taskID.getSqlValue()}));

    // The direct query needs an open connection; the finally block closes it along with the
    // statement.
    assertTrue(TaskPersistLayer.checkCreateConnection(true, -1));
    PreparedStatement ps = TaskPersistLayer.prepareStatement("SELECT COUNT_SEQ FROM NC_TSE_STATE_MAP WHERE TASK_ID=?");
    try
    {
      ps.setString(1, state.taskID.getID());
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertNull(rs.getObject(1));
    }
    finally
    {
      TaskPersistLayer.closeStatement(ps);
      TaskPersistLayer.checkCloseConnection();
    }
  }
}
