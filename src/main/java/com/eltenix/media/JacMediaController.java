package com.eltenix.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.eltenix.EltenixServer;
import com.eltenix.common.ExtraData;
import com.eltenix.key.KeyDef;

import java.io.Serializable;
import java.util.Set;

/**
 *<p>This class is used to interact with media session<br /></p>
 *<p>说明：本类主要用于和媒体会话交互</p>
 */
public class JacMediaController extends IMediaController.Stub {

    /**
     * The only message type MessageHandler acts on; a Message with any other what value is
     * ignored.
     */
    private static final int MSG_MEDIA_EVENT = 1;

    EltenixServer eltenixServer;

    public static final String JAC_MEDIA_CMD_PLAY_URI = "eltenix.media.play_uri";
    public static final String JAC_MEDIA_CMD_PLAY_ID = "eltenix.media.play_id";
    public static final String JAC_MEDIA_CMD_SEEK_TO = "eltenix.media.seek_to";
    public static final String JAC_MEDIA_CMD_REPEAT = "eltenix.media.repeat";
    public static final String JAC_MEDIA_CMD_FAVOR = "eltenix.media.favor";

    public static final int REPEAT_ALL = 0;
    public static final int REPEAT_ONE = 1;
    public static final int REPEAT_OFF = 2;
    public static final int REPEAT_RANDOM = 3;

    public static final String JAC_SESSION_EVENT = "eltenix.session.event.page";
    public static final String JAC_MEDIA_EVENT_PLAY_URI = "eltenix.media.event.play_uri";
    public static final String JAC_MEDIA_EVENT_PLAY_ID = "eltenix.media.event.play_id";
    public static final String JAC_MEDIA_EVENT_PLAY_STATE = "eltenix.media.event.play_state";
    public static final String JAC_MEDIA_EVENT_PROGRESS = "eltenix.media.event.progress";
    public static final String JAC_MEDIA_EVENT_REPEAT = "eltenix.media.event.repeat";
    public static final String JAC_MEDIA_EVENT_FAVOR = "eltenix.media.event.favor";
    public static final String JAC_MEDIA_EVENT_ID3 = "eltenix.media.event.id3";

    /**
     * The service name is not one of Context's constants, which is why the lint check is
     * suppressed. All later calls assume this cast and lookup returned a usable EltenixServer.
     */
    @SuppressLint("WrongConstant")
    public JacMediaController(Context context) {

        eltenixServer = (EltenixServer)context.getSystemService("eltenix_manager");
    }

    /**
     * After calling connect, you can use this interface to operate the client,
     * and you will receive the message about playback status change
     *<p>说明：调用connect后，可以使用本接口操作客户端，并接收到有关播放状态变化的消息</p>
     */
    final public void Connect(){
        // Registering this binder is what makes the server deliver events to OnMediaEvent.
        eltenixServer.registerMediaController(this.asBinder());
    }

    /**
     * After calling disconnect, you can't use this interface to operate the client,
     * so the received message will return invalid
     *<p>说明：调用disconnect后，不能使用本接口操作客户端，接收到的消息将返回无效</p>
     */
    final public void DisConnect(){
        eltenixServer.unregisterMediaController(this.asBinder());
    }

    public final void release(){
        // Unregistering needs the server reference, so it must come before the field is nulled.
        // Any request made after release throws a NullPointerException.
        DisConnect();
        eltenixServer=null;
    }

    /**
     * Make default music player enter focus
     *<p>说明：拉起默认的音乐播放器</p>
     */
    final public void requestMusic(){
        eltenixServer.requestPage("music");
    }

    /**
     * Make default video player enter focus
     *<p>说明：拉起默认的视频播放器</p>
     */
    final public void requestVideo(){
        eltenixServer.requestPage("video");
    }

    /**
     * Make the default FM player enter focus
     *<p>说明：拉起默认的FM播放器</p>
     */
    final public void requestFm(){
        eltenixServer.requestPage("fm");
    }

    /**
     * Make default AVIN player enter focus
     *<p>说明：拉起默认的AVIN播放器</p>
     */
    final public void requestAvin(){
        eltenixServer.requestPage("avin");
    }

    /**
     * Make default GPS player enter focus
     *<p>说明：拉起默认的GPS播放器</p>
     */
    final public void requestGps(){
        eltenixServer.requestPage("gps");
    }

    /**
     * Make default A2DP player enter focus
     *<p>说明：拉起默认的A2DP播放器</p>
     */
    final public void requestA2dp(){
        eltenixServer.requestPage("a2dp");
    }

    /**
     * Request local player to start playback
     *<p>说明：请求本地播放器开始播放</p>
     */
    final public void requestPlay(){
        // Play, pause, next and the other transport requests are sent as simulated key presses,
        // not as media commands.
        eltenixServer.simulateKey(KeyDef.KeyType.KEY_PLAY.nativeInt);
    }

    /**
     * Request local player to pause playback
     *<p>说明：请求本地播放器暂停播放</p>
     */
    final public void requestPause(){
        eltenixServer.simulateKey(KeyDef.KeyType.KEY_PAUSE.nativeInt);
    }

