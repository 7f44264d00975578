package com.oblavio.app.humble;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the calls that the engine stand-in has written to the test JVM's stderr, which the build
 * keeps in the file that the engine.log property names.
 */
final class Engine
{
	private static final String LOG = System.getProperty("engine.log");
	
	private long m_nStart;
	
	/** Starts watching from now on. */
	Engine() throws IOException
	{
		try (RandomAccessFile log = new RandomAccessFile(LOG, "r"))
		{
			m_nStart = log.length();
		}
	}
	
	/** The calls made since this was created, one line each. */
	List<String> calls() throws IOException
	{
		try (RandomAccessFile log = new RandomAccessFile(LOG, "r"))
		{
			byte[] bytes = new byte[(int)(log.length() - m_nStart)];
			log.seek(m_nStart);
			log.readFully(bytes);
			String text = new String(bytes);
			return text.isEmpty() ? List.of() : Arrays.asList(text.split("\n"));
		}
	}
}
