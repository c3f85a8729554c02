package sage.dvd;

/**
 * An unsigned 4-byte big-endian field.
 */
public class UInt32Field
{
  long value;

  public UInt32Field()
  {
    BaseStructure.join(this);
  }

  public long getValue()
  {
    return value;
  }
}
