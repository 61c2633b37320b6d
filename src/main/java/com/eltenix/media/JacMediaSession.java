package com.eltenix.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.eltenix.EltenixManager;
import com.eltenix.common.ExtraData;
import com.eltenix.common.LogUtils;
import com.eltenix.key.KeyDef;
import com.eltenix.key.keyFocuser;

import java.io.Serializable;
import java.util.Set;

/**
 *<p>This class is used to load/unload client</p>
 *<p>说明：本类主要用于加载/卸载客户端</p>
 */
public class JacMediaSession extends keyFocuser {

    private static final String TAG = "JacMediaSession";
    private EltenixManager eltenixManager;
    private boolean bActive = false;
    private final Object ACTIVE_LOCK = new Object();

    @SuppressLint("WrongConstant")
    public JacMediaSession(Context context) {

        // assert is normally disabled, so a null context is not stopped here and throws on the
        // next line.
        assert(null != context);

        eltenixManager = (EltenixManager)context.getSystemService("eltenix_manager");
    }

    /**
     * Abandons key focus if active, then drops the manager. Afterwards setActive only logs, and
     * the notify methods must not be called.
     */
    final public void release(){

        if(bActive) setActive(false);
        eltenixManager = null;
    }

    private void errorTransfer(){
        LogUtils.LOGE(TAG, "Object has been release!");
    }

    @Override
    public final int getDescriptor() throws RemoteException {
        return super.getDescriptor();
    }

    @Override
    public String getPageDescriptor() throws RemoteException {
        return super.getPageDescriptor();
    }

    @Override
    public void OnKeyFocusChange(int ifocus) throws RemoteException {

        synchronized (ACTIVE_LOCK){
            // Any nonzero focus value counts as active. onActive runs after the lock is released.
            bActive = (ifocus==0?false:true);
        }
        onActive(bActive);
        super.OnKeyFocusChange(ifocus);
    }

    /**
     * Key event handling interface
     * <p>说明：按键事件处理接口</p>
     * @param key key type in KeyType Def
     *            <p>说明：按键类型，通过枚举KeyType定义</p>
     * @param state key action in KeyAction Def
     *              <p>说明：按键状态，通过枚举KeyAction定义</p>
     * @return Key event should be processed or not
     * <p>说明：是否处理按键事件</p>
     */
    @Override
    public boolean OnKeyEvent(int key, int state) throws RemoteException {

        try{
            KeyDef.KeyType keyType = KeyDef.KeyType.nativeToType(key);
            KeyDef.KeyAction keyAction = KeyDef.KeyAction.nativeToType(state);

            // Only key release runs a hook; every other action is ignored.
            if(keyAction == KeyDef.KeyAction.KEY_ACTION_UP) {
                switch (keyType) {
                    case KEY_PLAY: {
                        onPlay();
                    }
                    break;
                    case KEY_PAUSE: {
                        onPause();
                    }
                    break;
                    case KEY_FF: {
                        onFastForward();
                    }
                    break;
                    case KEY_FB: {
                        onRewind();
                    }
                    break;
                    case KEY_NEXT: {
                        onNext();
                    }
                    break;
                    case KEY_PREV: {
                        onPrev();
                    }
                    break;
                    case KEY_SCAN: {
                        onScan();
                    }
                    break;
                    case KEY_PPAUSE: {
                        onPPause();
                    }
                    break;
                    case KEY_PREVIEW: {
                        onPreview();
                    }
                    break;
                    default: {

                    }
                    break;
                }
            }

        }catch (Exception e){
            // An exception from the conversion or from a hook is only printed.
            e.printStackTrace();
        }
        // The base returns false, so every key is reported unhandled even after a hook ran.
        return super.OnKeyEvent(key, state);
    }

