/*
 * Four source kinds, written to JSON by their quoted constant names.
 */
package cn.belmetix.m.m;

public enum SourceInfoTypeEnum {

    FRONTEND_HTTP,
    FRONTEND_UDP,

    BACKEND_HTTP,
    BACKEND_UDP
}
