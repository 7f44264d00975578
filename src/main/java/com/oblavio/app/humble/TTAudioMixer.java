package com.oblavio.app.humble;

// wraps the background audio thread which feeds the audio track
public class TTAudioMixer 
{
	private boolean m_bPaused;
	
	private TTAudioThread m_audioThread;
	
	/**
	 * Pause and Stop both end playback in the audio thread; Resume restarts it.
	 */
	public void Pause() {
		m_bPaused = true;
		if( m_audioThread != null ) {
			m_audioThread.Pause(); // pause the audio thread
		}
	}
	
	public void Stop() {
		m_bPaused = true;
		if( m_audioThread != null ) {
			m_audioThread.Stop(); // stop the audio thread
		}
	}
	
	public void Destroy() {
		m_bPaused = true;
		if( m_audioThread != null ) {
			m_audioThread.Destroy(); // destroy the audio thread
			// Once the thread is dropped, later Pause, Stop and Resume calls do nothing.
			m_audioThread = null;
		}
	}
	
	public void Resume() {
		m_bPaused = false;
		if( m_audioThread != null ) {
			m_audioThread.Resume(); // resume the audio thread
		}
	}
	
	// constructor
	public TTAudioMixer()
	{
		// create audio thread
		m_audioThread = new TTAudioThread();
		
		// must call start
		m_audioThread.start();
		
		m_bPaused = false;
	}
}
