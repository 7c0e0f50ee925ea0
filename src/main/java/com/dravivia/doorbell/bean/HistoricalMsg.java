package com.dravivia.doorbell.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

/**
 * One event of a device's history, as the server lists it (an item of the history page: deviceSn, deviceName,
 * fileName, length, type, duration, pk, bucket, endpoint, accept, expire, is_vip, ossFromId, mark), with the object-store
 * place of its files: the bucket and endpoint, the id of the source the files come from (ossFromId) and the device's
 * serial number. The history screens add what they work out (its time, cover files) and their view state. Screens pass
 * it to each other as a Parcelable; two events are equal when their device and file name are (a reloaded page gives
 * new objects for the same events). It is a cloud clip, or an SD-card clip the device put in the object store.
 */
public class HistoricalMsg implements Parcelable {
    private String bucket;
    private String endpoint;
    private int ossFromId;
    private String deviceSn;
    private String deviceName;
    /** The clip's object key, e.g. "<sn>/20240101120000.v6ts"; its extension tells the player the format. */
    private String fileName;
    /** The clip's key in the object store when it is not fileName (an SD-card clip the device uploaded). */
    private String filePath;
    /** The clip's size in bytes. */
    private long length;
    private TypeMode type = TypeMode.Doorbell;
    /** The clip's length in milliseconds. */
    private long duration;
    /** The key the clip is encrypted with. */
    private String pKey;
    /** For a phone event: 1 when the call was answered. */
    private int accept;
    /** True when the clip is past its storage time (the device's plan lapsed). */
    private boolean expire;
    private boolean vip;
    /** The AI tags of the clip, joined (the screens build it from the server's mark codes). */
    private String mark;
    private boolean owner;
    private String shareFrom;

    /** When the event happened: "yyyy-MM-dd HH:mm:ss", the same as a Date, and the short form the list shows. */
    private String time;
    private Date date;
    private String timePopular;

    /** Where the cover pictures are cached (the second one for two-channel clips), and whether the first is there. */
    private String coverPicPath;
    private String cover2PicPath;
    private CoverDownloadState coverDownloadState = CoverDownloadState.NotDownloaded;

    /** View state: download progress (percent), checked in edit mode, edit mode on, the clip being played, saved. */
    private int downloadPro;
    private boolean check;
    private boolean editMode;
    private boolean hasClick;
    private boolean hasDownload;

    public HistoricalMsg() {
    }

    protected HistoricalMsg(Parcel in) {
        bucket = in.readString();
        endpoint = in.readString();
        ossFromId = in.readInt();
        deviceSn = in.readString();
        deviceName = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        length = in.readLong();
        String typeName = in.readString();
        type = typeName == null ? null : TypeMode.valueOf(typeName);
        duration = in.readLong();
        pKey = in.readString();
        accept = in.readInt();
        expire = in.readInt() != 0;
        vip = in.readInt() != 0;
        mark = in.readString();
        owner = in.readInt() != 0;
        shareFrom = in.readString();
        time = in.readString();
        long when = in.readLong();
        date = when == Long.MIN_VALUE ? null : new Date(when);
        timePopular = in.readString();
        coverPicPath = in.readString();
        cover2PicPath = in.readString();
        String coverState = in.readString();
        coverDownloadState = coverState == null ? null : CoverDownloadState.valueOf(coverState);
        downloadPro = in.readInt();
        check = in.readInt() != 0;
        editMode = in.readInt() != 0;
        hasClick = in.readInt() != 0;
        hasDownload = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucket);
        dest.writeString(endpoint);
        dest.writeInt(ossFromId);
        dest.writeString(deviceSn);
        dest.writeString(deviceName);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(length);
        dest.writeString(type == null ? null : type.name());
        dest.writeLong(duration);
        dest.writeString(pKey);
        dest.writeInt(accept);
        dest.writeInt(expire ? 1 : 0);
        dest.writeInt(vip ? 1 : 0);
        dest.writeString(mark);
        dest.writeInt(owner ? 1 : 0);
        dest.writeString(shareFrom);
        dest.writeString(time);
        dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
        dest.writeString(timePopular);
        dest.writeString(coverPicPath);
        dest.writeString(cover2PicPath);
        dest.writeString(coverDownloadState == null ? null : coverDownloadState.name());
        dest.writeInt(downloadPro);
        dest.writeInt(check ? 1 : 0);
        dest.writeInt(editMode ? 1 : 0);
        dest.writeInt(hasClick ? 1 : 0);
        dest.writeInt(hasDownload ? 1 : 0);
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoricalMsg)) return false;
        HistoricalMsg other = (HistoricalMsg) o;
        return Objects.equals(deviceSn, other.deviceSn) && Objects.equals(fileName, other.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceSn, fileName);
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

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public TypeMode getType() {
        return type;
    }

    public void setType(TypeMode type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public int getAccept() {
        return accept;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }

    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
    }

    /** The title the SD-card player shows: the device's name. */
    public String getTitle() {
        return deviceName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTimePopular() {
        return timePopular;
    }

    public void setTimePopular(String timePopular) {
        this.timePopular = timePopular;
    }

    public String getCoverPicPath() {
        return coverPicPath;
    }

    public void setCoverPicPath(String coverPicPath) {
        this.coverPicPath = coverPicPath;
    }

    public String getCover2PicPath() {
        return cover2PicPath;
    }

    public void setCover2PicPath(String cover2PicPath) {
        this.cover2PicPath = cover2PicPath;
    }

    public CoverDownloadState getCoverDownloadState() {
        return coverDownloadState;
    }

    public void setCoverDownloadState(CoverDownloadState coverDownloadState) {
        this.coverDownloadState = coverDownloadState;
    }

    public int getDownloadPro() {
        return downloadPro;
    }

    public void setDownloadPro(int downloadPro) {
        this.downloadPro = downloadPro;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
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
}
