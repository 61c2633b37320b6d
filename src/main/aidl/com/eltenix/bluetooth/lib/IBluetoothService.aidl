package com.eltenix.bluetooth.lib;

// The Bluetooth service (BluetoothManager.PACKAGENAME/CLASSNAME) as the four wrappers use it. Each wrapper hands
// it a Messenger's binder; the service answers with Messages (what, arg1, arg2, and the device, music or call
// data as Serializable "data" in the Bundle).
interface IBluetoothService {
    const int SET = 0;
    const int MUSIC = 1;
    const int PHONE = 2;
    const int PHONEBOOK = 3;

    void setListener(int type, IBinder messenger);

    void openBluetooth();
    void closeBluetooth();
    boolean isBluetoothOn();
    void startSearch();
    void stopSearch();
    void connectDevice(String address);
    void disconnectDevice(String address);
    void removeDevice(String address);
    void getBondDevices();
    void setPairRequest(boolean accept);
    void setAutoConnect(boolean flag);
    boolean getAutoConnect();

    void play();
    void pause();
    void next();
    void prev();
    void setPlayerState(boolean active);

    void acceptCall();
    void rejectCall();
    void terminateCall();
    void sendDTMFCode(byte code);
    void switchAudioMode(boolean towardsAG);
    boolean isAudioTowardsAG();
    boolean isMicMute();
    void muteMic(boolean mute);
    String getRemoteAddr();
    String getConnectDeviceName();

    void downloadContacts();
    void stopDownloadContacts();
    void hfpCall(String number);
    int getContactsDownState();
    int getContCallhistroyState();
    int getContactsDownNumber();
    int getCallhistroyNumber();
    void setAutoAcept(boolean flag);
    boolean getAutoAcept();
}
