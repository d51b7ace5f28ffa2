/*
 * Keyword search by resource type with paging. The signed string and the sent string differ in one
 * place: signatureParams formats keyWord with urlFormat, while toString uses urlEncodeFormat. The
 * keyword is therefore signed as given but sent through the encoding formatter.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;

public class TextSearchRequest extends BaseAppRequest {

    private int resourceType;
    /**
     * Defaults to 0, not 1; pageSize stays 20 because it has no setter.
     */
    private int pageNow;
    private int pageSize = 20;
    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    @Override
    public String signatureParams() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.signatureParams());
        buffer.append('&');
        buffer.append(ObjectUtils.urlFormat("keyWord", keyWord));
        buffer.append('&');
        buffer.append(ObjectUtils.urlFormat("resourceType", resourceType));
        buffer.append('&');
        buffer.append(ObjectUtils.urlFormat("pageNow", pageNow));
        buffer.append('&');
        buffer.append(ObjectUtils.urlFormat("pageSize", pageSize));

        return buffer.toString();
    }

    /**
     * Rebuilds the string from BaseAppRequest's pairs rather than this class's signatureParams so
     * the keyword can be swapped for its encoded form; the remaining pairs keep the same order as
     * in signatureParams, and sign comes last.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.signatureParams());
        buffer.append('&');
        buffer.append(ObjectUtils.urlEncodeFormat("keyWord", keyWord));
        buffer.append('&');
        buffer.append(ObjectUtils.urlFormat("resourceType", resourceType));
        buffer.append('&');
        buffer.append(ObjectUtils.urlFormat("pageNow", pageNow));
        buffer.append('&');
        buffer.append(ObjectUtils.urlFormat("pageSize", pageSize));
        buffer.append('&');
        buffer.append(ObjectUtils.urlFormat("sign", sign));

        return buffer.toString();
    }
}
