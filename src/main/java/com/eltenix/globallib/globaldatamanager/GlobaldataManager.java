/*
 * Stores and reads single named settings kept as key/value rows in content provider tables
 * (factory, common, custom data, device status, version) and can watch those tables for changes.
 * Built with a non-null Handler, it starts a background thread that polls the custom-data table
 * until a row comes back. It then registers one content observer for each table chosen in the
 * tableType bit mask, and polling stops. Each getter queries one row by _key, checks that the
 * row's _datatype matches the expected kind and parses _data, returning a fixed default on any
 * mismatch. Each setter writes the value as text into _data of the matching row and, for most
 * keys, also starts a service with a data-change extra.
 */
package com.eltenix.globallib.globaldatamanager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.eltenix.common.ListThread;
import com.eltenix.globallib.contentprovider.ContentData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance with a handler owns its own polling thread and its own set of observers. The
 * executor below is static, so every instance shares it.
 */
public class GlobaldataManager {
	private String TAG = GlobaldataManager.class.getSimpleName();
	/**
	 * Obtained once in the constructor from a non-null context. Every read, write and observer
	 * registration goes through it, so a manager built with a null context has no resolver to use.
	 */
	private ContentResolver mContentResolver;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Together with className, names the component that setData starts after a write, so other
	 * processes can learn that a stored value changed.
	 */
	private String packageName = "com.eltenix.service";
	private String className = "com.eltenix.service.globaldata.GlobaldataService";
	/**
	 * Used as both the extra's key and its value in the intent that setData sends.
	 */
	private String DATACHANGE = "datachange";
	private String globalXMLPath = "eltenix/config/globaldata.xml";

	/**
	 * The handler is passed to every observer created in initData. A null handler skips the thread
	 * entirely, which leaves the manager able to read and write but not to watch for changes.
	 */
	public GlobaldataManager(Context context, Handler handler, int tableType) {
		mContext = context;
		mHandler = handler;
		if (mContext != null) {
			mContentResolver = mContext.getContentResolver();
		}
		if(mHandler != null){
			// initThread only builds the thread object, so start must follow it here. Swapping the
			// two would start a null field.
			initThread(tableType);
			thread.start();
		}
	}
	/**
	 * A cached pool creates threads on demand and reuses idle ones. The pool is static, so tasks
	 * from every manager instance run on the same pool.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();
	public static void execute(Runnable runnable){
		threadPool.execute(runnable);
	}

	/**
	 * Set in initThread and cleared by the polling thread itself once the observers are
	 * registered. It is therefore written from two threads, and non-null only while the provider
	 * is still being waited for.
	 */
	private ListThread thread;

	private void initThread(int tableType) {
		// Guards against building a second polling thread while one already exists.
		if (thread != null) {
			return;
		}
		thread = new ListThread("globalmanager") {
			@Override
			public void run() {
				super.run();
				// Each pass logs once, waits through the thread's signal wait with a 500 ms
				// argument, and then probes the provider. An unready provider therefore makes this
				// loop run again until the probe succeeds.
				while (isRuning()) {
					Log.i(GlobaldataManager.this.TAG ,"ListThread== run");
					WaitforSignalObject(500L);
					// The readiness probe always reads the custom-data table, whatever tables
					// tableType selects. Observers for other tables are therefore registered only
					// after custom data holds at least one row.
					if (GlobaldataManager.this.isCanCreate()) {
						GlobaldataManager.this.initData(tableType);
						// exit is called through the field before the field is cleared. Clearing
						// it first would leave no reference to call exit on.
						GlobaldataManager.this.thread.exit();
						GlobaldataManager.this.thread = null;
					}
				}
			}
		};
	}

