/*
 * Checks the NativeSystem that SystemFactory creates on this Linux machine, which is a UnixSystem:
 * library loading, environment and version queries, daemon and group calls, the static command
 * helpers, remote-execution files, the local_only setting, and file and node operations. Node
 * names come from /proc/sys/kernel/hostname, and every node-addressed call targets that node.
 * String results of native calls are turned into a status by wrapping them in new
 * NativeResult(String).
 */
package oracle.ops.mgmt.nativesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.daemon.OPSMDaemonResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The NativeSystem that SystemFactory gives here, over the native stand-in.
 */
public class NativeSystemTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private NativeSystem system;
  private String node;

  @Before
  public void setUp() throws Exception
  {
    system = new SystemFactory().CreateSystem();
    node = new BufferedReader(new FileReader("/proc/sys/kernel/hostname")).readLine();
  }

  @Test
  public void librariesLoadOrNameTheMissingFile() throws Exception
  {
    // The SRVM and SRVM HAS libraries must load; the OCR and remote-exec ones must fail with
    // NativeException and leave their loaded flags false.
    system.loadSRVMNativeLibrary();
    system.loadSRVMHASNativeLibrary();
    assertTrue(system.isLibraryLoaded());
    assertTrue(system.isSRVMHASLibraryLoaded());
    try
    {
      system.loadOCRNativeLibrary();
      fail();
    }
    catch (NativeException expected)
    {
      // The message names the file as System.mapLibraryName gives it, e.g. libsrvmocr.so on Linux.
      assertTrue(expected.getMessage().contains(System.mapLibraryName("srvmocr")));
    }
    assertFalse(system.isOCRLibraryLoaded());
    try
    {
      system.loadRemoteExecLibrary();
      fail();
    }
    catch (NativeException expected)
    {
    }
    assertFalse(system.isRemoteExecLibraryLoaded());
  }

  @Test
  public void environmentAndVersionComeFromTheLibrary() throws Exception
  {
    // Environment entries come back as NAME=value lines joined by newlines.
    NativeResult env = system.getEnvironment(null);
    assertTrue(env.getStatus());
    assertTrue(Arrays.asList(env.getStringResult().split("\n")).contains(
        "SRVM_STANDIN_DIR=" + System.getenv("SRVM_STANDIN_DIR")));
    assertTrue(system.getRDBMSVersion().length() > 0);
  }

  @Test
  public void daemonCallsWorkOnTheGroup() throws Exception
  {
    String group = "daemonCalls";
    // Set before the library load and context setup and never cleared, so later tests in this JVM
    // still see it.
    System.setProperty("srvm.daemon.groupname", group);
    system.loadSRVMNativeLibrary();
    assertTrue(system.initSRVMCtx().getStatus());
    // After registering with port 4242 this node is the group's live daemon and coordinator, and
    // its port comes back as the string "4242".
    assertTrue(system.initializeDaemon(group, 4242).getStatus());
    assertEquals(node, system.getNodeName());
    assertEquals(node, system.getLiveDaemon());
    OPSMDaemonResult port = system.getGSDPortNum(group, node);
    assertTrue(port.getStatus());
    assertEquals("4242", port.getStringResult());
    // A node or group that was never registered gives a false status or "false" instead of an
    // exception.
    assertFalse(system.getGSDPortNum(group, "other").getStatus());
    assertEquals("true", system.checkCoordinator().getStringResult());
    assertEquals(node, system.getCoordinatorName(group).getStringResult());
    assertFalse(system.getCoordinatorName("noGroup").getStatus());
    assertTrue(system.pollCluster().getStatus());
    assertEquals("true", system.checkInstance(group, node));
    assertEquals("false", system.checkInstance(group, "other"));
    assertEquals("true", system.checkOPS(group));
    assertEquals("false", system.checkOPS("noGroup"));

    NativeResult mask = new NativeResult();
    mask.setStringResult("5");
    // An event posted with the string "5" is received back unchanged by waitForEvent in the same
    // process.
    system.postEvent(mask);
    NativeResult received = new NativeResult();
    system.waitForEvent(received);
    assertEquals("5", received.getStringResult());
  }

  @Test
  public void rununixcmdReportsOutputAndFailure() throws Exception
  {
    // Result format is flag|output :word, with 1 for success; stdout lines are joined with no
    // separator, so a and b give "ab".
    assertEquals("1|ab :successful",
                 NativeSystem.rununixcmd(new String[] { "sh", "-c", "echo a; echo b" }, null));
    // Any stderr output is appended after stdout and makes the result 0 and failed, although sh
    // exits 0.
    assertEquals("0|outerr :failed", NativeSystem.rununixcmd(
        new String[] { "sh", "-c", "echo out; echo err >&2" }, null));
    // A command string is split into words; false gives empty output and 0.
    assertEquals("0| :failed", NativeSystem.rununixcmd("sh -c false"));
    // env entries reach the child, so $X expands to 1.
    assertEquals("1|x=1 :successful", NativeSystem.rununixcmd(
        new String[] { "sh", "-c", "echo x=$X" }, new String[] { "X=1" }));
    File ssh = tmp.newFile("ssh");
    // With an existing file named ssh among the arguments, stderr output no longer counts as
    // failure.
    assertEquals("1|err :successful", NativeSystem.rununixcmd(
        new String[] { "sh", "-c", "echo err >&2", ssh.getPath() }, null));
  }

  @Test
  public void isCmdScvNeedsAnSshOrScpFile() throws Exception
  {
    File ssh = tmp.newFile("ssh");
    File scp = tmp.newFolder("scp");
    // Any word may be the ssh file, even after a pipe; a directory, a missing path, a longer name
    // like sshd, empty and null all give false.
    assertTrue(NativeSystem.isCmdScv("echo x|" + ssh.getPath() + " host true"));
    assertTrue(NativeSystem.isCmdScv(new String[] { ssh.getPath(), "host" }));
    assertFalse(NativeSystem.isCmdScv(scp.getPath() + " a b"));
    assertFalse(NativeSystem.isCmdScv(tmp.getRoot() + "/missing/ssh host"));
    assertFalse(NativeSystem.isCmdScv(ssh.getPath() + "d host"));
    assertFalse(NativeSystem.isCmdScv(""));
    assertFalse(NativeSystem.isCmdScv((String) null));
  }

  @Test
  public void getCmdArrSplitsOnWhitespace()
  {
    // Runs of spaces, tabs and newlines all separate words, and leading or trailing whitespace
    // yields no empty words.
    assertArrayEquals(new String[] { "/usr/bin/rm", "-f", "a" },
                      NativeSystem.getCmdArr(" /usr/bin/rm\t-f \n a "));
    // Whitespace only gives an empty array, not null.
    assertEquals(0, NativeSystem.getCmdArr("  ").length);
  }

  @Test
  public void filesForRemoteExecution() throws Exception
  {
    File dir = new File(tmp.getRoot(), "a/b");
    // Creates missing parents too, as a/b shows.
    assertTrue(system.createRemoteExecDir(node, dir.getPath(), null).getStatus());
    assertTrue(dir.isDirectory());

    NativeResult result = new NativeResult();
    File commands = new File(dir, "cmds");
    system.writeCommandsToFile(commands.getPath(), new String[] { "one", "two" }, result);
    assertTrue(result.getStatus());
    assertEquals(Arrays.asList("one", "two"), Files.readAllLines(commands.toPath()));
    // The same result object is reused; a missing parent directory sets its status false instead
    // of throwing.
    system.writeCommandsToFile(tmp.getRoot() + "/missing/cmds", new String[] { "x" }, result);
    assertFalse(result.getStatus());

    // The path is only named, not created: it sits in dir, starts with the prefix, and is produced
    // even when dir does not exist.
    String unique = system.getUniqueFilePath(dir.getPath(), "rex");
    assertTrue(new File(unique).getName().startsWith("rex"));
    assertEquals(dir, new File(unique).getParentFile());
    assertFalse(new File(unique).exists());
    assertTrue(system.getUniqueFilePath(tmp.getRoot() + "/missing", "rex")
               .startsWith(tmp.getRoot() + "/missing/rex"));
  }

  @Test
  public void isLocalOnlyReadsTheConfiguration() throws Exception
  {
    File config = tmp.newFile("cluster.cfg");
    System.setProperty(UnixSystem.CONFIG_LOCATION_PROPERTY, config.getPath());
    try
    {
      // An empty file, an explicit TRUE among other keys and a missing file all give true; only
      // local_only=FALSE gives false.
      assertTrue(system.isLocalOnly(null, new Version()));
      writeConfig(config, "local_only=FALSE\n");
      assertFalse(system.isLocalOnly(null, new Version()));
      writeConfig(config, "other=1\nlocal_only=TRUE\n");
      assertTrue(system.isLocalOnly(null, new Version()));
      config.delete();
      assertTrue(system.isLocalOnly(null, new Version()));
    }
    finally
    {
      // Cleared so later tests read the default configuration location.
      System.clearProperty(UnixSystem.CONFIG_LOCATION_PROPERTY);
    }
  }

  private static void writeConfig(File config, String text) throws Exception
  {
    FileWriter out = new FileWriter(config);
    out.write(text);
    out.close();
  }

  @Test
  public void unixFileAndNodeOperations() throws Exception
  {
    assertTrue(system instanceof UnixSystem);
    String root = tmp.getRoot().getPath();
    String dir = root + "/d";
    assertTrue(new NativeResult(system.createDir(node, dir + "/e")).getStatus());
    writeConfig(new File(dir, "f"), "text");
    assertTrue(new NativeResult(system.copyFile(node, dir + "/f", dir + "/g", node)).getStatus());
    assertTrue(new NativeResult(system.moveFile(node, dir + "/g", dir + "/h")).getStatus());
    assertTrue(new NativeResult(system.linkFile(node, dir + "/h", dir + "/l")).getStatus());
    NativeResult listing = new NativeResult();
    system.listDirectory(node, dir, listing);
    assertTrue(listing.getStatus());
    // Exactly e, f, h and l: the moved g is gone, entries are newline separated with no trailing
    // newline.
    assertEquals("e\nf\nh\nl", listing.getStringResult());
    assertTrue(new NativeResult(system.removeFile(node, dir + "/l")).getStatus());
    assertTrue(new NativeResult(system.removeDir(node, dir + "/e")).getStatus());
    // Non-recursive removal of a non-empty directory fails; removeDirRecurse then deletes it with
    // its contents.
    assertFalse(new NativeResult(system.removeDir(node, dir, false)).getStatus());
    assertTrue(system.pathExists(node, dir + "/h", 5));
    assertTrue(new NativeResult(system.removeDirRecurse(node, dir)).getStatus());
    assertFalse(system.pathExists(node, dir, 5));

    assertTrue(Long.parseLong(system.getFreeSpace(node, root)) > 0);
    assertEquals(node, system.getHostName(node));
    assertTrue(new NativeResult(system.isNodeAccessible(node)).getStatus());
    NativeResult alive = new NativeResult();
    // A name under the reserved .invalid domain never resolves, so the node counts as not alive.
    system.isNodeAlive("no-such-node.invalid", 1, alive);
    assertFalse(alive.getStatus());
    // Starting a service fails on this system.
    assertFalse(new NativeResult(system.startService("svc", node)).getStatus());

    File out = new File(root, "out");
    String ran = system.runCmd("sh", new String[] { "-c", "echo $X" }, new String[] { "X=y" },
                               out.getPath());
    // runCmd uses the rununixcmd result format and also writes the output to outputFile.
    assertEquals("1|y :successful", ran);
    assertEquals(Arrays.asList("y"), Files.readAllLines(out.toPath()));
    // Scripts get .sh appended, executables keep the base name.
    assertEquals("gsd.sh", system.getScriptFileName("gsd"));
    assertEquals("gsd", system.getExeName("gsd"));
  }
}
