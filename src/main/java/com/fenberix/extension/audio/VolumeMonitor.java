/*
 * Turns each buffer of 16-bit PCM samples into an average and a peak loudness level, each clamped
 * to 1, and passes both to the volume listener held by the YayaLiteIM instance when one is set.
 */
package com.fenberix.extension.audio;

import com.fenberix.extension.LiteIm;
import com.fenberix.extension.YayaLiteIM;

public class VolumeMonitor implements AudioDataListener {

	private static AudioDataListener instance = null;

	private VolumeMonitor() {

	}

	public static AudioDataListener getInstance() {
		if (instance == null) {
			synchronized (VolumeMonitor.class) {
				if (instance == null) {
					instance = new VolumeMonitor();
				}
			}
		}
		return instance;
	}

	public void onAudioData(short[] data) {
		if (data != null) {
			int maxAmplitude = 0;
			int sum = 0;
			int len = data.length;
			for (int i = 0; i < len; i++) {
				int absV = data[i] < 0 ? -data[i] : data[i];
				maxAmplitude = maxAmplitude > absV ? maxAmplitude : absV;
				sum += absV;
			}
			// 计算音量概率值
			final float averageVolume = (sum * 20f) / (Short.MAX_VALUE * len);// [0.00--20.00]
			final float maxVolume = maxAmplitude / (float) Short.MAX_VALUE;// [0.00--1.00]
			LiteIm.VolumeNotifyListener listener = ((YayaLiteIM) YayaLiteIM
					.getInstance()).getVolumeNotifyListener();

			if (listener != null) {
				// 返回概率值
				listener.onIMRecordVolumeNotify(
						averageVolume > 1.0F ? 1.0F : averageVolume,
						maxVolume > 1.0F ? 1.0F : maxVolume);
			}
		}

	}
}
