package com.solvetia.ai.iplay.db;

import com.solvetia.ai.iplay.model.DramaHistory;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
    private static HistoryManager instance;

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    public DramaHistory findHistory(int videoId) {
        return null;
    }

    public void saveHistory(DramaHistory history) {
    }

    public void deleteHistory(int videoId) {
    }

    public List<DramaHistory> getHistoryList() {
        return new ArrayList<DramaHistory>();
    }
}
