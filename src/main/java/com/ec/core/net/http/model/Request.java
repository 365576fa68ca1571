package com.ec.core.net.http.model;

/**
 * An HTTP request: its URL and, for a POST, its form.
 */
public class Request {

    private final String url;
    private final FormParams form;

    private Request(Builder builder) {
        this.url = builder.url;
        this.form = builder.form;
    }

    public String url() {
        return url;
    }

    /**
     * The form of a POST, or null for a GET.
     */
    public FormParams form() {
        return form;
    }

    public static class Builder {
        private String url;
        private FormParams form;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder post(FormParams form) {
            this.form = form;
            return this;
        }

        public Builder get() {
            this.form = null;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
