package ev.player.model;

import com.solvetia.ai.iplay.model.EpgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's programme guide for one day, as the EPG server's json gives it.
 */
public class EpgModel {
    /**
     * Starts empty rather than null.
     */
    private List<EpgItem> epgList = new ArrayList<>();

    public List<EpgItem> getEpgList() {
        return epgList;
    }
}
