/*
 * Runs the authenticator from AuthenticatorFactory against a BiBusServer started fresh for each
 * test. The server's endpoint is written into CRNProperties and CMProperties so that SOAP clients
 * reach it. Each test adds two accounts: alice in tenant1 with admin groups, and bob in tenant2
 * with none. The logon helper turns an account credential into headers that carry a passport, and
 * later calls read or change the server-side session through those headers. The tests cover the
 * passport lifecycle, identity and tenant, the credential object, permissions, ownership,
 * capabilities, and trust of signed requests.
 */
package com.norbevia.jsmcommon.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.Account;
import com.norbevia.developer.schemas.bibus._3.AddOptions;
import com.norbevia.developer.schemas.bibus._3.BaseClass;
import com.norbevia.developer.schemas.bibus._3.BaseClassArrayProp;
import com.norbevia.developer.schemas.bibus._3.BiBusHeader;
import com.norbevia.developer.schemas.bibus._3.CAM;
import com.norbevia.developer.schemas.bibus._3.CookieVar;
import com.norbevia.developer.schemas.bibus._3.DeleteOptions;
import com.norbevia.developer.schemas.bibus._3.HdrSession;
import com.norbevia.developer.schemas.bibus._3.History;
import com.norbevia.developer.schemas.bibus._3.NmtokenArrayProp;
import com.norbevia.developer.schemas.bibus._3.PropEnum;
import com.norbevia.developer.schemas.bibus._3.QueryOptions;
import com.norbevia.developer.schemas.bibus._3.SearchPathSingleObject;
import com.norbevia.developer.schemas.bibus._3.SetCookieVar;
import com.norbevia.developer.schemas.bibus._3.Sort;
import com.norbevia.developer.schemas.bibus._3.StringProp;
import com.norbevia.developer.schemas.bibus._3.UserCapabilityEnum;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.soap.client.Client;
import com.norbevia.jsmcommon.soap.client.ports.ContentManagerServiceClientPort;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import com.norbevia.jsmcommon.util.ConnectionPool;
import com.norbevia.pogo.pdk.BIBusEnvelope;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The authenticator of AuthenticatorFactory against the BI-bus server stand-in: sign-in, passports,
 * identity, permissions, ownership, capabilities and request trust.
 */
public class CAMAuthenticatorImplTest
{
  /**
   * Alice's account id is also used as the owner search path of the History object, so the
   * ownership check matches alice and not bob.
   */
  private static final String ALICE = "CAMID(\"ns:u:alice\")";

  private BiBusServer server;
  private IAuthenticator authenticator;
  /**
   * These hold the values addAccount returns; the credential test compares one against the
   * credential's search path.
   */
  private String aliceCredential;
  private String bobCredential;

  @Before
  public void startServer() throws Exception
  {
    // Settings are loaded first so the endpoint properties set next are not overwritten.
    TestSupport.loadSettings();
    server = new BiBusServer();
    String endpoint = server.start();
    // The dispatcher and the content manager point at the same server endpoint.
    CRNProperties.getInstance().setProperty("internalDispatcher", endpoint);
    CMProperties.getInstance().setProperty("contentManager", endpoint);
    // Alice's groups include System Administrators, which the identity test expects to map to
    // SYSTEM_ADMIN; bob has no groups and maps to NON_ADMIN.
    aliceCredential = server.addAccount("alice", "secret", ALICE, "tenant1",
        "CAMID(\"::Tenant Administrators\")", "CAMID(\"::System Administrators\")");
    bobCredential = server.addAccount("bob", "secret", "CAMID(\"ns:u:bob\")", "tenant2");
    // The authenticator is obtained only after the endpoints are set.
    authenticator = AuthenticatorFactory.getInstance();
  }

  @After
  public void stopServer()
  {
    // The server is stopped after each test because the next test starts a new one with new
    // accounts.
    server.stop();
  }

  /**
   * Logs on with the given credential and fails the test at once if no passport comes back.
   */
  private JobBiBusHeaders logon(String credential) throws Exception
  {
    JobBiBusHeaders headers = new JobBiBusHeaders();
    headers.setCamCredential(credential);
    authenticator.logon(headers);
    assertNotNull(headers.getPassport());
    return headers;
  }

  /** Headers that carry only the passport. */
  private static BiBusHeader passport(String passport)
  {
    // Building fresh headers keeps the cookies and session of other headers out of calls made with
    // this passport.
    JobBiBusHeaders headers = new JobBiBusHeaders();
    headers.setPassport(passport);
    return headers.getBiBusHeader();
  }

