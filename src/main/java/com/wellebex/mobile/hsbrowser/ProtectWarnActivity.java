/*
 * Warning screen: a text view shows a resource string followed by the source extra on a new line.
 * The options menu opens info dialogs and an exit confirmation. The process is killed whenever the
 * activity stops.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.StringResolver;

public class ProtectWarnActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warn);
		String source = null;
		// getStringExtra returns null when the extra is missing, and the catch also leaves source
		// null, so the layout's default text stays.
		try {
			source =getIntent().getStringExtra("source");
		} catch (Exception e) {
		}
		if(source!=null && source.length()>0){
			TextView tips = (TextView)findViewById(R.id.packagename);
			tips.setText(getResources().getString(R.string.acname)+"\n" + source);
			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		String title = null;
		String message = null;
		// Each info item shows a title and message pair from StringResolver, and off goes to the
		// exit confirmation. True is returned for every id, even unknown ones.
		switch (item.getItemId()) {
		case R.id.connect:
			title = StringResolver.getStringResource(R.string.conbanktitle);
			message = StringResolver.getStringResource(R.string.conbank);
			showInfoDialog(title, message);
			break;
		case R.id.help:
			title = StringResolver.getStringResource(R.string.bankhelptitle);
			message = StringResolver.getStringResource(R.string.bankhelpinfo);
			showInfoDialog(title, message);
			break;
		case R.id.about:
			title = StringResolver.getStringResource(R.string.aboutbanktitle);
			message = StringResolver.getStringResource(R.string.aboutbankinfo);
			showInfoDialog(title, message);
			break;
		case R.id.off:
			showExitDialog();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		
    	// Runs on every stop, including when another screen covers this one, so the app ends there
    	// and does not come back to this screen.
    	android.os.Process.killProcess(android.os.Process.myPid());
    	System.exit(0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens the exit confirmation and does not finish the activity. Every key returns
	    // false without calling super.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	showExitDialog();
	     }
		return false;
	}
	private void showInfoDialog(String title, String message){
		AlertDialog.Builder dialog =  new AlertDialog.Builder(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.btnOk,new ProtectWarnClickListener(this));
		dialog.show();
	}
	
    private void showExitDialog(){

        AlertDialog.Builder dialog =  new AlertDialog.Builder(this);
        dialog.setTitle(R.string.alertPromptTitle);
        dialog.setMessage(R.string.protectexit);
        dialog.setPositiveButton(R.string.btnOk,new ExitConfirmListener(this));
        dialog.show();
	} 
}
