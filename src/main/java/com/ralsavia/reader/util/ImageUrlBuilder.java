package com.ralsavia.reader.util;

import com.ralsavia.paperlitcore.configuration.AppConfig;

/**
 * Builds the addresses of the image server's issue images (covers and pages).
 */
public class ImageUrlBuilder {
    private final AppConfig appConfig;

    public ImageUrlBuilder(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * @param baseUrl the image server's address, or null for the configured one
     * @param page a page number, or a negative value for the cover
     * @param size the size name the server knows ("small", "large")
     */
    public String buildImageUrl(String baseUrl, int page, String publicationId, String issueId, String size) {
        String base = baseUrl != null ? baseUrl : appConfig.getCoversUrl();
        String name = page < 0 ? issueId : issueId + "/" + page;
        return base + "/" + publicationId + "/" + name + ".png?size=" + size;
    }
}
