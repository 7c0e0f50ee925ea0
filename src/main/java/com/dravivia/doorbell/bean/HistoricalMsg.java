package com.dravivia.doorbell.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One recorded event of a device (a cloud clip, or an SD-card clip the device put in the object store), with the
 * list row's state. Screens pass it to the player as a Parcelable (the event's data, not the row's state).
 */
public class HistoricalMsg implements Parcelable {
    private String deviceSn;
    private String deviceName;
    /** The clip's name on the server, "yyyyMMddHHmmss..." plus its extension. */
    private String fileName;
    /** The clip's key in the object store when it is not fileName (an SD-card clip the device uploaded). */
    private String filePath;
    private String bucket;
    private String endpoint;
    /** The id of the source the files come from in the object store. */
    private int ossFromId;
    /** In milliseconds. */
    private long duration;
    /** The clip's size in bytes. */
    private long length;
    /** "yyyy-MM-dd HH:mm:ss". */
    private String time;
    /** "yyyy/MM/dd HH:mm", as the list shows it. */
    private String timePopular;
    private Date date;
    private TypeMode type;
    private String pk;
    /** 1 when the call was answered. */
    private int accept;
    /** True for an event of a device the account owns. */
    private boolean mine;
    private String shareFrom;
    private String title;
    private boolean expire;
    private boolean editMode;
    private boolean check;
    private boolean hasClick;
    /** True once a copy is saved on the phone. */
    private boolean hasDownload;
    private String coverPicPath;
    private CoverDownloadState coverDownloadState;

    public HistoricalMsg() {
    }

    protected HistoricalMsg(Parcel in) {
        deviceSn = in.readString();
        deviceName = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        bucket = in.readString();
        endpoint = in.readString();
        ossFromId = in.readInt();
        duration = in.readLong();
        length = in.readLong();
        time = in.readString();
        timePopular = in.readString();
        long when = in.readLong();
        date = when == Long.MIN_VALUE ? null : new Date(when);
        String typeName = in.readString();
        type = typeName == null ? null : TypeMode.valueOf(typeName);
        pk = in.readString();
        accept = in.readInt();
        mine = in.readInt() != 0;
        shareFrom = in.readString();
        title = in.readString();
        coverPicPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        dest.writeString(deviceName);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(bucket);
        dest.writeString(endpoint);
        dest.writeInt(ossFromId);
        dest.writeLong(duration);
        dest.writeLong(length);
        dest.writeString(time);
        dest.writeString(timePopular);
        dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
        dest.writeString(type == null ? null : type.name());
        dest.writeString(pk);
        dest.writeInt(accept);
        dest.writeInt(mine ? 1 : 0);
        dest.writeString(shareFrom);
        dest.writeString(title);
        dest.writeString(coverPicPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoricalMsg> CREATOR = new Creator<HistoricalMsg>() {
        @Override
        public HistoricalMsg createFromParcel(Parcel in) {
            return new HistoricalMsg(in);
        }

        @Override
        public HistoricalMsg[] newArray(int size) {
            return new HistoricalMsg[size];
        }
    };

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getOssFromId() {
        return ossFromId;
    }

    public void setOssFromId(int ossFromId) {
        this.ossFromId = ossFromId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimePopular() {
        return timePopular;
    }

    public void setTimePopular(String timePopular) {
        this.timePopular = timePopular;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public TypeMode getType() {
        return type;
    }

    public void setType(TypeMode type) {
        this.type = type;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public int getAccept() {
        return accept;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpire() {
        return expire;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isHasClick() {
        return hasClick;
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public String getCoverPicPath() {
        return coverPicPath;
    }

    public void setCoverPicPath(String coverPicPath) {
        this.coverPicPath = coverPicPath;
    }

    public CoverDownloadState getCoverDownloadState() {
        return coverDownloadState;
    }

    public void setCoverDownloadState(CoverDownloadState coverDownloadState) {
        this.coverDownloadState = coverDownloadState;
    }
}
