/*
 * Describes a program chain header with attached video attributes, a playback time and a 32-entry
 * byte table, and loads its cell playback table. Once the header is parsed, loadChildren reads
 * cells from the same buffer, using cellPlaybackStart and cellPlaybackEnd as offsets from the
 * chain's own offset. toString then lists each loaded cell's video sector range.
 */
package sage.dvd;

public class ProgramChain extends BaseStructure
{
  public UInt32Field programLength = new UInt32Field();
  public UInt16Field nextProgramNumber = new UInt16Field();
  public UInt16Field prevProgramNumber = new UInt16Field();
  public VideoAttributes videoAttributes = attach(new VideoAttributes());
  public UInt32Field cellPlaybackStart = new UInt32Field();
  public UInt32Field cellPlaybackEnd = new UInt32Field();
  public UInt32Field cellEntryOffset = new UInt32Field();
  public PlaybackTime playbackTime = attach(new PlaybackTime());
  public ByteField cellTable[] = attach(new ByteField[32]);
  /**
   * Null until loadChildren succeeds with a non-empty range.
   */
  public CellPlaybackInfo cells[];

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("program length: ");
    sb.append(programLength.getValue());
    sb.append('\n');
    sb.append("next pgc: ");
    sb.append(nextProgramNumber.getValue());
    sb.append('\n');
    sb.append("prev pgc: ");
    sb.append(prevProgramNumber.getValue());
    sb.append('\n');
    if (cells != null)
    {
      for (int i = 0; i < cells.length; i++)
      {
        sb.append("cell ");
        sb.append(i);
        sb.append(" : sectors ");
        sb.append(cells[i].videoStartSector.getValue());
        sb.append(" to ");
        sb.append(cells[i].videoEndSector.getValue());
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  /**
   * Reads the cell playback table, from cellPlaybackStart up to cellPlaybackEnd, both relative to
   * this chain's start. A table that runs past the buffer reads nothing and returns false.
   */
  public boolean loadChildren()
  {
    long start = cellPlaybackStart.getValue();
    long end = cellPlaybackEnd.getValue();
    // An empty or reversed range leaves cells as it was and still reports success.
    if (end <= start)
      return true;
    // The stride comes from a fresh instance, so it follows whatever layout CellPlaybackInfo
    // declares.
    int cellSize = new CellPlaybackInfo().size();
    // Integer division drops a trailing partial record; for example, a 70-byte range with 32-byte
    // cells gives 2.
    long count = (end - start) / cellSize;
    // Checked in long before any cell is built, so a failure leaves cells unchanged.
    if (getOffset() + start + count * cellSize > getBuffer().length)
      return false;
    CellPlaybackInfo table[] = new CellPlaybackInfo[(int)count];
    for (int i = 0; i < table.length; i++)
    {
      table[i] = new CellPlaybackInfo();
      table[i].parse(getBuffer(), getOffset() + (int)start + i * cellSize);
    }
    // Replaced only after every cell has parsed.
    cells = table;
    return true;
  }
}
