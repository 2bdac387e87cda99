/*
 * Starts the Spring context against a GreenMail SMTP server and sends two messages through
 * MailSender: the first with its own sender credentials and From address, the second with none.
 * The checks show that the per-message sender applies to that send alone, that the next send goes
 * back to the configured mail.auth.userFullName address, and that the configured footer text is
 * not printed.
 */
package kr.co.mivolix.email.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import kr.co.mivolix.email.vo.EmailSendInfo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class MailSenderTest {

    /**
     * Authentication is off, so the caller credentials in the first send need no account on this
     * server.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP)
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

    @Autowired
    private MailSender mailSender;

    @Value("${mail.auth.userFullName}")
    private String userFullName;

    @Value("${mail.auth.message}")
    private String message;

    @Test
    void dynamicSenderIsUsedForThatSendAlone(final CapturedOutput output) throws Exception {
        // setDynamicSendUser(true) marks this message to use its own user name, password and From
        // address instead of the configured ones.
        EmailSendInfo dynamic = new EmailSendInfo();
        dynamic.setRecipient("one@mail.example");
        dynamic.setSubject("dynamic");
        dynamic.setDynamicSendUser(true);
        dynamic.setUserName("caller@mail.example");
        dynamic.setUserPass("caller");
        dynamic.setUserFullName("Caller <caller@mail.example>");
        mailSender.send(dynamic);

        // Sent after the dynamic message with no sender fields, to show that the override did not
        // stay on the shared MailSender bean.
        EmailSendInfo configured = new EmailSendInfo();
        configured.setRecipient("one@mail.example");
        configured.setSubject("configured");
        mailSender.send(configured);

        // Messages are read without waiting, so send is expected to return only after delivery.
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        assertArrayEquals(new Address[] {new InternetAddress("one@mail.example")}, received[0].getAllRecipients());
        assertArrayEquals(new Address[] {new InternetAddress("Caller <caller@mail.example>")}, received[0].getFrom());
        // The second message's From must equal the configured full name parsed as an address, so
        // that setting has to be valid address text.
        assertArrayEquals(new Address[] {new InternetAddress(userFullName)}, received[1].getFrom());
        assertFalse(output.getOut().contains(message));
    }
}
