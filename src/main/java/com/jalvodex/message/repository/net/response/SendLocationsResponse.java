package com.jalvodex.message.repository.net.response;

/**
 * The tracker's upload answer: only the status, OK when the server stored the records.
 */
public class SendLocationsResponse extends AbstractResponse {

}
