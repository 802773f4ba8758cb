/*
 * Plain data holder of four public String fields; no methods.
 */
package com.fentevo.arcosecare.base.models;

public class LeaveType {
    public String LEAVE_DATE;
    public String LEAVE_TYPE;
    public String LEAVE_STATUS;
    public String APPLIED_DATE;
}
