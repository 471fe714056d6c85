package com.wellebex.mobile.remotefile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述即将被下载或者上传的文件或者已经下载完成的文件。
 */
public class RemoteFile implements Parcelable
{
    /** 文件的绝对路径， 路径中不包括文件的名称 */
    private String directory;
    /** 服务器上的 文件名称 */
    private String fileName;
    /** 文件长度 */
    private long length = -1;
    /** 文件的类型 */
    private String mimeType = "*/*";
    /** 文件的远程地址 */
    private String url;
    
    /**
     * @param url 文件的远程地址
     * 
     */
    public RemoteFile(String url)
    {
        this.url = url;
    }
    
    /**
     * Reads the fields in the same order writeToParcel writes them: url, fileName, directory,
     * length. Change both together.
     */
    public RemoteFile(Parcel source)
    {
        this.url = source.readString();
        this.fileName = source.readString();
        this.directory = source.readString();
        this.length = source.readLong();
    }
    
    /**
     * @return the fileName 服务器上的文件名称。
     */
    public String getFileName()
    {
        return fileName;
    }
    
    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    
    /**
     * @return the length 文件长度
     */
    public long getLength()
    {
        return length;
    }
    
    /**
     * @param length the length to set
     */
    public void setLength(long length)
    {
        this.length = length;
    }
    
    /**
     * @return the url 文件的远程地址
     */
    public String getUrl()
    {
        return url;
    }
    
    /**
     * @param url the url to set
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * @return the mimeType
     */
    public String getMimeType()
    {
        return mimeType;
    }

    /**
     * @param mimeType the mimeType to set
     */
    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    /**
     * @return the directory 文件存储的绝对路径
     */
    public String getDirectory()
    {
        return directory;
    }

    /**
     * @param directory the directory to set
     */
    public void setDirectory(String directory)
    {
        this.directory = directory;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must stay url, fileName, directory, length to match RemoteFile(Parcel). Only
     * these four fields are written, so the other side gets the default mimeType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.url);
        dest.writeString(this.fileName);
        dest.writeString(this.directory);
        dest.writeLong(this.length);
    }
    
    public static final Parcelable.Creator<RemoteFile> CREATOR = new RemoteFileCreator();
    
    
}