    /**
     * Request local player to pause or start
     *<p>说明：请求本地播放器恢复或开始播放</p>
     */
    final public void requestPPause(){
        eltenixServer.simulateKey(KeyDef.KeyType.KEY_PPAUSE.nativeInt);
    }

    /**
     * Request local player to play last item
     *<p>说明：请求本地播放器播放上一首媒体</p>
     */
    final public void requestPrev(){
        eltenixServer.simulateKey(KeyDef.KeyType.KEY_PREV.nativeInt);
    }

    /**
     * Request local player to play next item
     *<p>说明：请求本地播放器播放下一首媒体</p>
     */
    final public void requestNext(){
        eltenixServer.simulateKey(KeyDef.KeyType.KEY_NEXT.nativeInt);
    }

    /**
     * Request local player to seek. Seek is to move the current playback position to a specific position
     * <p>说明：请求本地播放器跳转。跳转是将当前播放位置移动到一个特定的位置</p>
     * @param millis milli second need to seek
     *               <p>说明：移动时间，以毫秒为单位</p>
     */
    final public void requestSeek(int millis){
        
        Bundle bundle = new Bundle();
        // The int is boxed to an Integer under the key "seek_to". The receiving side must read the
        // same key.
        bundle.putSerializable("seek_to", millis);
        eltenixServer.sendMediaEvent(JAC_MEDIA_CMD_SEEK_TO, bundle);
        // The Bundle is cleared right after the call, so sendMediaEvent must not hold on to it.
        bundle.clear();
        bundle = null;
    }

    /**
     * Request local player to play specifies music item
     *<p>说明：请求本地播放器播放指定的媒体</p>
     * @param id ID of media item need to play
     *           <p>说明：希望本地播放的媒体ID</p>
     */
    final public void requestPlayId(int id){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_id", id);
        eltenixServer.sendMediaEvent(JAC_MEDIA_CMD_PLAY_ID, bundle);
        bundle.clear();
        bundle = null;
    }

    /**
     * Request local player to play specifies music item
     * <p>说明：请求本地播放器播放指定的媒体</p>
     * @param path local media path to play
     *             <p>说明：希望本地播放的媒体的存放路径</p>
     */
    final public void requestPlayUri(String path){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_uri", path);
        eltenixServer.sendMediaEvent(JAC_MEDIA_CMD_PLAY_URI, bundle);
        bundle.clear();
        bundle = null;
    }

    /**
     * Request local player to set repeat mode
     *<p>说明：请求本地播放器设置重复播放模式</p>
     * @param mode repeat mode:{@value REPEAT_ALL}{@value REPEAT_ONE}{@value REPEAT_OFF}{@value REPEAT_RANDOM}
     *             <p>说明：重复模式：全部重复、单曲重复、关闭重复、随机播放</p>
     */
    final public void requestRepeat(int mode){
        
        Bundle bundle = new Bundle();
        // The mode is sent as given with no range check, so callers should pass one of REPEAT_ALL
        // to REPEAT_RANDOM (0 to 3).
        bundle.putSerializable("repeat", mode);
        eltenixServer.sendMediaEvent(JAC_MEDIA_CMD_REPEAT, bundle);
        bundle.clear();
        bundle = null;
    }

    /**
     * Request local player to mark favor
     * <p>说明：请求本地播放器标记收藏</p>
     * @param bFavor favor or not
     */
    final public void requestFavour(boolean bFavor){
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("favor", bFavor);
        eltenixServer.sendMediaEvent(JAC_MEDIA_CMD_FAVOR, bundle);
        bundle.clear();
        bundle = null;
    }

    /**
     * Request local player to scan
     * <p>说明：请求本地播放器扫描</p>
     */
    final public void requestScan(){
        eltenixServer.simulateKey(KeyDef.KeyType.KEY_SCAN.nativeInt);
    }

    /**
     * Request local player to preview
     * <p>说明：请求本地播放器预览</p>
     */
    final public void requestPreview(){
        eltenixServer.simulateKey(KeyDef.KeyType.KEY_PREVIEW.nativeInt);
    }

    /**
     *Get the session currently in focus
     * @param page page name in focus
     */
    public void onSession(String page){

    }

    /**
     * Get the current playback URI, which is used to obtain the meta data information of the media
     * @param uri media item URI
     */
    public void onPlayUri(String uri){

    }

    /**
     * Get the current playback status, which is used to obtain the meta data information of the media
     * <p>说明：获取当前播放的状态，用于获取有关媒体的元数据信息</p>
     * @param currentId item ID currently played
     *                  <p>说明：当前播放的媒体 ID</p>
     * @param total item count
     *              <p>说明：总共媒体数量</p>
     */
    public void onPlayId(int currentId, int total){

    }

    /**
     * Get current playback status
     * <p>说明：获取当前的播放状态</p>
     * @param iState play state
     *               <p>说明：播放状态</p>
     */
    public void onPlayState(int iState){

    }

