/*
 * Robolectric tests drive MainActivity through its lifecycle controller and check what each
 * control leaves in the views, the settings preferences, the audio effects, the music volume and
 * the notifications. The activity's private fields are read by reflection under their names. Knobs
 * and sliders are pressed with a down and an up at one point. Settings are committed before start
 * so the new activity reads them.
 */
package com.dj.musicequalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Both arrays follow equalizer band order, the same order as the EQValues band arrays in
	 * assertPreset, so index b is band b.
	 */
	private static final int[] LABELS = {R.id.eq60Text, R.id.eq230Text, R.id.eq910Text, R.id.eq36kText, R.id.eq14kText};
	private static final int[] SLIDERS = {R.id.eqSeekbar60, R.id.eqSeekbar230, R.id.eqSeekbar910, R.id.eqSeekbar36k, R.id.eqSeekbar14k};

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Each call builds a new activity and replaces activity, so the helpers that follow read the
	 * newest one.
	 */
	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return activity = controller.get();
	}

	private SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * The result type is inferred from the caller, so a field of another type fails with
	 * ClassCastException at the assignment.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(activity, name);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private Equalizer equalizer() {
		return field("equalizer");
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Runs what the main looper has queued within the next second. The flip tests rely on this to
	 * finish both half-turns, since the second half starts from the first half's end listener.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Both events go through the view's onTouchEvent, so each one sets progress, and the up clears
	 * the pressed state.
	 */
	private static void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Touches a knob on its rim at an angle as Canvas counts it: 0 at three o'clock, clockwise. */
	private void turn(int id, double degrees) {
		View knob = view(id);
		// Width over 2 serves as both centre and radius, so the point lies on the rim only for a
		// square knob. For example, 90 degrees gives (r, 2r), straight below the centre.
		float r = knob.getWidth() / 2f;
		touch(knob, r + (float) (r * Math.cos(Math.toRadians(degrees))), r + (float) (r * Math.sin(Math.toRadians(degrees))));
	}

	/** The sliders, labels, band levels, name and saved preset all show preset p. */
	private void assertPreset(int p) {
		int[][] bands = {EQValues.se60Hz, EQValues.se230Hz, EQValues.se910Hz, EQValues.se3600Hz, EQValues.se14000Hz};
		for (int b = 0; b < 5; b++) {
			int db = bands[b][p];
			// The expected progress puts +15 dB at the top (0) and -15 dB at the bottom (1).
			// Dance's 6 dB at 60 Hz gives 0.3.
			assertEquals((15 - db) / 30f, ((VerticalSeekBar) view(SLIDERS[b])).getProgress(), 1e-6);
			assertEquals(db + "", text(LABELS[b]));
			// Band levels are in millibels, so 6 dB must read back as 600, within 1.
			assertEquals(db * 100, equalizer().getBandLevel((short) b), 1);
		}
		assertEquals(EQValues.soundEffect[p], text(R.id.presetSoundEffectName));
		assertEquals(p, settings().getInt("preset", -1));
	}

	@Test
	public void startSetsUpEffectsKnobsNotificationAndPlay() {
		MainActivity first = start();
		start();
		// A second launch leaves the first activity finishing.
		assertTrue(first.isFinishing());
		for (String effect : new String[] {"equalizer", "bassBoost", "stereo"}) {
			assertEquals(0, ((ShadowAudioEffect) Shadow.extract(field(effect))).getAudioSession());
		}
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		float volume = 1f * audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume knob opens at the current music volume as a fraction of its maximum.
		assertEquals(volume, (float) ReflectionHelpers.getField(view(R.id.volumnBar), "progress"), 1e-6);
		assertEquals(activity.getString(R.string.notifi_name), notifications().get(0).tickerText);
		assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
	}

	@Test
	public void savedPresetIsAppliedOnFirstFocus() {
		settings().edit().putInt("preset", 3).commit();
		start();
		// The saved preset is checked after the first window focus, which the controller sends
		// only when asked.
		controller.windowFocusChanged(true);
		assertPreset(3);
		assertEquals(activity.getString(R.string.eqvalue_dance), text(R.id.presetSoundEffectName));
	}

	@Test
	public void volumeKnobSetsMusicVolume() {
		start();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		turn(R.id.volumnBar, 200); // 70 of the 280 degrees from 130
		// A quarter of the sweep sets the volume to a quarter of the maximum, rounded to a whole
		// step.
		assertEquals(Math.round(max * 0.25f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		turn(R.id.volumnBar, 80); // in the gap, nearer the end of the sweep
		// From 130, a touch at 80 lies 310 degrees on: 30 past the 280 end, which is less than 40,
		// half the gap. So the knob snaps to full volume.
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bassKnobSetsStrengthWhileEqualizerIsOn() {
		start();
		BassBoost bass = field("bassBoost");
		turn(R.id.vbBass, 270); // 130 of the 260 degrees from 140
		// Half the bass sweep gives 500 on BassBoost's 0..1000 strength scale.
		assertEquals(500, bass.getRoundedStrength(), 1);
		view(R.id.ivToggle).performClick();
		// With the equalizer off, a turn to 0 degrees must leave the strength where it was.
		turn(R.id.vbBass, 0);
		assertEquals(500, bass.getRoundedStrength(), 1);
	}

	@Test
	public void stereoKnobSetsVirtualizerStrength() {
		start();
		turn(R.id.vbStereo, 0); // 220 of the 260 degrees from 140
		assertEquals(220 / 260f * 1000, ((Virtualizer) field("stereo")).getRoundedStrength(), 1);
	}

	/**
	 * Native graphics mode makes view.draw paint real pixels for the bitmap checks below.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void visualizerDrawsTheWaveform() {
		start();
		Visualizer first = field("visualizer");
		// A pause and resume must release the old Visualizer and make a new one; a released
		// Visualizer throws on getEnabled.
		controller.pause().resume();
		try {
			first.getEnabled();
			fail("the Visualizer that a resume replaced is not released");
		} catch (IllegalStateException expected) {
		}
		ShadowVisualizer visualizer = Shadow.extract(field("visualizer"));
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				Arrays.fill(waveform, (byte) 255); // the loudest: a line along the top
				return 0;
			}
		});
		// Capturing hands the filled waveform to VisualizerView, where byte 255 maps to y 0, the
		// top row.
		visualizer.triggerDataCapture();
		View view = view(R.id.visualizerView);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Anti-aliasing can lower the alpha of the line's pixels, so OR-ing in opaque black
		// compares the colour alone.
		assertEquals(Color.CYAN, bitmap.getPixel(view.getWidth() / 2, 0) | Color.BLACK);
		assertEquals(0, bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2));
	}

	@Test
	public void playAsksForAnAdAndStartsTheMusicPlayer() {
		start();
		// A one-element array lets the anonymous subclass count calls, since a captured local must
		// be effectively final.
		int[] loads = {0};
		activity.mInterstitialAd = new InterstitialAd(activity) {
			@Override
			public void loadAd(AdRequest request) {
				loads[0]++;
			}
		};
		view(R.id.play).performClick();
		assertEquals(1, loads[0]);
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void flipTurnsToTheEqualizerAndBack() {
		start();
		View front = field("virtualizerContainer"), back = field("equalizerContainer");
		view(R.id.ivEqualizer).performClick();
		// The click starts the animation at once, but visibility only swaps once idle has run the
		// animation.
		assertNotNull(view(R.id.rotate3dView).getAnimation());
		idle();
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		view(R.id.ivBack).performClick();
		idle();
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void flipWithoutAnimationSwapsTheContainers() {
		// With flipAnimation off, the containers swap on the click itself, so no idle is needed.
		settings().edit().putBoolean("flipAnimation", false).commit();
		start();
		view(R.id.ivEqualizer).performClick();
		assertEquals(View.GONE, ((View) field("virtualizerContainer")).getVisibility());
		assertEquals(View.VISIBLE, ((View) field("equalizerContainer")).getVisibility());
	}

	@Test
	public void bandSliderSetsLabelCustomNameAndLevel() {
		start();
		// The flip comes first so the sliders are shown and laid out, with a height for the touch.
		view(R.id.ivEqualizer).performClick();
		idle();
		// VerticalSeekBar clamps y -50 to progress 0, the top; it ignores x.
		touch(view(R.id.eqSeekbar230), 0, -50); // above the track: the top, +15 dB
		assertEquals("15", text(R.id.eq230Text));
		assertEquals(activity.getString(R.string.eqvalue_custom), text(R.id.presetSoundEffectName));
		// +15 dB is 1500 millibels on band 1, the 230 Hz band.
		assertEquals(1500, equalizer().getBandLevel((short) 1));
	}

	@Test
	public void presetListPicksAPresetAndTheMaskClosesIt() {
		start();
		ListView list = (ListView) view(R.id.prsetEQList);
		view(R.id.prestSoundEffect).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// Position 6 is metal in EQValues' column order.
		list.performItemClick(null, 6, 6);
		assertEquals(View.GONE, list.getVisibility());
		assertPreset(6);
		view(R.id.prestSoundEffect).performClick();
		view(R.id.mask).performClick();
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void toggleSwitchesTheEqualizerOffAndOn() {
		start();
		view(R.id.ivEqualizer).performClick();
		idle();
		View slider = view(R.id.eqSeekbar60);
		view(R.id.ivToggle).performClick();
		// Switching off shows the shadow and the off icon, resets band 0 to preset 0's 60 Hz level
		// (300 millibels) and disables all three effects.
		assertEquals(View.VISIBLE, view(R.id.shadow).getVisibility());
		assertEquals(R.drawable.ic_toggle_off, shadowOf(((ImageView) view(R.id.ivToggle)).getDrawable()).getCreatedFromResId());
		assertEquals(EQValues.se60Hz[0] * 100, equalizer().getBandLevel((short) 0), 1);
		for (String effect : new String[] {"equalizer", "bassBoost", "stereo"}) {
			assertFalse(((AudioEffect) field(effect)).getEnabled());
		}
		// An enabled slider would go to progress 1 on a touch at its bottom, so keeping 0 shows
		// the disabled slider ignored the touch.
		touch(slider, 0, slider.getHeight());
		assertEquals(0, ((VerticalSeekBar) slider).getProgress(), 0);
		view(R.id.prestSoundEffect).performClick();
		assertEquals(View.GONE, view(R.id.prsetEQList).getVisibility());
		view(R.id.ivToggle).performClick();
		assertEquals(View.GONE, view(R.id.shadow).getVisibility());
		// The slider still holds 0 from before the ignored touch, which maps to +15 dB, 1500
		// millibels.
		assertEquals(1500, equalizer().getBandLevel((short) 0)); // read back from the slider at the top
		assertTrue(equalizer().getEnabled());
	}

	@Test
	public void hideAndBackMoveTheTaskToTheBack() {
		start();
		view(R.id.ivHide).performClick();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		start();
		activity.onBackPressed();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void longPressOnQuitSavesPresetZeroAndExits() {
		settings().edit().putInt("preset", 4).commit();
		start();
		// The manager permits everything except System.exit, which it turns into a
		// SecurityException so the test JVM outlives the quit. The empty checkPermission lets it
		// be installed and later removed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			view(R.id.ivQuit).performLongClick();
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		// The quit saved preset 0 over the stored 4, applied its levels and cancelled the
		// notification.
		assertPreset(0);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void resumePostsTheNotificationUnlessItIsTurnedOff() {
		start();
		Notification notification = notifications().get(0);
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		settings().edit().putBoolean("showNotification", false).commit();
		// The setting is read on resume, so a pause and resume cancels the posted notification.
		controller.pause().resume();
		assertTrue(notifications().isEmpty());
	}
}
