/*
 * Collects one report: an id, MAC addresses, per-domain counts, extra text lines, a collection
 * time, a source type and a nested ManifestFileInfoDTO. Through JsonHelper.Json, toMap() feeds
 * JsonHelper.objectStr, and JsonHelper.valueWrapper encodes each value by its type. The extra-info
 * list and the manifest start non-null, so a fresh object serializes them as [] and an object of
 * nulls rather than null. All other fields are null until set. Setters return this for chaining.
 */
package cn.belmetix.m.m;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 监控信息json 对象
 */
public class MonitorInfoDTO implements JsonHelper.Json, Serializable {

    private static final long serialVersionUID = 3554691965589851077L;

    /**
     * 相关附加信息
     */
    private List<String> additionalInfoList = new ArrayList<>();

    /**
     * 清单文件信息
     */
    private ManifestFileInfoDTO manifestFileInfoDTO = new ManifestFileInfoDTO();

    /**
     * 终端唯一标示
     */
    private String uniqCode;

    /**
     * 终端mac地址
     */
    private Set<String> macAddress;

    /**
     * 域名出现次数: key 域名,value 次数
     */
    private Map<String, Long> numberOfOccurrencesOfDomainMap;

    /**
     * 数据采集时间
     */
    private LocalDateTime collectTime;

    /**
     * 信息来源类型
     */
    private SourceInfoTypeEnum sourceInfoType;

    @Override
    public Map<String, Object> toMap() {

        // Creates a fresh map on every call. JSON key order follows HashMap order, not the order
        // of the put calls.
        return new HashMap<String, Object>(15) {{

            put("uniqCode", getUniqCode());
            put("macAddress", getMacAddress());
            // The map goes through JsonHelper.objectStr, so the Long counts stay bare numbers. For
            // example, a domain seen 3 times becomes a key with the value 3.
            put("numberOfOccurrencesOfDomainMap", getNumberOfOccurrencesOfDomainMap());
            // Each entry is a String, so it is quoted and escaped. An entry that starts with { and
            // ends with }, or starts with [ and ends with ], is copied into the JSON unquoted.
            put("additionalInfoList", getAdditionalInfoList());
            // A LocalDateTime is formatted with JsonHelper.DATE_TIME_FORMATTER and quoted, as in
            // "2020-01-02 03:04:05" with no T or fraction.
            put("collectTime", getCollectTime());
            // The manifest implements Json, so it is written as a nested JSON object rather than a
            // quoted string.
            put("manifestFileInfoDTO", getManifestFileInfoDTO());
            // The enum is neither a String nor a Temporal, so valueWrapper quotes its name, for
            // example "BACKEND_UDP".
            put("sourceInfoType", getSourceInfoType());
        }};
    }

    public List<String> getAdditionalInfoList() {
        return additionalInfoList;
    }

    public ManifestFileInfoDTO getManifestFileInfoDTO() {
        return manifestFileInfoDTO;
    }

    public String getUniqCode() {
        return uniqCode;
    }

    public Set<String> getMacAddress() {
        return macAddress;
    }

    public Map<String, Long> getNumberOfOccurrencesOfDomainMap() {
        return numberOfOccurrencesOfDomainMap;
    }

    public LocalDateTime getCollectTime() {
        return collectTime;
    }

    public SourceInfoTypeEnum getSourceInfoType() {
        return sourceInfoType;
    }

    /**
     * Passing null replaces the default empty list, and the field is then written as null instead
     * of [].
     */
    public MonitorInfoDTO setAdditionalInfoList(List<String> additionalInfoList) {
        this.additionalInfoList = additionalInfoList;
        return this;
    }

    public MonitorInfoDTO setManifestFileInfoDTO(ManifestFileInfoDTO manifestFileInfoDTO) {
        this.manifestFileInfoDTO = manifestFileInfoDTO;
        return this;
    }

    public MonitorInfoDTO setUniqCode(String uniqCode) {
        this.uniqCode = uniqCode;
        return this;
    }

    public MonitorInfoDTO setMacAddress(Set<String> macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    public MonitorInfoDTO setNumberOfOccurrencesOfDomainMap(Map<String, Long> numberOfOccurrencesOfDomainMap) {
        this.numberOfOccurrencesOfDomainMap = numberOfOccurrencesOfDomainMap;
        return this;
    }

    public MonitorInfoDTO setCollectTime(LocalDateTime collectTime) {
        this.collectTime = collectTime;
        return this;
    }

    public MonitorInfoDTO setSourceInfoType(SourceInfoTypeEnum sourceInfoType) {
        this.sourceInfoType = sourceInfoType;
        return this;
    }

    @Override
    public String toString() {
        return "MonitorInfoDTO(additionalInfoList=" + this.getAdditionalInfoList() + ", manifestFileInfoDTO=" + this.getManifestFileInfoDTO() + ", uniqCode=" + this.getUniqCode() + ", macAddress=" + this.getMacAddress() + ", numberOfOccurrencesOfDomainMap=" + this.getNumberOfOccurrencesOfDomainMap() + ", collectTime=" + this.getCollectTime() + ", sourceInfoType=" + this.getSourceInfoType() + ")";
    }
}
