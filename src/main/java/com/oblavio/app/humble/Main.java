/*
 * Hosts a native game as an Android activity: onCreate picks one of four start-up paths from
 * ENABLE_LICENSE_SERVER (none, Google Play licensing, Zirconia, or a broadcast authorization
 * check), and each grants access by reaching LaunchGame or refuses it by showing a dialog built in
 * onCreateDialog. When ENABLE_APK_EXPANSION is 1, the no-licensing and licensing-callback paths
 * first pass through ExpansionFileDownload, which may swap in a download screen and defer
 * LaunchGame until onDownloadStateChanged reports completion. LaunchGame builds the GL surface and
 * keyboard overlay into the static m_Views layout, and the lifecycle, key, keyboard and Google
 * Play methods then forward to those views. close tears the views down and ends the process.
 */
package com.oblavio.app.humble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.samsung.zirconia.LicenseCheckListener;
import com.samsung.zirconia.Zirconia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The static view fields stay null until LaunchGame's runnable sets them, and ShowKeyboard,
 * HideKeyboard, onAchievementsLoaded and GooglePlaySignOut dereference them without a check, so
 * those methods require the game to have launched.
 */
public class Main extends BaseGameActivity  implements IDownloaderClient, OnAchievementUpdatedListener, OnAchievementsLoadedListener
{
	/**
	 * Handed to the LicenseChecker only in case 1 of onCreate; the other start-up paths never read
	 * it.
	 */
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	
	public static final String	TagFilterID = "DEBUG";
	
	/**
	 * Runs once when the class is initialized, which happens before onCreate, so the native
	 * library is loaded before any view or renderer is built.
	 */
	static 
	{
        System.loadLibrary("WormsAndroid");
    }
	
	/**
	 * Read once in onCreate's switch; any value other than 1, 2 or 3 falls to the default branch,
	 * the same as 0.
	 */
	public static int							ENABLE_LICENSE_SERVER = 0;	// 0 is none, 1 is google play licensing, 2 is Samsung Zirconia licensing and 3 is Barnes & Noble NOOK authorization
	/**
	 * Only the value 1 turns the download on; it is tested in onCreate's default branch and in
	 * marketValidationFinished, while the case 3 receiver and startBNAuth call LaunchGame directly
	 * without testing it.
	 */
	public static int							ENABLE_APK_EXPANSION = 0;	// if 1 is in use then the main OBB is downloaded in the background, 0 to disable
	public static RelativeLayout			    m_Views = null;
	public static GEGLSurfaceView	            m_GLView = null;
	public static GEKeyboardView                m_KeyboardView = null;
	
	/**
	 * Filled in onCreate and read in LaunchGame, where its pixel width and height size the GL
	 * surface.
	 */
	private DisplayMetrics						m_metrics = new DisplayMetrics();
	private LicenseCheckerCallback 				m_LicenseCheckerCallback = null;
	private LicenseChecker 						m_Checker = null;
	/**
	 * Created in onCreate for cases 1 and 2 only, on the main thread, so Runnables posted to it
	 * from license callback threads run on that thread.
	 */
	private Handler 							m_Handler;
	private Zirconia 							m_Zirconia = null;
	private MyLicenseCheckListener 				m_LicenseCheckListener = null;
	/**
	 * Counts Zirconia error 11 results: the first one (level 0) shows the retry dialog and raises
	 * it to 1, a later one shows the unlicensed dialog, and a valid result resets it to 0.
	 */
	private int									m_nZirconiaCheckLevel = 0;
	/**
	 * Set when dialog 1 or 999 is built; onStop uses it to finish the activity when the game view
	 * was never created.
	 */
	private boolean 							m_bShowingUnlicensedDialog = false;
	/**
	 * Set only at the end of LaunchGame's runnable; the back key reads it to decide whether to
	 * send the task to the background.
	 */
	private boolean 							m_bInitialized = false;
    
	/**
	 * RC_UNUSED is the request code for the leaderboard and achievement screens started in
	 * GooglePlayAction; no onActivityResult here reads it.
	 */
	final int RC_RESOLVE = 5000; final int RC_UNUSED = 5001;
	/**
	 * False from the moment GooglePlayAction starts a user sign-in until onAchievementsLoaded
	 * reports it to native code, then set back to true so later sign-ins count as automatic.
	 */
	private boolean 							m_bGooglePlayAutoSignIn = true;
	/**
	 * Set in onSignInSucceeded; GooglePlaySignOut clears it once the games client no longer
	 * reports a sign-in.
	 */
	private boolean 							m_bGooglePlayIsSignedIn = false;
	private int									m_nFramesSinceSignIn = -1;
	
