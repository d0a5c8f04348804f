/*
 * Plays a looping hold tone on the voice-call stream and starts or stops a Ringer, both created on
 * first use. When Build.DEVICE matches the excluded string, the hold-tone methods do nothing and
 * isStopped reports true.
 */
package net.ot24.voip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Field;

import net.ot24.util.Ringer;

/**
 * Plays the hold tone and drives the ringer
 */
public class HoldTonePlayer
{
	MediaPlayer player;
	Ringer ringer;
	
	boolean isExcludedDevice()
	{
		return "hwp6-t00".equals(Build.DEVICE);
	}
	
	boolean unsupported = false;
	
    public HoldTonePlayer(Context ctxt)
    {
        context = ctxt;
		unsupported = isExcludedDevice();
    }

    Context	context;
	
	public void playHold()
	{
		if (unsupported)
			return;
		
		if (null==player)
			player = new MediaPlayer();
			
		try
		{
		
			// The tone is found by reflection in the app's generated R.raw class under the field
			// voip_hold, then played through an android.resource URI built from the package name
			// and that id; any failure is printed and the tone does not start.
			final Class<?> rClass = Class.forName(context.getPackageName()+".R$raw");
			final Field mediaId = rClass.getField("voip_hold");
			int id = mediaId.getInt(mediaId);
			
			String url ="android.resource://" + context.getPackageName() + "/"+id;
			player.setDataSource(context, Uri.parse(url));
			
			player.setVolume(1.0f, 1.0f);
			player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			player.setLooping(true);
			player.prepare();
			
			player.start();
			
					
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void stopHold()
	{
		if (unsupported)
			return;
		
		if (null!=player)
		{
			if (player.isPlaying())
				player.stop();
			
			player.reset();
			player.release();
			player = null;
		}		
	}
	
	public boolean isStopped()
	{
		if (unsupported)
			return true;
		
		if (null==player || !player.isPlaying())
			return true;
		return false;
	}
	
	public int getPosition()
	{
		return player.getCurrentPosition();
	}

	public void startRinging()
	{
		if (null==ringer)
			ringer = new Ringer(context);

		ringer.start();
	}
	
	public void stopRinging()
	{
		if (null!=ringer && ringer.isRinging())
		{
			ringer.stop();
		}
	}
}
