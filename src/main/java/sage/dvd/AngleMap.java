/*
 * Describes an angle record as fourteen attached byte fields followed by two counters.
 */
package sage.dvd;

public class AngleMap extends BaseStructure
{
  public ByteField cellOffsets[] = attach(new ByteField[14]);
  public UInt16Field offsetCount = new UInt16Field();
  public UInt32Field audioStreamCount = new UInt32Field();
}
