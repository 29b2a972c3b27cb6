package cn.belmetix.m.m;

import java.lang.reflect.Array;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;
import java.util.Arrays;
import java.util.Map;

/**
 * 帮助转成json 字符串<p>
 * 
 * 注意,范围默认支持
 * <ol><li>字符串/数字/日期等基本类型</li><li>集合和数组
 * </li><li>Map,key 需为字符串
 * </li><li>实现本类中的Json 接口</li></ol><p>
 * 
 */
public interface JsonHelper {

    /**
     * 日期时间格式
     */
    DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * 时间格式
     */
    DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * 包裹数组对象
     *
     * @param array 数组
     * @return string
     */
    static String arrayStr(Object... array) {
        // Delegates to the Iterable overload, so an empty array yields "[]"; a null varargs array
        // makes asList throw.
        return arrayStr(Arrays.asList(array));
    }

    /**
     * 包裹集合中的值,如果集合为空或为null,则返回[]
     *
     * @param iterable 集合
     * @return json 数组字符串
     */
    static String arrayStr(Iterable<?> iterable) {

        // 容错
        if (null == iterable || !iterable.iterator().hasNext()) {
            // Probes with a fresh iterator, so a one-shot Iterable loses its first element before
            // the loop runs.
            return "[]";
        }

        StringBuilder arrayBuilder = new StringBuilder();

        arrayBuilder.append("[");

        // 循环遍历
        for (Object value : iterable) {
            // Each element gets a trailing comma; the loop always runs at least once here, so one
            // comma is always removed below.
            arrayBuilder.append(valueWrapper(value)).append(",");
        }

        // 去除最后一个,
        arrayBuilder.deleteCharAt(arrayBuilder.length() - 1);

        arrayBuilder.append("]");

        return arrayBuilder.toString();
    }

    /**
     * 获取json对象字符串,如果map为空或null,则返回{}
     *
     * @param map map
     * @return json 对象字符串
     */
    static String objectStr(Map<String, ?> map) {

        // 容错
        if (null == map || map.isEmpty()) {
            // Keys are appended without escaping, so a key containing a quote produces invalid
            // JSON.
            return "{}";
        }

        StringBuilder mapBuilder = new StringBuilder();

        mapBuilder.append("{");

        // 循环遍历
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // key
            mapBuilder.append("\"").append(entry.getKey()).append("\":");

            // 处理值,主要处理字符串(要加上")
            Object value = entry.getValue();
            mapBuilder.append(valueWrapper(value)).append(",");
        }

        // 去除最后一个 ,
        if (!map.isEmpty()) {
            // Always true after the empty check above; it trims the trailing comma left by the
            // last entry.
            mapBuilder.deleteCharAt(mapBuilder.length() - 1);
        }

        mapBuilder.append("}");

        return mapBuilder.toString();
    }


    /**
     * 包裹value
     *
     * @param value value
     * @return obj
     */
    static String valueWrapper(Object value) {

        if (value == null) {
            return "null";
        }

        // bool / number
        if (value instanceof Boolean || value instanceof Number) {
            return value.toString();
        }

        // 数组,集合
        if (value instanceof Iterable) {
            return arrayStr((Iterable<?>) value);
        }

        // 数组,含基本类型数组(如 int[]),逐个取出元素
        if (isArray(value)) {
            Object[] array = new Object[Array.getLength(value)];
            for (int i = 0; i < array.length; i++) {
                array[i] = Array.get(value, i);
            }
            return arrayStr(array);
        }

        // map
        if (value instanceof Map) {
            // Non-String keys still appear as their toString text, since the cast is unchecked.
            return objectStr((Map<String, ?>) value);
        }

        // 验证是否已经实现 Json 接口
        if (value instanceof Json) {
            // Json types are written from their toMap, not from toJsonStr, so overriding toJsonStr
            // does not affect nesting.
            return objectStr(((Json) value).toMap());
        }

        // 日期时间类型,也包含时间类型
        if (value instanceof Temporal) {
            // Falls through to stringWrapper, which returns the already quoted text unchanged.
            value = temporalWrapper((Temporal) value);
        }

        // 字符串要加上 双引号
        if (value instanceof String) {
            // A value like "{x}" or "[1]" is emitted raw as JSON; other strings are escaped.
            return stringWrapper((String) value);
        } else {
            // 其他类型转成字符串,并加上双引号
            return "\"" + value + "\"";
        }

    }

    /**
     * 包裹字符串
     *
     * @param str str
     * @return str
     */
    static String stringWrapper(String str) {

        // 验证是否在json 对象/json数组/字符串 已经加上 双引号
        if (str.startsWith("{") && str.endsWith("}")) {
            // A brace-wrapped string is treated as finished JSON and left unquoted.
            return str;
        }

        if (str.startsWith("[") && str.endsWith("]")) {
            return str;
        }

        if (str.startsWith("\"") && str.endsWith("\"")) {
            return str;
        }

        // Example: abc becomes "abc"; quotes, backslashes and control characters are escaped,
        // so a"b becomes "a\"b".
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append("\"");
        for (char c : str.toCharArray()) {
            if (c == '"' || c == '\\') {
                strBuilder.append('\\').append(c);
            } else if (c < 0x20) {
                strBuilder.append(String.format("\\u%04x", (int) c));
            } else {
                strBuilder.append(c);
            }
        }
        strBuilder.append("\"");

        return strBuilder.toString();
    }

    /**
     * 日期类型转换成默认格式的字符串
     *
     * @param temporal 时间日期类型
     * @return str
     */
    static String temporalWrapper(Temporal temporal) {

        if (temporal instanceof LocalDateTime) {
            // Example: 2024-01-02T03:04:05.678 becomes "2024-01-02 03:04:05", dropping fractions
            // of a second.
            return "\"" + ((LocalDateTime) temporal).format(DATE_TIME_FORMATTER) + "\"";
        } else if (temporal instanceof LocalTime) {
            return "\"" + ((LocalTime) temporal).format(TIME_FORMATTER) + "\"";
        } else {
            // Other Temporal types use their ISO toString, e.g. LocalDate gives "2024-01-02".
            return "\"" + temporal + "\"";
        }
    }

    /**
     * 验证value是否是数组类型
     *
     * @param value value
     * @return true or false
     */
    static boolean isArray(Object value) {
        // True for primitive arrays as well as object arrays.
        return null != value && value.getClass().isArray();
    }

    /**
     * 定义自定义类实现此接口,转json字符串时使用其返回的值<p>
     *
     * 
     */
    interface Json {

        /**
         * 返回json 的对象,转json 字符串时会根据此方法返回值进行转换成json字符串
         *
         * @return 对象
         */
        Map<String, Object> toMap();

        /**
         * 覆盖此方法自定义转json 字符串的逻辑
         *
         * @return json 字符串
         */
        default String toJsonStr() {
            // Default output has entries in the map's iteration order.
            return objectStr(this.toMap());
        }
    }
}
