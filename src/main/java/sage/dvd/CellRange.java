/*
 * A cell range record: a 16-bit cell count and two single-byte bounds.
 */
package sage.dvd;

public class CellRange extends BaseStructure
{
  public UInt16Field cellCount = new UInt16Field();
  public ByteField cellStartSector = new ByteField();
  public ByteField cellEndSector = new ByteField();
}
