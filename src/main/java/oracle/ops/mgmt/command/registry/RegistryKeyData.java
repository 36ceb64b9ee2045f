package oracle.ops.mgmt.command.registry;

/**
 * The data of a registry key, which the Windows registry natives read and fill.
 */
public class RegistryKeyData
{
}
