/*
 * Holds the entries of one part-of-title table, which TitleSearchTable.readTitleEntries fills in.
 * It prints each entry as its chain and program numbers, one per line.
 */
package sage.dvd;

public class PartOfTitleTable extends BaseStructure
{
  public PartOfTitleEntry entries[];

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    if (entries != null)
    {
      for (int i = 0; i < entries.length; i++)
      {
        sb.append("pgcn: ");
        sb.append(entries[i].pgcNumber.getValue());
        sb.append(" pgn: ");
        sb.append(entries[i].programNumber.getValue());
        sb.append('\n');
      }
    }
    return sb.toString();
  }
}
