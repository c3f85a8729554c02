/*
 * Checks how the IFO table classes parse unsigned big-endian fields from a byte array at a
 * position, including bit fields that share a byte, nested structures and fixed arrays. It then
 * checks how the table classes follow stored counts and offsets to read their entries and how
 * toString renders them. Offsets out of range must make loading fail and leave the arrays null,
 * and BCD playback times must convert to 90 kHz ticks.
 */
package sage.dvd;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IfoTablesTest
{
  /** Writes value big-endian into bytes bytes at the position. */
  static void put(byte[] buffer, int at, long value, int bytes)
  {
    // The lowest byte goes last and each step shifts the next byte down, so put(b, 6, 0xfffe, 2)
    // stores 0xff at 6 and 0xfe at 7.
    for (int i = bytes - 1; i >= 0; i--, value >>= 8)
      buffer[at + i] = (byte)value;
  }

  @Test
  void bitFieldsShareBytesAndTheRestIsUnsignedBigEndian()
  {
    byte[] buffer = new byte[20];
    buffer[4] = (byte)0x81;
    // Bit fields take bits from the top of the byte: 10 gives block mode 2, 01 gives block type 1,
    // and the low bits 0110 give 6.
    buffer[5] = (byte)0b10_01_0110;
    put(buffer, 6, 0xfffe, 2);
    put(buffer, 8, 0xfffffff0L, 4);
    CellEntry entry = new CellEntry();
    entry.parse(buffer, 4);

    assertEquals(8, entry.size());
    assertEquals(0x81, entry.entryId.getValue());
    assertEquals(2, entry.blockMode.getValue());
    assertEquals(1, entry.blockType.getValue());
    assertEquals(6, entry.cellPointers.getValue());
    assertEquals(0xfffe, entry.parentalMask.getValue());
    // The top bit is set, so the long result shows that the four bytes are read unsigned.
    assertEquals(0xfffffff0L, entry.pgcStartByte.getValue());
    assertEquals(8, new PgcFlags().size());
    assertEquals(6, new PgcHeader().size());
  }

  @Test
  void nestedStructuresAndArraysAreReadInPlace()
  {
    byte[] buffer = new byte[24];
    buffer[0] = (byte)0b01_10_1010;
    // Byte 0 splits as 01, 10 and then one-bit flags, while in byte 1 the top bit is flags5 and
    // the low six bits are codes.
    buffer[1] = (byte)0b10_100101;
    buffer[4] = 0x01; // PlaybackTime: hours, minutes, seconds, frames
    buffer[5] = 0x02;
    put(buffer, 8, 1234, 4);
    put(buffer, 20, 99, 4);
    PlaybackInfo info = new PlaybackInfo();
    info.parse(buffer, 0);

    assertEquals(1, info.reserved1.getValue());
    assertEquals(2, info.reserved2.getValue());
    assertEquals(1, info.flags1.getValue());
    assertEquals(0, info.flags2.getValue());
    assertEquals(1, info.flags5.getValue());
    assertEquals(0b100101, info.codes.getValue());
    assertEquals(1, info.playbackTime.hours.getValue());
    assertEquals(2, info.playbackTime.minutes.getValue());
    assertEquals(1234, info.startAddress.getValue());
    assertEquals(99, info.userOps.getValue());

    byte[] resumes = new byte[9 * 6];
    put(resumes, 8 * 6, 77, 4);
    put(resumes, 8 * 6 + 4, 5, 2);
    ResumeTable table = new ResumeTable();
    table.parse(resumes, 0);
    assertEquals(77, table.resumes[8].startSector.getValue());
    assertEquals(5, table.resumes[8].sectorCount.getValue());
  }

  @Test
  void titleSearchTableReadsEachTitlesEntries()
  {
    byte[] buffer = new byte[64];
    int table = 10;
    // Offsets count from the table start: a 2-byte count, a 4-byte last byte, and then each
    // title's 4-byte offset. Entries are a 2-byte pgc number and a 2-byte program number.
    put(buffer, table, 2, 2);
    put(buffer, table + 4, 27, 4); // last byte: the second title's one entry ends at 28
    put(buffer, table + 8, 16, 4);
    put(buffer, table + 12, 24, 4);
    put(buffer, table + 16, 3, 2);
    put(buffer, table + 18, 4, 2);
    put(buffer, table + 20, 5, 2);
    put(buffer, table + 22, 6, 2);
    put(buffer, table + 24, 7, 2);
    put(buffer, table + 26, 8, 2);
    // Title 0 runs from 16 to title 1's offset 24, which holds two entries. Title 1 runs to last
    // byte 27 + 1, which holds one entry, so the 9 at 28 is never read.
    put(buffer, table + 28, 9, 2);
    TitleSearchTable titles = new TitleSearchTable();
    titles.parse(buffer, table);

    assertTrue(titles.readTitleEntries());
    assertEquals(2, titles.titles[0].entries.length);
    assertEquals(1, titles.titles[1].entries.length);
    assertEquals(7, titles.titles[1].entries[0].pgcNumber.getValue());
    assertEquals("nr_of_srpts: 2\ntitle 0 : pgcn: 3 pgn: 4\npgcn: 5 pgn: 6\n\ntitle 1 : pgcn: 7 pgn: 8\n\n",
        titles.toString());
  }

  @Test
  void tmapTableReadsEachMapWithItsEntries()
  {
    byte[] buffer = new byte[32];
    put(buffer, 0, 1, 2);
    // The map at offset 12 holds a one-byte time unit, a 2-byte count at 14 and 4-byte entries
    // from 16, and 0x80000100 prints unsigned.
    put(buffer, 8, 12, 4);
    buffer[12] = 4;
    put(buffer, 14, 2, 2);
    put(buffer, 16, 0x80000100L, 4);
    put(buffer, 20, 0x200, 4);
    TmapTable maps = new TmapTable();
    maps.parse(buffer, 0);

    assertTrue(maps.readTmaps());
    assertEquals(0x80000100L, maps.tmaps[0].mapEntries[0].getValue());
    assertEquals("nr_of_tmaps: 1\ntmap 0 : time unit (seconds): 4\nnr_of_entries: 2\n"
        + "map_ent 0 : 2147483904\nmap_ent 1 : 512\n\n", maps.toString());
  }

  @Test
  void vobSetAndPgcOffsetsReadTheirEntries()
  {
    byte[] buffer = new byte[40];
    put(buffer, 0, 2, 2);
    // Vob entries are 12 bytes each from offset 8, so the first is all zeros and the second, at
    // 20, holds ids 3 and 4 and sectors 100 to 200.
    put(buffer, 20, 3, 2);
    buffer[22] = 4;
    put(buffer, 24, 100, 4);
    put(buffer, 28, 200, 4);
    VobSet vobs = new VobSet();
    vobs.parse(buffer, 0);
    assertTrue(vobs.readVobs());
    assertEquals(2, vobs.vobs.length);
    assertEquals("nr_of_vobs: 2\nvob_id: 0 cell_id: 0 start sector: 0 last sector: 0\n"
        + "vob_id: 3 cell_id: 4 start sector: 100 last sector: 200\n", vobs.toString());

    byte[] offsets = new byte[12];
    // Entries fill from 4 up to last byte 11 + 1, giving (12 - 4) / 4 = 2 offsets.
    put(offsets, 0, 11, 4);
    put(offsets, 8, 42, 4);
    PgcOffsets pgcs = new PgcOffsets();
    pgcs.parse(offsets, 0);
    assertTrue(pgcs.readEntries());
    assertEquals(2, pgcs.entryOffsets.length);
    assertEquals(42, pgcs.entryOffsets[1].getValue());
    assertEquals("last_byte: 11\n", pgcs.toString());
  }

  @Test
  void pgciTableLoadsEachChainWithItsCells()
  {
    int pgc = 16;
    byte[] buffer = new byte[pgc + 58 + 2 * 32];
    put(buffer, 0, 1, 2);
    buffer[8] = 1;
    // The chain's cell table runs from 58 to 122 relative to the chain, and at 32 bytes a cell
    // that makes two cells, each starting with its first and last sector.
    put(buffer, 12, pgc, 4);
    put(buffer, pgc, 300, 4);
    put(buffer, pgc + 4, 2, 2);
    put(buffer, pgc + 10, 58, 4);
    put(buffer, pgc + 14, 58 + 2 * 32, 4);
    put(buffer, pgc + 58 + 32, 1000, 4);
    put(buffer, pgc + 58 + 36, 1999, 4);
    PgciTable table = new PgciTable();
    table.parse(buffer, 0);

    assertTrue(table.load());
    ProgramChain chain = table.pgciSrps[0].pgc;
    assertEquals(2, chain.cells.length);
    assertEquals(1000, chain.cells[1].videoStartSector.getValue());
    assertEquals("nr_of_pgci_srp: 1\npgci_srp 0:\nentry id: 1\nblock mode: 0\nblock type: 0\n"
        + "parental mask: 0\npgc:\nprogram length: 300\nnext pgc: 2\nprev pgc: 0\n"
        + "cell 0 : sectors 0 to 0\ncell 1 : sectors 1000 to 1999\n\n\n", table.toString());
  }

  @Test
  void outOfRangeOffsetsReadNothing()
  {
    byte[] buffer = new byte[16];
    put(buffer, 0, 1, 2);
    // The chain would start at the end of the buffer, so load fails and keeps no pointers.
    put(buffer, 12, 16, 4);
    PgciTable table = new PgciTable();
    table.parse(buffer, 0);
    assertFalse(table.load());
    assertNull(table.pgciSrps);

    byte[] chainBuffer = new byte[58 + 31];
    put(chainBuffer, 10, 58, 4);
    put(chainBuffer, 14, 58 + 32, 4);
    ProgramChain chain = new ProgramChain();
    chain.parse(chainBuffer, 0);
    assertFalse(chain.loadChildren(), "the cell table runs past the buffer");
    assertNull(chain.cells);

    put(chainBuffer, 14, 50, 4);
    // The no-argument parse re-reads the last buffer and position and picks up the new end 50,
    // which lies before the start 58.
    chain.parse();
    assertTrue(chain.loadChildren());
    assertNull(chain.cells, "no cells when the end is not past the start");
  }

  @Test
  void playbackTimeInNinetyKilohertzTicks()
  {
    PlaybackTime time = new PlaybackTime();
    // 1:02:03 and 15 frames, BCD
    time.parse(new byte[] { 0x01, 0x02, 0x03, (byte)0xd5 }, 0);
    assertEquals((3723L * 30 + 15) * 3003, time.playbackSeconds(), "NTSC");
    time.parse(new byte[] { 0x01, 0x02, 0x03, 0x52 }, 0);
    assertEquals((3723L * 25 + 12) * 3600, time.playbackSeconds(), "PAL");
  }
}
