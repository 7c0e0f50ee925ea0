package com.dravivia.doorbell.bean;

/**
 * One recording on a device's SD card, as the device lists it (name yyyyMMdd_HHmmss_x_eventFlag_letter.mp4), with
 * the list row's state: edit mode, check mark, highlight and its cover on disk.
 */
public class HistoricalMsgForSDCard {
    /** The device's serial number. */
    private String udid;
    private String name;
    /** In bytes. */
    private long fileSize;
    /** In seconds. */
    private int duration;
    /** "yyyy-MM-dd HH:mm:ss". */
    private String time;
    /** False for a recording that no event started. */
    private boolean eventRecord;
    private TypeMode type;
    /** Where the card's files live in the object store; the device list names them, a file does not. */
    private String bucket;
    private String endpoint;
    private boolean editMode;
    private boolean checked;
    private boolean hasClick;
    private boolean hasDownload;
    private boolean hasReceive;
    private String coverPicPath;
    private CoverDownloadState coverDownloadState;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEventRecord(boolean eventRecord) {
        this.eventRecord = eventRecord;
    }

    public TypeMode getType() {
        return type;
    }

    public void setType(TypeMode type) {
        this.type = type;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    public boolean isHasReceive() {
        return hasReceive;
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
