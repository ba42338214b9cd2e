package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The effects chosen for the project (in the effects panel), in the order they were added. */
public final class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();
    private final List<Object> effects = new ArrayList<>();

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addEffect(Object effect) {
        if (effect != null) {
            effects.add(effect);
        }
    }

    public synchronized void removeEffect(Object effect) {
        effects.remove(effect);
    }

    public synchronized void clear() {
        effects.clear();
    }

    public synchronized List<Object> getEffects() {
        return new ArrayList<>(effects);
    }

    /** The effect added last, or null. */
    public synchronized Object getEffectInfo() {
        return effects.isEmpty() ? null : effects.get(effects.size() - 1);
    }
}
