/*
 * Turns a send request into an asynchronous email and a saved history record. The history is read
 * back through the history service. sendEmail stamps the record with user IDs and a new send ID,
 * then splits the comma-separated recipient text into parsed addresses. It fills an EmailSendInfo
 * with the subject, body and files, hands it to the shared thread pool for MailSender, and saves
 * the history at once without waiting for delivery.
 */
package kr.co.mivolix.email.service;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.internet.InternetAddress;

import kr.co.mivolix.common.inf.email.EmailServiceIF;
import kr.co.mivolix.common.inf.history.HistoryServiceIF;
import kr.co.mivolix.common.util.ByteArrayMultipartFile;
import kr.co.mivolix.common.util.SessionUtils;
import kr.co.mivolix.common.vo.SendHistoryInfo;
import kr.co.mivolix.email.util.MailSender;
import kr.co.mivolix.email.vo.EmailSendInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class EmailService implements EmailServiceIF {

    /**
     * Static, so every instance shares these 10 threads; any further send tasks queue until a
     * thread is free, and each task runs after sendEmail has already returned.
     */
    static ExecutorService executorService = Executors.newFixedThreadPool(10);
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private final MailSender mailSender;
    private final HistoryServiceIF historyService;
    private final SessionUtils sessionUtils;

    @Override
    public HashMap<String, Object> selectEmailList(HashMap<String, Object> reqMap) throws Exception {

        // The empty map is replaced by whatever the history service returns.
        HashMap<String, Object> retMap = new HashMap<>();

        retMap = historyService.selectSendList(reqMap);

        return retMap;
    }

    @Override
    public HashMap<String, Object> selectEmail(HashMap<String, Object> reqMap) throws Exception {

        HashMap<String, Object> retMap = new HashMap<>();

        retMap = historyService.selectSendInfo(reqMap);

        return retMap;
    }

    @Override
    public HashMap<String, Object> sendEmail(SendHistoryInfo sendHistoryInfo) throws Exception {

        /*****************************************************************************
         * 1.사용자 정보 처리
         *****************************************************************************/
        String[] sendList = new String[1];
        // Comma-separated recipient addresses; a null value throws at the indexOf check below.
        final String SNDNG_INFO = sendHistoryInfo.getSndng_info();
        // Fixed code written onto the history record before it is saved.
        sendHistoryInfo.setSndng_dvn_cd("0200");

        System.out.println("session");
        System.out.println("sessionUtils ==> " + sessionUtils);
        // If reading the user ID throws, both the register and amend IDs fall back to "EXSYS"
        // rather than failing the send.
        try {
            sendHistoryInfo.setRgs_id(sessionUtils.getUserId());
            sendHistoryInfo.setAmd_id(sessionUtils.getUserId());
        } catch (Exception e) {
            sendHistoryInfo.setRgs_id("EXSYS");
            sendHistoryInfo.setAmd_id("EXSYS");
        }

        /*****************************************************************************
         * 2.Email 메시지, List 처리
         *****************************************************************************/

        if (SNDNG_INFO.indexOf(",") != -1) {
            sendList = SNDNG_INFO.split(",");
        } else {
            sendList[0] = SNDNG_INFO;
        }

        /*****************************************************************************
         * 3.송수신 이력 저장
         *****************************************************************************/
        final String SNDNG_ID = UUID.randomUUID().toString().replaceAll("-","");
        // A random UUID with hyphens removed, giving a 32-character hex ID.
        sendHistoryInfo.setSndng_id(SNDNG_ID);

        final EmailSendInfo sendInfo = new EmailSendInfo();
        sendInfo.setSubject(sendHistoryInfo.getSndng_tit());
        sendInfo.setBody(sendHistoryInfo.getMsg());
        sendInfo.setFiles(ByteArrayMultipartFile.copyOf(sendHistoryInfo.getFiles()));

        // Equals the number of entries split above, e.g. 2 for the two-address example.
        sendHistoryInfo.setSndng_cnt(sendList.length);
        System.out.println("send list size :: " + sendList.length);

        int countI = 0;
        final InternetAddress[] toAddr = new InternetAddress[sendList.length];
        for(String target : sendList) {
            // Each pass overwrites the recipient, so it ends as the last target; the two-argument
            // send used below reads recipients from toAddr instead.
            sendInfo.setRecipient(target);
            // The InternetAddress constructor parses the text and throws AddressException on a
            // malformed address, which leaves sendEmail before anything is queued or saved.
            toAddr[countI++] = new InternetAddress(target);
        }

        // submit returns immediately, so the history below is saved whether or not delivery later
        // succeeds. Delivery exceptions are only printed, and the caller's result never reflects
        // them.
        executorService.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mailSender.send(sendInfo, toAddr);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );


        HashMap<String, Object> retMap = new HashMap<>();

        retMap = historyService.insertSendInfo(sendHistoryInfo);

        return retMap;
    }

    /**
     * Prints the split count for a fixed two-address string; with no comma, sendList would stay a
     * one-element array holding null and still print size 1.
     */
    public static void main(String[] args) {
        String[] sendList = new String[1];
        final String SNDNG_INFO = "user1@mail.example,user2@mail.example";

        if (SNDNG_INFO.indexOf(",") != -1) {
            sendList = SNDNG_INFO.split(",");
        }
        System.out.println("SNDNG_INFO size :: " + sendList.length);

    }

    /**
     * Spring supplies all three dependencies through this constructor, which lets them stay final.
     */
    public EmailService(
          final MailSender mailSender
        , final HistoryServiceIF historyService
        , final SessionUtils sessionUtils
    ) {
        this.mailSender = mailSender;
        this.historyService = historyService;
        this.sessionUtils = sessionUtils;
    }
}
