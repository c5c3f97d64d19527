/*
 * Plays the video at the address passed in the VideoPath extra in a full-screen VideoView, showing
 * a progress dialog until the player is prepared and closing the screen when playback ends.
 * onCreate also sends the VideoID extra to the visit-count endpoint as task 27, and
 * onCallbackFromThread ignores the answer. The playback position is kept in a static field, saved
 * in onStop and restored in onResume.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.bean.VideoView;
import com.nortefen.net.ThreadManger;

import java.util.HashMap;

public class NetVideoPlayActivity extends Activity implements ThreadCallBack {

    /**
     * Being static, this position outlives the activity; a newly opened film (onCreate without
     * saved state) sets it back to 0.
     */
    private static int savedPosition = 0;
    private MediaController ctlr;
    private VideoView videoView;
    private Dialog dialog;
    private String rtspUrl;
    private String videoid;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (icicle == null) savedPosition = 0;

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /* 设置全屏 */


        setContentView(R.layout.activity_netvideoplay_layout);
        // The dialog stays up until the player is prepared or the screen is destroyed.
        dialog = ProgressDialog.show(this, "视频加载中...", "请您稍候");
        Intent intent = getIntent();
        rtspUrl = intent.getStringExtra("VideoPath");
        videoid=intent.getStringExtra("VideoID");
        String reqUrl = APIContants.Url_SETVISITCOUNT;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // If the VideoID extra is missing, String.valueOf turns the null into the text null, which
        // is then sent as rid.
        hashMap.put("rid", String.valueOf(videoid));
        ThreadManger.exeTask(NetVideoPlayActivity.this, 27, hashMap, reqUrl,
                false);

        videoView = (VideoView) findViewById(R.id.videoView1);
        ctlr = new MediaController(this);
        ctlr.setMediaPlayer(videoView);
        videoView.setMediaController(ctlr);
        // The URI is set and playback starts here; onResume, which runs next, seeks and starts
        // again.
        videoView.setVideoURI(Uri.parse(rtspUrl));
        videoView.requestFocus();
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                // Alpha 0 makes the view's background transparent once the player is ready.
                videoView.setBackgroundColor(Color.argb(0, 0, 255, 0));
                dialog.dismiss();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }

    /**
     * Restarts playback from another address, using the same three steps as onCreate.
     */
    private void PlayRtspStream(String rtspUrl) {
        videoView.setVideoURI(Uri.parse(rtspUrl));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate as well, so playback starts at savedPosition, which is 0 for a
        // newly opened film.
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.pause();
        // Read after pausing so the stored position is where playback stopped; onResume seeks back
        // to it.
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also dismissed here, in case the screen closes before the player is prepared.
        dialog.dismiss();
    }

    @Override
    public void onCallbackFromThread(ResultData resultData, int taskId) {

    }
}
