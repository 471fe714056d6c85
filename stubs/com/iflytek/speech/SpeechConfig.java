// Stand-in for the iFlytek speech SDK's SpeechConfig: the sample rates.
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE { rate16k }
}
