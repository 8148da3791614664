/*
 * Receives signals, and for each voice notify that arrives while not paused, decodes its payload
 * at the sender's level, wraps it in an AudioFrame and queues it on that sender's AudioUser
 * together with the sink passed in. A sender gets an AudioUser the first time it is seen, in the
 * map shared with the processor. The optional VoiceListener is told about each notify that passes
 * the pause check.
 */
package com.prinodor.sdk.playback.pipeline;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.Point2Point;
import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.audio.playback.UserLevelRegistry;
import com.prinodor.sdk.playback.VoiceListener;
import com.prinodor.sdk.audio.playback.codec.VoiceDecoder;
import com.prinodor.sdk.audio.queue.AudioFrame;
import com.prinodor.sdk.audio.queue.AudioUser;
import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.util.AmrFrameUtil;
import com.prinodor.sdk.util.JsonUtil;

import java.util.Map;

import yaya.tlv.signal.TlvSignal;

/*******************************************************************************
 * 事件监听，解码，放入各自的缓冲区
 */
public class NotifyDispatcher implements SignalListener {
	private final Map<Long, AudioUser> players;
	private final AudioSink sink;
	/**
	 * Set by pauseDispatch and cleared by resumeDispatch; while it is set, onSignal drops every
	 * signal.
	 */
	private boolean stopped;
	private final VoiceDecoder decoder;
	private final int frameType;
	private int mode;
	private VoiceListener listener;

	public NotifyDispatcher(Map<Long, AudioUser> players, AudioSink sink,
			int mode, VoiceListener listener) {
		// The shared user map is required; a null map fails here, at construction, not on the
		// first notify.
		if (players == null) {
			throw new NullPointerException();
		}
		this.mode = mode;
		// The mode from VoicePlayManager selects the decoder and the frame type.
		decoder = new VoiceDecoder(mode);
		this.players = players;
		stopped = false;
		this.sink = sink;
		this.listener = listener;

		frameType = AmrFrameUtil.toFrameType(mode);
	}

	public void pauseDispatch() {
		stopped = true;
	}

	public void resumeDispatch() {
		stopped = false;
	}

	private void handleNotify(VoiceMessageNotify notify) {
		if (isValid(notify)) {
			AudioFrame item = new AudioFrame();
			// 点对点
			if (Point2Point.sIsOpen) {
				Point2Point.PositionTimestamp position = JsonUtil.parsePosition(notify
						.getExpand());
				// 设置位置、时间戳
				item.position = position.position;
				item.timestamp = position.timestamp;

				// Positions marked true in Point2Point.sMap are dropped before decoding.
				Boolean isIgnore = Point2Point.sMap.get(item.position);
				if (isIgnore != null && isIgnore.booleanValue()) {
					return;
				}
			}

			long user = notify.getFenberixId();
			int level = UserLevelRegistry.getInstance().getLevel(user);
			byte[] msg = notify.getMsg();
			short[] frame = decoder.decode(msg, level);
			item.userId = user;
			item.pcm = frame;

			AudioUser audioUser = players.get(user);

			// The first frame from a sender creates its AudioUser and stores it for that sender's
			// later notifies.
			if (audioUser == null) {
				audioUser = new AudioUser(user);
				players.put(user, audioUser);
			}

			audioUser.setLevel(level);
			audioUser.offerFrame(item, sink);
		}
	}

	private boolean isValid(VoiceMessageNotify notify) {
		boolean ret = false;
		// Rejects a null or non-positive sender id, then a null payload; only a notify that passes
		// both is accepted.
		if (notify.getFenberixId() == null || notify.getFenberixId() <= 0) {
			MLog.e("PacketDispatcher", "bad fenberixId");
		} else if (notify.getMsg() == null) {
			MLog.e("PacketDispatcher", "null msg");
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onSignal(TlvSignal signal) {
		if (!stopped && signal instanceof VoiceMessageNotify) {
			VoiceMessageNotify notify = (VoiceMessageNotify) signal;

			handleNotify(notify);

			// Runs even when handleNotify rejected the notify, since validity is not checked here.
			if (listener != null) {
				listener.onVoiceMessage(notify.getFenberixId(), AccountManager.getInstance().getCurrentUser(),
						notify.getExpand());
			}

		}
	}

}
