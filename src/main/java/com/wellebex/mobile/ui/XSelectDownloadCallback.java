/*
 * Receives downloaded option data for a select, parses it into the select's compiledXml and posts
 * dialog creation to the select's handler. The completion, result and error callbacks do nothing,
 * so no dialog is built on failure.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.net.ResponseHandler;

import java.io.ByteArrayInputStream;

class XSelectDownloadCallback implements ResponseHandler {
	final XSelect select;

	XSelectDownloadCallback(XSelect select) {
		this.select = select;
	}
	@Override
	public void onData(byte[] data) {
		select.input = new ByteArrayInputStream(data);
		select.compiledXml = select.compile.parse(select.input);
		select.handler.post(new XSelectShowDialogRunnable(this));//在主线程创建对话框
	}
	@Override
	public void onComplete(byte[] data) {}
	@Override
	public void onResult(Object tag) {}
	@Override
	public void onError(int code) {}
}
