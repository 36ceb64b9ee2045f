/*
 * Wraps a ClusterUtil and the local node name so that callers can ask whether a node's daemon is
 * live and can start the daemon of a home. The constructor is private, so create must be used; it
 * builds the ClusterUtil once, and every later call shares it. isDaemonRunning takes the group
 * from a system property and asks a GetLiveDaemonCommand, while startDaemon only builds paths and
 * hands them to the platform's NativeSystem. Every lower-level failure reaches the caller as a
 * ClusterException that carries only the underlying message.
 */
package oracle.ops.mgmt.cluster;

import java.util.Arrays;

import oracle.ops.mgmt.command.daemon.GetLiveDaemonCommand;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.trace.Trace;

/**
 * Answers which nodes run a home's daemon, and starts it on the local node.
 */
public class GetActiveNodes
{
  private ClusterUtil m_clusterUtil;
  private String m_nodeName;

  private GetActiveNodes(ClusterUtil clusterUtil, String nodeName)
  {
    m_clusterUtil = clusterUtil;
    m_nodeName = nodeName;
  }

  /**
   * Starts the cluster layer and learns the local node's name.
   */
  public static GetActiveNodes create() throws ClusterException
  {
    try
    {
      ClusterUtil clusterUtil = new ClusterUtil();
      // The node name is read once here, and getNodeName returns this stored value.
      return new GetActiveNodes(clusterUtil, clusterUtil.getLocalNodeName());
    }
    catch (ClusterUtilException e)
    {
      throw new ClusterException(e.getMessage());
    }
  }

  /**
   * @return the name of the local node
   */
  public String getNodeName()
  {
    return m_nodeName;
  }

  /**
   * @return true when node is among the live daemons of the daemon group that serve oracleHome
   */
  public boolean isDaemonRunning(String node, String oracleHome) throws ClusterException
  {
    // When the property is unset, the group is DEFAULT_DAEMON_GROUP from the daemon constants.
    String groupName = System.getProperty(oracle.ops.mgmt.daemon.Constants.DAEMON_GROUP_PROPERTY,
                                 oracle.ops.mgmt.daemon.Constants.DEFAULT_DAEMON_GROUP);
    GetLiveDaemonCommand command = new GetLiveDaemonCommand(groupName, m_clusterUtil,
                                                            oracleHome);
    // On failure, the message comes from the exception the command kept; that exception's type is
    // not passed on.
    if (!command.execute())
      throw new ClusterException(command.getException().getMessage());
    String[] liveDaemons = command.getLiveDaemons();
    Trace.out("live daemons: " + (liveDaemons == null ? "none" : Arrays.asList(liveDaemons)));
    // A null list means there are no live daemons and gives false. Matching is exact and
    // case-sensitive, so "node1" does not match "NODE1".
    return liveDaemons != null && Arrays.asList(liveDaemons).contains(node);
  }

  /**
   * Starts the home's daemon script in the background on the local node and returns at once;
   * its output goes to srvm/admin/gsd.log of the home.
   *
   * @param node "localnode"
   */
  public void startDaemon(String node, String oracleHome) throws ClusterException
  {
    NativeSystem nativeSystem = new SystemFactory().CreateSystem();
    String sep = Constants.FILE_SEPARATOR;
    // Example: on Unix, home "/h" gives "/h/bin/gsd.sh", because getScriptFileName adds ".sh".
    String script = oracleHome + sep + "bin" + sep + nativeSystem.getScriptFileName("gsd");
    String log = oracleHome + sep + "srvm" + sep + "admin" + sep + "gsd.log";
    // The returned string is parsed into a status and a text. On Unix a process that started gives
    // status true, so a daemon that exits later still counts as started here.
    NativeResult result = new NativeResult(nativeSystem.startDaemon(script, log));
    if (!result.getStatus())
      throw new ClusterException(result.getOSString());
  }
}
