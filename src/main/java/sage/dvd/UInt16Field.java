package sage.dvd;

/**
 * An unsigned 2-byte big-endian field.
 */
public class UInt16Field
{
  int value;

  public UInt16Field()
  {
    BaseStructure.join(this);
  }

  public int getValue()
  {
    return value;
  }
}
