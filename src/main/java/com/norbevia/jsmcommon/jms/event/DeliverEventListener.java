/*
 * Callback interface that receives each DeliverEvent raised for a delivery.
 */
package com.norbevia.jsmcommon.jms.event;

import java.util.EventListener;

public interface DeliverEventListener extends EventListener
{
    public void onMessageDelivery(DeliverEvent event);
}
