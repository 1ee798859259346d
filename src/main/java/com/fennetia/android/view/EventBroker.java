/*
 * Relays a Bundle from a sender to the one receiver set by register(). A later register() replaces
 * that receiver, and send() does nothing while none is set.
 */
package com.fennetia.android.view;

import android.os.Bundle;

import java.io.Serializable;

public class EventBroker implements Serializable {
    private static final long serialVersionUID = 6850897540100222397L;
    
    /**
     * Not transient, so serializing a broker that has a receiver set also writes the receiver,
     * which must then be Serializable itself.
     */
    private Receiver receiver;

    public void register(Receiver receiver) {
        this.receiver = receiver;
    }

    public void send(Sender sender, Bundle data) {
        if (receiver != null) {
            receiver.received(sender, data);
        }
    }
    
    //*******************************************************************************************
    // Interface for the sender
    //*******************************************************************************************

    public static interface Sender {
    
    }

    //*******************************************************************************************
    // Interface for the receiver
    //*******************************************************************************************

    public static interface Receiver {
        public void received(Sender sender, Bundle data);
    }
}
