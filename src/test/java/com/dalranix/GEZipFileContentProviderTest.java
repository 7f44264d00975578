/*
 * Builds a zip at the path of the app's main expansion file for version 4 and reads it back
 * through the app's ContentResolver, one entry per content URI. Each entry's text names the entry,
 * so a read can only match if the provider served the right one. A name that isn't in the zip
 * fails with FileNotFoundException, and so does an entry it served before, once the zip is
 * deleted.
 */
package com.dalranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.google.android.vending.expansion.downloader.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GEZipFileContentProviderTest
{
	private static Uri uri(String path)
	{
		// The path after the provider's authority is the entry's name inside the zip, for example
		// sounds/jump.ogg.
		return Uri.parse("content://com.dalranix.provider.GEZipFileContentProvider/" + path);
	}
	
	@Test
	public void theProviderServesTheMainExpansionFilesEntries() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 4)));
		// The expansion directory may not exist yet in a fresh Robolectric app, and
		// FileOutputStream cannot create it.
		file.getParentFile().mkdirs();
		String[] entries = { "sounds/jump.ogg", "levels/one.dat" };
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
		{
			for (String entry : entries)
			{
				zip.putNextEntry(new ZipEntry(entry));
				zip.write(("bytes of " + entry).getBytes());
			}
		}
		
		ContentResolver resolver = app.getContentResolver();
		for (String entry : entries)
		{
			try (InputStream in = resolver.openInputStream(uri(entry)))
			{
				assertEquals("bytes of " + entry, new String(in.readAllBytes()));
			}
		}
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri("levels/two.dat")));
		file.delete();
		// The same entry that was served above now fails, so the provider does not keep serving it
		// once the file is gone.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri(entries[0])));
	}
}
