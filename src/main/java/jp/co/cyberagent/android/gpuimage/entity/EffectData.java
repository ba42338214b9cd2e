/*
 * Carries one effect's settings as private fields, each reached through a getter and setter with
 * no checks, so any value, null included, is stored as given. The @Keep annotation asks the code
 * shrinker to retain the class and its members, which matters if instances are built or read by
 * member name at runtime. toString lists most fields but leaves out msKey, drawable and
 * groupIndex.
 */
package jp.co.cyberagent.android.gpuimage.entity;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class EffectData extends BaseData {

    private int filterID;
    private String color;
    private String groupName;

    /**
     * isPro is an int rather than a boolean, so callers decide which values count as set, and
     * nothing here limits its range.
     */
    private int isPro;

    private boolean needFit;
    private boolean needClip;

    private int loopIndex;

    private String stringKey;

    /**
     * msKey's accessors come before its declaration, which Java allows because fields may be
     * declared anywhere in the class body.
     */
    public int getMsKey() {
        return msKey;
    }

    public void setMsKey(int msKey) {
        this.msKey = msKey;
    }

    private int msKey;
    private String previewPath;

    /**
     * The list fields keep the exact reference the setter received, and the getters return that
     * same reference. Any change a holder makes to the list is therefore seen by every other
     * holder, and the getter returns null until a setter runs.
     */
    private List<Integer> pngSize;

    private List<String> overlays;
    private List<String> filters;

    /**
     * serverData stays null until set; toString appends it by string concatenation, which prints
     * the text null when it is unset.
     */
    private ServerData serverData;

    private String displayName;
    private int drawable;
    private int groupIndex;

    public String getColor() {
        return color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getFilterID() {
        return filterID;
    }

    public List<String> getFilters() {
        return filters;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getIsPro() {
        return isPro;
    }

    public int getLoopIndex() {
        return loopIndex;
    }

    public List<String> getOverlays() {
        return overlays;
    }

    public List<Integer> getPngSize() {
        return pngSize;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public ServerData getServerData() {
        return serverData;
    }

    public String getStringKey() {
        return stringKey;
    }

    public boolean isNeedClip() {
        return needClip;
    }

    public boolean isNeedFit() {
        return needFit;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setFilterID(int filterID) {
        this.filterID = filterID;
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIsPro(int isPro) {
        this.isPro = isPro;
    }

    public void setLoopIndex(int loopIndex) {
        this.loopIndex = loopIndex;
    }

    public void setNeedClip(boolean needClip) {
        this.needClip = needClip;
    }

    public void setNeedFit(boolean needFit) {
        this.needFit = needFit;
    }

    public void setOverlays(List<String> overlays) {
        this.overlays = overlays;
    }

    public void setPngSize(List<Integer> pngSize) {
        this.pngSize = pngSize;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setServerData(ServerData serverData) {
        this.serverData = serverData;
    }

    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    /**
     * String fields are wrapped in single quotes and null fields print as null. Because msKey,
     * drawable and groupIndex are omitted, two objects that differ only in those fields print the
     * same text.
     */
    @Override
    public String toString() {
        return "EffectData{" +
                "filterID=" + filterID +
                ", color='" + color + '\'' +
                ", groupName='" + groupName + '\'' +
                ", isPro=" + isPro +
                ", needFit=" + needFit +
                ", needClip=" + needClip +
                ", loopIndex=" + loopIndex +
                ", stringKey='" + stringKey + '\'' +
                ", previewPath='" + previewPath + '\'' +
                ", pngSize=" + pngSize +
                ", overlays=" + overlays +
                ", filters=" + filters +
                ", serverData=" + serverData +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
