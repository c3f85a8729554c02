/*
 * Reads a title search table: a header with a title count and a last-byte offset, then one 32-bit
 * offset per title. Each offset points, relative to this table, to a part-of-title table.
 * readTitleEntries must run after the header is read: it attaches the offset array, loads each
 * PartOfTitleTable at its offset and sizes its entries from the gap up to the next offset.
 */
package sage.dvd;

public class TitleSearchTable extends BaseStructure
{
  /*
   typedef struct {
   uint16_t 	nr_of_srpts;
   uint16_t 	zero_1;
   uint32_t 	last_byte;
   uint32_t 	*title_offset;
   } __attribute__((packed)) ttu_t;
   */

  public UInt16Field titleCount = new UInt16Field();
  public UInt16Field entryCount = new UInt16Field();
  public UInt32Field lastByte = new UInt32Field();
  public UInt32Field[] titleOffsets;
  public PartOfTitleTable[] titles;

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("nr_of_srpts: ");
    sb.append(titleCount.getValue());
    sb.append('\n');
    if (titles != null)
    {
      // Runs to titleCount, relying on titles having that length, as readTitleEntries builds it.
      for (int i = 0; i < titleCount.getValue(); i++)
      {
        sb.append("title ");
        sb.append(i);
        sb.append(" : ");
        sb.append(titles[i]);
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  public boolean readTitleEntries()
  {
    // A zero count leaves titleOffsets and titles null.
    if (titleCount.getValue() != 0)
    {
      titleOffsets = attach(new UInt32Field[titleCount.getValue()]);
      titles = new PartOfTitleTable[titleCount.getValue()];
      for (int i = 0; i < titleCount.getValue(); i++)
      {
        titles[i] = new PartOfTitleTable();
        titles[i].load(getBuffer(), getOffset() + (int)titleOffsets[i].getValue());
        long tableEnd = lastByte.getValue() + 1;
        // A title's entries run up to the next title's offset, and the last title's up to
        // lastByte+1. For example, offsets 8 and 20 with lastByte 35 give (20-8)/4 = 3 and
        // (36-20)/4 = 4 entries.
        long entryEnd = (i == titleCount.getValue() - 1) ? tableEnd : titleOffsets[i + 1].getValue();
        titles[i].entries = titles[i].attach(new PartOfTitleEntry[entryCount(titleOffsets[i].getValue(), entryEnd, tableEnd)]);
      }
    }
    return true;
  }

  /**
   * Clamps end to the table end and returns 0 for a negative start or an empty or reversed range,
   * so an out-of-order offset yields no entries instead of a negative array size.
   */
  private static int entryCount(long start, long end, long tableEnd)
  {
    if (end > tableEnd)
      end = tableEnd;
    if (start < 0 || end <= start)
      return 0;
    return (int)((end - start) / 4);
  }
}
