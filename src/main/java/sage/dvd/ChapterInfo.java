/*
 * A record holding only a single-byte chapter number.
 */
package sage.dvd;

public class ChapterInfo extends BaseStructure
{
  public ByteField chapterNumber = new ByteField();
}
