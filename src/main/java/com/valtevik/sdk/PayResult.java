/*
 * Pay outcome delivered to STSSAggSdkListener.onPayResult, exposing a product name and an
 * extension.
 */
package com.valtevik.sdk;

public class PayResult {
    private String productName;
    private String extension;

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }
}
