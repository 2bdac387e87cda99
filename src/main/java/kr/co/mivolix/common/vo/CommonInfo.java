/*
 * Carries two ID fields that value objects inherit. Both start as the empty string rather than
 * null.
 */
package kr.co.mivolix.common.vo;

public class CommonInfo {
    private String rgs_id = "";
    private String amd_id = "";

    public String getRgs_id() {
        return rgs_id;
    }

    public String getAmd_id() {
        return amd_id;
    }

    public void setRgs_id(final String rgs_id) {
        this.rgs_id = rgs_id;
    }

    public void setAmd_id(final String amd_id) {
        this.amd_id = amd_id;
    }
}
