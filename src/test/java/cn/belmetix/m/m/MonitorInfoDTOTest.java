/*
 * Checks that toJsonStr on ManifestFileInfoDTO and MonitorInfoDTO yields JSON that Jackson can
 * parse, with the expected field names and value types. Each test fills a DTO through its chained
 * setters and parses the output into a JsonNode tree. It then inspects the fields one by one, so
 * field order in the text does not matter.
 */
package cn.belmetix.m.m;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

class MonitorInfoDTOTest {

    /**
     * One shared mapper is used only to read the output into trees.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    // ~ jobs
    // ================================================================================================================

    @Test
    void manifestIsWrittenThroughJson() throws Exception {
        ManifestFileInfoDTO manifest = new ManifestFileInfoDTO()
                .setDomainNameSet(new LinkedHashSet<>(Arrays.asList("a.com", "b.com")))
                .setLicenseCode(Collections.singleton("L1"))
                .setPublicKey("pk")
                .setCompanyName("c")
                .setCodeTag("t")
                .setBusinessModel("m")
                .setCollectFlag(true);

        JsonNode node = MAPPER.readTree(manifest.toJsonStr());

        // Comparing the raw array text also checks that the LinkedHashSet's insertion order is
        // kept.
        assertEquals("[\"a.com\",\"b.com\"]", node.get("domainNameSet").toString());
        assertEquals("[\"L1\"]", node.get("licenseCode").toString());
        assertEquals("pk", node.get("publicKey").asText());
        assertEquals("c", node.get("companyName").asText());
        assertEquals("t", node.get("codeTag").asText());
        assertEquals("m", node.get("businessModel").asText());
        // isBoolean rules out the string "true", so the flag must be a JSON literal.
        assertTrue(node.get("collectFlag").isBoolean() && node.get("collectFlag").asBoolean());
    }

    @Test
    void reportIsWrittenWithNestedManifest() throws Exception {
        MonitorInfoDTO report = new MonitorInfoDTO()
                .setUniqCode("u-1")
                .setMacAddress(new LinkedHashSet<>(Arrays.asList("aa:bb", "cc:dd")))
                .setNumberOfOccurrencesOfDomainMap(Collections.singletonMap("a.com", 3L))
                .setCollectTime(LocalDateTime.of(2024, 1, 2, 3, 4, 5))
                .setSourceInfoType(SourceInfoTypeEnum.BACKEND_UDP)
                .setManifestFileInfoDTO(new ManifestFileInfoDTO().setCompanyName("c"));
        // The list is reached without a setter and accepts add on a fresh report, so the DTO
        // creates it itself.
        report.getAdditionalInfoList().add("extra");

        JsonNode node = MAPPER.readTree(report.toJsonStr());

        assertEquals("u-1", node.get("uniqCode").asText());
        assertEquals("[\"aa:bb\",\"cc:dd\"]", node.get("macAddress").toString());
        // The Long count must come out as a JSON integer, not a quoted string.
        assertTrue(node.get("numberOfOccurrencesOfDomainMap").get("a.com").isIntegralNumber());
        assertEquals(3L, node.get("numberOfOccurrencesOfDomainMap").get("a.com").asLong());
        // Seconds are kept, and date and time are separated by a space.
        assertEquals("2024-01-02 03:04:05", node.get("collectTime").asText());
        assertEquals("BACKEND_UDP", node.get("sourceInfoType").asText());
        assertEquals("[\"extra\"]", node.get("additionalInfoList").toString());
        assertEquals("c", node.get("manifestFileInfoDTO").get("companyName").asText());
    }

    // ~ rules
    // ================================================================================================================

    @Test
    void unsetFieldsAreNull() throws Exception {
        // A report with nothing set must still serialize to parseable JSON.
        JsonNode node = MAPPER.readTree(new MonitorInfoDTO().toJsonStr());

        for (String field : Arrays.asList("uniqCode", "macAddress", "numberOfOccurrencesOfDomainMap", "collectTime",
                "sourceInfoType")) {
            assertTrue(node.get(field).isNull(), field);
        }
        // Unlike the other fields, the additional info list prints as an empty array rather than
        // null.
        assertEquals("[]", node.get("additionalInfoList").toString());

        // The nested manifest is written as an object even when none was set, with every one of
        // its fields null.
        JsonNode manifest = node.get("manifestFileInfoDTO");
        for (String field : Arrays.asList("domainNameSet", "licenseCode", "publicKey", "companyName", "codeTag",
                "businessModel", "collectFlag")) {
            assertTrue(manifest.get(field).isNull(), field);
        }
    }
}
