/*
 * Holds two strings, f_imgP and f_url, reachable through public fields or accessors, and supports
 * Java serialization.
 */
package com.talriro.rcommunication.VO;

import java.io.Serializable;

public class FeatureData implements Serializable {

    /**
     * Fixed at 1L so serialized forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;


    public String f_imgP;
    public String f_url;


    public String getF_imgP() {
        return f_imgP;
    }

    public void setF_imgP(String f_imgP) {
        this.f_imgP = f_imgP;
    }

    public String getF_url() {
        return f_url;
    }

    public void setF_url(String f_url) {
        this.f_url = f_url;
    }
}
