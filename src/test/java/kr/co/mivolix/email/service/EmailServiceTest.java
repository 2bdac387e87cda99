/*
 * Calls EmailService's main method without a Spring context and checks that it prints a recipient
 * count of 2.
 */
package kr.co.mivolix.email.service;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class EmailServiceTest {

    @Test
    void mainPrintsTheRecipientCount(final CapturedOutput output) {
        EmailService.main(new String[0]);
        assertTrue(output.getOut().contains("SNDNG_INFO size :: 2"));
    }
}
