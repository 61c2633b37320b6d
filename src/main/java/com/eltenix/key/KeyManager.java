/*
 * Decides which client receives hardware key events and dispatches each queued event along a fixed
 * fallback chain. Clients register through requestKeyFocus with a binder, and the top of
 * stackKeyListener holds focus; each change tells the old holder 0, the new holder 1 and the
 * OnKeyFocusListener. sendKeyEvent only queues a JacKeyEvent, and the mKeyDispatcher thread drains
 * the queue, offering each event first to the top holder, then unconsumed key-up events to
 * handleByJacSystem, and finally injecting what is still unhandled into Android. The stack is read
 * and changed only under LOCK_KEYFOCUS, while remote callbacks run after the lock is released.
 */
package com.eltenix.key;

import android.app.Instrumentation;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.eltenix.EltenixManagerService.JacSystem;
import com.eltenix.common.ListThread;
import com.eltenix.common.LogUtils;
import com.eltenix.common.Stack;
import com.eltenix.key.KeyDef.KeyAction;
import com.eltenix.key.KeyDef.KeyType;
import com.eltenix.source.JacMessage;
import com.eltenix.source.JacMessage.SourceExtra;
import com.eltenix.source.JacMessage.eMessage;
import com.eltenix.source.SourceMgr;

import java.util.Iterator;

public class KeyManager {
	private static final String TAG = "KeyManager";
	private Context					context;
	/**
	 * Guards every read and change of stackKeyListener; remote calls to holders are made after
	 * leaving it, so a blocking client call does not hold the lock.
	 */
	private final Object LOCK_KEYFOCUS = new Object();
	/**
	 * Focus holders with the current holder on top; each id appears at most once, because
	 * requestKeyFocus moves an existing entry instead of pushing a duplicate.
	 */
	private Stack<KeyFocusDeathHandler> stackKeyListener = new Stack<KeyFocusDeathHandler>();
	
	private OnPowerListener mPowerlistener;
	private OnKeyFocusListener mKeyFocuslistener;
	private JacSystem jacSystem;
	public KeyManager(Context ctx,JacSystem jacSystem)
	{
		
		this.context = ctx;
		this.jacSystem = jacSystem;
		// mKeyDispatcher is created by a field initializer, so it already exists here, and
		// starting it now lets sendKeyEvent deliver events as soon as the manager is built.
		mKeyDispatcher.start();
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mKeyDispatcher.exit();
		
	}


	public static interface OnPowerListener
	{
		void OnPowerKey();
	}
	
	public void setPowerlistener(OnPowerListener powerlistener) {
		mPowerlistener = powerlistener;
	}

	// told when key focus passes to a holder
	public static interface OnKeyFocusListener
	{
		void OnKeyFocusGain(IKeyFocusCallback callback, String packageName);
	}

	public void setKeyFocuslistener(OnKeyFocusListener keyFocuslistener) {
		mKeyFocuslistener = keyFocuslistener;
	}

	/**
	 * Called after the stack has changed and the lock has been released; does nothing when no
	 * listener is set.
	 */
	private void notifyKeyFocusGain(KeyFocusDeathHandler handler) {
		if(mKeyFocuslistener != null)
			mKeyFocuslistener.OnKeyFocusGain(handler.getKeyFocusCallback(), handler.getPackageName());
	}

	/**
	 * Peeks under the lock and converts outside it; returns null when no handler is on the stack.
	 */
	public IKeyFocusCallback getKeyFocusCallback() {
		KeyFocusDeathHandler handler;
		synchronized (LOCK_KEYFOCUS) {
			handler = stackKeyListener.peek();
		}
		return null == handler ? null : handler.getKeyFocusCallback();
	}
	
	/**
	 * Wraps one client's binder: it remembers the client's process name, forwards key and focus
	 * calls only while the binder answers pingBinder, and removes its own entry through
	 * abandonKeyFocus when the client process dies.
	 */
	protected class KeyFocusDeathHandler implements IBinder.DeathRecipient {
        private String packageName = "";
        private IBinder mCb;