    @Override
    final public boolean OnCustomEvent(String event_data, ExtraData extras) throws RemoteException {
        
        // A null event_data throws here, since a string switch on null throws
        // NullPointerException.
        switch (event_data){
            case JacMediaController.JAC_MEDIA_CMD_PLAY_ID:
                onPlayId(extras.getInt("play_id"));
                break;
            case JacMediaController.JAC_MEDIA_CMD_SEEK_TO:
                onSeekTo(extras.getLong("seek_to"));
                break;
            case JacMediaController.JAC_MEDIA_CMD_PLAY_URI:
                onPlayUri(extras.getString("play_uri"));
                break;
            case JacMediaController.JAC_MEDIA_CMD_REPEAT:
                onRepeat(extras.getInt("repeat"));
                break;
            case JacMediaController.JAC_MEDIA_CMD_FAVOR:
                onFavor(extras.getBoolean("favor"));
                break;
            default:{
                // Unknown commands are copied into a Bundle. Every value must be Serializable or
                // the cast throws out of this method.
                Bundle bd = new Bundle();
                Set<String> ks = extras.getMap().keySet();
                for(String k : ks) {
                    bd.putSerializable(k, (Serializable)extras.get(k));
                }
                onCustomAction(event_data, bd);
                // The Bundle is cleared once onCustomAction returns, so the hook must not keep it.
                bd.clear();
                bd = null;
            }
            break;
        }
        // extras is recycled after the hook returns, so hooks must not keep a reference to it.
        // Every event is reported handled.
        extras.recycle();
        extras = null;
        return true;
    }

    /**
     * Load/Unload current player, that is to say,make current player focus or not focus
     *<p>说明：加载/卸载当前的播放器，即让它获得或失去焦点</p>
     * @param active load when true
     *               <p>说明：为真时加载</p>
     */
    final public void setActive(boolean active){
        // Focus is requested or abandoned by this object's binder. After release this only logs.
        if(null != eltenixManager) {
            if (active){
                eltenixManager.requestKeyFocus(this.asBinder());
            }
            else{
                eltenixManager.abandonKeyFocus(this.asBinder());
            }
        }else{
            errorTransfer();
        }
    }

    /**
     * Monitor the load and unload status of the player.Load when active is true, unload when false
     *<p>说明：监听播放器的加载和卸载状态。为true时加载，为false时卸载</p>
     * @param active active status
     *               <p>说明：活动状态</p>
     */
    public void onActive(boolean active){

    }

    /**
     * Determine whether the local player is in a loaded state
     *<p>说明：是否处于加载状态</p>
     * @return whether the player is loaded
     * <p>说明：是否已加载播放器</p>
     */
    final public boolean isActive(){

        synchronized (ACTIVE_LOCK){
            return bActive;
        }
    }

    /**
     * Listen for playback requests, containing playable file URIs
     *<p>说明：侦听播放请求，包含可播放的文件URI</p>
     * @param uri media item URI
     *            <p>说明：需要播放的媒体URI</p>
     */
    public void onPlayUri(String uri){

    }

    /**
     * Monitor Play request containing playable IDs
     *<p>说明：监听包含可播放ID的播放请求</p>
     * @param id media item id
     *           <p>说明：需要播放的媒体ID</p>
     */
    public void onPlayId(int id){

    }

    /**
     * Monitoring play requests
     *<p>说明：监听播放请求</p>
     */
    public void onPlay(){

    }

    /**
     *Monitor Pause requests to play
     *<p>说明：监听暂停播放的请求</p>
     */
    public void onPause(){

    }

    /**
     * Monitor play or pause requests
     *<p>说明：监听播放或暂停的请求</p>
     */
    public void onPPause(){

    }

    /**
     * Monitor jump requests
     *<p>说明：监听跳转的请求</p>
     * @param millis milli second to seek
     *               <p>说明：需要跳转的时间，单位毫秒</p>
     */
    public void onSeekTo(long millis){

    }

    /**
     * Monitor fast forward requests
     *<p>说明：监听快进的请求</p>
     */
    public void onFastForward(){

    }

