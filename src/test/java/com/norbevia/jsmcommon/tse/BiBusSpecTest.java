/*
 * Resolves BI-bus run and request specs against a local BI-bus server and checks what the load
 * step records on each spec. Setup starts the server and points the dispatcher and content manager
 * settings at its URL. It then registers an account and a dispatcher N1, and stores a folder, an
 * owning account, an agent definition, a query service task and a shortcut. Each test wraps its
 * specs in sequence specs and passes them to BiBusSpec.initialiseHeaders. A spec that cannot run
 * gets a loadFault and the FAIL service name, while a content-store error, or a sign-in failure
 * under a parent task, is thrown instead.
 */
package com.norbevia.jsmcommon.tse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.developer.schemas.bibus._3.AgentDefinition;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.Guid;
import com.norbevia.developer.schemas.bibus._3.MonitorOptionEnum;
import com.norbevia.developer.schemas.bibus._3.MonitorOptionGUID;
import com.norbevia.developer.schemas.bibus._3.Nil;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.OptionArrayProp;
import com.norbevia.developer.schemas.bibus._3.QueryServiceTask;
import com.norbevia.developer.schemas.bibus._3.Shortcut;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.i18n.I18NCode;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.Headers;
import com.norbevia.jsmcommon.util.ObjectModelUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The load step: BI-bus run and request specs resolved against the content manager of the BI-bus
 * server stand-in.
 */
public class BiBusSpecTest
{
  /**
   * Search paths of the agent definition, stored under folder F, and of the query service task;
   * the tests resolve specs against these.
   */
  private static final String AGENT = "/content/folder[@name='F']/agentDefinition[@name='A']";
  private static final String QUERY_TASK = "/content/queryServiceTask[@name='Q']";

  /**
   * Shared by all tests: started once before them and stopped once after.
   */
  private static BiBusServer server;
  private static String credential;
  /**
   * Store IDs read back after addObject has assigned them, then compared with the ancestors, owner
   * and task that the load resolves.
   */
  private static String folderID;
  private static String ownerID;
  private static String queryTaskID;

  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.loadSettings();
    server = new BiBusServer();
    String url = server.start();
    CRNProperties.getInstance().setProperty("internalDispatcher", url);
    CMProperties.getInstance().setProperty("contentManager", url);
    // The credential returned for alice is what logon passes on, so every spec signed in through
    // it acts as this account with tenant tenant1.
    credential = server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1");
    server.addDispatcher(url, "N1", true);

    Nil folder = new Nil();
    server.addObject("/content/folder[@name='F']", folder);
    folderID = folder.getStoreID().getValue().get_value();
    Account owner = new Account();
    server.addObject("CAMID(\"ns:u:bob\")", owner);
    ownerID = owner.getStoreID().getValue().get_value();
    AgentDefinition agent = new AgentDefinition();
    // The agent is owned by bob's account, whose store ID the load later reports as the owner
    // path.
    agent.setOwner(ObjectModelUtil.makeBaseClassArrayProp(new BaseClass[] {owner}));
    // Left empty so that the first test can show where the resolved tenant comes from when the
    // object sets none.
    agent.setTenantID(ObjectModelUtil.makeStringProp(""));
    server.addObject(AGENT, agent);

    QueryServiceTask task = new QueryServiceTask();
    task.setRoutingServerGroup(ObjectModelUtil.makeStringProp("G1"));
    task.setTenantID(ObjectModelUtil.makeStringProp("tenant2"));
    OptionArrayProp options = new OptionArrayProp();
    // The stored task names dispatcher N1 in its options; N1 is registered in setup but, as the
    // second test expects, offers no query service.
    options.setValue(new Option[] {dispatcherID("N1")});
    task.setOptions(options);
    server.addObject(QUERY_TASK, task);
    queryTaskID = task.getStoreID().getValue().get_value();
    server.addObject("/content/shortcut[@name='S']", new Shortcut());
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  /**
   * Builds the dispatcherID monitor option, used both on the stored query task and as a per-spec
   * override.
   */
  private static MonitorOptionGUID dispatcherID(String id)
  {
    MonitorOptionGUID option = new MonitorOptionGUID();
    option.setName(MonitorOptionEnum.dispatcherID);
    option.setValue(new Guid(id));
    return option;
  }

  /**
   * Signs in with alice's credential through the authenticator and returns the resulting header;
   * each call builds a new JobBiBusHeaders.
   */
  private static BiBusHeader logon() throws Exception
  {
    JobBiBusHeaders headers = new JobBiBusHeaders();
    headers.setCamCredential(credential);
    AuthenticatorFactory.getInstance().logon(headers);
    return headers.getBiBusHeader();
  }

  /**
   * A run spec that locates its object by search path; the load fills in the other fields.
   */
  private static BiBusRunSpec run(BiBusHeader header, String searchPath)
  {
    BiBusRunSpec spec = new BiBusRunSpec(header);
    spec.searchPath = searchPath;
    return spec;
  }