    @Override
    public void onAchievementUpdated(int statusCode, String achievementId)
    {
    	// Receives the outcome of unlockAchievementImmediate, which passes Main.this as its
    	// listener; the result is only logged.
    	GELog.d("W2A:JAVA","onAchievementUpdated: " + statusCode + "; " + achievementId);
    }
    @Override
    public void onAchievementsLoaded( int statusCode, AchievementBuffer buffer) 
    {
    	// Reached after onSignInSucceeded asks for the achievement list, so this is where native
    	// code is told of the sign-in, with a flag that is false when the user started it through
    	// GooglePlayAction.
    	GELog.d("W2A:JAVA","onAchievementsLoaded: " + statusCode + "; " + buffer);
    	GELog.d("W2A:JAVA","onAchievementsLoaded: Calling nativeGooglePlaySignIn");
		m_GLView.GetRenderer().nativeGooglePlaySignIn(m_bGooglePlayAutoSignIn);
		m_bGooglePlayAutoSignIn = true;
		// Releases the loaded achievement data; nothing here reads the buffer, so it only serves
		// as the sign-in completion signal.
		buffer.close();
	}
    /**
     * Action 1 opens all leaderboards and 2 opens achievements; other values do nothing. When not
     * signed in, the action itself is dropped and only a sign-in starts, so the caller has to
     * request the action again after sign-in.
     */
    public void GooglePlayAction(int action)
    {
    	GELog.d("W2A:JAVA","GooglePlayAction() @@@@@@@@");
		if (!isSignedIn())
		{
			// Cleared before the sign-in starts so that onAchievementsLoaded passes false to
			// nativeGooglePlaySignIn for this user-started sign-in.
			m_bGooglePlayAutoSignIn = false;
			GELog.d("W2A:JAVA","GooglePlayAction: Not signed in, set Auto false --------");
			beginUserInitiatedSignIn();
		}
		else
		{
			GELog.d("W2A:JAVA","GooglePlayAction: Is signed in:" + action + " --------");
			switch (action)
			{
				case 1:
					startActivityForResult(getGamesClient().getAllLeaderboardsIntent(), RC_UNUSED);
					break;
				case 2:
					startActivityForResult(getGamesClient().getAchievementsIntent(), RC_UNUSED);
					break;
	
				default:
					break;
			}
		}
	}
	
