/*
 * Stops a home's local daemon inside the constructor, so creating the object does the work.
 * Failing to get the node name, read the address file or end the proxy is thrown as
 * ClusterException.
 */
package oracle.ops.mgmt.daemon;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Stops the local node's daemon of a home: reads the daemon's address from the home's address
 * file, the one that ClusterUtil.getLiveDaemons reads, and asks the proxy layer to end it.
 */
public class OPSMDaemonStopper
{
  public OPSMDaemonStopper(String oracleHome) throws ClusterException
  {
    try
    {
      ClusterUtil clusterUtil = new ClusterUtil();
      // The file name ends in the local node name, so home "/h" on node1 reads
      // "/h/srvm/admin/.gsdProxyAddressnode1". The path is joined with "/" rather than
      // FILE_SEPARATOR.
      String fileLocation = oracleHome + "/srvm/admin/.gsdProxyAddress" +
                            clusterUtil.getLocalNodeName();
      BufferedReader in = new BufferedReader(new FileReader(fileLocation));
      String serverAddress;
      try
      {
        // Only the first line is used. An empty file gives null, which is passed on to
        // terminateProxy unchanged.
        serverAddress = in.readLine();
      }
      finally
      {
        in.close();
      }
      Trace.out("Stopping the daemon at " + serverAddress);
      clusterUtil.terminateProxy(serverAddress);
    }
    catch (ClusterUtilException e)
    {
      throw new ClusterException(e.getMessage());
    }
    catch (IOException e)
    {
      throw new ClusterException(e.getMessage());
    }
  }
}