  @Test
  public void resolvesRunAndRequestSpecs() throws Exception
  {
    BiBusHeader header = logon();
    BiBusRunSpec agent = run(header, AGENT);
    BiBusRequestSpec request = new BiBusRequestSpec(new Headers(logon()));
    SequenceSpec first = new SequenceSpec(SequenceSpec.SEQ_NEW, agent);
    first.AddChild(new SequenceSpec(SequenceSpec.SEQ_SAME, request));
    // No parent task is given; the SEQ_SAME child shares the agent's sequence, and both specs are
    // resolved in this one call.
    BiBusSpec.initialiseHeaders(null, new SequenceSpec[] {first});

    assertTrue(agent.authenticated);
    assertEquals("agentDefinition", agent.objectClass);
    assertEquals("agentService", agent.serviceName);
    assertNull(agent.loadFault);
    assertArrayEquals(new String[] {folderID}, agent.ancestorStoreIDs);
    // The owner path holds the owner's store ID, not its search path.
    assertEquals(ownerID, agent.ownerPath);
    assertEquals("tenant1", agent.tenantID);  // none of its own: the account's
    assertEquals("CAMID(\"ns:u:alice\")", agent.getAccountPath());
    assertEquals("CAMID(\"ns:u:alice\")/credential", request.getCredentialPath());
    assertEquals(3, request.priority);
  }

  /**
   * Three run specs, each in its own sequence, each failing a different check: no service on the
   * task's dispatcher, an unregistered dispatcher, and an object class that no service runs.
   */
  @Test
  public void tasksThatCannotRunFailTheirLoad() throws Exception
  {
    BiBusHeader header = logon();
    // Located by store ID alone; the load fills in the search path, server group and tenant from
    // the stored task.
    BiBusRunSpec byStoreID = new BiBusRunSpec(header);
    byStoreID.taskStoreID = queryTaskID;
    BiBusRunSpec missingDispatcher = run(header, QUERY_TASK);
    // Replaces the stored task's N1 with N9, which was never registered.
    missingDispatcher.options = new Option[] {dispatcherID("N9")};
    BiBusRunSpec noService = run(header, "/content/shortcut[@name='S']");
    BiBusSpec.initialiseHeaders(null, new SequenceSpec[] {new SequenceSpec(SequenceSpec.SEQ_NEW, byStoreID),
        new SequenceSpec(SequenceSpec.SEQ_NEW, missingDispatcher), new SequenceSpec(SequenceSpec.SEQ_NEW, noService)});

    // its dispatcher N1 runs no query service
    assertEquals(QUERY_TASK, byStoreID.searchPath);
    assertEquals("G1", byStoreID.serverGroup);
    assertEquals("tenant2", byStoreID.tenantID);
    assertEquals(LoadFaultBean.FAIL, byStoreID.serviceName);
    assertEquals(I18NCode.MSG_SERVICE_UNAVAILABLE_ON_TARGET_DISPATCHER, byStoreID.loadFault.getFaultyLoadErrorCode());
    assertEquals(0, byStoreID.options.length);  // the dispatcher option is dropped
    // the task's own dispatcher option wins over the object's
    assertEquals(LoadFaultBean.FAIL, missingDispatcher.serviceName);
    assertEquals(I18NCode.MSG_TARGET_DISPATCHER_UNAVAILABLE, missingDispatcher.loadFault.getFaultyLoadErrorCode());
    assertArrayEquals(new Object[] {"N9"}, missingDispatcher.loadFault.getFaultyLoadErrorParams());
    // no service runs a shortcut
    assertEquals(LoadFaultBean.FAIL, noService.serviceName);
    assertEquals(I18NCode.MSG_SERVICE_MAPPING_ERROR, noService.loadFault.getFaultyLoadErrorCode());

    // an object that is not in the content store fails the whole load
    try
    {
      // Called here without a parent task argument; unlike the per-spec faults above, an object
      // absent from the content store ends the call with OTH_CM_ERROR.
      BiBusSpec.initialiseHeaders(new SequenceSpec[] {new SequenceSpec(SequenceSpec.SEQ_NEW, run(logon(), "/content/missing"))});
      fail();
    }
    catch (TaskPersistLayerException expected)
    {
      assertEquals(I18NCode.OTH_CM_ERROR, expected.getI18NCode());
    }
  }

  @Test
  public void aSignInThatFailsFailsTheLoad() throws Exception
  {
    // Headers carry an unknown passport rather than a credential, so signing in fails.
    JobBiBusHeaders stranger = new JobBiBusHeaders();
    stranger.setPassport("unknown");
    BiBusRunSpec agent = run(stranger.getBiBusHeader(), AGENT);
    agent.setAccountPath("CAMID(\"ns:u:alice\")");
    BiBusSpec.initialiseHeaders(null, new SequenceSpec[] {new SequenceSpec(SequenceSpec.SEQ_NEW, agent)});
    // found without the sign-in, but not to be run
    assertEquals("agentDefinition", agent.objectClass);
    assertEquals(LoadFaultBean.FAIL, agent.serviceName);
    assertEquals(I18NCode.GEN_3RD_PARTY_FAULT, agent.loadFault.getFaultyLoadErrorCode());
    assertTrue(((String) agent.loadFault.getFaultyLoadErrorParams()[0]).contains("\"unknown\""));  // the CAM fault's text

    // with a parent task, the failure itself is thrown
    stranger.setPassport("unknown");  // the load above dropped the CAM
    agent = run(stranger.getBiBusHeader(), AGENT);
    agent.setAccountPath("CAMID(\"ns:u:alice\")");
    try
    {
      BiBusSpec.initialiseHeaders(TaskID.create(), new SequenceSpec[] {new SequenceSpec(SequenceSpec.SEQ_NEW, agent)});
      fail();
    }
    catch (TaskPersistLayerException expected)
    {
      // The thrown exception wraps the security failure as its cause.
      assertTrue(expected.getCause() instanceof EMFSecurityException);
    }
  }
}
