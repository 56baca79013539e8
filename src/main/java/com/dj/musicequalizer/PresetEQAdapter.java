package com.dj.musicequalizer;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists the preset names of EQValues.soundEffect, one row each, in the preset list.
 */
public class PresetEQAdapter extends ArrayAdapter<String>{
	public PresetEQAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, EQValues.soundEffect);
	}
}
