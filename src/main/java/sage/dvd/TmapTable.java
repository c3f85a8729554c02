/*
 * Reads a time map table: a header with a count and a last-byte offset, then one offset per map,
 * relative to this table. readTmaps must run after the header is read: it attaches the offset
 * array, then for each map loads a TmapEntry at its offset, parses it and allocates its entries.
 * toString prints each map once they have been read.
 */
package sage.dvd;

public class TmapTable extends BaseStructure
{
  /*
   typedef struct {
   uint16_t 	nr_of_tmaps;
   uint16_t 	zero_1;
   uint32_t 	last_byte;
   uint32_t 	*tmap_offset;
   } __attribute__((packed)) vts_tmapt_t;
   */

  public UInt16Field tmapCount = new UInt16Field();
  public UInt16Field tmapFlags = new UInt16Field();
  public UInt32Field lastTmapByte = new UInt32Field();
  public UInt32Field[] tmapOffsets;
  public TmapEntry[] tmaps;

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("nr_of_tmaps: ");
    sb.append(tmapCount.getValue());
    sb.append('\n');
    if (tmaps != null)
    {
      // Runs to tmapCount, relying on tmaps having that length, as readTmaps builds it.
      for (int i = 0; i < tmapCount.getValue(); i++)
      {
        sb.append("tmap ");
        sb.append(i);
        sb.append(" : ");
        sb.append(tmaps[i]);
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  public boolean readTmaps()
  {
    // A zero count leaves tmapOffsets and tmaps null.
    if (tmapCount.getValue() != 0)
    {
      tmapOffsets = attach(new UInt32Field[tmapCount.getValue()]);
      tmaps = new TmapEntry[tmapCount.getValue()];
      for (int i = 0; i < tmapCount.getValue(); i++)
      {
        tmaps[i] = new TmapEntry();
        // Each map is handled in the order load, parse, allocateEntries before the next one
        // starts.
        tmaps[i].load(getBuffer(), getOffset() + (int)tmapOffsets[i].getValue());
        tmaps[i].parse();
        tmaps[i].allocateEntries();
      }
    }
    return true;
  }
}
