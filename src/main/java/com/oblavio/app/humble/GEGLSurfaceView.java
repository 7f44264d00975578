package com.oblavio.app.humble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL view: hands the activity's lifecycle, focus, touches and sensor readings to its
 * GERenderer.
 */
class GEGLSurfaceView extends GLSurfaceView implements SensorEventListener
{
	public GERenderer m_Renderer;
	
	private SensorManager m_SensorManager;
	
	public GEGLSurfaceView(Context context, int nWidth, int nHeight)
	{
		super(context);
		
		m_Renderer = new GERenderer(context, nWidth, nHeight);
		setRenderer(m_Renderer);
		
		m_SensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public GERenderer GetRenderer()
	{
		return m_Renderer;
	}
	
	/**
	 * Sensors are listened to only while resumed, and only those that the device has.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		m_Renderer.OnResume();
		
		for (int nType : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION })
		{
			Sensor sensor = m_SensorManager.getDefaultSensor(nType);
			if (sensor != null)
				m_SensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	@Override
	public void onPause()
	{
		m_SensorManager.unregisterListener(this);
		super.onPause();
		m_Renderer.OnPause();
	}
	
	public void onStop()
	{
		m_Renderer.SetFocus(false);
	}
	
	public void onDestroy()
	{
		m_Renderer.Destroy();
	}
	
	public int onBack()
	{
		return m_Renderer.OnBack();
	}
	
	@Override
	public void onWindowFocusChanged(boolean bHasFocus)
	{
		super.onWindowFocusChanged(bHasFocus);
		m_Renderer.SetFocus(bHasFocus);
	}
	
	/**
	 * A move reports every pointer; other actions report the pointer that they concern.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int nCmd = event.getActionMasked();
		int nFirst = event.getActionIndex();
		int nLast = nFirst;
		if (nCmd == MotionEvent.ACTION_MOVE)
		{
			nFirst = 0;
			nLast = event.getPointerCount() - 1;
		}
		
		for (int i = nFirst; i <= nLast; i++)
			m_Renderer.OnInput(nCmd, event.getPointerId(i), event.getX(i), event.getY(i), event.getPressure(i));
		
		return true;
	}
	
	/**
	 * The orientation sensor gives yaw, pitch and roll, in that order.
	 */
	public void onSensorChanged(SensorEvent event)
	{
		float[] v = event.values;
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			m_Renderer.SetAccelerometer(v[0], v[1], v[2]);
		else
			m_Renderer.SetRPY(v[2], v[1], v[0]);
	}
	
	public void onAccuracyChanged(Sensor sensor, int nAccuracy)
	{
	}
}
