/*
 * Checks that, with no licence data, the licence check sets the failure flag and leaves the data
 * null.
 */
package sage;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LicenseCheckerTest
{
	@Test
	void withNoLicenceTheCheckFails()
	{
		Sage.licenseData = null;
		VideoFrame.licenseFailed = false;
		LicenseChecker.checkLicense(false);
		assertTrue(VideoFrame.licenseFailed);
		assertNull(Sage.licenseData);
	}
}
