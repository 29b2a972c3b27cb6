package cn.belmetix.m.m;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonHelperTest {

    // ~ jobs
    // ================================================================================================================

    @Test
    void writesPlainValuesCollectionsArraysAndMaps() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("s", "abc");
        map.put("n", 12);
        map.put("b", true);
        map.put("nil", null);
        map.put("list", Arrays.asList(1.5, "x"));
        map.put("array", new String[]{"a"});
        map.put("map", Collections.singletonMap("k", 2L));

        assertEquals("{\"s\":\"abc\",\"n\":12,\"b\":true,\"nil\":null,\"list\":[1.5,\"x\"],\"array\":[\"a\"],"
                + "\"map\":{\"k\":2}}", JsonHelper.objectStr(map));
        assertEquals("[1,\"x\"]", JsonHelper.arrayStr(1, "x"));
    }

    // ~ rules
    // ================================================================================================================

    @Test
    void emptyOrNullCollectionsAndMapsAreEmptyJson() {
        assertEquals("[]", JsonHelper.arrayStr());
        assertEquals("[]", JsonHelper.arrayStr((Iterable<?>) null));
        assertEquals("{}", JsonHelper.objectStr(null));
        assertEquals("{}", JsonHelper.objectStr(Collections.emptyMap()));

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("l", Collections.emptyList());
        map.put("m", Collections.emptyMap());
        map.put("a", new Object[0]);
        assertEquals("{\"l\":[],\"m\":{},\"a\":[]}", JsonHelper.objectStr(map));
    }

    @Test
    void primitiveArraysAreWrittenElementByElement() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("i", new int[]{1, 2});
        map.put("c", new char[]{'a', 'b'});

        assertEquals("{\"i\":[1,2],\"c\":[\"a\",\"b\"]}", JsonHelper.objectStr(map));
        assertEquals("[1,2]", JsonHelper.valueWrapper(new int[]{1, 2}));
    }

    @Test
    void temporalsUseTheirFormats() {
        assertEquals("\"2024-01-02 03:04:05\"", JsonHelper.valueWrapper(LocalDateTime.of(2024, 1, 2, 3, 4, 5, 678_000_000)));
        assertEquals("\"03:04:05\"", JsonHelper.valueWrapper(LocalTime.of(3, 4, 5, 6)));
        assertEquals("\"2024-01-02\"", JsonHelper.valueWrapper(LocalDate.of(2024, 1, 2)));
    }

    @Test
    void wrappedStringsPassAndOtherValuesAreQuoted() {
        assertEquals("{\"a\":1}", JsonHelper.valueWrapper("{\"a\":1}"));
        assertEquals("[1]", JsonHelper.valueWrapper("[1]"));
        assertEquals("\"q\"", JsonHelper.valueWrapper("\"q\""));
        assertEquals("\"{abc\"", JsonHelper.valueWrapper("{abc"));
        assertEquals("\"a\\\"b\\\\c\\u000ad\"", JsonHelper.valueWrapper("a\"b\\c\nd"));
        assertEquals("\"BACKEND_UDP\"", JsonHelper.valueWrapper(SourceInfoTypeEnum.BACKEND_UDP));
    }
}
