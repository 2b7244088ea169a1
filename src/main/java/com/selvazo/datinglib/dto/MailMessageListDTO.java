/*
 * Holds one row of the mailbox list as bound by Gson through @SerializedName keys: the
 * correspondent's profile fields plus thread counters, last topic and attachment info. Flags are
 * kept as raw ints and the attachment type as a short string code.
 * DTOFactory.createMailMessageList splits the row into a Lady and a MailMessageList and converts
 * those raw values.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MailMessageListDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Id of the correspondent; DTOFactory also builds the profile link from it.
     */
    @SerializedName("id_user")
    private int ladyId;

    /**
     * Integer gender code; 1 becomes Male and any other value becomes Female.
     */
    private int gender;

    private String country;

    private String city;

    private int age;

    private String name;

    /**
     * Bound to the key status and read as active only when it is exactly 1.
     */
    @SerializedName("status")
    private int isActive;

    /**
     * Bound to binary_status rather than status, which holds the active flag above.
     */
    @SerializedName("binary_status")
    private int isOnline;

    /**
     * Copied to the Lady as given, without passing through createImageUrl.
     */
    @SerializedName("icon_path")
    private String imageUrl;

    /**
     * Message counters copied unchanged into MailMessageList.
     */
    @SerializedName("count_mail")
    private int countMail;

    @SerializedName("count_mail_new")
    private int countNewMail;

    private String date;

    @SerializedName("topic")
    private String lastTopic;

    @SerializedName("attachment")
    private String attachment;

    /**
     * Same code scheme as MailMessageDTO: "w" means video, "t" means photo, and any other value
     * means none.
     */
    @SerializedName("upload_type")
    private String attachmentType;

    @SerializedName("id_folder")
    private int folderId;

    /**
     * Bound to freebox; only a value of 1 marks the message as free.
     */
    @SerializedName("freebox")
    private int isFreeMessage;

    public int getLadyId() {
        return ladyId;
    }

    public void setLadyId(int lady_id) {
        this.ladyId = lady_id;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsActive() {
        return isActive;
    }

    /**
     * Returns the int flag; callers test it against 0.
     */
    public int getIsOnline() {
        return isOnline;
    }

    public void setOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCountMail() {
        return countMail;
    }

    public void setCountMail(int countMail) {
        this.countMail = countMail;
    }

    public int getCountNewMail() {
        return countNewMail;
    }

    public void setCountNewMail(int countNewMail) {
        this.countNewMail = countNewMail;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLastTopic() {
        return lastTopic;
    }

    public void setLastTopic(String lastTopic) {
        this.lastTopic = lastTopic;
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

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getIsFreeMessage() {
        return isFreeMessage;
    }

    public void setFreeMessage(int isFreeMessage) {
        this.isFreeMessage = isFreeMessage;
    }

    /**
     * Prints every field in a single line for logging.
     */
    @Override
    public String toString() {
        return "MailMessageListDTO{" +
                "ladyId=" + ladyId +
                ", gender=" + gender +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", age=" + age +
                ", name='" + name + '\'' +
                ", isActive=" + isActive +
                ", isOnline=" + isOnline +
                ", imageUrl='" + imageUrl + '\'' +
                ", countMail=" + countMail +
                ", countNewMail=" + countNewMail +
                ", date='" + date + '\'' +
                ", lastTopic='" + lastTopic + '\'' +
                ", attachment='" + attachment + '\'' +
                ", attachmentType='" + attachmentType + '\'' +
                ", folderId=" + folderId +
                ", isFreeMessage=" + isFreeMessage +
                '}';
    }
}
