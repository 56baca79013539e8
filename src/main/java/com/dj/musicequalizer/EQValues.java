package com.dj.musicequalizer;

/**
 * The preset names and their five band levels in dB (-15..15). Row i of every band array belongs
 * to soundEffect[i]; MainActivity sets soundEffect to its localized names in this order.
 */
public class EQValues {
	public static String[] soundEffect;
	//                               normal hiphop rock dance pop latin metal classical flat
	public static int[] se60Hz    = {3,     5,     5,   6,    -1,  4,    4,    5,        0};
	public static int[] se230Hz   = {0,     3,     3,   0,    2,   0,    1,    3,        0};
	public static int[] se910Hz   = {0,     0,     -1,  2,    5,   -2,   9,    -2,       0};
	public static int[] se3600Hz  = {0,     1,     3,   4,    1,   3,    3,    4,        0};
	public static int[] se14000Hz = {3,     3,     5,   1,    -2,  5,    0,    4,        0};
}
