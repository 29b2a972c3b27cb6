/*
 * Carries the manifest fields: domain names, license codes, key, company name, code tag, business
 * model and a collect flag. It implements JsonHelper.Json, so JsonHelper.valueWrapper turns it
 * into a JSON object through toMap(). The Sets become JSON arrays, the Boolean stays bare, and the
 * Strings are quoted. Setters return this, so a caller can chain them to fill the object before it
 * is serialized or nested inside MonitorInfoDTO.
 */
package cn.belmetix.m.m;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 清单文件, 数据dto<p>
 *
 * 
 */
public class ManifestFileInfoDTO implements JsonHelper.Json, Serializable {

    private static final long serialVersionUID = 624249766958791533L;

    /**
     * 域名集合
     */
    private Set<String> domainNameSet;

    /**
     * 注册码
     */
    private Set<String> licenseCode;

    /**
     * 公钥信息
     */
    private String publicKey;

    /**
     * 公司名称
     */
    private String companyName;

    /**
     * 代码标签
     */
    private String codeTag;

    /**
     * 商业模式
     */
    private String businessModel;

    /**
     * 收集标示,是否收集
     */
    private Boolean collectFlag;

    @Override
    public Map<String, Object> toMap() {

        // Builds a new map from the field values on each call. Replacing a field later does not
        // change a map already returned. HashMap decides the key order, so the JSON keys do not
        // follow the listed order. A null field stays as a null value and is written as null.
        return new HashMap<String, Object>(14) {{

            put("publicKey", getPublicKey());
            put("domainNameSet", getDomainNameSet());
            put("licenseCode", getLicenseCode());
            put("companyName", getCompanyName());
            put("codeTag", getCodeTag());
            put("businessModel", getBusinessModel());
            put("collectFlag", getCollectFlag());
        }};
    }

    public Set<String> getDomainNameSet() {
        return domainNameSet;
    }

    public Set<String> getLicenseCode() {
        return licenseCode;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCodeTag() {
        return codeTag;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public Boolean getCollectFlag() {
        return collectFlag;
    }

    /**
     * Each setter stores the reference it is given and returns this, so calls can be chained, as
     * in new ManifestFileInfoDTO().setCodeTag(t).setCollectFlag(true).
     */
    public ManifestFileInfoDTO setDomainNameSet(Set<String> domainNameSet) {
        this.domainNameSet = domainNameSet;
        return this;
    }

    public ManifestFileInfoDTO setLicenseCode(Set<String> licenseCode) {
        this.licenseCode = licenseCode;
        return this;
    }

    public ManifestFileInfoDTO setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public ManifestFileInfoDTO setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public ManifestFileInfoDTO setCodeTag(String codeTag) {
        this.codeTag = codeTag;
        return this;
    }

    public ManifestFileInfoDTO setBusinessModel(String businessModel) {
        this.businessModel = businessModel;
        return this;
    }

    public ManifestFileInfoDTO setCollectFlag(Boolean collectFlag) {
        this.collectFlag = collectFlag;
        return this;
    }

    @Override
    public String toString() {
        // Prints the raw field values through their own toString, not JSON. Use toJsonStr() for
        // the JSON form.
        return "ManifestFileInfoDTO(domainNameSet=" + this.getDomainNameSet() + ", licenseCode=" + this.getLicenseCode() + ", publicKey=" + this.getPublicKey() + ", companyName=" + this.getCompanyName() + ", codeTag=" + this.getCodeTag() + ", businessModel=" + this.getBusinessModel() + ", collectFlag=" + this.getCollectFlag() + ")";
    }
}
