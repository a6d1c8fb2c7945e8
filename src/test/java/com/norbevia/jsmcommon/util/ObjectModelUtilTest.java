/*
 * Checks a range of ObjectModelUtil helpers: search paths from links and store ids, rewriting
 * agent and report paths to output paths, event ids in history paths, severity conversion,
 * parameter types and merging, and the file name built for an output.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.developer.schemas.bibus._3.AncestorInfo;
import com.norbevia.developer.schemas.bibus._3.AncestorInfoArrayProp;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.ClassEnum;
import com.norbevia.developer.schemas.bibus._3.Nil;
import com.norbevia.developer.schemas.bibus._3.Output;
import com.norbevia.developer.schemas.bibus._3.ParameterDataTypeEnum;
import com.norbevia.developer.schemas.bibus._3.ParameterValue;
import com.norbevia.developer.schemas.bibus._3.SeverityEnum;
import com.norbevia.developer.schemas.bibus._3.ValidateSeverityEnum;

import org.junit.Test;

public class ObjectModelUtilTest
{
  /**
   * An id in the form that findEventIdFromHistoryPath accepts; with a letter appended it is no
   * longer accepted.
   */
  private static final String EVENT_ID = "0AC108720019F8F0010F15E50D60805F0010f15ef31d8";

  @Test
  public void searchPathsOfLinksPreferAStoreId()
  {
    BaseClass[] links = ObjectModelUtil.makeNils(new String[] {"/content/report[@name='R1']", "/content/report[@name='R2']"});
    // The store id is trimmed, which gives storeID("i1234") as the search path.
    links[0].setStoreID(ObjectModelUtil.makeGuidProp(" i1234 "));
    links[1].setStoreID(ObjectModelUtil.makeGuidProp(""));  // an empty store id: the search path is used
    assertEquals("storeID(\"i1234\")", ObjectModelUtil.getSearchPath(ObjectModelUtil.makeBaseClassArrayProp(links), 0).get_value());
    assertEquals("/content/report[@name='R2']", ObjectModelUtil.getSearchPath(ObjectModelUtil.makeBaseClassArrayProp(links), 1).get_value());
    assertNull(ObjectModelUtil.getSearchPath(ObjectModelUtil.makeBaseClassArrayProp(links), 2));
    assertTrue(ObjectModelUtil.isStoreIDPath(ObjectModelUtil.getSearchPathFromGuid("i1").get_value()));
  }

  @Test
  public void rewritesAgentPathsAndFindsEventIds()
  {
    String agent = "/content/agentDefinition[@name='A']";
    String state = "/transientStateFolder/agentState[containsReferences(@definition, " + agent + ")]";
    // An agentDefinition path becomes the output of the given format in the last hot list of the
    // agent state that refers to it.
    assertEquals(state + "/agentOutputHotList[last()]/output[@format='PDF']", ObjectModelUtil.changeAgentpathsToAgentOutputPaths(agent, "PDF"));
    // Paths that are not agent definitions are left as they are.
    assertEquals("/content/report[@name='R']", ObjectModelUtil.changeAgentpathsToAgentOutputPaths("/content/report[@name='R']", "PDF"));
    assertEquals("defaultOutput(/content/report[@name='R'])", ObjectModelUtil.changePathsToDefaultOutputPaths("/content/report[@name='R']"));
    // A report path is wrapped in defaultOutput(...), while the agent state path is returned
    // unchanged.
    assertEquals(state, ObjectModelUtil.changePathsToDefaultOutputPaths(state));

    Nil output = new Nil();
    AncestorInfo ancestor = new AncestorInfo();
    ancestor.setSearchPath(agent);
    AncestorInfoArrayProp ancestors = new AncestorInfoArrayProp();
    ancestors.setValue(new AncestorInfo[] {ancestor});
    output.setAncestors(ancestors);
    // The agent's search path is taken from the output's ancestors.
    assertEquals(agent, ObjectModelUtil.getAgentAncestorSp(output).get_value());

    // The id is found either when it is quoted in a history path with spaces around the equals
    // sign or when it is given bare.
    assertEquals(EVENT_ID, ObjectModelUtil.findEventIdFromHistoryPath("//history[@eventID = '" + EVENT_ID + "']"));
    assertEquals(EVENT_ID, ObjectModelUtil.findEventIdFromHistoryPath(EVENT_ID));
    assertNull(ObjectModelUtil.findEventIdFromHistoryPath("//history[@eventID=\"" + EVENT_ID + "y\"]"));  // not an event id
  }

  @Test
  public void severitiesParametersAndOutputNames()
  {
    // A positive result means the first severity is the more severe one.
    assertTrue(ObjectModelUtil.compareSeverity(SeverityEnum.error, SeverityEnum.warn) > 0);
    // fatal converts to the validation severity error, and warning converts back to warn.
    assertEquals(ValidateSeverityEnum.error, ObjectModelUtil.convert(SeverityEnum.fatal));
    assertEquals(SeverityEnum.warn, ObjectModelUtil.convert(ValidateSeverityEnum.warning));

    assertEquals(ParameterDataTypeEnum.xsdDateTime, ObjectModelUtil.getParameterType("xs:dateTime"));
    // An unknown XML type falls back to xsdString.
    assertEquals(ParameterDataTypeEnum.xsdString, ObjectModelUtil.getParameterType("xs:whatever"));
    assertEquals("<selectDate required='true' parameter='p1'/>", ObjectModelUtil.getPromptType("xsdDate", "p1"));
    ParameterValue[] merged = ObjectModelUtil.mergeParameters(
        new ParameterValue[] {ObjectModelUtil.makeParameterValue("a", "1"), ObjectModelUtil.makeParameterValue("b", "2")},
        new ParameterValue[] {ObjectModelUtil.makeParameterValue("a", "3")});
    // Values in the second array replace those with the same name, so a becomes 3 and b is kept,
    // which leaves two parameters.
    assertEquals(2, merged.length);
    assertEquals("3", ObjectModelUtil.getParameterValue(ObjectModelUtil.findParameter(merged, "a").getValue()[0]));

    Output output = new Output();
    AncestorInfo report = new AncestorInfo();
    report.setObjectClass(ClassEnum.report);
    report.setTitle("Sales");
    AncestorInfoArrayProp ancestors = new AncestorInfoArrayProp();
    ancestors.setValue(new AncestorInfo[] {report});
    output.setAncestors(ancestors);
    output.setBurstKey(ObjectModelUtil.makeStringProp("East"));
    output.setFormat(ObjectModelUtil.makeNMTokenProp("PDF"));
    // The name joins the report ancestor's title, the burst key, and a dot followed by the format:
    // Sales, East, .PDF.
    assertEquals("Sales East .PDF", ObjectModelUtil.getOutputName(output));
  }
}
