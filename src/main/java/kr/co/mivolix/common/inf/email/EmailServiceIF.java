/*
 * Declares the email operations that the controller delegates to: listing records, fetching one
 * record by request parameters, and sending one described by a SendHistoryInfo, each answered as a
 * map.
 */
package kr.co.mivolix.common.inf.email;

import java.util.HashMap;

import kr.co.mivolix.common.vo.SendHistoryInfo;

public interface EmailServiceIF {

    HashMap<String, Object> selectEmailList(HashMap<String, Object> reqMap) throws Exception;

    HashMap<String, Object> selectEmail(HashMap<String, Object> reqMap) throws Exception;

    HashMap<String, Object> sendEmail(SendHistoryInfo sendHistoryInfo) throws Exception;
}
