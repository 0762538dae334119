package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Small stand-in for Google Fit's session read result, with only what this app calls: the sessions
 * found and the data sets read for each.
 */
public final class SessionReadResponse {

    private final List<Session> mSessions;
    private final Map<Session, List<DataSet>> mDataSets;

    public SessionReadResponse(List<Session> sessions, Map<Session, List<DataSet>> dataSets) {
        mSessions = sessions;
        mDataSets = dataSets;
    }

    public List<Session> getSessions() {
        return mSessions;
    }

    /** The data sets read for session (empty if none). */
    public List<DataSet> getDataSet(Session session) {
        List<DataSet> sets = mDataSets.get(session);
        return sets == null ? new ArrayList<>() : sets;
    }
}
