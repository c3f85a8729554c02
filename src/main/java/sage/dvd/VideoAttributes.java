/*
 * A two-byte layout holding a single big-endian 16-bit attributes field.
 */
package sage.dvd;

public class VideoAttributes extends BaseStructure
{
  public UInt16Field attributes = new UInt16Field();
}
