/*
 * Video chat screen built on RtcBasedActivity that takes RTC engine events (joining a channel,
 * users joining or going offline, audio mute, remote video state) and sensor readings. Every
 * handler here has an empty body, so none of these events triggers any action in this class.
 */
package xin.banghua.beiyuan0.chat;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import xin.banghua.beiyuan0.chat.faceunity.RtcBasedActivity;
import xin.banghua.beiyuan0.chat.faceunity.RtcEngineEventHandler;

/**
 * 视频聊天
 */
public class VideoChatViewActivity extends RtcBasedActivity implements RtcEngineEventHandler, SensorEventListener {

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {


    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