  /**
   * Adds the object under the root and returns the search path of the first result. The finally
   * block closes the port even when the call fails.
   */
  private String add(JobBiBusHeaders headers, BaseClass object) throws Exception
  {
    // The port is opened with the caller's headers, so the add runs as that user.
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(headers);
    try
    {
      return cm.add(new SearchPathSingleObject("/"), new BaseClass[] { object }, new AddOptions())[0].getSearchPath().getValue();
    }
    finally
    {
      cm.close();
    }
  }

  @Test
  public void logsOnClonesAuthenticatesAndLogsOff() throws Exception
  {
    JobBiBusHeaders alice = logon(aliceCredential);
    String passport = alice.getPassport();
    assertEquals("tenant1", authenticator.getTenantID(passport(passport)));

    JobBiBusHeaders clone = new JobBiBusHeaders(passport(passport));
    // Cloning puts a new passport into the headers. That passport differs from the source but
    // carries the same tenant.
    authenticator.clonePassport(clone);
    assertFalse(passport.equals(clone.getPassport()));
    assertEquals("tenant1", authenticator.getTenantID(passport(clone.getPassport())));

    // the answer's header replaces the job's, with the set-cookies merged into the cookies
    HdrSession session = new HdrSession();
    CookieVar cookie = new CookieVar();
    cookie.setName("a");
    cookie.setValue("old");
    session.setCookieVars(new CookieVar[] { cookie });
    SetCookieVar setCookie = new SetCookieVar();
    setCookie.setName("a");
    setCookie.setValue("new");
    session.setSetCookieVars(new SetCookieVar[] { setCookie });
    alice.getBiBusHeader().setHdrSession(session);
    // Authenticating keeps the passport and leaves no set-cookie list behind.
    authenticator.authenticate(alice);
    assertEquals(passport, alice.getPassport());
    assertNull(alice.getBiBusHeader().getHdrSession().getSetCookieVars());
    assertEquals("new", alice.getBiBusHeader().getHdrSession().getCookieVars()[0].getValue());

    // After logoff, the passport resolves to an empty tenant, and authenticating with it throws
    // EMFSecurityException.
    authenticator.logoff(alice.getBiBusHeader());
    assertEquals("", authenticator.getTenantID(passport(passport)));
    try
    {
      authenticator.authenticate(new JobBiBusHeaders(passport(passport)));
      fail("authenticated a logged off passport");
    }
    catch (EMFSecurityException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("names no session"));
    }

    // an empty passport id returns without a call, so the header is untouched
    BiBusHeader empty = passport("");
    CAM cam = empty.getCAM();
    authenticator.logoff(empty);
    // The same CAM object and a null session show that no server answer was merged into the
    // header.
    assertSame(cam, empty.getCAM());
    assertNull(empty.getHdrSession());

