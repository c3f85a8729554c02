/*
 * Holds a VOB set header of count, flags and end sector. Once readVobs runs after that header, it
 * also holds an attached array of vobCount VobEntry records, which toString prints one per line.
 */
package sage.dvd;

public class VobSet extends BaseStructure
{
  public UInt16Field vobCount = new UInt16Field();
  public UInt16Field vobFlags = new UInt16Field();
  public UInt32Field vobEndSector = new UInt32Field();
  public VobEntry[] vobs;

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("nr_of_vobs: ");
    sb.append(vobCount.getValue());
    sb.append('\n');

    if (vobs != null)
    {
      for (int i = 0; i < vobCount.getValue(); i++)
      {
        sb.append(vobs[i]);
        sb.append('\n');
      }
    }
    return sb.toString();
  }

  public boolean readVobs()
  {
    // A zero count leaves vobs null, which toString checks before printing.
    if (vobCount.getValue() != 0)
      vobs = attach(new VobEntry[vobCount.getValue()]);
    return true;
  }
}
