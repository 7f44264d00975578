package com.oblavio.app.humble;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

// streams natively mixed audio to an AudioTrack from a background thread
public class TTAudioThread extends Thread implements Handler.Callback // to use the Handler callback
{
	private int m_bufferSampleRate = 22050; 

	private int m_bufferChannels = AudioFormat.CHANNEL_OUT_MONO; 
	private int m_bufferEncoding = AudioFormat.ENCODING_PCM_16BIT;
	
	private int m_nNotificationPeriod;
	private int m_nBufferSize;
	
	private AudioTrack m_audioTrack = null;
	private byte[] m_aUncompressedMusic = null;
	
	private boolean m_bPlaying = false;
	
	public synchronized void AudioUpdate( int num_bytes_to_create ) 
	{
		if( m_audioTrack == null ) {
			return; // audio track not created
		}
		
		// fill the buffer with PCM data from the native mixer
		JAudioUpdate( m_aUncompressedMusic, num_bytes_to_create );
		
		// write the data to the audio track
		m_audioTrack.write(m_aUncompressedMusic, 0, num_bytes_to_create); 
	}
	
	public void Pause()
	{
		// stop the audio thread because pause was called
		Stop();
	}
	
	public void Stop()
	{
		// m_bPlaying is cleared before the track check, so Stop acts at most once per Resume.
		if( m_bPlaying == true ) {
			m_bPlaying = false;
			
			if( m_audioTrack == null ) {
				return; // audio track not created
			}
			
			// Two periods are half the buffer, e.g. a 4096-byte buffer gives 1024-byte periods and
			// 2048 bytes here.
			int extra_bytes = m_nNotificationPeriod*2; // two notification periods of extra sound
			
			// update the extra sound
			AudioUpdate( extra_bytes );
			
			// stop the audio track
			m_audioTrack.stop();
			
			// wait for stop to complete
			while( m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED ) {
				// keep waiting until its stopped //
			}
		}
	}
	
	public void Destroy()
	{
		// A full buffer is written first, then Stop adds two more periods if still playing.
		if( m_audioTrack != null ) 
		{
			// update a final buffer of sound
			AudioUpdate( m_nBufferSize );
				
			// stop the audio track
			Stop();
			
			// release and drop the audio track
			m_audioTrack.release();
			m_audioTrack = null;
		}
		
		shutdown();
	}
	
	public void Resume()
	{
		if( m_bPlaying == false ) {
			if( m_audioTrack == null ) {
				return; // audio track not created; run plays it once it is
			}
			
			// start playing
			m_bPlaying = true;
			
			// fill the buffer before playing
			AudioUpdate( m_nBufferSize );
				
			// start playback
			m_audioTrack.play();
		}
	}
	
	@Override
	public void run() 
	{
		// create a Handler thread to process messages
	    HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
	    handlerThread.start();
	    Looper looper = handlerThread.getLooper();
	    // Position callbacks are delivered on this looper, not on this thread.
	    Handler handler = new Handler(looper, this); // create Handler on the handler thread's looper
	    
		// get minimal required buffer size
	    m_nBufferSize = AudioTrack.getMinBufferSize(m_bufferSampleRate, m_bufferChannels, m_bufferEncoding);
	    
	    // notify every quarter of the buffer
	    m_nNotificationPeriod = (m_nBufferSize / 4);

	    // create audio track
	    m_audioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, 
									   m_bufferSampleRate, 
									   m_bufferChannels,
									   m_bufferEncoding,
									   m_nBufferSize,
									   AudioTrack.MODE_STREAM );
	    
	    // create audio buffer
	    m_audioTrack.setPositionNotificationPeriod(m_nNotificationPeriod);
	    // Sized to the largest request, m_nBufferSize; every AudioUpdate count must stay within
	    // this length.
	    m_aUncompressedMusic = new byte[m_nBufferSize];	 
	    
	    // notification for fill buffer
	    m_audioTrack.setPlaybackPositionUpdateListener( new AudioTrack.OnPlaybackPositionUpdateListener() {
			
			// called every notification period asking us to refill the buffer
			public void onPeriodicNotification(AudioTrack audioTrack) {
				try {
					// Runs on the handler thread; each notification refills two periods, half the
					// buffer, and any exception is swallowed so it never reaches the looper.
					AudioUpdate( m_nNotificationPeriod * 2 );
				} catch( Exception e ) {
					
				}
				
			}
			
			// no markers are used
			public void onMarkerReached(AudioTrack audioTrack) {
				
			}
	    }, handler );
	    
		// start playback
		Resume();
	    
		// Keeps this thread alive while audio runs; shutdown clears running and notifies to end
		// it.
		while( running )
		{
			synchronized(mutex){
	            try {
	                // sleep until shutdown() wakes the thread, unless it already ran
	                if( running ) mutex.wait();
	            }
	            catch(InterruptedException ie){
	            }
	        }
		}
		
		// terminate the Handler thread
		handlerThread.quit();
	}
	
	private boolean running = true;
	
	// a request to end the thread
	public void shutdown() 
	{
		// Cleared before notifyAll so the woken loop sees false and exits.
		synchronized(mutex){
            running = false;
            mutex.notifyAll();
		}
	}
	
	private final Object mutex = new Object();
	
	// fills the buffer with audio data from the native mixer
	private native void JAudioUpdate( byte[] buffer, int num_bytes_to_create );

	@Override
	public boolean handleMessage(Message msg) {
		// messages are not handled
		return false;
	}
}
