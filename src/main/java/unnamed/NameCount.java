package unnamed;

public class NameCount {
    @JsonName("name")
    public String name;
    @JsonName("count")
    public int count;
}
