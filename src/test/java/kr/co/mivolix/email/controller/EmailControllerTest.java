/*
 * Runs the whole application on a random port against an in-process GreenMail SMTP server and
 * drives the /email endpoints through TestRestTemplate or MockMvc. Each test sends through the
 * real controller, then checks what arrived at the SMTP server and what the lookup endpoints
 * return. Output capture lets a test assert that the configured footer text is never printed to
 * standard output.
 */
package kr.co.mivolix.email.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jayway.jsonpath.JsonPath;

import kr.co.mivolix.common.util.SessionUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpStatus;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.LinkedMultiValueMap;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class EmailControllerTest {

    /**
     * Authentication is disabled so the application can deliver mail without an account on this
     * test server.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP)
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private MockMvc mockMvc;

    /**
     * The configured footer text. Tests expect it at the end of each mail body but nowhere in
     * console output.
     */
    @Value("${mail.auth.message}")
    private String message;

    /**
     * Builds the form fields that SendHistoryInfo binds to. sndng_info holds the comma-separated
     * recipients.
     */
    private static LinkedMultiValueMap<String, Object> form(final String sndng_info) {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("sndng_info", sndng_info);
        form.add("sndng_tit", "Report");
        form.add("msg", "Hello");
        return form;
    }

    /**
     * RestTemplate sends a resource as a file part only when it has a file name, so getFilename is
     * overridden. That name becomes the attachment name.
     */
    private static ByteArrayResource file(final String name, final String content) {
        return new ByteArrayResource(content.getBytes()) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    /**
     * A form holding a resource is sent as multipart/form-data. Returns the new record's sndng_id
     * from the JSON answer.
     */
    private String send(final LinkedMultiValueMap<String, Object> form) {
        return (String) restTemplate.postForObject("/email/sendEmail", form, Map.class).get("sndng_id");
    }

    private List<Map<String, Object>> list() {
        return (List<Map<String, Object>>) restTemplate.getForObject("/email/selectEmailList", Map.class).get("list");
    }

    @Test
    void sendEmailMailsEveryRecipientWithFooterAndFilesAndStoresTheRecord(final CapturedOutput output) throws Exception {
        // Two recipients and three files, the last with zero bytes, so the test can check that
        // both recipients share one message and that the empty file is left out.
        LinkedMultiValueMap<String, Object> form = form("a@mail.example,b@mail.example");
        form.add("files", file("one.txt", "first"));
        form.add("files", file("two.txt", "second"));
        form.add("files", file("empty.txt", ""));
        String sndng_id = send(form);

        // Waits only for the first delivery. One message addressed to a@ and b@ is stored once per
        // recipient, which is why exactly 2 are expected next.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("a@mail.example, b@mail.example", received[0].getHeader("To", ","));
        assertEquals("Report", received[0].getSubject());
        MimeMultipart multipart = (MimeMultipart) received[0].getContent();
        // Three parts are expected: the text body, then one.txt and two.txt, with the zero-byte
        // empty.txt left out.
        assertEquals(3, multipart.getCount());
        assertTrue(((String) multipart.getBodyPart(0).getContent()).startsWith("Hello"));
        // The body is the msg text followed by the configured footer.
        assertTrue(((String) multipart.getBodyPart(0).getContent()).endsWith(message));
        String[] names = {"one.txt", "two.txt"};
        for (int i = 0; i < names.length; i++) {
            BodyPart part = multipart.getBodyPart(i + 1);
            assertEquals(Part.ATTACHMENT, part.getDisposition());
            assertEquals(names[i], part.getFileName());
        }
        // The footer must not appear in standard output during the send.
        assertFalse(output.getOut().contains(message));

        // With no user in the session, the record is expected to count 2 recipients, carry the
        // code 0200, and have rgs_id EXSYS.
        Map<?, ?> record = restTemplate.getForObject("/email/selectEmail?sndng_id={id}", Map.class, sndng_id);
        assertEquals(2, record.get("sndng_cnt"));
        assertEquals("0200", record.get("sndng_dvn_cd"));
        assertEquals("EXSYS", record.get("rgs_id"));
    }

    @Test
    void sendEmailRecordsTheSessionUser() throws Exception {
        // MockMvc places the user ID straight into the session. The stored record must then name
        // that user as both rgs_id and amd_id.
        String answer = mockMvc.perform(multipart("/email/sendEmail")
                .param("sndng_info", "c@mail.example").param("sndng_tit", "Report").param("msg", "Hello")
                .sessionAttr(SessionUtils.USER_ID, "tester"))
                .andReturn().getResponse().getContentAsString();

        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        mockMvc.perform(get("/email/selectEmail").param("sndng_id", (String) JsonPath.read(answer, "$.sndng_id")))
                .andExpect(jsonPath("$.rgs_id").value("tester"))
                .andExpect(jsonPath("$.amd_id").value("tester"));
    }

    @Test
    void sendEmailRefusesAnInvalidAddressBeforeStoringOrSending() {
        // Counts records first, so the test can show that a failed send stores nothing.
        int stored = list().size();

        // One malformed address among the recipients fails the whole request with status 500.
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR,
                restTemplate.postForEntity("/email/sendEmail", form("d@mail.example,not an address"), Map.class).getStatusCode());

        assertEquals(stored, list().size());
        // Waits a second to confirm that even the valid address received no mail.
        assertFalse(greenMail.waitForIncomingEmail(1000, 1));
    }

    @Test
    void selectEmailListAnswersNewestFirst() {
        // Two sends in order. The list must put the later one first, following the rgs_dt
        // descending order of the query.
        String first = send(form("e@mail.example"));
        String second = send(form("f@mail.example"));

        // Both deliveries must finish before the list is read.
        assertTrue(greenMail.waitForIncomingEmail(5000, 2));
        List<Map<String, Object>> list = list();
        assertEquals(second, list.get(0).get("sndng_id"));
        assertEquals(first, list.get(1).get("sndng_id"));
    }

    @Test
    void selectEmailAnswersAnEmptyMapForAnUnknownId() {
        // An unknown ID yields an empty JSON object rather than an error, because no matching rows
        // leave the result map empty.
        assertTrue(restTemplate.getForObject("/email/selectEmail?sndng_id=unknown", Map.class).isEmpty());
    }
}
