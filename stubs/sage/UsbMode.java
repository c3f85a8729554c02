package sage;

/**
 * Stand-in for the USB licence key, a device these machines lack: no key is ever present.
 */
class UsbMode
{
	/**
	 * The seed stored on the USB key; 0, since there is no key.
	 */
	static long getLicenseSeed()
	{
		return 0;
	}
}
