/*
 * Creates and shows a speech-recognizer dialog on the executor's renderer context, using the
 * configured speech app id, the "sms" engine and a 16 kHz sample rate. Results and the end of
 * recognition go to the supplied listener.
 */
package com.wellebex.mobile.dom.script;

class StartVoiceRecognitionRunnable implements Runnable {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final com.iflytek.ui.RecognizerDialogListener listener;
  
  StartVoiceRecognitionRunnable(com.wellebex.mobile.dom.script.ScriptExecutor executor, com.iflytek.ui.RecognizerDialogListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  public void run() {
    // The app id is passed in the form appid=<id>, built from AppConfig.speechAppId.
    com.iflytek.ui.RecognizerDialog d = new com.iflytek.ui.RecognizerDialog(executor.rendererContext.getContext(), "appid=" + com.wellebex.mobile.util.AppConfig.speechAppId);
    d.setEngine("sms", null, null);
    d.setSampleRate(com.iflytek.speech.SpeechConfig.RATE.rate16k);
    d.setListener(listener);
    d.show();
  }
}
