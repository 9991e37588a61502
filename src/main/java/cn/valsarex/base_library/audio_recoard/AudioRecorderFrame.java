/*
 * Custom FrameLayout holding one button that records a voice clip by long press and plays it back,
 * or plays an existing remote clip. initShow must run after inflation: it picks the mode, chooses
 * the file or URL and wires the touch and click listeners. In record mode, touch-down starts a
 * MediaRecorder and a one-second Timer. Touch-up stops the recording or discards it when too
 * short, and clicks then toggle playback. Playback uses a static MediaPlayer, so starting a clip
 * in any instance stops the one playing. Clip lengths reach the optional OkHttpResponseCallBack.
 */
package cn.valsarex.base_library.audio_recoard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.custom_ui.AudioWaveView;
import cn.valsarex.base_library.utils.CheckPermission;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.MyActivityManager;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;
import cn.valsarex.base_library.utils.ThreadUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AudioRecorderFrame extends FrameLayout {

    private static final String TAG = "AudioRecorderFrame";
    /**
     * Static so at most one clip plays across all instances; the static stopPlaying can halt it
     * from outside.
     */
    public static MediaPlayer player = null;
    public static int currentPosition = -1;
    private Context mContext = null;
    AudioWaveView audioWaveView;
    LinearLayout audio_recorder_layout;
    Button recorderButton;

    private View mView;

    /**
     * Starts true so onRecord starts recording; each stop path flips it to false before calling
     * onRecord, which then stops.
     */
    boolean mStartRecording = true;
    /**
     * Next action for onPlay: true starts playback, false stops it; onPlay recomputes it after
     * every call.
     */
    boolean mStartPlaying = true;
    /**
     * True while the button is in record mode; it turns false once a recording ends, so touches
     * stop recording and clicks play.
     */
    Boolean isRecording = true;
    /**
     * -1 until initShow resets it to 0; the touch handler starts recording only at 0, so a second
     * press after counting has begun is ignored.
     */
    int recordedSeconds = -1;
    Timer timer = new Timer();
    public String fileName = null;
    private MediaRecorder recorder = null;
    public MediaPlayer playerDuration = null;
    /**
     * Clip length in whole seconds; integer division truncates, for example 7800 ms gives 7.
     */
    public int duration = 0;
    OkHttpResponseCallBack okHttpResponseCallBack;
    public void setCallBack(OkHttpResponseCallBack okHttpResponseCallBack){
        this.okHttpResponseCallBack = okHttpResponseCallBack;
    }

    /**
     * Skips init, so the child views are inflated only through the attribute-taking constructors
     * used by layout XML.
     */
    public AudioRecorderFrame(Context context) {
        super(context);
    }

    public AudioRecorderFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AudioRecorderFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public AudioRecorderFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // With attachToRoot true the layout is added to this frame and inflate returns the frame
        // itself, so the lookups below search its children.
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_recorder_frame, this, true);
        audio_recorder_layout = (LinearLayout) mView.findViewById(R.id.audio_recorder_layout);
        audioWaveView = (AudioWaveView) mView.findViewById(R.id.audioWaveView);
        recorderButton = (Button) mView.findViewById(R.id.recorderButton);
    }


    public void setBGTransparent() {
        audio_recorder_layout.setBackgroundResource(R.drawable.stroke_bg_transparent_small);
    }


    /**
     * Resets the flags and returns the recording target or playback source. An empty audioUrl
     * selects record mode with a fresh cache file; otherwise the URL is resolved through
     * CommonUtil for playback. The duration argument is only shown on the button in playback mode.
     */
    public String initShow(String audioUrl, String duration) {
        mStartRecording = true;
        mStartPlaying = true;
        isRecording = true;
        recordedSeconds = 0;
        Log.d(TAG, "initShow: " + audioUrl);
        if (TextUtils.isEmpty(audioUrl)) {
            // 没有已录制音频：录制到缓存目录下的新文件
            fileName = mContext.getExternalCacheDir().getAbsolutePath();
            fileName = fileName + "/" + UUID.randomUUID().toString() + ".mp3";
            recorderButton.setText("长按录音");
            recorderButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // 核实权限
                    CheckPermission.verifyPermissionAudioAndStorage(MyActivityManager.getInstance().getCurrentActivity());

                    // Returning false leaves the gesture unhandled, so a denied microphone
                    // permission aborts it; the verification above runs on every touch event.
                    if (ActivityCompat.checkSelfPermission(MyActivityManager.getInstance().getCurrentActivity(), Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_DENIED) {
                        return false;
                    }

                    if (isRecording) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            if (recordedSeconds == 0) {
                                // 长按开始录音
                                onRecord(mStartRecording);

                                // A new Timer is needed on each press because a cancelled
                                // java.util.Timer cannot schedule more tasks.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Timer ticks run on a background thread, so the counter
                                        // and label are updated on the UI thread. The first tick
                                        // fires at once, so releasing after 4.5 s yields ticks 1
                                        // to 5 and passes the five-second check.
                                        ThreadUtils.runOnUiThread(() -> {
                                            if (!isRecording) {
                                                return;
                                            }
                                            recordedSeconds += 1;
                                            recorderButton.setText("录音中" + recordedSeconds);
                                            // At 60 ticks recording stops as if the finger were
                                            // lifted; isRecording turns false, so the later
                                            // ACTION_UP skips this whole block.
                                            if (recordedSeconds >= 60) {
                                                timer.cancel();
                                                mStartRecording = !mStartRecording;
                                                onRecord(mStartRecording);
                                                recorderButton.setText("开始播放 " + recordedSeconds + "'");
                                                isRecording = !isRecording;
                                            }
                                        });
                                    }
                                }, 0, 1000
                                );
                            }
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                            // 录音太短则重新初始化，否则结束录音
                            if (recordedSeconds < 5) {
                                // A short clip releases the recorder directly rather than through
                                // stopRecording, so no duration is measured or reported.
                                Toast.makeText(mContext, "录音时间太短,最少5秒钟，最多60秒", Toast.LENGTH_SHORT).show();
                                if (recorder != null) {
                                    try {
                                        recorder.stop();
                                    } catch (RuntimeException e) {
                                        Log.e(TAG, "stop() failed");
                                    }
                                    recorder.release();
                                    recorder = null;
                                }
                                // One second later the view re-enters record mode with a new file
                                // name and a zeroed counter.
                                AudioRecorderFrame.this.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initShow("","");
                                    }
                                },1000);
                            } else {
                                // Normal stop: mStartRecording becomes false, so onRecord stops
                                // and measures the file, and the label keeps the count, for
                                // example "开始播放 12'".
                                mStartRecording = !mStartRecording;
                                onRecord(mStartRecording);
                                recorderButton.setText("开始播放 " + recordedSeconds + "'");
                                isRecording = !isRecording;
                            }
                        }

                    }

                    // Always false, so the click listener below still receives the press.
                    return false;
                }
            });
            recorderButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks play only after recording has ended, detected from the label text
                    // that the stop paths set.
                    if ((recorderButton.getText().toString().contains("开始播放")
                            || recorderButton.getText().toString().contains("停止播放"))
                            && !isRecording) {
                        onPlay(mStartPlaying);
                    }
                }
            });
        } else {
            //已录制音频播放
            fileName = CommonUtil.getInstance().getOssResourceUrl(audioUrl);
            recorderButton.setText("开始播放 " + duration + "'");
            recorderButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            recorderButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPlay(mStartPlaying);
                }
            });
        }

        return fileName;
    }

    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Called by clicks and by the player's completion and error listeners. On start it first
     * reports the current duration, which is the previous value until onPrepared sets it. If setup
     * failed, player is null, so the label reverts to 开始播放 and mStartPlaying stays true.
     */
    public void onPlay(Boolean start) {
        audioWaveView.setAnimating();
        if (start) {
            if (okHttpResponseCallBack != null) {
                okHttpResponseCallBack.getResponseString(duration + "");
            }
            startPlaying();
        } else {
            stopPlaying();
        }
        if (start && player != null) {
            recorderButton.setText("停止播放");
        } else {
            recorderButton.setText("开始播放");
        }
        mStartPlaying = !(start && player != null);
    }

    private void startPlaying() {
        // Releases any clip already playing in any instance, since player is static.
        stopPlaying();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                duration = mediaPlayer.getDuration() / 1000;
                mediaPlayer.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // mStartPlaying is false while playing, so completion stops the player and resets
                // the label.
                onPlay(mStartPlaying);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e(TAG, "playback failed");
                // Stops only when a playback is marked active; returning true marks the error as
                // handled, so MediaPlayer does not also call the completion listener.
                if (!mStartPlaying) {
                    onPlay(mStartPlaying);
                }
                return true;
            }
        });
        try {
            player.setDataSource(fileName);
            // prepareAsync() returns at once; playback starts in onPrepared when the source,
            // local or remote, is ready.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare() failed");
            player.release();
            player = null;
        }
    }

    /**
     * Stop can throw IllegalStateException when the player never prepared; it is caught so release
     * still runs.
     */
    public static void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop() failed");
            }
            player.release();
            player = null;
        }
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        // Two-channel AAC at 44.1 kHz and 128 kbps in an MPEG-4 container, capped by
        // setMaxDuration at 60 s to match the timer limit.
        recorder.setAudioChannels(2);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(128000);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(fileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setMaxDuration(60 * 1000);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Because the timer's first tick is immediate, it reaches 60 about a second
                // sooner, so this path mostly serves as a fallback. It mirrors the timer's stop
                // and also rebinds the click to play directly.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    Toast.makeText(mContext, "已到达最大时长", Toast.LENGTH_SHORT).show();
                    //执行结束录音操作
                    timer.cancel();
                    mStartRecording = !mStartRecording;
                    onRecord(mStartRecording);
                    if (!mStartRecording) {
                        recorderButton.setText("开始播放");
                        recorderButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onPlay(mStartPlaying);
                            }
                        });
                    } else {
                        recorderButton.setText("结束录音");
                    }
                    isRecording = !isRecording;
                }
            }
        });

        try {
            // A failed prepare leaves recorder null, so the next stopRecording returns early.
            recorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
    }

    /**
     * Does nothing when no recording is active; otherwise it finalizes the file and measures its
     * length with a separate MediaPlayer that is released once prepared.
     */
    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        recorder.stop();
        recorder.release();
        recorder = null;
        Log.d(TAG, "stopRecording: stopRecording");
        playerDuration = new MediaPlayer();
        playerDuration.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                duration = playerDuration.getDuration() / 1000;
                mediaPlayer.release();
                // Reported only when the counter reached 10; a 5 to 9 second clip is kept, but its
                // length is not sent from here.
                if (okHttpResponseCallBack != null && recordedSeconds >= 10) {
                    okHttpResponseCallBack.getResponseString(duration + "");
                }
            }
        });
        try {
            playerDuration.setDataSource(fileName);
            playerDuration.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            playerDuration.release();
            playerDuration = null;
        }
    }


}
