/*
 * Holds one mail message as deserialized by Gson, whose @SerializedName annotations map JSON keys
 * onto fields. Most values stay in raw form, as integer flags and a string attachment code, and
 * DTOFactory.createMailMessage turns them into booleans and enums. The nested VideoAttachments,
 * Sources and Source types mirror the nested video block. getSources flattens the three optional
 * format slots into a list, which the factory scans for an MP4 entry.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailMessageDTO implements Serializable {

    /**
     * Fixed version id for Java serialization; keep it unless the field layout changes
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String subject;

    private String text;

    private String date;

    /**
     * Read flag kept as an int; DTOFactory treats only 1 as read.
     */
    @SerializedName("m_read")
    private int isRead;

    @SerializedName("is_payd_message")
    private boolean isPaidMessage;

    @SerializedName("m_userfrom")
    private int senderId;

    private String attachment;

    /**
     * Short attachment code kept as a plain string. DTOFactory recognises "w" and "t" and treats
     * every other value as no attachment.
     */
    @SerializedName("upload_type")
    private String attachmentType;

    @SerializedName("attachment_thumb")
    private String attachmentThumb;

    @SerializedName("fname")
    private String senderName;

    @SerializedName("is_del")
    private int isDeleted;

    @SerializedName("m_attachment_id")
    private int attachmentId;

    @SerializedName("m_id")
    private int id;

    @SerializedName("icon_path")
    private String icon;
    
    /**
     * Gson binds the JSON string to the MailDirection constant of the same name.
     */
    @SerializedName("naprav")
    private MailDirection direction;

	/**
	 * Kept as a string; only the exact value "1" marks the message as not sent.
	 */
	@SerializedName("status_not_send")
    private String statusNotSend;

    @SerializedName("is_short")
    private int isShort;

    @SerializedName("m_userto")
    private int receiverId;

    /**
     * Bound to the key status; DTOFactory reads 0 as hidden.
     */
    @SerializedName("status")
    private int hiddenStatus;

    /**
     * Optional nested video block that stays null when the key is absent. DTOFactory checks it for
     * null before reading the sources.
     */
    @SerializedName("attachment_video_v2")
    private VideoAttachments videoAttachments;

    public VideoAttachments getVideoAttachments() {
        return videoAttachments;
    }

    /**
     * Video block with a poster, a width, a status and one slot per format.
     */
    public static class VideoAttachments implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("source")
        private Sources sources;

        private String poster;

        private String width;

        private String status;

        /**
         * Returns a new list of the format entries that are present, in webm, mp4, flv order,
         * skipping null slots. With only mp4 present, the list has one element. Requires the
         * source object to be present, since it is dereferenced directly.
         */
        public List<Source> getSources() {
            List<Source> videoAttachments = new ArrayList<Source>();

            if (sources.webm != null) {
                videoAttachments.add(sources.webm);
            }

            if (sources.mp4 != null) {
                videoAttachments.add(sources.mp4);
            }

            if (sources.flv != null) {
                videoAttachments.add(sources.flv);
            }

            return videoAttachments;
        }

        public String getPoster() {
            return poster;
        }

        public String getWidth() {
            return width;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Holds the three optional format slots. It is private and its fields are read directly by
     * getSources, so callers only see the flattened list.
     */
    private static class Sources implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("webm")
        Source webm;

        @SerializedName("mp4")
        Source mp4;

        @SerializedName("flv")
        Source flv;
    }

    /**
     * One encoded video: src, src_base and a type string that DTOFactory compares with video/mp4.
     */
    public static class Source implements Serializable {

        private static final long serialVersionUID = 1L;

        private String src;

        private String src_base;

        private String type;

        public String getSrc() {
            return src;
        }

        public String getSrcBase() {
            return src_base;
        }

        public String getType() {
            return type;
        }
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Already a boolean, unlike the int flags, so DTOFactory copies it as is.
     */
    public boolean getIsPaidMessage() {
        return isPaidMessage;
    }

    public void setIsPaidMessage(boolean isPaidMessage) {
        this.isPaidMessage = isPaidMessage;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentThumb() {
        return attachmentThumb;
    }

    public void setAttachmentThumb(String attachmentThumb) {
        this.attachmentThumb = attachmentThumb;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Returns the raw int flag; 1 means deleted.
     */
    public int getIsDeleted() {
        return isDeleted;
    }

    public void setDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public String getIcon() {
    	return icon;
    }
    
    public void setIcon(String icon) {
    	this.icon = icon;
    }
    
    public MailDirection getDirection() {
    	return direction;
    }
    
    public void setDirection(MailDirection mailDirection) {
    	direction = mailDirection;
    }

	public String getStatusNotSend() {
		return statusNotSend;
	}

	public void setStatusNotSend(String statusNotSend) {
		this.statusNotSend = statusNotSend;
	}

    public int getIsShort() {
        return isShort;
    }

    public void setIsShort(int isShort) {
        this.isShort = isShort;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getHiddenStatus() {
        return hiddenStatus;
    }

    public void setHiddenStatus(int hiddenStatus) {
        this.hiddenStatus = hiddenStatus;
    }

    /**
     * Prints every field for logging. videoAttachments prints through the default Object.toString,
     * since VideoAttachments does not override it.
     */
    @Override
    public String toString() {
        return "MailMessageDTO{" +
                "subject='" + subject + '\'' +
                ", text='" + text + '\'' +
                ", date='" + date + '\'' +
                ", isRead=" + isRead +
                ", isPaidMessage=" + isPaidMessage +
                ", senderId=" + senderId +
                ", attachment='" + attachment + '\'' +
                ", attachmentType='" + attachmentType + '\'' +
                ", attachmentThumb='" + attachmentThumb + '\'' +
                ", senderName='" + senderName + '\'' +
                ", isDeleted=" + isDeleted +
                ", attachmentId=" + attachmentId +
                ", id=" + id +
                ", icon='" + icon + '\'' +
                ", direction=" + direction +
                ", statusNotSend='" + statusNotSend + '\'' +
                ", isShort=" + isShort +
                ", receiverId=" + receiverId +
                ", hiddenStatus=" + hiddenStatus +
                ", videoAttachments=" + videoAttachments +
                '}';
    }
}
