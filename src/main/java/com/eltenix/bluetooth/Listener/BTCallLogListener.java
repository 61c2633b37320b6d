/*
 * Callbacks for a call log download: start, stop, error and finish events, the entry count, the
 * current index and lists of BluetoothPhoneBookData entries.
 */
package com.eltenix.bluetooth.Listener;

import com.eltenix.bluetooth.lib.BluetoothPhoneBookData;

import java.util.List;

public interface BTCallLogListener {
    void onNotifyDownloadCallLogsIndex(int index);

    void onNotifyDownloadCallLogsCount(int count);

    void onNotifyDownloadCallLogsList(List<BluetoothPhoneBookData> list);

    void onNotifyDownloadCallLogsStart();

    void onNotifyDownloadCallLogsStop();

    void onNotifyDownloadCallLogsError();

    void onNotifyDownloadCallLogsFinish();
}
