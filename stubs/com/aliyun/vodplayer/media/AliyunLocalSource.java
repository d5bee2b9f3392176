package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD player SDK's URL source (com.aliyun.vodplayer.media.AliyunLocalSource):
 * holds a play URL and a title, built through AliyunLocalSourceBuilder.
 */
public class AliyunLocalSource {
    private final String source;
    private final String title;

    private AliyunLocalSource(String source, String title) {
        this.source = source;
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;
        private String title;

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source, title);
        }
    }
}
