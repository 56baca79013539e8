/*
 * Hosts an equalizer screen that attaches Equalizer, BassBoost, Virtualizer and Visualizer effects
 * to audio session 0 and ties them to custom dial and slider widgets. initViews runs from onCreate
 * and creates the effects, reading their ranges, strengths and the music volume before the widgets
 * are built from those values. The saved preset index is applied on the first window focus, and
 * every preset change is written back to the "settings" preferences. A Rotate3DView flips between
 * a front page (volume, bass and stereo dials, visualizer) and a back page (five band sliders,
 * preset list). Back and the hide button send the task to the background, while a long press on
 * quit or hide resets the preset and ends the process.
 */
package com.dj.musicequalizer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity{
	/**
	 * Holds the most recently created instance; onCreate finishes any earlier one, so a second
	 * launch closes the first.
	 */
	private static MainActivity mainActivity = null;
	private AdView mAdView;
	InterstitialAd mInterstitialAd;
	
	private SharedPreferences settings;
	/**
	 * Stays true until the first window focus has applied the saved preset, so later focus gains
	 * do not reapply it over the user's changes.
	 */
	private boolean isFirstStart = true;
	
	private LinearLayout virtualizerContainer = null;
	private RelativeLayout equalizerContainer = null;
	private VolumnBar volumnBar = null;
	private VolumnBar vbBass = null;
	private VolumnBar vbStereo = null;
	private VerticalSeekBar eq60Hz = null;
	private VerticalSeekBar eq230Hz = null;
	private VerticalSeekBar eq910Hz = null;
	private VerticalSeekBar eq3600Hz = null;
	private VerticalSeekBar eq14000Hz = null;
	private TextView eq60HzText = null;
	private TextView eq230HzText = null;
	private TextView eq910HzText = null;
	private TextView eq3600HzText = null;
	private TextView eq14000HzText = null;
	private ImageView playBtn = null;
	private VisualizerView visualizerView = null;
	private Visualizer visualizer = null;
	private AudioManager audioMananger = null;
	private Equalizer equalizer = null;
	/**
	 * Read from settings on each resume; when false, the pages are swapped by visibility instead
	 * of the 3D flip.
	 */
	private boolean flipAnimationEnable = true;
	
	private TextView presetSoundEffectName = null;
	private int maxVolumn;
	private int curVolumn;
	private ListView presetEQList = null;
	private ImageView mask = null;
	private boolean isPresetListShow = false;
	private ImageView shadow = null;
	/**
	 * Mirrors the toggle button; opening and closing the preset list only work while it is true.
	 */
	private boolean isEqualizerEnable = true;
	private ImageView ivToggle = null;
	private BassBoost bassBoost = null;
	private Virtualizer stereo = null;
	private ImageView ivQuit = null;
	private ImageView ivHide = null;
	private FrameLayout giftLayout;
	private TextView giftNum;
	/**
	 * Filled from Equalizer.getBandLevelRange in initViews, in millibels; every conversion between
	 * slider progress, dB and band level scales on these two values.
	 */
	private short minEQLevel;
	private short maxEQLevel;
	
	private Rotate3DView rotate3dView = null;
	
	// Maps a dB value in -15..15 onto the equalizer's band level range.
	private short caculateEQLevel(int db){
		// Example with a range of -1500..1500: level is 3000, and db 6 gives (21/30)*3000 - 1500 =
		// 600, while db -15 gives exactly minEQLevel.
		int level = maxEQLevel - minEQLevel;
		
		return (short)((db+15)/30.f*level + minEQLevel);
	}
	private int caculateLevelByProgress(float progress) {
		// Inverse of caculateVSeekProgress: progress 0 gives 15, 0.5 gives 0, 1 gives -15, so the
		// top of a slider is the highest dB.
		return Math.round(-30.f*progress)+15;
	}
	
	private float caculateVSeekProgress(int level) {
		// Level 6 gives (6-15)/-30 = 0.3; feeding 0.3 back through caculateLevelByProgress gives
		// round(-9)+15 = 6.
		return (level-15)/-30.f;
	}
	
	
	
	private void hideNotification(){
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including the one showNotification
		// posts.
		nm.cancelAll();
	}
	
	private void initEqualizerViews(Context context) {
		presetEQList = (ListView)findViewById(R.id.prsetEQList);
		presetEQList.setAdapter(new PresetEQAdapter(context));
		
		presetEQList.setOnItemClickListener(new OnPresetListItemClickListener());
	
		
		mask = (ImageView)findViewById(R.id.mask);
		shadow = (ImageView)findViewById(R.id.shadow);
		ivToggle = (ImageView)findViewById(R.id.ivToggle);
		presetSoundEffectName = (TextView)findViewById(R.id.presetSoundEffectName);
		// The list and its mask start hidden; the preset name view is found first because
		// setPreset writes to it.
		showPresetList(false);
		isPresetListShow = false;
		
		eq60Hz = (VerticalSeekBar)findViewById(R.id.eqSeekbar60);
		eq60Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq60Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq60Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq60Hz.setThumbRes(R.drawable.ic_seekbar);
		// The band index given to each listener picks both the Equalizer band and the label it
		// updates; the sliders map to bands 0 to 4 in this order.
		eq60Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(0));
		
		eq230Hz = (VerticalSeekBar)findViewById(R.id.eqSeekbar230);
		eq230Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq230Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq230Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq230Hz.setThumbRes(R.drawable.ic_seekbar);
		eq230Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(1));
		
		eq910Hz = (VerticalSeekBar)findViewById(R.id.eqSeekbar910);
		eq910Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq910Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq910Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq910Hz.setThumbRes(R.drawable.ic_seekbar);
		eq910Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(2));

		
		eq3600Hz = (VerticalSeekBar)findViewById(R.id.eqSeekbar36k);
		eq3600Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq3600Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq3600Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq3600Hz.setThumbRes(R.drawable.ic_seekbar);
		eq3600Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(3));

		
		eq14000Hz = (VerticalSeekBar)findViewById(R.id.eqSeekbar14k);
		eq14000Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq14000Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq14000Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq14000Hz.setThumbRes(R.drawable.ic_seekbar);
		eq14000Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(4));
		
		
		eq60HzText = (TextView)findViewById(R.id.eq60Text);
		eq230HzText = (TextView)findViewById(R.id.eq230Text);
		eq910HzText = (TextView)findViewById(R.id.eq910Text);
		eq3600HzText = (TextView)findViewById(R.id.eq36kText);
		eq14000HzText = (TextView)findViewById(R.id.eq14kText);
		
	}
	private void initSoundEffectViews(Context context){
		
		volumnBar = (VolumnBar)findViewById(R.id.volumnBar);
		vbBass = (VolumnBar)findViewById(R.id.vbBass);
		vbStereo = (VolumnBar)findViewById(R.id.vbStereo);
		
		int indicatorResId = R.drawable.eq_vl_seekbar_volume_indicator;
		int validateResId = R.drawable.eq_vl_seekbar_volume_pressed;
		int backgroundResId = R.drawable.eq_vl_seekbar_volume_bg;
		int buttonResId = R.drawable.eq_vl_seekbar_volume;
		int buttonPressedResId = R.drawable.eq_vl_seekbar_volume_pressed;
		
		volumnBar.setInvalidateProgressRes(backgroundResId);
		volumnBar.setValidateProgressRes(validateResId);
		volumnBar.setNormalButtonRes(buttonResId);
		volumnBar.setPressedButtonRes(buttonPressedResId);
		volumnBar.setIndicatorRes(indicatorResId);
		volumnBar.setStartAngle(130);
		volumnBar.setMaxSweepAngle(280);
		// Starts the dial at the current music volume, for example 7 of 15 gives about 0.467.
		float progress = 1.f*curVolumn/maxVolumn;
		volumnBar.setProgress(progress);
		volumnBar.setEnable(true);
		volumnBar.setOnVolumnBarRotatedListener(new OnVolumnChangeListener());
        
        
		indicatorResId = R.drawable.vbequalizer_indicator;
		validateResId = R.drawable.vbequalizer_progress;
		backgroundResId = R.drawable.vbequalizer_bg;
		buttonResId = R.drawable.vbequalizer_button;
		buttonPressedResId = R.drawable.vbequalizer_button_pressed;
		
		
		vbBass.setInvalidateProgressRes(backgroundResId);
		vbBass.setValidateProgressRes(validateResId);
		vbBass.setNormalButtonRes(buttonResId);
		vbBass.setPressedButtonRes(buttonPressedResId);
		vbBass.setIndicatorRes(indicatorResId);
		vbBass.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbBass.setStartAngle(140);
		vbBass.setMaxSweepAngle(260);
		progress = 0.f;
		// BassBoost strength runs 0..1000, so it is divided to a 0..1 progress; when strength is
		// unsupported the dial stays at 0.
		if(bassBoost.getStrengthSupported()){
			progress = 1.f*bassBoost.getRoundedStrength()/1000;
		}
		vbBass.setProgress(progress);
		vbBass.setEnable(true);
		vbBass.setOnVolumnBarRotatedListener(new OnBassBootChangeListener());
		
		indicatorResId = R.drawable.vbequalizer_indicator;
		validateResId = R.drawable.vbequalizer_progress;
		backgroundResId = R.drawable.vbequalizer_bg;
		buttonResId = R.drawable.vbequalizer_button;
		buttonPressedResId = R.drawable.vbequalizer_button_pressed;
		
		vbStereo.setInvalidateProgressRes(backgroundResId);
		vbStereo.setValidateProgressRes(validateResId);
		vbStereo.setNormalButtonRes(buttonResId);
		vbStereo.setPressedButtonRes(buttonPressedResId);
		vbStereo.setIndicatorRes(indicatorResId);
		vbStereo.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbStereo.setStartAngle(140);
		vbStereo.setMaxSweepAngle(260);
		progress = 0.f;
		// Same 0..1000 to progress mapping as the bass dial, using the Virtualizer strength.
		if(stereo.getStrengthSupported()){
			progress = 1.f*stereo.getRoundedStrength()/1000;
		}
		vbStereo.setProgress(progress);
		vbStereo.setEnable(true);
		vbStereo.setOnVolumnBarRotatedListener(new OnStereoChangeListener());
	}
	private void initViews(Context context){
		rotate3dView = (Rotate3DView)findViewById(R.id.rotate3dView);
		
		// Both pages are inflated without a parent and handed to rotate3dView; the typed container
		// references are kept for the visibility swap used when the flip is off.
		View frontView = getLayoutInflater().inflate(R.layout.layout_virtualizer, null);
		View backView = getLayoutInflater().inflate(R.layout.layout_equalizer, null);
		virtualizerContainer = (LinearLayout)frontView;
		equalizerContainer = (RelativeLayout)backView;
	
		
		giftLayout = (FrameLayout)frontView.findViewById(R.id.gift_area);
		giftNum = (TextView)frontView.findViewById(R.id.gift_count);
		rotate3dView.setFrontView(frontView);
		rotate3dView.setBackView(backView);
		
		rotate3dView.setPivot(Rotate3DView.RotatePivot.yPivot);
		rotate3dView.setDepthZ(500);
		rotate3dView.setAnimationDuration(300);

		
		audioMananger = (AudioManager)this.getSystemService(AUDIO_SERVICE);
		
		// Priority 0 on audio session 0, the global output mix, so the effect applies to whatever
		// is playing. It is enabled before its band range is read.
		equalizer = new Equalizer(0, 0);

		equalizer.setEnabled(true);
		// These bounds must be set before onWindowFocusChanged calls setPreset, which converts dB
		// values through caculateEQLevel.
		minEQLevel = equalizer.getBandLevelRange()[0];

		maxEQLevel = equalizer.getBandLevelRange()[1];
		
		// Read here because initSoundEffectViews sets the volume dial from curVolumn/maxVolumn.
		maxVolumn = audioMananger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolumn = audioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		bassBoost = new BassBoost(0, 0);
		
		// Reads the current rounded strength and writes it back, so the effect starts at the level
		// it already reports.
		if(bassBoost.getStrengthSupported()){
			short strength = bassBoost.getRoundedStrength();
			bassBoost.setStrength(strength);
		}
		stereo = new Virtualizer(0, 0);
		if(stereo.getStrengthSupported()){
			short strength = stereo.getRoundedStrength();
			stereo.setStrength(strength);
		}
		// Runs after the effects and volume values exist, since it reads all of them to position
		// the dials.
		initSoundEffectViews(context);		
		
		initVirtualizerView(context);		
		initEqualizerViews(context);		
		ivQuit = (ImageView)findViewById(R.id.ivQuit);
		// Both quit and hide share the long-press listener that resets the preset and exits.
		ivQuit.setOnLongClickListener(new OnQuitLongClickListener());
		
		ivHide = (ImageView)findViewById(R.id.ivHide);
		ivHide.setOnLongClickListener(new OnQuitLongClickListener());
		
	}
	
	private void initVirtualizerView(Context context){
		playBtn = (ImageView)findViewById(R.id.play);
		visualizerView = (VisualizerView)findViewById(R.id.visualizerView);
		
		// Each call releases the previous Visualizer, builds a new one on session 0 and replaces
		// the field. This runs from onCreate and again on every onResume.
		if(visualizer != null){
			visualizer.release();
		}
		visualizer = new Visualizer(0);
		// Capture size can only be changed while the Visualizer is disabled, so it is turned off
		// first; the largest size in the range is used.
		visualizer.setEnabled(false);
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// Captures at half the maximum rate, waveform only; each waveform buffer goes to
		// visualizerView, and the FFT callback does nothing.
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
					
					@Override
					public void onWaveFormDataCapture(Visualizer visualizer,byte[] bytes, int samplingRate) {
						visualizerView.updateVisualizer(bytes);
						
					}
					
					@Override
					public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
							int samplingRate) {
						
					}
				}, Visualizer.getMaxCaptureRate()/2,true,false);
		// Re-enabled only after size and listener are set.
		visualizer.setEnabled(true);
	}
	private void restoreDefaultPrest(){
		// Writes preset index 0 values into the effect without moving the sliders, so
		// restorePreset can later reapply what the sliders still show.
		equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[0]));
		equalizer.setBandLevel((short) 1, caculateEQLevel(EQValues.se230Hz[0]));
		equalizer.setBandLevel((short) 2, caculateEQLevel(EQValues.se910Hz[0]));
		equalizer.setBandLevel((short) 3, caculateEQLevel(EQValues.se3600Hz[0]));
		equalizer.setBandLevel((short) 4, caculateEQLevel(EQValues.se14000Hz[0]));

	}
	private void restorePreset(){
    	float progress = 0.f;
		
		
    	// Slider progress runs 0 at top to 1 at bottom, so the level is negated; with -1500..1500,
    	// progress 0.25 gives -750, applied as 750.
    	progress = eq60Hz.getProgress();
		float level = progress*(maxEQLevel-minEQLevel) + minEQLevel ;
		equalizer.setBandLevel((short) 0, (short)-level);
		
		progress = eq230Hz.getProgress();
		level = progress*(maxEQLevel-minEQLevel) + minEQLevel ;
		equalizer.setBandLevel((short) 1, (short)-level);
		
		progress = eq910Hz.getProgress();
		level = progress*(maxEQLevel-minEQLevel) + minEQLevel ;
		equalizer.setBandLevel((short) 2, (short)-level);
		
		progress = eq3600Hz.getProgress();
		level = progress*(maxEQLevel-minEQLevel) + minEQLevel ;
		equalizer.setBandLevel((short) 3, (short)-level);
		
		progress = eq14000Hz.getProgress();
		level = progress*(maxEQLevel-minEQLevel) + minEQLevel ;
		equalizer.setBandLevel((short) 4, (short)-level);

	}
	private void setEqualizerEnable(boolean enable){
		
		
		
		// Disabling dims the panel with the shadow and resets the bands to preset 0 before the
		// effects are switched off.
		if(!enable){
			shadow.setVisibility(View.VISIBLE);
			ivToggle.setImageResource(R.drawable.ic_toggle_off);
			restoreDefaultPrest();
		}else{
			shadow.setVisibility(View.GONE);
			ivToggle.setImageResource(R.drawable.ic_toggle_on);
			restorePreset();
		}
		// Slider and dial widgets follow the same flag so they cannot be moved while the effects
		// are off.
		eq60Hz.setEnable(enable);  
		eq230Hz.setEnable(enable); 
		eq910Hz.setEnable(enable);  
		eq3600Hz.setEnable(enable);  
		eq14000Hz.setEnable(enable); 
		
		vbBass.setEnable(enable);
		vbStereo.setEnable(enable);	
		
		// The effects themselves are switched last, after their levels have been set.
		equalizer.setEnabled(enable);
		bassBoost.setEnabled(enable);
		stereo.setEnabled(enable);
		
		isEqualizerEnable = enable;
	}
	
	
	
	private void setPreset(int positon) {
		// For each band, the slider position, its dB label and the Equalizer level are set from
		// the same table entry at the given index.
		eq60Hz.setProgress(caculateVSeekProgress(EQValues.se60Hz[positon]));  
		eq60HzText.setText(EQValues.se60Hz[positon]+"");
		equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[positon]));
		
		eq230Hz.setProgress(caculateVSeekProgress(EQValues.se230Hz[positon])); 
		eq230HzText.setText(EQValues.se230Hz[positon]+"");
		equalizer.setBandLevel((short) 1, caculateEQLevel(EQValues.se230Hz[positon]));

		eq910Hz.setProgress(caculateVSeekProgress(EQValues.se910Hz[positon]));
		eq910HzText.setText(EQValues.se910Hz[positon]+"");
		equalizer.setBandLevel((short) 2, caculateEQLevel(EQValues.se910Hz[positon]));
		
		eq3600Hz.setProgress(caculateVSeekProgress(EQValues.se3600Hz[positon]));
		eq3600HzText.setText(EQValues.se3600Hz[positon]+"");
		equalizer.setBandLevel((short) 3, caculateEQLevel(EQValues.se3600Hz[positon]));
		
		eq14000Hz.setProgress(caculateVSeekProgress(EQValues.se14000Hz[positon]));
		eq14000HzText.setText(EQValues.se14000Hz[positon]+"");
		equalizer.setBandLevel((short) 4, caculateEQLevel(EQValues.se14000Hz[positon]));
		
		presetSoundEffectName.setText(EQValues.soundEffect[positon]);
		
		
		// commit writes synchronously; onWindowFocusChanged reads this index on the next start.
		SharedPreferences.Editor editor =  settings.edit();
		editor.putInt("preset", positon);
		editor.commit();
	}
	private void showNotification(Context context){
		
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		
		// Tapping the notification reopens this activity; FLAG_ONE_SHOT lets the PendingIntent
		// fire only once.
		PendingIntent pi = PendingIntent.getActivity(context, 
				R.string.app_name, new Intent(context,MainActivity.class), 
				PendingIntent.FLAG_ONE_SHOT);
		
		Notification.Builder builder=new Notification.Builder(this);
		android.app.Notification notify ;
		builder.setContentIntent(pi)  
        		.setSmallIcon(R.drawable.ic_launcher)  
        		.setTicker(getString(R.string.notifi_name))  
        		.setWhen(System.currentTimeMillis())  
        		.setAutoCancel(true); 
		 notify =builder.build(); 
		 // Posted under a fixed id, so each resume replaces the previous notification instead of
		 // adding another.
		 nm.notify(R.drawable.ic_launcher, notify);
	}
	
	private void showPresetList(boolean show){
		// The mask and the list are always shown and hidden together; a tap on the mask closes the
		// list through onEqualizerClick.
		if(!show){
			mask.setVisibility(View.GONE);
			presetEQList.setVisibility(View.GONE);
		}else{
			mask.setVisibility(View.VISIBLE);
			presetEQList.setVisibility(View.VISIBLE);
		}
		isPresetListShow = show;
	}

	@Override
	public void onBackPressed() {
		// Moving the task back keeps the activity and its effects alive instead of finishing it.
		moveTaskToBack(true);
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Finishing the older instance leads to its onDestroy, which releases its effects.
		if(mainActivity!=null){
			mainActivity.finish();
		}
		mainActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mInterstitialAd = new InterstitialAd(this);
		mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		AdRequest adRequestInter = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequestInter);
		// The listener shows the interstitial as soon as any load completes, so each later loadAd
		// in the click handlers also ends in a show.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterstitial();
			}
		});
			
		

		String[] soundEffects = new String[]{
				getString(R.string.eqvalue_normal),
				getString(R.string.eqvalue_hiphop),
				getString(R.string.eqvalue_rock),
				getString(R.string.eqvalue_dance),
				getString(R.string.eqvalue_popular),
				getString(R.string.eqvalue_latin),
				getString(R.string.eqvalue_metal),
				getString(R.string.eqvalue_classical),
				getString(R.string.eqvalue_flat)};
		
		// Filled before initViews because the preset list click and setPreset read these names;
		// the array order must match the preset indices in EQValues.
		EQValues.soundEffect = soundEffects;
		initViews(this);
	}
	public void onVirtualizerClick(View v) {
		switch(v.getId()){
		case R.id.play:
			AdRequest adRequestPlay = new AdRequest.Builder().build();
			// Starts another interstitial load, which the onCreate listener shows once it arrives.
			mInterstitialAd.loadAd(adRequestPlay);
			Intent it = new Intent();
			// Launches any activity handling the music player action in its own task.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction("android.intent.action.MUSIC_PLAYER");
			startActivity(it);
			break;
		case R.id.ivEqualizer:
			AdRequest adRequestInter = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			mInterstitialAd.loadAd(adRequestInter);
			// Without the flip animation, the front page is hidden and the back page shown
			// directly.
			if(!flipAnimationEnable){
				virtualizerContainer.setVisibility(View.GONE);
				equalizerContainer.setVisibility(View.VISIBLE);
			}else{
				
				rotate3dView.rotateFrontViewToBackView();
			}
			
			break;
		case R.id.ivHide:
			moveTaskToBack(true);
			break;
	}
	}
	public void onEqualizerClick(View v) {
		
		switch(v.getId()){
		case R.id.mask:
			// The mask only closes the list while the equalizer is on.
			if(isEqualizerEnable)
				showPresetList(false);
			break;
		case R.id.ivBack:
			AdRequest adRequestBack = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequestBack);
			if(!flipAnimationEnable){
				virtualizerContainer.setVisibility(View.VISIBLE);
				equalizerContainer.setVisibility(View.GONE);
			}else{
				
				rotate3dView.rotateBackViewToFrontView();
			}
			break;
		case R.id.prestSoundEffect:
			if(isEqualizerEnable)
				showPresetList(true);
			break;
		case R.id.ivToggle:
			// Flips the on/off state, updating the shadow, toggle image, widgets and effects
			// together.
			setEqualizerEnable(!isEqualizerEnable);
			break;
	}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance holds its own effects on the same global session.
		equalizer.release();
		bassBoost.release();
		stereo.release();
		visualizer.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initVirtualizerView(this);
		// Reloaded on every resume so changes to the flipAnimation and showNotification keys take
		// effect without restarting.
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		flipAnimationEnable = settings.getBoolean("flipAnimation", true);
		boolean showNotification = settings.getBoolean("showNotification", true);
		
		if(showNotification == false){
			hideNotification();
			
		}else{
			showNotification(getApplicationContext());
		}
		// The play button shows only when no music is active, giving a way to open a player.
		if(!audioMananger.isMusicActive()){
			playBtn.setVisibility(View.VISIBLE);
		}
		else{
			playBtn.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			
			// Runs only on the first focus gain; it loads the stored preset index (default 0) and
			// applies it through setPreset, which also saves it.
			if(isFirstStart){
				settings = getSharedPreferences("settings", MODE_PRIVATE);
				int preset = settings.getInt("preset", 0);
				setPreset(preset);
				isFirstStart = false;
			}
		}
	}
	private class OnPresetListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Setting the name here is repeated by setPreset, which also moves the sliders, sets
			// the effect and saves the index.
			presetSoundEffectName.setText(EQValues.soundEffect[position]);
			
			showPresetList(false);
			setPreset(position);
			
		}
		
	}
	private class OnVolumnChangeListener implements VolumnBar.OnVolumnBarRotatedListener{

		@Override
		public void onVolumnUpdate(float progress) {
			
			// Converts 0..1 dial progress to a stream volume step; with maxVolumn 15, progress 0.5
			// gives round(7.5) = 8, clamped to 15.
			int level = Math.round(maxVolumn * progress);
			
			if(level > maxVolumn) level = maxVolumn;
			// Flags 0 sets the volume without showing the system volume UI.
			audioMananger.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
		
		}
	}
	private class OnBassBootChangeListener implements VolumnBar.OnVolumnBarRotatedListener{
		

		@Override
		public void onVolumnUpdate(float progress) {
			
			if(bassBoost.getStrengthSupported()){
				// Dial progress 0..1 becomes strength 0..1000, for example 0.42 gives 420.
				bassBoost.setStrength((short)(progress*1000));
			}
		
		}
	}
	private class OnStereoChangeListener implements VolumnBar.OnVolumnBarRotatedListener{
		

		@Override
		public void onVolumnUpdate(float progress) {
			
			if(stereo.getStrengthSupported()){
				stereo.setStrength((short)(progress*1000));
			}
		}
	}
	private class OnEQLevelChangeListener implements VerticalSeekBar.OnVSeekBarChangeListener{
		/**
		 * Equalizer band index 0..4, fixed when the listener is attached in initEqualizerViews.
		 */
		private int band;
		public OnEQLevelChangeListener(int band) {
			this.band= band;
		}
		@Override
		public void onProgressChange(float progress) {
			Log.i("lbo", "progress:"+progress);
			
			switch(band){
			
			case 0:
				eq60HzText.setText(caculateLevelByProgress(progress)+"");
				break;
			case 1:
				eq230HzText.setText(caculateLevelByProgress(progress)+"");
				break;
			case 2:
				eq910HzText.setText(caculateLevelByProgress(progress)+"");
				break;
			case 3:
				eq3600HzText.setText(caculateLevelByProgress(progress)+"");
				break;
			case 4:
				eq14000HzText.setText(caculateLevelByProgress(progress)+"");
				break;
			case 5:
				eq60HzText.setText(caculateLevelByProgress(progress)+"");
				break;
			}
			// Any manual slider move relabels the preset as custom.
			if(presetSoundEffectName.getText() != getString(R.string.eqvalue_custom)){
				presetSoundEffectName.setText(getString(R.string.eqvalue_custom));
			}
			
			
			
			// Same mapping as restorePreset: progress 0.8 with -1500..1500 gives 900, applied to
			// the band as -900.
			float level = progress*(maxEQLevel-minEQLevel) + minEQLevel ;
			equalizer.setBandLevel((short) band, (short)-level);  
		}
		
	}
	private class OnQuitLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			
			// Saves index 0 as the preset before exiting, so the next start opens on the first
			// preset and its band levels.
			setPreset(0);
			hideNotification();
			
			System.exit(0);
			
			
			return true;
		}
		
	}
	private void showInterstitial() {
		  // Show the ad if it's ready.
		  if (mInterstitialAd.isLoaded()) {
		    mInterstitialAd.show();
		  } 
		}
	
	
	
}
