package com.lorravex.customerclient.model;

import java.util.List;

/**
 * The evaluation "pack" of an order: the broker's rating and one entry per caregiver.
 */
public class CommitEvaluation {
    public CommitEvaluation broker;
    public List<CommitEvaluation> caregiver;
    public String broker_id;
    public String caregiver_id;
    public int level;
    public String tags;

    public CommitEvaluation() {
    }

    public CommitEvaluation(String brokerId, int level, String tags) {
        this.broker_id = brokerId;
        this.level = level;
        this.tags = tags;
    }
}
