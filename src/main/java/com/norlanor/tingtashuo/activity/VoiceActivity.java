/*
 * Records up to four minutes of audio into a temporary m4a file, lets the user play it back with a
 * seek bar, then hands the file path and length to ReleaseWorkActivity. The switch button drives
 * recording: isRecoding decides whether a toggle starts a take (startRecodTimer, then
 * startMyRecoder) or ends it (finishMyRecoder). A named ThreadControl thread sends message 10 to
 * the main-thread handler once a second, and only the handler advances currentRecodingLength and
 * ends the take past MAX_LENGTH. Playback uses a Native_Player created on first play. An incoming
 * call or audio becoming noisy pauses playback or ends recording, and onDestroy removes the
 * listeners and stops the thread, recorder and player.
 */
package com.norlanor.tingtashuo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.control.thread.ThreadControl;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.norlanor.tingtashuo.utils.FileUtils;
import com.norlanor.tingtashuo.utils.Native_Player;
import com.norlanor.tingtashuo.utils.PlayerCallBack;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.TimeUitls;
import com.view.GearLinearLayout;
import com.view.Selected;
import com.view.SwitchImageButton;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.io.File;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {

    //最大录音时长1000*60*4;
    private final int MAX_LENGTH = 1000 * 60 * 4;
    /**
     * Fixed suffix placed after the elapsed time in the timer label, matching the reset text
     * 00:00/04:00.
     */
    private final String MAX_TIME = "/04:00";
    /**
     * Milliseconds counted by the handler in steps of 1000. It is bumped after each label update,
     * so it runs one second ahead of the shown time, which is why finishMyRecoder and initIntent
     * subtract 1000. Being static, it is shared by every instance of this activity; initUtil and
     * againRecoder reset it to 0.
     */
    private static int currentRecodingLength;
    /**
     * Compared with currentRecodingLength in isShort. Because the counter moves in whole seconds,
     * a take counts as short until the handler has ticked twice.
     */
    private final long MIN_TIME = 2000;
    private AudioRecorder audioRecorder;
    /**
     * True when the next switch toggle should start recording, false while a take is running.
     */
    private boolean isRecoding = true;
    private boolean isPlaying;
    /**
     * Name the timer thread is registered under: the timer loop polls ThreadControl.isAlive with
     * it, and finishMyRecoder and onDestroy pass it to killThread.
     */
    private final String TIMETHRAD = "timeThread";

    private Native_Player cc_player;
    /**
     * The same instance is registered in initUtil and passed again with LISTEN_NONE in onDestroy;
     * that call stops callbacks only for the listener it is given.
     */
    private final PhoneStateListener phoneListener = new MyPhoneListener();

    @ViewInject(R.id.voice_ll_voiceActivtiy)
    private LinearLayout ll_voice;
    @ViewInject(R.id.switchImageButton_voice_voiceActivity)
    private SwitchImageButton sib_voice;
    @ViewInject(R.id.activity_voice_tv_timer)
    private TextView tv_time;
    @ViewInject(R.id.iv_back_voice_activity_1)
    private ImageView iv_back;
    @ViewInject(R.id.pressbar_ll_voiceActivity)
    private LinearLayout ll_seekbar;
    @ViewInject(R.id.activity_vocie_tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.voiceactivity_iv_play)
    private ImageView iv_play;
    @ViewInject(R.id.seekBar_voiceActivity)
    private SeekBar seekBar;
    @ViewInject(R.id.all_time_tv_voiceActivity)
    private TextView tv_all_time;
    @ViewInject(R.id.current_time_tv_voiceActivity)
    private TextView tv_current_time;
    @ViewInject(R.id.voiceavtivity_iv_again)
    private ImageView iv_again;
    @ViewInject(R.id.voiceavtivity_iv_finish)
    private ImageView iv_finish;
    @ViewInject(R.id.activity_vocie_bottom)
    private GearLinearLayout gll_bottom;
    /**
     * Non-null only while the timer runs; finishMyRecoder and onDestroy check it before killing
     * the thread.
     */
    private Thread timeThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.setSystemBar(this, Configs.Color.RECODERBLUE);
        setContentView(R.layout.activity_voice);
        ViewUtils.inject(this);
        initUtil();
        registerHeadsetPlugReceiver();
    }

    private void registerHeadsetPlugReceiver() {
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver(headsetPlugReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    private void initUtil() {
        //初始化单例语音录制
        audioRecorder = AudioRecorder.getInstance();
        //将本次打开时录音时间计数的值归0;
        currentRecodingLength = 0;
        //注册按钮点击事件
        registMyListener();
        //设置语音按钮监听
        setVoiceListener();

        //系统电话状态监听
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Call state changes reach MyPhoneListener until onDestroy switches them off.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void registMyListener() {
        iv_back.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        iv_again.setOnClickListener(this);
        iv_play.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last progress value, so the seek is applied once, when the drag ends,
            // rather than on every change.
            int seekPosition = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekPosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Before a player exists there is nothing to seek, so the bar snaps back to 0.
                // Otherwise the value goes to MediaPlayer.seekTo, which takes milliseconds.
                if (cc_player != null)
                    cc_player.getPlayer().seekTo(seekPosition);
                else
                    seekBar.setProgress(0);
            }
        });
    }

    private void setVoiceListener() {
        sib_voice.setSwitchListener(new Selected() {
            @Override
            public void tabStatus(boolean isSelected) {
                // The icon follows the button's selected state, but whether this toggle starts or
                // ends a take is decided by isRecoding alone.
                sib_voice.setImageResource(isSelected ? R.drawable.voice_press : R.drawable.voice_normal);
                if (isRecoding) {
                    // The timer starts before the recorder; its first tick shows 00:00 and sets
                    // the counter to 1000.
                    startRecodTimer();
                    startMyRecoder();
                } else {
                    finishMyRecoder();
                }
            }
        });
    }

    /**
     * 启动录音
     */
    protected void startMyRecoder() {
        File file = new File(FileUtils.getM4aFilePath("tempFile"));
        //将文件写入file
        audioRecorder.prepareRecord(MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, 16000, 32768, file);
        //开始录制
        audioRecorder.startRecord();
        //显示时间
        tv_time.setVisibility(View.VISIBLE);
        //更改录音状态为已录音
        isRecoding = false;

        // With the back arrow and bottom bar hidden, the switch is the on-screen way to stop.
        // System back shows the discard dialog because isRecoding is now false.
        gll_bottom.setVisibility(View.GONE);
        tv_hint.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
    }

    /**
     * 判断录音是否过短
     *
     * @return 录音时长小于最短时长时返回true
     */
    public boolean isShort() {
        return currentRecodingLength < MIN_TIME;
    }

    /**
     * 结束录音，恢复界面
     */
    public void finishMyRecoder() {
        //结束计时线程
        if (timeThread != null) {
            // The timer is stopped before the recorder, so no later tick changes the counter after
            // the take ends.
            ThreadControl.killThread(TIMETHRAD);
            timeThread = null;
        }
        //结束录音
        audioRecorder.stopRecord();
        //更改录音状态为要开始录音
        isRecoding = true;

        ll_seekbar.setVisibility(View.VISIBLE);
        // The bar stays disabled until play is pressed; initNativePlayer enables it and the
        // completion callback disables it again.
        seekBar.setEnabled(false);
        gll_bottom.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        ll_voice.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);

        // Example: a take stopped while the label shows 00:05 has a counter of 6000, so the total
        // is built from 5000 ms.
        tv_all_time.setText(TimeUitls.milliSecondToMinute(currentRecodingLength - 1000));
    }

    /**
     * 判断录音是否太短，结合isshort使用
     */
    public void overRecoder() {
        if (isShort()) {
            Toast.makeText(this, "录音时间小于2秒", Toast.LENGTH_LONG).show();
        } else {
            finishMyRecoder();
        }
    }

    private void initCCPlayer() {
        SharedPreferences preferences = getSharedPreferences("tingtashuo", MODE_PRIVATE);
        // When the stored speaker flag is true, the volume keys control the voice-call stream; the
        // flag is also passed to Native_Player.
        boolean speakerIsPlaying = preferences.getBoolean("speaker", false);
        if (speakerIsPlaying) {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
        // Built lazily on the first play from the same temp path the recorder wrote to, and reused
        // until againRecoder drops it.
        cc_player = new Native_Player(FileUtils.getM4aFilePath("tempFile"), seekBar, tv_all_time, tv_current_time, speakerIsPlaying);
        isPlaying = false;
        cc_player.setPlayCallBack(new PlayerCallBack() {
            @Override
            public void onComppletion(MediaPlayer mediaPlayer) {
                //让播放按钮复原
                iv_play.setImageResource(R.drawable.play);
                // Completion resets the icon, position and flag, so the next press of play goes
                // through the start branch of initNativePlayer again.
                tv_current_time.setText("00:00");
                seekBar.setProgress(0);
                isPlaying = false;
                seekBar.setEnabled(false);
            }
        });
    }


    /**
     * 录制计时器
     * 子线程每秒发送一次消息，在主线程更新界面
     */
    protected void startRecodTimer() {
        timeThread = ThreadControl.getThread(TIMETHRAD, new Runnable() {
            public void run() {
                while (ThreadControl.isAlive(TIMETHRAD)) {
                    // The worker thread only posts message 10; all counting and view updates
                    // happen in handleMessage on the main thread.
                    handler.sendEmptyMessage(10);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        timeThread.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //Handler在这里刷新UI
            switch (msg.what) {
                case 10:
                    // Example: the tick that sees 240000 shows 04:00/04:00 and moves the counter
                    // to 241000. The next tick exceeds MAX_LENGTH and ends the take, whose total
                    // then comes from 240000 ms after finishMyRecoder subtracts 1000.
                    if (currentRecodingLength > MAX_LENGTH) {
                        //录音到达最大的录音时间
                        overRecoder();
                        isRecoding = true;
                        ll_seekbar.setVisibility(View.VISIBLE);
                        seekBar.setEnabled(false);
                        gll_bottom.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.VISIBLE);
                        ll_voice.setVisibility(View.GONE);
                        tv_time.setVisibility(View.GONE);
                    } else {
                        //分秒毫秒转化
                        String time = TimeUitls.milliSecondToMinute(currentRecodingLength);
                        // The label is written before the increment, which is why the counter
                        // leads the shown time by one second.
                        tv_time.setText(time + MAX_TIME);
                        currentRecodingLength += 1000;
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_voice_activity_1:
                initDialog();
                break;
            case R.id.voiceavtivity_iv_again:
                againRecoder();
                break;
            case R.id.voiceactivity_iv_play:
                initNativePlayer();
                break;
            case R.id.voiceavtivity_iv_finish:
                // Playback is paused before leaving for the release screen.
                if (isPlaying)
                    cc_player.pausePlaying();
                initIntent();
                break;
        }
    }

    private void initNativePlayer() {
        // Enabled on every press, whether the press starts or pauses playback.
        seekBar.setEnabled(true);

        if (!isPlaying) {
            if (cc_player == null)
                initCCPlayer();
            cc_player.mPlyerStartPlay();
            iv_play.setImageResource(R.drawable.pause);
            isPlaying = true;
        } else {
            pausePlay();
        }
    }

    private void pausePlay() {
        cc_player.pausePlaying();
        iv_play.setImageResource(R.drawable.play);
        isPlaying = false;
    }


    /**
     * 跳转到发送页面
     */
    protected void initIntent() {
        Intent intent = new Intent(this, ReleaseWorkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", FileUtils.getM4aFilePath("tempFile"));
        // With no playback there is no player, so the length is the counter minus the second it
        // runs ahead; otherwise the player reports the length.
        bundle.putInt("length", cc_player == null ? currentRecodingLength - 1000 : cc_player.getRecordingLength());
        bundle.putInt("drafts_id", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here means back from the release screen does not return to this one.
        finish();
    }


    /**
     * 弹出dialog，
     */
    protected void initDialog() {
        if (isPlaying) {
            pausePlay();
        }

        // Position 0 is the only entry of the string array, so only that choice closes the
        // activity; any other position does nothing here.
        new AlertView("确定要放弃本次录音?", null, "继续录音", null, new String[]{"放弃"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void againRecoder() {
        if (isPlaying) {
            pausePlay();
        }

        // Returns the screen to its state before the first take: the record switch shows again,
        // the playback bar hides and the counter restarts at 0.
        seekBar.setProgress(0);
        // Releasing and dropping the player forces initCCPlayer on the next play, so the
        // re-recorded file is reopened.
        if (cc_player != null)
            cc_player.releasePlayer();
        cc_player = null;
        currentRecodingLength = 0;
        ll_voice.setVisibility(View.VISIBLE);
        ll_seekbar.setVisibility(View.GONE);
        // The label is reset but hidden; startMyRecoder shows it when the next take begins.
        tv_time.setText("00:00/04:00");
        tv_time.setVisibility(View.GONE);
        gll_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back exits directly only when no take is running and nothing is playing; otherwise the
        // discard dialog is shown.
        if (isRecoding && !isPlaying)
            super.onBackPressed();
        else
            initDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(headsetPlugReceiver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        if (timeThread != null) {
            ThreadControl.killThread(TIMETHRAD);
            timeThread = null;
        }
        // isRecoding false means a take is still running, so the recorder is stopped here.
        if (!isRecoding)
            audioRecorder.stopRecord();
        if (cc_player != null)
            cc_player.releasePlayer();
    }


    /**
     * 系统电话监听
     */
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // While ringing, playback is paused after callIsComing is called. Otherwise a
                    // running take is ended and kept, without the short-take check.
                    if (cc_player != null && cc_player.isOnPlaying()) {
                        cc_player.callIsComing();
                        pausePlay();
                    } else if (audioRecorder != null && audioRecorder.isRecoding()) {
                        finishMyRecoder();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    break;
            }
        }
    }

    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // ACTION_AUDIO_BECOMING_NOISY is sent when audio output is about to leave headphones
            // for the speaker, for example when they are unplugged.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                //这里开始停止声音，尚未创建播放器时无需处理
                if (cc_player != null) {
                    pausePlay();
                }
            }
        }
    };


}
