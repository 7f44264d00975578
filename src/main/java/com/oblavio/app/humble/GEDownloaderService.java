package com.oblavio.app.humble;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Gives the expansion downloader the licensing key, the salt and the alarm receiver it needs.
 */
public class GEDownloaderService extends DownloaderService {

    // You must use the public key belonging to your publisher account
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    // You should also modify this salt
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

	@Override
	public String getPublicKey()
	{
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}

	/**
	 * The service schedules this receiver to resume downloads later.
	 */
	@Override
	public String getAlarmReceiverClassName()
	{
		return GEAlarmReceiver.class.getName();
	}

}
