package com.prilevik.encadena.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.prilevik.animals.R;
import com.prilevik.encadena.enums.TypeSoundFX;
import com.prilevik.encadena.utils.preferences.Preferences;

public class AudioUtils
{
	/** SoundPool que gestiona el audio en el juego */
	private static SoundPool soundPool;
	
	/** Array que almacena los sonidos asignados. */
	private static int [][] SoundFXs;

	/**
	 * Inicializa el componente de audio
	 * @param context Contexto de la apliación
	 */
	static public void Init(Context context)
	{
		// A pool from an earlier Init is released before it is replaced.
		if (soundPool != null) { soundPool.release(); }
		// Up to 10 sounds can play at once, all on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// Column 0 holds the id returned by load; column 1 becomes 1 once that sample has finished
		// loading.
		SoundFXs =  new int [TypeSoundFX.values().length][2];		
		
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
			{
				// Relies on the pool numbering samples from 1 in load order, and on the loads
				// below running in TypeSoundFX ordinal order. Reordering either one marks the
				// wrong row as loaded.
				SoundFXs[sampleId-1][1] = 1;
			}
		});
		
		// Every flag starts at 0, so nothing plays before its load completes.
		for (int i=0; i<TypeSoundFX.values().length; i++)
		{ SoundFXs[i][1] = 0; } 
		
		SoundFXs[TypeSoundFX.MENU_TOUCH.ordinal()][0] = soundPool.load(context, R.raw.whip_whoosh , 1);	
		SoundFXs[TypeSoundFX.GAME_INTRO.ordinal()][0] = soundPool.load(context, R.raw.game_intro, 1);		
		SoundFXs[TypeSoundFX.SHAPE_TOUCH.ordinal()][0] = soundPool.load(context, R.raw.whip_whoosh , 1);	
		SoundFXs[TypeSoundFX.SHAPE_TWIST.ordinal()][0] = soundPool.load(context, R.raw.efecto3, 1);			
		SoundFXs[TypeSoundFX.SHAPE_HIT.ordinal()][0] = soundPool.load(context, R.raw.magic_chime , 1);	
		SoundFXs[TypeSoundFX.SHAPE_FAIL.ordinal()][0] = soundPool.load(context, R.raw.fail_trombone , 1);	
		SoundFXs[TypeSoundFX.LEVEL_COMPLETED.ordinal()][0] = soundPool.load(context, R.raw.magic_chime2 , 1);	
		SoundFXs[TypeSoundFX.HIPPO_EAT.ordinal()][0] = soundPool.load(context, R.raw.hippo_eat, 1);
	}
	
	/**
	 * Reproduce un sonido.
	 * @param context Contexto de la aplicación
	 * @param soundFX Enumeración asociada al sonido a reproducir.
	 */
	static public void playSound(Context context, TypeSoundFX soundFX)   
	{
		// Any failure is swallowed, including a call made before Init.
		try
		{
			// Nothing plays while sound effects are turned off in preferences.
			if (Preferences.isSoundFXEnabled(context))
			{
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			    float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			    float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			    // Playback follows the current music volume; 6 of 15 gives 0.4.
			    float volume = actualVolume / maxVolume;
			    
			    // A sound that is still loading is skipped, not queued.
			    if (SoundFXs[soundFX.ordinal()][1] == 1)
			    { 
			    	try
			    	{ 
			    		// Priority 1, no loop, normal rate.
			    		soundPool.play(SoundFXs[soundFX.ordinal()][0], volume, volume, 1, 0, 1f); 
			    	}
			    	catch (Exception ex)
			    	{ 
			    		// Rebuilds the pool and reloads everything. The current sound is not
			    		// retried, and all flags stay 0 until their reloads complete.
			    		Init(context); 
			    	}
			    }
		    }
		}
		catch (Exception ex) { }
	}
	
}
