/*
 * Handles a dialog click by clearing the stored guide flag and then reloading the current document
 * into the same renderer.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.hsbrowser.RendererContext;

class ClearGuideClickListener implements android.content.DialogInterface.OnClickListener {
  
  final com.wellebex.mobile.dom.script.RestartPromptTask parent;
  
  ClearGuideClickListener(com.wellebex.mobile.dom.script.RestartPromptTask parent) {
    this.parent = parent;
  }

  public void onClick(android.content.DialogInterface dialogInterface, int i) {
    try {
      // Copies the old guideflag, 1 when unset, into AppConfig.orientation before writing 0;
      // commit saves synchronously, before the reload starts.
      android.content.SharedPreferences sf = parent.executor.rendererContext.getContext().getSharedPreferences("mySharedPreferences", android.content.Context.MODE_PRIVATE);  
      com.wellebex.mobile.util.AppConfig.orientation = sf.getInt("guideflag", 1);
      android.content.SharedPreferences.Editor sharedata = sf.edit();  
      sharedata.putInt("guideflag", 0);  
      sharedata.commit();
      
      // Read before initialize so that the page owning the source element is the one reloaded.
      java.net.URI url = parent.executor.sourceElement.ownerDocument.url;
      if ("around".equals(com.wellebex.mobile.util.AppConfig.networkType)) {
        // Only for the "around" network type, setRightInfo is run first with login set to false.
        parent.executor.execute(parent.executor.sourceElement, "setRightInfo('{&quot;login&quot;:false}')");
      }
      
      // Reset before initialize, so the reload counts requests from 0.
      RendererContext.requestCount = 0;
      
      parent.executor.rendererContext.initialize(url, "self");  
    }
    catch (Exception e) {
    }
  }
}
