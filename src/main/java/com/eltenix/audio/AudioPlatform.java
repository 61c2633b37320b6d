/*
 * Drives the audio DSP device using the settings held in an AudioInfo. init creates and powers the
 * device, registers the chip's effect parameters in AudioInfo and applies them; init must run
 * before the volume-ramp methods, which use the device without a null check. switchAudioTo handles
 * gaining and losing a channel by ramping the volume down, switching the device input and ramping
 * back up, and it records the active channel. Each volume sent to the device is a stream volume
 * plus the channel's compensation offset from AudioInfo.
 */
package com.eltenix.audio;

import com.eltenix.utils.Logcat;

public class AudioPlatform {
	
        private AudioInfo mAudioInfo;
	private AudioDevice mAudioDevice;
	private final static int MIN_VOLUME = 0;
	private final static int MAX_VOLUME = 40;
	private final static int AUDIO_DSP_I2C_INDEX = 0;
	/**
	 * Holds the active channel; 66 is both the starting value and the value restored when a
	 * channel is lost, so the next gain request for any other channel goes through.
	 */
	private int mAudioChannel = 66;
	private final static int MIN_ALARM = 0;
	private final static int MAX_ALARM = 100;
	private final static int DEF_VOLUME = 33;
	private final static int DEF_LOUDNESS = 0;
	private final static int MIN_LOUDNESS = -15;
	private final static int MAX_LOUDNESS = 0;
	private final static int MIN_BASS_MIDDLE_TREBLE = -15;
	private final static int MAX_BASS_MIDDLE_TREBLE = 15;
	private final static int DEFAULT_BASS_MIDDLE_TREBLE = 0;
	private final static int MIN_BALANCE_FADE    = -7;
	private final static int MAX_BALANCE_FADE    = 7;
	private final static int DEFAULT_BALANCE_FADE = 0;

