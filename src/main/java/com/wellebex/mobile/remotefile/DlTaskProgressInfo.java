/*
 * Holds one progress snapshot of a download: bytes received, total bytes, two strings and a
 * completion flag. It is sent through a Parcel packed as a single Bundle, so the Parcel
 * constructor and writeToParcel must use the same five keys; a key missing on read yields the
 * Bundle's default of 0, null or false.
 */
package com.wellebex.mobile.remotefile;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DlTaskProgressInfo implements Parcelable
{
    private long receive = 0;
    private long total = 0;
    private String real = "";
    private String global = "";
    private boolean complete = false;
    
    public DlTaskProgressInfo(long receive, long total, String real,
        String global)
    {
        // Leaves complete false, so the snapshot counts as still in progress.
        this(receive, total, real, global, false);
    }
    
    public DlTaskProgressInfo(long receive, long total, String real,
        String global, boolean complete)
    {
        this.receive = receive;
        this.total = total;
        this.real = real;
        this.global = global;
        this.complete = complete;
    }
    
    public DlTaskProgressInfo(Parcel source)
    {
        // Reads back the one Bundle written by writeToParcel, so each key read here must match a
        // key written there.
        Bundle data = source.readBundle();
        receive = data.getLong("receive");
        total = data.getLong("total");
        real = data.getString("real");
        global = data.getString("global");
        complete = data.getBoolean("complete");
    }
    
    public long getReceive()
    {
        return receive;
    }
    
    public long getTotal()
    {
        return total;
    }
    
    public String getReal()
    {
        return real;
    }
    
    public String getGlobal()
    {
        return global;
    }
    
    public boolean isComplete()
    {
        return complete;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Bundle data = new Bundle();
        data.putLong("receive", receive);
        data.putLong("total", total);
        data.putString("real", real);
        data.putString("global", global);
        data.putBoolean("complete", complete);
        dest.writeBundle(data);
    }
    
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DlTaskProgressInfo> CREATOR = new DlTaskProgressInfoCreator();
}
