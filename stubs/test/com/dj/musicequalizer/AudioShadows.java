// Stand-ins for a phone's audio effects under Robolectric, listed in robolectric.properties. Robolectric's
// own shadows report no capture sizes or rate, a band level range of 0..0 and no strength support;
// these give a phone's values and leave the storing of what the app sets to Robolectric.
package com.dj.musicequalizer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import java.nio.ByteBuffer;
import java.util.Optional;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowVisualizer;

public class AudioShadows {
	@Implements(Visualizer.class)
	public static class PhoneVisualizer extends ShadowVisualizer {
		@Implementation
		protected static int[] getCaptureSizeRange() {
			return new int[] {128, 1024};
		}

		@Implementation
		protected static int getMaxCaptureRate() {
			return 20000;
		}
	}

	@Implements(Equalizer.class)
	public static class PhoneEqualizer extends ShadowEqualizer {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
				return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
						AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
			}
			return super.getDefaultParameter(parameter);
		}
	}

	/** BassBoost and Virtualizer: parameter 0 of both asks whether a strength can be set, 1 is the strength. */
	@Implements(AudioEffect.class)
	public static class PhoneStrengthEffect extends ShadowAudioEffect {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(0)))) {
				return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1)));
			}
			if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(1)))) {
				return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
			}
			return super.getDefaultParameter(parameter);
		}
	}
}
