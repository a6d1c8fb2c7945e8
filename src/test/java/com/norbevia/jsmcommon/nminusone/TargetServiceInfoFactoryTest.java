/*
 * Checks parsing of a target service list: entries are split on semicolons and fields on commas,
 * with spaces trimmed. An entry without serviceName is dropped, so three entries yield two. A
 * missing serverGroup becomes empty, an unparsable numThreads takes the default, and a field like
 * a=b=c does not stop the entry from being read.
 */
package com.norbevia.jsmcommon.nminusone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TargetServiceInfoFactoryTest
{
  @Test
  public void parsesEntriesAndDropsThoseWithoutServiceName()
  {
    TargetServiceInfo[] infos = TargetServiceInfoFactory.getTargetServiceInfo(
        "serviceName=a, serverGroup=g1, numThreads=5;numThreads=3;serviceName=b,numThreads=x,a=b=c");
    assertEquals(2, infos.length);
    assertEquals("a", infos[0].getServiceName());
    assertEquals("g1", infos[0].getServerGroup());
    assertEquals(5, infos[0].getNumThreads());
    assertEquals("b", infos[1].getServiceName());
    assertEquals("", infos[1].getServerGroup());
    assertEquals(TargetServiceInfoFactory.DEFAULT_NUM_THREADS, infos[1].getNumThreads());
  }
}
