/*
 * Runnable that opens a speech-synthesis dialog that reads text aloud, configured with the app id
 * from AppConfig and a fixed voice, speed and volume.
 */
package com.wellebex.mobile.dom.script;

import com.iflytek.ui.SynthesizerDialog;

class SpeakTextTask implements Runnable {
    final ScriptExecutor executor;
    private final String text;

    SpeakTextTask(ScriptExecutor executor, String text) {
        this.executor = executor;
        this.text = text;
    }

    @Override
    public void run() {
        SynthesizerDialog dialog = new SynthesizerDialog(
                executor.rendererContext.getContext(), "appid=" + com.wellebex.mobile.util.AppConfig.speechAppId);
        dialog.setText(text, null);
        dialog.setVoiceName("xiaoyan");
        dialog.setSpeed(50);
        dialog.setVolume(50);
        dialog.setBackgroundSound(null);
        dialog.show();
    }
}
