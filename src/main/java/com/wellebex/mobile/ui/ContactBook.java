/*
 * An invisible View that, once bound, starts loading contacts in the background and puts the
 * resulting string into the bound element's value attribute. bindElement calls initComponent,
 * which shows a progress dialog and starts a ContactLoadThread. mHandler passes the result on to
 * doFinal. handlePhoneNo builds one entry as the phone number, a colon, and the name's UTF-8 bytes
 * encoded by ByteCodec.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.util.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ContactBook extends View implements Embed{
	
	private static final String TAG = "ContactBook";
	
	private static final int MSG_PICKFINISH = 1;
	
	private Element element;
	
	StringBuffer mStringBuffer = new StringBuffer();
	
	Context context;
	
	ProgressDialog mDialog;
	
	private Activity mActivity;
	
	public ContactBook(Context context, Handler handler){
		super(context);
		this.context = context;
		// The cast requires an Activity; any other Context throws ClassCastException here.
		mActivity = (Activity) context;
		// GONE takes no layout space, matching the zero real sizes.
		setVisibility(View.GONE);
	}
	@Override
	public int getRealWidth() {
		return 0;
	}

	@Override
	public int getRealHeight() {
		return 0;
	}

	@Override
	public void applyStyle() {
		
	}

	@Override
	public Element getBoundElement() {
		return this.element;
	}

	@Override
	public void updateComponent() {
		
	}

	@Override
	public void initComponent(Context context) {
		pickContact();
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(context);
		applyStyle();
	}

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void unbindElement() {
		element = null;
		releaseResources();
	}

	@Override
	public void destroyComponent() {
		
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}
	
	/**
	 * Created on the constructing thread; it hands the contacts read to doFinal.
	 */
	Handler mHandler = new ContactBookHandler(this);

	private void pickContact() {
		// The dialog is created once and reused on later picks; its message asks the user to wait
		// while the contact book is read.
		if(mDialog==null){
			mDialog = new ProgressDialog(context);
			mDialog.setMessage("正在读取通讯录信息，请稍等...");
		}
		mDialog.show();
		new ContactLoadThread(this).start();
	}

	final StringBuffer handlePhoneNo(String userName, String phoneNo) {
		StringBuffer str = new StringBuffer();
		try {
			// If either the number or the name is empty, an empty buffer is returned.
			if (!TextUtils.isEmpty(phoneNo) && !TextUtils.isEmpty(userName)) {
				str.append(phoneNo);
				str.append(":");				
				// The encoded bytes become a String using the platform default charset.
				str.append(new String(ByteCodec.encode(userName.getBytes("utf-8"))));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return str;

	}

	final void doFinal(String result){
		//选择完成后处理
		if (element != null) {
			element.setAttribute("value", result);
		}
	}

}
