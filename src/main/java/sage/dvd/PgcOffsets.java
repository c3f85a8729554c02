/*
 * Holds an offset table: a last-byte value followed by 32-bit entry offsets. readEntries must run
 * after lastByte is read, because it sizes the attached entry array from it.
 */
package sage.dvd;

public class PgcOffsets extends BaseStructure
{
  /*
   typedef struct {
   uint32_t 	last_byte;
   uint32_t	 *entry_offsets;
   } __attribute__((packed)) pgci_t;
   
   */
  public UInt32Field lastByte = new UInt32Field();
  public UInt32Field[] entryOffsets;

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("last_byte: ");
    sb.append(lastByte.getValue());
    sb.append('\n');
    return sb.toString();
  }

  public boolean readEntries()
  {
    if (lastByte.getValue() != 0)
    {
      // lastByte+1 is the table length, and the first 4 bytes hold lastByte itself. For example,
      // lastByte 19 gives (20-4)/4 = 4 entries, and a result at or below zero gives an empty
      // array.
      long count = (lastByte.getValue() + 1 - 4) / 4;
      entryOffsets = attach(new UInt32Field[count > 0 ? (int)count : 0]);
    }
    return true;
  }
}
