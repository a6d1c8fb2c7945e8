/*
 * Mail action that NCSmtpService calls, once its invoke has matched a received message, to write
 * the final reply to the client socket. The constants are SMTP reply lines an implementation can
 * send.
 */
package com.norbevia.jsmcommon.mailUtils;

import java.io.IOException;
import java.net.Socket;

public interface SmtpAction extends MailAction {

    //response strings
    String OK_RESPONSE = "250 OK";
    /**
     * Each string begins with its three-digit SMTP reply code: 2xx accepts, 4xx is a transient
     * failure and 5xx a permanent one.
     */
    String STORAGE_ABORTED_RESPONSE = "552 Requested mail action aborted: exceeded storage allocation";
    String EOF_OFF_RESPONSE = "521 Machine does not accept mail.";
    String MAILBOX_UNAVAILABLE_RESPONSE = "550 Requested action not taken: mailbox unavailable.";
    String COMMAND_NOT_IMPLEMENTED_RESPONSE = "502 This command is not implemented. ";
    String UNRECOGNISED_CMD_RESPONSE = "500 Syntax error, command unrecognized";
    String ERROR_ABORTED_RESPONSE = "451 Requested action aborted: error in processing";
    String SYSTEM_ERROR_ABORTED_RESPONSE = "452 Requested action not taken: insufficient system storage";
    String TRANSACTION_FAILED_RESPONSE = "554 Transaction failed";
    String BAD_RECIPIENT_RESPONSE = "551 The recipient is not local to the server. ";


    /**
     * Method to send the appropriate response to the caller
     *
     * @param s
     * @throws IOException
     */
    void respond (Socket s) throws IOException;


}
