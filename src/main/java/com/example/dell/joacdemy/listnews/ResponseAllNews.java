/*
 * Gson model of the news list, where each item has a title, a body and an image address, and the
 * Serializable items can ride in an Intent or a Bundle.
 */
package com.example.dell.joacdemy.listnews;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of news/all.
 */
public class ResponseAllNews {
    /**
     * Null when the reply has no news key.
     */
    private List<NewsBean> news;

    public List<NewsBean> getNews() {
        return news;
    }

    public static class NewsBean implements Serializable {
        private int id;
        private String title;
        private String body;
        private String image_url;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
