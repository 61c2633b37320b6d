/*
 * Keeps the set of launchable pages and starts their activities. Construction loads every item of
 * the source list XML into a map keyed by page name and, as a side effect, into two ordered
 * rotation lists, one for source pages and one for media pages. switchSource and switchMedia cycle
 * through those lists, registerSource adds or replaces pages at run time, and getLauncherActivity
 * resolves a package to an activity for launcherApp. notifyTopPackage tracks the foreground
 * package and pushes a navigation-state message into the JacSystem when the GPS page gains or
 * loses the foreground.
 */
package com.eltenix.source;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.util.Xml;

import com.eltenix.EltenixManagerService;
import com.eltenix.audio.AudioInc;
import com.eltenix.common.LogUtils;
import com.eltenix.data.DataStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

public class SourceMgr {
	private static final String TAG = "SourceManager";
	private static final String SOURCE_LIST_FILE = "eltenix/config/source_list.xml";
	private static final String SERVER_LIST_FILE = "eltenix/config/service_list.xml";
	private EltenixManagerService.JacSystem jacSystem;
	private Context context;
	/**
	 * Sorted by page name, so every iteration over it visits pages alphabetically.
	 */
	private TreeMap<String, Page> mMapPages;
	/**
	 * Rotation order for switchSource; the head is the page switchPage tries first.
	 */
	private LinkedList<Page> mListSource = new LinkedList<Page>();
	private LinkedList<Page> mListMedia = new LinkedList<Page>();
	/**
	 * Last package reported to notifyTopPackage, compared there and in killPackage.
	 */
	private String mstrTopPackage = "";
	/**
	 * Last navigation state pushed, so a message goes out only when it changes.
	 */
	boolean mbGpsVisable = false;

