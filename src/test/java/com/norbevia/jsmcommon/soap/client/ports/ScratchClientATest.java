package com.norbevia.jsmcommon.soap.client.ports;

import com.norbevia.bibus.server.BiBusServer;
import com.norbevia.developer.schemas.bibus._3.*;
import com.norbevia.jsmcommon.TestSupport;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.security.EMFSecurityException;
import com.norbevia.jsmcommon.soap.client.*;
import com.norbevia.jsmcommon.soap.util.JobBiBusHeaders;
import org.apache.axis.AxisFault;
import org.junit.Test;

public class ScratchClientATest
{
  @Test
  public void scratch() throws Exception
  {
    TestSupport.loadSettings();
    BiBusServer server = new BiBusServer();
    String url = server.start();
    CRNProperties.getInstance().setProperty("internalDispatcher", url);
    CMProperties.getInstance().setProperty("contentManager", url);
    CRNProperties.getInstance().setProperty("sdk.service.poll.interval", "1");
    String cred = server.addAccount("alice", "secret", "CAMID(\"ns:u:alice\")", "tenant1");
    System.out.println("SCRATCH cred " + cred);

    // 1 renew logon
    JobBiBusHeaders h = new JobBiBusHeaders();
    h.setCamCredential(cred);
    h.setPassport("stale");
    ContentManagerServiceClientPort cm = Client.instance().getContentManagerServiceClient(h);
    try {
      BaseClass[] r = cm.query("~", new PropEnum[]{PropEnum.searchPath}, new Sort[0], new QueryOptions());
      System.out.println("SCRATCH 1 " + r.length + " " + r[0].getClass() + " " + r[0].getSearchPath().getValue() + " passport " + h.getPassport());
    } catch (Exception e) { System.out.println("SCRATCH 1 fail " + e); e.printStackTrace(System.out); }
    finally { cm.close(); }

    // 2 wrong password
    JobBiBusHeaders h2 = new JobBiBusHeaders();
    cm = Client.instance().getContentManagerServiceClient(h2);
    try {
      cm.logon(new XmlEncodedXML("<credential><username>alice</username><password>bad</password></credential>"), null);
      System.out.println("SCRATCH 2 no fault");
    } catch (SDKClientException e) {
      System.out.println("SCRATCH 2 msg=" + e.getMessage() + " | msgs=" + java.util.Arrays.toString(e.getMessages()) + " code=" + e.getFaultCode() + " fs=" + e.getFaultString() + " cause=" + e.getCause());
      System.out.println("SCRATCH 2 adapter " + new AxisFaultAdapter((AxisFault) e.getCause()).getFaultDetail().getErrorCode());
    } catch (Exception e) { System.out.println("SCRATCH 2 other " + e); }
    finally { cm.close(); }

    // 3 stale passport no cred
    JobBiBusHeaders h3 = new JobBiBusHeaders();
    h3.setPassport("stale");
    cm = Client.instance().getContentManagerServiceClient(h3);
    try {
      cm.query("~", new PropEnum[]{PropEnum.searchPath}, new Sort[0], new QueryOptions());
      System.out.println("SCRATCH 3 no fault");
    } catch (EMFSecurityException e) {
      System.out.println("SCRATCH 3 emf " + e.getMessage() + " env=" + e.getBIBusEnvelope());
    } catch (Exception e) { System.out.println("SCRATCH 3 other " + e); }
    finally { cm.close(); }

    // 5 trusted without user
    JobBiBusHeaders h5 = new JobBiBusHeaders();
    h5.setPassport("stale");
    cm = Client.instance().getContentManagerServiceClient(h5);
    try {
      cm.signNextRequest("JSM", false);
      BaseClass[] r = cm.query(cred, new PropEnum[]{PropEnum.searchPath}, new Sort[0], new QueryOptions());
      System.out.println("SCRATCH 5 " + r.length + " passport " + h5.getPassport() + " cam " + h5.getBiBusHeader().getCAM());
    } catch (Exception e) { System.out.println("SCRATCH 5 other " + e); e.printStackTrace(System.out);}
    finally { cm.close(); }

    // 6 affinity
    cm = Client.instance().getContentManagerServiceClient(h);
    try {
      cm.setNextSoapActionAffinity("session");
      cm.query("~", new PropEnum[]{PropEnum.searchPath}, new Sort[0], new QueryOptions());
      System.out.println("SCRATCH 6 action " + cm.getBinding()._getCall().getMessageContext().getSOAPActionURI());
      cm.query("~", new PropEnum[]{PropEnum.searchPath}, new Sort[0], new QueryOptions());
      System.out.println("SCRATCH 6b action " + cm.getBinding()._getCall().getMessageContext().getSOAPActionURI());
    } catch (Exception e) { System.out.println("SCRATCH 6 other " + e); e.printStackTrace(System.out);}
    finally { cm.close(); }

    // 4 server down
    server.stop();
    DispatcherClientPort d = Client.instance().getDispatcherClient(h);
    long t = System.currentTimeMillis();
    try {
      d.ping(new SearchPathSingleObject("/"));
      System.out.println("SCRATCH 4 no fault");
    } catch (SDKClientException e) {
      System.out.println("SCRATCH 4 msg=" + e.getMessage() + " cause=" + e.getCause() + " ms=" + (System.currentTimeMillis() - t));
    } finally { d.close(); }
    cm = Client.instance().getContentManagerServiceClient(h);
    String url2 = server.start();
    CMProperties.getInstance().setProperty("contentManager", url2);
    t = System.currentTimeMillis();
    try {
      BaseClass[] r = cm.query("~", new PropEnum[]{PropEnum.searchPath}, new Sort[0], new QueryOptions());
      System.out.println("SCRATCH 4b " + r.length + " ms=" + (System.currentTimeMillis() - t) + " " + url + " -> " + url2);
    } catch (Exception e) { System.out.println("SCRATCH 4b other " + e); e.printStackTrace(System.out);}
    finally { cm.close(); }
    server.stop();
  }
}
