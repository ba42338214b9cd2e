/*
 * Builds a filter group with exactly two GlFilter stages, made from the two vertex/fragment shader
 * pairs in the order given.
 */
package unnamed;

/**
 * 指定了两个独立的滤镜处理
 */
public class FilterPairGroup extends FilterGroup {

    public FilterPairGroup(String vertexShader0, String fragmentShader0, String vertexShader1, String fragmentShader1) {
        super(null);
        addFilter(new GlFilter(vertexShader0, fragmentShader0));
        addFilter(new GlFilter(vertexShader1, fragmentShader1));
    }
}