    void achievementToast(String achievement) 
    {
        // Only show an achievement toast if not signed in to Google Play Services.
        if (!isSignedIn()) 
        {
            Toast.makeText(this, "Achievement Unlocked: " + achievement, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Acts only when the local flag still says signed in but the games client no longer does, so
     * native code hears of the sign-out once and repeated calls do nothing.
     */
    public final void GooglePlaySignOut()
	{
    	if (m_bGooglePlayIsSignedIn && !isSignedIn())
    	{
    		m_bGooglePlayIsSignedIn = false;
    		m_GLView.GetRenderer().nativeGooglePlaySignOut();
    	}
	}
    /**
     * strID serves twice: as the name of a string resource for the toast text and as the Google
     * Play achievement ID. Nothing happens when not signed in.
     */
    public final void GooglePlayUnlockAchievement(String strID)
	{
    	GELog.d("W2A:JAVA","GooglePlayUnlockAchievement: " + strID);
		
    	if (isSignedIn())
    	{
    		// A final copy is needed so the anonymous Runnable can capture the ID.
    		final String strID2 = strID;
    		this.runOnUiThread(new Runnable() 
    		{
    		    public void run() 
    		    {
    		    	GELog.d("W2A:JAVA","GooglePlayUnlockAchievement: is signed in");
    		    	// look up the achievement's string resource by its ID
    		    	int resID = getResources().getIdentifier(strID2, "string", getPackageName());
    		    	// getIdentifier returns 0 when no string resource has this name, and the
    		    	// getString calls below then fail.
    		    	GELog.d("W2A:JAVA","GooglePlayUnlockAchievement: got res id: " + resID);
    		    	GELog.d("W2A:JAVA","GooglePlayUnlockAchievement: String from ID: " + getString(resID));
    		    	achievementToast(getString(resID));
                    // Main.this is passed as the listener, so the result reaches
                    // onAchievementUpdated.
                    getGamesClient().unlockAchievementImmediate(Main.this, strID2); 
                    GELog.d("W2A:JAVA","GooglePlayUnlockAchievement: unlocked achievement!" + strID2);
    		    
    		    }
    		});
    	}
	}
    public final void GooglePlaySetLeaderboardScore(String strID, int nScore)
	{
    	// Scores submitted while not signed in are dropped and not queued.
    	if (isSignedIn())
    		getGamesClient().submitScore(strID, nScore);
	}
    
	public final void GooglePlayHello()
	{
		// Starts a games-client connection without the user-initiated flow, so
		// m_bGooglePlayAutoSignIn keeps its true value and a resulting sign-in counts as
		// automatic.
		if(!isSignedIn())
		{
			GELog.d("W2A:JAVA","Connecting games client --------");
			getGamesClient().connect();
		}
	}
	
    public void onSignInFailed() 
    {
    	// Only logs; m_bGooglePlayAutoSignIn stays false after a failed user sign-in until a later
    	// onAchievementsLoaded resets it.
    	GELog.d("W2A:JAVA","onSignInFailed @@@@@@@@");
    }

    public void onSignInSucceeded() 
    {
    	GELog.d("W2A:JAVA","onSignInSucceeded @@@@@@@@: " + m_bGooglePlayAutoSignIn);
    	// Loading achievements with this as the listener chains to onAchievementsLoaded, which
    	// tells native code about the sign-in.
    	m_bGooglePlayIsSignedIn = true;
    	getGamesClient().loadAchievements(this);
    }
    
	public void ShowKeyboard(boolean bNumbersOnly)
    {
		GELog.d("MSC:JAVA", "ShowKeyboard()");
		// Numbers-only input gets the numeric class; otherwise a multi-line IME flag is set as the
		// whole input type.
		if (bNumbersOnly)
			m_KeyboardView.setInputType(InputType.TYPE_CLASS_NUMBER);
		else 
			m_KeyboardView.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);

		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the soft keyboard up until it is hidden explicitly, which HideKeyboard
        // does with the view's window token.
        im.showSoftInput(m_KeyboardView, InputMethodManager.SHOW_FORCED);
    	
    	// The overlay starts INVISIBLE from LaunchGame and is only made visible here; HideKeyboard
    	// sets it to GONE.
    	m_KeyboardView.setVisibility(View.VISIBLE);
    }
    
    public void HideKeyboard()
    {
    	GELog.d("MSC:JAVA", "Main.HideKeyboard()");
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the IME through the overlay's window token and then removes the overlay from
        // layout.
        im.hideSoftInputFromWindow(m_KeyboardView.getWindowToken(), 0);
        m_KeyboardView.setVisibility(View.GONE);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        GELog.d("OnCreate");
        m_bActivityCreated = true;
        GELog.d("Main:onCreate");

        // Stored statically so startBNAuth and the broadcast receiver can pass the activity to
        // LaunchGame.
        App = this;
		
		//status bar hide
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//screen on always
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//get metrics of the current display
		getWindowManager().getDefaultDisplay().getMetrics(m_metrics);

		// Each branch ends by launching the game, starting the expansion download, or starting an
		// asynchronous check whose callback later continues through marketValidationFinished,
		// LaunchGame or a dialog.
		switch(ENABLE_LICENSE_SERVER)
		{
			case 1:
				{// Launch the game when the client has been validated by the Android Market
					// The Google Play licensing check result arrives on another thread in
					// MyLicenseCheckerCallback, which either continues through
					// marketValidationFinished or shows dialog 1 or 999.
					GELog.d("ENABLE_LICENSE_SERVER=1");
					
					//get handle to the main thread as LaunchGame method cannot be run by licensing thread
					m_Handler = new Handler();
					
					//create the LicenseCheckerCallback
			         // Try to use more data here. ANDROID_ID is a single point of attack.
			         String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			         // Library calls this when it's done.
			         m_LicenseCheckerCallback = new MyLicenseCheckerCallback(this);
			         // Construct the LicenseChecker with a policy.
			         m_Checker = new LicenseChecker(
			             this, new ServerManagedPolicy(this,
			                 new AESObfuscator(SALT, getPackageName(), deviceId)),
			                 BASE64_PUBLIC_KEY);
			         // checkAccess returns at once; the game is not launched on this path until
			         // the callback allows access.
			         m_Checker.checkAccess(m_LicenseCheckerCallback);
			         break;
				} 
			case 2:
				{
					GELog.d("ENABLE_LICENSE_SERVER=2");
					
					//get handle to the main thread as LaunchGame method cannot be run by licensing thread
					m_Handler = new Handler();
					
					// Zirconia's result arrives in MyLicenseCheckListener, whose m_context must be
					// set before checkLicense so the listener can cast it to an Activity.
					m_Zirconia = new Zirconia(this);
			        m_Zirconia.doVariablesTest();
			        m_LicenseCheckListener = new MyLicenseCheckListener();
			        m_LicenseCheckListener.m_context = this;
			        m_Zirconia.setLicenseCheckListener(m_LicenseCheckListener);
		    	    m_Zirconia.checkLicense(true, true);
					m_Zirconia.doVariablesTest();
					break;
				}
			// Both 0 and any unlisted value land here; the game starts at once unless the
			// expansion file must be checked first.
			default:
			{// No licesing method in use

				if(ENABLE_APK_EXPANSION == 1)
				{
					ExpansionFileDownload();
				}
				else 
					LaunchGame(this);
				break;
			}
			// The last case, so it ends the switch without a break.
			case 3:
			{
				GELog.d("ENABLE_LICENSE_SERVER=3");
				// The response receiver is registered before startBNAuth sends the request
				// broadcast, so a reply is not missed.
				setupBNAuthCheckIntentReceiver();
				startBNAuth();
			}
		}
    }
	
    private static final byte[] SALT = new byte[] 
    { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    
    /**
     * Returns true for every key, so keys other than back and volume are consumed with no default
     * handling. Back goes to the GL view, and a result of 1 closes the app; before launch, an
     * uninitialised activity is sent to the background instead of finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	AudioManager audioman = (AudioManager) getSystemService(AUDIO_SERVICE);
    	
     	switch(keyCode)
     	{
	        case KeyEvent.KEYCODE_BACK:
	        	if (m_GLView != null)
	        	{
	        		int result = m_GLView.onBack();
	        		if (result == 1)
	        			close();
	        		// Leaves the switch at once so the m_bInitialized branch is only reached when
	        		// no GL view exists.
	        		break;
	        	}
	        	else if(!m_bInitialized)
	        	{
	        		moveTaskToBack(true);
	        	}
	        	break;
	        case KeyEvent.KEYCODE_VOLUME_UP:
	        	if(audioman!=null)
	        		audioman.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
	        	break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	        	if(audioman!=null)
	        		audioman.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
	        	break;
     	}
     	
        return true;
    }

	/**
	 * Called from license-checker threads. The expansion path is moved to the UI thread because it
	 * may build views, and the launch path is posted through m_Handler, which onCreate creates
	 * only for cases 1 and 2.
	 */
	private void marketValidationFinished(final Activity context)
	{
		GELog.d("marketValidationFinished()");
		if(ENABLE_APK_EXPANSION == 1)
		{
			this.runOnUiThread(new Runnable() //runs immediately if already on UI thread
			{
			    public void run()
			    {
			    	ExpansionFileDownload();	
			    }
			});
			
		}
		else
		{ 
			m_Handler.post(new Runnable() 
			{
				public void run()
				{
					LaunchGame(context);
				}
			});
		}
	}
	
	/**
	 * When the file is already present, no download is needed, or the package lookup fails,
	 * control falls through to LaunchGame. When a download starts, the method returns early and
	 * LaunchGame waits for onDownloadStateChanged to report STATE_COMPLETED.
	 */
	private void ExpansionFileDownload()
    {
		GELog.d("ExpansionFileDownload()");
		if (!expansionFilesDelivered()) 
		{
        	try 
        	{
        		GELog.d("ExpansionFileDownload() -> Downloading Expansion");
                Intent launchIntent = Main.this.getIntent();
                // The notification intent reopens this activity with the action and categories of
                // the launch intent copied over, so it matches the intent that started the app.
                // CLEAR_TOP reuses an existing instance rather than stacking a new one.
                Intent intentToLaunchThisActivityFromNotification = new Intent(Main.this, Main.this.getClass());	
                intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

                if (launchIntent.getCategories() != null) 
                {
                    for (String category : launchIntent.getCategories()) 
                    {
                    	intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }

                // Build PendingIntent used to open this activity from Notification
                PendingIntent pendingIntent = PendingIntent.getActivity(Main.this,
                        0, intentToLaunchThisActivityFromNotification,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Request to start the download
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                        pendingIntent, GEDownloaderService.class);
 
                // Any result other than NO_DOWNLOAD_REQUIRED means the service has started a
                // download, so the progress screen replaces the content and the game launch is
                // deferred.
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) 
                {
                    // The DownloaderService has started downloading the files, 
                	//show progress
                	GELog.d("Expansion file download required, initialising UI.");
                	initializeDownloadUI();
                	return; 

                } else {  //nothing to download
                	 GELog.d("Expansion file download not required.");
                }

            } 
        	catch (PackageManager.NameNotFoundException e) 
            {
            	// Logs and falls through to LaunchGame even though no download was started.
            	GELog.d("Cannot find own package! MAYDAY!");
            	e.printStackTrace();
            }
        }
		else
		{
			GELog.d("ExpansionFileDownload() -> Already downloaded");
		}
		
		LaunchGame(this);	
    }
	
	private void LaunchGame(final Context context)
    {
		GELog.d("LaunchGame() @@@@@@@@");
        // The Runnable runs immediately when called on the UI thread and is queued otherwise, so
        // callers on license or broadcast threads are safe.
        this.runOnUiThread(new Runnable() //runs immediately if already on UI thread
        {
		    public void run() 
		    {
		    	m_GLView = new GEGLSurfaceView(context, m_metrics.widthPixels, m_metrics.heightPixels);	    	
				// The rotation is recorded on the renderer when the view is created, alongside the
				// pixel size from m_metrics.
				m_GLView.m_Renderer.m_DisplayRotation = getWindowManager().getDefaultDisplay().getRotation();
				// setSystemUiVisibility exists only from API 11, hence the version check before
				// dimming the system bars.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					m_GLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				
				m_KeyboardView = new GEKeyboardView(context, m_GLView);
				
				m_Views = new RelativeLayout(context);
				m_Views.addView(m_GLView);
				m_Views.addView(m_KeyboardView);
				// The keyboard overlay is added above the GL view but starts hidden until
				// ShowKeyboard.
				m_KeyboardView.setVisibility(View.INVISIBLE);
		        // Replaces whatever was shown before, including the download screen from
		        // initializeDownloadUI.
		        setContentView(m_Views);
		        m_bInitialized = true;
		    }
		});
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	// Lifecycle events can arrive before LaunchGame has built the view, so each forward is
    	// guarded by a null check.
    	if (m_GLView != null)
    		m_GLView.onResume();

	}
    
    @Override
    protected void onStop()
    {
    	// If no game view exists and a refusal dialog is up, leaving the activity finishes it
    	// rather than keeping the refused activity around.
    	if (m_GLView != null)
    		m_GLView.onStop();
    	else if (m_bShowingUnlicensedDialog)
			finish();
    	super.onStop();
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	if (m_GLView != null)
    		m_GLView.onPause();
    }
    
	@Override
    protected void onDestroy() 
	{
		GELog.d("Main::onDestroy()");
    	super.onDestroy();
    	// Each helper is released only if its start-up path created it: the license checker for
    	// case 1 and the downloader stub for a started download.
    	if(m_Checker != null)
    		m_Checker.onDestroy();
    	if(mDownloaderClientStub != null)
    		mDownloaderClientStub.disconnect(this);
    	
    	if (m_GLView != null)
		{
    		m_GLView.onDestroy();
	    	m_GLView = null; 
		}
    }

    public static Main App = null;
    
    /**
     * Runs on the UI thread: it removes and destroys the views, ignoring exceptions so a
     * half-built hierarchy cannot stop the exit, clears the statics, and ends the whole process
     * with System.exit rather than finishing the activity.
     */
    public void close() 
    {
      runOnUiThread(new Runnable() 
      {
        public void run() 
        {
        	GELog.d("close() -> m_Views.removeAllViews();");
          try 
          {
        	  m_Views.removeAllViews();
          } 
          catch (Exception e) 
          {
          }
        	GELog.d("close() -> m_GLView.onDestroy();");
        	try 
        	{
        		m_GLView.onDestroy();
        	} 
        	catch (Exception e) 
        	{
        	}
        	m_GLView = null;
        	m_KeyboardView = null;
        	m_Views = null;
        	GELog.d("close() -> System.exit(0);");
        	System.exit(0);
        }
      });
    }
    
    /**
     * Static, so once set in onCreate it stays true for the life of the process, across activity
     * instances.
     */
    private static boolean m_bActivityCreated = false;
    
    /**
     * A single main expansion file. Its version and exact byte length must match the uploaded
     * file, because a different size makes expansionFilesDelivered return false and triggers a
     * download.
     */
    private static final XAPKFile[] xAPKS = 
    {
        new XAPKFile
        (
            true, // true signifies a main file
            4, // the version of the APK that the file was uploaded against
             88632898// the length of the file in bytes
        ),
    };
  
    /**
     * Go through each of the APK Expansion files defined in the structure
     * above. For each file, check if it exists. A file does not exist if it
     * does not exist at all, OR if it is magically the wrong size.
     * <p>
     * For this application, we'll just assume that if the file exists and is
     * the proper size, that it is valid.
     * 
     * @return true if the files exist and are of the correct size, false
     *         otherwise.
     */
    boolean expansionFilesDelivered() 
    {
        // Returns false at the first file that is missing or of the wrong size; an empty array
        // would return true.
        for (XAPKFile xf : xAPKS) 
        {
        	String fileName = Helpers.getExpansionAPKFileName(this, 
        			xf.mIsMain, xf.mFileVersion);
            if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) 
            {
                return false;
            }
        }
        
        return true;
    }
  
    /**
     * Gets a stub for managing the client binding, and defines the callbacks
     * for during the connection process.
     */
    private IStub mDownloaderClientStub;
    
    // User Interface
    private IDownloaderService mRemoteService;
    
    /**
     * These UI references stay null until initializeDownloadUI, and the downloader callbacks that
     * use them only arrive after it connects the stub.
     */
    private ProgressBar mPB;
    private TextView mStatusText;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    private TextView mAverageSpeed;
    private TextView mTimeRemaining;
    private View mDashboard;
    private View mCellMessage;

    private Button mPauseButton;
    private Button mWiFiSettingsButton;

    /**
     * Tracks what the pause button currently offers; the click handler flips it immediately, and
     * later state callbacks overwrite it.
     */
    private boolean mStatePaused;
    /**
     * The last state shown; setState only rewrites the status text when a different state arrives.
     */
    private int mState;
    
    /**
     * Static so the launch on completion happens once per process, even if STATE_COMPLETED is
     * reported more than once.
     */
    private static boolean m_bDownloadCompleted = false;
    
    /**
     * The stub is created before the layout and connected last, and onServiceConnected then
     * supplies mRemoteService, which the button handlers need and which stays null until then.
     */
    private void initializeDownloadUI() 
    {
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, GEDownloaderService.class);
        setContentView(R.layout.main);

        mPB = (ProgressBar) findViewById(R.id.progressBar);
        mStatusText = (TextView) findViewById(R.id.statusText);
        mProgressFraction = (TextView) findViewById(R.id.progressAsFraction);
        mProgressPercent = (TextView) findViewById(R.id.progressAsPercentage);
        mAverageSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
        mTimeRemaining = (TextView) findViewById(R.id.progressTimeRemaining);
        mDashboard = findViewById(R.id.downloaderDashboard);
        mCellMessage = findViewById(R.id.approveCellular);
        mPauseButton = (Button) findViewById(R.id.pauseButton);
        mWiFiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);
        
        mPauseButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                if (mStatePaused) 
                {
                    mRemoteService.requestContinueDownload();
                } 
                else 
                {
                    mRemoteService.requestPauseDownload();
                }
                // The button is flipped at once without waiting for the service; the next
                // onDownloadStateChanged sets it from the real state.
                setButtonPausedState(!mStatePaused);
            }
        });
        
        mWiFiSettingsButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        
        Button resumeOnCell = (Button) findViewById(R.id.resumeOverCellular);
        
        resumeOnCell.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) 
            {
                // Allowing cellular must come before the continue request so the resumed download
                // is not paused again for lack of Wi-Fi.
                mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                mRemoteService.requestContinueDownload();
                mCellMessage.setVisibility(View.GONE);
            }
        });
        
        mDownloaderClientStub.connect(this);
    }
    
    
    @Override
    public void onServiceConnected(Messenger m) 
    {
        // Builds the service proxy from the messenger and hands back this client's messenger, so
        // state and progress callbacks start arriving.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }
    
    private void setState(int newState) 
    {
        if (mState != newState) 
        {
            mState = newState;
            // The service state code is turned into a display string by the downloader Helpers.
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }
    
    private void setButtonPausedState(boolean paused) 
    {
        mStatePaused = paused;
        int stringResourceID = paused ? R.string.text_button_resume : R.string.text_button_pause;
        mPauseButton.setText(stringResourceID);
    }
    
    @Override
    public void onDownloadStateChanged(int newState) 
    {
        // The status text is updated for every state. Each case then decides dashboard, cellular
        // prompt, pause state and indeterminate progress, which are applied together after the
        // switch.
        setState(newState);
        boolean showDashboard = true;
        boolean showCellMessage = false;
        boolean paused;
        boolean indeterminate;
        switch (newState) 
        {
            case IDownloaderClient.STATE_IDLE:
                // STATE_IDLE means the service is listening, so it's
                // safe to start making remote service calls.
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_CONNECTING:
            case IDownloaderClient.STATE_FETCHING_URL:
                showDashboard = true;
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                paused = false;
                showDashboard = true;
                indeterminate = false;
                break;
            // Completion leaves the download UI untouched and returns; LaunchGame's setContentView
            // replaces the download screen, guarded so it runs only once.
            case IDownloaderClient.STATE_COMPLETED:
                // we're done downloading. We don't need to do anything else
                if(!m_bDownloadCompleted)
                {
                	m_bDownloadCompleted = true; 
                	LaunchGame(this);
                }
                return;
            // Waiting for cellular permission hides the progress dashboard and shows the prompt
            // whose button allows cellular and resumes.
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellMessage = true;
                break;

            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            // Failure states hide the dashboard and show the button as paused; nothing here
            // retries the download or launches the game.
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;
            default:
                paused = true;
                indeterminate = true;
                showDashboard = true;
                
        }
        
        // Visibility is only set when it differs, avoiding needless layout passes on every state
        // change.
        int newDashboardVisibility = 
        		showDashboard ? View.VISIBLE : View.GONE;
       
        if (mDashboard.getVisibility() != newDashboardVisibility)
        	mDashboard.setVisibility(newDashboardVisibility);
        
        int cellMessageVisibility =
        			showCellMessage ? View.VISIBLE : View.GONE;
       
        if (mCellMessage.getVisibility() != cellMessageVisibility)
        	mCellMessage.setVisibility(cellMessageVisibility);
        
        mPB.setIndeterminate(indeterminate);
        setButtonPausedState(paused);
    }
    
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) 
    {
        mAverageSpeed.setText(getString(R.string.kilobytes_per_second,
                Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(getString(R.string.time_remaining,
                Helpers.getTimeRemaining(progress.mTimeRemaining)));
        
        // Byte counts are long, so both are shifted right by 8 (divided by 256) to fit the int
        // progress bar; for the 88632898-byte file the maximum becomes 346222.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses long arithmetic before dividing, e.g. 44316449 * 100 / 88632898 =
        // 50.
        mProgressPercent.setText(Long.toString(progress.mOverallProgress
                * 100 /
                progress.mOverallTotal) + "%");
        mProgressFraction.setText(Helpers.getDownloadProgressString
                (progress.mOverallProgress,
                        progress.mOverallTotal));
    }
    
    @Override
    protected Dialog onCreateDialog(int errCode) 
    {
        // Codes 1 and 999 are the unlicensed dialogs with different bodies, 2 is the Zirconia
        // connection retry, and any other code is treated as a string resource ID, as passed by
        // applicationError.
        AlertDialog.Builder alrtDialog = new AlertDialog.Builder(this);
        if(errCode == 1)
        {
        	m_bShowingUnlicensedDialog = true;
    	    alrtDialog.setTitle(R.string.unlicensed_dialog_title); 
    	    alrtDialog.setMessage(R.string.unlicensed_dialog_body);
        }
        else if(errCode == 999)
        {
        	m_bShowingUnlicensedDialog = true;
    	    alrtDialog.setTitle(R.string.unlicensed_dialog_title); 
    	    alrtDialog.setMessage(R.string.unlicensed_dialog_body_alt);
        }
        else if(errCode == 2)
        {
            alrtDialog.setTitle(R.string.connect_dialog_title); 
            alrtDialog.setMessage(R.string.connect_dialog_body);
        	alrtDialog.setPositiveButton(R.string.connect_button, new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int which)
    		    {
    				// force update the license
    				m_Zirconia.checkLicense(false, false);
    			}
    		});
        	alrtDialog.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() 
    		{
    			public void onClick(DialogInterface dialog, int which)
    		    {
    				finish();
    			}
    		});
        }
        else
        {
        	alrtDialog.setTitle(R.string.error_title);
        	alrtDialog.setMessage(getString(errCode));
        }
        // Every dialog except the retry one gets a quit button that finishes the activity; the
        // retry dialog defines its own two buttons.
        if(errCode != 2)
        {
        	alrtDialog.setPositiveButton(R.string.quit_button, new DialogInterface.OnClickListener() 
		    {
		    	public void onClick(DialogInterface dialog, int which) 
		    	{
		    		finish();
		    	}
		    });
        }
        // Back finishes the activity from any of these dialogs, so a refused start cannot be
        // dismissed back into the app.
        alrtDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
        {
	  		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	  		{
	  			boolean result = false;
	  			
	  			switch(keyCode)
	  			{
	    			case KeyEvent.KEYCODE_BACK:
	    				finish();
	    				result = true;
	    				break;
	  			}
	  			return result;
			}
    	});
        return alrtDialog.create();
    }
    
    /**
     * Zirconia's result listener; m_context is set by onCreate before checkLicense is called.
     */
    class MyLicenseCheckListener implements LicenseCheckListener
    {
    	public Context m_context = null;
    	@Override
    	public void licenseCheckedAsValid()
    	{
    		// Ignores results that arrive after the activity has begun finishing.
    		if (!isFinishing()) 
    		{
    			m_nZirconiaCheckLevel = 0;
    			// Don't use getContext..() as we are on a license checker thread
    			Activity main = (Activity) m_context;
    			marketValidationFinished(main);
    		}
    	}
    	public void licenseCheckedAsInvalid()
    	{
    		if (!isFinishing()) 
    		{
				int errorCode = m_Zirconia.getError();
				// The listed codes show the unlicensed dialog, 11 allows one retry, and any other
				// code does nothing, leaving the game unlaunched with no dialog.
				switch (errorCode) 
				{
					// Just show the unlicensed dialog for these errors
					case 21:
					case 22:
					case 23:
					case 31:
					case 50:
					case 61:
					case 62:
					case 71:
					case 81:
					case 82:
						Activity activity = (Activity)m_context;
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								showDialog(1); 
							}
						}); 
						break;
					case 11:
					{
						// The first 11 shows the retry dialog, whose connect button runs
						// checkLicense(false, false) again; a second 11 shows the unlicensed
						// dialog.
						if(m_nZirconiaCheckLevel == 0)
						{
							m_nZirconiaCheckLevel++;
							showDialog(2); 
						}
						else
						{
							Activity activity2 = (Activity)m_context;
							activity2.runOnUiThread(new Runnable()
							{
								public void run()
								{
									showDialog(1); 
								}
							}); 
						}
						break;
					}
				}
    		}
    	}
    }
    
    /**
     * Google Play licensing callback; it holds the activity as a Context so
     * marketValidationFinished receives it as the launch context.
     */
    class MyLicenseCheckerCallback implements LicenseCheckerCallback 
    {
        
    	private Context m_context = null;
    	
    	public MyLicenseCheckerCallback(Context context)
    	{
    		m_context = context;
    	}
    	
        public void allow(int policyReason) 
        {
            if (isFinishing()) 
            {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Should allow user access.
            GELog.d("allow() -> finished market validation");
            Activity main = (Activity) m_context;
            marketValidationFinished(main);
        }

        public void dontAllow(int policyReason) 
        {
            if (isFinishing()) 
            {
                // Don't update UI if Activity is finishing.
                return;
            }
            GELog.d("dontAllow(%h)", policyReason);
            // Policy.NOT_LICENSED shows dialog 1; any other refusal reason shows the 999 dialog
            // with its alternate body.
            if (policyReason == Policy.NOT_LICENSED) {
                // Your application should disable functionality but should still
                // work (display menus, etc).
                showDialog(1);
            } else {
                // Your application should make the user contact customer support.
                showDialog(999);
            }
        }

        public void applicationError(int errorCode) 
        {
            if (isFinishing()) 
            {
                // Don't update UI if Activity is finishing.
                return;
            }
            // This is a polite way of saying the developer made a mistake
            // while setting up or calling the license checker library.
            // Please examine the error code and fix the error.
            GELog.d("*** Application encountered an error!");
            // The chosen string resource ID doubles as the dialog ID, so onCreateDialog's final
            // branch shows it with getString(errCode).
            int nError = -1;
            switch(errorCode)
            {
	            case LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED:
		            nError = R.string.error_body_NOT_MARKET_MANAGED;
		            break;
				
				case LicenseCheckerCallback.ERROR_MISSING_PERMISSION:
					nError = R.string.error_body_MISSING_PERMISSION;
		            break;
					
				case LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY:
					nError = R.string.error_body_INVALID_PUBLIC_KEY;
		            break;
					
				case LicenseCheckerCallback.ERROR_NON_MATCHING_UID:
					nError = R.string.error_body_NON_MATCHING_UID;
		            break;
					
				case LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME:
					nError = R.string.error_body_INVALID_PACKAGE_NAME;
					break;
					
				case LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS:
					nError = R.string.error_body_CHECK_IN_PROGRESS;
					break;
					
					default:
						nError = R.string.error_body_UNKNOWN;
            }
            showDialog(nError);
        }
    }

    
    /**
     * Immutable description of one expansion file, read by expansionFilesDelivered.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
    
    /**
     * A cached file whose first line equals this device's ANDROID_ID lets the game start without a
     * broadcast. A missing file or read error falls through to sending the request.
     */
    public void startBNAuth()
    {
        try
        {
            // file which contains the device id of a device that has already been authorized
        	File fileBNConfig = new File(getFilesDir().toString(), "BNConfig.dat");
            RandomAccessFile rafBNConfig = new RandomAccessFile(fileBNConfig, "r");
            String strBNConfig = rafBNConfig.readLine();
            rafBNConfig.close();
            
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // Only an exact match launches; any other content leads to a new authorization
            // request.
            if(strBNConfig.equals(deviceId))
            {
    	        LaunchGame(App);
    	        return;
            }
        }
        catch(FileNotFoundException ex)
        {
        	
        }
        catch(IOException ex)
        {
        	
        }

        // The request carries the package and simple class name; the reply comes back on an action
        // ending in that same class name, which setupBNAuthCheckIntentReceiver listens for.
        Intent pcIntent = new Intent("com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_REQUEST");
          pcIntent.putExtra("com.bn.nook.intent.extra.APP_EAN","2940147124482");
          pcIntent.putExtra("com.bn.nook.intent.extra.APP_PACKAGE", Main.class.getPackage().getName());
          pcIntent.putExtra("com.bn.nook.intent.extra.APP_CLASS", getClassNameStr());
          sendBroadcast(pcIntent);
    }

    private void setupBNAuthCheckIntentReceiver()
    {
        // A nonzero authorization value caches the device ID and launches the game; zero shows the
        // unlicensed dialog.
        BroadcastReceiver mBNAuthCheckReceiver = new BroadcastReceiver()
        {
             @Override
             public void onReceive(Context context, Intent intent)
             {
                  // here is where you check the return value
                  int authValue = intent.getIntExtra("com.bn.nook.intent.extra.APP_AUTHORIZATION", 0);
                  
                  int authFailureReason = intent.getIntExtra("com.bn.nook.intent.extra.APP_AUTHORIZATION_FAILURE_REASON", 0);

                  if (authValue != 0)
                  {
                	  try
                      {
                          // remember the authorized device id so the check can be skipped next time
                    	  File fileBNConfig = new File(getFilesDir().toString(), "BNConfig.dat");
                          RandomAccessFile rafBNConfig = new RandomAccessFile(fileBNConfig, "rw");
                          String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                          
                          // writeBytes writes the low byte of each character, which readLine in
                          // startBNAuth reads back one byte per character for the later
                          // comparison.
                          rafBNConfig.writeBytes(deviceId);
                          rafBNConfig.close();
                      }
                      catch(FileNotFoundException ex)
                      {
                      	
                      }
                      catch(IOException ex)
                      {
                      	
                      }
                	  
                   	  // Launches even when caching the device ID failed, since the write errors
                   	  // are swallowed above.
                   	  LaunchGame(App);
                  }
			      else 
			      {
			    	  showDialog(1);
			      }
             }
        };

        IntentFilter mBNAuthCheckIntentFilter = new IntentFilter("com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_RESPONSE." + getClassNameStr());
        registerReceiver(mBNAuthCheckReceiver, mBNAuthCheckIntentFilter);
    }

    /**
     * Returns the last dot-separated part of the class's full name, e.g.
     * "com.oblavio.app.humble.Main" gives "Main".
     */
    private String getClassNameStr()
    {
          String[] klassName;
          klassName = Main.class.getName().split("\\.");
        return klassName[ (klassName.length - 1)];
    }
}