    /**
     * Get current playback progress
     *<p>说明：获取当前的播放进度</p>
     * @param millis milli second of progress
     *               <p>说明：播放进度的毫秒值</p>
     * @param total duration of media item total
     *              <p>说明：播放项目的总时长</p>
     */
    public void onProgress(long millis, long total){

    }

    /**
     * Get the current repeat mode
     *<p>说明：获取当前的重复模式</p>
     * @param mode Repeat mode:{@value REPEAT_ALL}{@value REPEAT_ONE}{@value REPEAT_OFF}{@value REPEAT_RANDOM}
     *             <p>说明：重复模式：全部重复、单曲重复、关闭重复、随机播放</p>
     */
    public void onRepeat(int mode){

    }

    /**
     * Get current favor status
     *<p>说明：获取当前的收藏状态</p>
     * @param bFavor favor or not
     */
    public void onFavor(boolean bFavor){

    }

    /**
     * Get the Id3 information of the current media item
     *<p>说明：获取当前媒体项的id3信息</p>
     * @param title title of media item
     *              <p>说明：当前媒体项的标题</p>
     * @param artist artist of media item
     *               <p>说明：当前媒体项的艺术家</p>
     * @param album album of media item
     *              <p>说明：当前媒体项的专辑</p>
     * @param artWork artWork of media item
     *                <p>说明：当前媒体项的专辑图片</p>
     */
    public void onID3(String title, String artist, String album, byte[] artWork){

    }

    /**
     * Get other events that are undefined by Eltenix. Here you can listen to private events between customers
     *<p>说明：获取Jancar未定义的其他事件。在此可以监听客户间的私有事件</p>
     * @param event event name
     *              <p>说明：事件名</p>
     * @param bundle event content
     *               <p>说明：事件的内容包</p>
     */
    public void onMediaEvent(String event, Bundle bundle){

    }

    @Override
    final public boolean OnMediaEvent(String media_event, ExtraData extraData)  throws RemoteException {

        try{
            Bundle bd = new Bundle();
            Set<String> ks = extraData.getMap().keySet();
            for(String k : ks) {
                // Every value must be Serializable. Any other value throws a ClassCastException,
                // which is caught, so nothing is posted and false is returned.
                bd.putSerializable(k, (Serializable)extraData.get(k));
            }
            handler.post(MSG_MEDIA_EVENT, media_event, bd);

            // Recycling happens only after the loop has copied every value into the Bundle. Moving
            // it earlier would leave the Bundle without the values.
            extraData.recycle();
            extraData = null;
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    private class MessageHandler extends Handler{

        public MessageHandler(){
            super();
        }

        public void post(int what, Object obj, Bundle bundle){
            // The event name travels in obj and the values in the Message's data Bundle.
            // handleMessage reads both back.
            Message msg = this.obtainMessage(what, obj);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        public void post(int what, Object obj){
            this.obtainMessage(what, obj).sendToTarget();
        }

        public void post(int what){
            post(what, null);
        }

        public void post(int what, Object obj, int arg1){
            this.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_MEDIA_EVENT){
                try{
                    handleMediaEvent((String)msg.obj, msg.getData());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built with Handler's no-argument constructor when this object is created, so it binds to the
     * creating thread's Looper. Every on* hook runs on that thread, and creating this object on a
     * thread without a Looper throws a RuntimeException.
     */
    MessageHandler handler = new MessageHandler();
    final public void handleMediaEvent(String event, Bundle bd){
        // A switch on a String throws a NullPointerException when event is null. Unrecognised
        // event names fall through to onMediaEvent with the whole Bundle.
        switch (event){
            case JAC_SESSION_EVENT:
                onSession(bd.getString("page"));
                break;
            case JAC_MEDIA_EVENT_PLAY_URI:
                onPlayUri(bd.getString("play_uri"));
                break;
            case JAC_MEDIA_EVENT_PLAY_ID:
                // A missing key yields Bundle's default value: 0 for int and long, null for String
                // and byte[], and false for boolean.
                onPlayId(bd.getInt("currentId"), bd.getInt("total"));
                break;
            case JAC_MEDIA_EVENT_PLAY_STATE:
                onPlayState(bd.getInt("play_state"));
                break;
            case JAC_MEDIA_EVENT_PROGRESS:
                onProgress(bd.getLong("progress"), bd.getLong("duration"));
                break;
            case JAC_MEDIA_EVENT_REPEAT:
                onRepeat(bd.getInt("repeat"));
                break;
            case JAC_MEDIA_EVENT_FAVOR:
                onFavor(bd.getBoolean("favor"));
                break;
            case JAC_MEDIA_EVENT_ID3:
                onID3(bd.getString("title"), bd.getString("artist"), bd.getString("album"), bd.getByteArray("artWork"));
                break;
            default:
                onMediaEvent(event, bd);
                break;
        }
        // The Bundle is cleared once the hook returns, so a hook such as onMediaEvent must copy
        // out anything it needs instead of keeping the Bundle.
        if( null!=bd ){
            bd.clear();
            bd = null;
        }
    }
}
