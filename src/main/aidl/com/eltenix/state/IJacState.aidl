package com.eltenix.state;

interface IJacState {
    void OnBrake(int iState);
    void OnBackCar(int iState);
    void OnDisplay(int iState);
    void OnMute(int iState);
    void OnBtConnect(int iBTState);
    void OnPhone(int iCallState, String iCallNumber);
    void OnLamp(int iState);
    void OnPower(int iPowerState);
    void OnGis(int iState);
    void OnGpsVisable(int bState);
    void OnStorage(int iState);
}
