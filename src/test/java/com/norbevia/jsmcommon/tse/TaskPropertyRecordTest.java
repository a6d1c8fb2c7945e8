/*
 * Tests the per-task property store through its static methods. Setting a name replaces its
 * values, while adding keeps duplicates. Values read back as trimmed strings, with null read as an
 * empty string, and deletes return the number of rows removed. Each test makes fresh task ids, so
 * rows left by the other tests never count. The last test checks that stored task dependencies
 * live as properties of the dependent task.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.SimpleParmValueItem;
import com.norbevia.jsmcommon.TestSupport;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class TaskPropertyRecordTest
{
  @BeforeClass
  public static void setUp() throws Exception
  {
    // Runs once for the class, before any test touches the tables.
    TestSupport.installSchema("TaskPropertyRecordTest");
  }

  @Test
  public void setPropertyUpdatesOrAdds() throws Exception
  {
    TaskID task = TaskID.create();
    TaskPropertyRecord.setProperty(task, "reportPath", "/folder/a");
    // The second set replaces the first value under the same name instead of adding a row, so the
    // task ends with one value.
    TaskPropertyRecord.setProperty(task, "reportPath", "/folder/b");

    assertArrayEquals(new Object[] {"/folder/b"}, TaskPropertyRecord.getValues(task, "reportPath"));
    assertEquals(1, TaskPropertyRecord.countValues(task));
  }

  @Test
  public void propertiesRules() throws Exception
  {
    TaskID task = TaskID.create();
    TaskPropertyRecord.addProperty(task, "format", " pdf ");
    // An Integer is accepted and comes back as the string "7".
    TaskPropertyRecord.addProperty(task, "format", Integer.valueOf(7));
    TaskPropertyRecord.addProperty(task, "empty", null);

    // duplicates are kept, values come back trimmed and a null as ""
    Object[] formats = TaskPropertyRecord.getValues(task, "format");
    // The order of returned values is not part of the contract, so they are sorted before
    // comparing: "7" sorts before "pdf".
    Arrays.sort(formats);
    assertArrayEquals(new Object[] {"7", "pdf"}, formats);
    assertArrayEquals(new Object[] {""}, TaskPropertyRecord.getValues(task, "empty"));
    // Three rows: two under "format" and the null one under "empty".
    assertEquals(3, TaskPropertyRecord.countValues(task));
    ParameterValue[] all = TaskPropertyRecord.getAllValues(task);
    assertEquals(3, all.length);
    ParameterValue[] empty = TaskPropertyRecord.getParameterValues(task, "empty");
    assertEquals("empty", empty[0].getName());
    // The stored null is read back as "" in the use field of the first simple item.
    assertEquals("", ((SimpleParmValueItem) empty[0].getValue()[0]).getUse());

    // Deleting by name removes both "format" rows; deleting the whole task then removes only the
    // remaining "empty" row.
    assertEquals(2, TaskPropertyRecord.delete(task, "format"));
    assertEquals(1, TaskPropertyRecord.delete(task));
    assertEquals(0, TaskPropertyRecord.countValues(task));
  }

  @Test
  public void dependenciesAreStoredAsPropertiesOfTheDependentTask() throws Exception
  {
    TaskID first = TaskID.create();
    TaskID second = TaskID.create();
    TaskDependencies dependencies = new TaskDependencies();
    // "unresolved" never gets an id below, so it does not appear among the stored dependencies.
    dependencies.addDependency("second", new String[] {"first", "unresolved"});
    dependencies.addDependency("first", new String[0]);
    // Names are resolved to ids before storeDependencies, which needs them to write rows against
    // real tasks.
    dependencies.resolveId("first", first);
    dependencies.resolveId("second", second);
    dependencies.storeDependencies();
    // An unrelated property on the same task, added to show that retrieval filters by task id.
    TaskPropertyRecord.setProperty(second, "format", "pdf");

    // only the property named by a task id counts
    assertArrayEquals(new TaskID[] {first}, TaskDependencies.retrieveDependencies(second));
    assertArrayEquals(new TaskID[0], TaskDependencies.retrieveDependencies(first));
    // Two rows: the dependency property and the "format" property.
    assertEquals(2, TaskPropertyRecord.countValues(second));
  }
}
