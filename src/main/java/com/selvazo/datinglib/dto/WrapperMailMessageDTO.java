/*
 * Holds one conversation reply: the partner's profile from "user_info", the message list from
 * "list_messages", and a "freebox" flag kept as an int and exposed as a boolean. The getters
 * return the stored objects directly.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * DTO объект, который содержит сообщения пользователя и собеседника.
 * freebox - является ли сообщение бесплатным
 * user_info - информация о собеседнике
 * list_messages - список сообщений
 */

public class WrapperMailMessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("freebox")
    private int isFreeMessage;
    @SerializedName("user_info")
    private MailLadyDTO mailLadyDTO;
    @SerializedName("list_messages")
    private List<MailMessageDTO> messages;

    public List<MailMessageDTO> getMailMessages() {
        return messages;
    }

    public void setMailMessages(List<MailMessageDTO> mailMessages) {
        this.messages = mailMessages;
    }

    public MailLadyDTO getMailLadyDTO() {
        return mailLadyDTO;
    }

    public void setMailLadyDTO(MailLadyDTO mailLadyDTO) {
        this.mailLadyDTO = mailLadyDTO;
    }

    public boolean isFreeMessage() {
        // True only when freebox is exactly 1; 0, any other number or a missing key (which leaves
        // 0) give false.
        return isFreeMessage == 1;
    }
}
