/*
 * Gson data holder for a class name, its NameCount items and a list of names.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassDescriptor {

    @SerializedName("className")
    public String className;

    @SerializedName("items")
    public List<NameCount> items;

    @SerializedName("names")
    public List<String> names;
}
