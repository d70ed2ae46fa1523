/*
 * Wraps a list of NotificationData items; the list starts null.
 */
package com.talriro.rcommunication.VO;

import java.util.ArrayList;

public class NotificationDataVO {
    public ArrayList<NotificationData> data;
}
