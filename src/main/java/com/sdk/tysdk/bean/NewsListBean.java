/*
 * Gson target of the newslist call, holding one page of messages. Each item is Serializable, so a
 * single message can be put into a Bundle.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's messages.
 */
public class NewsListBean {
    private List<DatalistBean> datalist;

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    /**
     * One message: m_type 1 is an activity, others are system messages; mode 1 means read.
     */
    public static class DatalistBean implements Serializable {
        /**
         * The id that newsSetting sends as m_id to mark this message read or deleted.
         */
        private int m_id;
        private int m_type;
        private String m_title;
        private String m_time;
        private String m_content;
        private int mode;

        public int getM_id() {
            return m_id;
        }

        public int getM_type() {
            return m_type;
        }

        public String getM_title() {
            return m_title;
        }

        public String getM_time() {
            return m_time;
        }

        public String getM_content() {
            return m_content;
        }

        public int getMode() {
            return mode;
        }
    }
}
