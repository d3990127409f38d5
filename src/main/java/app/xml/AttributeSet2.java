package app.xml;

/**
 * XML属性集合接口
 * 用于在XML解析过程中获取元素的属性信息
 */
public interface AttributeSet2 {
    /**
     * 获取属性值
     *
     * @param param 属性索引
     * @return 属性值
     */
    String getValue(int param);

    /**
     * 获取属性的本地名称
     *
     * @param param 属性索引
     * @return 属性的本地名称
     */
    String getLocalName(int param);

    /**
     * 获取属性的数量
     *
     * @return 属性的数量
     */
    int getLength();

    /**
     * 获取属性的限定名称（包含命名空间前缀）
     *
     * @param param 属性索引
     * @return 属性的限定名称
     */
    String getQName(int param);
}
