package oracle.ops.mgmt.command.daemon;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.trace.Trace;

/**
 *   This Command is responsible for getting the Live Daemons
 */

public class GetLiveDaemonCommand extends Command
{
  // ClusterUtil object for getting the information about the daemons
  private ClusterUtil m_clusterUtil = null;
  
  // String array for getting the list of daemons from the node
  private String m_liveDaemons[] = null;  
  
  // node or cluster name
  private String m_groupName =  null;
  
  // oracle home for the database or the system under consideration
  private String m_oracleHome = null;

  /**
   *   Constructor for the GetLiveDaemonCommand class
   *   
   *   @param groupName node or cluster name
   *   @param clusterUtil
   */
  public GetLiveDaemonCommand(String groupName, ClusterUtil clusterUtil)
  {
    m_groupName = groupName;
    m_clusterUtil = clusterUtil;      
  }
  
  /**
   * Passing a null oracleHome here behaves the same as the two-argument constructor.
   */
  public GetLiveDaemonCommand(String groupName, ClusterUtil clusterUtil, String oracleHome)
  {
    m_groupName = groupName;
    m_clusterUtil = clusterUtil;  
    m_oracleHome = oracleHome;
  }

  /**
   *  Execute method that is used for getting the live daemons
   *  
   *  @return true on success, false if the live daemons could not be obtained
   */
  
  public boolean execute()
  {
    Trace.out("In Execute function of GetLiveDaemonCommand");
    Trace.out("Calling getLiveDaemons with oracle home " + m_oracleHome);
    try
    {
      // A null oracle home selects the overload without one, so both constructors share this
      // method.
      if(m_oracleHome == null)
        m_liveDaemons = m_clusterUtil.getLiveDaemons(m_groupName);
      else
        m_liveDaemons = m_clusterUtil.getLiveDaemons(m_groupName, m_oracleHome);   
      return true;
    }
    catch (ClusterUtilException e)
    {
      // The failure is kept through setException so the caller can fetch it after a false return.
      // m_liveDaemons keeps its earlier value, which is null if no call has succeeded.
      Trace.out(e);
      setException(e);
      Trace.out("Returning false");
      return false;
    }
  }
  
  /**
   *  This methods returns the live daemon list
   *  
   *  @return m_liveDaemons
   */
  
  public String [] getLiveDaemons()
  {
    // Null until execute has returned true.
    return m_liveDaemons;
  }
}