    try
    {
      // Headers that carry neither a credential nor a passport must be refused.
      authenticator.logon(new JobBiBusHeaders());
      fail("logged on without credential");
    }
    catch (EMFSecurityException e)
    {
      // expected
    }
  }

  @Test
  public void readsIdentityTenantAndCredential() throws Exception
  {
    JobBiBusHeaders alice = logon(aliceCredential);
    // Alice's identity is SYSTEM_ADMIN with true tenant tenant1 and no tenant filtering.
    UserIdentity identity = authenticator.getUserIdentity(alice.getBiBusHeader());
    assertEquals(UserIdentity.Role.SYSTEM_ADMIN, identity.getRole());
    assertEquals("tenant1", identity.getTrueTenantID());
    assertFalse(identity.doTenantFiltering());

    JobBiBusHeaders bob = logon(bobCredential);
    identity = authenticator.getUserIdentity(bob.getBiBusHeader());
    assertEquals(UserIdentity.Role.NON_ADMIN, identity.getRole());
    assertTrue(identity.doTenantFiltering());
    // Bob's filter list holds two entries in this order: the empty tenant, then his own.
    assertArrayEquals(new String[] { "", "tenant2" }, identity.getTenantIDsForFiltering());

    // a failed look-up gives an identity without tenant
    identity = authenticator.getUserIdentity(passport("unknown"));
    // The unknown passport still yields an identity, as NON_ADMIN, rather than an exception.
    assertEquals(UserIdentity.Role.NON_ADMIN, identity.getRole());
    assertNull(identity.getTrueTenantID());

    assertEquals("tenant2", authenticator.getTenantID(bob.getBiBusHeader()));
    // The credential object's search path equals the value addAccount returned for bob.
    BaseClass credential = authenticator.getCredential(bob.getBiBusHeader());
    assertEquals(bobCredential, credential.getSearchPath().getValue());

    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(bob);
    try
    {
      // Bob deletes his own credential through his session, so getCredential returns null
      // afterwards.
      cm.delete(new BaseClass[] { credential }, new DeleteOptions());
    }
    finally
    {
      cm.close();
    }
    assertNull(authenticator.getCredential(bob.getBiBusHeader()));
    // generateTC creates the credential again under the same search path.
    authenticator.generateTC(bob.getBiBusHeader());
    assertEquals(bobCredential, authenticator.getCredential(bob.getBiBusHeader()).getSearchPath().getValue());
  }

  @Test
  public void checksPermissionsOwnerAndCapabilities() throws Exception
  {
    JobBiBusHeaders alice = logon(aliceCredential);
    JobBiBusHeaders bob = logon(bobCredential);
    // The History object grants read and execute and names alice as owner; alice adds it, and the
    // returned search path is used in every check below.
    History history = new History();
    NmtokenArrayProp permissions = new NmtokenArrayProp();
    permissions.setValue(new String[] { "read", "execute" });
    history.setPermissions(permissions);
    Account owner = new Account();
    StringProp ownerPath = new StringProp();
    ownerPath.setValue(ALICE);
    owner.setSearchPath(ownerPath);
    BaseClassArrayProp owners = new BaseClassArrayProp();
    owners.setValue(new BaseClass[] { owner });
    history.setOwner(owners);
    SearchPathSingleObject path = new SearchPathSingleObject(add(alice, history));

    // hasPermission accepts a path string or a SearchPathSingleObject; write is not among the
    // granted permissions.
    assertTrue(authenticator.hasPermission(alice.getBiBusHeader(), path.get_value(), "read"));
    assertFalse(authenticator.hasPermission(alice.getBiBusHeader(), path, "write"));
    assertTrue(authenticator.hasPermissions(alice.getBiBusHeader(), path, new String[] { "read", "execute" }, true));
    // A path that does not exist gives false even when no permission is asked for.
    assertFalse(authenticator.hasPermissions(alice.getBiBusHeader(), new SearchPathSingleObject("/missing"), new String[0], true));

    // Only the listed owner passes the ownership check; bob, in another tenant, does not.
    assertTrue(authenticator.isOwner(alice.getBiBusHeader(), path, false));
    assertFalse(authenticator.isOwner(bob.getBiBusHeader(), path, false));

    UserCapabilityEnum myJobs = new UserCapabilityEnum("canUseMyJobs") {};
    UserCapabilityEnum scheduling = new UserCapabilityEnum("canUseScheduling") {};
    // The server grants alice only canUseMyJobs. canUseScheduling is therefore refused for her,
    // and bob, who has no grants, is refused both.
    server.setUserCapabilities("alice", myJobs);
    assertTrue(authenticator.hasCapability(alice.getBiBusHeader(), myJobs));
    assertFalse(authenticator.hasCapability(alice.getBiBusHeader(), scheduling));
    assertFalse(authenticator.hasCapability(bob.getBiBusHeader(), myJobs));
  }

  /** Requests signed by the client's handler, as the receiving service sees them. */
  @Test
  public void checksTrustOfSignedAndUnsignedRequests() throws Exception
  {
    // A single port sends all three queries. signNextRequest marks only the following request, so
    // with a null signer the third request goes out unsigned.
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(logon(aliceCredential));
    try
    {
      BIBusEnvelope[] sent = new BIBusEnvelope[3];
      String[] signers = { "cm", "JSM", null };
      for (int i = 0; i < sent.length; i++)
      {
        if (signers[i] != null)
        {
          cm.signNextRequest(signers[i]);
        }
        cm.query("~", new PropEnum[] { PropEnum.searchPath }, new Sort[0], new QueryOptions());
        // The bytes of the SOAP part are parsed again into an envelope, which is how the receiving
        // service would see the request.
        sent[i] = new BIBusEnvelope(new ByteArrayInputStream(
            cm.getBinding()._getCall().getMessageContext().getRequestMessage().getSOAPPartAsBytes()));
      }
      // A request signed as "cm" passes the CM check. One signed as "JSM" passes the general check
      // but not the CM check. The unsigned request passes neither.
      assertTrue(authenticator.isTrustedCMRequest(sent[0]));
      assertTrue(authenticator.isTrustedRequest(sent[1]));
      assertFalse(authenticator.isTrustedCMRequest(sent[1]));
      assertFalse(authenticator.isTrustedRequest(sent[2]));
      assertFalse(authenticator.isTrustedCMRequest(sent[2]));
      // a signed envelope changed after signing
      sent[1].getBIBusHeader().addElement("changed");
      // Adding an element to the header after signing must make the signature check fail.
      assertFalse(authenticator.isTrustedRequest(sent[1]));
      // The pool must hold no connection in use after the queries, even though the port has not
      // been closed yet.
      assertTrue(ConnectionPool.getInstance().isIdle());
    }
    finally
    {
      cm.close();
    }
  }
}
