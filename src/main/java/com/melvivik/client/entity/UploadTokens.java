/*
 * Pairs one upload token string with a list of image strings.
 */
package com.melvivik.client.entity;

import java.util.List;

public class UploadTokens {
    public String uptoken;
    public List<String> imgs;
}
