/*
 * Callbacks for a contact download (start, stop, error, finish, count, index and lists of entries)
 * and for contact search results, which arrive with an int type.
 */
package com.eltenix.bluetooth.Listener;

import com.eltenix.bluetooth.lib.BluetoothPhoneBookData;

import java.util.List;

public interface BTPhonebookListener {
    void onNotifyDownloadContactsIndex(int index);

    void onNotifyDownloadContactsCount(int count);

    void onNotifyDownloadContactsList(List<BluetoothPhoneBookData> list);

    void onNotifyDownloadContactsStart();

    void onNotifyDownloadContactsStop();

    void onNotifyDownloadContactsError();

    void onNotifyDownloadContactsFinish();

    void onNotifySeachContactsList(List<BluetoothPhoneBookData> list, int type);
}
