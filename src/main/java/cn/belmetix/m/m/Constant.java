/*
 * Holds the shared name of the client manifest file.
 */
package cn.belmetix.m.m;

public interface Constant {

    /**
     * 清单文件名称
     */
    String MANIFEST_FILE_FULL_PATH = "belmetix-client-manifest.mf";
}
