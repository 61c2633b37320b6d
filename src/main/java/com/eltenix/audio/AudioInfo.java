/*
 * Keeps the audio settings model for the platform: per-stream volumes saved to Android system
 * settings, per-channel compensation offsets, effect parameters keyed by integer id, and per-mode
 * EQ gain arrays. Stream volumes are read from Settings.System when the object is built and
 * written back by saveStreamVolumes, which mMsgHandler runs one second after each EventVolChange
 * call. Effect parameters are registered from outside through addParam, changed through setParam,
 * and pushed out by apply, which hands most of them to the registered AudioInfoCallback. EQ mode
 * changes copy a mode's stored gain array into the per-band parameters, and quitBuildInEqMode
 * copies those parameters back into the user array kept under mode 1.
 */
package com.eltenix.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;

import com.eltenix.utils.Logcat;

public class AudioInfo {

	private Context mContext;
	private final ContentResolver mContentResolver;
	/**
	 * Maps an EQ mode to its per-band gain array; the array under key 1 is the user array read and
	 * written by setUserEqGain, saveUserEqGain and quitBuildInEqMode, and it is present only after
	 * setEqGains stores it.
	 */
	private SparseArray<int[]> mEqGains = new SparseArray<int[]>();
	private SparseArray<AudioEffectParam> mParams = new SparseArray<AudioEffectParam>();
	private SparseArray<AudioInc.Stream> mStreamVolumes = new SparseArray<AudioInc.Stream>();
	private SparseArray<AudioInc.Channel> mCompensationVolumes = new SparseArray<AudioInc.Channel>();

	private static final String STREAM = "STREAM_";
	private static final String CHANNEL = "CHANNEL_";
	private static final String PREFERENCE_NAME = "Audio";
	private static final String USER_EQ_GAIN = "UserEqGain";

	public static final String STR_STREAM_MUSIC = "eltenix_stream_music";
	public static final String STR_STREAM_PHONE = "eltenix_stream_phone";
	public static final String STR_STREAM_RING = "eltenix_stream_ring";
	public static final String STR_STREAM_GIS = "eltenix_stream_gis";

	/**
	 * Message codes handled by mMsgHandler; within this class only SAVE_STREAM_VOL is ever posted,
	 * by EventVolChange.
	 */
	private static final int SAVE_STREAM_VOL = 0;
	private static final int SAVE_PARAMS_VAL = 1;
	private static final int SAVE_EQGAINS_VAL = 2;
	private static final int SAVE_COMPENSATION_VOL = 3;
	private AudioInfoCallback mAudioInfoCallback;

	public interface AudioInfoCallback {
		void setAudioEffectParam(int id, int value);
	}

/**
 * The init calls must run before the load calls, because each load method only walks entries that
 * already exist in its SparseArray.
 */
public AudioInfo(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();

		initStreamVolumes();
		loadStreamVolumes();
		
		initCompensationVolumes();
		loadCompensationVolumes();
	}
	
	/**
	 * These four ids are exactly the ones getStrForUser maps to a settings key, so each registered
	 * stream can be loaded and saved.
	 */
	private void initStreamVolumes() {
		addStreamVolume(3);
		addStreamVolume(10);
		addStreamVolume(0);
		addStreamVolume(2);
	}

	private void initCompensationVolumes() {
		addCompensationVolume(0);
		addCompensationVolume(3);
		addCompensationVolume(6);
		addCompensationVolume(10);
		addCompensationVolume(11);
		addCompensationVolume(12);
		addCompensationVolume(13);
		addCompensationVolume(14);
	}

