/*
 * Tests AgentTaskOutputStateService against a BiBusServer that the test starts, whose URL serves
 * as both the dispatcher and the content manager. Setup logs on a user of tenant1 and stores two
 * agents, A and B, along with two shortcuts used as news items. Each agent has a task T, a task
 * definition D that points at T, and a state that points at the agent. The service finds an agent
 * task's state, records created news items in it, clears them and reports whether any exist. The
 * server and the logged-on headers are static and shared; the first test works only on agent A,
 * the second on a run of agent B.
 */
package com.norbevia.jsmcommon.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.AgentDefinition;
import com.norbevia.developer.schemas.bibus._3.AgentState;
import com.norbevia.developer.schemas.bibus._3.AgentTaskDefinition;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionEnum;
import com.norbevia.developer.schemas.bibus._3.AsynchOptionStringArray;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.Nil;
import com.norbevia.developer.schemas.bibus._3.Option;
import com.norbevia.developer.schemas.bibus._3.OptionArrayProp;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.norbevia.developer.schemas.bibus._3.Shortcut;
import com.norbevia.developer.schemas.bibus._3.ShortcutRSSTask;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.AuthenticatorFactory;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.tse.BiBusRunSpec;
import com.norbevia.jsmcommon.tse.SequenceSpec;
import com.norbevia.jsmcommon.tse.TaskPersistLayer;
import com.norbevia.jsmcommon.util.ObjectModelUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The output state of agent tasks (news items), kept in the transient state folder of the
 * content manager of the BI-bus server stand-in.
 */
public class AgentTaskOutputStateServiceTest
{
  /**
   * Search path of agent A, which the state locator refers to.
   */
  private static final String AGENT = "/content/agentDefinition[@name='A']";
  /**
   * Locator expected for agent A: the agent state whose definition references the agent.
   */
  private static final String STATE = "/transientStateFolder/agentState[containsReferences(@definition, " + AGENT + ")]";

  /**
   * Started once for the class and stopped after it.
   */
  private static BiBusServer server;
  /**
   * Logged-on headers of alice, passed to every service call.
   */
  private static JobBiBusHeaders headers;

