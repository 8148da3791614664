/*
 * Hands each played PCM buffer to a handler on the SDK thread's looper, which runs a PcmPostTask
 * for it; null buffers are dropped.
 */
package com.prinodor.sdk.playback;

import android.os.Handler;

import com.prinodor.sdk.h.thread.SdkManagerHolder;

/**
 * 把播放出的 PCM 数据投递到 SDK 线程处理
 */
public class AudioPoster {
  private Handler handler;

  public AudioPoster() {
	this.handler = new Handler(SdkManagerHolder.getInstance().getLooper());
  }
  public void enqueue(final short[] buffer){
	  if(buffer!=null){
		  handler.post(new PcmPostTask(this, buffer));
	  }
  }
}