	/**
	 * Re-puts each non-read-only channel under its own id, which replaces it with the same object;
	 * no stored setting is read, so values stay at the 0 set by addCompensationVolume.
	 */
	public void loadCompensationVolumes(){

	try {

	        final int count = mCompensationVolumes.size();

	        for (int i = 0; i < count; i++) {

			AudioInc.Channel param = mCompensationVolumes.valueAt(i);

			if (!param.isReadOnly()) {	

				Logcat.d("param " + AudioInc.Channel.getName(param.mId) + " = "
                            + param.mValue);
				mCompensationVolumes.put(param.mId, param);
				
			}
	        }
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	public void loadStreamVolumes(){

		try {

	        final int count = mStreamVolumes.size();

	        for (int i = 0; i < count; i++) {

			AudioInc.Stream param = mStreamVolumes.valueAt(i);

			int preVolume;

			String strName = getStrForUser(param.mstream);

			// A key that is missing from system settings yields the entry's mDefault.
			preVolume = Settings.System.getInt(mContentResolver, strName,
				                            param.mDefault);

				// A stored -1 leaves the entry at its initial value of 10 and skips the range
				// checks below.
				if (preVolume != -1) {

				param.mValue = preVolume;

				// out-of-range stored values fall back to 10
				if(param.mValue == 0)
					param.mValue = 10;

				// Together with the zero and below-5 checks this keeps only 5 to 15; for example,
				// a stored 3 or 20 becomes 10 while a stored 12 stays 12.
				if(param.mValue > 15)
					param.mValue = 10;

				if(param.mValue < 5)
					param.mValue = 10;

				Logcat.d("param " + AudioInc.Channel.getName(param.mstream) + " = "
                            + param.mValue);

				mStreamVolumes.put(param.mstream, param);
					
				}
				
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Turns a stream id into the system-settings key used both for loading and for saving that
	 * stream.
	 */
	public String getStrForUser(int id) {

	 String strValue= "";
	
	    switch (id){
	        case 3: 	
			    strValue = STR_STREAM_MUSIC;
			      
	            break;
	        case 2:    
		        strValue = STR_STREAM_RING;
	   
	            break;
	        case 0:  
		        strValue = STR_STREAM_PHONE;
		
	            break;
	        case 10:
		        strValue = STR_STREAM_GIS;

	            break;
			
	        // Any other id keeps the initial value of strValue.
	        default:         
		
	            break;
	            
	    }

		return strValue;
		
	}

	/**
	 * Only logs each channel's value; nothing is written to settings here.
	 */
	public void saveCompensationVolumes() {
		try {
	        final int count = mCompensationVolumes.size();

	        for (int i = 0; i < count; i++) {

			AudioInc.Channel param = mCompensationVolumes.valueAt(i);

				 Logcat.d("param " + AudioInc.Channel.getName(param.mId) + " = "
                            + param.mValue);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public void saveStreamVolumes() {
		try {
	        final int count = mStreamVolumes.size();

	        for (int i = 0; i < count; i++) {

			AudioInc.Stream param = mStreamVolumes.valueAt(i);

	                // Writes every stream's current value under its key, so the next
	                // loadStreamVolumes reads it back through the 5 to 15 range checks.
	                Settings.System.putInt(mContentResolver, getStrForUser(param.mstream) ,
				                            param.mValue);

				 Logcat.d("param " + AudioInc.Channel.getName(param.mstream) + " = "
                            + param.mValue);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Each stream entry starts at 10 and is built with the bounds arguments 0 and 40.
	 */
	private void addStreamVolume(int stream) {

		int preVolume = 10;

        mStreamVolumes.put(stream, new AudioInc.Stream(stream, 0, 40, preVolume));

        Logcat.d(AudioInc.Stream.getName(stream) + ":" + preVolume + " dB");
    }

	/**
	 * Each channel entry starts at 0 and is built with the bounds arguments -6 and 6.
	 */
	private void addCompensationVolume(int channel) {

		int preVolume = 0;

        mCompensationVolumes.put(channel, new AudioInc.Channel(channel, -6, 6, preVolume));

        Logcat.d(AudioInc.Channel.getName(channel) + ":" + preVolume + " dB");
    }
	
	/**
	 * Returns 0 for a stream that was never registered, and also when the lookup throws.
	 */
	public int getStreamVolumeValue(int stream) {
		int ivolume = 0;

		try {
            AudioInc.Stream streamParam = mStreamVolumes.get(stream);

            if (streamParam != null) {
                ivolume=streamParam.mValue;

				Logcat.d(AudioInc.Stream.getName(stream) + ":" + ivolume + " dB");
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return ivolume;
	}
	public int getCompensationVolumeValue(int channel) {
		int ivolume = 0;
		
		 try {

            AudioInc.Channel channelParam = mCompensationVolumes.get(channel);

            if (channelParam != null) {
                ivolume=channelParam.mValue;

            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return ivolume;
	}

	/**
	 * Returns true only when the stream is registered and its set call accepts the value; the
	 * value is held in memory until the next saveStreamVolumes.
	 */
	public boolean setStreamVolume(int stream, int value) {

		boolean b = false;

		try{

        AudioInc.Stream param = mStreamVolumes.get(stream);

        if (param != null) {

                if (param.set(value)) {

					b = true;
                    Logcat.d(AudioInc.Stream.getName(stream) + ":" + value + " dB");
                }

		}
            else {
                Logcat.d("Can not found stream " + AudioInc.Stream.getName(stream));
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public AudioInc.Stream getStream(int stream){

		return mStreamVolumes.get(stream);
	}
	
	/**
	 * Same contract as setStreamVolume but for compensation channels, and it logs nothing on
	 * success.
	 */
	public boolean setCompensationVolume(int channel, int value) {
		
		boolean b = false;
		try{
		
        AudioInc.Channel param = mCompensationVolumes.get(channel);

        if (param != null) {

                if (param.set(value)) {

                   b = true;

                }

		}
            else {

                Logcat.d("Can not found channel " + AudioInc.Channel.getName(channel));
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public void setAudioInfoCallback(final AudioInfoCallback callback) {
        mAudioInfoCallback = callback;
    }

	/**
	 * Returns false both for an unknown id and for a value the parameter's set rejects, and only
	 * the unknown-id case is logged.
	 */
	public boolean setParam(int id, int value) {

        AudioEffectParam param = getParam(id);

        if (param != null) {
            if (param.set(value)) {
				
				return true;
            }
        }
        else {
            Logcat.d("Can not found audio param " + AudioEffectParam.Id.getName(id));
        }
		
		return false;

    }
	
	/**
	 * Null is ignored, and an id that is already registered keeps its first parameter, so a later
	 * duplicate is dropped.
	 */
	public void addParam(AudioEffectParam param) {
        if (param == null) {

            return;
        }

        final int id = param.mId;

        if (getParam(id) == null) {

                mParams.put(param.mId, param);
        }
    }
	public AudioEffectParam getParam(int id) {

        return mParams.get(id);
    }
    
	/**
	 * Logs every writable parameter, then zeroes the user EQ gains for as many bands as parameter
	 * 31 reports.
	 */
	public void load() {
		
		final int count = mParams.size();	
		for (int i = 0; i < count; i++) {
			AudioEffectParam param = mParams.valueAt(i);		
			if(!param.isReadOnly()){
				Logcat.d("param " + AudioEffectParam.Id.getName(param.mId) + " = "
								+ param.mValue);
				}
		}
		// With parameter 31 absent the count is 0 and no gain is reset.
		final int bandCount = getEqBandCount();		
		for (int i = 0; i < bandCount; i++) {
			int eqGain = 0;
			setUserEqGain(i, eqGain);
		}
	}
	
	/**
	 * Id 1 returns at once; every other id is only looked up.
	 */
	public void save(int id) {
		if(id == 1)
			return;

        getParam(id);
    }

    public void saveUserEqGain() {
		int[] gains = mEqGains.get(1);

		if (gains == null) {
			Logcat.d("Can not found user eq gains");
			return;
		}
    }

	public int[] getEqGains(final int eqMode) {
		return mEqGains.get(eqMode);
    }

	public void setEqGains(final int eqMode, final int[] gains) {
		mEqGains.put(eqMode, gains);
    }

	/**
	 * Sets parameter 32 to the mode, then pushes that mode's stored gains into the per-band
	 * parameters; a mode with no stored array changes only parameter 32.
	 */
	public void setEqMode(final int eqMode) {
		setParam(32, eqMode);

		Logcat.d("to " + AudioEffectParam.EqMode.getName(eqMode));

		final int[] gains = getEqGains(eqMode);
		if (gains != null) {
			for (int i = 0; i < gains.length; i++) {
	            
				// Band index i maps to its parameter id through getEqGainId, so gains[0] goes to
				// band 0's parameter.
				final int id = AudioEffectParam.Id.getEqGainId(i);

				setParam(id, gains[i]);
				save(id);

			}
	        }

    }

    /**
     * Switches parameter 32 to mode 1 and copies each band parameter's current value into the user
     * array; if parameter 32 is missing or rejects 1, nothing is copied.
     */
    public void quitBuildInEqMode() {
        if (!setParam(32, 1)) {

            return;
        }

        final int count = getEqBandCount();
       
        for (int i = 0; i < count; i++) {
            final AudioEffectParam param = getParam(
            	AudioEffectParam.Id.getEqGainId(i));

            if (param != null) {
                // With a band count of 3 and band values 2, 0 and -1, the user array becomes [2,
                // 0, -1], provided it has at least three slots.
                setUserEqGain(i, param.mValue);
            }
        }
    }

    /**
     * The band count is whatever value parameter 31 holds, or 0 when it is not registered.
     */
    public int getEqBandCount() {

        final AudioEffectParam param = getParam(31);

        if (param == null) {
            return 0;
        }

        return param.mValue;
		
    }

	/**
	 * Needs the mode-1 array to exist; a missing array or a band outside 0 to length-1 is logged
	 * and ignored.
	 */
	public void setUserEqGain(int band, int gain) {
    	int[] gains = mEqGains.get(1);

		if (gains == null) {

			Logcat.d("Can not found user eq gains");
			return;
		}

		if (band < 0 || band >= gains.length) {
			Logcat.d("Eq band out of range " + band);
			return;
		}

		gains[band] = gain;

	}

    /**
     * SparseArray.valueAt walks keys in ascending order, so callbacks fire in ascending id order.
     */
    public void apply() {

        final int count = mParams.size();

        for (int i = 0; i < count; i++) {
            final AudioEffectParam param = mParams.
            	valueAt(i);

            // Read-only parameters and ids 12 and 13 are never pushed.
            if (param.isReadOnly()
             	|| (param.mId 	== 12)
             	|| (param.mId 	== 13)) {

				continue;
			}
            Logcat.d(param.getName() + ": " + param.mValue);

            // Ids 2, 11, 14, 16 and 17 are only logged here, not forwarded.
            switch (param.mId) {
            case 2:
            case 11:
            case 14:
            case 16:
            case 17:

                break;

            // Id 25 is handled locally by setPosition instead of the callback.
            case 25:

                setPosition(param.mValue);

                break;

            default:
			
				 // Without a callback set, the remaining parameters are only logged.
				 if (mAudioInfoCallback != null) {

                	mAudioInfoCallback.setAudioEffectParam(param.mId, param.mValue);
            	 }
                break;
            }
			
        }
	   }

    /**
     * Places a listener point among four speakers at (±2, ±2) and derives, for each speaker, its
     * distance shortfall from the farthest one, scaled by base / 4.
     */
    public void setPosition(int position) {
        Logcat.d("to ",
       		AudioEffectParam.Position.getName(position));

        final float airSpeed = 340f;
        final float base = 1.6f;

        final Point fl = new Point(2, -2);
        final Point fr = new Point(-2, -2);
        final Point rl = new Point(2, 2);
        final Point rr = new Point(-2, 2);
        final Point ct = new Point(0, 0);

        // Positions 0 to 3 move the listener one unit toward a corner and 4 keeps it at the
        // origin.
        switch (position) {
        case 0:
            ct.x = -1;
            ct.y = -1;

            break;

        case 1:
            ct.x = 1;
            ct.y = -1;

            break;

        case 2:
            ct.x = -1;
            ct.y = 1;

            break;

        case 3:
            ct.x = 1;
            ct.y = 1;

            break;

        case 4:
            ct.x = 0;
            ct.y = 0;

            break;

        // An unknown position leaves the listener at (0, 0), so all four distances are equal and
        // every derived value is 0.
        default:
            Logcat.e("Unknown position " + position);

            break;
        }

        final SparseArray<Float> speakerDistances = 
        	new SparseArray<Float>();

        speakerDistances.put(0,
                             getDistance(fl, ct));

        speakerDistances.put(1,
                             getDistance(fr, ct));

        speakerDistances.put(2,
                             getDistance(rl, ct));

        speakerDistances.put(3,
                             getDistance(rr, ct));

        // Distances are never negative, so starting at 0 finds the true maximum.
        float maxDistance = 0f;

        for (int i = 0; i < speakerDistances.size(); i++) {
            final float v = speakerDistances.valueAt(i);

            if (v > maxDistance) {
                maxDistance = v;
            }
        }

        // per-speaker delay is computed but not applied
        for (int i = 0; i < speakerDistances.size(); i++) {
            // For position 0 the listener is at (-1, -1): the distances are about 3.16, 1.41, 4.24
            // and 3.16, so the front-right value is (4.24 - 1.41) * 1.6 / 4, about 1.13.
            final float value = (maxDistance - speakerDistances.
            	valueAt(i)) * base / 4f;
        }

    }

    /**
     * Point coordinates are ints, so the squared differences are summed in integer arithmetic
     * before the square root.
     */
    private float getDistance(Point pt1,
                              Point pt2) {

        return (float)Math.sqrt(
    		(pt1.x - pt2.x) * (pt1.x - pt2.x) + (pt1.y - pt2.y) * 
        		(pt1.y - pt2.y));
    }

	/**
	 * Each call queues a separate save message one second later, so several calls within that
	 * second lead to several saves.
	 */
	public void EventVolChange() {
        mMsgHandler.sendEmptyMessageDelayed(SAVE_STREAM_VOL, 1000);
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that constructs AudioInfo.
     */
    private Handler mMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SAVE_COMPENSATION_VOL:
				
                saveCompensationVolumes();

                break;

            case SAVE_EQGAINS_VAL:
				
                saveUserEqGain();

                break;

            case SAVE_PARAMS_VAL:
                break;

            case SAVE_STREAM_VOL:
				
                saveStreamVolumes();

                break;

            default:
                super.handleMessage(msg);

                break;
            }
        }
    };

}
