/*
 * Holds five int counters, one per kind of item the field names point to, each 0 until a setter or
 * deserializer fills it; there is no logic, and being Serializable the whole object can be put in
 * an Intent extra or a Bundle.
 */
package com.zendenex.datingapp.bean;

import java.io.Serializable;

public class UserErrorCountBean implements Serializable {
    private int errmoment;
    private int errphoto;
    private int errglam;
    private int errheadimg;
    private int errbirthheadimg;

    public int getErrmoment() {
        return errmoment;
    }

    public void setErrmoment(int errmoment) {
        this.errmoment = errmoment;
    }

    public int getErrphoto() {
        return errphoto;
    }

    public void setErrphoto(int errphoto) {
        this.errphoto = errphoto;
    }

    public int getErrglam() {
        return errglam;
    }

    public void setErrglam(int errglam) {
        this.errglam = errglam;
    }

    public int getErrheadimg() {
        return errheadimg;
    }

    public void setErrheadimg(int errheadimg) {
        this.errheadimg = errheadimg;
    }

    public int getErrbirthheadimg() {
        return errbirthheadimg;
    }

    public void setErrbirthheadimg(int errbirthheadimg) {
        this.errbirthheadimg = errbirthheadimg;
    }
}
