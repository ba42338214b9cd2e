/*
 * Records one item's server identity and size counters as public mutable fields. The constructors
 * set type and serverID, and set length and dirLength either to the given values or to zero.
 * unZipSize and progress always start at their default of zero.
 */
package jp.co.cyberagent.android.gpuimage.entity;

import androidx.annotation.Keep;

@Keep
public class ServerData extends BaseData {
    public int type;
    public String serverID;
    public int length;
    public long unZipSize;
    public int progress;
    public int dirLength;

    public ServerData() {
    }

    public ServerData(int type, String serverID) {
        this.type = type;
        this.serverID = serverID;
        this.length = 0;
        this.dirLength = 0;
    }

    public ServerData(int type, String serverID, int length) {
        this.type = type;
        this.serverID = serverID;
        this.length = length;
        this.dirLength = 0;
    }

    public ServerData(int type, String serverID, int length, int dirLength) {
        this.type = type;
        this.serverID = serverID;
        this.dirLength = dirLength;
        this.length = length;
    }
}