  @BeforeClass
  public static void startServer() throws Exception
  {
    TestSupport.installSchema("AgentTaskOutputStateServiceTest");
    server = new BiBusServer();
    // start returns the server's URL; both properties are set to it so that the service's client
    // calls reach this server.
    String url = server.start();
    CRNProperties.getInstance().setProperty("internalDispatcher", url);
    CMProperties.getInstance().setProperty("contentManager", url);
    headers = new JobBiBusHeaders();
    // addAccount returns the credential path, which is stored so that logon authenticates alice in
    // tenant1.
    headers.setCamCredential(server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1"));
    AuthenticatorFactory.getInstance().logon(headers);

    // The transient state folder is added before any agent state is placed under it.
    server.addObject("/transientStateFolder", new Nil());
    addAgent("A");
    addAgent("B");
    server.addObject("/content/shortcut[@name='N1']", new Shortcut());
    server.addObject("/content/shortcut[@name='N2']", new Shortcut());
  }

  /** An agent with a task, the task's definition, and the agent's state. */
  private static void addAgent(String name)
  {
    // Builds the references the service follows: task T under the agent, definition D whose task
    // object references T, and a state whose definition references the agent.
    String agent = "/content/agentDefinition[@name='" + name + "']";
    server.addObject(agent, new AgentDefinition());
    String task = agent + "/shortcutRSSTask[@name='T']";
    server.addObject(task, new ShortcutRSSTask());
    AgentTaskDefinition definition = new AgentTaskDefinition();
    definition.setTaskObject(ObjectModelUtil.makeBaseClassArrayProp(ObjectModelUtil.makeNils(new String[] {task})));
    server.addObject(agent + "/agentTaskDefinition[@name='D']", definition);
    AgentState state = new AgentState();
    state.setDefinition(ObjectModelUtil.makeBaseClassArrayProp(ObjectModelUtil.makeNils(new String[] {agent})));
    server.addObject("/transientStateFolder/agentState[@name='" + name + "']", state);
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop();
  }

  /**
   * A task with only its search path set, which is enough for the service to find the agent's
   * definition and state.
   */
  private static ShortcutRSSTask task(String agent)
  {
    ShortcutRSSTask task = new ShortcutRSSTask();
    task.setSearchPath(ObjectModelUtil.makeStringProp(agent + "/shortcutRSSTask[@name='T']"));
    return task;
  }

  @Test
  public void keepsTheNewsItemsOfAnAgentTask() throws Exception
  {
    AgentTaskOutputState state = AgentTaskOutputStateService.getAgentTaskOutputState(task(AGENT), headers);
    assertEquals(STATE, state.getLocator());
    assertEquals(AGENT + "/agentTaskDefinition[@name='D']", state.getDefinition().getSearchPath().getValue());
    // A new state holds no news items, so none exists yet.
    assertEquals(0, state.getObjectPaths().length);
    assertFalse(AgentTaskOutputStateService.newsItemExists(task(AGENT), headers));

    BaseClass[] created = ObjectModelUtil.makeNils(new String[] {"/content/shortcut[@name='N1']", "/content/shortcut[@name='N2']"});
    // Stores the two shortcuts as the task's news items; reading the state again returns their
    // paths in the given order.
    AgentTaskOutputStateService.updateAgentTaskOutputState(created, state, task(AGENT), headers);
    state = AgentTaskOutputStateService.getAgentTaskOutputState(task(AGENT), headers);
    assertArrayEquals(new String[] {"/content/shortcut[@name='N1']", "/content/shortcut[@name='N2']"}, state.getObjectPaths());
    assertTrue(AgentTaskOutputStateService.newsItemExists(task(AGENT), headers));

    // saved again in place, with the tenant of the user
    AgentTaskOutputStateService.clearAgentTaskOutputState(state, task(AGENT), headers);
    // Clearing leaves no object paths and no news item.
    assertEquals(0, AgentTaskOutputStateService.getAgentTaskOutputState(task(AGENT), headers).getObjectPaths().length);
    assertFalse(AgentTaskOutputStateService.newsItemExists(task(AGENT), headers));
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    try
    {
      // Queries the saved task states under agent A's state directly on the content manager: there
      // is exactly one, and it carries the tenant of alice's account.
      BaseClass[] saved = cm.query(new SearchPathMultipleObject(STATE + "/agentTaskState"), new PropEnum[] {PropEnum.tenantID},
          new Sort[0], new QueryOptions());
      assertEquals(1, saved.length);
      assertEquals("tenant1", saved[0].getTenantID().getValue());
    }
    finally
    {
      // The client port is closed even when the query or an assertion fails.
      cm.close();
    }
  }

  @Test
  public void findsTheStateOfAnRssRunAndNoneOutsideAnAgent() throws Exception
  {
    // an RSS task of a run: its state is under the run's task, found by the task's event id
    BiBusRunSpec run = new BiBusRunSpec(headers.getBiBusHeader());
    // The run targets agent B, so it stays apart from the state the first test changes.
    run.searchPath = "/content/agentDefinition[@name='B']";
    run.options = new Option[0];
    // Adds the run as a new sequence; its task id gives the event id, and run.taskStoreID is read
    // only after this call.
    String eventID = TaskPersistLayer.getInstance().addTasks(null, new SequenceSpec[] {new SequenceSpec(SequenceSpec.SEQ_NEW, run)})
        .taskRecord.getTaskId().toEventId();
    ShortcutRSSTask rss = task("/content/agentDefinition[@name='B']");
    AsynchOptionStringArray context = new AsynchOptionStringArray();
    context.setName(AsynchOptionEnum.runContext);
    // The runContext option carries the run's event id first, which leads the service to the run's
    // task instead of the agent's path.
    context.setValue(new String[] {eventID, "step"});
    OptionArrayProp options = new OptionArrayProp();
    options.setValue(new Option[] {context});
    rss.setOptions(options);
    AgentTaskOutputState state = AgentTaskOutputStateService.getAgentTaskOutputState(rss, headers);
    // For a run, the locator references the store id of the run's task rather than an agent search
    // path.
    assertEquals("/transientStateFolder/agentState[containsReferences(@definition, storeID(\"" + run.taskStoreID + "\"))]", state.getLocator());
    AgentTaskOutputStateService.updateAgentTaskOutputState(ObjectModelUtil.makeNils(new String[] {"/content/shortcut[@name='N2']"}),
        state, rss, headers);
    // Stores N2 as news for the run's state, after which a news item exists.
    assertTrue(AgentTaskOutputStateService.newsItemExists(rss, headers));

    // an object that is not in the content store has no agent
    assertNull(AgentTaskOutputStateService.getAgentTaskOutputState(ObjectModelUtil.makeNils(new String[] {"/content/missing"})[0], headers));
    // A missing object has no state, and its news check returns false rather than throwing.
    assertFalse(AgentTaskOutputStateService.newsItemExists(ObjectModelUtil.makeNils(new String[] {"/content/missing"})[0], headers));
  }
}
