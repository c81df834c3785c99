/*
 * Holds one LabelRes, one ConfigRes and a version string, each reachable through a public field or
 * a plain getter and setter that do no checks.
 */
package com.ralvatro.asterams.utils.string_res;

public class ClientResources {
    public LabelRes LabelRes;
    public ConfigRes ConfigRes;
    /**
     * Separate from ConfigRes.ResVersion and starts as null; nothing here keeps the two equal.
     */
    public String ResVersion;

    public com.ralvatro.asterams.utils.string_res.LabelRes getLabelRes() {
        return LabelRes;
    }

    public void setLabelRes(com.ralvatro.asterams.utils.string_res.LabelRes labelRes) {
        LabelRes = labelRes;
    }

    public com.ralvatro.asterams.utils.string_res.ConfigRes getConfigRes() {
        return ConfigRes;
    }

    public void setConfigRes(com.ralvatro.asterams.utils.string_res.ConfigRes configRes) {
        ConfigRes = configRes;
    }

    public String getResVersion() {
        return ResVersion;
    }

    public void setResVersion(String resVersion) {
        ResVersion = resVersion;
    }
}
