/*
 * Exercises the option-array helpers of OptionUtils on small hand-built arrays of run, asynch and
 * generic options. The helpers take an Option[] and return either a new array or a single match,
 * so every assertion can reuse the same input array and compare results by identity or by order.
 * The factory methods at the bottom build each kind of option under a fixed name, so the tests
 * only pass in values.
 */
package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norbevia.developer.schemas.bibus._3.AsynchOption;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionInt;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.DeploymentOptionSearchPathSingleObjectArray;
import com.norbevia.developer.schemas.bibus._3.GenericOptionBoolean;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.RunOptionAnyURI;
import com.norbevia.developer.schemas.bibus._3.RunOptionEnum;
import com.norbevia.developer.schemas.bibus._3.RunOptionLanguageArray;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class OptionUtilsTest
{
  @Test
  public void findsAndRemovesOptionsByNameAndType()
  {
    // Index layout used below: 0 is the output location, 1 the output locale, 2 the run context
    // and 3 a generic flag; the removal results are checked against this order.
    RunOptionAnyURI location = location("/a");
    RunOptionLanguageArray languages = languages("en", "fr");
    AsynchOptionStringArray context = new AsynchOptionStringArray();
    context.setName(AsynchOptionEnum.runContext);
    context.setValue(new String[] {"parent", "current"});
    Option[] options = {location, languages, context, flag("other", true)};

    // Only the two RunOption subclasses count; the asynch context and the generic flag are
    // skipped.
    assertEquals(2, OptionUtils.findRunOptions(options).length);
    assertArrayEquals(new Option[] {context}, OptionUtils.findOptionsByType(options, AsynchOption.class));
    assertSame(languages, OptionUtils.findFirstOptionWithNameEnum(options, RunOptionEnum.outputLocale));
    assertArrayEquals(new Option[] {context}, OptionUtils.findAllOptionsWithNameEnum(options, AsynchOptionEnum.runContext));
    // The event id is the last entry of the run-context value, so "current" is returned rather
    // than "parent".
    assertEquals("current", OptionUtils.extractEventIDfromOptions(options));

    // Removal keeps the remaining options in their original order, so each expected array is the
    // input minus one slot.
    assertArrayEquals(new Option[] {location, context, options[3]}, OptionUtils.removeOptionsWithNameEnum(options, RunOptionEnum.outputLocale));
    // A plain string is matched against the enum name, so "outputLocation" drops the location
    // option.
    assertArrayEquals(new Option[] {languages, context, options[3]}, OptionUtils.removeOption(options, "outputLocation"));
    // Passing an option removes by its name only: a new locale option with the value "de" still
    // removes the original one holding "en" and "fr".
    assertArrayEquals(new Option[] {location, context, options[3]}, OptionUtils.removeOption(options, languages("de")));

    // Per the assertions, the result holds the existing asynch options followed by the new
    // threshold option: the context at index 0 and an int option of value 7 at index 1.
    Option[] waiting = OptionUtils.addPrimaryWaitThreshhold(options, 7);
    assertEquals(2, waiting.length);  // only the asynch options stay
    assertEquals(7, ((AsynchOptionInt) waiting[1]).getValue());
  }

  @Test
  public void mergeLetsTheHighOptionsWinAfterTheSeparator()
  {
    // The high array's output location replaces the low one instead of being added, so two options
    // remain: the locale and the new location.
    Option[] merged = OptionUtils.mergeOptions(new Option[] {location("/low"), languages("en")}, new Option[] {location("/high")});
    assertEquals(2, merged.length);
    assertEquals("/high", ((RunOptionAnyURI) OptionUtils.findFirstOptionWithNameEnum(merged, RunOptionEnum.outputLocation)).getValue());

    // options up to the separator are kept as they are; only those after it are merged
    Option separator = OptionUtils.getRunOptionsSeparatorOption();
    RunOptionAnyURI first = location("/first");
    // "/first" comes before the separator and survives untouched; after the separator, "/low" is
    // replaced by "/high", giving three entries.
    merged = OptionUtils.mergeOptions(new Option[] {first, separator, location("/low")}, new Option[] {location("/high")});
    assertEquals(3, merged.length);
    assertSame(first, merged[0]);
    assertSame(separator, merged[1]);
    assertEquals("/high", ((RunOptionAnyURI) merged[2]).getValue());

    // Cleanup drops the separator and everything after it, leaving only "/first".
    Option[] clean = OptionUtils.cleanupRunOptionsSeparator(merged);
    assertEquals(1, clean.length);
    assertEquals("/first", ((RunOptionAnyURI) clean[0]).getValue());
  }

  @Test
  public void formatsOptionValues()
  {
    assertEquals("true", OptionUtils.getOptionValue(flag("f", true)));
    assertEquals("/a", OptionUtils.getOptionValue(location("/a")));
    // Array values are joined with commas and no spaces.
    assertEquals("en,fr", OptionUtils.getOptionValue(languages("en", "fr")));

    // each deployment option of an array value is one closed quoted item
    DeploymentOptions deployment = new DeploymentOptions();
    // There are two array elements, "a" with two paths and "b" with one; each is rendered as its
    // name followed by its paths inside quotes, and the quoted items are joined with commas.
    deployment.value = new DeploymentOptionSearchPathSingleObjectArray[] {paths("a", "/p1", "/p2"), paths("b", "/p3")};
    assertEquals("\"a,/p1,/p2\",\"b,/p3\"", OptionUtils.getOptionValue(deployment));

    // The duplicate "en" is dropped; the order of the kept languages is not asserted, hence the
    // set comparison plus a length check.
    Option[] checked = OptionUtils.checkLanguageArrayRunOption(new Option[] {location("/a"), languages("en", "fr", "en")});
    String[] kept = ((RunOptionLanguageArray) OptionUtils.findFirstOptionWithNameEnum(checked, RunOptionEnum.outputLocale)).getValue();
    assertEquals(new HashSet<String>(Arrays.asList("en", "fr")), new HashSet<String>(Arrays.asList(kept)));
    assertEquals(2, kept.length);
  }

  /** getOptionValue formats any option by reflection; this one holds deployment options in its array value. */
  public static class DeploymentOptions extends Option
  {
    /**
     * Left package-private so the test can fill it directly; the getter is what getOptionValue
     * sees.
     */
    DeploymentOptionSearchPathSingleObjectArray[] value;

    public DeploymentOptionSearchPathSingleObjectArray[] getValue()
    {
      return value;
    }
  }

  /**
   * Builds a deployment option called name whose value holds one search-path object per given
   * path, in the given order.
   */
  private static DeploymentOptionSearchPathSingleObjectArray paths(String name, String... paths)
  {
    DeploymentOptionSearchPathSingleObjectArray option = new DeploymentOptionSearchPathSingleObjectArray();
    option.setName(name);
    SearchPathSingleObject[] value = new SearchPathSingleObject[paths.length];
    for (int i = 0; i < paths.length; i++)
      value[i] = new SearchPathSingleObject(paths[i]);
    option.setValue(value);
    return option;
  }

  /**
   * Builds an output-location run option holding value.
   */
  private static RunOptionAnyURI location(String value)
  {
    RunOptionAnyURI option = new RunOptionAnyURI();
    option.setName(RunOptionEnum.outputLocation);
    option.setValue(value);
    return option;
  }

  /**
   * Builds an output-locale run option holding the given languages.
   */
  private static RunOptionLanguageArray languages(String... value)
  {
    RunOptionLanguageArray option = new RunOptionLanguageArray();
    option.setName(RunOptionEnum.outputLocale);
    option.setValue(value);
    return option;
  }

  /**
   * Builds a generic boolean option under any string name, used where only a non-run, non-asynch
   * option is needed.
   */
  private static GenericOptionBoolean flag(String name, boolean value)
  {
    GenericOptionBoolean option = new GenericOptionBoolean();
    option.setName(name);
    option.setValue(value);
    return option;
  }
}