        KeyFocusDeathHandler(IBinder cb) {
            mCb = cb;
	        if(mCb.pingBinder()){
	            try {
	                // getKeyFocusCallback here is the handler's own method, so getDescriptor() is
	                // a remote call to the client; a keyFocuser client answers with its pid, which
	                // is then resolved to a process name. On a dead binder or any exception
	                // packageName stays empty.
	                packageName = SourceMgr.getProcessNameByPid(context,getKeyFocusCallback().getDescriptor());
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
       }

    	/**
    	 * Runs when the client dies; abandoning its own binder drops the entry and, if it was on
    	 * top, hands focus to the next holder.
    	 */
    	@Override
    	public void binderDied() {
    		LogUtils.LOGE(TAG, "key focus client died:"+getId());
    		try {
				abandonKeyFocus(mCb);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
        
        /**
         * Called only for handlers newly created in requestKeyFocus and undone in abandonKeyFocus;
         * a binder that does not answer the ping is not linked, so its death will not reach
         * binderDied.
         */
        public void linkDeath() {
            if (mCb != null && mCb.pingBinder()) {
	        	try {
					mCb.linkToDeath(this, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }

        public void unlinkDeath() {
            if (mCb != null && mCb.pingBinder()) {
	        	try {
					mCb.unlinkToDeath(this, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
      
        }
        
        public IKeyFocusCallback getKeyFocusCallback() {
        	return IKeyFocusCallback.Stub.asInterface(mCb);
        }
        
        /**
         * Identity used for all stack matching; two handlers over the same binder share it.
         */
        public String getId() {
        	return getIdForKeyFocusListener(mCb);
        }

        public String getPackageName() {
            return packageName;
        }
        
        /**
         * Returns the client's verdict on whether it consumed the key; a dead binder or a
         * RemoteException counts as not consumed, so the dispatcher moves on to its own fallbacks.
         */
        public boolean OnKeyEvent(int key,int action) {
        	if(this.mCb.pingBinder())
        	{
                try {
					return getKeyFocusCallback().OnKeyEvent(key, action);
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				}
        	}
        	return false;
        }
        
        public void OnKeyFocusChange(int focus) {
        	if(this.mCb.pingBinder())
        	{
        		try {
					getKeyFocusCallback().OnKeyFocusChange(focus);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
        	}
        	
        }
	}	
	/**
	 * Builds the id from this manager's toString() plus the binder's toString(), so matching rests
	 * on the binder's string form; a null binder yields just the manager's string.
	 */
	private String getIdForKeyFocusListener(IBinder listener) {
		if(listener == null)
			return this.toString();
		return this.toString()+listener.toString();
	}
	
	/**
	 * Gives focus to the binder's client. Example: with stack [A, B] and B on top,
	 * requestKeyFocus(A) removes A and pushes it back, giving [B, A]; B receives
	 * OnKeyFocusChange(0), A receives 1 and the listener learns of A. Asking again while already
	 * on top changes nothing and notifies no one.
	 */
	public void requestKeyFocus(IBinder binder)  throws RemoteException
	{
		KeyFocusDeathHandler handlerTop = null,handlerLost = null;
		String id = getIdForKeyFocusListener(binder);
		LogUtils.LOGD(TAG, "requestKeyFocus: ++"+id);
		synchronized (LOCK_KEYFOCUS) {
			handlerTop = stackKeyListener.peek();
			if (null == handlerTop || !handlerTop.getId().equals(id)) {
				Iterator<KeyFocusDeathHandler> iterator = stackKeyListener
						.iterator();
				KeyFocusDeathHandler handler = null;
				// Looks for an existing entry with this id so that its handler and death link are
				// reused; handler is reset after each mismatch, so it is null when the loop ends
				// without a match.
				while (iterator.hasNext()) {
					handler = iterator.next();
					if (handler.getId().equals(id)) {
						stackKeyListener.remove(iterator);
						break;
					}
					handler = null;
				}

				if (handler == null) {
					// Only a newly created handler links to death, so a reused handler is never
					// linked twice.
					handler = new KeyFocusDeathHandler(binder);
					handler.linkDeath();
				} 
				stackKeyListener.push(handler);
				handlerLost = handlerTop;
				handlerTop = handler;
			}
			else
			{
				
				LogUtils.LOGE(TAG, "requestKeyFocus: has been requested. "+handlerTop.getPackageName());
				handlerTop = null;
			}
		}
		// Notifications go out after leaving the lock; on an empty stack handlerLost is null and
		// only the gain is reported.
		if(null != handlerLost)
		{
			handlerLost.OnKeyFocusChange(0);
			LogUtils.LOGE(TAG, "loss key focus: "+handlerLost.getPackageName());
		}
			
		if(null != handlerTop)
		{
			handlerTop.OnKeyFocusChange(1);
			LogUtils.LOGE(TAG, "gain key focus: "+handlerTop.getPackageName());
			notifyKeyFocusGain(handlerTop);
		}
		LogUtils.LOGD(TAG, "requestKeyFocus:--"+id);
	}
	
	/**
	 * Removes the binder's entry. If it was on top, the entry below regains focus (1) and the
	 * listener is told; if it sat lower down, it is taken from the middle and the top holder is
	 * not notified. An id not on the stack, or an empty stack, changes nothing.
	 */
	public void abandonKeyFocus(IBinder binder)  throws RemoteException
	{
		KeyFocusDeathHandler handler = null, handlerTop = null;
		String id = getIdForKeyFocusListener(binder);
		LogUtils.LOGD(TAG, "abandonKeyFocus: ++"+id);
	    synchronized (LOCK_KEYFOCUS) {
			handler = stackKeyListener.peek();
			if (null != handler) {
				if (!handler.getId().equals(id)) {
					Iterator<KeyFocusDeathHandler> iterator = stackKeyListener
							.iterator();
					while (iterator.hasNext()) {
						handler = iterator.next();
						if (handler.getId().equals(id)) {
							iterator.remove();
							break;
						}
						handler = null;
					}
				} else {
					stackKeyListener.pop();
					handlerTop = stackKeyListener.peek();
				}
			}
		}

		if (null != handler)
		{
			LogUtils.LOGE(TAG, "abandonKeyFocus: "+handler.getPackageName());
			// The removed handler is sent 0 even when it was not on top, and only then is its
			// death link dropped.
			handler.OnKeyFocusChange(0);
			handler.unlinkDeath();
		}
		if (null != handlerTop)
		{
			handlerTop.OnKeyFocusChange(1);
			notifyKeyFocusGain(handlerTop);
		}
		LogUtils.LOGD(TAG, "abandonKeyFocus: --"+id);		
	}
	
	/**
	 * Only queues the event for the dispatcher thread; true means it was queued, not that anyone
	 * handled it, and false comes back when queuing throws.
	 */
	public boolean sendKeyEvent(KeyType key,KeyAction action) throws RemoteException
	{
		
			boolean bRet = false;
			try {
				if(mKeyDispatcher != null)
				{
					mKeyDispatcher.Push(new JacKeyEvent(key, action));
					bRet = true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bRet;
		
	}
	class JacKeyEvent
	{
		KeyType keyType;
		KeyAction keyAction;
		JacKeyEvent(KeyType key,KeyAction action)
		{
			keyType = key;
			keyAction = action;
		}	
		/**
		 * Events built this way count as key-up, the action that can reach every fallback step.
		 */
		JacKeyEvent(KeyType key)
		{
			keyType = key;
			keyAction = KeyAction.KEY_ACTION_UP;
		}
	}
	
	/**
	 * Worker thread that owns all key delivery, so clients, JacSystem and Android receive events
	 * in queue order from a single thread.
	 */
	private ListThread mKeyDispatcher = new ListThread()
	{

		@Override
		public void run() {
			super.run();
			while(isRuning())
			{				
				// Waits until signalled or until 1000 ms pass, then drains every queued event; an
				// exception ends the current drain, and the remaining events wait for the next
				// pass.
				WaitforSignalObject(1000);
				JacKeyEvent key;
				  
				 try {
					for (key = (JacKeyEvent)Pop(); key != null; key = (JacKeyEvent)Pop()) {
						KeyFocusDeathHandler handler = null;
						boolean bExecute = false;
						// Reads the top holder under the lock but calls it outside, so focus can
						// change between the read and the call.
						synchronized(LOCK_KEYFOCUS)
						{
							handler = stackKeyListener.peek();
						}
						LogUtils.LOGD(TAG, "dispatch key:"+key.keyType+" action:"+key.keyAction);
						if(null != handler)
						{												 							
							bExecute = handler.OnKeyEvent(key.keyType.nativeInt, key.keyAction.nativeInt);
							if(bExecute)
								LogUtils.LOGD(TAG, "key:"+key.keyType+" has been handled by "+handler.getPackageName());
						}
						// Only unconsumed key-up events reach handleByJacSystem. Example: KEY_MODE
						// UP with no holder pushes MSG_CMD_SOURCE and stops there, while KEY_MODE
						// DOWN_SHORT with no holder does nothing at all.
						if(!bExecute && key.keyAction == KeyAction.KEY_ACTION_UP)
						{
							bExecute = handleByJacSystem(key.keyType);
							if(bExecute)
								LogUtils.LOGD(TAG, "key:"+key.keyType+" has been handled by JacSystem");
						}				
					   // Last step: key-up events are injected for any mapped key, while hold-down
					   // events pass only when isDurationSupportKey is true, so KEY_VOL_INC with
					   // KEY_ACTION_DOWN_DURATION becomes a volume-up press.
					   if(!bExecute)
					   {
						   if(key.keyAction == KeyAction.KEY_ACTION_UP)
						   {
								dispatch2Android(key.keyType);
						   }
						   else if(key.keyAction == KeyAction.KEY_ACTION_DOWN_DURATION && isDurationSupportKey(key.keyType))
							{
								dispatch2Android(key.keyType);
							}
					   }
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


		// Turns a key into a JacSystem message and returns whether that ends dispatch; keys not
		// listed return false, so they can still reach Android.
		private boolean handleByJacSystem(KeyType keyType) throws Exception
		{
			KeyType type = keyType;
			boolean bExcuted = true;
				switch(type){
				// Counts as handled even when no power listener is set.
				case KEY_POWER:
				{
					if(mPowerlistener!=null)
					{
						mPowerlistener.OnPowerKey();
					}
				}
				    break;
				case KEY_MODE:
					jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE));
					break;
				case KEY_DISP_CLK:
					jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("home", "clock")));
					break;	
				case  KEY_BAND:
					jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("fm", "band")));
					break;
				case  KEY_FM:
					jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("fm", "fm")));
					break;
				case  KEY_AM:
					jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("fm", "am")));
					break;
				case  KEY_SETTING:	
		            jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("setting")));
			        break;	
				 case  KEY_BGLIGHT: 	
			        	jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_DISPLAY));
				        break;
				 case  KEY_PHOTO: 		 
					jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("image")));
				        break;	 
				 case  KEY_GPS: 		 
			        jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("gps")));
				        break;
				 case  KEY_AUDIO: 		 
						jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("music")));
					        break;
				 case  KEY_VIDEO: 		 
							jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("video")));
						        break;
				 case  KEY_BT: 		 
								jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_KEY,type));
					    break;
				 case  KEY_MUTE: 		 
									jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_MUTE));
								        break;	 
				 case  KEY_BTMUSIC: 		 
					 jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("a2dp")));
			         break;		
				 case  KEY_SYSINFO: 		 
			        	jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("sysinfo")));
				         break;
				 // Answer and hangup are posted to JacSystem but reported as unhandled, so they go
				 // on to dispatch2Android, which has no mapping for them.
				 case  KEY_ANSWER: 		 
				 case  KEY_HANGUP: 		 	
					jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_KEY,type));
					bExcuted = false;
				         break;
				 case KEY_EQ:
					jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("eq")));
					 break;
				 case KEY_AUX:
					 jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("avin")));
					 break;
				 case KEY_SPEECH:
					 jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("speech")));
					 break;
				 case KEY_TV:
					 jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("dtv")));
					 break;
				 case KEY_DVR:
					 jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("dvr")));
					 break;
				 case KEY_DVD:
					 jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("dvd")));
					 break;
				 case KEY_LINK:
					 jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("elink")));
					 break;
				 case KEY_MENU:
					 jacSystem.Push(JacMessage.Obtain(eMessage.MSG_CMD_SOURCE,new SourceExtra("app")));
					 break;
					default:
						bExcuted = false;
						break;
				}
				 return bExcuted;
		}
		Instrumentation inst = new Instrumentation();
		// Converts the key to an Android key code and injects a down/up pair; keys without a
		// mapping keep code 0 and nothing is sent. Instrumentation's synchronous injection must
		// not run on the main thread, and here it runs on the dispatcher thread.
		private void dispatch2Android(KeyType keyType) throws Exception
		{
				int keyCode = 0;
				LogUtils.LOGD(TAG, "dispatch key to android system:"+keyType);
				switch (keyType) {
		    	case KEY_MUTE:
		    		keyCode = KeyEvent.KEYCODE_MUTE;
		    		break;
		  	    case KEY_HOME:
		    		keyCode = KeyEvent.KEYCODE_HOME;
		    		break;
		  	    case KEY_BACK:
		    		keyCode = KeyEvent.KEYCODE_BACK;
		    		break;
		  	    case KEY_PPAUSE:
		    		keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
		    		break;
		  	    case KEY_PLAY:
		    		keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
		    		break;
		  	    case KEY_PAUSE:
		    		keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
		    		break;
		  	    case KEY_NEXT:
		    		keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
		    		break;
		  	    case KEY_PREV:
		    		keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
		    		break;
		  	    case KEY_FB:
		    		keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
		    		break;
		  	    case KEY_FF:
		    		keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
		    		break;
		  	    case KEY_VOL_INC:
		    		keyCode = KeyEvent.KEYCODE_VOLUME_UP;
		    		break;
		  	    case KEY_VOL_DEC:
		    		keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
		    		break;
		  	    case KEY_LIST:
		    		keyCode = KeyEvent.KEYCODE_TAB;
		    		break;
		  	    default:
	  	    	break;
				}
				if(keyCode != 0)
					inst.sendKeyDownUpSync(keyCode);
		}
	}; 
		
	/**
	 * Returns true for every key.
	 */
	public boolean isBackCarFilterKey(KeyType keyType)
	{
		boolean bRet = true;
		return bRet;
	}
	/**
	 * Returns false for power, Bluetooth, mute, answer, hangup and both volume keys, and true for
	 * every other key.
	 */
	public boolean isPhoneFilterKey(KeyType keyType)
	{
		boolean bRet = true;
		switch(keyType){
		case KEY_POWER:
		case KEY_BT :	
		case KEY_MUTE:		
		case KEY_ANSWER:  
		case KEY_HANGUP:		
		case KEY_VOL_INC :
		case KEY_VOL_DEC : 
			bRet = false;
			break;
			default:
				break;
		}
		return bRet;	    
	}
	/**
	 * Returns false only for power, play and pause.
	 */
	public boolean isSleepFilterKey(KeyType keyType)
	{
		boolean bRet = true;
		switch(keyType){
		case KEY_POWER:
		case KEY_PLAY:
		case KEY_PAUSE:	
			bRet = false;
			break;
			default:
				break;
		}
		return bRet;	    
	}
	/**
	 * Picks the keys whose KEY_ACTION_DOWN_DURATION events the dispatcher forwards to Android:
	 * only the two volume keys.
	 */
	public boolean isDurationSupportKey(KeyType keyType)
	{
		boolean bRet = false;
		switch(keyType){
			case KEY_VOL_INC :
			case KEY_VOL_DEC : 
				bRet = true;
				break;
			default:
				break;
		}
		return bRet;	    
	}
}
