/*
 * Exposes the email operations over HTTP under /email. Request parameters or the bound form object
 * go straight to the injected EmailServiceIF, and its returned map is written back as JSON.
 */
package kr.co.mivolix.email.controller;

import java.util.HashMap;

import kr.co.mivolix.common.inf.email.EmailServiceIF;
import kr.co.mivolix.common.vo.SendHistoryInfo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/email")
public class EmailController {

    private final EmailServiceIF emailService;

    @RequestMapping("/selectEmailList")
    public HashMap<String, Object> selectEmailList(@RequestParam final HashMap<String, Object> reqMap) throws Exception {
        return emailService.selectEmailList(reqMap);
    }

    @RequestMapping("/selectEmail")
    public HashMap<String, Object> selectEmail(@RequestParam final HashMap<String, Object> reqMap) throws Exception {
        return emailService.selectEmail(reqMap);
    }

    /**
     * With no annotation, SendHistoryInfo is bound from form fields by setter name, and multipart
     * parts named files go into files. Only POST is accepted.
     */
    @PostMapping("/sendEmail")
    public HashMap<String, Object> sendEmail(final SendHistoryInfo sendHistoryInfo) throws Exception {
        return emailService.sendEmail(sendHistoryInfo);
    }

    public EmailController(final EmailServiceIF emailService) {
        this.emailService = emailService;
    }
}
