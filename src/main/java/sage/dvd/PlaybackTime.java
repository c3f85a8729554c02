/*
 * Holds a playback time as four bytes and turns it into a single tick count. The hours, minutes
 * and seconds bytes each hold two BCD digits, and the last byte holds a rate bit plus a BCD frame
 * number.
 */
package sage.dvd;

public class PlaybackTime extends BaseStructure
{
  public ByteField hours = new ByteField();
  public ByteField minutes = new ByteField();
  public ByteField seconds = new ByteField();
  public ByteField frameRateFlags = new ByteField();

  public long playbackSeconds()
  {
    // BCD encoded time fields
    long seconds = ((hours.getValue() >> 4)*10 +
        (hours.getValue() & 0xf)) * 60 +
        ((minutes.getValue() >> 4)*10 +
        (minutes.getValue() & 0xf));
    // The local shadows the field of the same name, hence this.seconds.
    seconds = seconds * 60 +
        ((this.seconds.getValue() >> 4)*10 + (this.seconds.getValue() & 0xf));
    // Bit 0x80 picks 30 frames of 3003 ticks each, otherwise 25 frames of 3600. Example: bytes
    // 0x01, 0x30, 0x15, 0x92 give 90 minutes, 5415 s, 5415*30+12 = 162462 frames, times 3003 =
    // 487873386.
    if ((frameRateFlags.getValue() & 0x80) != 0)
    {
      // NTSC
      seconds = (seconds * 30 + ((frameRateFlags.getValue() & 0x30) >> 4)*10 + (frameRateFlags.getValue() & 0xf)) * 3003;
    }
    else
    {
      // PAL
      seconds = (seconds * 25 + ((frameRateFlags.getValue() & 0x30) >> 4)*10 + (frameRateFlags.getValue() & 0xf)) * 3600;
    }
    return seconds;
  }
}
