package oracle.ops.mgmt.cluster;

/**
 * The type of cluster that a platform query is about. The platforms here keep one
 * configuration for every type.
 */
public class Version
{
}
