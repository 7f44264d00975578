/*
 * Drives the native game engine from the GLSurfaceView callbacks and bridges its requests to
 * Android services. The constructor fixes locale, screen size and device identity and hands the ID
 * to native code; surface callbacks then initialize, resize and draw native state. Pause, resume
 * and focus flags are set from outside and read in onDrawFrame, which renders only while focused
 * and unpaused and restarts audio after a frame delay. Keyboard, browser, connectivity and Google
 * Play helpers post their work to the Main activity with runOnUiThread, and connectivity results
 * go back through native callbacks.
 */
package com.oblavio.app.humble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GERenderer implements GLSurfaceView.Renderer
{	
    private Context 	m_context = null;             

    /**
     * Roll, pitch and yaw in that order, filled by SetRPY and copied out by GetRPY.
     */
    private float[] 	m_fRPY = new float[3];	
    /**
     * Accelerometer vector remapped to the current display rotation by SetAccelerometer.
     */
    private float[] 	m_fAccel = new float[3];	
    private int 		m_nPressesToProcess = 0;

    private String 		m_strAPKPath = "";
    
    /**
     * Focus and pause gate onDrawFrame; m_bResume and m_nResumeCounter delay the audio restart
     * after a resume or focus gain.
     */
    private boolean 	m_bHasFocus = true;
    private boolean 	m_bPaused = false;
    private boolean 	m_bResume = false;
    private int 		m_nResumeCounter = 0;

    /**
     * Holds the numbers-only request from showKeyboard for the UI-thread runnable that opens the
     * keyboard.
     */
    private boolean     m_bNumbersOnlyKeyboard = false;
	
	/**
	 * Two-letter language code passed to nativeInit, limited to en, fr, de, it or es.
	 */
	private String 		m_strLocale = "en";
	
	private int			m_nScreenWidth;
	private int			m_nScreenHeight;
	/**
	 * Starts at ROTATION_0 and selects the axis mapping in SetAccelerometer.
	 */
	public int			m_DisplayRotation;

	private String 		m_strDeviceID;
	private String 		m_strDeviceModel;

	private TTAudioMixer m_AudioMixer;
	
    public GERenderer(Context context, int nWidth, int nHeight) 
    {      
        super();

    	m_context = context;
    	m_nScreenWidth = nWidth;
    	m_nScreenHeight = nHeight;
    	m_DisplayRotation = Surface.ROTATION_0;
 
    	m_strLocale = Locale.getDefault().getLanguage();
    	// Any other language falls back to English, e.g. a locale reporting "pt" ends up as "en".
    	if (        !m_strLocale.equals("en") 
		    		 && !m_strLocale.equals("fr") 
		    		 && !m_strLocale.equals("de") 
		    		 && !m_strLocale.equals("it") 
		    		 && !m_strLocale.equals("es") )
    	{
            m_strLocale = "en";		
    	}
 
    	// The device ID and model reach native code here, before nativeInit, which runs later in
    	// onSurfaceCreated.
    	m_strDeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	m_strDeviceModel = android.os.Build.MODEL;

    	nativeSetDeviceID(m_strDeviceID, m_strDeviceModel);

		GELog.d("GERenderer being recreated! -> creating audiomixer");

		m_AudioMixer = new TTAudioMixer();
    }
	
	public void OnPause()
	{
		GELog.d("ON PAUSE ################");
		m_bPaused = true;
		// Clearing m_bResume stops a countdown in progress from restarting audio after the pause.
		m_bResume = false;

		if (m_AudioMixer != null)
		{
			GELog.d("PAUSE AUDIO ################");
			m_AudioMixer.Pause();
		}

        nativePause();
	}
	
	public void OnResume()
	{
		GELog.d("ON RESUME ################");
		m_bPaused = false;
 
		// Without focus the countdown waits; SetFocus(true) starts it later if still unpaused.
		if (m_bHasFocus)
		{
			GELog.d("SET RESUME ################");
			m_bResume = true;
			m_nResumeCounter = 0;
		}

		if (m_context == null)
			GELog.d("m_context is null!!");
	}
	
	public int OnBack()
	{
		nativeBackPressed();
		
		return 0;
    }

	public void SetFocus(boolean bFocus)
	{
		GELog.d("SET FOCUS " + bFocus + " ################");
		m_bHasFocus = bFocus;
 
		// Needs both focus and the unpaused state, like OnResume, so whichever of the two events
		// arrives last starts the countdown.
		if (m_bHasFocus && !m_bPaused)
		{
			GELog.d("SET RESUME ################");
			m_bResume = true;
			m_nResumeCounter = 0;
		}
	}
	
	public void Destroy()
	{
		nativeDone();
	}

    public void SetAccelerometer( float fX, float fY, float fZ )
    {
        // Maps device axes to screen axes, e.g. at ROTATION_90 the input (1, 2, 3) becomes (2, -1,
        // -3); z is negated in all four cases, and an unknown rotation keeps the previous values.
        switch (m_DisplayRotation)
        {
            case Surface.ROTATION_0:
                m_fAccel[0] = -fX;
                m_fAccel[1] = -fY;
                m_fAccel[2] = -fZ;
                break;
            case Surface.ROTATION_90:
                m_fAccel[0] = fY;
                m_fAccel[1] = -fX;
                m_fAccel[2] = -fZ;
                break;
            case Surface.ROTATION_180:
                m_fAccel[0] = fX;
                m_fAccel[1] = fY;
                m_fAccel[2] = -fZ;
                break;
            case Surface.ROTATION_270:
                m_fAccel[0] = -fY;
                m_fAccel[1] = fX;
                m_fAccel[2] = -fZ;
                break;
            default:
                break;
        }
    }
 
	
	public void SetRPY(float fRoll, float fPitch, float fYaw)
	{
		m_fRPY[0] = fRoll;
		m_fRPY[1] = fPitch;
		m_fRPY[2] = fYaw;
	}
	
	public void GetRPY(float[] fRPY)
	{
		// Copies exactly three values, so the caller's array must hold at least three or arraycopy
		// throws.
		System.arraycopy(m_fRPY, 0, fRPY, 0, 3);
	}

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {		
    	GELog.d("onSurfaceCreated");
        // Gets the size given to the constructor, not the surface size; nativeRestoreGL follows on
        // every surface creation, including after the GL context is recreated.
        nativeInit(m_strLocale, m_nScreenWidth, m_nScreenHeight);
    	
        nativeRestoreGL();
    }
   
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
    	GELog.d("onSurfaceChanged");
        // Passes the actual surface size; the stored screen width and height are not updated.
        nativeResize(w, h);
    }

    public void onDrawFrame(GL10 gl)
    {
		if (m_bHasFocus)
		{
			if (!m_bPaused)
			{
				// audio is resumed only after a number of frames have been drawn
				if (m_bResume)
				{
					m_nResumeCounter++;
					// The counter is reset to 0 on resume, so audio restarts on the 101st drawn
					// frame, once it exceeds 100.
					if (m_nResumeCounter > 100)
					{
						m_bResume = false;

						if (m_AudioMixer != null)
						{
							m_AudioMixer.Resume();
						}
					}
				}

                // Requires m_context to be the Main activity; this call runs on every rendered
                // frame before keyboard handling and rendering.
                Main mainActivity = (Main)m_context;
                mainActivity.GooglePlaySignOut();
 
				nativeHandleKeyboard();
				nativeRender();
			}
		}
	}
    
    public int GetScreenWidth()
    {
    	return m_nScreenWidth;
    }
    
    public int GetScreenHeight()
    {
    	return m_nScreenHeight;
    }
    
    long FileSize(String strFilename)
    {
    	// Takes the length from the asset's file descriptor; openFd fails on compressed assets, so
    	// those, like missing ones, report 0.
    	AssetManager assman = m_context.getAssets();
		long  length = 0;	
		
		try 
		{		
			AssetFileDescriptor assdesc = assman.openFd(strFilename);			  

			length = assdesc.getLength();
			assdesc.close();
		} 
		catch (IOException e)
		{	
		  return 0;
		}
		
		return length;
    }
	
    int LoadFile(String strFilename, byte[] data)
    {
    	AssetManager assman = m_context.getAssets();
		int  bytesread = 0;
		InputStream instr = null;		
		
		try 
		{
			instr = assman.open(strFilename, AssetManager.ACCESS_BUFFER);
			// A single read may return fewer bytes than data can hold; the caller gets that count,
			// -1 for an empty asset, or 0 if opening fails.
			bytesread = instr.read(data);
			instr.close();
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();

		}	
	
		return bytesread;
    }
    
    public String GetAPKPath()
    {
    	PackageManager packMgmr = m_context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        
        try 
        {
            // Looks up the package named after this class's Java package, so the two must match; a
            // failed lookup aborts with a RuntimeException.
            applicationInfo = packMgmr.getApplicationInfo(getClass().getPackage().getName(), 0);
        } 
        catch (final PackageManager.NameNotFoundException e)
        {
        	e.printStackTrace();

            throw new RuntimeException("Unable to locate assets, aborting...");
        }  
        
        // Caches the APK path in m_strAPKPath as well as returning it.
        m_strAPKPath = applicationInfo.sourceDir;
        
        return m_strAPKPath;
    }
 
    public String GetExpansionPath()
    {
    	// Builds the obb path under external storage from a fixed file name; with expansion
    	// disabled the result is the empty string.
    	if (Main.ENABLE_APK_EXPANSION == 1)
    	{
    		return Environment.getExternalStorageDirectory() + "/Android/obb/com.oblavio.app.humble/main.4.com.oblavio.app.humble.obb";
    	}
    	else
    	{
    		return "";
    	}
    }

    public String GetPatchPath()
    {
        return "";
    }

    public String GetSDCardPath()
    {
        // Both this and GetAppPath return the app's internal files directory.
        GELog.d("GetSDCardPath() -> " + m_context.getFilesDir().toString());

        return m_context.getFilesDir().toString();
    }
 
    public String GetAppPath()
    {
        return m_context.getFilesDir().toString();
    }

	public void LaunchBrowser(String url) 
	{
	    Uri uriUrl = Uri.parse(url);
	    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
	    
	    // Throws if no activity can handle the URI.
	    m_context.startActivity(launchBrowser);
	}	

	public void OnInput(int nCmd, int nButton, float fX, float fY, float fPressure)
	{
		nativeOnInput(nCmd, nButton, fX, fY, fPressure);
	}

	public void hideKeyboard() 
	{
		Main mainActivity = (Main)m_context;

        // Posted to the UI thread because views may only be changed there.
        mainActivity.runOnUiThread(new Runnable()
        {
              public void run()
              {
            	  Main mainActivity = (Main)m_context;
            	  
            	  mainActivity.HideKeyboard();
              }
        });
	}

	public void showKeyboard(final String strText, final boolean bNumbersOnly) 
	{
		Main mainActivity = (Main)m_context;
        m_bNumbersOnlyKeyboard = bNumbersOnly;

        mainActivity.runOnUiThread(new Runnable()
        {
              public void run()
              {
           	   	  Main mainActivity = (Main)m_context;

           	   	  // The view is made visible and filled before focus is requested and the keyboard
           	   	  // shown.
           	   	  Main.m_KeyboardView.setVisibility(View.VISIBLE);
            	      
                  Main.m_KeyboardView.setText(strText);
                  Main.m_KeyboardView.selectAll();
                  Main.m_KeyboardView.requestFocus();
  
                  mainActivity.ShowKeyboard(m_bNumbersOnlyKeyboard);
              }
        });
	}

	private void exitGame()
	{
		// Audio is destroyed before the activity is closed.
		m_AudioMixer.Destroy();

		Main mainActivity = (Main)m_context;
		mainActivity.close();
	}
	
	private boolean isConnected()
	{
		ConnectivityManager connectManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean bConnected = false;
		
		// Either mobile or Wi-Fi in CONNECTED state counts; a null NetworkInfo, for a network type
		// the device lacks, counts as not connected.
		NetworkInfo mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) 
		{
			bConnected = true;
		}
		else if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
		{    
			bConnected = true;
		}
		
		return bConnected;
	}
	
	/**
	 * Returns nothing; the result reaches nativeIsWiFiConnected later, from the UI thread.
	 */
	private void isWiFiConnected()
	{
		((Activity) m_context).runOnUiThread(new Runnable() {
			public void run() 
			{
				ConnectivityManager connectManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				boolean bConnected = false;
				
				NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
				{    
					bConnected = true;
				}		
				
				nativeIsWiFiConnected(bConnected);
			}
		});
	}
	
	/**
	 * Same test as isConnected, but run on the UI thread and reported through
	 * nativeIsInternetConnected instead of returned.
	 */
	private void isInternetConnected()
	{
		((Activity) m_context).runOnUiThread(new Runnable() {
			public void run() 
			{
				ConnectivityManager connectManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				boolean bConnected = false;
				
				NetworkInfo mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
				NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) 
				{
					bConnected = true;
				}
				else if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
				{    
					bConnected = true;
				}						
				
				nativeIsInternetConnected(bConnected);				
			}
		});
	}

	public void launchDashboard()
	{
		Main mainActivity = (Main)m_context;
		
		mainActivity.runOnUiThread(new Runnable() {
			public void run() 
			{
				Main mainActivity = (Main)m_context;
				// The three callers pass 0, 1 and 2 to GooglePlayAction.
				mainActivity.GooglePlayAction(0);
			}
		});		
	}

	private void scoreloopLeaderboards()
	{
		Main mainActivity = (Main)m_context;
		
		mainActivity.runOnUiThread(new Runnable() {
			public void run() 
			{
				Main mainActivity = (Main)m_context;
				mainActivity.GooglePlayAction(1);
			}
		});		
		

	}

	private void scoreloopAchievements()
	{
		Main mainActivity = (Main)m_context;

		mainActivity.runOnUiThread(new Runnable() {
			public void run() 
			{
				Main mainActivity = (Main)m_context;
				mainActivity.GooglePlayAction(2);
			}
		});		
	}

	private void scoreloopHello()
	{
		Main mainActivity = (Main)m_context;
		
		mainActivity.runOnUiThread(new Runnable() {
			public void run() 
			{
				Main mainActivity = (Main)m_context;
				mainActivity.GooglePlayHello();
			}
		});		
	}

	private void unlockAchievement(String strID)
	{
        Main mainActivity = (Main)m_context;
		// Copied into a final local so the anonymous runnable can capture it.
		final String strCopy = strID;

        mainActivity.runOnUiThread(new Runnable()
        {
              public void run()
              {
                  Main mainActivity = (Main)m_context;
                  mainActivity.GooglePlayUnlockAchievement(strCopy);
              }
        });
	}

	private void setScoreForLeaderboard(int nScore, int nLevel)
	{
        // nLevel indexes these twelve entries, so valid levels are 0 to 11; any other value throws
        // inside the UI-thread runnable, not in the caller.
        final String GooglePlayLeaderboards[] = new String[]{
            "CgkIsPW6lZ0CEAIQGg",
            "CgkIsPW6lZ0CEAIQGw",
            "CgkIsPW6lZ0CEAIQHA",
            "CgkIsPW6lZ0CEAIQHQ",
            "CgkIsPW6lZ0CEAIQHg",
            "CgkIsPW6lZ0CEAIQIA",
            "CgkIsPW6lZ0CEAIQIQ",
            "CgkIsPW6lZ0CEAIQIg",
            "CgkIsPW6lZ0CEAIQIw",
            "CgkIsPW6lZ0CEAIQJA",
            "CgkIsPW6lZ0CEAIQJQ",
            "CgkIsPW6lZ0CEAIQJg"
        };

        Main mainActivity = (Main)m_context;
        final int nLevelCopy = nLevel;
        final int nScoreCopy = nScore;

        mainActivity.runOnUiThread(new Runnable()
        {
              public void run()
              {
                  Main mainActivity = (Main)m_context;
                  mainActivity.GooglePlaySetLeaderboardScore(GooglePlayLeaderboards[nLevelCopy], nScoreCopy);
              }
        });
	}

    /**
     * The private natives are called only from this class, while GEKeyboardView also calls
     * nativeSetKeyboardText and nativeBackPressed.
     */
    private native void nativeInit(String strLocale, int nWidth, int nHeight);
    private native void nativeResize(int width, int height);
    private native void nativeRender();
    private native void nativeDone();
    private native void nativePause();
    private native void nativeRestoreGL();
    private native void nativeHandleKeyboard();

    public native void nativeSetDeviceID(String strDeviceID, String strDeviceModel);
    public native void nativeSetKeyboardText(String strText, boolean bGone, boolean bAnnounce);        
    public native void nativeOnInput(int nCmd, int nButton, float fX, float fY, float fPressure);  
    public native void nativeBackPressed(); 
	public native void nativeIsWiFiConnected(boolean bConnected);
	public native void nativeIsInternetConnected(boolean bConnected);
	public native void nativeGooglePlaySignIn(boolean bSignIn);
	public native void nativeGooglePlaySignOut();
}
