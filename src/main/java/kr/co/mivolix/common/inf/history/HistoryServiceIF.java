/*
 * Declares access to the send history: a list of records, one record selected by parameters in a
 * map, and inserting a record taken from a SendHistoryInfo.
 */
package kr.co.mivolix.common.inf.history;

import java.util.HashMap;

import kr.co.mivolix.common.vo.SendHistoryInfo;

public interface HistoryServiceIF {

    HashMap<String, Object> selectSendList(HashMap<String, Object> reqMap) throws Exception;

    HashMap<String, Object> selectSendInfo(HashMap<String, Object> reqMap) throws Exception;

    HashMap<String, Object> insertSendInfo(SendHistoryInfo sendHistoryInfo) throws Exception;
}
