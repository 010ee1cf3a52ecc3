/*
 * Delivery-confirmation reply that carries nothing beyond the inherited status.
 */
package com.jalvodex.message.repository.net.response;

public class ConfirmMessageDeliveryResponse extends AbstractResponse {

}
