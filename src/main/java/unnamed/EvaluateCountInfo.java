package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluateCountInfo implements Serializable {

    @SerializedKey("userDefaultCount")
    private ArrayList<Integer> userDefaultCounts;
    @SerializedKey("haveEvaluateCount")
    private ArrayList<Integer> haveEvaluateCounts;
    @SerializedKey("notEvaluateCount")
    private ArrayList<Integer> notEvaluateCounts;
    @SerializedKey("expiredEvaluateCount")
    private ArrayList<Integer> expiredEvaluateCounts;
    @SerializedKey("refreshTime")
    private int refreshTime = 72;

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
