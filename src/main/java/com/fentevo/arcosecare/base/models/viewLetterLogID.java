/*
 * Plain data holder: one double and two String public fields.
 */
package com.fentevo.arcosecare.base.models;

public class viewLetterLogID {
    public double LogID;
    public String referId;
    public String LogIdS;
}
