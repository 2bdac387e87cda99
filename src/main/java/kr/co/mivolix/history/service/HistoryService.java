/*
 * Stores and reads rows of the send_history table through named-parameter JDBC. The list query
 * returns every row newest first, the lookup merges matching rows into one map, and the insert
 * writes a SendHistoryInfo's properties and answers with its sndng_id.
 */
package kr.co.mivolix.history.service;

import java.util.HashMap;
import java.util.Map;

import kr.co.mivolix.common.inf.history.HistoryServiceIF;
import kr.co.mivolix.common.vo.SendHistoryInfo;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class HistoryService implements HistoryServiceIF {

    private final NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public HashMap<String, Object> selectSendList(final HashMap<String, Object> reqMap) throws Exception {

        HashMap<String, Object> retMap = new HashMap<>();

        // The query has no placeholders, so entries in reqMap do not filter the list. Each row is
        // a map from column name to value.
        retMap.put("list", jdbcTemplate.queryForList("SELECT * FROM send_history ORDER BY rgs_dt DESC", reqMap));

        return retMap;
    }

    @Override
    public HashMap<String, Object> selectSendInfo(final HashMap<String, Object> reqMap) throws Exception {

        HashMap<String, Object> retMap = new HashMap<>();

        // Needs a sndng_id entry in reqMap, or the named parameter has no value and the query
        // fails. With no match the result stays empty; if several rows match, later rows overwrite
        // equal keys.
        for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT * FROM send_history WHERE sndng_id = :sndng_id", reqMap)) {
            retMap.putAll(row);
        }

        return retMap;
    }

    @Override
    public HashMap<String, Object> insertSendInfo(final SendHistoryInfo sendHistoryInfo) throws Exception {

        // Each :name is read from the bean property of that name, including rgs_id and amd_id from
        // CommonInfo. sndng_id is written exactly as the caller set it, so the ID returned below
        // is the caller's own.
        jdbcTemplate.update(
                "INSERT INTO send_history (sndng_id, sndng_dvn_cd, sndng_info, sndng_tit, msg, sndng_cnt, rgs_id, amd_id)"
              + " VALUES (:sndng_id, :sndng_dvn_cd, :sndng_info, :sndng_tit, :msg, :sndng_cnt, :rgs_id, :amd_id)"
            , new BeanPropertySqlParameterSource(sendHistoryInfo)
        );

        HashMap<String, Object> retMap = new HashMap<>();

        retMap.put("sndng_id", sendHistoryInfo.getSndng_id());

        return retMap;
    }

    public HistoryService(final NamedParameterJdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
}
