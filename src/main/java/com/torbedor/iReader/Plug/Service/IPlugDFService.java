package com.torbedor.iReader.Plug.Service;

/**
 * The document-feature plugin: how much text to sample (and from which end), and the feature
 * string it derives from that text.
 */
public interface IPlugDFService {
    int getDocStrLen();

    boolean getDocDirction();

    String getFeatureStr(String content);
}
