/*
 * Builds and sends one multipart SMTP message through JavaMail. Server settings and a default
 * sender come from injected configuration; EmailSendInfo can override the sender credentials. The
 * two send overloads run the same steps: set SMTP properties, open an authenticated session, set
 * headers, add the text body with an optional footer, attach non-empty files, then send. The only
 * difference is where the TO addresses come from.
 */
package kr.co.mivolix.email.util;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import kr.co.mivolix.common.util.ByteArrayDataSource;
import kr.co.mivolix.email.vo.EmailSendInfo;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class MailSender {
    Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Spring replaces these initial values with the configured properties at injection, so the
     * initializers only matter before that.
     */
    @Value("${mail.auth.userName}")
    private String userName = "";

    @Value("${mail.auth.userPass}")
    private String userPass = "";

    @Value("${mail.auth.userFullName}")
    private String userFullName = "";

    /**
     * Optional footer text appended to every body when it is non-empty.
     */
    @Value("${mail.auth.message}")
    private String message = "";

    @Value("${mail.smtp.host}")
    private String mailHost = "";

    @Value("${mail.smtp.port}")
    private int mailPort = 587;

    @Value("${mail.smtp.auth}")
    private String mailAuth = "";

    @Value("${mail.smtp.starttls.enable}")
    private boolean mailStarttlsEnable = true;

    /**
     * Sends to the single recipient held in emailSendInfo.
     */
    public void send(EmailSendInfo emailSendInfo) throws IOException, AddressException, MessagingException {

        final String recipient  = emailSendInfo.getRecipient();
        final String subject    = emailSendInfo.getSubject();
        String body             = emailSendInfo.getBody();
        final MultipartFile[] files = emailSendInfo.getFiles();

        /*****************************************************************************
         * 1. 메일 서버 속성 정보 설정
         *****************************************************************************/
        Properties props = System.getProperties();
        // props is the JVM-wide System properties object, so these puts change global state seen
        // by other code and by concurrent sends. The port and STARTTLS flag are stored as Integer
        // and Boolean objects, not strings.
        props.put("mail.smtp.host", mailHost);
        props.put("mail.smtp.port", mailPort);
        props.put("mail.smtp.auth", mailAuth);
        props.put("mail.smtp.starttls.enable", mailStarttlsEnable);

        /*****************************************************************************
         * 2. 메일 인증하기
         *****************************************************************************/

        String userName = this.userName;
        String userPass = this.userPass;
        String userFullName = this.userFullName;
        // When the info object asks for a dynamic sender, its name, password and full name replace
        // all three configured values.
        if (emailSendInfo.isDynamicSendUser()) {
            userName = emailSendInfo.getUserName();
            userPass = emailSendInfo.getUserPass();
            userFullName = emailSendInfo.getUserFullName();
        }

        // Final copies are needed so the anonymous Authenticator can capture them.
        final String un = userName;
        final String pw = userPass;

        // getInstance builds a new Session on each call; JavaMail asks this authenticator for
        // credentials when SMTP auth is enabled.
        Session session = Session.getInstance(
              props
            , new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(un, pw);
                }
            }
        );

        // JavaMail protocol tracing follows the logger's debug level.
        session.setDebug(logger.isDebugEnabled()); //for debug

        /*****************************************************************************
         * 3.메일의 제목 설정
         *****************************************************************************/
        Message mimeMessage = new MimeMessage(session);
        // The From header is parsed from userFullName, not userName, so it must be valid address
        // syntax or AddressException is thrown.
        mimeMessage.setFrom(new InternetAddress(userFullName));
        mimeMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
        mimeMessage.setSubject(subject);
        mimeMessage.setSentDate(new Date());

        /*****************************************************************************
         * 4.메일의 내용 설정
         *****************************************************************************/
        MimeMultipart multipart = new MimeMultipart();

        // 4.1 본문(Text) 정의
        MimeBodyPart tData = new MimeBodyPart();

        // Example: body "Hi" with footer "Regards" becomes "Hi\r\n\r\n\r\nRegards".
        if(!message.equals("")) {
            body += "\r\n\r\n\r\n" + message;
        }

        // The plain-text part is added first, so it precedes all attachments in the message.
        tData.setText(body);
        multipart.addBodyPart(tData);

        // 4.2 첨부 파일 정의
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                MultipartFile file = files[i];
                // Null or empty files are skipped, so an array holding only empty files yields a
                // body-only message.
                if (file != null && !file.isEmpty()) {
                    byte[] bytes = file.getBytes();
                    String contentType= file.getContentType();
                    // getName strips any directory part, e.g. "C:\docs\a.pdf" becomes "a.pdf".
                    String name = FilenameUtils.getName(file.getOriginalFilename());
                    DataSource ds = new ByteArrayDataSource(bytes, contentType, name);
                    MimeBodyPart fData = new MimeBodyPart();
                    fData.setDataHandler(new DataHandler(ds));
                    // The disposition first carries the raw name; setFileName then rewrites the
                    // filename parameter with a base64 encoded-word in EUC-KR, so non-ASCII names
                    // survive in headers.
                    fData.setDisposition("attachment; filename=\"" + name + "\"");
                    fData.setFileName(MimeUtility.encodeText(name, "EUC-KR", "B"));
                    multipart.addBodyPart(fData);
                }
            }
        }
        // After setContent, Transport.send connects, sends and closes. Any failure throws
        // MessagingException to the caller, which on the pool path is caught and printed by
        // EmailService.
        mimeMessage.setContent(multipart);
        /*****************************************************************************
         * 5.메일 발송하기
         *****************************************************************************/
        Transport.send(mimeMessage);
    }

    /**
     * Same steps as the single-recipient send, but the TO list comes from toAddr and the info
     * object's recipient is ignored.
     */
    public void send(EmailSendInfo emailSendInfo, InternetAddress[] toAddr) throws IOException, AddressException, MessagingException {


        final String subject    = emailSendInfo.getSubject();
        String body             = emailSendInfo.getBody();
        final MultipartFile[] files = emailSendInfo.getFiles();

        /*****************************************************************************
         * 1. 메일 서버 속성 정보 설정
         *****************************************************************************/
        Properties props = System.getProperties();
        // These puts write to the same global System properties as the other overload.
        props.put("mail.smtp.host", mailHost);
        props.put("mail.smtp.port", mailPort);
        props.put("mail.smtp.auth", mailAuth);
        props.put("mail.smtp.starttls.enable", mailStarttlsEnable);

        /*****************************************************************************
         * 2. 메일 인증하기
         *****************************************************************************/

        String userName = this.userName;
        String userPass = this.userPass;
        String userFullName = this.userFullName;
        // Overrides the configured sender exactly as in the single-recipient send.
        if (emailSendInfo.isDynamicSendUser()) {
            userName = emailSendInfo.getUserName();
            userPass = emailSendInfo.getUserPass();
            userFullName = emailSendInfo.getUserFullName();
        }

        final String un = userName;
        final String pw = userPass;

        Session session = Session.getInstance(
                props
                , new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(un, pw);
                    }
                }
        );

        session.setDebug(logger.isDebugEnabled()); //for debug

        /*****************************************************************************
         * 3.메일의 제목 설정
         *****************************************************************************/
        Message mimeMessage = new MimeMessage(session);
        mimeMessage.setFrom(new InternetAddress(userFullName));
        // All addresses go into one message's TO header, so every recipient sees the others and
        // one failure affects the whole send.
        mimeMessage.setRecipients(Message.RecipientType.TO, toAddr);
        mimeMessage.setSubject(subject);
        mimeMessage.setSentDate(new Date());

        /*****************************************************************************
         * 4.메일의 내용 설정
         *****************************************************************************/
        MimeMultipart multipart = new MimeMultipart();

        // 4.1 본문(Text) 정의
        MimeBodyPart tData = new MimeBodyPart();

        // Same footer rule as above: appended after three CRLF pairs only when non-empty.
        if(!message.equals("")) {
            body += "\r\n\r\n\r\n" + message;
        }

        tData.setText(body);
        multipart.addBodyPart(tData);

        // 4.2 첨부 파일 정의
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                MultipartFile file = files[i];
                // Attachment handling matches the other overload: null or empty files are skipped
                // and names are stripped and encoded.
                if (file != null && !file.isEmpty()) {
                    byte[] bytes = file.getBytes();
                    String contentType= file.getContentType();
                    String name = FilenameUtils.getName(file.getOriginalFilename());
                    DataSource ds = new ByteArrayDataSource(bytes, contentType, name);
                    MimeBodyPart fData = new MimeBodyPart();
                    fData.setDataHandler(new DataHandler(ds));
                    fData.setDisposition("attachment; filename=\"" + name + "\"");
                    fData.setFileName(MimeUtility.encodeText(name, "EUC-KR", "B"));
                    multipart.addBodyPart(fData);
                }
            }
        }
        mimeMessage.setContent(multipart);
        /*****************************************************************************
         * 5.메일 발송하기
         *****************************************************************************/
        Transport.send(mimeMessage);
    }
}
