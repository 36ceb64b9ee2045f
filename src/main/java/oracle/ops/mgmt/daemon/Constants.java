/*
 * Holds the property name, and its default value, that choose which daemon group the cluster
 * classes query.
 */
package oracle.ops.mgmt.daemon;

/**
 * Names shared by the daemon classes.
 */
public interface Constants
{
  /**
   * The system property naming the daemon group, and the group used when it is unset.
   */
  public static final String DAEMON_GROUP_PROPERTY = "srvm.daemon.groupname";
  public static final String DEFAULT_DAEMON_GROUP = "opsm";
}