	public SourceMgr(Context context, EltenixManagerService.JacSystem jacSystem) {
		this.context = context;
		this.jacSystem = jacSystem;
		// The two list fields are already initialized here, which getPages needs because it fills
		// them while parsing.
		this.mMapPages = getPages(SOURCE_LIST_FILE);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Starts one service per item tag using its package and class attributes; a missing file only
	 * logs and returns.
	 */
	public final static void runBootService(Context context) {
		FileReader xmlReader = null;
		int eventType;
		String xmlFilePath = SERVER_LIST_FILE;
		try
		{
			xmlReader = new FileReader(new File(xmlFilePath));
        }
		catch (FileNotFoundException e)
		{
			LogUtils.LOGE(TAG, "Couldn't find xml file " + xmlFilePath);
			return;
		}

		// Closes the reader when parsing ends or throws; a parse error ends the loop there,
		// leaving services already started running.
		try (FileReader reader = xmlReader)
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(xmlReader);

			for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String item = parser.getName();
					if ("item".equals(item))
					{
						String packageName = parser.getAttributeValue(null, Page.ATTR_PACKAGE);
						String serviceName = parser.getAttributeValue(null, "class");
						// Each start is caught on its own, so one failing service does not stop
						// the ones after it.
						try
						{
							LogUtils.LOGE(TAG, "runBootService:" + packageName + "/" + serviceName);
							context.startService(new Intent().setClassName(packageName, serviceName));
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty map when the file is missing; otherwise the map holds every item that
	 * parsed.
	 */
	public TreeMap<String, Page> getPages(String xmlFilePath) {
		FileReader xmlReader = null;
		int eventType;
		TreeMap<String, Page> pages = new TreeMap<String, Page>();

		try
		{
			xmlReader = new FileReader(new File(xmlFilePath));
		}
		catch (FileNotFoundException e)
		{
			LogUtils.LOGE(TAG, "Couldn't find xml file " + xmlFilePath);
			return pages;
		}

		try (FileReader reader = xmlReader)
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(xmlReader);

			Page page = null;
			for (eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String item = parser.getName();
					if ("item".equals(item))
					{
						try
						{
							// positions in the xml are 1-based, a missing or non-positive value means "not in list"
							page = new Page();
							final String sourceStr = parser.getAttributeValue(null, Page.ATTR_SRC);
							final String mediaStr = parser.getAttributeValue(null, Page.ATTR_MEDIA);
							// A position that is not a number throws here, before the put, so that
							// item is skipped entirely; isSrc="0" gives -1 and the page joins no
							// list.
							final int sourceId = (sourceStr != null) ? Integer.parseInt(sourceStr) - 1 : -1;
							final int mediaId = (mediaStr != null) ? Integer.parseInt(mediaStr) - 1 : -1;
							
							page.setPageName(parser.getAttributeValue(null, Page.ATTR_NAME));
							page.setSrcPage((sourceStr != null) && (sourceId >= 0));
							page.setMediaPage((mediaStr != null) && (mediaId >= 0));
							page.setPackageName(parser.getAttributeValue(null, Page.ATTR_PACKAGE));
							page.setActivityName(parser.getAttributeValue(null, Page.ATTR_ACTIVITY));
							// TreeMap rejects a null key, so an item without a name attribute is
							// dropped by the catch below; a repeated name replaces the earlier map
							// entry while both pages stay in the lists.
							pages.put(page.getPageName(), page);
							if(page.isSrcPage()) {
								// Positions are inserted in file order, so later items can shift
								// earlier ones and gaps collapse; for items A, B, C with isSrc 3,
								// 1, 2 the list grows to [A], then [B, A], then [B, C, A].
								if(sourceId >= mListSource.size()) {
									mListSource.addLast(page);
								}
								else {
									mListSource.add(sourceId, page);
								}
								
							}
							if(page.isMediaPage()) {
								if(mediaId >= mListMedia.size()) {
									mListMedia.addLast(page);
								}
								else {
									mListMedia.add(mediaId, page);
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// dump info
		Iterator it = pages.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, Page> entry = (Map.Entry<String, Page>) it.next();
			Page newPage = entry.getValue();
			LogUtils.LOGE(TAG, newPage.toString());
		}

		return pages;
	}

	public void switchSource() {
		LogUtils.LOGE(TAG, "switch source");
		switchPage(mListSource);
	}

	public void switchMedia() {
		LogUtils.LOGE(TAG, "switch media");
		switchPage(mListMedia);
	}

	/**
	 * Serializes concurrent switchSource and switchMedia calls on this manager.
	 */
	private void switchPage(LinkedList<Page> list) {
		synchronized (this) {
			if (list != null) {
				Page page = null;
				try {
					page = list.peek();
					if(page != null) {
						// if the first page is already running, rotate it to the end and launch the next one
						if (!isAppRunning(context, page.getPackageName())) {
							launcherApp(page.getPackageName(),
									page.getActivityName());
						} else {
							// With [A, B, C] and A already running, A moves to the tail giving [B,
							// C, A] and B is launched; a single running page is rotated onto
							// itself and launched again.
							list.addLast(list.pop());
							page = list.peek();
							if (page != null) {
								launcherApp(page.getPackageName(),
										page.getActivityName());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Checks at most 100 running tasks and matches on the package of each task's base activity.
	 */
	public static boolean isAppRunning(Context context, String packageName) {
		boolean b = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		if (list != null && list.size() > 0) {
			for (ActivityManager.RunningTaskInfo info : list) {
				if (info.baseActivity.getPackageName().equals(packageName)) {
					b = true;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * Scans running app processes and returns the name of the first with this pid, or null when
	 * none matches.
	 */
	public static String getProcessNameByPid(Context context, int pid) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List processList;
		if (activityManager != null) {
			processList = activityManager.getRunningAppProcesses();
			Iterator processIterator = processList.iterator();
			while (true) {
				ActivityManager.RunningAppProcessInfo processInfo;
				try {
					if (!processIterator.hasNext()) break;
					processInfo = (ActivityManager.RunningAppProcessInfo) processIterator
							.next();
					if (processInfo.pid == pid)
						return processInfo.processName;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches in order the media list, the source list, the whole page map and finally the
	 * system's launcher activities, moving to the next stage only while nothing has been found.
	 */
	public String getLauncherActivity(String packageName, String param) {
		String ret = null;
		// Within each pass ret takes the activity of the latest page with this package, even a
		// null one, and stops early at a page whose activity appears in param; with pages for
		// .Music then .Video and param ending in .Video, .Video is returned.
		for(Page p : mListMedia) {
			if(!Objects.equals(p.getPackageName(), packageName)) {
				continue;
			}
			
			ret = p.getActivityName();
			// find matched activity
			if(param != null && p.getActivityName() != null && param.contains(p.getActivityName())) {
				break;
			}
		}
		
		if(ret == null) {
			for(Page p : mListSource) {
				if(Objects.equals(p.getPackageName(), packageName)) {
					ret = p.getActivityName();
					// find matched activity
					if(param != null && p.getActivityName() != null && param.contains(p.getActivityName())) {
						break;
					}
				}
			}
		}
		
		if(ret == null) {
			Iterator it = mMapPages.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Page> entry = (Map.Entry<String, Page>) it
						.next();
				Page newPage = entry.getValue();
				if (Objects.equals(newPage.getPackageName(), packageName)) {
					ret = newPage.getActivityName();
					// find matched activity
					if(param != null && newPage.getActivityName() != null && param.contains(newPage.getActivityName())) {
						break;
					}
				}
			}
		}
		
		if(ret == null) {
			// Last resort: among all MAIN/LAUNCHER activities, the last one belonging to the
			// package wins.
			Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
			launcherIntent.addCategory("android.intent.category.LAUNCHER");
			// query all launcher activities
			List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(launcherIntent,0);
			for (int i = 0; i < appList.size(); i++) {
				ResolveInfo resolveInfo = appList.get(i);
				String p = resolveInfo.activityInfo.packageName;
				if(p.equals(packageName)) {
					LogUtils.LOGD(TAG, "find:" + resolveInfo.activityInfo.name);
					ret = resolveInfo.activityInfo.name;
				}
			}
		}
		
		return ret;
	}
	
	public void launcherApp(String packageName, String activityName) {
		LogUtils.LOGD(TAG, "launcherApp:" + packageName);
		try {
			// A null package launches nothing; a null activity is resolved through
			// getLauncherActivity, and any failure to start is caught and logged.
			if (packageName != null) {
				Intent intent = new Intent();
				if(activityName == null) {
					activityName = getLauncherActivity(packageName, null);
				}
				intent.setClassName(packageName, activityName);
				// Starting an activity from a context that is not an activity requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LogUtils.LOGE(TAG, intent.toString());
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the page exists and startActivity did not throw; the page name and
	 * the optional device travel as the page and device extras.
	 */
	public boolean launcherAppEx(String pageId, String device) {
		Page page = mMapPages.get(pageId);
		LogUtils.LOGD(TAG, "launcherAppEx:" + pageId + ", extra:" + device);
		try {
			if (page != null) {
				Intent intent = new Intent();
				intent.setClassName(page.getPackageName(), page.getActivityName());
				intent.putExtra("page", page.getPageName());
				if(device != null) {
					intent.putExtra("device", device);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LogUtils.LOGE(TAG, intent.toString());
				context.startActivity(intent);
				return true;
			} else {
				LogUtils.LOGE(TAG, "could not find page:" + pageId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Replacing a page takes its old entries out of both lists and appends the new one at their
	 * tails, so a re-registered page loses its configured position.
	 */
	public boolean registerSource(String pageId, String packageName,
			String activityName, boolean isSrcPage, boolean isMediaPage) {
		try {
			Page page = new Page();
			page.setPageName(pageId);
			page.setPackageName(packageName);
			page.setActivityName(activityName);
			page.setSrcPage(isSrcPage);
			page.setMediaPage(isMediaPage);
			// has old page, should remove from old
			if (mMapPages.containsKey(pageId)) {
				Page oldPage = mMapPages.get(pageId);
				LogUtils.LOGE(TAG, "replace page:" + pageId + " from:"
						+ oldPage.getPackageName() + " to:" + packageName);
				// remove from mListSource and mListMedia
				if (oldPage.isSrcPage()) {
					removePage(pageId, mListSource);
				}
				if (oldPage.isMediaPage()) {
					removePage(pageId, mListMedia);
				}
			}
			mMapPages.put(pageId, page);
			LogUtils.LOGE(TAG, "register page:" + page.toString());
			if (isSrcPage) {
				mListSource.addLast(page);
			}
			if (isMediaPage) {
				mListMedia.addLast(page);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Removes every page with this name, not only the first.
	 */
	private void removePage(String pageId, LinkedList<Page> list) {
		Iterator<Page> it = list.iterator();
		while (it.hasNext()) {
			Page p = it.next();
			if (p.getPageName().equals(pageId)) {
				it.remove();
			}
		}
	}

	/**
	 * pageId is passed on as a package name. Only AUDIOFOCUS_GAIN with a resolved activity returns
	 * a value, as package/activity such as pkg/.Player; losses and transient gains return null.
	 */
	public String getMediaByAudioFocus(int focusChange, int audioStream,
			String pageId, String param) throws Exception {
		boolean needChange = false;
		String activityName = getLauncherActivity(pageId, param);
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS:
			LogUtils.LOGE(TAG, "loss audio focus:" + pageId +"/" + activityName);
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			needChange = (activityName != null);
		// AUDIOFOCUS_GAIN falls through to share the gain log.
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			LogUtils.LOGE(TAG, "gain audio focus: stream:"
					+ AudioInc.JacAudioStream.nativeToType(audioStream)
					+ " " + pageId + "/" + activityName);
			break;
		}
		return needChange?(pageId+"/"+activityName):null;
	}

	public void notifyTopPackage(String strPackage) {
		mstrTopPackage = strPackage;
		// True only when a gps page is registered and its package is the one now on top.
		boolean bGps = mMapPages.containsKey(Page.PAGE_GPS) && mstrTopPackage.equals(mMapPages.get(Page.PAGE_GPS).getPackageName());
		if(mbGpsVisable != bGps) {
			LogUtils.LOGE(TAG, "OnGpsVisable:"+bGps);
			mbGpsVisable = bGps;
			// The flag is boxed to Boolean, so receivers read it with getBooleanExtra.
			jacSystem.Push(JacMessage.Obtain(JacMessage.eMessage.MSG_STATE_NAVIGATION, mbGpsVisable));
		}
	}

	public void launcherLastSource() {
		String lastSource = null;
		String packageName = null;
		String activityName = null;
		try {
			lastSource = DataStore.getLastSource();
			// Expects package/activity; a value with no slash sets the package and then throws on
			// infos[1], so launcherApp resolves the activity itself, while a null value leaves the
			// package null and nothing launches.
			final String []infos = lastSource.split("/");
			packageName = infos[0];
			activityName = infos[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.LOGE(TAG, "last memory source:"+packageName+"/"+activityName);
		if(packageName != null && !packageName.isEmpty()) {
			launcherApp(packageName, activityName);
		}
	}
	
	private void killPackage(String strPackage) {
		try {
			LogUtils.LOGE(TAG, "kill package:" + strPackage);
			// Bringing the home page up first puts the package in the background, where
			// killBackgroundProcesses can act on it.
			if(strPackage.equals(mstrTopPackage)) {
				launcherAppEx(Page.PAGE_HOME, null);
			}
			ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			if(activityManager != null) {
				activityManager.killBackgroundProcesses(strPackage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns the alphabetically first page name using this package, since the map iterates by
     * name; for pages a2dp and music sharing a package that is a2dp.
     */
    public String queryPageName(String packageName, String param) {
        Iterator it = mMapPages.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Page> entry = (Map.Entry<String, Page>) it
                    .next();
            Page newPage = entry.getValue();
            if (Objects.equals(newPage.getPackageName(), packageName)) {
                return newPage.getPageName();
            }
        }
        return Page.PAGE_UNKNOWN;
    }
    
    public Page getPage(String pageName) {
        if(mMapPages.containsKey(pageName)) {
            return mMapPages.get(pageName);
        }
        return null;
    }
}
