/*
 * Carries one typed event with an optional payload: an eMessage tag saying what happened and an
 * untyped extra that the reader casts back with the getter matching the tag. Each eMessage
 * constant takes the next value of a shared counter as the enum initializes, so codes run 0 to 22
 * in declaration order. nativeToType maps a code back through a table kept in that same order.
 * Obtain builds a new message on every call, and SourceExtra and PhoneExtra are payload shapes for
 * page and call events.
 */
package com.eltenix.source;

import com.eltenix.state.JacState;

public class JacMessage {
	/**
	 * Incremented once per constant while the enum initializes and never reset afterwards.
	 */
	private static int eMessagePOS = 0;
	public enum eMessage {
		// command
		MSG_CMD_INIT(eMessagePOS++),
		MSG_CMD_DEINIT(eMessagePOS++),
		MSG_CMD_SYSTEM_READY(eMessagePOS++),
		MSG_CMD_POWER(eMessagePOS++),
		MSG_CMD_STANDBY(eMessagePOS++),
		MSG_CMD_SHUTDOWN(eMessagePOS++), 
		MSG_CMD_RESETARM(eMessagePOS++),
        MSG_CMD_SOURCE(eMessagePOS++),
        MSG_CMD_DISPLAY(eMessagePOS++),
        MSG_CMD_MUTE(eMessagePOS++),
		MSG_CMD_KEY(eMessagePOS++),
		MSG_CMD_LASTMEMORY(eMessagePOS++),
		MSG_CMD_EXEC_CACHE(eMessagePOS++),
		
		// status
		MSG_STATE_DEVICE(eMessagePOS++),
		MSG_STATE_BACKCAR(eMessagePOS++),
        
        MSG_STATE_BRAKE(eMessagePOS++),
        MSG_STATE_DISPLAY(eMessagePOS++),
        MSG_STATE_MUTE(eMessagePOS++),
        MSG_STATE_BTCONNECT(eMessagePOS++),
        MSG_STATE_PHONE(eMessagePOS++),
        MSG_STATE_LAMP(eMessagePOS++),
        MSG_STATE_PACKAGE(eMessagePOS++),
	    MSG_STATE_NAVIGATION(eMessagePOS++);

        public int nativeInt;
        /**
         * Must list the constants in declaration order so that sTypes[c.nativeInt] is c; for
         * example code 13 gives MSG_STATE_DEVICE.
         */
        private static eMessage[] sTypes = {
        	MSG_CMD_INIT,
    		MSG_CMD_DEINIT,
    		MSG_CMD_SYSTEM_READY,
    		MSG_CMD_POWER,
    		MSG_CMD_STANDBY,
    		MSG_CMD_SHUTDOWN, 
    		MSG_CMD_RESETARM,
            MSG_CMD_SOURCE,
            MSG_CMD_DISPLAY,
            MSG_CMD_MUTE,
    		MSG_CMD_KEY,
    		MSG_CMD_LASTMEMORY,
    		MSG_CMD_EXEC_CACHE,
            
        	MSG_STATE_DEVICE,
        	MSG_STATE_BACKCAR,
            
            MSG_STATE_BRAKE,
            MSG_STATE_DISPLAY,
            MSG_STATE_MUTE,
            MSG_STATE_BTCONNECT,
            MSG_STATE_PHONE,
            MSG_STATE_LAMP,
            MSG_STATE_PACKAGE,
            MSG_STATE_NAVIGATION,
            };
        
        /**
         * A code outside 0 to 22 throws ArrayIndexOutOfBoundsException.
         */
        public static eMessage nativeToType(int ni) {return sTypes[ni];}
        eMessage(int ni) {nativeInt = ni;}
	};
	
	public static class SourceExtra {
		public String page;
		public String device;
		
		public SourceExtra(String page) {
			this.page = page;
		}
		
		public SourceExtra(String page, String device) {
			this.page = page;
			this.device = device;
		}
	}

    public static class PhoneExtra {
        public String callNumber = "";
        public JacState.eCallState callState;
        public PhoneExtra(JacState.eCallState eCall, String number) {
            this.callNumber = number;
            this.callState = eCall;
        }
        
        /**
         * Leaves the number empty rather than null.
         */
        public PhoneExtra(JacState.eCallState eCall) {
            this.callNumber = "";
            this.callState = eCall;
        }
    }

	public eMessage iWhat;
	private Object extra;
	private JacMessage(eMessage eWhat, Object extra)
	{
		this.iWhat = eWhat;
		this.extra = extra;
	}
	
	public static JacMessage Obtain(eMessage eWhat, Object extra)
	{
		return new JacMessage(eWhat, extra);
	}
	
	public static JacMessage Obtain(eMessage eWhat)
	{
		return new JacMessage(eWhat, null);
	}

	/**
	 * Unboxes the payload, so a null extra throws NullPointerException and a non-Boolean one
	 * throws ClassCastException; the other typed getters fail the same way on a mismatched type.
	 */
	public boolean getBooleanExtra()
	{
		return (Boolean)extra;
	}
	
	public int getIntExtra()
	{
		return (Integer) extra;
	}
	
	public String getStringExtra()
	{
		return (String) extra;
	}
	
	public Object getExtra()
	{
		return extra;
	}
	
	public SourceExtra getSourceExtra() {
		return (SourceExtra)extra;
	}

    public PhoneExtra getPhoneExtra() {
        return (PhoneExtra)extra;
    }
}
