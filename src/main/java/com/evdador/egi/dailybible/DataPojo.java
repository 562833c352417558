/*
 * Holds one day's name and eleven messages as plain fields filled from the database, and hands the
 * messages back as one ordered list.
 */
package com.evdador.egi.dailybible;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One day's entry as the database holds it; the fields are named as the database's keys.
 */
public class DataPojo {
    private String name;
    private String msg1, msg2, msg3, msg4, msg5, msg6, msg7, msg8, msg9, msg10, msg11;

    public String getName() {return name;}
    public String getMsg1() {return msg1;}

    /** msg1 to msg11, in order. */
    public ArrayList<String> getMessages() {
        // Builds a new ArrayList on every call, so a caller may change it freely; a message that
        // was never set stays in its slot as null.
        return new ArrayList<String>(Arrays.asList(msg1, msg2, msg3, msg4, msg5, msg6, msg7, msg8, msg9, msg10, msg11));
    }
}