	/**
	 * Returns true only when the custom-data table answers a query with at least one row. A thrown
	 * exception, a null cursor or an empty cursor all count as not ready.
	 */
	private boolean isCanCreate() {
		Cursor cursor = null;
		try {
			// The query has no projection, selection or sort, so it asks for every row. Only
			// whether a first row exists matters.
			cursor = mContentResolver.query(ContentData.AllUri.CUSTOME_DATA, null, null, null, null);
		}catch (Exception e){
			// provider not ready yet; retried by the polling thread
		}
		if (cursor != null) {
			// The cursor is closed on both branches, whether or not a row was found, before
			// returning.
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * tableType is a bit mask checked against each table constant in turn. For example,
	 * TAB_CUSTOME_DATA | TAB_VERSION registers exactly two observers, one per set bit, and a mask
	 * of 0 registers none.
	 */
	private void initData(int tableType) {
		Log.i(TAG ,"tableType== "+tableType);
		if((tableType & ContentData.TAB_CUSTOME_DATA) != 0){
			// The true argument asks for notifications on descendant URIs as well, so changes to a
			// single row under the table URI also reach the observer.
			mContentResolver.registerContentObserver(ContentData.AllUri.CUSTOME_DATA, true, new CustomeObserver(mContext, mHandler));
		}
		if((tableType & ContentData.TAB_FACTORY_SETTINGS) != 0){
			mContentResolver.registerContentObserver(ContentData.AllUri.FACTORY_SETTINGS, true, new FactorySettingsObserver(mContext,  mHandler));
		}
		if((tableType & ContentData.TAB_COMMON_SETTINGS) != 0){
			mContentResolver.registerContentObserver(ContentData.AllUri.COMMON_SETTINGS, true, new CommonSettingsObserver(mContext, mHandler));
		}
		if((tableType & ContentData.TAB_LAST_MEMORY) != 0){
			mContentResolver.registerContentObserver(ContentData.AllUri.LAST_MEMORY, true, new LastMemoryObserver(mContext, mHandler));
		}
		if((tableType & ContentData.TAB_VERSION) != 0){
			mContentResolver.registerContentObserver(ContentData.AllUri.VERSION, true, new VersionObserver(mContext,  mHandler));
		}
		if((tableType & ContentData.TAB_DEV_STS) != 0){
			mContentResolver.registerContentObserver(ContentData.AllUri.DEV_STS, true, new DevStsObserver(mContext,  mHandler));
		}
		if((tableType & ContentData.TAB_MEDIA_INFO) != 0){
			mContentResolver.registerContentObserver(ContentData.AllUri.MEDIA_INFO, true, new MediaInfoObserver(mContext,  mHandler));
		}
	}

	/** ******************************* getter and setter begin ******************** */

	// **************** get data from ContentProvider
	private int getIntegerDataFromCursor(Cursor cursor) {
		// Integer.MIN_VALUE is the "no value" result, returned when the cursor is null, holds zero
		// or several rows, or has a _datatype other than int. A stored value equal to
		// Integer.MIN_VALUE cannot be told apart from a miss.
		int data = Integer.MIN_VALUE;
		// Only a single-row result is used. A key that matches two rows yields the default rather
		// than either value.
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			// The type column is read only when its index falls between 1 and 4 inclusive. Any
			// other position, including a missing column (-1) or index 0, yields the default.
			int iDataTypeColumnIndex = cursor.getColumnIndex("_datatype");
			if (iDataTypeColumnIndex > 0 && iDataTypeColumnIndex <= 4) {
				String strDataType = cursor.getString(cursor.getColumnIndex("_datatype"));
				// The stored type tag must match exactly. A row tagged byte or bool read through
				// this method returns the default, not a converted value.
				if (strDataType.equals("int")) {
					int dataColumnIndex = cursor.getColumnIndex("_data");
					// Example: _data "42" gives 42 and "-5" gives -5. Text that is not a base-10
					// int makes parseInt throw a NumberFormatException, which leaves this method
					// without a result.
					data = Integer.parseInt(cursor.getString(dataColumnIndex));
				}
			}
		}
		// The cursor is closed whatever the outcome, so callers must not touch it after passing it
		// in.
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}

	private byte getByteDataFromCursor(Cursor cursor) {
		// Byte.MIN_VALUE (-128) is the miss value. A stored -128 therefore reads the same as a
		// missing or mistyped row.
		byte data = Byte.MIN_VALUE;
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			int iDataTypeColumnIndex = cursor.getColumnIndex("_datatype");
			if (iDataTypeColumnIndex > 0 && iDataTypeColumnIndex <= 4) {
				String strDataType = cursor.getString(cursor.getColumnIndex("_datatype"));
				if (strDataType.equals("byte")) {
					int dataColumnIndex = cursor.getColumnIndex("_data");
					// parseByte accepts only -128 to 127. Setters write bytes with String.valueOf,
					// so (byte) 200 is stored as "-56" and reads back as -56.
					data = Byte.parseByte(cursor.getString(dataColumnIndex));
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}

	private boolean getBooleanDataFromCursor(Cursor cursor) {
		// The default is false, so a missing row, a wrong type tag and a stored "false" all give
		// the same result.
		boolean data = false;
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			int iDataTypeColumnIndex = cursor.getColumnIndex("_datatype");
			if (iDataTypeColumnIndex > 0 && iDataTypeColumnIndex <= 4) {
				String strDataType = cursor.getString(cursor.getColumnIndex("_datatype"));
				if (strDataType.equals("bool")) {
					int dataColumnIndex = cursor.getColumnIndex("_data");
					// Only the exact lowercase text "true" counts. "TRUE", "1" or null all read as
					// false.
					if ("true".equals((cursor.getString(dataColumnIndex)))) {
						data = true;
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}

	private String getStringDataFromCursor(Cursor cursor) {
		// The miss value is the empty string, so a stored empty string cannot be told apart from a
		// missing row.
		String data = "";
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			int iDataTypeColumnIndex = cursor.getColumnIndex("_datatype");
			if (iDataTypeColumnIndex > 0 && iDataTypeColumnIndex <= 4) {
				String strDataType = cursor.getString(cursor.getColumnIndex("_datatype"));
				if (strDataType.equals("string")) {
					int dataColumnIndex = cursor.getColumnIndex("_data");
					data = cursor.getString(dataColumnIndex);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}

	/**
	 * Writes by update only, matching _key. No row is inserted here, so a key that is absent from
	 * the table is not created. The return value is the resolver's update result, which every
	 * public setter below discards.
	 */
	private int setData(Uri uri, String data, String key) {
		ContentValues contentValues = new ContentValues();
		// All kinds are stored as text in _data. The getters parse this text back according to the
		// row's existing _datatype, and this method never changes that type.
		contentValues.put("_data", data);
		// The key is bound as a selection argument rather than joined into the where text. The
		// query in getDataCursor uses the same form.
		String where = "_key=?";
		String[] selectionArgs = new String[] { key };
		Log.e("DataOrganization", "setData key==>" + key);
		// Every key except iFirstRun starts the service before the update runs. The service can
		// therefore be started even when the update then changes no row.
		if (!key.equals("iFirstRun")) {
			Intent intent = new Intent();
			intent.setClassName(packageName, className);
			intent.putExtra(DATACHANGE, DATACHANGE);
			// startService is called on the context given to the constructor, so a manager built
			// with a null context cannot reach this line without failing.
			mContext.startService(intent);
		}
		// The update runs after the service is started, not before.
		return mContentResolver.update(uri, contentValues, where, selectionArgs);
	}

	/**
	 * Returns an open cursor that the caller owns. Every caller in this class passes it straight
	 * into one of the reader methods, and those close it.
	 */
	private Cursor getDataCursor(Uri uri, String key) {
		String selection = "_key=?";
		String[] selectionArgs = new String[] { key };
		Cursor cursor = mContentResolver.query(uri, null, selection, selectionArgs, null);
		return cursor;
	}


	/**
	 * 是否第一次启动
	 */
	public void setIsFirstRun(int iStatus) {
		// iFirstRun is the one key that setData writes without starting the service.
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(iStatus), "iFirstRun");
	}

	public int getIsFirstRun() {
		// The value comes back only if the stored row is tagged int. Otherwise Integer.MIN_VALUE
		// is returned.
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "iFirstRun"));
	}

	/**
	 * CANBOX  车型  车系  cfg AccessoriesConfig
	 */
	public void setCanBox(int iBoxId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(iBoxId), "iCanBox");
	}

	public int getCanBox() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "iCanBox"));
	}

	public void setCarLine(int iSeriesId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(iSeriesId), "iCarLine");
	}

