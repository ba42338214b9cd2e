package unnamed;

public enum JsonToken {

    /**
     * 表示数组.
     */
    BEGIN_ARRAY,
    /**
     * 表示数组的尾部.
     */
    END_ARRAY,
    /**
     * 表示现时的标记为对象.
     */
    BEGIN_OBJECT,
    /**
     * 表示对象的尾部.
     */
    END_OBJECT,
    /**
     * 表示对象成员的名称.
     */
    NAME,
    /**
     * 表示常规字符串.
     */
    STRING,
    /**
     * 表示简单数.
     */
    NUMBER,
    /**
     * 表示布尔数.
     */
    BOOLEAN,
    /**
     * 表示空型.
     */
    NULL,
    /**
     * 表示文件尾.
     */
    END_DOCUMENT
}
