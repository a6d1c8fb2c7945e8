package com.norbevia.jsmcommon;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.jsmcommon.jdbc.NCConnection;
import com.norbevia.jsmcommon.jdbc.props.JDBCConnectionProperties;
import com.norbevia.jsmcommon.property.CMProperties;
import com.norbevia.jsmcommon.property.CRNProperties;
import com.norbevia.jsmcommon.version.repository.InstallType;
import com.norbevia.jsmcommon.version.repository.RepositoryErrorCode;
import com.norbevia.jsmcommon.version.repository.RoboDirectorFactory;
import com.norbevia.jsmcommon.version.repository.RoboRepository;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.commons.io.FileUtils;
import org.apache.derby.drda.NetworkServerControl;

/**
 * Does the host's part for the tests: loads the shipped settings into CRNProperties and
 * CMProperties as the container does, and installs the repository schema with the library's own
 * installer into a new HyperSQL file database under target/. Each test class runs in its own JVM
 * (see the surefire settings in pom.xml), so the library's singletons start empty.
 */
public final class TestSupport
{
  private TestSupport() {}

  /** Loads configuration/jsm-settings.xml into CRNProperties and CMProperties. */
  public static void loadSettings()
  {
    CRNProperties.getInstance().init(CCLConfigurationFactory.getInstance());
    CMProperties.getInstance().init(CCLConfigurationFactory.getInstance());
  }

  /**
   * Points the settings at a new, empty HyperSQL file database target/db/NAME and installs the
   * schema into it.
   */
  public static void installSchema(String name) throws Exception
  {
    loadSettings();
    File dir = new File("target/db/" + name);
    FileUtils.deleteDirectory(dir);
    CMProperties.getInstance().setProperty(CMProperties.DB_NAME, new File(dir, "ncdb").getAbsolutePath());
    JDBCConnectionProperties.resetInstance();
    NCConnection.resetInstance();
    RepositoryErrorCode result = RoboDirectorFactory.getDirector(InstallType.CREATE).execute(new RoboRepository());
    if (!RepositoryErrorCode.DONT_UPDATE_DATASTORE.equals(result))
      throw new IllegalStateException("schema install failed: " + result.getErrorCodeAsString());
  }

  /**
   * Starts a Derby network server in this JVM on 127.0.0.1 and a free port, with its databases
   * under target/derby/NAME, and points the settings at a new database "ncdb" there, created on
   * the first connection, as user "nc". The caller shuts the server down.
   */
  public static NetworkServerControl startDerby(String name) throws Exception
  {
    loadSettings();
    File home = new File("target/derby/" + name);
    FileUtils.deleteDirectory(home);
    home.mkdirs();
    System.setProperty("derby.system.home", home.getAbsolutePath());
    InetAddress host = InetAddress.getByName("127.0.0.1");
    int port;
    try (ServerSocket socket = new ServerSocket(0, 1, host))
    {
      port = socket.getLocalPort();
    }
    NetworkServerControl server = new NetworkServerControl(host, port);
    server.start(null);
    for (int i = 0; ; i++)
    {
      try
      {
        server.ping();
        break;
      }
      catch (Exception e)
      {
        if (i == 100)
          throw e;
        Thread.sleep(100);
      }
    }
    CMProperties cm = CMProperties.getInstance();
    cm.setProperty(CMProperties.DATABASETYPE, "Derby");
    cm.setProperty(CMProperties.DB_SERVER, "127.0.0.1:" + port);
    cm.setProperty(CMProperties.DB_NAME, "ncdb;create=true");
    // The Derby client refuses an empty password; the server checks none.
    cm.setProperty(CMProperties.DB_USER, "nc");
    cm.setProperty(CMProperties.DB_PWD, "nc");
    JDBCConnectionProperties.resetInstance();
    NCConnection.resetInstance();
    return server;
  }
}
