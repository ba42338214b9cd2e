/*
 * Lists the tier entries a level unlocks. Each reached tier adds a primary entry and then its
 * backup, with BASE before EXTENDED, giving zero, two or four entries in an unmodifiable list.
 * minValue copies the tier's minLevel at construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TierEntry {

  final Tier tier;
  final int minValue;
  final EntryKind kind;

  private TierEntry(Tier tier, EntryKind kind) {
    this.tier = tier;
    this.minValue = tier.minLevel;
    this.kind = kind;
  }

  static List<TierEntry> forLevel(int level) {
    List<TierEntry> list = new ArrayList<>(4);
    if (level >= Tier.BASE.minLevel) {
      list.add(new TierEntry(Tier.BASE, EntryKind.PRIMARY));
      list.add(new TierEntry(Tier.BASE_BACKUP, EntryKind.BACKUP));
    }
    if (level >= Tier.EXTENDED.minLevel) {
      list.add(new TierEntry(Tier.EXTENDED, EntryKind.PRIMARY));
      list.add(new TierEntry(Tier.EXTENDED_BACKUP, EntryKind.BACKUP));
    }
    // The wrapper makes add or remove on the returned list throw UnsupportedOperationException.
    return Collections.unmodifiableList(list);
  }

  boolean isBackup() {
    return kind == EntryKind.BACKUP;
  }

  @Override
  public String toString() {
    return tier.name() + StringDecoder2.decode("", "") + minValue + StringDecoder2.decode("", "") + kind + StringDecoder2.decode("", "");
  }
}
