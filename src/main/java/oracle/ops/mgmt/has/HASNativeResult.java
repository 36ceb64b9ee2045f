package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The result that a ClusterUtilNative call fills; its status is false until the native side
 * sets it.
 */
public class HASNativeResult extends NativeResult
{
}