	public static class InputChannel {
		public static final int MAIN_NONE_IN = 0;
		public static final int MAIN_ARM_IN = 1;
		public static final int MAIN_RADIO_IN = 2;
		public static final int MAIN_AUX_IN = 3;
		public static final int MAIN_FREE_IN = 4;
	}

public AudioPlatform(AudioInfo audioInfo){

	mAudioInfo = audioInfo;

}

/**
 * Registers parameters and calls apply only after powerOn, so the values are pushed once the
 * device is running.
 */
public void init(){

        mAudioDevice = new AudioDevice(
		1,
      		AUDIO_DSP_I2C_INDEX,
      		0,
      		0,
      		40,
		null);

	if(mAudioDevice != null){

        mAudioDevice.powerOn();

		setAudioInfo(1);

	    Logcat.d("init audio DSP finished");
	}

}

/**
 * A nonzero durationHint means the channel is being gained and zero means it is lost; the method
 * returns false only for a missing device or a repeat gain of the active channel.
 */
public boolean switchAudioTo(int channel,int stream , int durationHint){

 	if(mAudioDevice == null){

	      Logcat.d("mAudioDevice = null");
	      	return false;
	}

	if(durationHint != 0){

		if(channel == mAudioChannel){
			Logcat.d("last channel is="+AudioInc.Channel.getName(mAudioChannel));
		return false;
		}
		mAudioChannel = channel;
		
		Logcat.d(AudioInc.Channel.getName(channel));
        // Ramps down before the input changes and back up after it, so the switch happens at zero
        // volume.
        setFixIn(channel,stream);

		// Channel 12 selects the AUX input, 13 the radio input, and every other channel the ARM
		// input.
		switch(channel){

		        case 12:
				
				mAudioDevice.switchChannelTo(InputChannel.MAIN_AUX_IN);
				
				break;

		        case 13:  	
				mAudioDevice.switchChannelTo(InputChannel.MAIN_RADIO_IN);
				
			    break;
		
           	 	default:
			    	mAudioDevice.switchChannelTo(InputChannel.MAIN_ARM_IN);
				
			    break;
		
        	}

		setFixOut(channel,stream);

	}
	else{

		mAudioChannel = 66;

		Logcat.d("loss "+AudioInc.Channel.getName(channel));

		// On loss, only an external channel leads to a ramp and a switch to the free input; for
		// other channels just the recorded channel is reset.
		if(AudioInc.Channel.IsExternalChannel(channel)){
				setFixIn(channel,stream);
				mAudioDevice.switchChannelTo(InputChannel.MAIN_FREE_IN); 
				setFixOut(channel,stream);
		}
	}
	 return true;
}

public int getCurChannel(){

	return mAudioChannel;
}

public void applyChannelVolume(int channel,int stream){

    if( mAudioInfo!= null){
		
		int ivolume = mAudioInfo.getStreamVolumeValue(stream);
	   setVolume(channel,ivolume);
    }

}

/**
 * The device receives the volume plus the channel's compensation; for example, volume 10 with
 * compensation -2 sends 8.
 */
public void setVolume(int id,int volume){

	if(mAudioInfo != null && mAudioDevice != null){

			mAudioDevice.setVolume(volume + mAudioInfo.getCompensationVolumeValue(id));

			Logcat.d("setVolume" + volume + " " + mAudioInfo.getCompensationVolumeValue(id));
	}

}

public void setParam(int id,int value){

	if(mAudioDevice != null)
		mAudioDevice.setParam(id,value);

}

public void setAnalogMediaVolumePercent(int amplitude_percent){
	if(mAudioDevice != null){
	    mAudioDevice.setMediaVolumePercent(amplitude_percent);
	}
}

public void setAudioMixer(boolean bflag){

	if(mAudioDevice != null){

	     mAudioDevice.setMixer(bflag);
	}
}

public void setMute(boolean bmute){

	Logcat.d("to "+bmute);
	if(mAudioDevice != null)
	      mAudioDevice.setSoftMute(bmute);
}

// ramps the volume down to 0 one step at a time
public void setFixIn(int channel,int stream){

	// Starting from stream volume plus compensation, the loop writes each lower step down to 0; a
	// total of 12 sends 11, 10 and so on down to 0, and a total of 0 or less sends nothing.
	int ivolume = mAudioInfo.getStreamVolumeValue(stream) + mAudioInfo.getCompensationVolumeValue(channel);

	while(ivolume > 0) {

		ivolume--;
	
		mAudioDevice.setVolume(ivolume);
	
		Logcat.d("setFixIn  ="+ ivolume +"db");
		}

}

// ramps the volume up from 0 one step at a time
public void setFixOut(int channel,int stream){

	// Writes every step from 1 up to the total; a total of 12 sends 1 through 12, and a total of 0
	// or less sends nothing.
	int ivolume = mAudioInfo.getStreamVolumeValue(stream) + mAudioInfo.getCompensationVolumeValue(channel);

	int itempValue = 0;

	while(itempValue < ivolume){

		itempValue++;
		mAudioDevice.setVolume(itempValue);

		Logcat.d("setFixIn  ="+ itempValue +"db");
	}

}

/**
 * Only chip id 1 registers parameters; ranged ones get the matching MIN_ and MAX_ constants and a
 * default, and since addParam drops duplicates, a second init keeps the first set.
 */
private void setAudioInfo(int chipId) {

		if (mAudioInfo == null) {
		       Logcat.d("setAudioInfo is null");
               return;
           }

		if (chipId == 1) {

    		mAudioInfo.addParam(new AudioEffectParam(
    				2, true));

    		mAudioInfo.addParam(new AudioEffectParam(
    				1, false));

    		mAudioInfo.addParam(new AudioEffectParam(
    				14,
    				MIN_ALARM,
    				MAX_ALARM,
    				10));

    		mAudioInfo.addParam(new AudioEffectParam(
    				24,
    				MIN_BALANCE_FADE,
    				MAX_BALANCE_FADE,
    				AudioEffectParam.getBalanceFadeCombine(0, 0)));

    		mAudioInfo.addParam(new AudioEffectParam(
    				27,
    				MIN_LOUDNESS,
    				MAX_LOUDNESS,
    				DEF_LOUDNESS));

    		mAudioInfo.addParam(new AudioEffectParam(
    				42,
    				false));

    		mAudioInfo.addParam(new AudioEffectParam(
    				21,
    				MIN_BASS_MIDDLE_TREBLE,
    				MAX_BASS_MIDDLE_TREBLE,
    				DEFAULT_BASS_MIDDLE_TREBLE));

    		mAudioInfo.addParam(new AudioEffectParam(
    				22,
    				MIN_BASS_MIDDLE_TREBLE,
    				MAX_BASS_MIDDLE_TREBLE,
    				DEFAULT_BASS_MIDDLE_TREBLE));

    		mAudioInfo.addParam(new AudioEffectParam(
    				23,
    				MIN_BASS_MIDDLE_TREBLE,
    				MAX_BASS_MIDDLE_TREBLE,
    				DEFAULT_BASS_MIDDLE_TREBLE));

    		// Parameter 25 defaults to 4, which apply routes to setPosition, where 4 keeps the
    		// listener at the centre.
    		mAudioInfo.addParam(new AudioEffectParam(
    				25,
    				0,
    				4,
    				4));

	}

   // apply runs even when no parameters were registered, pushing whatever AudioInfo already holds.
   mAudioInfo.apply();

}

}
