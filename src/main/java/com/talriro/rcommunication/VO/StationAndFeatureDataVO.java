/*
 * Carries a status flag, a mesaage string and a StationDataVO body.
 */
package com.talriro.rcommunication.VO;

public class StationAndFeatureDataVO {
    public boolean status;
    public String mesaage;
    public StationDataVO body;
}
