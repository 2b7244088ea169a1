package com.selvazo.datinglib.dto;

import java.io.Serializable;

/**
 * The conversation partner's info ("user_info"); none of its fields is read.
 */
public class MailLadyDTO implements Serializable {

    /**
     * Gson skips every key, so all that survives is whether "user_info" was present.
     */
    private static final long serialVersionUID = 1L;
}
