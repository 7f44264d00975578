/*
 * Stand-in for Google's expansion zip file library (APEZProvider), which no registry serves. It
 * serves, for content://<getAuthority()>/<path>, the bytes of the entry <path> in the app's main
 * expansion file, read only.
 */
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class APEZProvider extends ContentProvider
{
	public abstract String getAuthority();
	
	@Override
	public boolean onCreate()
	{
		return true;
	}
	
	/**
	 * The entry's bytes are copied to a file that is unlinked once open, so the descriptor holds
	 * just that entry.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		if (!getAuthority().equals(uri.getAuthority()))
			throw new FileNotFoundException(uri.toString());
		Context c = getContext();
		String path = uri.getPath().substring(1);
		File entryFile = null;
		try (ZipFile zip = new ZipFile(expansionFile(c)))
		{
			ZipEntry entry = zip.getEntry(path);
			if (entry == null)
				throw new FileNotFoundException(uri.toString());
			entryFile = File.createTempFile("apez", null, c.getCacheDir());
			try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(entryFile))
			{
				in.transferTo(out);
			}
			return ParcelFileDescriptor.open(entryFile, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		catch (IOException | PackageManager.NameNotFoundException e)
		{
			throw new FileNotFoundException(uri + ": " + e);
		}
		finally
		{
			if (entryFile != null)
				entryFile.delete();
		}
	}
	
	/**
	 * Only the main file for the installed version code is opened, while the library's provider
	 * also reads the patch expansion file.
	 */
	private static File expansionFile(Context c) throws PackageManager.NameNotFoundException
	{
		int versionCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		return new File(Helpers.generateSaveFileName(c, Helpers.getExpansionAPKFileName(c, true, versionCode)));
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Gives null, unlike the library, which answers with a cursor listing the expansion file's
		// entries.
		return null;
	}
	
	@Override
	public String getType(Uri uri)
	{
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
