package sage.dvd;

/**
 * An unsigned field of 1 to 8 bits, 8 by default.
 */
public class ByteField
{
  final int bits;
  int value;

  public ByteField()
  {
    this(8);
  }

  public ByteField(int bits)
  {
    this.bits = bits;
    BaseStructure.join(this);
  }

  public int getValue()
  {
    return value;
  }
}
