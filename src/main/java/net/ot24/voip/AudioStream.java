/*
 * Drives the native voice engine and audio device for a call's media. initialize creates the
 * engine once with the payload type and AGC from AudioConfig, then binds it on every call.
 * setServer records the remote address that startStream associates before starting the engine and
 * then an AudioDevice fed by it. initialize must come first, since startStream uses the engine
 * without a null check.
 */
package net.ot24.voip;

import android.content.Context;

import net.ot24.audio.VoeJni;
import net.ot24.et.utils.StringUtils;

public class AudioStream
{
	Context context = null;
	VoeJni engine = null;
	AudioDevice stream = null;
	
	String serverIp = null;
	int serverPort = 0;
	
	public int initialize(Context ctx)
	{
		context = ctx;
		int err=0;
		
		if (engine==null)
		{
			engine = new VoeJni();
		
			err = engine.init(AudioConfig.getInstance(context).getPayloadType(), AudioConfig.getInstance(context).getAgc());
			
			if (err!=0)
				return err;
		}
		
		err = engine.bind();

		return err;
	}
	
	public void setServer(String ip, int port)
	{
		serverIp = ip;
		serverPort = port;
	}
	
	public boolean isConfigured()
	{
		return StringUtils.isNotEmpty(serverIp) && serverPort!=0;
	}
	
	public void reset()
	{
		close();
		serverIp = null;
		serverPort = 0;
	}
	
	/**
	 * The device is stopped before the engine it reads from is closed.
	 */
	public void close()
	{
		if (stream!=null)
		{
			stream.stop();
			stream = null;
		}

		if (engine!=null)
		{
			
			engine.close();
			engine = null;
		}
	}
	
	/**
	 * start Audio Stream
	 * @param listener AudioEvent Listener
	 * @return 0 if success, others error
	 * @see PlaybackListener
	 */
	public int startStream(PlaybackListener listener)
	{
		int ret = -1;
			
        ret = engine.associate(serverIp, serverPort);
        if (ret<0)
        {
        	VoipLog.logDebug("AudioStream", "associate:" + ret);
        	return ret;
        }

		
		ret = engine.start();	
		if (ret<0)
		{
			VoipLog.logDebug("AudioStream", "voe start:" + ret);
			return ret;
		}
		
		stream = new AudioDevice(context,engine, listener);
		
		ret = stream.start();
		
		return ret;
	}
	
	public void stop()
	{
		close();
	}
}
