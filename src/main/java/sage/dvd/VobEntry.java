/*
 * A twelve-byte layout: a 2-byte id, two single bytes, then two 4-byte big-endian sector numbers
 * at offsets 4 and 8. toString prints every field except the reserved byte.
 */
package sage.dvd;

public class VobEntry extends BaseStructure
{
  public UInt16Field vobId = new UInt16Field();
  public ByteField cellId = new ByteField();
  public ByteField reserved = new ByteField();
  public UInt32Field startSector = new UInt32Field();
  public UInt32Field lastSector = new UInt32Field();

  public String toString()
  {
    return "vob_id: " + vobId.getValue() + " cell_id: " + cellId.getValue() +
        " start sector: " + startSector.getValue() + " last sector: " + lastSector.getValue();
  }
}
