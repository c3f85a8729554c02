/*
 * Holds one static flag, which the licence check sets when it fails.
 */
package sage;

public class VideoFrame
{
	public static boolean licenseFailed;
}
