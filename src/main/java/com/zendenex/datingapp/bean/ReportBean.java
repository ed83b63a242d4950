/*
 * Holds the four values reportuc, souretype, reporttype and reportwhy for one record, as plain
 * fields with getters and setters.
 */
package com.zendenex.datingapp.bean;

public class ReportBean {
    private String reportuc;
    /**
     * souretype and reporttype take any int without validation and read 0 until set. The accessors
     * keep the field spelling, so renaming a field's accessors changes the bean property name.
     */
    private int souretype;
    private int reporttype;
    private String reportwhy;

    public String getReportuc() {
        return reportuc;
    }

    public void setReportuc(String reportuc) {
        this.reportuc = reportuc;
    }

    public int getSouretype() {
        return souretype;
    }

    public void setSouretype(int souretype) {
        this.souretype = souretype;
    }

    public int getReporttype() {
        return reporttype;
    }

    public void setReporttype(int reporttype) {
        this.reporttype = reporttype;
    }

    public String getReportwhy() {
        return reportwhy;
    }

    public void setReportwhy(String reportwhy) {
        this.reportwhy = reportwhy;
    }
}
