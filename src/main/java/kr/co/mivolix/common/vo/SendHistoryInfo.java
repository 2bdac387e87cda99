/*
 * Binds the send form's fields and uploaded files. Through its getter names it also supplies the
 * named parameters for the send_history insert, and the inherited ID fields fill rgs_id and
 * amd_id.
 */
package kr.co.mivolix.common.vo;

import org.springframework.web.multipart.MultipartFile;

public class SendHistoryInfo extends CommonInfo {
    /**
     * Every string field starts empty, so an insert from an unfilled object writes empty strings,
     * not nulls.
     */
    private String sndng_id = "";
    private String sndng_dvn_cd = "";
    private String sndng_info = "";
    private String sndng_tit = "";
    private String msg = "";
    private int sndng_cnt = 0;

    /**
     * Unlike the other fields this has no default and stays null when no files are bound. The
     * insert has no column for it, so files are never stored with the record.
     */
    private MultipartFile[] files;

    public String getSndng_id() {
        return sndng_id;
    }

    public String getSndng_dvn_cd() {
        return sndng_dvn_cd;
    }

    public String getSndng_info() {
        return sndng_info;
    }

    public String getSndng_tit() {
        return sndng_tit;
    }

    public String getMsg() {
        return msg;
    }

    public int getSndng_cnt() {
        return sndng_cnt;
    }

    public MultipartFile[] getFiles() {
        return files;
    }

    public void setSndng_id(final String sndng_id) {
        this.sndng_id = sndng_id;
    }

    public void setSndng_dvn_cd(final String sndng_dvn_cd) {
        this.sndng_dvn_cd = sndng_dvn_cd;
    }

    public void setSndng_info(final String sndng_info) {
        this.sndng_info = sndng_info;
    }

    public void setSndng_tit(final String sndng_tit) {
        this.sndng_tit = sndng_tit;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public void setSndng_cnt(final int sndng_cnt) {
        this.sndng_cnt = sndng_cnt;
    }

    public void setFiles(final MultipartFile[] files) {
        this.files = files;
    }
}
