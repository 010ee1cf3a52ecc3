/*
 * Logout reply that carries nothing beyond the status inherited from AbstractResponse.
 */
package com.jalvodex.message.repository.net.response;

public class LogoutResponse extends AbstractResponse {

}
