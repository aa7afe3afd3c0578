package com.zalvino.student.event;

import com.zalvino.student.push.entity.Message;

/**
 * An app-update push message arrived.
 */
public class UpdateAppEvent {

    public Message message;

    public UpdateAppEvent(Message message) {
        this.message = message;
    }
}
