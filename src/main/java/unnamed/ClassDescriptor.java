package unnamed;

import java.util.List;

public class ClassDescriptor {

    @JsonKey("className")
    public String className;

    @JsonKey("items")
    public List<NameCount> items;

    @JsonKey("names")
    public List<String> names;
}