	public int getCarLine() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "iCarLine"));
	}

	public void setCarType(int iTypeId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(iTypeId), "iCarType");
	}

	public int getCarType() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "iCarType"));
	}

	public void setCarCfg(byte byCfgId) {
		// String.valueOf on a byte gives its signed decimal text, so values above 127 cast to byte
		// are stored as negatives.
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "iCarCfg");
	}

	public int getCarCfg() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "iCarCfg"));
	}

	/**
	 * CAR INFO 车厂车型信息
	 */
	public void setCarInfoIcon(boolean bStatus) {
		// The boolean setters in the factory table build "true" or "false" by hand.
		// String.valueOf(boolean) used further down produces the same two strings, so both forms
		// read back through getBooleanDataFromCursor.
		String data = "false";
		if (bStatus) {
			data = "true";
		}
		setData(ContentData.AllUri.FACTORY_SETTINGS, data, "bCarInfoIcon");
	}

	public boolean getCarInfoIcon() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bCarInfoIcon"));
	}

	/**
	 * air 车加热图标
	 */
	public void setAirIconStatus(boolean bStatus) {
		String data = "false";
		if (bStatus) {
			data = "true";
		}
		setData(ContentData.AllUri.FACTORY_SETTINGS, data, "bAirIconStatus");
	}

	public boolean getAirIconStatus() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bAirIconStatus"));
	}

	/**
	 * Back Car BackCar
	 */
	public void setBackCarTrack(boolean bStatus) {
		String data = "false";
		if (bStatus) {
			data = "true";
		}
		setData(ContentData.AllUri.FACTORY_SETTINGS, data, "bBackCarTrack");
	}

	public boolean getBackCarTrack() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bBackCarTrack"));
	}

	public void setBackCarRadar(boolean bStatus) {
		String data = "false";
		if (bStatus) {
			data = "true";
		}
		setData(ContentData.AllUri.FACTORY_SETTINGS, data, "bBackCarRadar");
	}

	public boolean getBackCarRadar() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bBackCarRadar"));
	}

	public void setBackCarScreen(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byBackCarScreen");
	}

	public byte getBackCarScreen() {
		// Returns -128 when no single row tagged byte exists for this key.
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byBackCarScreen"));
	}

	public void setCanWheel(boolean bStatus) {
		String data = "false";
		if (bStatus) {
			data = "true";
		}
		setData(ContentData.AllUri.FACTORY_SETTINGS, data, "bCanWheel");
	}

	public boolean getCanWheel() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bCanWheel"));
	}

	public void setCanSubline(boolean bStatus) {
		String data = "false";
		if (bStatus) {
			data = "true";
		}
		setData(ContentData.AllUri.FACTORY_SETTINGS, data, "bBackCarSubline");
	}

	public boolean getCanSubline() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bBackCarSubline"));
	}

	/**
	 * DS 显示
	 */
	public void setDisplayChroma(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byChromaDS");
	}

	public byte getDisplayChroma() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byChromaDS"));
	}

	public void setDisplayBrightness(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byBrightnessDS");
	}

	public byte getDisplayBrightness() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byBrightnessDS"));
	}

	public void setDisplayContrast(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byContrastDS");
	}

	public byte getDisplayContrast() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byContrastDS"));
	}

	public void setDisplayVedioChroma(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byVedioChromaDS");
	}

	public byte getDisplayVedioChroma() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byVedioChromaDS"));
	}

	public void setDisplayVedioBrightness(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byVedioBrightnessDS");
	}

	public byte getDisplayVedioBrightness() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byVedioBrightnessDS"));
	}

	public void setDisplayVedioContrast(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byVedioContrastDS");
	}

	public byte getDisplayVedioContrast() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byVedioContrastDS"));
	}

	public void setDisplayBackCarChroma(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byBackCarChromaDS");
	}

	public byte getDisplayBackCarChroma() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byBackCarChromaDS"));
	}

	public void setDisplayBackCarBrightness(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byBackCarBrightnessDS");
	}

	public byte getDisplayBackCarBrightness() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byBackCarBrightnessDS"));
	}

	public void setDisplayBackCarContrast(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byBackCarContrastDS");
	}

	public byte getDisplayBackCarContrast() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byBackCarContrastDS"));
	}

	public void setDisplayAVDD(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byAVDDDS");
	}

	public byte getDisplayAVDD() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byAVDDDS"));
	}

	public void setDisplayVCOM(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byVCOMDS");
	}

	public byte getDisplayVCOM() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byVCOMDS"));
	}

	/**
	 * USB
	 */
	public void setUsbRate(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byUsbRate");
	}
	public byte getUsbRate() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byUsbRate"));
	}

	public void setUsbMode(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byUsbMode");
	}

	public byte getUsbMode() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byUsbMode"));
	}

	/*** music  ***/
	public void setIsNeedAutoPlayMusic(boolean bStatus) {
		String data = "false";
		if (bStatus) {
			data = "true";
		}
		setData(ContentData.AllUri.FACTORY_SETTINGS, data, "bIsNeedAutoPlayMusic");
	}

	public boolean getIsNeedAutoPlayMusic() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bIsNeedAutoPlayMusic"));
	}

	/*** system ***/
	public void setSystemLogoIndex(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byLogoIndex");
	}

	public byte getSystemLogoIndex() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byLogoIndex"));
	}

	public void setSystemButtonLight(boolean bStatus) {
		String data = "false";
		if (bStatus) {
			data = "true";
		}
		setData(ContentData.AllUri.FACTORY_SETTINGS, data, "bButtonLight");
	}

	public boolean getSystemButtonLight() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bButtonLight"));
	}

	public void setSystemButtonLightColor(byte bConfig) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(bConfig), "byButtonLightColor");
	}

	public byte getSystemButtonLightColor() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byButtonLightColor"));
	}

	/*** custom  ***/
	public void setBTConnectState(byte byCfgId) {
		// Custom-data keys go to the same table that the polling thread uses as its readiness
		// probe.
		setData(ContentData.AllUri.CUSTOME_DATA, String.valueOf(byCfgId), "byBTConnectState");
	}

	public byte getBTConnectState() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.CUSTOME_DATA, "byBTConnectState"));
	}

	/*** devSts  ***/
	public void setDevState(int byCfgId) {
		// An int written to the device-status table, read back through the int reader by
		// getDevtState below.
		setData(ContentData.AllUri.DEV_STS, String.valueOf(byCfgId), "iDevState");
	}

	public int getDevtState() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.DEV_STS, "iDevState"));
	}

	/*** version  ***/
	public void setMCUVersionInfo(String version) {
		// The text is stored unchanged. getMCUVersionInfo returns it only if the row is tagged
		// string, and otherwise returns "".
		setData(ContentData.AllUri.VERSION, version, "sMcuVersion");
	}

	public String getMCUVersionInfo() {
		return getStringDataFromCursor(getDataCursor(ContentData.AllUri.VERSION, "sMcuVersion"));
	}

	/** common **/
	public void setBrightness(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byBrightness");
	}

	public byte getBrightness() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byBrightness"));
	}

	public void setAutoBrightness(boolean b) {
		// String.valueOf(b) yields "true" or "false", the exact forms that
		// getBooleanDataFromCursor compares against.
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(b), "bAutoSetBrightness");
	}

	public boolean getAutoBrightness() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "bAutoSetBrightness"));
	}

	public void setDayBrightness(byte byCfgId) {
		// The day and night brightness values sit in the common-settings table, under keys
		// separate from byBrightness. Each is read back through the byte reader.
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byDayBrightness");
	}

	public byte getDayBrightness() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byDayBrightness"));
	}

	public void setNightBrightness(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byNightBrightness");
	}

	public byte getNightBrightness() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byNightBrightness"));
	}

	public void setIsNeedKeySound(boolean b) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(b), "bIsNeedKeySound");
	}

	public boolean getIsNeedKeySound() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "bIsNeedKeySound"));
	}

	public void setCommNaviMix(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byNaviMixValue");
	}

	public byte getCommNaviMix() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byNaviMixValue"));
	}

	public void setCommLanguage(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byLanguage");
	}

	public byte getCommLanguage() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byLanguage"));
	}

	public void setCommVoiceCall(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byStream_voice_call");
	}

	public byte getCommVoiceCall() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byStream_voice_call"));
	}

	public void setCommMusic(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byStream_music");
	}

	public byte getCommMusic() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byStream_music"));
	}

	public void setCommGis(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byStream_gis");
	}

	public byte getCommGis() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byStream_gis"));
	}

	public void setBTName(String name) {
		// Names and addresses are stored as plain text. An empty string read back means either a
		// stored empty value or no matching string row.
		setData(ContentData.AllUri.CUSTOME_DATA, name, "sBTName");
	}

	public String getBTName() {
		return getStringDataFromCursor(getDataCursor(ContentData.AllUri.CUSTOME_DATA, "sBTName"));
	}

	public void setNaviMixState(boolean b) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(b), "bNaviMix");
	}

	public boolean getNaviMixState() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "bNaviMix"));
	}

	public void setTailState(boolean b) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(b), "bTailState");
	}

	public boolean getTailState() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "bTailState"));
	}

	public void setBTHisConnectDev(String address) {
		setData(ContentData.AllUri.CUSTOME_DATA, address, "sBTHisConnectDev");
	}

	public String getBTHisConnectDev() {
		return getStringDataFromCursor(getDataCursor(ContentData.AllUri.CUSTOME_DATA, "sBTHisConnectDev"));
	}

	public void setBTIsDiscoverying(boolean b) {
		setData(ContentData.AllUri.CUSTOME_DATA, String.valueOf(b), "bBTIsDiscovering");
	}

	public boolean getBTIsDiscoverying() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.CUSTOME_DATA, "bBTIsDiscovering"));
	}

	public void setDrivingStopVedio(boolean b) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(b), "bStopVedio");
	}

	public boolean getDrivingStopVedio() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "bStopVedio"));
	}

	public void setIsNeedAutoOpen(boolean b) {
		setData(ContentData.AllUri.CUSTOME_DATA, String.valueOf(b), "bBTIsNeedAutoOpen");
	}

	public boolean getIsNeedAutoOpen() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.CUSTOME_DATA, "bBTIsNeedAutoOpen"));
	}

	public void setVedioBrightness(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byVedioBrightness");
	}

	public byte getVedioBrightness() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byVedioBrightness"));
	}

	public void setBackCarBrightness(byte byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "byBackCarBrightness");
	}

	public byte getBackCarBrightness() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "byBackCarBrightness"));
	}

	public void setStreamPhoneRing(int byCfgId) {
		// The int setters round-trip through decimal text. For example, -12 is stored as "-12" and
		// parsed back to -12 when the row's type tag is int.
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "iStream_phone_ring");
	}

	public int getStreamPhoneRing() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "iStream_phone_ring"));
	}

	public void setBalanceFade(int byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "iBalance_fade");
	}

	public int getBalanceFade() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "iBalance_fade"));
	}

	public void setSubwoofer(int byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "iSubwoofer");
	}

	public int getSubwoofer() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "iSubwoofer"));
	}

	public void setLoudness(int byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "iLoudness");
	}

	public int getLoudness() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "iLoudness"));
	}

	public void setBass(int byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "iBass");
	}

	public int getBass() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "iBass"));
	}

	public void setMiddle(int byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "iMiddle");
	}

	public int getMiddle() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "iMiddle"));
	}

	public void setTreble(int byCfgId) {
		setData(ContentData.AllUri.COMMON_SETTINGS, String.valueOf(byCfgId), "iTreble");
	}

	public int getTreble() {
		return getIntegerDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "iTreble"));
	}

	public void setNaviInfo(String navi) {
		// The text is stored as given, with no check on its format. Any structure inside it is
		// left to whoever reads it back.
		setData(ContentData.AllUri.COMMON_SETTINGS, navi, "sNaviConfig");
	}

	public String getNaviInfo() {
		return getStringDataFromCursor(getDataCursor(ContentData.AllUri.COMMON_SETTINGS, "sNaviConfig"));
	}

	public void setRadioLocal(byte byCfgId) {
		// Stored in the factory table like the display and light values, so writing it also starts
		// the service.
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byRadioLocal");
	}

	public byte getRadioLocal() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byRadioLocal"));
	}

	public void resetBackCarScreen(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byAvin");
	}

	public byte getResetBackCarScreen() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byAvin"));
	}

	public void setMCULog(boolean b) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(b), "bMcuLog");
	}

	public boolean getMCULog() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bMcuLog"));
	}

	public void setBackCarMute(boolean b) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(b), "bBackCarIsNeedMute");
	}

	public boolean getBackCarMute() {
		return getBooleanDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "bBackCarIsNeedMute"));
	}

	public void setStandByTime(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byStandByTime");
	}

	public byte getStandBytime() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byStandByTime"));
	}

	public void setRedLight(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byRedColor");
	}

	public byte getRedLight() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byRedColor"));
	}

	public void setGreenLight(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byGreenColor");
	}

	public byte getGreenLight() {
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byGreenColor"));
	}

	public void setBlueLight(byte byCfgId) {
		setData(ContentData.AllUri.FACTORY_SETTINGS, String.valueOf(byCfgId), "byBlueColor");
	}

	public byte getBlueLight() {
		// Like every getter here, this opens a new query on each call and closes it before
		// returning, so repeated reads each cost one provider round trip.
		return getByteDataFromCursor(getDataCursor(ContentData.AllUri.FACTORY_SETTINGS, "byBlueColor"));
	}

}
