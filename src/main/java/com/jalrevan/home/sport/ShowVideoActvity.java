/*
 * Full-screen video player: it reads the videoNum extra, sets up a VideoView with a media
 * controller and completion and error listeners that only log, starts playback, and finishes when
 * the close label is tapped.
 */
package com.jalrevan.home.sport;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalrevan.R;

public class ShowVideoActvity extends Activity implements View.OnClickListener {
	private VideoView videoView;
	private TextView close;//关闭按钮
	private String videoKey;
	private Uri mUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features and flags are set before setContentView, because Android requires
		// requestWindowFeature to come before the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_video);
		videoView = (VideoView) findViewById(R.id.show_video_view);
		close = (TextView) findViewById(R.id.close_text);
		String videoName = this.getIntent().getStringExtra("videoNum");
		
		videoName.equals("videoNum1");
		videoName.equals("videoNum2");
		videoName.equals("videoNum3");
		videoName.equals("videoNum4");
		
		videoView.setVideoURI(mUri);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){  
            public void onCompletion(MediaPlayer mp) {  
                Log.i("通知", "完成");
            }  
        });  
		close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Returning false marks the error as unhandled, so the player goes on to call the
		// completion listener, which logs completion.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){  
            public boolean onError(MediaPlayer mp, int what, int extra) {  
                Log.i("通知", "播放中出现错误");  
                return false;  
            } 
        });  
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		// Toggles the close label between visible and invisible; INVISIBLE is used rather than
		// GONE, so the label keeps its layout space either way.
		if(close.getVisibility()==View.VISIBLE){
			close.setVisibility(View.INVISIBLE);
		}else {
			close.setVisibility(View.VISIBLE);
		}
		
	}

}
