/*
 * Gson-mapped pair of a name and a count, read from the JSON keys "name" and "count".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class NameCount {
    @SerializedName("name")
    public String name;
    @SerializedName("count")
    public int count;
}
