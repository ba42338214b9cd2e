/*
 * Gson-mapped count data: four integer lists and a refresh time, each bound to its JSON key by
 * @SerializedName.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluateCountInfo implements Serializable {

    @SerializedName("userDefaultCount")
    private ArrayList<Integer> userDefaultCounts;
    @SerializedName("haveEvaluateCount")
    private ArrayList<Integer> haveEvaluateCounts;
    @SerializedName("notEvaluateCount")
    private ArrayList<Integer> notEvaluateCounts;
    @SerializedName("expiredEvaluateCount")
    private ArrayList<Integer> expiredEvaluateCounts;
    /**
     * Stays 72 unless the data sets it.
     */
    @SerializedName("refreshTime")
    private int refreshTime = 72;

    /**
     * Each list getter returns a fresh empty list when its key was absent; that list is not
     * stored, so adding to it changes nothing here.
     */
    public ArrayList<Integer> getExpiredEvaluateCounts() {
        return expiredEvaluateCounts == null ? new ArrayList<>() : expiredEvaluateCounts;
    }

    public ArrayList<Integer> getHaveEvaluateCounts() {
        return haveEvaluateCounts == null ? new ArrayList<>() : haveEvaluateCounts;
    }

    public ArrayList<Integer> getNotEvaluateCounts() {
        return notEvaluateCounts == null ? new ArrayList<>() : notEvaluateCounts;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public ArrayList<Integer> getUserDefaultCounts() {
        return userDefaultCounts == null ? new ArrayList<>() : userDefaultCounts;
    }

}
