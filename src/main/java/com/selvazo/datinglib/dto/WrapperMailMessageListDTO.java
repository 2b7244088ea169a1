package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * DTO объект, который содержит список диалогов пользователя.
 * search_res - список диалогов
 * <b>Результат содержит json: </b>
 * <p>
 * "search_res":[]
 */
public class WrapperMailMessageListDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("search_res")
    private List<MailMessageListDTO> messageList;

    /**
     * Null when "search_res" is absent; an empty array gives an empty list.
     */
    public List<MailMessageListDTO> getMailMessageList() {
        return messageList;
    }

    public void setMailMessageList(List<MailMessageListDTO> messageList) {
        this.messageList = messageList;
    }
}
