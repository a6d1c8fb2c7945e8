package com.norbevia.jsmcommon.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.AgentDefinition;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.NmtokenArrayProp;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Whether job history updates use the trusted id, from the job's permissions in the content
 * manager of the BI-bus server stand-in.
 */
public class HistoryUpdateTrustedCheckerTest
{
  /**
   * Shared by every test: it is started once for the class and stopped after the last test.
   */
  private static BiBusServer server;
  /**
   * Bus header of alice after logon, used by each checker.
   */
  private static BiBusHeader header;

  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.loadSettings();
    server = new BiBusServer();
    String url = server.start();
    // The dispatcher and the content manager both point at the test server, and they must be set
    // before logon so that the logon goes there.
    CRNProperties.getInstance().setProperty("internalDispatcher", url);
    CMProperties.getInstance().setProperty("contentManager", url);
    JobBiBusHeaders headers = new JobBiBusHeaders();
    // The credential returned by addAccount is put on the headers before logon.
    headers.setCamCredential(server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1"));
    AuthenticatorFactory.getInstance().logon(headers);
    header = headers.getBiBusHeader();
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  /**
   * Stores an agentDefinition whose permissions list holds the given names, under a path built
   * from name, and returns that search path.
   */
  private static String job(String name, String... permissions)
  {
    AgentDefinition job = new AgentDefinition();
    NmtokenArrayProp granted = new NmtokenArrayProp();
    granted.setValue(permissions);
    job.setPermissions(granted);
    String path = "/content/agentDefinition[@name='" + name + "']";
    server.addObject(path, job);
    return path;
  }

  @Test
  public void aJobTheUserMayRunAndWriteIsUpdatedUntrusted() throws Exception
  {
    // With read, execute and write all granted, the trusted id is not needed and the flag is
    // false.
    assertFalse(new HistoryUpdateTrustedChecker(header).determineTrustedFlagState(job("all", "read", "execute", "write")));
  }

  @Test
  public void missingPermissionsAndUnreadableJobsUseTheTrustedId() throws Exception
  {
    HistoryUpdateTrustedChecker checker = new HistoryUpdateTrustedChecker(header);
    // A missing execute or a missing write is enough to set the flag.
    assertTrue(checker.determineTrustedFlagState(job("noExecute", "read", "write")));
    assertTrue(checker.determineTrustedFlagState(job("noWrite", "read", "execute")));
    // not readable by the user, but found by the trusted query: it exists
    assertTrue(checker.determineTrustedFlagState(job("unreadable", "traverse")));
    // A path that matches no object gives false.
    assertFalse(checker.determineTrustedFlagState("/content/agentDefinition[@name='missing']"));
  }
}
