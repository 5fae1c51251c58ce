/*
 * Pairs a ProblemDetail with a Doctor; both are public fields that start null and have getters
 * only.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class Problem implements Serializable{
    public ProblemDetail problemdetail;
    public Doctor doctor;

    public Doctor getDoctor() {
        return doctor;
    }

    public ProblemDetail getProblemdetail() {
        return problemdetail;
    }
}
