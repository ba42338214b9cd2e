/*
 * Keeps a process-wide list of effect entries parsed from a JSON array stored under the
 * "effectList" key in the default shared preferences. Parsing happens on construction, and again
 * on each getEffects call while the list is still empty. Each parsed list gets group start indexes
 * and pro filter IDs marked before it is handed out.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.EffectData;

public class EffectListManager {

    private static EffectListManager INSTANCE;

    private Context context;
    private List<EffectData> effects;

    private EffectListManager(Context context) {
        this.context = context;
        loadEffects();
    }

    /**
     * Double-checked creation; the context from the first call is kept for every later load.
     */
    public static EffectListManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (EffectListManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EffectListManager(context);
                }
            }
        }
        return INSTANCE;
    }

    // 设置组索引
    private void applyGroupIndexes(List<EffectData> effects) {
        if (effects == null || effects.isEmpty()) {
            return;
        }

        // Each entry gets the index of the first entry in its run of equal group names: groups A,
        // A, B, B, A yield 0, 0, 2, 2, 4.
        int groupIndex = 0;
        String groupName = "";
        for (int i = 0; i < effects.size(); i++) {
            EffectData effect = effects.get(i);
            String currentGroupName = effect.getGroupName();
            if (!currentGroupName.equals(groupName)) {
                groupIndex = i;
                groupName = currentGroupName;
            }
            effect.setGroupIndex(groupIndex);
            // Pro entries get bit 0x40000 set in their filter ID; OR leaves an already set bit
            // unchanged.
            if (effect.getIsPro() > 0) {
                effect.setFilterID(effect.getFilterID() | 0x40000);
            }
        }
    }

    public List<EffectData> getEffects() {
        loadEffects();
        return effects;
    }

    /**
     * Reloads only while the list is null or empty, so a missing preference or a failed parse
     * leaves an empty list and the next call tries again.
     */
    public void loadEffects() {
        if (effects == null || effects.isEmpty()) {
            effects = new ArrayList<>();
            String json = PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .getString("effectList", "");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JsonMapper parser = new JsonMapper();
                EffectData[] data = parser.fromJson(json, EffectData[].class);
                // Arrays.asList wraps the parsed array in a fixed-size list, so callers of
                // getEffects cannot add or remove entries.
                effects = Arrays.asList(data);
                applyGroupIndexes(effects);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
