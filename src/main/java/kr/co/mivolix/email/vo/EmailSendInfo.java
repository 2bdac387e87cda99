/*
 * Carries one email's content, attachments and optional sender credentials from EmailService to
 * MailSender. Strings start empty and files start null; MailSender treats null files as no
 * attachments.
 */
package kr.co.mivolix.email.vo;

import kr.co.mivolix.common.vo.CommonInfo;

import org.springframework.web.multipart.MultipartFile;

public class EmailSendInfo extends CommonInfo{
    /**
     * These three credentials are read by MailSender only when isDynamicSendUser is true;
     * otherwise the configured sender is used.
     */
    private String userName = "";
    private String userPass = "";
    private String userFullName = "";

    /**
     * Only the single-recipient send reads this; the array overload ignores it.
     */
    private String recipient = "";
    private String subject = "";
    private String body = "";

    private MultipartFile[] files;

    /**
     * False by default, so the configured sender applies unless setDynamicSendUser(true) is
     * called.
     */
    private boolean isDynamicSendUser = false;

    public String getUserName() {
        return userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public MultipartFile[] getFiles() {
        return files;
    }

    public boolean isDynamicSendUser() {
        return isDynamicSendUser;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setUserPass(final String userPass) {
        this.userPass = userPass;
    }

    public void setUserFullName(final String userFullName) {
        this.userFullName = userFullName;
    }

    public void setRecipient(final String recipient) {
        this.recipient = recipient;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setFiles(final MultipartFile[] files) {
        this.files = files;
    }

    public void setDynamicSendUser(final boolean dynamicSendUser) {
        isDynamicSendUser = dynamicSendUser;
    }
}
