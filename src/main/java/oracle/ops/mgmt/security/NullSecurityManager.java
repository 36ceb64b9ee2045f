/*
 * Both checkPermission overloads are empty, so every check that reaches them returns normally and
 * nothing is denied.
 */
package oracle.ops.mgmt.security;

import java.security.Permission;

/**
 * A security manager that permits everything.
 */
public class NullSecurityManager extends SecurityManager
{
  public void checkPermission(Permission perm)
  {
  }

  public void checkPermission(Permission perm, Object context)
  {
  }
}
