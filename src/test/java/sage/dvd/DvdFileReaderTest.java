/*
 * Writes three 2048-byte sectors of known bytes to a file, or serves them from a data source after
 * one leading sector, and checks that a DvdFileReader reads whole sectors into a buffer at an
 * offset and refuses reads past the data. It also checks that the reader reads bytes on from a
 * seek position across sector boundaries, and that a reader over a missing file reads nothing.
 */
package sage.dvd;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DvdFileReaderTest
{
  private static final byte[] DATA = new byte[3 * 2048];
  static
  {
    // Each byte is its sector number times 10 plus its offset in the sector mod 7, so sector 1
    // starts with 10 and byte 2047 of sector 2 is 20 + 3.
    for (int i = 0; i < DATA.length; i++)
      DATA[i] = (byte)(i / 2048 * 10 + i % 2048 % 7);
  }

  @Test
  void readsWholeSectorsAndBytesFromAPosition(@TempDir Path dir) throws Exception
  {
    File file = dir.resolve("VTS_01_0.IFO").toFile();
    Files.write(file.toPath(), DATA);
    assertReadsData(new DvdFileReader(file.getPath()));
  }

  @Test
  void aReaderOverADataSourceReadsFromItsStartSector()
  {
    // The source holds one sector before the data; the reader starts after it.
    final byte[] disc = new byte[2048 + DATA.length];
    System.arraycopy(DATA, 0, disc, 2048, DATA.length);
    DataSource source = new NullDataSource()
    {
      public boolean read(byte buf[], int start, int numSectors, int sectSize)
      {
        if ((start + numSectors) * sectSize > disc.length)
          return false;
        System.arraycopy(disc, start * sectSize, buf, 0, numSectors * sectSize);
        return true;
      }
    };
    SectorSource reader = new DvdFileReader(1, source);
    assertReadsData(reader);

    byte[] bytes = new byte[3];
    reader.seek(2047);
    assertEquals(3, reader.read(bytes, 3), "across a sector boundary");
    // Byte 2047 of sector 0 is 2047 % 7 = 3, and the next two are the first bytes of sector 1.
    assertArrayEquals(new byte[] { 3, 10, 11 }, bytes);
  }

  private static void assertReadsData(SectorSource reader)
  {
    byte[] sectors = new byte[1 + 2 * 2048];
    // The second argument is the buffer offset: sector 1 lands from index 1, so sector 2's last
    // byte lands at 1 + 2 * 2048 - 1 = 4096.
    assertTrue(reader.readSectors(sectors, 1, 1, 2));
    assertEquals(10, sectors[1]);
    assertEquals(DATA[2 * 2048 + 2047], sectors[2 * 2048]);
    assertFalse(reader.readSectors(sectors, 0, 2, 2), "past the end of the data");

    byte[] bytes = new byte[3];
    // Position 2053 is offset 5 in sector 1, giving 10 + 5, 10 + 6 and 10 + 7 % 7 = 10.
    reader.seek(2048 + 5);
    assertEquals(3, reader.read(bytes, 3));
    assertArrayEquals(new byte[] { 15, 16, 10 }, bytes);
    assertEquals(3, reader.read(bytes, 3), "reading goes on from where it stopped");
    assertArrayEquals(new byte[] { 11, 12, 13 }, bytes);
    reader.close();
  }

  @Test
  void aMissingFileReadsNothing(@TempDir Path dir)
  {
    DvdFileReader reader = new DvdFileReader(dir.resolve("missing.IFO").toString());
    assertFalse(reader.readSectors(new byte[2048], 0, 0, 1));
    assertEquals(0, reader.read(new byte[4], 4));
    reader.close();
  }
}
