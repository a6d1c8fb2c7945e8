/*
 * Checks how RunOptionsInformation reads a run's option array once, at construction, and exposes
 * the values through getters. One test passes a full set of monitor, validate and asynch options
 * and checks each getter, along with the defaults for a null array. The other checks that repeated
 * run contexts, repeated history locations and a non-numeric priority make the constructor throw
 * an AxisFault.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionSearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionSearchPathSingleObjectArray;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.GenericOptionAnyURI;
import com.norbevia.developer.schemas.bibus._3.MonitorOptionBoolean;
import com.norbevia.developer.schemas.bibus._3.MonitorOptionEnum;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.ValidateOptionEnum;
import com.norbevia.developer.schemas.bibus._3.ValidateOptionValidateSeverity;
import com.norbevia.developer.schemas.bibus._3.ValidateSeverityEnum;

import org.apache.axis.AxisFault;
import org.junit.Test;

public class RunOptionsInformationTest
{
  /**
   * Priority travels as a generic any-URI option under this string name rather than a monitor
   * enum, which is why the priority helper sets it as a plain name.
   */
  private static final String PRIORITY = "http://developer.norbevia.com/ceba/constants/monitorOptionEnum#priority";

  @Test
  public void readsTheMonitorOptions() throws Exception
  {
    MonitorOptionBoolean background = new MonitorOptionBoolean();
    background.setName(MonitorOptionEnum.background);
    background.setValue(true);
    ValidateOptionValidateSeverity severity = new ValidateOptionValidateSeverity();
    severity.setName(ValidateOptionEnum.severity);
    severity.setValue(ValidateSeverityEnum.warning);
    AsynchOptionSearchPathSingleObjectArray skip = new AsynchOptionSearchPathSingleObjectArray();
    skip.setName(AsynchOptionEnum.skipTaskHistoryLocations);
    // The null entry checks that a missing path comes back as an empty string rather than null.
    skip.setValue(new SearchPathSingleObject[] {new SearchPathSingleObject("/h1"), null});

    RunOptionsInformation info = new RunOptionsInformation(new Option[] {
        context("grandparent", "parent"), background, path(AsynchOptionEnum.historyLocation, "/history"),
        path(AsynchOptionEnum.restartHistoryLocation, "/restart"), priority("5"), severity, skip});
    // The parent event id is the last entry of the run-context value.
    assertEquals("parent", info.getParentHistoryEventID());
    // Indexes are positions in the array passed in: the run context is at 0 and the history
    // location at 2.
    assertEquals(0, info.getRunContextOptionIndex());
    assertEquals(2, info.getHistoryLocationIndex());
    assertEquals("/history", info.getHistorySearchPath().get_value());
    assertEquals("/restart", info.getRestartHistoryPath());
    assertTrue(info.isBackground());
    // The string "5" is parsed to the int 5.
    assertEquals(5, info.getPriority());
    // The validate severity "warning" maps to the severity enum "warn".
    assertEquals(SeverityEnum.warn, info.getValidationSeverity());
    assertArrayEquals(new String[] {"/h1", ""}, info.getSkipHistoryPaths());

    // A null array is accepted, and every value falls back to its default.
    RunOptionsInformation none = new RunOptionsInformation(null);
    // The defaults are priority 3, severity error, and -1 for an absent history location.
    assertEquals(3, none.getPriority());
    assertEquals(SeverityEnum.error, none.getValidationSeverity());
    assertEquals(-1, none.getHistoryLocationIndex());
  }

  @Test
  public void refusesRepeatedContextsAndAPriorityThatIsNoNumber()
  {
    // Three bad arrays: two run contexts, two history locations, and a priority that does not
    // parse as a number.
    Option[][] wrong = {{context("a"), context("b")}, {path(AsynchOptionEnum.historyLocation, "/h"), path(AsynchOptionEnum.historyLocation, "/h")}, {priority("high")}};
    for (Option[] options : wrong)
    {
      try
      {
        new RunOptionsInformation(options);
        fail("took " + options[0]);
      }
      catch (Exception e)
      {
        // Only an AxisFault passes; catching Exception makes any other type fail this assertion
        // instead of escaping the loop.
        assertTrue(e instanceof AxisFault);
      }
    }
  }

  /**
   * Builds a run-context option from the given ids, in order.
   */
  private static AsynchOptionStringArray context(String... ids)
  {
    AsynchOptionStringArray option = new AsynchOptionStringArray();
    option.setName(AsynchOptionEnum.runContext);
    option.setValue(ids);
    return option;
  }

  /**
   * Builds a single search-path asynch option under the given name.
   */
  private static AsynchOptionSearchPathSingleObject path(AsynchOptionEnum name, String path)
  {
    AsynchOptionSearchPathSingleObject option = new AsynchOptionSearchPathSingleObject();
    option.setName(name);
    option.setValue(new SearchPathSingleObject(path));
    return option;
  }

  /**
   * Builds the priority option with the raw string value, so a non-numeric value can be tested.
   */
  private static GenericOptionAnyURI priority(String value)
  {
    GenericOptionAnyURI option = new GenericOptionAnyURI();
    option.setName(PRIORITY);
    option.setValue(value);
    return option;
  }
}
