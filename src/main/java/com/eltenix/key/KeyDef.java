/*
 * Defines the integer codes shared between key sources and key handlers: a set of raw key-code
 * constants, the KeyType enum of logical keys and the KeyAction enum of press phases. Each enum
 * stores its number in nativeInt. It maps a number back through a static array whose positions
 * equal those values, so nativeToType(n) is a plain array lookup. When keys are added, the enum
 * order, the constructor arguments and the array order must stay in step.
 */
package com.eltenix.key;

public class KeyDef {
	
	 /**
	  * Raw key codes from 276 up, and 300 for wakeup; they lie outside KeyType's 0..50 range, so
	  * nativeToType cannot map them.
	  */
	 public static final int KEYCODE_JERRY_POWER = 276;
	 public static final int KEYCODE_JERRY_HOME = 277;
	 public static final int KEYCODE_JERRY_BACK = 278;
	 public static final int KEYCODE_JERRY_VOLUME_UP = 279;
	 public static final int KEYCODE_JERRY_VOLUME_DOWN = 280;
	 public static final int KEYCODE_JERRY_WAKEUP = 300;
	
	 
	 public enum KeyType
	 {
		 	KEY_POWER(                         0),/// 00  
		 
		 	KEY_DISP_CLK(                      1),///01 
		 	KEY_AS(                            2),///02
		    KEY_MODE(                          3),/// 03
		    
		    KEY_BAND(                          4),/// 04
		    KEY_PPAUSE(                        5),/// 05
		    KEY_VOL_DEC(                       6),/// 06
		 
		 	KEY_VOL_INC(                       7),/// 07 
		 	KEY_EJECT(                         8),/// 08
		 	KEY_PREV(                          9),/// 09
		 
		 	KEY_NEXT(                          10),/// 0A 
		 	KEY_FB(                            11),/// 0B 
		 	KEY_FF(                            12),/// 0C 
		    KEY_SPEECH(                        13),   // 0D
		    KEY_SETTING(                       14),   // 0E  
		    KEY_HOME(                          15),   // 0F  home
		    
		 	KEY_MENU(                          16),/// 10 
		 	KEY_BACK(                          17),/// 11 (return)
		 	KEY_BGLIGHT(                       18),/// 12
		 	KEY_GPS(                           19),/// 13
		 	KEY_DVD(                           20),/// 14
		 	KEY_AUDIO(                         21),/// 15
		    
		    KEY_VIDEO(                         22),   // 16
		    KEY_TV(                            23),   // 17
		 	KEY_BT(                            24),/// 18
		 	KEY_ANSWER(              	       25),/// 19
		 	KEY_HANGUP(                        26),/// 1A
		 	KEY_RDS_TA(                        27),/// 1B
		    
		    KEY_RDS_AF(                        28),   // 1C
		    KEY_EQ(                            29),   // 1D    EQ
		    KEY_FM(                            30),   // 1E    FM
		    KEY_LINK(                          31),   // 1F    
		    KEY_SYSINFO(                       32),   // 20   
		    KEY_ENTER(                         33),   // 21                    
		    
		    KEY_LIST(                          34),   // 22                   
		    KEY_REPEAT(                        35),   // 23      
		    KEY_RDS_EON(                       36),/// 24  
		    KEY_AM(                            37),/// 25   AM
		    KEY_AUX(                           38),/// 26  
		    KEY_SCAN(                          39),/// 27
		    KEY_RECORD(                        40),/// 28 
		    KEY_APP(                           41),/// 29
			KEY_PHOTO(                         42),/// 2A 
			KEY_MUTE(                          43),/// 2B  
			KEY_BTMUSIC(                       44),/// 2C  蓝牙音乐
			KEY_DVR(                           45),
			KEY_PLAY(                          46),
			KEY_PAUSE(                         47),
			KEY_SHUFFLE(                       48),
			
			KEY_UNKNOWN(                       49),
			KEY_PREVIEW(                       50);
		    
		    /**
		     * Numeric code for the key; KeyManager passes it to the focus holder's OnKeyEvent, so
		     * the receiving side must use the same numbering.
		     */
		    public int nativeInt;
		    private KeyType(int v) {
		        nativeInt = v;
		    }
	
		    /**
		     * Lookup table indexed by code: position n holds the constant whose nativeInt is n,
		     * for example sTypes[17] is KEY_BACK. A new key needs both an enum constant and an
		     * entry at the matching position.
		     */
		    private static KeyType[] sTypes = {
		    	KEY_POWER, 
		    	KEY_DISP_CLK, KEY_AS, KEY_MODE, KEY_BAND,KEY_PPAUSE, 
		 		KEY_VOL_DEC, KEY_VOL_INC, KEY_EJECT, KEY_PREV,KEY_NEXT,KEY_FB, KEY_FF,
		    	KEY_SPEECH,KEY_SETTING,KEY_HOME,
		    	KEY_MENU,KEY_BACK,KEY_BGLIGHT,KEY_GPS,KEY_DVD,KEY_AUDIO,
		    	KEY_VIDEO,KEY_TV,KEY_BT,KEY_ANSWER,KEY_HANGUP,KEY_RDS_TA,
		    	KEY_RDS_AF,KEY_EQ,KEY_FM,KEY_LINK,KEY_SYSINFO,KEY_ENTER,
		    	KEY_LIST,KEY_REPEAT,KEY_RDS_EON,KEY_AM,KEY_AUX,KEY_SCAN,KEY_RECORD,
				KEY_APP,KEY_PHOTO,KEY_MUTE,KEY_BTMUSIC,KEY_DVR,KEY_PLAY,KEY_PAUSE,
				KEY_SHUFFLE,KEY_UNKNOWN,KEY_PREVIEW
		            };
		    /**
		     * Returns the constant for code n without a search; n must lie in 0..50, since any
		     * other value throws ArrayIndexOutOfBoundsException rather than yielding KEY_UNKNOWN.
		     */
		    public static KeyType nativeToType(int n)
		    {
		        return sTypes[n];
		    }
	 };
	 
	 
	 
	 /**
	  * Press phase of a key. KeyManager runs its JacSystem fallback only on KEY_ACTION_UP, and
	  * forwards KEY_ACTION_DOWN_DURATION to Android only for volume keys.
	  */
	 public enum KeyAction
	 {	 
		 KEY_ACTION_IDLE         ( 0 ),
		 KEY_ACTION_DOWN_SHORT   ( 1 ),
		KEY_ACTION_DOWN_LONG        ( 2 ),
		KEY_ACTION_UP               ( 3 ),
		KEY_ACTION_DOWN_DURATION    ( 4 );
		 public int nativeInt;
		 private KeyAction(int v) {
		        nativeInt = v;
		    }
	
		    private static KeyAction[] sTypes = {
		            KEY_ACTION_IDLE, KEY_ACTION_DOWN_SHORT, KEY_ACTION_DOWN_LONG,KEY_ACTION_UP,
		            KEY_ACTION_DOWN_DURATION
		            };
		    /**
		     * Same array lookup as KeyType.nativeToType; valid codes are 0..4, so nativeToType(3)
		     * gives KEY_ACTION_UP and nativeToType(5) throws.
		     */
		    public static KeyAction nativeToType(int n)
		    {
		        return sTypes[n];
		    }
	}
	 
	 
}
