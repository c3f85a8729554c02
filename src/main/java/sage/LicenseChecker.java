/*
 * Decrypts a license file with Blowfish in CFB8 mode, using the file's first 16 bytes as the key
 * and the rest as ciphertext. The IV is built either from a stored seed or from the first
 * hardware-style address found in the output of the system's network configuration command. On a
 * normal run the plaintext is saved in Sage.licenseData; on a forced run it is compared against
 * the saved copy. A missing file, read error, unmatched address or decryption exception sets
 * VideoFrame.licenseFailed.
 */
package sage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class LicenseChecker implements Checkable
{
	/**
	 * forceFail selects re-check mode, where the decrypted result is compared with the stored
	 * license data instead of replacing it.
	 */
	public static void checkLicense(boolean forceFail)
	{
		if (Sage.licenseData != null && !forceFail)
		{
			VideoFrame.licenseFailed = true;
			return;
		}
		// A seed of zero means the IV is filled from the matched address rather than from the
		// seed.
		long seed = 0;
		File licFile = null;
				// First look for the USB License file
				if (Sage.LINUX_OS && new File("/opt/sagetv/server/usbmode").isFile())
				{
					// Each character except those at positions 0 and 6 is shifted up by one before
					// the path is used.
					StringBuffer rt = new StringBuffer("/bcqnl/rsuj");
					for (int q = 0; q < rt.length(); q++)
					{
						if (q == 0 || q == 6) continue;
						rt.setCharAt(q, (char) (rt.charAt(q) + 1));
					}
					licFile = new File(rt.toString());
					seed = UsbMode.getLicenseSeed();
				}
		// Candidate paths are tried in turn with isFile; the last one is used even when absent, so
		// the read below then fails.
		if (licFile == null)
		{
			StringBuffer rtr = new StringBuffer("/qnns/jdx");
			for (int q = 0; q < rtr.length(); q++)
			{
				if (q == 0 || q == 5) continue;
				rtr.setCharAt(q, (char) (rtr.charAt(q) + 1));
			}
			licFile = new File(rtr.toString());
			if (!licFile.isFile())
			{
				rtr = new StringBuffer("/nos/rafdsu/trq/jdx");
				for (int q = 0; q < rtr.length(); q++)
				{
					if (q == 0 || q == 4 || q == 6 || q == 11 || q == 15) continue;
					rtr.setCharAt(q, (char) (rtr.charAt(q) + 1));
				}
				licFile = new File(rtr.toString());
			}
			if (!licFile.isFile())
			{
			rtr = new StringBuffer("./jdx");
			for (int q = 0; q < rtr.length(); q++)
			{
				if (q == 0 || q == 1) continue;
				rtr.setCharAt(q, (char) (rtr.charAt(q) + 1));
			}

			licFile = new File(rtr.toString());
		 }
		}
		byte[] data = new byte[(int) licFile.length()];
		try
		{
			InputStream strm = new FileInputStream(licFile);
			strm.read(data);
			strm.close();
		}
		catch (Exception e)
		{
			VideoFrame.licenseFailed = true;
			return;
		}

		try
		{
		  String[] netResult = new String[1];

			// Both output pipes are drained on their own threads so the child process cannot block
			// on a full buffer.
			final Process process = Runtime.getRuntime().exec(Sage.WINDOWS_OS ? "ipconfig /all" : "ifconfig", null, null);
			// Matches a MAC address in the command output
			String revRegex = Sage.WINDOWS_OS ? "" : Sage.MAC_OS_X ? "ether" : "";
			// Group 1 captures five hex pairs, each followed by a colon or dash, for example
			// "00:1a:2b:3c:4d:" (15 characters).
			final Pattern ptrn = Pattern.compile(revRegex + " ((\\p{XDigit}{2}[:-]){5})");
			Thread t2 = new Thread("InputStreamConsumer")
			{
				public void run()
				{
					try
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

						String line;
						netResult[0] = null;
						while ((line = br.readLine()) != null)
						{
							Matcher matcher = ptrn.matcher(line);
							// Only the first match is kept, but reading continues so the stream is
							// fully drained.
							if (netResult[0] == null && matcher.find())
								netResult[0] = matcher.group(1);
						}
						br.close();
					}
					catch(Exception e)
					{

					}
				}
			};
			t2.setDaemon(true);
			t2.start();
			Thread t3 = new Thread("ErrorStreamConsumer")
			{
				public void run()
				{
					try
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
						while (br.readLine() != null)
						{
						}
						br.close();
					}
					catch(Exception e)
					{

					}
				}
			};
			t3.setDaemon(true);
			t3.start();
			// Joining both readers before waitFor ensures netResult holds its final value.
			t2.join();
			t3.join();
			process.waitFor();
			byte[] keyBuffer = new byte[16];
			System.arraycopy(data, 0, keyBuffer, 0, 16);
			byte[] ivkey = new byte[] {
				0x16, (byte)0x82, 0x31, 0x00, 0x00, 0x00, 0x00, 0x00
			};
			// This check also applies when a seed is present, so a host with no matching address
			// fails either way.
			if (netResult[0] == null) { // then there was no match
				VideoFrame.licenseFailed = true;
				return;
			}

			if (Sage.LINUX_OS)
			{
			}
			// For the USB license a stored seed is used in the IV instead of the MAC address
			if (seed != 0)
			{
				// The seed replaces all eight IV bytes in big-endian order, for example
				// 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
				ivkey[0] = (byte)((seed >> 56) & 0xFF);
				ivkey[1] = (byte)((seed >> 48) & 0xFF);
				ivkey[2] = (byte)((seed >> 40) & 0xFF);
				ivkey[3] = (byte)((seed >> 32) & 0xFF);
				ivkey[4] = (byte)((seed >> 24) & 0xFF);
				ivkey[5] = (byte)((seed >> 16) & 0xFF);
				ivkey[6] = (byte)((seed >> 8) & 0xFF);
				ivkey[7] = (byte)((seed ) & 0xFF);
			}
			else
			{
				// Steps of three skip each separator, so "00:1a:2b:3c:4d:" fills ivkey[3..7] with
				// 0x00, 0x1a, 0x2b, 0x3c, 0x4d.
				for (int i = 0; i < netResult[0].length(); i += 3)
				{
					// Put the MAC address bytes into the IV
					ivkey[3+(i/3)] = (byte)(Integer.parseInt(netResult[0].substring(i, i+2), 16) & 0xFF);
				}
			}

			SecretKeySpec skeySpec = new SecretKeySpec(keyBuffer, "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish/CFB8/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(ivkey));
			// With no padding, the plaintext is exactly data.length - 16 bytes.
			byte[] rawLic = cipher.doFinal(data, 16, data.length - 16);
			if (forceFail && Sage.licenseData != null)
			{
				if (!Arrays.equals(rawLic, (byte[]) Sage.licenseData))
					VideoFrame.licenseFailed = true;
			}
			else
				Sage.licenseData = rawLic;

		}
		catch (Exception e)
		{
			VideoFrame.licenseFailed = true;
		}
	}
}
