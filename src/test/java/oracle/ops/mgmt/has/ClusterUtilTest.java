/*
 * Exercises ClusterUtil and GetLiveDaemonCommand on this machine alone, so every expected node
 * name is the local hostname. Membership is kept as files: one directory per group under
 * SRVM_STANDIN_DIR and one file per member, which a test may also write itself. Each test names
 * its group after its method, so registrations never leak between tests; a home built in the
 * temporary folder may carry a proxy address file for the node.
 */
package oracle.ops.mgmt.has;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;

import oracle.ops.mgmt.command.daemon.GetLiveDaemonCommand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;

/**
 * ClusterUtil and GetLiveDaemonCommand over the native stand-in; each test uses a group of its
 * own in the membership directory that the build sets.
 */
public class ClusterUtilTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  @Rule
  public TestName name = new TestName();

  private ClusterUtil clusterUtil;
  private String node;
  private String group;

  @Before
  public void setUp() throws Exception
  {
    clusterUtil = new ClusterUtil();
    // Read from /proc, which ties the test to Linux.
    node = new BufferedReader(new FileReader("/proc/sys/kernel/hostname")).readLine();
    group = name.getMethodName();
  }

  /**
   * @return a home whose address file holds address, or none when address is null
   */
  private String home(String address) throws Exception
  {
    File admin = new File(tmp.getRoot(), "srvm/admin");
    admin.mkdirs();
    if (address != null)
    {
      // The file name ends with the node name, and the address is written without a newline.
      FileWriter out = new FileWriter(new File(admin, ".gsdProxyAddress" + node));
      out.write(address);
      out.close();
    }
    return tmp.getRoot().getPath();
  }

  private void writeMember(String member, String entry) throws Exception
  {
    File dir = new File(System.getenv("SRVM_STANDIN_DIR"), group);
    dir.mkdirs();
    FileWriter out = new FileWriter(new File(dir, member));
    out.write(entry);
    out.close();
  }

  @Test
  public void getLiveDaemonCommandListsTheGroup() throws Exception
  {
    clusterUtil.regInGroup(group, 7000);
    GetLiveDaemonCommand byGroup = new GetLiveDaemonCommand(group, clusterUtil);
    assertTrue(byGroup.execute());
    assertArrayEquals(new String[] { node }, byGroup.getLiveDaemons());

    // initializeGSDProxy(null) returns this process's own proxy address, which the home then
    // points to.
    GetLiveDaemonCommand byHome = new GetLiveDaemonCommand(group, clusterUtil,
        home(clusterUtil.initializeGSDProxy(null)));
    assertTrue(byHome.execute());
    assertArrayEquals(new String[] { node }, byHome.getLiveDaemons());

    // An address whose number is the largest int makes execute return false and keep the
    // ClusterUtilException instead of throwing it.
    GetLiveDaemonCommand failing = new GetLiveDaemonCommand(group, clusterUtil,
        home(node + ":2147483647"));
    assertFalse(failing.execute());
    assertTrue(failing.getException() instanceof ClusterUtilException);
  }

  @Test
  public void nodeQueriesNameThisMachine() throws Exception
  {
    assertEquals(node, clusterUtil.getLocalNodeName());
    assertArrayEquals(new String[] { node }, clusterUtil.getNodeNames());
    assertEquals(node, clusterUtil.getHostName(node));
    try
    {
      // An unknown name throws ClusterUtilException instead of returning a value.
      clusterUtil.getHostName("no-such-node");
      fail();
    }
    catch (ClusterUtilException expected)
    {
    }
  }

  @Test
  public void livenessFollowsTheGroup() throws Exception
  {
    // Before regInGroup the group has no members, so both checks are false.
    assertFalse(clusterUtil.checkClustDb(group));
    assertFalse(clusterUtil.checkInstance(group, node, true));
    clusterUtil.regInGroup(group, 7001);
    assertTrue(clusterUtil.checkClustDb(group));
    assertTrue(clusterUtil.checkClustDb(group, true));
    assertTrue(clusterUtil.checkInstance(group, node));
    assertTrue(clusterUtil.checkInstance(group, node, true));
    assertFalse(clusterUtil.checkInstance(group, "other"));
    // A plain file inside the group directory; using it as a group path must throw.
    writeMember("file", "");
    try
    {
      clusterUtil.checkClustDb(group + "/file");
      fail();
    }
    catch (ClusterUtilException expected)
    {
    }
  }

  @Test
  public void daemonGroupKeepsLiveMembers() throws Exception
  {
    // An empty group gives null, not an empty array.
    assertNull(clusterUtil.getLiveDaemons(group));
    clusterUtil.regInGroup(group, 7002);
    // A member file written by hand; it is never listed live, and pollCSSGroup deletes it.
    writeMember("dead", "7003 2147483647");
    // The port given at registration comes back for the registered node.
    assertEquals(7002, clusterUtil.getGSDPortNum(group, node));
    assertArrayEquals(new String[] { node }, clusterUtil.getLiveDaemons(group));
    assertArrayEquals(new String[] { node }, clusterUtil.get9iDaemons(group));
    clusterUtil.pollCSSGroup(group);
    assertFalse(new File(System.getenv("SRVM_STANDIN_DIR"), group + "/dead").exists());
    try
    {
      clusterUtil.getGSDPortNum(group, "dead");
      fail();
    }
    catch (ClusterUtilException expected)
    {
    }
  }

  @Test
  public void proxyIsInitializedAndTerminated() throws Exception
  {
    String self = clusterUtil.initializeGSDProxy(null);
    assertTrue(self.startsWith(node + ":"));
    // exec keeps the pid that echo $$ printed, so the pid read is that of the sleeping process.
    Process proc = new ProcessBuilder("sh", "-c", "echo $$; exec sleep 60").start();
    String pid = new BufferedReader(new InputStreamReader(proc.getInputStream())).readLine();
    clusterUtil.terminateProxy(node + ":" + pid);
    // waitFor reports death by signal 15 (SIGTERM) as 128 + 15, showing terminateProxy sent that
    // signal.
    assertEquals(128 + 15, proc.waitFor());
    try
    {
      // An address whose pid is the largest int must throw.
      clusterUtil.terminateProxy(node + ":2147483647");
      fail();
    }
    catch (ClusterUtilException expected)
    {
    }
    clusterUtil.destroy();
    // destroy may be called twice without throwing.
    clusterUtil.destroy();
  }

  @Test
  public void liveDaemonsOfAHomeNeedALiveAddress() throws Exception
  {
    clusterUtil.regInGroup(group, 7004);
    // A home without an address file, or with an empty one, yields null; an unreachable address
    // and a null home both throw.
    assertNull(clusterUtil.getLiveDaemons(group, home(null)));
    assertNull(clusterUtil.getLiveDaemons(group, home("")));
    try
    {
      clusterUtil.getLiveDaemons(group, home(node + ":2147483647"));
      fail();
    }
    catch (ClusterUtilException expected)
    {
    }
    try
    {
      clusterUtil.getLiveDaemons(group, null);
      fail();
    }
    catch (ClusterUtilException expected)
    {
    }
  }
}
