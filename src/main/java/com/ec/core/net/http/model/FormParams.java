/*
 * Collects form fields through a Builder and writes them as a URL-encoded body; the two lists stay
 * in step by index, so name i pairs with value i.
 */
package com.ec.core.net.http.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Form fields of a POST, sent as application/x-www-form-urlencoded.
 */
public class FormParams {

    private final List<String> names;
    private final List<String> values;

    private FormParams(Builder builder) {
        // The lists are copied, so adding to the builder after build leaves this form unchanged.
        this.names = new ArrayList<>(builder.names);
        this.values = new ArrayList<>(builder.values);
    }

    /**
     * The encoded body, for example "phone=123&pwd=a%26b". A null value is sent as "".
     */
    public String encode() {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    body.append('&');
                }
                String value = values.get(i) == null ? "" : values.get(i);
                // URLEncoder writes a space as "+", so "a b" goes out as "a+b"; names are encoded
                // too, and duplicate names stay separate fields.
                body.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    public static class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<String> values = new ArrayList<>();

        public Builder add(String name, String value) {
            names.add(name);
            values.add(value);
            return this;
        }

        public FormParams build() {
            return new FormParams(this);
        }
    }
}