    /**
     * Monitor quick back requests
     *<p>说明：监听快退的请求</p>
     */
    public void onRewind(){

    }

    /**
     * Monitor next item requests
     *<p>说明：监听下一个媒体项的请求</p>
     */
    public void onNext(){

    }

    /**
     * Monitor play last item requests
     *<p>说明：监听播放上一个媒体项的请求</p>
     */
    public void onPrev(){

    }

    /**
     * Monitor scan requests
     *<p>说明：监听扫描的请求</p>
     */
    public void onScan(){

    }

    /**
     * Monitor preview requests
     *<p>说明：监听预览的请求</p>
     */
    public void onPreview(){

    }

    /**
     * Monitor repeat mode requests
     *<p>说明：监听重复播放模式的请求</p>
     * @param mode repeat mode:{@value JacMediaController#REPEAT_ALL}{@value JacMediaController#REPEAT_ONE}{@value JacMediaController#REPEAT_OFF}{@value JacMediaController#REPEAT_RANDOM}
     *             <p>说明：循环模式：全部循环、单曲循环、不循环、随机循环</p>
     */
    public void onRepeat(int mode){

    }

    /**
     * Monitor favor status requests
     *<p>说明：监听收藏状态的请求</p>
     * @param bFavor favor or not
     */
    public void onFavor(boolean bFavor){

    }

    /**
     * Monitor custom requests
     *<p>说明：监听自定义的请求</p>
     * @param action action needed to be listen
     *               <p>说明：需要监听的动作</p>
     * @param bundle action content
     *               <p>说明：动作的内容包</p>
     */
    public void onCustomAction(String action, Bundle bundle){

    }

    /**
     * Each notify method builds a fresh Bundle, sends it, then clears it. The key names are what
     * the receiver reads.
     */
    final public void notifyPlayUri(String uri){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_uri", uri);
        eltenixManager.notifyMediaEvent(JacMediaController.JAC_MEDIA_EVENT_PLAY_URI, bundle);
        bundle.clear();
        bundle = null;
    }

    final public void notifyPlayId(int currentId, int total){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentId", currentId);
        bundle.putSerializable("total", total);
        eltenixManager.notifyMediaEvent(JacMediaController.JAC_MEDIA_EVENT_PLAY_ID, bundle);
        bundle.clear();
        bundle = null;
    }

    final public void notifyPlayState(int state){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_state", state);
        eltenixManager.notifyMediaEvent(JacMediaController.JAC_MEDIA_EVENT_PLAY_STATE, bundle);
        bundle.clear();
        bundle = null;
    }

    final public void notifyProgress(long progress, long total){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("progress", progress);
        bundle.putSerializable("duration", total);
        eltenixManager.notifyMediaEvent(JacMediaController.JAC_MEDIA_EVENT_PROGRESS, bundle);
        bundle.clear();
        bundle = null;
    }

    final public void notifyRepeat(int mode){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("repeat", mode);
        eltenixManager.notifyMediaEvent(JacMediaController.JAC_MEDIA_EVENT_REPEAT, bundle);
        bundle.clear();
        bundle = null;
    }

    final public void notifyFavor(boolean bFavor){
        Bundle bundle = new Bundle();
        bundle.putSerializable("favor", bFavor);
        eltenixManager.notifyMediaEvent(JacMediaController.JAC_MEDIA_EVENT_FAVOR, bundle);
        bundle.clear();
        bundle = null;
    }

    final public void notifyId3(String title, String artist, String album, byte[] artWork){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("artist", artist);
        bundle.putSerializable("album", album);
        bundle.putByteArray("artWork", artWork);
        eltenixManager.notifyMediaEvent(JacMediaController.JAC_MEDIA_EVENT_ID3, bundle);
        bundle.clear();
        bundle = null;
    }

    final public void notifyCustomEvent(String event_data, Bundle extras){
        // The caller's Bundle is passed as is and is not cleared.
        eltenixManager.notifyMediaEvent(event_data, extras);
    }
}
