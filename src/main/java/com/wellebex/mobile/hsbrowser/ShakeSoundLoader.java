/*
 * Background thread that loads shake_sound.wav from the assets into the browser's SoundPool and
 * stores its id under key 0.
 */
package com.wellebex.mobile.hsbrowser;

import java.io.IOException;

class ShakeSoundLoader extends Thread
{
	final HSBrowser browser;

	ShakeSoundLoader(HSBrowser browser)
	{
		super();
		this.browser = browser;
	}

	@Override
	public void run()
	{
		try
		{
			browser.soundIds.put(0, browser.soundPool.load(
					browser.getAssets().openFd("shake_sound.wav"),
					1));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
