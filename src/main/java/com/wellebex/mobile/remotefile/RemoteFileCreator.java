/*
 * Parcelable creator for RemoteFile: it builds each object through RemoteFile's Parcel constructor
 * and makes typed arrays of the requested size, with the generic methods delegating.
 */
package com.wellebex.mobile.remotefile;

import android.os.Parcel;
import android.os.Parcelable;

class RemoteFileCreator implements Parcelable.Creator
{
	public RemoteFile createRemoteFile(Parcel in)
	{
		return new RemoteFile(in);
	}

	public RemoteFile[] newRemoteFileArray(int size)
	{
		return new RemoteFile[size];
	}

	@Override
	public Object createFromParcel(Parcel source)
	{
		return createRemoteFile(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newRemoteFileArray(size);
	}
}
