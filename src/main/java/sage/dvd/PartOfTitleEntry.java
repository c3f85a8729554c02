/*
 * A four-byte layout of two 2-byte big-endian fields, pgcNumber then programNumber.
 */
package sage.dvd;

public class PartOfTitleEntry extends BaseStructure
{
  public UInt16Field pgcNumber = new UInt16Field();
  public UInt16Field programNumber = new UInt16Field();
}
