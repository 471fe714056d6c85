/*
 * Collects recognized text across result callbacks, then loads a page at AppConfig.locale when
 * recognition ends without error, sending the text as the voiceKey parameter. With primaryTarget
 * set, the load goes through loadTargetedFrame with both targets; otherwise loadTargeted uses
 * fallbackTarget alone. On error only the code, description and type are printed and nothing
 * loads.
 */
package com.wellebex.mobile.dom.script;

class VoiceResultListener implements com.iflytek.ui.RecognizerDialogListener {
  
  final com.wellebex.mobile.dom.script.ScriptExecutor executor;
  
  private final java.lang.String primaryTarget;
  
  private final java.lang.String fallbackTarget;

  /**
   * Never cleared, so a reused instance would prepend text from earlier sessions to the voiceKey
   * value.
   */
  StringBuffer textBuffer;

  VoiceResultListener(com.wellebex.mobile.dom.script.ScriptExecutor executor, java.lang.String primaryTarget, java.lang.String fallbackTarget) {
    this.executor = executor;
    this.primaryTarget = primaryTarget;
    this.fallbackTarget = fallbackTarget;
    textBuffer = new StringBuffer();
  }

  /**
   * isLast is not checked; every batch is appended in arrival order. Example: batches "hello" then
   * " world" give "hello world".
   */
  public void onResults(java.util.ArrayList<com.iflytek.speech.RecognizerResult> results, boolean isLast) {
    StringBuilder builder = new StringBuilder();
    
    for (com.iflytek.speech.RecognizerResult result : results)
      builder.append(result.text);
    
    textBuffer.append(builder);
  }

  public void onEnd(com.iflytek.speech.SpeechError result) {
    // A non-null SpeechError means recognition failed, so nothing is loaded.
    if (result != null) {
      System.out.println("error code: " + result.getErrorCode() + "desc:" + result.getErrorDesc() + "type:"
          + result.getErrorType());
    }
    else {
      
      System.out.println("totaltextbuffer end : " + textBuffer);

      String token = textBuffer.toString();
      try {
        if (primaryTarget != null) {
          // Passes both targets along with the voiceKey pair; AppConfig.locale must be a valid URI
          // string, or URISyntaxException is thrown.
          executor.rendererContext.loadTargetedFrame(executor.sourceElement, new java.net.URI(
              com.wellebex.mobile.util.AppConfig.locale), primaryTarget, fallbackTarget, (org.apache.http.NameValuePair) new org.apache.http.message.BasicNameValuePair("voiceKey", token));
        }
        else {
          // No primary target, so only fallbackTarget is passed, with the same URI and voiceKey
          // pair.
          executor.rendererContext.loadTargeted(executor.sourceElement, new java.net.URI(
              com.wellebex.mobile.util.AppConfig.locale), fallbackTarget, (org.apache.http.NameValuePair) new org.apache.http.message.BasicNameValuePair("voiceKey", token));
        }
      }
      catch (Exception e) {
        // A bad URI or a failed load is only printed; no load is attempted again.
        e.printStackTrace();
      }

    }
  }
}
